package com.brinevan.xnt.ui.parent.view;

import android.widget.TextView;

/**
 * Told each time ADTextView shows the next text, with the view now showing it and the text's
 * position in the list.
 */
public interface OnTextUpdateListener {
    void onUpdate(TextView view, int position);
}
