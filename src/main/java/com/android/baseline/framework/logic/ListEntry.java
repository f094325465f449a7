package com.android.baseline.framework.logic;

import java.util.List;

/**
 * The data of a list answer.
 */
public class ListEntry<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
