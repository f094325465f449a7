/*
 * Shows the upload progress of patrol videos and closes itself when the all-success event arrives.
 * The starting list of SubmitInfo records comes from the "submitInfos" extra; each SubmitInfo
 * holds several videos, which getVideoInfos flattens into the adapter rows. uploadReceiver listens
 * on LocalBroadcastManager for upload events. Success, progress and error events carry a fresh
 * "submitInfos" list that replaces the current one and the adapter contents, and the all-success
 * event finishes the screen.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;
import com.brinevan.xnt.ui.teacher.menu.znxt.adapter.UploadProgressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 巡堂视频上传界面
 *
 * @描述 巡堂视频上传界面
 */

public class EvalProgressActivity extends MyBasicActivty {


    /**
     * Each success, progress or error event replaces this whole list rather than updating it in
     * place. getVideoInfos reads whichever list is current.
     */
    private List<SubmitInfo> submitInfos;

    private UploadProgressAdapter uploadAdapter;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    private IntentFilter filter;

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS") || intent.getAction()
                    .equals("BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS")||intent.getAction().equals(
                    "BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR")) {
                // All three per-video events are handled the same way: the new list replaces the
                // old one and the adapter is refilled from it, so the rows show the sender's
                // latest state.
                submitInfos = intent.getParcelableArrayListExtra("submitInfos");
                uploadAdapter.replaceData(getVideoInfos());
            }else if(intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS")){
                EvalProgressActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filter = new IntentFilter();
        filter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS");
        filter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS");
        filter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS");
        filter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR");
        // Registered in onCreate and unregistered in onDestroy, so events are received for the
        // activity's whole lifetime, including while it is in the background.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, filter);
        setContentView(R.layout.teacher_video_upload);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "巡堂视频上传", false);
        submitInfos = this.getIntent().getParcelableArrayListExtra("submitInfos");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        uploadAdapter = new UploadProgressAdapter(R.layout.teacher_video_upload_item, getVideoInfos());
        recyclerView.setAdapter(uploadAdapter);
    }


   /**
    * Concatenates each SubmitInfo's video list in order. For example, two records with 2 and 3
    * videos give 5 rows, with the first record's videos first. An empty submitInfos gives an empty
    * list.
    */
   public List<ZnxtVideoInfo> getVideoInfos() {
        List<ZnxtVideoInfo> infos = new ArrayList<>();
        for (SubmitInfo info : submitInfos) {
            infos.addAll(info.getZnxtVideoInfos());
        }
       return infos;
   }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }

}
