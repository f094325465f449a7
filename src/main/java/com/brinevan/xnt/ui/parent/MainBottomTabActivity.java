package com.brinevan.xnt.ui.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.facebook.fresco.helper.Phoenix;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.sobot.chat.SobotApi;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.dynamic.DynamicFragment;
import com.brinevan.xnt.ui.parent.menu.MenuFragment;
import com.brinevan.xnt.ui.parent.message.MessageFragment;
import com.brinevan.xnt.ui.parent.my.MyFragment;
import com.brinevan.xnt.ui.teacher.chat.ChatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-tab host with five tabs. Each tab's fragment is created on its first selection and then
 * kept for the life of the activity.
 */
public class MainBottomTabActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.tab_layout)
	private View tabLayout;

	@InjectView(viewId = R.id.message_lay)
	private View messageLay;

	@InjectView(viewId = R.id.message_img)
	private ImageView messageImg;

	@InjectView(viewId = R.id.message_tip_view)
	private View messageTipView;

	@InjectView(viewId = R.id.menu_lay)
	private View menuLay;

	@InjectView(viewId = R.id.menu_img)
	private ImageView menuImg;

	@InjectView(viewId = R.id.chat_lay)
	private View chatLay;

	@InjectView(viewId = R.id.chat_img)
	private ImageView chatImg;

	@InjectView(viewId = R.id.chat_tip_view)
	private View chatTipView;

	@InjectView(viewId = R.id.class_lay)
	private View classLay;

	@InjectView(viewId = R.id.class_img)
	private ImageView classImg;

	@InjectView(viewId = R.id.class_tip_view)
	private View classTipView;

	@InjectView(viewId = R.id.me_lay)
	private View meLay;

	@InjectView(viewId = R.id.me_img)
	private ImageView meImg;

	private MenuFragment menuFragment;

	private MessageFragment messageFragment;

	private ChatFragment chatFragment;

	private DynamicFragment dynamicFragment;

	private MyFragment myFragment;

	private int currentTab = 0;

	private List<Integer> menuIds = new ArrayList<>();

	private int tipType;

	private int sourceFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter _filter = new IntentFilter();
		_filter.addAction("PUSH_MESSAGE_TIP");
		// Registered before setContentView and unregistered in onDestroy. The two calls must stay
		// paired, or the receiver leaks or the unregister throws.
		registerReceiver(tipReceiver, _filter);
		setContentView(R.layout.activity_bottom_view);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A "from" value of 1 opens the chat tab. A missing extra or any other value opens the
		// message tab.
		sourceFrom = intent.getIntExtra("from", 0);
		if (sourceFrom == 1) {
			tabClick(chatLay);
		} else {
			tabClick(messageLay);
		}
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		// Paired with observeMessages(false) in onDestroy, so the observer does not outlive the
		// activity.
		observeMessages(true);
		updateUnreadTip();
		sourceFrom = getIntent().getIntExtra("from", 0);
		tabClick(sourceFrom == 1 ? chatLay : messageLay);
		UserInfo _info = MyDroid.getInstance().getUserInfo();
		// Only the first entry of the menu list is used. With an empty list, menuIds stays empty
		// and every tab remains visible.
		if (_info.getMenuList().size() > 0) {
			menuIds = _info.getMenuList().get(0);
			updateMenuVisibility();
		}

		// The alias is the user id with hyphens removed. The sequence number is the current time
		// cast to int, which keeps only the low 32 bits and can be negative.
		JPushInterface.setAlias(MainBottomTabActivity.this, (int) System.currentTimeMillis(), MyDroid.getInstance().getUserInfo().getUserId()
				.replace("-", ""));
	}

	public void updateUnreadTip() {
		setChatTipVisible(NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0);
	}

	public void setChatTipVisible(boolean visible) {
		chatTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * menuIds lists tabs to hide: 1 message, 2 workbench, 3 class circle, 4 personal centre, 5
	 * chat. For example, [2, 5] hides the workbench and chat tabs.
	 */
	public void updateMenuVisibility() {
		// 工作台控制
		messageLay.setVisibility(menuIds.contains(1) ? View.GONE : View.VISIBLE);
		menuLay.setVisibility(menuIds.contains(2) ? View.GONE : View.VISIBLE);
		// 班级圈控制
		classLay.setVisibility(menuIds.contains(3) ? View.GONE : View.VISIBLE);
		// 个人中心控制
		meLay.setVisibility(menuIds.contains(4) ? View.GONE : View.VISIBLE);

		chatLay.setVisibility(menuIds.contains(5) ? View.GONE : View.VISIBLE);

	}

	@OnClick(ids = { R.id.message_lay, R.id.menu_lay, R.id.chat_lay, R.id.class_lay, R.id.me_lay })
	public void tabClick(View item) {
		// Each case first sets currentTab, which updateTabIcons reads after the transaction call.
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (item.getId()) {
		case R.id.message_lay:
			currentTab = 0;
			// On first selection the fragment is passed to a(); on later selections it is
			// refreshed and passed to c(). Every other fragment that already exists is passed to
			// b(). The chat tab has no refresh step.
			if (messageFragment == null) {
				messageFragment = new MessageFragment();
				transaction.add(R.id.content_view, messageFragment);
			} else {
				messageFragment.refreshClassData();
				transaction.show(messageFragment);
			}
			if (menuFragment != null) {
				transaction.hide(menuFragment);
			}
			if (chatFragment != null) {
				transaction.hide(chatFragment);
			}
			if (dynamicFragment != null) {
				transaction.hide(dynamicFragment);
			}
			if (myFragment != null) {
				transaction.hide(myFragment);
			}
			break;
		case R.id.menu_lay:
			currentTab = 1;
			if (menuFragment == null) {
				menuFragment = new MenuFragment();
				transaction.add(R.id.content_view, menuFragment);
			} else {
				menuFragment.refreshHeadImage();
				transaction.show(menuFragment);
			}
			if (messageFragment != null) {
				transaction.hide(messageFragment);
			}
			if (chatFragment != null) {
				transaction.hide(chatFragment);
			}
			if (dynamicFragment != null) {
				transaction.hide(dynamicFragment);
			}
			if (myFragment != null) {
				transaction.hide(myFragment);
			}
			break;
		case R.id.chat_lay:
			currentTab = 2;
			if (chatFragment == null) {
				chatFragment = new ChatFragment();
				transaction.add(R.id.content_view, chatFragment);
			} else {
				transaction.show(chatFragment);
			}
			if (menuFragment != null) {
				transaction.hide(menuFragment);
			}
			if (messageFragment != null) {
				transaction.hide(messageFragment);
			}
			if (dynamicFragment != null) {
				transaction.hide(dynamicFragment);
			}
			if (myFragment != null) {
				transaction.hide(myFragment);
			}
			break;
		case R.id.class_lay:
			currentTab = 3;
			if (dynamicFragment == null) {
				dynamicFragment = new DynamicFragment();
				transaction.add(R.id.content_view, dynamicFragment);
			} else {
				dynamicFragment.refreshData();
				transaction.show(dynamicFragment);
			}
			if (messageFragment != null) {
				transaction.hide(messageFragment);
			}
			if (chatFragment != null) {
				transaction.hide(chatFragment);
			}
			if (menuFragment != null) {
				transaction.hide(menuFragment);
			}
			if (myFragment != null) {
				transaction.hide(myFragment);
			}
			break;
		case R.id.me_lay:
			currentTab = 4;
			if (myFragment == null) {
				myFragment = new MyFragment();
				transaction.add(R.id.content_view, myFragment);
			} else {
				myFragment.reloadStudentData();
				transaction.show(myFragment);
			}
			if (messageFragment != null) {
				transaction.hide(messageFragment);
			}
			if (chatFragment != null) {
				transaction.hide(chatFragment);
			}
			if (dynamicFragment != null) {
				transaction.hide(dynamicFragment);
			}
			if (menuFragment != null) {
				transaction.hide(menuFragment);
			}
			break;
		}
		// currentTab values 0–4 must match both the case order here and the case order in
		// updateTabIcons.
		transaction.commit();
		updateTabIcons();
	}

	private void updateTabIcons() {
		// A currentTab outside 0–4 leaves all icons unchanged.
		switch (currentTab) {
		case 0:
			messageImg.setImageResource(R.drawable.message_select);
			menuImg.setImageResource(R.drawable.work_bench_nomal);
			classImg.setImageResource(R.drawable.class_nomal);
			meImg.setImageResource(R.drawable.my_nomal);
			chatImg.setImageResource(R.drawable.c_chat_nomal);
			break;
		case 1:
			messageImg.setImageResource(R.drawable.message_nomal);
			menuImg.setImageResource(R.drawable.work_bench_select);
			classImg.setImageResource(R.drawable.class_nomal);
			meImg.setImageResource(R.drawable.my_nomal);
			chatImg.setImageResource(R.drawable.c_chat_nomal);
			break;
		case 2:
			messageImg.setImageResource(R.drawable.message_nomal);
			menuImg.setImageResource(R.drawable.work_bench_nomal);
			classImg.setImageResource(R.drawable.class_nomal);
			meImg.setImageResource(R.drawable.my_nomal);
			chatImg.setImageResource(R.drawable.c_chat_selected);
			break;
		case 3:
			messageImg.setImageResource(R.drawable.message_nomal);
			menuImg.setImageResource(R.drawable.work_bench_nomal);
			classImg.setImageResource(R.drawable.class_select);
			meImg.setImageResource(R.drawable.my_nomal);
			chatImg.setImageResource(R.drawable.c_chat_nomal);
			break;
		case 4:
			messageImg.setImageResource(R.drawable.message_nomal);
			menuImg.setImageResource(R.drawable.work_bench_nomal);
			classImg.setImageResource(R.drawable.class_nomal);
			meImg.setImageResource(R.drawable.my_select);
			chatImg.setImageResource(R.drawable.c_chat_nomal);
			break;
		}
	}

	public void setMessageTipVisible(boolean visible) {
		messageTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setClassTipVisible(boolean visible) {
		classTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private BroadcastReceiver tipReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// tipType 1 shows the message dot and 2 shows the class-circle dot. Any other value,
			// including a missing extra (0), does nothing. Nothing in this class hides these dots
			// again.
			tipType = intent.getIntExtra("tipType", 0);
			if (tipType == 1) {
				// 消息
				setMessageTipVisible(true);
			} else if (tipType == 2) {
				// 班级圈
				setClassTipVisible(true);
			}
		}
	};

	public void setTabLayoutVisible(boolean visible) {
		tabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		MyDroid.getInstance().exitApp(MainBottomTabActivity.this);
	}

	public void observeMessages(boolean on) {
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(imObserver, on);
	}

	private Observer<List<IMMessage>> imObserver = new Observer<List<IMMessage>>() {

		@Override
		public void onEvent(List<IMMessage> messages) {
			// Recomputes the total unread count for each incoming batch rather than counting the
			// messages in it.
			updateUnreadTip();
		}
	};

	@Override
	protected void onDestroy() {
		// Undoes what onCreate and onContentReady set up: the receiver, the message observer and
		// the Sobot chat session.
		super.onDestroy();
		unregisterReceiver(tipReceiver);
		Phoenix.clearCaches();
		SobotApi.exitSobotChat(this);
		observeMessages(false);
	}
}
