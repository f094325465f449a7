/*
 * Carousel page holder: createView makes a centre-cropped ImageView kept in the field, and
 * UpdateUI loads the page's URL into it with Glide.
 */
package com.brinevan.xnt.ui.parent.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * Carousel page showing an image loaded by Glide from its URL.
 */
public class GlideImageHolder implements Holder<String> {
    /**
     * Set by createView, so UpdateUI must follow it.
     */
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
