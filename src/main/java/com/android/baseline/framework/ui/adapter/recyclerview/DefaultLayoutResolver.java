/*
 * LayoutTypeSupport base whose getCount always returns zero.
 */
package com.android.baseline.framework.ui.adapter.recyclerview;

import com.android.baseline.framework.ui.adapter.LayoutTypeSupport;

public abstract class DefaultLayoutResolver<T> extends LayoutTypeSupport<T> {

    @Override
    public int getCount() {
        return 0;
    }
}
