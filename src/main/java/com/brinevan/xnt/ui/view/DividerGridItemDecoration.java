/*
 * Supplies a divider per item position to the Y_DividerItemDecoration base; every line uses colour
 * #F5F5F5 and the same builder arguments.
 */
package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.graphics.Color;

import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.yanyusong.y_divideritemdecoration.Y_Divider;
import com.yanyusong.y_divideritemdecoration.Y_DividerBuilder;

public class DividerGridItemDecoration extends Y_DividerItemDecoration {

  public DividerGridItemDecoration(Context context) {
    super(context);
  }

  // Even positions get two divider lines, odd positions one
  @Override
  public Y_Divider getDivider(int position) {
    Y_Divider divider = null;
    // The right-side line appears only on even positions. A negative position gives remainder -1,
    // matches neither case and returns null.
    switch (position % 2) {
      case 0:
        divider = new Y_DividerBuilder()
            .setRightSideLine(true, Color.parseColor("#F5F5F5"), 1, 0, 0)
            .setBottomSideLine(true, Color.parseColor("#F5F5F5"), 1, 0, 0)
            .create();
        break;
      case 1:
        divider = new Y_DividerBuilder()
            .setBottomSideLine(true, Color.parseColor("#F5F5F5"), 1, 0, 0)
            .create();
        break;
    }
    return divider;
  }
}
