/*
 * Holds the signed-in user's profile, credentials, identity, schools, children, menus and
 * messaging flags as one object. It nests SchoolInfo (each with its ClassInfo list) and
 * StudentInfo for the children, so a single instance carries the whole tree a session works from.
 * Fields with setters can be changed in place on the held instance; the rest keep the values they
 * were filled with. Identity and several flags are strings rather than numbers, so their codes are
 * compared as text.
 */
package com.brinevan.xnt.logic.model.comment;

import java.util.List;

/**
 * 登录用户信息：登录接口返回，MyDroid 以 Gson JSON 保存。
 * password 与 userIdentityName 只在客户端填写（自动登录时再次提交）。
 */
public class UserInfo {
    private String userId;
    private String userName;
    private String userMobile;
    // 接口鉴权令牌，MyDroid.getToken 拼成 "BasicAuth " + userToken
    private String userToken;
    private String password;
    // 身份类型："0" 教师，"1" 未开放，"2" 家长，"3"/"5"/"9" 其他职务
    private String userIdentityType;
    private String userIdentityName;
    // 家长与学生的关系，如 "爸爸"
    private String userIdentity;
    private String tenantId;
    // 家长当前选中的孩子
    private String parentStudentId;
    private List<StudentInfo> subStudentList;
    private List<SchoolInfo> schoolInfoList;
    private String registrarSchoolId;
    // 按类型排列的菜单编号列表，见 AppUtils.hasMenuPermission
    private List<List<Integer>> menuList;
    private String userHeadicon;
    // 1：登录云信
    private int userIMFlag;
    // 云信账号
    private String accid;
    private int hasMessage;
    private int hasSalarypwd;
    private int isManager;
    private int isValidateFlag;
    private String ismainParentacc;
    // 1：女
    private int teaGender;
    private String tenantBanner;
    private String tenantSchoolNewsId;
    private String userIDCardNo;

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public void setUserMobile(String userMobile) {
        this.userMobile = userMobile;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserIdentityType() {
        // Returns the code as text, so "0" must be matched with equals; the number 0 or a padded
        // "00" would not match.
        return userIdentityType;
    }

    public String getUserIdentityName() {
        return userIdentityName;
    }

    public void setUserIdentityName(String userIdentityName) {
        this.userIdentityName = userIdentityName;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getParentStudentId() {
        return parentStudentId;
    }

    public void setParentStudentId(String parentStudentId) {
        this.parentStudentId = parentStudentId;
    }

    public List<StudentInfo> getSubStudentList() {
        // Children are held as StudentInfo, the same type used for list rows, so each also carries
        // a selection flag and Parcelable support.
        return subStudentList;
    }

    public void setSubStudentList(List<StudentInfo> subStudentList) {
        this.subStudentList = subStudentList;
    }

    public List<SchoolInfo> getSchoolInfoList() {
        return schoolInfoList;
    }

    public void setSchoolInfoList(List<SchoolInfo> schoolInfoList) {
        this.schoolInfoList = schoolInfoList;
    }

    public String getRegistrarSchoolId() {
        return registrarSchoolId;
    }

    public List<List<Integer>> getMenuList() {
        // The outer list groups menu numbers by type and each inner list holds the numbers. For
        // example, [[1,2],[5]] holds menus 1 and 2 under the first type and menu 5 under the
        // second.
        return menuList;
    }

    public String getUserHeadicon() {
        return userHeadicon;
    }

    public void setUserHeadicon(String userHeadicon) {
        this.userHeadicon = userHeadicon;
    }

    public int getUserIMFlag() {
        // Returns the flag as an int; 0 is the default held when the field was never filled.
        return userIMFlag;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public int getHasMessage() {
        return hasMessage;
    }

    public int getHasSalarypwd() {
        return hasSalarypwd;
    }

    public void setHasSalarypwd(int hasSalarypwd) {
        this.hasSalarypwd = hasSalarypwd;
    }

    public int getIsManager() {
        return isManager;
    }

    public int getIsValidateFlag() {
        return isValidateFlag;
    }

    public void setIsValidateFlag(int isValidateFlag) {
        this.isValidateFlag = isValidateFlag;
    }

    /**
     * Unlike the int flags around it, this flag is a string, so it is compared as text.
     */
    public String getIsmainParentacc() {
        return ismainParentacc;
    }

    public int getTeaGender() {
        return teaGender;
    }

    public String getTenantBanner() {
        return tenantBanner;
    }

    public String getTenantSchoolNewsId() {
        return tenantSchoolNewsId;
    }

    public String getUserIDCardNo() {
        return userIDCardNo;
    }
}
