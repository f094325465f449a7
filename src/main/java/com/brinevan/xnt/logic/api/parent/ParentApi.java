/*
 * Builds the parent-side requests for homework, notices, exams, albums, fees and orders,
 * head-teacher feedback, leave, class dynamics, student files, identities and mobile changes. Most
 * methods take the current user's ids (user, parent-student, tenant, identity type) and the token
 * from MyDroid on each call, so any change to the stored user info shows up in the next request
 * without rebuilding this object. Read-only queries pass their values straight to the service.
 * Writes gather values in a map first: plain fields go in a Map<String, Object>, and uploads go in
 * a Map<String, RequestBody> that mixes text/plain fields with multipart/form-data file parts. The
 * methods share nothing but the service and need no call order among themselves; each makes
 * exactly one request call.
 */
package com.brinevan.xnt.logic.api.parent;

import android.text.TextUtils;

import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.LoginConflictHandler;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.work.VoiceInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 家长端接口请求
 */
public class ParentApi extends LoginConflictHandler {

    //service
    private ApiService service;

    /**
     * Each method reads MyDroid's user info and authorization at call time. It then hands one
     * service call to request, tagged with its own R.id value. The only state this object
     * keeps is the service.
     */
    public ParentApi(Object context) {
        // The parent constructor must run first, and the inherited create used next is only called
        // after it has received the context.
        super(context);
        // Built once per instance and shared by every method below.
        service = create(ApiService.class);
    }

    /**
     * Overrides the parent's base-address hook with a fixed value that does not depend on the
     * user.
     */
    @Override
    protected String getBaseUrl() {
        return "https://api.example/";
    }

    /**
     * 作业列表
     */
    public void getStuJobList(String classId, int pageIndex, String date) {
        // Re-read on every call, so a child switch stored elsewhere is reflected here; a null user
        // info would throw NullPointerException at the first getter.
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Page size is always AppUtils.defaultCount, so callers pass only the page index; date is
        // forwarded unchanged.
        request(service.getStudentJobs(userInfo.getUserId(), userInfo.getParentStudentId(), classId, pageIndex, AppUtils.defaultCount, date, MyDroid.getInstance().getToken()), R.id.getStuJobListData);
    }

