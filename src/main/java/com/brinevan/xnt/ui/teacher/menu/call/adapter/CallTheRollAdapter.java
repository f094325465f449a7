/*
 * Binds each roll-call student row: the avatar, the name, a leave badge shown only when
 * hasApplication is 1, and a sign-in button whose text and style follow hasAttend. callMode, set
 * through setCallMode, decides only whether the button takes clicks. Clicks on the button and on
 * the badge go to the adapter's item-child listener.
 */
package com.brinevan.xnt.ui.teacher.menu.call.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.CallTheRollStuInfo;

import java.util.List;

public class CallTheRollAdapter extends BaseQuickAdapter<CallTheRollStuInfo, BaseViewHolder> {

    /**
     * Only the value 1 makes the roll-call button clickable. The default 0, and any other value,
     * leave it unclickable.
     */
    private int callMode;

    public CallTheRollAdapter(int layoutResId, @Nullable List<CallTheRollStuInfo> data) {
        super(layoutResId, data);
    }

    public void setCallMode(int callMode) {
        this.callMode = callMode;
    }

    @Override
    protected void convert(BaseViewHolder helper, CallTheRollStuInfo item) {
        //设置头像
        SimpleDraweeView headView = (SimpleDraweeView) helper.getView(R.id.head_img);
        // TextUtils.isEmpty also covers null, so load always gets a non-null string.
        if (TextUtils.isEmpty(item.getStudentHeadicon())) {
            Phoenix.with(headView).load("");
        } else {
            Phoenix.with(headView).load(item.getStudentHeadicon());
        }
        helper.setText(R.id.stu_name_txt, item.getStudentName()).addOnClickListener(R.id.call_the_roll_txt);
        helper.setVisible(R.id.leave_status_txt, item.getHasApplication() == 1).addOnClickListener(R.id.leave_status_txt);

        // Status 0, 1 and 2 give the badge its pending, rejected and approved text, in index-bar,
        // dark red and green. Any other value leaves the text and color the row view already had.
        if (item.getApplicationStatus() == 0) {
            helper.setText(R.id.leave_status_txt, "请假待审批").setTextColor(R.id.leave_status_txt, mContext.getResources().getColor(R.color.index_bar_color));
        } else if (item.getApplicationStatus() == 1) {
            helper.setText(R.id.leave_status_txt, "请假未通过").setTextColor(R.id.leave_status_txt, mContext.getResources().getColor(R.color.red_dark));

        } else if (item.getApplicationStatus() == 2) {
            helper.setText(R.id.leave_status_txt, "请假已通过").setTextColor(R.id.leave_status_txt, mContext.getResources().getColor(R.color.green));
        }
        TextView btn = (TextView) helper.getView(R.id.call_the_roll_txt);
        // This runs after the button was registered with addOnClickListener above, so it sets the
        // button's final clickable state.
        if (callMode == 1) {
            btn.setClickable(true);
        } else {
            btn.setClickable(false);
        }
        // A hasAttend of 0 gives the grey "已签到" text on the no-press shape. Any other value gives
        // black "签到" text on the yellow shape.
        if (item.getHasAttend() == 0) {
            helper.setText(R.id.call_the_roll_txt, "已签到").setTextColor(R.id.call_the_roll_txt, mContext.getResources().getColor(R.color.hint_txt)).setBackgroundRes(R.id.call_the_roll_txt, R.drawable.shape_circle_no_press);
        } else {
            helper.setText(R.id.call_the_roll_txt, "签到").setTextColor(R.id.call_the_roll_txt, mContext.getResources().getColor(R.color.black)).setBackgroundRes(R.id.call_the_roll_txt, R.drawable.shape_circle_yellow);

        }
    }
}
