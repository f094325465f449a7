/*
 * Shows one homework task to a parent: it requests the task by jobId and classId through
 * ParentApi, then fills in the text, image and video grids, the first voice clip and the rows of
 * earlier submissions. Server replies come back through handleMainMessage, keyed by msg.what, and
 * either bind the detail or open a classmates screen chosen by the student's role. A submission
 * made in SubmitWorkActivity comes back as extras that are handed to HomeWorkUploadVideoService,
 * either by starting it or through its binder. Local broadcasts from the upload then drive a
 * finished/total counter, and a submit-success broadcast reloads the detail. initListeners must
 * run before the first request, because it reads the ids and creates the presenter.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkDetailInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkRecordInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuAnsDetailInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.work.PublicVidoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.menu.work.adapter.WorkImageAdapter;
import com.brinevan.xnt.ui.parent.menu.work.adapter.WorkVideoAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.ProgressActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.VoiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 家长端作业详情页面
 */
public class HomeWorkDetailActivity extends MyBasicActivty
{
    /**
     * Fields marked InjectView are looked up by viewId in the layout set in onCreate, so none of
     * them is used before setContentView.
     */
    @InjectView(viewId = R.id.bz_lay)
    private View remarkLay;
    @InjectView(viewId = R.id.bz_work_txt)
    private TextView remarkTxt;
    @InjectView(viewId = R.id.pic_lay)
    private View imageLay;
    @InjectView(viewId = R.id.video_lay)
    private View videoLay;
    @InjectView(viewId = R.id.voice_lay)
    private View voiceLay;
    @InjectView(viewId = R.id.voice_view)
    private VoiceView voiceView;
    @InjectView(viewId = R.id.img_recyclerview)
    private RecyclerView imageRecyclerView;
    @InjectView(viewId = R.id.video_recyclerview)
    private RecyclerView videoRecyclerView;
    @InjectView(viewId = R.id.submit_lay)
    private LinearLayout submitLay;
    @InjectView(viewId = R.id.detail_lay)
    private View detailLay;
    /**
     * This collapsed bar is shown in place of detailLay when the task already has submission
     * records, and tapping it swaps the two.
     */
    @InjectView(viewId = R.id.all_work_job_lay)
    private View expandLay;
    @InjectView(viewId = R.id.publis_time_txt)
    private TextView publishTimeTxt;
    @InjectView(viewId = R.id.work_type_txt)
    private TextView workTypeTxt;
    @InjectView(viewId = R.id.add_work_img)
    private ImageView addWorkImg;
    /**
     * Holds the upload counter, and its visibility also tells the PROGRESS broadcast whether the
     * counts have already been computed.
     */
    @InjectView(viewId = R.id.progress_lay)
    private View progressLay;
    @InjectView(viewId = R.id.upload_progress_txt)
    private TextView uploadProgressTxt;

    /**
     * It is created in initListeners, so every call to getStuJobDetail or getClassmatesJobList has
     * to come after that point.
     */
    private ParentApi workPresenter;

    private WorkImageAdapter imageAdapter;
    private WorkVideoAdapter videoAdapter;

    /**
     * These start empty for the adapters and are replaced by the lists from each loaded detail in
     * bindDetailInfo.
     */
    private List<WorkImageInfo> imageList = new ArrayList<>();
    private List<WorkVideoInfo> videoList = new ArrayList<>();

    /**
     * Both ids are read from the launching intent and are passed unchanged to every request and
     * every screen opened from here.
     */
    private String jobId;
    private String classId;

    /**
     * Starts as an empty object, so getters such as getStujobTeacherId never run on null before
     * the first response arrives.
     */
    private WorkDetailInfo detailInfo = new WorkDetailInfo();

    /**
     * This status store is passed to the voice view when the clip is bound.
     */
    private MediaStatusStore audioPlayer;

