/*
 * Marks a field for ViewInjector to fill with the view of the given id; the default 0 means skip.
 */
package com.android.baseline.framework.ui.activity.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface InjectView {
    int viewId() default 0;
}
