package com.brinevan.xnt.ui.parent.view.dateutil;

/**
 * Single-method callback that hands over a piece of text.
 */
public interface TextCallback {
    public void onText(String text);

}
