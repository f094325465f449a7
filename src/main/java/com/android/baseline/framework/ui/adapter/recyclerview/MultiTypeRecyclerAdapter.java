/*
 * Variant of BaseRecyclerAdapter that picks a layout per row: getItemViewType asks the resolver
 * for a type from the item and position, and createItemHolder inflates the resolver's layout for
 * that type.
 */
package com.android.baseline.framework.ui.adapter.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.adapter.CommonViewHolder;
import com.android.baseline.framework.ui.adapter.LayoutTypeSupport;

import java.util.List;

public abstract class MultiTypeRecyclerAdapter<T> extends BaseRecyclerAdapter<T> {
    LayoutTypeSupport<T> layoutResolver;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    protected MultiTypeRecyclerAdapter(Context context, List<T> items, LayoutTypeSupport<T> layoutResolver) {
        // -1 is passed because createItemHolder below never reads layoutRes.
        super(context, items, -1);
        this.layoutResolver = layoutResolver;
    }

    @Override
    public CommonViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        // Unlike the base class, the holder is not bound here; binding happens only in
        // onBindViewHolder.
        CommonViewHolder holder = new CommonViewHolder(context, LayoutInflater.from(context).inflate(layoutResolver.getLayoutId(i), viewGroup, false));
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for an out-of-range position, so the resolver may receive a null
        // item.
        T item = getItem(position);
        return layoutResolver.getItemType(item, position);
    }

}
