/*
 * Edits one existing group of a class. The screen loads the class's students with their current
 * membership, lets the teacher tick members in a lower list and pick a leader from the upper
 * strip, and then saves or dissolves the group through SchoolApiClient. Both requests finish
 * asynchronously in handleMainMessage, which reports success to the caller with RESULT_OK.
 * selectedStudents is one list object shared with the upper adapter and rebuilt in place from the
 * lower adapter's checked rows, so leader flags set in the dialog stay on the same objects that
 * buildStudentsJson later reads. Leaving without saving goes through a confirm dialog and sets no
 * result.
 */
package com.brinevan.xnt.ui.teacher.menu.manage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.manage.StudentManageInfo;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.LeaderWidthStudentAdapter;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.StudentSelectAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.view.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class EditGroupActivity extends MyBasicActivty
{

	@InjectView(viewId = R.id.group_name_txt)
	private EditText groupNameEdit;

	@InjectView(viewId = R.id.select_stu_num_txt)
	private TextView selectStuNumText;

	@InjectView(viewId = R.id.select_recyclerView)
	private RecyclerView selectRecyclerView;

	@InjectView(viewId = R.id.switch_btn)
	private SwitchButton switchButton;

	@InjectView(viewId = R.id.student_recyclerView)
	private RecyclerView studentRecyclerView;

	private StudentSelectAdapter studentAdapter;

	private LeaderWidthStudentAdapter selectedAdapter;

	private SchoolApiClient groupApi;

	private List<StudentManageInfo> selectedStudents = new ArrayList<StudentManageInfo>();

	private String classId;

	private String groupName;

	private String groupId;

	private String courseType;

	private List<StudentManageInfo> allStudents = new ArrayList<StudentManageInfo>();

	private int itemWidth;

	private int screenWidth;

	private int isEnable;

	/**
	 * This is the enable flag sent on save: the group's own until the switch listener below
	 * changes it.
	 */
	private int enableStatus = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_add_group);
	}

	@Override
	protected void onContentReady()
	{
		super.onContentReady();
		setupTitleBar(true, "编辑小组信息", true);
		setRightButtonText(R.string.qd_txt);

		classId = getIntent().getStringExtra("classId");
		// A missing extra yields 0, and enableStatus starts from that same value.
		isEnable = getIntent().getIntExtra("isEnable", 0);
		groupName = getIntent().getStringExtra("groupName");
		courseType = getIntent().getStringExtra("courseType");
		groupId = getIntent().getStringExtra("groupId");
		// attachLogic ties the client to this activity, so its responses come back as messages in
		// handleMainMessage below.
		this.groupApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
		screenWidth = DensityUtil.getDisplayWidth(this);
		groupNameEdit.setText(groupName);
		switchButton.setStatus(isEnable);
		enableStatus = isEnable;

		setLeftClickListener(v -> showExitDialog());

		setRightClickListener(v -> {
			// Only a lower bound is checked here: the trimmed name needs at least two characters
			// before anything is sent.
			if (groupNameEdit.getText().toString().trim().length() < 2)
			{
				showMessage("小组名称长度为（2-10个字）");
				return;
			}
			if (selectedStudents.size() == 0)
			{
				showMessage("请选择小组成员");
				return;
			}
			showLoading();
			// The member list is built from selectedStudents, which by now carries any leader
			// chosen in the options dialog.
			String stuStr = buildStudentsJson();

			// Passing groupId makes this call save the existing group; its reply is handled under
			// R.id.createGroup.
			groupApi.createGroup(groupId, classId, groupNameEdit.getText().toString().trim(), stuStr, enableStatus,
					courseType);
		});

		switchButton.setOnSwitchListener(() -> {
			// Any status other than 1 is sent as 0.
			if (switchButton.getCurrentStatus() == 1)
			{
				enableStatus = 1;
			}
			else
			{
				enableStatus = 0;
			}
		});

		initRecyclerViews();

		showLoading();
		// The student list arrives later as R.id.getClassStuListData, so until then the selected
		// count below reads zero.
		this.groupApi.loadClassStuList(classId, courseType, groupId);

		selectStuNumText.setText(String.format("已选小组成员（%d）", selectedStudents.size()));
	}

	private void initRecyclerViews()
	{
		// 上方
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		selectRecyclerView.setLayoutManager(manager);
		// Six items fit across the strip after a margin. If AppUtils.dpToPx returns 120 for 40 on
		// a 1080-pixel screen, each item is (1080 - 120) / 6 = 160 pixels wide.
		itemWidth = (screenWidth - AppUtils.dpToPx(this, 40.0f)) / 6;
		// The adapter holds selectedStudents itself, which is why refreshSelectedStudents refills
		// that list instead of replacing it.
		selectedAdapter = new LeaderWidthStudentAdapter(R.layout.teacher_activity_add_group_top_item, selectedStudents,
				itemWidth);
		selectedAdapter.bindToRecyclerView(selectRecyclerView);
		selectedAdapter.setEmptyView(R.layout.teacher_activity_add_group_top_empty_item);
		selectRecyclerView.setAdapter(selectedAdapter);

		// Tapping a chosen member opens the leader dialog for that position in the upper strip.
		selectedAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> showStudentOptionsDialog(position));

		// 下方
		studentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		studentAdapter = new StudentSelectAdapter(R.layout.teacher_activity_add_group_item, allStudents, 1);
		// The footer holds the dissolve action beneath the student list.
		studentAdapter.addFooterView(createFooterView());
		studentRecyclerView.setAdapter(studentAdapter);

		studentAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
			StudentManageInfo info = studentAdapter.getItem(position);
			// Unticking also clears the leader flag, so a student dropped from the group is not
			// sent as its leader.
			if (info.getIsChecked() == 1)
			{
				// 选中->未选中
				info.setIsHeadman(0);
				studentAdapter.getItem(position).setIsChecked(0);
			}
			else
			{
				// 未选中->选中
				studentAdapter.getItem(position).setIsChecked(1);
			}

			studentAdapter.notifyItemChanged(position);
			// After each toggle, the upper strip and the count are rebuilt from every checked row.
			refreshSelectedStudents();
		});
	}

	@Override
	public void handleMainMessage(Message msg)
	{
		super.handleMainMessage(msg);
		switch (msg.what)
		{
		case R.id.getClassStuListData:
			if (checkResult(msg))
			{
				InfoResult<StudentManageInfo> result = (InfoResult<StudentManageInfo>) msg.obj;
				// The server list replaces the adapter's data, and rows it already marks with
				// isChecked 1 become the starting members.
				allStudents = result.getRawListData();
				studentAdapter.setNewData(allStudents);
				if (allStudents != null)
				{
					if (allStudents.size() > 0)
					{
						// With a null or empty list no refresh runs, so the selection stays empty.
						refreshSelectedStudents();
					}
				}
			}
			break;
		case R.id.createGroup:
			if (checkResult(msg))
			{
				showMessage("编辑小组成功");
				// RESULT_OK tells the caller to reload; GroupManageFragment does so for request
				// code 10014.
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		case R.id.removeGroup:
			if (checkResult(msg))
			{
				showMessage("解散小组成功");
				// Dissolving is reported to the caller the same way as saving.
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		}
	}

	private void refreshSelectedStudents()
	{
		// The list is cleared and refilled in place because selectedAdapter relies on this same
		// list object.
		selectedStudents.clear();
		List<StudentManageInfo> dataList = studentAdapter.getData();
		for (StudentManageInfo data : dataList)
		{
			// Members appear in the strip in the order of the lower list.
			if (data.getIsChecked() == 1)
			{
				selectedStudents.add(data);
			}
		}
		selectedAdapter.setNewData(selectedStudents);
		selectStuNumText.setText(String.format("已选小组成员（%d）", selectedStudents.size()));
	}

	// 小组成员操作
	public void showStudentOptionsDialog(int position)
	{
		// The position is in selectedAdapter, whose items are the same objects as the checked rows
		// below.
		StudentManageInfo student = selectedAdapter.getItem(position);
		CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_student_manage_dialog)
				.setWidthRatio(0.7f).setHeightRatio(0.5f).onClick(R.id.dialog_btn, (window, dlg) -> {
					dlg.dismiss();
					// Promoting a student first clears the first other member flagged as leader,
					// so at most one leader is kept. Tapping the current leader just demotes them.
					if (student.getIsHeadman() != 1)
					{
						for (int i = 0; i < selectedAdapter.getData().size(); i++)
						{
							StudentManageInfo info = selectedAdapter.getData().get(i);
							if (info.getIsHeadman() == 1)
							{
								info.setIsHeadman(0);
								selectedAdapter.setData(i, info);
								break;
							}
						}
						student.setIsHeadman(1);
					}
					else
					{
						student.setIsHeadman(0);
					}
					// Redraws the tapped student's item in the upper strip with the new flag.
					selectedAdapter.setData(position, student);
				}).createDialog();
		dialog.show();

		TextView submitBtn = (TextView) dialog.findViewById(R.id.dialog_btn);
		SimpleDraweeView headImg = (SimpleDraweeView) dialog.findViewById(R.id.head_img);
		TextView studentNameText = (TextView) dialog.findViewById(R.id.stu_name_txt);

		View xxLayout = dialog.findViewById(R.id.xx_wy_lay);
		View groupLay = dialog.findViewById(R.id.group_lay);

		Phoenix.with(headImg).load(student.getStuHeadicon());
		studentNameText.setText(student.getStuName());

		// The leader-only section and the button text show the flag as it was when the dialog
		// opened.
		if (student.getIsHeadman() == 1)
		{
			groupLay.setVisibility(View.VISIBLE);
			submitBtn.setText("取消组长身份");
		}
		else
		{
			groupLay.setVisibility(View.GONE);
			submitBtn.setText("设为组长");
		}
		// This section stays hidden in this dialog whatever the student's role.
		xxLayout.setVisibility(View.GONE);
	}

	private View createFooterView()
	{
		// The view is inflated without a parent because the adapter adds it as a footer.
		View view = View.inflate(this, R.layout.teacher_activity_add_group_list_foot, null);
		TextView dissolveTxt = view.findViewById(R.id.dissolve_txt);

		dissolveTxt.setOnClickListener(v -> showDissolveDialog());
		return view;
	}

	// 解散小组
	public void showDissolveDialog()
	{
		CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f)
				.setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, (window, dlg) -> {
					dlg.dismiss();
				}).onClick(R.id.ok_btn, (window, dlg) -> {
					dlg.dismiss();
					showLoading();
					// The dissolve result comes back under R.id.removeGroup in handleMainMessage.
					groupApi.removeGroup(groupId);
				}).createDialog();
		dialog.show();

		TextView textInfo = (TextView) dialog.findViewById(R.id.dialog_txt);
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setText("确定");
		textInfo.setText("是否确认解散该组？");
	}

	// 退出编辑
	public void showExitDialog()
	{
		CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f)
				.setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, (window, dlg) -> {
					dlg.dismiss();
				}).onClick(R.id.ok_btn, (window, dlg) -> {
					dlg.dismiss();
					// Finishes without setting a result, so the caller has nothing to reload.
					finish();
				}).createDialog();
		dialog.show();

		TextView textInfo = (TextView) dialog.findViewById(R.id.dialog_txt);
		Button okButton = (Button) dialog.findViewById(R.id.ok_btn);
		okButton.setText("确定");
		textInfo.setText("编辑内容还未保存，是否退出？");
	}

	// 网络请求参数
	private String buildStudentsJson()
	{
		// Builds a JSON array by hand, with one object per member in selection order. For member a
		// and leader b it yields [{"studentId":"a","isHead":0},{"studentId":"b","isHead":1}].
		StringBuffer buffer = new StringBuffer();
		buffer.append("[");
		for (int i = 0; i < selectedStudents.size(); i++)
		{
			StudentManageInfo student = selectedStudents.get(i);
			buffer.append("{");
			buffer.append("\"studentId\":");
			buffer.append("\"" + student.getStuId() + "\"");
			buffer.append(",");
			buffer.append("\"isHead\":");
			buffer.append(student.getIsHeadman());

			// Only the last object gets no trailing comma. An empty selection would give "[]", but
			// the save handler refuses one.
			if (i + 1 == selectedStudents.size())
			{
				buffer.append("}");
			}
			else
			{
				buffer.append("},");
			}
		}
		buffer.append("]");

		return buffer.toString();
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through the same unsaved-changes prompt as the title bar's left button.
		showExitDialog();
	}

}
