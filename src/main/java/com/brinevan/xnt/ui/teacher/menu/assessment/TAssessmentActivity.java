/*
 * Runs the teacher's screen for rating each student of a class for one course date and time span,
 * and submitting the ratings. onContentReady loads the course calendar for the current class. The
 * getCourseData reply picks the most recent enabled time span and requests the students, and the
 * getClassStudent reply fills the student list and shows the first student. Tapping an add or
 * minus item toggles it on the shown student's own score list, and updateScore recomputes that
 * student's total, star level and rated flag. Submitting serialises the rated students to JSON,
 * asking first if some are unrated. A successful reply opens the success screen; leaving with
 * rated students asks for confirmation.
 */
package com.brinevan.xnt.ui.teacher.menu.assessment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.google.gson.Gson;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.teacher.CourseInfo;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.ScoreDescInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.SubmitJsonInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.TAssessmentInfo;
import com.brinevan.xnt.ui.parent.view.dateutil.DateRangeCallback;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.AddScoreAdapter;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.MinusScoreAdapter;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.StudentAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.view.RatingBar;

import java.util.ArrayList;
import java.util.List;

public class TAssessmentActivity extends MyBasicActivty implements DateRangeCallback {

	@InjectView(viewId = R.id.top_bar_lay)
	private View topBarLay;
	@InjectView(viewId = R.id.title_txt)
	private TextView titleTxt;
	@InjectView(viewId = R.id.title_lay)
	private View titleLay;
	@InjectView(viewId = R.id.left_arrow_lay)
	private View leftArrowLay;
	@InjectView(viewId = R.id.ls_lay)
	private View historyLay;
	@InjectView(viewId = R.id.sm_lay)
	private View smLay;

	@InjectView(viewId = R.id.date_lay)
	private View dateLay;
	@InjectView(viewId = R.id.date_txt)
	private TextView dateTxt;
	@InjectView(viewId = R.id.student_recyclerview)
	private RecyclerView studentRecyclerView;

	@InjectView(viewId = R.id.nestedScrollView)
	private NestedScrollView scrollView;
	@InjectView(viewId = R.id.head_img)
	private SimpleDraweeView headImg;
	@InjectView(viewId = R.id.student_name_txt)
	private TextView studentNameTxt;
	@InjectView(viewId = R.id.total_score_txt)
	private TextView totalScoreTxt;
	@InjectView(viewId = R.id.rb)
	private RatingBar starRatingBar;
	@InjectView(viewId = R.id.score_lay)
	private View scoreLay;
	@InjectView(viewId = R.id.add_recyclerview)
	private RecyclerView addRecyclerView;
	@InjectView(viewId = R.id.minus_recyclerview)
	private RecyclerView minusRecyclerView;
	@InjectView(viewId = R.id.submit_btn)
	private Button submitBtn;

	/**
	 * Local key-value store holding the first-open guide flag and the last class picked in the
	 * class picker.
	 */
	private KeyValueStore prefs;

	private SchoolApiClient assessmentApi;
	private List<ClassInfo> classList;
	/**
	 * Class id sent with every course, student and submit request; it starts as the first class
	 * from AppUtils and changes only through the class picker.
	 */
	private String curClassId;
	private String curClassName;

	private List<MenuItem> menuItems;
	private List<CourseInfo> courseList;

	/**
	 * Course date and time span name of the slot being rated, set by the course reply or the date
	 * picker and sent with the submit request and to the success screen.
	 */
	private String courseDate;
	private String courseTspanName;

	/**
	 * Students with their score items for the current slot, shared by the student list, the score
	 * grids, updateScore and collectSubmitData; the student reply replaces the whole list.
	 */
	private List<TAssessmentInfo> stuAssessments;

	private StudentAdapter studentAdapter;

	private AddScoreAdapter addScoreAdapter;

	private MinusScoreAdapter minusScoreAdapter;

	/**
	 * Index into stuAssessments of the student shown in the detail panel; score toggles and the
	 * star dialog write to this student.
	 */
	private int selectedPos;

	/**
	 * Rating bar inside the open star dialog, kept as a field so the dialog's button listeners can
	 * read it.
	 */
	private RatingBar dialogRatingBar;

