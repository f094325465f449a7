/*
 * A parent submits a further answer to a class task on this screen. The upper part shows the task
 * from the "detailInfo" extra, and the lower part collects a required text answer plus pictures,
 * videos and recorded voice clips. onContentReady must run its setup in order, because the title
 * and info views read workDetailInfo and the voice views share the audioPlayer made in
 * initInfoViews. Picker results come back through onActivityResult, which refills the lists that
 * the grids and the submit button read. Without a video the answer goes straight to
 * ParentApi.submitJobAnswer; with one, an upload key is fetched first and everything is returned
 * to the caller as a PublicVidoInfo result.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.work.VoiceInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkDetailInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.work.PublicVidoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.menu.work.adapter.WorkImageAdapter;
import com.brinevan.xnt.ui.parent.menu.work.adapter.WorkVideoAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.PhotoGridAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.VideoPhotoGridAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaRecorderWrapper;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.RecoderButton;
import com.brinevan.xnt.ui.view.player.VoiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 每次学生提交作业
 */
public class SubmitWorkActivity extends MyBasicActivty {
    /**
     * Collapsed task summary. It starts visible, and a tap swaps it for detailLay (see
     * initInfoViews).
     */
    @InjectView(viewId = R.id.all_work_job_lay)
    private View allWorkJobLay;
    /**
     * Text answer. Submit refuses to go on while it is empty, and handleBack treats any text in it
     * as unsaved input.
     */
    @InjectView(viewId = R.id.wz_answer_txt)
    private EditText wzAnswerEdit;
    /**
     * Recorder for voice clips. While it is recording or paused it blocks submitting, and it is
     * hidden once five clips exist.
     */
    @InjectView(viewId = R.id.bottom_recoder_view)
    private RecoderButton recoderButton;
    @InjectView(viewId = R.id.bottom_img_recyclerview)
    private RecyclerView bottomImgRecyclerView;
    @InjectView(viewId = R.id.bottom_video_recyclerview)
    private RecyclerView bottomVideoRecyclerView;
    @InjectView(viewId = R.id.submit_btn)
    private Button submitButton;
    @InjectView(viewId = R.id.publis_time_txt)
    private TextView publishTimeText;
    @InjectView(viewId = R.id.work_type_txt)
    private TextView workTypeText;
    @InjectView(viewId = R.id.work_time_txt)
    private TextView workTimeText;
    /**
     * Counter labels. The picture count mirrors selectedImages.size(), while the video and voice
     * counts are parsed back from their own text and decremented on delete, so these labels must
     * always hold plain integers.
     */
    @InjectView(viewId = R.id.pic_lenght_txt)
    private TextView picLengthText;
    @InjectView(viewId = R.id.video_lenght_txt)
    private TextView videoLengthText;
    @InjectView(viewId = R.id.voice_lenght_txt)
    private TextView voiceLengthText;
    /**
     * Container rebuilt by refreshVoiceList, with one row per recorded clip.
     */
    @InjectView(viewId = R.id.bottom_voice_lay)
    private LinearLayout bottomVoiceLayout;
    private WorkImageAdapter imageAdapter;
    private WorkVideoAdapter videoAdapter;

