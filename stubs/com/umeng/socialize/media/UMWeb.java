/*
 * Stand-in for Umeng Share's UMWeb (share-core is not served by the registry): a web link to share
 * with its title, description and thumbnail. Only what this app calls.
 */
package com.umeng.socialize.media;

import android.content.Intent;
import android.text.TextUtils;

public class UMWeb {

    private final String url;
    private String title;
    private String description;
    private UMImage thumb;

    public UMWeb(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    /**
     * Puts the link into a send intent as text: title, description and URL, one a line.
     */
    public void fill(Intent send) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            text.append(title).append('\n');
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (!TextUtils.isEmpty(description)) {
            text.append(description).append('\n');
        }
        text.append(url);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
    }
}
