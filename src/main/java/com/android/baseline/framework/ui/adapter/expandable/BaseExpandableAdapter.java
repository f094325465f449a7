/*
 * Base adapter for an ExpandableListView whose groups are the items list and whose children come
 * from the abstract getChildren. Group and child views are inflated once from their layout ids.
 * Reused convertViews are then passed to configureGroup and configureChild to be filled in, and
 * findView looks up subviews through a cached CommonViewHolder. Ids are plain positions declared
 * unstable, and setItems can swap the whole list.
 */
package com.android.baseline.framework.ui.adapter.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.android.baseline.framework.ui.adapter.CommonViewHolder;
import com.android.baseline.framework.ui.adapter.ItemSource;

import java.util.List;

public abstract class BaseExpandableAdapter<P, C> extends BaseExpandableListAdapter implements ItemSource{

    protected Context context;
    protected List<P> items;
    protected LayoutInflater inflater;
    int groupLayout;
    int childLayout;
    CommonViewHolder viewHolder;
    private View viewHolderView;

    public BaseExpandableAdapter(Context context, List<P> items, int groupLayout, int childLayout) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items =items;
        this.groupLayout = groupLayout;
        this.childLayout = childLayout;
    }

    /**
     * Returns null for every index, so group data is read through getGroup instead.
     */
    public Object getItem(int i) {
        return null;
    }

    @Override
    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public List<P> getItems() {
        return items;
    }

    public P getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    /**
     * A null items list counts as zero groups, so the adapter can be built before data arrives.
     */
    public int getGroupCount() {
        return items != null ? items.size() : 0;
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public C getChild(int groupPosition, int childPosition) {
        return getChildren(groupPosition).get(childPosition);
    }

    /**
     * Null children count as zero; getChildren is called twice here, so it should be cheap and
     * return the same list both times.
     */
    public int getChildrenCount(int groupPosition) {
        return getChildren(groupPosition) != null ? getChildren(groupPosition).size() : 0;
    }

    public abstract List<C> getChildren(int groupPosition);

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * A recycled convertView is reused without inflating again, so configureGroup must set every
     * field it shows rather than relying on layout defaults.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(groupLayout, null);
        }
        configureGroup(groupPosition, isExpanded, convertView);
        return convertView;
    }

    protected abstract void configureGroup(int groupPosition, boolean isExpanded, View convertView);

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null) {
            convertView = inflater.inflate(childLayout, null);
        }
        configureChild(groupPosition, childPosition, isLastChild, convertView);
        return convertView;
    }

    protected abstract void configureChild(int groupPosition, int childPosition, boolean isLastChild, View convertView);

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Keeps one holder for the last view passed in, so repeated lookups on the same row reuse it,
     * while a different view builds a new holder.
     */
    protected <V extends View> V  findView(View view, int id) {
        if(viewHolder== null || viewHolderView != view) {
            viewHolder = new CommonViewHolder(context, view);
            viewHolderView = view;
        }
        return viewHolder.getView(id);
    }
}
