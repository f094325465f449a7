/*
 * Runs an after-class patrol form in which the user picks a patrol location, and for locations
 * that hold a class also a class and a teacher. The form records exception types with a
 * description, spot-check counts of how well students mastered the lesson, and attached photos and
 * videos. Data starts with the location cascade loaded in initView: each location carries its
 * classes and each class its teachers, and choosing a class or teacher requests the student count
 * and material name that bound the count pickers. Submitting validates the form and copies it into
 * submitInfo. It then either posts the form directly or, when videos are attached, fetches a video
 * key and later hands submitInfo back to the caller; both paths open a success screen whose return
 * finishes this activity. The dirty flag, set by edits, decides whether leaving asks for
 * confirmation.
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
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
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
 * 课后巡堂
 */
public class AfterClassActivity extends MyBasicActivty {
	@InjectView(viewId = R.id.znxt_top_img)
	private ImageView topImage;
	@InjectView(viewId = R.id.toolbar_lay)
	private View toolbarView;
	@InjectView(viewId = R.id.title_txt)
	private TextView titleText;
	@InjectView(viewId = R.id.left_back_img)
	private ImageView backImage;
	@InjectView(viewId = R.id.right_img)
	private ImageView rightImage;
	@InjectView(viewId = R.id.top_line)
	private View topLine;
	@InjectView(viewId = R.id.nestedScrollView)
	private NestedScrollView scrollView;
	@InjectView(viewId = R.id.check_lay)
	private View checkLayout;
	@InjectView(viewId = R.id.class_room_txt)
	private TextView classRoomText;
	@InjectView(viewId = R.id.class_lay)
	private View classLayout;
	@InjectView(viewId = R.id.class_txt)
	private TextView classText;
	@InjectView(viewId = R.id.teacher_lay)
	private View teacherLayout;
	@InjectView(viewId = R.id.teacher_name_txt)
	private TextView teacherNameText;
	@InjectView(viewId = R.id.abnormal_txt)
	private TextView abnormalText;
	@InjectView(viewId = R.id.abnormal_detal_lay)
	private View abnormalDetailLayout;
	@InjectView(viewId = R.id.teacher_lable_txt)
	private TextView teacherLabelText;
	@InjectView(viewId = R.id.stu_lable_txt)
	private TextView studentLabelText;
	@InjectView(viewId = R.id.zj_lable_txt)
	private TextView assistantLabelText;
	@InjectView(viewId = R.id.hq_lable_txt)
	private TextView logisticsLabelText;
	@InjectView(viewId = R.id.ss_lable_txt)
	private TextView facilityLabelText;
	@InjectView(viewId = R.id.yc_edittxt)
	private EditText exceptionEdit;
	@InjectView(viewId = R.id.teaching_material_txt)
	private TextView teachingMaterialText;
	@InjectView(viewId = R.id.check_stu_cnt_txt)
	private TextView checkStuCntText;
	@InjectView(viewId = R.id.master_stu_cnt_txt)
	private TextView masterStuCntText;
	@InjectView(viewId = R.id.partly_mastered_txt)
	private TextView partlyMasteredText;
	@InjectView(viewId = R.id.un_mastered_txt)
	private TextView unMasteredText;
	@InjectView(viewId = R.id.pass_rate_txt)
	private TextView passRateText;
	@InjectView(viewId = R.id.teacher_point_edit)
	private EditText teacherPointEdit;
	@InjectView(viewId = R.id.photo_list)
	private RecyclerView photoList;
	@InjectView(viewId = R.id.photo_num_txt)
	private TextView photoNumText;
	@InjectView(viewId = R.id.video_list)
	private RecyclerView videoList;
	@InjectView(viewId = R.id.video_num_txt)
	private TextView videoNumText;

	/**
	 * Both logic objects are registered with attachLogic, and their replies are handled in
	 * handleMainMessage by message id. dataLogic loads the lists, reference data and the direct
	 * submission, while uploadLogic only fetches the video key.
	 */
	private SchoolApiClient dataLogic;
	private CommentApi uploadLogic;

	private PhotoGridAdapter photoAdapter;
	private VideoGridAdapter videoAdapter;

	/**
	 * Persists the isShowTip flag, which decides whether the tip dialog appears after choosing a
	 * location with a class.
	 */
	private KeyValueStore settings;
	private int passRate;
	private String patrolLocaleId;
	private String patrolLocaleName;
	/**
	 * True when the chosen location's menu type is 1. It gates the class and teacher checks on
	 * submit and the visibility of their rows.
	 */
	private boolean hasClass;
	private boolean hasException = false;
	private String classId;
	private String className;
	private String teacherId;
	private String teacherName;
	private boolean showTip = true;
	private String apiKey;
	private String userId;
	/**
	 * 0 until a submission succeeds. It becomes 1 after a direct post and 2 after the video key
	 * arrives, and onActivityResult returns submitInfo and apiKey to the caller only in state 2.
	 */
	private int submitState;
	/**
	 * Student count of the chosen class from the reference data; it is the highest check count the
	 * picker offers.
	 */
	private int studentCnt;
	/**
	 * The three mastery counts never add up past checkStuNum. Each mastery picker rejects a value
	 * that would, and a smaller new check count resets them.
	 */
	private int checkStuNum;
	private int masterWellNum;
	private int masterPartNum;
	private int masterNoNum;
	private List<ZnxtLocaleInfo> localeList = new ArrayList<>();
	private List<ZnxtClassInfo> classList = new ArrayList<>();
	private List<ZnxtTeacherInfo> teacherList = new ArrayList<>();
	/**
	 * Shared by all four bottom menus and cleared before each menu is built.
	 */
	private List<MenuItem> menuItems = new ArrayList<>();
	private List<String> yesNoOptions = new ArrayList<>();
	/**
	 * Holds the label texts of the toggled exception types in toggle order; buildExceptionTypeIds
	 * maps them to ids.
	 */
	private List<String> selectedExceptionTypes = new ArrayList<>();
	private List<MyPhotoInfo> photos = new ArrayList<>();
	private List<MyPhotoInfo> videos = new ArrayList<>();
	/**
	 * selectedPhotos keeps the picker's own results so that reopening the picker starts from the
	 * current selection, while photos holds the grid entries built from them.
	 */
	private List<LocalMedia> selectedPhotos = new ArrayList<>();
	private List<LocalMedia> selectedVideos = new ArrayList<>();

