/*
 * Stand-in for Y_DividerItemDecoration (not served by the registry): the lines beside one item
 * (this app only draws right and bottom ones).
 */
package com.yanyusong.y_divideritemdecoration;

public class Y_Divider {

    public Y_SideLine rightSideLine;
    public Y_SideLine bottomSideLine;

    public Y_Divider(Y_SideLine rightSideLine, Y_SideLine bottomSideLine) {
        this.rightSideLine = rightSideLine;
        this.bottomSideLine = bottomSideLine;
    }
}
