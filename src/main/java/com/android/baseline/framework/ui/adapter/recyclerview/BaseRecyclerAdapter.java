/*
 * RecyclerView adapter base backed by one layout and a list of items. Each holder is a
 * CommonViewHolder inflated from layoutRes, and both creation and binding go to the abstract
 * bindViewHolder. Item reads are bounds-checked, and inserts notify the view of the new range.
 */
package com.android.baseline.framework.ui.adapter.recyclerview;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.adapter.CommonViewHolder;
import com.android.baseline.framework.ui.adapter.ItemSource;

import java.util.Collection;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter implements ItemSource<T> {
    protected List<T> items;
    protected Context context;
    int layoutRes;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because every holder comes from createItemHolder.
        bindViewHolder((CommonViewHolder) holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemHolder(viewGroup, i);
    }

    public BaseRecyclerAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.items = items;
        this.layoutRes = layoutRes;
    }

    public CommonViewHolder createItemHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but without attaching gives the row the RecyclerView's layout
        // params.
        CommonViewHolder holder = new CommonViewHolder(context, LayoutInflater.from(context).inflate(layoutRes, viewGroup, false));
        bindViewHolder(holder, i);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int i) {
        // Out-of-range indexes, including any index on an empty list, yield null instead of
        // throwing.
        if(i < 0 || i > getItemCount() - 1) {
            return null;
        }
        return items != null && items.size() > 0 ? items.get(i) : null;
    }

    @Override
    public void setItems(List<T> items) {
        this.items = items;

    }

    @Override
    public List<T> getItems() {
        return items;
    }

    public abstract void bindViewHolder(CommonViewHolder holder, int i);

    public void addItems(@IntRange(from = 0) int position, @NonNull Collection<? extends T> collection) {
        // items must be non-null and mutable here.
        items.addAll(position, collection);
        notifyItemRangeInserted(position, collection.size());
        notifyIfAllLoaded(collection.size());
    }

    public void notifyIfAllLoaded(int count) {
        int size = items == null ? 0 : items.size();
        // Equal sizes mean the list was empty before the insert: adding 5 rows to an empty list
        // gives size 5 and count 5, so a full refresh follows.
        if(size == count) {
            notifyDataSetChanged();
        }
    }

}
