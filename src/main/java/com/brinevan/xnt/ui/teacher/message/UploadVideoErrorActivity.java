/*
 * Shows the saved video uploads that are not yet finished and lets the user retry or delete them.
 * Rows come from LocalUploadDao, keeping only those at progress 99 or below. The rows are
 * refreshed from local broadcasts that carry a "videoId" extra, grouped into progress, error and
 * success families. A tap either starts VideoUploadService or binds to it and enqueues the row's
 * id. The serviceBound and uploading flags choose between those two paths. The screen closes with
 * RESULT_OK once no rows remain.
 */
package com.brinevan.xnt.ui.teacher.message;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.ui.teacher.message.adapter.LocalUploadAdapter;
import com.brinevan.xnt.ui.teacher.message.service.VideoUploadService;

import java.util.Iterator;
import java.util.List;

public class UploadVideoErrorActivity extends MyBasicActivty {

    /**
     * This list object is also the adapter's data from onContentReady on, so removing from it here
     * changes what the adapter shows.
     */
    private List<LocalUploadInfo> uploadList;
    private LocalUploadAdapter adapter;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    private VideoUploadService uploadService;
    /**
     * These hold values from the last broadcast; they are not kept between broadcasts.
     */
    private String videoId;
    private int progress;
    /**
     * Id of the most recently tapped row; onServiceConnected reads it so the tap that started a
     * bind is not lost.
     */
    private String currentUploadId;

    /**
     * Set to true as soon as bindService is called, before the connection completes, so a second
     * tap during connecting does not bind again.
     */
    private boolean serviceBound;
    /**
     * Becomes true when this screen starts the service or a BROADCAST_VIDEO_UPLOAD_PROGRESS
     * arrives, and false only on BROADCAST_VIDEO_UPLOAD_ALL_SUCCESS. It picks the start-or-bind
     * path in the tap handler.
     */
    private boolean uploading;
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            serviceBound = true;
            VideoUploadService.LocalBinder binder = (VideoUploadService.LocalBinder) service;
            uploadService = binder.getService();
            // Enqueues the id saved by the tap that triggered the bind.
            uploadService.enqueueUpload(currentUploadId);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // Only the flag is cleared; uploadService keeps its last reference.
            serviceBound = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Progress, error and success actions are listed for each upload family, plus one all-done
        // action. The receiver below dispatches on the exact action string.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UPLOAD_PROGRESS");
        intentFilter.addAction("UPLOAD_ERROR");

        intentFilter.addAction("BROADCAST_UPLOAD_VIDEO_SUCCESS");

        intentFilter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS");
        intentFilter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_ERROR");
        intentFilter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS");

        intentFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS");
        intentFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_ERROR");
        intentFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");

        intentFilter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS");
        intentFilter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR");
        intentFilter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS");

