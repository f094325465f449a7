/*
 * Method annotation listing list view ids whose item clicks call the method with (AdapterView,
 * View, int, long).
 */
package com.android.baseline.framework.ui.activity.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnItemClick {
    int[] ids();
}
