/*
 * Keeps at most one group of an ExpandableListView expanded by collapsing the previous group
 * whenever another one opens. attach installs this object as the list's expand and collapse
 * listener, replacing any listeners set there before. Optional listeners set beforehand through
 * the chained setters still receive every event.
 */
package com.android.baseline.framework.ui.util;

import android.widget.ExpandableListView;

/**
 * <pre>
 *     desc   : ExpandableListViews最多只有一个组展开时使用。
 * </pre>
 */
public class ExclusiveGroupExpandListener implements ExpandableListView.OnGroupCollapseListener,
        ExpandableListView.OnGroupExpandListener {
    /**
     * -1 means no group is open.
     */
    int expandedGroup = -1;
    ExpandableListView.OnGroupExpandListener expandListener;
    ExpandableListView.OnGroupCollapseListener collapseListener;
    ExpandableListView listView;


    public ExclusiveGroupExpandListener(ExpandableListView listView) {
        this.listView = listView;
    }


    public ExclusiveGroupExpandListener setExpandListener(ExpandableListView.OnGroupExpandListener expandListener) {
        this.expandListener = expandListener;
        return this;
    }

    public ExclusiveGroupExpandListener setCollapseListener(ExpandableListView.OnGroupCollapseListener collapseListener) {
        this.collapseListener = collapseListener;
        return this;
    }


    public void attach() {
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        if (expandedGroup != groupPosition) {
            // The collapse fires onGroupCollapse for the old group, which resets the tracker to -1
            // before the new position is stored. Example: with group 2 open, expanding group 5
            // collapses 2, and the tracker ends at 5.
            listView.collapseGroup(expandedGroup);
        }
        expandedGroup = groupPosition;
        if (expandListener != null) {
            expandListener.onGroupExpand(groupPosition);
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Only the tracked group resets the tracker; collapse events for other groups leave it
        // unchanged.
        if (expandedGroup == groupPosition) {
            expandedGroup = -1;
        }

        if (collapseListener != null) {
            collapseListener.onGroupCollapse(groupPosition);
        }
    }
}