        intentFilter.addAction("BROADCAST_VIDEO_UPLOAD_PROGRESS");
        intentFilter.addAction("BROADCAST_VIDEO_UPLOAD_ERROR");
        intentFilter.addAction("BROADCAST_VIDEO_UPLOAD_SUCCESS");
        intentFilter.addAction("BROADCAST_VIDEO_UPLOAD_ALL_SUCCESS");
        // Registered through LocalBroadcastManager, so only broadcasts from inside this app
        // process arrive, and they arrive on the main thread. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                progressReceiver, intentFilter);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video_error);
    }

    private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            if (intent.getAction().equals("UPLOAD_PROGRESS")
                    || intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS")
                    || intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS")
                    || intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS")) {
                updateProgress(intent);
            } else if (intent.getAction().equals("BROADCAST_VIDEO_UPLOAD_PROGRESS")) {
                // Only this family marks an upload as running. After it, a tap binds to the
                // service instead of starting it again.
                uploading = true;
                updateProgress(intent);
            } else if (intent.getAction().equals("BROADCAST_VIDEO_UPLOAD_ALL_SUCCESS")
                    ) {
                // The service reports that everything is done: unbind, clear both flags, and
                // reload the rows with the same progress filter as onContentReady. For example,
                // rows at 100 and 40 leave only the 40 row, which replaces the adapter data. An
                // empty result closes the screen.
                if (serviceBound) {
                    unbindService(serviceConnection);
                }
                uploading = false;
                serviceBound = false;
                uploadList = LocalUploadDao
                        .queryAll();
                if (uploadList.size() > 0) {
                    for (Iterator<LocalUploadInfo> iterator = uploadList
                            .iterator(); iterator.hasNext(); ) {
                        LocalUploadInfo uploadInfo = iterator.next();
                        // Greater than 99 means only rows at 100 or more count as finished.
                        if (uploadInfo.getProgress() > 99) {
                            iterator.remove();
                        }
                    }
                }
                if (uploadList.size() == 0) {
                    finishWithResult();
                } else {
                    adapter.setNewData(uploadList);
                }
            } else if (intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS")
                    || intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS")
                    || intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS")
                    || intent.getAction().equals("BROADCAST_UPLOAD_VIDEO_SUCCESS")
                    || intent.getAction().equals("BROADCAST_VIDEO_UPLOAD_SUCCESS")) {
                // Removes the first row whose uploadId equals the extra. The loop breaks right
                // after removing, so the shifted indexes are never read. A missing or unknown id
                // changes nothing.
                videoId = intent.getStringExtra("videoId");
                if (videoId != null) {
                    for (int i = 0; i < uploadList.size(); i++) {
                        if (uploadList.get(i).getUploadId().equals(videoId)) {
                            uploadList.remove(i);
                            if (uploadList.size() == 0) {
                                // The adapter holds this same list, so it is told of the removal
                                // before closing; a pending row refresh would otherwise read a
                                // row that is gone.
                                adapter.notifyDataSetChanged();
                                finishWithResult();
                            } else {
                                if (adapter != null) {
                                    adapter.setNewData(uploadList);
                                }
                            }
                            break;
                        }
                    }
                }
            } else if (intent.getAction().equals("UPLOAD_ERROR")
                    || intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_ERROR")
                    || intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_ERROR")
                    || intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR")
                    || intent.getAction().equals("BROADCAST_VIDEO_UPLOAD_ERROR")
                    ) {
                // Only the first row is compared, so an error for any other row leaves the list
                // untouched. Status 0 is written for a matching row.
                videoId = intent.getStringExtra("videoId");
                if (videoId != null && uploadList.size() > 0) {
                    if (uploadList.get(0).getUploadId().equals(videoId)) {
                        adapter.getItem(0).setUploadStatus(0);
                        if (adapter != null) {
                            refreshItem(0);
                        }
                    }
                }
            }
        }
    };

    /**
     * Reads "videoId" and "progress" (default 0), then marks the first matching row with status 1
     * and the new progress. For example, videoId "a" at 45 with rows [b, a] updates row 1 and
     * refreshes position 1. An unknown id is ignored.
     */
    private void updateProgress(Intent intent) {
        videoId = intent.getStringExtra("videoId");
        progress = intent.getIntExtra("progress", 0);
        if (videoId != null) {
            for (int i = 0; i < uploadList.size(); i++) {
                if (uploadList.get(i).getUploadId().equals(videoId)) {
                    adapter.getItem(i).setUploadStatus(1);
                    adapter.getItem(i).setProgress(progress);
                    if (adapter != null) {
                        refreshItem(i);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Posts the refresh to the current thread's looper so it runs after the current callback
     * returns. Change animations are turned off so frequent progress updates redraw the row in
     * place.
     */
    private void refreshItem(final int position) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
                adapter.notifyItemChanged(position);
            }
        });
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        setupTitleBar(true, "视频上传列表", false);
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }

        });

        // Same filter as the all-success branch: finished rows are hidden.
        uploadList = LocalUploadDao.queryAll();
        if (uploadList.size() > 0) {
            for (Iterator<LocalUploadInfo> iterator = uploadList.iterator(); iterator
                    .hasNext(); ) {
                LocalUploadInfo uploadInfo = iterator.next();
                if (uploadInfo.getProgress() > 99) {
                    iterator.remove();
                }
            }
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets this same list instance, which is what the receiver's removals rely on.
        adapter = new LocalUploadAdapter(R.layout.activity_upload_video_error_item, uploadList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // Any child-view click on a row starts or queues that row's upload. Status 2 is
                // shown at once, before the service reacts.
                currentUploadId = adapter.getItem(position)
                        .getUploadId();
                adapter.getItem(position)
                        .setUploadStatus(2);
                refreshItem(position);
                // Hand the item to the running service, or start the service if nothing is uploading
                if (uploading) {
                    if (serviceBound) {
                        // Until the connection completes, onServiceConnected enqueues currentUploadId.
                        if (uploadService != null) {
                            uploadService.enqueueUpload(currentUploadId);
                        }
                    } else {
                        serviceBound = true;
                        Intent intent = new Intent(UploadVideoErrorActivity.this,
                                VideoUploadService.class);
                        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                } else {
                    // This path starts the service without binding to it. Later taps while the
                    // upload is still running take the bind path, and the binding then enqueues
                    // them.
                    uploading = true;
                    Intent intent = new Intent(UploadVideoErrorActivity.this,
                            VideoUploadService.class);
                    intent.putExtra("videoId", adapter.getItem(position)
                            .getUploadId());
                    startService(intent);
                }
            }
        });

        adapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(BaseQuickAdapter quickAdapter, View view,
                                           int position) {
                // Delete is offered only for rows not currently at status 1, the status set by
                // progress broadcasts.
                if (adapter.getItem(position)
                        .getUploadStatus() != 1) {
                    showDeleteConfirm("确定删除该视频吗？", position, adapter.getItem(position)
                            .getUploadId());
                }
                return false;
            }
        });

    }

    /**
     * Builds a two-button dialog sized at 0.7 by 0.4 ratios. Confirming removes the row at the
     * long-pressed position from the adapter, deletes the stored record by id, and commits.
     */
    public void showDeleteConfirm(String message, final int position, final String videoId) {
        CustomDialog dialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f).setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

            @Override
            public void onClick(Window window, Dialog dialog) {
                dialog.dismiss();
                adapter.remove(position);
                LocalUploadDao.delete(videoId);
                LocalUploadDao.commit();
            }

        }).createDialog();

        // The text views are looked up after show() so that the dialog's layout is already in
        // place.
        dialog.show();
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_txt); // 对话框信息
        ((Button) dialog.findViewById(R.id.ok_btn)).setText("确定");
        textView.setText(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver was registered in onCreate, so it is removed here; the service is unbound
        // only while the flag says a bind was made.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(
                progressReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press, the title-bar back button and an emptied list all end here.
        finishWithResult();
    }

    /**
     * Always RESULT_OK, whether or not anything was uploaded or deleted.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

}
