/*
 * Renders the sent-notice box grouped by month: each SendNoticeInfo row shows a month title
 * followed by one inflated card per notice in that month. Every card shows sender, time, content,
 * recipients, read count and template state. Its recall, read-count and set-as-template taps all
 * go to one NoticeBoxListener, which tells them apart by the clicked view. Receiver-text expansion
 * is tracked in a caller-supplied SparseBooleanArray, under a key that counts notices across all
 * months and is computed by noticeKeyBase from the months before the current one.
 */
package com.brinevan.xnt.ui.teacher.menu.notification.adapter;

import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.template.SendNoticeInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateBoxInfo;
import com.brinevan.xnt.ui.teacher.menu.notification.EsLinearLayout;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class TNotificationBoxAdapter
        extends BaseQuickAdapter<SendNoticeInfo, BaseViewHolder> {

    /**
     * Receiver-text expand state, keyed by each notice's position across all months. It must be
     * set before binding because the expand listener writes to it.
     */
    private SparseBooleanArray expandStates;

    public TNotificationBoxAdapter(int layoutResId,
                                   @Nullable List<SendNoticeInfo> data) {
        super(layoutResId, data);
    }

    /**
     * One callback serves three different taps; the view argument is the recall, read-count or
     * template text that was clicked.
     */
    public interface NoticeBoxListener {
        void onNoticeBoxClick(View view, TemplateBoxInfo info);
    }

    private NoticeBoxListener noticeBoxListener;

    public void setNoticeBoxListener(NoticeBoxListener noticeBoxListener) {
        this.noticeBoxListener = noticeBoxListener;
    }

    public void setCheckedItems(SparseBooleanArray expandStates) {
        this.expandStates = expandStates;
    }

    @Override
    protected void convert(final BaseViewHolder helper, SendNoticeInfo item) {
        TextView mouthTxt = (TextView) helper.getView(R.id.mouth_txt);
        mouthTxt.setText(item.getMonth());
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mouthTxt.getLayoutParams();
        // Only the very first month gets a 10 dp top margin. The else branch resets it to 0
        // because a recycled holder may still carry the first row's margin.
        if (helper.getLayoutPosition() == 0) {
            param.topMargin = AppUtils.dpToPx(mContext,
                    10);
        } else {
            param.topMargin = AppUtils.dpToPx(mContext,
                    0);
        }
        mouthTxt.setLayoutParams(param);
        LinearLayout contentLay = (LinearLayout) helper.getView(R.id.content_lay);
        final List<TemplateBoxInfo> noticeList = item.getNoticeList();
        // The holder may be recycled from another month, so its old cards are cleared before this
        // month's notices are added.
        contentLay.removeAllViews();
        int noticeIndex = noticeKeyBase(item);
        for (final TemplateBoxInfo noticeInfo : noticeList) {
            // Copied into a final local so each card's listener keeps its own key. For a month
            // whose base is 5 and which has two notices, the keys are 5 and 6.
            final int expandKey = noticeIndex++;
            View itemView = View.inflate(mContext,
                    R.layout.teacher_activity_notification_box_item,
                    null);
            final View itemLay = itemView.findViewById(R.id.item_lay);
            final TextView sendTime = (TextView) itemView.findViewById(R.id.send_time);
            TextView sendUserNameTxt = (TextView) itemView.findViewById(R.id.send_user_name_txt);
            TextView notifyContent = (TextView) itemView.findViewById(R.id.notification_content);
            final TextView readNumTxt = (TextView) itemView.findViewById(R.id.read_num_txt);
            final TextView recallTxt = (TextView) itemView.findViewById(R.id.recall_txt);
            final TextView templateTxt = (TextView) itemView.findViewById(R.id.template_txt);
            final EsLinearLayout esLinearLayout = (EsLinearLayout) itemView.findViewById(R.id.expand_text_lay);
            // State 0 means the notice has been recalled
            if (noticeInfo.getState() == 0) {
                // A recalled card is grayed, shows the recalled message in place of the recall
                // action, and hides the read count and the template action. It also gets no recall
                // click handler.
                itemLay.setBackgroundColor(mContext.getResources().getColor(R.color.line_bg));
                recallTxt.setVisibility(View.VISIBLE);
                recallTxt.setTextColor(mContext.getResources().getColor(R.color.hint_txt));
                recallTxt.setText("通知已被撤回");
                readNumTxt.setVisibility(View.GONE);
                templateTxt.setVisibility(View.GONE);
            } else {
                // A live card resets every view the recalled branch changes; the recall action
                // appears only when getRemoveFlag is 1.
                itemLay.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                recallTxt.setTextColor(mContext.getResources().getColor(R.color.dp_blue_color));
                recallTxt.setVisibility(View.GONE);
                recallTxt.setText("撤回");
                readNumTxt.setVisibility(View.VISIBLE);
                templateTxt.setVisibility(View.VISIBLE);
                if (noticeInfo.getRemoveFlag() == 1) {
                    recallTxt.setVisibility(View.VISIBLE);
                } else {
                    recallTxt.setVisibility(View.GONE);
                }
                recallTxt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (noticeBoxListener != null) {
                            noticeBoxListener.onNoticeBoxClick(v, noticeInfo);
                        }
                    }
                });
            }
            esLinearLayout.setOnExpandStateChangeListener(new EsLinearLayout.OnExpandStateChangeListener() {

                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    if (isExpanded) {
                        // Stores the opposite of isExpanded. It is keyed by this notice's own
                        // position, so each notice keeps its own state.
                        expandStates.put(expandKey, false);
                    } else {
                        expandStates.put(expandKey, true);
                    }
                }
            });
            // The list's toString output has its brackets stripped, so a list printing as [A, B]
            // is shown after the recipients label as A, B.
            String receiverStr = "收件人："
                    + noticeInfo.getReceiverList().toString().replace("[",
                            "").replace("]",
                                    "");
            // Passes the shared map together with this notice's key, the same key the listener
            // above writes under.
            esLinearLayout.setText(receiverStr, expandStates, expandKey);
            sendTime.setText(noticeInfo.getSendDate());
            sendUserNameTxt.setText(String.format("发件人：%s",
                    noticeInfo.getTeacherName()));
            notifyContent.setText(noticeInfo.getContent());
            // With nothing unread the badge reads all read on a gray circle. Otherwise it shows
            // unread over total recipients, for example 未读(3/20) for 3 unread out of 20.
            if (noticeInfo.getUnReadNum() == 0) {
                readNumTxt.setBackgroundResource(R.drawable.shape_circle_gray60);
                readNumTxt.setText("全部已读");
                readNumTxt.setTextColor(mContext.getResources().getColor(R.color.hint_txt));
            } else {
                readNumTxt.setTextColor(mContext.getResources().getColor(R.color.black));
                readNumTxt.setText(String.format("未读(%d/%d)",
                        noticeInfo.getUnReadNum(),
                        noticeInfo.getReceiverListCount()));
            }
            templateTxt.setText(noticeInfo.getHasSetTemplate() == 1 ? "已设模板" : "设为模板");
            templateTxt.setTextColor(noticeInfo.getHasSetTemplate() == 1 ? mContext.getResources().getColor(R.color.hint_txt)
                    : mContext.getResources().getColor(R.color.teacher_name_color));
            // Taps on a notice already set as a template are dropped, so the listener only hears
            // template taps for notices not yet saved as templates.
            templateTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(noticeInfo.getHasSetTemplate()==1){
                        return;
                    }
                    if (noticeBoxListener != null) {
                        noticeBoxListener.onNoticeBoxClick(v, noticeInfo);
                    }
                }
            });
            // Taps on the read count are dropped once everyone has read the notice.
            readNumTxt.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(noticeInfo.getUnReadNum()==0){
                        return;
                    }
                    if (noticeBoxListener != null) {
                        noticeBoxListener.onNoticeBoxClick(v, noticeInfo);
                    }
                }
            });
            contentLay.addView(itemView);
            
        }

    }

    /**
     * Returns how many notices come before item by summing the notice lists of earlier months,
     * matched by identity; for months of 3 and 2 notices, the third month starts at 5. If item is
     * not in the data, the total of all months is returned. The scan runs on every bind, so its
     * cost grows with the number of months.
     */
    private int noticeKeyBase(SendNoticeInfo item) {
        int base = 0;
        for (SendNoticeInfo info : getData()) {
            if (info == item) {
                break;
            }
            base += info.getNoticeList().size();
        }
        return base;
    }
}
