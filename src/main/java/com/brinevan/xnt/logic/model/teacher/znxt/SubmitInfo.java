/*
 * Gathers everything one patrol report submits and makes it Parcelable. That covers the report
 * type, the exception flag and text, location, class and teacher identifiers, attendance, book and
 * homework counts and rates, teaching and mastery figures, the keys of files to delete, and three
 * lists of photo, video and recorded-video items. Callers fill an instance through its setters.
 * writeToParcel emits 29 values in a fixed order, and the protected constructor, reached through
 * CREATOR, reads them back in that same order, so the two methods must always change together.
 */
package com.brinevan.xnt.logic.model.teacher.znxt;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * ClassName: SubmitInfo.java <br/>
 * Description: 报备提交实体. <br/>
 *
 */
public class SubmitInfo implements Parcelable {

    /**
     * 报备类型
     */
    private int aphType;
    /**
     * 是否有异常
     */
    private int hasException;
    /**
     * 点位ID
     */
    private String patrolHallId;
    /**
     * 点位ID
     */
    private String patrolLocaleId;
    /**
     * 点位名称
     */
    private String patrolLocaleName;
    /**
     * 异常类型(多个用英文逗号分隔)
     */
    private String exceptionType;
    /**
     * 异常描述
     */
    private String exceptionDesc;
    /**
     * ccvideo结构化token
     */
    private String ccvideoKeyJson;
    /**
     * 课堂时长
     */
    private String classDuration;
    /**
     * 课堂ID
     */
    private String patrolClassId;
    /**
     * 巡堂教师老师id
     */
    private String patrolTeacherId;
    /**
     * 巡堂教师老师姓名
     */
    private String patrolTeacherName;
    /**
     * 未到课学生数
     */
    private int absentStuNum;
    /**
     * 未交书本人数
     */
    private int unpaybackStuNum;
    /**
     * 作业未上交人数
     */
    private int handinStuNum;
    /**
     * 学生到课率
     */
    private int attendStuRate;
    /**
     * 交书达成率
     */
    private int paybackStuRate;
    /**
     * 作业上交达成率
     */
    private int handinStuRate;
    /**
     * 教材
     */
    private String teachingMaterial;
    /**
     *检测学生数量
     */
    private int checkStuNum;
    /**
     * 教学重点
     */
    private String teachingPoint;
    /**
     * 掌握情况——熟访学生数
     */
    private int masterWellStuNum;
    /**
     * 掌握情况——部分学生数
     */
    private int masterPartStuNum;
    /**
     * 掌握情况——不会学生数
     */
    private int masterNoStuNum;
    /**
     * 删除文件Key（逗号分隔）
     */
    private String deleteFileKeys;
    /**
     * 删除视频Key（逗号分隔）
     */
    private String deleteVideoKeys;
    /**
     * 照片上传信息
     */
    private List<MyPhotoInfo> photoInfos = new ArrayList<>();
    /**
     * 视频上传信息
     */
    private List<MyPhotoInfo> videoInfos = new ArrayList<>();
    /**
     * 录播视频
     */
    private List<ZnxtVideoInfo> znxtVideoInfos = new ArrayList<>();

    /**
     * Leaves every int at 0, every string null and the three lists as the empty ArrayLists from
     * their initializers. A fresh instance therefore hands out non-null lists until a setter or
     * unparcelling replaces them.
     */
    public SubmitInfo() {
    }

    /**
     * Reads in exactly the sequence writeToParcel wrote: two ints, ten strings, six ints, then a
     * string, an int, a string, three ints, two strings and three typed lists. A Parcel has no
     * field tags, so one read out of step shifts every later value. For example, if checkStuNum
     * were read before teachingMaterial, readInt would consume the start of the string and every
     * field after it would be wrong.
     */
    protected SubmitInfo(Parcel in) {
        this.aphType = in.readInt();
        this.hasException = in.readInt();
        this.patrolHallId = in.readString();
        this.patrolLocaleId = in.readString();
        this.patrolLocaleName = in.readString();
        this.exceptionType = in.readString();
        this.exceptionDesc = in.readString();
        this.ccvideoKeyJson = in.readString();
        this.classDuration = in.readString();
        this.patrolClassId = in.readString();
        this.patrolTeacherId = in.readString();
        this.patrolTeacherName = in.readString();
        this.absentStuNum = in.readInt();
        this.unpaybackStuNum = in.readInt();
        this.handinStuNum = in.readInt();
        this.attendStuRate = in.readInt();
        this.paybackStuRate = in.readInt();
        this.handinStuRate = in.readInt();
        this.teachingMaterial = in.readString();
        this.checkStuNum = in.readInt();
        this.teachingPoint = in.readString();
        this.masterWellStuNum = in.readInt();
        this.masterPartStuNum = in.readInt();
        this.masterNoStuNum = in.readInt();
        this.deleteFileKeys = in.readString();
        this.deleteVideoKeys = in.readString();
        // These assignments replace the empty ArrayLists from the field initializers. If the
        // writer's list was null, createTypedArrayList yields null, so an unparcelled instance can
        // hold null lists even though a freshly built one cannot.
        this.photoInfos = in.createTypedArrayList(MyPhotoInfo.CREATOR);
        this.videoInfos = in.createTypedArrayList(MyPhotoInfo.CREATOR);
        // Each element consumes exactly what ZnxtVideoInfo's own writeToParcel produced. Because
        // this list is read last, nothing after it depends on how many bytes it took.
        this.znxtVideoInfos = in.createTypedArrayList(ZnxtVideoInfo.CREATOR);
    }

