/*
 * Method annotation listing view ids whose long clicks call the method with one View and a Boolean
 * result.
 */
package com.android.baseline.framework.ui.activity.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnLongClick {
    int[] ids();
}
