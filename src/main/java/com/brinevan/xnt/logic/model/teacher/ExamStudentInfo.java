/*
 * Holds one student's exam result for a teacher's list: id, name, head image, and a score that is
 * kept as a string.
 */
package com.brinevan.xnt.logic.model.teacher;

/**
 * 考试的学生成绩
 */
public class ExamStudentInfo {
    private String studentId;
    private String studentName;
    private String headIcon;
    private String testScore;
    // 姓名拼音首字母
    private String letters;

    public String getStudentId() {
        return studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public String getTestScore() {
        return testScore;
    }

    public String getLetters() {
        return letters;
    }

    /**
     * letters is the only settable field, so the grouping initial can be filled in after the
     * object is built.
     */
    public void setLetters(String letters) {
        this.letters = letters;
    }
}
