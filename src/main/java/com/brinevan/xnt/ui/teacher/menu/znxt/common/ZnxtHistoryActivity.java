/*
 * Shows a paged list of patrol-hall records for one school and class, filtered by a date the user
 * can pick. It also hands records submitted from the detail screen to ZnxtUploadVideoService for
 * video upload. List requests go through historyApi, and their replies are handled in
 * handleMainMessage, where setListData replaces or appends adapter data and advances pageIndex. A
 * local broadcast receiver registered in onCreate shows a finished/total upload counter, unbinds
 * the service when all uploads finish, and reloads page one after a submit. The receiver,
 * onActivityResult and the service connection share upload state through uploading, serviceBound,
 * uploadExtras and submitInfos.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.common;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtHistoryInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.teacher.menu.znxt.adapter.ZnxtHistoryAdapter;
import com.brinevan.xnt.ui.teacher.menu.znxt.service.ZnxtUploadVideoService;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 智能巡堂 巡堂记录
 */

public class ZnxtHistoryActivity extends MyBasicActivty {

  @InjectView(viewId = R.id.toolbar_lay)
  private View toolbarLay;

  @InjectView(viewId = R.id.left_lay)
  private View leftLay;

  @InjectView(viewId = R.id.history_lay)
  private View historyLay;

  @InjectView(viewId = R.id.kf_lay)
  private View kfLay;

  @InjectView(viewId = R.id.history_img)
  private ImageView historyImg;

  @InjectView(viewId = R.id.kf_img)
  private ImageView kfImg;

  @InjectView(viewId = R.id.title_class_txt)
  private TextView titleClassTxt;

  private SchoolApiClient historyApi;
  @InjectView(viewId = R.id.swipeLayout)
  private SwipeRefreshLayout swipeRefresh;
  @InjectView(viewId = R.id.recyclerview)
  private RecyclerView recyclerView;

  @InjectView(viewId = R.id.progress_lay)
  private View progressLay;
  @InjectView(viewId = R.id.upload_progress_txt)
  private TextView uploadProgressTxt;

  /**
   * Read from the "from" extra with default 1; it picks the title and is passed to every list
   * request and to the detail and broadcast screens.
   */
  private int fromType;
  private String schoolId;
  private String classId;
  /**
   * When 1, the broadcast button is hidden and long-press delete is off; the value is also handed
   * to the adapter as its teacher mode.
   */
  private int type;

  /**
   * Empty until a date is chosen in the bottom picker; every list request sends the current value.
   */
  private String selectedDate = "";

  /**
   * Next page to request; reset to 1 before each full reload and advanced by setListData after
   * each successful reply.
   */
  private int pageIndex = 1;

  /**
   * Summed over every video of every submission in the latest broadcast and shown as
   * finished/total.
   */
  private int totalVideoCount;
  private int finishedVideoCount;

  private ZnxtHistoryAdapter historyAdapter;

  private List<ZnxtHistoryInfo> historyList = new ArrayList<ZnxtHistoryInfo>();

  /**
   * Adapter position saved when a delete is confirmed, so the delete reply knows which row to
   * remove.
   */
  private int deletePosition;

  /**
   * Latest submission list taken from upload broadcasts and forwarded to EvalProgressActivity when
   * the progress bar is tapped.
   */
  private ArrayList<SubmitInfo> submitInfos = new ArrayList<SubmitInfo>();

  /**
   * True while an upload batch runs; onActivityResult uses it to choose between starting the
   * service and adding to it.
   */
  private boolean uploading;

  private ZnxtUploadVideoService uploadService;
  /**
   * Extras from the detail screen's result; onServiceConnected queues them when a bind was needed.
   */
  private Bundle uploadExtras;
  private boolean serviceBound;

  private IntentFilter filter;

