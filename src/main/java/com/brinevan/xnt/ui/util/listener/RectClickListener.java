/*
 * Single-method callback that hands a RectClickInfo to its implementer.
 */
package com.brinevan.xnt.ui.util.listener;

import com.brinevan.xnt.logic.model.comment.timetable.RectClickInfo;

public interface RectClickListener {
  void onRectClick(RectClickInfo rectClickInfo);
}
