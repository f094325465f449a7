/*
 * Holds one comment on a news item: commenter name, head icon, time and text, all read-only
 * strings.
 */
package com.brinevan.xnt.logic.model.parent.menu;

/**
 * 新闻评论
 */
public class NewsCommentInfo {
    private String commentUser;
    private String userHeadicon;
    private String commentTime;
    private String commentContent;

    public String getCommentUser() {
        return commentUser;
    }

    public String getUserHeadicon() {
        return userHeadicon;
    }

    public String getCommentTime() {
        return commentTime;
    }

    public String getCommentContent() {
        return commentContent;
    }
}
