package com.brinevan.xnt.ui.teacher;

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
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.chat.ChatFragment;
import com.brinevan.xnt.ui.teacher.dynamic.TDynamicFragment;
import com.brinevan.xnt.ui.teacher.menu.WorkBenchFragment;
import com.brinevan.xnt.ui.teacher.message.TMessageFragment;
import com.brinevan.xnt.ui.teacher.my.TMyFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 教师主界面(包含底部tab)
 */
public class MainBottomTeacherTabActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.tab_layout)
	private View tabLay;
	@InjectView(viewId = R.id.menu_lay)
	private View menuLay;
	@InjectView(viewId = R.id.menu_img)
	private ImageView menuImg;
	@InjectView(viewId = R.id.message_lay)
	private View messageLay;
	@InjectView(viewId = R.id.message_img)
	private ImageView messageImg;
	@InjectView(viewId = R.id.message_tip_view)
	private View messageTipView;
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

	private WorkBenchFragment workBenchFragment;
	private TMyFragment myFragment;
	private TMessageFragment messageFragment;
	private TDynamicFragment dynamicFragment;
	private ChatFragment chatFragment;
	/**
	 * Selected tab code read by updateTabIcons: 0 message, 1 work bench, 2 chat, 3 class, 4 me.
	 */
	private int currentTab = 0;
	private int pushTipType;
	/**
	 * Ids of tabs to hide. While empty, every tab keeps the visibility set by the layout.
	 */
	private List<Integer> menuIds = new ArrayList<>();
	private int entryFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("PUSH_MESSAGE_TIP");
		// Registered here and unregistered in onDestroy. Both calls must use this same receiver
		// field.
		registerReceiver(pushReceiver, filter);
		setContentView(R.layout.teacher_activity_bottom_tab_lay);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only "from" == 1 opens the chat tab. A missing extra reads as 0 and, like any other
		// value, opens the message tab.
		entryFrom = intent.getIntExtra("from", 0);
		if (entryFrom == 1) {
			tabClick(chatLay);
		} else {
			tabClick(messageLay);
		}
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		// Register for incoming messages before reading the unread count, so a message that
		// arrives in between still triggers a refresh.
		observeMessages(true);
		refreshUnreadTip();
		// The work bench is the first tab shown.
		tabClick(menuLay);
		// The sequence argument is the millisecond clock cast to int, so it can be negative. The
		// alias is the user id with every '-' removed, e.g. "ab-12-cd" becomes "ab12cd".
		JPushInterface.setAlias(this, (int) System.currentTimeMillis(), MyDroid.getInstance().getUserInfo().getUserId().replace("-", ""));
		UserInfo info = MyDroid.getInstance().getUserInfo();
		int hasMessaga = info.getHasMessage();
		// Any non-zero hasMessage value shows the message tip.
		setMessageTipVisible(hasMessaga != 0);
		// Only the first entry of the menu list is used. With an empty list, no tab visibility is
		// changed.
		if(info.getMenuList().size() > 0) {
			menuIds = info.getMenuList().get(0);
			applyMenuVisibility();
		}
		// The pending-upload check runs only for identity type "3".
		if(info.getUserIdentityType().equals("3")) {
			refreshUploadTip();
		}
	}

	/**
	 * 监听推送广播,显示对应的提醒
	 */
	private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("PUSH_MESSAGE_TIP")) {
				pushTipType = intent.getIntExtra("tipType", 0);
				// A missing tipType reads as 0 and shows the message tip. 1 shows the class tip,
				// and other values are ignored. Tips are only ever switched on here.
				if (pushTipType == 0) {
					setMessageTipVisible(true);
				} else if (pushTipType == 1) {
					setClassTipVisible(true);
				}
			}
		}
	};

	/**
	 * Also called from messageObserver for every batch of received messages, so the chat tip
	 * follows the total unread count.
	 */
	public void refreshUnreadTip() {
		setChatTipVisible(NIMClient.getService(MsgService.class).getTotalUnreadCount() > 0);
	}

	/**
	 * An id present in menuIds hides its tab: 1 work bench, 2 message, 3 class, 4 me, 5 chat.
	 */
	public void applyMenuVisibility() {
		menuLay.setVisibility(menuIds.contains(1) ? View.GONE : View.VISIBLE);
		messageLay.setVisibility(menuIds.contains(2) ? View.GONE : View.VISIBLE);
		classLay.setVisibility(menuIds.contains(3) ? View.GONE : View.VISIBLE);
		meLay.setVisibility(menuIds.contains(4) ? View.GONE : View.VISIBLE);
		chatLay.setVisibility(menuIds.contains(5) ? View.GONE : View.VISIBLE);
	}

	public void refreshUploadTip() {
		List<LocalUploadInfo> uploads = LocalUploadDao.queryAll();
		if (uploads.size() > 0) {
			Iterator<LocalUploadInfo> iterator = uploads.iterator();
			while (iterator.hasNext()) {
				// Entries with progress above 99 count as finished. They are removed from the
				// returned list before it is counted.
				if(iterator.next().getProgress() > 99)
					iterator.remove();
			}
		}
		setUploadTipVisible(uploads.size() > 0);
	}

	public void setUploadTipVisible(boolean isVisible) {
		messageLay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Each branch creates its tab's fragment on the first visit and keeps it in a field, so later
	 * visits reuse the same instance. The other cached fragments go into the same transaction,
	 * which is committed once at the end.
	 */
	@OnClick(ids = {R.id.message_lay, R.id.menu_lay, R.id.chat_lay, R.id.class_lay, R.id.me_lay})
	public void tabClick(View v) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
			case R.id.menu_lay:
				currentTab = 1;
				if (workBenchFragment == null) {
					workBenchFragment = new WorkBenchFragment();
					transaction.add(R.id.content_view, workBenchFragment);
				} else {
					transaction.show(workBenchFragment);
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
				if (chatFragment != null) {
					transaction.hide(chatFragment);
				}
				break;
			case R.id.class_lay:
				currentTab = 3;
				if (dynamicFragment == null) {
					dynamicFragment = new TDynamicFragment();
					transaction.add(R.id.content_view, dynamicFragment);
				} else {
					transaction.show(dynamicFragment);
				}
				if (messageFragment != null) {
					transaction.hide(messageFragment);
				}
				if (workBenchFragment != null) {
					transaction.hide(workBenchFragment);
				}
				if (myFragment != null) {
					transaction.hide(myFragment);
				}
				if (chatFragment != null) {
					transaction.hide(chatFragment);
				}
				break;
			case R.id.message_lay:
				currentTab = 0;
				if (messageFragment == null) {
					messageFragment = new TMessageFragment();
					transaction.add(R.id.content_view, messageFragment);
				} else {
					// Only an existing message fragment is reloaded. A newly created one is not.
					messageFragment.reload();
					transaction.show(messageFragment);
				}
				if (workBenchFragment != null) {
					transaction.hide(workBenchFragment);
				}
				if (dynamicFragment != null) {
					transaction.hide(dynamicFragment);
				}
				if (myFragment != null) {
					transaction.hide(myFragment);
				}
				if (chatFragment != null) {
					transaction.hide(chatFragment);
				}
				break;
			case R.id.chat_lay:
				currentTab = 2;
				// The chat tab shows no fragment here. It only sets currentTab and shows a toast.
				showMessage("您所在校区暂未开通C聊功能");
				break;
			case R.id.me_lay:
				currentTab = 4;
				if (myFragment == null) {
					myFragment = new TMyFragment();
					transaction.add(R.id.content_view, myFragment);
				} else {
					transaction.show(myFragment);
				}
				if (messageFragment != null) {
					transaction.hide(messageFragment);
				}
				if (dynamicFragment != null) {
					transaction.hide(dynamicFragment);
				}
				if (workBenchFragment != null) {
					transaction.hide(workBenchFragment);
				}
				if (chatFragment != null) {
					transaction.hide(chatFragment);
				}
				break;

		}
		transaction.commit();
		updateTabIcons();
	}

	/**
	 * 更新底部按钮的icon状态
	 */
	private void updateTabIcons() {
		// There is no case for 2, so after the chat tab the icons keep the previous tab's state.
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

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Back from this screen also calls exitApp after the default handling.
		MyDroid.getInstance().exitApp(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(pushReceiver);
		Phoenix.clearCaches();
		SobotApi.exitSobotChat(this);
		// Unregisters the same observer that onContentReady registered.
		observeMessages(false);
	}

	/*-----------------消息提醒--------------*/

	public void setMessageTipVisible(boolean isVisible) {
		messageTipView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setClassTipVisible(boolean isVisible) {
		classTipView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setChatTipVisible(boolean isVisible) {
		chatTipView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	public void setTabBarVisible(boolean isVisible) {
		tabLay.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/*------------------work bench-------------*/
	public void selectMenuTab() {
		// Same as tapping the work bench tab, for callers outside the tab bar.
		tabClick(menuLay);
	}


	/**
	 * true registers messageObserver and false unregisters it. The observer is a field, so both
	 * calls pass the same instance.
	 */
	public void observeMessages(boolean flag) {
		NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(messageObserver, flag);
	}

	private Observer<List<IMMessage>> messageObserver = new Observer<java.util.List<IMMessage>>() {
		@Override
		public void onEvent(List<IMMessage> imMessages) {
			refreshUnreadTip();
		}
	};
}
