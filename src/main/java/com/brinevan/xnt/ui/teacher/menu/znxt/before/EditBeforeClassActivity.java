/*
 * Lets the user edit an existing record passed in the "detailInfo" extra. That record covers a
 * location, class and teacher, an exception flag with labelled types and a description, three
 * attendance figures, and photo and video lists. The record fills the screen first. Picking a
 * class or teacher reloads the student count through hallApi, and the response, in
 * handleMainMessage, rebuilds the absence options and either restores or clears the figures,
 * depending on teacherChanged. On submit, everything is copied into submitInfo. If there is a new
 * local video, a video key is requested first and submitInfo is returned to the caller. Otherwise
 * submitInfo is sent straight to submitAiPatrolHall.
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
import android.widget.EditText;
import android.widget.ImageView;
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

public class EditBeforeClassActivity extends MyBasicActivty {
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
	private NestedScrollView scrollView;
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

	@InjectView(viewId = R.id.abnormal_txt)
	private TextView abnormalTxt;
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
	private EditText descEdit;

	private SchoolApiClient hallApi;
	private CommentApi uploadApi;
	/**
	 * Comma-terminated ids of server photos the user deleted, sent with the submission so they can
	 * be removed.
	 */
	private StringBuffer deleteFileKeys;
	/**
	 * Comma-terminated keys of server videos the user deleted; locally picked videos are never
	 * added here.
	 */
	private StringBuffer deleteVideoKeys;

	/**
	 * Set by any change to the form, photos or videos; handleBack asks for confirmation only while
	 * it is true.
	 */
	private boolean edited;

	private String localeId;
	private String localeName;

	private String classId;

	private String className;

	private String teacherId;

	private String teacherName;

	/**
	 * Students present, that is totalStuCount minus absentNum; held as a float so the rate
	 * divisions below are not integer divisions.
	 */
	private float attendCount;

	/**
	 * Student count from the last class reference response; it bounds the absence options.
	 */
	private float totalStuCount;

	private List<ZnxtLocaleInfo> localeList = new ArrayList<>();

	private List<ZnxtClassInfo> classList = new ArrayList<>();

	private List<ZnxtTeacherInfo> teacherList = new ArrayList<>();

	private OptionsPickerView pickerView;

	private List<MenuItem> menuItems = new ArrayList<>();

	private List<String> abnormalOptions = new ArrayList<>();

	private List<String> selectedExceptions = new ArrayList<>();

	/**
	 * Grid entries for photos, mixing server photos (isLocal false) and picked ones (isLocal
	 * true); an entry whose url is "top" is handled as the add tile.
	 */
	private List<MyPhotoInfo> photoInfos = new ArrayList<>();

	/**
	 * Latest picker result for photos; each local entry in photoInfos is matched back to one of
	 * these by compress path.
	 */
	private List<LocalMedia> localPhotos = new ArrayList<>();

	/**
	 * Replaced by each video pick; a non-empty list makes submit request a video key before
	 * returning.
	 */
	private List<LocalMedia> localVideos = new ArrayList<>();

	private List<MyPhotoInfo> videoInfos = new ArrayList<>();

	/**
	 * Absence picker options: the placeholder followed by "0人" up to the class size, so picker
	 * index 0 is the placeholder.
	 */
	private List<String> absentOptions = new ArrayList<>();

	/**
	 * Shared by the not-returned and handed-in pickers; rebuilt from attendCount whenever an
	 * absence count is chosen.
	 */
	private List<String> unReturnOptions = new ArrayList<>();

	private boolean hasException = false;

	/**
	 * -1 means not chosen, for this and the five counters and rates below; the value is sent as it
	 * stands.
	 */
	private int absentNum = -1;

	private int unReturnNum = -1;

	private int handinNum = -1;

	private int handinRate = -1;

	private int unReturnRate = -1;

	private int attendRate = -1;

	private String apiKey;

	private String userId;

	/**
	 * Built up by buildSubmitInfo just before submitting; in the video-key path it is also handed
	 * back to the caller.
	 */
	private SubmitInfo submitInfo = new SubmitInfo();

	private ZnxtDetailInfo detailInfo = new ZnxtDetailInfo();

	/**
	 * 0 until the user picks a class or teacher; while 0, the class reference response restores
	 * the stored figures, otherwise it clears them.
	 */
	private int teacherChanged = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_before_class);
	}

	@Override
	protected void onContentReady() {
		// The injected views are only ready here, so setup starts now rather than in onCreate.
		super.onContentReady();
		initView();
	}

	private void initView() {
		AppUtils.setRelativeTitleBarHeight(toolbarLay, this);
		// Both clients are attached as logic so their responses come back through
		// handleMainMessage.
		hallApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
		uploadApi = (CommentApi) attachLogic(new CommentApi(this));
		deleteFileKeys = new StringBuffer();
		deleteVideoKeys = new StringBuffer();
		// Replaces the field's default object; if the extra is missing this becomes null and
		// showDetail leaves the screen blank.
		detailInfo = getIntent().getParcelableExtra("detailInfo");

		titleTxt.setText("课前巡堂");
		leftBackImg.setBackgroundResource(R.drawable.back_white_icon);
		rightImg.setVisibility(View.INVISIBLE);
		topLine.setVisibility(View.GONE);
		abnormalOptions.add("无");
		abnormalOptions.add("有");
		// Fades the toolbar in over the first 100 pixels of scroll and swaps the icon and title
		// colour as soon as the view leaves the top.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
			int alpha = 0;

			float ratio = 0;

			int threshold = 100;

			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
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
					// Alpha grows linearly with scroll: at scrollY 50 the ratio is 0.5, so alpha
					// is (int)(0.5 * 255) = 127.
					ratio = (float) scrollY / threshold;
					alpha = (int) (ratio * 255);
					toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
					topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
				} else {
					// Beyond the threshold the colour is set to opaque once; later scroll events
					// return early because alpha is already 255.
					if (alpha >= 255) {
						return;
					}
					alpha = 255;
					toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
					topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
				}
			}
		});
		descEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any typing is undone while no exception type is selected, so the description can
				// only be written after choosing a type.
				if (!TextUtils.isEmpty(s) && selectedExceptions.size() == 0) {
					showMessage("请先选择异常类型！");
					descEdit.setText("");
				}
			}
		});
		showDetail();
	}

	public void showDetail() {
		// Only the first location in the cascade data is used; the class, teacher and statistics
		// rows are shown only when its isroomFlag is 1.
		if (detailInfo != null) {
			classRoomTxt.setCompoundDrawables(null, null, null, null);
			localeList = detailInfo.getLstCascadeData();
			if (localeList != null && localeList.size() > 0) {
				ZnxtLocaleInfo localeInfo = localeList.get(0);
				localeId = localeInfo.getLocaleId();
				localeName = localeInfo.getLocaleName();
				classRoomTxt.setText(localeName);
				if (localeInfo.getIsroomFlag() == 1) {
					classList = localeInfo.getLstClassInfo();
					classLay.setVisibility(View.VISIBLE);
					teacherLay.setVisibility(View.VISIBLE);
					statisticsLay.setVisibility(View.VISIBLE);
					// This also triggers the class reference request, whose response fills the
					// absence options and restores the stored figures.
					selectDefaultClassTeacher();
				} else {
					classLay.setVisibility(View.INVISIBLE);
					teacherLay.setVisibility(View.INVISIBLE);
					statisticsLay.setVisibility(View.GONE);
				}
				if (detailInfo.getHasExceptionFlag() == 1) {
					hasException = true;
					abnormalTxt.setText("有");
					abnormalDetailLay.setVisibility(View.VISIBLE);
					// The stored types are a comma-separated list of codes 1 to 5, each mapped to
					// one label; for example "2,5" selects the student and facility labels. Every
					// item must parse as an integer.
					String[] types = detailInfo.getExceptionType().split(",");
					for (int i = 0; i < types.length; i++) {
						switch (Integer.parseInt(types[i])) {
							case 1:
								teacherLableTxt.setTextColor(getResources().getColor(R.color.black));
								teacherLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
								selectedExceptions.add(teacherLableTxt.getText().toString());
								break;
							case 2:
								stuLableTxt.setTextColor(getResources().getColor(R.color.black));
								stuLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
								selectedExceptions.add(stuLableTxt.getText().toString());
								break;
							case 3:
								zjLableTxt.setTextColor(getResources().getColor(R.color.black));
								zjLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
								selectedExceptions.add(zjLableTxt.getText().toString());
								break;
							case 4:
								hqLableTxt.setTextColor(getResources().getColor(R.color.black));
								hqLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
								selectedExceptions.add(hqLableTxt.getText().toString());
								break;
							case 5:
								ssLableTxt.setTextColor(getResources().getColor(R.color.black));
								ssLableTxt.setBackgroundResource(R.drawable.shape_corner_yellow);
								selectedExceptions.add(ssLableTxt.getText().toString());
								break;
						}
						// The description is set after the label has been added, so the text
						// watcher sees a non-empty selection and keeps the text; if no code
						// matched, the watcher would clear it.
						descEdit.setText(detailInfo.getExceptionDesc());
					}
				} else {
					abnormalDetailLay.setVisibility(View.GONE);
				}
				// Photos and videos are only loaded when at least one location exists.
				initPhotos();
				initVideos();
			}
		}
	}

	private void selectDefaultClassTeacher() {
		// Takes the first class and its first teacher as defaults; the first class is expected to
		// have at least one teacher, because get(0) is called on its list.
		if (classList != null && classList.size() > 0) {
			teacherList = classList.get(0).getLstTeacherInfo();
			ZnxtClassInfo classInfo = classList.get(0);
			ZnxtTeacherInfo teacherInfo = teacherList.get(0);
			classId = classInfo.getClassId();
			className = classInfo.getClassName();
			teacherId = teacherInfo.getTeacherId();
			teacherName = teacherInfo.getTeacherName();
			classTxt.setText(className);
			teacherNameTxt.setText(teacherName);
			// Its response, handled in handleMainMessage, sets totalStuCount; teacherChanged is
			// still 0 here, so the stored figures are restored.
			hallApi.loadClassReferenceData(classId, teacherId, teacherInfo.getCourseType());
		} else {
			// With no classes, everything is blanked and teacherList is emptied, so the teacher
			// menu then offers nothing.
			classId = "";
			className = "";
			teacherId = "";
			teacherName = "";
			classTxt.setText("选择班级");
			teacherNameTxt.setText("选择老师");
			teacherList.clear();
		}

	}

	private void initPhotos() {
		// Server images become non-local grid entries of type "1", keeping their file id for later
		// deletion.
		for (WorkImageInfo imageInfo : detailInfo.getImageInfoModel()) {
			MyPhotoInfo weiKeImageInfo = new MyPhotoInfo();
			weiKeImageInfo.setPhotoUrl(imageInfo.getUf_imageUrl());
			weiKeImageInfo.setPhotoId(imageInfo.getUf_imageFileid());
			weiKeImageInfo.setPhotoType("1");
			weiKeImageInfo.setLocal(false);
			photoInfos.add(weiKeImageInfo);
		}
		photoNumTxt.setText(String.format("%d", photoInfos.size()));
		setupPhotoList();
	}

	private void initVideos() {
		// For videos the video key serves as both url and id, so a deleted server video is
		// reported by that key in deleteVideoKeys.
		for (WorkVideoInfo imageInfo : detailInfo.getVideoInfoModel()) {
			MyPhotoInfo weiKeImageInfo = new MyPhotoInfo();
			weiKeImageInfo.setPhotoUrl(imageInfo.getUf_ccvideoKey());
			weiKeImageInfo.setVideoImageUrl(imageInfo.getUf_videoCover());
			weiKeImageInfo.setCheckStatus(imageInfo.getUf_checkStatus());
			weiKeImageInfo.setPhotoId(imageInfo.getUf_ccvideoKey());
			weiKeImageInfo.setLocal(false);
			weiKeImageInfo.setPhotoType("2");
			videoInfos.add(weiKeImageInfo);
		}
		videoNumTxt.setText(String.valueOf(videoInfos.size()));
		setupVideoList();
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	@OnClick(ids = { R.id.left_back_lay, R.id.class_lay, R.id.teacher_lay, R.id.abnormal_lay, R.id.xt_submit_btn,
			R.id.teacher_lable_txt, R.id.stu_lable_txt, R.id.zj_lable_txt, R.id.hq_lable_txt, R.id.ss_lable_txt,
			R.id.absence_txt, R.id.un_return_txt, R.id.submit_txt })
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
				showAbnormalMenu();
				break;
			case R.id.xt_submit_btn:
				// Checks run in order, location, then exception types, then media, and the first
				// failure stops the submission.
				if (TextUtils.isEmpty(localeId)) {
					showMessage("请选择巡堂地点！");
				} else if (hasException && selectedExceptions.size() == 0) {
					showMessage("至少选择一项异常类型！");
				} else if (photoInfos.size() - 1 == 0 && videoInfos.size() - 1 == 0) {
					showMessage("请至少上传1张照片/视频!");
				} else {
					// submitInfo must be complete before either request, since the video key
					// response returns it as it stands.
					buildSubmitInfo();
					// New local videos need a video key first; that response only packs upload
					// details and returns, while submitting happens in the caller.
					if (localVideos.size() > 0) {
						showLoading();
						uploadApi.getVedioAppKey();
					} else {
						showLoading();
						hallApi.submitAiPatrolHall(submitInfo);
					}
				}
				break;
			case R.id.teacher_lable_txt:
				toggleException(teacherLableTxt, "老师异常：");
				break;
			case R.id.stu_lable_txt:
				toggleException(stuLableTxt, "学生异常：");
				break;
			case R.id.zj_lable_txt:
				toggleException(zjLableTxt, "助教异常：");
				break;
			case R.id.hq_lable_txt:
				toggleException(hqLableTxt, "后勤异常：");
				break;
			case R.id.ss_lable_txt:
				toggleException(ssLableTxt, "设施异常：");
				break;
			case R.id.absence_txt:  //缺勤
				// A new picker is built for each tap; showOptionPicker assigns pickerView, so
				// show() must follow it.
				showOptionPicker(absentOptions, 0);
				pickerView.show();
				break;
			case R.id.un_return_txt:
				// The not-returned and handed-in options depend on attendCount, which exists only
				// after an absence count has been chosen.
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
				// Type 2 uses the same option list as the not-returned picker, because both counts
				// range from 0 to attendCount.
				showOptionPicker(unReturnOptions, 2);
				pickerView.show();
				break;
		}
	}

	private void buildSubmitInfo() {
		// Unchosen statistics go out as -1; the description is sent even when hasException is
		// false.
		submitInfo.setAphType(1);
		submitInfo.setPatrolHallId(detailInfo.getPatrolHallId());
		submitInfo.setPatrolLocaleId(localeId);
		submitInfo.setPatrolLocaleName(localeName);
		submitInfo.setHasException(hasException ? 1 : 0);
		submitInfo.setExceptionType(hasException ? buildExceptionTypes() : "");
		submitInfo.setExceptionDesc(descEdit.getText().toString());
		submitInfo.setDeleteVideoKeys(deleteVideoKeys.toString());
		submitInfo.setDeleteFileKeys(deleteFileKeys.toString());
		submitInfo.setClassDuration("");
		submitInfo.setPatrolClassId(classId);
		submitInfo.setPatrolTeacherId(teacherId);
		submitInfo.setPatrolTeacherName(teacherName);
		submitInfo.setAbsentStuNum(absentNum);
		submitInfo.setUnpaybackStuNum(unReturnNum);
		submitInfo.setHandinStuNum(handinNum);
		submitInfo.setAttendStuRate(attendRate);
		submitInfo.setPaybackStuRate(unReturnRate);
		submitInfo.setHandinStuRate(handinRate);
		submitInfo.setPhotoInfos(photoInfos);
		submitInfo.setVideoInfos(videoInfos);
	}

	private String buildExceptionTypes() {
		// Maps selected label texts to codes 1 to 5 joined by commas: for example, the labels "老师"
		// and "设施" give "1,5," and the last comma is cut, leaving "1,5". At least one label must
		// match, or the substring end would be -1.
		StringBuffer exceptionTypes = new StringBuffer();
		for (String s : selectedExceptions) {
			if (s.equals("老师")) {
				exceptionTypes.append(1);
				exceptionTypes.append(",");
			} else if (s.equals("学生")) {
				exceptionTypes.append(2);
				exceptionTypes.append(",");
			} else if (s.equals("助教")) {
				exceptionTypes.append(3);
				exceptionTypes.append(",");
			} else if (s.equals("后勤")) {
				exceptionTypes.append(4);
				exceptionTypes.append(",");
			} else if (s.equals("设施")) {
				exceptionTypes.append(5);
				exceptionTypes.append(",");
			}
		}
		return exceptionTypes.substring(0, exceptionTypes.length() - 1);
	}

	private void toggleException(TextView exceptionType, String exceptionName) {
		// The label's own text is the key in selectedExceptions, so labels with the same text
		// cannot be told apart.
		if (selectedExceptions.contains(exceptionType.getText().toString())) {
			exceptionType.setTextColor(getResources().getColor(R.color.hint_txt));
			exceptionType.setBackgroundResource(R.drawable.shape_corner_gray);
			selectedExceptions.remove(exceptionType.getText().toString());
		} else {
			exceptionType.setTextColor(getResources().getColor(R.color.black));
			exceptionType.setBackgroundResource(R.drawable.shape_corner_yellow);
			// The label is added before the description changes, so the text watcher that checks
			// selectedExceptions leaves the new text alone.
			selectedExceptions.add(exceptionType.getText().toString());
			// Each newly selected type appends its prefix on a new line and moves the cursor to
			// the end; deselecting a type leaves the text unchanged.
			if (TextUtils.isEmpty(descEdit.getText().toString())) {
				descEdit.setText(exceptionName);
			} else {
				StringBuilder builder = new StringBuilder();
				builder.append(descEdit.getText().toString());
				builder.append("\n");
				builder.append(exceptionName);
				descEdit.setText(builder.toString());
			}
			descEdit.setSelection(descEdit.getText().toString().length());
		}
	}

	public void setupPhotoList() {
		// A new adapter is built on every call, so this method also serves as the refresh after
		// any change to photoInfos.
		photoList.setLayoutManager(new GridLayoutManager(this, 3));
		photoList.setNestedScrollingEnabled(false);
		final PhotoGridAdapter adapter = new PhotoGridAdapter(R.layout.activity_work_detail_file_item, photoInfos, this,
				9);
		photoList.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
				// Before picking, local entries are removed because restoreLocalPhotos re-adds
				// every item of localPhotos, whether the picker returns or is cancelled.
				if (adapter.getItem(position).getPhotoUrl().equals("top")) {
					Iterator<MyPhotoInfo> iterator = photoInfos.iterator();
					while (iterator.hasNext()) {
						MyPhotoInfo info = iterator.next();
						if (info.isLocal()) {
							iterator.remove();
						}
					}
					// The pick limit is 10 minus what remains: with three server photos and the
					// add tile left, that is 10 - 4 = 6.
					PhotoPickerUtils.openMultiPicker(EditBeforeClassActivity.this, 10 - photoInfos.size(), true, true,
							localPhotos);
				} else {
					Intent intent = new Intent(EditBeforeClassActivity.this, PhotoAndVideoActivity.class);
					intent.putExtra("photoInfos", (Serializable) adapter.getData());
					intent.putExtra("position", position);
					intent.putExtra("source", 4);
					startActivity(intent);
				}
			}
		});
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
				edited = true;
				// A local photo is dropped from localPhotos by matching its compress path; a
				// server photo is instead recorded in deleteFileKeys for the submission.
				if (adapter.getItem(position).isLocal()) {
					for (LocalMedia localMedia : localPhotos) {
						if (localMedia.getCompressPath().equals(adapter.getItem(position).getPhotoUrl())) {
							localPhotos.remove(localMedia);
							break;
						}
					}
				} else {
					deleteFileKeys.append(adapter.getItem(position).getPhotoId()).append(",");
				}
				photoInfos.remove(position);
				setupPhotoList();
				// The shown count is the adapter data size minus one, leaving one entry out of the
				// count.
				photoNumTxt.setText(String.format("%d", adapter.getData().size() - 1));
			}
		});
	}

	public void setupVideoList() {
		videoList.setLayoutManager(new GridLayoutManager(this, 3));
		videoList.setNestedScrollingEnabled(false);
		final VideoPhotoGridAdapter adapter = new VideoPhotoGridAdapter(R.layout.activity_work_detail_file_item,
				videoInfos, this, 3);
		videoList.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
				if (adapter.getItem(position).getPhotoUrl().equals("top")) {
					// Request code 10002 is the one onActivityResult handles for videos.
					PhotoPickerUtils.openMediaPickerWithLimit(EditBeforeClassActivity.this, 1, 17, 10002, null);
				} else {
					Intent intent = new Intent(EditBeforeClassActivity.this, PhotoAndVideoActivity.class);
					intent.putExtra("photoInfos", (Serializable) adapter.getData());
					intent.putExtra("position", position);
					intent.putExtra("source", 4);
					startActivity(intent);
				}
			}
		});
		adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter baseAdapter, View view, int position) {
				edited = true;
				// Only server videos are recorded for deletion; a removed local video just leaves
				// the list.
				if (!adapter.getItem(position).isLocal()) {
					deleteVideoKeys.append(adapter.getItem(position).getPhotoId()).append(",");
				}
				videoInfos.remove(position);
				setupVideoList();
				videoNumTxt.setText(String.format("%d", adapter.getData().size() - 1));
			}
		});
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
			case R.id.getVedioAppKey:
				hideLoading();
				// checkResult gates each case, so a failed response only hides the loader here.
				if (checkResult(msg)) {
					showMessage("巡堂修改完成");
					InfoResult result = (InfoResult) msg.obj;
					CCVideoInfo videoInfo = (CCVideoInfo) result.getData();
					apiKey = videoInfo.getApiKey();
					userId = videoInfo.getUserId();
					// Each local video (not the "top" entry) gets an upload record whose uploadId
					// is its index in videoInfos, so the caller can match uploads back to list
					// positions.
					for (int i = 0; i < videoInfos.size(); i++) {
						if (!videoInfos.get(i).getPhotoUrl().equals("top") && videoInfos.get(i).isLocal()) {
							ZnxtVideoInfo znxtVideoInfo = new ZnxtVideoInfo();
							znxtVideoInfo.setUploadId(i);
							znxtVideoInfo.setCategoryId("YOUR_CC_CATEGORY_ID");
							znxtVideoInfo.setUserID(userId);
							znxtVideoInfo.setCallBack("https://patrol.example/CCAiPatrolHall/AiPatrolHallVideoCallBack");
							znxtVideoInfo.setVideoPath(videoInfos.get(i).getPhotoUrl());
							znxtVideoInfo.setVideoCoverPath(videoInfos.get(i).getVideoImageUrl());
							submitInfo.getZnxtVideoInfos().add(znxtVideoInfo);
						}
					}
					// The uploads are left to the caller, which gets the filled submitInfo and
					// apiKey as the result before this screen closes.
					Bundle bundle = new Bundle();
					bundle.putParcelable("submitInfo", submitInfo);
					bundle.putString("apiKey", apiKey);
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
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
			case R.id.getCascadeListData:
				if (checkResult(msg)) {
					InfoResult localeInfoInfoResult = (InfoResult) msg.obj;
					// Only stores the list; nothing on this screen is redrawn from it.
					localeList = localeInfoInfoResult.getRawListData();
				}
				break;
			case R.id.getClassReferenceData:
				if (checkResult(msg)) {
					InfoResult znxtStuCntInfoInfoResult = (InfoResult) msg.obj;
					ZnxtStuCntInfo stuCntInfo = (ZnxtStuCntInfo) znxtStuCntInfoInfoResult.getData();
					// Options run from 0 up to the student count inclusive: for 40 students there
					// are 41 counts plus the placeholder, 42 entries.
					totalStuCount = stuCntInfo.getStudentCnt();
					absentOptions.clear();
					absentOptions.add("请选择");
					for (int i = 0; i <= totalStuCount; i++) {
						absentOptions.add(i + "人");
					}
					// On the first load the figures stored in the record are applied; after a
					// class or teacher pick they are cleared instead.
					if (teacherChanged == 0) {
						updateAbsentNum(detailInfo.getAbsentStuNum());
						updateUnReturnNum(detailInfo.getUnpaybackStuNum());
						updateHandinNum(detailInfo.getHandinStuNum());
					} else {
						resetStats();
					}
				}
				break;
		}
	}

	private void updateAbsentNum(String num) {
		// An empty string or the placeholder clears all three figures; otherwise the text is a
		// number followed by one character, and that character is cut off before parsing.
		if (num.equals("请选择") || TextUtils.isEmpty(num)) {
			resetStats();
		} else {
			absentNum = Integer.parseInt(num.substring(0, num.length() - 1));
			// Example: 40 students and "3人" give attendCount 37 and attendRate (int)(37 / 40 *
			// 100) = 92, shown in green because it is at least 80.
			attendCount = totalStuCount - absentNum;
			attendRate = (int) (attendCount / totalStuCount * 100);
			absenceTxt.setText(num);
			if (attendRate >= 80) {
				absenceRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
			} else {
				absenceRateTxt.setTextColor(getResources().getColor(R.color.red));
			}
			absenceRateTxt.setText(String.format("%d%%", attendRate));
			unReturnOptions.clear();
			unReturnOptions.add("请选择");
			// Rebuilds the shared options from 0 to attendCount, then re-applies the current
			// not-returned and handed-in texts, so values above the new attendCount are cleared.
			for (int i = 0; i <= attendCount; i++) {
				unReturnOptions.add(i + "人");
			}
			String uReturn = unReturnTxt.getText().toString();
			updateUnReturnNum(uReturn);
			String handn = submitTxt.getText().toString();
			updateHandinNum(handn);

		}
	}

	private void updateUnReturnNum(String num) {
		if (num.equals("请选择") || TextUtils.isEmpty(num)) {
			resetUnReturnStats();
		} else {
			unReturnNum = Integer.parseInt(num.substring(0, num.length() - 1));
			// A count above attendCount clears only this figure.
			if (unReturnNum > attendCount) {
				resetUnReturnStats();
			} else {
				// Float division since attendCount is a float: 37 present with "5人" not returned
				// gives (int)(32 / 37 * 100) = 86.
				unReturnRate = (int) ((attendCount - unReturnNum) / attendCount * 100);
				if (unReturnRate >= 80) {
					unReturnRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
				} else {
					unReturnRateTxt.setTextColor(getResources().getColor(R.color.red));
				}
				unReturnTxt.setText(num);
				unReturnRateTxt.setText(String.format("%d%%", unReturnRate));
			}
		}
	}

	private void updateHandinNum(String num) {
		if (num.equals("请选择") || TextUtils.isEmpty(num)) {
			resetHandinStats();
		} else {
			handinNum = Integer.parseInt(num.substring(0, num.length() - 1));
			if (handinNum > attendCount) {
				resetHandinStats();
			} else {
				// The cast keeps float division: 30 handed in out of 37 gives (int)(81.08) = 81,
				// shown in green.
				handinRate = (int) ((float) handinNum / attendCount * 100);
				if (handinRate >= 80) {
					submitRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
				} else {
					submitRateTxt.setTextColor(getResources().getColor(R.color.red));
				}
				submitTxt.setText(num);
				submitRateTxt.setText(String.format("%d%%", handinRate));
			}
		}
	}

	/**
	 * Picking a class takes its first teacher and reloads the student count; teacherChanged makes
	 * the response clear the figures. For a class with no teachers, the teacher is blanked and
	 * nothing is reloaded.
	 */
	public void showClassMenu() {
		BottomMenuFragment mPopWindow = new BottomMenuFragment();
		// menuItems is shared by all three menus, so it is cleared before each one is built.
		menuItems.clear();
		for (ZnxtClassInfo classInfo : classList) {
			MenuItem menuItem = new MenuItem();
			menuItem.setSubtitle(classInfo.getClassName());
			menuItem.setAction(classInfo.getClassId());
			// Each item carries its class's teacher list, so the selection callback can set
			// teacherList without looking the class up again.
			menuItem.setTeacherInfos(classInfo.getLstTeacherInfo());
			menuItem.setCallback(new MenuItemClickListener(mPopWindow, menuItem) {

				@Override
				public void onMenuItemClick(View v, MenuItem data) {
					edited = true;
					teacherList = data.getTeacherInfos();
					classId = data.getAction();
					className = data.getSubtitle();
					classTxt.setText(className);
					if (teacherList != null && teacherList.size() > 0) {
						teacherName = teacherList.get(0).getTeacherName();
						teacherId = teacherList.get(0).getTeacherId();
						teacherNameTxt.setText(teacherName);
						// Marking the change makes the reference response clear the attendance
						// figures instead of restoring the stored ones.
						teacherChanged = 1;
						hallApi.loadClassReferenceData(classId, teacherId, teacherList.get(0).getCourseType());
					} else {
						teacherId = "";
						teacherName = "";
						teacherNameTxt.setText("选择老师");
					}
				}
			});
			menuItems.add(menuItem);
		}
		mPopWindow.setMenuItems(menuItems);
		mPopWindow.show(getFragmentManager(), "ZnxtListActivity");
	}

	public void showTeacherMenu() {
		BottomMenuFragment mPopWindow = new BottomMenuFragment();
		menuItems.clear();
		// Lists the teachers of the current class; the course type rides on the item type and is
		// passed to the reload.
		for (ZnxtTeacherInfo teacherInfo : teacherList) {
			MenuItem menuItem = new MenuItem();
			menuItem.setSubtitle(teacherInfo.getTeacherName());
			menuItem.setAction(teacherInfo.getTeacherId());
			menuItem.setType(teacherInfo.getCourseType());
			menuItem.setCallback(new MenuItemClickListener(mPopWindow, menuItem) {

				@Override
				public void onMenuItemClick(View v, MenuItem data) {
					edited = true;
					teacherName = data.getSubtitle();
					teacherId = data.getAction();
					teacherNameTxt.setText(teacherName);
					teacherChanged = 1;
					hallApi.loadClassReferenceData(classId, teacherId, data.getType());
				}
			});
			menuItems.add(menuItem);
		}
		mPopWindow.setMenuItems(menuItems);
		mPopWindow.show(getFragmentManager(), "ZnxtListActivity");
	}

	public void showAbnormalMenu() {
		BottomMenuFragment mPopWindow = new BottomMenuFragment();
		menuItems.clear();
		// Picking the "无" option hides the type panel and clears hasException; the selected labels
		// and description stay as they are but are not sent as types.
		for (String s : abnormalOptions) {
			MenuItem menuItem = new MenuItem();
			menuItem.setSubtitle(s);
			menuItem.setCallback(new MenuItemClickListener(mPopWindow, menuItem) {

				@Override
				public void onMenuItemClick(View v, MenuItem data) {
					edited = true;
					abnormalTxt.setText(data.getSubtitle());
					if (data.getSubtitle().equals("无")) {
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
		mPopWindow.setMenuItems(menuItems);
		mPopWindow.show(getFragmentManager(), "ZnxtListActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 188 carries the photo picker result and 10002 the video picker result; on any other
		// result code, 188 re-adds the pending local photos.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 188:
					edited = true;
					if (data != null) {
						// 图片、视频选择结果回调
						localPhotos = PictureSelector.obtainMultipleResult(data);
						restoreLocalPhotos();
					} else {
						showMessage("没有数据");
					}
					break;
				case 10002:
					edited = true;
					if (data != null) {
						// 图片、视频选择结果回调
						localVideos = PictureSelector.obtainMultipleResult(data);
						// Removes the add-tile entry, then appends the first picked video as a
						// local entry; its check status is set to 1.
						for (MyPhotoInfo photoInfo : videoInfos) {
							if (photoInfo.getPhotoUrl().equals("top")) {
								videoInfos.remove(photoInfo);
								break;
							}
						}
						MyPhotoInfo photoInfo = new MyPhotoInfo();
						photoInfo.setPhotoUrl(localVideos.get(0).getPath());
						photoInfo.setVideoImageUrl(localVideos.get(0).getVideoThumbnailPath());
						photoInfo.setPhotoType("2");
						photoInfo.setCheckStatus(1);
						photoInfo.setLocal(true);
						videoInfos.add(photoInfo);
						videoNumTxt.setText(String.format("%d", videoInfos.size()));
						setupVideoList();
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
	 * Puts the local photos into the grid in place of the add tile: the picked ones, or the
	 * pending ones when the picker closes without a result.
	 */
	private void restoreLocalPhotos() {
		// Removes the first "top" entry before appending the local photos, and reports the count
		// as the full list size.
		Iterator<MyPhotoInfo> iterator = photoInfos.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().getPhotoUrl().equals("top")) {
				iterator.remove();
				break;
			}
		}
		for (LocalMedia media : localPhotos) {
			MyPhotoInfo photoInfo = new MyPhotoInfo();
			photoInfo.setPhotoUrl(media.getCompressPath());
			photoInfo.setPhotoType("1");
			photoInfo.setLocal(true);
			photoInfos.add(photoInfo);
		}
		photoNumTxt.setText(String.format("%d", photoInfos.size()));
		setupPhotoList();
	}

	private void showOptionPicker(final List<String> options, final int typeIndex) {
		// typeIndex picks which figure the chosen text updates: 0 absence, 1 not returned, 2
		// handed in.
		pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3, View v) {
				//返回的分别是三个级别的选中位置
				String sValue = options.get(options1);
				edited = true;
				switch (typeIndex) {
					case 0:
						updateAbsentNum(sValue);
						break;
					case 1:
						updateUnReturnNum(sValue);
						break;
					case 2:
						updateHandinNum(sValue);
						break;
				}
			}
		}).setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
			@Override
			public void customLayout(View v) {
				TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				TextView cancleBtn = (TextView) v.findViewById(R.id.cancle_btn);
				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData fires onOptionsSelect with the current wheel position; cancel
						// just closes, so no figure changes.
						pickerView.returnData();
						pickerView.dismiss();
					}
				});
				cancleBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pickerView.dismiss();
					}
				});
			}
		}).setContentTextSize(18).setLineSpacingMultiplier(2.0f).setDividerColor(getResources().getColor(R.color.transparent)).setDividerType(WheelView.DividerType.WRAP)
				.setOutSideCancelable(false).build();
		pickerView.setPicker(options);
	}

	private void resetStats() {
		// Puts every figure back to the placeholder text and -1, so a submission sends them as not
		// chosen.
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
		unReturnNum = -1;
		unReturnRate = -1;
		handinNum = -1;
		handinRate = -1;
	}

	private void resetUnReturnStats() {
		unReturnNum = -1;
		unReturnRate = -1;
		unReturnTxt.setText("请选择");
		unReturnRateTxt.setText("-");
		unReturnRateTxt.setTextColor(getResources().getColor(R.color.black));
	}

	private void resetHandinStats() {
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

	private void handleBack() {
		// With unsaved edits, the user has to confirm before leaving; the system back button takes
		// the same path.
		if (edited) {
			showExitDialog();
		} else {
			finish();
		}
	}

	public void showExitDialog() {
		CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f)
				.setHeightRatio(0.4f)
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
		// The texts are set on the dialog after it has been shown; the confirm button closes the
		// dialog and finishes the screen.
		TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
		Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);
		Button cancleBtn = (Button) customDialog.findViewById(R.id.ok_btn_cancle);
		okBtn.setText("是");
		cancleBtn.setText("否");

		dialogTxt.setText("编辑内容未保存，是否离开？");
	}

}