	/**
	 * Reused across submissions: collectSubmitInfo overwrites its fields, and the video branch
	 * refills its video list.
	 */
	private SubmitInfo submitInfo = new SubmitInfo();
	/**
	 * Rebuilt on each count click, so its listener always sees the options and target of that
	 * click.
	 */
	private com.bigkoo.pickerview.view.OptionsPickerView countPicker;
	private List<String> countOptions = new ArrayList<>();
	private boolean dirty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_after_class);
		initView();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	/**
	 * 初始化 View
	 */
	private void initView() {
		AppUtils.setRelativeTitleBarHeight(toolbarView, this);
		dataLogic = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
		uploadLogic = (CommentApi) attachLogic(new CommentApi(this));
		settings = new KeyValueStore();
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topImage.getLayoutParams();
		// Banner height is 30% of the display width, so a display 1080 px wide gives 324 px.
		layoutParams.height = (int) (DensityUtil.getDisplayWidth(this) * 0.3);
		topImage.setLayoutParams(layoutParams);
		titleText.setText("课后巡堂");
		topImage.setBackgroundResource(R.drawable.znxt_kh_bg);
		rightImage.setImageDrawable(this.getResources().getDrawable(R.drawable.znxt_history_white));
		topLine.setVisibility(View.GONE);
		// Index 0 is 无 and index 1 is 有; showAbnormalMenu lists them in this order and compares
		// the subtitle text.
		yesNoOptions.add("无");
		yesNoOptions.add("有");
		passRateText.setTextColor(getResources().getColor(R.color.black));
		passRateText.setText("-");
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			// These fields live inside the listener and persist across scroll events. threshold is
			// the scroll distance in pixels over which the toolbar fades in.
			int threshold = 100;
			int alpha = 0;
			float ratio = 0f;

			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
				// At offset 0 the toolbar sits over the banner, so the icons and title are white.
				// Any other offset switches to dark icons and shows the divider.
				if (scrollY == 0) {
					backImage.setImageResource(R.drawable.back_white_icon);
					rightImage.setImageResource(R.drawable.znxt_history_white);
					titleText.setTextColor(getResources().getColor(R.color.white));
					topLine.setVisibility(View.GONE);
				} else {
					backImage.setImageResource(R.drawable.back);
					rightImage.setImageResource(R.drawable.ls_icon);
					titleText.setTextColor(getResources().getColor(R.color.black));
					topLine.setVisibility(View.VISIBLE);
				}
				// Alpha grows linearly with scroll: scrollY 50 gives ratio 0.5 and alpha 127, and
				// scrollY 100 gives 255.
				if (scrollY <= threshold) {
					ratio = scrollY / (threshold * 1.0f);
					alpha = (int) (ratio * 255);
					toolbarView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
					topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
				} else {
					// Past the threshold the colour is set only when alpha first reaches 255. A
					// jump from 50 straight to 200 still sets it, and later events skip the
					// redraw.
					if (alpha < 255) {
						alpha = 255;
						toolbarView.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
						topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
					}
				}
			}
		});
		exceptionEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Free text is allowed only after an exception type is chosen. Clearing the text
				// fires this watcher again with an empty value, which passes the check, so the
				// clearing does not loop.
				if (!TextUtils.isEmpty(s) && selectedExceptionTypes.size() == 0) {
					showMessage("请先选择异常类型！");
					exceptionEdit.setText("");
				}
			}
		});

		// Both grids are bound to their initially empty lists. The loading indicator shown next is
		// hidden in handleMainMessage when the cascade reply arrives.
		initPhotoGrid();
		initVideoGrid();
		// 加载数据
		showLoading();
		dataLogic.loadCascadeList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled pickers and screens return another result code and change nothing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Photo picker result. The grid is rebuilt from the whole new selection rather
				// than appended to, because the picker was opened with the previous selection.
				// Each entry points at the compressed file and is marked as local, type 1.
				case 188:
					dirty = true;
					selectedPhotos = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
					photos.clear();
					for (LocalMedia localMedia : selectedPhotos) {
						MyPhotoInfo info = new MyPhotoInfo();
						info.setPhotoUrl(localMedia.getCompressPath());
						info.setPhotoType("1");
						info.setLocal(true);
						photos.add(info);
					}
					photoNumText.setText(String.valueOf(photos.size()));
					initPhotoGrid();
					break;
				// Video picker result, requested with code 10002 in initVideoGrid. Only the first
				// selected item is used. Any "top" entry, the one that opens the picker, is
				// removed before the new video is appended; the removal inside the loop is
				// followed at once by break, so iteration stops after the change.
				case 10002:
					if (null != data) {
						selectedVideos = com.luck.picture.lib.PictureSelector.obtainMultipleResult(data);
						dirty = true;
						for (MyPhotoInfo info : videos) {
							if (info.getPhotoUrl().equals("top")) {
								videos.remove(info);
								break;
							}
						}
						MyPhotoInfo photoInfo = new MyPhotoInfo();
						photoInfo.setPhotoUrl(selectedVideos.get(0).getPath());
						photoInfo.setVideoImageUrl(selectedVideos.get(0).getVideoThumbnailPath());
						photoInfo.setPhotoType("2");
						photoInfo.setCheckStatus(1);
						photoInfo.setLocal(true);
						videos.add(photoInfo);
						videoNumText.setText(String.valueOf(videos.size()));
						initVideoGrid();
					} else {
						showMessage("没有数据");
					}
					break;
				// Return from the success screen. In state 2 the result carries submitInfo and
				// apiKey for the caller; otherwise only RESULT_OK is set. In either case this
				// activity finishes.
				case 10012:
					if (submitState == 2) {
						Bundle bundle = new Bundle();
						bundle.putParcelable("submitInfo", submitInfo);
						bundle.putString("apiKey", apiKey);
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
					} else {
						setResult(RESULT_OK);
					}
					this.finish();
					break;
				default:
					break;
			}
		}
	}

	@OnClick(ids = {R.id.xt_submit_btn, R.id.teacher_lay, R.id.class_lay, R.id.classRoom_lay, R.id.zj_lable_txt,
			R.id.stu_lable_txt, R.id.teacher_lable_txt, R.id.hq_lable_txt, R.id.ss_lable_txt, R.id.right_lay,
			R.id.abnormal_lay, R.id.check_stu_cnt_txt, R.id.master_stu_cnt_txt, R.id.partly_mastered_txt,
			R.id.un_mastered_txt, R.id.left_back_lay})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_back_lay:
				handleBack();
				break;
			case R.id.xt_submit_btn:
				// Checks run in order and stop at the first failure: location, then class and
				// teacher when the location has a class, then counts, exception types and media.
				if (TextUtils.isEmpty(patrolLocaleId)) {
					showMessage("请选择巡堂地点！");
					return;
				}
				if (hasClass && TextUtils.isEmpty(classId)) {
					showMessage("请选择班级！");
					return;
				}
				if (hasClass && TextUtils.isEmpty(teacherId)) {
					showMessage("请选择老师！");
					return;
				}
				// Only a sum below checkStuNum can reach this check, because the count pickers
				// already refuse any value that pushes the sum above it. With no check count (0),
				// the counts are not checked.
				if (checkStuNum > 0 && (masterWellNum + masterPartNum + masterNoNum) < checkStuNum) {
					showMessage("3项人数总和必须等于抽查人数");
					return;
				}
				if (hasException && selectedExceptionTypes.size() == 0) {
					showMessage("至少选择一项异常类型！");
					return;
				}
				// Each list is compared against a size of 1, so a list holding a single entry is
				// treated as having no media.
				if (photos.size() - 1 == 0 && videos.size() - 1 == 0) {
					showMessage("请至少上传1张照片/视频!");
					return;
				}
				// collectSubmitInfo must run before either request, because the direct branch
				// sends submitInfo and the video branch later adds to it.
				collectSubmitInfo();
				// With more than one video entry, the key is fetched first and the flow continues
				// in the getVedioAppKey reply. Otherwise the form is posted at once.
				if (videos.size() - 1 > 0) {
					showLoading();
					uploadLogic.getVedioAppKey();
				} else {
					showLoading();
					dataLogic.submitAiPatrolHall(submitInfo);
				}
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
			case R.id.zj_lable_txt:
				toggleException(assistantLabelText, "助教异常：");
				break;
			case R.id.stu_lable_txt:
				toggleException(studentLabelText, "学生异常：");
				break;
			case R.id.teacher_lable_txt:
				toggleException(teacherLabelText, "老师异常：");
				break;
			case R.id.hq_lable_txt:
				toggleException(logisticsLabelText, "后勤异常：");
				break;
			case R.id.ss_lable_txt:
				toggleException(facilityLabelText, "设施异常：");
				break;
			// The check-count picker lists 1..studentCnt after a placeholder. The three mastery
			// pickers all use option type 1, listing 0..checkStuNum, and differ only in the target
			// they pass: 1 well, 2 partly, 3 not mastered.
			case R.id.check_stu_cnt_txt:
				loadCountOptions(0);
				showCountPicker(countOptions, 0);
				countPicker.show();
				break;
			case R.id.master_stu_cnt_txt:
				// Without a check count the mastery picker would list only 0, and the pass rate
				// would have no divisor.
				if (checkStuNum == 0) {
					showMessage("请先选择抽查人数！");
					return;
				}
				loadCountOptions(1);
				showCountPicker(countOptions, 1);
				countPicker.show();
				break;
			case R.id.partly_mastered_txt:
				if (checkStuNum == 0) {
					showMessage("请先选择抽查人数！");
					return;
				}
				loadCountOptions(1);
				showCountPicker(countOptions, 2);
				countPicker.show();
				break;
			case R.id.un_mastered_txt:
				if (checkStuNum == 0) {
					showMessage("请先选择抽查人数！");
					return;
				}
				loadCountOptions(1);
				showCountPicker(countOptions, 3);
				countPicker.show();
				break;
			case R.id.right_lay:
				// Opens the patrol history with from=4, the same value sent to the success screen
				// and used as aphType in collectSubmitInfo.
				Intent intent = new Intent(this, ZnxtHistoryActivity.class);
				intent.putExtra("from", 4);
				startActivity(intent);
				break;
			default:
				break;
		}
	}

	/**
	 * 收集提交数据
	 */
	private void collectSubmitInfo() {
		// The exception type ids are built only when hasException is set, and submit requires at
		// least one selected type in that case. Otherwise an empty string is sent.
		submitInfo.setAphType(4);
		submitInfo.setPatrolHallId("");
		submitInfo.setPatrolLocaleId(patrolLocaleId);
		submitInfo.setPatrolLocaleName(patrolLocaleName);
		submitInfo.setHasException(hasException ? 1 : 0);
		submitInfo.setExceptionType(hasException ? buildExceptionTypeIds() : "");
		submitInfo.setExceptionDesc(exceptionEdit.getText().toString());
		submitInfo.setCcvideoKeyJson("");
		submitInfo.setClassDuration("");
		submitInfo.setPatrolClassId(classId);
		submitInfo.setPatrolTeacherId(teacherId);
		submitInfo.setPatrolTeacherName(teacherName);
		submitInfo.setPhotoInfos(photos);
		submitInfo.setVideoInfos(videos);
		submitInfo.setTeachingMaterial(teachingMaterialText.getText().toString());
		submitInfo.setCheckStuNum(checkStuNum);
		submitInfo.setMasterWellStuNum(masterWellNum);
		submitInfo.setMasterPartStuNum(masterPartNum);
		submitInfo.setMasterNoStuNum(masterNoNum);
		submitInfo.setTeachingPoint(teacherPointEdit.getText().toString());
	}

	/**
	 * String拼接 下课异常
	 */
	private String buildExceptionTypeIds() {
		// Each recognised label appends its id and a comma, and the final substring drops the last
		// comma. Selecting 老师 then 设施 builds "1,5," and returns "1,5"; ids follow selection order,
		// not numeric order.
		StringBuffer typeStrBuff = new StringBuffer();
		for (String type : selectedExceptionTypes) {
			if (type.equals("老师")) {
				typeStrBuff.append(1);
				typeStrBuff.append(",");
			} else if (type.equals("学生")) {
				typeStrBuff.append(2);
				typeStrBuff.append(",");
			} else if (type.equals("助教")) {
				typeStrBuff.append(3);
				typeStrBuff.append(",");
			} else if (type.equals("后勤")) {
				typeStrBuff.append(4);
				typeStrBuff.append(",");
			} else if (type.equals("设施")) {
				typeStrBuff.append(5);
				typeStrBuff.append(",");
			}
		}
		String process = typeStrBuff.substring(0, typeStrBuff.length() - 1);
		return process;
	}

	/**
	 * 切换异常
	 */
	private void toggleException(TextView view, String defaulTxt) {
		// The label's current text is the key in selectedExceptionTypes, so a second tap on the
		// same label deselects it. Deselecting changes only the style and the list, and text
		// already written to the editor stays.
		dirty = true;
		if (selectedExceptionTypes.contains(view.getText().toString())) {
			view.setTextColor(getResources().getColor(R.color.hint_txt));
			view.setBackgroundResource(R.drawable.shape_corner_gray);
			selectedExceptionTypes.remove(view.getText().toString());
		} else {
			// The type is added before the prefix is written, because the text watcher would
			// otherwise see no selected type and clear the editor. A non-empty editor gets the
			// prefix on a new line, and the cursor then moves to the end.
			view.setTextColor(getResources().getColor(R.color.black));
			view.setBackgroundResource(R.drawable.shape_corner_yellow);
			selectedExceptionTypes.add(view.getText().toString());
			if (TextUtils.isEmpty(exceptionEdit.getText().toString())) {
				exceptionEdit.setText(defaulTxt);
			} else {
				StringBuffer content = new StringBuffer(exceptionEdit.getText().toString());
				content.append("\n");
				content.append(defaulTxt);
				exceptionEdit.setText(content.toString());
			}
			exceptionEdit.setSelection(exceptionEdit.getText().toString().length());
		}
	}

	/**
	 * 初始化照片列表
	 */
	private void initPhotoGrid() {
		// Each call builds a new adapter over photos and reattaches both listeners. It runs
		// whenever the photo list changes, instead of notifying the old adapter.
		photoList.setLayoutManager(new GridLayoutManager(this, 3));
		photoList.setNestedScrollingEnabled(false);
		photoAdapter = new PhotoGridAdapter(R.layout.teacher_activity_send_photo_item, photos, this);
		photoList.setAdapter(photoAdapter);

		photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				String photoUrl = photoAdapter.getItem(position).getPhotoUrl();
				// The "top" entry opens the picker for up to 9 photos, seeded with selectedPhotos.
				// Any other entry opens the viewer with all entries at that position, source 4.
				if (photoUrl.equals("top")) {
					PhotoPickerUtils.openMultiPicker(AfterClassActivity.this, 9, true, true, selectedPhotos);
				} else {
					Intent intent = new Intent(AfterClassActivity.this, PhotoAndVideoActivity.class);
					intent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
					intent.putExtra("position", position);
					intent.putExtra("source", 4);
					startActivity(intent);
				}
			}
		});

		photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				// A child click deletes the entry. The same index is removed from selectedPhotos
				// and photos because onActivityResult builds photos one-to-one from
				// selectedPhotos.
				dirty = true;
				selectedPhotos.remove(position);
				photos.remove(position);
				photoNumText.setText(String.valueOf(selectedPhotos.size()));
				initPhotoGrid();
			}
		});
	}

	/**
	 * 初始化视频列表
	 */
	private void initVideoGrid() {
		videoList.setLayoutManager(new GridLayoutManager(this, 3));
		videoList.setNestedScrollingEnabled(false);
		videoAdapter = new VideoGridAdapter(R.layout.teacher_activity_add_eval_video_item, videos, this);
		videoList.setAdapter(videoAdapter);
		videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				String photoUrl = videoAdapter.getItem(position).getPhotoUrl();
				// The "top" entry opens the media picker limited to one item, with request code
				// 10002, which onActivityResult handles.
				if (photoUrl.equals("top")) {
					PhotoPickerUtils.openMediaPickerWithLimit(AfterClassActivity.this, 1, 17, 10002, null);
				} else {
					Intent intent = new Intent(AfterClassActivity.this, PhotoAndVideoActivity.class);
					intent.putExtra("photoInfos", (Serializable) videoAdapter.getData());
					intent.putExtra("position", position);
					intent.putExtra("source", 4);
					startActivity(intent);
				}
			}
		});

		videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
				switch (view.getId()) {
					// After a delete, the shown count leaves out any "top" entry. For [video, top]
					// the loop sets 2 at the video, then 1 at "top" and stops; with no "top" entry
					// it ends at videos.size(), and an empty list leaves 0.
					case R.id.right_finsh_img:
						dirty = true;
						videos.remove(position);
						int nunCount = 0;
						for (MyPhotoInfo info : videos) {
							if(info.getPhotoUrl().equals("top")){
								nunCount = (videos.size() - 1);
								break;
							}
							nunCount = videos.size();
						}
						videoNumText.setText(String.valueOf(nunCount));
						initVideoGrid();
						break;
					// The play icon opens the viewer in the same way as an item click on a photo.
					case R.id.video_play_img:
						Intent intent = new Intent(AfterClassActivity.this, PhotoAndVideoActivity.class);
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

	@Override
	public void handleMainMessage(Message message) {
		super.handleMainMessage(message);
		switch (message.what) {
			// Replaces the locale list that showLocaleMenu reads. If the check fails, the previous
			// list, initially empty, stays.
			case R.id.getCascadeListData:
				hideLoading();
				if (checkResult(message)) {
					localeList = ((InfoResult<ZnxtLocaleInfo>) message.obj).getRawListData();
				}
				break;
			case R.id.getClassReferenceData:
				// studentCnt caps the check-count options, so counts chosen for the previous class
				// or teacher are cleared together with the teaching point.
				if (checkResult(message)) {
					ZnxtStuCntInfo stuCntInfo = ((InfoResult<ZnxtStuCntInfo>) message.obj).getData();
					studentCnt = stuCntInfo.getStudentCnt();
					teachingMaterialText.setText(stuCntInfo.getMaterialName());
					resetCheckCounts();
				}
				break;
			case R.id.getVedioAppKey:
				hideLoading();
				if (checkResult(message)) {
					// The key and user id come from this reply. The list is cleared first, so a
					// repeated submit does not duplicate entries, and one ZnxtVideoInfo is built
					// per non-"top" entry. setUploadId takes the entry's index in videos, so the
					// ids skip the slot where a "top" entry sat.
					InfoResult<CCVideoInfo> infoResult = (InfoResult<CCVideoInfo>) message.obj;
					CCVideoInfo videoInfo = infoResult.getData();
					apiKey = videoInfo.getApiKey();
					userId = videoInfo.getUserId();
					submitInfo.getZnxtVideoInfos().clear();
					for (int index = 0; index < videos.size(); index++) {
						if (videos.get(index).getPhotoUrl().equals("top")) {
							continue;
						}
						ZnxtVideoInfo znxtVideoInfo = new ZnxtVideoInfo();
						znxtVideoInfo.setUploadId(index);
						znxtVideoInfo.setCategoryId("YOUR_CATEGORY_ID");
						znxtVideoInfo.setUserID(userId);
						znxtVideoInfo.setCallBack("https://api.example/CCAiPatrolHall/AiPatrolHallVideoCallBack");
						znxtVideoInfo.setVideoPath(videos.get(index).getPhotoUrl());
						znxtVideoInfo.setVideoCoverPath(videos.get(index).getVideoImageUrl());
						submitInfo.getZnxtVideoInfos().add(znxtVideoInfo);
					}
					// No upload is started here. State 2 makes the return from the success screen
					// pass submitInfo and apiKey back in the result.
					submitState = 2;
					Intent intent = new Intent(this, EvalSuccessActivity.class);
					intent.putExtra("from", 4);
					startActivityForResult(intent, 10012);
				}
				break;
			// The direct post succeeded: state 1, so the return from the success screen sets only
			// RESULT_OK.
			case R.id.submitAiPatrolHallData:
				hideLoading();
				if (checkResult(message)) {
					if (checkResult(message)) {
						submitState = 1;
						Intent intent = new Intent(this, EvalSuccessActivity.class);
						intent.putExtra("from", 4);
						startActivityForResult(intent, 10012);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 加载 数量选项 0 为默认 选项 1 为1-N 有抽查人数选择
	 */
	private void loadCountOptions(int type) {
		// For type 0 the placeholder at index 0 makes each index equal its value: with studentCnt
		// 3 the list is 请选择,1,2,3, and studentCnt 0 leaves only the placeholder. Type 1 starts at
		// 0, so with checkStuNum 4 it holds 0..4.
		countOptions.clear();
		if (type == 0) {
			countOptions.add("请选择");
			for (int i = 1; i <= studentCnt; i++) {
				countOptions.add(String.valueOf(i));
			}
		} else {
			for (int i = 0; i <= checkStuNum; i++) {
				countOptions.add(String.valueOf(i));
			}
		}
	}

	/**
	 * 显示教室 菜单
	 */
	public void showLocaleMenu() {
		BottomMenuFragment mBottomSheetDialogFragment = new BottomMenuFragment();
		menuItems.clear();
		// Each item carries the locale id as action, the room flag as type, the patrol hall id as
		// extra and the class list, and the callback reads these back.
		for (ZnxtLocaleInfo info : localeList) {
			MenuItem item = new MenuItem();
			item.setSubtitle(info.getLocaleName());
			item.setAction(info.getLocaleId());
			item.setType(info.getIsroomFlag());
			item.setExtra(info.getPatrolHallId());
			item.setClassList(info.getLstClassInfo());
			item.setCallback(new MenuItemClickListener(mBottomSheetDialogFragment, item) {
				@Override
				public void onMenuItemClick(View clickView, MenuItem menuItem) {
					dirty = true;
					patrolLocaleId = menuItem.getAction();
					patrolLocaleName = menuItem.getSubtitle();
					classRoomText.setText(patrolLocaleName);
					// Read on each choice, so checking or unchecking in the tip dialog takes
					// effect on the next pick.
					showTip = settings.getBoolean("isShowTip", true);
					// A type-1 location shows the class, teacher and check rows and preselects the
					// first class and teacher. Any other type hides them and clears the ids, so
					// submit skips the class and teacher checks. INVISIBLE keeps the rows' space,
					// while GONE removes the check section.
					if (menuItem.getType() == 1) {
						hasClass = true;
						classList = menuItem.getClassList();
						classLayout.setVisibility(View.VISIBLE);
						teacherLayout.setVisibility(View.VISIBLE);
						checkLayout.setVisibility(View.VISIBLE);
						refreshClassAndTeacher(); // 刷新首个班级老师
						if (showTip) {
							showTipDialog();
						}
					} else {
						hasClass = false;
						classLayout.setVisibility(View.INVISIBLE);
						teacherLayout.setVisibility(View.INVISIBLE);
						checkLayout.setVisibility(View.GONE);
						resetCheckCounts();
						teachingMaterialText.setText("");
						classId = "";
						className = "";
						teacherId = "";
						teacherName = "";
					}
				}
			});
			menuItems.add(item);
		}
		mBottomSheetDialogFragment.setMenuItems(menuItems);
		mBottomSheetDialogFragment.show(getFragmentManager(), "ZnxtListActivity");
	}

	/**
	 * The checkbox writes isShowTip at once, so while it is checked showLocaleMenu skips this
	 * dialog on later picks.
	 */
	public void showTipDialog() {
		final CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_znxt_tip)
				.setWidthRatio((float) 0.7).setHeightRatio((float) 0.4)
				.onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
					@Override
					public void onClick(Window window, Dialog dialog) {
						dialog.dismiss();
					}
				}).createDialog();
		customDialog.show();
		CheckBox checkBox = (CheckBox) customDialog.findViewById(R.id.checkbox);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					settings.putBoolean("isShowTip", false);
				} else {
					settings.putBoolean("isShowTip", true);
				}
			}
		});
	}

	/**
	 * 首次选择或者重新选择教室 默认班级 和老师
	 */
	private void refreshClassAndTeacher() {
		// Picks the first class and its first teacher as defaults, then requests that pair's
		// reference data, which resets the counts when it arrives. With no classes, the ids are
		// cleared and the labels show the choose prompts.
		if (classList != null && classList.size() > 0) {
			teacherList = classList.get(0).getLstTeacherInfo();
			ZnxtClassInfo classInfo = classList.get(0);
			ZnxtTeacherInfo teacherInfo = teacherList.get(0);
			classId = classInfo.getClassId();
			className = classInfo.getClassName();
			teacherId = teacherInfo.getTeacherId();
			teacherName = teacherInfo.getTeacherName();
			classText.setText(className);
			teacherNameText.setText(teacherName);
			dataLogic.loadClassReferenceData(classId, teacherId, teacherInfo.getCourseType());
		} else {
			classId = "";
			className = "";
			teacherId = "";
			teacherName = "";
			classText.setText("选择班级");
			teacherNameText.setText("选择老师");
			teacherList = new ArrayList<>();
		}
	}

	/**
	 * 显示班级 菜单
	 */
	public void showClassMenu() {
		BottomMenuFragment mBottomSheetDialogFragment = new BottomMenuFragment();
		menuItems.clear();
		// Choosing a class defaults to its first teacher and reloads the reference data. A class
		// without teachers clears the teacher, so submit asks for one.
		for (ZnxtClassInfo info : classList) {
			MenuItem item = new MenuItem();
			item.setSubtitle(info.getClassName());
			item.setAction(info.getClassId());
			item.setTeacherInfos(info.getLstTeacherInfo());
			item.setCallback(new MenuItemClickListener(mBottomSheetDialogFragment, item) {
				@Override
				public void onMenuItemClick(View clickView, MenuItem menuItem) {
					dirty = true;
					teacherList = menuItem.getTeacherInfos();
					classId = menuItem.getAction();
					className = menuItem.getSubtitle();
					classText.setText(className);
					if (teacherList != null && teacherList.size() > 0) {
						teacherName = teacherList.get(0).getTeacherName();
						teacherId = teacherList.get(0).getTeacherId();
						teacherNameText.setText(teacherName);
						dataLogic.loadClassReferenceData(classId, teacherId, teacherList.get(0).getCourseType());
					} else {
						teacherId = "";
						teacherName = "";
						teacherNameText.setText("选择老师");
					}
				}
			});
			menuItems.add(item);
		}
		mBottomSheetDialogFragment.setMenuItems(menuItems);
		mBottomSheetDialogFragment.show(getFragmentManager(), "ZnxtListActivity");
	}

	/**
	 * 显示老师菜单
	 */
	public void showTeacherMenu() {
		BottomMenuFragment mBottomSheetDialogFragment = new BottomMenuFragment();
		menuItems.clear();
		// The course type travels in the item type, so the reference data request uses the chosen
		// teacher's type with the class already chosen.
		for (ZnxtTeacherInfo info : teacherList) {
			MenuItem item = new MenuItem();
			item.setSubtitle(info.getTeacherName());
			item.setAction(info.getTeacherId());
			item.setType(info.getCourseType());
			item.setCallback(new MenuItemClickListener(mBottomSheetDialogFragment, item) {
				@Override
				public void onMenuItemClick(View clickView, MenuItem menuItem) {
					dirty = true;
					teacherName = menuItem.getSubtitle();
					teacherId = menuItem.getAction();
					teacherNameText.setText(teacherName);
					dataLogic.loadClassReferenceData(classId, teacherId, menuItem.getType());
				}
			});
			menuItems.add(item);
		}
		mBottomSheetDialogFragment.setMenuItems(menuItems);
		mBottomSheetDialogFragment.show(getFragmentManager(), "ZnxtListActivity");
	}

	/**
	 * 显示异常选择菜单
	 */
	public void showAbnormalMenu() {
		BottomMenuFragment mBottomSheetDialogFragment = new BottomMenuFragment();
		menuItems.clear();
		for (String item : yesNoOptions) {
			MenuItem mb = new MenuItem();
			mb.setSubtitle(item);
			mb.setCallback(new MenuItemClickListener(mBottomSheetDialogFragment, mb) {
				@Override
				public void onMenuItemClick(View clickView, MenuItem menuItem) {
					dirty = true;
					abnormalText.setText(menuItem.getSubtitle());
					// Choosing 无 hides the details and makes collectSubmitInfo send 0 with empty
					// type ids. The selected types and the editor text are left as they are, and
					// the description is still sent.
					if (menuItem.getSubtitle().equals("无")) {
						abnormalDetailLayout.setVisibility(View.GONE);
						hasException = false;
					} else {
						abnormalDetailLayout.setVisibility(View.VISIBLE);
						hasException = true;
					}
				}
			});
			menuItems.add(mb);
		}
		mBottomSheetDialogFragment.setMenuItems(menuItems);
		mBottomSheetDialogFragment.show(getFragmentManager(), "ZnxtListActivity");
	}

	/**
	 * The pass rate of the well-mastered count in the check count, truncated to an int percent
	 * (2 of 3 gives 66): 80 or more shows green, anything lower red. It is recomputed when the
	 * well-mastered count or the check count changes.
	 */
	private void showPassRate() {
		// The 1.0f factor forces float division; integer division would give 0 for any count below
		// checkStuNum.
		passRate = (int) ((masterWellNum / (checkStuNum * 1.0f)) * 100);
		passRateText.setText(passRate + "%");
		if (passRate >= 80) {
			passRateText.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
		} else {
			passRateText.setTextColor(getResources().getColor(R.color.red));
		}
	}

	/**
	 * 显示数量选择器
	 */
	private void showCountPicker(List<String> optionsItems, int getWhich) {
		// 条件选择器初始化
		countPicker = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				// options1 indexes the list this picker was built with, which loadCountOptions
				// filled just before.
				String value = optionsItems.get(options1);
				dirty = true;
				switch (getWhich) {
					case 0:
						if (!value.equals("请选择")) {
							// A new check count below the current sum of the three counts resets
							// them and the pass rate. For example, a sum of 5 with a new count of
							// 4 resets them. A count at or above the sum keeps them and, once a
							// well-mastered count is set, recomputes the pass rate.
							int hasCheckNum = masterWellNum + masterPartNum + masterNoNum;
							checkStuNum = Integer.parseInt(value);
							if(checkStuNum < hasCheckNum){
								//值改变成选中的数 重置其他项
								masterStuCntText.setText("请选择");
								partlyMasteredText.setText("请选择");
								unMasteredText.setText("请选择");
								masterWellNum = 0;
								masterPartNum = 0;
								masterNoNum = 0;
								passRateText.setText("-");
								passRateText.setTextColor(getResources().getColor(R.color.black));
								passRate = 0;
							} else if (masterWellNum > 0) {
								showPassRate();
							}
							checkStuCntText.setText(value + "人");
						} else {
							// Choosing the placeholder clears the check count and all three
							// counts, so the mastery pickers stay blocked until a count is picked
							// again.
							checkStuCntText.setText("请选择");
							masterStuCntText.setText("请选择");
							partlyMasteredText.setText("请选择");
							unMasteredText.setText("请选择");
							passRateText.setText("-");
							passRateText.setTextColor(getResources().getColor(R.color.black));
							checkStuNum = 0;
							masterWellNum = 0;
							masterPartNum = 0;
							masterNoNum = 0;
						}
						break;
					case 1:
						// The sum check runs before anything changes. With checkStuNum 5, partly 2
						// and not 1, choosing well 3 gives 6 and is rejected. When the value
						// equals checkStuNum the other two must already be 0, so that branch only
						// writes 0人 into their labels.
						int wellTotal = Integer.parseInt(value) + masterPartNum + masterNoNum;
						if (wellTotal > checkStuNum) {
							showMessage("3项人数总和必须等于抽查人数！");
						} else {
							if (Integer.parseInt(value) == checkStuNum) {
								masterPartNum = 0;
								masterNoNum = 0;
								partlyMasteredText.setText("0人");
								unMasteredText.setText("0人");
							}
							masterWellNum = Integer.parseInt(value);
							masterStuCntText.setText(value + "人");
							// checkStuNum is never 0 here, because the click handlers refuse to
							// open these pickers until a check count is chosen.
							showPassRate();
						}
						break;
					case 2:
						// Same sum rule as case 1, but the pass rate is not touched because it
						// depends only on the well-mastered count.
						int partTotal = Integer.parseInt(value) + masterWellNum + masterNoNum;
						if (partTotal > checkStuNum) {
							showMessage("3项人数总和必须等于抽查人数！");
						} else {
							if (Integer.parseInt(value) == checkStuNum) {
								masterWellNum = 0;
								masterNoNum = 0;
								masterStuCntText.setText("0人");
								unMasteredText.setText("0人");
							}
							masterPartNum = Integer.parseInt(value);
							partlyMasteredText.setText(value + "人");
						}
						break;
					case 3:
						int noTotal = Integer.parseInt(value) + masterWellNum + masterPartNum;
						if (noTotal > checkStuNum) {
							showMessage("3项人数总和必须等于抽查人数！");
						} else {
							if (Integer.parseInt(value) == checkStuNum) {
								masterWellNum = 0;
								masterPartNum = 0;
								masterStuCntText.setText("0人");
								partlyMasteredText.setText("0人");
							}
							masterNoNum = Integer.parseInt(value);
							unMasteredText.setText(value + "人");
						}
						break;
					default:
						break;
				}
			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new com.bigkoo.pickerview.listener.CustomListener() {
			@Override
			public void customLayout(View v) {
				// The finish button pushes the wheel selection to onOptionsSelect through
				// returnData, while cancel only dismisses. Taps outside the picker do not cancel
				// it, because setOutSideCancelable is false.
				final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
				final TextView tv_cancel = (TextView) v.findViewById(R.id.cancle_btn);
				tv_finish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						countPicker.returnData();
						countPicker.dismiss();
					}
				});

				tv_cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						countPicker.dismiss();
					}
				});
			}
		}).setContentTextSize(18).setLineSpacingMultiplier(2.0F).setDividerColor(getResources().getColor(R.color.transparent))
				.setDividerType(WheelView.DividerType.WRAP).setOutSideCancelable(false)
				.build();
		countPicker.setPicker(optionsItems);
	}

	/**
	 * 重置数据
	 */
	private void resetCheckCounts() {
		// Called when class reference data arrives and when a location without a class is chosen.
		// It also clears the teaching point text.
		checkStuCntText.setText("请选择");
		masterStuCntText.setText("请选择");
		partlyMasteredText.setText("请选择");
		unMasteredText.setText("请选择");
		teacherPointEdit.setText("");
		checkStuNum = 0;
		masterWellNum = 0;
		masterPartNum = 0;
		masterNoNum = 0;
		passRateText.setText("-");
		passRateText.setTextColor(getResources().getColor(R.color.black));
		passRate = 0;
	}

	@Override
	public void onBackPressed() {
		// Sends the system back key through the same check as the toolbar back button.
		handleBack();
	}

	/**
	 * 处理返回
	 */
	private void handleBack() {
		// dirty is set by every selection, media change, deletion and count change, and typed text
		// is checked directly, so leaving after any edit asks for confirmation first.
		if (dirty || exceptionEdit.length() > 0 || teacherPointEdit.length() > 0) {
			showLeaveDialog();
		} else {
			this.finish();
		}
	}

	public void showLeaveDialog() {
		// Cancel only dismisses the dialog; confirm dismisses it and finishes without saving. The
		// button labels and the message are set on the shown dialog's views.
		final CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
				.setWidthRatio((float) 0.7).setHeightRatio((float) 0.4)
				.onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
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
		TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
		Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);
		Button cancelBtn = (Button) customDialog.findViewById(R.id.ok_btn_cancle);
		okBtn.setText("是");
		cancelBtn.setText("否");
		dialogTxt.setText("编辑内容未保存，是否离开？");
	}
}
