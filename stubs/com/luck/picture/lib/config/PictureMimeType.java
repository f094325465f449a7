/*
 * Stand-in for PictureSelector 2.x (not served by the registry): the media kinds a selector opens.
 * Only what this app calls.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
