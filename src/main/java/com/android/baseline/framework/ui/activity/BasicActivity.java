/*
 * Base activity that registers itself with the app's uiController in onCreate and unregisters in
 * onDestroy. setupToolbar fills the toolbar either with a subclass layout or with a default title
 * layout; only the default layout fills the left, right and title view fields that the title
 * helpers use. Loading comes in two forms: an optional LoadingView inside the content, found in
 * onContentReady, and a modal GIF dialog driven by showLoading(), setRefreshing and hideLoading.
 * handleMainMessage closes that dialog unless told not to. Toasts go through one shared Toast and
 * are dropped while paused.
 */
package com.android.baseline.framework.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.baseline.AppDroid;
import com.android.baseline.R;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.base.BaseActivity;
import com.android.baseline.framework.ui.activity.base.ListDataView;
import com.android.baseline.framework.ui.adapter.paging.PagingHelper;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.framework.ui.view.LoadingView;
import com.android.baseline.util.DimensionUtils;

import java.io.IOException;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The title helpers below dereference the view fields directly, so they require the default
 * toolbar layout; with a custom layout or a disabled toolbar, those fields stay null.
 */
public class BasicActivity extends BaseActivity implements ListDataView {
	private final String tag = "BasicActivity";
	CustomDialog loadingDialog;
	private LoadingView loadingView;
	/**
	 * Static, so every BasicActivity reuses one toast, and a new message replaces the text of the
	 * one already showing instead of queuing behind it.
	 */
	private static Toast lastToast;

	//Toolbar相关
	private View toolbarContent;

	/**
	 * Set in onPause and cleared in onResume; showMessage checks it to skip toasts while the
	 * activity is in the background.
	 */
	protected boolean paused;
	protected boolean pendingRefresh;

	protected LayoutInflater inflater;

