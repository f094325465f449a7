/*
 * A card that shows one student's file, taken from the "fileInfo" argument, in a view mode and an
 * edit mode switched by editBtn. In edit mode the birthday picker, the gender and grade menus and
 * the out-school text field become active. Each change writes straight into fileInfo and sets
 * dirty, which the hosting activity reads through isDirty. Pressing the button again sends
 * fileInfo's fields with modifyStudentFileInfo. On success handleMainMessage updates the cached
 * student list, rebinds the views and clears dirty. Avatar changes go through HeadActivity and
 * return in onActivityResult, and updateProgress draws the week progress bar with its moving
 * bubble.
 */
package com.brinevan.xnt.ui.parent.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.parent.stufile.GradeInfo;
import com.brinevan.xnt.logic.model.parent.stufile.StudentFileInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.my.adapter.ClassNameAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StudentFileFragment extends BasicFragment
{
	private ParentApi presenter;
	@InjectView(viewId = R.id.decade_planning_lay)
	private View planningLayout;
	@InjectView(viewId = R.id.head_img)
	private SimpleDraweeView headImg;
	@InjectView(viewId = R.id.stu_name_txt)
	private TextView nameText;
	@InjectView(viewId = R.id.edit_btn)
	private TextView editBtn;
	@InjectView(viewId = R.id.birthday_lay)
	private View birthdayLayout;
	@InjectView(viewId = R.id.birthday_txt)
	private TextView birthdayText;
	@InjectView(viewId = R.id.birthday_arrow_img)
	private ImageView birthdayArrow;
	@InjectView(viewId = R.id.sex_lay)
	private View sexLayout;
	@InjectView(viewId = R.id.sex_txt)
	private TextView sexText;
	@InjectView(viewId = R.id.sex_arrow_img)
	private ImageView sexArrow;
	@InjectView(viewId = R.id.school_recyclerview)
	private RecyclerView schoolRecyclerView;
	@InjectView(viewId = R.id.class_recyclerview)
	private RecyclerView classRecyclerView;
	@InjectView(viewId = R.id.jc_progressBar)
	private ProgressBar progressBar;
	@InjectView(viewId = R.id.progress_txt)
	private TextView progressText;
	@InjectView(viewId = R.id.level_first_txt)
	private TextView levelFirstText;
	@InjectView(viewId = R.id.level_next_txt)
	private TextView levelNextText;
	@InjectView(viewId = R.id.out_school_txt)
	private EditText outSchoolEdit;
	@InjectView(viewId = R.id.out_class_txt)
	private TextView outClassText;
	@InjectView(viewId = R.id.out_class_arrow_img)
	private ImageView outClassArrow;

	/**
	 * Week progress as a whole percent, 0 to 100 when current does not exceed total.
	 */
	private int progressPercent;
	private int progressTrackWidth;
	private StudentFileInfo fileInfo;

	private ClassNameAdapter schoolAdapter;
	private ClassNameAdapter classAdapter;
	private List<String> photoOptions = new ArrayList<>();
	/**
	 * Shared by the gender and grade menus; each menu clears it before filling it.
	 */
	private List<MenuItem> menuItems = new ArrayList<>();
	/**
	 * The logged-in user's cached student list, patched after an avatar or file change.
	 */
	private List<StudentInfo> students;
	/**
	 * 0 is view mode and 1 is edit mode; only editBtn switches it, and the row click handlers act
	 * only in mode 1.
	 */
	private int editMode;
	private List<String> genderOptions = new ArrayList<>();
	/**
	 * Set by every edit, including programmatic text changes, and cleared only after a successful
	 * save.
	 */
	private boolean dirty;

	private TimePickerView timePicker;

	/**
	 * Kept so bindData can detach the previous watcher before adding a new one; without this each
	 * rebind would stack another watcher.
	 */
	private TextWatcher outSchoolWatcher;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_student_file, this);
	}

	@Override
	protected void onContentViewReady(View view) {
		super.onContentViewReady(view);
		fileInfo = getArguments().getParcelable("fileInfo");
		presenter = (ParentApi) attachLogic(new ParentApi(this));
		students = MyDroid.getInstance().getUserInfo().getSubStudentList();
		photoOptions.add("拍照");
		photoOptions.add("本地相册");

		// Cleared so a recreated view does not list the options twice; the order matches the codes
		// 0 and 1 used in showGenderMenu.
		genderOptions.clear();
		genderOptions.add("男");
		genderOptions.add("女");
		bindData();
	}

	private void updateProgress(int current, int total) {
		// A zero current or total shows an empty gray bubble; otherwise the percent is truncated,
		// so week 3 of 12 gives 25 and week 1 of 3 gives 33.
		if (current == 0 || total == 0) {
			progressPercent = 0;
			progressText.setTextColor(getResources().getColor(R.color.hint_txt));
			progressText.setBackgroundResource(R.drawable.progress_bubble_gray);
		} else {
			progressPercent = (int) (((double) current / (double) total) * 100);
			progressText.setTextColor(getResources().getColor(R.color.teacher_name_color));
			progressText.setBackgroundResource(R.drawable.progress_bubble_yellow);
		}
		progressBar.setProgress(progressPercent);
		progressText.setText(String.format("第%d周", current));
		// The bubble is measured with no constraints to get its natural text width before any
		// layout pass.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		progressText.measure(w, h);
		int width = progressText.getMeasuredWidth();
		LinearLayout.LayoutParams aaa = (LinearLayout.LayoutParams) progressBar.getLayoutParams();
		// Insetting the bar by half the bubble width on each side lets the bubble's centre line up
		// with the bar's ends.
		aaa.leftMargin = width / 2;
		aaa.rightMargin = width / 2 + AppUtils.dpToPx(getActivity(), 10.0f);
		progressBar.setLayoutParams(aaa);

		// The bubble's travel is the screen width less 100 dp less the bubble width. On a 1080 px
		// screen at density 3 with a 120 px bubble, that is 660 px, and week 3 of 12 moves it 165
		// px from the left.
		int progressDis = DensityUtil.getDisplayWidth(getActivity()) - AppUtils.dpToPx(getActivity(), 100.0f) - progressText.getMeasuredWidth();
		progressTrackWidth = progressDis;
		int positionDis = total == 0 ? 0 : (int) (progressDis * (((double) current / (double) total)));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) progressText.getLayoutParams();
		params.leftMargin = positionDis;
		progressText.setLayoutParams(params);
	}

	/**
	 * Rebuilds every view from fileInfo in the view-mode look, with arrows hidden and the
	 * out-school field not focusable. It runs when the view is ready and again after each
	 * successful save.
	 */
	private void bindData() {
		Phoenix.with(headImg).load(fileInfo.getStuHeadicon());
		nameText.setText(fileInfo.getStudentName());
		// Code 1 shows the second option and any other value the first, matching the codes
		// showGenderMenu writes.
		if (fileInfo.getStuGender() == 1) {
			sexText.setText("女");
		} else {
			sexText.setText("男");
		}
		birthdayText.setText(fileInfo.getStuBirthday());
		birthdayArrow.setVisibility(View.GONE);
		sexArrow.setVisibility(View.GONE);
		outClassArrow.setVisibility(View.GONE);
		AppUtils.setEditTextFocusable(false, outSchoolEdit);
		outSchoolEdit.setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

		LinearLayoutManager schoolManager = new LinearLayoutManager(getActivity());
		schoolManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		schoolRecyclerView.setLayoutManager(schoolManager);

		LinearLayoutManager classManager = new LinearLayoutManager(getActivity());
		classManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		classRecyclerView.setLayoutManager(classManager);

		schoolAdapter = new ClassNameAdapter(R.layout.fragment_student_file_item, fileInfo.getSchoolNames(), 0);
		schoolRecyclerView.setAdapter(schoolAdapter);

		classAdapter = new ClassNameAdapter(R.layout.fragment_student_file_item, fileInfo.getClassNames(), 1);
		classRecyclerView.setAdapter(classAdapter);

		// On a rebind this setText runs while the previous watcher is still attached, so it sets
		// dirty and outSchool again.
		outSchoolEdit.setText(fileInfo.getOutSchool());
		// An empty grade shows a placeholder rather than a blank field.
		outClassText.setText(TextUtils.isEmpty(fileInfo.getOutGrade()) ? "未填写" : fileInfo.getOutGrade());
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Entering edit mode shows the arrows, makes the text field editable and puts the
				// cursor at the end of its text.
				if (editMode == 0) {
					editBtn.setText("保存");
					editMode = 1;
					birthdayArrow.setVisibility(View.VISIBLE);
					sexArrow.setVisibility(View.VISIBLE);
					outClassArrow.setVisibility(View.VISIBLE);
					AppUtils.setEditTextFocusable(true, outSchoolEdit);
					outSchoolEdit.setBackgroundColor(getActivity().getResources().getColor(R.color.btn_gray));
					outSchoolEdit.requestFocus();
					outSchoolEdit.setSelection(outSchoolEdit.getText().toString().length());
				} else if (editMode == 1) {
					// Leaves edit mode before the reply arrives, so the fields lock even if the
					// save fails. The request carries fileInfo's current values, which the pickers
					// and watcher have already updated.
					editBtn.setText("修改资料");
					editMode = 0;
					showCancelableLoading();
					presenter.modifyStudentFileInfo(fileInfo.getStudentId(), fileInfo.getStuGender(), fileInfo.getStuBirthday(), fileInfo.getOutSchool(), fileInfo.getOutGradeId());
				}
			}
		});
		headImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HeadActivity.class);
				intent.putExtra("from", 1);
				intent.putExtra("studentId", fileInfo.getStudentId());
				intent.putExtra("headPath", fileInfo.getStuHeadicon());
				// The request code 10018 is matched in onActivityResult to take the new avatar
				// path.
				startActivityForResult(intent, 10018);
			}
		});
		birthdayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode == 1) {
					// A new picker is built on each tap and stored in timePicker before show,
					// because its custom buttons call back through that field.
					showBirthdayPicker();
					timePicker.show();
				}
			}
		});
		sexLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode == 1) {
					showGenderMenu();
				}
			}
		});

		outClassText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (editMode == 1) {
					showGradeMenu();
				}
			}
		});

		levelFirstText.setText(fileInfo.getHighestClasslevel() + "级");
		// The next level is always the highest level plus one.
		levelNextText.setText((fileInfo.getHighestClasslevel() + 1) + "级");
		updateProgress(fileInfo.getCurrentWeeknum(), fileInfo.getTotalWeeknum());
		planningLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DecadePlanningActivity.class);
				intent.putExtra("highestClasslevel", fileInfo.getHighestClasslevel());
				startActivity(intent);
			}
		});
		// On the first bind the field is still null, so nothing is detached.
		outSchoolEdit.removeTextChangedListener(outSchoolWatcher);
		outSchoolWatcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any text change, user or programmatic, marks the file unsaved and copies the
				// text into fileInfo.
				dirty = true;
				fileInfo.setOutSchool(s.toString());
			}
		};
		outSchoolEdit.addTextChangedListener(outSchoolWatcher);
	}

	private void showBirthdayPicker() {
		timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				dirty = true;
				fileInfo.setStuBirthday(formatDate(date));
				birthdayText.setText(formatDate(date));
			}
		}).setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
			@Override
			public void customLayout(View v) {
				TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
				TextView ivCancel = (TextView) v.findViewById(R.id.cancle_btn);
				tvSubmit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// returnData delivers the wheel's date to onTimeSelect; the cancel button
						// dismisses without calling it.
						timePicker.returnData();
						timePicker.dismiss();
					}
				});
				ivCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						timePicker.dismiss();
					}
				});
			}
		}).setContentTextSize(18).setLineSpacingMultiplier(2.0f).setDividerColor(Color.parseColor("#00000000")).setDividerType(WheelView.DividerType.WRAP).setTextXOffset(20, 20, 201, 1, 1, 1)
				.setType(new boolean[] { true, true, true, false, false, false }).setLabel("", "", "", "时", "分", "秒").setTextXOffset(0, 0, 0, 40, 0, -40).isCenterLabel(false).build();
	}
	
	private String formatDate(Date date) {
		// Produces a zero-padded year-month-day string in the default time zone, the form stored
		// in fileInfo and shown in birthdayText.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		return formatter.format(date);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10018:
				// A cancelled or empty reply leaves the avatar unchanged.
				if (intent == null) {
					return;
				}
				fileInfo.setStuHeadicon(intent.getStringExtra("headPath"));
				Phoenix.with(headImg).load(intent.getStringExtra("headPath"));
				// Copies the new avatar into the matching cached student so other screens see it;
				// the loop stops at the first id match.
				for (StudentInfo stu : students) {
					if (fileInfo.getStudentId().equals(stu.getStudentId())) {
						stu.setStudentHeadicon(fileInfo.getStuHeadicon());
						break;
					}
					MyDroid.getInstance().getUserInfo().setSubStudentList(students);
				}
				break;
			}
		}
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.modifyStudentFileInfo:
			if (checkResult(msg)) {
				// Only avatar and gender are copied to the cached student; birthday and the
				// out-of-school fields stay only in fileInfo.
				for (StudentInfo stu : students) {
					if (fileInfo.getStudentId().equals(stu.getStudentId())) {
						stu.setStudentHeadicon(fileInfo.getStuHeadicon());
						stu.setStuGender(fileInfo.getStuGender());
						break;
					}
					MyDroid.getInstance().getUserInfo().setSubStudentList(students);
				}
				showToast("孩子档案修改成功");
				bindData();
				// Cleared after bindData because the rebind's setText fires the still-attached
				// watcher and sets dirty again.
				dirty = false;
			}
			break;
		}
	}

	/**
	 * Builds a bottom menu from genderOptions. The first option stores 0 and any other stores 1,
	 * and the menu also updates sexText at once.
	 */
	public void showGenderMenu() {
		BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
		menuItems.clear();
		for (String gender : genderOptions) {
			MenuItem item = new MenuItem();
			item.setSubtitle(gender);
			item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
				@Override
				public void onMenuItemClick(View view, MenuItem menuItem) {
					dirty = true;
					sexText.setText(menuItem.getSubtitle());
					if (menuItem.getSubtitle().equals("男")) {
						fileInfo.setStuGender(0);
					} else {
						fileInfo.setStuGender(1);
					}
				}
			});
			menuItems.add(item);
		}
		bottomMenuFragment.setMenuItems(menuItems);
		bottomMenuFragment.show(getActivity().getFragmentManager(), "ZnxtListActivity");
	}

	public void showGradeMenu() {
		BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
		menuItems.clear();
		// Options come from the file's own grade list. Each item's action holds the grade id saved
		// as outGradeId, and its subtitle is saved as the grade text.
		for (GradeInfo gradeInfo : fileInfo.getGradeInfoList()) {
			MenuItem item = new MenuItem();
			item.setSubtitle(gradeInfo.getGradeDesc());
			item.setAction(gradeInfo.getGradeId());
			item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
				@Override
				public void onMenuItemClick(View view, MenuItem menuItem) {
					dirty = true;
					outClassText.setText(menuItem.getSubtitle());
					fileInfo.setOutGradeId(menuItem.getAction());
					fileInfo.setOutGrade(menuItem.getSubtitle());
				}
			});
			menuItems.add(item);
		}
		bottomMenuFragment.setMenuItems(menuItems);
		bottomMenuFragment.show(getActivity().getFragmentManager(), "ZnxtListActivity");
	}

	/**
	 * Read by the hosting activity on back to decide whether to ask before leaving.
	 */
	public boolean isDirty() {
		return this.dirty;
	}
}
