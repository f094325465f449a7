/*
 * Shows a teacher's sent notices for one class as a paged, pull-to-refresh list and handles the
 * actions offered on each row. Every load goes through SchoolApiClient.loadSentNotices with the
 * shared pageIndex and classId. The reply comes back as a Message to handleMainMessage keyed by
 * R.id.getSendedNotice, where showNotices replaces or appends the page and advances pageIndex.
 * Pull-to-refresh, a successful recall, a saved template and a RESULT_OK from
 * TemplateLabelActivity all reset pageIndex to 1 before reloading. Row taps arrive through
 * onNoticeBoxClick and lead to a two-step phone dialog ending in the dialer, a recall
 * confirmation, or the template label screen.
 */
package com.brinevan.xnt.ui.teacher.menu.notification;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.template.SendNoticeInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateBoxInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateBoxStuInfo;
import com.brinevan.xnt.ui.teacher.menu.notification.adapter.ParentTelAdapter;
import com.brinevan.xnt.ui.teacher.menu.notification.adapter.TNotificationBoxAdapter;
import com.brinevan.xnt.ui.teacher.menu.notification.adapter.TemplateBoxStuAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class TNotificationBoxActivity extends MyBasicActivty implements TNotificationBoxAdapter.NoticeBoxListener {

    /**
     * Bound through InjectView; onContentReady and the handlers use it without a null check, so
     * binding must be done before onContentReady runs.
     */
    @InjectView(viewId = R.id.recycleview)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Per-row checked state shared with the adapter; it is replaced with an empty array on every
     * successful load, so any reload clears all checks.
     */
    private SparseBooleanArray checkedItems;

    /**
     * Number of the next page to request: it starts at 1, showNotices adds 1 after each successful
     * page, and every full reload sets it back to 1. Example: after pages 1 and 2 have loaded it
     * is 3.
     */
    private int pageIndex = 1;

    private SchoolApiClient logic;

    /**
     * Class whose sent notices are listed, read from the "classId" extra and sent as is with every
     * page request.
     */
    private String classId;

    private TNotificationBoxAdapter adapter;

    /**
     * Holds only the most recently received page, not the whole list; handleMainMessage reassigns
     * it on each result while the adapter keeps the accumulated rows.
     */
    private List<SendNoticeInfo> notices = new ArrayList<SendNoticeInfo>();
    // 对话框显示电话列表
    private List<TemplateBoxStuInfo> telList = new ArrayList<>();

    /**
     * Rebuilt each time showTelDialog opens; its click listener reads the tapped item through this
     * field.
     */
    private TemplateBoxStuAdapter telAdapter;

    private ParentTelAdapter parentAdapter;

    /**
     * Parents of the student picked in the phone dialog, set just before showParentDialog builds
     * its list from it.
     */
    private List<TemplateBoxStuInfo.ParentInfo> parentList = new ArrayList<TemplateBoxStuInfo.ParentInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_notification_box);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        this.setupTitleBar(true, "发件箱", false);
        // Created here so the adapter can be given the same array when it is built below.
        checkedItems = new SparseBooleanArray();
        logic = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        Intent intent = getIntent();
        classId = intent.getStringExtra("classId");
        setRefreshListener();
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        // The loading indicator stays up until the getSendedNotice reply hides it, on success or
        // failure.
        showLoading();
        logic.loadSentNotices(pageIndex, classId);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new TNotificationBoxAdapter(R.layout.teacher_activity_notification_box_parent_item, notices);
        adapter.setCheckedItems(checkedItems);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setNoticeBoxListener(this);
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        // Load-more asks for pageIndex, the page after the last one shown; the footer state is
        // then set by showNotices or loadMoreFail.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                loadNotices();
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the page in pageIndex without resetting it, so it continues the list rather than
     * reloading it.
     */
    public void loadNotices() {
        logic.loadSentNotices(pageIndex, classId);
    }

    public void setRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reset so the result replaces the whole list in showNotices instead of being
                // appended.
                pageIndex = 1;
                logic.loadSentNotices(pageIndex, classId);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            // 获取发件布置箱列表
            case R.id.getSendedNotice: {
                hideLoading();
                // 设置刷新状态
                swipeRefreshLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    checkedItems = new SparseBooleanArray();
                    InfoResult ir = (InfoResult) msg.obj;
                    notices = ir.getRawListData();
                    // pageIndex still names the page just requested, since it is only advanced
                    // inside showNotices; page 1 replaces the list and any later page is appended.
                    if (pageIndex == 1) {
                        showNotices(true, notices);
                    } else {
                        showNotices(false, notices);
                    }
                } else if (pageIndex > 1) {
                    // Marks the footer as failed so the same pageIndex, which was not advanced,
                    // can be requested again; a failed first page only stops the spinner and
                    // leaves the current rows.
                    adapter.loadMoreFail();
                }
            }
                break;
            // 收回通知
            case R.id.cancelNotice: {
                // On failure pageIndex and the shown list stay as they were.
                if (checkResult(msg)) {
                    // 刷新数据
                    pageIndex = 1;
                    logic.loadSentNotices(pageIndex, classId);
                } else {
                    hideLoading();
                }
            }
                break;
            // 保存模板标签
            case R.id.saveNoticeTemplate: {
                if (checkResult(msg)) {
                    // 提示设置成功
                    showMessage("设置成功");
                    // 刷新数据
                    pageIndex = 1;
                    logic.loadSentNotices(pageIndex, classId);
                }
            }
                break;
        }
    }

    /**
     * Replaces the list when isAll is true, otherwise appends, then decides whether paging
     * continues. A null page counts as size 0, so it appends nothing on a later page and ends
     * paging either way.
     */
    private void showNotices(boolean isAll, List<SendNoticeInfo> noticelist) {
        // Advanced even for an empty or short page; a reload resets it before it is used again.
        pageIndex++;
        // Hands the adapter the fresh array created for this result in handleMainMessage.
        adapter.setCheckedItems(checkedItems);
        int psize = 0;
        if (noticelist != null) {
            psize = noticelist.size();
        }
        if (isAll) {
            adapter.setNewData(noticelist);
        } else if (psize > 0) {
            adapter.addData(noticelist);
        }
        // A short page is the last one. Example: with AppUtils.defaultCount 10, a page of 7 stops further
        // requests. With isAll true, loadMoreEnd hides the end footer for a single-page list.
        if (psize < AppUtils.defaultCount) {
            adapter.loadMoreEnd(isAll);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * Lists the entries of telList set by onNoticeBoxClick; picking one closes this dialog and
     * opens a second one with that student's parents, so only one of the two is open at a time.
     */
    private void showTelDialog() {
        final CustomDialog alertDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_notification_box_dialog)
                .setWidthRatio(0.7f).createDialog();
        alertDialog.show();
        // 添加列表
        telAdapter = new TemplateBoxStuAdapter(R.layout.layout_notification_box_dialog_item, telList);
        RecyclerView recyclerview = (RecyclerView) alertDialog.findViewById(R.id.recyclerview_dialog);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(telAdapter);
        telAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                alertDialog.dismiss();
                TemplateBoxStuInfo info = telAdapter.getItem(position);
                parentList = info.getParentsTel();
                showParentDialog("拨打给");
            }
        });
    }

    /**
     * Uses parentList as it stands when called; the title parameter fills the dialog header, which
     * showTelDialog leaves at its layout default.
     */
    private void showParentDialog(String title) {
        final CustomDialog alertDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_notification_box_dialog)
                .setWidthRatio(0.7f).createDialog();
        alertDialog.show();
        // 添加列表
        parentAdapter = new ParentTelAdapter(R.layout.layout_notification_box_dialog_item, parentList);
        RecyclerView recyclerview = (RecyclerView) alertDialog.findViewById(R.id.recyclerview_dialog);
        TextView titleTxt = (TextView) alertDialog.findViewById(R.id.dialog_title_txt);
        titleTxt.setText(title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.setAdapter(parentAdapter);
        parentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                alertDialog.dismiss();
                TemplateBoxStuInfo.ParentInfo info = parentAdapter.getItem(position);
                // 调用系统拨打电话
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + info.getTel()));
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call. Example: a parent number 123 gives the URI tel:123.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * 结束当前Activity
     */
    public void finishWithResult() {
        // Reports RESULT_OK whether or not anything changed; both the title bar back button and
        // the system back key come here.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    public void onNoticeBoxClick(View view, TemplateBoxInfo info) {
        Intent intent = null;
        switch (view.getId()) {
            // 需要显示阅读的电话名单
            case R.id.read_num_txt:
                telList = info.getTelList();
                showTelDialog();
                break;
            // 撤回操作
            case R.id.recall_txt:
                confirmRevoke(info.getNoticeId());
                break;
            // 选择模板类型
            case R.id.template_txt:
                intent = new Intent(this, TemplateLabelActivity.class);
                intent.putExtra("noticeInfoID", info.getNoticeId());
                // 10001 is matched in onActivityResult to reload the list once the label screen
                // returns RESULT_OK, which its finishWithResult sets.
                startActivityForResult(intent, 10001);
                break;

        }
    }

    /**
     * 确认撤回
     */
    public void confirmRevoke(final String id) {
        // The notice id is captured for the OK button; the No button only closes the dialog and
        // leaves the list unchanged.
        final CustomDialog alertDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        // The cancelNotice branch dismisses the loading dialog only on failure. On
                        // success the reload it starts ends in getSendedNotice, which dismisses it.
                        setDismissLoadingOnMessage(false);
                        showLoading();
                        logic.cancelNotice(id);
                    }
                }).createDialog();
        alertDialog.show();
        // Texts are filled in after show by looking the views up in the shown dialog.
        TextView dialogTxt = (TextView) alertDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) alertDialog.findViewById(R.id.ok_btn);
        Button cancleBtn = (Button) alertDialog.findViewById(R.id.ok_btn_cancle);
        okBtn.setText("是");
        cancleBtn.setText("否");
        dialogTxt.setText("是否确定撤回？");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as RESULT_CANCELED, leaves the list and pageIndex as they
        // are.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // 刷新数据
                    pageIndex = 1;
                    logic.loadSentNotices(pageIndex, classId);
                    break;
            }
        }
    }
}