	protected Button leftButton;
	protected Button rightButton;
	protected TextView titleView;
	protected TextView subTitleView;
	protected View leftContainer;
	protected View rightContainer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDroid.getInstance().uiController.addActivity(this);
	}


    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        // Clears whatever the toolbar held, so inflating again does not stack a second title
        // layout on top of the first.
        toolbar.removeAllViews();

        inflater = LayoutInflater.from(this);

        //如果启用了Toolbar
        if(isToolbarEnabled()) {
            //获取布局文件
            int layoutResId = getToolbarLayoutId();
			//如果有效则使用设置的
            if(layoutResId != -1) {
				toolbarContent = inflater.inflate(layoutResId,toolbar);
			} else {//使用默认的
				toolbarContent = inflater.inflate(R.layout.layout_common_title, toolbar);
				leftContainer = toolbarContent.findViewById(R.id.ll_left);
				leftButton = (Button) toolbarContent.findViewById(R.id.title_left_btn);
				titleView = (TextView) toolbarContent.findViewById(R.id.title_txt);
				subTitleView = (TextView) toolbarContent.findViewById(R.id.sub_title_txt);
				rightContainer = toolbarContent.findViewById(R.id.ll_right);
				rightButton = (Button) toolbarContent.findViewById(R.id.title_right_btn);
			}
        }
    }

	/**
	 * Subclasses return their own layout here; doing so skips the default layout and leaves the
	 * button and title fields unset.
	 */
	@LayoutRes
    protected int getToolbarLayoutId() {
        return -1;
    }

	protected View getToolbarContent() {
		return toolbarContent;
	}


    /**
	 * 设置左侧按钮文字
	 */
	protected void setLeftButtonText(@StringRes int strId) {
		leftContainer.setVisibility(View.VISIBLE);
		// Resets the size to WRAP_CONTENT and clears the background so that an icon set earlier
		// does not stay behind the text.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		leftButton.setLayoutParams(layoutParams);
		leftButton.setText(strId);
		leftButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
	}

    /**
	 * 设置左侧图标
	 */
	protected void setLeftButtonIcon(@DrawableRes int resId) {
		leftContainer.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
		// A fixed 20dp square, with the text cleared so that only the background icon shows.
		layoutParams.width = DimensionUtils.dpToPx(this,20f);
		layoutParams.height = DimensionUtils.dpToPx(this,20f);
		leftButton.setLayoutParams(layoutParams);
		leftButton.setText(null);
		leftButton.setBackgroundResource(resId);
	}

	/**
	 * width and height are used as raw pixels here; setupTitleBar converts from dp before calling.
	 */
	protected void setLeftButtonIconSize(@DrawableRes int resId,int width,int height) {
		leftContainer.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) leftButton.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = height;
		leftButton.setLayoutParams(layoutParams);
		leftButton.setText(null);
		leftButton.setBackgroundResource(resId);
	}
	/**
	 * 隐藏左侧按钮，只是设置为INVISIBLE
	 */
	protected void hideLeftButton() {
		// INVISIBLE keeps the container's layout space, unlike GONE.
		leftContainer.setVisibility(View.INVISIBLE);
	}


	protected void setLeftClickListener(View.OnClickListener l) {
		// Null-safe, unlike most helpers here, so it can be called even when the default toolbar
		// layout is not in use.
		if(leftContainer != null ) {
			leftContainer.setOnClickListener(l);
		}
	}

	/**
	 * Runs the given listener first, if any, then finishes the activity; passing null just makes
	 * the button close the screen.
	 */
	protected void setLeftClickListenerAndFinish(final View.OnClickListener l) {
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(l != null) {
					l.onClick(v);
				}
				finish();
			}
		});
	}


	/**
	 * 设置右侧按钮文字
	 */
	protected void setRightButtonText(@StringRes int strId) {
		rightContainer.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		rightButton.setLayoutParams(layoutParams);
		rightButton.setText(strId);
		rightButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
	}

	/**
	 * 设置右侧按钮文字
	 */
	protected void setRightButtonText(String str) {
		rightContainer.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
		layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		rightButton.setLayoutParams(layoutParams);
		rightButton.setText(str);
		rightButton.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
	}

	protected void setRightButtonTextColor(@ColorRes int colorId) {
		rightButton.setTextColor(getResources().getColor(colorId));
	}

	/**
	 * 设置右侧图标
	 */
	protected void setRightButtonIcon(@DrawableRes int resId) {
		rightContainer.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
		layoutParams.width = DimensionUtils.dpToPx(this,20f);
		layoutParams.height = DimensionUtils.dpToPx(this,20f);
		rightButton.setLayoutParams(layoutParams);
		rightButton.setText(null);
		rightButton.setBackgroundResource(resId);
	}

	protected void setRightButtonIconSize(@DrawableRes int resId,int width,int height) {
		rightContainer.setVisibility(View.VISIBLE);
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rightButton.getLayoutParams();
		// Unlike the left-side version, width and height are taken as dp and converted here: 24
		// becomes 24dp.
		layoutParams.width = DimensionUtils.dpToPx(this,width);
		layoutParams.height = DimensionUtils.dpToPx(this,height);
		rightButton.setLayoutParams(layoutParams);
		rightButton.setText(null);
		rightButton.setBackgroundResource(resId);
	}

	/**
	 * 隐藏右侧按钮，只是设置为INVISIBLE
	 */
	protected void hideRightButton() {
		rightContainer.setVisibility(View.INVISIBLE);
	}


	protected void setRightClickListener(View.OnClickListener l) {
		// The listener is set on both the container and the button, because the button is
		// clickable itself and handles taps that land on it.
		if(rightContainer != null ) {
			rightContainer.setOnClickListener(l);
		}
		if(rightButton != null) {
			rightButton.setOnClickListener(l);
		}
	}

	protected void setTitleText(@StringRes int strId) {
		setTitleText(getString(strId));
	}

	protected void setTitleText(String str) {
		titleView.setText(str);
	}

	protected void setSubTitle(@StringRes int strId) {
		subTitleView.setVisibility(View.VISIBLE);
		subTitleView.setText(strId);
	}

	protected void hideSubTitle() {
		subTitleView.setVisibility(View.GONE);
	}

	//默认的带左侧按钮和标题栏(canBack：是否有后退按钮，title：标题，showRight：是否显示右上角图标)
	protected void setupTitleBar(boolean canBack,@StringRes int title,boolean showRight){
		setupTitleBar(canBack,getString(title),showRight);
	}

	/**
	 * The left container is hidden with INVISIBLE, while the right button becomes GONE inside a
	 * container made INVISIBLE. When canBack is true, an 8x14dp back icon is installed and a click
	 * sets RESULT_OK before finishing.
	 */
	protected void setupTitleBar(boolean canBack,String title,boolean showRight){
		//处理左侧按钮
		leftContainer.setVisibility(canBack ? View.VISIBLE : View.INVISIBLE);
		titleView.setText(title);
		//右侧按钮
		rightContainer.setVisibility(showRight ? View.VISIBLE : View.INVISIBLE);
		rightButton.setVisibility(showRight ? View.VISIBLE : View.GONE);
		if(canBack){
			setLeftButtonIconSize(R.drawable.back,DimensionUtils.dpToPx(this,8f),DimensionUtils.dpToPx(this,14f));
			setLeftClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}


	protected void setRightButtonsVisible(boolean visible){
		rightContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		rightButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}


	@Override
	protected void onContentReady() {
		// The loading view is optional. The in-layout loading and failure methods below
		// dereference it, so they need a layout that contains R.id.loading_view.
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		if (loadingView != null) {
			loadingView.register(this);
		}
	}

	protected void showDefaultLoading() {
		// Uses the app name string as the loading message.
		showLoading(R.string.app_name);
	}

	protected void showLoading(Object tag) {
		// A call such as showLoading(R.string.x) resolves to the int overload rather than this
		// Object one, because Java prefers the exact primitive match over boxing.
		showLoading(R.string.app_name, tag);
	}

	protected void showLoading(int msgId) {
		showLoading(getResources().getString(msgId));
	}

	public void showLoading(int msgId, Object tag) {
		showLoading(getResources().getString(msgId), tag);
	}

	protected void showLoading(String msg) {
		loadingView.showLoading(msg, null);
	}

	public void showLoading(String msg, Object tag) {
		loadingView.showLoading(msg, tag);
	}

	protected void showLoadingFailure() {
		showLoadingFailure(R.string.loading_failure);
	}

	protected void showLoadingFailure(int msgId) {
		showLoadingFailure(getResources().getString(msgId));
	}

	protected void showLoadingFailure(String msg) {
		loadingView.showError(msg);
	}

	protected void hideLoadingView() {
		loadingView.hide();
	}


	@Override
	public void showMessage(CharSequence message) {
		// Messages that arrive while the activity is paused are dropped, not deferred.
		if (paused) {
			return;
		}
		if (lastToast == null) {
			// Built from the application context, so the shared static toast does not hold on to
			// this activity.
			lastToast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
		} else {
			lastToast.setText(message);
		}
		lastToast.show();
	}

	@Override
	public <T> void showItems(PagingHelper helper, List<T> items) {
		// Hints only for an empty or null page: with no more pages it shows the no-more-data text;
		// otherwise it shows the no-data text. A non-empty page shows nothing here.
		if (items == null || items.size() == 0) {
			if (!helper.hasMore()) {
				showMessage(getString(R.string.nomore_data));
			} else {
				showMessage(getString(R.string.no_data));
			}
		}
	}

	/**
	 * The no-argument form shows a cancelable dialog, unless setLoadingCancelable(false) was called.
	 */
	@Override
	public void showLoading() {
		// Uses the flag from setLoadingCancelable, which starts out true.
		setRefreshing(loadingCancelable);

	}

	private boolean loadingCancelable = true;

	/**
	 * Whether back closes the dialog that the no-argument showLoading shows from now on.
	 */
	protected void setLoadingCancelable(boolean cancelable) {
		this.loadingCancelable = cancelable;
	}

	/**
	 * The first call builds the dialog. Later calls dismiss the current one, which clears its old
	 * GIF, and show it again. The cancelable flag is reapplied each time, because the builder
	 * setting applies only at creation. A fresh GifDrawable is decoded on each call; if decoding
	 * throws IOException, the dialog still shows, without animation.
	 */
	@Override
	public void setRefreshing(boolean needCancel) {
		if (loadingDialog == null) {
			loadingDialog = new CustomDialog(this).setLayoutResId(R.layout.dialog_loading)
					.setCancelable(needCancel)
					.setCanceledOnTouchOutside(false)
					.createDialog();
		} else {
			loadingDialog.dismiss();
		}
		loadingDialog.getDialog().setCancelable(needCancel);
		loadingDialog.show();//显示
		final GifImageView gifView = (GifImageView) loadingDialog.findViewById(R.id.gif_txt);
		try {
			GifDrawable gifDrawable = new GifDrawable(getResources(), R.drawable.loading);
			gifView.setImageDrawable(gifDrawable);
			// 对话框关闭时释放动画
			loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					gifView.setImageDrawable(null);
				}
			});
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void hideLoading() {
		// Null-safe when no dialog has been built yet.
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * 从Message.obj里面获取返回的错误码,失败后默认给出吐丝
	 */
	protected boolean checkResult(Message msg) {
		return checkResult(msg, null, null, true);
	}

	/**
	 * 从Message.obj里面获取返回的错误码
	 *
	 * @param showMsgOnFailure 失败后是否给出提示
	 */
	protected boolean checkResult(Message msg, boolean showMsgOnFailure) {
		return checkResult(msg, null, null, showMsgOnFailure);
	}

	protected boolean checkResult(Message msg, String promptIfSuccess) {
		return checkResult(msg, promptIfSuccess, null, true);
	}

	protected boolean checkResult(Message msg, String promptIfSuccess, String promptIfFailure) {
		return checkResult(msg, promptIfSuccess, promptIfFailure, true);
	}

	/**
	 * Success needs msg.obj to be an InfoResult whose isSuccess is true. On failure, when
	 * showMsgOnFailure is set, the toast text is chosen in order: promptIfFailure, then the
	 * result's description, then a generic failure string. Example: a failed result with
	 * promptIfFailure null and description "timeout" shows "timeout" and returns false. Any other
	 * obj type always returns false.
	 */
	protected boolean checkResult(Message msg, String promptIfSuccess, String promptIfFailure, boolean showMsgOnFailure) {
		if (msg.obj instanceof InfoResult) {
			InfoResult i = (InfoResult) msg.obj;
			if (i.isSuccess()) {
				if (!TextUtils.isEmpty(promptIfSuccess)) {
					showMessage(promptIfSuccess);
				}
				return true;
			} else {
				if (showMsgOnFailure) {
					if (!TextUtils.isEmpty(promptIfFailure)) {
						showMessage(promptIfFailure);
					} else if (!TextUtils.isEmpty(i.getDesc())) {
						showMessage(i.getDesc());
					} else {
						showMessage(getString(R.string.requesting_failure));
					}
				}
				return false;
			}
		} else if (showMsgOnFailure) {
			if (!TextUtils.isEmpty(promptIfFailure)) {
				showMessage(promptIfFailure);
			} else {
				showMessage(getString(R.string.requesting_failure));
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// A pending refresh is simply cleared on resume.
		if (pendingRefresh) {
			pendingRefresh = false;
		}
	}

	protected void setPendingRefresh(boolean pendingRefresh) {
		this.pendingRefresh = pendingRefresh;
	}

	boolean dismissLoadingOnMessage = true;

	/**
	 * Every main-thread message closes the loading dialog by default;
	 * setDismissLoadingOnMessage(false) keeps it open across several messages.
	 */
	@Override
	public void handleMainMessage(Message msg) {
		if (dismissLoadingOnMessage) {
			hideLoading();
		}
	}

	protected void setDismissLoadingOnMessage(boolean dismissLoadingOnMessage) {
		this.dismissLoadingOnMessage = dismissLoadingOnMessage;
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;

		// 隐藏输入法
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when a focused view with a window token exists, so there is a
		// window to hide it from.
		if (imm != null && imm.isActive() && getCurrentFocus() != null) {
			if (getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(),
						InputMethodManager.RESULT_UNCHANGED_SHOWN);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the dialog so it does not outlive the activity, then unregisters the activity
		// from the uiController.
		hideLoading();
		AppDroid.getInstance().uiController.removeActivity(this);
	}
}
