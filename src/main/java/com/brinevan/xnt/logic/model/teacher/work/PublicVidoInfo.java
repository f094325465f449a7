/*
 * Collects job, class and course identifiers, several short text fields, file IDs and video keys
 * to delete, a recorded audio path, a position, and three media lists of voice, photo and
 * uploaded-video entries. Its only behaviour is Parcel support, which lets one component hand the
 * whole bundle to another intact. writeToParcel and the Parcel constructor list the eighteen
 * scalar fields and then the three lists in one fixed order. Any added field must be inserted at
 * the same spot in both.
 */
package com.brinevan.xnt.logic.model.teacher.work;

import android.os.Parcel;
import android.os.Parcelable;

import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.work.VoiceInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;

import java.util.List;

public class PublicVidoInfo implements Parcelable {
    private String jobId;
    private String ccUserId;
    private String apiKey;
    private String classId;
    private String courseDate;
    private String courseSedt;
    private String btStr;
    private String yxStr;
    private String hkStr;
    private String bzStr;
    private String courseType;

    /**
     * Held as single strings. This class never splits or joins them, so any separator format is up
     * to the code that sets them.
     */
    private String DeleteFileIds;
    private String DeleteCCVideoKeys;

    private String time;
    private String audioPath;//录音的位置
    /**
     * An int, so it is 0 until set. It is the only numeric field and sits between audioPath and
     * teacherId in the Parcel order.
     */
    private int position;

    private String teacherId;
    private String wzStr;

    /**
     * Unlike the lists in the other models here, these three start null, so callers must check
     * before iterating. writeTypedList stores a null list as a marker, and the Parcel constructor
     * then returns null again.
     */
    private List<VoiceInfo> voiceInfos;
    private List<MyPhotoInfo> imgPhotoInfos;
    private List<UploadVideoInfo> uploadVideoInfos;

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public String getCcUserId() {
        return ccUserId;
    }

    public void setCcUserId(String ccUserId) {
        this.ccUserId = ccUserId;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    public String getCourseSedt() {
        return courseSedt;
    }

    public void setCourseSedt(String courseSedt) {
        this.courseSedt = courseSedt;
    }

    public String getBtStr() {
        return btStr;
    }

    public void setBtStr(String btStr) {
        this.btStr = btStr;
    }

    public String getYxStr() {
        return yxStr;
    }

    public void setYxStr(String yxStr) {
        this.yxStr = yxStr;
    }

    public String getHkStr() {
        return hkStr;
    }

    public void setHkStr(String hkStr) {
        this.hkStr = hkStr;
    }

    public String getBzStr() {
        return bzStr;
    }

    public void setBzStr(String bzStr) {
        this.bzStr = bzStr;
    }

    public String getCourseType() {
        return courseType;
    }

    public void setCourseType(String courseType) {
        this.courseType = courseType;
    }

    public String getDeleteFileIds() {
        return DeleteFileIds;
    }

    public void setDeleteFileIds(String deleteFileIds) {
        DeleteFileIds = deleteFileIds;
    }

    public String getDeleteCCVideoKeys() {
        return DeleteCCVideoKeys;
    }

    public void setDeleteCCVideoKeys(String deleteCCVideoKeys) {
        DeleteCCVideoKeys = deleteCCVideoKeys;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getWzStr() {
        return wzStr;
    }

    public void setWzStr(String wzStr) {
        this.wzStr = wzStr;
    }

    public List<VoiceInfo> getVoiceInfos() {
        return voiceInfos;
    }

    /**
     * Keeps the list reference it is given, not a copy.
     */
    public void setVoiceInfos(List<VoiceInfo> voiceInfos) {
        this.voiceInfos = voiceInfos;
    }

    public List<MyPhotoInfo> getImgPhotoInfos() {
        return imgPhotoInfos;
    }

    public void setImgPhotoInfos(List<MyPhotoInfo> imgPhotoInfos) {
        this.imgPhotoInfos = imgPhotoInfos;
    }

    public List<UploadVideoInfo> getUploadVideoInfos() {
        return uploadVideoInfos;
    }

    public void setUploadVideoInfos(List<UploadVideoInfo> uploadVideoInfos) {
        this.uploadVideoInfos = uploadVideoInfos;
    }

    /**
     * Writes eighteen scalar values and then the three lists. Each list element is written through
     * its own writeToParcel, so the element classes must also keep their own read and write order
     * in step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jobId);
        dest.writeString(this.ccUserId);
        dest.writeString(this.apiKey);
        dest.writeString(this.classId);
        dest.writeString(this.courseDate);
        dest.writeString(this.courseSedt);
        dest.writeString(this.btStr);
        dest.writeString(this.yxStr);
        dest.writeString(this.hkStr);
        dest.writeString(this.bzStr);
        dest.writeString(this.courseType);
        dest.writeString(this.DeleteFileIds);
        dest.writeString(this.DeleteCCVideoKeys);
        dest.writeString(this.time);
        dest.writeString(this.audioPath);
        // writeInt here must match readInt in the constructor. Writing it as a string would
        // misalign every later field.
        dest.writeInt(this.position);
        dest.writeString(this.teacherId);
        dest.writeString(this.wzStr);
        dest.writeTypedList(this.voiceInfos);
        dest.writeTypedList(this.imgPhotoInfos);
        dest.writeTypedList(this.uploadVideoInfos);
    }

    public PublicVidoInfo() {
    }

    protected PublicVidoInfo(Parcel in) {
        this.jobId = in.readString();
        this.ccUserId = in.readString();
        this.apiKey = in.readString();
        this.classId = in.readString();
        this.courseDate = in.readString();
        this.courseSedt = in.readString();
        this.btStr = in.readString();
        this.yxStr = in.readString();
        this.hkStr = in.readString();
        this.bzStr = in.readString();
        this.courseType = in.readString();
        this.DeleteFileIds = in.readString();
        this.DeleteCCVideoKeys = in.readString();
        this.time = in.readString();
        this.audioPath = in.readString();
        this.position = in.readInt();
        this.teacherId = in.readString();
        this.wzStr = in.readString();
        // Each CREATOR rebuilds one element type. Using the wrong CREATOR would read bytes meant
        // for another class.
        this.voiceInfos = in.createTypedArrayList(VoiceInfo.CREATOR);
        this.imgPhotoInfos = in.createTypedArrayList(MyPhotoInfo.CREATOR);
        this.uploadVideoInfos = in.createTypedArrayList(UploadVideoInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        // 0 tells Android that none of the content includes file descriptors.
        return 0;
    }

    public static final Creator<PublicVidoInfo> CREATOR = new Creator<PublicVidoInfo>() {
        @Override
        public PublicVidoInfo createFromParcel(Parcel source) {
            return new PublicVidoInfo(source);
        }

        @Override
        public PublicVidoInfo[] newArray(int size) {
            return new PublicVidoInfo[size];
        }
    };
}
