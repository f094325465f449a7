/*
 * Stand-in for android-gif-drawable's GifImageView (see GifDrawable for why): an ImageView that
 * shows a GifDrawable set on it. Only what this app calls.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
