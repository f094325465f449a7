/*
 * Lets a teacher edit an after-class patrol record that arrives as a "detailInfo" extra, and sends
 * the edited record back. initView sets up the title bar and listeners, then showDetail fills the
 * form: the first locale, its first class and teacher, the exception labels, and the server photos
 * and videos. Choosing a class or teacher asks the server for reference data; handleMainMessage
 * then restores or resets the spot-check counts, depending on selectionState. On submit, onClick
 * checks the form and buildSubmitInfo copies the screen state into submitInfo. With no newly
 * picked videos the record is submitted here; otherwise a video key is fetched, and submitInfo
 * plus the key are returned to the caller through setResult.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.after;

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
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtClassInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtDetailInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtLocaleInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtStuCntInfo;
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
 * 编辑课后巡堂
 */
public class EditAfterClassActivity extends MyBasicActivty {

    /**
     * Header image whose height initView sets to 30 percent of the display width.
     */
    @InjectView(viewId = R.id.znxt_top_img)
    private ImageView topImage;

    /**
     * The class, teacher and spot-check rows are shown only when the first locale has its room
     * flag set to 1; see showDetail.
     */
    @InjectView(viewId = R.id.class_lay)
    private View classLay;
    @InjectView(viewId = R.id.class_room_txt)
    private TextView classRoomTxt;
    @InjectView(viewId = R.id.class_txt)
    private TextView classTxt;
    @InjectView(viewId = R.id.teacher_lay)
    private View teacherLay;
    @InjectView(viewId = R.id.teacher_name_txt)
    private TextView teacherNameTxt;


    /**
     * Shows the option picked from yesNoOptions, and always agrees with hasException after
     * showDetail or showExceptionMenu has run.
     */
    @InjectView(viewId = R.id.abnormal_txt)
    private TextView abnormalTxt;

    /**
     * Holds the five exception labels and the description box; it is visible exactly while
     * hasException is true.
     */
    @InjectView(viewId = R.id.abnormal_detal_lay)
    private View abnormalDetailLay;
    @InjectView(viewId = R.id.teacher_lable_txt)
    private TextView teacherLabelTxt;
    @InjectView(viewId = R.id.stu_lable_txt)
    private TextView studentLabelTxt;
    @InjectView(viewId = R.id.zj_lable_txt)
    private TextView assistantLabelTxt;
    @InjectView(viewId = R.id.hq_lable_txt)
    private TextView lateLabelTxt;
    @InjectView(viewId = R.id.ss_lable_txt)
    private TextView facilityLabelTxt;
    /**
     * The description box. The watcher in initView clears any typing until at least one label is
     * selected, and toggleLabel appends a prefix line for each newly selected label.
     */
    @InjectView(viewId = R.id.yc_edittxt)
    private EditText exceptionEdit;

    /**
     * Spot-check section with the checked, well, partly and not-mastered counts and the pass rate;
     * hidden for non-classroom locales.
     */
    @InjectView(viewId = R.id.check_lay)
    private View checkLay;
    @InjectView(viewId = R.id.teaching_material_txt)
    private TextView teachingMaterialTxt;
    @InjectView(viewId = R.id.check_stu_cnt_txt)
    private TextView checkStuCntTxt;
    @InjectView(viewId = R.id.master_stu_cnt_txt)
    private TextView masterStuCntTxt;
    @InjectView(viewId = R.id.partly_mastered_txt)
    private TextView partlyMasteredTxt;
    @InjectView(viewId = R.id.un_mastered_txt)
    private TextView unMasteredTxt;
    /**
     * Shows "-" in black while no rate is known, otherwise "N%", in green at 80 or more and red
     * below.
     */
    @InjectView(viewId = R.id.pass_rate_txt)
    private TextView passRateTxt;
    @InjectView(viewId = R.id.teacher_point_edit)
    private EditText teachingPointEdit;

    /**
     * Video count label, set from videoInfos at load, after a pick and after a delete.
     */
    @InjectView(viewId = R.id.video_num_txt)
    private TextView videoNumTxt;
    @InjectView(viewId = R.id.video_list)
    private RecyclerView videoList;

    /**
     * Photo count label, updated in the same places as the video count.
     */
    @InjectView(viewId = R.id.photo_num_txt)
    private TextView photoNumTxt;
    @InjectView(viewId = R.id.photo_list)
    private RecyclerView photoList;


    /**
     * 标题栏
     */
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

    /**
     * Locale cascade from detailInfo; only element 0 is read, and its class list feeds classList.
     */
    private List<ZnxtLocaleInfo> localeList = new ArrayList<>();
    private List<ZnxtClassInfo> classList = new ArrayList<>();
    /**
     * Teachers of the currently chosen class; showTeacherMenu builds its items from this list, so
     * it must follow every class change.
     */
    private List<ZnxtTeacherInfo> teacherList = new ArrayList<>();
    /**
     * Shared by all three bottom menus and cleared before each one is built, so a menu never shows
     * another menu's items.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Index 0 means no exception and index 1 means an exception; showExceptionMenu compares the
     * picked subtitle against the first string.
     */
    private List<String> yesNoOptions = new ArrayList<>();
    /**
     * Holds label texts, not codes. Its size gates typing in the description and the exception
     * check on submit, and buildExceptionCodes turns the texts back into codes.
     */
    private List<String> selectedExceptions = new ArrayList<>();

    /**
     * Current class and teacher, set by fillClassAndTeacher or by the class and teacher menus, and
     * copied into submitInfo by buildSubmitInfo.
     */
    private String className;
    private String classId;
    private String teacherName;
    private String teacherId;
    /**
     * Filled from the video key reply in handleMainMessage; apiKey is returned to the caller
     * together with submitInfo.
     */
    private String userId;
    private String apiKey;
    /**
     * Taken from the first locale in showDetail; submitting with an empty id is refused.
     */
    private String patrolLocaleId;
    private String patrolLocaleName;

