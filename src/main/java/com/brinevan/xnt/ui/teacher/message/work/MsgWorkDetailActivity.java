/*
 * Shows the detail of one job to a teacher. It reads the "jobId" intent extra, asks
 * SchoolApiClient to load that job, and renders the result when a message with what equal to
 * R.id.getJobInfo arrives. The text fields are filled from the result, and the remark, image,
 * video and voice sections are each shown or hidden depending on whether data exists. Images and
 * videos appear in three-column grids; tapping one builds a list of MyPhotoInfo and opens
 * PhotoAndVideoActivity at a start position. The first audio entry, if any, is bound to the
 * VoiceView together with a player state object kept by the activity.
 */
package com.brinevan.xnt.ui.teacher.message.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkDetailTopInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkImageAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkVideoAdapter;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.VoiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MsgWorkDetailActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.img_recyclerview)
    private RecyclerView imgRecyclerView;
    @InjectView(viewId = R.id.video_recyclerview)
    private RecyclerView videoRecyclerView;
    @InjectView(viewId = R.id.voice_view)
    private VoiceView voiceView;//录音

    private WorkImageAdapter imageAdapter;
    private WorkVideoAdapter videoAdapter;
    /**
     * Created once in onContentReady and handed to voiceView.bind in showDetail.
     */
    private MediaStatusStore audioPlayer;

    @InjectView(viewId = R.id.work_time_txt)
    private TextView workTimeTxt;
    @InjectView(viewId = R.id.publis_time_txt)
    private TextView publishTimeTxt;
    @InjectView(viewId = R.id.bt_work_txt)
    private TextView btWorkTxt;
    @InjectView(viewId = R.id.yx_work_txt)
    private TextView yxWorkTxt;
    @InjectView(viewId = R.id.hk_work_txt)
    private TextView hkWorkTxt;

    @InjectView(viewId = R.id.bz_lay)
    private View remarkLayout;
    @InjectView(viewId = R.id.bz_work_txt)
    private TextView remarkTxt;
    @InjectView(viewId = R.id.pic_lay)
    private View picLayout;
    @InjectView(viewId = R.id.video_lay)
    private View videoLayout;
    @InjectView(viewId = R.id.voice_lay)
    private View voiceLayout;

    /**
     * These empty lists are only the adapters' starting data; showDetail later points these fields
     * at the lists from the loaded detail, which may be null.
     */
    private List<WorkImageInfo> imageList = new ArrayList<WorkImageInfo>();
    private List<WorkVideoInfo> videoList = new ArrayList<WorkVideoInfo>();

    private SchoolApiClient workDetailTask;
    private String jobId;

    /**
     * Starts as an empty instance and is replaced only by a successful getJobInfo result.
     */
    private TWorkDetailTopInfo workDetail = new TWorkDetailTopInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_msg_work_detail);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "任务题目", false);
        // The client is kept so the load can be started below; its result is handled in
        // handleMainMessage under R.id.getJobInfo.
        workDetailTask = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        audioPlayer = new MediaStatusStore();
        // A missing extra leaves jobId null, and it is passed to the load as it is.
        jobId = getIntent().getStringExtra("jobId");
        // Adapters must exist before the load starts, because showDetail calls setNewData on them.
        setupAdapters();
        showLoading();
        workDetailTask.loadJobInfo(jobId);
    }

    private void setupAdapters() {
        imgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imgRecyclerView.setNestedScrollingEnabled(false);
        videoRecyclerView.setNestedScrollingEnabled(false);
        imageAdapter = new WorkImageAdapter(R.layout.activity_work_detail_file_item, imageList, this);
        imgRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every image in adapter order becomes a type "1" entry, and the tapped position
                // is passed unchanged. For example, tapping the third of five images sends five
                // entries with position 2.
                List<MyPhotoInfo> photoInfos = new ArrayList<MyPhotoInfo>();
                List<WorkImageInfo> list = imageAdapter.getData();
                for (WorkImageInfo info : list) {
                    MyPhotoInfo photo = new MyPhotoInfo();
                    photo.setPhotoUrl(info.getUf_imageUrl());
                    photo.setPhotoType("1");
                    photoInfos.add(photo);
                }

                Intent i = new Intent(MsgWorkDetailActivity.this, PhotoAndVideoActivity.class);
                i.putExtra("photoInfos", (Serializable) photoInfos);
                i.putExtra("position", position);
                startActivity(i);
            }
        });
        videoAdapter = new WorkVideoAdapter(R.layout.activity_work_detail_file_item, videoList, this);
        videoRecyclerView.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MyPhotoInfo> photoInfos = new ArrayList<MyPhotoInfo>();

                List<WorkVideoInfo> list = videoAdapter.getData();
                // Only videos whose check status is 1 can be opened; tapping any other video does
                // nothing.
                if (list.get(position).getUf_checkStatus() != 1) {
                    return;
                }
                // the tapped video goes first, followed by the other videos with status 1
                MyPhotoInfo photo = new MyPhotoInfo();
                photo.setPhotoUrl(list.get(position).getUf_ccvideoKey());
                photo.setVideoImageUrl(list.get(position).getUf_videoCover());
                photo.setCheckStatus(list.get(position).getUf_checkStatus());
                photo.setPhotoType("2");
                photoInfos.add(photo);

                // Position 0 is sent below because the tapped video was put first. For example,
                // with statuses [1,0,1,1], tapping index 2 gives entries for videos 2, 0 and 3,
                // and the viewer opens on entry 0.
                for (int i = 0; i < list.size(); i++) {
                    if (i == position) {
                        continue;
                    }
                    if (list.get(i).getUf_checkStatus() != 1) {
                        continue;
                    }
                    photo = new MyPhotoInfo();
                    photo.setPhotoUrl(list.get(i).getUf_ccvideoKey());
                    photo.setVideoImageUrl(list.get(i).getUf_videoCover());
                    photo.setCheckStatus(list.get(i).getUf_checkStatus());
                    photo.setPhotoType("2");
                    photoInfos.add(photo);
                }

                if (photoInfos.size() > 0) {
                    Intent i = new Intent(MsgWorkDetailActivity.this, PhotoAndVideoActivity.class);
                    i.putExtra("photoInfos", (Serializable) photoInfos);
                    i.putExtra("position", 0);
                    startActivity(i);
                }
            }
        });

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getJobInfo: {
                // Only when checkResult passes is the detail replaced and drawn; otherwise the
                // screen keeps what it showed before.
                if (this.checkResult(msg)) {
                    workDetail = (TWorkDetailTopInfo) ((InfoResult) msg.obj).getData();
                    showDetail();
                }
            }
            break;
        }
    }

    public void showDetail() {
        publishTimeTxt.setText(String.format("发布时间：%s", workDetail.getStujobAssignTime()));
        workTimeTxt.setText(String.format("课程时间：%s %s", workDetail.getCourseDate(), workDetail.getCourseTime()));
        btWorkTxt.setText(workDetail.getStuPenjob());
        yxWorkTxt.setText(workDetail.getStuPreviewjob());
        hkWorkTxt.setText(workDetail.getStuReturncontent());

        // TextUtils.isEmpty treats both null and "" as empty, so the remark section is hidden in
        // either case.
        if (TextUtils.isEmpty(workDetail.getStuRemark())) {
            remarkLayout.setVisibility(View.GONE);
        } else {
            remarkLayout.setVisibility(View.VISIBLE);
            remarkTxt.setText(workDetail.getStuRemark());
        }

        // The fields now refer to the server lists. When a list is null or empty, its section is
        // hidden and its adapter is not given new data.
        imageList = workDetail.getUf_imageInfoList();
        videoList = workDetail.getUf_videoInfoList();

        if (imageList == null || imageList.size() <= 0) {
            picLayout.setVisibility(View.GONE);
        } else {
            picLayout.setVisibility(View.VISIBLE);
            imageAdapter.setNewData(imageList);
        }
        if (videoList == null || videoList.size() <= 0) {
            videoLayout.setVisibility(View.GONE);
        } else {
            videoLayout.setVisibility(View.VISIBLE);
            videoAdapter.setNewData(videoList);
        }

        // Only the first audio entry is used, even when the list holds several.
        if (workDetail.getUf_audioInfoList() == null || workDetail.getUf_audioInfoList().size() <= 0) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            voiceLayout.setVisibility(View.VISIBLE);
            // The timespan string is parsed with Long.parseLong before formatting, so a null or
            // non-numeric value throws NumberFormatException here.
            voiceView.bind(VoiceView.MediaFrom.REMOTE, workDetail.getUf_audioInfoList().get(0).getUf_audioUrl(), audioPlayer, TimeFormatUtil.formatDuration(Long.parseLong(workDetail.getUf_audioInfoList().get(0).getUf_audioTimespan())), 0);
        }
    }

}
