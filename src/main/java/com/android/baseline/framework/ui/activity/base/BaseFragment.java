/*
 * Base fragment whose subclasses inflate their layout through createView. That call makes the root
 * consume touches, injects annotated views and handlers into the given fragment, and records the
 * root for later lookups. Like BaseActivity, it releases registered logic and components in
 * onDestroy. It forwards EventBus Message events to handleMainMessage only while the fragment is
 * added and not detached or being removed.
 */
package com.android.baseline.framework.ui.activity.base;

import android.os.Message;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.component.BaseComponent;
import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.ui.activity.annotation.ViewInjector;
import com.android.baseline.framework.ui.activity.base.helper.ComponentRegistry;
import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    private View rootView;

    LogicRegistry logicHelper = new LogicRegistry();
    ComponentRegistry modelHelper = new ComponentRegistry();

    protected View createView(LayoutInflater inflater, ViewGroup container, int layoutId, Fragment fragment) {
        // attachToRoot is false: the returned view is placed into the container by the fragment
        // manager, not here.
        View view = inflater.inflate(layoutId, container, false);

        applyTouchBlocking(view, true);
        // Injection targets the fragment argument, not this, so fields and handlers are looked up
        // on that object's class.
        ViewInjector.inject(fragment, view);

        // rootView is set only here; findView, findViewByTag and setTouchBlocking need createView
        // to have run first.
        rootView = view;
        onContentViewReady(view);
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment.
        return (T) rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewByTag(Object tag) {
        return (T) rootView.findViewWithTag(tag);
    }

    protected <T extends BaseLogic> T attachLogic(BaseLogic logic) {
        return logicHelper.register(logic);
    }

    public <T extends BaseComponent> T attachComponent(BaseComponent component) {
        return modelHelper.register(component);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logicHelper.releaseAll();
        modelHelper.releaseAll();
    }

    protected void setTouchBlocking(boolean enable) {
        // Acts on the recorded root; before createView, rootView is null and nothing changes.
        applyTouchBlocking(rootView, enable);
    }

    private void applyTouchBlocking(View view, boolean enable) {
        if (enable) {
            if (view != null) {
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes every touch that reaches the root, so it doesn't
                        // fall through to views beneath the fragment.
                        return true;
                    }
                });
            }
        } else {
            if (view != null) {
                view.setOnTouchListener(null);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Message msg) {
        // Events that arrive while the fragment is detached, being removed, or not yet added are
        // dropped.
        if (isAdded() && !isDetached() && !isRemoving()) {
            handleMainMessage(msg);
        }
    }

    protected abstract void handleMainMessage(Message msg);

    /**
     * Called once the root is inflated and injected, before createView returns it.
     */
    protected void onContentViewReady(View rootView) {}
}
