/*
 * Builds the form a teacher uses to set a task for one class. It first loads the class's course
 * schedule and picks the last course date and its first time span, then loads the latest saved
 * task text to prefill the three required fields. Optional sections (remark, images, video, voice)
 * come from a two-column grid of tiles: tapping a tile inflates that section into a linear
 * container and removes the tile, and deleting the section puts the tile back in sorted order. On
 * submit the form is checked, then either posted straight to the school API or, when a video is
 * picked, handed back to the calling screen after the video upload keys are fetched.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.CourseInfo;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.logic.model.teacher.work.AddWorkInfo;
import com.brinevan.xnt.logic.model.teacher.work.PublicVidoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.view.dateutil.DateRangeCallback;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.AddTypeAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.PhotoGridAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.VideoPhotoGridAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaRecorderWrapper;
import com.brinevan.xnt.ui.view.player.RecoderButton;
import com.brinevan.xnt.ui.view.player.VoiceView;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements DateRangeCallback so that the date picker opened from the time row, or opened on its
 * own when the first course has no spans, reports the chosen date, span and type back through
 * onRangeSelected.
 */
public class AddWorkActivity extends MyBasicActivty
        implements DateRangeCallback {

    /**
     * School API helper. Its replies come back to handleMainMessage under the ids getCourseData,
     * getLatestPublicity and submitStuJobs.
     */
    private SchoolApiClient workApi;
    /**
     * Used only to fetch the video upload key and user id, whose reply arrives as getVedioAppKey.
     */
    private CommentApi ccVideoApi;

    /**
     * Type codes of the section tiles still on offer: 0 remark, 1 images, 2 video, 3 voice. A tile
     * is removed when its section is added and re-added when the section is deleted, so each
     * section can be on screen only once at a time.
     */
    private List<Integer> itemTypes = new ArrayList<>();
    private AddTypeAdapter itemAdapter;

    /**
     * Filled by the getCourseData reply. Its last entry sets the first date shown, and the whole
     * list is passed to the date picker.
     */
    private List<CourseInfo> courseList = new ArrayList<>();

    /**
     * Read from the "classId" intent extra. It is sent with every schedule, latest-task and submit
     * request.
     */
    private String classId;

    /**
     * These three values go out with the task. courseType is first set from the schedule's first
     * span, replaced by the date picker's type, and at submit replaced again by the course type
     * menu choice when that menu is shown.
     */
    private String courseDate;
    private String courseSpan;
    private String courseType;

    /**
     * Shared by every added section: full width, wrapping height, with itemMargin on the left,
     * right and bottom and none on top.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private int itemMargin;

    /**
     * Adapter position of the last tapped tile. Each add*Item method removes the tile at this
     * position, so the click handler must set it before calling them.
     */
    private int selectedPosition;

    //备注

    private EditText remarkEdit;

    /**
     * Holds what the image picker returned and is passed back to it as the preselection.
     * imageInfos is rebuilt from it one entry per image, so the two lists stay index-aligned, and
     * the delete icon removes the same index from both.
     */
    private List<LocalMedia> imageMedia = new ArrayList<>();
    private List<MyPhotoInfo> imageInfos = new ArrayList<>();
    private RecyclerView imgRecycler;
    private TextView imgCountTxt;

    /**
     * Set from the video picker. videoInfos may hold an entry whose photo URL is "top", the grid's
     * add tile; counts, the submit check and the upload list all treat that entry as not being a
     * video.
     */
    private List<LocalMedia> videoMedia = new ArrayList<>();
    private List<MyPhotoInfo> videoInfos = new ArrayList<>();
    private RecyclerView videoRecycler;
    private TextView videoCountTxt;

    /**
     * Reused for each course type menu, and cleared before every fill so that opening the menu
     * again does not stack duplicate items.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Null until the voice section is first added. Submit checks for null before asking for its
     * state.
     */
    private RecoderButton recoderButton;
    private VoiceView voiceView;
    /**
     * audioDuration is in milliseconds. An empty audioPath means no finished recording is kept;
     * both are sent with the task.
     */
    private long audioDuration;
    private String audioPath = "";

    /**
     * Status store handed to the VoiceView when a finished recording is bound for playback.
     */
    private MediaStatusStore audioPlayer;

    /**
     * Set from the latest-task reply. When true, submit requires a course type to be picked from
     * the menu and derives courseType from that pick.
     */
    private boolean showCourseType;

    //视频参数
    private String apiKey, userId;

    //时间
    private boolean hasDateSpan;

    //控件参数

    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLay;
    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;
    @InjectView(viewId = R.id.left_back_img)
    private ImageView leftBackImg;
    @InjectView(viewId = R.id.left_back_lay)
    private View leftBackLay;
    @InjectView(viewId = R.id.top_line)
    private View topLine;

    @InjectView(viewId = R.id.no_data_img)
    private ImageView noDataImg;
    @InjectView(viewId = R.id.time_lay)
    private View timeLay;
    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;
    @InjectView(viewId = R.id.add_recyclerview)
    private RecyclerView itemRecycler;

    @InjectView(viewId = R.id.nestedScrollView)
    private NestedScrollView scrollView;

    //输入信息
    @InjectView(viewId = R.id.bt_work_txt)
    private TextView titleLabel;
    @InjectView(viewId = R.id.bt_work_edit)
    private TextView titleEdit;
    @InjectView(viewId = R.id.yx_work_txt)
    private TextView previewLabel;
    @InjectView(viewId = R.id.yx_work_edit)
    private TextView previewEdit;
    @InjectView(viewId = R.id.hk_work_txt)
    private TextView returnLabel;
    @InjectView(viewId = R.id.hk_work_edit)
    private TextView returnEdit;
    @InjectView(viewId = R.id.add_lay)
    private LinearLayout itemContainer;

    @InjectView(viewId = R.id.submit_btn)
    private Button submitBtn;

    @InjectView(viewId = R.id.content_lay)
    private View contentLay;

    @InjectView(viewId = R.id.kc_type_txt)
    private TextView courseTypeTxt;

    /**
     * Main-thread handler, used only to defer the scroll in scrollToBottom.
     */
    private Handler handler = new Handler();

    /**
     * Only sets the layout. The rest of the setup is done in onContentReady.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_add_work);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Must run before the request below, because it reads classId from the intent and creates
        // workApi.
        initViews();

        // Keeps the loading indicator up across two chained replies. getCourseData starts
        // loadLatestPublicity, whose reply hides the indicator; a failed getCourseData hides it.
        setDismissLoadingOnMessage(false);
        showLoading();
        // The reply is handled under getCourseData. On success it chains loadLatestPublicity, so
        // the loading indicator spans both requests.
        workApi.loadCourseData(1, classId, 0);

        // Built after the request is sent; the tiles do not depend on the schedule.
        initItemList();

        timeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker gets the full schedule and the current date and span as the
                // preselection. The choice comes back through onRangeSelected.
                AppUtils.showWorkDatePicker(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, courseList, courseDate, courseSpan, 0);
            }
        });

        // The course type row is shown or hidden by the latest-task reply. Tapping it opens the
        // two-item menu.
        courseTypeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCourseTypeMenu();
            }
        });

    }

    /**
     * Reads the class id, attaches both API helpers to this activity, builds the shared section
     * layout, seeds the four tile types, and wires the scroll-driven title bar, the length
     * counters, submit and back.
     */
    public void initViews() {
        AppUtils.setRelativeTitleBarHeight(toolbarLay, com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this);
        // The title stays hidden while the page is at the top. The scroll listener shows it once
        // the page moves.
        titleTxt.setVisibility(View.INVISIBLE);

        audioPlayer = new MediaStatusStore();


        //获取班级id
        classId = getIntent().getStringExtra("classId");

        // Both helpers are created with this activity and attached to it. Their results are read
        // in handleMainMessage, keyed by message id.
        workApi = (SchoolApiClient) this.attachLogic(new SchoolApiClient(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this));
        ccVideoApi = (CommentApi) this.attachLogic(new CommentApi(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this));

//设置间距
        itemMargin = AppUtils.dpToPx(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, 10.0F);

        // One LayoutParams object is shared by every section added to itemContainer.
        itemLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.setMargins(itemMargin, 0, itemMargin, itemMargin);


        //加载item
        itemTypes.add(0);
        // Tiles start in ascending type order, which restoreItemType keeps by sorting after each
        // re-add.
        itemTypes.add(1);
        itemTypes.add(2);
        itemTypes.add(3);

        //根据滚动位置切换标题栏样式
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // alpha keeps its value between scroll events, so once it is pinned at 255 past
            // maxScroll the toolbar is not repainted on every event.
            int alpha = 0;
            float ratio = 0;
            int maxScroll = 100;

            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int y, int oldScrollX, int oldScrollY) {
                // At the very top the toolbar shows a white back arrow with no title or divider.
                // Any other offset switches to the dark arrow, the black title and a visible
                // divider.
                if (y == 0) {
                    leftBackImg.setImageResource(R.drawable.back_white_icon);
                    titleTxt.setVisibility(View.GONE);
                    topLine.setVisibility(View.GONE);
                } else {
                    leftBackImg.setImageResource(R.drawable.back);
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText("布置任务");
                    titleTxt.setTextColor(getResources().getColor(R.color.black));
                    topLine.setVisibility(View.VISIBLE);
                }
                // Over the first 100 px the backgrounds fade in linearly. For example, y = 40
                // gives ratio 0.4 and alpha (int)(255 × 0.4) = 102; y = 100 gives 255.
                if (y <= maxScroll) {
                    ratio = y / (float)maxScroll;
                    alpha = (int) (255 * ratio);
                    toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255,
                            255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235,
                            235, 235));
                } else {
                    // Past maxScroll the backgrounds are set fully opaque once. A fling that jumps
                    // straight past 100 px still ends opaque.
                    if (alpha < 255) {
                        alpha = 255;
                        toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255,
                                255));
                        topLine.setBackgroundColor(Color.argb(alpha, 235,
                                235, 235));
                    }
                }
            }
        });
        // Each required field shows its own character count in its label; see TextLengthWatcher.
        titleEdit.addTextChangedListener(new TextLengthWatcher(titleLabel));
        previewEdit.addTextChangedListener(new TextLengthWatcher(previewLabel));
        returnEdit.addTextChangedListener(new TextLengthWatcher(returnLabel));

        //发布按钮点击
        submitBtn.setOnClickListener(new View.OnClickListener() {
            // Checks run in order and stop at the first failure: course type, any recording still
            // in progress, then the three required fields.
            @Override
            public void onClick(View v) {
                // The placeholder text means no pick has been made. "口语" maps to "1" and any other
                // pick to "2". When the menu is hidden, courseType keeps the value from the
                // schedule or the date picker.
                if (showCourseType) {
                    if (courseTypeTxt.getText().toString().equals("选择课程类型")) {
                        showMessage("请选择课程类型");
                        return;
                    } else {
                        if (courseTypeTxt.getText().toString().equals("口语")) {
                            courseType = "1";
                        } else {
                            courseType = "2";
                        }
                    }
                }

                // audioPath is only set once a recording finishes, so a recording that is still
                // running or paused would be lost at submit.
                if ((recoderButton != null) && (recoderButton.getRecordState() == RecoderButton.STATE_RECORDING || recoderButton.getRecordState() == RecoderButton.STATE_PAUSED)) {
                    showMessage("请先停止录音");
                    return;
                }
                if (TextUtils.isEmpty(titleEdit.getText().toString())) {
                    showMessage("请填写笔头任务");
                    return;
                }
                if (TextUtils.isEmpty(previewEdit.getText().toString())) {
                    showMessage("请填写预习任务");
                    return;
                }
                if (TextUtils.isEmpty(returnEdit.getText().toString())) {
                    showMessage("请填写还课内容");
                    return;
                }
                // Only the first video entry is checked: if it is a real video rather than the
                // "top" add tile, the upload key is fetched and the form is handed back. Otherwise
                // the task is posted here.
                if ((videoInfos.size() != 0) && (!videoInfos.get(0).getPhotoUrl().equals("top"))) {
                    showLoading();
                    ccVideoApi.getVedioAppKey();
                }else {
                    showLoading();
                    // The first argument and three later string arguments are sent empty. The
                    // remark is "" when the remark section was never added, images go as
                    // imageInfos, and the audio goes as its path and millisecond length, which are
                    // "" and 0 without a recording. The reply arrives as submitStuJobs.
                    workApi.submitStudentJobs("", classId, courseDate, courseSpan, titleEdit.getText().toString(), previewEdit.getText().toString(), returnEdit.getText().toString(), remarkEdit == null ? "" : remarkEdit.getText().toString(),
                            courseType, "", "", "", audioDuration, imageInfos, audioPath);
                }
            }
        });

        //返回
        leftBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same route as the system back key, so unsaved work is confirmed the same way.
                handleBackPress();
            }
        });
    }

    /**
     * Builds a two-item bottom menu. The chosen item's subtitle is written into courseTypeTxt, and
     * submit later reads that text back as the selection.
     */
    public void showCourseTypeMenu() {
        menuItems.clear();
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        final MenuItem kyItem = new MenuItem();
        kyItem.setSubtitle("口语");
        kyItem.setCallback(new MenuItemClickListener(bottomMenuFragment, kyItem) {
            @Override
            public void onMenuItemClick(View v, MenuItem menuItem) {
                courseTypeTxt.setText(menuItem.getSubtitle());
            }
        });
        final MenuItem jcItem = new MenuItem();
        jcItem.setSubtitle("教材");
        jcItem.setCallback(new MenuItemClickListener(bottomMenuFragment, jcItem) {

            @Override
            public void onMenuItemClick(View v, MenuItem menuItem) {
                courseTypeTxt.setText(menuItem.getSubtitle());
            }
        });
        menuItems.add(kyItem);
        menuItems.add(jcItem);
        bottomMenuFragment.setMenuItems(menuItems);
        // The string passed here is only the fragment tag.
        bottomMenuFragment.show(getFragmentManager(), "LoginActivity");
    }

    //加载item列表
    public void initItemList() {
        // Two tiles per row. Nested scrolling is turned off so the grid moves with the outer
        // NestedScrollView instead of scrolling by itself.
        itemRecycler.setLayoutManager(new GridLayoutManager(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, 2));
        itemRecycler.setNestedScrollingEnabled(false);
        // The adapter works directly on itemTypes, so removing and restoring tiles changes that
        // list.
        itemAdapter = new AddTypeAdapter(com.brinevan.xnt.R.layout.teacher_activity_add_work_item, itemTypes);
        itemRecycler.setAdapter(itemAdapter);

        itemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The switch uses the item's type code, not its position, because positions shift
                // as tiles are removed. For example, once the remark tile is gone the image tile
                // sits at position 0.
                int type = (int) adapter.getItem(position);
                selectedPosition = position;
                switch (type) {
                    case 0:
                        //添加备注
                        addRemarkItem();
                        break;
                    case 1:
                        //添加图片
                        addImageItem();
                        break;
                    case 2:
                        //添加视频
                        addVideoItem();
                        break;
                    case 3:
                        //添加语音
                        addVoiceItem();
                        break;
                }
            }
        });
    }

    /**
     * Inflates the remark section and points remarkEdit at its field. Submit and the video
     * hand-back read remarkEdit, and after a confirmed delete it still refers to the removed,
     * emptied field.
     */
    private void addRemarkItem() {
        final View itemView = View.inflate(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, com.brinevan.xnt.R.layout.teacher_activity_add_work_bz_item, null);
        final ImageView deleteImg = (ImageView) itemView.findViewById(com.brinevan.xnt.R.id.delect_img);
        TextView lengthTxt = (TextView) itemView.findViewById(com.brinevan.xnt.R.id.length_txt);
        remarkEdit = (EditText) itemView.findViewById(com.brinevan.xnt.R.id.bz_edit);
        remarkEdit.addTextChangedListener(new TextLengthWatcher(lengthTxt));
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty or whitespace-only remark is removed at once. Typed text needs
                // confirmation first.
                if (TextUtils.isEmpty(remarkEdit.getText().toString().trim())) {
                    itemContainer.removeView(itemView);
                    restoreItemType(0);
                } else {
                    confirmRemoveItem(itemView, 0);
                }
            }
        });
        // Sections are appended in the order they are added, not in type order.
        itemContainer.addView(itemView, itemLayoutParams);
        // Drops the tapped tile so this section cannot be added twice. The tile comes back through
        // restoreItemType when the section is deleted.
        itemAdapter.remove(selectedPosition);

        // Brings the newly added section into view.
        scrollToBottom();
    }

    /**
     * Inflates the image section and keeps its count label and grid in fields, so onActivityResult
     * and the delete icon can update them later.
     */
    private void addImageItem() {
        final View itemView = View.inflate(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, com.brinevan.xnt.R.layout.teacher_activity_add_work_img_item, null);
        final ImageView deleteImg = (ImageView) itemView.findViewById(com.brinevan.xnt.R.id.delect_img);
        imgCountTxt = (TextView) itemView.findViewById(com.brinevan.xnt.R.id.img_lenght_txt);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is asked only when images have been picked. An empty section is
                // removed at once.
                if (imageMedia.size() > 0) {
                    confirmRemoveItem(itemView, 1);
                } else {
                    itemContainer.removeView(itemView);
                    restoreItemType(1);
                }
            }
        });

        // Three columns, with nested scrolling off so the grid scrolls with the page.
        imgRecycler = (RecyclerView) itemView.findViewById(com.brinevan.xnt.R.id.img_recyclerview);
        imgRecycler.setLayoutManager(new GridLayoutManager(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, 3));
        imgRecycler.setNestedScrollingEnabled(false);
        // The adapter is set before the view is attached, so the grid shows any existing picks as
        // soon as it appears.
        refreshImageList();
        itemContainer.addView(itemView, itemLayoutParams);
        itemAdapter.remove(selectedPosition);
        scrollToBottom();
    }

    /**
     * Builds a new adapter over imageInfos on each call, with 9 passed as its limit. Tapping the
     * "top" add tile opens the multi-picker with up to 9 images, preselecting the current picks;
     * tapping a photo opens the viewer with the full list and the tapped position.
     */
    public void refreshImageList() {
        final PhotoGridAdapter photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_file_item, imageInfos, com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, 9);
        imgRecycler.setAdapter(photoAdapter);

        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (photoAdapter.getItem(position).getPhotoUrl().equals("top")) {
                    PhotoPickerUtils.openMultiPicker(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, 9, true, true, imageMedia);
                } else {
                    Intent photoAndVideoIntent = new Intent(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, PhotoAndVideoActivity.class);
                    photoAndVideoIntent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                    photoAndVideoIntent.putExtra("position", position);
                    startActivity(photoAndVideoIntent);
                }
            }
        });

        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The same index is removed from both lists to keep them aligned. The count then
                // shows the size of the picked list, and the grid is rebuilt.
                imageMedia.remove(position);
                imageInfos.remove(position);
                imgCountTxt.setText(String.format("%d", imageMedia.size()));
                refreshImageList();
            }
        });
    }

    /**
     * Same shape as addImageItem, for the video section.
     */
    private void addVideoItem() {
        final View itemView = View.inflate(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, com.brinevan.xnt.R.layout.teacher_activity_add_work_video_item, null);
        final ImageView deleteImg = (ImageView) itemView.findViewById(com.brinevan.xnt.R.id.delect_img);
        videoCountTxt = (TextView) itemView.findViewById(com.brinevan.xnt.R.id.video_lenght_txt);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is asked only when a video has been picked.
                if (videoMedia.size() > 0) {
                    confirmRemoveItem(itemView, 2);
                } else {
                    itemContainer.removeView(itemView);
                    restoreItemType(2);
                }

            }
        });
        videoRecycler = (RecyclerView) itemView.findViewById(com.brinevan.xnt.R.id.video_recyclerview);
        videoRecycler.setLayoutManager(new GridLayoutManager(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, 3));
        videoRecycler.setNestedScrollingEnabled(false);
        refreshVideoList();
        itemContainer.addView(itemView, itemLayoutParams);
        itemAdapter.remove(selectedPosition);
        scrollToBottom();
    }

    /**
     * Builds a new adapter over videoInfos on each call, with 3 passed to it. The add tile opens
     * the media picker with request code 10002, which onActivityResult handles.
     */
    public void refreshVideoList() {
        final VideoPhotoGridAdapter videoAdapter = new VideoPhotoGridAdapter(R.layout.activity_work_detail_file_item, videoInfos, com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, 3);
        videoRecycler.setAdapter(videoAdapter);

        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (videoAdapter.getItem(position).getPhotoUrl().equals("top")) {
                    // The arguments 1 and 61 are passed to the picker as they stand; the 10002
                    // request code ties the result to the case of the same number in
                    // onActivityResult.
                    PhotoPickerUtils.openMediaPickerWithLimit(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, 1, 61, 10002, null);
                } else {
                    Intent photoAndVideoIntent = new Intent(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, PhotoAndVideoActivity.class);
                    photoAndVideoIntent.putExtra("photoInfos", (Serializable) videoAdapter.getData());
                    photoAndVideoIntent.putExtra("position", position);
                    startActivity(photoAndVideoIntent);
                }
            }
        });

        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // After removing the entry, the count leaves out the "top" add tile. For example,
                // [top] gives 0, [v1] gives 1, and an empty list leaves 0.
                videoInfos.remove(position);
                int upVideoSize = 0;
                for (MyPhotoInfo photoInfo : videoInfos) {
                    if (photoInfo.getPhotoUrl().equals("top")) {
                        upVideoSize = videoInfos.size() - 1;
                        break;
                    } else {
                        upVideoSize = videoInfos.size();
                    }
                }
                videoCountTxt.setText(String.format("%d", upVideoSize));
                refreshVideoList();
            }
        });
    }

    /**
     * The voice section starts on the recorder. A finished recording swaps it for a playable voice
     * view, and tapping that view discards the recording and brings the recorder back.
     */
    private void addVoiceItem() {
        final View itemView = View.inflate(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, com.brinevan.xnt.R.layout.teacher_activity_add_work_voice_item, null);
        final ImageView deleteImg = (ImageView) itemView.findViewById(com.brinevan.xnt.R.id.delect_img);
        recoderButton = (RecoderButton) itemView.findViewById(com.brinevan.xnt.R.id.recoder_view);
        voiceView = (VoiceView) itemView.findViewById(com.brinevan.xnt.R.id.voice_view_bottom);
        recoderButton.setVisibility(View.VISIBLE);
        voiceView.setVisibility(View.GONE);
        recoderButton.setRecordListener(new RecoderButton.RecordListener() {
            @Override
            public void onRecordFinished(String filepath, float duration) {
                // A result is kept only when the recorder is back to idle and the path is
                // non-empty. The duration comes in seconds and is stored in milliseconds, so 3.5
                // becomes 3500.
                if ((recoderButton.getRecordState() == RecoderButton.STATE_IDLE) && (!TextUtils.isEmpty(filepath))) {
                    audioDuration = (long) (duration * 1000);
                    audioPath = filepath;
                    recoderButton.setVisibility(View.GONE);
                    voiceView.setVisibility(View.VISIBLE);
                    voiceView.bind(VoiceView.MediaFrom.LOCAL, filepath, audioPlayer, TimeFormatUtil.formatDuration(audioDuration), 1);
                }
            }
        });
        // Each new voice section gets a fresh recorder wrapper, and the screen stays on while it
        // is shown.
        recoderButton.setAudioRecord(new MediaRecorderWrapper());
        recoderButton.setKeepScreenOn(true);
        voiceView.setOnViewClickListener(new ItemChosenListener() {
            @Override
            public void onItemChosen(View v, int position) {
                // Playback is stopped before the recording is dropped, so the discarded file is
                // not still playing.
                AudioPlayer player = AudioPlayer.getInstance();
                player.stop();
                recoderButton.setVisibility(View.VISIBLE);
                voiceView.setVisibility(View.GONE);
                audioPath = "";
                audioDuration = 0;
                recoderButton.cancelRecord();
            }
        });
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation is asked when a recording is running or paused, or a finished
                // recording is kept. Otherwise any recording state is cancelled and the section is
                // removed at once.
                if ((recoderButton.getRecordState() == RecoderButton.STATE_RECORDING || recoderButton.getRecordState() == RecoderButton.STATE_PAUSED) || !TextUtils.isEmpty(audioPath)) {
                    confirmRemoveItem(itemView, 3);
                } else {
                    recoderButton.cancelRecord();
                    itemContainer.removeView(itemView);
                    restoreItemType(3);
                }
            }
        });
        itemContainer.addView(itemView, itemLayoutParams);
        itemAdapter.remove(selectedPosition);
        scrollToBottom();
    }


    //恢复类型
    public void restoreItemType(int type) {
        // Adds the type back to the adapter's own list, sorts it ascending so tiles keep the order
        // 0..3, and sets it again so the grid redraws. Example: tiles [0, 3] with the image
        // section deleted become [0, 1, 3].
        List<Integer> typeList = itemAdapter.getData();
        typeList.add(type);
        //从小到大排序
        Collections.sort(typeList);
        //重新赋值数据源
        itemAdapter.setNewData(typeList);
    }

    /**
     * idx is the section's type code. Cancel only closes the dialog. Confirm removes the view,
     * restores the tile and clears that section's state.
     */
    public void confirmRemoveItem(final View itemView, final int idx) {
        CustomDialog customDialog = new CustomDialog(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this)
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
                        dialog.dismiss();
                        itemContainer.removeView(itemView);
                        restoreItemType(idx);
                        // Resets per type: the remark text is cleared, the image and video lists
                        // are replaced with new empty lists, and the audio path and length are
                        // reset with the recorder cancelled.
                        if (idx == 0) {
                            remarkEdit.setText("");
                        } else if (idx == 1) {
                            imageMedia = new ArrayList<>();
                            imageInfos = new ArrayList<>();
                        } else if (idx == 2) {
                            videoMedia = new ArrayList<>();
                            videoInfos = new ArrayList<>();
                        } else if (idx == 3) {
                            audioPath = "";
                            audioDuration = 0;
                            recoderButton.cancelRecord();
                        }
                    }
                })
                .createDialog();
        customDialog.show();
        // The dialog's views are looked up only after show() and relabeled there.
        TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);
        okBtn.setText("确定");
        dialogTxt.setText("是否删除该项说明？");
    }

    /**
     * Calls the base handler first, then dispatches on the request id in msg.what.
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getCourseData:
                // Takes the last course in the list as the current one, so a successful reply is
                // expected to hold at least one course.
                if (this.checkResult(msg)) {
                    InfoResult<CourseInfo> result = (InfoResult<CourseInfo>) msg.obj;
                    courseList = (List<CourseInfo>) result.getRawListData();

                    CourseInfo courseInfo = courseList.get(courseList.size() - 1);
                    courseDate = courseInfo.getCourseDate();
                    // With no time spans, the form and submit button are hidden, only the date is
                    // shown, and the picker opens at once so another date can be chosen. Otherwise
                    // the first span and its course type become the defaults.
                    if ((courseInfo.getCourseTspan() == null) || (courseInfo.getCourseTspan().size() <= 0)) {
                        noDataImg.setVisibility(View.VISIBLE);
                        contentLay.setVisibility(View.GONE);
                        submitBtn.setVisibility(View.GONE);
                        timeTxt.setText(String.format("%s", courseDate));
                        AppUtils.showWorkDatePicker(com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity.this, courseList, courseDate, courseSpan, 0);
                    } else {
                        CourseTspanInfo courseTspanInfo = courseInfo.getCourseTspan().get(0);
                        courseSpan = courseTspanInfo.getTspanName();
                        courseType = courseTspanInfo.getCourseType();
                        noDataImg.setVisibility(View.GONE);
                        contentLay.setVisibility(View.VISIBLE);
                        submitBtn.setVisibility(View.VISIBLE);
                        timeTxt.setText(String.format("%s %s", courseDate, courseSpan));
                    }
                    // Chained in both branches. Its reply hides the loading indicator.
                    workApi.loadLatestPublicity(classId);
                } else {
                    hideLoading();
                }
                break;
            // Loading is hidden before the result is checked, so a failed reply also clears it.
            case R.id.getLatestPublicity:
                hideLoading();
                if (this.checkResult(msg)) {
                    InfoResult<AddWorkInfo> result = (InfoResult<AddWorkInfo>) msg.obj;
                    AddWorkInfo workInfo = result.getData();
                    // A flag of 1 shows the course type row. Any other value hides it.
                    if (workInfo.getIsShowChooseCourseType() == 1) {
                        showCourseType = true;
                    } else {
                        showCourseType = false;
                    }
                    if (showCourseType) {
                        courseTypeTxt.setVisibility(View.VISIBLE);
                    } else {
                        courseTypeTxt.setVisibility(View.GONE);
                    }
                    // Prefills the required fields from the latest saved task.
                    fillWorkInfo(workInfo);
                }
                break;
            case R.id.submitStuJobs:
                // On success the result is RESULT_OK with no intent data, unlike the video
                // hand-back path. A failure only hides the loading indicator.
                hideLoading();
                if (this.checkResult(msg)) {
                    showMessage("任务发布成功！");
                    setResult(RESULT_OK);
                    finish();
                }
                break;
            // A failed reply, or one without data, hides the loading and leaves the form as it is.
            // With a real video picked, this screen never calls submitStudentJobs. It builds one
            // upload entry per picked video, skipping the "top" add tile. The whole form then goes
            // back to the caller in the result intent under "publicVideoInfo", with "from" set to
            // 1, and the activity finishes.
            case R.id.getVedioAppKey:
                // This cast comes before checkResult, so result is read only once checkResult
                // passes.
                InfoResult<CCVideoInfo> result = (InfoResult<CCVideoInfo>) msg.obj;
                if (!this.checkResult(msg) || result.getData() == null) {
                    hideLoading();
                    break;
                }
                CCVideoInfo ccVideoInfo = result.getData();
                apiKey = ccVideoInfo.getApiKey();
                userId = ccVideoInfo.getUserId();
                List<UploadVideoInfo> uploadVideoInfos = new ArrayList<>();
                // For each real video, the cover comes from its thumbnail path and the file from
                // its photo URL, and the key and user id just fetched are copied into every entry.
                for (int i = 0; i < videoInfos.size(); i++) {
                    if (!videoInfos.get(i).getPhotoUrl().equals("top")) {
                        UploadVideoInfo uploadVideoInfo = new UploadVideoInfo();
                        uploadVideoInfo.setVideoCoverPath(videoInfos.get(i).getVideoImageUrl());
                        uploadVideoInfo.setVideoPath(videoInfos.get(i).getPhotoUrl());
                        uploadVideoInfo.setUserID(userId);
                        uploadVideoInfo.setApiKey(apiKey);
                        uploadVideoInfo.setCategoryId("CC_CATEGORY_ID");
                        uploadVideoInfo.setDesc("任务发布");
                        uploadVideoInfo.setCallBack("https://api.school.example/CCStuJob/StuJobCCVideoCallBack");
                        uploadVideoInfos.add(uploadVideoInfo);
                    }
                }

                // Carries the same fields submitStudentJobs would get: an empty job id, empty
                // delete lists, and the task text, date, span, type, images and audio.
                PublicVidoInfo publicVidoInfo = new PublicVidoInfo();
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                publicVidoInfo.setJobId("");
                publicVidoInfo.setClassId(classId);
                publicVidoInfo.setAudioPath(audioPath);
                publicVidoInfo.setBtStr(titleEdit.getText().toString());
                publicVidoInfo.setCourseDate(courseDate);
                publicVidoInfo.setCourseSedt(courseSpan);
                publicVidoInfo.setCourseType(courseType);
                publicVidoInfo.setYxStr(previewEdit.getText().toString());
                publicVidoInfo.setHkStr(returnEdit.getText().toString());
                publicVidoInfo.setBzStr(remarkEdit == null ? "" : remarkEdit.getText().toString());
                publicVidoInfo.setDeleteCCVideoKeys("");
                publicVidoInfo.setDeleteFileIds("");
                // Stored as the decimal string of the millisecond length, so a 3500 ms clip
                // becomes "3500".
                publicVidoInfo.setTime(String.valueOf(audioDuration));
                publicVidoInfo.setImgPhotoInfos(imageInfos);
                publicVidoInfo.setUploadVideoInfos(uploadVideoInfos);
                mBundle.putParcelable("publicVideoInfo", publicVidoInfo);
                mIntent.putExtra("from", 1);
                mIntent.putExtras(mBundle);
                setResult(RESULT_OK, mIntent);
                finish();
                break;
        }
    }

    /**
     * Copies only non-empty values, so a blank field from the server leaves whatever the form
     * already holds.
     */
    public void fillWorkInfo(final AddWorkInfo workInfo) {
        if (!TextUtils.isEmpty(workInfo.getWrittenWork())) {
            titleEdit.setText(workInfo.getWrittenWork());
        }
        if (!TextUtils.isEmpty(workInfo.getPreviewWork())) {
            previewEdit.setText(workInfo.getPreviewWork());
        }
        if (!TextUtils.isEmpty(workInfo.getReturnContent())) {
            returnEdit.setText(workInfo.getReturnContent());
        }
    }

    /**
     * Stops the shared player so a clip does not keep playing after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        AudioPlayer player = AudioPlayer.getInstance();
        player.stop();
        super.onDestroy();
    }

    /**
     * Also stops playback whenever the screen leaves the foreground.
     */
    @Override
    protected void onPause() {
        AudioPlayer player = AudioPlayer.getInstance();
        player.stop();
        super.onPause();
    }

    /**
     * Reads the image and video picker results. A null intent shows a no-data message and leaves
     * the current picks unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 188:
                if (data != null) {
                    // imageMedia is replaced by the picker's list, and imageInfos is cleared and
                    // rebuilt from it, so both match index for index. Each image becomes a local
                    // entry of type "1" that uses its compressed path.
                    imageMedia = PictureSelector.obtainMultipleResult(data);
                    imageInfos.clear();
                    for (LocalMedia media : imageMedia) {
                        MyPhotoInfo photoInfo = new MyPhotoInfo();
                        photoInfo.setPhotoUrl(media.getCompressPath());
                        photoInfo.setPhotoType("1");
                        photoInfo.setLocal(true);
                        imageInfos.add(photoInfo);
                    }
                    // The count label belongs to the image section, which is the only place the
                    // image picker is opened from.
                    imgCountTxt.setText(String.format("%d", imageInfos.size()));
                    refreshImageList();
                } else {
                    showMessage("没有数据");
                }
                break;
            // Handles the video picker opened with request code 10002.
            case 10002:
                if (data != null) {
                    // The add tile is removed before the new video is appended. The loop breaks
                    // right after remove(), because continuing a for-each over a list just changed
                    // would throw ConcurrentModificationException.
                    for (MyPhotoInfo photoInfo : videoInfos) {
                        if (photoInfo.getPhotoUrl().equals("top")) {
                            videoInfos.remove(photoInfo);
                            break;
                        }
                    }

                    // Only the first picked item is used. It becomes a local entry of type "2"
                    // with check status 1, its path and its thumbnail.
                    videoMedia = PictureSelector.obtainMultipleResult(data);
                    MyPhotoInfo photoInfo = new MyPhotoInfo();
                    photoInfo.setPhotoUrl(videoMedia.get(0).getPath());
                    photoInfo.setVideoImageUrl(videoMedia.get(0).getVideoThumbnailPath());
                    photoInfo.setPhotoType("2");
                    photoInfo.setCheckStatus(1);
                    photoInfo.setLocal(true);
                    videoInfos.add(photoInfo);
                    // The add tile was removed above, so the list size is the video count.
                    int upVideoSize = videoInfos.size();
                    videoCountTxt.setText(String.format("%d", upVideoSize));
                    refreshVideoList();
                } else {
                    showMessage("没有数据");
                }
                break;
        }
    }

    /**
     * Called by the date picker. The date, span and type are always stored, even when the span is
     * empty.
     */
    @Override
    public void onRangeSelected(String date, String timeSpan, String seminarstartTime, String seminarendTime, String type) {
        // These values are read later by submit and by the video hand-back.
        courseDate = date;
        courseSpan = timeSpan;
        courseType = type;
        // An empty span hides the form and submit button and shows only the date. A chosen span
        // shows the form.
        if (TextUtils.isEmpty(timeSpan)) {
            noDataImg.setVisibility(View.VISIBLE);
            contentLay.setVisibility(View.GONE);
            submitBtn.setVisibility(View.GONE);
            timeTxt.setText(String.format("%s", date));
            hasDateSpan = false;
        } else {
            noDataImg.setVisibility(View.GONE);
            contentLay.setVisibility(View.VISIBLE);
            submitBtn.setVisibility(View.VISIBLE);
            timeTxt.setText(String.format("%s %s", date, timeSpan));
            hasDateSpan = true;
        }
    }


    /**
     * Routes the system back key through the same leave check as the toolbar back button.
     */
    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * hasDateSpan is set only by onRangeSelected, so leaving asks for confirmation only after the
     * date picker has returned a span; otherwise the screen closes at once.
     */
    private void handleBackPress() {
        if (hasDateSpan) {
            showLeaveDialog();
        } else {
            finish();
        }
    }

    /**
     * "是" closes the dialog and finishes the activity, discarding the form. "否" only closes the
     * dialog.
     */
    public void showLeaveDialog() {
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
                        dialog.dismiss();
                        finish();
                    }
                })
                .createDialog();
        customDialog.show();
        TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);
        Button cancelBtn = (Button) customDialog.findViewById(R.id.ok_btn_cancle);
        okBtn.setText("是");
        cancelBtn.setText("否");
        dialogTxt.setText("编辑内容未保存，是否离开？");
    }

    /**
     * Posted to the handler so the scroll runs after the newly added section has been laid out;
     * scrolling at once would stop short of the new section's height.
     */
    private void scrollToBottom() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Turns off the base activity's toolbar; this screen uses its own toolbar_lay, which the
     * scroll listener restyles.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    //内容长度监听
    private class TextLengthWatcher implements TextWatcher {
        /**
         * The label that receives the edited field's length. For the remark section this is that
         * section's own count label.
         */
        private TextView targetView;

        public TextLengthWatcher(TextView view) {
            targetView = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Counts above 500 are not shown, so the label keeps its last value of 500 or less.
            // For example, typing the 501st character leaves it at 500.
            if (s.toString().length() <= 500) {
                targetView.setText(String.valueOf(s.toString().length()));
            }
        }
    }
}