    //上传服务器相关
    private HomeWorkUploadVideoService uploadService;
    /**
     * True from the moment bindService is requested, not only once the connection arrives, so
     * onDestroy and the ALL_SUCCESS broadcast unbind in either case.
     */
    private boolean serviceBound;
    /**
     * True while a batch of uploads is running, so the next submission is added to the running
     * service rather than starting a new one.
     */
    private boolean isUploading;
    /**
     * Holds the extras of a submission made while the service was still unbound, until
     * onServiceConnected hands them over.
     */
    private Bundle uploadExtras;
    //发布视频广播
    private IntentFilter uploadFilter;
    /**
     * Replaced by the list in each upload broadcast, and sent as a Serializable to
     * ProgressActivity when the counter is tapped.
     */
    private List<PublicVidoInfo> uploadVideoList = new ArrayList<>();
    /**
     * Total and finished are recounted from the broadcast list; an upload counts as finished when
     * it either succeeded or failed.
     */
    private int totalVideoCount;
    private int finishedVideoCount;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The receiver is registered before the layout is set and is unregistered in onDestroy, so
        // upload events are heard for the whole life of the page.
        uploadFilter = new IntentFilter();
        uploadFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS");
        uploadFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS");
        uploadFilter.addAction("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS");
        uploadFilter.addAction("BROADCAST_WORK_SUBMIT_SUCCESS");
        //注册视频上传广播
        LocalBroadcastManager
                .getInstance(HomeWorkDetailActivity.this)
                .registerReceiver(uploadReceiver, uploadFilter);

        setContentView(R.layout.activity_home_work_detail);

