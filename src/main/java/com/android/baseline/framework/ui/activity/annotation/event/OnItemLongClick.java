/*
 * Method annotation listing list view ids whose item long clicks call the method; its Boolean
 * result marks consumption.
 */
package com.android.baseline.framework.ui.activity.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnItemLongClick {
    int[] ids();
}
