/*
 * Lets a teacher edit an existing task. It fills the three required text fields and any remark,
 * images, videos and voice note from the TWorkDetailTopInfo passed in the intent. Each optional
 * section can be removed or added back through a two-column grid of section types. Sections are
 * tracked by integer type codes (0 remark, 1 images, 2 videos, 3 voice), and the grid lists only
 * the codes whose section is absent. Removing server media appends its id to comma-terminated
 * buffers that go out with the submission. Without new videos the task is sent straight through
 * SchoolApiClient; with them, a video key is fetched through CommentApi and handleMainMessage
 * returns everything in a PublicVidoInfo via setResult.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.CourseInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.work.PublicVidoInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkDetailTopInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.AddTypeAdapter;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class EditWorkActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLayout;
    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;
    @InjectView(viewId = R.id.left_back_img)
    private ImageView leftBackImg;
    @InjectView(viewId = R.id.left_back_lay)
    private View leftBackLay;
    @InjectView(viewId = R.id.top_line)
    private View topLine;

    @InjectView(viewId = R.id.time_lay)
    private View timeLay;
    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;


    @InjectView(viewId = R.id.add_recyclerview)
    private RecyclerView addRecycler;
    @InjectView(viewId = R.id.add_lay)
    private LinearLayout addLayout;

    @InjectView(viewId = R.id.nestedScrollView)
    private NestedScrollView nestedScrollView;

    @InjectView(viewId = R.id.bt_work_txt)
    private TextView btTxt;
    @InjectView(viewId = R.id.bt_work_edit)
    private TextView btEdit;

    @InjectView(viewId = R.id.yx_work_txt)
    private TextView yxTxt;
    @InjectView(viewId = R.id.yx_work_edit)
    private TextView yxEdit;


    @InjectView(viewId = R.id.hk_work_txt)
    private TextView hkTxt;
    @InjectView(viewId = R.id.hk_work_edit)
    private TextView hkEdit;


    @InjectView(viewId = R.id.submit_btn)
    private Button submitBtn;

    @InjectView(viewId = R.id.content_lay)
    private View contentLayout;
    @InjectView(viewId = R.id.no_data_img)
    private ImageView noDataImg;
    @InjectView(viewId = R.id.work_title_txt)
    private TextView workTitleTxt;

    /**
     * Created only when the remark section is inflated, so it stays null until then; both submit
     * paths send an empty remark in that case.
     */
    private EditText remarkEdit;
    private RecyclerView imageRecycler;
    private RecyclerView videoRecycler;
    private MediaStatusStore statusStore;


    private TextView imageCountTxt;
    private TextView videoCountTxt;
    /**
     * Set by addVoiceView, so it is null while the voice section was never built; the submit check
     * allows for that.
     */
    private RecoderButton recordButton;
    private VoiceView voiceView;
    private String apiKey;
    private String userId;
    private TWorkDetailTopInfo detailInfo;
    private AddTypeAdapter typeAdapter;

    private String jobId;
    /**
     * Grid index of the type tapped last; the add methods called with 0 remove the entry at this
     * index from the type grid.
     */
    private int selectedPosition;
    /**
     * Length of the current recording in milliseconds, 0 when there is none.
     */
    private long audioDuration;
    private String audioPath = "";
    /**
     * Server file id of the stored voice note. It is emptied right after being queued for
     * deletion, so a later removal cannot queue it again.
     */
    private String audioFileId = "";
    /**
     * Comma-terminated server file ids of removed images and voice notes, for example "12,15,".
     * The trailing comma is cut off before sending, giving "12,15".
     */
    private StringBuffer deleteFileIds;
    /**
     * Same comma-terminated form as deleteFileIds, but holding the keys of removed server videos.
     */
    private StringBuffer deleteVideoKeys;

    private String courseDate;
    private String courseTime;
    private String courseType;
    private String classId;

    private int margin;
    private LinearLayout.LayoutParams itemLayoutParams;

    /**
     * Type codes the add grid still offers. fillEditData adds each absent section's code before
     * initTypeList hands this list to the adapter.
     */
    private List<Integer> addTypes = new ArrayList<>();
    private List<CourseInfo> courseInfos = new ArrayList<>();

    /**
     * Images returned by the picker this session. They are handed back to the picker as the
     * current selection and kept in step with the local entries of imageList.
     */
    private List<LocalMedia> selectedImages = new ArrayList<>();
    /**
     * Rebuilt on every submit tap from imageList and videoList, keeping only local entries that
     * are not "top"; handleMainMessage reads them after the key reply.
     */
    private List<MyPhotoInfo> localImageList;
    private List<MyPhotoInfo> localVideoList;
    /**
     * Server images (isLocal false, photoId is the file id) and new picks (isLocal true, URL is
     * the compressed path). Entries whose URL is "top" are not media and are skipped throughout.
     */
    private List<MyPhotoInfo> imageList = new ArrayList<>();
    private List<LocalMedia> selectedVideos = new ArrayList<>();
    /**
     * For server videos, photoUrl and photoId both hold the video key; for local picks, photoUrl
     * is the file path.
     */
    private List<MyPhotoInfo> videoList = new ArrayList<>();


    private SchoolApiClient schoolApi;
    private CommentApi commentApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.teacher_activity_add_work);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * The order of these calls matters. fillEditData needs detailInfo, the deletion buffers and
     * statusStore from initViews. initTypeList must run last so the adapter starts from the final
     * addTypes.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();
        initViews();
        fillEditData();
        initTypeList();
    }

    public void initViews() {
        AppUtils.setRelativeTitleBarHeight(toolbarLayout, this);
        deleteFileIds = new StringBuffer();
        deleteVideoKeys = new StringBuffer();
        noDataImg.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
        submitBtn.setVisibility(View.VISIBLE);
        workTitleTxt.setText("修改任务");
        // May be null; fillEditData then fills nothing, and the type grid starts empty.
        detailInfo = (TWorkDetailTopInfo) getIntent().getParcelableExtra("stuJobDetail");
        titleTxt.setVisibility(View.INVISIBLE);
        statusStore = new MediaStatusStore();
        classId = getIntent().getStringExtra("classId");
        jobId = getIntent().getStringExtra("jobId");
        schoolApi = attachLogic(new SchoolApiClient(this));
        commentApi = attachLogic(new CommentApi(this));

        // 设置外边距
        margin = AppUtils.dpToPx(this, 10.0F);
        // Every section added to addLayout shares these params: 10dp margins left, right and
        // bottom.
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.setMargins(margin, 0, margin, margin);

        leftBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        // Fades the toolbar from transparent to opaque white over the first 100 pixels of scroll.
        // Leaving the very top also swaps the back icon and shows the title and divider.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Kept across calls so the opaque colour past maxScroll is applied only once.
            int alpha = 0;
            float ratio = 0.0f;
            int maxScroll = 100;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY == 0) {
                    leftBackImg.setImageResource(R.drawable.back_white_icon);
                    titleTxt.setVisibility(View.GONE);
                    topLine.setVisibility(View.GONE);
                } else {
                    leftBackImg.setImageResource(R.drawable.back);
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText("修改任务");
                    titleTxt.setTextColor(getResources().getColor(R.color.black));
                    topLine.setVisibility(View.VISIBLE);
                }
                // Example: scrollY 50 gives ratio 0.5 and alpha 127; scrollY 100 gives alpha 255.
                if (scrollY <= maxScroll) {
                    ratio = (float) scrollY / (float) maxScroll;
                    alpha = (int) (ratio * 255);
                    toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));

                } else if (alpha < 255) {
                    alpha = 255;
                    toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                }
            }
        });

        // Each watcher shows the current length of its field in the counter beside it.
        btEdit.addTextChangedListener(new TextLengthWatcher(btTxt));
        yxEdit.addTextChangedListener(new TextLengthWatcher(yxTxt));
        hkEdit.addTextChangedListener(new TextLengthWatcher(hkTxt));
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 录音中（状态 2、3）不允许提交
                if (recordButton != null && (recordButton.getRecordState() == RecoderButton.STATE_RECORDING ||
                        recordButton.getRecordState() == RecoderButton.STATE_PAUSED)) {
                    showMessage("请先停止录音");
                    return;
                }
                // The three task texts are required; the first empty one stops the submit with a
                // message.
                if (TextUtils.isEmpty(btEdit.getText().toString())) {
                    showMessage("请填写笔头任务");
                    return;
                }

                if (TextUtils.isEmpty(yxEdit.getText().toString())) {
                    showMessage("请填写预习任务");
                    return;
                }

                if (TextUtils.isEmpty(hkEdit.getText().toString())) {
                    showMessage("请填写还课内容");
                    return;
                }

                // Fresh lists on each tap, so a second tap does not carry entries from the first.
                localImageList = new ArrayList<>();
                localVideoList = new ArrayList<>();

                // Server videos are already stored, so only local ones are collected for upload.
                for (MyPhotoInfo videoInfo : videoList) {
                    if (!videoInfo.getPhotoUrl().equals("top")) {
                        if (videoInfo.isLocal()) {
                            localVideoList.add(videoInfo);
                        }
                    }
                }

                for (MyPhotoInfo imageInfo : imageList) {
                    if (!imageInfo.getPhotoUrl().equals("top")) {
                        if (imageInfo.isLocal()) {
                            localImageList.add(imageInfo);
                        }
                    }
                }

                // With no new videos, the form, trimmed deletion lists, local images and audio
                // path go straight to the server. The reply arrives in handleMainMessage as
                // R.id.submitStuJobs.
                if (localVideoList.size() <= 0) {
                    showLoading();
                    schoolApi.submitStudentJobs(jobId, classId, courseDate, courseTime,
                            btEdit.getText().toString(),
                            yxEdit.getText().toString(),
                            hkEdit.getText().toString(),
                            remarkEdit == null ? "" : remarkEdit.getText().toString(),
                            courseType,
                            "",
                            TextUtils.isEmpty(deleteFileIds) ? "" :
                                    deleteFileIds.substring(0, deleteFileIds.length() - 1),
                            TextUtils.isEmpty(deleteVideoKeys) ? "" :
                                    deleteVideoKeys.substring(0, deleteVideoKeys.length() - 1),
                            audioDuration,
                            localImageList,
                            audioPath);
                } else {
                    // New videos need an upload key first. The reply comes back as
                    // R.id.getVedioAppKey, where the hand-off to the caller is built.
                    showLoading();
                    commentApi.getVedioAppKey();
                }

            }
        });

    }

    /**
     * Copies the stored task into the form. Each optional section is either built with isEdit 1,
     * which leaves the grid alone, or has its code added to addTypes so the grid offers it.
     * typeAdapter is still null here, so the sections must not be built with 0.
     */
    public void fillEditData() {
        if (detailInfo != null) {
            courseDate = detailInfo.getCourseDate();
            courseTime = detailInfo.getCourseTime();
            // Kept as text because it is passed on as a string in both submit paths.
            courseType = String.valueOf(detailInfo.getStujobCourseType());
            timeTxt.setText(String.format("%s %s", courseDate, courseTime));
            timeTxt.setCompoundDrawables(null, null, null, null);
            btEdit.setText(detailInfo.getStuPenjob());
            yxEdit.setText(detailInfo.getStuPreviewjob());
            hkEdit.setText(detailInfo.getStuReturncontent());

            if (TextUtils.isEmpty(detailInfo.getStuRemark())) {
                addTypes.add(0);
            } else {
                // addRemarkView must run first because it creates remarkEdit.
                addRemarkView(1);
                remarkEdit.setText(detailInfo.getStuRemark());
            }

            if (detailInfo.getUf_imageInfoList() == null ||
                    detailInfo.getUf_imageInfoList().size() == 0) {
                addTypes.add(1);
            } else {
                List<WorkImageInfo> images = detailInfo.getUf_imageInfoList();
                // Server images are marked not local, so removing one queues its file id rather
                // than touching selectedImages.
                for (WorkImageInfo info : images) {
                    MyPhotoInfo photoInfo = new MyPhotoInfo();
                    photoInfo.setPhotoUrl(info.getUf_imageUrl());
                    photoInfo.setPhotoId(info.getUf_imageFileid());
                    photoInfo.setPhotoType("1");
                    photoInfo.setLocal(false);
                    imageList.add(photoInfo);
                }
                addImageView(1);
                // imageCountTxt exists only after addImageView has inflated the section, hence
                // this order.
                imageCountTxt.setText(String.valueOf(images.size()));

            }


            if (detailInfo.getUf_videoInfoList() == null ||
                    detailInfo.getUf_videoInfoList().size() == 0) {
                addTypes.add(2);
            } else {
                List<WorkVideoInfo> videos = detailInfo.getUf_videoInfoList();
                for (WorkVideoInfo info : videos) {
                    MyPhotoInfo photoInfo = new MyPhotoInfo();
                    // The video key serves as both URL and id; removing the video queues this key
                    // in deleteVideoKeys.
                    photoInfo.setPhotoUrl(info.getUf_ccvideoKey());
                    photoInfo.setVideoImageUrl(info.getUf_videoCover());
                    photoInfo.setCheckStatus(info.getUf_checkStatus());
                    photoInfo.setPhotoId(info.getUf_ccvideoKey());
                    photoInfo.setLocal(false);
                    photoInfo.setPhotoType("2");
                    videoList.add(photoInfo);
                }
                addVideoView(1);
                videoCountTxt.setText(String.valueOf(videos.size()));
            }

            if (detailInfo.getUf_audioInfoList() == null ||
                    detailInfo.getUf_audioInfoList().size() == 0) {
                addTypes.add(3);
            } else {
                addVoiceView(1);
                // A stored note exists, so the player is shown instead of the record button.
                recordButton.setVisibility(View.GONE);
                voiceView.setVisibility(View.VISIBLE);
                // Only the first audio entry is used. Its timespan must be a decimal integer
                // string, or Long.parseLong throws. It is formatted the same way as audioDuration.
                audioFileId = detailInfo.getUf_audioInfoList().get(0).getUf_audioFileid();
                voiceView.bind(VoiceView.MediaFrom.REMOTE, detailInfo.getUf_audioInfoList().get(0).getUf_audioUrl(), statusStore,
                        TimeFormatUtil.formatDuration(Long.parseLong(detailInfo.getUf_audioInfoList().get(0).getUf_audioTimespan())), 1);
            }

        }


    }

    /**
     * Tapping a type builds that section with isEdit 0, which also removes the tapped entry from
     * the grid.
     */
    public void initTypeList() {
        addRecycler.setLayoutManager(new GridLayoutManager(this, 2));
        addRecycler.setNestedScrollingEnabled(false);
        typeAdapter = new AddTypeAdapter(R.layout.teacher_activity_add_work_item,
                addTypes);
        addRecycler.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int type = (int) adapter.getItem(position);
                // Saved before the switch because the add methods read it to remove the tapped
                // entry.
                selectedPosition = position;
                switch (type) {
                    case 0:
                        addRemarkView(0);
                        break;
                    case 1:
                        addImageView(0);
                        break;
                    case 2:
                        addVideoView(0);
                        break;
                    case 3:
                        addVoiceView(0);
                        break;
                }
            }
        });

    }

    /**
     * 填充备注输入
     */
    private void addRemarkView(int isEdit) {
        // isEdit 1 is used while prefilling and leaves the grid untouched. isEdit 0 comes from a
        // grid tap and removes the tapped type, so typeAdapter must already exist.
        View remarkView = View.inflate(this, R.layout.teacher_activity_add_work_bz_item, null);
        ImageView delectImg = remarkView.findViewById(R.id.delect_img);
        TextView numberTxt = remarkView.findViewById(R.id.length_txt);
        // Reassigned each time the section is built, so remarkEdit always points at the latest
        // remark section.
        remarkEdit = remarkView.findViewById(R.id.bz_edit);
        remarkEdit.addTextChangedListener(new TextLengthWatcher(numberTxt));
        delectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty remark is removed at once and its type returns to the grid; one with
                // text asks first through confirmDelete.
                if (TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                    addLayout.removeView(remarkView);
                    addTypeItem(0);
                } else {
                    confirmDelete(remarkView, 0);
                }
            }
        });
        addLayout.addView(remarkView, itemLayoutParams);
        if (isEdit==0){
            typeAdapter.remove(selectedPosition);
        }

    }

    /**
     * 填充图片输入
     */
    private void addImageView(int isEdit) {
        // Follows the same isEdit rule as addRemarkView.
        View imageView = View.inflate(this, R.layout.teacher_activity_add_work_img_item, null);
        ImageView delectImg = imageView.findViewById(R.id.delect_img);
        imageCountTxt = imageView.findViewById(R.id.img_lenght_txt);
        delectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no real images (an empty list, or only the "top" entry), the section is
                // removed without asking.
                if (imageList.size()==0||(imageList.size()==1&&imageList.get(0).getPhotoUrl().equals("top"))){
                    delectImgView(imageView);
                }else {
                    confirmDelete(imageView, 1);
                }

            }
        });
        // Reassigned each time, so setupImageAdapter always binds to the latest image section.
        imageRecycler = imageView.findViewById(R.id.img_recyclerview);
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.setNestedScrollingEnabled(false);
        setupImageAdapter();
        addLayout.addView(imageView, itemLayoutParams);
        if (isEdit==0){
            typeAdapter.remove(selectedPosition);
        }


    }

    /**
     * Removes the image section, puts type 1 back in the grid and queues every server image id.
     * Local picks and "top" are skipped because they have no server file. Callers clear the lists
     * afterwards, as confirmDelete does.
     */
    public void delectImgView(View imageView) {
        addLayout.removeView(imageView);
        addTypeItem(1);
        for (int i = 0; i < imageList.size(); i++) {
            if (!imageList.get(i).getPhotoUrl().equals("top")) {
                if (!imageList.get(i).isLocal()) {
                    deleteFileIds.append(imageList.get(i).getPhotoId()).append(",");
                }
            }
        }
    }

    public void setupImageAdapter() {
        // A new adapter is built after every change, so the grid always reflects imageList as it
        // stands.
        PhotoGridAdapter photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_file_item,
                imageList, this, 9);
        imageRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Local picks are dropped before the picker opens. onActivityResult appends the
                // returned selection again, so earlier picks are not listed twice.
                if (photoAdapter.getItem(position).getPhotoUrl().equals("top")) {
                    Iterator<MyPhotoInfo> iterator = imageList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().isLocal()) {
                            iterator.remove();
                        }
                    }
                    // The count passed is 10 minus the entries left; for example, 3 entries left
                    // gives 7.
                    PhotoPickerUtils.openMultiPicker(EditWorkActivity.this, (10 - imageList.size()), true, true, selectedImages);
                } else {
                    // Any other tap opens the viewer with the adapter data and the tapped index.
                    Intent it = new Intent(EditWorkActivity.this, PhotoAndVideoActivity.class);
                    it.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                    it.putExtra("position", position);
                    startActivity(it);
                }
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A local pick is also removed from selectedImages, matched by compressed path, so
                // the picker will not show it as chosen. The loop breaks right after removing to
                // avoid a ConcurrentModificationException. A server image has its id queued
                // instead.
                if (photoAdapter.getItem(position).isLocal()) {
                    for (LocalMedia local : selectedImages) {
                        if (local.getCompressPath().equals(photoAdapter.getItem(position).getPhotoUrl())) {
                            selectedImages.remove(local);
                            break;
                        }
                    }
                } else {
                    deleteFileIds.append(photoAdapter.getItem(position).getPhotoId()).append(",");
                }
                imageList.remove(position);
                setupImageAdapter();
                imageCountTxt.setText(String.format("%d", photoAdapter.getData().size()-1));
            }
        });

    }

    /**
     * 填充视频输入
     */
    private void addVideoView(int isEdit) {
        // Follows the same isEdit rule as addRemarkView.
        View videoView = View.inflate(this, R.layout.teacher_activity_add_work_video_item, null);
        ImageView delectImg = videoView.findViewById(R.id.delect_img);
        videoCountTxt = videoView.findViewById(R.id.video_lenght_txt);
        delectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no real videos, the section is removed without asking.
                if (videoList.size()==0||(videoList.size()==1&&videoList.get(0).getPhotoUrl().equals("top"))) {
                    delectVideoView(videoView);
                }else {
                    confirmDelete(videoView, 2);
                }

            }
        });
        videoRecycler = videoView.findViewById(R.id.video_recyclerview);
        videoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        videoRecycler.setNestedScrollingEnabled(false);
        setupVideoAdapter();
        addLayout.addView(videoView, itemLayoutParams);
        if (isEdit==0){
            typeAdapter.remove(selectedPosition);
        }


    }

    /**
     * Removes the video section, puts type 2 back in the grid and queues the key of each server
     * video. Local picks and "top" are skipped.
     */
    public void delectVideoView(View videoView) {
        addLayout.removeView(videoView);
        addTypeItem(2);
        for (int i = 0; i < videoList.size(); i++) {
            if (!videoList.get(i).getPhotoUrl().equals("top")) {
                if (!videoList.get(i).isLocal()) {
                    deleteVideoKeys.append(videoList.get(i).getPhotoId()).append(",");
                }
            }
        }
    }

    public void setupVideoAdapter() {
        // A new adapter is built after every change, so the grid always reflects videoList.
        VideoPhotoGridAdapter photoAdapter = new VideoPhotoGridAdapter(R.layout.activity_work_detail_file_item,
                videoList, this, 3);
        videoRecycler.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (photoAdapter.getItem(position).getPhotoUrl().equals("top")) {
                    // The picker's answer arrives in onActivityResult under request code 10002.
                    PhotoPickerUtils.openMediaPickerWithLimit(EditWorkActivity.this, 1, 60 + 1, 10002, null);
                } else {
                    Intent it = new Intent(EditWorkActivity.this, PhotoAndVideoActivity.class);
                    it.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                    it.putExtra("position", position);
                    startActivity(it);
                }
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only server videos need deleting on the server; a local pick is just dropped
                // from the list.
                if (!photoAdapter.getItem(position).isLocal()) {
                    deleteVideoKeys.append(photoAdapter.getItem(position).getPhotoId()).append(",");
                }
                videoList.remove(position);
                setupVideoAdapter();
                videoCountTxt.setText(String.format("%d", photoAdapter.getData().size()-1));
            }
        });

    }

    /**
     * 填充语音输入
     */
    private void addVoiceView(int isEdit) {
        // The local voiceView is the whole section, while this.voiceView is the player inside it.
        // The record button and the player share one slot, and only one of them is visible at a
        // time.
        View voiceView = View.inflate(this, R.layout.teacher_activity_add_work_voice_item, null);
        ImageView delectImg = voiceView.findViewById(R.id.delect_img);
        recordButton = voiceView.findViewById(R.id.recoder_view);
        this.voiceView = voiceView.findViewById(R.id.voice_view_bottom);
        recordButton.setVisibility(View.VISIBLE);
        this.voiceView.setVisibility(View.GONE);
        recordButton.setRecordListener(new RecoderButton.RecordListener() {
            @Override
            public void onRecordFinished(String path, float audioTimeLength) {
                // Only a finished recording with a file is kept. The length in seconds becomes
                // milliseconds, so 2.5 gives 2500, and the stored file id is cleared because it no
                // longer describes the audio.
                if (recordButton.getRecordState()==RecoderButton.STATE_IDLE&&!TextUtils.isEmpty(path)){
                    audioDuration = (long)(audioTimeLength*1000);
                    audioPath = path;
                    audioFileId="";
                    recordButton.setVisibility(View.GONE);
                    EditWorkActivity.this.voiceView.setVisibility(View.VISIBLE);
                    EditWorkActivity.this.voiceView.bind(VoiceView.MediaFrom.LOCAL, path, statusStore, TimeFormatUtil.formatDuration(audioDuration), 1);

                }
            }
        });
        recordButton.setAudioRecord(new MediaRecorderWrapper());
        // Keeps the screen on while the record button is shown.
        recordButton.setKeepScreenOn(true);
        // Tapping the player discards the current note: playback stops, a stored file is queued
        // for deletion, the audio fields reset and the record button returns.
        this.voiceView.setOnViewClickListener(new ItemChosenListener() {
            @Override
            public void onItemChosen(View view, int position) {
                AudioPlayer.getInstance().stop();
                if (!TextUtils.isEmpty(audioFileId)) {
                    deleteFileIds.append(audioFileId).append(",");
                }
                recordButton.setVisibility(View.VISIBLE);
                EditWorkActivity.this.voiceView.setVisibility(View.GONE);
                audioPath = "";
                audioFileId = "";
                audioDuration = 0;
                recordButton.cancelRecord();
            }
        });
        delectImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other sections, the voice section always asks before removing.
                confirmDelete(voiceView, 3);
            }
        });
        addLayout.addView(voiceView, itemLayoutParams);
        if (isEdit==0){
            typeAdapter.remove(selectedPosition);
        }


    }

    /**
     * Removes the voice section, puts type 3 back in the grid and queues a stored audio id.
     * confirmDelete resets the audio fields after this call.
     */
    public void delectVoiceView(View voiceView) {
        addLayout.removeView(voiceView);
        addTypeItem(3);
        if (!TextUtils.isEmpty(audioFileId)) {
            deleteFileIds.append(audioFileId).append(",");
        }

    }

    /**
     * 将类型放回可添加列表
     */
    public void addTypeItem(int type) {
        // Appends the code and sorts ascending, so the grid keeps the order 0 to 3 whatever the
        // removal order. For example, [0,3] plus 1 becomes [0,1,3].
        List<Integer> datas = typeAdapter.getData();
        datas.add(type);
        Collections.sort(datas);
        typeAdapter.setNewData(datas);
    }

    /**
     * 确认删除内容
     */
    public void confirmDelete(View view, int type) {
        // Shared confirmation for removing a section. type uses the grid's codes and picks which
        // cleanup runs when OK is tapped.
        CustomDialog dialog = new CustomDialog(this).
                setLayoutResId(R.layout.layout_dialog_two_btn).
                setWidthRatio(0.7f).
                setHeightRatio(0.4f).
                onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick(Window window, Dialog dialog) {
                dialog.dismiss();
                // The text is cleared because remarkEdit still points at the removed section, and
                // submit would otherwise send its old remark.
                if (type == 0) {
                    addLayout.removeView(view);
                    addTypeItem(0);
                    remarkEdit.setText("");
                } else if (type == 1) {
                    // delectImgView reads the lists to queue server ids, so they are cleared only
                    // after it.
                    delectImgView(view);
                    selectedImages.clear();
                    imageList.clear();
                } else if (type == 2) {
                    delectVideoView(view);
                    selectedVideos.clear();
                    videoList.clear();
                } else if (type == 3) {
                    // Resetting the audio fields afterwards means submit sends no audio path, and
                    // the stored id cannot be queued twice.
                    delectVoiceView(view);
                    audioPath = "";
                    audioFileId = "";
                    audioDuration = 0;
                }
            }
        }).createDialog();
        dialog.show();
        // The dialog layout is shared with showExitDialog, so the message and button labels are
        // set for each use.
        TextView txt = dialog.findViewById(R.id.dialog_txt);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        okBtn.setText("确定");
        txt.setText("是否删除该项说明？");

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getVedioAppKey:
                // When checkResult rejects the reply, nothing is returned and the screen stays
                // open.
                if (!checkResult(msg)) {
                    break;
                }
                InfoResult<CCVideoInfo> videoInfo = (InfoResult) msg.obj;
                CCVideoInfo info = videoInfo.getData();
                apiKey = info.getApiKey();
                userId = info.getUserId();
                List<UploadVideoInfo> uploadVideoInfos = new ArrayList<UploadVideoInfo>();
                // Builds one upload entry for each local video from the last submit tap, carrying
                // its path, cover path and the key just received.
                for (int i = 0; i < localVideoList.size(); i++) {
                    UploadVideoInfo mUploadVideoInfo = new UploadVideoInfo();
                    mUploadVideoInfo.setVideoPath(localVideoList.get(i).getPhotoUrl());
                    mUploadVideoInfo.setVideoCoverPath(localVideoList.get(i).getVideoImageUrl());
                    mUploadVideoInfo.setUserID(userId);
                    mUploadVideoInfo.setApiKey(apiKey);
                    mUploadVideoInfo.setDesc("任务发布");
                    mUploadVideoInfo.setCategoryId("YOUR_CC_CATEGORY_ID");
                    mUploadVideoInfo.setCallBack("https://api.example/CCStuJob/StuJobCCVideoCallBack");
                    uploadVideoInfos.add(mUploadVideoInfo);
                }

                // Packs the whole form for the calling screen: the texts, trimmed deletion lists,
                // audio path, audio length in milliseconds as text, local images and upload
                // entries. The extra "from" 1 marks this path.
                PublicVidoInfo mPublicVidoInfo = new PublicVidoInfo();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                mPublicVidoInfo.setJobId(jobId);
                mPublicVidoInfo.setClassId(classId);
                mPublicVidoInfo.setAudioPath(audioPath);
                mPublicVidoInfo.setBtStr(btEdit.getText().toString());
                mPublicVidoInfo.setCourseDate(courseDate);
                mPublicVidoInfo.setCourseSedt(courseTime);
                mPublicVidoInfo.setCourseType(courseType);
                mPublicVidoInfo.setYxStr(yxEdit.getText().toString());
                mPublicVidoInfo.setHkStr(hkEdit.getText().toString());
                mPublicVidoInfo.setBzStr(remarkEdit == null ? "" : remarkEdit.getText().toString());
                mPublicVidoInfo.setDeleteCCVideoKeys(TextUtils.isEmpty(deleteVideoKeys) ? "" :
                        deleteVideoKeys.substring(0, deleteVideoKeys.length() - 1));
                mPublicVidoInfo.setDeleteFileIds(TextUtils.isEmpty(deleteFileIds) ? "" :
                        deleteFileIds.substring(0, deleteFileIds.length() - 1));
                mPublicVidoInfo.setTime(String.valueOf(audioDuration));
                mPublicVidoInfo.setImgPhotoInfos(localImageList);
                mPublicVidoInfo.setUploadVideoInfos(uploadVideoInfos);
                bundle.putParcelable("publicVideoInfo", mPublicVidoInfo);
                bundle.putString("jobId", jobId);
                intent.putExtra("from", 1);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.submitStuJobs:
                // On success the caller gets isEdit true and "from" 0; on failure the screen stays
                // open for another try.
                if (checkResult(msg)) {
                    showMessage("任务修改成功！");
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("isEdit", true);
                    resultIntent.putExtra("from", 0);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                break;
        }
    }


    /**
     * Shows a field's length in its counter, but only up to 500 characters. Text that jumps from
     * 100 to 600 characters leaves the counter at 100.
     */
    private class TextLengthWatcher implements TextWatcher {
        private TextView counter;

        public TextLengthWatcher(TextView counter) {
            super();
            this.counter = counter;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.toString().length() <= 500) {
                counter.setText(String.valueOf(s.toString().length()));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // AudioPlayer is a shared instance, so playback is stopped before the screen goes away.
        AudioPlayer.getInstance().stop();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Stops playback whenever the screen leaves the foreground.
        AudioPlayer.getInstance().stop();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 188 carries the image picker's result and 10002 the video picker's.
        switch (requestCode) {
            case 188:
                // A null intent with earlier picks keeps selectedImages; with neither, only a
                // message is shown.
                if (data != null || !selectedImages.isEmpty()) {
                    selectedImages = data != null ? PictureSelector.obtainMultipleResult(data) : selectedImages;
                    // The first "top" entry is removed before the returned images are appended
                    // after the server ones; setupImageAdapter then rebuilds the grid.
                    Iterator<MyPhotoInfo> iterator = imageList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getPhotoUrl().equals("top")) {
                            iterator.remove();
                            break;
                        }
                    }
                    for (LocalMedia media : selectedImages) {
                        MyPhotoInfo info = new MyPhotoInfo();
                        info.setPhotoUrl(media.getCompressPath());
                        info.setPhotoType("1");
                        info.setLocal(true);
                        imageList.add(info);
                    }
                    imageCountTxt.setText(String.format("%d", imageList.size()));
                    setupImageAdapter();
                } else {
                    showMessage("没有数据");
                }
                break;
            case 10002:
                if (data != null) {
                    // Only the first returned video is used. It is marked local with check status
                    // 1, so the next submit uploads it.
                    selectedVideos = PictureSelector.obtainMultipleResult(data);
                    Iterator<MyPhotoInfo> iterator = videoList.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getPhotoUrl().equals("top")) {
                            iterator.remove();
                            break;
                        }
                    }
                    MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                    myPhotoInfo.setPhotoUrl(selectedVideos.get(0).getPath());
                    myPhotoInfo.setVideoImageUrl(selectedVideos.get(0).getVideoThumbnailPath());
                    myPhotoInfo.setPhotoType("2");
                    myPhotoInfo.setCheckStatus(1);
                    myPhotoInfo.setLocal(true);
                    videoList.add(myPhotoInfo);
                    videoCountTxt.setText(String.format("%d", videoList.size()));
                    setupVideoAdapter();
                } else {
                    showMessage("没有数据");
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        showExitDialog();
    }

    /**
     * 提示对话框
     */
    public void showExitDialog() {
        // Confirming calls finish without setResult, so unsaved edits are dropped and the caller
        // does not get RESULT_OK.
        CustomDialog dialog = new CustomDialog(this).
                setLayoutResId(R.layout.layout_dialog_two_btn).
                setWidthRatio(0.7f).
                setHeightRatio(0.4f).
                onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick(Window window, Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).createDialog();
        dialog.show();
        TextView txt = dialog.findViewById(R.id.dialog_txt);
        Button okBtn = dialog.findViewById(R.id.ok_btn);
        Button cancleBtn = dialog.findViewById(R.id.ok_btn_cancle);
        okBtn.setText("是");
        cancleBtn.setText("否");
        txt.setText("编辑内容未保存，是否离开？");
    }
}
