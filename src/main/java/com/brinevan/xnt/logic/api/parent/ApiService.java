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

import okhttp3.af;

import retrofit2.b.c;
import retrofit2.b.d;
import retrofit2.b.e;
import retrofit2.b.f;
import retrofit2.b.i;
import retrofit2.b.l;
import retrofit2.b.o;
import retrofit2.b.r;
import retrofit2.b.t;
import retrofit2.b.u;

import rx.e_2;

/**
 * Each method maps one server route, and every call takes the authorization value as its last
 * argument because nothing in this interface sets it once for all calls. Most identifiers are
 * plain Strings placed side by side, so passing two of them in swapped order still compiles and
 * fails only at the server.
 */
public interface ApiService {

    /**
     * Every route below is relative with no leading slash, so it resolves under this base. Keep
     * the trailing slash if a path segment is ever added here: resolving "Parent/X" against
     * ".../v2" drops "v2" and gives ".../Parent/X", while ".../v2/" gives ".../v2/Parent/X".
     */
    String BASE_URL = "https://api.school.example/";

    // ===== Student File =====

    @f(a = "Parent/GetStudentFileInfoData/{parentId}")
    e_2<InfoResult<ListEntry<StudentFileInfo>>> getStudentFiles(
            @t(a = "parentId") String parentId,
            @i(a = "Authorization") String authorization);

    // ===== Dynamics =====

    @f(a = "ClassDynamic/GetDynamicsData/{pageIndex}/{pageSize}/{userId}/{useridType}/{isSelfData}/{pstudentId}/{selclassId}")
    e_2<InfoResult<DynamicInfo>> getDynamics(
            @t(a = "pageIndex") int pageIndex,
            @t(a = "pageSize") int pageSize,
            @t(a = "userId") String userId,
            @t(a = "useridType") String useridType,
            @t(a = "isSelfData") int isSelfData,
            @t(a = "pstudentId") String pstudentId,
            @t(a = "selclassId") String selclassId,
            @i(a = "Authorization") String authorization);

    @f(a = "ClassDynamic/GetDynamicDetailData/{dynamicId}/{userId}/{useridType}/{pstudentId}")
    e_2<InfoResult<DynamicListInfo>> getDynamicDetail(
            @t(a = "dynamicId") String dynamicId,
            @t(a = "userId") String userId,
            @t(a = "useridType") String useridType,
            @t(a = "pstudentId") String pstudentId,
            @i(a = "Authorization") String authorization);

    /**
     * No paging segments here, so the whole message list comes back in one reply.
     */
    @f(a = "ClassDynamic/GetDynamicMessageData/{userId}/{useridType}")
    e_2<InfoResult<ListEntry<DynamicMessageInfo>>> getDynamicMessages(
            @t(a = "userId") String userId,
            @t(a = "useridType") String useridType,
            @i(a = "Authorization") String authorization);

