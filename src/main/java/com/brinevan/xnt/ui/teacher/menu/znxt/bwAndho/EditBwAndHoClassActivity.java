/*
 * Edits an existing patrol record: the form is filled from the detail passed in the starting
 * intent, and the user can change class, teacher, exception types and text, photos and videos,
 * then send the result. initView wires the views and listeners, then fillDetail copies detailInfo
 * into the fields and into photoInfos and videoInfos, which back two grids that refreshPhotoList
 * and refreshVideoList rebuild. Picker results return through onActivityResult, and server media
 * removed in this session collect as comma-ended keys in deleteFileKeys and deleteVideoKeys.
 * Submit copies the form into submitInfo; with new local videos it first requests a video key and
 * hands submitInfo and that key back to the caller, otherwise it submits directly. The modified
 * flag decides whether leaving asks for confirmation.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.bwAndho;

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
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The form is kept in two parallel forms: the label TextViews show the exception types while
 * selectedAbnormalTypes holds their texts, and the grids show photoInfos and videoInfos while
 * localPhotos and localVideos hold the picker's own records of newly picked files.
 */
public class EditBwAndHoClassActivity extends MyBasicActivty {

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
    /**
     * Sends the edited record; attached in initView before any click can reach it.
     */
    private SchoolApiClient submitPresenter;
    /**
     * Requests the video upload key; used only when new local videos were picked.
     */
    private CommentApi uploadPresenter;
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
    private EditText abnormalEditTxt;
    // 交接班 or 课间巡堂
    private int from;
    /**
     * Set only from the first cascade entry in fillDetail; submit refuses to proceed while it is
     * empty or null.
     */
    private String localeId;
    private String classId;
    private String localeName;
    private String className;
    /**
     * Reset to "" when the chosen class has no teachers, so an empty id is sent rather than a
     * stale one.
     */
    private String teacherId;
    private String teacherName;
    private String userId;
    /**
     * apiKey and userId are filled from the video key response and used only to build the upload
     * entries and the result intent.
     */
    private String apiKey;

    @InjectView(viewId = R.id.znxt_top_img)
    private ImageView topImg;

    /**
     * Ids of server photos deleted in this session, each followed by a comma, for example
     * "12,40,"; sent as is in submitInfo.
     */
    private StringBuffer deleteFileKeys;
    /**
     * Keys of server videos deleted in this session, in the same comma-ended form as
     * deleteFileKeys.
     */
    private StringBuffer deleteVideoKeys;

    /**
     * Set by picker results, media deletions and the class, teacher and exception dialogs;
     * handleBack reads it to decide whether to confirm leaving.
     */
    private boolean modified;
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

    /**
     * Replaced in fillDetail by the detail's cascade data; only its first entry is ever read.
     */
    private List<ZnxtLocaleInfo> localeList = new ArrayList<>();
    private List<ZnxtClassInfo> classList = new ArrayList<>();
    private List<ZnxtTeacherInfo> teacherList = new ArrayList<>();
    /**
     * Shared by the three bottom menus and cleared before each one is built, so it only holds the
     * items of the menu last shown.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * The two exception choices, filled in initView; showAbnormalDialog treats the first one as
     * "no exception" and anything else as "has exception".
     */
    private List<String> abnormalOptions = new ArrayList<>();

    /**
     * Holds the label texts of the chosen exception types; toggleExceptionType uses membership to
     * switch a label on or off, and buildExceptionTypeString turns the texts into numeric codes.
     */
    private List<String> selectedAbnormalTypes = new ArrayList<>();
    /**
     * Backs the photo grid and mixes server entries (not local, with a file id), local entries
     * (compressed path) and an entry whose url is "top" that opens the picker.
     */
    private List<MyPhotoInfo> photoInfos = new ArrayList<>();
    /**
     * The picker's current selection; it is passed back in as the preselection and is the source
     * restoreLocalPhotos rebuilds local grid entries from.
     */
    private List<LocalMedia> localPhotos = new ArrayList<>();
    /**
     * Non-empty after a video pick, which routes submit through the video key request instead of
     * submitting directly.
     */
    private List<LocalMedia> localVideos = new ArrayList<>();
    private List<MyPhotoInfo> videoInfos = new ArrayList<>();

    private SubmitInfo submitInfo = new SubmitInfo();
    /**
     * Set by fillDetail and by the exception dialog; when false, fillSubmitInfo sends an empty
     * exception type even if labels are still selected.
     */
    private boolean hasException = false;
    private int mode;

