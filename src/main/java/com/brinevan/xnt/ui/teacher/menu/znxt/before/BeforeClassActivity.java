/*
 * Drives a pre-class patrol form where the user picks a location and, for class locations, a class
 * and teacher. They then fill attendance statistics through wheel pickers, mark exception types
 * with a description, attach photos and videos, and submit. The cascade list loaded at start feeds
 * the location menu. Each location carries its classes, and each class carries its teachers.
 * Picking a teacher requests class reference data, whose student count seeds the absence picker
 * and resets the statistics. Network results come back through handleMainMessage. On submit, a
 * form with videos first fetches a video key and returns the filled SubmitInfo to the caller;
 * otherwise it posts the record directly, and in both cases it finishes after the success screen
 * returns.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.before;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtClassInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtLocaleInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtStuCntInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtTeacherInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.adapter.PhotoGridAdapter;
import com.brinevan.xnt.ui.teacher.menu.znxt.adapter.VideoGridAdapter;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.EvalSuccessActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.ZnxtHistoryActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * description : 课前巡堂
 */

public class BeforeClassActivity extends MyBasicActivty {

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

    @InjectView(viewId = R.id.statistics_lay)
    private View statisticsLay;

    @InjectView(viewId = R.id.abnormal_detal_lay)
    private View abnormalDetailLay;

    @InjectView(viewId = R.id.photo_list)
    private RecyclerView photoList;

    @InjectView(viewId = R.id.photo_num_txt)
    private TextView photoNumTxt;

    @InjectView(viewId = R.id.video_list)
    private RecyclerView videoList;

    @InjectView(viewId = R.id.video_num_txt)
    private TextView videoNumTxt;

    @InjectView(viewId = R.id.absence_txt)
    private TextView absenceTxt;

    @InjectView(viewId = R.id.absence_rate_txt)
    private TextView absenceRateTxt;

    @InjectView(viewId = R.id.un_return_txt)
    private TextView unReturnTxt;

    @InjectView(viewId = R.id.un_return_rate_txt)
    private TextView unReturnRateTxt;

    @InjectView(viewId = R.id.submit_txt)
    private TextView submitTxt;

    @InjectView(viewId = R.id.submit_rate_txt)
    private TextView submitRateTxt;

    @InjectView(viewId = R.id.teacher_lable_txt)
    private TextView teacherLabelTxt;

    @InjectView(viewId = R.id.stu_lable_txt)
    private TextView studentLabelTxt;

    @InjectView(viewId = R.id.zj_lable_txt)
    private TextView assistantLabelTxt;

    @InjectView(viewId = R.id.hq_lable_txt)
    private TextView logisticsLabelTxt;

    @InjectView(viewId = R.id.ss_lable_txt)
    private TextView facilityLabelTxt;

    @InjectView(viewId = R.id.yc_edittxt)
    private EditText exceptionEditTxt;

    @InjectView(viewId = R.id.abnormal_txt)
    private TextView abnormalTxt;

    @InjectView(viewId = R.id.znxt_top_img)
    private ImageView topImg;

    /**
     * The two API objects post their results back to handleMainMessage, where the switch uses the
     * request ids as message codes.
     */
    private SchoolApiClient patrolApi;
    private CommentApi videoApi;
    private KeyValueStore prefs;

    /**
     * Filled from the cascade response; each locale also carries the class list that becomes
     * classList when it is picked.
     */
    private List<ZnxtLocaleInfo> localeList = new ArrayList<>();
    private List<ZnxtClassInfo> classList = new ArrayList<>();
    private List<ZnxtTeacherInfo> teacherList = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Choices for the exception menu, shown in this order; only the text "无" switches exceptions
     * off.
     */
    private List<String> hasOptions = new ArrayList<>();
    /**
     * Holds the displayed texts of the highlighted exception labels in the order they were picked;
     * buildExceptionTypes maps them to codes, and the text watcher refuses typing while this is
     * empty.
     */
    private List<String> selectedExceptionTypes = new ArrayList<>();

    /**
     * An empty patrolLocaleId blocks submission, so a location must be picked before anything else
     * can be sent.
     */
    private String patrolLocaleId, patrolLocaleName;
    /**
     * True only for locales of type 1, which require a class and a teacher before submit.
     */
    private boolean hasClassSelection;

    private boolean hasException;
    /**
     * Photo entries sent with the form; an entry whose URL is "top" is treated as the add tile by
     * the click handler and the submit check.
     */
    private List<MyPhotoInfo> photoInfos = new ArrayList<>();
    private PhotoGridAdapter photoAdapter;
    /**
     * Kept index-aligned with photoInfos after a picker result, so the delete handler can remove
     * the same position from both.
     */
    private List<LocalMedia> selectedPhotos = new ArrayList<>();
    private List<LocalMedia> selectedVideos = new ArrayList<>();
    /**
     * Video entries; a "top" entry is the add tile, and counts shown to the user exclude it.
     */
    private List<MyPhotoInfo> videoInfos = new ArrayList<>();
    private VideoGridAdapter videoAdapter;