    /**
     * 孩子班级历史表现
     */
    public void getStuEvalHistory(String classId, String date) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // The student is the one stored on the parent's user info, not a caller argument.
        request(service.getStudentClassEvaluations(userInfo.getUserId(), classId, userInfo.getParentStudentId(), date, MyDroid.getInstance().getToken()), R.id.getStuEvalHistoryData);
    }

    /**
     * 家长获取通知列表
     */
    public void getNoticeList(int type, String classId, int pageIndex, String date) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Sends both the parent's user id and the stored student id together with the tenant, so
        // the same class id can give different lists per child.
        request(service.getNoticeList(type, userInfo.getTenantId(), classId, userInfo.getParentStudentId(), userInfo.getUserId(),
                pageIndex, AppUtils.defaultCount, date, MyDroid.getInstance().getToken()), R.id.getNoticeListByUser);
    }

    /**
     * 学生试卷
     */
    public void getTestPaperList(String classId, int pageIndex, String date) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        request(service.getTestPapers(classId, userInfo.getParentStudentId(), pageIndex, AppUtils.defaultCount, date, MyDroid.getInstance().getToken()), R.id.getTestPaperList);
    }

    /**
     * 试卷-成绩统计
     */
    public void getTestScoreStatistic(String examId, String classId, String subjectId) {
        // Reads no user info; note that the service receives classId before examId, the reverse of
        // this method's parameter order.
        request(service.getTestScoreStatistic(classId, examId, subjectId, MyDroid.getInstance().getToken()), R.id.getTestScoreStatistic);
    }

    /**
     * 查看学生错题本
     */
    public void getStudentWrongQuestions() {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Takes no arguments: the student comes only from the stored user info.
        request(service.getWrongQuestions(userInfo.getParentStudentId(), MyDroid.getInstance().getToken()), R.id.getStudentWrongQuestions);
    }

    /**
     * 查看学生相册
     */
    public void getStudentPhotoAlbumList(String classId, int pageIndex) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Album pages are fixed at 5 items rather than AppUtils.defaultCount, and the identity
        // type is sent as well.
        request(service.getStudentPhotoAlbums(classId, userInfo.getParentStudentId(), userInfo.getUserId(), userInfo.getUserIdentityType(), pageIndex, 5, MyDroid.getInstance().getToken()), R.id.getStudentPhotoAlbumList);
    }

    /**
     * 班级相册
     */
    public void getClassPhotoAlbumList(String classId, int pageIndex) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Same fixed page size of 5; unlike the student album, no identity type is sent.
        request(service.getClassPhotoAlbums(classId, userInfo.getParentStudentId(), userInfo.getUserId(), pageIndex, 5, MyDroid.getInstance().getToken()), R.id.getClassPhotoAlbumList);
    }

    /**
     * 切换孩子
     */
    public void getSwitchStudent(String studentId) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // studentId is the child to switch to; this method only sends the request and does not
        // itself update the stored user info, so parentStudentId stays as it was here.
        request(service.switchStudent(userInfo.getUserId(), studentId, MyDroid.getInstance().getToken()), R.id.getSwitchStudentData);
    }

    /**
     * 获取切换学校列表
     */
    public void getSwitchStudentSchool(String studentId) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        request(service.getSwitchStudentSchools(userInfo.getUserId(), studentId, MyDroid.getInstance().getToken()), R.id.getSwitchStudentSchoolData);
    }

    /**
     * 获取当前身份属性
     */
    public void getCurrentIdentify() {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        request(service.getCurrentIdentity(userInfo.getUserId(), MyDroid.getInstance().getToken()), R.id.getCurrentIdentifyData);
    }

    /**
     * 添加身份属性
     */
    public void addIdentify(String identityNo, String identityName) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // The tenant comes from the stored user info; identityNo and identityName are forwarded
        // unchanged.
        request(service.addIdentify(userInfo.getUserId(), identityNo, identityName, userInfo.getTenantId(), MyDroid.getInstance().getToken()), R.id.addIdentifyData);
    }

    /**
     * 解绑身份属性
     */
    public void unbindIdentify(String revId) {
        // Needs only the relation id and the token; no user info is read.
        request(service.unbindIdentify(revId, MyDroid.getInstance().getToken()), R.id.unbindIdentifyData);
    }

    /**
     * 获取家长身份列表
     */
    public void getParentIdentifyList() {
        request(service.getIdentityList(MyDroid.getInstance().getToken()), R.id.getParentIdentifyListData);
    }

    /**
     * 编辑身份属性
     */
    public void modifyIdentify(String revId, String identityName) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Editing needs the tenant but not the user id, unlike adding an identity.
        request(service.modifyIdentify(revId, identityName, userInfo.getTenantId(), MyDroid.getInstance().getToken()), R.id.modifyIdentifyData);
    }

    /**
     * 获取缴费项目
     */
    public void getChargeType() {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        request(service.getPayTypeAndBalance(userInfo.getParentStudentId(), MyDroid.getInstance().getToken()), R.id.getChargeType);
    }

    public void getChargeHistory(String status) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // status is forwarded unchanged as the history filter, with the student taken from user
        // info.
        request(service.getChargeHistory(userInfo.getParentStudentId(), status, MyDroid.getInstance().getToken()), R.id.getChargeHistory);
    }

    public void getOrderInfo(String billNo) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // billNo picks the order; the student id is sent with it.
        request(service.getOrderDetail(userInfo.getParentStudentId(), billNo, MyDroid.getInstance().getToken()), R.id.getOrderInfo);
    }

    /**
     * 学生缴费详情
     */
    public void getStuChargeInfo(int type, String classTime) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        request(service.getStudentFeesDetail(userInfo.getParentStudentId(), type, classTime, MyDroid.getInstance().getToken()), R.id.getStuChargeInfo);
    }

    /**
     * 提交订单
     */
    public void submitOrder(int type, String classTime, int payType, String totalPrice) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Object values let ints and strings share one map for the order body.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", userInfo.getParentStudentId());
        // The method's type and classTime parameters are sent under the keys ctype and weeks.
        params.put("ctype", type);
        params.put("weeks", classTime);
        params.put("payType", payType);
        params.put("totalPay", totalPrice);
        // These four entries are fixed and sent identically on every order, independent of the
        // arguments.
        params.put("appId", 111);
        params.put("tradeType", "");
        params.put("billCreateIp", "");
        params.put("showUrl", "");
        request(service.submitOrder(params, MyDroid.getInstance().getToken()), R.id.suborder);
    }

    /**
     * 按订单Id获取订单状态
     */
    public void getOrderStatus(String billNo) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // billNo identifies the order whose status is read, together with the stored student.
        request(service.getOrderStatus(userInfo.getParentStudentId(), billNo, MyDroid.getInstance().getToken()), R.id.getOrderStatus);
    }

    /**
     * 提交给校长反馈
     */
    public void submitHmFeedback(String carryId, String studentClassId, String content, String isUploadFiles, List<MyPhotoInfo> imagePaths) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // RequestBody values let text fields and file parts travel in one multipart request.
        Map<String, RequestBody> params = new HashMap<>();//运用Map保存要提交的数据      //传输String的请求体解析
        // carryId is sent as schoolId and studentClassId as classId; every text field gets its own
        // text/plain body.
        params.put("schoolId", RequestBody.create(MediaType.parse("text/plain"), carryId));
        params.put("classId", RequestBody.create(MediaType.parse("text/plain"), studentClassId));
        params.put("studentId", RequestBody.create(MediaType.parse("text/plain"), userInfo.getParentStudentId()));
        params.put("curuserId", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserId()));
        params.put("feedbackContent", RequestBody.create(MediaType.parse("text/plain"), content));
        params.put("isUploadfiles", RequestBody.create(MediaType.parse("text/plain"), isUploadFiles));
        params.put("tenantId", RequestBody.create(MediaType.parse("text/plain"), userInfo.getTenantId()));

        // Entries whose photo url equals "top" are not uploaded, but i still counts them, so [top,
        // a.jpg, b.jpg] yields IMG1 and IMG2; keys stay distinct, which matters because a repeated
        // HashMap key would replace the earlier file.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!imagePaths.get(i).getPhotoUrl().equals("top")) {//传输流的请求体解析
                File file = new File(imagePaths.get(i).getPhotoUrl());
                // The key starts with a quote and a semicolon so that, once it becomes the part
                // name, it also carries filename="IMG" plus the index; the File is built from the
                // url string as a local path.
                params.put("\"; filename=\"" + "IMG" + i, RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }
        request(service.submitHeadMasterFeedback(params, MyDroid.getInstance().getToken()), R.id.submitHmFeedback);
    }

    /**
     * 历史给校长反馈
     */
    public void getHmFeedbackHistory(int pageIndex) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Uses the shared page size with tenant, user and student ids, so history is per child.
        request(service.getHeadMasterFeedbackHistory(pageIndex, AppUtils.defaultCount, userInfo.getTenantId(), userInfo.getUserId(), userInfo.getParentStudentId(), MyDroid.getInstance().getToken()), R.id.getHmFeedbackHistoryData);
    }

    public void getClassDataByStudentId(String studentId) {
        // studentId comes from the caller, not from the stored user info.
        request(service.getClassesByStudent(studentId, MyDroid.getInstance().getToken()), R.id.getClassDataByStudentId);
    }

    public void getLeaveDate(String classId, String firstDate) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // firstDate is forwarded unchanged with the tenant and class.
        request(service.getLeaveDates(userInfo.getTenantId(), classId, firstDate, MyDroid.getInstance().getToken()), R.id.getLeaveDate);
    }

    public void askForLeave(String studentId, String classId, String reason, int applicationReasonType, String courseDateList, String audio, String audioDuration) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();

        Map<String, RequestBody> params = new HashMap<>();//运用Map保存要提交的数据      //传输String的请求体解析
        // Student and class come from the caller here, while the applicant's name and id come from
        // stored user info.
        params.put("studentId", RequestBody.create(MediaType.parse("text/plain"), studentId));
        params.put("classId", RequestBody.create(MediaType.parse("text/plain"), classId));
        params.put("reason", RequestBody.create(MediaType.parse("text/plain"), reason));
        // The int is turned into text because every value in this map must be a RequestBody.
        params.put("applicationReasonType", RequestBody.create(MediaType.parse("text/plain"), String.valueOf(applicationReasonType)));
        params.put("addUserName", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserName()));
        params.put("addUserId", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserId()));
        params.put("courseDateList", RequestBody.create(MediaType.parse("text/plain"), courseDateList));
        // audioDuration is sent whether or not an audio file is attached.
        params.put("audioDuration", RequestBody.create(MediaType.parse("text/plain"), audioDuration));
        if (!TextUtils.isEmpty(audio)) {//键名中带上文件名, 该部分按文件上传
            // At most one audio file is attached, so its key suffix is fixed at 0.
            File file = new File(audio);
            params.put("\"; filename=\"" + "AUDIO" + 0, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }

        request(service.submitLeave(params, MyDroid.getInstance().getToken()), R.id.askForLeave);
    }

    public void getLeaveData(int pageIndex, String stratTime, String endTime) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // stratTime and endTime are forwarded as given with the shared page size.
        request(service.getLeaveRecords(userInfo.getTenantId(), userInfo.getUserId(),
                pageIndex, AppUtils.defaultCount, stratTime, endTime, MyDroid.getInstance().getToken()), R.id.getLeaveData);
    }

    public void getDynamicsData(int pageIndex) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // The fixed 0 and empty string are sent unchanged on every call, alongside the identity
        // type and student.
        request(service.getDynamics(pageIndex, AppUtils.defaultCount, userInfo.getUserId(), userInfo.getUserIdentityType(), 0, userInfo.getParentStudentId(), "", MyDroid.getInstance().getToken()), R.id.getDynamicsData);
    }

    public void subDynamicThumb(String dynamicId) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();

        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("userId", userInfo.getUserId());
        params.put("useridType", userInfo.getUserIdentityType());
        // Display name joins the user name and identity with 的, e.g. name A and identity B give
        // "A的B".
        params.put("userName", userInfo.getUserName() + "的" + userInfo.getUserIdentity());
        request(service.likeDynamic(params, MyDroid.getInstance().getToken()), R.id.subDynamicThumbData);
    }

    public void subDynamicComment(String dynamicId, String content, String commentUserId, int commentUserType, String commentUserName) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("dynamicId", dynamicId);
        params.put("userId", userInfo.getUserId());
        params.put("useridType", userInfo.getUserIdentityType());
        // Built the same way as for a like, so comments and likes show the same name.
        params.put("userName", userInfo.getUserName() + "的" + userInfo.getUserIdentity());
        params.put("contentTxt", content);
        // The three touser fields are filled from the caller's comment-user parameters.
        params.put("touserId", commentUserId);
        params.put("touserIdType", commentUserType);
        params.put("touserName", commentUserName);
        request(service.submitDynamicComment(params, MyDroid.getInstance().getToken()), R.id.subDynamicCommentData);
    }

    public void delDynamicComment(String objId) {
        Map<String, Object> params = new HashMap<>();
        // Only the comment id is sent, under delcminfoId; no user info is read.
        params.put("delcminfoId", objId);
        request(service.deleteDynamicComment(params, MyDroid.getInstance().getToken()), R.id.delDynamicCommentData);
    }

    public void getDynamicDetail(String dynamicId) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // The viewer's id, identity type and student go with the dynamic id.
        request(service.getDynamicDetail(dynamicId, userInfo.getUserId(), userInfo.getUserIdentityType()
                , userInfo.getParentStudentId(), MyDroid.getInstance().getToken()), R.id.getDynamicDetailData);
    }

    public void getDynamicMessage() {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Messages are looked up by user id and identity type only, without the student.
        request(service.getDynamicMessages(userInfo.getUserId(), userInfo.getUserIdentityType(), MyDroid.getInstance().getToken()), R.id.getDynamicMessageData);
    }

    public void getStudentAttendance(String classId, String attendanceDate) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // attendanceDate is forwarded unchanged with tenant, class and stored student.
        request(service.getAttendance(userInfo.getTenantId(), classId, userInfo.getParentStudentId(), attendanceDate, MyDroid.getInstance().getToken()), R.id.getStudentAttendance);
    }

    public void getStuJobDetail(String jobId, String jobRecordId) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // jobId and jobRecordId are paired with the stored student.
        request(service.getStudentJobDetail(jobId, jobRecordId, userInfo.getParentStudentId(), MyDroid.getInstance().getToken()), R.id.getStuJobDetailData);
    }

    public void getStuJobAnsDetail(String jobId, String answerId) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // answerId selects one answer of the job for the stored student.
        request(service.getStudentJobAnswerDetail(jobId, answerId, userInfo.getParentStudentId(), MyDroid.getInstance().getToken()), R.id.getStuJobAnsDetailData);
    }

    public void getClassmatesJobList(String classId, String jobId, String jobRecordId) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Lists classmates' work for the same job record, sending the stored student too.
        request(service.getClassmatesJobs(classId, jobId, jobRecordId, userInfo.getParentStudentId(), MyDroid.getInstance().getToken()), R.id.getClassmatesJobListData);
    }

    /**
     * 学生作业回答列表--提交记录
     */
    public void getStuJobAnsList(String classId, String jobId, String jobRecordId) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        request(service.getStudentJobAnswers(classId, jobId, jobRecordId, userInfo.getParentStudentId(), MyDroid.getInstance().getToken()), R.id.getStuJobAnsListData);
    }

    public void urgeStuJob(String classId, String jobId, String curStudentIds) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        Map<String, Object> params = new HashMap<>();
        // curStudentId is always the stored child, while the caller's curStudentIds go out under
        // urgeStudentIds.
        params.put("curStudentId", userInfo.getParentStudentId());
        params.put("curClassId", classId);
        params.put("curJobId", jobId);
        params.put("urgeStudentIds", curStudentIds);
        request(service.urgeStudentJob(params, MyDroid.getInstance().getToken()), R.id.urgeStuJob);
    }

    public void submitJobAnswer(String answerId, String classId, String jobId, String wordAnswer, String hasFile, String videoPaths
            , List<MyPhotoInfo> imagePaths, List<VoiceInfo> audioPaths) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        String audioDuration;
        // Collects each voice time followed by a comma, in list order.
        StringBuffer stringBuffer = new StringBuffer();
        for (VoiceInfo voiceInfo : audioPaths) {
            stringBuffer.append(voiceInfo.getTime());
            stringBuffer.append(",");
        }
        audioDuration = stringBuffer.toString();
        // Drops the trailing comma: times 3 and 5 give "3,5," then "3,5"; an empty list leaves the
        // buffer empty and yields "". The substring end uses the buffer's length, equal to
        // audioDuration's since both hold the same text.
        audioDuration = TextUtils.isEmpty(stringBuffer.toString()) ? "" : audioDuration.substring(0, stringBuffer.length() - 1);

        Map<String, RequestBody> params = new HashMap<>();//运用Map保存要提交的数据      //传输String的请求体解析
        params.put("userId", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserId()));
        params.put("studentId", RequestBody.create(MediaType.parse("text/plain"), userInfo.getParentStudentId()));
        // answerId is sent under the teacherId key.
        params.put("teacherId", RequestBody.create(MediaType.parse("text/plain"), answerId));
        params.put("classId", RequestBody.create(MediaType.parse("text/plain"), classId));
        params.put("stujobId", RequestBody.create(MediaType.parse("text/plain"), jobId));
        params.put("wordAnswer", RequestBody.create(MediaType.parse("text/plain"), wordAnswer));
        params.put("hasFiles", RequestBody.create(MediaType.parse("text/plain"), hasFile));
        params.put("audioDuration", RequestBody.create(MediaType.parse("text/plain"), audioDuration));
        // videoPaths goes as a text field, not as a file part.
        params.put("ccvideoKeyJson", RequestBody.create(MediaType.parse("text/plain"), videoPaths));
        // Same rule as the feedback upload: "top" entries are skipped while the index keeps
        // counting.
        for (int i = 0; i < imagePaths.size(); i++) {
            if (!imagePaths.get(i).getPhotoUrl().equals("top")) {//传输流的请求体解析
                File file = new File(imagePaths.get(i).getPhotoUrl());
                params.put("\"; filename=\"" + "IMG" + i, RequestBody.create(MediaType.parse("multipart/form-data"), file));
            }
        }
        // Every audio entry is uploaded, with no "top" check; the AUDIO and IMG prefixes keep keys
        // apart, so IMG0 and AUDIO0 can coexist. Audio parts follow the same order as the
        // durations string, since both loops walk audioPaths from the start.
        for (int i = 0; i < audioPaths.size(); i++) {
            File file = new File(audioPaths.get(i).getAudioPath());
            params.put("\"; filename=\"" + "AUDIO" + i, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        request(service.submitJobAnswer(params, MyDroid.getInstance().getToken()), R.id.submitJobAnswer);
    }

    public void submitJobEval(String jobAnsEvalId, String delAudioId, String jobId, String eval, String evalDesc, String audioDuration, String audioPath, String identify) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();

        Map<String, RequestBody> params = new HashMap<>();//运用Map保存要提交的数据      //传输String的请求体解析
        // Keys here use a capitalised style, unlike the other uploads; the service receives them
        // exactly as written.
        params.put("JobEvalID", RequestBody.create(MediaType.parse("text/plain"), jobAnsEvalId));
        params.put("DeleteAudioFileID", RequestBody.create(MediaType.parse("text/plain"), delAudioId));
        params.put("JobRecordID", RequestBody.create(MediaType.parse("text/plain"), jobId));
        params.put("JobLevel", RequestBody.create(MediaType.parse("text/plain"), eval));
        params.put("JobEvalDesc", RequestBody.create(MediaType.parse("text/plain"), evalDesc));
        // UserID carries the stored parentStudentId, while UserName carries the user's own name.
        params.put("UserID", RequestBody.create(MediaType.parse("text/plain"), userInfo.getParentStudentId()));
        params.put("UserName", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserName()));
        params.put("UserIdentity", RequestBody.create(MediaType.parse("text/plain"), identify));
        params.put("audioDuration", RequestBody.create(MediaType.parse("text/plain"), audioDuration));

        // TextUtils.isEmpty is true for null or empty, so then only the text fields are sent.
        if (!TextUtils.isEmpty(audioPath)) {
            File file = new File(audioPath);
            params.put("\"; filename=\"" + "AUDIO" + 0, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }

        request(service.submitJobEvaluation(params, MyDroid.getInstance().getToken()), R.id.submitJobEvalData);
    }

    public void getUrgeJobRemindList(String classId, int pageIndex) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Reminders are filtered by tenant, class, parent and stored student, paged with the
        // shared count.
        request(service.getUrgeJobReminders(userInfo.getTenantId(), classId, userInfo.getUserId(),
                userInfo.getParentStudentId(), pageIndex, AppUtils.defaultCount, MyDroid.getInstance().getToken()), R.id.getUrgeJobRemindListData);
    }


    public void getStudentFileInfo() {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Looked up by the parent's user id alone.
        request(service.getStudentFiles(userInfo.getUserId(), MyDroid.getInstance().getToken()), R.id.getStudentFileInfoData);
    }

    /**
     * 上传学生档案
     */
    public void uploadStudentFileInfo(String studentId, String cardType, String cardPath) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        Map<String, RequestBody> params = new HashMap<>();//运用Map保存要提交的数据      //传输String的请求体解析
        // The parent is the stored user; the student and file type come from the caller.
        params.put("parentId", RequestBody.create(MediaType.parse("text/plain"), userInfo.getUserId()));
        params.put("studentId", RequestBody.create(MediaType.parse("text/plain"), studentId));
        params.put("stufileType", RequestBody.create(MediaType.parse("text/plain"), cardType));

        // A null or empty path sends the text fields alone; otherwise one image part with suffix 0
        // is added.
        if (!TextUtils.isEmpty(cardPath)) {//传输流的请求体解析
            File file = new File(cardPath);
            params.put("\"; filename=\"" + "IMG" + 0, RequestBody.create(MediaType.parse("multipart/form-data"), file));
        }
        request(service.uploadStudentFile(params, MyDroid.getInstance().getToken()), R.id.uploadStudentFileInfo);
    }

    /**
     * 修改学生档案
     */
    public void modifyStudentFileInfo(String studentId, int type, String data, String school, String grade) {
        // Reads no user info; type goes to stuGender and data to stuBirthday.
        Map<String, Object> params = new HashMap<>();
        params.put("studentId", studentId);
        params.put("stuGender", type);
        params.put("stuBirthday", data);
        params.put("outSchool", school);
        params.put("outGrade", grade);

        request(service.modifyStudentFile(params, MyDroid.getInstance().getToken()), R.id.modifyStudentFileInfo);
    }

    /**
     * 发送短信验证码
     */
    public void sendParentIdentityMsg(String mobile, int type) {
        // mobile and type are sent unchanged with the token only.
        request(service.sendIdentifySms(mobile, type, MyDroid.getInstance().getToken()), R.id.parentIdentitySendMsg);
    }

    /**
     * 家长信息修改--验证手机号
     */
    public void validateMobile(String code, int flag) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        Map<String, Object> params = new HashMap<>();
        // flag is sent as validateType together with the stored user id and the SMS code.
        params.put("validateType", flag);
        params.put("userId", userInfo.getUserId());
        params.put("smsCode", code);
        request(service.validateMobile(params, MyDroid.getInstance().getToken()), R.id.validateMobile);
    }

    /**
     * 手机号修改--验证新手机号是否通过
     */
    public void checkMobileIsOk(String mobile) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        Map<String, Object> params = new HashMap<>();
        // Sends the candidate number with the user id to be checked before changeMobile.
        params.put("newMobile", mobile);
        params.put("userId", userInfo.getUserId());
        request(service.checkMobileAvailable(params, MyDroid.getInstance().getToken()), R.id.checkMobileIsOk);
    }

    /**
     * 家长信息修改--修改手机号
     */
    public void changeMobile(String mobile, String code) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        Map<String, Object> params = new HashMap<>();
        params.put("userMobile", mobile);
        params.put("userId", userInfo.getUserId());
        // The code parameter is sent under the userPwd key.
        params.put("userPwd", code);
        request(service.changeMobile(params, MyDroid.getInstance().getToken()), R.id.changeMobile);
    }

    /**
     * 查看给校长反馈
     */
    public void getHmFeedbackData(int pageIndex, String date) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // Like the history call, but also forwards date.
        request(service.getHeadMasterFeedback(pageIndex, AppUtils.defaultCount,
                userInfo.getTenantId(), userInfo.getUserId(), userInfo.getParentStudentId(), date, MyDroid.getInstance().getToken()), R.id.getHmFeedbackData);
    }

    /**
     * 设置通知接收
     */
    public void setNoticeReceive(String id, String value) {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // id and value are forwarded unchanged with the parent and stored student.
        request(service.setNoticeReceive(id, userInfo.getUserId(), userInfo.getParentStudentId(), value, MyDroid.getInstance().getToken()), R.id.setNoticeReceive);
    }
}
