/*
 * Read and replace access to a positional list of items of type T.
 */
package com.android.baseline.framework.ui.adapter;

import java.util.List;

public interface ItemSource<T> {
    List<T> getItems();
    void setItems(List<T> items);
    T getItem(int position);
}