  /**
   * Bound only when a new submission arrives while an upload is already running.
   */
  private ServiceConnection serviceConnection = new ServiceConnection() {

    @Override
    public void onServiceDisconnected(ComponentName name) {
      serviceBound = false;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      serviceBound = true;
      ZnxtUploadVideoService.LocalBinder LocalBinder =
          (ZnxtUploadVideoService.LocalBinder) service;
      // The pending extras are queued as soon as the binder is available, so uploadExtras must be
      // set before bindService is called.
      uploadService = LocalBinder.getService();
      // 调用service的方法
      uploadService.addSubmitInfo(uploadExtras);
    }
  };

  private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS")) {
        submitInfos = intent.getParcelableArrayListExtra("submitInfos");
        // If the bar is already visible, a progress broadcast only marks the upload as running and
        // keeps the old text, leaving count updates to the success and error broadcasts.
        if (progressLay.getVisibility() == View.VISIBLE) {
          uploading = true;
        } else {
          totalVideoCount = 0;
          finishedVideoCount = 0;
          // A video counts as finished on either success or error. For example, submissions with 3
          // and 2 videos, where 2 succeeded and 1 failed, give total 5 and finished 3, shown as
          // "3/5".
          for (int ii = 0; ii < submitInfos.size(); ii++) {
            SubmitInfo info = submitInfos.get(ii);
            totalVideoCount += info.getZnxtVideoInfos().size();
            for (ZnxtVideoInfo vvInfo : info.getZnxtVideoInfos()) {
              if (vvInfo.isSuccess() || vvInfo.isError()) {
                finishedVideoCount += 1;
              }
            }
          }
          uploadProgressTxt.setText(finishedVideoCount + "/" + totalVideoCount);
          progressLay.setVisibility(View.VISIBLE);
        }
      } else if (intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS") || intent
          .getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR")) {
        // Counters are rebuilt from zero because each broadcast carries the whole submission list,
        // not a delta.
        totalVideoCount = 0;
        finishedVideoCount = 0;
        submitInfos = intent.getParcelableArrayListExtra("submitInfos");
        for (int ii = 0; ii < submitInfos.size(); ii++) {
          SubmitInfo info = submitInfos.get(ii);
          totalVideoCount += info.getZnxtVideoInfos().size();
          for (ZnxtVideoInfo vvInfo : info.getZnxtVideoInfos()) {
            if (vvInfo.isSuccess() || vvInfo.isError()) {
              finishedVideoCount += 1;
            }
          }
        }
        uploadProgressTxt.setText(finishedVideoCount + "/" + totalVideoCount);
        progressLay.setVisibility(View.VISIBLE);
      } else if (intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS")) {
        // unbindService is only called when a binding exists. Clearing uploading afterwards makes
        // the next detail result start a fresh service.
        if (serviceBound) {
          unbindService(serviceConnection);

        }
        serviceBound = false;
        progressLay.setVisibility(View.GONE);
        uploading = false;
      } else if (intent.getAction().equals("BROADCAST_ZNXTK_SUBMIT_SUCCESS")) {
        // A finished submit restarts paging so the new record appears at the top.
        pageIndex = 1;
        showLoading();
        historyApi.loadPatrolHallList(fromType, selectedDate, pageIndex, schoolId, classId);
      }
    }
  };

  @Override protected boolean isToolbarEnabled() {
    return false;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The receiver is registered here and removed in onDestroy, so broadcasts still arrive while
    // the detail or progress screens are on top.
    filter = new IntentFilter();
    filter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS");
    filter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS");
    filter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS");
    filter.addAction("BROADCAST_ZNXTK_SUBMIT_SUCCESS");
    filter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR");

    LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, filter);
    // 注册广播
    setContentView(R.layout.teacher_activity_znxt_manage_histroy);
  }

  /**
   * Runs once the content view and injected views are ready: reads the intent extras, sets the
   * title, then wires the list, pull-to-refresh and buttons; initEvents sends the first page
   * request.
   */
  @Override protected void onContentReady() {
    super.onContentReady();
    AppUtils.setRelativeTitleBarHeight(toolbarLay, this);
    historyApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
    fromType = getIntent().getIntExtra("from", 1);
    schoolId = getIntent().getStringExtra("schoolId");
    classId = getIntent().getStringExtra("classId");
    type = getIntent().getIntExtra("type", 0);
    // Values 1 to 5 pick the title text; any other value leaves the title as the layout set it.
    switch (fromType) {
      case 1:
        titleClassTxt.setText("课前巡堂记录");
        break;
      case 2:
        titleClassTxt.setText("课中巡堂记录");
        break;
      case 3:
        titleClassTxt.setText("课间巡堂记录");
        break;
      case 4:
        titleClassTxt.setText("课后巡堂记录");
        break;
      case 5:
        titleClassTxt.setText("交接班巡堂记录");
        break;
      default:
        break;
    }
    initRecycler();
    setRefreshListener();
    initEvents();
  }

  private void initEvents() {
    historyImg.setImageResource(R.drawable.data_icon);
    if (type == 1) {
      kfLay.setVisibility(View.GONE);
    } else {
      kfLay.setVisibility(View.VISIBLE);
    }
    kfImg.setImageResource(R.drawable.bb_icon);

    leftLay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });

    historyLay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // Choosing a date restarts paging from page one under the new filter.
        AppUtils.showBottomDatePicker(ZnxtHistoryActivity.this, new DateChooseListener() {
          @Override public void onDateChosen(String dateStr) {
            selectedDate = dateStr;
            pageIndex = 1;
            showLoading();
            historyApi.loadPatrolHallList(fromType, selectedDate, pageIndex, schoolId, classId);
          }
        });
      }
    });
    progressLay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        Intent detailIntent = new Intent(ZnxtHistoryActivity.this, EvalProgressActivity.class);
        detailIntent.putParcelableArrayListExtra("submitInfos",
            ZnxtHistoryActivity.this.submitInfos);
        startActivity(detailIntent);
      }
    });
    kfLay.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The broadcast screen opens only when the list holds at least one record; otherwise a
        // message is shown instead.
        if (historyAdapter.getData().size() > 0) {
          Intent intent = new Intent(ZnxtHistoryActivity.this, SelectBroadcastListActivity.class);
          intent.putExtra("from", fromType);
          startActivity(intent);
        } else {
          showMessage("没有巡堂记录，无法生成播报！");
        }
      }
    });
    // First page request; its reply fills the list through handleMainMessage.
    showLoading();
    historyApi.loadPatrolHallList(fromType, selectedDate, pageIndex, schoolId, classId);
  }

  public void setRefreshListener() {
    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        pageIndex = 1;
        // Load-more is turned off during a pull refresh, so reaching the list end cannot request
        // another page while page one reloads.
        historyAdapter.setEnableLoadMore(false);
        historyApi.loadPatrolHallList(fromType, selectedDate, pageIndex, schoolId, classId);
      }
    });
  }

  /**
   * Requests whichever page pageIndex points to; the adapter calls it when the list is scrolled to
   * its end.
   */
  public void loadData() {
    historyApi.loadPatrolHallList(fromType, selectedDate, pageIndex, schoolId, classId);
  }

  private void initRecycler() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    historyAdapter = new ZnxtHistoryAdapter(R.layout.teacher_activity_before_class_history_item,
        historyList);
    historyAdapter.bindToRecyclerView(recyclerView);
    historyAdapter.setEmptyView(R.layout.layout_date_empty_view);
    historyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
      @Override public void onLoadMoreRequested() {
        loadData();
      }
    }, recyclerView);
    recyclerView.setAdapter(historyAdapter);
    historyAdapter.setTeacherMode(type);
    historyAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

      @Override
      public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        // The long press is consumed, and the dialog shown, only when deletion is allowed, that is
        // when type is not 1.
        if (type != 1) {
          showDeleteDialog("确认删除这条巡堂记录吗?", position);
        }
        return type != 1;
      }
    });
    historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent detailIntent = new Intent(ZnxtHistoryActivity.this, ZnxtDetailActivity.class);
        detailIntent.putExtra("patrolHallId",
            historyAdapter.getItem(position).getPatrolHallId());
        detailIntent.putExtra("from", fromType);
        detailIntent.putExtra("type", type);
        // Request code 10012 is matched in onActivityResult, which starts uploads or reloads the
        // list after the detail screen closes.
        startActivityForResult(detailIntent, 10012);
      }
    });
  }

  public void showDeleteDialog(String txt, int position) {
    CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
        .setWidthRatio(0.7f).setHeightRatio(0.4f)
        .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
          @Override public void onClick(Window window, Dialog dialog) {
            dialog.dismiss();
          }
        }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
          @Override public void onClick(Window window, Dialog dialog) {
            dialog.dismiss();
            showLoading();
            // The position is stored before the request so the reply handler can remove the same
            // row.
            deletePosition = position;
            historyApi
                .deleteAiPatrolHall(historyAdapter.getItem(position).getPatrolHallId());
          }
        }).createDialog();
    dialog.show();
    TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
    Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
    okBtn.setText("确定");
    dialogTxt.setText(txt);
  }

  @Override public void handleMainMessage(Message msg) {
    super.handleMainMessage(msg);
    switch (msg.what) {
      case R.id.deleteAiPatrolHall:
        if (checkResult(msg)) {
          // The row is removed only on a successful reply; a failed delete leaves the list as it
          // was.
          historyAdapter.remove(deletePosition);
        }
        break;
      case R.id.getPatrollHallList:
        // The refresh spinner stops for both success and failure.
        swipeRefresh.setRefreshing(false);
        if (checkResult(msg)) {
          // Holds only the page just received, not the whole list shown.
          historyList = ((InfoResult<ZnxtHistoryInfo>) msg.obj).getRawListData();
          if (pageIndex == 1) {
            setListData(true, historyList);
          } else {
            setListData(false, historyList);
          }
        } else if (pageIndex > 1) {
          historyAdapter.loadMoreFail();
        }
        break;
    }
  }

  /**
   * Advances pageIndex, replaces the data on a refresh, and appends only non-empty pages
   * otherwise. With a page size of 20, a first reply of 20 items sets the data, moves to page 2
   * and completes load-more; a next reply of 7 items is appended, moves to page 3 and ends
   * load-more.
   */
  private void setListData(boolean reFresh, List temp) {
    pageIndex += 1;
    // A null reply is treated as an empty page.
    int size = temp == null ? 0 : temp.size();
    if (reFresh) {
      historyAdapter.setNewData(temp);
    } else {
      if (size > 0) {
        historyAdapter.addData(temp);
      }
    }
    if (size < AppUtils.defaultCount) {
      // A short page means no more data; on a first page the true flag hides the end-of-list
      // footer.
      historyAdapter.loadMoreEnd(reFresh);
    } else {
      historyAdapter.loadMoreComplete();
    }
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case 10012:
        if (resultCode == Activity.RESULT_OK) {
          if (null != data) {
            uploadExtras = data.getExtras();
            // While an upload runs, the extras go straight to a bound service; otherwise a bind is
            // started, and onServiceConnected adds uploadExtras.
            if (uploading) {
              if (serviceBound) {
                uploadService.addSubmitInfo(uploadExtras);
              } else {
                serviceBound = true;
                Intent intent = new Intent(this, ZnxtUploadVideoService.class);
                bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
              }
            } else {
              // A new batch clears the counters and the old list before starting the service with
              // the extras; progress then arrives through the broadcasts.
              totalVideoCount = 0;
              finishedVideoCount = 0;
              submitInfos.clear();
              uploading = true;
              Intent serviceIntent = new Intent(this, ZnxtUploadVideoService.class);
              serviceIntent.putExtras(uploadExtras);
              startService(serviceIntent);
            }
          } else {
            // OK without data means nothing to upload, so only the list is reloaded from page one.
            pageIndex = 1;
            showLoading();
            historyApi.loadPatrolHallList(fromType, selectedDate, pageIndex, schoolId, classId);
          }
        }
        break;
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Unregistering here pairs with the registration in onCreate; the service is unbound only if a
    // binding is still held.
    LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    if (serviceBound) {
      unbindService(serviceConnection);
      serviceBound = false;
    }
  }
}