    /**
     * Declared with a raw InfoResult, so no payload type is bound to the reply.
     */
    @e
    @o(a = "ClassDynamic/SubDynamicThumbData")
    e_2<InfoResult> likeDynamic(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    @e
    @o(a = "ClassDynamic/SubDynamicCommentData")
    e_2<InfoResult<DynamicReplyInfo>> submitDynamicComment(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    /**
     * Raw InfoResult, so the reply carries no declared payload type.
     */
    @e
    @o(a = "ClassDynamic/DelDynamicCommentData")
    e_2<InfoResult> deleteDynamicComment(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    // ===== Classes =====

    @f(a = "Parent/GetClassDataByStudentId/{studentId}")
    e_2<InfoResult<ListEntry<ClassInfo>>> getClassesByStudent(
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    // ===== Identity =====

    @f(a = "Parent/GetCurrentIdentifyData/{userId}")
    e_2<InfoResult<ListEntry<IdentityInfo>>> getCurrentIdentity(
            @t(a = "userId") String userId,
            @i(a = "Authorization") String authorization);

    // ===== Messages =====

    @f(a = "Parent/GetNoticeListByUser/{type}/{tenantId}/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}/{date}")
    e_2<InfoResult<ListEntry<MessageDetailInfo>>> getNoticeList(
            @u Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    /**
     * All four identifiers are required path segments, and the order differs from other routes:
     * classId comes first, then userId, studentId and noticeId.
     */
    @f(a = "Parent/SetNoticeReceive/{classId}/{userId}/{studentId}/{noticeId}")
    e_2<InfoResult> setNoticeReceive(
            @t(a = "classId") String classId,
            @t(a = "userId") String userId,
            @t(a = "studentId") String studentId,
            @t(a = "noticeId") String noticeId,
            @i(a = "Authorization") String authorization);

    /**
     * GetLeaveData returns leave records, while GetLeaveDate just below returns course dates. The
     * routes differ by one letter, so check which one is meant before editing either.
     */
    @f(a = "Parent/GetLeaveData/{tenantId}/{userId}/{pageIndex}/{pageSize}/{status}/{classId}")
    e_2<InfoResult<ListEntry<LeaveRecordInfo>>> getLeaveRecords(
            @t(a = "tenantId") String tenantId,
            @t(a = "userId") String userId,
            @t(a = "pageIndex") int pageIndex,
            @t(a = "pageSize") int pageSize,
            @t(a = "status") String status,
            @t(a = "classId") String classId,
            @i(a = "Authorization") String authorization);

    @f(a = "Parent/GetLeaveDate/{tenantId}/{classId}/{studentId}")
    e_2<InfoResult<ListEntry<CourseDateInfo>>> getLeaveDates(
            @t(a = "tenantId") String tenantId,
            @t(a = "classId") String classId,
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    /**
     * A keyed map stands in for named fields, so which entries are sent is decided entirely by the
     * caller. Nothing here checks that required keys are present.
     */
    @l
    @o(a = "Parent/AskForLeave")
    e_2<InfoResult> submitLeave(
            @r Map<String, af> params,
            @i(a = "Authorization") String authorization);

    // ===== Student Info =====

    @f(a = "Parent/GetSwitchStudentData/{userId}/{studentId}")
    e_2<InfoResult<MyMessageInfo>> switchStudent(
            @t(a = "userId") String userId,
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    @f(a = "Parent/GetStudentAttendance/{tenantId}/{classId}/{studentId}/{month}")
    e_2<InfoResult<AttendanceInfo>> getAttendance(
            @t(a = "tenantId") String tenantId,
            @t(a = "classId") String classId,
            @t(a = "studentId") String studentId,
            @t(a = "month") String month,
            @i(a = "Authorization") String authorization);

    /**
     * The template names five placeholders, but no parameter here is tied to any of them by name.
     * The map's keys are the only link, so they must be spelled exactly as classId, studentId,
     * pageIndex, pageSize and date.
     */
    @f(a = "Parent/GetTestPaperList/{classId}/{studentId}/{pageIndex}/{pageSize}/{date}")
    e_2<InfoResult<ListEntry<PaperInfo>>> getTestPapers(
            @u Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    @f(a = "Parent/GetStudentWrongQuestions/{studentId}")
    e_2<InfoResult<QuestionInfo>> getWrongQuestions(
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    /**
     * flag is a String segment, not an int. This call shares the QuestionInfo model with the
     * wrong-question call above.
     */
    @f(a = "Parent/GetTestScoreStatistic/{testPaperDetailId}/{studentId}/{flag}")
    e_2<InfoResult<QuestionInfo>> getTestScoreStatistic(
            @t(a = "testPaperDetailId") String testPaperDetailId,
            @t(a = "studentId") String studentId,
            @t(a = "flag") String flag,
            @i(a = "Authorization") String authorization);

    /**
     * As with the test paper list, only the map can supply userId, classId, studentId and date, so
     * its keys must match these names exactly.
     */
    @f(a = "CivaClassEval/GetStudentClassEvaluteList/{userId}/{classId}/{studentId}/{date}")
    e_2<InfoResult<ListEntry<AssessmentInfo>>> getStudentClassEvaluations(
            @u Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    // ===== Identity Management =====

    @f(a = "Parent/GetParentIdentifyListData")
    e_2<InfoResult<ListEntry<IdentityListInfo>>> getIdentityList(
            @i(a = "Authorization") String authorization);

    /**
     * "identifyId" is the form field name and has to match the name used by the modify call below.
     */
    @e
    @o(a = "Parent/UnbindIdentifyData")
    e_2<InfoResult> unbindIdentify(
            @c(a = "identifyId") String identifyId,
            @i(a = "Authorization") String authorization);

    /**
     * The four field names are sent as written, so renaming a Java parameter is harmless but
     * editing a string is not.
     */
    @e
    @o(a = "Parent/AddIdentifyData")
    e_2<InfoResult> addIdentify(
            @c(a = "userId") String userId,
            @c(a = "addParentRole") String addParentRole,
            @c(a = "addParentMobile") String addParentMobile,
            @c(a = "tenantId") String tenantId,
            @i(a = "Authorization") String authorization);

    /**
     * The tenantId field is sent alongside the identity fields, just as in the add call.
     */
    @e
    @o(a = "Parent/ModifyIdentifyData")
    e_2<InfoResult> modifyIdentify(
            @c(a = "identifyId") String identifyId,
            @c(a = "identifyName") String identifyName,
            @c(a = "tenantId") String tenantId,
            @i(a = "Authorization") String authorization);

    /**
     * smsType is an int segment, and the reply is typed as a String.
     */
    @f(a = "Parent/ParentIdentitySendMsg/{mobile}/{smsType}")
    e_2<InfoResult<String>> sendIdentifySms(
            @t(a = "mobile") String mobile,
            @t(a = "smsType") int smsType,
            @i(a = "Authorization") String authorization);

    // ===== Charges & Payments =====

    @f(a = "Charge/GetStuChargeInfo/{studentId}/{ctype}/{weeks}")
    e_2<InfoResult<PayFeesDetailInfo>> getStudentFeesDetail(
            @t(a = "studentId") String studentId,
            @t(a = "ctype") int ctype,
            @t(a = "weeks") String weeks,
            @i(a = "Authorization") String authorization);

    /**
     * searchMonth is a String segment, so its format is up to the caller.
     */
    @f(a = "Charge/GetChargeHistory/{studentId}/{searchMonth}")
    e_2<InfoResult<ListEntry<PayHistoryDetailInfo>>> getChargeHistory(
            @t(a = "studentId") String studentId,
            @t(a = "searchMonth") String searchMonth,
            @i(a = "Authorization") String authorization);

    @f(a = "Charge/GetChargeTypeAndStudentBalance/{studentId}")
    e_2<InfoResult<PayTypeInfo>> getPayTypeAndBalance(
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    @f(a = "Charge/GetOrderInfo/{studentId}/{id}")
    e_2<InfoResult<PayDetailInfo>> getOrderDetail(
            @t(a = "studentId") String studentId,
            @t(a = "id") String id,
            @i(a = "Authorization") String authorization);

    /**
     * This is the only charge call that posts, and its reply is typed as PayOrderInfo.
     */
    @e
    @o(a = "Charge/SubOrder")
    e_2<InfoResult<PayOrderInfo>> submitOrder(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    /**
     * The string "outOrderID" is what matches the placeholder in the path. The Java parameter is
     * named outOrderNo, so renaming the parameter changes nothing, but editing the string breaks
     * the route.
     */
    @f(a = "Charge/GetOrderStatus/{studentId}/{outOrderID}")
    e_2<InfoResult> getOrderStatus(
            @t(a = "studentId") String studentId,
            @t(a = "outOrderID") String outOrderNo,
            @i(a = "Authorization") String authorization);

    // ===== CC Student Jobs =====

    @f(a = "CCParentStuJob/GetStuJobListData/{userId}/{studentId}/{classId}/{pageIndex}/{pageSize}/{selCourseDate}")
    e_2<InfoResult<ListEntry<WorkInfo>>> getStudentJobs(
            @t(a = "userId") String userId,
            @t(a = "studentId") String studentId,
            @t(a = "classId") String classId,
            @t(a = "pageIndex") int pageIndex,
            @t(a = "pageSize") int pageSize,
            @t(a = "selCourseDate") String selCourseDate,
            @i(a = "Authorization") String authorization);

    @f(a = "CCParentStuJob/GetStuJobDetailData/{jobId}/{classId}/{studentId}")
    e_2<InfoResult<WorkDetailInfo>> getStudentJobDetail(
            @t(a = "jobId") String jobId,
            @t(a = "classId") String classId,
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    /**
     * studentId and parentStudentId are separate segments in a fixed order. Both are Strings, so
     * swapping them compiles.
     */
    @f(a = "CCParentStuJob/GetStuJobAnsListData/{jobId}/{classId}/{studentId}/{parentStudentId}")
    e_2<InfoResult<WorkStuRecordInfo>> getStudentJobAnswers(
            @t(a = "jobId") String jobId,
            @t(a = "classId") String classId,
            @t(a = "studentId") String studentId,
            @t(a = "parentStudentId") String parentStudentId,
            @i(a = "Authorization") String authorization);

    @f(a = "CCParentStuJob/GetStuJobAnsDetailData/{jobrecordId}/{classId}/{studentId}")
    e_2<InfoResult<WorkStuAnsInfo>> getStudentJobAnswerDetail(
            @t(a = "jobrecordId") String jobrecordId,
            @t(a = "classId") String classId,
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    /**
     * jobId, teacherId, classId and studentId must follow the template order, and all four are
     * Strings.
     */
    @f(a = "CCParentStuJob/GetClassmatesJobListData/{jobId}/{teacherId}/{classId}/{studentId}")
    e_2<InfoResult<WorkStuAnsDetailInfo>> getClassmatesJobs(
            @t(a = "jobId") String jobId,
            @t(a = "teacherId") String teacherId,
            @t(a = "classId") String classId,
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    @e
    @o(a = "CCParentStuJob/UrgeStuJob")
    e_2<InfoResult<String>> urgeStudentJob(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    /**
     * Same shape as the leave request: the caller builds the whole map, and a missing key is not
     * caught on this side.
     */
    @l
    @o(a = "CCParentStuJob/SubmitJobAnswer")
    e_2<InfoResult> submitJobAnswer(
            @r Map<String, af> params,
            @i(a = "Authorization") String authorization);

    /**
     * This route sits under CCStuJob, not CCParentStuJob like its neighbours, and the prefix is
     * part of the route.
     */
    @l
    @o(a = "CCStuJob/SubmitStuJobEval")
    e_2<InfoResult> submitJobEvaluation(
            @r Map<String, af> params,
            @i(a = "Authorization") String authorization);

    /**
     * parentId and studentId sit next to each other as Strings, so their order is easy to swap
     * without any compile error.
     */
    @f(a = "CCParentStuJob/GetUrgeJobRemindListData/{tenantId}/{classId}/{parentId}/{studentId}/{pageIndex}/{pageSize}")
    e_2<InfoResult<ListEntry<UrgeTipInfo>>> getUrgeJobReminders(
            @t(a = "tenantId") String tenantId,
            @t(a = "classId") String classId,
            @t(a = "parentId") String parentId,
            @t(a = "studentId") String studentId,
            @t(a = "pageIndex") int pageIndex,
            @t(a = "pageSize") int pageSize,
            @i(a = "Authorization") String authorization);

    // ===== Videos =====

    @f(a = "General/SuccessCallback/{videoKey}")
    e_2<InfoResult> reportVideoSuccess(
            @t(a = "videoKey") String videoKey,
            @i(a = "Authorization") String authorization);

    // ===== Miscellaneous =====

    @f(a = "Parent/GetHmFeedbackData/{pageIndex}/{pageSize}/{tenantId}/{userId}/{studentId}/{classId}")
    e_2<InfoResult<ListEntry<HmFbMsgInfo>>> getHeadMasterFeedback(
            @t(a = "pageIndex") int pageIndex,
            @t(a = "pageSize") int pageSize,
            @t(a = "tenantId") String tenantId,
            @t(a = "userId") String userId,
            @t(a = "studentId") String studentId,
            @t(a = "classId") String classId,
            @i(a = "Authorization") String authorization);

    /**
     * Takes the same userId and studentId pair as the student switch call, but returns a list of
     * SchoolInfo.
     */
    @f(a = "Parent/GetSwitchStudentSchoolData/{userId}/{studentId}")
    e_2<InfoResult<ListEntry<SchoolInfo>>> getSwitchStudentSchools(
            @t(a = "userId") String userId,
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    /**
     * Unlike the feedback list above, the history route has no classId segment.
     */
    @f(a = "Parent/GetHmFeedbackHistoryData/{pageIndex}/{pageSize}/{tenantId}/{userId}/{studentId}")
    e_2<InfoResult<ListEntry<HeadMasterFeedBackInfo>>> getHeadMasterFeedbackHistory(
            @t(a = "pageIndex") int pageIndex,
            @t(a = "pageSize") int pageSize,
            @t(a = "tenantId") String tenantId,
            @t(a = "userId") String userId,
            @t(a = "studentId") String studentId,
            @i(a = "Authorization") String authorization);

    /**
     * Uses the same caller-built map as the other keyed uploads. The reply is typed as a single
     * HeadMasterFeedBackInfo rather than a list.
     */
    @l
    @o(a = "Parent/SubmitHmFeedback")
    e_2<InfoResult<HeadMasterFeedBackInfo>> submitHeadMasterFeedback(
            @r Map<String, af> params,
            @i(a = "Authorization") String authorization);

    /**
     * The caller-built map decides what is sent, and the reply is typed only as a String.
     */
    @l
    @o(a = "Parent/UploadStudentFileInfo")
    e_2<InfoResult<String>> uploadStudentFile(
            @r Map<String, af> params,
            @i(a = "Authorization") String authorization);

    @e
    @o(a = "Parent/ModifyStudentFileInfo")
    e_2<InfoResult> modifyStudentFile(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    // ===== Photo Albums =====

    @f(a = "Group/GetClassPhotoAlbumList/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}")
    e_2<InfoResult<ListEntry<PhotoAlbumInfo>>> getClassPhotoAlbums(
            @t(a = "classId") String classId,
            @t(a = "studentId") String studentId,
            @t(a = "userId") String userId,
            @t(a = "pageIndex") int pageIndex,
            @t(a = "pageSize") int pageSize,
            @i(a = "Authorization") String authorization);

    /**
     * The extra identity segment sits between userId and the paging values. The reply is a single
     * PhotoClassTipInfo, not a list like the class album call.
     */
    @f(a = "Group/GetStudentPhotoAlbumList/{classId}/{studentId}/{userId}/{identity}/{pageIndex}/{pageSize}")
    e_2<InfoResult<PhotoClassTipInfo>> getStudentPhotoAlbums(
            @t(a = "classId") String classId,
            @t(a = "studentId") String studentId,
            @t(a = "userId") String userId,
            @t(a = "identity") String identity,
            @t(a = "pageIndex") int pageIndex,
            @t(a = "pageSize") int pageSize,
            @i(a = "Authorization") String authorization);

    // ===== Mobile =====

    @e
    @o(a = "Parent/ValidateMobile")
    e_2<InfoResult> validateMobile(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    /**
     * The map contents are chosen by the caller, and no keys are checked here.
     */
    @e
    @o(a = "Parent/CheckMobileIsOk")
    e_2<InfoResult> checkMobileAvailable(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

    /**
     * Also map-based, with no key validation on this side.
     */
    @e
    @o(a = "Parent/ChangeMobile")
    e_2<InfoResult> changeMobile(
            @d Map<String, Object> params,
            @i(a = "Authorization") String authorization);

}
