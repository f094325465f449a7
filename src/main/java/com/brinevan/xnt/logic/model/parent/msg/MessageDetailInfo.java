/*
 * Holds one notice or reminder shown in detail: its key, date, text, teacher, class and course
 * type, a receipt flag, and the state and isAssistant codes. hasRead is the one field the client
 * can change.
 */
package com.brinevan.xnt.logic.model.parent.msg;

/**
 * 消息详情（通知、提醒）
 */
public class MessageDetailInfo {
    private String key;
    private String date;
    private String content;
    private String teacherName;
    private String className;
    private String courseType;
    // "0"：未回执
    private String hasRead;
    private int state;
    private int isAssistant;

    public String getKey() {
        return key;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getClassName() {
        return className;
    }

    public String getCourseType() {
        return courseType;
    }

    public String getHasRead() {
        return hasRead;
    }

    /**
     * hasRead is a String, so test it with "0".equals(...) rather than ==.
     */
    public void setHasRead(String hasRead) {
        this.hasRead = hasRead;
    }

    public int getState() {
        return state;
    }

    public int getIsAssistant() {
        return isAssistant;
    }
}
