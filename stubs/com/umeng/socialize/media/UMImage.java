/*
 * Stand-in for Umeng Share's UMImage (share-core is not served by the registry): an image to
 * share, given by URL or by drawable resource. Only what this app calls.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UMImage {

    private final Context context;
    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.context = context;
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.context = context;
        this.url = null;
        this.resId = resId;
    }

    /**
     * Puts the image into a send intent: a URL goes as text, a resource as an image stream.
     */
    public void fill(Intent send) {
        if (url != null) {
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_TEXT, url);
        } else {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.parse("android.resource://"
                    + context.getPackageName() + "/" + resId));
        }
    }
}
