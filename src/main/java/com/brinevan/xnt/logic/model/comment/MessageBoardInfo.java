/*
 * Holds one message-board post: sender id, name, icon, creation time and content. All are strings
 * with getters only, so the time is kept as text and not parsed here.
 */
package com.brinevan.xnt.logic.model.comment;

/**
 * 留言板消息
 */
public class MessageBoardInfo {
    private String msgCreateUserID;
    private String msgCreateName;
    private String msgCreateTime;
    private String msgContent;
    private String msgUserIcon;

    public String getMsgCreateUserID() {
        return msgCreateUserID;
    }

    public String getMsgCreateName() {
        return msgCreateName;
    }

    public String getMsgCreateTime() {
        return msgCreateTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgUserIcon() {
        return msgUserIcon;
    }
}
