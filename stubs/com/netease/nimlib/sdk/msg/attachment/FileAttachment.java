/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 * The file of an image, audio or video message: its path on this machine, size, MD5, and for
 * audio/video the duration (ms), for images/video the width and height.
 */
package com.netease.nimlib.sdk.msg.attachment;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

public class FileAttachment implements MsgAttachment {

    private final String path;
    private final long size;
    private final String md5;
    private final long duration;
    private final int width;
    private final int height;

    public FileAttachment(File file, String md5, long duration, int width, int height) {
        this.path = file.getPath();
        this.size = file.length();
        this.md5 = md5;
        this.duration = duration;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject json = new JSONObject();
        try {
            json.put("path", path);
            json.put("size", size);
            json.put("md5", md5);
            json.put("dur", duration);
            json.put("w", width);
            json.put("h", height);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
