/*
 * Shows the groups of one class for one course type inside ClassManageActivity. It requests the
 * group data, rebuilds one card per group in contentLayout, and appends an add card when there are
 * no groups or when the server allows more. Cards open EditGroupActivity or AddGroupActivity with
 * request code 10014, and a RESULT_OK reply reloads the data. After each load, the host's right
 * title button is visible only when groups exist.
 */
package com.brinevan.xnt.ui.teacher.menu.manage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageInfo;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageListInfo;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageStuInfo;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.FixedWidthStudentAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class GroupManageFragment extends BasicFragment
{

	@InjectView(viewId = R.id.content_lay)
	private LinearLayout contentLayout;

	private SchoolApiClient groupApi;
	
	private String classId;

	private String courseType;
	
	private GroupManageInfo groupManageInfo;

	private List<GroupManageListInfo> groupList;

	private GridLayoutManager gridLayoutManager;

	private int screenWidth;

	private int itemWidth;
	
	private ClassManageActivity classManageActivity;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return createView(inflater, container, R.layout.teacher_fragment_group_manage, this);
	}

	@Override
	protected void onContentViewReady(View contentView)
	{
		super.onContentViewReady(contentView);

		groupApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
		// The arguments must carry classId and courseType; both are sent with every load and
		// passed on to the screens opened from the cards.
		classId = getArguments().getString("classId");
		courseType = getArguments().getString("courseType");
		screenWidth = DensityUtil.getDisplayWidth(getActivity());
		showCancelableLoading();
		groupApi.loadGroupManageData(classId, courseType);
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must be a ClassManageActivity, since the cast fails for any other context.
		classManageActivity = (ClassManageActivity) context;
	}

	@Override
	public void handleMainMessage(Message msg)
	{
		super.handleMainMessage(msg);
		switch (msg.what)
		{
		case R.id.getGroupManageData:
			if (checkResult(msg))
			{
				InfoResult<GroupManageInfo> result = (InfoResult<GroupManageInfo>) msg.obj;
				groupManageInfo = result.getData();
				groupList = groupManageInfo.getItems();
				
				// A null or empty list hides the host's right button.
				if (groupList == null || groupList.size() == 0)
				{
					classManageActivity.setRightVisibility(View.INVISIBLE);
				}
				else
				{
					classManageActivity.setRightVisibility(View.VISIBLE);
				}
				
				renderGroups();
			}
			break;
		}
	}

	private void renderGroups()
	{
		// Clearing first makes a reload replace every card instead of adding to them.
		contentLayout.removeAllViews();
		if (groupList == null || groupList.size() <= 0)
		{
			addAddGroupItem();
		}
		else
		{
			for (GroupManageListInfo group : groupList)
			{
				List<GroupManageStuInfo> groupStuItems = group.getGroupStuItems();
				View view = View.inflate(getActivity(), R.layout.teacher_fragment_group_manage_item, null);
				
				TextView nameTxt = view.findViewById(R.id.group_name_txt);
				ImageView moreImg = view.findViewById(R.id.group_more_img);
				View headmanLayout = view.findViewById(R.id.headman_lay);
				SimpleDraweeView headImg = view.findViewById(R.id.head_img);
				TextView headmanTxt = view.findViewById(R.id.headman_name_txt);
				RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
				
				// The count comes from the server, so it still includes a leader removed from the
				// member list below, giving for example "Alpha  (5)".
				nameTxt.setText(String.format("%s  (%d)", group.getGroupName(), group.getGroupStuCnt()));
				
				// The lambda captures this loop's group, so each card edits its own group.
				moreImg.setOnClickListener(v -> {
					Intent intent = new Intent(getActivity(), EditGroupActivity.class);
					intent.putExtra("groupId", group.getGroupId());
					intent.putExtra("classId", classId);
					intent.putExtra("isEnable", group.getIsEnabled());
					intent.putExtra("groupName", group.getGroupName());
					intent.putExtra("courseType", courseType);
					startActivityForResult(intent, 10014);
				});
				
				// A leader, if any, is expected as the first member. Otherwise all members go in a
				// six-column grid after a 60 margin, e.g. (1080 - 180) / 6 = 150 pixels if that
				// margin converts to 180.
				if (groupStuItems.size() <= 0 || groupStuItems.get(0).getIsHeadman() != 1)
				{
					gridLayoutManager = new GridLayoutManager(getActivity(), 6);
					itemWidth = (screenWidth - AppUtils.dpToPx(getActivity(), 60.0f)) / 6;
					headmanLayout.setVisibility(View.GONE);
				}
				else
				{
					headmanLayout.setVisibility(View.VISIBLE);
					Phoenix.with(headImg).load(groupStuItems.get(0).getStuHeadicon());
					headmanTxt.setText(groupStuItems.get(0).getStuName());
					// Removing the leader keeps them out of the grid. Four columns share the width
					// left beside the leader, so (1080 - 495) / 4 = 146 by integer division if 165
					// converts to 495.
					groupStuItems.remove(groupStuItems.get(0));
					
					gridLayoutManager = new GridLayoutManager(getActivity(), 4);
					itemWidth = (screenWidth - AppUtils.dpToPx(getActivity(), 165.0f)) / 4;
				}
				
				// The shared fields were set in this same iteration, so each grid gets its own
				// layout manager. A group holding only a leader gets no grid.
				if (groupStuItems.size() > 0)
				{
					recyclerView.setLayoutManager(gridLayoutManager);
					recyclerView.setNestedScrollingEnabled(false);
					recyclerView.setAdapter(new FixedWidthStudentAdapter(R.layout.teacher_fragment_group_manage_stu_item, groupStuItems, itemWidth));
				}

				contentLayout.addView(view);
			}
			// When groups exist, the add card appears only if the server allows another group.
			if(groupManageInfo.getIsallowAdd()==1) {
				addAddGroupItem();
			}
		}
	}

	public void addAddGroupItem()
	{
		View view = View.inflate(getActivity(), R.layout.teacher_fragment_group_manage_add_item, null);
		contentLayout.addView(view);

		view.setOnClickListener(v -> {
			//新增分组
			Intent intent = new Intent(getActivity(), AddGroupActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("courseType", courseType);
			startActivityForResult(intent, 10014);
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed screens leave the list as it is.
		if (resultCode == Activity.RESULT_OK)
		{
			switch (requestCode)
			{
			case 10014:
				showCancelableLoading();
				groupApi.loadGroupManageData(classId, courseType);
				break;
			}
		}
	}
	
	public boolean hasGroups() {
		// Reflects the last completed load and is false before any data arrives.
		return groupList != null && groupList.size() != 0;
	}

	/**
	 * Lets the host trigger the same reload that runs after an edit.
	 */
	public void reloadGroups() {
		showCancelableLoading();
		groupApi.loadGroupManageData(classId, courseType);
	}

}
