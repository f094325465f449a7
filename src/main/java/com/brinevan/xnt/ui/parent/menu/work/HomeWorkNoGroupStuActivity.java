/*
 * Shows one homework job's students split into submitted and not-submitted lists, plus an urge bar
 * for reminding those who have not handed in. The detail info, job id and class id arrive as
 * intent extras in onContentReady. bindSubmitState then picks the tab layout and fills the shared
 * row container, and showUrgeState styles the bar from the stored urge status. A tap on the
 * enabled bar sends the missing students' ids through ParentApi. handleMainMessage receives the
 * reply and switches the bar to its already-urged look.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.work.ClassWorkStuListInfo;
import com.brinevan.xnt.logic.model.parent.work.HandinStuItemListInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuAnsDetailInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class HomeWorkNoGroupStuActivity extends MyBasicActivty {
  /**
   * Parcelable read from the "detailInfo" extra; every method here dereferences it and its
   * getClassjobStuListData() without a null check, so the starting intent must carry both.
   */
  private WorkStuAnsDetailInfo ansDetailInfo;
  private ParentApi presenter;
  private String jobId;
  /**
   * Selected tab, 0 for submitted and 1 for unsubmitted. Its default of 0 makes the submitted tab
   * show first when both lists have entries; the tab click listeners update it.
   */
  private int tabIndex;
  private String classId;
  /**
   * Set only when the urge bar is tapped, from the not-submitted list held in ansDetailInfo.
   */
  private List<HandinStuItemListInfo> unhandinList;
  @InjectView(viewId = R.id.scrollview)
  private NestedScrollView scrollView;

  @InjectView(viewId = R.id.content_submit_lay)
  private LinearLayout contentSubmitLay;
  @InjectView(viewId = R.id.y_submit_lay)
  private View ySubmitLay;
  @InjectView(viewId = R.id.n_submit_lay)
  private View nSubmitLay;
  @InjectView(viewId = R.id.submit_txt)
  private TextView submitTxt;
  @InjectView(viewId = R.id.submit_num)
  private TextView submitNum;
  @InjectView(viewId = R.id.un_submit_num)
  private TextView unSubmitNum;
  @InjectView(viewId = R.id.bottom_line_view)
  private View bottomLineView;
  @InjectView(viewId = R.id.un_bottom_line_view)
  private View unBottomLineView;
  @InjectView(viewId = R.id.urge_lay)
  private View urgeLay;
  @InjectView(viewId = R.id.urge_img)
  private ImageView urgeImg;
  @InjectView(viewId = R.id.urge_txt)
  private TextView urgeTxt;
  @InjectView(viewId = R.id.urge_time_txt)
  private TextView urgeTimeTxt;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home_work_no_group_stu);
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();
    setupTitleBar(true, "同学任务", false);
    // The presenter is attached before any listener exists, so an urge tap always finds it set.
    presenter = (ParentApi) attachLogic(new ParentApi(this));
    ansDetailInfo = getIntent().getParcelableExtra("detailInfo");
    jobId = getIntent().getStringExtra("jobId");
    classId = getIntent().getStringExtra("classId");
    // Order matters: bindSubmitState may make the urge bar visible, and showUrgeState runs after
    // it and hides the bar again when the urge status is 0.
    bindSubmitState();
    showUrgeState();
  }

  private void bindSubmitState() {
    final List<HandinStuItemListInfo> handinList = ansDetailInfo.getClassjobStuListData().getHandinStuItemList();
    final List<HandinStuItemListInfo> unhandinStuItemList = ansDetailInfo.getClassjobStuListData()
        .getUnhandinStuItemList();
    // A single list is shown whenever either list is null or empty; both tabs appear only when
    // both lists have entries.
    if (handinList == null || handinList.size() <= 0 || unhandinStuItemList == null
        || unhandinStuItemList.size() <= 0) {
      // An empty or null not-submitted list with a non-null submitted list counts as all
      // submitted. Two empty, non-null lists also land here, so the header shows a count of 0.
      if ((unhandinStuItemList == null || unhandinStuItemList.size() == 0) && handinList != null) {
        submitTxt.setText("已全部提交");
        submitNum.setText(String.valueOf(handinList.size()));
        ySubmitLay.setVisibility(View.VISIBLE);
        nSubmitLay.setVisibility(View.GONE);
        showSubmittedList(handinList);
        urgeLay.setVisibility(View.GONE);
      } else {
        submitTxt.setText("未提交");
        submitNum.setText(String.valueOf(unhandinStuItemList == null ? 0 : unhandinStuItemList.size()));
        ySubmitLay.setVisibility(View.VISIBLE);
        nSubmitLay.setVisibility(View.GONE);
        showUnsubmittedList(unhandinStuItemList);
        urgeLay.setVisibility(View.VISIBLE);
        // The cast needs the scroll view's parent to be a RelativeLayout. The 50dp bottom margin
        // is set whenever the urge bar is made visible, and the first-tab click sets it back to 0
        // when the bar is hidden.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.bottomMargin = AppUtils.dpToPx(this, 50.0F);
        scrollView.setLayoutParams(layoutParams);
      }
    } else {
      // Both counts show at once, for example 18 and 4, on the two tab headers.
      submitNum.setText(String.valueOf(handinList.size()));
      unSubmitNum.setText(String.valueOf(unhandinStuItemList.size()));
      ySubmitLay.setVisibility(View.VISIBLE);
      nSubmitLay.setVisibility(View.VISIBLE);

      if (tabIndex == 0) {
        urgeLay.setVisibility(View.GONE);
        showSubmittedList(handinList);
      } else {
        urgeLay.setVisibility(View.VISIBLE);
        showUnsubmittedList(unhandinStuItemList);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.bottomMargin = AppUtils.dpToPx(this, 50.0F);
        scrollView.setLayoutParams(layoutParams);
      }
    }
    // Tab listeners are registered in every branch above and capture the two local lists.
    // Switching tabs therefore redraws from the data read at startup.
    ySubmitLay.setOnClickListener(new View.OnClickListener() {

      public void onClick(View arg0) {
        bottomLineView.setVisibility(View.VISIBLE);
        unBottomLineView.setVisibility(View.INVISIBLE);
        showSubmittedList(handinList);
        tabIndex = 0;
        urgeLay.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.bottomMargin = AppUtils.dpToPx(HomeWorkNoGroupStuActivity.this, 0.0F);
        scrollView.setLayoutParams(layoutParams);
      }
    });
    nSubmitLay.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        bottomLineView.setVisibility(View.INVISIBLE);
        unBottomLineView.setVisibility(View.VISIBLE);
        showUnsubmittedList(unhandinStuItemList);
        tabIndex = 1;
        // The bar shows on this tab unless the stored urge status is 0. The status is the one
        // received in the intent, because handleMainMessage does not change ansDetailInfo.
        urgeLay.setVisibility(ansDetailInfo.getClassjobStuListData().getUrgeStatus() == 0 ? View.GONE : View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
        layoutParams.bottomMargin = AppUtils.dpToPx(HomeWorkNoGroupStuActivity.this, 50.0F);
        scrollView.setLayoutParams(layoutParams);
      }
    });

  }

  /**
   * Status 0 hides the bar and status 1 makes it tappable. Statuses 2, 3 and 4 show it disabled
   * and grey, with a different label each and the next allowed urge time. Any other value leaves
   * the bar as bindSubmitState left it.
   */
  public void showUrgeState() {
    ClassWorkStuListInfo stuListInfo = ansDetailInfo.getClassjobStuListData();
    if (stuListInfo.getUrgeStatus() == 0) {
      urgeLay.setVisibility(View.GONE);
    } else if (stuListInfo.getUrgeStatus() == 1) {
      urgeImg.setBackgroundResource(R.drawable.urge_icon);
      urgeTxt.setText("催交");
      urgeLay.setEnabled(true);
      urgeTxt.setTextColor(getResources().getColor(R.color.black));
      urgeTimeTxt.setVisibility(View.GONE);
      urgeLay.setBackgroundColor(this.getResources().getColor(R.color.login_yellow));
      // Only status 1 installs a click handler; the other statuses leave the bar without one and
      // disabled.
      urgeLay.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
          unhandinList = ansDetailInfo.getClassjobStuListData().getUnhandinStuItemList();
          // The ids are joined with a comma after each one, for example ids 12 and 34 give
          // "12,34,". The substring call below cuts that to "12,34".
          StringBuffer sf = new StringBuffer();
          for (HandinStuItemListInfo handinStuItemInfo : unhandinList) {
            sf.append(handinStuItemInfo.getStuId());
            sf.append(",");
          }
          // The loading indicator goes up before the request; handleMainMessage receives the reply
          // under R.id.urgeStuJob.
          showLoading();
          // comma-separated student ids without the trailing comma
          presenter.urgeStuJob(classId, jobId, sf.toString().substring(0, sf.length() - 1));
        }

      });
    } else if (stuListInfo.getUrgeStatus() == 2) {
      urgeImg.setBackgroundResource(R.drawable.un_urge_icon);
      urgeTxt.setText("已催交");
      urgeTimeTxt.setVisibility(View.VISIBLE);
      urgeLay.setEnabled(false);
      urgeTxt.setTextColor(getResources().getColor(R.color.white));
      // Empty string concatenation turns a non-string or null next-urge time into text, so a null
      // shows as "null".
      urgeTimeTxt.setText("下次催交时间：" + stuListInfo.getNextUrgeTime() + "");
      urgeLay.setBackgroundColor(this.getResources().getColor(R.color.light_text_color));
    } else if (stuListInfo.getUrgeStatus() == 3) {
      urgeImg.setBackgroundResource(R.drawable.un_urge_icon);
      urgeTxt.setText("组长已催交");
      urgeLay.setEnabled(false);
      urgeTxt.setTextColor(getResources().getColor(R.color.white));
      urgeTimeTxt.setVisibility(View.VISIBLE);
      urgeTimeTxt.setText("下次催交时间：" + stuListInfo.getNextUrgeTime() + "");
      urgeLay.setBackgroundColor(this.getResources().getColor(R.color.light_text_color));
    } else if (stuListInfo.getUrgeStatus() == 4) {
      urgeImg.setBackgroundResource(R.drawable.un_urge_icon);
      urgeTxt.setText("学习委员已催交");
      urgeLay.setEnabled(false);
      urgeTxt.setTextColor(getResources().getColor(R.color.white));
      urgeTimeTxt.setVisibility(View.VISIBLE);
      urgeTimeTxt.setText("下次催交时间：" + stuListInfo.getNextUrgeTime() + "");
      urgeLay.setBackgroundColor(this.getResources().getColor(R.color.light_text_color));
    }
  }

  /**
   * Shared by both tabs: each call clears contentSubmitLay first, so redraws replace rows instead
   * of adding to them. A null or empty list leaves the container empty.
   */
  private void showSubmittedList(final List<HandinStuItemListInfo> handinList) {
    contentSubmitLay.removeAllViews();
    if (handinList != null && handinList.size() > 0) {
      for (final HandinStuItemListInfo item : handinList) {
        View view = View.inflate(HomeWorkNoGroupStuActivity.this, R.layout.activity_home_work_stu_submit_item, null);
        SimpleDraweeView headImg = (SimpleDraweeView) view.findViewById(R.id.head_img);
        TextView stuNameTxt = (TextView) view.findViewById(R.id.stu_name_txt);
        TextView timeTxt = (TextView) view.findViewById(R.id.time_txt);
        TextView tjNumTxt = (TextView) view.findViewById(R.id.tj_num_txt);
        TextView pjNumTxt = (TextView) view.findViewById(R.id.pj_num_txt);
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the bundled
        // default avatar.
        if (TextUtils.isEmpty(item.getStuHeadIcon())) {
          Phoenix.with(headImg).load(R.drawable.default_header);
        } else {
          Phoenix.with(headImg).load(item.getStuHeadIcon());
        }
        stuNameTxt.setText(item.getStuName());
        timeTxt.setText(item.getStujobAnswerDate());
        // Formatting with %s turns the handed-in and evaluated counts into text whatever their
        // type, and a null prints as "null".
        tjNumTxt.setText(String.format("%s", item.getStujobHandinCnt()));
        pjNumTxt.setText(String.format("%s", item.getStujobEvaledCnt()));
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View arg0) {
            // Each row opens HomeWorkStuListActivity for that student, forwarding the job and
            // class ids together with the student's id, avatar and name.
            Intent intent = new Intent(HomeWorkNoGroupStuActivity.this, HomeWorkStuListActivity.class);
            intent.putExtra("jobId", jobId);
            intent.putExtra("studentId", item.getStuId());
            intent.putExtra("headImg", item.getStuHeadIcon());
            intent.putExtra("userName", item.getStuName());
            intent.putExtra("classId", classId);
            startActivity(intent);
          }
        });
        contentSubmitLay.addView(view);
      }
    }

  }

  /**
   * Not-submitted rows carry only an avatar and a name and get no click listener. Like the
   * submitted list, this one clears the same container first.
   */
  private void showUnsubmittedList(final List<HandinStuItemListInfo> unSubmitList) {
    contentSubmitLay.removeAllViews();
    if (unSubmitList != null && unSubmitList.size() > 0) {
      for (final HandinStuItemListInfo unSubItem : unSubmitList) {
        View view = View.inflate(HomeWorkNoGroupStuActivity.this, R.layout.activity_home_work_stu_unsubmit_item, null);
        SimpleDraweeView headImg = (SimpleDraweeView) view.findViewById(R.id.head_img);
        TextView userNameTxt = (TextView) view.findViewById(R.id.user_name_txt);
        if (TextUtils.isEmpty(unSubItem.getStuHeadIcon())) {
          Phoenix.with(headImg).load(R.drawable.default_header);
        } else {
          Phoenix.with(headImg).load(unSubItem.getStuHeadIcon());
        }
        userNameTxt.setText(unSubItem.getStuName());
        contentSubmitLay.addView(view);
      }
    }

  }

  @Override
  public void handleMainMessage(Message msg) {
    super.handleMainMessage(msg);
    // Only the urge reply is handled here; other messages go only to the superclass.
    if (msg.what == R.id.urgeStuJob) {
      // The bar changes only when checkResult accepts the message. Otherwise the bar keeps its
      // enabled status-1 state, so the user can tap again.
      if (checkResult(msg)) {
        InfoResult<String> result = (InfoResult<String>) msg.obj;
        // The reply's data is the next allowed urge time. It is shown with the same label and grey
        // style as status 2, and disabling the bar blocks a second request.
        String urgeTime = result.getData();
        urgeImg.setBackgroundResource(R.drawable.un_urge_icon);
        urgeTxt.setText("已催交");
        urgeTxt.setTextColor(getResources().getColor(R.color.white));
        urgeTimeTxt.setVisibility(View.VISIBLE);
        urgeTimeTxt.setText("下次催交时间：" + urgeTime);
        urgeLay.setBackgroundColor(this.getResources().getColor(R.color.light_text_color));
        urgeLay.setEnabled(false);
      }
    }
  }

}
