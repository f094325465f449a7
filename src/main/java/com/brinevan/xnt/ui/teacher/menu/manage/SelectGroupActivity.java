/*
 * Moves students chosen elsewhere into another group of the class. The groups and students arrive
 * as parcelable lists in the intent, and an extra entry with an empty groupId is appended for
 * creating a new group. Tapping a real group sends changeStudentGroup, while tapping the extra
 * entry opens AddGroupActivity with the same students. Either path ends by returning RESULT_OK and
 * finishing, so the caller can refresh.
 */
package com.brinevan.xnt.ui.teacher.menu.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageListInfo;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageStuInfo;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.GroupListAdapter;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.GroupStudentGridAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupActivity extends MyBasicActivty
{

	@InjectView(viewId = R.id.top_recyclerview)
	private RecyclerView topRecyclerView;

	@InjectView(viewId = R.id.bottom_recyclerview)
	private RecyclerView bottomRecyclerView;

	private GroupStudentGridAdapter topAdapter;

	private GroupListAdapter bottomAdapter;

	private SchoolApiClient groupApi;

	private List<GroupManageListInfo> groupList = new ArrayList<GroupManageListInfo>();

	private List<GroupManageStuInfo> selectedStudents = new ArrayList<GroupManageStuInfo>();

	private String studentIdStr;

	private String fromGroupId;

	private String classId;

	private String courseType;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_select_group);
	}

	@Override
	protected void onContentReady()
	{
		super.onContentReady();
		setupTitleBar(false, "移动到小组", true);

		// Both list extras must be present, since the group list is appended to below and the
		// student list backs the top adapter.
		groupList = getIntent().getParcelableArrayListExtra("listInfos");
		selectedStudents = getIntent().getParcelableArrayListExtra("selectStuInfos");
		studentIdStr = getIntent().getStringExtra("studentIdStr");
		fromGroupId = getIntent().getStringExtra("fromGroupIdStr");
		classId = getIntent().getStringExtra("classId");
		courseType = getIntent().getStringExtra("courseType");
		setRightButtonText(R.string.cancle);
		// The right button cancels here without setting a result.
		setRightClickListener(v -> finish());
		GroupManageListInfo listInfo = new GroupManageListInfo();
		listInfo.setGroupId("");
		// The appended entry sits last in the list and carries only an empty id.
		groupList.add(listInfo);

		groupApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
		initRecyclerViews();
	}

	private void initRecyclerViews()
	{
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		topRecyclerView.setLayoutManager(manager);
		topAdapter = new GroupStudentGridAdapter(R.layout.teacher_activity_add_group_top_item, selectedStudents, this);
		topRecyclerView.setAdapter(topAdapter);

		bottomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		bottomAdapter = new GroupListAdapter(R.layout.teacher_activity_select_group_item, groupList);
		bottomRecyclerView.setAdapter(bottomAdapter);

		bottomAdapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
			// TextUtils.isEmpty treats null and "" alike, so any entry without an id opens group
			// creation.
			if (TextUtils.isEmpty(bottomAdapter.getItem(position).getGroupId()))
			{
				//新建分组
				Intent intent = new Intent(this, AddGroupActivity.class);
				// The cast holds because the list came from getParcelableArrayListExtra, which
				// returns an ArrayList.
				intent.putParcelableArrayListExtra("selectStuInfos", (ArrayList<? extends Parcelable>) selectedStudents);
				intent.putExtra("from", 1);
				intent.putExtra("classId", classId);
				intent.putExtra("courseType", courseType);
				startActivityForResult(intent, 10014);
			}
			else
			{
				//移入分组
				showLoading();
				// studentIdStr and fromGroupId are passed on exactly as received, and the reply
				// arrives under R.id.changeStudentGroup.
				groupApi.changeStudentGroup(studentIdStr, classId, fromGroupId, bottomAdapter.getItem(position).getGroupId());
			}
		});
	}

	@Override
	public void handleMainMessage(Message msg)
	{
		super.handleMainMessage(msg);
		switch (msg.what)
		{

		case R.id.changeStudentGroup:
			if (checkResult(msg))
			{
				// Only a successful move closes the screen; otherwise it stays open for another
				// choice.
				setResult(Activity.RESULT_OK);
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 10014:

				// A group created in AddGroupActivity with these students also ends the move, so
				// success is passed back to the caller.
				setResult(Activity.RESULT_OK);
				finish();
				break;
			}
		}
	}
}
