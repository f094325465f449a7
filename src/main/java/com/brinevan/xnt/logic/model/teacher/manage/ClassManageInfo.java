/*
 * Describes one class record. It holds identity and setup strings, a student count, two parallel
 * sets of progress fields and a list of head icon strings. Each progress set has a current week,
 * finished weeks, material name and teacher name; one set is plain and the other
 * speaking-prefixed. writeToParcel flattens the seventeen scalar fields and then the string list
 * into an Android Parcel. CREATOR and the Parcel constructor read them back in the identical
 * order, so any change to one method has to be repeated in the other.
 */
package com.brinevan.xnt.logic.model.teacher.manage;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ClassManageInfo implements Parcelable {

    private String classId;

    private String startDate;

    private String className;

    private String classNature;

    private String classCategory;

    private String assistantMobile;

    /**
     * Stored count, independent of stuHeadIconList. Nothing here checks that the two agree.
     */
    private int stuCount;

    /**
     * currentWeek and teachingFinishWeeks are plain ints with no range check. Any value given by a
     * setter or read from the Parcel is kept as is.
     */
    private int currentWeek;

    private int teachingFinishWeeks;

    private String teachingMaterialsName;

    private String teacherName;

    private String courseType;

    private String courseTypeName;

    /**
     * Speaking counterparts of the week, material and teacher fields above. They are parcelled as
     * a separate block after courseTypeName, not next to their partners.
     */
    private int speakingCurrentWeek;

    private int speakingTeachingFinishWeeks;

    private String speakingTeachingMaterialsName;

    private String speakingTeacherName;

    /**
     * Empty by default. After unparceling it is the list built by createStringArrayList, or null
     * if a null list was written.
     */
    private List<String> stuHeadIconList = new ArrayList<>();

    public ClassManageInfo() {
        super();
    }

    /**
     * Strings and ints are read interleaved exactly as writeToParcel wrote them: three ints after
     * assistantMobile and two more after courseTypeName. Reading an int where a string was written
     * would misalign every later field.
     */
    protected ClassManageInfo(Parcel in) {
        classId = in.readString();
        startDate = in.readString();
        className = in.readString();
        classNature = in.readString();
        classCategory = in.readString();
        assistantMobile = in.readString();
        stuCount = in.readInt();
        currentWeek = in.readInt();
        teachingFinishWeeks = in.readInt();
        teachingMaterialsName = in.readString();
        teacherName = in.readString();
        courseType = in.readString();
        courseTypeName = in.readString();
        speakingCurrentWeek = in.readInt();
        speakingTeachingFinishWeeks = in.readInt();
        speakingTeachingMaterialsName = in.readString();
        speakingTeacherName = in.readString();
        stuHeadIconList = in.createStringArrayList();
    }

    /**
     * Must stay public, static, final and named CREATOR, since Android finds it by reflection when
     * unmarshalling.
     */
    public static final Creator<ClassManageInfo> CREATOR = new Creator<ClassManageInfo>() {
        @Override
        public ClassManageInfo createFromParcel(Parcel in) {
            return new ClassManageInfo(in);
        }

        @Override
        public ClassManageInfo[] newArray(int size) {
            return new ClassManageInfo[size];
        }
    };

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassNature() {
        return classNature;
    }

    public void setClassNature(String classNature) {
        this.classNature = classNature;
    }

    public String getClassCategory() {
        return classCategory;
    }

    public void setClassCategory(String classCategory) {
        this.classCategory = classCategory;
    }

    public String getAssistantMobile() {
        return assistantMobile;
    }

    public void setAssistantMobile(String assistantMobile) {
        this.assistantMobile = assistantMobile;
    }

    public int getStuCount() {
        return stuCount;
    }

    public void setStuCount(int stuCount) {
        this.stuCount = stuCount;
    }

    public int getCurrentWeek() {
        return currentWeek;
    }

    public void setCurrentWeek(int currentWeek) {
        this.currentWeek = currentWeek;
    }

    public int getTeachingFinishWeeks() {
        return teachingFinishWeeks;
    }

    public void setTeachingFinishWeeks(int teachingFinishWeeks) {
        this.teachingFinishWeeks = teachingFinishWeeks;
    }

    public String getTeachingMaterialsName() {
        return teachingMaterialsName;
    }

    public void setTeachingMaterialsName(String teachingMaterialsName) {
        this.teachingMaterialsName = teachingMaterialsName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getCourseTypeName() {
        return courseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        this.courseTypeName = courseTypeName;
    }

    public int getSpeakingCurrentWeek() {
        return speakingCurrentWeek;
    }

    public void setSpeakingCurrentWeek(int speakingCurrentWeek) {
        this.speakingCurrentWeek = speakingCurrentWeek;
    }

    public int getSpeakingTeachingFinishWeeks() {
        return speakingTeachingFinishWeeks;
    }

    public void setSpeakingTeachingFinishWeeks(int speakingTeachingFinishWeeks) {
        this.speakingTeachingFinishWeeks = speakingTeachingFinishWeeks;
    }

    public String getSpeakingTeachingMaterialsName() {
        return speakingTeachingMaterialsName;
    }

    public void setSpeakingTeachingMaterialsName(String speakingTeachingMaterialsName) {
        this.speakingTeachingMaterialsName = speakingTeachingMaterialsName;
    }

    public String getSpeakingTeacherName() {
        return speakingTeacherName;
    }

    public void setSpeakingTeacherName(String speakingTeacherName) {
        this.speakingTeacherName = speakingTeacherName;
    }

    /**
     * Returns the stored list itself, so edits by the caller change this object.
     */
    public List<String> getStuHeadIconList() {
        return stuHeadIconList;
    }

    public void setStuHeadIconList(List<String> stuHeadIconList) {
        this.stuHeadIconList = stuHeadIconList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classId);
        dest.writeString(startDate);
        dest.writeString(className);
        dest.writeString(classNature);
        dest.writeString(classCategory);
        dest.writeString(assistantMobile);
        dest.writeInt(stuCount);
        dest.writeInt(currentWeek);
        dest.writeInt(teachingFinishWeeks);
        dest.writeString(teachingMaterialsName);
        dest.writeString(teacherName);
        dest.writeString(courseType);
        dest.writeString(courseTypeName);
        // These two ints sit between courseTypeName and the speaking strings, matching the reads
        // in the constructor.
        dest.writeInt(speakingCurrentWeek);
        dest.writeInt(speakingTeachingFinishWeeks);
        dest.writeString(speakingTeachingMaterialsName);
        dest.writeString(speakingTeacherName);
        // Written last to match the final read in the Parcel constructor. writeStringList records
        // a null list as null rather than failing.
        dest.writeStringList(stuHeadIconList);
    }
}
