/*
 * Base activity that wraps every layout in a title-bar container, then injects views and modules
 * and attaches soft-keyboard handling, all within setContentView. Logic and component objects
 * registered through the attach methods are released together in onDestroy. Message events
 * delivered to its EventBus subscriber method reach handleMainMessage on the main thread, except
 * once the activity is finishing or destroyed.
 */
package com.android.baseline.framework.ui.activity.base;

import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.android.baseline.framework.component.BaseComponent;
import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.ui.activity.annotation.ViewInjector;
import com.android.baseline.framework.ui.activity.base.helper.ComponentRegistry;
import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.android.baseline.framework.ui.activity.base.helper.TitleBarLayout;
import com.android.baseline.framework.ui.util.SoftInputAdjuster;
import com.android.baseline.util.ModuleInjector;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar toolbar;
    SoftInputHelper layoutHelper;
    LogicRegistry logicHelper = new LogicRegistry();
    ComponentRegistry modelHelper = new ComponentRegistry();

    private boolean destroyed;

    private TitleBarLayout activityHelper;

    @Override
    public void setContentView(int layoutResId) {
        // isToolbarEnabled is called here on every setContentView, so an override must not rely on
        // state set later.
        activityHelper = new TitleBarLayout(this, layoutResId, isToolbarEnabled());
        toolbar = activityHelper.getToolbar();

        super.setContentView(activityHelper.getRootLayout());

        setSupportActionBar(toolbar);
        setupToolbar(toolbar);

        // Injection runs after the root is installed so that view lookups reach the layout's
        // views; onContentReady then sees the injected fields.
        ViewInjector.inject(this);
        ModuleInjector.inject(this);
        onContentReady();

        SoftInputAdjuster.attach(findViewById(android.R.id.content));
    }

    protected void setupToolbar(Toolbar toolbar) {
        toolbar.setContentInsetsRelative(0, 0);
    }

    /**
     * The logic goes to logicHelper, which releases everything it holds in onDestroy.
     */
    protected <T extends BaseLogic> T attachLogic(BaseLogic logic) {
        return logicHelper.register(logic);
    }

    public <T extends BaseComponent> T attachComponent(BaseComponent component) {
        return modelHelper.register(component);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set in onDestroy so that events arriving afterwards are dropped by onEventMainThread.
        destroyed = true;
        logicHelper.releaseAll();
        modelHelper.releaseAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        // isFinishing covers the gap between a finish() call and onDestroy.
        if (!destroyed && !isFinishing()) {
            handleMainMessage(msg);
        }
    }

    public View getContentView() {
        // Valid only after setContentView; before that, activityHelper is null.
        return activityHelper.getContentFrame();
    }

    public abstract void handleMainMessage(Message msg);

    /**
     * Hook run on each setContentView, after view and module injection and before the soft-input
     * adjuster is attached.
     */
    protected void onContentReady() {

    }

    /**
     * Passed to TitleBarLayout on each setContentView call.
     */
    protected boolean isToolbarEnabled() {
        return true;
    }
}
