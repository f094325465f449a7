/*
 * Carousel page holder: createView makes a centre-cropped ImageView kept in the field, and
 * UpdateUI sets the page's drawable resource id on it.
 */
package com.brinevan.xnt.ui.parent.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.holder.Holder;

/**
 * Carousel page showing a drawable of the app.
 */
public class LocalImageHolder implements Holder<Integer> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, Integer data) {
        // Unboxes data, so a null id throws.
        imageView.setImageResource(data);
    }
}
