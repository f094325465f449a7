/*
 * Carries the API key and user id of the CC video account as two read-only strings.
 */
package com.brinevan.xnt.logic.model.comment;

/**
 * CC 视频账号（上传、播放视频用）
 */
public class CCVideoInfo {
    private String apiKey;
    private String userId;

    public String getApiKey() {
        return apiKey;
    }

    public String getUserId() {
        return userId;
    }
}
