/*
 * Holds one student's profile (identity and display strings, gender and week counters as ints, and
 * lists of school names, class names and GradeInfo entries) and moves it as a Parcelable.
 * writeToParcel emits fifteen values in declaration order. The protected Parcel constructor, used
 * by CREATOR, consumes them in the same order and rebuilds GradeInfo entries through
 * GradeInfo.CREATOR. The no-argument constructor with setters builds instances directly, with the
 * three lists starting empty.
 */
package com.brinevan.xnt.logic.model.parent.stufile;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class StudentFileInfo implements Parcelable {
    /**
     * studentId : "dsadsad",
     * studentName : "学生姓名",
     * stuGender : 0,
     * stuBirthday : "",
     * stuHeadicon : "",
     * stuFileCover : "",
     * outSchool : "",
     * outGrade : "小三班",
     * outGradeId : "dccaeceb695ea5f011e796f600163e001e78",
     * currentWeeknum : 1,
     * totalWeeknum : 10
     * highestClasslevel :
     * "schoolNames":[...],
     * "classNames":[...],
     * "gradeInfoList":[{"gradeId":"寄宿制小学","gradeDesc":"dd23a35369e95670c40b7ff08a090b44"},
     * {"gradeId":"初中","gradeDesc":"28ce5ff679d531bc8aba816ebdce3688"}]
     */
    private String studentId;
    private String studentName;
    private int stuGender;
    private String stuBirthday;
    private String stuHeadicon;
    private String stuFileCover;
    private String outSchool;
    private String outGrade;
    private String outGradeId;
    /**
     * The week counters are independent values that this class stores as given; any relation
     * between them, such as current 1 of total 10, is worked out by callers.
     */
    private int currentWeeknum;
    private int totalWeeknum;
    private int highestClasslevel;
    /**
     * The three lists start empty so a freshly built profile returns empty lists, but reading a
     * parcel or calling a setter can replace them with null.
     */
    private List<String> schoolNames = new ArrayList<>();
    private List<String> classNames = new ArrayList<>();
    private List<GradeInfo> gradeInfoList = new ArrayList<>();

    public StudentFileInfo() {
    }

    /**
     * Reads in writeToParcel's order, with ints and strings interleaved. Dropping or reordering
     * one read shifts every later field, so reading stuGender as a string would corrupt every
     * value after it.
     */
    protected StudentFileInfo(Parcel in) {
        studentId = in.readString();
        studentName = in.readString();
        stuGender = in.readInt();
        stuBirthday = in.readString();
        stuHeadicon = in.readString();
        stuFileCover = in.readString();
        outSchool = in.readString();
        outGrade = in.readString();
        outGradeId = in.readString();
        currentWeeknum = in.readInt();
        totalWeeknum = in.readInt();
        highestClasslevel = in.readInt();
        // A list written as null comes back null here, replacing the empty default; otherwise
        // createStringArrayList returns a new ArrayList.
        schoolNames = in.createStringArrayList();
        classNames = in.createStringArrayList();
        // GradeInfo entries are rebuilt through GradeInfo.CREATOR, so any change to GradeInfo's
        // parcel layout affects this read as well.
        gradeInfoList = in.createTypedArrayList(GradeInfo.CREATOR);
    }

    public static final Creator<StudentFileInfo> CREATOR = new Creator<StudentFileInfo>() {
        @Override
        public StudentFileInfo createFromParcel(Parcel in) {
            return new StudentFileInfo(in);
        }

        @Override
        public StudentFileInfo[] newArray(int size) {
            return new StudentFileInfo[size];
        }
    };

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getStuGender() {
        return stuGender;
    }

    public void setStuGender(int stuGender) {
        this.stuGender = stuGender;
    }

    public String getStuBirthday() {
        return stuBirthday;
    }

    public void setStuBirthday(String stuBirthday) {
        this.stuBirthday = stuBirthday;
    }

    public String getStuHeadicon() {
        return stuHeadicon;
    }

    public void setStuHeadicon(String stuHeadicon) {
        this.stuHeadicon = stuHeadicon;
    }

    public String getStuFileCover() {
        return stuFileCover;
    }

    public void setStuFileCover(String stuFileCover) {
        this.stuFileCover = stuFileCover;
    }

    public String getOutSchool() {
        return outSchool;
    }

    public void setOutSchool(String outSchool) {
        this.outSchool = outSchool;
    }

    public String getOutGrade() {
        return outGrade;
    }

    public void setOutGrade(String outGrade) {
        this.outGrade = outGrade;
    }

    public String getOutGradeId() {
        return outGradeId;
    }

    public void setOutGradeId(String outGradeId) {
        this.outGradeId = outGradeId;
    }

    public int getCurrentWeeknum() {
        return currentWeeknum;
    }

    public void setCurrentWeeknum(int currentWeeknum) {
        this.currentWeeknum = currentWeeknum;
    }

    public int getTotalWeeknum() {
        return totalWeeknum;
    }

    public void setTotalWeeknum(int totalWeeknum) {
        this.totalWeeknum = totalWeeknum;
    }

    public int getHighestClasslevel() {
        return highestClasslevel;
    }

    public void setHighestClasslevel(int highestClasslevel) {
        this.highestClasslevel = highestClasslevel;
    }

    public List<String> getSchoolNames() {
        return schoolNames;
    }

    public void setSchoolNames(List<String> schoolNames) {
        this.schoolNames = schoolNames;
    }

    public List<String> getClassNames() {
        return classNames;
    }

    public void setClassNames(List<String> classNames) {
        this.classNames = classNames;
    }

    public List<GradeInfo> getGradeInfoList() {
        return gradeInfoList;
    }

    public void setGradeInfoList(List<GradeInfo> gradeInfoList) {
        this.gradeInfoList = gradeInfoList;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the layout the Parcel constructor expects; a new field must be added
        // at the same position in both places.
        dest.writeString(studentId);
        dest.writeString(studentName);
        dest.writeInt(stuGender);
        dest.writeString(stuBirthday);
        dest.writeString(stuHeadicon);
        dest.writeString(stuFileCover);
        dest.writeString(outSchool);
        dest.writeString(outGrade);
        dest.writeString(outGradeId);
        dest.writeInt(currentWeeknum);
        dest.writeInt(totalWeeknum);
        dest.writeInt(highestClasslevel);
        // writeStringList writes the size and then each string, or -1 for a null list.
        dest.writeStringList(schoolNames);
        dest.writeStringList(classNames);
        dest.writeTypedList(gradeInfoList);
    }
}
