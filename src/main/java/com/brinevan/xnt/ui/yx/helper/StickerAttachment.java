/*
 * Turns a sticker reference into a JSON object with a catalog field and a chartlet field.
 */
package com.brinevan.xnt.ui.yx.helper;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A sticker message's attachment, named by its catalog and its chartlet within that catalog.
 */
public class StickerAttachment implements MsgAttachment {

    private String catalog;
    private String chartlet;

    public StickerAttachment(String catalog, String chartlet) {
        this.catalog = catalog;
        this.chartlet = chartlet;
    }

    @Override
    public String toJson(boolean send) {
        // The send flag does not change the output. A null catalog or chartlet leaves its key out,
        // because JSONObject.put with a null value removes the key.
        JSONObject data = new JSONObject();
        try {
            data.put("catalog", catalog);
            data.put("chartlet", chartlet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data.toString();
    }
}
