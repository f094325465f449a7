/*
 * Runtime method annotation listing the view ids whose clicks ViewInjector routes to the method,
 * which takes one View.
 */
package com.android.baseline.framework.ui.activity.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnClick {
    int[] ids();
}
