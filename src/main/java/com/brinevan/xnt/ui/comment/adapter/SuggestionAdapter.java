/*
 * Backs an auto-complete dropdown: the master list allItems is filtered into shownItems by a
 * case-insensitive Filter that can match substrings, whole-item prefixes or word prefixes. When
 * the filter finds a whole-item prefix match it appends an "all" entry, shown as a clear-all row
 * whose tap calls the OnClearListener. Each normal row has a remove icon that drops the item from
 * both lists and notifies the remove and count listeners. Filtering runs on the Filter's worker
 * thread, and publishResults swaps shownItems on the UI thread before notifying the list.
 */
package com.brinevan.xnt.ui.comment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevan.xnt.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动提示适配器
 */
public class SuggestionAdapter extends BaseAdapter implements Filterable {

    /**
     * Match items that contain the filtering text
     */
    public static final int MODE_CONTAINS = 0x01;

    /**
     * Match items whose prefix match the filtering text, the prefix here
     * is relative to the whole list item, say the prefix of "hello world" is "hello world"
     * but not "world"
     */
    public static final int MODE_STARTS_WITH = 0x02;

    /**
     * Match items whose prefix match the filtering text, the prefix here
     * is relative to each word in the split list item, say the "hello world" has two words
     * and the prefix of each is "hello" and "world"
     */
    public static final int MODE_WORD_START = 0x04;

    private static final int DEFAULT_VIEW_TYPE = 0;

    private LayoutInflater inflater;

    private final Object lock = new Object();

    /**
     * Words for MODE_WORD_START are split on commas, dots and whitespace: "mary.ann smith" gives
     * mary, ann and smith.
     */
    private static final String SPLIT_REGEX = "[,.\\s]+";

    private SuggestionFilter filter;

    private ArrayList<String> allItems;

    /**
     * Starts as the same list object as allItems; the first publishResults replaces it with the
     * filter's own list.
     */
    private List<String> shownItems;

    /**
     * Bit flags; MODE_CONTAINS is checked first and, when set, the other modes are ignored.
     */
    private int matchMode = MODE_STARTS_WITH;

    /**
     * Zero or less means no limit; the two-argument constructor passes -1.
     */
    private int maxResults = 6;

    private OnItemRemoveListener removeListener;

    private OnClearListener clearListener;

    private OnCountChangeListener countListener;

    private final int clearViewType = 0;

    private final int itemViewType = 1;

    /**
     * With useSeparator on, only the text after the first separatorChar is matched, so "bob@gm"
     * matches items that start with "gm".
     */
    private char separatorChar = '@';

    private boolean useSeparator = false;

    private int itemHeight;

    /**
     * Set once any item matches as a whole-item prefix during a filter pass and reset at the end
     * of that pass. While it is set, later items skip word-prefix matching, and at the end it
     * decides whether the "all" row is added. Being static, it is shared by every adapter
     * instance.
     */
    private static boolean prefixMatched = false;

    public SuggestionAdapter(Context context, ArrayList<String> items) {
        this(context, items, -1);
    }

    public SuggestionAdapter(Context context, ArrayList<String> items, int maxResults) {
        allItems = items;
        shownItems = items;
        this.maxResults = maxResults;

        inflater = LayoutInflater.from(context);
        measureItemHeight();
    }

