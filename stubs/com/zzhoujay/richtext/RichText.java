/*
 * Stand-in for RichText (not served by the registry): shows HTML in a TextView through Android's
 * Html.fromHtml; <img> pictures are loaded with the served Glide and fitted to the TextView's
 * width. After recycle() the loads still under way no longer touch their TextView. Only what this
 * app calls.
 */
package com.zzhoujay.richtext;

public final class RichText {

    /** Bumped by recycle(); loads started before it no longer touch their TextView. */
    static int generation;

    private RichText() {
    }

    public static RichTextConfig.RichTextConfigBuild from(String source) {
        return new RichTextConfig.RichTextConfigBuild(source);
    }

    public static void recycle() {
        generation++;
    }
}
