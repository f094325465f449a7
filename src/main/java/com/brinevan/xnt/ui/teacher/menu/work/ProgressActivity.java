/*
 * Shows upload progress for the videos of one or more task entries. The starting list comes from
 * the launching intent, and each entry's upload items are flattened into one list for the adapter.
 * Local broadcasts replace that list as uploads advance, and the all-success broadcast closes the
 * screen. The receiver is registered in onCreate and unregistered in onDestroy, so updates reach
 * this screen only while it exists.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.work.PublicVidoInfo;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.UploadProgressAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProgressActivity extends BasicActivity {

    // Refreshes the progress list on upload updates and closes once every video is uploaded
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS") || intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS")||intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_ERROR")) {
                // Success, progress and error broadcasts all carry the full updated list. It
                // replaces the local one before the adapter gets a freshly flattened copy.
                publicVideoInfos = (List<PublicVidoInfo>) intent.getSerializableExtra("publicVodeoInfos");
                progressAdapter.setNewData(collectUploadVideoInfos());
            }else if(intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS")){
                finish();
            }
        }
    };
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    private List<PublicVidoInfo> publicVideoInfos;

    private UploadProgressAdapter progressAdapter;
    private IntentFilter intentFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All four actions must be in the filter, or the matching branches in the receiver never
        // run.
        intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS");
        intentFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
        intentFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_ERROR");
        intentFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, intentFilter);
        setContentView(R.layout.teacher_video_upload);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "任务视频上传", false);
        // The initial list comes from the launching intent. collectUploadVideoInfos reads this
        // field, so it must be set before the adapter is built below.
        publicVideoInfos = (List<PublicVidoInfo>) getIntent().getSerializableExtra("publicVidoInfos");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressAdapter = new UploadProgressAdapter(R.layout.teacher_video_upload_item, collectUploadVideoInfos());
        recyclerView.setAdapter(progressAdapter);
    }

    /**
     * Concatenates every entry's upload items in list order. For example, entries holding 2 and 3
     * items give a 5-item list, and an empty list gives an empty result.
     */
    public List<UploadVideoInfo> collectUploadVideoInfos() {
        List<UploadVideoInfo> videoInfo = new ArrayList<>();
        for (PublicVidoInfo publicVidoInfo : publicVideoInfos) {
            videoInfo.addAll(publicVidoInfo.getUploadVideoInfos());
        }
        return videoInfo;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the registration in onCreate, so the receiver no longer holds this activity once
        // it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }
}