    /**
     * This default instance is replaced in initView by the intent extra, which may be null;
     * fillDetail then fills nothing.
     */
    private ZnxtDetailInfo detailInfo = new ZnxtDetailInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_between_and_handover_class);
        initView();
    }

    private void initView() {
        AppUtils.setRelativeTitleBarHeight(toolbarLay, this);
        // Responses of both presenters are handled in handleMainMessage, which switches on the
        // request's id.
        submitPresenter = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        uploadPresenter = (CommentApi) attachLogic(new CommentApi(this));
        deleteFileKeys = new StringBuffer();
        deleteVideoKeys = new StringBuffer();
        detailInfo = getIntent().getParcelableExtra("detailInfo");
        // 3, which is also the default when the extra is absent, selects the between-class title
        // and banner below; any other value selects the handover ones.
        from = getIntent().getIntExtra("from", 3);
        LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) topImg.getLayoutParams();
        // The banner is 30% of the display width tall, so a 1080-pixel-wide screen gives 324
        // pixels.
        mLayoutParams.height = (int) (DensityUtil.getDisplayWidth(this) * 0.3);
        topImg.setLayoutParams(mLayoutParams);
        if (from == 3) {
            titleTxt.setText("课间巡堂");
            topImg.setBackgroundResource(R.drawable.znxt_kj_bg);
        } else {
            titleTxt.setText("交接班巡堂");
            topImg.setBackgroundResource(R.drawable.znxt_jjb_bg);
        }
        leftBackImg.setBackgroundResource(R.drawable.back_white_icon);
        // INVISIBLE rather than GONE, so the right icon still takes its space and the title stays
        // where the layout puts it.
        rightImg.setVisibility(View.INVISIBLE);
        topLine.setVisibility(View.GONE);

        abnormalOptions.add("无");
        abnormalOptions.add("有");

        // alpha lives in the listener, not in a local, so it persists across scroll events and
        // lets the branch past the threshold repaint only once.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int alpha = 0;
            float ratio = 0;
            int threshold = 100;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the white back icon and title sit over the banner; once scrolled
                // at all they switch to dark and the divider appears.
                if (scrollY == 0) {
                    leftBackImg.setImageResource(R.drawable.back_white_icon);
                    titleTxt.setTextColor(getResources().getColor(R.color.white));
                    topLine.setVisibility(View.GONE);
                } else {
                    leftBackImg.setImageResource(R.drawable.back);
                    titleTxt.setTextColor(getResources().getColor(R.color.black));
                    topLine.setVisibility(View.VISIBLE);
                }

                // The bar fades in linearly over the first 100 pixels: scrollY 40 gives ratio 0.4
                // and alpha 102, and the divider uses the same alpha.
                if (scrollY <= threshold) {
                    ratio = (float) scrollY / threshold;
                    alpha = (int) (255 * ratio);
                    toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                } else {
                    // Past the threshold the bar is made fully opaque once; later events skip
                    // repainting until a scroll back inside the threshold lowers alpha again.
                    if (alpha < 255) {
                        alpha = 255;
                        toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                        topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                    }
                }
            }
        });

        abnormalEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typed text is cleared while no type is selected; the clearing setText re-enters
                // this method with empty text, which passes the check, so it does not loop.
                if (!TextUtils.isEmpty(s)) {
                    if (selectedAbnormalTypes.size() == 0) {
                        showMessage("请先选择异常类型！");
                        abnormalEditTxt.setText("");
                    }
                }
            }
        });

        fillDetail();
    }

    public void fillDetail() {
        if (detailInfo != null) {
            // The location is shown as plain text with its icons removed; localeId and localeName
            // come only from the first cascade entry.
            classRoomTxt.setCompoundDrawables(null, null, null, null);
            localeList = detailInfo.getLstCascadeData();
            if (localeList != null && localeList.size() > 0) {
                ZnxtLocaleInfo mLocale = localeList.get(0);
                localeId = mLocale.getLocaleId();
                localeName = mLocale.getLocaleName();
                classRoomTxt.setText(localeName);
                // With the room flag at 1 the class and teacher rows are shown and defaulted by
                // updateTeacherInfo; otherwise they are hidden and classId, className, teacherId
                // and teacherName stay unset.
                if (mLocale.getIsroomFlag() == 1) {
                    classList = mLocale.getLstClassInfo();
                    classLay.setVisibility(View.VISIBLE);
                    teacherLay.setVisibility(View.VISIBLE);
                    updateTeacherInfo();
                } else {
                    classLay.setVisibility(View.INVISIBLE);
                    teacherLay.setVisibility(View.INVISIBLE);
                }

                // A stored type list such as "1,4" highlights the teacher and logistics labels and
                // adds their texts, matching what toggleExceptionType later compares; codes
                // outside 1 to 5 are passed over by the switch.
                if (detailInfo.getHasExceptionFlag() == 1) {
                    hasException = true;
                    abnormalTxt.setText("有");
                    abnormalDetailLay.setVisibility(View.VISIBLE);
                    String[] exceptionType = detailInfo.getExceptionType().split(",");
                    for (int i = 0; i < exceptionType.length; i++) {
                        switch (Integer.parseInt(exceptionType[i])) {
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
                        }
                        // The description is set after a type has been added to
                        // selectedAbnormalTypes, so the text watcher does not clear it.
                        abnormalEditTxt.setText(detailInfo.getExceptionDesc());
                    }
                } else {
                    abnormalDetailLay.setVisibility(View.GONE);
                }

                // Photos and videos are loaded only when there is at least one location entry.
                initPhotos();
                initVideos();
            }
        }
    }

    private void initPhotos() {
        // Server photos keep their file id so deleting one can record it in deleteFileKeys; the
        // count shown is the number of server photos.
        for (WorkImageInfo photo : detailInfo.getImageInfoModel()) {
            MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
            myPhotoInfo.setPhotoUrl(photo.getUf_imageUrl());
            myPhotoInfo.setPhotoId(photo.getUf_imageFileid());
            myPhotoInfo.setPhotoType("1");
            myPhotoInfo.setLocal(false);
            photoInfos.add(myPhotoInfo);
        }
        photoNumTxt.setText(String.format("%d", photoInfos.size()));
        refreshPhotoList();
    }

    private void initVideos() {
        // For server videos the video key is both the url and the id, so deleting one records that
        // key in deleteVideoKeys.
        for (WorkVideoInfo video : detailInfo.getVideoInfoModel()) {
            MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
            myPhotoInfo.setPhotoUrl(video.getUf_ccvideoKey());
            myPhotoInfo.setVideoImageUrl(video.getUf_videoCover());
            myPhotoInfo.setCheckStatus(video.getUf_checkStatus());
            myPhotoInfo.setPhotoId(video.getUf_ccvideoKey());
            myPhotoInfo.setLocal(false);
            myPhotoInfo.setPhotoType("2");
            videoInfos.add(myPhotoInfo);
        }
        videoNumTxt.setText(String.valueOf(videoInfos.size()));
        refreshVideoList();
    }

    /**
     * Each call builds a new adapter over the same photoInfos list; the listeners hold this
     * adapter, so reads through getData after a removal see the shared, already shrunk list.
     */
    public void refreshPhotoList() {
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.setNestedScrollingEnabled(false);
        final PhotoGridAdapter photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_file_item,
                photoInfos, this, 9);
        photoList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String tag = photoAdapter.getItem(position).getPhotoUrl();
                // The "top" entry opens the picker; any other entry opens the viewer with the
                // whole list and the tapped position.
                if (tag.equals("top")) {
                    // Local entries are dropped before picking because the picker is given
                    // localPhotos as the current selection. Its result (request 188) rebuilds the
                    // list from what it returns; a cancel puts localPhotos back.
                    Iterator<MyPhotoInfo> photoInfoIterator = photoInfos.iterator();
                    while (photoInfoIterator.hasNext()) {
                        MyPhotoInfo photoInfo = photoInfoIterator.next();
                        if (photoInfo.isLocal()) {
                            photoInfoIterator.remove();
                        }
                    }
                    // The limit counts what is left after dropping local entries: 3 server photos
                    // plus the "top" entry leave 4, so up to 6 may be picked.
                    PhotoPickerUtils.openMultiPicker(EditBwAndHoClassActivity.this, 10 - photoInfos.size(),
                            true, true, localPhotos);
                } else {
                    Intent intent = new Intent(EditBwAndHoClassActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A child click deletes the item: a local one also leaves localPhotos, matched by
                // compressed path, so restoreLocalPhotos does not bring it back; a server one has
                // its id recorded for deletion.
                modified = true;
                if (photoAdapter.getItem(position).isLocal()) {
                    Iterator<LocalMedia> localPhotoIterator = localPhotos.iterator();
                    while (localPhotoIterator.hasNext()) {
                        LocalMedia imageInfo = localPhotoIterator.next();
                        if (imageInfo.getCompressPath().equals(photoAdapter.getItem(position).getPhotoUrl())) {
                            localPhotos.remove(imageInfo);
                            break;
                        }
                    }
                } else {
                    deleteFileKeys.append(photoAdapter.getItem(position).getPhotoId()).append(",");
                }
                // The list is shrunk before the grid is rebuilt; the count then shows the list
                // size minus one, leaving out the "top" entry.
                photoInfos.remove(position);
                refreshPhotoList();
                int photoNum = photoAdapter.getData().size() - 1;
                photoNumTxt.setText(String.format("%d", photoNum));
            }

        });
    }

    public void refreshVideoList() {
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        videoList.setNestedScrollingEnabled(false);
        // The video grid is built the same way over videoInfos, with 3 passed where the photo grid
        // passes 9.
        final VideoPhotoGridAdapter videoAdapter = new VideoPhotoGridAdapter(
                R.layout.activity_work_detail_file_item, videoInfos, this, 3);
        videoList.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String tag = videoAdapter.getItem(position).getPhotoUrl();
                if (tag.equals("top")) {
                    // The request code 10002 given here is the one onActivityResult matches for
                    // video results.
                    PhotoPickerUtils.openMediaPickerWithLimit(EditBwAndHoClassActivity.this,
                            1, 17, 10002, null);
                } else {
                    Intent intent = new Intent(EditBwAndHoClassActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) videoAdapter.getData());
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            }
        });
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only server videos are recorded for deletion; a local one just leaves
                // videoInfos, while localVideos is left as it is.
                modified = true;
                if (!videoAdapter.getItem(position).isLocal()) {
                    deleteVideoKeys.append(videoAdapter.getItem(position).getPhotoId()).append(",");
                }
                videoInfos.remove(position);
                refreshVideoList();
                int photoNum = videoAdapter.getData().size() - 1;
                videoNumTxt.setText(String.format("%d", photoNum));
            }
        });
    }

    @OnClick(ids = {R.id.left_back_lay, R.id.teacher_lable_txt, R.id.stu_lable_txt,
            R.id.zj_lable_txt, R.id.hq_lable_txt, R.id.ss_lable_txt, R.id.xt_submit_btn,
            R.id.class_lay, R.id.teacher_lay, R.id.abnormal_lay,
            2131297389 /* registered without a case below */})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_lay:
                handleBack();
                break;
            case R.id.teacher_lable_txt:
                toggleExceptionType(teacherLableTxt, "老师异常：");
                break;
            case R.id.stu_lable_txt:
                toggleExceptionType(stuLableTxt, "学生异常：");
                break;
            case R.id.zj_lable_txt:
                toggleExceptionType(zjLableTxt, "助教异常：");
                break;
            case R.id.hq_lable_txt:
                toggleExceptionType(hqLableTxt, "后勤异常：");
                break;
            case R.id.ss_lable_txt:
                toggleExceptionType(ssLableTxt, "设施异常：");
                break;
            case R.id.xt_submit_btn:
                // Checks run in order: a location must exist, then at least one type when an
                // exception is set, then at least one photo or video.
                if (TextUtils.isEmpty(localeId)) {
                    showMessage("请选择巡堂地点！");
                    return;
                }
                if (hasException) {
                    if (selectedAbnormalTypes.size() == 0) {
                        showMessage("至少选择一项异常类型！");
                        return;
                    }
                }
                // Subtracting one from each size leaves out the "top" entry, so submit is refused
                // only when neither list holds any real photo or video.
                if (photoInfos.size() - 1 == 0 && videoInfos.size() - 1 == 0) {
                    showMessage("请至少上传1张照片/视频!");
                } else {
                    fillSubmitInfo();
                    // With new local videos the video key is requested first and handleMainMessage
                    // completes the flow; otherwise the record is submitted here.
                    if (localVideos.size() > 0) {
                        showLoading();
                        uploadPresenter.getVedioAppKey();
                    } else {
                        showLoading();
                        submitPresenter.submitAiPatrolHall(submitInfo);
                    }
                }

                break;
            case R.id.class_lay:
                showClassDialog();
                break;
            case R.id.teacher_lay:
                showTeacherDialog();
                break;
            case R.id.abnormal_lay:
                showAbnormalDialog();
                break;
        }
    }

    private void fillSubmitInfo() {
        // from is sent as the patrol type, for example 3 for the between-class patrol.
        submitInfo.setAphType(from);
        submitInfo.setPatrolHallId(detailInfo.getPatrolHallId());
        submitInfo.setPatrolLocaleId(localeId);
        submitInfo.setPatrolLocaleName(localeName);
        submitInfo.setHasException(hasException ? 1 : 0);
        // The type string is built only when an exception is set, since buildExceptionTypeString
        // needs at least one mapped selection to trim.
        submitInfo.setExceptionType(hasException ? buildExceptionTypeString() : "");
        submitInfo.setExceptionDesc(abnormalEditTxt.getText().toString());
        submitInfo.setDeleteVideoKeys(deleteVideoKeys.toString());
        submitInfo.setDeleteFileKeys(deleteFileKeys.toString());
        submitInfo.setPatrolClassId(classId);
        submitInfo.setPatrolTeacherId(teacherId);
        submitInfo.setPatrolTeacherName(teacherName);
        // The whole lists are passed, including local entries and any "top" entry, together with
        // the deletion keys gathered during editing.
        submitInfo.setPhotoInfos(photoInfos);
        submitInfo.setVideoInfos(videoInfos);
    }

    private String buildExceptionTypeString() {
        // Label texts map to codes in the order they were selected: teacher then facilities gives
        // "1,5," before trimming.
        StringBuffer exceptionTypeBuffer = new StringBuffer();
        for (String type : selectedAbnormalTypes) {
            if (type.equals("老师")) {
                exceptionTypeBuffer.append(1).append(",");
            } else if (type.equals("学生")) {
                exceptionTypeBuffer.append(2).append(",");
            } else if (type.equals("助教")) {
                exceptionTypeBuffer.append(3).append(",");
            } else if (type.equals("后勤")) {
                exceptionTypeBuffer.append(4).append(",");
            } else if (type.equals("设施")) {
                exceptionTypeBuffer.append(5).append(",");
            }
        }
        // The trailing comma is cut, so "1,5," becomes "1,5".
        String exceptionType = exceptionTypeBuffer.substring(0, exceptionTypeBuffer.length() - 1);
        return exceptionType;
    }

    private void toggleExceptionType(TextView tv, String tip) {
        // A selected label is turned grey and removed, leaving the description alone; an
        // unselected one is highlighted, added, and its prefix is appended to the description.
        if (selectedAbnormalTypes.contains(tv.getText().toString())) {
            tv.setTextColor(getResources().getColor(R.color.hint_txt));
            tv.setBackgroundResource(R.drawable.shape_corner_gray);
            selectedAbnormalTypes.remove(tv.getText().toString());
        } else {
            tv.setTextColor(getResources().getColor(R.color.black));
            tv.setBackgroundResource(R.drawable.shape_corner_yellow);
            selectedAbnormalTypes.add(tv.getText().toString());
            // The prefix goes on its own line after any existing text, e.g. "A" becomes "A" then a
            // newline then the prefix, and the cursor moves to the end; the type is added first so
            // the watcher keeps it.
            if (TextUtils.isEmpty(abnormalEditTxt.getText().toString())) {
                abnormalEditTxt.setText(tip);
            } else {
                String text = abnormalEditTxt.getText().toString() + "\n" + tip;
                abnormalEditTxt.setText(text);
            }
            abnormalEditTxt.setSelection(abnormalEditTxt.getText().toString().length());
        }
    }

    @SuppressWarnings({"unchecked", "unused"})
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            // A successful direct submit returns RESULT_OK to the caller and closes the screen.
            case R.id.submitAiPatrolHallData:
                hideLoading();
                if (checkResult(msg)) {
                    showMessage("巡堂修改完成");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            case R.id.getVedioAppKey:
                hideLoading();
                // On a successful key response the upload is not started here; the key and upload
                // entries are handed back to the caller.
                if (checkResult(msg)) {
                    showMessage("巡堂修改完成");
                    InfoResult<CCVideoInfo> infoResult = (InfoResult<CCVideoInfo>) msg.obj;
                    CCVideoInfo result = infoResult.getData();
                    apiKey = result.getApiKey();
                    userId = result.getUserId();
                    // Each local video, skipping any "top" entry, becomes an upload entry whose
                    // upload id is its index in videoInfos, so a local video at index 1 gets id 1.
                    for (int i = 0; i < videoInfos.size(); i++) {
                        if (!videoInfos.get(i).getPhotoUrl().equals("top")) {
                            if (videoInfos.get(i).isLocal()) {
                                ZnxtVideoInfo video = new ZnxtVideoInfo();
                                video.setUploadId(i);
                                video.setCategoryId("CC_CATEGORY_ID");
                                video.setUserID(userId);
                                video.setCallBack("https://api.example/CCAiPatrolHall/AiPatrolHallVideoCallBack");
                                video.setVideoPath(videoInfos.get(i).getPhotoUrl());
                                video.setVideoCoverPath(videoInfos.get(i).getVideoImageUrl());
                                submitInfo.getZnxtVideoInfos().add(video);
                            }
                        }
                    }
                    // submitInfo goes back as a Parcelable together with apiKey, with RESULT_OK,
                    // and the screen closes.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("submitInfo", submitInfo);
                    bundle.putString("apiKey", apiKey);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    /**
     * Defaults to the first class and that class's first teacher. With no teachers in that class,
     * the teacher id is reset to "". With no classes, the ids are reset to "" and prompts are shown.
     */
    private void updateTeacherInfo() {
        if (classList != null && classList.size() > 0) {
            teacherList = classList.get(0).getLstTeacherInfo();
            ZnxtClassInfo classInfo = classList.get(0);
            classId = classInfo.getClassId();
            className = classInfo.getClassName();
            classTxt.setText(className);
            if (teacherList != null && teacherList.size() > 0) {
                ZnxtTeacherInfo teacherInfo = teacherList.get(0);
                teacherId = teacherInfo.getTeacherId();
                teacherName = teacherInfo.getTeacherName();
                teacherNameTxt.setText(teacherName);
            } else {
                teacherId = "";
                teacherName = "";
                teacherNameTxt.setText("选择老师");
            }
        } else {
            classId = "";
            className = "";
            teacherId = "";
            teacherName = "";
            classTxt.setText("选择班级");
            teacherNameTxt.setText("选择老师");
            // teacherList is emptied rather than replaced, so a later teacher menu shows no items.
            teacherList.clear();
        }
    }

    public void showClassDialog() {
        // Each class item carries its id, name and teacher list; choosing one swaps teacherList
        // and defaults the teacher to that class's first, or resets the teacher to "" when it has
        // none.
        final BottomMenuFragment fragment = new BottomMenuFragment();
        menuItems.clear();
        for (ZnxtClassInfo classInfo : classList) {
            MenuItem menuItem = new MenuItem();
            menuItem.setSubtitle(classInfo.getClassName());
            menuItem.setAction(classInfo.getClassId());
            menuItem.setTeacherInfos(classInfo.getLstTeacherInfo());
            menuItem.setCallback(new MenuItemClickListener(fragment, menuItem) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    modified = true;
                    teacherList = item.getTeacherInfos();
                    classId = item.getAction();
                    className = item.getSubtitle();
                    classTxt.setText(className);
                    if (teacherList != null && teacherList.size() > 0) {
                        teacherName = teacherList.get(0).getTeacherName();
                        teacherId = teacherList.get(0).getTeacherId();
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
        fragment.setMenuItems(menuItems);
        fragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    public void showTeacherDialog() {
        // Lists the teachers of the class currently chosen, since teacherList follows the class
        // choice; an empty list gives an empty menu.
        final BottomMenuFragment fragment = new BottomMenuFragment();
        menuItems.clear();
        for (ZnxtTeacherInfo teacherInfo : teacherList) {
            MenuItem menuItem = new MenuItem();
            menuItem.setSubtitle(teacherInfo.getTeacherName());
            menuItem.setAction(teacherInfo.getTeacherId());
            menuItem.setType(teacherInfo.getCourseType());
            menuItem.setCallback(new MenuItemClickListener(fragment, menuItem) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    modified = true;
                    teacherName = item.getSubtitle();
                    teacherId = item.getAction();
                    teacherNameTxt.setText(teacherName);
                }
            });
            menuItems.add(menuItem);
        }
        fragment.setMenuItems(menuItems);
        fragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    public void showAbnormalDialog() {
        final BottomMenuFragment fragment = new BottomMenuFragment();
        menuItems.clear();
        for (String typeStr : abnormalOptions) {
            MenuItem menuItem = new MenuItem();
            menuItem.setSubtitle(typeStr);
            menuItem.setCallback(new MenuItemClickListener(fragment, menuItem) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    // Choosing the first option hides the detail section and clears hasException,
                    // but selected types and text stay and reappear if the other option is chosen
                    // again.
                    modified = true;
                    abnormalTxt.setText(item.getSubtitle());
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
        fragment.setMenuItems(menuItems);
        fragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The photo picker result replaces the local entries of photoInfos with the
                // returned local selection. Server photos are kept.
                case 188:
                    modified = true;
                    // The returned selection replaces localPhotos, and restoreLocalPhotos rebuilds
                    // the local grid entries from it.
                    localPhotos = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                    restoreLocalPhotos();
                    break;
                case 10002:
                    modified = true;
                    if (data != null) {
                        // The returned list replaces localVideos, the "top" entry is removed, and
                        // only the first returned item is added as a local video with check status
                        // 1.
                        localVideos = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                        for (MyPhotoInfo mMyPhotoInfo : videoInfos) {
                            if (mMyPhotoInfo.getPhotoUrl().equals("top")) {
                                videoInfos.remove(mMyPhotoInfo);
                                break;
                            }
                        }
                        MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                        // With the "top" entry removed before this add, the count shown next is
                        // the full list size.
                        myPhotoInfo.setPhotoUrl(localVideos.get(0).getPath());
                        myPhotoInfo.setVideoImageUrl(localVideos.get(0).getVideoThumbnailPath());
                        myPhotoInfo.setPhotoType("2");
                        myPhotoInfo.setCheckStatus(1);
                        myPhotoInfo.setLocal(true);
                        videoInfos.add(myPhotoInfo);
                        videoNumTxt.setText(String.valueOf(videoInfos.size()));
                        refreshVideoList();
                    } else {
                        showMessage("没有数据");
                    }
                    break;
            }
        } else if (requestCode == 188) {
            // The picker closed without a result: the earlier local picks go back into the list.
            restoreLocalPhotos();
        }
    }

    /**
     * Puts localPhotos into the grid in place of its local entries and the add tile: the picked
     * ones, or the pending ones when the picker closes without a result. Server photos are kept.
     */
    private void restoreLocalPhotos() {
        Iterator<MyPhotoInfo> photoIterator = photoInfos.iterator();
        while (photoIterator.hasNext()) {
            MyPhotoInfo photoInfo = photoIterator.next();
            if (photoInfo.isLocal() || "top".equals(photoInfo.getPhotoUrl())) {
                photoIterator.remove();
            }
        }
        for (LocalMedia media : localPhotos) {
            MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
            myPhotoInfo.setPhotoUrl(media.getCompressPath());
            myPhotoInfo.setPhotoType("1");
            myPhotoInfo.setLocal(true);
            photoInfos.add(myPhotoInfo);
        }
        photoNumTxt.setText(String.valueOf(photoInfos.size()));
        refreshPhotoList();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // Only changes that set modified lead to the confirmation; otherwise the screen closes at
        // once.
        if (modified) {
            showExitDialog();
        } else {
            finish();
        }
    }

    public void showExitDialog() {
        // The confirmation takes 70% of the width and 40% of the height; the cancel button only
        // dismisses it, the ok button dismisses it and closes the screen.
        CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f).setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @SuppressWarnings("unused")
                    @Override
                    public void onClick(Window mWindow, Dialog mDialog) {
                        mDialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @SuppressWarnings("unused")
                    @Override
                    public void onClick(Window mWindow, Dialog mDialog) {
                        mDialog.dismiss();
                        finish();

                    }
                })
                .createDialog();
        dialog.show();
        // The labels are set after show(), from views found in the dialog's own layout.
        TextView mDialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        Button cannleBtn = (Button) dialog.findViewById(R.id.ok_btn_cancle);
        okBtn.setText("是");
        cannleBtn.setText("否");
        mDialogTxt.setText("编辑内容未保存，是否离开？");
    }


    @Override
    protected boolean isToolbarEnabled() {
        // Returns false; the screen uses its own title bar, toolbarLay, whose height initView
        // sets.
        return false;
    }
}
