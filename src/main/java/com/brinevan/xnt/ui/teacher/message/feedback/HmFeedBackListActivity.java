/*
 * Shows a headmaster's paged list of parent feedback letters for one school, with a date filter, a
 * school switcher, per-row ignore and delete, and a detail screen. Every list load goes through
 * feedbackApi.getHmFeedbackList with the shared pageIndex, schoolId and dateFilter. The reply
 * arrives in handleMainMessage, which hands the page to updateList. pageIndex is reset to 1 by
 * refresh, date choice, school switch and a RESULT_OK return from the detail screen, and each
 * successful page advances it. Ignore and delete both call setHmFeedbackIgnore, and actionType and
 * clickedPosition, set at click time, tell the response handler which row to change and how.
 */
package com.brinevan.xnt.ui.teacher.message.feedback;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.brinevan.xnt.logic.model.comment.SchoolInfo;
import com.brinevan.xnt.logic.model.teacher.hm.HeadMasterListInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.teacher.message.feedback.adapter.HmFeedBackListAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class HmFeedBackListActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.swipeRefresh)
    private SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Set just before setHmFeedbackIgnore is sent and read when its reply arrives; the long-click
     * path sets 1 as soon as the dialog opens, before the user confirms.
     */
    private int actionType; // 0 忽略 1 删除
    /**
     * Adapter position of the row the pending ignore or delete acts on; the reply handler changes
     * or removes this row.
     */
    private int clickedPosition;

    private String schoolId;

    private String schoolName;
    private TextView titleText;

    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Page requested next; when a reply arrives while this is 1 the rows are replaced, otherwise
     * they are appended.
     */
    private int pageIndex = 1;

    /**
     * Date string from the bottom date picker, sent with every list request; it starts empty and
     * is kept across school switches and refreshes.
     */
    private String dateFilter = "";
    private SchoolApiClient feedbackApi;

    /**
     * Holds the list the adapter was built with, then each page as it arrives; the adapter's own
     * rows change through updateList.
     */
    private List<HeadMasterListInfo> feedbackList = new ArrayList<>();

    private HmFeedBackListAdapter adapter;

    /**
     * The logged-in user's schools; entry 0 is the default school, and a school picked from the
     * menu is moved to the front.
     */
    private List<SchoolInfo> schoolInfoList;

    // 为 1 时使用 Intent 传入的学校
    private int fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All setup runs inside the setContentView override below, triggered by this call.
        setContentView(R.layout.teacher_hm_feedback_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Setup follows super.setContentView so the layout and toolbar exist before initTitleBar
        // and initRecyclerView look up their views.
        super.setContentView(layoutResID);
        feedbackApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        schoolInfoList = MyDroid.getInstance().getUserInfo().getSchoolInfoList();
        // When the extra is absent this keeps the field's initial 0, which selects the first
        // school in schoolInfoList.
        fromType = getIntent().getIntExtra("from", fromType);
        if (fromType == 1) {
            schoolId = getIntent().getStringExtra("schoolId");
            schoolName = getIntent().getStringExtra("schoolName");
        } else {
            // Without from=1 the first school is used, so the user's school list must not be empty
            // or get(0) throws.
            schoolId = schoolInfoList.get(0).getSchoolId();
            schoolName = schoolInfoList.get(0).getSchoolName();
        }
        initTitleBar();
        initRecyclerView();
        initRefreshListener();
        // First load: page 1 for the chosen school with the initial date filter; the result comes
        // back through handleMainMessage.
        showLoading();
        feedbackApi.getHmFeedbackList(pageIndex, schoolId, dateFilter);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new HmFeedBackListAdapter(R.layout.teacher_hm_feedback_list_item, feedbackList);
        // Load-more requests the page at pageIndex, which updateList has already advanced past the
        // last page shown.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadFirstPage();
            }
        }, recyclerView);
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        // The only child view registered for clicks is no_tip_txt in HmFeedBackListAdapter, shown
        // only for rows with no reply, so this handles that button.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                actionType = 0;
                clickedPosition = position;
                showLoading();
                // Sends 2 for this action; on success the setHmFeedbackIgnore case sets the row's
                // reply count to 1 so it renders as replied.
                feedbackApi.setHmFeedbackIgnore(HmFeedBackListActivity.this.adapter.getItem(position).getMailboxId(), 2);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HmFeedBackListActivity.this, HmFeedBackDetailActivity.class);
                // Request code 10001 is matched in onActivityResult to reload the list when the
                // detail screen returns RESULT_OK.
                intent.putExtra("mailBoxId", HmFeedBackListActivity.this.adapter.getItem(position).getMailboxId());
                intent.putExtra("titleName", HmFeedBackListActivity.this.adapter.getItem(position).getFbuserName() + "的来信");
                startActivityForResult(intent, 10001);
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                actionType = 1;
                clickedPosition = position;
                showConfirmDialog("是否确认删除这条家长来信？", position);
                // Returning true consumes the long press so it does not also fire the item click.
                return true;
            }
        });
    }

    /**
     * Cancel only dismisses; confirm sends setHmFeedbackIgnore with 1 for the row at position, and
     * the row is removed only when that reply succeeds.
     */
    public void showConfirmDialog(String message, final int position) {
        CustomDialog dialog = new CustomDialog(HmFeedBackListActivity.this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick(Window window, Dialog dialog) {
                dialog.dismiss();
            }
        }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick(Window window, Dialog dialog) {
                dialog.dismiss();
                showLoading();
                feedbackApi.setHmFeedbackIgnore(adapter.getItem(position).getMailboxId(), 1);
            }
        }).createDialog();
        dialog.show();
        // Text and button label are set after show, once the dialog's content view has been
        // created.
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setText("确定");
        textView.setText(message);
    }

    private void initRefreshListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                adapter.setEnableLoadMore(false);
                feedbackApi.getHmFeedbackList(pageIndex, schoolId, dateFilter);
            }
        });
    }

    /**
     * Requests the page at pageIndex with the current school and date filter; only load-more calls
     * it.
     */
    private void loadFirstPage() {
        feedbackApi.getHmFeedbackList(pageIndex, schoolId, dateFilter);
    }

    /**
     * 初始化标题栏
     */
    public void initTitleBar() {
        // Views come from the toolbar layout named by getToolbarLayoutId.
        View rootView = getToolbarContent();
        View backLay = rootView.findViewById(R.id.left_arrow_lay);
        View titleLay = rootView.findViewById(R.id.title_lay);
        View dateLay = rootView.findViewById(R.id.date_lay);
        titleText = (TextView) rootView.findViewById(R.id.title_txt);
        titleText.setText(schoolName);
        dateLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.showBottomDatePicker(HmFeedBackListActivity.this, new DateChooseListener() {

                    @Override
                    public void onDateChosen(String workTime) {
                        // The chosen date becomes the filter for this and every later request, and
                        // the list restarts at page 1.
                        dateFilter = workTime;
                        pageIndex = 1;
                        showLoading();
                        feedbackApi.getHmFeedbackList(pageIndex, schoolId, dateFilter);
                    }
                });
            }
        });
        titleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared first because showSchoolMenu appends one item per school to this shared
                // list each time it runs.
                menuItems.clear();
                showSchoolMenu();
            }
        });
        backLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back arrow and system back both finish with RESULT_OK.
                finishWithResult();
            }
        });
    }

    /**
     * 显示学校菜单
     */
    public void showSchoolMenu() {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        for (SchoolInfo schoolInfo : schoolInfoList) {
            // Each school becomes a menu item whose action is its schoolId and whose subtitle is
            // its name.
            MenuItem item = new MenuItem();
            item.setSelected(false);
            item.setSubtitle(schoolInfo.getSchoolName());
            item.setAction(schoolInfo.getSchoolId());
            item.setSchoolInfo(schoolInfo);
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {

                @Override
                public void onMenuItemClick(View view, MenuItem item) {
                    SchoolInfo schoolInfo = item.getSchoolInfo();
                    // Moving the pick to index 0 and saving the list back makes it the default
                    // school for later openings without from=1; for example schools [A, B, C] with
                    // C picked become [C, A, B].
                    schoolInfoList.remove(schoolInfo);
                    schoolInfoList.add(0, schoolInfo);
                    MyDroid.getInstance().getUserInfo().setSchoolInfoList(schoolInfoList);
                    schoolId = item.getAction();
                    titleText.setText(item.getSubtitle());
                    schoolName = item.getSubtitle();
                    // The date filter is kept; only the school and page change.
                    pageIndex = 1;
                    showLoading();
                    feedbackApi.getHmFeedbackList(pageIndex, schoolId, dateFilter);
                }
            });
            menuItems.add(item);
        }

        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "HomeWorkListActivity");
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getHmFeedbackListData:
                // Stops the pull-to-refresh spinner whether the request succeeded or failed.
                swipeRefreshLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    feedbackList = ((InfoResult<List<HeadMasterListInfo>>) msg.obj).getRawListData();
                    // A reply to a page-1 request replaces the rows; any later page is appended.
                    if (pageIndex == 1) {
                        updateList(true, feedbackList);
                    } else {
                        updateList(false, feedbackList);
                    }
                } else {
                    // On failure the load-more footer is marked as failed.
                    adapter.loadMoreFail();
                }
                break;
            case R.id.setHmFeedbackIgnore:
                if (checkResult(msg)) {
                    // Chosen by the actionType stored at click time, not by anything in the reply.
                    if (actionType == 0) {
                        // A reply count of 1 makes the adapter show the replied status and hide
                        // the ignore button.
                        adapter.getItem(clickedPosition).setReplyCount(1);
                        adapter.notifyItemChanged(clickedPosition);
                    } else {
                        adapter.remove(clickedPosition);
                    }
                }
                break;
        }
    }

    /**
     * Replaces or appends one page, then sets the load-more state. A page shorter than
     * AppUtils.defaultCount, including a null or empty one, ends paging, and with clean true the
     * end footer is hidden. A full page leaves load-more on.
     */
    private void updateList(boolean clean, List list) {
        // Advances on every successful reply, even an empty one: after page 1 loads pageIndex is
        // 2, so the next load-more asks for page 2.
        pageIndex++;
        int size = list == null ? 0 : list.size();
        if (clean) {
            adapter.setNewData(list);
        } else {
            if (size > 0) {
                adapter.addData(list);
            }
        }
        if (size < AppUtils.defaultCount) {
            adapter.loadMoreEnd(clean);
        } else {
            adapter.loadMoreComplete();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail screen opened with 10001 and closed with RESULT_OK triggers a reload
        // from page 1.
        if (resultCode == RESULT_OK && requestCode == 10001) {
            pageIndex = 1;
            showLoading();
            feedbackApi.getHmFeedbackList(pageIndex, schoolId, dateFilter);
        }
    }

    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected int getToolbarLayoutId() {
        // Layout read by initTitleBar through getToolbarContent.
        return R.layout.teacher_layout_select_class_title;
    }

}