    public int getAphType() {
        return aphType;
    }

    public void setAphType(int aphType) {
        this.aphType = aphType;
    }

    /**
     * Held as an int, not a boolean. The class attaches no meaning to particular values and
     * performs no check on them.
     */
    public int getHasException() {
        return hasException;
    }

    public void setHasException(int hasException) {
        this.hasException = hasException;
    }

    public String getPatrolHallId() {
        return patrolHallId;
    }

    public void setPatrolHallId(String patrolHallId) {
        this.patrolHallId = patrolHallId;
    }

    public String getPatrolLocaleId() {
        return patrolLocaleId;
    }

    public void setPatrolLocaleId(String patrolLocaleId) {
        this.patrolLocaleId = patrolLocaleId;
    }

    public String getPatrolLocaleName() {
        return patrolLocaleName;
    }

    public void setPatrolLocaleName(String patrolLocaleName) {
        this.patrolLocaleName = patrolLocaleName;
    }

    public String getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(String exceptionType) {
        this.exceptionType = exceptionType;
    }

    public String getExceptionDesc() {
        return exceptionDesc;
    }

    public void setExceptionDesc(String exceptionDesc) {
        this.exceptionDesc = exceptionDesc;
    }

    public String getCcvideoKeyJson() {
        return ccvideoKeyJson;
    }

    /**
     * Kept as a raw string, since nothing in this class parses or validates the JSON it is
     * expected to hold.
     */
    public void setCcvideoKeyJson(String ccvideoKeyJson) {
        this.ccvideoKeyJson = ccvideoKeyJson;
    }

    public String getClassDuration() {
        return classDuration;
    }

    public void setClassDuration(String classDuration) {
        this.classDuration = classDuration;
    }

    public String getPatrolClassId() {
        return patrolClassId;
    }

    public void setPatrolClassId(String patrolClassId) {
        this.patrolClassId = patrolClassId;
    }

    public String getPatrolTeacherId() {
        return patrolTeacherId;
    }

    public void setPatrolTeacherId(String patrolTeacherId) {
        this.patrolTeacherId = patrolTeacherId;
    }

    public String getPatrolTeacherName() {
        return patrolTeacherName;
    }

    public void setPatrolTeacherName(String patrolTeacherName) {
        this.patrolTeacherName = patrolTeacherName;
    }

    public int getAbsentStuNum() {
        return absentStuNum;
    }

    public void setAbsentStuNum(int absentStuNum) {
        this.absentStuNum = absentStuNum;
    }

    public int getUnpaybackStuNum() {
        return unpaybackStuNum;
    }

    public void setUnpaybackStuNum(int unpaybackStuNum) {
        this.unpaybackStuNum = unpaybackStuNum;
    }

    public int getHandinStuNum() {
        return handinStuNum;
    }

    public void setHandinStuNum(int handinStuNum) {
        this.handinStuNum = handinStuNum;
    }

    public int getAttendStuRate() {
        return attendStuRate;
    }

    /**
     * The setter takes an int, so a rate must already be a whole number when it arrives. No range
     * check is done here, and nothing relates the rate to the matching count fields.
     */
    public void setAttendStuRate(int attendStuRate) {
        this.attendStuRate = attendStuRate;
    }

    public int getPaybackStuRate() {
        return paybackStuRate;
    }

    public void setPaybackStuRate(int paybackStuRate) {
        this.paybackStuRate = paybackStuRate;
    }

    public int getHandinStuRate() {
        return handinStuRate;
    }

    public void setHandinStuRate(int handinStuRate) {
        this.handinStuRate = handinStuRate;
    }

    public String getTeachingMaterial() {
        return teachingMaterial;
    }

    public void setTeachingMaterial(String teachingMaterial) {
        this.teachingMaterial = teachingMaterial;
    }

