package com.android.baseline.framework.logic;

import java.util.List;

/**
 * The server's answer: code "0" is success, desc the message to show otherwise, data the payload.
 * Lists come as a ListEntry in data.
 */
public class InfoResult<T> {

    private static final String SUCCESS = "0";

    private String code;
    private String desc;
    private T data;
    /** The whole number of items of a list answer, of which data may hold one page. */
    private int count;

    public InfoResult() {
    }

    public InfoResult(String code) {
        this.code = code;
    }

    public boolean isSuccess() {
        return SUCCESS.equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getCount() {
        return count;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * The items of a list answer, whether data is a ListEntry or a plain list; null otherwise.
     */
    public List getRawListData() {
        if (data instanceof ListEntry) {
            return ((ListEntry<?>) data).getList();
        }
        return data instanceof List ? (List<?>) data : null;
    }
}