    /**
     * Re-read from prefs each time a class locale is picked, so ticking the dialog checkbox
     * suppresses the tip from then on.
     */
    private boolean showTip = true;

    private String patrolClassId, patrolClassName;
    private String patrolTeacherId, patrolTeacherName;

    /**
     * Index 0 is the placeholder "请选择"; entries 1..n are "0人" up to the class's student count.
     */
    private List<String> absentOptions = new ArrayList<>();
    /**
     * Shared by the not-returned and handed-in pickers; both are capped at the present count
     * computed in onAbsentChosen.
     */
    private List<String> unReturnOptions = new ArrayList<>();

    /**
     * Rebuilt on every picker open; the custom-layout buttons reach the current instance through
     * this field.
     */
    private OptionsPickerView pickerView;
    /**
     * Stored as float so the rate divisions below are not integer divisions.
     */
    private float totalStuCount;
    private float presentStuCount;

    /**
     * The value -1 means "not chosen" and is sent to the server unchanged when a statistic is left
     * empty.
     */
    private int absentNum = -1, unpaybackNum = -1, handinNum = -1;
    private int attendRate = -1, paybackRate = -1, handinRate = -1;

    /**
     * Set by any user selection; when true, leaving asks for confirmation instead of finishing at
     * once.
     */
    private boolean edited;

    /**
     * Reused across submit attempts; fillSubmitInfo overwrites every field it sets on each
     * attempt.
     */
    private SubmitInfo submitInfo = new SubmitInfo();

    private String apiKey, userId;

