/*
 * Maps each item and position to a view type and each view type to a layout resource, with
 * getCount giving the number of types.
 */
package com.android.baseline.framework.ui.adapter;

import android.support.annotation.LayoutRes;

public abstract class LayoutTypeSupport<T> {
    /**
     * 获取item类型总数
     */
    public abstract int getCount();

    /**
     * 根据position获取item的类型
     */
    public abstract int getItemType(T item, int position);

    /**
     * 获取每一个item类型下的布局id
     */
    public abstract int getLayoutId(@LayoutRes int viewType);
}