	/**
	 * Whether the guide dialog should appear, read from the "isfistOpen" key before it is tested
	 * in onContentReady.
	 */
	private boolean firstOpen = true;

	/**
	 * Outputs of collectSubmitData: a JSON array of the rated students, and a comma-joined string
	 * of unrated student names that is empty when everyone is rated.
	 */
	private String submitJson;

	private String unratedStuNames;

	/**
	 * 构造函数
	 */
	public TAssessmentActivity() {
		// The lists are created here so they are non-null before onContentReady runs and before
		// any server reply replaces them.
		classList = new ArrayList<ClassInfo>();
		menuItems = new ArrayList<MenuItem>();
		courseList = new ArrayList<CourseInfo>();
		stuAssessments = new ArrayList<TAssessmentInfo>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_assessment);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		AppUtils.setLinearTitleBarHeight(topBarLay, this);
		// Must run before the firstOpen test and the course request, because it reads the saved
		// flag and sets curClassId.
		initViewsAndListeners();
		if (firstOpen) {
			showVerifyDialog();
		}
		showLoading();
		// The reply arrives in handleMainMessage as R.id.getCourseData.
		assessmentApi.loadCourseData(2, curClassId, 0);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	private void initViewsAndListeners() {
		prefs = new KeyValueStore();
		firstOpen = prefs.getBoolean("isfistOpen", true);
		// attachLogic is expected to route this client's replies into handleMainMessage.
		assessmentApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
		classList = AppUtils.getClassList();
		// Needs at least one class from AppUtils.getClassList(); get(0) throws on an empty list.
		curClassId = classList.get(0).getClassId();
		curClassName = classList.get(0).getClassName();
		titleTxt.setText(curClassName);
		smLay.setVisibility(View.GONE);
		titleLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// showClassPicker appends to menuItems, so clearing first keeps repeated opens
				// from listing every class twice.
				menuItems.clear();
				showClassPicker();
			}
		});
		historyLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TAssessmentActivity.this, HistoryTimeActivity.class);
				intent.putExtra("classId", curClassId);
				intent.putExtra("className", curClassName);
				startActivity(intent);
			}
		});
		leftArrowLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitOrConfirm();
			}
		});
		dateLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The picker reports back through onRangeSelected, which this activity implements.
				AppUtils.showWorkDatePicker(TAssessmentActivity.this, TAssessmentActivity.this, courseList, courseDate,
				                    courseTspanName, 2);
			}
		});

		submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Refreshes unratedStuNames and submitJson from the current ratings before either
				// branch reads them.
				collectSubmitData();
				if (!TextUtils.isEmpty(unratedStuNames)) {
					// SHOW提交信息
					showSubmitConfirm(unratedStuNames + "还没有评价，确定提交吗？");
				} else {
					showLoading();
					assessmentApi.submitClassEvaluate("0", curClassId, courseDate, courseTspanName, submitJson);
				}

			}
		});
	}

	/**
	 * Builds the submit payload from stuAssessments. Each student whose isPJ flag is set becomes
	 * one SubmitJsonInfo holding the ids of every add and minus item whose isDefault is 1. Any
	 * other student only adds a name to the unrated list.
	 */
	private void collectSubmitData() {
		List<String> unRatedStuNames = new ArrayList<>();
		List<SubmitJsonInfo> infos = new ArrayList<>();
		unratedStuNames = "";
		submitJson = "";
		for (TAssessmentInfo stuAssessment : stuAssessments) {
			if (stuAssessment.isPJ()) {
				SubmitJsonInfo infoTemp = new SubmitJsonInfo();
				infoTemp.setStudentId(stuAssessment.getStuId());
				infoTemp.setClassEvaluateId(stuAssessment.getClassEvaluateId());
				infoTemp.setStarLevel(stuAssessment.getStarLevel());
				infoTemp.setToalScore(stuAssessment.getTotalScore());
				List<String> tempKeys = new ArrayList<>();
				for (ScoreDescInfo scoreItemInfo : stuAssessment.getAddScoreItemList()) {
					if (scoreItemInfo.getIsDefault() == 1) {
						tempKeys.add(scoreItemInfo.getScoreItemId());
					}
				}
				for (ScoreDescInfo scoreItemInfo : stuAssessment.getMinusScoreItemList()) {
					if (scoreItemInfo.getIsDefault() == 1) {
						tempKeys.add(scoreItemInfo.getScoreItemId());
					}
				}
				// List.toString gives "[3, 7]" for ids 3 and 7; removing brackets and spaces
				// leaves "3,7", and an empty list leaves "".
				infoTemp.setScoreItemIds(tempKeys.toString().replace("[", "").replace("]", "").replace(" ", ""));
				infos.add(infoTemp);
			} else {
				unRatedStuNames.add(stuAssessment.getStuName());
			}
		}
		if (unRatedStuNames.size() > 0) {
			// Joined the same way as the ids, which also drops any space inside a name.
			unratedStuNames = unRatedStuNames.toString().replace("[", "").replace("]", "").replace(" ", "");
		}
		Gson gson = new Gson();
		// With no rated student the payload is the empty JSON array "[]".
		submitJson = gson.toJson(infos);
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.getCourseData:
			if (checkResult(msg)) {
				@SuppressWarnings("unchecked")
				InfoResult<CourseInfo> courseInfoResult = (InfoResult<CourseInfo>) msg.obj;
				courseList = courseInfoResult.getRawListData();
				// Resets the date text, submit button, detail panel and student list before a new
				// slot is chosen, so the previous class's students are not left on screen.
				dateTxt.setText("");
				submitBtn.setVisibility(View.GONE);
				scrollView.setVisibility(View.GONE);
				stuAssessments.clear();
				setupStudentList();
				// Walks the courses from last to first and stops at the first enabled time span
				// found. A course with no time spans shows its date and hides the panel, but the
				// loop goes on to earlier courses. Example: with courses A (an enabled span) and B
				// (no spans), B is visited first and hidden, then A's span is chosen and its
				// students are requested.
				for (int i = courseList.size() - 1; i >= 0; i--) {
					CourseInfo info = courseList.get(i);
					courseDate = info.getCourseDate();
					if (info.getCourseTspan() != null && info.getCourseTspan().size() > 0) {
						boolean isBreak = false;
						for (CourseTspanInfo tspanInfo : info.getCourseTspan()) {
							// Only a span with isEnable 1 is chosen; a course whose spans are all
							// disabled is skipped, but courseDate keeps its date until an earlier
							// course overwrites it.
							if (tspanInfo.getIsEnable() == 1) {
								courseTspanName = tspanInfo.getTspanName();
								dateTxt.setText(String.format("%s %s", courseDate, courseTspanName));
								submitBtn.setVisibility(View.VISIBLE);
								assessmentApi.getClassStudent(curClassId, "0");
								isBreak = true;
								break;
							}
						}
						if (isBreak) {
							break;
						}
					} else {
						dateTxt.setText(String.format("%s", courseDate));
						submitBtn.setVisibility(View.GONE);
						scrollView.setVisibility(View.GONE);
						stuAssessments.clear();
						setupStudentList();
					}
				}
			}
			break;
		case R.id.getClassStudent:
			if (checkResult(msg)) {
				@SuppressWarnings("unchecked")
				InfoResult<TAssessmentInfo> tAssessmentInfoResult = (InfoResult<TAssessmentInfo>) msg.obj;
				// The reply's list replaces the old list object, so the adapter rebuilt below is
				// bound to the new one.
				stuAssessments = tAssessmentInfoResult.getRawListData();
				if (stuAssessments != null && stuAssessments.size() > 0) {
					scrollView.setVisibility(View.VISIBLE);
				} else {
					scrollView.setVisibility(View.GONE);
				}
				// Rebuilds the list and recomputes every student's score; showStudent(0) then
				// repaints the panel with the first student, because that recompute leaves the
				// last student's values on the shared total text and rating bar.
				setupStudentList();
				showStudent(0);
			}
			break;
		case R.id.submitClassEvaluate:
			if (checkResult(msg)) {
				@SuppressWarnings("unchecked")
				InfoResult<String> classEvaluateIdResult = (InfoResult<String>) msg.obj;
				// The reply's data is the new evaluation id, passed on to the success screen.
				String classEvaluateId = classEvaluateIdResult.getData();
				Intent intent = new Intent(this, TAssessmentSuccessActivity.class);
				intent.putExtra("classEvaluateId", classEvaluateId);
				intent.putExtra("date", courseDate);
				intent.putExtra("courseSedt", courseTspanName);
				intent.putExtra("classId", curClassId);
				intent.putExtra("className", curClassName);
				startActivity(intent);
				// Finishing stops back navigation from returning to the form that has already been
				// submitted.
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds the student list adapter over the current stuAssessments and selects index 0. It
	 * then runs updateScore for each student so every isPJ flag, star level and total matches the
	 * items marked in that student's data.
	 */
	private void setupStudentList() {
		studentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		// The adapter must be assigned before the loop below, because updateScore calls
		// studentAdapter.getItem.
		studentAdapter = new StudentAdapter(R.layout.teacher_activity_evaluation_stu_item, stuAssessments);
		studentAdapter.bindToRecyclerView(studentRecyclerView);
		selectedPos = 0;
		studentAdapter.setSelectedPosition(selectedPos);
		// This layout is shown when the list is empty, such as after a slot without time spans.
		studentAdapter.setEmptyView(R.layout.layout_kt_pj_empty_view);
		studentRecyclerView.setAdapter(studentAdapter);
		studentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				studentAdapter.setSelectedPosition(position);
				studentAdapter.notifyDataSetChanged();
				selectedPos = position;
				showStudent(position);
			}
		});
		for (int i = 0; i < stuAssessments.size(); i++) {
			TAssessmentInfo useless = stuAssessments.get(i);
			// Overwrites each student's stored star level and total with values recomputed from
			// the marked items, and repaints the shared total text and rating bar each time.
			updateScore(useless.getAddScoreItemList(), useless.getMinusScoreItemList(), i);
		}
	}

	/**
	 * Fills the detail panel with the student at pos and builds the add and minus grids on that
	 * student's own item lists. Toggling a grid cell therefore changes the isDefault values that
	 * updateScore and collectSubmitData later read. Returns early when there are no students.
	 */
	private void showStudent(int pos) {
		if (stuAssessments != null && stuAssessments.size() > 0) {
			Phoenix.with(headImg).load(stuAssessments.get(pos).getStuHeadIcon());
			studentNameTxt.setText(stuAssessments.get(pos).getStuName());
			// A zero total is drawn in the hint colour and any other total in red, the same rule
			// updateScore uses.
			if (stuAssessments.get(pos).getTotalScore() == 0) {
				totalScoreTxt.setTextColor(getResources().getColor(R.color.hint_txt));
			} else {
				totalScoreTxt.setTextColor(getResources().getColor(R.color.red));
			}
			totalScoreTxt.setText(String.format("%d", stuAssessments.get(pos).getTotalScore()));
			starRatingBar.setStar(stuAssessments.get(pos).getStarLevel());
			scoreLay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the star level shown when the tap happens; the dialog's reset button
					// returns to it.
					showStarDialog(starRatingBar.getStar());

				}
			});
		} else {
			// no student to show
			return;
		}
		// addRecyclerView
		GridLayoutManager addGridLayoutManager = new GridLayoutManager(this, 3);
		// Both grids use three columns, and nested scrolling is turned off so they scroll with the
		// outer NestedScrollView.
		addRecyclerView.setLayoutManager(addGridLayoutManager);
		addScoreAdapter = new AddScoreAdapter(R.layout.teacher_activity_assessment_item,
		                stuAssessments.get(pos).getAddScoreItemList());
		addRecyclerView.setNestedScrollingEnabled(false);
		addRecyclerView.setAdapter(addScoreAdapter);
		addScoreAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				// Type 0 marks an add item for showScoreDetail; returning true consumes the long
				// press.
				showScoreDetail(addScoreAdapter.getItem(position), 0);
				return true;
			}
		});
		addScoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

				// Toggles the item's selection: 0 becomes 1 and any other value becomes 0.
				if (addScoreAdapter.getItem(position).getIsDefault() == 0) {
					addScoreAdapter.getItem(position).setIsDefault(1);
				} else {
					addScoreAdapter.getItem(position).setIsDefault(0);
				}
				addScoreAdapter.notifyItemChanged(position);
				// minusScoreAdapter is assigned later in this method, before any tap can reach
				// this listener.
				updateScore(addScoreAdapter.getData(), minusScoreAdapter.getData(), selectedPos);
			}
		});
		// minusRecyclerView
		GridLayoutManager minusGridLayoutManager = new GridLayoutManager(this, 3);
		minusRecyclerView.setLayoutManager(minusGridLayoutManager);
		minusScoreAdapter = new MinusScoreAdapter(R.layout.teacher_activity_assessment_item,
		                stuAssessments.get(pos).getMinusScoreItemList());
		minusRecyclerView.setNestedScrollingEnabled(false);
		minusRecyclerView.setAdapter(minusScoreAdapter);
		minusScoreAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
				// Type 1 marks a minus item.
				showScoreDetail(minusScoreAdapter.getItem(position), 1);
				return true;
			}
		});
		minusScoreAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				if (minusScoreAdapter.getItem(position).getIsDefault() == 0) {
					minusScoreAdapter.getItem(position).setIsDefault(1);
				} else {
					minusScoreAdapter.getItem(position).setIsDefault(0);
				}
				minusScoreAdapter.notifyItemChanged(position);
				updateScore(addScoreAdapter.getData(), minusScoreAdapter.getData(), selectedPos);
			}
		});
	}

	/**
	 * Shows one bottom menu entry per class, with the class id as the entry's action. Picking an
	 * entry switches curClassId and the title, saves the id under "classId", and reloads the
	 * course calendar, whose reply resets the slot and the student list.
	 */
	public void showClassPicker() {
		BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
		for (ClassInfo classInfo : classList) {
			MenuItem item = new MenuItem();
			item.setSelected(false);
			item.setSubtitle(classInfo.getClassName());
			item.setAction(classInfo.getClassId());
			item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {

				@Override
				public void onMenuItemClick(View view, MenuItem info) {

					curClassId = info.getAction();
					prefs.putString("classId", curClassId);
					titleTxt.setText(info.getSubtitle());
					curClassName = info.getSubtitle();
					assessmentApi.loadCourseData(2, curClassId, 0);
				}
			});
			menuItems.add(item);
		}
		bottomMenuFragment.setMenuItems(menuItems);
		bottomMenuFragment.show(getFragmentManager(), "AddWorkActivity");
	}

	/**
	 * Recalculates the total score and star level of the student at the given position.
	 */
	private void updateScore(List<ScoreDescInfo> addInfos, List<ScoreDescInfo> minusInfos, int pos) {
		float totalScore = 0.0f;
		float addScore = 0.0f;
		float minusScore = 0.0f;
		boolean isPj = false;
		for (ScoreDescInfo scoreDescInfo : addInfos) {
			// totalScore sums every add item, marked or not, and is the denominator of the
			// percentage.
			totalScore += scoreDescInfo.getScore();
			if (scoreDescInfo.getIsDefault() == 1) {
				addScore += scoreDescInfo.getScore();
				isPj = true;
			}
		}
		for (ScoreDescInfo scoreDescInfo : minusInfos) {
			if (scoreDescInfo.getIsDefault() == 1) {
				minusScore += scoreDescInfo.getScore();
				isPj = true;
			}
		}
		float takeScore = addScore - minusScore;
		if (takeScore > 0) {
			// The percentage is truncated to an int; each 10 points above 20 adds half a star,
			// from 1 star below 20 up to 5 stars at 90 or more.
			int stars = (int) (takeScore / totalScore * 100f);
			if (stars < 20) {
				starRatingBar.setStar(1.0f);
			} else if (stars < 30) {
				starRatingBar.setStar(1.5f);
			} else if (stars < 40) {
				starRatingBar.setStar(2.0f);
			} else if (stars < 50) {
				starRatingBar.setStar(2.5f);
			} else if (stars < 60) {
				starRatingBar.setStar(3.0f);
			} else if (stars < 70) {
				starRatingBar.setStar(3.5f);
			} else if (stars < 80) {
				starRatingBar.setStar(4.0f);
			} else if (stars < 90) {
				starRatingBar.setStar(4.5f);
			} else {
				starRatingBar.setStar(5.0f);
			}
		} else {
			starRatingBar.setStar(1.0f);
		}
		// The student list shows the rated flag, and collectSubmitData uses it to decide who is
		// submitted.
		studentAdapter.getItem(pos).setPJ(isPj);
		studentAdapter.notifyItemChanged(pos);
		if (!isPj) {
			starRatingBar.setStar(0.0f);
		}
		// The main rating bar holds the computed star level, so it is repainted even when pos is
		// not the student on display.
		stuAssessments.get(pos).setStarLevel(starRatingBar.getStar());
		// The total is truncated to an int, so a takeScore of 12.5 is stored and shown as 12.
		stuAssessments.get(pos).setTotalScore((int) takeScore);
		totalScoreTxt.setText(String.format("%d", (int) takeScore));
		if (takeScore == 0) {
			totalScoreTxt.setTextColor(getResources().getColor(R.color.hint_txt));
		} else {
			totalScoreTxt.setTextColor(getResources().getColor(R.color.red));
		}

	}

	@Override
	public void onRangeSelected(String dataItemId, String startDate, String endDate, String weekId,
	                    String scheduleItemId) {
		// The picker's first argument is used as the course date and its second as the time span
		// name; an empty span name means the date has no slot to rate.
		courseDate = dataItemId;
		courseTspanName = startDate;
		if (TextUtils.isEmpty(startDate)) {
			dateTxt.setText(String.format("%s", dataItemId));
			submitBtn.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
			stuAssessments.clear();
			setupStudentList();
		} else {
			dateTxt.setText(String.format("%s %s", dataItemId, startDate));
			submitBtn.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			showLoading();
			// The student reply rebuilds the list and shows the first student, discarding any
			// marks made for the previous slot.
			assessmentApi.getClassStudent(curClassId, "0");
		}
	}

	/**
	 * Opens a dialog for choosing the shown student's star level by hand. Reset returns the
	 * dialog's bar to the star passed in, and OK copies the dialog's value to the main bar and to
	 * the selected student. A later item toggle runs updateScore and replaces this value.
	 */
	public void showStarDialog(final float star) {
		CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_assessment_star).setWidthRatio(0.8f).setHeightRatio(0.4f)

		.onClick(R.id.reset_btn, new CustomDialog.ButtonClickListener() {

			@Override
			public void onClick(Window window, Dialog dialog) {
				dialogRatingBar.setStar(star);
			}
		}).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

			@Override
			public void onClick(Window window, Dialog dialog) {
				dialog.dismiss();
				starRatingBar.setStar(dialogRatingBar.getStar());
				stuAssessments.get(selectedPos).setStarLevel(dialogRatingBar.getStar());
			}
		}).createDialog();
		dialog.show();
		// The dialog's views can only be looked up after show, so the reset button and rating bar
		// are set up here.
		final Button button = (Button) dialog.findViewById(R.id.reset_btn);
		// Reset stays unclickable until the rating first changes, which also restyles it as
		// active.
		button.setClickable(false);
		dialogRatingBar = (RatingBar) dialog.findViewById(R.id.rb);
		dialogRatingBar.setStar(star);
		dialogRatingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {

			@Override
			public void onRatingChange(float ratingCount) {
				button.setClickable(true);
				button.setBackgroundResource(R.drawable.shape_circle_yellow);
				button.setTextColor(getResources().getColor(R.color.black));
			}
		});
	}

	/**
	 * Shows an item's name, points and description; type 0 uses green and a "+" sign, any other
	 * type red and a "-" sign.
	 */
	public void showScoreDetail(ScoreDescInfo detailItem, int type) {
		CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_assessment_score_detail).setWidthRatio(0.8f)
		                    .setHeightRatio(0.4f).createDialog();
		dialog.show();
		TextView itemNameTxt = (TextView) dialog.findViewById(R.id.item_name_txt);
		TextView scoreTxt = (TextView) dialog.findViewById(R.id.score_txt);
		TextView scoreDetailTxt = (TextView) dialog.findViewById(R.id.score_detail_txt);
		if (type == 0) {
			itemNameTxt.setTextColor(getResources().getColor(R.color.green_full_color));
			scoreTxt.setTextColor(getResources().getColor(R.color.green_full_color));
			scoreTxt.setText(String.format("+%s分", detailItem.getScore()));
		} else {
			itemNameTxt.setTextColor(getResources().getColor(R.color.red_full_color));
			scoreTxt.setTextColor(getResources().getColor(R.color.red_full_color));
			scoreTxt.setText(String.format("-%s分", detailItem.getScore()));
		}
		itemNameTxt.setText(String.format("%s:", detailItem.getScoreItemName()));
		scoreDetailTxt.setText(detailItem.getDescription());
	}

	/**
	 * Two-button dialog that warns about unsaved edits: "是" (yes) finishes the activity and "否"
	 * (no) only closes the dialog.
	 */
	public void showLeaveConfirm() {
		CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.8f).setHeightRatio(0.4f)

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
		dialog.show();
		TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
		Button sureBtn = (Button) dialog.findViewById(R.id.ok_btn);
		Button cancleBtn = (Button) dialog.findViewById(R.id.ok_btn_cancle);
		sureBtn.setText("是");
		cancleBtn.setText("否");
		dialogTxt.setText("编辑内容未保存，是否离开？");
	}

	/**
	 * Confirms a submit with unrated students; yes sends the submitJson already built by
	 * collectSubmitData, so no recalculation happens here.
	 */
	public void showSubmitConfirm(String msg) {
		CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.8f).setHeightRatio(0.4f)

		.onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {

			@Override
			public void onClick(Window window, Dialog dialog) {
				dialog.dismiss();

			}
		}).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

			@Override
			public void onClick(Window window, Dialog dialog) {
				dialog.dismiss();
				showLoading();
				assessmentApi.submitClassEvaluate("0", curClassId, courseDate, courseTspanName, submitJson);
			}
		}).createDialog();
		dialog.show();
		TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
		Button sureBtn = (Button) dialog.findViewById(R.id.ok_btn);
		Button cancleBtn = (Button) dialog.findViewById(R.id.ok_btn_cancle);
		cancleBtn.setText("否");
		sureBtn.setText("是");
		dialogTxt.setText(msg);
	}

	/**
	 * Shows a non-cancellable guide of three images. Tapping the first or second hides that image.
	 * Tapping the third stores false under "isfistOpen" and closes the guide, so it keeps
	 * appearing on each open until the third image is tapped.
	 */
	private void showVerifyDialog() {
		final Dialog dialog = new Dialog(this, R.style.Transparent);
		dialog.setContentView(R.layout.layout_verify_dialog);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		dialog.setCancelable(false);
		final ImageView imageVerify1 = (ImageView) dialog.findViewById(R.id.image_verify1);
		final ImageView imageVerify2 = (ImageView) dialog.findViewById(R.id.image_verify2);
		ImageView imageVerify3 = (ImageView) dialog.findViewById(R.id.image_verify3);
		imageVerify1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageVerify1.setVisibility(View.GONE);
			}
		});
		imageVerify2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imageVerify2.setVisibility(View.GONE);
			}
		});
		imageVerify3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				prefs.putBoolean("isfistOpen", false);
				dialog.dismiss();
			}
		});
		if (dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Reports whether any student in the list adapter's data is marked rated; before the adapter
	 * exists it returns false.
	 */
	public boolean hasEvaluatedStudent() {
		boolean isPJ = false;
		if (studentAdapter == null) {
			return isPJ;
		}
		for (TAssessmentInfo stuAssessment : studentAdapter.getData()) {
			if (stuAssessment.isPJ()) {
				isPJ = true;
				return isPJ;
			}
		}

		return isPJ;
	}

	/**
	 * Leaves at once when nothing is rated, and otherwise asks first; both the back key and the
	 * left arrow come through here.
	 */
	private void exitOrConfirm() {
		if (hasEvaluatedStudent()) {
			showLeaveConfirm();
		} else {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		exitOrConfirm();
	}
}
