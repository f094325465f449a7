/*
 * Edits an existing in-class patrol record passed in as the "detailInfo" extra: it shows the
 * record's room, class, teacher, exception flag and types, description, photos and videos, lets
 * the user change them, and sends the result. initViews sets up the API clients, the fading header
 * and the description watcher, then fillDetail copies the record into screen state and the two
 * media grids. Both grids are rebuilt from photoInfos and videoInfos after every change; picker
 * results arrive in onActivityResult, and removed server files are collected as comma-terminated
 * key strings. On submit, fillSubmitInfo packs everything into submitInfo, which is posted
 * directly when localVideos is empty; otherwise a video key is fetched first and submitInfo, with
 * one upload entry per local video, goes back to the caller in the result intent. Server replies
 * arrive in handleMainMessage, keyed by the message's what value.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.pre;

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
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtClassInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtDetailInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtLocaleInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtTeacherInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.PhotoGridAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.VideoPhotoGridAdapter;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.ZnxtHistoryActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditPreClassActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.abnormal_detal_lay)
    private View abnormalDetailLay;
    @InjectView(viewId = R.id.photo_num_txt)
    private TextView photoNumTxt;
    @InjectView(viewId = R.id.photo_list)
    private RecyclerView photoList;
    @InjectView(viewId = R.id.video_num_txt)
    private TextView videoNumTxt;
    @InjectView(viewId = R.id.video_list)
    private RecyclerView videoList;
    @InjectView(viewId = R.id.znxt_top_img)
    private ImageView znxtTopImg;
    @InjectView(viewId = R.id.teacher_lable_txt)
    private TextView teacherLableTxt;
    @InjectView(viewId = R.id.stu_lable_txt)
    private TextView stuLableTxt;
    @InjectView(viewId = R.id.zj_lable_txt)
    private TextView zjLableTxt;
    @InjectView(viewId = R.id.hq_lable_txt)
    private TextView hqLableTxt;
    @InjectView(viewId = R.id.ss_lable_txt)
    private TextView ssLableTxt;
    @InjectView(viewId = R.id.yc_edittxt)
    private EditText abnormalDescEdit;
    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;

    /**
     * Both clients are registered through attachLogic in initViews; their replies come back as
     * messages to handleMainMessage rather than as return values.
     */
    private SchoolApiClient submitApi;// 提交
    private CommentApi videoUploadApi;

    /**
     * Current selection: the locale comes from the first cascade entry, class and teacher from
     * updateClassAndTeacher or the menus; fillSubmitInfo copies all of them into submitInfo.
     */
    private String localeId;
    private String localeName;
    private String classId;
    private String className;
    private String teacherId;
    private String teacherName;
    /**
     * userId and apiKey are filled only from the video key reply in handleMainMessage.
     */
    private String userId;
    private String apiKey;

    /**
     * Server ids of files the user removed, each followed by a comma, e.g. "a1,b2,";
     * fillSubmitInfo sends them unchanged, trailing comma included.
     */
    private StringBuffer deleteFileKeys;
    private StringBuffer deleteVideoKeys;

    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLay;
    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;
    @InjectView(viewId = R.id.left_back_img)
    private ImageView leftBackImg;
    @InjectView(viewId = R.id.right_img)
    private ImageView rightImg;
    @InjectView(viewId = R.id.top_line)
    private View topLine;

    @InjectView(viewId = R.id.nestedScrollView)
    private NestedScrollView nestedScrollView;

    @InjectView(viewId = R.id.class_room_txt)
    private TextView classRoomTxt;
    @InjectView(viewId = R.id.class_lay)
    private View classLay;
    @InjectView(viewId = R.id.class_txt)
    private TextView classTxt;
    @InjectView(viewId = R.id.teacher_lay)
    private View teacherLay;
    @InjectView(viewId = R.id.teacher_name_txt)
    private TextView teacherNameTxt;
    @InjectView(viewId = R.id.abnormal_txt)
    private TextView abnormalTxt;

    private List<ZnxtLocaleInfo> localeInfos = new ArrayList<>();
    private List<ZnxtClassInfo> classInfos = new ArrayList<>();
    private List<ZnxtTeacherInfo> teacherInfos = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * The two entries of the exception menu; showAbnormalMenu treats any choice other than "无" as
     * having an exception.
     */
    private List<String> abnormalOptions = new ArrayList<>();
    /**
     * Texts of the highlighted exception labels, in click order; buildExceptionTypeCodes turns
     * them into numeric codes.
     */
    private List<String> selectedAbnormalTypes = new ArrayList<>();
    /**
     * Photo grid model: remote photos, local picks and possibly the add tile, which every handler
     * recognises by the photo URL "top".
     */
    private List<MyPhotoInfo> photoInfos = new ArrayList<>();
    /**
     * Photos picked in this session; they are stripped from photoInfos before the picker opens and
     * re-added by restoreLocalPhotos.
     */
    private List<LocalMedia> localPhotos = new ArrayList<>();
    /**
     * Result of the last video pick; a non-empty list sends submit through the video key request
     * instead of a direct post.
     */
    private List<LocalMedia> localVideos = new ArrayList<>();
    private List<MyPhotoInfo> videoInfos = new ArrayList<>();
    private SubmitInfo submitInfo = new SubmitInfo();
    /**
     * Mirrors the exception menu choice; when false the type codes are sent empty even if labels
     * stay highlighted.
     */
    private boolean hasException = false;
    /**
     * Replaced in initViews by the "detailInfo" extra, which is null when the intent lacks it;
     * fillDetail then leaves the screen unfilled.
     */
    private ZnxtDetailInfo detailInfo = new ZnxtDetailInfo();
    /**
     * Set by menu choices, file deletions and picker results, but not by typing or label taps;
     * handleBack asks before leaving only when it is true.
     */
    private boolean changed;

    @Override
    protected boolean isToolbarEnabled() {
        // The screen draws its own header in toolbarLay, whose color fades with scrolling.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_pre_class);
        this.initViews();
    }

    private void initViews() {
        AppUtils.setRelativeTitleBarHeight(toolbarLay, this);
        // attachLogic must happen before any request: submitApi posts the record, videoUploadApi
        // fetches the video upload key.
        submitApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        videoUploadApi = (CommentApi) attachLogic(new CommentApi(this));
        // Created once per activity and never cleared, so every deletion in the session is sent
        // together at submit.
        deleteFileKeys = new StringBuffer();
        deleteVideoKeys = new StringBuffer();

        Intent intent = getIntent();
        detailInfo = intent.getParcelableExtra("detailInfo");

        titleTxt.setText("课中巡堂");
        leftBackImg.setBackgroundResource(R.drawable.back_white_icon);
        rightImg.setVisibility(View.INVISIBLE);
        topLine.setVisibility(View.GONE);

        // The exception menu handler compares the chosen text with "无" to clear the exception.
        abnormalOptions.add("无");
        abnormalOptions.add("有");

        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) znxtTopImg.getLayoutParams();
        // The header image is 30% of the screen width tall, e.g. a 1080 px wide display gives
        // (int)(1080 * 0.3) = 324 px.
        linearParams.height = (int) ((double) DensityUtil.getDisplayWidth(this) * 0.3);
        znxtTopImg.setLayoutParams(linearParams);
        znxtTopImg.setBackgroundResource(R.drawable.znxt_kz_bg);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // These fields persist between scroll callbacks; alpha keeps the last applied value so
            // the fully opaque color is set only once past the threshold.
            int alpha = 0;
            float ratio = 0f;
            int threshold = 100;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the header is transparent over the image, so the white back icon
                // and title are used; any scroll switches to dark ones and shows the divider.
                if (scrollY == 0) {
                    leftBackImg.setImageResource(R.drawable.back_white_icon);
                    titleTxt.setTextColor(getResources().getColor(R.color.white));
                    topLine.setVisibility(View.GONE);
                } else {
                    leftBackImg.setImageResource(R.drawable.back);
                    titleTxt.setTextColor(getResources().getColor(R.color.black));
                    topLine.setVisibility(View.VISIBLE);
                }
                if (scrollY <= threshold) {
                    // Opacity grows linearly over the first 100 px, e.g. scrollY 50 gives ratio
                    // 0.5 and alpha (int)(255 * 0.5) = 127; the divider uses the same alpha with a
                    // light gray.
                    ratio = (float) scrollY / threshold;
                    alpha = (int) (255 * ratio);
                    toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                } else if (alpha < 255) {
                    alpha = 255;
                    toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                }
            }
        });
        abnormalDescEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text in the description is kept only while at least one exception label is
                // highlighted; otherwise it is cleared. Setting "" fires this watcher again, but
                // the empty text ends that second pass.
                if (!TextUtils.isEmpty(s)) {
                    if (selectedAbnormalTypes.size() == 0) {
                        showMessage("请先选择异常类型！");
                        abnormalDescEdit.setText("");
                    }
                }
            }
        });
        // Runs after the watcher is attached; fillDetail highlights a label before writing the
        // saved description, so the watcher keeps it as long as a saved code matched a label.
        fillDetail();
    }

    public void fillDetail() {
        // Without a record nothing is filled, so localeId stays null and submit stops at the
        // locale check.
        if (detailInfo != null) {
            // Drops the compound drawables of the room and time texts; both values come fixed from
            // the record on this screen.
            classRoomTxt.setCompoundDrawables(null, null, null, null);
            timeTxt.setCompoundDrawables(null, null, null, null);

            // Only the first locale is used; a null or empty list also leaves the exception state,
            // photos and videos unloaded.
            localeInfos = detailInfo.getLstCascadeData();
            timeTxt.setText(detailInfo.getClassDuration());

            if (localeInfos != null && localeInfos.size() > 0) {
                ZnxtLocaleInfo localeInfo = localeInfos.get(0);
                localeId = localeInfo.getLocaleId();
                localeName = localeInfo.getLocaleName();
                classRoomTxt.setText(localeName);
                // A flag of 1 shows the class and teacher pickers and preselects the first class
                // and teacher; any other value hides them and leaves classId and teacherId null.
                if (localeInfo.getIsroomFlag() == 1) {
                    classInfos = localeInfo.getLstClassInfo();
                    classLay.setVisibility(View.VISIBLE);
                    teacherLay.setVisibility(View.VISIBLE);
                    updateClassAndTeacher();
                } else {
                    classLay.setVisibility(View.INVISIBLE);
                    teacherLay.setVisibility(View.INVISIBLE);
                }

                if (detailInfo.getHasExceptionFlag() == 1) {
                    hasException = true;
                    abnormalTxt.setText("有");
                    abnormalDetailLay.setVisibility(View.VISIBLE);
                    // Exception types are comma-separated integer codes, e.g. "1,3" highlights the
                    // teacher and zj labels; unknown codes are skipped, and a part that is not an
                    // integer makes Integer.parseInt throw NumberFormatException.
                    String[] myTypes = detailInfo.getExceptionType().split(",");
                    for (int i = 0; i < myTypes.length; i++) {
                        switch (Integer.parseInt(myTypes[i])) {
                            case 1:
                                teacherLableTxt.setTextColor(getResources().getColor(R.color.black));
                                teacherLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedAbnormalTypes.add(teacherLableTxt.getText().toString());
                                break;
                            case 2:
                                stuLableTxt.setTextColor(getResources().getColor(R.color.black));
                                stuLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedAbnormalTypes.add(stuLableTxt.getText().toString());
                                break;
                            case 3:
                                zjLableTxt.setTextColor(getResources().getColor(R.color.black));
                                zjLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedAbnormalTypes.add(zjLableTxt.getText().toString());
                                break;
                            case 4:
                                hqLableTxt.setTextColor(getResources().getColor(R.color.black));
                                hqLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedAbnormalTypes.add(hqLableTxt.getText().toString());
                                break;
                            case 5:
                                ssLableTxt.setTextColor(getResources().getColor(R.color.black));
                                ssLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedAbnormalTypes.add(ssLableTxt.getText().toString());
                                break;
                            default:
                                break;
                        }
                        abnormalDescEdit.setText(detailInfo.getExceptionDesc());
                    }

                } else {
                    abnormalDetailLay.setVisibility(View.GONE);
                }
                loadPhotos();
                loadVideos();
            }
        }
    }

    private void loadPhotos() {
        MyPhotoInfo photoInfo;
        // Each server image becomes a non-local grid entry of type "1"; its file id is what a
        // later delete appends to deleteFileKeys.
        for (WorkImageInfo workImageInfo : detailInfo.getImageInfoModel()) {
            photoInfo = new MyPhotoInfo();
            photoInfo.setPhotoUrl(workImageInfo.getUf_imageUrl());
            photoInfo.setPhotoId(workImageInfo.getUf_imageFileid());
            photoInfo.setPhotoType("1");
            photoInfo.setLocal(false);
            photoInfos.add(photoInfo);
        }

        photoNumTxt.setText(String.format("%d", photoInfos.size()));
        refreshPhotoList();
    }

    private void loadVideos() {
        MyPhotoInfo photoInfo;
        // Videos use the same model with type "2"; URL and id both hold the video key, and the id
        // is what a delete appends to deleteVideoKeys.
        for (WorkVideoInfo workImageInfo : detailInfo.getVideoInfoModel()) {
            photoInfo = new MyPhotoInfo();
            photoInfo.setPhotoUrl(workImageInfo.getUf_ccvideoKey());
            photoInfo.setVideoImageUrl(workImageInfo.getUf_videoCover());
            photoInfo.setCheckStatus(workImageInfo.getUf_checkStatus());
            photoInfo.setPhotoId(workImageInfo.getUf_ccvideoKey());
            photoInfo.setLocal(false);
            photoInfo.setPhotoType("2");
            videoInfos.add(photoInfo);
        }
        videoNumTxt.setText(String.valueOf(videoInfos.size()));
        refreshVideoList();
    }

    /**
     * Rebuilds the grid with a new adapter on every change, so the listeners below always refer to
     * the adapter built in this call.
     */
    public void refreshPhotoList() {

        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        // The grid sits inside the NestedScrollView, so its own nested scrolling is off and the
        // page scrolls as one.
        photoList.setNestedScrollingEnabled(false);
        PhotoGridAdapter adapter = new PhotoGridAdapter(
                R.layout.activity_work_detail_file_item, photoInfos, this, 9);
        photoList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterView, View view, int position) {
                if (adapter.getItem(position).getPhotoUrl().equals("top")) {
                    // Local picks are dropped here because the picker receives localPhotos as its
                    // preselection and the returned list is re-added as a whole by
                    // restoreLocalPhotos; keeping them would show them twice.
                    Iterator<MyPhotoInfo> iterator = photoInfos.iterator();
                    while (iterator.hasNext()) {
                        MyPhotoInfo next = iterator.next();
                        if (next.isLocal()) {
                            iterator.remove();
                        }
                    }
                    // The pick limit is 10 minus what remains, e.g. 3 remote photos plus the add
                    // tile give size 4 and allow 6 picks.
                    PhotoPickerUtils.openMultiPicker(EditPreClassActivity.this, 10 - photoInfos.size(), true, true, localPhotos);
                } else {
                    // Any other tile opens the viewer at that position over the adapter's full
                    // data; source 4 is passed along unchanged.
                    Intent intent = new Intent(EditPreClassActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) adapter.getData());
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapterView, View view, int position) {
                changed = true;
                // A local photo is also removed from localPhotos, matched by compress path, so the
                // next picker run does not bring it back; the loop stops at the first match, right
                // after the list is changed.
                if (adapter.getItem(position).isLocal()) {
                    Iterator<LocalMedia> iterator = localPhotos.iterator();
                    while (iterator.hasNext()) {
                        LocalMedia next = iterator.next();
                        if (next.getCompressPath().equals(adapter.getItem(position).getPhotoUrl())) {
                            localPhotos.remove(next);
                            break;
                        }
                    }
                } else {
                    // A remote photo is recorded for server deletion; in both cases the entry then
                    // leaves photoInfos.
                    deleteFileKeys.append(adapter.getItem(position).getPhotoId()).append(",");
                }
                photoInfos.remove(position);

                refreshPhotoList();
                // The grid is rebuilt before the count is written; the count subtracts one for the
                // add tile.
                photoNumTxt.setText(String.format("%d", adapter.getData().size() - 1));
            }
        });
    }

    /**
     * Same rebuild pattern as the photo grid, over videoInfos.
     */
    public void refreshVideoList() {
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        videoList.setNestedScrollingEnabled(false);
        VideoPhotoGridAdapter adapter = new VideoPhotoGridAdapter(
                R.layout.activity_work_detail_file_item, videoInfos, this, 3);
        videoList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapterView, View view, int position) {
                if (adapter.getItem(position).getPhotoUrl().equals("top")) {
                    // Request code 10002 is the one onActivityResult handles for videos.
                    PhotoPickerUtils.openMediaPickerWithLimit(EditPreClassActivity.this, 1, 17, 10002, null);
                } else {
                    Intent intent = new Intent(EditPreClassActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) adapter.getData());
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapterView, View view, int position) {
                changed = true;
                // Only remote videos are recorded for server deletion; a local one is just dropped
                // from the grid.
                if (!adapter.getItem(position).isLocal()) {
                    deleteVideoKeys.append(adapter.getItem(position).getPhotoId()).append(",");
                }
                videoInfos.remove(position);

                refreshVideoList();
                videoNumTxt.setText(String.format("%d", adapter.getData().size() - 1));
            }
        });

    }

    @OnClick(ids = {R.id.abnormal_lay, R.id.xt_submit_btn, R.id.teacher_lable_txt, R.id.stu_lable_txt,
            R.id.zj_lable_txt, R.id.hq_lable_txt, R.id.ss_lable_txt, R.id.class_lay,
            R.id.teacher_lay, R.id.left_back_lay})
    public void onClick(View v) {
        // Single handler for every view bound by the annotation, dispatched by view id.
        switch (v.getId()) {
            case R.id.left_back_lay:
                handleBack();
                break;
            case R.id.abnormal_lay:
                showAbnormalMenu();
                break;
            case R.id.xt_submit_btn:
                // Submit checks in order: a locale, at least one label when an exception is set,
                // and at least one photo or video; the first failure shows a message and stops.
                if (TextUtils.isEmpty(localeId)) {
                    showMessage("请选择巡堂地点！");
                    return;
                }
                if (hasException && selectedAbnormalTypes.size() == 0) {
                    showMessage("至少选择一项异常类型！");
                    return;
                }
                // each list also holds the "top" add item, so one entry means no file
                if (photoInfos.size() - 1 == 0 && videoInfos.size() - 1 == 0) {
                    showMessage("请至少上传1张照片/视频!");
                    return;
                }
                // fillSubmitInfo must run before either request, since both paths read submitInfo.
                fillSubmitInfo();
                // New local videos need an upload key first; the record is then returned to the
                // caller from handleMainMessage instead of being posted here.
                if (localVideos.size() > 0) {
                    showLoading();
                    videoUploadApi.getVedioAppKey();
                } else {
                    showLoading();
                    submitApi.submitAiPatrolHall(submitInfo);
                }
                break;
            // Each label toggles its highlight and, when switched on, appends its prefix line to
            // the description.
            case R.id.teacher_lable_txt:
                toggleExceptionLabel(teacherLableTxt, "老师异常：");
                break;
            case R.id.stu_lable_txt:
                toggleExceptionLabel(stuLableTxt, "学生异常：");
                break;
            case R.id.zj_lable_txt:
                toggleExceptionLabel(zjLableTxt, "助教异常：");
                break;
            case R.id.hq_lable_txt:
                toggleExceptionLabel(hqLableTxt, "后勤异常：");
                break;
            case R.id.ss_lable_txt:
                toggleExceptionLabel(ssLableTxt, "设施异常：");
                break;
            case R.id.class_lay:
                showClassMenu();
                break;
            case R.id.teacher_lay:
                showTeacherMenu();
                break;
            default:
                break;
        }
    }

    /**
     * Two-button dialog whose confirm button opens ZnxtHistoryActivity with "from" set to 2; its
     * texts are written after show.
     */
    public void showAlreadyPatrolledDialog() {
        CustomDialog customDialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window dialogWindow, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window dialogWindow, Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(EditPreClassActivity.this, ZnxtHistoryActivity.class);
                        intent.putExtra("from", 2);
                        startActivity(intent);
                    }
                }).createDialog();
        customDialog.show();
        TextView titleTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);

        okBtn.setText("前往");
        titleTxt.setText("该时间段内该教室已经完成巡堂，如需修改，请至巡堂记录中编辑！");
    }

    /**
     * Copies the screen state into the shared submitInfo, together with aphType 2 and the record's
     * patrolHallId; the delete key strings keep their trailing comma.
     */
    private void fillSubmitInfo() {
        submitInfo.setAphType(2);
        submitInfo.setPatrolHallId(detailInfo.getPatrolHallId());
        submitInfo.setPatrolLocaleId(localeId);
        submitInfo.setPatrolLocaleName(localeName);
        // Type codes are sent only when hasException is true; otherwise an empty string, even if
        // labels stay highlighted.
        submitInfo.setHasException(hasException ? 1 : 0);
        submitInfo.setExceptionType(hasException ? buildExceptionTypeCodes() : "");
        submitInfo.setExceptionDesc(abnormalDescEdit.getText().toString());
        submitInfo.setDeleteVideoKeys(deleteVideoKeys.toString());
        submitInfo.setDeleteFileKeys(deleteFileKeys.toString());
        submitInfo.setClassDuration(detailInfo.getClassDuration());
        submitInfo.setPatrolClassId(classId);
        submitInfo.setPatrolTeacherId(teacherId);
        submitInfo.setPatrolTeacherName(teacherName);
        // The media lists are passed as they are, local entries and any add tile included.
        submitInfo.setPhotoInfos(photoInfos);
        submitInfo.setVideoInfos(videoInfos);
    }

    /**
     * Maps each highlighted label text to a code from 1 to 5 and joins them, e.g. "老师" and "设施"
     * give "1,5," and then "1,5" once the last comma is cut; texts that match none are skipped.
     */
    private String buildExceptionTypeCodes() {
        StringBuffer codeBuffer = new StringBuffer();
        for (String type : selectedAbnormalTypes) {
            if (type.equals("老师")) {
                codeBuffer.append(1).append(",");
            } else if (type.equals("学生")) {
                codeBuffer.append(2).append(",");
            } else if (type.equals("助教")) {
                codeBuffer.append(3).append(",");
            } else if (type.equals("后勤")) {
                codeBuffer.append(4).append(",");
            } else if (type.equals("设施")) {
                codeBuffer.append(5).append(",");
            }
        }
        // Expects at least one code; with none the buffer is empty and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        return codeBuffer.substring(0, codeBuffer.length() - 1);
    }


    private void toggleExceptionLabel(TextView labelTxt, String extraDesc) {
        // Turning a label off only removes it from the selection; its prefix line stays in the
        // description.
        if (selectedAbnormalTypes.contains(labelTxt.getText().toString())) {
            labelTxt.setTextColor(getResources().getColor(R.color.hint_txt));
            labelTxt.setBackgroundResource(R.drawable.shape_corner_gray);
            selectedAbnormalTypes.remove(labelTxt.getText().toString());
        } else {
            labelTxt.setTextColor(getResources().getColor(R.color.black));
            labelTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
            // The label joins the selection before the description is written, so the text
            // watcher, which clears text while nothing is selected, keeps the new prefix.
            selectedAbnormalTypes.add(labelTxt.getText().toString());
            // The prefix becomes the whole description if it was empty, otherwise goes on a new
            // line, e.g. "a" becomes "a\n学生异常：".
            if (TextUtils.isEmpty(abnormalDescEdit.getText().toString())) {
                abnormalDescEdit.setText(extraDesc);
            } else {
                abnormalDescEdit.setText(abnormalDescEdit.getText().toString() + "\n" + extraDesc);
            }
            // Moves the cursor to the end so typing continues right after the new prefix.
            abnormalDescEdit.setSelection(abnormalDescEdit.getText().toString().length());
        }
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.submitAiPatrolHallData:
                hideLoading();
                // checkResult decides success; on failure loading is already hidden and the screen
                // stays open.
                if (checkResult(msg)) {
                    showMessage("巡堂修改完成");
                    // This path returns RESULT_OK without data; the video path below returns the
                    // same code with "submitInfo" and "apiKey" extras.
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.getVedioAppKey:
                hideLoading();
                if (checkResult(msg)) {
                    showMessage("巡堂修改完成");
                    CCVideoInfo param = (CCVideoInfo) ((InfoResult) msg.obj).getData();
                    apiKey = param.getApiKey();
                    userId = param.getUserId();
                    // One upload entry per local video in the grid, skipping the add tile;
                    // uploadId is the entry's index in videoInfos, e.g. a local video at index 2
                    // gets uploadId 2.
                    for (int i = 0; i < videoInfos.size(); i++) {
                        if (!videoInfos.get(i).getPhotoUrl().equals("top")) {
                            if (videoInfos.get(i).isLocal()) {
                                ZnxtVideoInfo videoInfo = new ZnxtVideoInfo();
                                videoInfo.setUploadId(i);
                                videoInfo.setCategoryId("YOUR_CC_CATEGORY_ID");
                                videoInfo.setUserID(userId);
                                videoInfo.setCallBack("https://api.example/CCAiPatrolHall/AiPatrolHallVideoCallBack");
                                videoInfo.setVideoPath(videoInfos.get(i).getPhotoUrl());
                                videoInfo.setVideoCoverPath(videoInfos.get(i).getVideoImageUrl());
                                submitInfo.getZnxtVideoInfos().add(videoInfo);
                            }
                        }
                    }
                    // The record is not posted here: submitInfo and the key go back in the result
                    // intent for the caller to use.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("submitInfo", submitInfo);
                    bundle.putString("apiKey", apiKey);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Picks the first class and its first teacher. When that class has no teachers, the teacher
     * stays unselected.
     */
    private void updateClassAndTeacher() {
        if (classInfos != null && classInfos.size() > 0) {
            teacherInfos = classInfos.get(0).getLstTeacherInfo();
            // A null teacher list becomes empty so showTeacherMenu can iterate it.
            if (teacherInfos == null) {
                teacherInfos = new ArrayList<>();
            }
            ZnxtClassInfo classInfo = classInfos.get(0);
            classId = classInfo.getClassId();
            className = classInfo.getClassName();
            classTxt.setText(className);
            if (teacherInfos.size() > 0) {
                ZnxtTeacherInfo teacherInfo = teacherInfos.get(0);
                teacherId = teacherInfo.getTeacherId();
                teacherName = teacherInfo.getTeacherName();
                teacherNameTxt.setText(teacherName);
            } else {
                teacherNameTxt.setText("选择老师");
            }
        } else {
            // With no classes every class and teacher field becomes "" and both texts show their
            // prompts.
            classId = "";
            className = "";
            teacherId = "";
            teacherName = "";
            classTxt.setText("选择班级");
            teacherNameTxt.setText("选择老师");
            teacherInfos.clear();
        }
    }

    /**
     * Builds a bottom menu of the current classes; menuItems is shared by all three menus and
     * cleared before each build.
     */
    public void showClassMenu() {
        BottomMenuFragment cameraMenuFragment = new BottomMenuFragment();
        MenuItem menuItem;
        menuItems.clear();

        for (ZnxtClassInfo info : classInfos) {
            menuItem = new MenuItem();
            menuItem.setSubtitle(info.getClassName());
            menuItem.setAction(info.getClassId());
            // Each item carries its class's teacher list, so picking a class swaps the list
            // showTeacherMenu offers.
            menuItem.setTeacherInfos(info.getLstTeacherInfo());
            menuItem.setCallback(new MenuItemClickListener(cameraMenuFragment, menuItem) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    changed = true;
                    // Picking a class also resets the teacher to that class's first teacher, or
                    // blanks it when the class has none.
                    teacherInfos = item.getTeacherInfos() != null ? item.getTeacherInfos() : new ArrayList<ZnxtTeacherInfo>();
                    classId = item.getAction();
                    className = item.getSubtitle();
                    classTxt.setText(className);
                    // A class without teachers blanks the teacher.
                    if (teacherInfos != null && teacherInfos.size() > 0) {
                        teacherName = teacherInfos.get(0).getTeacherName();
                        teacherId = teacherInfos.get(0).getTeacherId();
                        teacherNameTxt.setText(teacherName);
                    } else {
                        teacherId = "";
                        teacherName = "";
                        teacherNameTxt.setText("选择老师");
                    }
                }
            });
            menuItems.add(menuItem);
        }

        cameraMenuFragment.setMenuItems(menuItems);
        cameraMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    /**
     * Offers only the teachers of the currently selected class, from teacherInfos.
     */
    public void showTeacherMenu() {
        BottomMenuFragment cameraMenuFragment = new BottomMenuFragment();
        MenuItem menuItem;
        menuItems.clear();

        for (ZnxtTeacherInfo info : teacherInfos) {
            menuItem = new MenuItem();
            menuItem.setSubtitle(info.getTeacherName());
            menuItem.setAction(info.getTeacherId());
            menuItem.setType(info.getCourseType());
            menuItem.setCallback(new MenuItemClickListener(cameraMenuFragment, menuItem) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    changed = true;
                    teacherName = item.getSubtitle();
                    teacherId = item.getAction();
                    teacherNameTxt.setText(teacherName);
                }
            });
            menuItems.add(menuItem);
        }

        cameraMenuFragment.setMenuItems(menuItems);
        cameraMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    public void showAbnormalMenu() {
        BottomMenuFragment cameraMenuFragment = new BottomMenuFragment();
        MenuItem menuItem;
        menuItems.clear();

        for (String option : abnormalOptions) {
            menuItem = new MenuItem();
            menuItem.setSubtitle(option);
            menuItem.setCallback(new MenuItemClickListener(cameraMenuFragment, menuItem) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    changed = true;
                    abnormalTxt.setText(item.getSubtitle());
                    // Choosing "无" hides the detail area and clears hasException but keeps the
                    // highlighted labels and description, which reappear if "有" is chosen again.
                    if (item.getSubtitle().equals("无")) {
                        abnormalDetailLay.setVisibility(View.GONE);
                        hasException = false;
                    } else {
                        abnormalDetailLay.setVisibility(View.VISIBLE);
                        hasException = true;
                    }
                }
            });
            menuItems.add(menuItem);
        }

        cameraMenuFragment.setMenuItems(menuItems);
        cameraMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the photo pick request; even a cancelled pick rebuilds the grid, because opening
        // the picker removed local photos from photoInfos and restoreLocalPhotos puts the old
        // localPhotos back.
        if (requestCode == 188 && resultCode != RESULT_OK) {
            restoreLocalPhotos();
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    changed = true;
                    if (data != null) {
                        // The result replaces localPhotos as a whole, since the picker was given
                        // the old list as preselection.
                        localPhotos = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                        restoreLocalPhotos();
                    } else {
                        showMessage("没有数据");
                    }
                    break;
                case 10002:
                    changed = true;
                    if (data != null) {
                        localVideos = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                        // The add tile is removed so the new video takes its place; the loop ends
                        // right after that single removal.
                        Iterator<MyPhotoInfo> iterator = videoInfos.iterator();
                        while (iterator.hasNext()) {
                            MyPhotoInfo photoInfo = iterator.next();
                            if (photoInfo.getPhotoUrl().equals("top")) {
                                videoInfos.remove(photoInfo);
                                break;
                            }
                        }
                        MyPhotoInfo info;
                        info = new MyPhotoInfo();
                        // Only the first picked video is used; its path and thumbnail become a
                        // local entry.
                        info.setPhotoUrl(localVideos.get(0).getPath());
                        info.setVideoImageUrl(localVideos.get(0).getVideoThumbnailPath());
                        info.setPhotoType("2");
                        info.setCheckStatus(1);
                        info.setLocal(true);
                        videoInfos.add(info);
                        videoNumTxt.setText(String.format("%d", videoInfos.size()));
                        refreshVideoList();
                    } else {
                        showMessage("没有数据");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Puts the local photos into the grid in place of the add tile: the picked ones, or the
     * pending ones when the picker closes without a result. They are counted before the grid is
     * rebuilt, while the add tile is out of the list.
     */
    private void restoreLocalPhotos() {
        Iterator<MyPhotoInfo> iterator = photoInfos.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getPhotoUrl().equals("top")) {
                iterator.remove();
                break;
            }
        }
        // Each photo uses its compress path, the same key the delete handler matches against
        // localPhotos.
        for (LocalMedia media : localPhotos) {
            MyPhotoInfo info = new MyPhotoInfo();
            info.setPhotoUrl(media.getCompressPath());
            info.setPhotoType("1");
            info.setLocal(true);
            photoInfos.add(info);
        }
        photoNumTxt.setText(String.format("%d", photoInfos.size()));
        refreshPhotoList();
    }

    /**
     * The back key goes through the same unsaved-changes check as the header back button.
     */
    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        if (changed) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * Confirms leaving with unsaved edits; only the confirm button finishes the activity, cancel
     * just closes the dialog.
     */
    public void showExitConfirmDialog() {

        CustomDialog customDialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window dialogWindow, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window dialogWindow, Dialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                }).createDialog();

        customDialog.show();
        // The dialog's views are looked up after show, then its message and button labels are set.
        TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);
        Button cancleBtn = (Button) customDialog.findViewById(R.id.ok_btn_cancle);

        okBtn.setText("是");
        cancleBtn.setText("否");
        dialogTxt.setText("编辑内容未保存，是否离开？");
    }

}