    // 1: submitted directly, 2: videos still have to be uploaded by the caller
    private int submitResultType;

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_before_class);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        initViews();
    }

    /**
     * Sets up the header, scroll fade, text guard and media grids, then starts the cascade request
     * whose result fills the location menu.
     */
    private void initViews() {
        AppUtils.setRelativeTitleBarHeight(toolbarLay, this);
        patrolApi = attachLogic(new SchoolApiClient(this));
        videoApi = attachLogic(new CommentApi(this));
        prefs = new KeyValueStore();
        titleTxt.setText("课前巡堂");
        leftBackImg.setBackgroundResource(R.drawable.back_white_icon);
        rightImg.setImageDrawable(getResources().getDrawable(R.drawable.znxt_history_white));
        topLine.setVisibility(View.GONE);
        // The menu lists these in insertion order, so "无" appears first.
        hasOptions.add("无");
        hasOptions.add("有");

        // The header image height is 30% of the screen width; for example, a 1080-pixel-wide
        // display gives a height of 324.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topImg.getLayoutParams();
        params.height = (int) (DensityUtil.getDisplayWidth(this) * 0.3);
        topImg.setLayoutParams(params);

        topImg.setBackgroundResource(R.drawable.znxt_kq_bg);

        // Fades the toolbar from transparent to white over the first 100 pixels of scroll, and
        // swaps the icons to dark versions once the view leaves the top.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            int alpha = 0;
            float scrollRatio = 0;
            int maxScrollOffset = 100;

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                // At the very top the transparent toolbar sits over the header image, so white
                // icons and a white title are used and the divider is hidden.
                if (y == 0) {
                    leftBackImg.setImageResource(R.drawable.back_white_icon);
                    rightImg.setImageResource(R.drawable.znxt_history_white);
                    titleTxt.setTextColor(getResources().getColor(R.color.white));
                    topLine.setVisibility(View.GONE);
                } else {
                    leftBackImg.setImageResource(R.drawable.back);
                    rightImg.setImageResource(R.drawable.ls_icon);
                    titleTxt.setTextColor(getResources().getColor(R.color.black));
                    topLine.setVisibility(View.VISIBLE);
                }
                // The alpha grows linearly with scroll: y = 50 gives a ratio of 0.5 and an alpha
                // of (int)(255 × 0.5) = 127.
                if (y <= maxScrollOffset) {
                    scrollRatio = y / (float) maxScrollOffset;
                    alpha = (int) (255 * scrollRatio);
                    toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));

                } else {
                    // Past 100 pixels, the colour is forced to fully opaque once; alpha persists
                    // in the listener, so later scroll events skip the redundant update.
                    if (alpha < 255) {
                        alpha = 255;
                        toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                        topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                    }
                }
            }
        });

        // Blocks free typing in the description until at least one exception label is chosen.
        exceptionEditTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    // Clearing the text re-enters this callback with empty text, which the isEmpty
                    // check ignores, so there is no loop.
                    if (selectedExceptionTypes.size() == 0) {
                        showMessage("请先选择异常类型！");
                        exceptionEditTxt.setText("");
                    }
                }
            }
        });

        // The grids are built before loading so that their adapters exist when the picker results
        // arrive.
        initPhotoList();
        initVideoList();

        showLoading();

        // The response arrives as getCascadeListData and replaces localeList.
        patrolApi.loadCascadeList();
    }

    @OnClick(ids = {R.id.classRoom_lay, R.id.class_lay, R.id.teacher_lay, R.id.abnormal_lay,
            R.id.left_back_lay, R.id.right_lay, R.id.absence_txt, R.id.un_return_txt, R.id.submit_txt,
            R.id.xt_submit_btn, R.id.teacher_lable_txt, R.id.stu_lable_txt, R.id.zj_lable_txt,
            R.id.hq_lable_txt, R.id.ss_lable_txt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_back_lay:
                handleBack();
                break;
            case R.id.right_lay:
                // Opens the history list, passing "from" = 1.
                Intent historyIntent = new Intent(this, ZnxtHistoryActivity.class);
                historyIntent.putExtra("from", 1);
                startActivity(historyIntent);
                break;
            case R.id.classRoom_lay:
                showLocaleMenu();
                break;
            case R.id.class_lay:
                showClassMenu();
                break;
            case R.id.teacher_lay:
                showTeacherMenu();
                break;
            case R.id.abnormal_lay:
                showExceptionTypeMenu();
                break;
            case R.id.absence_txt:
                // absentOptions stays empty until class reference data arrives, so before that the
                // picker has nothing to choose.
                showOptionPicker(absentOptions, 0);
                pickerView.show();
                break;
            case R.id.un_return_txt:
                // The not-returned options are derived from the present count, so an absence
                // choice must exist first.
                if (absenceTxt.getText().toString().equals("请选择")) {
                    showMessage("请先选择缺勤学生！");
                    return;
                }
                showOptionPicker(unReturnOptions, 1);
                pickerView.show();
                break;
            case R.id.submit_txt:
                if (absenceTxt.getText().toString().equals("请选择")) {
                    showMessage("请先选择缺勤学生！");
                    return;
                }
                // The handed-in picker reuses unReturnOptions, since both are bounded by the
                // present count; type 2 routes the result to onSubmitChosen.
                showOptionPicker(unReturnOptions, 2);
                pickerView.show();
                break;
            case R.id.xt_submit_btn:
                // Checks run in order and stop at the first failure: location, then class and
                // teacher for class locations, then exception types, then media.
                if (TextUtils.isEmpty(patrolLocaleId)) {
                    showMessage("请选择巡堂地点！");
                } else if (hasClassSelection && TextUtils.isEmpty(patrolClassId)) {
                    showMessage("请选择班级！");
                } else if (hasClassSelection && TextUtils.isEmpty(patrolTeacherId)) {
                    showMessage("请选择老师！");
                } else if (hasException && selectedExceptionTypes.size() == 0) {
                    showMessage("至少选择一项异常类型！");
                } else if (photoInfos.size() - 1 == 0 && videoInfos.size() - 1 == 0) {
                    showMessage("请至少上传1张照片/视频!");
                } else {
                    fillSubmitInfo();
                    // When videos are attached, the form is not posted here; the video key is
                    // fetched first, and the caller gets the filled SubmitInfo to upload.
                    if (videoInfos.size() - 1 > 0) {
                        showLoading();
                        videoApi.getVedioAppKey();
                    } else {
                        showLoading();
                        patrolApi.submitAiPatrolHall(submitInfo);
                    }
                }
                break;
            // Each label toggles its highlight and, when it is switched on, appends its prefix
            // line to the description.
            case R.id.teacher_lable_txt:
                toggleExceptionLabel(teacherLabelTxt, "老师异常：");
                break;
            case R.id.stu_lable_txt:
                toggleExceptionLabel(studentLabelTxt, "学生异常：");
                break;
            case R.id.zj_lable_txt:
                toggleExceptionLabel(assistantLabelTxt, "助教异常：");
                break;
            case R.id.hq_lable_txt:
                toggleExceptionLabel(logisticsLabelTxt, "后勤异常：");
                break;
            case R.id.ss_lable_txt:
                toggleExceptionLabel(facilityLabelTxt, "设施异常：");
                break;
            default:
                break;
        }
    }

    /**
     * Copies the current form state into the shared SubmitInfo; aphType is fixed at 1 for this
     * screen.
     */
    private void fillSubmitInfo() {
        submitInfo.setAphType(1);
        submitInfo.setPatrolHallId("");
        submitInfo.setPatrolLocaleId(patrolLocaleId);
        submitInfo.setPatrolLocaleName(patrolLocaleName);
        submitInfo.setHasException(hasException ? 1 : 0);
        // Codes are built only when exceptions are on, so labels left highlighted after switching
        // to "无" are not sent.
        submitInfo.setExceptionType(hasException ? buildExceptionTypes() : "");
        submitInfo.setExceptionDesc(exceptionEditTxt.getText().toString());
        submitInfo.setCcvideoKeyJson("");
        submitInfo.setClassDuration("");

        // For non-class locales these hold the empty strings set by the location menu.
        submitInfo.setPatrolClassId(patrolClassId);
        submitInfo.setPatrolTeacherId(patrolTeacherId);
        submitInfo.setPatrolTeacherName(patrolTeacherName);

        // Unchosen statistics stay at -1 here; resetStatistics and the reset helpers restore that
        // value.
        submitInfo.setAbsentStuNum(absentNum);
        submitInfo.setUnpaybackStuNum(unpaybackNum);
        submitInfo.setHandinStuNum(handinNum);

        submitInfo.setAttendStuRate(attendRate);
        submitInfo.setPaybackStuRate(paybackRate);
        submitInfo.setHandinStuRate(handinRate);

        // The lists are handed over as they are, including any add-tile entry; video upload
        // details are built separately in the getVedioAppKey branch.
        submitInfo.setPhotoInfos(photoInfos);
        submitInfo.setVideoInfos(videoInfos);
    }

    /**
     * Maps each highlighted label text to a numeric code in pick order and joins them with commas;
     * for example, choosing 学生 and then 老师 gives "2,1".
     */
    private String buildExceptionTypes() {
        StringBuffer exceptionTypes = new StringBuffer();
        for (String exceptionType : selectedExceptionTypes) {
            if (exceptionType.equals("老师")) {
                exceptionTypes.append(1);
                exceptionTypes.append(",");
            } else if (exceptionType.equals("学生")) {
                exceptionTypes.append(2);
                exceptionTypes.append(",");
            } else if (exceptionType.equals("助教")) {
                exceptionTypes.append(3);
                exceptionTypes.append(",");
            } else if (exceptionType.equals("后勤")) {
                exceptionTypes.append(4);
                exceptionTypes.append(",");
            } else if (exceptionType.equals("设施")) {
                exceptionTypes.append(5);
                exceptionTypes.append(",");
            }
        }
        // The trailing comma is dropped; this needs at least one recognised label, which the
        // submit check enforces before fillSubmitInfo runs.
        return exceptionTypes.substring(0, exceptionTypes.length() - 1);
    }

    private void toggleExceptionLabel(TextView labelTxt, String prefixStr) {
        // The label's own text is the key, so label texts must match the strings compared in
        // buildExceptionTypes.
        if (selectedExceptionTypes.contains(labelTxt.getText().toString())) {
            labelTxt.setTextColor(getResources().getColor(R.color.hint_txt));
            labelTxt.setBackgroundResource(R.drawable.shape_corner_gray);
            // Deselecting only changes the highlight and the list; the prefix line already added
            // to the description stays.
            selectedExceptionTypes.remove(labelTxt.getText().toString());
        } else {
            labelTxt.setTextColor(getResources().getColor(R.color.black));
            labelTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
            // The type is added before the text is set so the text watcher sees a non-empty list
            // and does not wipe the prefix.
            selectedExceptionTypes.add(labelTxt.getText().toString());
            if (TextUtils.isEmpty(exceptionEditTxt.getText().toString())) {
                exceptionEditTxt.setText(prefixStr);
            } else {
                String exceptionDes = exceptionEditTxt.getText().toString();
                exceptionDes = exceptionDes + "\n" + prefixStr;
                exceptionEditTxt.setText(exceptionDes);
            }
            // Moves the cursor to the end so typing continues after the newly added prefix.
            exceptionEditTxt.setSelection(exceptionEditTxt.getText().toString().length());
        }
    }

    /**
     * Called again after each change to the photos; it builds a fresh adapter over photoInfos and
     * re-registers both listeners.
     */
    private void initPhotoList() {
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.setNestedScrollingEnabled(false);
        photoAdapter = new PhotoGridAdapter(R.layout.teacher_activity_send_photo_item, photoInfos, this);
        photoList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View clickView, int position) {
                MyPhotoInfo model = photoAdapter.getItem(position);
                // The add tile opens the multi-picker with the current selection passed in; the
                // chosen photos come back with request code 188.
                if (model.getPhotoUrl().equals("top")) {
                    PhotoPickerUtils.openMultiPicker(BeforeClassActivity.this, 9, true, true, selectedPhotos);
                } else {
                    Intent intent = new Intent(BeforeClassActivity.this, PhotoAndVideoActivity.class);
                    // The viewer receives the whole list plus the tapped index, with source 4.
                    intent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View clickView, int position) {
                // Removes the same index from both parallel lists, then refreshes the count and
                // rebuilds the grid.
                selectedPhotos.remove(position);
                photoInfos.remove(position);
                photoNumTxt.setText(String.valueOf(selectedPhotos.size()));
                initPhotoList();
            }
        });
    }

    /**
     * Rebuilt the same way as the photo grid; video picks come back with request code 10002.
     */
    private void initVideoList() {
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        videoList.setNestedScrollingEnabled(false);
        videoAdapter = new VideoGridAdapter(R.layout.teacher_activity_add_eval_video_item, videoInfos, this);
        videoList.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View clickView, int position) {
                MyPhotoInfo model = videoAdapter.getItem(position);
                if (model.getPhotoUrl().equals("top")) {
                    PhotoPickerUtils.openMediaPickerWithLimit(BeforeClassActivity.this, 1, 17, 10002, null);
                } else {
                    Intent intent = new Intent(BeforeClassActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) videoAdapter.getData());
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            }
        });
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View clickView, int position) {
                // Inside an item, the play view opens the viewer, and the corner view deletes that
                // video.
                switch (clickView.getId()) {
                    case R.id.video_play_img:
                        Intent intent = new Intent(BeforeClassActivity.this, PhotoAndVideoActivity.class);
                        intent.putExtra("photoInfos", (Serializable) videoAdapter.getData());
                        intent.putExtra("position", position);
                        intent.putExtra("source", 4);
                        startActivity(intent);
                        break;
                    case R.id.right_finsh_img:
                        // Recounts without the add tile: for [video, top], removing index 0 leaves
                        // [top], so the loop finds "top" and shows 1 − 1 = 0; an empty list also
                        // shows 0.
                        videoInfos.remove(position);
                        int videoInfoSize = 0;
                        for (MyPhotoInfo photoInfo : videoInfos) {
                            if (photoInfo.getPhotoUrl().equals("top")) {
                                videoInfoSize = videoInfos.size() - 1;
                                break;
                            } else {
                                videoInfoSize = videoInfos.size();
                            }
                        }
                        videoNumTxt.setText(String.valueOf(videoInfoSize));
                        initVideoList();
                        break;
                }
            }
        });
    }

    /**
     * Routes network results by request id; each branch acts only when checkResult accepts the
     * message.
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getCascadeListData:
                if (checkResult(msg)) {
                    InfoResult<ZnxtLocaleInfo> localeInfo = (InfoResult<ZnxtLocaleInfo>) msg.obj;
                    localeList = localeInfo.getRawListData();
                }
                break;
            // Rebuilds the absence options from the student count: for 3 students they are "请选择",
            // "0人", "1人", "2人", "3人".
            case R.id.getClassReferenceData:
                if (checkResult(msg)) {
                    InfoResult<ZnxtStuCntInfo> stuCntInfoResult = (InfoResult<ZnxtStuCntInfo>) msg.obj;
                    ZnxtStuCntInfo cntInfo = stuCntInfoResult.getData();
                    totalStuCount = cntInfo.getStudentCnt();
                    absentOptions.clear();
                    absentOptions.add("请选择");
                    for (int i = 0; i <= totalStuCount; i++) {
                        absentOptions.add(i + "人");
                    }
                    // Statistics chosen for a previous class or teacher are cleared, so they
                    // cannot be submitted against the new one.
                    resetStatistics();
                }
                break;
            // Loading is hidden before the result check, so the spinner also stops when the
            // request fails.
            case R.id.getVedioAppKey:
                hideLoading();
                if (checkResult(msg)) {
                    InfoResult<CCVideoInfo> videoInfoResult = (InfoResult<CCVideoInfo>) msg.obj;
                    CCVideoInfo videoInfo = videoInfoResult.getData();
                    apiKey = videoInfo.getApiKey();
                    userId = videoInfo.getUserId();
                    // Cleared first so that a repeated submit does not append the same videos
                    // twice.
                    submitInfo.getZnxtVideoInfos().clear();
                    for (int i = 0; i < videoInfos.size(); i++) {
                        if (!videoInfos.get(i).getPhotoUrl().equals("top")) {
                            ZnxtVideoInfo znxtVideoInfo = new ZnxtVideoInfo();
                            // uploadId is the entry's index in videoInfos, so an add-tile entry
                            // before a video makes the numbering start above 0.
                            znxtVideoInfo.setUploadId(i);
                            // Each upload entry gets a fixed category id, the user id from the key
                            // response, and a fixed server callback address.
                            znxtVideoInfo.setCategoryId("YOUR_CC_CATEGORY_ID");
                            znxtVideoInfo.setUserID(userId);
                            znxtVideoInfo.setCallBack("https://patrol-api.example/CCAiPatrolHall/AiPatrolHallVideoCallBack");
                            znxtVideoInfo.setVideoPath(videoInfos.get(i).getPhotoUrl());
                            znxtVideoInfo.setVideoCoverPath(videoInfos.get(i).getVideoImageUrl());
                            submitInfo.getZnxtVideoInfos().add(znxtVideoInfo);
                        }
                    }
                    // Type 2 tells the success-screen handler to return submitInfo and apiKey to
                    // the caller instead of a bare OK.
                    submitResultType = 2;
                    Intent intent = new Intent(this, EvalSuccessActivity.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 10012);
                }
                break;
            case R.id.submitAiPatrolHallData:
                if (checkResult(msg) && checkResult(msg)) {
                    // Type 1: the record was posted here, so the caller only gets RESULT_OK after
                    // the success screen closes.
                    submitResultType = 1;
                    Intent intent = new Intent(this, EvalSuccessActivity.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 10012);
                }
                break;
            default:
                break;
        }
    }

    /**
     * menuItems is shared by all four bottom menus and is cleared first, so each menu shows only
     * its own entries.
     */
    public void showLocaleMenu() {
        final BottomMenuFragment mBottomFragment = new BottomMenuFragment();
        menuItems.clear();
        for (ZnxtLocaleInfo localeInfo : localeList) {
            MenuItem item = new MenuItem();
            item.setSubtitle(localeInfo.getLocaleName());
            item.setAction(localeInfo.getLocaleId());
            item.setType(localeInfo.getIsroomFlag());
            item.setClassList(localeInfo.getLstClassInfo());
            // Picking a location records it and uses its type to decide whether a class and
            // teacher are required.
            item.setCallback(new MenuItemClickListener(mBottomFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    edited = true;
                    patrolLocaleId = menuItem.getAction();
                    patrolLocaleName = menuItem.getSubtitle();
                    classRoomTxt.setText(menuItem.getSubtitle());
                    showTip = prefs.getBoolean("isShowTip", true);
                    // Type 1 marks a class location, which shows the class, teacher and statistics
                    // rows and preselects the first class.
                    if (menuItem.getType() == 1) {
                        hasClassSelection = true;
                        classList = menuItem.getClassList();
                        classLay.setVisibility(View.VISIBLE);
                        teacherLay.setVisibility(View.VISIBLE);
                        statisticsLay.setVisibility(View.VISIBLE);
                        updateClassTeacher();
                        if (showTip) {
                            showTipDialog();
                        }
                    } else {
                        // Class and teacher rows become INVISIBLE, keeping their space, while
                        // statistics are GONE; the ids are blanked so the submit sends empty
                        // strings.
                        hasClassSelection = false;
                        classLay.setVisibility(View.INVISIBLE);
                        teacherLay.setVisibility(View.INVISIBLE);
                        statisticsLay.setVisibility(View.GONE);
                        patrolClassId = "";
                        patrolClassName = "";
                        patrolTeacherId = "";
                        patrolTeacherName = "";
                    }
                }
            });
            menuItems.add(item);
        }
        mBottomFragment.setMenuItems(menuItems);
        mBottomFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    /**
     * The tip dialog's checkbox writes "isShowTip" at once, so the choice holds even if the dialog
     * is dismissed without OK.
     */
    public void showTipDialog() {
        CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_znxt_tip).setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick(Window window, Dialog dialog) {
                dialog.dismiss();
            }
        }).createDialog();
        customDialog.show();
        CheckBox tipCheckBox = customDialog.findViewById(R.id.checkbox);
        tipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    prefs.putBoolean("isShowTip", false);
                } else {
                    prefs.putBoolean("isShowTip", true);
                }
            }
        });
    }

    /**
     * Preselects the first class and its first teacher, then requests their reference data; the
     * getClassReferenceData branch then resets the statistics.
     */
    private void updateClassTeacher() {
        if (classList != null && classList.size() > 0) {
            teacherList = classList.get(0).getLstTeacherInfo();
            ZnxtClassInfo classInfo = classList.get(0);
            // Assumes that the first class lists at least one teacher.
            ZnxtTeacherInfo teacherInfo = teacherList.get(0);
            patrolClassId = classInfo.getClassId();
            patrolClassName = classInfo.getClassName();
            patrolTeacherId = teacherInfo.getTeacherId();
            patrolTeacherName = teacherInfo.getTeacherName();
            classTxt.setText(patrolClassName);
            teacherNameTxt.setText(patrolTeacherName);
            patrolApi.loadClassReferenceData(patrolClassId, patrolTeacherId, teacherInfo.getCourseType());
        } else {
            patrolClassId = "";
            patrolClassName = "";
            patrolTeacherId = "";
            patrolTeacherName = "";
            classTxt.setText("选择班级");
            teacherNameTxt.setText("选择老师");
            teacherList = new ArrayList<>();
        }
    }

    /**
     * Picking a class switches teacherList to that class's teachers and preselects the first one.
     */
    public void showClassMenu() {
        final BottomMenuFragment mBottomFragment = new BottomMenuFragment();
        menuItems.clear();
        for (ZnxtClassInfo classInfo : classList) {
            MenuItem item = new MenuItem();
            item.setSubtitle(classInfo.getClassName());
            item.setAction(classInfo.getClassId());
            item.setTeacherInfos(classInfo.getLstTeacherInfo());
            item.setCallback(new MenuItemClickListener(mBottomFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    edited = true;
                    teacherList = menuItem.getTeacherInfos();
                    patrolClassId = menuItem.getAction();
                    patrolClassName = menuItem.getSubtitle();
                    classTxt.setText(patrolClassName);
                    // When the chosen class has no teachers, the teacher is blanked and no
                    // reference data is loaded.
                    if (teacherList != null && teacherList.size() > 0) {
                        patrolTeacherName = teacherList.get(0).getTeacherName();
                        patrolTeacherId = teacherList.get(0).getTeacherId();
                        teacherNameTxt.setText(patrolTeacherName);
                        patrolApi.loadClassReferenceData(patrolClassId, patrolTeacherId, teacherList.get(0).getCourseType());
                    } else {
                        patrolTeacherId = "";
                        patrolTeacherName = "";
                        teacherNameTxt.setText("选择老师");
                    }
                }
            });
            menuItems.add(item);
        }
        mBottomFragment.setMenuItems(menuItems);
        mBottomFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    /**
     * The item type carries the teacher's course type, which is passed on to the reference-data
     * request.
     */
    public void showTeacherMenu() {
        final BottomMenuFragment mBottomFragment = new BottomMenuFragment();
        menuItems.clear();
        for (ZnxtTeacherInfo teacherInfo : teacherList) {
            MenuItem item = new MenuItem();
            item.setSubtitle(teacherInfo.getTeacherName());
            item.setAction(teacherInfo.getTeacherId());
            item.setType(teacherInfo.getCourseType());
            item.setCallback(new MenuItemClickListener(mBottomFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    edited = true;
                    patrolTeacherName = menuItem.getSubtitle();
                    patrolTeacherId = menuItem.getAction();
                    teacherNameTxt.setText(patrolTeacherName);
                    patrolApi.loadClassReferenceData(patrolClassId, patrolTeacherId, menuItem.getType());
                }
            });
            menuItems.add(item);
        }
        mBottomFragment.setMenuItems(menuItems);
        mBottomFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    /**
     * "无" hides the detail area and turns exceptions off; any other choice shows it and turns them
     * on.
     */
    public void showExceptionTypeMenu() {
        final BottomMenuFragment mBottomFragment = new BottomMenuFragment();
        menuItems.clear();
        for (final String exceptionType : hasOptions) {
            MenuItem item = new MenuItem();
            item.setSubtitle(exceptionType);
            item.setCallback(new MenuItemClickListener(mBottomFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    edited = true;
                    abnormalTxt.setText(menuItem.getSubtitle());
                    if (menuItem.getSubtitle().equals("无")) {
                        abnormalDetailLay.setVisibility(View.GONE);
                        hasException = false;
                    } else {
                        abnormalDetailLay.setVisibility(View.VISIBLE);
                        hasException = true;
                    }
                }
            });
            menuItems.add(item);
        }
        mBottomFragment.setMenuItems(menuItems);
        mBottomFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    /**
     * Only RESULT_OK results are handled; cancelled pickers and screens leave the state unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    // A photo pick replaces the whole photo list with compressed paths, marked as
                    // type "1" and local.
                    case 188:
                        edited = true;
                        selectedPhotos = PictureSelector.obtainMultipleResult(data);
                        photoInfos.clear();
                        for (LocalMedia localMedia : selectedPhotos) {
                            MyPhotoInfo photoInfo = new MyPhotoInfo();
                            photoInfo.setPhotoUrl(localMedia.getCompressPath());
                            photoInfo.setPhotoType("1");
                            photoInfo.setLocal(true);
                            photoInfos.add(photoInfo);
                        }
                        photoNumTxt.setText(String.valueOf(photoInfos.size()));
                        initPhotoList();
                        break;
                    // The success screen closed with OK: this screen passes its own result up and
                    // finishes.
                    case 10012:
                        if (submitResultType == 2) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("submitInfo", submitInfo);
                            bundle.putString("apiKey", apiKey);
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            setResult(RESULT_OK, intent);
                        } else {
                            setResult(RESULT_OK);
                        }
                        finish();
                        break;
                    case 10002:
                        edited = true;
                        if (data != null) {
                            selectedVideos = PictureSelector.obtainMultipleResult(data);
                            // The add tile is removed before the new video is appended; the break
                            // stops the for-each right after the removal, so iteration never
                            // continues over a modified list.
                            for (MyPhotoInfo photoInfo : videoInfos) {
                                if (photoInfo.getPhotoUrl().equals("top")) {
                                    videoInfos.remove(photoInfo);
                                    break;
                                }
                            }
                            MyPhotoInfo photoInfo = new MyPhotoInfo();
                            // Only the first returned item is used; its path and thumbnail become
                            // a type "2" local entry.
                            photoInfo.setPhotoUrl(selectedVideos.get(0).getPath());
                            photoInfo.setVideoImageUrl(selectedVideos.get(0).getVideoThumbnailPath());
                            photoInfo.setPhotoType("2");
                            photoInfo.setCheckStatus(1);
                            photoInfo.setLocal(true);
                            videoInfos.add(photoInfo);
                            // The count is the list size after the add tile was removed.
                            videoNumTxt.setText(String.valueOf(videoInfos.size()));
                            initVideoList();
                        } else {
                            showMessage("没有数据");
                        }
                        break;
                }
                break;
        }
    }

    /**
     * The placeholder resets everything; otherwise, for 40 students and "5人", absentNum is 5, 35
     * are present, and attendRate = (int)(35/40 × 100) = 87, shown in green because it is at least
     * 80.
     */
    private void onAbsentChosen(String numTxt) {
        if (numTxt.equals("请选择")) {
            resetStatistics();
        } else {
            // Drops the single trailing unit character before parsing, so "5人" becomes 5.
            absentNum = Integer.parseInt(numTxt.substring(0, numTxt.length() - 1));
            presentStuCount = totalStuCount - (float) (absentNum);
            attendRate = (int) (presentStuCount / totalStuCount * 100f);
            absenceTxt.setText(numTxt);
            if (attendRate >= 80)
                absenceRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
            else
                absenceRateTxt.setTextColor(getResources().getColor(R.color.red));
            absenceRateTxt.setText(String.format("%d%%", attendRate));
            // The not-returned and handed-in choices now run from 0 up to the present count.
            unReturnOptions.clear();
            unReturnOptions.add("请选择");
            for (int i = 0; i <= presentStuCount; i++) {
                unReturnOptions.add(i + "人");
            }
            // Re-applies the current not-returned and handed-in choices, so a value above the new
            // present count resets to "请选择".
            onUnReturnChosen(unReturnTxt.getText().toString());
            onSubmitChosen(submitTxt.getText().toString());
        }
    }

    /**
     * With 35 present and "14人" not returned, paybackRate = (int)((35 − 14)/35 × 100) = 60, shown
     * in red.
     */
    private void onUnReturnChosen(String numTxt) {
        if (numTxt.equals("请选择")) {
            resetUnReturn();
        } else {
            unpaybackNum = Integer.parseInt(numTxt.substring(0, numTxt.length() - 1));
            // A count above the present number, left over from an earlier absence choice, is
            // discarded rather than producing a negative rate.
            if (unpaybackNum > presentStuCount) {
                resetUnReturn();
            } else {
                paybackRate = (int) ((presentStuCount - (float) (unpaybackNum)) / presentStuCount * 100f);
                if (paybackRate >= 80)
                    unReturnRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
                else
                    unReturnRateTxt.setTextColor(getResources().getColor(R.color.red));
                unReturnTxt.setText(numTxt);
                unReturnRateTxt.setText(String.format("%d%%", paybackRate));
            }
        }
    }

    /**
     * With 35 present and "7人" handed in, handinRate = (int)(7/35 × 100) = 20, shown in red.
     */
    private void onSubmitChosen(String numTxt) {
        if (numTxt.equals("请选择")) {
            resetSubmit();
        } else {
            handinNum = Integer.parseInt(numTxt.substring(0, numTxt.length() - 1));
            if (handinNum > presentStuCount) {
                resetSubmit();
            } else {
                handinRate = (int) ((float) (handinNum) / presentStuCount * 100f);
                if (handinRate >= 80)
                    submitRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
                else
                    submitRateTxt.setTextColor(getResources().getColor(R.color.red));
                submitTxt.setText(numTxt);
                submitRateTxt.setText(String.format("%d%%", handinRate));
            }
        }
    }

    /**
     * Builds a fresh single-column picker over the given options; type 0, 1 or 2 routes the choice
     * to the absence, not-returned or handed-in handler.
     */
    private void showOptionPicker(final List<String> options, final int type) {
        pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                // option1 indexes options directly, so index 0 yields the placeholder and resets
                // that statistic.
                String numTxt = options.get(option1);
                edited = true;
                switch (type) {
                    case 0:
                        onAbsentChosen(numTxt);
                        break;
                    case 1:
                        onUnReturnChosen(numTxt);
                        break;
                    case 2:
                        onSubmitChosen(numTxt);
                        break;
                    default:
                        break;
                }
            }
        }).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                // The custom layout supplies its own buttons; finish calls returnData, which fires
                // onOptionsSelect with the current wheel position.
                final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                TextView tvCancel = (TextView) v.findViewById(R.id.cancle_btn);
                tvFinish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.dismiss();
                    }
                });
            }
        }).setContentTextSize(18).setLineSpacingMultiplier(2.0f).setDividerColor(getResources().getColor(R.color.transparent)).setDividerType(WheelView.DividerType.WRAP).setOutSideCancelable(false).build();
        pickerView.setPicker(options);
    }

    /**
     * Restores every statistic to the placeholder and "-", with black text, and sets every number
     * and rate back to -1.
     */
    private void resetStatistics() {
        absenceTxt.setText("请选择");
        unReturnTxt.setText("请选择");
        submitTxt.setText("请选择");
        absenceRateTxt.setText("-");
        absenceRateTxt.setTextColor(getResources().getColor(R.color.black));
        unReturnRateTxt.setText("-");
        unReturnRateTxt.setTextColor(getResources().getColor(R.color.black));
        submitRateTxt.setText("-");
        submitRateTxt.setTextColor(getResources().getColor(R.color.black));
        absentNum = -1;
        attendRate = -1;
        unpaybackNum = -1;
        paybackRate = -1;
        handinNum = -1;
        handinRate = -1;
    }

    /**
     * Clears only the not-returned statistic, leaving absence and handed-in as they are.
     */
    private void resetUnReturn() {
        unpaybackNum = -1;
        paybackRate = -1;
        unReturnTxt.setText("请选择");
        unReturnRateTxt.setText("-");
        unReturnRateTxt.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * Clears only the handed-in statistic.
     */
    private void resetSubmit() {
        handinNum = -1;
        handinRate = -1;
        submitTxt.setText("请选择");
        submitRateTxt.setText("-");
        submitRateTxt.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Both the toolbar back button and the system back key come here, so unsaved edits always
     * prompt before leaving.
     */
    private void handleBack() {
        if (edited) {
            showLeaveDialog();
        } else {
            finish();
        }
    }

    /**
     * The confirm button dismisses the dialog and then finishes; the other button only dismisses
     * it, keeping the form.
     */
    public void showLeaveDialog() {
        final CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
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
        customDialog.show();
        TextView textView = customDialog.findViewById(R.id.dialog_txt);
        Button okBtn = customDialog.findViewById(R.id.ok_btn);
        Button cancle = customDialog.findViewById(R.id.ok_btn_cancle);
        okBtn.setText("是");
        cancle.setText("否");
        textView.setText("编辑内容未保存，是否离开？");
    }
}
