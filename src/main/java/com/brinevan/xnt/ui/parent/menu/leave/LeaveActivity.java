/*
 * Builds a leave request for a child: the parent picks a student and a class, adds lesson slots,
 * picks a leave type, records a voice reason and submits. Choosing a student requests that
 * student's classes through ParentApi. The reply comes back in handleMainMessage, which selects
 * the first class. Tapping the trailing "add" cell of the slot grid fetches the leave dates and
 * opens a multi-select sheet. That sheet calls onRefresh, which rebuilds the chosen slots with the
 * "add" cell kept last. Submission needs no recording in progress, at least one slot and a kept
 * voice file; success opens the leave record list and closes this screen.
 */
package com.brinevan.xnt.ui.parent.menu.leave;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.parent.work.CourseDateInfo;
import com.brinevan.xnt.logic.model.parent.work.CourseSelectInfo;
import com.brinevan.xnt.logic.model.parent.work.CourseTimeInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.menu.leave.adapter.CourseSelectAdapter;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.util.listener.RefreshListener;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.view.player.MediaRecorderWrapper;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.RecoderButton;
import com.brinevan.xnt.ui.view.player.VoiceView;

import java.util.ArrayList;
import java.util.List;

public class LeaveActivity extends MyBasicActivty implements RefreshListener, ItemChosenListener {