    public int getCheckStuNum() {
        return checkStuNum;
    }

    /**
     * Stored independently of the three mastery counts. Nothing checks that masterWellStuNum,
     * masterPartStuNum and masterNoStuNum add up to this number.
     */
    public void setCheckStuNum(int checkStuNum) {
        this.checkStuNum = checkStuNum;
    }

    public String getTeachingPoint() {
        return teachingPoint;
    }

    public void setTeachingPoint(String teachingPoint) {
        this.teachingPoint = teachingPoint;
    }

    public int getMasterWellStuNum() {
        return masterWellStuNum;
    }

    public void setMasterWellStuNum(int masterWellStuNum) {
        this.masterWellStuNum = masterWellStuNum;
    }

    public int getMasterPartStuNum() {
        return masterPartStuNum;
    }

    public void setMasterPartStuNum(int masterPartStuNum) {
        this.masterPartStuNum = masterPartStuNum;
    }

    public int getMasterNoStuNum() {
        return masterNoStuNum;
    }

    public void setMasterNoStuNum(int masterNoStuNum) {
        this.masterNoStuNum = masterNoStuNum;
    }

    public String getDeleteFileKeys() {
        return deleteFileKeys;
    }

    public void setDeleteFileKeys(String deleteFileKeys) {
        this.deleteFileKeys = deleteFileKeys;
    }

    public String getDeleteVideoKeys() {
        return deleteVideoKeys;
    }

    public void setDeleteVideoKeys(String deleteVideoKeys) {
        this.deleteVideoKeys = deleteVideoKeys;
    }

    /**
     * Returns the live list, not a copy, so adding or removing items through it changes what
     * writeToParcel will send.
     */
    public List<MyPhotoInfo> getPhotoInfos() {
        return photoInfos;
    }

    /**
     * Keeps the caller's list reference as-is. A null argument is accepted and is later parcelled
     * as a null list, which reads back as null.
     */
    public void setPhotoInfos(List<MyPhotoInfo> photoInfos) {
        this.photoInfos = photoInfos;
    }

    public List<MyPhotoInfo> getVideoInfos() {
        return videoInfos;
    }

    public void setVideoInfos(List<MyPhotoInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    public List<ZnxtVideoInfo> getZnxtVideoInfos() {
        return znxtVideoInfos;
    }

    public void setZnxtVideoInfos(List<ZnxtVideoInfo> znxtVideoInfos) {
        this.znxtVideoInfos = znxtVideoInfos;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written values are file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Inserting, removing or moving any line requires
        // the same edit in the Parcel constructor, or every field after the change is misread.
        dest.writeInt(this.aphType);
        dest.writeInt(this.hasException);
        dest.writeString(this.patrolHallId);
        dest.writeString(this.patrolLocaleId);
        dest.writeString(this.patrolLocaleName);
        dest.writeString(this.exceptionType);
        dest.writeString(this.exceptionDesc);
        dest.writeString(this.ccvideoKeyJson);
        dest.writeString(this.classDuration);
        dest.writeString(this.patrolClassId);
        dest.writeString(this.patrolTeacherId);
        dest.writeString(this.patrolTeacherName);
        dest.writeInt(this.absentStuNum);
        dest.writeInt(this.unpaybackStuNum);
        dest.writeInt(this.handinStuNum);
        dest.writeInt(this.attendStuRate);
        dest.writeInt(this.paybackStuRate);
        dest.writeInt(this.handinStuRate);
        dest.writeString(this.teachingMaterial);
        dest.writeInt(this.checkStuNum);
        dest.writeString(this.teachingPoint);
        dest.writeInt(this.masterWellStuNum);
        dest.writeInt(this.masterPartStuNum);
        dest.writeInt(this.masterNoStuNum);
        dest.writeString(this.deleteFileKeys);
        dest.writeString(this.deleteVideoKeys);
        // writeTypedList writes the list size and then each element through its own writeToParcel.
        // A null list writes a marker that createTypedArrayList turns back into null. The element
        // types must therefore stay Parcelable.
        dest.writeTypedList(this.photoInfos);
        dest.writeTypedList(this.videoInfos);
        dest.writeTypedList(this.znxtVideoInfos);
    }

    /**
     * Android finds this field by the name CREATOR and uses it both to rebuild single instances
     * and to allocate arrays when unmarshalling.
     */
    public static final Creator<SubmitInfo> CREATOR = new Creator<SubmitInfo>() {
        @Override
        public SubmitInfo createFromParcel(Parcel source) {
            return new SubmitInfo(source);
        }

        @Override
        public SubmitInfo[] newArray(int size) {
            return new SubmitInfo[size];
        }
    };
}
