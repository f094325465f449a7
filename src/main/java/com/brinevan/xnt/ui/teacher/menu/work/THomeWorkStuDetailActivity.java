/*
 * Shows one student's homework answer for a job record, with the tutor, headman and teacher
 * evaluations of it, and lets the user add, change or delete evaluations. onContentReady reads
 * classId and jobRecordId from the launching intent and requests the detail. The result comes back
 * through handleMainMessage, which stores it in stuAnswerInfo and runs the three bind methods;
 * each bind method fills its section or hides it. A confirmed delete, or a local BACK_REFRESH
 * broadcast carrying isEdit, reloads the detail and sets isEdited. That flag is handed back as the
 * "isEdit" result extra when the screen is left through either back control. The user's identity
 * type decides which buttons each section shows and which evaluation list controls the add button.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuAnsInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuDpInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkImageAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkVideoAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.VoiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class THomeWorkStuDetailActivity extends MyBasicActivty {
    // 标题
    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLayout;
    @InjectView(viewId = R.id.left_back_lay)
    private View leftBackLayout;

    // 内容
    // 作答完成
    @InjectView(viewId = R.id.title_time)
    private TextView titleTimeText;
    // 文字
    @InjectView(viewId = R.id.wz_jd_txt)
    private TextView wordAnswerText;
    // 图片
    @InjectView(viewId = R.id.pic_lay)
    private View imageLayout;
    @InjectView(viewId = R.id.img_recyclerview)
    private RecyclerView imageRecyclerView;
    // 视频
    @InjectView(viewId = R.id.video_lay)
    private View videoLayout;
    @InjectView(viewId = R.id.video_recyclerview)
    private RecyclerView videoRecyclerView;
    // 音频
    @InjectView(viewId = R.id.voice_lay)
    private View voiceLayout;
    @InjectView(viewId = R.id.top_voice_lay)
    private LinearLayout voiceContainer;
    // 添加评价
    @InjectView(viewId = R.id.add_pj_img)
    private ImageView addPjImage;
    // 助教组评论
    // 底部视图
    @InjectView(viewId = R.id.zj_group_bottom_lay)
    private View tutorEvalLayout;
    @InjectView(viewId = R.id.zj_group_pj_time_txt)
    private TextView tutorEvalTimeText;
    @InjectView(viewId = R.id.zj_group_pj_img)
    private ImageView tutorEvalLevelImage;
    @InjectView(viewId = R.id.zj_group_wz_dp_txt)
    private TextView tutorEvalWordText;
    // 语音容器
    @InjectView(viewId = R.id.zj_group_voice_bottom_lay)
    private View tutorEvalVoiceLayout;
    @InjectView(viewId = R.id.zj_group_voice_bottom_view)
    private VoiceView tutorEvalVoiceView;
    // 文字容器
    @InjectView(viewId = R.id.zj_group_wz_bottom_lay)
    private View tutorEvalWordLayout;
    /* 操作按钮：删除和更改 */
    @InjectView(viewId = R.id.zj_delect_group_img)
    private ImageView tutorDeleteImage;
    @InjectView(viewId = R.id.zj_change_txt)
    private TextView tutorChangeText;

    // 组长评论
    // 底部视图
    @InjectView(viewId = R.id.group_bottom_lay)
    private View headmanEvalLayout;
    @InjectView(viewId = R.id.group_head_img)
    private SimpleDraweeView headmanHeadImage;
    @InjectView(viewId = R.id.group_name_txt)
    private TextView headmanGroupText;
    @InjectView(viewId = R.id.stu_name_txt)
    private TextView headmanNameText;
    @InjectView(viewId = R.id.group_pj_time_txt)
    private TextView headmanEvalTimeText;
    @InjectView(viewId = R.id.group_pj_img)
    private ImageView headmanEvalLevelImage;
    @InjectView(viewId = R.id.group_wz_dp_txt)
    private TextView headmanEvalWordText;
    // 语音容器
    @InjectView(viewId = R.id.group_voice_bottom_lay)
    private View headmanEvalVoiceLayout;
    @InjectView(viewId = R.id.group_voice_bottom_view)
    private VoiceView headmanEvalVoiceView;
    // 文字容器
    @InjectView(viewId = R.id.group_wz_bottom_lay)
    private View headmanEvalWordLayout;
    /* 操作按钮：删除 */
    @InjectView(viewId = R.id.delect_group_img)
    private ImageView headmanDeleteImage;

    // 老师点评
    // 底部视图
    @InjectView(viewId = R.id.pj_bottom_lay)
    private View teacherEvalLayout;
    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView teacherHeadImage;
    @InjectView(viewId = R.id.teacher_name_txt)
    private TextView teacherNameText;
    @InjectView(viewId = R.id.pj_time_txt)
    private TextView teacherEvalTimeText;
    @InjectView(viewId = R.id.pj_img)
    private ImageView teacherEvalLevelImage;
    @InjectView(viewId = R.id.wz_dp_txt)
    private TextView teacherEvalWordText;
    // 语音容器
    @InjectView(viewId = R.id.voice_bottom_lay)
    private View teacherEvalVoiceLayout;
    @InjectView(viewId = R.id.voice_bottom_view)
    private VoiceView teacherEvalVoiceView;
    // 文字容器
    @InjectView(viewId = R.id.wz_bottom_lay)
    private View teacherEvalWordLayout;
    @InjectView(viewId = R.id.change_txt)
    private TextView teacherChangeText;

    /*是否修改过 */
    private boolean isEdited;

    /**
     * Read from the launching intent in initViews. Together with jobRecordId it is passed to every
     * detail request: the first load, a broadcast refresh and the reload after a delete.
     */
    private String classId;
    private String jobRecordId;
    /**
     * Holds the last detail result and is replaced on each successful load. bindAnswerInfo,
     * bindHeadmanEval and bindTeacherEval all read it and expect it to be non-null when they run.
     */
    private TWorkStuAnsInfo stuAnswerInfo;
    // 声音播放需要处理的类
    private MediaStatusStore voicePlayerHelper;
    /**
     * Set to 0 by the tutor delete click and to 1 by the headman delete click, just before the
     * confirm dialog opens. It is read only when the delete result arrives, to pick the success
     * message. No other value is assigned in this file.
     */
    private int deleteType;  //删除类型  助教和组长评论

    /**
     * These start as empty lists handed to the adapters. bindAnswerInfo replaces the image and
     * video fields with the server lists and passes those to the adapters, while audioInfos feeds
     * showAudioList.
     */
    private List<WorkImageInfo> imageInfos = new ArrayList<>();
    private List<WorkVideoInfo> videoInfos = new ArrayList<>();
    private List<WorkAudioInfo> audioInfos = new ArrayList<>();
    // 图片Adapter
    private WorkImageAdapter imageAdapter;
    // 视频Adapter
    private WorkVideoAdapter videoAdapter;

    /**
     * Created in initViews through attachLogic; every request on this screen goes through it.
     */
    private SchoolApiClient jobRecordApi;

    /**
     * Matches only the BACK_REFRESH action.
     */
    private IntentFilter refreshFilter;
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Registered in onCreate and removed in onDestroy, so it listens for the whole life of the
     * activity. An isFinish extra closes the screen directly through finish(), so no result is set
     * on that path.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("isFinish", false)) {
                THomeWorkStuDetailActivity.this.finish();
            } else {
                // The broadcast can only set the flag, never clear it. A BACK_REFRESH without
                // isEdit therefore keeps an earlier true, including one set by a delete.
                // Only a true value triggers a reload.
                if (intent.getBooleanExtra("isEdit", false)) {
                    isEdited = true;
                    jobRecordApi.loadStuJobRecordDetail(classId, jobRecordId);
                }
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        refreshFilter = new IntentFilter();
        refreshFilter.addAction("BACK_REFRESH");
        // LocalBroadcastManager delivers only broadcasts sent inside this app's process. The
        // receiver is registered before the content view is set, so refreshes are accepted from
        // creation on.
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(refreshReceiver, refreshFilter);
        setContentView(R.layout.teacher_activity_home_work_stu_datail);
    }

    /**
     * Turns the base toolbar off; this screen uses its own toolbar_lay view and left_back_lay back
     * control, and initViews adjusts that toolbar's height.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // initViews must run first because it reads classId and jobRecordId from the intent and
        // creates jobRecordApi, and the request below needs all three.
        initViews();
        showLoading();
        jobRecordApi.loadStuJobRecordDetail(classId, jobRecordId);
    }

    public void initViews() {
        AppUtils.setRelativeTitleBarHeight(toolbarLayout, this);
        classId = getIntent().getStringExtra("classId");
        jobRecordId = getIntent().getStringExtra("jobRecordId");
        jobRecordApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        // One MediaStatusStore is shared by every VoiceView bound on this screen, covering both
        // the answer recordings and all three evaluation recordings.
        voicePlayerHelper = new MediaStatusStore();
        // The on-screen back control and the system back key both end in finishWithResult, so the
        // caller gets the isEdit flag either way.
        leftBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        initRecyclerViews();
        addPjImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the evaluation screen in type 0 with only the job record id. The change
                // buttons differ: they pass type 1 and the evaluation to edit. startActivity
                // returns no result here, so this screen reloads only when a BACK_REFRESH
                // broadcast with isEdit arrives.
                Intent dpIntent = new Intent(THomeWorkStuDetailActivity.this, THomeWorkDpActivity.class);
                dpIntent.putExtra("type", 0);
                dpIntent.putExtra("from", 0);
                dpIntent.putExtra("JobRecordID", jobRecordId);
                startActivity(dpIntent);
            }
        });
    }

    private void initRecyclerViews() {
        // Both grids use three columns.
        GridLayoutManager imageGridLayoutManager = new GridLayoutManager(this, 3);
        GridLayoutManager videoGridLayoutManager = new GridLayoutManager(this, 3);

        imageRecyclerView.setLayoutManager(imageGridLayoutManager);
        videoRecyclerView.setLayoutManager(videoGridLayoutManager);

        // Turns off nested scrolling so the grids do not take part in the nested scroll gestures
        // of a scrolling parent.
        imageRecyclerView.setNestedScrollingEnabled(false);
        videoRecyclerView.setNestedScrollingEnabled(false);

        // The adapters start on the empty field lists; bindAnswerInfo later hands them the loaded
        // lists through setNewData.
        imageAdapter = new WorkImageAdapter(R.layout.activity_work_detail_file_item, imageInfos, this);
        imageRecyclerView.setAdapter(imageAdapter);
        imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Every image in the adapter is passed to the viewer, in adapter order and marked
                // as photo type "1". The clicked index i is therefore also the start position in
                // the viewer's list.
                List<MyPhotoInfo> photoInfos = new ArrayList<>();
                List<WorkImageInfo> workImageInfos = imageAdapter.getData();
                for (WorkImageInfo imageInfo : workImageInfos) {
                    MyPhotoInfo photoInfo = new MyPhotoInfo();
                    photoInfo.setPhotoUrl(imageInfo.getUf_imageUrl());
                    photoInfo.setPhotoType("1");
                    photoInfos.add(photoInfo);
                }
                Intent intent = new Intent(THomeWorkStuDetailActivity.this, PhotoAndVideoActivity.class);
                intent.putExtra("photoInfos", (Serializable) photoInfos);
                intent.putExtra("position", i);
                startActivity(intent);
            }
        });
        videoAdapter = new WorkVideoAdapter(R.layout.activity_work_detail_file_item, videoInfos, this);
        videoRecyclerView.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                List<MyPhotoInfo> photoInfos = new ArrayList<>();
                // Only a video whose check status is 1 opens the viewer; tapping any other video
                // does nothing. The tapped video is put first and the other status-1 videos follow
                // in adapter order, so the viewer starts at position 0. Example: statuses [1, 0,
                // 1] and a tap on index 2 give the list [video 2, video 0]; a tap on index 1 opens
                // nothing.
                List<WorkVideoInfo> workVideoInfos = videoAdapter.getData();
                // 判断点击条目的视频状态
                if (workVideoInfos.get(i).getUf_checkStatus() == 1) {
                    // 点击条目添加，设置为第一个
                    MyPhotoInfo photoInfo = new MyPhotoInfo();
                    // A video entry carries its key, cover and check status and is marked as type
                    // "2", where images carry only a URL and type "1".
                    photoInfo.setPhotoUrl(workVideoInfos.get(i).getUf_ccvideoKey());
                    photoInfo.setVideoImageUrl(workVideoInfos.get(i).getUf_videoCover());
                    photoInfo.setCheckStatus(workVideoInfos.get(i).getUf_checkStatus());
                    photoInfo.setPhotoType("2");
                    photoInfos.add(photoInfo);

                    // Skips j == i because the tapped video is already at index 0, so no video
                    // appears twice.
                    for (int j = 0; j < workVideoInfos.size(); j++) {
                        if (j != i) {
                            if (workVideoInfos.get(j).getUf_checkStatus() == 1) {
                                MyPhotoInfo otherVideo = new MyPhotoInfo();
                                otherVideo.setPhotoUrl(workVideoInfos.get(j).getUf_ccvideoKey());
                                otherVideo.setVideoImageUrl(workVideoInfos.get(j).getUf_videoCover());
                                otherVideo.setCheckStatus(workVideoInfos.get(j).getUf_checkStatus());
                                otherVideo.setPhotoType("2");
                                photoInfos.add(otherVideo);
                            }
                        }
                    }
                    if (photoInfos.size() > 0) {
                        Intent intent = new Intent(THomeWorkStuDetailActivity.this, PhotoAndVideoActivity.class);
                        intent.putExtra("photoInfos", (Serializable) photoInfos);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // Results for this screen's requests arrive here, keyed by message id; each branch acts
        // only when checkResult accepts the message.
        switch (msg.what) {
            case R.id.getStuJobRecordDetail: {
                if (checkResult(msg)) {
                    // A null payload leaves the previous result and all views as they were.
                    stuAnswerInfo = (TWorkStuAnsInfo) ((InfoResult) msg.obj).getData();
                    if (stuAnswerInfo != null) {
                        // Which list controls the add button depends on identity type. For type
                        // "9" the button shows only while there is no tutor evaluation; for every
                        // other type, only while there is no teacher evaluation. Example: a type
                        // "9" user viewing a record with one teacher evaluation and no tutor
                        // evaluation still sees the add button.
                        if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
                            if (stuAnswerInfo.getTutorEvalDataList() == null || stuAnswerInfo.getTutorEvalDataList().size() == 0) {
                                addPjImage.setVisibility(View.VISIBLE);
                            } else {
                                addPjImage.setVisibility(View.GONE);
                            }
                        } else {
                            if (stuAnswerInfo.getTeacherEvalDataList() == null || stuAnswerInfo.getTeacherEvalDataList().size() == 0) {
                                addPjImage.setVisibility(View.VISIBLE);
                            } else {
                                addPjImage.setVisibility(View.GONE);
                            }
                        }
                        // Each bind method reads stuAnswerInfo, so it has to be stored before they
                        // run.
                        bindAnswerInfo();
                        bindHeadmanEval();
                        bindTeacherEval();
                    }
                }
                break;
            }
            case R.id.deleteJobEval:
                if (checkResult(msg)) {
                    // deleteType was set by whichever delete button opened the confirm dialog; any
                    // value other than 0 or 1 shows no message but still reloads.
                    if (deleteType == 0) {
                        showMessage("删除助教评价成功！");
                    } else if(deleteType == 1) {
                        showMessage("删除组长评价成功！");
                    }
                    // Reloads the detail so the next bind hides the section of the deleted
                    // evaluation.
                    showLoading();
                    jobRecordApi.loadStuJobRecordDetail(classId, jobRecordId);
                }
                break;
        }
    }

    /**
     * Shows a two-button confirm dialog whose message is title. Cancel only dismisses. OK
     * dismisses, marks the screen as edited, shows loading and sends the delete for jid, whose
     * result is handled in handleMainMessage. isEdited is set at confirm time, before any answer
     * from the server.
     */
    public void showConfirmDialog(final String jid, String title) {
        CustomDialog mCustomDialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)//设置宽度为屏幕的0.7f
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        isEdited = true;
                        showLoading();
                        jobRecordApi.deleteJobEval(jid);
                    }
                })
                .createDialog();

        mCustomDialog.show();

        // The message text and OK label are set on views of layout_dialog_two_btn after the dialog
        // has been shown.
        TextView dialogTxt = (TextView) mCustomDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) mCustomDialog.findViewById(R.id.ok_btn);
        okBtn.setText("确定");
        dialogTxt.setText(title);
    }

    private void bindAnswerInfo() {
        // The answer data from getStujobansData is read without a null check, so every loaded
        // result has to carry it.
        titleTimeText.setText(stuAnswerInfo.getStujobansData().getSubmitDtime());
        wordAnswerText.setText(stuAnswerInfo.getStujobansData().getWordsAnswer());
        // Each media section is shown only for a non-null, non-empty list. If a later load has no
        // images or videos, the section is hidden but its adapter keeps the earlier data.
        if (stuAnswerInfo.getStujobansData().getUf_imageInfoList() != null && stuAnswerInfo.getStujobansData().getUf_imageInfoList().size() > 0) {
            imageLayout.setVisibility(View.VISIBLE);
            imageInfos = stuAnswerInfo.getStujobansData().getUf_imageInfoList();
            imageAdapter.setNewData(imageInfos);
        } else {
            imageLayout.setVisibility(View.GONE);
        }
        if (stuAnswerInfo.getStujobansData().getUf_videoInfoList() != null && stuAnswerInfo.getStujobansData().getUf_videoInfoList().size() > 0) {
            videoLayout.setVisibility(View.VISIBLE);
            videoInfos = stuAnswerInfo.getStujobansData().getUf_videoInfoList();
            videoAdapter.setNewData(videoInfos);
        } else {
            videoLayout.setVisibility(View.GONE);
        }
        // audioInfos has to be replaced before showAudioList runs, because that method rebuilds
        // the rows from this field.
        if (stuAnswerInfo.getStujobansData().getUf_audioInfoList() != null && stuAnswerInfo.getStujobansData().getUf_audioInfoList().size() > 0) {
            audioInfos = stuAnswerInfo.getStujobansData().getUf_audioInfoList();
            voiceLayout.setVisibility(View.VISIBLE);
            showAudioList();
        } else {
            voiceLayout.setVisibility(View.GONE);
        }

        // 助教端显示更改按钮，其他为删除
        if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
            tutorChangeText.setVisibility(View.VISIBLE);
            tutorDeleteImage.setVisibility(View.GONE);
        } else {
            tutorChangeText.setVisibility(View.GONE);
            tutorDeleteImage.setVisibility(View.VISIBLE);
        }
        // 助教点评
        if (stuAnswerInfo.getTutorEvalDataList() == null || stuAnswerInfo.getTutorEvalDataList().size() == 0) {
            tutorEvalLayout.setVisibility(View.GONE);
        } else {
            // Only the first tutor evaluation is shown, even if the list holds more. dpInfo is
            // final so the click listeners below capture this evaluation; a later bind installs
            // new listeners for the new one.
            final TWorkStuDpInfo dpInfo = stuAnswerInfo.getTutorEvalDataList().get(0);
            tutorEvalLayout.setVisibility(View.VISIBLE);
            tutorEvalTimeText.setText(dpInfo.getJobevalDtime());
            // Levels A to D each pick a badge. Any other level sets no background, so the image
            // keeps whatever an earlier bind set.
            if (dpInfo.getJobevalLevel().equals("A")) {
                tutorEvalLevelImage.setBackgroundResource(R.drawable.yx_icon);
            } else if (dpInfo.getJobevalLevel().equals("B")) {
                tutorEvalLevelImage.setBackgroundResource(R.drawable.lh_icon);
            } else if (dpInfo.getJobevalLevel().equals("C")) {
                tutorEvalLevelImage.setBackgroundResource(R.drawable.yb_icon);
            } else if (dpInfo.getJobevalLevel().equals("D")) {
                tutorEvalLevelImage.setBackgroundResource(R.drawable.hg_icon);
            }
            // The word block is hidden for null or empty text.
            if (TextUtils.isEmpty(dpInfo.getJobevalWord())) {
                tutorEvalWordLayout.setVisibility(View.GONE);
            } else {
                tutorEvalWordText.setText(dpInfo.getJobevalWord());
                tutorEvalWordLayout.setVisibility(View.VISIBLE);
            }

            if (dpInfo.getJobevalAudioInfoList() == null || dpInfo.getJobevalAudioInfoList().size() == 0) {
                tutorEvalVoiceLayout.setVisibility(View.GONE);
            } else {
                tutorEvalVoiceLayout.setVisibility(View.VISIBLE);
                // Only the first recording of the evaluation is bound. Its timespan string must
                // parse as a long before formatDuration gets it, and the same holds for every
                // VoiceView bound in this file.
                tutorEvalVoiceView.bind(VoiceView.MediaFrom.REMOTE, dpInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(), voicePlayerHelper, TimeFormatUtil.formatDuration(Long.parseLong(dpInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())), 0);
            }
            tutorDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded before the dialog opens so the delete result can report which
                    // evaluation was removed.
                    deleteType = 0;
                    showConfirmDialog(dpInfo.getJid(), "确认删除助教的点评吗?");
                }
            });
            tutorChangeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the evaluation screen in type 1 with the current evaluation attached
                    // for editing.
                    Intent dpIntent = new Intent(THomeWorkStuDetailActivity.this, THomeWorkDpActivity.class);
                    dpIntent.putExtra("type", 1);
                    dpIntent.putExtra("from", 0);
                    dpIntent.putExtra("JobRecordID", jobRecordId);
                    dpIntent.putExtra("tWorkStuDpInfo", dpInfo);
                    startActivity(dpIntent);
                }
            });
        }
    }

    private void bindHeadmanEval() {
        // Identity type "9" never gets the headman delete button; every other type does.
        if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
            headmanDeleteImage.setVisibility(View.GONE);
        } else {
            headmanDeleteImage.setVisibility(View.VISIBLE);
        }
        // 组长点评
        if (stuAnswerInfo.getHeadmanEvalDataList() == null || stuAnswerInfo.getHeadmanEvalDataList().size() == 0) {
            headmanEvalLayout.setVisibility(View.GONE);
        } else {
            // As in the tutor section, only the first headman evaluation is shown and the listener
            // captures it through the final dpInfo. This section also shows the evaluator's head
            // icon, name and group, and it has no change button.
            final TWorkStuDpInfo dpInfo = stuAnswerInfo.getHeadmanEvalDataList().get(0);
            headmanEvalLayout.setVisibility(View.VISIBLE);
            // Phoenix loads the evaluator's head icon into the drawee view.
            Phoenix.with(headmanHeadImage).load(dpInfo.getJeuserHeadicon());
            headmanNameText.setText(dpInfo.getJeuserName());
            headmanGroupText.setText(dpInfo.getJeuserGroup());
            headmanEvalTimeText.setText(dpInfo.getJobevalDtime());
            if (dpInfo.getJobevalLevel().equals("A")) {
                headmanEvalLevelImage.setBackgroundResource(R.drawable.yx_icon);
            } else if (dpInfo.getJobevalLevel().equals("B")) {
                headmanEvalLevelImage.setBackgroundResource(R.drawable.lh_icon);
            } else if (dpInfo.getJobevalLevel().equals("C")) {
                headmanEvalLevelImage.setBackgroundResource(R.drawable.yb_icon);
            } else if (dpInfo.getJobevalLevel().equals("D")) {
                headmanEvalLevelImage.setBackgroundResource(R.drawable.hg_icon);
            }
            if (TextUtils.isEmpty(dpInfo.getJobevalWord())) {
                headmanEvalWordLayout.setVisibility(View.GONE);
            } else {
                headmanEvalWordText.setText(dpInfo.getJobevalWord());
                headmanEvalWordLayout.setVisibility(View.VISIBLE);
            }

            if (dpInfo.getJobevalAudioInfoList() == null || dpInfo.getJobevalAudioInfoList().size() == 0) {
                headmanEvalVoiceLayout.setVisibility(View.GONE);
            } else {
                headmanEvalVoiceLayout.setVisibility(View.VISIBLE);
                headmanEvalVoiceView.bind(VoiceView.MediaFrom.REMOTE, dpInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(), voicePlayerHelper, TimeFormatUtil.formatDuration(Long.parseLong(dpInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())), 0);
            }
            headmanDeleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type 1 makes the delete result report the headman evaluation.
                    deleteType = 1;
                    showConfirmDialog(dpInfo.getJid(), "确认删除组长的点评吗?");
                }
            });
        }
    }

    /**
     * Fills the teacher section from the first teacher evaluation. The section has a change
     * button, hidden for identity type "9", but no delete button. No change listener is attached
     * while the teacher list is empty.
     */
    private void bindTeacherEval() {
        // 助教端不显示老师点评的“更改”按钮
        if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
            teacherChangeText.setVisibility(View.GONE);
        } else {
            teacherChangeText.setVisibility(View.VISIBLE);
        }
        // 老师点评
        if (stuAnswerInfo.getTeacherEvalDataList() == null || stuAnswerInfo.getTeacherEvalDataList().size() == 0) {
            teacherEvalLayout.setVisibility(View.GONE);
        } else {
            // The change click below sends the same type 1 request as the tutor change button,
            // with this teacher evaluation attached instead.
            final TWorkStuDpInfo dpInfo = stuAnswerInfo.getTeacherEvalDataList().get(0);
            teacherEvalLayout.setVisibility(View.VISIBLE);
            Phoenix.with(teacherHeadImage).load(dpInfo.getJeuserHeadicon());
            teacherNameText.setText(dpInfo.getJeuserName());
            teacherEvalTimeText.setText(dpInfo.getJobevalDtime());
            if (dpInfo.getJobevalLevel().equals("A")) {
                teacherEvalLevelImage.setBackgroundResource(R.drawable.yx_icon);
            } else if (dpInfo.getJobevalLevel().equals("B")) {
                teacherEvalLevelImage.setBackgroundResource(R.drawable.lh_icon);
            } else if (dpInfo.getJobevalLevel().equals("C")) {
                teacherEvalLevelImage.setBackgroundResource(R.drawable.yb_icon);
            } else if (dpInfo.getJobevalLevel().equals("D")) {
                teacherEvalLevelImage.setBackgroundResource(R.drawable.hg_icon);
            }
            if (TextUtils.isEmpty(dpInfo.getJobevalWord())) {
                teacherEvalWordLayout.setVisibility(View.GONE);
            } else {
                teacherEvalWordText.setText(dpInfo.getJobevalWord());
                teacherEvalWordLayout.setVisibility(View.VISIBLE);
            }

            if (dpInfo.getJobevalAudioInfoList() == null || dpInfo.getJobevalAudioInfoList().size() == 0) {
                teacherEvalVoiceLayout.setVisibility(View.GONE);
            } else {
                teacherEvalVoiceLayout.setVisibility(View.VISIBLE);
                teacherEvalVoiceView.bind(VoiceView.MediaFrom.REMOTE, dpInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(), voicePlayerHelper, TimeFormatUtil.formatDuration(Long.parseLong(dpInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())), 0);
            }
            teacherChangeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent dpIntent = new Intent(THomeWorkStuDetailActivity.this, THomeWorkDpActivity.class);
                    dpIntent.putExtra("type", 1);
                    dpIntent.putExtra("from", 0);
                    dpIntent.putExtra("JobRecordID", jobRecordId);
                    dpIntent.putExtra("tWorkStuDpInfo", dpInfo);
                    startActivity(dpIntent);
                }
            });
        }
    }

    /**
     * Rebuilds the answer recordings from audioInfos, one inflated row per recording. Removing all
     * rows first keeps a reload from adding duplicates.
     */
    public void showAudioList() {
        voiceContainer.removeAllViews();
        for (int i = 0; i < audioInfos.size(); i++) {
            // Inflated without a parent, so the layout params are built here and passed to addView
            // instead.
            View view = LayoutInflater.from(this).inflate(R.layout.activity_submit_home_work_voice, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Converts 15 dp to pixels for the current screen to give the gap below each row.
            params.bottomMargin = AppUtils.dpToPx(this, 15.0F);
            VoiceView voiceView = (VoiceView) view.findViewById(R.id.bottom_voice_view);
            voiceView.bind(VoiceView.MediaFrom.REMOTE, audioInfos.get(i).getUf_audioUrl(), voicePlayerHelper, TimeFormatUtil.formatDuration(Long.parseLong(audioInfos.get(i).getUf_audioTimespan())), 0);
            voiceContainer.addView(view, params);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared AudioPlayer so a recording started here does not keep playing after the
        // screen is gone.
        AudioPlayer.getInstance().stop();
        // 页面销毁后不再响应刷新广播
        localBroadcastManager.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onBackPressed() {
        // The system back key returns the isEdit result instead of only finishing.
        finishWithResult();
    }

    /**
     * Always reports RESULT_OK. The isEdit extra tells the caller whether a delete was confirmed,
     * or a refresh with isEdit arrived, while this screen was open.
     */
    private void finishWithResult() {

        Intent data = new Intent();
        data.putExtra("isEdit", isEdited);
        setResult(RESULT_OK, data);

        finish();
    }

}
