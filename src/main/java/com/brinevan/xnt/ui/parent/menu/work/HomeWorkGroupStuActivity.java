/*
 * Shows how a class's homework submissions break down by group. A header gives the class-wide
 * submitted count and avatars, a swipeable carousel holds one page per group, and below it the
 * selected group's submitted or unsubmitted students appear with an urge-to-submit bar. All data
 * comes from the "detailInfo" parcelable: onContentReady reads the intent extras and calls
 * refreshData, and each page selection re-runs updateTabs and updateUrgeButton for that group's
 * index. Tapping the urge bar calls api.urgeStuJob, and its reply in handleMainMessage marks the
 * current group as urged. Returning with RESULT_OK from any screen opened with request 10016
 * refetches everything and renders it again through refreshData.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.photoview.MViewPager;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.work.GroupWorkStuListInfo;
import com.brinevan.xnt.logic.model.parent.work.HandinStuItemListInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuAnsDetailInfo;
import com.brinevan.xnt.ui.parent.menu.work.adapter.GroupStuPagerAdapter;
import com.brinevan.xnt.ui.parent.view.ZoomOutPageTransformer;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.view.HomeWorkHeadView;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级作业详情
 *
 */
public class HomeWorkGroupStuActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.top_lay)
    private View topLay;
    @InjectView(viewId = R.id.submit_stu_num_txt)
    private TextView submitStuNumTxt;
    @InjectView(viewId = R.id.class_total_num_txt)
    private TextView classTotalNumTxt;
    @InjectView(viewId = R.id.head_view)
    private HomeWorkHeadView headView;
    @InjectView(viewId = R.id.view_pager)
    private MViewPager viewPager;
    @InjectView(viewId = R.id.group_name_txt)
    private TextView groupNameTxt;
    @InjectView(viewId = R.id.group_stu_num_txt)
    private TextView groupStuNumTxt;
    @InjectView(viewId = R.id.content_submit_lay)
    private LinearLayout contentSubmitLay;
    @InjectView(viewId = R.id.urge_lay)
    private View urgeLay;
    @InjectView(viewId = R.id.urge_img)
    private ImageView urgeImg;
    @InjectView(viewId = R.id.urge_txt)
    private TextView urgeTxt;
    @InjectView(viewId = R.id.urge_time_txt)
    private TextView urgeTimeTxt;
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
    @InjectView(viewId = R.id.scrollview)
    private NestedScrollView scrollView;

    private GroupStuPagerAdapter pagerAdapter;

    /**
     * The single model every view reads from. A successful getClassmatesJobListData reply replaces
     * it as a whole, so code must always read groups through it rather than keep old references.
     */
    private WorkStuAnsDetailInfo detailInfo;

    private String jobId;

    private String teacherId;
    private String classId;

    private ParentApi api;

    /**
     * Selected tab: 0 for submitted, 1 for unsubmitted. Only the tab listeners set it, and page
     * changes do not reset it, so the choice carries over to the next group. updateTabs reads it
     * only when both lists are non-empty.
     */
    private int stateMode;
    /**
     * Overwritten on each urge tap with the current group's unsubmitted list, whose student ids
     * become the request payload.
     */
    private List<HandinStuItemListInfo> unhandinStuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work_group_stu);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "同学任务", false);
        // The "detailInfo" extra is required, because refreshData and every listener dereference
        // detailInfo without a null check.
        detailInfo = getIntent().getParcelableExtra("detailInfo");
        jobId = getIntent().getStringExtra("jobId");
        classId = getIntent().getStringExtra("classId");
        teacherId = getIntent().getStringExtra("teacherId");

        // The response cases in handleMainMessage are keyed by the same ids as this api's calls
        // (urgeStuJob, getClassmatesJobListData).
        api = (ParentApi) attachLogic(new ParentApi(this));

        // Opens HomeWorkCommonStuActivity with from=1 and the first group's name, using request
        // 10016 so that a RESULT_OK return triggers the refetch in onActivityResult.
        topLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(HomeWorkGroupStuActivity.this, HomeWorkCommonStuActivity.class);
                it.putExtra("detailInfo", detailInfo);
                it.putExtra("jobId", jobId);
                it.putExtra("classId", classId);
                it.putExtra("from", 1);
                it.putExtra("teacherId", teacherId);
                it.putExtra("groupName", detailInfo.getGroupjobStuListData().get(0).getGroupName());
                startActivityForResult(it, 10016);
            }
        });
        refreshData();
    }

    /**
     * Renders the class header, then rebuilds the pager and resets the tabs and urge bar to group
     * 0. This runs both on first load and after each refetch.
     */
    private void refreshData() {
        submitStuNumTxt.setText(String.valueOf(detailInfo.getClassjobStuListData().getHandinStuCnt()));
        classTotalNumTxt.setText(String.format("全班共%d人", detailInfo.getClassjobStuListData().getClassStuCnt()));
        // The header strip shows only students who have submitted, in list order.
        List<String> list = new ArrayList<String>();
        for (HandinStuItemListInfo in : detailInfo.getClassjobStuListData().getHandinStuItemList()) {
            list.add(in.getStuHeadIcon());
        }
        headView.setList(list);
        headView.setHeadNum(8);
        headView.refreshHeads();
        initViewPager();
        updateTabs(0);
        // This must run after updateTabs, because it hides the urge bar when the group's urge
        // status is 0, overriding whatever updateTabs set.
        updateUrgeButton(0);
    }

    /**
     * Picks a layout from the group's two lists. Example: 3 submitted and 0 unsubmitted gives an
     * "all submitted" label, count 3, the submitted rows and no urge bar. 0 submitted and 2
     * unsubmitted gives a single "not submitted" tab, count 2, the unsubmitted rows and the urge
     * bar. 3 and 2 shows both tabs, counts 3 and 2, with the content chosen by stateMode.
     */
    private void updateTabs(int position) {
        final List<HandinStuItemListInfo> submitList = detailInfo.getGroupjobStuListData().get(position).getHandinStuItemList();
        final List<HandinStuItemListInfo> unhandinStuItemList = detailInfo.getGroupjobStuListData().get(position).getUnhandinStuItemList();
        if (submitList == null || submitList.size() <= 0 || unhandinStuItemList == null || unhandinStuItemList.size() <= 0) {
            if ((unhandinStuItemList == null || unhandinStuItemList.size() == 0) && submitList != null) { // 已全部提交
                submitTxt.setText("已全部提交");
                submitNum.setText(String.valueOf(submitList.size()));
                ySubmitLay.setVisibility(View.VISIBLE);
                nSubmitLay.setVisibility(View.GONE);
                showSubmitList(submitList);
                urgeLay.setVisibility(View.GONE);

                // The scroll view's bottom margin follows the urge bar: 0dp while it is hidden,
                // 50dp while it is shown.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.bottomMargin = AppUtils.dpToPx(HomeWorkGroupStuActivity.this, 0.0F);
                scrollView.setLayoutParams(layoutParams);
            } else { // 未提交
                submitTxt.setText("未提交");
                submitNum.setText(String.valueOf(unhandinStuItemList.size()));
                ySubmitLay.setVisibility(View.VISIBLE);
                nSubmitLay.setVisibility(View.GONE);
                showUnsubmitList(unhandinStuItemList);
                urgeLay.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.bottomMargin = AppUtils.dpToPx(HomeWorkGroupStuActivity.this, 50.0F);
                scrollView.setLayoutParams(layoutParams);
            }
        } else {
            submitTxt.setText("已提交");
            submitNum.setText(String.valueOf(submitList.size()));
            ySubmitLay.setVisibility(View.VISIBLE);
            nSubmitLay.setVisibility(View.VISIBLE);
            unSubmitNum.setText(String.valueOf(unhandinStuItemList.size()));
            // With both tabs present, the previously chosen tab is kept when switching groups.
            if (stateMode == 0) {
                urgeLay.setVisibility(View.GONE);
                showSubmitList(submitList);
            } else {
                urgeLay.setVisibility(View.VISIBLE);
                showUnsubmitList(unhandinStuItemList);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.bottomMargin = AppUtils.dpToPx(HomeWorkGroupStuActivity.this, 50.0F);
                scrollView.setLayoutParams(layoutParams);
            }
        }
        // Each call replaces this listener, so it always captures the lists for the position just
        // rendered.
        ySubmitLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When only the first tab is showing and it already lists unsubmitted students, a
                // tap is ignored so it cannot switch to the empty submitted list.
                if (nSubmitLay.getVisibility() != View.VISIBLE && unhandinStuItemList != null && unhandinStuItemList.size() > 0) {
                    return;
                }
                bottomLineView.setVisibility(View.VISIBLE);
                unBottomLineView.setVisibility(View.INVISIBLE);

                showSubmitList(submitList);
                stateMode = 0;
                urgeLay.setVisibility(View.GONE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.bottomMargin = AppUtils.dpToPx(HomeWorkGroupStuActivity.this, 0.0F);
                scrollView.setLayoutParams(layoutParams);
            }
        });
        nSubmitLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomLineView.setVisibility(View.INVISIBLE);
                unBottomLineView.setVisibility(View.VISIBLE);

                showUnsubmitList(unhandinStuItemList);
                stateMode = 1;
                // Visibility is taken from the current page's urge status, so a group with status
                // 0 keeps the bar hidden even on this tab.
                urgeLay.setVisibility(detailInfo.getGroupjobStuListData().get(viewPager.getCurrentItem()).getUrgeStatus() == 0 ? View.GONE : View.VISIBLE);

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                layoutParams.bottomMargin = AppUtils.dpToPx(HomeWorkGroupStuActivity.this, 50.0F);
                scrollView.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Configures the carousel and installs the page listener. The order matters: the listener is
     * added before setAdapter, and the first group's labels are set by hand after it.
     */
    private void initViewPager() {
        int width = DensityUtil.getDisplayWidth(this);
        // refreshData can run again after a refetch, and without this each run would stack another
        // listener.
        viewPager.clearOnPageChangeListeners();
        // Example: a 1080px-wide display at 3x density gives 160dp = 480px, so the margin is
        // -600px. With a full-width pager, adjacent pages then sit 480px apart and their edges
        // show beside the current page.
        viewPager.setPageMargin(-(width - AppUtils.dpToPx(this, 160.0F)));
        viewPager.setClipChildren(false);
        // One offscreen page per group keeps every group page alive, so none are recreated while
        // swiping.
        viewPager.setOffscreenPageLimit(detailInfo.getGroupjobStuListData().size());
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                groupNameTxt.setText(detailInfo.getGroupjobStuListData().get(position).getGroupName());
                groupStuNumTxt.setText(String.format("%s", detailInfo.getGroupjobStuListData().get(position).getGroupStuCnt()));
                updateTabs(position);
                updateUrgeButton(position);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        pagerAdapter = new GroupStuPagerAdapter(detailInfo.getGroupjobStuListData());
        viewPager.setAdapter(pagerAdapter);
        // Setting the adapter does not fire onPageSelected for the first page, so group 0's name
        // and count are set directly.
        groupNameTxt.setText(detailInfo.getGroupjobStuListData().get(0).getGroupName());
        groupStuNumTxt.setText(String.format("%s", detailInfo.getGroupjobStuListData().get(0).getGroupStuCnt()));
    }

    /**
     * Drives the urge bar from the group's urge status. 0 hides it, 1 makes it active, and 2, 3
     * and 4 show it disabled with the next allowed urge time. Statuses 1 to 4 do not change
     * visibility themselves, so updateTabs or the tab listener decides whether the bar is shown.
     */
    public void updateUrgeButton(int index) {
        GroupWorkStuListInfo groupInfo = detailInfo.getGroupjobStuListData().get(index);
        if (groupInfo.getUrgeStatus() == 0) { //隐藏
            urgeLay.setVisibility(View.GONE);
        } else if (groupInfo.getUrgeStatus() == 1) { //可以催交
            urgeImg.setBackgroundResource(R.drawable.urge_icon);
            urgeTxt.setText("催交");
            urgeLay.setEnabled(true);
            urgeTxt.setTextColor(getResources().getColor(R.color.black));
            urgeTimeTxt.setVisibility(View.GONE);
            urgeLay.setBackgroundColor(getResources().getColor(R.color.login_yellow));
            urgeLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The group is read from the pager at tap time, not from index, so the ids
                    // belong to the page currently on screen.
                    unhandinStuList = detailInfo.getGroupjobStuListData().get(viewPager.getCurrentItem()).getUnhandinStuItemList();

                    StringBuffer buff = new StringBuffer();
                    for (HandinStuItemListInfo item : unhandinStuList) {
                        buff.append(item.getStuId());
                        buff.append(",");
                    }

                    showLoading();
                    // The ids are joined with commas and the final comma is dropped. For example,
                    // ids "a" and "b" build "a,b," and send "a,b".
                    api.urgeStuJob(classId, jobId, buff.toString().substring(0, buff.length() - 1));
                }
            });
        } else if (groupInfo.getUrgeStatus() == 2) { //已催交
            urgeImg.setBackgroundResource(R.drawable.un_urge_icon);
            urgeTxt.setText("已催交");
            urgeTxt.setTextColor(getResources().getColor(R.color.white));
            urgeTimeTxt.setVisibility(View.VISIBLE);
            urgeTimeTxt.setText("下次催交时间：" + groupInfo.getNextUrgeTime());
            urgeLay.setBackgroundColor(getResources().getColor(R.color.light_text_color));
            // A disabled view does not deliver clicks, so a listener left from status 1 cannot
            // fire here.
            urgeLay.setEnabled(false);
        } else if (groupInfo.getUrgeStatus() == 3) { //组长已催交
            urgeImg.setBackgroundResource(R.drawable.un_urge_icon);
            urgeTxt.setText("组长已催交");
            urgeTxt.setTextColor(getResources().getColor(R.color.white));
            urgeTimeTxt.setVisibility(View.VISIBLE);
            urgeTimeTxt.setText("下次催交时间：" + groupInfo.getNextUrgeTime());
            urgeLay.setBackgroundColor(getResources().getColor(R.color.light_text_color));
            urgeLay.setEnabled(false);
        } else if (groupInfo.getUrgeStatus() == 4) { //学习委员已催交
            urgeImg.setBackgroundResource(R.drawable.un_urge_icon);
            urgeTxt.setText("学习委员已催交");
            urgeTxt.setTextColor(getResources().getColor(R.color.white));
            urgeTimeTxt.setVisibility(View.VISIBLE);
            urgeTimeTxt.setText("下次催交时间：" + groupInfo.getNextUrgeTime());
            urgeLay.setBackgroundColor(getResources().getColor(R.color.light_text_color));
            urgeLay.setEnabled(false);
        }
    }

    /**
     * Rebuilds the content area with one inflated row per submitted student, showing avatar, name,
     * answer date, hand-in count and evaluated count. A null or empty list leaves the area blank.
     */
    private void showSubmitList(final List<HandinStuItemListInfo> submitList) {
        contentSubmitLay.removeAllViews();
        if (submitList != null && submitList.size() > 0) {
            for (final HandinStuItemListInfo stuInfo : submitList) {
                View view = View.inflate(this, R.layout.activity_home_work_stu_submit_item, null);
                SimpleDraweeView headImg = (SimpleDraweeView) view.findViewById(R.id.head_img);
                TextView stuNameTxt = (TextView) view.findViewById(R.id.stu_name_txt);
                TextView timeTxt = (TextView) view.findViewById(R.id.time_txt);
                TextView tjNumTxt = (TextView) view.findViewById(R.id.tj_num_txt);
                TextView pjNumTxt = (TextView) view.findViewById(R.id.pj_num_txt);
                // Students with no icon URL get the bundled default avatar.
                if (TextUtils.isEmpty(stuInfo.getStuHeadIcon())) {
                    Phoenix.with(headImg).load(R.drawable.default_header);
                } else {
                    Phoenix.with(headImg).load(stuInfo.getStuHeadIcon());
                }
                stuNameTxt.setText(stuInfo.getStuName());
                timeTxt.setText(stuInfo.getStujobAnswerDate());
                tjNumTxt.setText(String.format("%s", stuInfo.getStujobHandinCnt()));
                pjNumTxt.setText(String.format("%s", stuInfo.getStujobEvaledCnt()));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the student's answer list using request 10016, so a RESULT_OK
                        // return refetches this screen's data.
                        Intent it = new Intent(HomeWorkGroupStuActivity.this, HomeWorkStuListActivity.class);
                        it.putExtra("jobId", jobId);
                        it.putExtra("studentId", stuInfo.getStuId());
                        it.putExtra("headImg", stuInfo.getStuHeadIcon());
                        it.putExtra("userName", stuInfo.getStuName());
                        it.putExtra("classId", classId);
                        it.putExtra("groupName", detailInfo.getGroupjobStuListData().get(0).getGroupName());
                        startActivityForResult(it, 10016);
                    }
                });
                contentSubmitLay.addView(view);
            }
        }
    }

    /**
     * Rebuilds the content area with one avatar-and-name row per unsubmitted student. These rows
     * have no click handling.
     */
    private void showUnsubmitList(final List<HandinStuItemListInfo> unhandinStuItemList) {
        contentSubmitLay.removeAllViews();
        if (unhandinStuItemList != null && unhandinStuItemList.size() > 0) {
            for (final HandinStuItemListInfo stuInfo : unhandinStuItemList) {
                View view = View.inflate(this, R.layout.activity_home_work_stu_unsubmit_item, null);
                SimpleDraweeView headImg = (SimpleDraweeView) view.findViewById(R.id.head_img);
                TextView userNameTxt = (TextView) view.findViewById(R.id.user_name_txt);
                if (TextUtils.isEmpty(stuInfo.getStuHeadIcon())) {
                    Phoenix.with(headImg).load(R.drawable.default_header);
                } else {
                    Phoenix.with(headImg).load(stuInfo.getStuHeadIcon());
                }
                userNameTxt.setText(stuInfo.getStuName());
                contentSubmitLay.addView(view);
            }
        }
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getClassmatesJobListData:
                if (checkResult(msg)) {
                    // The fresh model replaces detailInfo, and refreshData rebuilds the pager, so
                    // the view returns to the first group.
                    detailInfo = ((InfoResult<WorkStuAnsDetailInfo>) msg.obj).getData();
                    refreshData();
                }
                break;
            case R.id.urgeStuJob:
                if (checkResult(msg)) {
                    // The reply payload is the next allowed urge time.
                    String time = ((InfoResult<String>) msg.obj).getData();
                    // Storing status 2 and the time in the model means that paging away and back
                    // renders the urged state through updateUrgeButton. The view changes below
                    // mirror its status-2 branch.
                    detailInfo.getGroupjobStuListData().get(viewPager.getCurrentItem()).setUrgeStatus(2);
                    detailInfo.getGroupjobStuListData().get(viewPager.getCurrentItem()).setNextUrgeTime(time);
                    urgeImg.setBackgroundResource(R.drawable.un_urge_icon);
                    urgeTxt.setText("已催交");
                    urgeTxt.setTextColor(getResources().getColor(R.color.white));
                    urgeTimeTxt.setVisibility(View.VISIBLE);
                    urgeTimeTxt.setText("下次催交时间：" + time);
                    urgeLay.setBackgroundColor(getResources().getColor(R.color.light_text_color));
                    urgeLay.setEnabled(false);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10016 with RESULT_OK refetches. Other results leave the current data on
        // screen.
        if (resultCode == RESULT_OK && requestCode == 10016) {
            showLoading();
            api.getClassmatesJobList(jobId, teacherId, classId);
        }
    }
}
