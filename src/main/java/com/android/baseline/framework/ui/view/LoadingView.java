/*
 * Full-screen placeholder with a progress bar and a tip text. It switches between a loading state,
 * an error state and hidden. Each instance owns a private EventBus: showLoading posts a Message
 * whose what is R.id.onLoading, and that Message goes only to the object given to register(). The
 * object is unregistered on detach and registered again on attach. Tapping the view in any
 * non-loading state calls showLoading again, which lets the subscriber start a retry.
 */
package com.android.baseline.framework.ui.view;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.R;

import org.greenrobot.eventbus.EventBus;

public class LoadingView extends RelativeLayout implements View.OnClickListener {

    /**
     * True while the loading state is shown; it decides whether a tap restarts loading.
     */
    private boolean loading = true;
    private EventBus eventBus;
    /**
     * Kept so attach and detach can re-register and unregister the same subscriber.
     */
    private Object registeredObject;
    private ProgressBar progressBar;
    private TextView tipText;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOnClickListener(this);
        eventBus = new EventBus();
    }

    /**
     * 注册EventBus事件订阅者
     */
    public void register(Object object) {
        registeredObject = object;
        this.eventBus.register(registeredObject);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated from a layout, the children exist now, so a screen may show loading before
        // the view is attached.
        progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        tipText = (TextView) findViewById(R.id.tip_txt);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach resets the view to the loading state.
        progressBar = (ProgressBar) findViewById(R.id.loading_progressBar);
        tipText = (TextView) findViewById(R.id.tip_txt);
        // The isRegistered check stops a subscriber that register() already added from being
        // registered twice.
        if (registeredObject != null && !eventBus.isRegistered(registeredObject)) {
            eventBus.register(registeredObject);
        }
        showLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (registeredObject != null) {
            eventBus.unregister(registeredObject);
        }
    }

    @Override
    public void onClick(View v) {
        if (!loading) {
            showLoading();
        }
    }

    /**
     * The Message is posted through the EventBus, not a Handler, so it reaches only subscribers on
     * this view's bus.
     */
    private void postMessage(int msg, Object obj) {
        Message message = new Message();
        message.what = msg;
        message.obj = obj;
        this.eventBus.post(message);

    }

    /**
     * 显示加载
     */
    public void showLoading() {
        // With no text given, the tip shows the app_name string.
        showLoading(R.string.app_name);
    }

    /**
     * 显示加载
     */
    public void showLoading(Object obj) {
        showLoading(R.string.app_name, obj);
    }

    /**
     * 显示加载
     */
    public void showLoading(int resId) {
        showLoading(resId, null);
    }

    /**
     * 显示加载
     */
    public void showLoading(int resId, Object obj) {
        showLoading(getResources().getString(resId), obj);
    }

    /**
     * 显示加载
     */
    public void showLoading(String text) {
        showLoading(text, null);
    }

    /**
     * 显示加载
     */
    public void showLoading(String text, Object obj) {
        // This view's own visibility is left unchanged.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        tipText.setText(text);
        // Clears the error icon that showError may have set.
        tipText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        postMessage(R.id.onLoading, obj);
    }

    /**
     * 显示错误
     */
    public void showError() {
        showError(R.string.loading_failure);
    }

    /**
     * 显示错误
     */
    public void showError(int resId) {
        showError(getResources().getString(resId));
    }

    /**
     * 显示错误
     */
    public void showError(String text) {
        // Empty or null text falls back to the loading_failure string.
        if (TextUtils.isEmpty(text)) text = getResources().getString(R.string.loading_failure);
        // Clearing the flag lets the next tap restart loading through onClick.
        loading = false;
        progressBar.setVisibility(GONE);
        tipText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.loading_error_tip),
                null, null, null);
        tipText.setText(text);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏控件
     */
    public void hide() {
        // Also clears the flag, so a view made visible again without showLoading restarts loading
        // on the next tap.
        loading = false;
        setVisibility(GONE);
    }

}
