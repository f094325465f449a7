package com.brinevan.xnt.logic.model.teacher.work;

/**
 * 已上传视频的 key 及其序号（Gson 转成 JSON 提交）
 */
public class VideoIdInfo {
    private int sort;
    private String key;

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
