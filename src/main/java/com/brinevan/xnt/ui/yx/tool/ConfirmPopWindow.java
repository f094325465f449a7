/*
 * A two-item drop-down menu whose visible items depend on the signed-in user's identity type, and
 * which dims the host Activity's window while it is open. Showing through showAtBottom and
 * dismissing each run toggleBright, whose fade direction flips after every finished animation, so
 * show and dismiss must alternate to keep the dimming in step. A click on an item dismisses the
 * popup and reports position 0 or 1 to the registered PopItemClickListener.
 */
package com.brinevan.xnt.ui.yx.tool;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;

public class ConfirmPopWindow extends PopupWindow implements View.OnClickListener {

	/**
	 * The context must be an Activity, because toggleBright casts it to Activity to change the
	 * window alpha.
	 */
	private Context context;
	private static final float START_ALPHA = 0.7f;
	private static final float END_ALPHA = 1f;
	private float bgAlpha = 1f;
	private AnimUtil animUtil;
	/**
	 * False means the next toggle dims the window from 1 down to 0.7, and true means it brightens
	 * it. The value is flipped when each animation ends.
	 */
	private boolean bright = false;
	private static final long DURATION = 500;
	private TextView ll_chat, ll_friend;
	private View lineView;

	public void setPopItemClickListener(PopItemClickListener popItemClickListener) {
		this.popItemClickListener = popItemClickListener;
	}

	private PopItemClickListener popItemClickListener;

	public ConfirmPopWindow(Context context) {
		super(context);
		this.context = context;
		animUtil = new AnimUtil();
		initalize();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	private void initalize() {
		View layout = LayoutInflater.from(context).inflate(R.layout.layout_chat_pop_add, null);
		ll_chat = (TextView) layout.findViewById(R.id.creat_team_txt);
		ll_friend = (TextView) layout.findViewById(R.id.send_notice_txt);
		lineView = layout.findViewById(R.id.line_view);
		UserInfo type= MyDroid.getInstance().getUserInfo();
		// Type "9" shows only the friend item. Type "3" or "5" shows only the chat item. Any other
		// type shows both items and the divider line.
		if(type.getUserIdentityType().equals("9")) {
			ll_chat.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}else if(type.getUserIdentityType().equals("3")||type.getUserIdentityType().equals("5")){
			lineView.setVisibility(View.GONE);
			ll_friend.setVisibility(View.GONE);
		}else{
			ll_chat.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
			ll_friend.setVisibility(View.VISIBLE);
		}
		ll_chat.setOnClickListener(this);
		ll_friend.setOnClickListener(this);
		setContentView(layout);
		initWindow();
	}

	private void initWindow(){
		// For example, a screen 1080 pixels wide gives a popup 378 pixels wide.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.35);
		setWidth(width);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		update();
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				toggleBright();
			}
		});
	}

	public void showAtBottom(View v) {
		// The horizontal offset is half the width difference, made positive. For example, a
		// 100-pixel anchor and a 378-pixel popup give |(100-378)/2| = 139.
		int layout = Math.abs((v.getWidth() - getWidth())/2);
		showAsDropDown(v,  layout, 0);
		toggleBright();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.creat_team_txt:
			// With no listener set, a click neither dismisses the popup nor reports anything.
			if (null != popItemClickListener) {
				dismiss();
				popItemClickListener.popItemClick(0);
			}
			break;
		case R.id.send_notice_txt:
			if (null != popItemClickListener) {
				dismiss();
				popItemClickListener.popItemClick(1);
			}
			break;
		}
	}

	private void toggleBright() {
		// 三个参数分别为：起始值 结束值 时长，那么整个动画回调过来的值就是从0.7f--1f的
		animUtil.setValueAnimator(START_ALPHA, END_ALPHA, DURATION);
		animUtil.addUpdateListener(new AnimUtil.UpdateListener() {
			@Override
			public void progress(float progress) {
				// 此处系统会根据上述三个值，计算每次回调的值是多少，我们根据这个值来改变透明度
				bgAlpha = bright ? progress : END_ALPHA - progress + START_ALPHA;
				backgroundAlpha((Activity)context, bgAlpha);
			}
		});
		animUtil.addEndListner(new AnimUtil.EndListener() {
			@Override
			public void endUpdate(Animator animator) {
				// 在一次动画结束的时候，翻转状态
				bright = !bright;
			}
		});
		animUtil.startAnimator();
	}

	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	public interface PopItemClickListener {
		void popItemClick(int pos);
	}
}
