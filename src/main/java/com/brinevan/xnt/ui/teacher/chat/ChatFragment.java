package com.brinevan.xnt.ui.teacher.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.netease.nim.uikit.business.recent.RecentContactsCallback;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.teacher.chat.adapter.ChatPagerAdapter;
import com.brinevan.xnt.ui.teacher.chat.team.CreatTeamActivity;
import com.brinevan.xnt.ui.teacher.chat.team.SelectClassActivity;
import com.brinevan.xnt.ui.teacher.menu.notification.TNotificationActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.yx.helper.SessionHelper;
import com.brinevan.xnt.ui.yx.helper.StickerAttachment;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;
import com.brinevan.xnt.ui.yx.tool.ConfirmPopWindow;
import com.brinevan.xnt.ui.yx.tool.DataUtil;
import com.brinevan.xnt.ui.yx.tool.TeamCreateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatFragment extends BasicFragment {


	@InjectView(viewId = R.id.address_book_lay)
	private View addressBookLay;
	@InjectView(viewId = R.id.chat_lay)
	private View chatLay;
	@InjectView(viewId = R.id.address_book_view)
	private View addressBookIndicator;
	@InjectView(viewId = R.id.line_chat_view)
	private View chatIndicator;
	@InjectView(viewId = R.id.tab_lay)
	private View tabLay;
	@InjectView(viewId = R.id.add_img)
	private ImageView addImg;
	@InjectView(viewId = R.id.back_img)
	private ImageView backImg;
	@InjectView(viewId = R.id.myViewPager)
	private ViewPager viewPager;

	private List<Fragment> fragments;
	private ChatPagerAdapter pagerAdapter;
	private RecentContactsFragment recentContactsFragment;
	private AddressBookFragment addressBookFragment;
	private ConfirmPopWindow popWindow;
	private List<ChatGroupInfo> groups;
	/**
	 * Null when the user identity type is "2". Every use repeats that check.
	 */
	private MainBottomTeacherTabActivity mainActivity;
	private CommentApi chatPresenter;
	private UserInfo userInfo = new UserInfo();

	/**
	 * 1 for identity type "2", otherwise 0. It is set in initViews before initPager passes it to
	 * RecentContactsFragment as "type".
	 */
	private int pageType = 0;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.teacher_fragment_chat, this);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		userInfo = MyDroid.getInstance().getUserInfo();
		// The host is cast to the teacher tab activity only for other identity types. For type
		// "2", mainActivity stays null.
		if(!userInfo.getUserIdentityType().equals("2")) {
			mainActivity = (MainBottomTeacherTabActivity) context;
		}
	}

	@Override
	protected void onContentViewReady(View contentView) {
		super.onContentViewReady(contentView);
		initViews();
		observeUserAndFriends(true);
	}

	public void initPager() {
		recentContactsFragment = new RecentContactsFragment();
		recentContactsFragment.setCallback(new RecentContactsCallback() {
			@Override
			public void onUnreadCountChange(int i) {
				// Same identity guard as onAttach, because mainActivity is null for type "2".
				if(!userInfo.getUserIdentityType().equals("2")) {
					mainActivity.setChatTipVisible(i > 0);
				}
			}

			@Override
			public void onItemClick(RecentContact recent) {
				switch (recent.getSessionType()) {
					case P2P:
						SessionHelper.startP2PSession(getActivity(), recent.getContactId());
						break;
					case Team:
						SessionHelper.startTeamSession(getActivity(), recent.getContactId());
						break;
					default:
						break;
				}
			}

			@Override
			public String getDigestOfAttachment(RecentContact recentContact, MsgAttachment msgAttachment) {
				// Stickers show as "[贴图]" in the recent list. Other attachments return null.
				if (msgAttachment instanceof StickerAttachment) {
					return "[贴图]";
				}
				return null;
			}

			@Override
			public String getDigestOfTipMsg(RecentContact recent) {
				String msgId = recent.getRecentMessageId();
				List<String> uuids = new ArrayList<>(1);
				uuids.add(msgId);
				// The latest message is looked up by its uuid with the blocking query. Its remote
				// extension's "content" value becomes the digest. Returns null when the message or
				// the extension is missing or empty.
				List<IMMessage> msgs = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(uuids);
				if (msgs != null && !msgs.isEmpty()) {
					IMMessage msg = msgs.get(0);
					Map<String, Object> content = msg.getRemoteExtension();
					if (content != null && !content.isEmpty()) {
						return (String) content.get("content");
					}
				}

				return null;
			}

			@Override
			public void onRecentContactsLoaded() {
			}
		});
		addressBookFragment = new AddressBookFragment();
		fragments = new ArrayList<>();
		Bundle bundle = new Bundle();
		bundle.putInt("type", pageType);
		recentContactsFragment.setArguments(bundle);
		// Page order matters: index 0 is recent contacts and 1 is the address book. The tab
		// clicks, onPageSelected and onActivityResult rely on these indices.
		fragments.add(recentContactsFragment);
		fragments.add(addressBookFragment);
		pagerAdapter = new ChatPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
	}

	public void initViews() {
		AppUtils.setLinearTitleBarHeight(tabLay, getActivity());
		chatPresenter = (CommentApi) attachLogic(new CommentApi(this));
		// Identity type "2" gets a back button and no add menu. Other types get the add menu and
		// no back button.
		if (userInfo.getUserIdentityType().equals("2")) {
			pageType = 1;
			backImg.setVisibility(View.VISIBLE);
			addImg.setVisibility(View.GONE);
		} else {
			pageType = 0;
			backImg.setVisibility(View.GONE);
			addImg.setVisibility(View.VISIBLE);
		}
		popWindow = new ConfirmPopWindow(getActivity());
		popWindow.setPopItemClickListener(new ConfirmPopWindow.PopItemClickListener() {
			@Override
			public void popItemClick(int position) {
				switch (position) {
					case 0:
						// With exactly one class, the class picker is skipped and that class's
						// name and id go straight to team creation with position 0. Both paths use
						// request code 10001, which onActivityResult handles.
						if (groups != null && groups.size() == 1) {
							Intent intent = new Intent(getActivity(), CreatTeamActivity.class);
							intent.putExtra("className", groups.get(0).getGroupName());
							intent.putExtra("classId", groups.get(0).getGroupId());
							intent.putExtra("position", 0);
							startActivityForResult(intent, 10001);
						} else {
							startActivityForResult(new Intent(getActivity(), SelectClassActivity.class), 10001);
						}
						break;
					case 1:
						startActivity(new Intent(getActivity(), TNotificationActivity.class));
						break;
				}
			}
		});
		// Taps set the indicators directly. onPageSelected sets them again when the user swipes.
		addressBookLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(1);
				addressBookIndicator.setVisibility(View.VISIBLE);
				chatIndicator.setVisibility(View.INVISIBLE);
			}
		});
		chatLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				viewPager.setCurrentItem(0);
				addressBookIndicator.setVisibility(View.INVISIBLE);
				chatIndicator.setVisibility(View.VISIBLE);
			}
		});

		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int i) {
				switch (i) {
					case 0:
						addressBookIndicator.setVisibility(View.INVISIBLE);
						chatIndicator.setVisibility(View.VISIBLE);
						break;
					case 1:
						addressBookIndicator.setVisibility(View.VISIBLE);
						chatIndicator.setVisibility(View.INVISIBLE);
						break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		addImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWindow.showAtBottom(addImg);
			}
		});
		backImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports RESULT_OK to the caller before closing the host activity.
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
		});
		// Runs after pageType is set, so the recent contacts arguments get the right type.
		initPager();
		showLoading();
		// The reply arrives in handleMainMessage as R.id.getNetEaseAddressList.
		chatPresenter.getNetEaseAddressList(0);
	}

	@Override
	public void handleMainMessage(Message message) {
		super.handleMainMessage(message);
		if (message.what == R.id.getNetEaseAddressList && checkResult(message)) {
			InfoResult result = (InfoResult) message.obj;
			// The list is sorted in place and the same list object is handed to the address book.
			// The add menu's class-count check reads this field as well.
			groups = (List<ChatGroupInfo>) result.getRawListData();
			DataUtil.sortByTeacher(groups);
			addressBookFragment.setGroups(groups);
		}
	}

	/**
	 * 注册用户信息和好友关系变化的监听
	 */
	public void observeUserAndFriends(boolean register) {
		NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(userInfoObserver, register);
		NIMClient.getService(FriendServiceObserve.class).observeFriendChangedNotify(friendObserver, register);
	}

	/**
	 * 用户信息变更监听
	 */
	private Observer<List<NimUserInfo>> userInfoObserver = new Observer<java.util.List<NimUserInfo>>() {
		// Any user info change refetches the whole address list with the same argument as the
		// first load.
		@Override
		public void onEvent(List<NimUserInfo> users) {
			//刷新page1
			chatPresenter.getNetEaseAddressList(0);
		}
	};

	/**
	 * 好友信息变更监听
	 */
	private Observer<FriendChangedNotify> friendObserver = new Observer<FriendChangedNotify>() {
		// Any friend change refetches the whole address list, just like a user info change.
		@Override
		public void onEvent(FriendChangedNotify notify) {
			//刷新page1
			chatPresenter.getNetEaseAddressList(0);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == 10001 && data != null) {
			// Switches to recent contacts before creating the team. The returned Intent must carry
			// "groupName", "accounts" and "classId".
			viewPager.setCurrentItem(0);
			String teamName = data.getStringExtra("groupName");
			ArrayList<String> accounts = data.getStringArrayListExtra("accounts");
			String classId = data.getStringExtra("classId");
			TeamCreateHelper.createAdvancedTeam(getActivity(), accounts, teamName, classId);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the observers that onContentViewReady registered.
		observeUserAndFriends(false);
	}
}