        // The listener is set after setContentView so that uploadProgressTxt refers to the view in
        // this layout.
        uploadProgressTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(HomeWorkDetailActivity.this, ProgressActivity.class);
                intent.putExtra("publicVidoInfos", (Serializable) uploadVideoList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onContentReady()
    {
        super.onContentReady();

        // initListeners reads jobId and classId and creates workPresenter, so it must come before
        // the request below.
        initListeners();

        initRecyclerViews();

        showLoading();
        // The reply is delivered as getStuJobDetailData to handleMainMessage, which binds it or
        // shows the deleted dialog.
        workPresenter.getStuJobDetail(jobId, classId);
    }

    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLay;
    @InjectView(viewId = R.id.right_lay)
    private View rightLay;
    @InjectView(viewId = R.id.right_img)
    private ImageView rightImg;
    @InjectView(viewId = R.id.nestedScrollView)
    private NestedScrollView nestedScrollView;
    @InjectView(viewId = R.id.top_line)
    private View topLine;
    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;
    @InjectView(viewId = R.id.left_back_img)
    private ImageView leftBackImg;
    @InjectView(viewId = R.id.left_back_lay)
    private View leftBackLay;

    /**
     * 初始化监听函数
     */
    private void initListeners()
    {
        classId = getIntent().getStringExtra("classId");
        jobId = getIntent().getStringExtra("jobId");

        workPresenter = (ParentApi) attachLogic(new ParentApi(this));

        AppUtils.setRelativeTitleBarHeight(toolbarLay, this);

        audioPlayer = new MediaStatusStore();

        leftBackLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                exitPage();
            }
        });

        // Stays invisible until bindDetailInfo makes it visible, so the classmates list can only
        // be asked for once the teacher id has been loaded.
        rightLay.setVisibility(View.INVISIBLE);
        rightLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showLoading();
                // The reply comes back as getClassmatesJobListData, and handleMainMessage uses it
                // to choose which classmates screen to open.
                workPresenter.getClassmatesJobList(jobId, detailInfo.getStujobTeacherId(),
                        classId);
            }
        });

        expandLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                expandLay.setVisibility(View.GONE);
                detailLay.setVisibility(View.VISIBLE);
            }
        });
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            // ratio and lastAlpha live in this listener, so they are kept from one scroll event to
            // the next.
            float ratio = 0f;
            int threshold = 200;
            // 0 --> 255
            int lastAlpha = 0;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                          int oldScrollX, int oldScrollY)
            {
                // At the very top the light icons and white title are shown over the header; any
                // scroll offset switches them to the dark ones and shows the divider.
                if (scrollY == 0)
                {
                    //使用默认色
                    leftBackImg.setImageResource(R.drawable.back_white_icon);
                    titleTxt.setTextColor(getResources().getColor(R.color.white));
                    rightImg.setImageResource(R.drawable.stu_right_icon);
                    topLine.setVisibility(View.GONE);
                }
                else
                {
                    //使用黑色
                    leftBackImg.setImageResource(R.drawable.back);
                    titleTxt.setTextColor(getResources().getColor(R.color.black));
                    rightImg.setImageResource(R.drawable.stu_right_black_icon);
                    topLine.setVisibility(View.VISIBLE);
                }

                //滑动渐变颜色
                if (scrollY <= threshold)
                {
                    // The background alpha grows linearly over the first 200 px, for example
                    // scrollY 100 gives ratio 0.5 and alpha (int)127.5 = 127.
                    ratio = (float) scrollY / threshold;
                    lastAlpha = (int) (ratio * 255);
                    int argb = Color.argb(lastAlpha, 255, 255, 255);
                    toolbarLay.setBackgroundColor(argb);
                    int bColor = Color.argb(lastAlpha, 235, 235, 235);
                    topLine.setBackgroundColor(bColor);
                }
                else if (lastAlpha < 255)
                {
                    lastAlpha = 255;
                    int argb = Color.argb(lastAlpha, 255, 255, 255);
                    toolbarLay.setBackgroundColor(argb);
                    int bColor = Color.argb(lastAlpha, 235, 235, 235);
                    topLine.setBackgroundColor(bColor);
                }
            }
        });

        addWorkImg.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(HomeWorkDetailActivity.this, SubmitWorkActivity.class);
                // The result of request 10017 carries the upload extras that onActivityResult
                // passes to the upload service.
                intent.putExtra("detailInfo", detailInfo);
                intent.putExtra("jobId", jobId);
                intent.putExtra("classId", classId);
                startActivityForResult(intent, 10017);
            }
        });
    }

    /**
     * 初始化图片和视频列表
     */
    private void initRecyclerViews()
    {
        imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        // Turning off nested scrolling lets the grids scroll with the outer NestedScrollView.
        imageRecyclerView.setNestedScrollingEnabled(false);
        videoRecyclerView.setNestedScrollingEnabled(false);

        imageAdapter = new WorkImageAdapter(R.layout.activity_work_detail_file_item, imageList, this);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                List<MyPhotoInfo> photoInfos = new ArrayList<>();
                // Every image is wrapped as type "1" in adapter order, so the tapped position is
                // also the start index in the viewer.
                for (WorkImageInfo image : imageAdapter.getData())
                {
                    MyPhotoInfo photoInfo = new MyPhotoInfo();
                    photoInfo.setPhotoUrl(image.getUf_imageUrl());
                    photoInfo.setPhotoType("1");
                    photoInfos.add(photoInfo);
                }
                Intent intent = new Intent(HomeWorkDetailActivity.this, PhotoAndVideoActivity.class);
                intent.putExtra("photoInfos", (Serializable) photoInfos);
                intent.putExtra("position", position);
                //图片查看
                intent.putExtra("source", 3);
                startActivity(intent);
            }
        });

        videoAdapter = new WorkVideoAdapter(R.layout.activity_work_detail_file_item, videoList, this);
        videoRecyclerView.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position)
            {
                List<MyPhotoInfo> videoInfos = new ArrayList<>();
                List<WorkVideoInfo> videos = videoAdapter.getData();
                // Only videos with check status 1 are shown. The tapped one goes first when it
                // qualifies, so the viewer opens at index 0.
                if (videos.get(position).getUf_checkStatus() == 1)
                {
                    MyPhotoInfo videoInfo = new MyPhotoInfo();
                    videoInfo.setPhotoUrl(videos.get(position).getUf_ccvideoKey());
                    videoInfo.setVideoImageUrl(videos.get(position).getUf_videoCover());
                    videoInfo.setCheckStatus(videos.get(position).getUf_checkStatus());
                    videoInfo.setPhotoType("2");
                    videoInfos.add(videoInfo);
                }
                // The other qualifying videos follow in adapter order, for example statuses
                // [1,0,1] with index 2 tapped give [video 2, video 0].
                for (int i = 0; i < videos.size(); i++)
                {
                    if (i != position && videos.get(i).getUf_checkStatus() == 1)
                    {
                        MyPhotoInfo videoInfo = new MyPhotoInfo();
                        videoInfo.setPhotoUrl(videos.get(i).getUf_ccvideoKey());
                        videoInfo.setVideoImageUrl(videos.get(i).getUf_videoCover());
                        videoInfo.setCheckStatus(videos.get(i).getUf_checkStatus());
                        videoInfo.setPhotoType("2");
                        videoInfos.add(videoInfo);
                    }
                }
                // If no video has status 1, nothing is opened.
                if (videoInfos.size() > 0)
                {
                    Intent intent = new Intent(HomeWorkDetailActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) videoInfos);
                    intent.putExtra("position", 0);
                    intent.putExtra("source", 3);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg)
    {
        super.handleMainMessage(msg);

        switch (msg.what)
        {
            case R.id.getClassmatesJobListData:
                if (checkResult(msg))
                {
                    // This local detailInfo hides the field, which is why the teacher id is read
                    // through HomeWorkDetailActivity.this.
                    WorkStuAnsDetailInfo detailInfo =
                            (WorkStuAnsDetailInfo) ((InfoResult) msg.obj)
                                    .getData();
                    if (detailInfo.getIsHeadman() == 1
                            || detailInfo.getIsStudyMinister() == 1)
                    {
                        // Because && binds tighter than ||, a headman always gets the group list,
                        // while a study minister gets it only when the group list has entries.
                        if (detailInfo.getIsHeadman() == 1
                                || detailInfo.getIsStudyMinister() == 1
                                && detailInfo.getGroupjobStuListData().size() > 0)
                        {
                            //组长或课代表 进入 小组列表
                            Intent intent = new Intent(HomeWorkDetailActivity.this,
                                    HomeWorkGroupStuActivity.class);
                            intent.putExtra("detailInfo", detailInfo);
                            intent.putExtra("jobId", jobId);
                            intent.putExtra("classId", classId);
                            intent.putExtra("teacherId", HomeWorkDetailActivity.this.detailInfo.getStujobTeacherId());
                            startActivity(intent);
                        }
                        else if (detailInfo.getIsStudyMinister() == 1
                                && detailInfo.getGroupjobStuListData().size() == 0)
                        {
                            //课代表 进入 全部作业依旧为空的界面
                            Intent intent = new Intent(HomeWorkDetailActivity.this,
                                    HomeWorkNoGroupStuActivity.class);
                            intent.putExtra("detailInfo", detailInfo);
                            intent.putExtra("jobId", jobId);
                            intent.putExtra("classId", classId);
                            startActivity(intent);
                        }
                    }
                    else
                    {
                        //普通学生 进入 任务完成情况
                        Intent intent = new Intent(HomeWorkDetailActivity.this, HomeWorkCommonStuActivity.class);
                        intent.putExtra("detailInfo", detailInfo);
                        intent.putExtra("jobId", jobId);
                        intent.putExtra("classId", classId);
                        intent.putExtra("teacherId", HomeWorkDetailActivity.this.detailInfo.getStujobTeacherId());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.getStuJobDetailData:
                // Any failed result here is shown to the user as the task having been deleted by
                // the teacher.
                if (checkResult(msg, false))
                {
                    detailInfo = (WorkDetailInfo) ((InfoResult) msg.obj)
                            .getData();
                    bindDetailInfo();
                }
                else
                {
                    //该任务已被教师删除
                    showDeletedDialog();
                }

                break;
        }
    }

    public void showDeletedDialog()
    {
        CustomDialog deletedDialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_one_btn)
                .setWidthRatio(0.8f)
                .setHeightRatio(0.4f)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener()
                {
                    @Override
                    public void onClick(Window window, Dialog dialog)
                    {
                        // Tapping OK closes the page as well as the dialog, and the dialog can't
                        // be cancelled any other way, so a deleted task can't stay open.
                        finish();
                        dialog.dismiss();
                    }
                })
                .createDialog();
        deletedDialog.show();
        TextView dialogTxt = (TextView) deletedDialog.findViewById(R.id.dialog_txt);
        dialogTxt.setText("该任务已被教师删除");
    }

    /**
     * 绑定详情信息
     */
    public void bindDetailInfo()
    {
        //初始化值
        publishTimeTxt.setText(String.format("%s %s", detailInfo.getCourseDate(), detailInfo.getCourseTime()));
        workTimeTxt.setText(detailInfo.getStujobAssignTime());
        assignTxt.setText(detailInfo.getStuPenjob());
        previewTxt.setText(detailInfo.getStuPreviewjob());
        returnTxt.setText(detailInfo.getStuReturncontent());
        workTypeTxt.setText(detailInfo.getCouserName());
        // Making the right button visible here enables the classmates request only after a detail
        // has loaded.
        rightLay.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(detailInfo.getStuRemark()))
        {
            remarkLay.setVisibility(View.VISIBLE);
            remarkTxt.setText(detailInfo.getStuRemark());
        }
        else
        {
            remarkLay.setVisibility(View.GONE);
        }

        // The adapters get the new lists only when these are non-empty. When a list is null or
        // empty, only its section is hidden.
        imageList = detailInfo.getUf_imageInfoList();
        videoList = detailInfo.getUf_videoInfoList();
        if (imageList != null && imageList.size() > 0)
        {
            imageLay.setVisibility(View.VISIBLE);
            imageAdapter.setNewData(imageList);
        }
        else
        {
            imageLay.setVisibility(View.GONE);
        }

        if (videoList != null && videoList.size() > 0)
        {
            videoLay.setVisibility(View.VISIBLE);
            videoAdapter.setNewData(videoList);
        }
        else
        {
            videoLay.setVisibility(View.GONE);
        }

        // Only the first audio entry is played. Its timespan string has to be a decimal number,
        // because it goes through Long.parseLong before formatDuration.
        if (detailInfo.getUf_audioInfoList() != null
                && detailInfo.getUf_audioInfoList().size() > 0)
        {
            voiceLay.setVisibility(View.VISIBLE);
            voiceView.bind(
                    VoiceView.MediaFrom.REMOTE,
                    detailInfo.getUf_audioInfoList().get(0).getUf_audioUrl(),
                    audioPlayer,
                    TimeFormatUtil.formatDuration(Long.parseLong(
                            detailInfo.getUf_audioInfoList().get(0).getUf_audioTimespan())),
                    0);
        }
        else
        {
            voiceLay.setVisibility(View.GONE);
        }

        //作业列表
        if (detailInfo.getStujobrecordListData() == null
                || detailInfo.getStujobrecordListData().size() == 0)
        {
            //显示提交界面
            expandLay.setVisibility(View.GONE);
            detailLay.setVisibility(View.VISIBLE);
        }
        else
        {
            expandLay.setVisibility(View.VISIBLE);
            detailLay.setVisibility(View.GONE);
            fillRecordList();
        }
    }

    @InjectView(viewId = R.id.bt_work_txt)
    private TextView assignTxt;
    @InjectView(viewId = R.id.yx_work_txt)
    private TextView previewTxt;
    @InjectView(viewId = R.id.hk_work_txt)
    private TextView returnTxt;
    @InjectView(viewId = R.id.work_time_txt)
    private TextView workTimeTxt;

    /**
     * 对列表赋值
     */
    private void fillRecordList()
    {
        // Called only when the record list is non-empty, so the loop below always gets a list.
        List<WorkRecordInfo> recordInfos = detailInfo.getStujobrecordListData();
        // Clearing the old rows first keeps a reload after a result from adding the same rows
        // twice.
        submitLay.removeAllViews();
        LinearLayout.LayoutParams imagelp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object is shared by all rows, and each row gets a 10 dp bottom margin.
        imagelp.setMargins(0, 0, 0, AppUtils.dpToPx(this, 10f));
        for (final WorkRecordInfo recordInfo : recordInfos)
        {
            final View itemView = View.inflate(this, R.layout.activity_home_work_stu_list_item, null);

            TextView itemNumText = (TextView) itemView.findViewById(R.id.item_num);
            TextView timeText = (TextView) itemView.findViewById(R.id.time_txt);
            ImageView pjImg = (ImageView) itemView.findViewById(R.id.teacher_pj_img);
            TextView pjText = (TextView) itemView.findViewById(R.id.teacher_pj_txt);
            View noReadTipView = itemView.findViewById(R.id.no_read_tip_view);

            itemNumText.setText(recordInfo.getSortCode());
            timeText.setText(recordInfo.getSubmitDtime());

            // A value of 0 means the teacher has not evaluated the record yet, and any other value
            // shows it as evaluated.
            if (recordInfo.getHasTeacherEval() == 0)
            {
                pjText.setText("待评价");
                pjImg.setBackgroundResource(R.drawable.work_pj_num_icon);
            }
            else
            {
                pjText.setText("已评价");
                pjImg.setBackgroundResource(R.drawable.work_pj_num_y_icon);
            }
            // The unread dot uses INVISIBLE rather than GONE, so the row keeps the same layout
            // either way.
            if (recordInfo.getHasReadeval() == 0)
            {
                noReadTipView.setVisibility(View.VISIBLE);
            }
            else
            {
                noReadTipView.setVisibility(View.INVISIBLE);
            }

            itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(HomeWorkDetailActivity.this, HomeWorkStuDetailActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("jobRecordId", recordInfo.getJobrecordId());
                    // Request 10016 reloads this detail when the record screen returns RESULT_OK.
                    startActivityForResult(intent, 10016);
                }
            });

            submitLay.addView(itemView, imagelp);
        }
    }

    /**
     * 退出界面 停止音频播放
     */
    private void exitPage()
    {
        // The shared player is stopped so audio doesn't keep playing after the page closes. The
        // result is always RESULT_OK, whatever happened here.
        AudioPlayer.getInstance().stop();
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case 10016:
                {
                    showLoading();
                    workPresenter.getStuJobDetail(jobId, classId);
                }
                break;
                case 10017:
                {
                    // A submission with no result data just reloads the detail, and no upload is
                    // started.
                    if (data == null)
                    {
                        showLoading();
                        workPresenter.getStuJobDetail(jobId, classId);
                        return;
                    }
                    Bundle bundle = data.getExtras();
                    if (isUploading)
                    {
                        //正在上传
                        if (serviceBound)
                        {
                            // The running service takes the new batch straight through the binder
                            // it already has.
                            uploadService.addPublicVideo(bundle);
                        }
                        else
                        {
                            //绑定服务，连接后再添加新的视频上传
                            uploadExtras = bundle;
                            // The flag is set before the connection exists, and onServiceConnected
                            // later delivers uploadExtras.
                            serviceBound = true;
                            Intent intent = new Intent(HomeWorkDetailActivity.this, HomeWorkUploadVideoService.class);
                            bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        }
                    }
                    else
                    {
                        //重置已上传成功信息
                        totalVideoCount = 0;
                        finishedVideoCount = 0;
                        uploadVideoList.clear();
                        isUploading = true;
                        //开启服务
                        Intent it = new Intent(this, HomeWorkUploadVideoService.class);
                        it.putExtras(bundle);
                        startService(it);
                    }
                }
                break;
            }
        }
    }

    private ServiceConnection serviceConnection = new ServiceConnection()
    {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // The binder is cast to the service's LocalBinder, so this works only for the service
            // in this process.
            serviceBound = true;
            HomeWorkUploadVideoService.LocalBinder binder = (HomeWorkUploadVideoService.LocalBinder) service;
            uploadService = binder.getService();
            //添加新的视频上传
            uploadService.addPublicVideo(uploadExtras);
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            // Clears the flag so that onDestroy doesn't unbind a connection that is already lost.
            serviceBound = false;
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        LocalBroadcastManager.getInstance(HomeWorkDetailActivity.this).unregisterReceiver(uploadReceiver);
        // Unbinds only when a bind was requested, and clears the flag so the ALL_SUCCESS path
        // can't unbind a second time.
        if (serviceBound)
        {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public void onBackPressed()
    {
        exitPage();
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        // Returns false because this page uses its own toolbar_lay header, faded in by the scroll
        // listener.
        return false;
    }

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_PROGRESS"))
            {
                //初始化上传进度
                if (progressLay.getVisibility() == View.VISIBLE)
                {
                    uploadVideoList = intent.getParcelableArrayListExtra("publicVodeoInfos");
                    isUploading = true;
                }
                else
                {
                    totalVideoCount = 0;
                    finishedVideoCount = 0;
                    uploadVideoList = intent.getParcelableArrayListExtra("publicVodeoInfos");

                    // Counts come from every PublicVidoInfo, for example groups of 2 and 3 uploads
                    // with one success and one error show "2/5".
                    for (int i = 0; i < uploadVideoList.size(); i++)
                    {
                        PublicVidoInfo info = uploadVideoList.get(i);
                        totalVideoCount += info.getUploadVideoInfos().size();
                        for (UploadVideoInfo vData : info.getUploadVideoInfos())
                        {
                            if (vData.isSuccess() || vData.isError())
                            {
                                finishedVideoCount++;
                            }
                        }
                    }

                    uploadProgressTxt.setText(finishedVideoCount + "/" + totalVideoCount);
                    progressLay.setVisibility(View.VISIBLE);
                }

            }
            else if (intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_SUCCESS"))
            {
                // Every success event recounts from the full list it carries, so the counter
                // always matches the service's latest state.
                totalVideoCount = 0;
                finishedVideoCount = 0;
                uploadVideoList = intent.getParcelableArrayListExtra("publicVodeoInfos");

                for (int i = 0; i < uploadVideoList.size(); i++)
                {
                    PublicVidoInfo info = uploadVideoList.get(i);
                    totalVideoCount += info.getUploadVideoInfos().size();
                    for (UploadVideoInfo vData : info.getUploadVideoInfos())
                    {
                        if (vData.isSuccess() || vData.isError())
                        {
                            finishedVideoCount++;
                        }
                    }
                }

                uploadProgressTxt.setText(finishedVideoCount + "/" + totalVideoCount);
                progressLay.setVisibility(View.VISIBLE);
            }
            else if (intent.getAction().equals("BROADCAST_WORK_UPLOAD_VIDEO_ALL_SUCCESS"))
            {
                //全部视频上传成功 解绑服务 隐藏进度
                if (serviceBound)
                {
                    unbindService(serviceConnection);
                }
                serviceBound = false;
                isUploading = false;
                progressLay.setVisibility(View.GONE);
            }
            else if (intent.getAction().equals("BROADCAST_WORK_SUBMIT_SUCCESS"))
            {
                // A finished submission reloads the detail so the new record row appears.
                showLoading();
                workPresenter.getStuJobDetail(jobId, classId);
            }
        }
    };
}
