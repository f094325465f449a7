/*
 * Stand-in for RichText (not served by the registry): see RichText.
 */
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Build;
import android.text.Html;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public final class RichTextConfig {

    private RichTextConfig() {
    }

    public static final class RichTextConfigBuild {

        private final String source;

        RichTextConfigBuild(String source) {
            this.source = source == null ? "" : source;
        }

        public void into(final TextView textView) {
            final int generation = RichText.generation;
            Html.ImageGetter imageGetter = new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String url) {
                    final LevelListDrawable holder = new LevelListDrawable();
                    holder.setBounds(0, 0, 0, 0);
                    Glide.with(textView.getContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                            if (generation != RichText.generation) {
                                return;
                            }
                            int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                            if (width <= 0 || width > bitmap.getWidth()) {
                                width = bitmap.getWidth();
                            }
                            int height = (int) ((long) bitmap.getHeight() * width / Math.max(1, bitmap.getWidth()));
                            Drawable picture = new BitmapDrawable(textView.getResources(), bitmap);
                            picture.setBounds(0, 0, width, height);
                            holder.addLevel(1, 1, picture);
                            holder.setLevel(1);
                            holder.setBounds(0, 0, width, height);
                            textView.setText(textView.getText());
                        }
                    });
                    return holder;
                }
            };
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                textView.setText(Html.fromHtml(source, Html.FROM_HTML_MODE_LEGACY, imageGetter, null));
            } else {
                textView.setText(Html.fromHtml(source, imageGetter, null));
            }
        }
    }
}
