/*
 * Collects and submits one patrol record: the user picks a locale and, for locales flagged as
 * rooms, a class and a teacher, says whether there is an exception and of which types, writes a
 * description, and attaches photos and videos. On start it asks for the locale cascade list, and
 * handleMainMessage stores the reply that the bottom menus read from. Submit checks the choices,
 * fills the shared SubmitInfo, and then either posts it directly or, when a video is attached,
 * first fetches a video key and builds one upload entry per video. Both paths open
 * EvalSuccessActivity for a result, and an OK result finishes this screen. The returned intent
 * carries the SubmitInfo and apiKey only when submitStep is 2. Menu picks and media changes set
 * dataChanged, and that flag makes back ask before leaving.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.bwAndho;

import android.app.Activity;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.fresco.helper.utils.DensityUtil;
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
 * Form screen for a patrol record; its fields hold the current picks, and the three menus and the
 * submit path read and write them.
 */
public class BwAndHoClassActivity extends MyBasicActivty {

     @InjectView(viewId = R.id.photo_num_txt)
     private TextView photoNumTxt;

     @InjectView(viewId = R.id.photo_list)
     private RecyclerView photoList;

     @InjectView(viewId = R.id.video_num_txt)
     private TextView videoNumTxt;

     @InjectView(viewId = R.id.video_list)
     private RecyclerView videoList;

     @InjectView(viewId = R.id.znxt_top_img)
     private ImageView topImage;

     @InjectView(viewId = R.id.teacher_lable_txt)
     private TextView teacherLabelTxt;

     @InjectView(viewId = R.id.stu_lable_txt)
     private TextView stuLabelTxt;

     @InjectView(viewId = R.id.zj_lable_txt)
     private TextView assistantLabelTxt;

     @InjectView(viewId = R.id.hq_lable_txt)
     private TextView rearLabelTxt;

     @InjectView(viewId = R.id.ss_lable_txt)
     private TextView facilityLabelTxt;

     @InjectView(viewId = R.id.yc_edittxt)
     private EditText abnormalEditTxt;

     /**
      * Store read and written under the "isShowTip" key; it decides whether the room tip dialog
      * appears after a room locale is picked.
      */
     private KeyValueStore prefs;


     /**
      * Fetches the video key (getVedioAppKey); its reply arrives as R.id.getVedioAppKey in
      * handleMainMessage.
      */
     private CommentApi uploadLogic;
     /**
      * Loads the locale cascade and posts the record; the replies arrive as getCascadeListData and
      * submitAiPatrolHallData.
      */
     private SchoolApiClient patrolLogic;

     /**
      * Read from the "from" extra, 3 when it is absent; picks the title and banner, is sent as
      * aphType, and is forwarded to the history and success screens.
      */
     private int fromType;

     /**
      * Replaced by the cascade reply; each locale carries its own class list, and each class
      * carries its own teacher list.
      */
     private List<ZnxtLocaleInfo> localeList = new ArrayList<>();
     /**
      * Set from the chosen locale's menu item, so it only holds classes of the current room
      * locale.
      */
     private List<ZnxtClassInfo> classList = new ArrayList<>();
     private List<ZnxtTeacherInfo> teacherList = new ArrayList<>();

     /**
      * Shared by all four menus; each show method clears it before rebuilding, so it only holds
      * the items of the menu opened last.
      */
     private List<MenuItem> menuItems = new ArrayList<>();

     private PhotoGridAdapter photoAdapter;
     private VideoGridAdapter videoAdapter;

     /**
      * Filled in initViews with "无" then "有"; showAbnormalMenu compares the picked subtitle with
      * "无".
      */
     private List<String> hasExceptionOptions = new ArrayList<>();//是否有异常选项
     /**
      * Holds the text of each toggled label; buildAbnormalTypeIds turns these texts into numeric
      * ids at submit time.
      */
     private List<String> selectedAbnormalTypes = new ArrayList<>();//当前选中的异常类型

     /**
      * The same list object is handed to photoAdapter, so adding to or removing from it changes
      * what the grid shows once the grid is rebuilt.
      */
     private List<MyPhotoInfo> photoInfos = new ArrayList<>();
     /**
      * Last picker selection; it is passed back into the picker as the preselection and must stay
      * index-aligned with photoInfos for deletes.
      */
     private List<LocalMedia> photoMedia = new ArrayList<>();
     private List<LocalMedia> videoMedia = new ArrayList<>();