    /**
     * Server photos (local false), picked photos (local true) and the add tile whose URL is "top";
     * the submit check subtracts one for that tile.
     */
    private List<MyPhotoInfo> photoInfos = new ArrayList<>();
    /**
     * Server videos, at most one newly picked local video, and the "top" add tile, in the same
     * shape as photoInfos.
     */
    private List<MyPhotoInfo> videoInfos = new ArrayList<>();
    /**
     * Current local photo picks. They are handed to the picker as its preselection and replaced by
     * the picker result in onActivityResult.
     */
    private List<LocalMedia> localPhotos = new ArrayList<>();
    /**
     * Result of the last video pick; a non-empty list sends submission through the video key
     * request instead of direct submission.
     */
    private List<LocalMedia> localVideos = new ArrayList<>();
    /**
     * A single instance for the screen's lifetime; buildSubmitInfo overwrites its fields and the
     * video key reply appends upload entries to it.
     */
    private SubmitInfo submitInfo = new SubmitInfo();

    private int pendingCount;
    private boolean hasException = false;

    private SchoolApiClient submitApi;
    private CommentApi uploadApi;

    /**
     * Whole-number percent of well-mastered students among those checked, set by showPassRate or
     * parsed from the saved record.
     */
    private int passRate;
    /**
     * Number of students spot-checked; 0 means none chosen, and the three mastery pickers refuse
     * to open until it is set.
     */
    private int checkStuNum;
    /**
     * Set by every edit (menus, pickers, media add or delete); handleBack asks for confirmation
     * only when it is true.
     */
    private boolean changed;
    private int masterWellNum;
    /**
     * Comma-joined ids of removed server photos, each followed by a comma, e.g. "a,b,"; sent as
     * the delete keys for files.
     */
    private StringBuffer deletedPhotoIds;
    /**
     * Comma-joined keys of removed server videos, built the same way as deletedPhotoIds.
     */
    private StringBuffer deletedVideoIds;

