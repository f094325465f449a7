/*
 * Lists the teacher's classes from the address list, teacher first, and opens CreatTeamActivity
 * for the tapped class. It passes the class name, list position and id. An OK result from that
 * screen is forwarded unchanged to this activity's own caller, and then this activity finishes.
 * Any other result leaves the class list open.
 */
package com.brinevan.xnt.ui.teacher.chat.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.teacher.chat.adapter.ChatGroupAdapter;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;
import com.brinevan.xnt.ui.yx.tool.DataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择班级
 * 
 */
public class SelectClassActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.rv)
	private RecyclerView classRecycler;

	private ChatGroupAdapter classAdapter;
	private CommentApi addressPresenter;

	/**
	 * Replaced by the sorted server list when the address request succeeds.
	 */
	private List<ChatGroupInfo> groups = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_class);

	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		// 初始化导航栏
		setupTitleBar(true, "选择班级", false);
		// 设置导航返回下一把按钮文本
		setLeftButtonText(R.string.cancel);
		addressPresenter = (CommentApi) attachLogic(new CommentApi(this));
		classRecycler.setLayoutManager(new LinearLayoutManager(this));
		classAdapter = new ChatGroupAdapter(R.layout.fragment_address_book_first_item, groups);
		classRecycler.setAdapter(classAdapter);
		classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Classes with no students are rejected here, so CreatTeamActivity never opens on
				// an empty roster from this list.
				if (classAdapter.getItem(position).getChatFriendInfos().size() == 0) {
					showMessage("该班级没有学生，无法创建群组！");
					return;
				}
				Intent intent = new Intent(SelectClassActivity.this, CreatTeamActivity.class);
				intent.putExtra("className", classAdapter.getItem(position).getGroupName());
				// CreatTeamActivity fetches and sorts the same list again and uses this position
				// to pick the class.
				intent.putExtra("position", position);
				intent.putExtra("classId", classAdapter.getItem(position).getGroupId());
				startActivityForResult(intent, 10001);
			}
		});
		showLoading();
		addressPresenter.getNetEaseAddressList(1);
	}


	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		if (msg.what == R.id.getNetEaseAddressList && checkResult(msg)) {
			InfoResult<ChatGroupInfo> result = (InfoResult<ChatGroupInfo>) msg.obj;
			groups = result.getRawListData();
			// 对数据源以老师在前排列
			DataUtil.sortByTeacher(groups);
			// The adapter takes the sorted list, so click positions refer to the teacher-first
			// order.
			classAdapter.setNewData(groups);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed child result keeps the user on the class list.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 10001:
			// The group name, class id and accounts from CreatTeamActivity are passed through as
			// received.
			setResult(RESULT_OK, data);
			finish();
			break;

		default:
			break;
		}
	}
}
