/*
 * Declares the parent-side HTTP API of the school app as a Retrofit interface, where each method
 * maps to one server endpoint and Retrofit builds the implementation from the annotations. Read
 * calls are GET requests whose arguments are placed into the URL path, and write calls are POSTs
 * that carry either URL-encoded form fields or multipart parts. Every method takes the
 * Authorization header value as an argument, so the caller must hold the token and pass it on each
 * call. Every result is an RxJava Observable of the framework's InfoResult wrapper, typed with a
 * payload model or left raw.
 */
package com.brinevan.xnt.logic.api.parent;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.ListEntry;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.SchoolInfo;
import com.brinevan.xnt.logic.model.parent.assessment.AssessmentInfo;
import com.brinevan.xnt.logic.model.parent.attendance.AttendanceInfo;
import com.brinevan.xnt.logic.model.parent.msg.LeaveRecordInfo;
import com.brinevan.xnt.logic.model.parent.msg.MessageDetailInfo;
import com.brinevan.xnt.logic.model.parent.msg.MyMessageInfo;
import com.brinevan.xnt.logic.model.parent.msg.UrgeTipInfo;
import com.brinevan.xnt.logic.model.parent.my.HeadMasterFeedBackInfo;
import com.brinevan.xnt.logic.model.parent.my.HmFbMsgInfo;
import com.brinevan.xnt.logic.model.parent.my.IdentityInfo;
import com.brinevan.xnt.logic.model.parent.my.IdentityListInfo;
import com.brinevan.xnt.logic.model.parent.paper.PaperInfo;
import com.brinevan.xnt.logic.model.parent.paper.QuestionInfo;
import com.brinevan.xnt.logic.model.parent.pay.PayDetailInfo;
import com.brinevan.xnt.logic.model.parent.pay.PayFeesDetailInfo;
import com.brinevan.xnt.logic.model.parent.pay.PayHistoryDetailInfo;
import com.brinevan.xnt.logic.model.parent.pay.PayOrderInfo;
import com.brinevan.xnt.logic.model.parent.pay.PayTypeInfo;
import com.brinevan.xnt.logic.model.parent.photo.PhotoAlbumInfo;
import com.brinevan.xnt.logic.model.parent.photo.PhotoClassTipInfo;
import com.brinevan.xnt.logic.model.parent.stufile.StudentFileInfo;
import com.brinevan.xnt.logic.model.parent.work.CourseDateInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkDetailInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuAnsDetailInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuAnsInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuRecordInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicListInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicMessageInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface ApiService {

    String BASE_URL = "https://api.school.example/";

    // ===== Student File =====

    @GET(value = "Parent/GetStudentFileInfoData/{parentId}")
    Observable<InfoResult<ListEntry<StudentFileInfo>>> getStudentFiles(
            @Path(value = "parentId") String parentId,
            @Header(value = "Authorization") String authorization);

    // ===== Dynamics =====

    @GET(value = "ClassDynamic/GetDynamicsData/{pageIndex}/{pageSize}/{userId}/{useridType}/{isSelfData}/{pstudentId}/{selclassId}")
    Observable<InfoResult<DynamicInfo>> getDynamics(
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Path(value = "userId") String userId,
            @Path(value = "useridType") String useridType,
            @Path(value = "isSelfData") int isSelfData,
            @Path(value = "pstudentId") String pstudentId,
            @Path(value = "selclassId") String selclassId,
            @Header(value = "Authorization") String authorization);

    @GET(value = "ClassDynamic/GetDynamicDetailData/{dynamicId}/{userId}/{useridType}/{pstudentId}")
    Observable<InfoResult<DynamicListInfo>> getDynamicDetail(
            @Path(value = "dynamicId") String dynamicId,
            @Path(value = "userId") String userId,
            @Path(value = "useridType") String useridType,
            @Path(value = "pstudentId") String pstudentId,
            @Header(value = "Authorization") String authorization);

    /**
     * The result is scoped only by the user id and user type. Unlike the list and detail calls
     * above, no student id is sent.
     */
    @GET(value = "ClassDynamic/GetDynamicMessageData/{userId}/{useridType}")
    Observable<InfoResult<ListEntry<DynamicMessageInfo>>> getDynamicMessages(
            @Path(value = "userId") String userId,
            @Path(value = "useridType") String useridType,
            @Header(value = "Authorization") String authorization);

    @FormUrlEncoded
    @POST(value = "ClassDynamic/SubDynamicThumbData")
    Observable<InfoResult> likeDynamic(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Uses the same form encoding as likeDynamic, but the reply's payload is parsed into
     * DynamicReplyInfo instead of being left raw.
     */
    @FormUrlEncoded
    @POST(value = "ClassDynamic/SubDynamicCommentData")
    Observable<InfoResult<DynamicReplyInfo>> submitDynamicComment(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Declared with the raw InfoResult, so any payload the server sends back reaches callers
     * untyped. Only the wrapper's own fields are bound.
     */
    @FormUrlEncoded
    @POST(value = "ClassDynamic/DelDynamicCommentData")
    Observable<InfoResult> deleteDynamicComment(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

    // ===== Classes =====

    @GET(value = "Parent/GetClassDataByStudentId/{studentId}")
    Observable<InfoResult<ListEntry<ClassInfo>>> getClassesByStudent(
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    // ===== Identity =====

    @GET(value = "Parent/GetCurrentIdentifyData/{userId}")
    Observable<InfoResult<ListEntry<IdentityInfo>>> getCurrentIdentity(
            @Path(value = "userId") String userId,
            @Header(value = "Authorization") String authorization);

    // ===== Messages =====

    @GET(value = "Parent/GetNoticeListByUser/{type}/{tenantId}/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}/{date}")
    Observable<InfoResult<ListEntry<MessageDetailInfo>>> getNoticeList(
            @Path(value = "type") int type,
            @Path(value = "tenantId") String tenantId,
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Path(value = "userId") String userId,
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Path(value = "date") String date,
            @Header(value = "Authorization") String authorization);

    /**
     * Marks a notice as received for one class, user and student. It is a GET, so all four ids go
     * in the path and there is no request body.
     */
    @GET(value = "Parent/SetNoticeReceive/{classId}/{userId}/{studentId}/{noticeId}")
    Observable<InfoResult> setNoticeReceive(
            @Path(value = "classId") String classId,
            @Path(value = "userId") String userId,
            @Path(value = "studentId") String studentId,
            @Path(value = "noticeId") String noticeId,
            @Header(value = "Authorization") String authorization);

    /**
     * The template fixes the order as tenant, user, page index, page size, status, class. For
     * example, ("t1", "u1", 1, 10, "0", "c1") requests Parent/GetLeaveData/t1/u1/1/10/0/c1. Int
     * arguments are written as decimal text.
     */
    @GET(value = "Parent/GetLeaveData/{tenantId}/{userId}/{pageIndex}/{pageSize}/{status}/{classId}")
    Observable<InfoResult<ListEntry<LeaveRecordInfo>>> getLeaveRecords(
            @Path(value = "tenantId") String tenantId,
            @Path(value = "userId") String userId,
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Path(value = "status") String status,
            @Path(value = "classId") String classId,
            @Header(value = "Authorization") String authorization);

    /**
     * The endpoint name differs from getLeaveRecords by one letter, "GetLeaveDate" against
     * "GetLeaveData". The two also return different models, CourseDateInfo lists against
     * LeaveRecordInfo lists, so keep them apart when editing.
     */
    @GET(value = "Parent/GetLeaveDate/{tenantId}/{classId}/{studentId}")
    Observable<InfoResult<ListEntry<CourseDateInfo>>> getLeaveDates(
            @Path(value = "tenantId") String tenantId,
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    @Multipart
    @POST(value = "Parent/AskForLeave")
    Observable<InfoResult> submitLeave(
            @PartMap Map<String, RequestBody> params,
            @Header(value = "Authorization") String authorization);

    // ===== Student Info =====

    @GET(value = "Parent/GetSwitchStudentData/{userId}/{studentId}")
    Observable<InfoResult<MyMessageInfo>> switchStudent(
            @Path(value = "userId") String userId,
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    /**
     * The month is sent as one path segment exactly as passed, only URL-encoded. The format the
     * server expects is not fixed by this interface.
     */
    @GET(value = "Parent/GetStudentAttendance/{tenantId}/{classId}/{studentId}/{month}")
    Observable<InfoResult<AttendanceInfo>> getAttendance(
            @Path(value = "tenantId") String tenantId,
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Path(value = "month") String month,
            @Header(value = "Authorization") String authorization);

    /**
     * Paging values sit between the ids and the date. For example, page 2 of size 20 for class "c"
     * and student "s" requests Parent/GetTestPaperList/c/s/2/20/ followed by the date text.
     */
    @GET(value = "Parent/GetTestPaperList/{classId}/{studentId}/{pageIndex}/{pageSize}/{date}")
    Observable<InfoResult<ListEntry<PaperInfo>>> getTestPapers(
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Path(value = "date") String date,
            @Header(value = "Authorization") String authorization);

    /**
     * Only the student id scopes this request. It parses into the same QuestionInfo model as
     * getTestScoreStatistic.
     */
    @GET(value = "Parent/GetStudentWrongQuestions/{studentId}")
    Observable<InfoResult<QuestionInfo>> getWrongQuestions(
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    /**
     * The flag is a String segment passed through as given. Since this call and getWrongQuestions
     * share QuestionInfo, a change to that model affects both.
     */
    @GET(value = "Parent/GetTestScoreStatistic/{testPaperDetailId}/{studentId}/{flag}")
    Observable<InfoResult<QuestionInfo>> getTestScoreStatistic(
            @Path(value = "testPaperDetailId") String testPaperDetailId,
            @Path(value = "studentId") String studentId,
            @Path(value = "flag") String flag,
            @Header(value = "Authorization") String authorization);

    /**
     * Served by the CivaClassEval controller rather than Parent. The segment order is user, class,
     * student, then date.
     */
    @GET(value = "CivaClassEval/GetStudentClassEvaluteList/{userId}/{classId}/{studentId}/{date}")
    Observable<InfoResult<ListEntry<AssessmentInfo>>> getStudentClassEvaluations(
            @Path(value = "userId") String userId,
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Path(value = "date") String date,
            @Header(value = "Authorization") String authorization);

    // ===== Identity Management =====

    @GET(value = "Parent/GetParentIdentifyListData")
    Observable<InfoResult<ListEntry<IdentityListInfo>>> getIdentityList(
            @Header(value = "Authorization") String authorization);

    @FormUrlEncoded
    @POST(value = "Parent/UnbindIdentifyData")
    Observable<InfoResult> unbindIdentify(
            @Field(value = "identifyId") String identifyId,
            @Header(value = "Authorization") String authorization);

    /**
     * Builds a body of the shape userId=…&addParentRole=…&addParentMobile=…&tenantId=…, with each
     * value URL-encoded. Any argument passed as null is left out of the body rather than rejected.
     */
    @FormUrlEncoded
    @POST(value = "Parent/AddIdentifyData")
    Observable<InfoResult> addIdentify(
            @Field(value = "userId") String userId,
            @Field(value = "addParentRole") String addParentRole,
            @Field(value = "addParentMobile") String addParentMobile,
            @Field(value = "tenantId") String tenantId,
            @Header(value = "Authorization") String authorization);

    /**
     * Form encoding percent-encodes the identity name as UTF-8 bytes, so non-ASCII names reach the
     * server intact. A null argument is omitted, just as in addIdentify.
     */
    @FormUrlEncoded
    @POST(value = "Parent/ModifyIdentifyData")
    Observable<InfoResult> modifyIdentify(
            @Field(value = "identifyId") String identifyId,
            @Field(value = "identifyName") String identifyName,
            @Field(value = "tenantId") String tenantId,
            @Header(value = "Authorization") String authorization);

    /**
     * The mobile number goes into the URL path, not a body, and smsType is written as decimal
     * text. The payload is typed as a plain String.
     */
    @GET(value = "Parent/ParentIdentitySendMsg/{mobile}/{smsType}")
    Observable<InfoResult<String>> sendIdentifySms(
            @Path(value = "mobile") String mobile,
            @Path(value = "smsType") int smsType,
            @Header(value = "Authorization") String authorization);

    // ===== Charges & Payments =====

    @GET(value = "Charge/GetStuChargeInfo/{studentId}/{ctype}/{weeks}")
    Observable<InfoResult<PayFeesDetailInfo>> getStudentFeesDetail(
            @Path(value = "studentId") String studentId,
            @Path(value = "ctype") int ctype,
            @Path(value = "weeks") String weeks,
            @Header(value = "Authorization") String authorization);

    /**
     * The student id and the month are two separate path segments. The reply is a list of
     * PayHistoryDetailInfo entries.
     */
    @GET(value = "Charge/GetChargeHistory/{studentId}/{searchMonth}")
    Observable<InfoResult<ListEntry<PayHistoryDetailInfo>>> getChargeHistory(
            @Path(value = "studentId") String studentId,
            @Path(value = "searchMonth") String searchMonth,
            @Header(value = "Authorization") String authorization);

    /**
     * One call returns both the available charge types and the student's balance inside a single
     * PayTypeInfo payload.
     */
    @GET(value = "Charge/GetChargeTypeAndStudentBalance/{studentId}")
    Observable<InfoResult<PayTypeInfo>> getPayTypeAndBalance(
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    /**
     * The placeholder names here are studentId and id. The binding follows the annotation values,
     * not the Java parameter names.
     */
    @GET(value = "Charge/GetOrderInfo/{studentId}/{id}")
    Observable<InfoResult<PayDetailInfo>> getOrderDetail(
            @Path(value = "studentId") String studentId,
            @Path(value = "id") String id,
            @Header(value = "Authorization") String authorization);

    @FormUrlEncoded
    @POST(value = "Charge/SubOrder")
    Observable<InfoResult<PayOrderInfo>> submitOrder(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

    /**
     * The placeholder is outOrderID while the Java parameter is outOrderNo. Retrofit binds by the
     * annotation value, so renaming the parameter is harmless, but the annotation value must keep
     * matching the template or parsing the method fails.
     */
    @GET(value = "Charge/GetOrderStatus/{studentId}/{outOrderID}")
    Observable<InfoResult> getOrderStatus(
            @Path(value = "studentId") String studentId,
            @Path(value = "outOrderID") String outOrderNo,
            @Header(value = "Authorization") String authorization);

    // ===== CC Student Jobs =====

    @GET(value = "CCParentStuJob/GetStuJobListData/{userId}/{studentId}/{classId}/{pageIndex}/{pageSize}/{selCourseDate}")
    Observable<InfoResult<ListEntry<WorkInfo>>> getStudentJobs(
            @Path(value = "userId") String userId,
            @Path(value = "studentId") String studentId,
            @Path(value = "classId") String classId,
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Path(value = "selCourseDate") String selCourseDate,
            @Header(value = "Authorization") String authorization);

    /**
     * Job, class and student ids fill the path in that order. The reply is parsed into
     * WorkDetailInfo.
     */
    @GET(value = "CCParentStuJob/GetStuJobDetailData/{jobId}/{classId}/{studentId}")
    Observable<InfoResult<WorkDetailInfo>> getStudentJobDetail(
            @Path(value = "jobId") String jobId,
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    /**
     * studentId and parentStudentId are two separate String segments. The compiler will not catch
     * them being swapped, so pass each in its own position.
     */
    @GET(value = "CCParentStuJob/GetStuJobAnsListData/{jobId}/{classId}/{studentId}/{parentStudentId}")
    Observable<InfoResult<WorkStuRecordInfo>> getStudentJobAnswers(
            @Path(value = "jobId") String jobId,
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Path(value = "parentStudentId") String parentStudentId,
            @Header(value = "Authorization") String authorization);

    /**
     * This call is keyed by a job record id rather than the job id used by the neighbouring calls.
     */
    @GET(value = "CCParentStuJob/GetStuJobAnsDetailData/{jobrecordId}/{classId}/{studentId}")
    Observable<InfoResult<WorkStuAnsInfo>> getStudentJobAnswerDetail(
            @Path(value = "jobrecordId") String jobrecordId,
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    /**
     * Adds a teacher id between the job id and the class id. The reply is parsed into
     * WorkStuAnsDetailInfo.
     */
    @GET(value = "CCParentStuJob/GetClassmatesJobListData/{jobId}/{teacherId}/{classId}/{studentId}")
    Observable<InfoResult<WorkStuAnsDetailInfo>> getClassmatesJobs(
            @Path(value = "jobId") String jobId,
            @Path(value = "teacherId") String teacherId,
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    /**
     * The form fields come from the map, and the reply payload is typed as a String.
     */
    @FormUrlEncoded
    @POST(value = "CCParentStuJob/UrgeStuJob")
    Observable<InfoResult<String>> urgeStudentJob(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Multipart, so answer content such as files can go in RequestBody parts. Part names come from
     * the map keys.
     */
    @Multipart
    @POST(value = "CCParentStuJob/SubmitJobAnswer")
    Observable<InfoResult> submitJobAnswer(
            @PartMap Map<String, RequestBody> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Posted under the CCStuJob controller, unlike the CCParentStuJob paths around it. It uses the
     * same multipart rules as submitJobAnswer.
     */
    @Multipart
    @POST(value = "CCStuJob/SubmitStuJobEval")
    Observable<InfoResult> submitJobEvaluation(
            @PartMap Map<String, RequestBody> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Takes six path values, and as in most list calls here the two paging ints come after the
     * ids.
     */
    @GET(value = "CCParentStuJob/GetUrgeJobRemindListData/{tenantId}/{classId}/{parentId}/{studentId}/{pageIndex}/{pageSize}")
    Observable<InfoResult<ListEntry<UrgeTipInfo>>> getUrgeJobReminders(
            @Path(value = "tenantId") String tenantId,
            @Path(value = "classId") String classId,
            @Path(value = "parentId") String parentId,
            @Path(value = "studentId") String studentId,
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Header(value = "Authorization") String authorization);

    // ===== Videos =====

    @GET(value = "General/SuccessCallback/{videoKey}")
    Observable<InfoResult> reportVideoSuccess(
            @Path(value = "videoKey") String videoKey,
            @Header(value = "Authorization") String authorization);

    // ===== Miscellaneous =====

    @GET(value = "Parent/GetHmFeedbackData/{pageIndex}/{pageSize}/{tenantId}/{userId}/{studentId}/{classId}")
    Observable<InfoResult<ListEntry<HmFbMsgInfo>>> getHeadMasterFeedback(
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Path(value = "tenantId") String tenantId,
            @Path(value = "userId") String userId,
            @Path(value = "studentId") String studentId,
            @Path(value = "classId") String classId,
            @Header(value = "Authorization") String authorization);

    /**
     * Has the same user and student path shape as switchStudent but hits a different endpoint. It
     * returns a list of SchoolInfo instead of MyMessageInfo.
     */
    @GET(value = "Parent/GetSwitchStudentSchoolData/{userId}/{studentId}")
    Observable<InfoResult<ListEntry<SchoolInfo>>> getSwitchStudentSchools(
            @Path(value = "userId") String userId,
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    /**
     * Uses the same leading paging and segment order as getHeadMasterFeedback but drops the class
     * id. Results are HeadMasterFeedBackInfo entries.
     */
    @GET(value = "Parent/GetHmFeedbackHistoryData/{pageIndex}/{pageSize}/{tenantId}/{userId}/{studentId}")
    Observable<InfoResult<ListEntry<HeadMasterFeedBackInfo>>> getHeadMasterFeedbackHistory(
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Path(value = "tenantId") String tenantId,
            @Path(value = "userId") String userId,
            @Path(value = "studentId") String studentId,
            @Header(value = "Authorization") String authorization);

    /**
     * The reply is parsed into HeadMasterFeedBackInfo, the same model used for entries in the
     * feedback history.
     */
    @Multipart
    @POST(value = "Parent/SubmitHmFeedback")
    Observable<InfoResult<HeadMasterFeedBackInfo>> submitHeadMasterFeedback(
            @PartMap Map<String, RequestBody> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Multipart upload whose reply payload is typed as a String.
     */
    @Multipart
    @POST(value = "Parent/UploadStudentFileInfo")
    Observable<InfoResult<String>> uploadStudentFile(
            @PartMap Map<String, RequestBody> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Form-encoded rather than multipart, so every map value is sent as text through the string
     * converter. A file cannot be sent through this call the way uploadStudentFile sends one.
     */
    @FormUrlEncoded
    @POST(value = "Parent/ModifyStudentFileInfo")
    Observable<InfoResult> modifyStudentFile(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

    // ===== Photo Albums =====

    @GET(value = "Group/GetClassPhotoAlbumList/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}")
    Observable<InfoResult<ListEntry<PhotoAlbumInfo>>> getClassPhotoAlbums(
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Path(value = "userId") String userId,
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Header(value = "Authorization") String authorization);

    /**
     * Adds an identity segment between the user id and the paging values. It returns one
     * PhotoClassTipInfo rather than the ListEntry that getClassPhotoAlbums returns.
     */
    @GET(value = "Group/GetStudentPhotoAlbumList/{classId}/{studentId}/{userId}/{identity}/{pageIndex}/{pageSize}")
    Observable<InfoResult<PhotoClassTipInfo>> getStudentPhotoAlbums(
            @Path(value = "classId") String classId,
            @Path(value = "studentId") String studentId,
            @Path(value = "userId") String userId,
            @Path(value = "identity") String identity,
            @Path(value = "pageIndex") int pageIndex,
            @Path(value = "pageSize") int pageSize,
            @Header(value = "Authorization") String authorization);

    // ===== Mobile =====

    @FormUrlEncoded
    @POST(value = "Parent/ValidateMobile")
    Observable<InfoResult> validateMobile(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Same form encoding and null rules as validateMobile, with the field names supplied by the
     * caller's map.
     */
    @FormUrlEncoded
    @POST(value = "Parent/CheckMobileIsOk")
    Observable<InfoResult> checkMobileAvailable(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

    /**
     * Form-encoded like the two mobile checks above, and its reply is the raw InfoResult.
     */
    @FormUrlEncoded
    @POST(value = "Parent/ChangeMobile")
    Observable<InfoResult> changeMobile(
            @FieldMap Map<String, Object> params,
            @Header(value = "Authorization") String authorization);

}
