/*
 * Holds the runtime method annotation OnCheckedChange, whose ids name the CompoundButtons that
 * ViewInjector wires to the annotated method.
 */
package com.android.baseline.framework.ui.activity.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class EventAnnotations {

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.METHOD})
    public @interface OnCheckedChange {
        int[] ids();
    }
}
