/*
 * Adapts five Android listener interfaces to one named handler on a target object. The handler is
 * resolved again on every event with getDeclaredMethod, so only methods declared directly on the
 * target's runtime class are found, not inherited ones. Each callback looks for its own parameter
 * list. Any failure, whether lookup or an exception thrown by the handler, is printed and
 * swallowed.
 */
package com.android.baseline.framework.ui.activity.annotation;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import java.lang.reflect.Method;

/**
 * Forwards view events to a method of the target object, looked up by name through reflection.
 */
public class MethodInvoker implements View.OnClickListener, View.OnLongClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        CompoundButton.OnCheckedChangeListener {

    /**
     * Object whose class is searched for the handler and on which it is invoked.
     */
    private Object target;
    /**
     * Handler name shared by all five callbacks; which overload is used depends on the event type.
     */
    private String methodName;

    public MethodInvoker(Object obj, String name) {
        this.target = obj;
        this.methodName = name;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Method method = target.getClass().getDeclaredMethod(
                    methodName, AdapterView.class, View.class, int.class, long.class);
            // The result is read through its string form, so a handler returning Boolean true
            // yields true; a void handler returns null, toString throws, and the catch leads to
            // false.
            return Boolean.valueOf(method.invoke(target, parent, view, position, id).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when lookup or invocation fails; the long press is reported as not consumed.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            Method method = target.getClass().getDeclaredMethod(
                    methodName, AdapterView.class, View.class, int.class, long.class);
            method.invoke(target, parent, view, position, id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        try {
            // The handler must take exactly one View, the same parameter list as for clicks.
            Method method = target.getClass().getDeclaredMethod(methodName, View.class);
            return Boolean.valueOf(method.invoke(target, v).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        try {
            Method method = target.getClass().getDeclaredMethod(methodName, View.class);
            method.invoke(target, v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            // boolean.class matches only a primitive boolean parameter, not Boolean.
            Method method = target.getClass()
                    .getDeclaredMethod(methodName, CompoundButton.class, boolean.class);
            method.invoke(target, buttonView, isChecked);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
