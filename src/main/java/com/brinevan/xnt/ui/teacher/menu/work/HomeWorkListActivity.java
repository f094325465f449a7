/*
 * Lists a class's homework jobs page by page in a swipe-refreshable RecyclerView, filtered by the
 * chosen class and date, and shows how far background video uploads have got. Every load goes
 * through workRequest.loadClassStudentJobs. The reply comes back in handleMainMessage, which hands
 * it to updateWorkList to replace or append rows and advance pageIndex. Local broadcasts from the
 * upload flow recompute a finished/total counter. When the add or detail screen returns,
 * onActivityResult either reloads the list or passes the returned extras to
 * MultiUploadVideoService by starting or binding it. The receiver is registered in onCreate and
 * unregistered in onDestroy, which also unbinds the service if the flag says it is bound.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.work.PublicVidoInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkListAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.service.MultiUploadVideoService;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HomeWorkListActivity extends MyBasicActivty {
    private SchoolApiClient workRequest;
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.add_new_dynamic_img)
    private ImageView addDynamicButton;
    @InjectView(viewId = R.id.progress_lay)
    private View progressLayout;
    @InjectView(viewId = R.id.upload_progress_txt)
    private TextView uploadProgressText;

    private WorkListAdapter adapter;
    private List<ClassInfo> classInfos = new ArrayList<ClassInfo>();
    private TextView titleText;
    private KeyValueStore preferenceHelper;
    private String currentClassId;
    private String currentClassName;
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    /**
     * The next page to request. It is reset to 1 before each fresh load and incremented in
     * updateWorkList after each successful reply, so a load-more always asks for the page after
     * the last one received.
     */
    private int pageIndex = 1;
    private List<TWorkInfo> workInfos = new ArrayList<TWorkInfo>();
    /**
     * Starts empty, is replaced by the date picker's value, and is sent with every list request,
     * including refreshes and class switches.
     */
    private String selectedDate = "";
    private View redTipView;
    private List<PublicVidoInfo> publicVideoInfos = new ArrayList<PublicVidoInfo>();
    private int totalVideoCount;
    private int finishedVideoCount;
    /**
     * Set when this screen starts the upload service, or when a progress broadcast arrives while
     * the progress bar is showing. Cleared only by the all-success broadcast. onActivityResult
     * uses it to choose between starting the service and handing work to the running one.
     */
    private boolean isUploading;
    /**
     * Ids of jobs whose edits are still uploading. It is shared through MyDroid, and item taps
     * read it back from there.
     */
    private List<String> submittedJobIds = new ArrayList<String>();
    private IntentFilter broadcastFilter;
    private int fromType;
    /**
     * Kept because the delete reply arrives later in handleMainMessage, which removes the row at
     * this position.
     */
    private int deletePosition;
    private MultiUploadVideoService uploadService;
    /**
     * Set to true in onActivityResult before bindService returns, so it can be true while
     * uploadService is not yet assigned.
     */
    private boolean isServiceBound;
    /**
     * The extras returned by the add or detail screen. They are given to the service either when
     * the connection completes or directly if it is already bound.
     */
    private Bundle uploadExtras;
    private String submittedJobId;

    /**
     * Used only when an upload is already running and this screen was not bound. On connect it
     * forwards the pending uploadExtras to the service.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            isServiceBound = true;
            MultiUploadVideoService.LocalBinder mLocalBinder = (MultiUploadVideoService.LocalBinder) iBinder;
            uploadService = mLocalBinder.getService();
            uploadService.addPublicVideoInfo(uploadExtras);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            isServiceBound = false;
        }
    };

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A progress broadcast while the bar is visible only stores the snapshot. While the
            // bar is hidden it recomputes the counter and shows the bar, so the first progress
            // event makes the indicator appear.
            if (intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS")) {
                if (progressLayout.getVisibility() == View.VISIBLE) {
                    publicVideoInfos = intent.getParcelableArrayListExtra("publicVodeoInfos");
                    isUploading = true;
                } else {
                    totalVideoCount = 0;
                    finishedVideoCount = 0;
                    publicVideoInfos = intent.getParcelableArrayListExtra("publicVodeoInfos");
                    for (int i = 0; i < publicVideoInfos.size(); i++) {
                        PublicVidoInfo publicVidoInfo = publicVideoInfos.get(i);
                        totalVideoCount += publicVidoInfo.getUploadVideoInfos().size();
                        for (UploadVideoInfo uploadVideoInfo : publicVidoInfo.getUploadVideoInfos()) {
                            // A video counts as finished on success or on error. Example: two jobs
                            // with 3 and 2 videos, one succeeded and one failed, gives "2/5".
                            if (uploadVideoInfo.isSuccess() || uploadVideoInfo.isError()) {
                                finishedVideoCount++;
                            }
                        }
                    }
                    uploadProgressText.setText(finishedVideoCount + "/" + totalVideoCount);
                    progressLayout.setVisibility(View.VISIBLE);
                }
            } else if (intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS") || intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_ERROR")) {
                // Per-video success or error broadcasts always recount from the fresh list rather
                // than incrementing, so repeated or out-of-order events still give the right
                // total.
                totalVideoCount = 0;
                finishedVideoCount = 0;
                publicVideoInfos = intent.getParcelableArrayListExtra("publicVodeoInfos");
                for (int i = 0; i < publicVideoInfos.size(); i++) {
                    PublicVidoInfo publicVidoInfo = publicVideoInfos.get(i);
                    totalVideoCount += publicVidoInfo.getUploadVideoInfos().size();
                    for (UploadVideoInfo uploadVideoInfo : publicVidoInfo.getUploadVideoInfos()) {
                        if (uploadVideoInfo.isSuccess() || uploadVideoInfo.isError()) {
                            finishedVideoCount++;
                        }
                    }
                }
                uploadProgressText.setText(finishedVideoCount + "/" + totalVideoCount);
                progressLayout.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS")) {
                // Once every upload is done the service is unbound if bound, and the flags are
                // cleared so the next submission starts the service again instead of binding.
                if (isServiceBound) {
                    unbindService(serviceConnection);
                }
                isServiceBound = false;
                isUploading = false;
                progressLayout.setVisibility(View.GONE);
            } else if (intent.getAction().equals("BROADCAST_WORK_SUBMIT_SUCCESS")) {
                // A finished job submission reloads from page 1 so the new or edited job appears.
                showLoading();
                pageIndex = 1;
                workRequest.loadClassStudentJobs(currentClassId, pageIndex, selectedDate);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        broadcastFilter = new IntentFilter();
        broadcastFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
        broadcastFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS");
        broadcastFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS");
        broadcastFilter.addAction("BROADCAST_WORK_SUBMIT_SUCCESS");
        broadcastFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_ERROR");
        // Registered through LocalBroadcastManager, so only in-process local broadcasts with these
        // five actions reach the receiver.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, broadcastFilter);
        setContentView(R.layout.teacher_activity_home_work_list);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        classInfos = AppUtils.getClassList();
        // "from" set to 1 means the caller chose the class and passes its id and name. Any other
        // value uses the first entry of AppUtils.getClassList(), which then must not be empty.
        fromType = getIntent().getIntExtra("from", 0);
        // Users whose identity type is "9" cannot add jobs, and the long-click handler below stops
        // them deleting jobs as well.
        if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
            addDynamicButton.setVisibility(View.GONE);
        } else {
            addDynamicButton.setVisibility(View.VISIBLE);
        }
        preferenceHelper = new KeyValueStore();
        if (fromType == 1) {
            currentClassId = getIntent().getStringExtra("classId");
            currentClassName = getIntent().getStringExtra("className");
        } else {
            currentClassId = classInfos.get(0).getClassId();
            currentClassName = classInfos.get(0).getClassName();
        }
        // workRequest is attached before the title bar, list and refresh listeners are set up,
        // because all of them call it.
        workRequest = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        initTitleBar();
        setupRecyclerView();
        setupRefresh();
        showLoading();
        workRequest.loadClassStudentJobs(currentClassId, pageIndex, selectedDate);
        addDynamicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeWorkListActivity.this, AddWorkActivity.class);
                intent.putExtra("classId", currentClassId);
                // Both the add screen and the detail screen use request code 10009, and
                // onActivityResult handles them the same way.
                startActivityForResult(intent, 10009);
            }
        });
        uploadProgressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeWorkListActivity.this, ProgressActivity.class);
                // Passes the latest upload snapshot received by the broadcast receiver.
                intent.putExtra("publicVidoInfos", (Serializable) publicVideoInfos);
                startActivity(intent);
            }
        });
    }

    public void setupRecyclerView() {
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WorkListAdapter(R.layout.teacher_activity_home_work_list_item, workInfos);
        // Load-more requests use the current pageIndex, which updateWorkList has already advanced
        // past the last page received.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadWorkList();
            }
        }, recyclerView);

        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                boolean canSubmit = true;
                // The local list is replaced with the shared one from MyDroid. A job whose id is
                // in it is still uploading edits and cannot be opened; when the list is empty or
                // null every job opens.
                submittedJobIds = MyDroid.getInstance().getJobIds();
                if (submittedJobIds != null && submittedJobIds.size() > 0) {
                    for (String submittedJobId : submittedJobIds) {
                        if (submittedJobId.equals(HomeWorkListActivity.this.adapter.getItem(position).getJobId())) {
                            canSubmit = false;
                            break;
                        }
                    }
                    if (canSubmit) {
                        Intent intent = new Intent(HomeWorkListActivity.this, THomeWorkDetailActivity.class);
                        intent.putExtra("jobId", HomeWorkListActivity.this.adapter.getItem(position).getJobId());
                        intent.putExtra("classId", currentClassId);
                        startActivityForResult(intent, 10009);
                    } else {
                        showMessage("任务修改上传中，请稍后重试!");
                    }
                } else {
                    Intent intent = new Intent(HomeWorkListActivity.this, THomeWorkDetailActivity.class);
                    intent.putExtra("jobId", HomeWorkListActivity.this.adapter.getItem(position).getJobId());
                    intent.putExtra("classId", currentClassId);
                    startActivityForResult(intent, 10009);
                }
            }
        });
        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, final int position) {
                // Returning true consumes the long press only when a delete dialog is shown.
                // Identity "9" gets false, and nothing happens.
                if (!MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
                    showDeleteConfirm("确定删除本次任务吗？", position);
                    return true;
                }
                return false;
            }
        });
    }

    public void showDeleteConfirm(String message, final int position) {
        CustomDialog customDialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }

                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        showLoading();
                        // The row is not removed here. It is removed only after the server
                        // confirms, using this stored position.
                        deletePosition = position;
                        workRequest.deleteStudentJob(adapter.getItem(position).getJobId());
                    }
                }).createDialog();
        customDialog.show();
        TextView textView = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button btnConfirm = (Button) customDialog.findViewById(R.id.ok_btn);
        btnConfirm.setText("确定");
        textView.setText(message);
    }

    public void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, keeping the current class and date filter.
                // It is skipped while a later page is still loading.
                if (adapter.isLoading()) {
                    swipeRefreshLayout.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                // Load-more is turned off so a page-2 request cannot run alongside the page-1
                // reload.
                adapter.setEnableLoadMore(false);
                workRequest.loadClassStudentJobs(currentClassId, pageIndex, selectedDate);
            }
        });
    }

    public void loadWorkList() {
        workRequest.loadClassStudentJobs(currentClassId, pageIndex, selectedDate);
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.teacher_layout_select_class_title;
    }

    @SuppressWarnings("ConstantConditions")
    public void initTitleBar() {
        // The toolbar comes from the custom layout returned by getToolbarLayoutId, which must
        // contain all of these ids.
        View toolBarContent = getToolbarContent();
        View leftArrow = toolBarContent.findViewById(R.id.left_arrow_lay);
        View topClass = toolBarContent.findViewById(R.id.title_lay);
        View courseDate = toolBarContent.findViewById(R.id.date_lay);
        redTipView = toolBarContent.findViewById(R.id.red_tip);
        titleText = (TextView) toolBarContent.findViewById(R.id.title_txt);
        // With "from" 1 the title is the class name from the intent; otherwise it is the first
        // class, matching the choice made in onContentReady.
        if (fromType == 1) {
            titleText.setText(currentClassName);
        } else {
            titleText.setText(classInfos.get(0).getClassName());
        }
        courseDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.showBottomDatePicker(HomeWorkListActivity.this, new DateChooseListener() {

                    @Override
                    public void onDateChosen(String date) {
                        // A new date restarts paging at 1 and keeps the current class.
                        selectedDate = date;
                        pageIndex = 1;
                        showLoading();
                        workRequest.loadClassStudentJobs(currentClassId, pageIndex, date);
                    }
                });
            }
        });
        topClass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The shared menuItems list is cleared before showClassPicker rebuilds it, so
                // opening the picker again does not duplicate entries.
                menuItems.clear();
                showClassPicker();
            }
        });
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Behaves like the system back button: it always returns RESULT_OK.
                finishWithResult();
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.deleteStudentJob:
                if (checkResult(msg)) {
                    // On a successful delete the row at deletePosition is removed. A failed delete
                    // leaves the list unchanged.
                    adapter.remove(deletePosition);
                }
                break;
            case R.id.getClassStudentJobList:
                // The refresh spinner is stopped whatever the outcome. A failed first page leaves
                // the existing rows, and a failed later page marks load-more as failed so its
                // footer can retry.
                swipeRefreshLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    InfoResult<TWorkInfo> studentJobInfo = (InfoResult<TWorkInfo>) msg.obj;
                    // The field is replaced by the reply's rows, which are then passed on to
                    // updateWorkList.
                    workInfos = studentJobInfo.getRawListData();
                    if (pageIndex == 1) {
                        updateWorkList(true, workInfos);
                    } else {
                        updateWorkList(false, workInfos);
                    }
                } else if (pageIndex > 1) {
                    adapter.loadMoreFail();
                }
                break;
        }
    }

    /**
     * Example: a refresh sets the rows and pageIndex becomes 2. If it returned fewer rows than
     * AppUtils.defaultCount, loadMoreEnd(true) ends paging without an end footer; a later short
     * page uses loadMoreEnd(false) instead. A full page calls loadMoreComplete so the next scroll
     * asks for the next page. A null reply counts as zero rows.
     */
    private void updateWorkList(boolean isRefresh, List<TWorkInfo> workInfos) {
        pageIndex++;
        int size = workInfos == null ? 0 : workInfos.size();
        if (isRefresh) {
            adapter.setNewData(workInfos);
        } else if (size > 0) {
            adapter.addData((Collection<TWorkInfo>) workInfos);
        }
        if (size < AppUtils.defaultCount) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    public void showClassPicker() {
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        // Builds one menu entry per class, with the class id stored as the item's action.
        for (ClassInfo schoolClassItem : classInfos) {
            MenuItem menuItem = new MenuItem();
            menuItem.setSelected(false);
            menuItem.setSubtitle(schoolClassItem.getClassName());
            menuItem.setAction(schoolClassItem.getClassId());
            menuItem.setCallback(new MenuItemClickListener(menuFragment, menuItem) {

                @Override
                public void onMenuItemClick(View view, MenuItem item) {
                    currentClassId = item.getAction();
                    // The chosen class id is also saved in KeyValueStore under "classId". The list
                    // then reloads from page 1 and keeps the current date filter.
                    preferenceHelper.putString("classId", currentClassId);
                    titleText.setText(item.getSubtitle());
                    currentClassName = item.getSubtitle();
                    pageIndex = 1;
                    showLoading();
                    workRequest.loadClassStudentJobs(currentClassId, pageIndex, selectedDate);
                }
            });
            menuItems.add(menuItem);
        }
        menuFragment.setMenuItems(menuItems);
        menuFragment.show(getFragmentManager(), "HomeWorkListActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful returns from the add or detail screen act here. A result with no data,
        // or with "from" 0, just reloads page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == 10009) {
            if (data != null) {
                fromType = data.getIntExtra("from", 0);
                if (fromType == 0) {
                    showLoading();
                    pageIndex = 1;
                    workRequest.loadClassStudentJobs(currentClassId, pageIndex, selectedDate);
                } else {
                    uploadExtras = data.getExtras();
                    submittedJobId = uploadExtras.getString("jobId");
                    // The job id is recorded in the shared list so that tapping that job in the
                    // list is blocked until it is removed from there.
                    if (submittedJobIds == null) {
                        submittedJobIds = new ArrayList<String>();
                    }
                    if (!TextUtils.isEmpty(submittedJobId)) {
                        submittedJobIds.add(submittedJobId);
                    }
                    MyDroid.getInstance().setJobIds(submittedJobIds);

                    // If an upload is already running, the new work joins it: directly if bound,
                    // or through serviceConnection once binding completes. Otherwise the counters
                    // and snapshot are reset and the service is started with the extras.
                    if (isUploading) {
                        if (isServiceBound) {
                            uploadService.addPublicVideoInfo(uploadExtras);
                        } else {
                            isServiceBound = true;
                            Intent bindIntent = new Intent(HomeWorkListActivity.this, MultiUploadVideoService.class);
                            bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                    } else {
                        totalVideoCount = 0;
                        finishedVideoCount = 0;
                        publicVideoInfos.clear();
                        isUploading = true;
                        Intent intent = new Intent(HomeWorkListActivity.this, MultiUploadVideoService.class);
                        intent.putExtras(uploadExtras);
                        startService(intent);
                    }
                }
            } else {
                showLoading();
                pageIndex = 1;
                workRequest.loadClassStudentJobs(currentClassId, pageIndex, selectedDate);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void finishWithResult() {
        // RESULT_OK is returned on every exit through this method, whatever happened on this
        // screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate. The unbind is guarded by the flag,
        // which may be set before the connection completes.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
        if (isServiceBound) {
            unbindService(serviceConnection);
        }
    }
}