    /**
     * Filled from the key reply in handleMainMessage and copied into every UploadVideoInfo.
     */
    private String apiKey;
    private String userId;
    /**
     * Shared play-state store, handed both to the task's own audio and to each recorded clip's
     * VoiceView. It is created in initInfoViews, which must run before any clip row is bound.
     */
    private MediaStatusStore audioPlayer;
    private String jobId;
    private String classId;
    /**
     * Both APIs are attached through attachLogic. Their replies arrive as Messages in
     * handleMainMessage, keyed by the request ids getVedioAppKey and submitJobAnswer.
     */
    private CommentApi workUploadApi;
    private ParentApi workAnswerApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_home_work);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The intent must carry "detailInfo". workDetailInfo is replaced here before initTitleBar
        // and initInfoViews read it, and classId and jobId are passed on unchanged to both submit
        // paths.
        workDetailInfo = getIntent().getParcelableExtra("detailInfo");
        classId = getIntent().getStringExtra("classId");
        jobId = getIntent().getStringExtra("jobId");

        // Starts collapsed, with the summary visible and the full task detail hidden.
        allWorkJobLay.setVisibility(View.VISIBLE);
        detailLay.setVisibility(View.GONE);

        // 作业解答相关
        workAnswerApi = (ParentApi) attachLogic(new ParentApi(this));
        workUploadApi = (CommentApi) attachLogic(new CommentApi(this));
        // Order matters: initInfoViews creates audioPlayer, which initRecyclerViews later passes
        // to VoiceViews through the recorder and the voice list.
        initTitleBar();
        initInfoViews();
        initRecyclerViews();

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A clip that is still recording or paused has not reached voiceInfos yet, so
                // submitting now would leave it out.
                if (recoderButton != null && (recoderButton.getRecordState() == RecoderButton.STATE_RECORDING || recoderButton.getRecordState() == RecoderButton.STATE_PAUSED)) {
                    showMessage("请先停止录音");
                    return;
                }
                // Only the text answer is mandatory; pictures, video and voice may all be empty.
                if (TextUtils.isEmpty(wzAnswerEdit.getText())) {
                    showMessage("文字解答不能为空");
                    return;
                }
                // 没有视频
                if (selectedVideos.size() == 0) {
                    // selectedVideos is set by the video picker and reset to an empty list once
                    // the last video is deleted, so it decides the path. On the direct path the
                    // teacher id falls back to "" when missing, and the pictures and voice clips
                    // are sent along with the text. The reply is handled under submitJobAnswer.
                    showLoading();
                    workAnswerApi.submitJobAnswer(TextUtils.isEmpty(workDetailInfo.getStujobTeacherId()) ? "" : workDetailInfo.getStujobTeacherId(),
                            classId, jobId, wzAnswerEdit.getText().toString(), "1", "", imgPhotoInfos, voiceInfos);
                } else {
                    showLoading();
                    // With a video nothing is submitted here; the key reply in handleMainMessage
                    // builds the result and closes the screen.
                    workUploadApi.getVedioAppKey();
                }
            }
        });
    }

    /**
     * Fills the custom toolbar and routes its back area through the same unsaved-input check as
     * the system back key.
     */
    private void initTitleBar() {
        View titleBarView = getToolbarContent();
        TextView titleClassText = (TextView) titleBarView.findViewById(R.id.title_class_txt);
        View leftLay = titleBarView.findViewById(R.id.left_lay);

        // The attempt number is the count of earlier answer records plus one, e.g. two earlier
        // records show attempt 3.
        titleClassText.setText(String.format("该任务第%d次解答", workDetailInfo.getStujobrecordListData().size() + 1));

        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    // 布局相关
    @InjectView(viewId = R.id.bt_work_txt)
    private TextView penjobText;
    @InjectView(viewId = R.id.yx_work_txt)
    private TextView previewJobText;
    @InjectView(viewId = R.id.hk_work_txt)
    private TextView returnContentText;
    @InjectView(viewId = R.id.bz_lay)
    private View remarkLay;
    @InjectView(viewId = R.id.bz_work_txt)
    private TextView remarkText;
    @InjectView(viewId = R.id.pic_lay)
    private View picLay;
    @InjectView(viewId = R.id.video_lay)
    private View videoLay;
    @InjectView(viewId = R.id.voice_lay)
    private View voiceLay;
    @InjectView(viewId = R.id.voice_view)
    private VoiceView voiceView;
    @InjectView(viewId = R.id.img_recyclerview)
    private RecyclerView imgRecyclerView;
    @InjectView(viewId = R.id.video_recyclerview)
    private RecyclerView videoRecyclerView;
    @InjectView(viewId = R.id.detail_lay)
    private View detailLay;

    private List<WorkImageInfo> imageInfos = new ArrayList<>();
    private List<WorkVideoInfo> videoInfos = new ArrayList<>();

    /**
     * Shows the task itself: dates, texts, an optional remark, and the teacher's pictures, videos
     * and first audio clip. Each section is hidden when its list is null or empty.
     */
    private void initInfoViews() {
        audioPlayer = new MediaStatusStore();
        // This is a one-way toggle; nothing in this class collapses the detail again.
        allWorkJobLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                allWorkJobLay.setVisibility(View.GONE);
                detailLay.setVisibility(View.VISIBLE);
            }
        });
        // 作业类型,时间信息
        publishTimeText.setText(String.format("%s %s", workDetailInfo.getCourseDate(), workDetailInfo.getCourseTime()));
        workTimeText.setText(workDetailInfo.getStujobAssignTime());
        penjobText.setText(workDetailInfo.getStuPenjob());
        previewJobText.setText(workDetailInfo.getStuPreviewjob());
        returnContentText.setText(workDetailInfo.getStuReturncontent());
        workTypeText.setText(workDetailInfo.getCouserName());
        if (TextUtils.isEmpty(workDetailInfo.getStuRemark())) {
            remarkLay.setVisibility(View.GONE);
        } else {
            remarkLay.setVisibility(View.VISIBLE);
            remarkText.setText(workDetailInfo.getStuRemark());
        }
        // These lists replace the empty defaults. They may be null, which the checks below handle.
        imageInfos = workDetailInfo.getUf_imageInfoList();
        videoInfos = workDetailInfo.getUf_videoInfoList();
        imgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        imgRecyclerView.setNestedScrollingEnabled(false);
        videoRecyclerView.setNestedScrollingEnabled(false);
        // 图片
        if (imageInfos != null && imageInfos.size() > 0) {
            picLay.setVisibility(View.VISIBLE);
            imageAdapter = new WorkImageAdapter(R.layout.activity_work_detail_file_item, imageInfos, this);
            imgRecyclerView.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Builds a fresh viewer list from the adapter data on each tap, with every
                    // entry typed "1", so the viewer opens at the tapped position with all
                    // pictures available.
                    List<MyPhotoInfo> photoInfos = new ArrayList<>();
                    // 组装图片显示所需数据
                    for (WorkImageInfo workImageInfo : imageAdapter.getData()) {
                        MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                        myPhotoInfo.setPhotoUrl(workImageInfo.getUf_imageUrl());
                        myPhotoInfo.setPhotoType("1");
                        photoInfos.add(myPhotoInfo);
                    }

                    Intent contactIntent = new Intent(SubmitWorkActivity.this, PhotoAndVideoActivity.class);
                    contactIntent.putExtra("photoInfos", (Serializable) photoInfos);
                    contactIntent.putExtra("position", position);
                    contactIntent.putExtra("source", 3);
                    startActivity(contactIntent);
                }
            });
        } else {
            picLay.setVisibility(View.GONE);
        }
        if (videoInfos != null && videoInfos.size() > 0) {
            videoLay.setVisibility(View.VISIBLE);
            videoAdapter = new WorkVideoAdapter(R.layout.activity_work_detail_file_item, videoInfos, this);
            videoRecyclerView.setAdapter(videoAdapter);
            videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<MyPhotoInfo> photoInfos = new ArrayList<>();
                    // 组装视频显示所需数据
                    for (WorkVideoInfo workVideoInfo : videoAdapter.getData()) {
                        MyPhotoInfo myVideoInfo = new MyPhotoInfo();
                        // For videos the URL slot carries the stored video key, the cover and
                        // check status are copied, and the type is "2".
                        myVideoInfo.setPhotoUrl(workVideoInfo.getUf_ccvideoKey());
                        myVideoInfo.setVideoImageUrl(workVideoInfo.getUf_videoCover());
                        myVideoInfo.setCheckStatus(workVideoInfo.getUf_checkStatus());
                        myVideoInfo.setPhotoType("2");
                        photoInfos.add(myVideoInfo);
                    }

                    Intent contactIntent = new Intent(SubmitWorkActivity.this, PhotoAndVideoActivity.class);
                    contactIntent.putExtra("photoInfos", (Serializable) photoInfos);
                    contactIntent.putExtra("position", position);
                    contactIntent.putExtra("source", 3);
                    startActivity(contactIntent);
                }
            });
        } else {
            videoLay.setVisibility(View.GONE);
        }
        // Only the first audio entry is shown. Its timespan string is parsed as a long before
        // formatting, so it must be numeric.
        if (workDetailInfo.getUf_audioInfoList() != null && workDetailInfo.getUf_audioInfoList().size() > 0) {
            voiceLay.setVisibility(View.VISIBLE);
            voiceView.bind(VoiceView.MediaFrom.REMOTE, workDetailInfo.getUf_audioInfoList().get(0).getUf_audioUrl(), audioPlayer, TimeFormatUtil.formatDuration(Long.parseLong(workDetailInfo.getUf_audioInfoList().get(0).getUf_audioTimespan())), 0);
        } else {
            voiceLay.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up the answer area as two three-column grids without nested scrolling, then builds the
     * picture grid, the video grid and the recorder.
     */
    private void initRecyclerViews() {
        bottomImgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        bottomImgRecyclerView.setNestedScrollingEnabled(false);
        bottomVideoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        bottomVideoRecyclerView.setNestedScrollingEnabled(false);
        // 初始化图片
        refreshImageList();
        // 初始化视频
        refreshVideoList();
        // 初始化录音
        initVoiceRecorder();
    }

    /**
     * Rebuilds the picture adapter over imgPhotoInfos each time. It is called after every pick or
     * delete rather than notifying the old adapter.
     */
    private void refreshImageList() {
        final PhotoGridAdapter photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_file_item, imgPhotoInfos, this, 9);
        bottomImgRecyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyPhotoInfo myPhotoInfo = photoAdapter.getItem(position);
                // An entry whose URL is "top" acts as the add tile and opens the multi picker,
                // preselected with selectedImages. Any other entry opens the viewer at that
                // position.
                if (myPhotoInfo.getPhotoUrl().equals(
                        "top")) {
                    PhotoPickerUtils.openMultiPicker(SubmitWorkActivity.this, 9, true, true, selectedImages);
                } else {
                    Intent contactIntent = new Intent(SubmitWorkActivity.this, PhotoAndVideoActivity.class);
                    contactIntent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                    contactIntent.putExtra("position", position);
                    contactIntent.putExtra("source", 3);
                    startActivity(contactIntent);
                }
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the same index from both lists. They stay aligned because the 188 branch
                // of onActivityResult rebuilds imgPhotoInfos from selectedImages in order.
                selectedImages.remove(position);
                imgPhotoInfos.remove(position);
                picLengthText.setText(String.format("%d", selectedImages.size()));
                refreshImageList();
            }
        });
    }

    /**
     * Uses the same rebuild-on-change pattern as the picture grid, over videoPhotoInfos.
     */
    public void refreshVideoList() {
        final VideoPhotoGridAdapter videoPhotoAdapter = new VideoPhotoGridAdapter(R.layout.activity_work_detail_file_item, videoPhotoInfos, this, 3);
        bottomVideoRecyclerView.setAdapter(videoPhotoAdapter);
        videoPhotoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyPhotoInfo myVideoPhotoInfo = videoPhotoAdapter.getItem(position);
                if (myVideoPhotoInfo.getPhotoUrl().equals(
                        "top")) {
                    // The request code 10002 passed here is the one handled by the video branch of
                    // onActivityResult.
                    PhotoPickerUtils.openMediaPickerWithLimit(SubmitWorkActivity.this, 1, 61, 10002, null);
                } else {
                    Intent contactIntent = new Intent(SubmitWorkActivity.this, PhotoAndVideoActivity.class);
                    contactIntent.putExtra("photoInfos", (Serializable) videoPhotoAdapter.getData());
                    contactIntent.putExtra("position", position);
                    contactIntent.putExtra("source", 3);
                    startActivity(contactIntent);
                }
            }
        });
        videoPhotoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                videoPhotoInfos.remove(position);
                // The count is read back from the label, e.g. a label of "1" after one pick
                // becomes 0. Reaching zero clears selectedVideos, so submit takes the direct path
                // and handleBack sees no video.
                int videoCount = Integer.parseInt(videoLengthText.getText().toString()) - 1;
                videoLengthText.setText(String.format("%d", videoCount));
                if (videoCount <= 0) {
                    selectedVideos = new ArrayList<>();
                }
                refreshVideoList();
            }
        });
    }

    // 录音完毕的返回值
    private void initVoiceRecorder() {
        recoderButton.setVisibility(View.VISIBLE);
        recoderButton.setRecordListener(new RecoderButton.RecordListener() {
            @Override
            public void onRecordFinished(String audioPath, float time) {
                // Only a finished, non-empty recording is kept. Its time in seconds becomes
                // milliseconds, e.g. 3.5 becomes 3500.
                if (recoderButton.getRecordState() == RecoderButton.STATE_IDLE) {
                    if (!TextUtils.isEmpty(audioPath)) {
                        VoiceInfo voiceInfo = new VoiceInfo();
                        voiceInfo.setAudioPath(audioPath);
                        voiceInfo.setTime((long) (time * 1000));
                        voiceInfos.add(voiceInfo);
                        if (voiceInfos.size() > 0) recoderButton.setStatus("点击话筒,继续录音");
                        // At five clips the recorder hides. refreshVoiceList never hides it; it
                        // only shows it again below five.
                        if (voiceInfos.size() >= 5) recoderButton.setVisibility(View.GONE);
                        else recoderButton.setVisibility(View.VISIBLE);
                        voiceLengthText.setText(String.format("%d", voiceInfos.size()));
                        refreshVoiceList();
                    }
                }
            }
        });
        recoderButton.setAudioRecord(new MediaRecorderWrapper());
        // Keeps the screen awake while the recorder view is visible.
        recoderButton.setKeepScreenOn(true);
    }

    // 结果返回值
    private List<LocalMedia> selectedImages = new ArrayList<>();
    /**
     * These picker results and recorded clips are changed only in onActivityResult, the delete
     * handlers and the record listener. Submit, handleBack and the grids all read them.
     */
    private List<MyPhotoInfo> imgPhotoInfos = new ArrayList<>();
    private List<LocalMedia> selectedVideos = new ArrayList<>();
    private List<MyPhotoInfo> videoPhotoInfos = new ArrayList<>();
    private List<VoiceInfo> voiceInfos = new ArrayList<>();
    /**
     * This default holds only until onContentReady replaces it with the intent extra.
     */
    private WorkDetailInfo workDetailInfo = new WorkDetailInfo();


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Replaces the whole picture selection with the picker's result, rebuilding
            // imgPhotoInfos from the compressed paths, each marked local with type "1". A null
            // intent only shows a message and keeps the old selection.
            case 188:
                if (data != null) {
                    selectedImages = PictureSelector.obtainMultipleResult(data);
                    imgPhotoInfos.clear();
                    for (LocalMedia localMedia : selectedImages) {
                        MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                        myPhotoInfo.setPhotoUrl(localMedia.getCompressPath());
                        myPhotoInfo.setPhotoType("1");
                        myPhotoInfo.setLocal(true);
                        imgPhotoInfos.add(myPhotoInfo);
                    }
                    picLengthText.setText(String.format("%d", selectedImages.size()));
                    refreshImageList();
                } else {
                    showMessage("没有数据");
                }
                break;
            case 10002:
                if (data != null) {
                    // Removes the first "top" add tile and breaks straight after, so the loop does
                    // not go on over the changed list. It then adds only the first returned video,
                    // with its thumbnail, check status 1 and the local flag, and sets the count
                    // label to the list size.
                    selectedVideos = PictureSelector.obtainMultipleResult(data);
                    // 移除占位的添加项
                    for (MyPhotoInfo photoInfo : videoPhotoInfos) {
                        if (photoInfo.getPhotoUrl().equals("top")) {
                            videoPhotoInfos.remove(photoInfo);
                            break;
                        }
                    }
                    MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                    myPhotoInfo.setPhotoUrl(selectedVideos.get(0).getPath());
                    myPhotoInfo.setVideoImageUrl(selectedVideos.get(0).getVideoThumbnailPath());
                    myPhotoInfo.setPhotoType("2");
                    myPhotoInfo.setCheckStatus(1);
                    myPhotoInfo.setLocal(true);
                    videoPhotoInfos.add(myPhotoInfo);
                    videoLengthText.setText(String.format("%d", videoPhotoInfos.size()));
                    refreshVideoList();
                } else {
                    showMessage("没有数据");
                }
                break;
        }
    }

    @Override
    public void handleMainMessage(Message message) {
        super.handleMainMessage(message);
        switch (message.what) {
            // 获取到视频的apikey
            case com.brinevan.xnt.R.id.getVedioAppKey:
                // checkResult gates both replies; on failure nothing else runs here.
                if (!checkResult(message)) {
                    break;
                }
                InfoResult apiKeyInfo = (InfoResult) message.obj;
                CCVideoInfo CCVideoInfo = (CCVideoInfo) apiKeyInfo.getData();
                apiKey = CCVideoInfo.getApiKey();
                userId = CCVideoInfo.getUserId();
                List<UploadVideoInfo> videoInfos = new ArrayList<>();
                // Skips the add tile and turns each picked video into an upload entry carrying the
                // returned key and user id.
                for (int i = 0; i < videoPhotoInfos.size(); i++) {
                    if (!videoPhotoInfos.get(i).getPhotoUrl().equals(
                            "top")) {
                        UploadVideoInfo uploadVideoInfo = new UploadVideoInfo();
                        uploadVideoInfo.setVideoPath(videoPhotoInfos.get(i).getPhotoUrl());
                        uploadVideoInfo.setVideoCoverPath(videoPhotoInfos.get(i).getVideoImageUrl());
                        uploadVideoInfo.setUserID(userId);
                        uploadVideoInfo.setApiKey(apiKey);
                        uploadVideoInfo.setCategoryId("YOUR_CC_CATEGORY_ID");
                        uploadVideoInfo.setDesc("任务发布");
                        uploadVideoInfo.setCallBack("https://api.school-app.example/CCParentStuJob/JobAnswerCCVideoCallBack");
                        videoInfos.add(uploadVideoInfo);
                    }
                }
                // Packs the answer text, the teacher, class and task ids, the clips, the pictures
                // and the upload entries into one parcelable. It returns this with "from" 1 and
                // RESULT_OK, then closes; no upload is started in this class.
                PublicVidoInfo publicVidoInfo = new PublicVidoInfo();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                publicVidoInfo.setJobId(jobId);
                publicVidoInfo.setClassId(classId);
                publicVidoInfo.setTeacherId(workDetailInfo.getStujobTeacherId());
                publicVidoInfo.setWzStr(wzAnswerEdit.getText().toString());
                publicVidoInfo.setVoiceInfos(voiceInfos);
                publicVidoInfo.setImgPhotoInfos(imgPhotoInfos);
                publicVidoInfo.setUploadVideoInfos(videoInfos);
                bundle.putParcelable("publicVideoInfo", publicVidoInfo);
                intent.putExtra("from", 1);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case com.brinevan.xnt.R.id.submitJobAnswer:
                // The direct submit succeeded: report it, return RESULT_OK without data and close.
                if (checkResult(message)) {
                    showMessage("任务提交成功！");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    // 退出操作
    private void handleBack() {
        // Leaves at once only when there is no text, no picked picture or video and no clip;
        // otherwise it asks first.
        if (TextUtils.isEmpty(wzAnswerEdit.getText().toString()) && selectedImages.size() <= 0 && selectedVideos.size() <= 0 && voiceInfos.size() <= 0) {
            finish();
        } else {
            showExitDialog();
        }
    }

    /**
     * Two-button confirm: "是" finishes the screen, and "否" only dismisses the dialog.
     */
    public void showExitDialog() {
        CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window mWindow, Dialog mDialog) {
                        mDialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window mWindow, Dialog mDialog) {
                        mDialog.dismiss();
                        finish();
                    }
                }).createDialog();
        dialog.show();
        // The labels are set on the shown dialog by looking up its views.
        TextView dialogText = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
        Button okButtonCancle = (Button) dialog.findViewById(R.id.ok_btn_cancle);
        okButtonCancle.setText("否");
        okButton.setText("是");
        dialogText.setText("任务解答未提交，是否离开？");
    }

    /**
     * Rebuilds every clip row from voiceInfos. Each row's delete stops the shared player, removes
     * that clip, decrements the voice count label and rebuilds, which also shows the recorder
     * again below five clips.
     */
    public void refreshVoiceList() {
        bottomVoiceLayout.removeAllViews();
        if (voiceInfos.size() == 0) {
            recoderButton.setVisibility(View.VISIBLE);
            recoderButton.setStatus("点击话筒,开始录音");
        } else {
            if (voiceInfos.size() < 5) {
                recoderButton.setVisibility(View.VISIBLE);
                recoderButton.setStatus("点击话筒,继续录音");
            }
            for (final VoiceInfo voiceInfo : voiceInfos) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.activity_submit_home_work_voice, null);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Rows are spaced 15dp apart.
                layoutParams.bottomMargin = AppUtils.dpToPx(this, 15.0f);
                VoiceView voiceView = (VoiceView) itemView.findViewById(R.id.bottom_voice_view);
                voiceView.bind(VoiceView.MediaFrom.LOCAL, voiceInfo.getAudioPath(), audioPlayer, TimeFormatUtil.formatDuration(voiceInfo.getTime()), 1);
                voiceView.setOnViewClickListener(new ItemChosenListener() {
                    @Override
                    public void onItemChosen(View view, int position) {
                        AudioPlayer.getInstance().stop();
                        voiceInfos.remove(voiceInfo);
                        voiceLengthText.setText(String.format("%d", Integer.parseInt(voiceLengthText.getText().toString()) - 1));
                        refreshVoiceList();
                    }
                });

                bottomVoiceLayout.addView(itemView, layoutParams);
            }
        }
    }

    /**
     * System back goes through the same unsaved-input check as the toolbar back area.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Toolbar layout from which initTitleBar looks up the title text and the back area.
     */
    @Override
    protected int getToolbarLayoutId() {
        return R.layout.layout_home_work_submit_title;
    }
}