    /**
     * Rebuilt by showCountPicker every time a count row is tapped, so it always holds the options
     * of the last row opened.
     */
    private OptionsPickerView optionsPicker;
    private List<String> pickerOptions = new ArrayList<>();
    /**
     * Class size from the reference data reply; it caps the checked-count picker at
     * 1..studentCount.
     */
    private int studentCount;
    /**
     * Replaced in initView by the intent extra; showDetail does nothing if that extra is missing.
     */
    private ZnxtDetailInfo detailInfo = new ZnxtDetailInfo();
    /**
     * 0 while the reference data reply belongs to the initial load, so the saved counts are
     * restored; the class and teacher menus set it to 1, so later replies reset the counts
     * instead.
     */
    private int selectionState = 0;
    private int masterPartNum;
    private int masterNoNum;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, since initView works on the injected views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_after_class);
        initView();
    }

    /**
     * Sets up the screen once: API clients, delete buffers, header sizing, scroll-driven title
     * bar, the description watcher, and finally the saved record.
     */
    private void initView() {
        AppUtils.setRelativeTitleBarHeight(toolbarLay, this);
        // Both clients are attached as logic; replies to their requests reach handleMainMessage,
        // keyed by msg.what.
        submitApi = attachLogic(new SchoolApiClient(this));
        uploadApi = attachLogic(new CommentApi(this));

        // Fresh buffers, so the delete keys list only removals made in this session.
        deletedPhotoIds = new StringBuffer();
        deletedVideoIds = new StringBuffer();
        // May be null if the caller passed no record; showDetail checks for that before reading
        // it.
        detailInfo = getIntent().getParcelableExtra("detailInfo");

        // 动态调整图片
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topImage.getLayoutParams();
        // E.g. a 1080 px wide display gives a header 324 px tall.
        layoutParams.height = (int) ((double) DensityUtil.getDisplayWidth(this) * 0.3);
        topImage.setLayoutParams(layoutParams);

        titleTxt.setText("课后巡堂");
        topImage.setBackgroundResource(R.drawable.znxt_kh_bg);
        rightImg.setVisibility(View.INVISIBLE);
        topLine.setVisibility(View.GONE);

        // 预备数据
        yesNoOptions.add("无");
        yesNoOptions.add("有");
        // The pass rate starts as a black "-" until counts are restored or picked.
        passRateTxt.setTextColor(getResources().getColor(R.color.black));
        passRateTxt.setText("-");

        // Fades the title bar from transparent to white over the first 100 px of scroll, and
        // switches the back icon, title color and divider once the page leaves the top.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // 改变透明度阀值
            int threshold = 100;
            // alpha and ratio are fields of the listener, so they persist between scroll
            // callbacks.
            int alpha = 0;
            float ratio = 0;

            @Override
            public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Only at exactly the top do the white icon and text show over the header image;
                // any offset switches to dark ones.
                if (y == 0) {
                    leftBackImg.setImageResource(R.drawable.back_white_icon);
                    titleTxt.setTextColor(getResources().getColor(R.color.white));
                    topLine.setVisibility(View.GONE);
                } else {
                    leftBackImg.setImageResource(R.drawable.back);
                    titleTxt.setTextColor(getResources().getColor(R.color.black));
                    topLine.setVisibility(View.VISIBLE);
                }
                // Example: y = 50 gives ratio 0.5 and alpha 127, half-opaque white; y = 100 gives
                // full opacity.
                if (y <= threshold) {
                    ratio = (float) y / threshold;
                    alpha = (int) (255 * ratio);
                    toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                } else {
                    // Past the threshold the color is set only once, when alpha first reaches 255,
                    // rather than on every scroll event.
                    if (alpha < 255) {
                        alpha = 255;
                        toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                        topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                    }
                }
            }
        });

        // 输入的时候判断是否已经选择过异常类型.
        exceptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before any exception label is chosen is cancelled with a message.
                if (!TextUtils.isEmpty(s)) {
                    if (selectedExceptions.size() == 0) {
                        showMessage("请先选择异常类型！");
                        // Setting empty text fires afterTextChanged again, but with empty input
                        // the check is skipped, so there is no loop.
                        exceptionEdit.setText("");
                    }
                }
            }
        });

        // Runs last, after the lists, clients and listeners it relies on are ready.
        showDetail();


    }

    /**
     * Fills the form from detailInfo. It uses only the first locale, shows or hides the class and
     * check rows by its room flag, restores exception labels from the comma-separated codes, and
     * loads server media. Nothing is filled when detailInfo is null or has no locales.
     */
    public void showDetail() {
        if (detailInfo != null) {
            // The locale row loses its drawables because the locale is fixed here; class_room_txt
            // is not among the ids handled by onClick.
            classRoomTxt.setCompoundDrawables(null, null, null, null);
            localeList = detailInfo.getLstCascadeData();
            if (localeList != null && localeList.size() > 0) {
                // 取第一个教室
                ZnxtLocaleInfo item = localeList.get(0);
                patrolLocaleId = item.getLocaleId();
                patrolLocaleName = item.getLocaleName();
                classRoomTxt.setText(patrolLocaleName);

                // 是否为教室
                if (item.getIsroomFlag() == 1) {
                    // 显示班级与老师
                    classList = item.getLstClassInfo() != null ? item.getLstClassInfo() : new ArrayList<ZnxtClassInfo>();
                    // Room flag 1 marks a classroom: class, teacher and spot-check rows are shown
                    // and the first class and teacher are loaded.
                    classLay.setVisibility(View.VISIBLE);
                    teacherLay.setVisibility(View.VISIBLE);
                    checkLay.setVisibility(View.VISIBLE);

                    // Also starts the reference data request that later restores the saved check
                    // counts.
                    fillClassAndTeacher();

                } else {
                    // For a non-classroom the class and teacher rows stay in the layout, keeping
                    // their space, while the check section is removed.
                    classLay.setVisibility(View.INVISIBLE);
                    teacherLay.setVisibility(View.INVISIBLE);
                    checkLay.setVisibility(View.GONE);
                }

                // 是否有异常
                if (detailInfo.getHasExceptionFlag() == 1) {
                    // 显示异常
                    hasException = true;
                    // Restores the exception state so the submit check and buildExceptionCodes see
                    // the saved selection.
                    abnormalTxt.setText("有");
                    abnormalDetailLay.setVisibility(View.VISIBLE);

                    // 异常类型
                    String excpetionTypes = detailInfo.getExceptionType();
                    // E.g. "1,4" highlights the teacher and logistics labels and puts both label
                    // texts in selectedExceptions.
                    String[] array = excpetionTypes.split(",");
                    for (int i = 0; i < array.length; i++) {
                        String type = array[i];
                        // Codes 1 to 5 map to the five labels in the order of the onClick cases;
                        // any other number is ignored.
                        switch (Integer.parseInt(type)) {
                            case 1:
                                teacherLabelTxt.setTextColor(getResources().getColor(R.color.black));
                                teacherLabelTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                // The label text, not the code, is stored, matching what
                                // toggleLabel adds and removes.
                                selectedExceptions.add(teacherLabelTxt.getText().toString());
                                break;
                            case 2:
                                studentLabelTxt.setTextColor(getResources().getColor(R.color.black));
                                studentLabelTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedExceptions.add(studentLabelTxt.getText().toString());
                                break;
                            case 3:
                                assistantLabelTxt.setTextColor(getResources().getColor(R.color.black));
                                assistantLabelTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedExceptions.add(assistantLabelTxt.getText().toString());
                                break;
                            case 4:
                                lateLabelTxt.setTextColor(getResources().getColor(R.color.black));
                                lateLabelTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedExceptions.add(lateLabelTxt.getText().toString());
                                break;
                            case 5:
                                facilityLabelTxt.setTextColor(getResources().getColor(R.color.black));
                                facilityLabelTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
                                selectedExceptions.add(facilityLabelTxt.getText().toString());
                                break;
                            default:
                                break;
                        }
                        exceptionEdit.setText(detailInfo.getExceptionDesc());
                    }
                } else {
                    // 不显示异常
                    abnormalDetailLay.setVisibility(View.GONE);
                }

                // Media are loaded only when at least one locale exists.
                loadImages();
                loadVideos();
            }
        }
    }

    /**
     * 加载图片
     */
    private void loadImages() {
        // Each server image becomes a type "1", non-local entry that carries its file id, so
        // deleting it later records that id.
        for (WorkImageInfo item : detailInfo.getImageInfoModel()) {
            MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
            myPhotoInfo.setPhotoUrl(item.getUf_imageUrl());
            myPhotoInfo.setPhotoId(item.getUf_imageFileid());
            myPhotoInfo.setPhotoType("1");
            myPhotoInfo.setLocal(false);
            photoInfos.add(myPhotoInfo);
        }
        // Counted before refreshPhotoList, while no add tile has been counted in.
        photoNumTxt.setText(String.format("%d", photoInfos.size()));
        refreshPhotoList();
    }

    /**
     * 加载视频
     */
    private void loadVideos() {
        // The video key is used both as the URL and as the id; the id is what a delete appends to
        // deletedVideoIds.
        for (WorkVideoInfo item : detailInfo.getVideoInfoModel()) {
            MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
            myPhotoInfo.setPhotoUrl(item.getUf_ccvideoKey());
            myPhotoInfo.setVideoImageUrl(item.getUf_videoCover());
            // The server's review status is carried along for the video adapter.
            myPhotoInfo.setCheckStatus(item.getUf_checkStatus());
            myPhotoInfo.setPhotoId(item.getUf_ccvideoKey());
            myPhotoInfo.setLocal(false);
            myPhotoInfo.setPhotoType("2");
            videoInfos.add(myPhotoInfo);
        }
        videoNumTxt.setText(String.valueOf(videoInfos.size()));
        refreshVideoList();
    }

    /**
     * 刷新列表
     */
    public void refreshPhotoList() {
        // Builds a new 3-column adapter over photoInfos on each call, so any change to photoInfos
        // is shown by calling this again.
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        // 禁用嵌套滑动
        photoList.setNestedScrollingEnabled(false);
        // 9 is the photo limit given to the adapter, which the picker count in the click handler
        // is sized to match.
        final PhotoGridAdapter adapter = new PhotoGridAdapter(R.layout.activity_work_detail_file_item, photoInfos, this, 9);
        photoList.setAdapter(adapter);
        // 点击打开图片
        // 打开文件或者选择图片
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The "top" entry is the add tile: tapping it opens the picker; any other tile
                // opens the preview.
                if (adapter.getItem(position).getPhotoUrl().equals("top")) {
                    // Counts server photos only, since local picks are re-sent to the picker as
                    // its preselection.
                    int keptCount = 0;
                    Iterator<MyPhotoInfo> itor = photoInfos.iterator();
                    while (itor.hasNext()) {
                        MyPhotoInfo item = itor.next();
                        if (!item.isLocal()) {
                            keptCount++;
                        }
                    }
                    // Local picks stay in photoInfos and are handed back to the picker as its
                    // preselection. The picker then returns the full local set, and
                    // onActivityResult replaces the old local entries with it. With the add tile
                    // counted, 3 server photos leave 10 - 4 = 6 picks, for 9 in all, the limit
                    // given to the adapter.
                    PhotoPickerUtils.openMultiPicker(EditAfterClassActivity.this, 10 - keptCount, true, true, localPhotos);
                } else {
                    // Opens the preview at the tapped position over the whole adapter list; source
                    // 4 is passed along as the caller tag.
                    Intent intent = new Intent(EditAfterClassActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) adapter.getData());
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The child click is the delete control on a tile.
                changed = true;
                // A local photo is dropped from localPhotos too, matched by compressed path, so
                // the next picker opening does not preselect it again.
                if (adapter.getItem(position).isLocal()) {
                    Iterator<LocalMedia> itor = localPhotos.iterator();
                    while (itor.hasNext()) {
                        LocalMedia localMedia = itor.next();
                        if (localMedia.getCompressPath().equals(adapter.getItem(position).getPhotoUrl())) {
                            localPhotos.remove(localMedia);
                            break;
                        }
                    }
                } else {
                    // A server photo's id is queued for deletion, e.g. removing ids a then b gives
                    // "a,b,".
                    deletedPhotoIds.append(adapter.getItem(position).getPhotoId()).append(",");
                }
                // The adapter was built over photoInfos, so the adapter position indexes
                // photoInfos directly.
                photoInfos.remove(position);
                refreshPhotoList();
                // One is subtracted for the add tile.
                photoNumTxt.setText(String.format("%d", adapter.getData().size() - 1));
            }
        });
    }

    /**
     * 刷新列表
     */
    public void refreshVideoList() {
        videoList.setLayoutManager(new GridLayoutManager(this, 3));
        // 禁用嵌套滑动
        videoList.setNestedScrollingEnabled(false);
        // Same layout as the photo grid, with a limit of 3 videos.
        final VideoPhotoGridAdapter adapter = new VideoPhotoGridAdapter(R.layout.activity_work_detail_file_item, videoInfos, this, 3);
        videoList.setAdapter(adapter);
        // 点击打开图片
        // 打开文件或者选择图片
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                if (adapter.getItem(position).getPhotoUrl().equals("top")) {
                    // Picks a single video; the request code 10002 is matched in onActivityResult.
                    PhotoPickerUtils.openMediaPickerWithLimit(EditAfterClassActivity.this, 1, 17, 10002, null);
                } else {
                    Intent intent = new Intent(EditAfterClassActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) adapter.getData());
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                changed = true;
                // Only server videos produce a delete key; local ones are simply dropped from the
                // list.
                if (!adapter.getItem(position).isLocal()) {
                    deletedVideoIds.append(adapter.getItem(position).getPhotoId()).append(",");
                }
                // The position indexes videoInfos, the list the adapter was built on.
                videoInfos.remove(position);
                refreshVideoList();
                videoNumTxt.setText(String.format("%d", adapter.getData().size() - 1));
            }
        });
    }

    /**
     * One handler for all tappable rows, labels, back and submit, dispatched on view id.
     */
    @OnClick(ids = {R.id.class_lay, R.id.abnormal_lay, R.id.teacher_lay,
            R.id.stu_lable_txt, R.id.zj_lable_txt, R.id.hq_lable_txt, R.id.ss_lable_txt, R.id.teacher_lable_txt,
            R.id.left_back_lay, R.id.xt_submit_btn,
            R.id.check_stu_cnt_txt, R.id.master_stu_cnt_txt, R.id.partly_mastered_txt, R.id.un_mastered_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_lay:
                handleBack();
                break;
            case R.id.class_lay:
                showClassMenu();
                break;
            case R.id.teacher_lay:
                showTeacherMenu();
                break;
            case R.id.abnormal_lay:
                showExceptionMenu();
                break;
            case R.id.teacher_lable_txt:
                toggleLabel(teacherLabelTxt, "老师异常：");
                break;
            case R.id.stu_lable_txt:
                toggleLabel(studentLabelTxt, "学生异常：");
                break;
            case R.id.zj_lable_txt:
                toggleLabel(assistantLabelTxt, "助教异常：");
                break;
            case R.id.hq_lable_txt:
                toggleLabel(lateLabelTxt, "后勤异常：");
                break;
            case R.id.ss_lable_txt:
                toggleLabel(facilityLabelTxt, "设施异常：");
                break;
            case R.id.check_stu_cnt_txt:
                // The checked-count picker offers "请选择" then 1..studentCount; picking "请选择" resets
                // all counts.
                loadCheckOptions(0);
                showCountPicker(pickerOptions, 0);
                optionsPicker.show();
                break;
            case R.id.master_stu_cnt_txt:
                // The three mastery pickers need a checked count first, because their options run
                // 0..checkStuNum.
                if (checkStuNum == 0) {
                    showMessage("请先选择抽查人数！");
                } else {
                    loadCheckOptions(1);
                    showCountPicker(pickerOptions, 1);
                    optionsPicker.show();
                }
                break;
            case R.id.partly_mastered_txt:
                if (checkStuNum == 0) {
                    showMessage("请先选择抽查人数！");
                } else {
                    loadCheckOptions(1); // type 0=抽查 1=掌握
                    showCountPicker(pickerOptions, 2);
                    optionsPicker.show();
                }

                break;
            case R.id.un_mastered_txt:
                if (checkStuNum == 0) {
                    showMessage("请先选择抽查人数！");
                } else {
                    loadCheckOptions(1);
                    showCountPicker(pickerOptions, 3);
                    optionsPicker.show();
                }
                break;
            case R.id.xt_submit_btn:
                // Checks run in order and stop at the first failure: locale, mastery sum,
                // exception type, then at least one photo or video.
                if (TextUtils.isEmpty(patrolLocaleId)) {
                    showMessage("请选择巡堂地点！");
                } else if (checkStuNum > 0 && masterWellNum + masterPartNum + masterNoNum < checkStuNum) {
                    showMessage("三项总人数不能小于抽查人数！");
                } else if (hasException && selectedExceptions.size() == 0) {
                    showMessage("至少选择一项异常类型！");
                } else if (photoInfos.size() - 1 == 0 && videoInfos.size() - 1 == 0) {
                    showMessage("请至少上传1张照片/视频!");
                } else {
                    // submitInfo is filled before either path, since both send it.
                    buildSubmitInfo();
                    // With newly picked videos the record is not submitted here; the key reply in
                    // handleMainMessage returns submitInfo and the key to the caller.
                    if (localVideos.size() > 0) {
                        showLoading();
                        uploadApi.getVedioAppKey();
                    } else {
                        showLoading();
                        // Without new videos the record goes straight to the server; the reply
                        // arrives as submitAiPatrolHallData.
                        submitApi.submitAiPatrolHall(submitInfo);
                    }
                }
                break;
        }
    }

    /**
     * Copies the current screen state into submitInfo just before submission or before the video
     * key request. Nothing is validated here; onClick has already done that.
     */
    private void buildSubmitInfo() {
        submitInfo.setAphType(4);
        submitInfo.setPatrolHallId(detailInfo.getPatrolHallId());
        submitInfo.setPatrolLocaleId(patrolLocaleId);
        submitInfo.setPatrolLocaleName(patrolLocaleName);
        submitInfo.setHasException(hasException ? 1 : 0);
        // With no exception the type string is empty, so buildExceptionCodes runs only when an
        // exception is set.
        submitInfo.setExceptionType(hasException ? buildExceptionCodes() : "");
        submitInfo.setExceptionDesc(exceptionEdit.getText().toString());
        // Both delete strings are sent as built, trailing comma included.
        submitInfo.setDeleteVideoKeys(deletedVideoIds.toString());
        submitInfo.setDeleteFileKeys(deletedPhotoIds.toString());
        submitInfo.setPatrolClassId(classId);
        submitInfo.setPatrolTeacherId(teacherId);
        submitInfo.setPatrolTeacherName(teacherName);
        submitInfo.setPhotoInfos(photoInfos);
        submitInfo.setVideoInfos(videoInfos);
        submitInfo.setTeachingMaterial(teachingMaterialTxt.getText().toString());
        submitInfo.setCheckStuNum(checkStuNum);
        submitInfo.setMasterWellStuNum(masterWellNum);
        submitInfo.setMasterPartStuNum(masterPartNum);
        submitInfo.setMasterNoStuNum(masterNoNum);
        submitInfo.setTeachingPoint(teachingPointEdit.getText().toString());
    }

    /**
     * Maps the selected label texts to codes 1 to 5 in selection order. E.g. teacher then
     * logistics gives "1,4," and the trailing comma is cut to "1,4". Texts that match none of the
     * five strings add nothing.
     */
    private String buildExceptionCodes() {
        StringBuffer codes = new StringBuffer();
        Iterator<String> itor = selectedExceptions.iterator();
        while (itor.hasNext()) {
            String item = itor.next();
            if (item.equals("老师")) {
                codes.append(1);
                codes.append(",");
            } else if (item.equals("学生")) {
                codes.append(2);
                codes.append(",");
            } else if (item.equals("助教")) {
                codes.append(3);
                codes.append(",");
            } else if (item.equals("后勤")) {
                codes.append(4);
                codes.append(",");
            } else if (item.equals("设施")) {
                codes.append(5);
                codes.append(",");
            }
        }
        // Removes the comma left after the last code.
        return codes.substring(0, codes.length() - 1);
    }

    /**
     * Toggles one exception label. Selecting highlights it, records its text and appends the given
     * prefix to the description; deselecting greys it and forgets its text but leaves the
     * description as is.
     */
    private void toggleLabel(TextView label, String sensor) {
        if (selectedExceptions.contains(label.getText().toString())) {
            label.setTextColor(getResources().getColor(R.color.hint_txt));
            label.setBackgroundResource(R.drawable.shape_corner_gray);
            selectedExceptions.remove(label.getText().toString());
        } else {
            label.setTextColor(getResources().getColor(R.color.black));
            label.setBackgroundResource(R.drawable.shape_corner_yellow);
            selectedExceptions.add(label.getText().toString());
            // E.g. an empty box becomes "老师异常：", and a second label makes it "老师异常：\n学生异常：".
            if (TextUtils.isEmpty(exceptionEdit.getText().toString())) {
                exceptionEdit.setText(sensor);
            } else {
                String showText = exceptionEdit.getText().toString() + "\n" + sensor;
                exceptionEdit.setText(showText);
            }
            // Puts the cursor at the end, so typing follows the newest prefix.
            exceptionEdit.setSelection(exceptionEdit.getText().toString().length());
        }
    }


    @Override
    public void handleMainMessage(Message msg) {
        // The base class handles the message first; the cases below only add this screen's
        // replies.
        super.handleMainMessage(msg);
        switch (msg.what) {
            // Direct submission reply: on success the caller gets RESULT_OK without data and the
            // screen closes.
            case R.id.submitAiPatrolHallData:
                hideLoading();
                if (checkResult(msg)) {
                    if (checkResult(msg)) {
                        showMessage("巡堂修改完成");
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                break;
            // Reference data for the chosen class and teacher: class size for the picker and the
            // teaching material name.
            case R.id.getClassReferenceData:
                if (checkResult(msg)) {
                    // 当改变老师的时候获取数据.
                    ZnxtStuCntInfo data = (ZnxtStuCntInfo) ((InfoResult) msg.obj).getData();
                    // Sets the upper bound of the checked-count picker options.
                    studentCount = data.getStudentCnt();
                    teachingMaterialTxt.setText(data.getMaterialName());
                    // 0 means this reply belongs to the initial load, so saved values are
                    // restored; after a class or teacher change the counts are reset.
                    if (selectionState == 0) {
                        teachingPointEdit.setText(detailInfo.getTeachingPoint());
                        if (TextUtils.isEmpty(detailInfo.getCheckStuNum())) {
                            // A saved record without a checked count starts from placeholders.
                            resetCheckCounts();
                        } else {
                            checkStuCntTxt.setText(detailInfo.getCheckStuNum());
                            teachingPointEdit.setText(detailInfo.getTeachingPoint());
                            masterStuCntTxt.setText(detailInfo.getMasterWellStuNum());
                            partlyMasteredTxt.setText(detailInfo.getMasterPartStuNum());
                            unMasteredTxt.setText(detailInfo.getMasterNoStuNum());
                            // Saved counts carry a one-character unit suffix, which is cut before
                            // parsing; e.g. "12人" gives 12.
                            checkStuNum = Integer.parseInt(detailInfo.getCheckStuNum().substring(0, detailInfo.getCheckStuNum().length() - 1));
                            masterWellNum = Integer.parseInt(detailInfo.getMasterWellStuNum().substring(0, detailInfo.getMasterWellStuNum().length() - 1));
                            masterPartNum = Integer.parseInt(detailInfo.getMasterPartStuNum().substring(0, detailInfo.getMasterPartStuNum().length() - 1));
                            masterNoNum = Integer.parseInt(detailInfo.getMasterNoStuNum().substring(0, detailInfo.getMasterNoStuNum().length() - 1));
                            passRateTxt.setText(detailInfo.getPassStuRate());
                            // The saved rate is parsed the same way, e.g. "85%" gives 85 and shows
                            // green.
                            passRate = Integer.parseInt(detailInfo.getPassStuRate().substring(0, detailInfo.getPassStuRate().length() - 1));
                            if (passRate >= 80) {
                                passRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
                            } else {
                                passRateTxt.setTextColor(getResources().getColor(R.color.red));
                            }
                        }
                    } else {
                        // After a class or teacher change the old counts and teaching point no
                        // longer apply.
                        resetCheckCounts();
                        teachingPointEdit.setText("");
                    }
                }
                break;
            // Video key reply: instead of submitting, one upload entry is built for each new local
            // video and everything is handed back to the caller.
            case R.id.getVedioAppKey: // 获取到key
                hideLoading();
                if (checkResult(msg)) {
                    showMessage("巡堂修改完成");
                    // 设置值
                    InfoResult keyResult = (InfoResult) msg.obj;
                    CCVideoInfo ccVideoInfo = (CCVideoInfo) keyResult.getData();
                    apiKey = ccVideoInfo.getApiKey();
                    userId = ccVideoInfo.getUserId();

                    // 循环添加视频信息
                    for (int i = 0; i < videoInfos.size(); i++) {
                        if (!videoInfos.get(i).getPhotoUrl().equals("top")) {
                            // The add tile and server videos are skipped; only local picks need
                            // uploading.
                            if (videoInfos.get(i).isLocal()) {
                                ZnxtVideoInfo info = new ZnxtVideoInfo();
                                info.setUploadId(i);
                                // 分类
                                info.setCategoryId("883BF06A717A1A5F");
                                // userid
                                info.setUserID(userId);
                                // 回调地址
                                info.setCallBack("https://api.service.example/CCAiPatrolHall/AiPatrolHallVideoCallBack");
                                // Local path and thumbnail come from the picked media stored by
                                // onActivityResult.
                                info.setVideoPath(videoInfos.get(i).getPhotoUrl());
                                info.setVideoCoverPath(videoInfos.get(i).getVideoImageUrl());
                                submitInfo.getZnxtVideoInfos().add(info);
                            }
                        }
                    }

                    // 回传数据
                    Bundle bundle = new Bundle();
                    // The caller receives submitInfo and the key as extras and carries out the
                    // rest of the submission.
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
     * 人数选项
     */
    private void loadCheckOptions(int type) {
        // Fills pickerOptions. Type 0 gives "请选择" then 1..studentCount, e.g. ["请选择","1","2","3"]
        // for 3 students. Type 1 gives 0..checkStuNum, e.g. ["0".."4"] for 4 checked.
        pickerOptions.clear();
        if (type == 0) {
            pickerOptions.add("请选择");
            for (int i = 1; i <= studentCount; i++) {
                pickerOptions.add(String.valueOf(i));
            }
        } else {
            // Starting at 0 lets a mastery count be set to none.
            for (int i = 0; i <= checkStuNum; i++) {
                pickerOptions.add(String.valueOf(i));
            }
        }
    }

    /**
     * Selects the first class and its first teacher and requests their reference data. With no
     * classes it clears the ids and shows placeholder texts.
     */
    private void fillClassAndTeacher() {
        if (classList != null && classList.size() > 0) {
            // The teacher menu will list this class's teachers.
            teacherList = classList.get(0).getLstTeacherInfo();
            ZnxtClassInfo clsItem = classList.get(0);
            ZnxtTeacherInfo techItem = teacherList.get(0);
            classId = clsItem.getClassId();
            className = clsItem.getClassName();
            teacherId = techItem.getTeacherId();
            teacherName = techItem.getTeacherName();
            classTxt.setText(className);
            teacherNameTxt.setText(teacherName);
            // The reply comes back as getClassReferenceData; selectionState is not touched here,
            // so on the initial load it is still 0 and the saved counts are restored.
            submitApi.loadClassReferenceData(
                    classId,
                    teacherId,
                    techItem.getCourseType());
        } else {
            // Empty ids go into submitInfo if the user submits without a class.
            classId = "";
            className = "";
            teacherId = "";
            teacherName = "";
            classTxt.setText("选择班级");
            teacherNameTxt.setText("选择老师");
            teacherList.clear();
        }
    }

    /**
     * Shows a bottom menu of classList. Each item carries its class's teachers so the pick can
     * switch teacherList and select the first teacher.
     */
    public void showClassMenu() {
        // 传入 menuData
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        // menuItems is shared with the other menus and must be emptied first.
        menuItems.clear();
        for (ZnxtClassInfo classItem : classList) {
            MenuItem item = new MenuItem();
            item.setSubtitle(classItem.getClassName());
            item.setAction(classItem.getClassId());
            // The teacher list travels with the item because the callback only receives the
            // MenuItem.
            item.setTeacherInfos(classItem.getLstTeacherInfo());
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    changed = true;
                    // Switching class replaces the teacher list before a teacher is chosen from
                    // it.
                    teacherList = menuItem.getTeacherInfos();
                    classId = menuItem.getAction();
                    className = menuItem.getSubtitle();
                    classTxt.setText(className);
                    // 老师第一个
                    if (teacherList != null && teacherList.size() > 0) {
                        teacherName = teacherList.get(0).getTeacherName();
                        teacherId = teacherList.get(0).getTeacherId();
                        teacherNameTxt.setText(teacherName);
                        // 加载数据
                        selectionState = 1;
                        submitApi.loadClassReferenceData(classId, teacherId, teacherList.get(0).getCourseType());
                    } else {
                        // A class without teachers clears the teacher and sends no request, so the
                        // counts keep their old values.
                        teacherId = "";
                        teacherName = "";
                        teacherNameTxt.setText("选择老师");
                    }
                }
            });
            menuItems.add(item);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    /**
     * Shows a bottom menu of teacherList; picking a teacher reloads reference data for the current
     * class and that teacher.
     */
    public void showTeacherMenu() {
        // 传入 menuData
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        menuItems.clear();
        for (ZnxtTeacherInfo teacherItem : teacherList) {
            MenuItem item = new MenuItem();
            item.setSubtitle(teacherItem.getTeacherName());
            item.setAction(teacherItem.getTeacherId());
            // The course type rides in the item's type so the callback can pass it to the request.
            item.setType(teacherItem.getCourseType());
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    changed = true;
                    teacherName = menuItem.getSubtitle();
                    teacherId = menuItem.getAction();
                    teacherNameTxt.setText(teacherName);
                    // 加载数据
                    selectionState = 1;
                    // selectionState is now 1, so the reply resets the counts and the teaching
                    // point.
                    submitApi.loadClassReferenceData(classId, teacherId, menuItem.getType());
                }
            });
            menuItems.add(item);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    /**
     * Shows the two-choice exception menu and shows or hides the detail section to match.
     */
    public void showExceptionMenu() {
        // 传入 menuData
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        menuItems.clear();
        for (String optName : yesNoOptions) {
            MenuItem item = new MenuItem();
            item.setSubtitle(optName);
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    changed = true;
                    abnormalTxt.setText(menuItem.getSubtitle());
                    // Choosing no exception hides the labels but keeps selectedExceptions;
                    // buildSubmitInfo then sends an empty type because hasException is false.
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
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
    }

    /**
     * Handles both picker results. Request 188 replaces all local photos with the new selection;
     * 10002 adds the first picked video. A null result shows a message and changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Photo picker result; it holds the complete local selection, preselected items
            // included.
            if (requestCode == 188) {
                changed = true;
                // 图片选择结果回调
                if (data != null) {
                    // 图片选择结果
                    localPhotos = PictureSelector.obtainMultipleResult(data);
                    // 重新生产photoInfo
                    Iterator<MyPhotoInfo> itor = photoInfos.iterator();
                    while (itor.hasNext()) {
                        MyPhotoInfo item = itor.next();
                        // The add tile and the previous local picks are removed before the picks
                        // are appended, so the list ends up as server photos plus the new
                        // selection.
                        if (item.getPhotoUrl().equals("top") || item.isLocal()) {
                            itor.remove();
                        }
                    }
                    // Each pick becomes a local type "1" entry keyed by its compressed path, the
                    // same path the delete handler compares against.
                    for (LocalMedia item : localPhotos) {
                        MyPhotoInfo pic = new MyPhotoInfo();
                        pic.setPhotoUrl(item.getCompressPath());
                        pic.setPhotoType("1");
                        pic.setLocal(true);
                        photoInfos.add(pic);
                    }
                    // Counted after the add tile was removed and before refreshPhotoList, so it is
                    // the number of real photos.
                    photoNumTxt.setText(String.format("%d", photoInfos.size()));
                    refreshPhotoList();
                } else {
                    showMessage("没有数据");
                }

            } else if (requestCode == 10002) {
                changed = true;
                if (data != null) {
                    // 视频
                    localVideos = PictureSelector.obtainMultipleResult(data);
                    // Only the add tile is removed; existing videos stay and the new one is
                    // appended after them.
                    for (MyPhotoInfo item : videoInfos) {
                        if (item.getPhotoUrl().equals("top")) {
                            videoInfos.remove(item);
                            break;
                        }
                    }
                    MyPhotoInfo pic = new MyPhotoInfo();
                    pic.setPhotoUrl(localVideos.get(0).getPath());
                    pic.setVideoImageUrl(localVideos.get(0).getVideoThumbnailPath());
                    pic.setPhotoType("2");
                    // A new local video is given check status 1 for the adapter's display.
                    pic.setCheckStatus(1);
                    pic.setLocal(true);
                    videoInfos.add(pic);
                    // Counted while the add tile is absent, as with photos.
                    videoNumTxt.setText(String.format("%d", videoInfos.size()));
                    refreshVideoList();

                } else {
                    showMessage("没有数据");
                }
            }
        }
    }

    /**
     * Fills in the pass rate of the well-mastered count in the check count: 80 or more shows
     * green, anything lower red.
     */
    private void showPassRate() {
        // Float division keeps the fraction until the cast truncates it, e.g. 7 of 9 gives 77.7,
        // shown as "77%" in red. Callers reach this only with checkStuNum above 0.
        passRate = (int) ((float) masterWellNum / checkStuNum * 100);
        passRateTxt.setText(passRate + "%");
        if (passRate >= 80) {
            passRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
        } else {
            passRateTxt.setTextColor(getResources().getColor(R.color.red));
        }
    }

    /**
     * Builds a wheel picker over options whose selection updates the count selected by type: 0
     * checked, 1 well, 2 partly, 3 not mastered. Each of types 1 to 3 keeps the three mastery
     * counts summing to at most the checked count.
     */
    private void showCountPicker(final List<String> options, final int type) {

        optionsPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int op1, int op2, int op3, View v) {
                // op1 is the index into options, the list filled by loadCheckOptions.
                String tx = options.get(op1);
                changed = true;
                switch (type) {
                    case 0: // 抽查人数
                        if (tx.equals("请选择")) {
                            resetCheckCounts();
                        } else {
                            // The sum of the three mastery counts, compared with the new checked
                            // count.
                            int masterWholeNum = masterWellNum + masterPartNum + masterNoNum;
                            checkStuNum = Integer.parseInt(tx);
                            // E.g. mastery counts summing to 6 and a new checked count of 5: all
                            // three and the pass rate are cleared, because they no longer fit.
                            if (checkStuNum < masterWholeNum) {
                                // 抽查人数小于已选人数时清空三项人数
                                masterStuCntTxt.setText("请选择");
                                partlyMasteredTxt.setText("请选择");
                                unMasteredTxt.setText("请选择");
                                masterWellNum = 0;
                                masterPartNum = 0;
                                masterNoNum = 0;
                                // 清空通过率
                                passRateTxt.setText("-");
                                passRateTxt.setTextColor(getResources().getColor(R.color.black));
                                passRate = 0;
                            } else if (masterWellNum > 0) {
                                showPassRate();
                            }
                            // The unit suffix added here is what handleMainMessage strips when it
                            // parses saved counts.
                            checkStuCntTxt.setText(tx + "人");
                        }
                        break;
                    case 1: // 掌握良好人数
                        // E.g. 5 checked with 2 partly mastered: picking 4 well mastered gives 6 >
                        // 5 and is refused.
                        if (Integer.parseInt(tx) + masterPartNum + masterNoNum > checkStuNum) {
                            showMessage("三项总人数不能大于抽查人数！");
                        } else {
                            // When one count takes all checked students the other two must be 0,
                            // so they are zeroed and shown as "0人".
                            if (Integer.parseInt(tx) == checkStuNum) {
                                masterPartNum = 0;
                                masterNoNum = 0;
                                partlyMasteredTxt.setText("0人");
                                unMasteredTxt.setText("0人");
                            }
                            // Only the well-mastered count changes the pass rate.
                            masterWellNum = Integer.parseInt(tx);
                            masterStuCntTxt.setText(tx + "人");
                            // 计算并填入通过率
                            showPassRate();
                        }
                        break;
                    case 2: // 部分掌握人数
                        if (Integer.parseInt(tx) + masterWellNum + masterNoNum > checkStuNum) {
                            showMessage("三项总人数不能大于抽查人数！");
                        } else {
                            // Partly mastered taking all checked students zeroes well and not
                            // mastered.
                            if (Integer.parseInt(tx) == checkStuNum) {
                                masterWellNum = 0;
                                masterNoNum = 0;
                                masterStuCntTxt.setText("0人");
                                unMasteredTxt.setText("0人");
                            }
                            masterPartNum = Integer.parseInt(tx);
                            partlyMasteredTxt.setText(tx + "人");
                        }
                        break;
                    case 3: // 未掌握人数
                        if (Integer.parseInt(tx) + masterWellNum + masterPartNum > checkStuNum) {
                            showMessage("三项总人数不能大于抽查人数！");
                        } else {
                            // Not mastered taking all checked students zeroes well and partly
                            // mastered.
                            if (Integer.parseInt(tx) == checkStuNum) {
                                masterWellNum = 0;
                                masterPartNum = 0;
                                masterStuCntTxt.setText("0人");
                                partlyMasteredTxt.setText("0人");
                            }
                            masterNoNum = Integer.parseInt(tx);
                            unMasteredTxt.setText(tx + "人");
                        }
                        break;
                }
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    // The custom layout replaces the picker's built-in buttons: finish confirms
                    // the selection, cancel only closes.
                    @Override
                    public void customLayout(View v) {
                        TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                        TextView tvCancel = (TextView) v.findViewById(R.id.cancle_btn);
                        tvFinish.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // returnData fires onOptionsSelect with the current wheel
                                // position; dismiss then closes the picker.
                                optionsPicker.returnData();
                                optionsPicker.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                optionsPicker.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setLineSpacingMultiplier(2.0F)
                .setDividerColor(getResources().getColor(R.color.transparent))
                .setDividerType(WheelView.DividerType.WRAP)
                .setOutSideCancelable(false)
                .build();

        // Single-column picker; the caller shows it right after this returns.
        optionsPicker.setPicker(options);
    }

    /**
     * Clears all four count rows and the pass rate back to placeholders and zeros. Used when the
     * checked count is set to "请选择", when saved counts are missing, and after a class or teacher
     * change.
     */
    private void resetCheckCounts() {
        checkStuCntTxt.setText("请选择");
        masterStuCntTxt.setText("请选择");
        partlyMasteredTxt.setText("请选择");
        unMasteredTxt.setText("请选择");
        checkStuNum = 0;
        masterWellNum = 0;
        masterPartNum = 0;
        masterNoNum = 0;
        passRateTxt.setText("-");
        passRateTxt.setTextColor(getResources().getColor(R.color.black));
        passRate = 0;
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same unsaved-changes check as the title bar back button.
        handleBack();
    }

    /**
     * Leaves at once when nothing changed, otherwise asks first.
     */
    private void handleBack() {
        if (changed) {
            showLeaveDialog();
        } else {
            finish();
        }
    }

    /**
     * Two-button confirm dialog: "是" closes the screen without saving, "否" only closes the dialog.
     */
    public void showLeaveDialog() {
        // make a confirm dialog
        CustomDialog customDialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)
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
                        // Leaving returns no result, so the caller receives no edited record.
                        dialog.dismiss();
                        finish();
                    }
                }).createDialog();

        customDialog.show();

        // The texts are set after show(), once the dialog's views exist.
        TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) customDialog.findViewById(R.id.ok_btn_cancle);

        okBtn.setText("是");
        cancelBtn.setText("否");
        dialogTxt.setText("编辑内容未保存，是否离开？");
    }

    @Override
    protected boolean isToolbarEnabled() {
        // Returns false; the screen draws its own title bar in toolbar_lay, styled in initView.
        return false;
    }
}