    /**
     * measure(0, 0) passes an UNSPECIFIED spec, so the row reports its natural height, exposed
     * through getItemHeight.
     */
    private void measureItemHeight() {
        View root = inflater.inflate(R.layout.activity_login_item, null);
        LinearLayout layoutItem = (LinearLayout)root.findViewById(R.id.layout_item);
        layoutItem.measure(0, 0);
        itemHeight = layoutItem.getMeasuredHeight();
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public void setUseSeparator(boolean use) {
        this.useSeparator = use;
    }

    public void setSeparator(boolean use, char separator) {
        this.useSeparator = use;
        this.separatorChar = separator;
    }

    @Override
    public int getCount() {
        return shownItems != null ? shownItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return shownItems.get(position);
    }

    /**
     * Any shown string equal to "all" is drawn as the clear row, including a real item with that
     * text.
     */
    @Override
    public int getItemViewType(int position) {
        String str = shownItems.get(position);
        if (str.equals("all")) {
            return clearViewType;
        }
        return itemViewType;
    }

    /**
     * Unlike clearItems, this does not check allItems for null and notifies even when the list is
     * already empty.
     */
    public void clearAllItems() {
        allItems.clear();
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        int type = getItemViewType(position);
        View view;
        // Recycled views come back only for the same view type because getViewTypeCount is 2, so
        // the holder has the fields this type needs.
        if (convertView == null) {
            holder = new ViewHolder();
            if (type == itemViewType) {
                view = inflater.inflate(R.layout.activity_login_item, null);
                holder.itemText = (TextView) view.findViewById(R.id.tv_simple_item);
                holder.removeIcon = (ImageView) view.findViewById(R.id.iv_simple_item);
                view.setTag(holder);
            } else {
                view = inflater.inflate(R.layout.activity_login_clear_item, null);
                holder.clearText = (TextView) view.findViewById(R.id.clear_text);
                view.setTag(holder);
            }
        } else {
            view = convertView;
            // Get holder from view
            holder = (ViewHolder) view.getTag();
        }

        if (type == itemViewType) {
            // Apply data to view
            holder.itemText.setText(shownItems.get(position));
            // Rebound on every call because a recycled row can show a different position.
            holder.removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes from the shown list first so the count listener sees the new size,
                    // then removes the first equal string from allItems so the item does not come
                    // back on the next filter pass.
                    String removedItem = shownItems.remove(position);
                    if (removeListener != null) {
                        removeListener.onItemRemoved(removedItem);
                    }

                    if (countListener != null) {
                        countListener.onCountChanged(shownItems.size());
                    }

                    allItems.remove(removedItem);

                    notifyDataSetChanged();
                }
            });
        } else {
            holder.clearText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Called without a null check, so setClearListener must be called before the
                    // clear row can be tapped.
                    clearListener.onClear();
                }
            });
        }

        return view;
    }

    public interface OnItemRemoveListener {
        void onItemRemoved(String item);
    }

    public interface OnClearListener {
        void onClear();
    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }

    public void setMatchMode(int matchMode) {
        this.matchMode = matchMode;
    }

    /**
     * The new item takes part in the next filter pass; shownItems changes at once only while it is
     * still the same list as allItems.
     */
    public void addItem(String item) {
        allItems.add(item);
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (allItems != null && !allItems.isEmpty()) {
            allItems.clear();
            notifyDataSetChanged();
        }
    }

    public void setRemoveListener(OnItemRemoveListener listener) {
        removeListener = listener;
    }

    public void setClearListener(OnClearListener listener) {
        clearListener = listener;
    }

    public void setCountListener(OnCountChangeListener listener) {
        countListener = listener;
    }

    /**
     * @see android.widget.Filterable#getFilter()
     */
    @Override
    public Filter getFilter() {
        // The filter is created once with the count listener set at that moment, so
        // setCountListener must come before the first getFilter call for the filter to report
        // counts.
        if (filter == null) {
            filter = new SuggestionFilter(countListener);
        }
        return filter;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    // Filter for the auto-complete list, filtering is case-insensitive
    private class SuggestionFilter extends Filter {

        private OnCountChangeListener countListener;

        public SuggestionFilter() {}

        public SuggestionFilter(OnCountChangeListener listener) {
            countListener = listener;
        }

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // If the master list is null, it is rebuilt from the shown items under the lock.
            if (allItems == null) {
                synchronized (lock) {
                    allItems = new ArrayList<String>(shownItems);
                }
            }

            // A null or empty constraint returns a copy of every item, with no "all" row.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<String> list = new ArrayList<String>(allItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                if (useSeparator) {
                    int index = prefix.toString().indexOf(String.valueOf(separatorChar));
                    if (index != -1) {
                        prefix = prefix.toString().substring(index + 1);
                    }
                }
                // Both sides are lowercased: "Jo" against "John Doe" compares "jo" with "john
                // doe".
                String prefixStr = prefix.toString().toLowerCase();

                int count = allItems.size();
                ArrayList<String> newValues = new ArrayList<String>(count);
                for (int i = 0; i < count; i++) {
                    String value = allItems.get(i);
                    String valueText = value.toLowerCase();

                    // First match against the whole, non-splitted value
                    if ((matchMode & MODE_CONTAINS) != 0) {
                        if (valueText.contains(prefixStr)) {
                            newValues.add(value);
                        }
                    } else {
                        if ((matchMode & MODE_STARTS_WITH) != 0) {
                            if (valueText.startsWith(prefixStr)) {
                                newValues.add(value);
                                prefixMatched = true;
                            }
                        }

                        if (!prefixMatched && (matchMode & MODE_WORD_START) != 0) {
                            // Start matching the split value
                            String[] words = valueText.split(SPLIT_REGEX);
                            for (String word : words) {
                                if (word.startsWith(prefixStr)) {
                                    newValues.add(value);
                                    break;
                                }
                            }
                        }
                    }

                    // Stops once the result list holds maxResults items: with 6, the loop ends
                    // right after the sixth match.
                    if (maxResults > 0 && newValues.size() > maxResults - 1) {
                        break;
                    }
                }

                // The "all" row is added only if some item matched as a whole-item prefix and the
                // first master item is neither empty nor "<empty>"; with maxResults 6 the list can
                // then hold 7 entries.
                if (TextUtils.isEmpty(allItems.get(0)) || allItems.get(0).equals("<empty>") || !prefixMatched) {
                    results.values = newValues;
                    results.count = newValues.size();
                } else {
                    // "all" marks the clear-all row
                    newValues.add("all");
                    results.values = newValues;
                    results.count = newValues.size();
                }

                // Reset so the next pass starts with word matching allowed.
                if (prefixMatched) {
                    prefixMatched = false;
                }
            }

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // shownItems is replaced even when the result is empty; a zero count invalidates the
            // list instead of refreshing it and does not call the count listener.
            shownItems = (List<String>) results.values;
            if (results.count > 0) {
                if (countListener != null) {
                    countListener.onCountChanged(results.count);
                }

                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    private static class ViewHolder {
        TextView itemText;
        ImageView removeIcon;
        TextView clearText;
    }
}