	@InjectView(viewId = R.id.stu_name)
	private TextView stuNameView;
	@InjectView(viewId = R.id.leave_b_btn)
	private TextView leaveBBtn;
	@InjectView(viewId = R.id.leave_s_btn)
	private TextView leaveSBtn;
	@InjectView(viewId = R.id.recyclerview)
	private RecyclerView recyclerView;
	@InjectView(viewId = R.id.recoder_view)
	private RecoderButton recoder;
	@InjectView(viewId = R.id.voice_lay)
	private View voiceLay;
	@InjectView(viewId = R.id.voice_view)
	private VoiceView voiceView;
	@InjectView(viewId = R.id.leave_reason)
	private EditText reasonView;
	@InjectView(viewId = R.id.leave_reason)
	private EditText leaveReasonEdit;
	@InjectView(viewId = R.id.class_name)
	private TextView classNameView;
	/**
	 * An empty path means no recording is kept. Submission checks this.
	 */
	private String voicePath = "";
	/**
	 * Held in milliseconds, converted from the recorder's seconds.
	 */
	private long voiceDuration;
	/**
	 * Passed to voiceView.bind to play back the recorded file.
	 */
	private MediaStatusStore voicePlayer;
	private CourseSelectAdapter courseAdapter;
	private BottomMenuFragment classMenu;
	private BottomMenuFragment studentMenu;
	private BottomMultiItemFragment courseMenu;
	/**
	 * Reused by both the student menu and the class menu, and cleared before each one is built.
	 */
	private List<MenuItem> menuItems = new ArrayList<>();
	/**
	 * The slot grid's backing list. setupViews, resetCourseSelects and onRefresh each put the
	 * "add" entry last.
	 */
	private List<CourseSelectInfo> courseSelects = new ArrayList<>();
	private List<CourseSelectInfo> selectedCourses = new ArrayList<>();
	private List<StudentInfo> students;
	private List<ClassInfo> classInfos;
	/**
	 * Stays null until the first getLeaveDate reply. It is cleared when the student or class menu
	 * is opened, so the next tap on "add" fetches it again.
	 */
	private List<CourseDateInfo> courseDates;
	private String classId;
	private String studentId;
	/**
	 * Set to 1 by leave_s_btn and to 2 by leave_b_btn, and sent with the request.
	 */
	private int leaveType = 1;
	private ParentApi leaveApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leave);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "请假", true);
		// Replies to calls on leaveApi come back in handleMainMessage, keyed by the request's id.
		leaveApi = attachLogic(new ParentApi(this));
		setRightButtonIconSize(R.drawable.ls_icon, 16, 16);
		voicePlayer = new MediaStatusStore();
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LeaveActivity.this, LeaveRecordActivity.class));
			}
		});
		setupViews();
	}

	@OnClick(ids = { R.id.leave_s_btn, R.id.leave_b_btn, R.id.submit_btn, R.id.leave_class_name, R.id
			.leave_stu_name
	})
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.leave_b_btn:
				leaveSBtn.setTextColor(getResources().getColor(R.color.hint_txt));
				leaveSBtn.setBackgroundResource(R.drawable.shape_corner_gray);
				leaveBBtn.setTextColor(getResources().getColor(R.color.white));
				leaveBBtn.setBackgroundResource(R.drawable.shape_corner_yellow);
				leaveType = 2;
				break;
			case R.id.leave_class_name:
				// 弹出选择框
				showClassMenu();
				// The dates are cleared even when showClassMenu returns early because no classes
				// have loaded yet.
				if (courseDates != null) {
					courseDates.clear();
				}
				break;
			case R.id.leave_s_btn:
				leaveSBtn.setTextColor(getResources().getColor(R.color.white));
				leaveSBtn.setBackgroundResource(R.drawable.shape_corner_yellow);
				leaveBBtn.setTextColor(getResources().getColor(R.color.hint_txt));
				leaveBBtn.setBackgroundResource(R.drawable.shape_corner_gray);
				leaveType = 1;
				break;
			case R.id.leave_stu_name:
				// 弹出学生选择
				showStudentMenu();
				if (courseDates != null) {
					courseDates.clear();
				}
				break;
			case R.id.submit_btn:
				// 提交
				selectedCourses.clear();
				// The loop stops before the last index to leave out the "add" entry. For example,
				// 3 entries (2 slots and "add") copy 2 slots, and a lone "add" copies none.
				for (int i = 0; i < courseSelects.size() - 1; i++) {
					selectedCourses.add(courseSelects.get(i));
				}
				// An unfinished or paused recording is checked before the slot and voice checks,
				// so it is the first message shown.
				if (recoder != null && (recoder.getRecordState() == RecoderButton.STATE_RECORDING || recoder
						.getRecordState() == RecoderButton.STATE_PAUSED)) {
					showMessage("请先停止录音");
					break;
				} else if (selectedCourses.size() == 0) {
					showMessage("请选择请假课时");
					break;
				} else if (TextUtils.isEmpty(voicePath)){
					showMessage("请录入语音事由！");
					break;
				}
				showLoading();
				Gson gson = new Gson();
				String coursesData = gson.toJson(selectedCourses);
				// The slots are sent as a JSON array, together with the reason text, the leave
				// type, the voice file path and its duration in milliseconds as a string.
				leaveApi.askForLeave(studentId,
						classId,
						reasonView.getText().toString(), leaveType, coursesData, voicePath, String.valueOf
								(voiceDuration));
				break;
		}
	}

	public void setupViews() {
		GridLayoutManager manager = new GridLayoutManager(this, 2);
		recyclerView.setLayoutManager(manager);
		// 获取子女信息
		students = MyDroid.getInstance().getUserInfo().getSubStudentList();
		// With no children the list is replaced by an empty one, so showStudentMenu opens an empty
		// menu instead of failing.
		if (students == null || students.size() == 0) {
			students = new ArrayList<>();
			stuNameView.setText("请选择");
		} else {
			if (students.size() > 0) {
				// Only the child matching the parent's stored student id is preselected and has
				// its classes requested. If none matches, studentId stays null and no request is
				// made.
				for (StudentInfo info : students) {
					if (info.getStudentId().equals(MyDroid.getInstance().getUserInfo()
							.getParentStudentId())) {
						stuNameView.setText(info.getStudentName());
						studentId = info.getStudentId();
						showLoading();
						leaveApi.getClassDataByStudentId(studentId);
					}
				}
			}
		}
		// 设置添加一个数据在最后
		CourseSelectInfo courseSelectInfo = new CourseSelectInfo();
		courseSelectInfo.setCourseDate("add");
		courseSelects.add(courseSelectInfo);
		courseAdapter = new CourseSelectAdapter(courseSelects);
		recyclerView.setAdapter(courseAdapter);
		recyclerView.setNestedScrollingEnabled(false);
		courseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Only the last cell, the "add" entry, responds to taps.
				if (position == courseAdapter.getData().size() - 1) {
					if (courseDates != null && courseDates.size() > 0) {
						// courseDates is filled only by the getLeaveDate reply, which also creates
						// courseMenu, so the sheet exists here and reopens with its earlier
						// checks.
						courseMenu.show(getFragmentManager(), "");
					} else {
						showLoading();
						leaveApi.getLeaveDate(classId, studentId);// 获取请假的时间，课程类型
					}
				}
			}
		});
		recoder.setVisibility(View.VISIBLE);
		voiceLay.setVisibility(View.GONE);
		recoder.setAudioRecord(new MediaRecorderWrapper(true));
		recoder.setAutoStop(true);
		recoder.setRecordListener(new RecoderButton.RecordListener() {
			@Override
			public void onRecordFinished(String audioPath, float second) {
				// The result is kept only when the recorder has returned to idle with a non-empty
				// path. For example, 2.5 seconds becomes a voiceDuration of 2500.
				if (recoder.getRecordState() == RecoderButton.STATE_IDLE && !TextUtils.isEmpty
						(audioPath)) {
					voiceDuration = (long) (second * 1000);
					voicePath = audioPath;
					recoder.setVisibility(View.GONE);
					voiceLay.setVisibility(View.VISIBLE);
					voiceView.bind(VoiceView.MediaFrom.LOCAL, audioPath, voicePlayer, TimeFormatUtil.formatDuration
							(voiceDuration), 1);
				}
			}
		});
		// Tapping the voice view throws the recording away: playback stops, the recorder comes
		// back and the stored path and duration are reset.
		voiceView.setOnViewClickListener(new ItemChosenListener() {
			@Override
			public void onItemChosen(View view, int index) {
				AudioPlayer.getInstance().stop();
				recoder.setVisibility(View.VISIBLE);
				voiceLay.setVisibility(View.GONE);
				voicePath = "";
				voiceDuration = 0;
				recoder.cancelRecord();
			}
		});
	}

	public void showStudentMenu() {
		studentMenu = new BottomMenuFragment();
		menuItems.clear();
		for (StudentInfo studentInfo : students) {
			MenuItem item = new MenuItem();
			item.setSelected(false);
			item.setSubtitle(studentInfo.getStudentName());
			item.setAction(studentInfo.getStudentId());
			item.setCallback(new MenuItemClickListener(studentMenu, item) {
				@Override
				public void onMenuItemClick(View view, MenuItem item) {
					studentId = item.getAction();
					stuNameView.setText(item.getSubtitle());
					// Slots chosen for the previous student are dropped before that student's
					// classes are requested.
					resetCourseSelects();
					showLoading();
					leaveApi.getClassDataByStudentId(studentId);
				}
			});
			menuItems.add(item);
		}
		studentMenu.setMenuItems(menuItems);
		studentMenu.show(getFragmentManager(), "");
	}

	public void showClassMenu() {
		// classInfos stays null until the class reply arrives, so the menu cannot open before
		// then.
		if (classInfos == null) {
			return;
		}
		classMenu = new BottomMenuFragment();
		menuItems.clear();
		for (ClassInfo classInfo : classInfos) {
			MenuItem item = new MenuItem();
			item.setSelected(false);
			item.setSubtitle(classInfo.getClassName());
			item.setAction(classInfo.getClassId());
			item.setCallback(new MenuItemClickListener(classMenu, item) {
				@Override
				public void onMenuItemClick(View view, MenuItem item) {
					// Picking a class drops the chosen slots; the course dates were already cleared when
					// the menu opened.
					classId = item.getAction();
					resetCourseSelects();
					classNameView.setText(item.getSubtitle());
				}
			});
			menuItems.add(item);
		}
		classMenu.setMenuItems(menuItems);
		classMenu.show(getFragmentManager(), "");
	}

	@Override
	protected void onPause() {
		// 暂时停止录音
		recoder.pauseRecord();
		// 停止播放器
		AudioPlayer.getInstance().stop();
		super.onPause();
	}

	private void showCourseMenu() {
		courseMenu = new BottomMultiItemFragment();
		courseMenu.setCourseDates(courseDates);
		courseMenu.setRefreshListener(this);
		courseMenu.show(getFragmentManager(), "");
	}

	/**
	 * Leaves only the "add" entry and pushes the same list back into the grid.
	 */
	private void resetCourseSelects() {
		courseSelects.clear();
		CourseSelectInfo courseSelectInfo = new CourseSelectInfo();
		courseSelectInfo.setCourseDate("add");
		courseSelects.add(courseSelectInfo);
		courseAdapter.setNewData(courseSelects);
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
			case R.id.getClassDataByStudentId:
				if (checkResult(msg)) {
					// The first class is auto-selected. An empty result resets the label and
					// clears classId.
					classInfos = ((InfoResult<ClassInfo>) msg.obj).getRawListData();
					if (classInfos != null && classInfos.size() > 0) {
						classNameView.setText(classInfos.get(0).getClassName());
						classId = classInfos.get(0).getClassId();
					} else {
						classNameView.setText("请选择");
						classId = null;
					}
				}
				break;
			case R.id.getLeaveDate:
				if (checkResult(msg)) {
					// The fetched dates replace the old ones, and a new sheet is built around
					// them.
					courseDates = ((InfoResult<CourseDateInfo>) msg.obj).getRawListData();
					showCourseMenu();
				}
				break;
			case R.id.askForLeave:
				if (checkResult(msg)) {
					showMessage("请假申请成功，等待老师审核！");
					Intent intent = new Intent(this, LeaveRecordActivity.class);
					startActivity(intent);
					finish();
				}
				break;
		}
	}

	/**
	 * Called back by the course sheet. It rebuilds the slot list from every checked time in
	 * courseDates, so courseDates must already be loaded. For example, a checked time with date D,
	 * start S and end E becomes the entry "D S-E", carrying that time's course type.
	 */
	@Override
	public void onRefresh() {
		courseSelects.clear();
		for (CourseDateInfo courseDate : courseDates) {
			List<CourseTimeInfo> courseTime = courseDate.getCourseTime();
			for (CourseTimeInfo subInfo : courseTime) {
				CourseSelectInfo info = new CourseSelectInfo();
				if (subInfo.isChecked()) {
					info.setCourseDate(String.format("%s %s-%s", courseDate.getCourseDate(), subInfo
							.getStartTime(), subInfo.getEndTime
									()));
					info.setCourseType(subInfo.getCourseType());
					courseSelects.add(info);
				}
			}
		}
		// The "add" entry is appended after the checked slots so it stays the last cell.
		CourseSelectInfo courseSelectInfo = new CourseSelectInfo();
		courseSelectInfo.setCourseDate("add");
		courseSelects.add(courseSelectInfo);
		courseAdapter.setNewData(courseSelects);
	}

	@Override
	public void onItemChosen(View view, int index) {

	}
}