     /**
      * Also shared with videoAdapter; the click handlers treat an entry whose URL is "top" as the
      * add tile, not as a video.
      */
     private List<MyPhotoInfo> videoInfos = new ArrayList<>();


     /**
      * Locale, class and teacher ids are blanked to "" when they do not apply, and fillSubmitInfo
      * sends them as they are.
      */
     private String localeId;
     private String localeName;

     private String classId;
     private String className;

     private String teacherId;
     private String teacherName;
     /**
      * Set by menu picks and media edits; while true, back shows the leave-confirmation dialog
      * instead of finishing.
      */
     private boolean dataChanged;


     @InjectView(viewId = R.id.toolbar_lay)
     private View toolbarLayout;
     @InjectView(viewId = R.id.title_txt)
     private TextView titleTxt;
     @InjectView(viewId = R.id.left_back_img)
     private ImageView leftBackImg;
     @InjectView(viewId = R.id.right_img)
     private ImageView rightImg;
     @InjectView(viewId = R.id.top_line)
     private View topLine;


     /**
      * Reused on each submit; fillSubmitInfo overwrites its fields, and the video-key reply
      * rebuilds its video entries in place.
      */
     private SubmitInfo submitInfo = new SubmitInfo();

     /**
      * Taken from the video-key reply; apiKey goes back to the caller with the SubmitInfo when
      * submitStep is 2.
      */
     private String apiKey;
     private String userId;

     private int submitStep;//提交方式：1 直接提交，2 需返回提交信息以上传视频

     @InjectView(viewId = R.id.nestedScrollView)
     private NestedScrollView scrollv;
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

     @InjectView(viewId = R.id.abnormal_detal_lay)
     private View abnormalDetalLay;

