/*
 * Stand-in for Y_DividerItemDecoration (not served by the registry): one side's line of an item.
 */
package com.yanyusong.y_divideritemdecoration;

public class Y_SideLine {

    public boolean isHave;
    public int color;
    /** Thickness, start and end padding, in dp. */
    public float widthDp;
    public float startPaddingDp;
    public float endPaddingDp;

    public Y_SideLine(boolean isHave, int color, float widthDp, float startPaddingDp, float endPaddingDp) {
        this.isHave = isHave;
        this.color = color;
        this.widthDp = widthDp;
        this.startPaddingDp = startPaddingDp;
        this.endPaddingDp = endPaddingDp;
    }
}
