/*
 * Shows the upload progress of a batch of videos and closes itself once the whole batch is done.
 * The launching intent carries the starting list under the "videoInfos" extra, and onContentReady
 * binds it to the list. Local broadcasts for success, error and progress each carry a complete new
 * list under the same extra key, and that list replaces the adapter's data. The receiver is
 * registered in onCreate and removed in onDestroy, so it only receives broadcasts sent while this
 * screen exists.
 */
package com.brinevan.xnt.ui.teacher.dynamic;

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
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.UploadProgressAdapter;

import java.util.ArrayList;
import java.util.List;

/***
 * 上传视频进度界面
 */
public class UploadVideoProgressActivity extends MyBasicActivty {

    /***
     * 列表
     */
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    /***
     * 上传信息
     */
    private List<UploadVideoInfo> videoInfoList = new ArrayList<>();

    /**
     * Created in onContentReady, and the broadcast receiver pushes each new list into it.
     */
    private UploadProgressAdapter adapter;

    /**
     * Handles the four actions registered in onCreate: three of them refresh the rows, and the
     * all-success action closes the screen.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Success, error and progress are handled the same way, because each broadcast carries
            // the entire current list rather than the one video that changed.
            if (intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS") ||
                    intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_ERROR") ||
                    intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS")) {
                //展示进度
                videoInfoList = (List<UploadVideoInfo>) intent.getSerializableExtra("videoInfos");
                // replaceData swaps the whole data set, so rows not in the new list disappear.
                adapter.replaceData(videoInfoList);
            } else if (intent.getAction().equals("BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS")) {
                //视频全部上传成功
                UploadVideoProgressActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS");
        filter.addAction("BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS");
        filter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS");
        filter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_ERROR");
        // LocalBroadcastManager only delivers broadcasts sent within this app's process through
        // the same manager.
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, filter);
        setContentView(R.layout.teacher_video_upload);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "动态视频上传", false);

        // Reads the same extra key the broadcasts use, so the starting list and later updates have
        // the same shape.
        videoInfoList = (List<UploadVideoInfo>) getIntent().getSerializableExtra("videoInfos");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UploadProgressAdapter(R.layout.teacher_video_upload_item, videoInfoList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate, because the manager's singleton would otherwise
        // keep a reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }
}
