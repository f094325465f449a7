package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.graphics.Color;

import com.yanyusong.y_divideritemdecoration.Y_DividerItemDecoration;
import com.yanyusong.y_divideritemdecoration.c;
import com.yanyusong.y_divideritemdecoration.d;

public class DividerGridItemDecoration extends Y_DividerItemDecoration {

  public DividerGridItemDecoration(Context context) {
    super(context);
  }

  // Even positions get two divider lines, odd positions one
  @Override
  public c a(int position) {
    // Stays null for a negative position, since its remainder is -1 and matches no case.
    c divider = null;
    switch (position % 2) {
      case 0:
        divider = new d()
            .c(true, Color.parseColor("#F5F5F5"), 1, 0, 0)
            .d(true, Color.parseColor("#F5F5F5"), 1, 0, 0)
            .a();
        break;
      case 1:
        divider = new d()
            .d(true, Color.parseColor("#F5F5F5"), 1, 0, 0)
            .a();
        break;
    }
    return divider;
  }
}
