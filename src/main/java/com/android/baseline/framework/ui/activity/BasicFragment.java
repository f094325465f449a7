/*
 * Base fragment that registers itself with the uiController and depends on its host BasicActivity,
 * which onAttach enforces and stores as a ListDataView. Two loading forms exist: the fragment's
 * own optional LoadingView, driven by the showLoading(msg) and showLoadingFailure family and by
 * hideLoading, and the host's modal dialog, driven by showLoading(boolean), dismissLoadingDialog,
 * handleMainMessage and onDestroy. Toasts and empty-list hints go to the host only while the
 * fragment is visible, and checkResult delegates fully to the host.
 */
package com.android.baseline.framework.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.android.baseline.AppDroid;
import com.android.baseline.R;
import com.android.baseline.framework.ui.activity.base.BaseFragment;
import com.android.baseline.framework.ui.activity.base.ListDataView;
import com.android.baseline.framework.ui.adapter.paging.PagingHelper;
import com.android.baseline.framework.ui.view.LoadingView;

import java.util.List;

public class BasicFragment extends BaseFragment {

    private ListDataView uiCallback;
    /**
     * Starts as true, so the fragment counts as paused until its first onResume.
     */
    protected boolean paused = true;
    private LoadingView loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppDroid.getInstance().uiController.addFragment(this);
	}

	@Override
	protected void onContentViewReady(View view) {
        // The loading view is optional, but the methods that use it below dereference it without a
        // null check.
        loadingView = (LoadingView) view.findViewById(R.id.loading_view);
        if (loadingView != null) {
            loadingView.register(this);
        }
    }

	protected void showLoading() {
		showLoading(R.string.app_name);
	}

	protected void showLoading(Object tag) {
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

    /**
     * Hides only this fragment's in-layout loading view; the host's dialog is closed through
     * dismissLoadingDialog instead.
     */
    protected void hideLoading() {
        loadingView.hide();
    }

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Any host that is not a BasicActivity fails here, which is what makes the cast in
		// checkResult hold.
		if (!(context instanceof BasicActivity)) {
			throw new RuntimeException("Activity must implements Interface 'UIInterface'.");
		}
		uiCallback = (ListDataView) context;
	}

    public void showToast(CharSequence message) {
        // Messages from a hidden fragment are dropped, so a fragment that is not on screen cannot
        // toast over the visible one.
        if (!isVisible()) {
            return;
        }
        uiCallback.showMessage(message);
    }

    public <T> void showEmptyListHint(PagingHelper helper, List<T> items) {
        if (!isVisible()) {
            return;
        }
        uiCallback.showItems(helper, items);
    }

    public void showCancelableLoading() {
        showLoading(true);
    }

    /**
     * A boolean argument selects this overload, which shows the host's modal dialog rather than
     * the in-layout view.
     */
    public void showLoading(boolean needCancel) {
        uiCallback.setRefreshing(needCancel);
    }

    public void dismissLoadingDialog() {
        uiCallback.hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes the host's dialog, so a load started by this fragment does not keep it open after
		// the fragment is gone.
		uiCallback.hideLoading();
		AppDroid.getInstance().uiController.removeFragment(this);
	}

	protected void removeSelf() {
		// Commits the removal, then pops the back stack. The pop is asynchronous, so it runs after
		// the commit.
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.remove(this);
		transaction.commit();
		getFragmentManager().popBackStack();
	}


	boolean dismissLoadingOnMessage = true;
	@Override
	public void handleMainMessage(Message msg) {
		// Closes the host's dialog, not this fragment's in-layout loading view.
		if (dismissLoadingOnMessage) {
			uiCallback.hideLoading();
		}
	}

	protected void setDismissLoadingOnMessage(boolean dismissLoadingOnMessage) {
		this.dismissLoadingOnMessage = dismissLoadingOnMessage;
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

	protected boolean checkResult(Message msg, String promptIfSuccess, String promptIfFailure, boolean showMsgOnFailure) {
		return ((BasicActivity)uiCallback).checkResult(msg, promptIfSuccess, promptIfFailure, showMsgOnFailure);
	}
}