     /**
      * Follows the last pick in the exception menu; it gates the type check on submit and whether
      * the type ids are sent.
      */
     private boolean hasException = false;//是否有异常

     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          setContentView(R.layout.teacher_activity_between_and_handover_class);
          initViews();
     }

     /**
      * True only after a locale whose type is 1 is picked; when false, submit skips the class and
      * teacher checks.
      */
     private boolean hasClassInfo;

     /**
      * Re-read from prefs on every locale pick, so a change made in the tip dialog applies to the
      * next room locale.
      */
     private boolean showTip = true;

     /**
      * 初始化
      */
     private void initViews() {
          // Attaching the logic objects here lets their replies reach handleMainMessage; both must
          // exist before the load call at the end of this method.
          AppUtils.setRelativeTitleBarHeight(toolbarLayout, this);
          patrolLogic = attachLogic(new SchoolApiClient(this));
          uploadLogic = attachLogic(new CommentApi(this));

          // Any value other than 3 gets the handover title and banner.
          fromType = getIntent().getIntExtra("from", 3);

          prefs = new KeyValueStore();

          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topImage.getLayoutParams();
          float screenWidth = DensityUtil.getDisplayWidth(this);
          double ratio = 0.3;
          // The banner height is 0.3 of the screen width; on a 1080-pixel-wide display that is
          // (int)(0.3 * 1080) = 324.
          layoutParams.height = (int) (ratio * screenWidth);
          topImage.setLayoutParams(layoutParams);

          if (fromType == 3) {
               titleTxt.setText("课间巡堂");
               topImage.setBackgroundResource(R.drawable.znxt_kj_bg);
          } else {
               titleTxt.setText("交接班巡堂");
               topImage.setBackgroundResource(R.drawable.znxt_jjb_bg);
          }
          // These starting icons and the hidden line match the look the scroll listener gives at
          // scrollY 0, so the first frame agrees with it.
          leftBackImg.setBackgroundResource(R.drawable.back_white_icon);
          rightImg.setImageDrawable(getResources().getDrawable(R.drawable.znxt_history_white));
          topLine.setVisibility(View.GONE);
          hasExceptionOptions.add("无");
          hasExceptionOptions.add("有");

          // Fades the title bar from clear to opaque white over the first 100 pixels of scrolling,
          // and swaps white icons for dark ones as soon as the view leaves the top.
          scrollv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
               float scrollRatio = 0;
               int threshold = 100;
               int alpha = 0;

               @Override
               public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The icon swap depends only on whether scrollY is exactly 0, unlike the fade,
                    // which follows the threshold.
                    if (scrollY == 0) {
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
                    //监听滚动Y值变化
                    if (scrollY <= threshold) {
                         //Y值 <= 阈值，根据滑动距离的比例来设置Toolbar的alpha值
                         scrollRatio = (float) scrollY / threshold;
                         // Worked example: scrollY 50 gives 50 / 100 = 0.5, and 0.5 * 255
                         // truncates to an alpha of 127.
                         alpha = (int) (scrollRatio * 255);
                         toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                         topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                    } else {
                         //Y值 > 阈值，设置Toolbar的alpha值为255（不透明）
                         if (alpha < 255) {
                              alpha = 255;
                              toolbarLayout.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                              topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                         }
                    }
               }
          });


          //异常输入框内容变化
          abnormalEditTxt.addTextChangedListener(new TextWatcher() {
               @Override
               public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

               }

               @Override
               public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

               }

               @Override
               public void afterTextChanged(Editable editable) {
                    // Typing is refused until a type is picked; setText("") calls this watcher
                    // again with empty text, and the isEmpty check stops that from looping. Once
                    // every type is deselected, the next edit wipes the whole text.
                    if (!TextUtils.isEmpty(editable)) {
                         if (selectedAbnormalTypes.size() == 0) {
                              showMessage("请先选择异常类型！");
                              abnormalEditTxt.setText("");
                         }
                    }
               }
          });

          // The grids are built before the load starts; showLoading is paired with the hideLoading
          // in the getCascadeListData case.
          initPhotoGrid();
          initVideoGrid();
          showLoading();
          patrolLogic.loadCascadeList();
     }

     /**
      * 按钮监听
      */
     @OnClick(ids = {R.id.left_back_lay, R.id.right_lay, R.id.classRoom_lay, R.id.class_lay, R.id.teacher_lay,
             R.id.xt_submit_btn, R.id.teacher_lable_txt, R.id.stu_lable_txt, R.id.zj_lable_txt,
             R.id.hq_lable_txt, R.id.ss_lable_txt, R.id.abnormal_lay})
     public void onClick(View v) {
          switch (v.getId()) {
               case R.id.left_back_lay:
                    handleBack();
                    break;

               case R.id.right_lay:
                    // Forwards fromType so the history screen can tell which patrol kind to show.
                    Intent intent = new Intent(this, ZnxtHistoryActivity.class);
                    intent.putExtra("from", fromType);
                    startActivity(intent);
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
                    showAbnormalMenu();
                    break;

               case R.id.xt_submit_btn:
                    // The checks run in order, and the first one that fails shows its prompt and
                    // returns, so no request is sent.
                    if (TextUtils.isEmpty(localeId)) {
                         showMessage("请选择巡堂地点！");
                         return;
                    }
                    // Class and teacher are required only for room locales; non-room locales blank
                    // them instead.
                    if (hasClassInfo && TextUtils.isEmpty(classId)) {
                         showMessage("请选择班级！");
                         return;
                    }
                    if (hasClassInfo && TextUtils.isEmpty(teacherId)) {
                         showMessage("请选择老师！");
                         return;
                    }
                    if (hasException && selectedAbnormalTypes.size() == 0) {
                         showMessage("至少选择一项异常类型！");
                         return;
                    }
                    // Each count subtracts one, so a list holding a single entry counts as empty.
                    // Example: videoInfos with only the "top" tile gives 1 - 1 = 0.
                    if (photoInfos.size() - 1 == 0 && videoInfos.size() - 1 == 0) {
                         showMessage("请至少上传1张照片/视频!");
                         return;
                    }
                    // Must run before either branch: the video branch later adds its upload
                    // entries to this same submitInfo.
                    fillSubmitInfo();

                    // With at least one video beyond the single uncounted entry, the direct post
                    // is skipped; the key reply sets submitStep 2 and opens the success screen.
                    if (videoInfos.size() - 1 > 0) {
                         showLoading();
                         uploadLogic.getVedioAppKey();
                    } else {
                         showLoading();
                         patrolLogic.submitAiPatrolHall(submitInfo);
                    }
                    break;

               case R.id.teacher_lable_txt:
                    // Each label passes its own prefix line, which toggleAbnormalType adds to the
                    // description when the label is selected.
                    toggleAbnormalType(teacherLabelTxt, "老师异常：");
                    break;

               case R.id.stu_lable_txt:
                    toggleAbnormalType(stuLabelTxt, "学生异常：");
                    break;

               case R.id.zj_lable_txt:
                    toggleAbnormalType(assistantLabelTxt, "助教异常：");
                    break;

               case R.id.hq_lable_txt:
                    toggleAbnormalType(rearLabelTxt, "后勤异常：");
                    break;

               case R.id.ss_lable_txt:
                    toggleAbnormalType(facilityLabelTxt, "设施异常：");
                    break;
          }
     }


     /**
      * 填充数据提交类
      */
     private void fillSubmitInfo() {
          // The patrol hall id, video key JSON and class duration are always sent blank from this
          // screen.
          submitInfo.setAphType(fromType);

          submitInfo.setPatrolHallId("");
          submitInfo.setPatrolLocaleId(localeId);
          submitInfo.setPatrolLocaleName(localeName);

          submitInfo.setHasException(hasException ? 1 : 0);
          // Type ids are built only when an exception is flagged; otherwise "" is sent, even if
          // labels are still selected.
          submitInfo.setExceptionType(hasException ? buildAbnormalTypeIds() : "");
          // The description is sent whether or not an exception is flagged.
          submitInfo.setExceptionDesc(abnormalEditTxt.getText().toString());
          submitInfo.setCcvideoKeyJson("");

          submitInfo.setClassDuration("");
          submitInfo.setPatrolClassId(classId);
          submitInfo.setPatrolTeacherId(teacherId);
          submitInfo.setPatrolTeacherName(teacherName);

          // Passes the very list objects the grids display, so any entry still in them, such as
          // the "top" tile, goes along too.
          submitInfo.setPhotoInfos(photoInfos);
          submitInfo.setVideoInfos(videoInfos);
     }

     /**
      * 创建标签ID
      */
     private String buildAbnormalTypeIds() {
          // Appends ids 1 to 5 for the five fixed names, in the order they were selected. Example:
          // stored texts 学生 then 后勤 give "2,4,", which the trim cuts to "2,4".
          StringBuffer buffer = new StringBuffer();
          for (String type : selectedAbnormalTypes) {
               if (type.equals("老师")) {
                    buffer.append(1).append(",");
               } else if (type.equals("学生")) {
                    buffer.append(2).append(",");
               } else if (type.equals("助教")) {
                    buffer.append(3).append(",");
               } else if (type.equals("后勤")) {
                    buffer.append(4).append(",");
               } else if (type.equals("设施")) {
                    buffer.append(5).append(",");
               }
          }
          // Dropping the last character removes the trailing comma, so this relies on at least one
          // name having matched.
          return buffer.substring(0, buffer.length() - 1);
     }


     /**
      * 标签点击切换
      */
     private void toggleAbnormalType(TextView txt, String tip) {
          // Uses the label's current text as the key, so the text stored in selectedAbnormalTypes
          // must equal the label text for a later click to deselect it.
          if (selectedAbnormalTypes.contains(txt.getText().toString())) {
               txt.setTextColor(getResources().getColor(R.color.hint_txt));
               txt.setBackgroundResource(R.drawable.shape_corner_gray);
               // Deselecting only restyles the label and removes the key; the prefix line it added
               // stays in the description.
               selectedAbnormalTypes.remove(txt.getText().toString());
          } else {
               txt.setTextColor(getResources().getColor(R.color.black));
               txt.setBackgroundResource(R.drawable.shape_corner_yellow);
               // The type is added before the text is set, so the text watcher sees a non-empty
               // selection and keeps the prefix.
               selectedAbnormalTypes.add(txt.getText().toString());
               if (TextUtils.isEmpty(abnormalEditTxt.getText().toString())) {
                    abnormalEditTxt.setText(tip);
               } else {
                    // Each new prefix goes on its own line; selecting teacher then student gives
                    // "老师异常：\n学生异常：".
                    abnormalEditTxt.setText(abnormalEditTxt.getText().toString() + "\n" + tip);
               }
               // Puts the cursor after the inserted prefix so typing continues on that line.
               abnormalEditTxt.setSelection(abnormalEditTxt.getText().toString().length());
          }
     }


     /**
      * 照片网格
      */
     private void initPhotoGrid() {
          // Three columns; nested scrolling is off so the grid moves with the outer
          // NestedScrollView instead of scrolling on its own.
          photoList.setLayoutManager(new GridLayoutManager(this, 3));
          photoList.setNestedScrollingEnabled(false);
          photoAdapter = new PhotoGridAdapter(R.layout.teacher_activity_send_photo_item, photoInfos, this);
          photoList.setAdapter(photoAdapter);
          photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
               @Override
               public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The "top" entry opens the multi picker with up to 9 photos and the current
                    // selection preselected; any other entry opens the viewer at that position
                    // with source 4.
                    if (photoAdapter.getItem(position).getPhotoUrl().equals("top")) {
                         PhotoPickerUtils.openMultiPicker(BwAndHoClassActivity.this, 9, true, true,
                                 photoMedia);
                    } else {
                         Intent intent = new Intent(BwAndHoClassActivity.this, PhotoAndVideoActivity.class);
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
                    // Removes the same index from photoMedia and photoInfos, so both lists must
                    // hold the same photos in the same order; the count is taken from photoMedia.
                    dataChanged = true;
                    photoMedia.remove(position);
                    photoInfos.remove(position);
                    photoNumTxt.setText(String.valueOf(photoMedia.size()));
                    // Rebuilds the adapter and its listeners rather than notifying the old
                    // adapter.
                    initPhotoGrid();
               }
          });
     }


     /**
      * 视频网格
      */
     private void initVideoGrid() {
          videoList.setLayoutManager(new GridLayoutManager(this, 3));
          videoList.setNestedScrollingEnabled(false);
          videoAdapter = new VideoGridAdapter(R.layout.teacher_activity_add_eval_video_item, videoInfos, this);
          videoList.setAdapter(videoAdapter);
          videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
               @Override
               public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    if (videoAdapter.getItem(position).getPhotoUrl().equals("top")) {
                         // Limit 1 with request code 10002; the pick comes back to case 10002 in
                         // onActivityResult.
                         PhotoPickerUtils.openMediaPickerWithLimit(BwAndHoClassActivity.this, 1,
                                 17, 10002, null);
                    } else {
                         Intent intent = new Intent(BwAndHoClassActivity.this, PhotoAndVideoActivity.class);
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
                    switch (view.getId()) {
                         case R.id.right_finsh_img:
                              dataChanged = true;
                              videoInfos.remove(position);
                              // Counts the real videos: if a "top" entry is present it is left
                              // out. Example: [v1, top] after a delete has size 2 with "top"
                              // found, giving 1; an emptied list skips the loop and shows 0.
                              int videoNum = 0;
                              for (MyPhotoInfo photoInfo : videoInfos) {
                                   if (photoInfo.getPhotoUrl().equals("top")) {
                                        videoNum = videoInfos.size() - 1;
                                        break;
                                   } else {
                                        videoNum = videoInfos.size();
                                   }
                              }
                              videoNumTxt.setText(String.valueOf(videoNum));
                              initVideoGrid();
                              break;
                         case R.id.video_play_img:
                              // The play icon opens the same viewer as a tap on the item.
                              Intent intent = new Intent(BwAndHoClassActivity.this, PhotoAndVideoActivity.class);
                              intent.putExtra("photoInfos", (Serializable) videoAdapter.getData());
                              intent.putExtra("position", position);
                              intent.putExtra("source", 4);
                              startActivity(intent);
                              break;
                         default:
                              break;
                    }
               }
          });
     }


     /**
      * 异步回调
      */
     @Override
     public void handleMainMessage(Message msg) {
          super.handleMainMessage(msg);
          switch (msg.what) {
               // On failure localeList keeps its previous value, which at first is empty, so the
               // locale menu would list nothing.
               case R.id.getCascadeListData:
                    hideLoading();
                    if (checkResult(msg)) {
                         InfoResult<ZnxtLocaleInfo> result = (InfoResult<ZnxtLocaleInfo>) msg.obj;
                         localeList = result.getRawListData();
                    }
                    break;

               case R.id.getVedioAppKey:
                    hideLoading();
                    if (checkResult(msg)) {
                         InfoResult<CCVideoInfo> result = (InfoResult<CCVideoInfo>) msg.obj;
                         CCVideoInfo ccVideoInfo = result.getData();
                         apiKey = ccVideoInfo.getApiKey();
                         userId = ccVideoInfo.getUserId();
                         // Cleared first so that submitting again after a failed or cancelled
                         // attempt does not repeat entries.
                         submitInfo.getZnxtVideoInfos().clear();
                         for (int i = 0; i < videoInfos.size(); i++) {
                              if (!videoInfos.get(i).getPhotoUrl().equals("top")) {
                                   ZnxtVideoInfo info = new ZnxtVideoInfo();
                                   // uploadId is the index within videoInfos, so it skips the slot
                                   // of a "top" entry: [top, v1] gives one entry with uploadId 1.
                                   info.setUploadId(i);
                                   info.setCategoryId("YOUR_CATEGORY_ID");
                                   info.setUserID(userId);
                                   info.setCallBack("https://api.example/CCAiPatrolHall/AiPatrolHallVideoCallBack");
                                   info.setVideoPath(videoInfos.get(i).getPhotoUrl());
                                   info.setVideoCoverPath(videoInfos.get(i).getVideoImageUrl());
                                   submitInfo.getZnxtVideoInfos().add(info);
                              }
                         }

                         // No upload or post happens here; step 2 tells onActivityResult to return
                         // the SubmitInfo and apiKey to the caller.
                         submitStep = 2;
                         Intent intent = new Intent(this, EvalSuccessActivity.class);
                         intent.putExtra("from", fromType);
                         startActivityForResult(intent, 10012);
                    }
                    break;

               case R.id.submitAiPatrolHallData:
                    hideLoading();
                    if (checkResult(msg)) {
                         if (checkResult(msg)) {
                              // Step 1 means the record was posted directly, so the success result
                              // carries no extras.
                              submitStep = 1;
                              Intent intent = new Intent(this, EvalSuccessActivity.class);
                              intent.putExtra("from", fromType);
                              startActivityForResult(intent, 10012);
                         }
                    }
                    break;
          }
     }

     /**
      * 显示地点菜单
      */
     public void showLocaleMenu() {
          // Each item carries the locale name, id, room flag as its type, patrol hall id and class
          // list; the pick handler reads all of these except the patrol hall id.
          final BottomMenuFragment mBottomMenuFragment = new BottomMenuFragment();
          menuItems.clear();
          for (ZnxtLocaleInfo item : localeList) {
               final MenuItem menuItem = new MenuItem();
               menuItem.setSubtitle(item.getLocaleName());
               menuItem.setAction(item.getLocaleId());
               menuItem.setType(item.getIsroomFlag());
               menuItem.setExtra(item.getPatrolHallId());
               menuItem.setClassList(item.getLstClassInfo());
               menuItem.setCallback(new MenuItemClickListener(mBottomMenuFragment, menuItem) {
                    @Override
                    public void onMenuItemClick(View view, MenuItem item) {
                         dataChanged = true;
                         localeId = item.getAction();
                         localeName = item.getSubtitle();
                         classRoomTxt.setText(localeName);

                         // The tip setting is read before the branch so the room case can decide
                         // whether to show the dialog.
                         showTip = prefs.getBoolean("isShowTip", true);
                         // Type 1 shows the class and teacher rows and preselects the first class
                         // and teacher. Any other type hides the rows (INVISIBLE keeps their
                         // space) and blanks the ids.
                         if (item.getType() == 1) {
                              hasClassInfo = true;
                              classList = item.getClassList();
                              classLay.setVisibility(View.VISIBLE);
                              teacherLay.setVisibility(View.VISIBLE);
                              refreshClassAndTeacher();
                              if (showTip) {
                                   showTipDialog();
                              }
                         } else {
                              hasClassInfo = false;
                              classLay.setVisibility(View.INVISIBLE);
                              teacherLay.setVisibility(View.INVISIBLE);
                              classId = "";
                              className = "";
                              teacherId = "";
                              teacherName = "";
                         }
                    }
               });
               menuItems.add(menuItem);
          }

          mBottomMenuFragment.setMenuItems(menuItems);
          mBottomMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
     }

     /**
      * 显示提示弹窗
      */
     public void showTipDialog() {
          // Opened after a room locale is picked while the tip flag is on; OK only dismisses it.
          CustomDialog dialog = new CustomDialog(this)
                  .setLayoutResId(R.layout.layout_dialog_znxt_tip)
                  .setWidthRatio(0.7f)
                  .setHeightRatio(0.4f)
                  .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                       @Override
                       public void onClick(Window window, Dialog dialog) {
                            dialog.dismiss();
                       }
                  }).createDialog();
          dialog.show();
          // The checkbox is looked up on the shown dialog; it only writes the flag, so the change
          // applies from the next locale pick.
          CheckBox checkBox = (CheckBox) dialog.findViewById(R.id.checkbox);
          checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
               @Override
               public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checked stores false, which stops the tip for later room picks; unchecking
                    // stores true again.
                    if (isChecked) {
                         prefs.putBoolean("isShowTip", false);
                    } else {
                         prefs.putBoolean("isShowTip", true);
                    }
               }
          });
     }

     /**
      * 刷新班级和老师
      */
     private void refreshClassAndTeacher() {
          // The first class and its first teacher are preselected. If the first class has no
          // teacher, the teacher is blanked. With no classes the ids are blanked and the rows show
          // the select prompts.
          if (classList != null && classList.size() > 0) {
               teacherList = classList.get(0).getLstTeacherInfo();
               // A null teacher list is swapped for an empty one so showTeacherMenu can iterate
               // it.
               if (teacherList == null) {
                    teacherList = new ArrayList<>();
               }
               ZnxtClassInfo classInfo = classList.get(0);

               classId = classInfo.getClassId();
               className = classInfo.getClassName();
               if (teacherList.size() > 0) {
                    ZnxtTeacherInfo teacherInfo = teacherList.get(0);
                    teacherId = teacherInfo.getTeacherId();
                    teacherName = teacherInfo.getTeacherName();
                    teacherNameTxt.setText(teacherName);
               } else {
                    teacherId = "";
                    teacherName = "";
                    teacherNameTxt.setText("选择老师");
               }

               classTxt.setText(className);
          } else {
               classId = "";
               className = "";
               teacherId = "";
               teacherName = "";

               classTxt.setText("选择班级");
               teacherNameTxt.setText("选择老师");

               // Reset so the teacher menu opens empty for a room locale without classes.
               teacherList = new ArrayList<>();
          }
     }

     /**
      * 显示班级菜单
      */
     public void showClassMenu() {
          final BottomMenuFragment mBottomMenuFragment = new BottomMenuFragment();
          menuItems.clear();
          // Lists only the classes of the current room locale; each item carries its teacher list
          // for the pick handler.
          for (ZnxtClassInfo item : classList) {
               final MenuItem menuItem = new MenuItem();
               menuItem.setSubtitle(item.getClassName());
               menuItem.setAction(item.getClassId());
               menuItem.setTeacherInfos(item.getLstTeacherInfo());
               menuItem.setCallback(new MenuItemClickListener(mBottomMenuFragment, menuItem) {
                    @Override
                    public void onMenuItemClick(View view, MenuItem item) {
                         dataChanged = true;
                         teacherList = item.getTeacherInfos();
                         classId = item.getAction();
                         className = item.getSubtitle();

                         classTxt.setText(className);
                         // Picking a class resets the teacher to that class's first teacher. If
                         // the class has no teachers, the teacher is blanked.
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
          mBottomMenuFragment.setMenuItems(menuItems);
          mBottomMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
     }


     /**
      * 显示老师菜单
      */
     public void showTeacherMenu() {
          final BottomMenuFragment mBottomMenuFragment = new BottomMenuFragment();
          menuItems.clear();
          // Lists the teachers of the current class; the course type is stored as the item type
          // but the pick handler reads only the name and id.
          for (ZnxtTeacherInfo item : teacherList) {
               final MenuItem menuItem = new MenuItem();
               menuItem.setSubtitle(item.getTeacherName());
               menuItem.setAction(item.getTeacherId());
               menuItem.setType(item.getCourseType());
               menuItem.setCallback(new MenuItemClickListener(mBottomMenuFragment, menuItem) {
                    @Override
                    public void onMenuItemClick(View view, MenuItem item) {
                         dataChanged = true;
                         teacherName = item.getSubtitle();
                         teacherId = item.getAction();

                         teacherNameTxt.setText(teacherName);
                    }
               });
               menuItems.add(menuItem);
          }
          mBottomMenuFragment.setMenuItems(menuItems);
          mBottomMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
     }


     /**
      * 显示异常弹窗
      */
     public void showAbnormalMenu() {
          final BottomMenuFragment mBottomMenuFragment = new BottomMenuFragment();
          menuItems.clear();
          // Two items, "无" and "有"; any subtitle other than "无" counts as an exception.
          for (String option : hasExceptionOptions) {
               final MenuItem menuItem = new MenuItem();
               menuItem.setSubtitle(option);
               menuItem.setCallback(new MenuItemClickListener(mBottomMenuFragment, menuItem) {
                    @Override
                    public void onMenuItemClick(View view, MenuItem item) {
                         dataChanged = true;
                         abnormalTxt.setText(item.getSubtitle());
                         // Choosing "无" hides the detail area but keeps the selected labels and
                         // text; fillSubmitInfo then sends type "" and hasException 0.
                         if (item.getSubtitle().equals("无")) {
                              abnormalDetalLay.setVisibility(View.GONE);
                              hasException = false;
                         } else {
                              abnormalDetalLay.setVisibility(View.VISIBLE);
                              hasException = true;
                         }
                    }
               });
               menuItems.add(menuItem);
          }
          mBottomMenuFragment.setMenuItems(menuItems);
          mBottomMenuFragment.show(getFragmentManager(), "ZnxtListActivity");
     }


     @Override
     protected void onActivityResult(int requestCode, int resultCode, Intent data) {
          super.onActivityResult(requestCode, resultCode, data);
          // Cancelled or failed results are ignored for every request code.
          if (resultCode == Activity.RESULT_OK) {
               switch (requestCode) {
                    // Request code 188 replaces the whole photo list with the picker result, using
                    // compressed paths and photo type "1"; the count shown is the new list size.
                    case 188:
                         dataChanged = true;
                         photoMedia = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                         photoInfos.clear();
                         for (LocalMedia media : photoMedia) {
                              MyPhotoInfo info = new MyPhotoInfo();
                              info.setPhotoUrl(media.getCompressPath());
                              info.setPhotoType("1");
                              info.setLocal(true);
                              photoInfos.add(info);
                         }
                         photoNumTxt.setText(String.valueOf(photoInfos.size()));
                         initPhotoGrid();
                         break;

                    case 10002:
                         dataChanged = true;
                         if (data != null) {
                              videoMedia = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
                              // Removes the first "top" entry; the break ends the loop right after
                              // the removal, so the iteration does not continue over the changed
                              // list.
                              for (MyPhotoInfo info : videoInfos) {
                                   if (info.getPhotoUrl().equals("top")) {
                                        videoInfos.remove(info);
                                        break;
                                   }
                              }
                              MyPhotoInfo mediaInfo = new MyPhotoInfo();
                              // Only the first picked item is used, matching the limit of 1 passed
                              // to the picker.
                              mediaInfo.setPhotoUrl(videoMedia.get(0).getPath());
                              mediaInfo.setVideoImageUrl(videoMedia.get(0).getVideoThumbnailPath());
                              mediaInfo.setPhotoType("2");
                              mediaInfo.setCheckStatus(1);
                              mediaInfo.setLocal(true);
                              videoInfos.add(mediaInfo);

                              // Counted after the "top" removal, so the number shown is the number
                              // of entries now in videoInfos.
                              videoNumTxt.setText(String.valueOf(videoInfos.size()));
                              initVideoGrid();
                         } else {
                              showMessage("没有数据");
                         }
                         break;

                    // Reached when the success screen returns OK; it finishes this screen, with
                    // extras in step 2 and without in step 1.
                    case 10012:
                         if (submitStep == 2) {
                              Bundle bundle = new Bundle();
                              bundle.putParcelable("submitInfo", submitInfo);
                              bundle.putString("apiKey", apiKey);
                              Intent returnIntent = new Intent();
                              returnIntent.putExtras(bundle);
                              setResult(Activity.RESULT_OK, returnIntent);
                         } else {
                              setResult(Activity.RESULT_OK);
                         }
                         finish();
                         break;
               }
          }
     }


     @Override
     protected boolean isToolbarEnabled() {
          // Turns off the base toolbar; the title, back and history icons of this screen live in
          // toolbarLayout.
          return false;
     }

     @Override
     public void onBackPressed() {
          // The system back key follows the same path as the on-screen back button.
          handleBack();
     }

     private void handleBack() {
          // Without any recorded change the screen closes at once.
          if (dataChanged) {
               showUnsavedDialog();
          } else {
               finish();
          }
     }


     /**
      * 未保存信息弹窗
      */
     public void showUnsavedDialog() {
          // "否" only dismisses; "是" dismisses and finishes, which drops the unsaved input.
          CustomDialog dialog = new CustomDialog(this)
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
                  }).createDialog();
          dialog.show();
          // The texts are set after show, on views found in the dialog's layout.
          TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
          Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
          Button cancleBtn = (Button) dialog.findViewById(R.id.ok_btn_cancle);
          okBtn.setText("是");
          cancleBtn.setText("否");
          dialogTxt.setText("编辑内容未保存，是否离开？");
     }
}
