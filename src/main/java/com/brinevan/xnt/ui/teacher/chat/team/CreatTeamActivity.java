/*
 * Lets the user pick members from one class's roster for a new chat group and hands the chosen
 * names, class id and accounts back to the caller. setupPage wires the title bar, the horizontal
 * avatar strip and the select-all row, then requests the address list. handleMainMessage takes the
 * class at the passed position and calls setupFriendList, which creates friendAdapter. The click
 * handlers keep headInfos, selectedAccounts and selectedNames index-aligned. Each ChatHeadInfo
 * records the friend's row in the roster, so the two lists can be synced both ways.
 */
package com.brinevan.xnt.ui.teacher.chat.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.teacher.chat.adapter.ChatHeadAdapter;
import com.brinevan.xnt.ui.teacher.chat.adapter.LetterFriendAdapter;
import com.brinevan.xnt.ui.view.WaveSideBar;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;
import com.brinevan.xnt.ui.yx.model.ChatHeadInfo;
import com.brinevan.xnt.ui.yx.tool.DataUtil;
import com.brinevan.xnt.ui.yx.tool.TitleItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建聊天群
 * 
 */
public class CreatTeamActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.all_check_lay)
	private View allCheckLayout;
	@InjectView(viewId = R.id.checkbox)
	private CheckBox selectAllBox;
	@InjectView(viewId = R.id.rv)
	private RecyclerView friendRecycler;
	@InjectView(viewId = R.id.sideBar)
	private WaveSideBar sideBar;
	@InjectView(viewId = R.id.head_iv)
	private RecyclerView headRecycler;
	@InjectView(viewId = R.id.class_name_txt)
	private TextView classNameText;

	private TitleItemDecoration titleDecoration;
	private LinearLayoutManager layoutManager;
	private LetterFriendAdapter friendAdapter;
	private ChatHeadAdapter headAdapter;
	/**
	 * Network logic attached to this activity; its results arrive in handleMainMessage.
	 */
	private CommentApi addressPresenter;

	/**
	 * Replaced wholesale by the selected class's roster once the address list loads; the
	 * select-all and row handlers read it.
	 */
	private List<ChatFriendInfo> friends = new ArrayList<>();
	/**
	 * Backing list of headAdapter, one entry per selected friend, in selection order.
	 */
	private List<ChatHeadInfo> headInfos = new ArrayList<>();
	/**
	 * 选中学生的账号
	 */
	private List<String> selectedAccounts = new ArrayList<>();
	/**
	 * 选中学生的名字
	 */
	private List<String> selectedNames = new ArrayList<>();
	private String className;
	private String classId;
	/**
	 * Index into the teacher-first sorted class list; defaults to 0 when the extra is absent.
	 */
	private int classPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_creat_team);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupPage();
	}

	public void setupPage() {
		// 初始化导航栏
		setupTitleBar(true, "选择群成员", true);
		// 设置导航返回下一把按钮文本
		setLeftButtonText(R.string.cancel);
		setRightButtonText(R.string.wan_cheng);
		addressPresenter = (CommentApi) attachLogic(new CommentApi(this));
		classPosition = getIntent().getIntExtra("position", 0);
		setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedAccounts.size() == 0) {
					showMessage("请选择群成员！");
					return;
				}
				// List.toString gives "[Li, Wang]"; stripping the brackets yields "Li, Wang" as
				// the group name.
				String groupNames = selectedNames.toString().replace("[", "").replace("]", "").trim();
				Intent data = new Intent();
				data.putExtra("groupName", groupNames);
				data.putExtra("classId", classId);
				// The cast holds because the field is created as an ArrayList and is only ever
				// changed in place.
				data.putStringArrayListExtra("accounts", (ArrayList<String>) selectedAccounts);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// 获取班级名
		className = getIntent().getStringExtra("className");
		classId = getIntent().getStringExtra("classId");
		classNameText.setText(className);

		// 初始化头像列表
		layoutManager = new LinearLayoutManager(this);
		// 水平方向
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		headRecycler.setLayoutManager(layoutManager);
		headAdapter = new ChatHeadAdapter(R.layout.activity_select_head_item, headInfos);
		headRecycler.setAdapter(headAdapter);
		headAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// 取消头像条目选中，同步到列表选中情况
				friendAdapter.getItem(headAdapter.getItem(position).getPosition())
						.setCheck(false);
				friendAdapter.notifyItemChanged(headAdapter.getItem(position).getPosition());
				// headAdapter's data is headInfos itself, so this removes the entry there too; the
				// same index is then dropped from the parallel account and name lists.
				headAdapter.remove(position);
				selectedAccounts.remove(position);
				selectedNames.remove(position);
				if (headInfos.size() == 0) {
					headRecycler.setVisibility(View.GONE);
				}
			}
		});

		// 全选按钮设置
		allCheckLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both branches start from empty selections, so toggling never leaves duplicates.
				headInfos.clear();
				selectedAccounts.clear();
				selectedNames.clear();
				// The box still shows the state before this tap: checked means everything was
				// selected and is now cleared.
				if (selectAllBox.isChecked()) {
					// 取消全选
					for (ChatFriendInfo info : friends) {
						info.setCheck(false);
					}
					setRightButtonText(R.string.wan_cheng);
					headRecycler.setVisibility(View.GONE);
					selectAllBox.setChecked(false);
				} else {
					for (int i = 0; i < friends.size(); i++) {
						ChatFriendInfo info = friends.get(i);
						info.setCheck(true);
						ChatHeadInfo headInfo = new ChatHeadInfo();
						headInfo.setHeadIcon(info.getFriendHead());
						// The roster index i lets an avatar tap find and uncheck the matching row
						// later.
						headInfo.setPosition(i);
						headInfos.add(headInfo);
						selectedAccounts.add(info.getFriendAccount());
						selectedNames.add(info.getFriendName());
					}
					// For example, a roster of 12 makes the button read "完成(12)".
					setRightButtonText(String.format("完成(%d)", selectedAccounts.size()));
					headRecycler.setVisibility(View.VISIBLE);
					selectAllBox.setChecked(true);
				}
				friendAdapter.setNewData(friends);
				headAdapter.setNewData(headInfos);
			}
		});

		showLoading();
		// The roster is built only when this request's result reaches handleMainMessage.
		addressPresenter.getNetEaseAddressList(1);
	}

	/**
	 * 初始化好友列表
	 */
	public void setupFriendList() {
		// 创建标题装饰并传入好友列表
		titleDecoration = new TitleItemDecoration(this, friends);
		// The field now holds the vertical roster's manager, which the side-bar scroll below
		// relies on.
		layoutManager = new LinearLayoutManager(this);
		friendRecycler.setLayoutManager(layoutManager);
		friendRecycler.addItemDecoration(titleDecoration);
		sideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {

			@Override
			public void onLetterChange(String letter) {
				// Only the letter's first character is used; -1 means no friend is under that
				// letter, so nothing scrolls.
				int position = friendAdapter.positionForLetter(letter.charAt(0));
				if (position != -1) {
					// An offset of 0 puts the letter's first friend at the top of the list.
					layoutManager.scrollToPositionWithOffset(position, 0);
				}
			}
		});
		friendAdapter = new LetterFriendAdapter(R.layout.fragment_address_book_second_item, friends);
		friendRecycler.setAdapter(friendAdapter);
		friendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// The state before the tap decides the branch: a checked row is being deselected,
				// an unchecked one selected.
				boolean isChecked = friendAdapter.getItem(position).isCheck();
				friendAdapter.getItem(position).setCheck(!isChecked);
				friendAdapter.notifyItemChanged(position);
				if (isChecked) {
					int index = -1;
					for (ChatHeadInfo head : headInfos) {
						if (head.getPosition() == position) {
							// The avatar's index in headInfos is also its index in the account and
							// name lists, so it is kept for the removals below.
							index = headInfos.indexOf(head);
							headInfos.remove(head);
							break;
						}
					}
					// remove(int) drops the account and name at the removed head's index.
					if (index != -1) {
						selectedAccounts.remove(index);
						selectedNames.remove(index);
					}
					if (headInfos.size() == 0) {
						headRecycler.setVisibility(View.GONE);
					}
					headAdapter.setNewData(headInfos);
				} else {
					headRecycler.setVisibility(View.VISIBLE);
					ChatHeadInfo headInfo = new ChatHeadInfo();
					headInfo.setPosition(position);
					headInfo.setHeadIcon(friendAdapter.getItem(position).getFriendHead());
					// New selections are appended at the same end of all three lists, which keeps
					// them aligned.
					headInfos.add(headInfo);
					selectedAccounts.add(friendAdapter.getItem(position).getFriendAccount());
					selectedNames.add(friendAdapter.getItem(position).getFriendName());
					headAdapter.setNewData(headInfos);
				}

				if (selectedAccounts.size() == 0) {
					setRightButtonText(R.string.wan_cheng);
				} else {
					setRightButtonText(String.format("完成(%d)", selectedAccounts.size()));
				}
				// The select-all box is ticked only when every roster entry is selected.
				if (selectedAccounts.size() == friends.size()) {
					selectAllBox.setChecked(true);
				} else {
					selectAllBox.setChecked(false);
				}
			}
		});
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		// checkResult gates the branch, so a failed request builds no roster.
		if (msg.what == R.id.getNetEaseAddressList && checkResult(msg)) {
			InfoResult<ChatGroupInfo> result = (InfoResult<ChatGroupInfo>) msg.obj;
			List<ChatGroupInfo> chatGroups = result.getRawListData();
			// 对数据源以老师在前排列
			DataUtil.sortByTeacher(chatGroups);
			ChatGroupInfo info = chatGroups.get(classPosition);
			
			friends = info.getChatFriendInfos();
			// Must run after friends is reassigned, since the decoration and adapter are given
			// this list.
			setupFriendList();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
}
