/*
 * Holds one leave request for display: who asked, for which class and lesson time, the reason type
 * and text, the approval status with any rejection reason and approver, and an optional voice
 * note. Only the playing flag has a setter, so every other field keeps whatever the code that
 * builds the object put there. The client toggles isPlaying while a voice note plays.
 */
package com.brinevan.xnt.logic.model.parent.msg;

/**
 * 请假记录
 */
public class LeaveRecordInfo {
    private String id;
    // 0：待审批，1：未通过，2：已通过
    private int status;
    private String stuName;
    private String headIcon;
    private String className;
    private String courseTime;
    private String applicationReasonType;
    private String applicationReason;
    private String rejectReason;
    private String content;
    // 语音地址
    private String filePath;
    // 语音时长（毫秒）
    private long audioTimespan;
    private String createDate;
    // 审批人
    private String modifyBy;
    private String modifyDate;
    // 语音播放状态，只在客户端使用
    private boolean isPlaying;

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public String getStuName() {
        return stuName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getClassName() {
        return className;
    }

    public String getCourseTime() {
        return courseTime;
    }

    public String getApplicationReasonType() {
        return applicationReasonType;
    }

    public String getApplicationReason() {
        return applicationReason;
    }

    public String getRejectReason() {
        return rejectReason;
    }

    public String getContent() {
        return content;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getAudioTimespan() {
        return audioTimespan;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getModifyBy() {
        return modifyBy;
    }

    public String getModifyDate() {
        return modifyDate;
    }

    /**
     * A new record starts with isPlaying false, so it reads as not playing until setPlaying(true)
     * is called.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }
}
