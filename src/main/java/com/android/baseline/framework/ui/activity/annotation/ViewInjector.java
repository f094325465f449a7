/*
 * Fills @InjectView fields and wires annotated methods to view listeners on a target, finding
 * views through a ViewFinder built from an activity or a root view. Fields are filled first, then
 * events are bound. Only members declared directly on the target's runtime class are scanned, so
 * superclass members are ignored. Each bound view gets its own MethodInvoker, which resolves the
 * handler by name on every event. A failing field or method is printed and skipped, so the other
 * bindings still go through.
 */
package com.android.baseline.framework.ui.activity.annotation;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import com.android.baseline.framework.ui.activity.annotation.event.EventAnnotations.OnCheckedChange;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.framework.ui.activity.annotation.event.OnItemClick;
import com.android.baseline.framework.ui.activity.annotation.event.OnItemLongClick;
import com.android.baseline.framework.ui.activity.annotation.event.OnLongClick;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ViewInjector {

    /**
     * Searches the activity's window, so call it after its content view is set; BaseActivity does
     * this inside setContentView.
     */
    public static void inject(Activity activity) {
        injectAll(activity, new ViewFinder(activity));
    }

    /**
     * For targets without their own window, such as fragments: views are searched under source.
     */
    public static void inject(Object target, View source) {
        injectAll(target, new ViewFinder(source));
    }

    /**
     * Fields are injected before events are bound. An exception escaping injectFields skips event
     * binding entirely, and either failure is only printed.
     */
    private static void injectAll(Object target, ViewFinder finder) {
        try {
            injectFields(target, finder);
            bindEvents(target, finder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void injectFields(Object target, ViewFinder finder)
            throws IllegalAccessException, IllegalArgumentException {

        Class<?> targetClass = target.getClass();
        Field[] fields = targetClass.getDeclaredFields();

        for (Field field : fields) {
            if (field.isAnnotationPresent(InjectView.class)) {
                int id = field.getAnnotation(InjectView.class).viewId();
                // A viewId of 0 (the default) or any negative value means no binding, so the field
                // keeps its value.
                if (id <= 0) {
                    continue;
                }

                // Allows writing private fields.
                field.setAccessible(true);
                View v = finder.findView(id);

                // A view that is not found leaves the field unchanged rather than setting it to
                // null.
                if (null != v) {
                    try {
                        field.set(target, v);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static void bindEvents(Object target, ViewFinder finder) throws Exception {
        Class<?> clasz = target.getClass();
        Method[] methods = clasz.getDeclaredMethods();

        // Only the first matching annotation in this order is honored; a method carrying both
        // OnClick and OnLongClick binds clicks only.
        for (Method method : methods) {
            try {
                if (method.isAnnotationPresent(OnClick.class)) {
                    bindClick(target, finder, method);
                } else if (method.isAnnotationPresent(OnLongClick.class)) {
                    bindLongClick(target, finder, method);
                } else if (method.isAnnotationPresent(OnItemClick.class)) {
                    bindItemClick(target, finder, method);
                } else if (method.isAnnotationPresent(OnItemLongClick.class)) {
                    bindItemLongClick(target, finder, method);
                } else if (method.isAnnotationPresent(OnCheckedChange.class)) {
                    bindCheckedChange(target, finder, method);
                }
            } catch (Exception e) {
                // A per-method catch lets the remaining methods still bind.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each found id gets a fresh MethodInvoker that replaces any click listener already set on
     * that view; ids that are not found are skipped.
     */
    private static void bindClick(Object target, ViewFinder finder, Method method) {
        int[] ids = method.getAnnotation(OnClick.class).ids();
        if (ids != null) {
            for (int id : ids) {
                View view = finder.findView(id);
                if (view != null) {
                    view.setOnClickListener(new MethodInvoker(target, method.getName()));
                }
            }
        }
    }

    private static void bindLongClick(Object target, ViewFinder finder, Method method) {
        int[] ids = method.getAnnotation(OnLongClick.class).ids();
        if (ids != null) {
            for (int id : ids) {
                View view = finder.findView(id);
                if (view != null) {
                    view.setOnLongClickListener(new MethodInvoker(target, method.getName()));
                }
            }
        }
    }

    private static void bindItemClick(Object target, ViewFinder finder, Method method) {
        int[] ids = method.getAnnotation(OnItemClick.class).ids();
        if (ids != null) {
            for (int id : ids) {
                View view = finder.findView(id);
                // Item listeners are set only on AbsListView views such as ListView or GridView.
                // Other views with the id, including AdapterViews like Spinner, are skipped
                // without notice.
                if (view != null && view instanceof AbsListView) {
                    ((AbsListView) view)
                            .setOnItemClickListener(new MethodInvoker(
                                    target, method.getName()));
                }
            }
        }
    }

    private static void bindItemLongClick(Object target, ViewFinder finder, Method method) {
        int[] ids = method.getAnnotation(OnItemLongClick.class).ids();
        if (ids != null) {
            for (int id : ids) {
                View view = finder.findView(id);
                if (view != null && view instanceof AbsListView) {
                    ((AbsListView) view).setOnItemLongClickListener(new MethodInvoker(target, method.getName()));
                }
            }
        }
    }

    private static void bindCheckedChange(Object target, ViewFinder finder, Method method) {
        int[] ids = method.getAnnotation(OnCheckedChange.class).ids();
        if (ids != null) {
            for (int id : ids) {
                View view = finder.findView(id);
                // Only CompoundButton views such as CheckBox or Switch carry a checked-change
                // listener; other views are skipped.
                if (view != null && view instanceof CompoundButton) {
                    ((CompoundButton) view).setOnCheckedChangeListener(new MethodInvoker(target, method.getName()));
                }
            }
        }
    }
}
