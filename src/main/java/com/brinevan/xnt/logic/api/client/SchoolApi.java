package com.brinevan.xnt.logic.api.client;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.ListEntry;
import com.brinevan.xnt.logic.model.comment.InformStudentInfo;
import com.brinevan.xnt.logic.model.comment.MessageBoardInfo;
import com.brinevan.xnt.logic.model.parent.assessment.AssessmentDetailInfo;
import com.brinevan.xnt.logic.model.parent.msg.LeaveRecordInfo;
import com.brinevan.xnt.logic.model.parent.paper.PaperInfo;
import com.brinevan.xnt.logic.model.parent.paper.QuestionInfo;
import com.brinevan.xnt.logic.model.parent.photo.PhotoAlbumInfo;
import com.brinevan.xnt.logic.model.parent.photo.PhotoClassTipInfo;
import com.brinevan.xnt.logic.model.teacher.CallTheRollInfo;
import com.brinevan.xnt.logic.model.teacher.CourseInfo;
import com.brinevan.xnt.logic.model.teacher.ExamStudentInfo;
import com.brinevan.xnt.logic.model.teacher.MPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.TCheckingInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.HistoryAssessmentInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.HistoryTimeInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.TAssessmentInfo;
import com.brinevan.xnt.logic.model.teacher.bk.BkInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicListInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicMessageInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;
import com.brinevan.xnt.logic.model.teacher.hm.HeadMasterDetailInfo;
import com.brinevan.xnt.logic.model.teacher.hm.HeadMasterListInfo;
import com.brinevan.xnt.logic.model.teacher.manage.ClassManageInfo;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageInfo;
import com.brinevan.xnt.logic.model.teacher.manage.StudentManageInfo;
import com.brinevan.xnt.logic.model.teacher.msg.MsgWorkInfo;
import com.brinevan.xnt.logic.model.teacher.msg.TMessageInfo;
import com.brinevan.xnt.logic.model.teacher.statistics.SchoolListInfo;
import com.brinevan.xnt.logic.model.teacher.statistics.StatisticDetailInfo;
import com.brinevan.xnt.logic.model.teacher.template.SendNoticeInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateTypeInfo;
import com.brinevan.xnt.logic.model.teacher.work.AddWorkInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkDetailInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkDetailTopInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuAnsInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuRecordInfo;
import com.brinevan.xnt.logic.model.teacher.work.TempalteWorkInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtDetailInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtHistoryInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtLocaleInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtStuCntInfo;

import java.util.Map;

import okhttp3.af;

import retrofit2.b.t;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.e_2;

/**
 * Retrofit service declaration: each method describes one request relative to BASE_URL. Each
 * method takes the Authorization value as its own parameter, so every caller must pass the token.
 * Retrofit omits a header whose value is null, so a null token sends the request with no
 * Authorization header at all.
 */
public interface SchoolApi {

    /**
     * Retrofit requires a base URL that ends in "/" and refuses to build the service otherwise.
     * The paths below have no leading slash, so they are appended after this final segment; a
     * leading slash on a path would replace everything after the host.
     */
    String BASE_URL = "https://api.schoolapp.example/";

    /**
     * Form-encoded POST built from the map. Each entry becomes one field, with its value sent as
     * its toString(). Retrofit throws if the map itself, any key or any value is null, so callers
     * must leave absent fields out of the map rather than map them to null.
     */
    @POST(value = "ClassManage/ChangeStudentGroup")
    @FormUrlEncoded
    e_2<InfoResult> changeStudentGroup(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Multipart POST in which each map key becomes a part name. The same null rule as the field
     * maps applies: a null key or value makes the call throw instead of skipping that part.
     */
    @POST(value = "CCAiPatrolHall/SubmitAiPatrolHallData")
    @Multipart
    e_2<InfoResult> submitPatrolHallData(@PartMap Map<String, af> parts, @Header(value = "Authorization") String token);

    /**
     * Paged list: the paging and filter values travel in the form body, not in the URL, unlike the
     * GET list methods below.
     */
    @POST(value = "CCAiPatrolHall/GetPatrollHallList")
    @FormUrlEncoded
    e_2<InfoResult<ListEntry<ZnxtHistoryInfo>>> getPatrolHallList(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * The reply carries a single string payload. The methods returning a bare InfoResult expose
     * only the status.
     */
    @POST(value = "CCAiPatrolHall/CreateBroadcast")
    @FormUrlEncoded
    e_2<InfoResult<String>> createBroadcast(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @POST(value = "CCAiPatrolHall/GetInClassCascadeListData")
    @FormUrlEncoded
    e_2<InfoResult<ListEntry<ZnxtLocaleInfo>>> getInClassCascadeList(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @POST(value = "CivaClassEval/SubmitClassEvaluate")
    @FormUrlEncoded
    e_2<InfoResult<String>> submitClassEvaluate(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * The URL gets seven segments in exactly this template order. Nothing in the path marks which
     * segment is which, so the server reads each value purely by its position.
     */
    @GET(value = "ClassDynamic/GetDynamicsData/{pageIndex}/{pageSize}/{userId}/{useridType}/{isSelfData}/{pstudentId}/{selclassId}")
    e_2<InfoResult<DynamicInfo>> getDynamics(@t(a = "pageIndex") int pageIndex, @t(a = "pageSize") int pageSize
            , @t(a = "userId") String userId, @t(a = "useridType") String useridType, @t(a = "isSelfData") int isSelfData
            , @t(a = "pstudentId") String pstudentId, @t(a = "selclassId") String selclassId, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetHmFeedbackListData/{pageIndex}/{pageSize}/{schoolId}/{userId}/{searchDate}")
    e_2<InfoResult<ListEntry<HeadMasterListInfo>>> getHmFeedbackList(@t(a = "pageIndex") int pageIndex, @t(a = "pageSize") int pageSize,
                                                               @t(a = "schoolId") String schoolId, @t(a = "userId") String userId,
                                                               @t(a = "searchDate") String searchDate,
                                                               @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetCCScoringtermdetail")
    e_2<InfoResult<ListEntry<TempalteWorkInfo>>> getScoringTermDetail(@Header(value = "Authorization") String token);

    /**
     * The template ends selSdate, selEdate, keyWord, while the parameter list puts keyWord before
     * the two dates. The URL segments come out in template order. For example, a keyword "math"
     * with dates "a" and "b" ends the path ".../a/b/math".
     */
    @GET(value = "Statistics/GetStatistics/{schoolId}/{intType}/{pageIndex}/{pageSize}/{userId}/{userIdentity}/{selSdate}/{selEdate}/{keyWord}")
    e_2<InfoResult<ListEntry<StatisticDetailInfo>>> getStatistics(@t(a = "schoolId") String schoolId, @t(a = "intType") int intType, @t(a = "pageIndex") int pageIndex,
                                                            @t(a = "pageSize") int pageSize, @t(a = "userId") String userId,@t(a = "userIdentity") String userIdentity,
                                                            @t(a = "keyWord") String keyWord, @t(a = "selSdate") String selSdate,
                                                            @t(a = "selEdate") String selEdate, @Header(value = "Authorization") String token);

    /**
     * Four segments in the order userId, pageIndex, pageSize, classId. The class comes last here,
     * unlike the other paged teacher lists.
     */
    @GET(value = "Teacher/GetSendedNotice_V2_3_0/{userId}/{pageIndex}/{pageSize}/{classId}")
    e_2<InfoResult<ListEntry<SendNoticeInfo>>> getSentNotices(@t(a = "userId") String userId, @t(a = "pageIndex") int pageIndex,
                                                             @t(a = "pageSize") int pageSize,@t(a = "classId") String classId,
                                                             @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetClassStudentList/{classId}")
    e_2<InfoResult<ListEntry<InformStudentInfo>>> getClassStudentList(@t(a = "classId") String classId,
                                                                      @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetLeaveData/{classId}/{teacherId}/{pageIndex}/{pageSize}")
    e_2<InfoResult<ListEntry<LeaveRecordInfo>>> getLeaveData(@t(a = "classId") String classId, @t(a = "teacherId") String teacherId,
                                                    @t(a = "pageIndex") int pageIndex, @t(a = "pageSize") int pageSize,
                                                    @Header(value = "Authorization") String token);

    @GET(value = "Teacher/SetHmFeedbackIgnore/{userId}/{mainboxId}/{ignoreType}")
    e_2<InfoResult> setHmFeedbackIgnore(@t(a = "userId") String userId,@t(a = "mainboxId") String mainboxId,
            @t(a = "ignoreType") int ignoreType, @Header(value = "Authorization") String token);

    @GET(value = "General/GetClassMessage/{userId}/{classId}")
    e_2<InfoResult<ListEntry<TMessageInfo>>> getClassMessage(@t(a = "userId") String userId, @t(a = "classId") String classId,
                                                       @Header(value = "Authorization") String token);

    /**
     * The template order is classId, userId, studentId, but the parameters are declared classId,
     * studentId, userId. The URL follows the template.
     */
    @GET(value = "Group/GetClassPhotoAlbumList/{classId}/{userId}/{studentId}/{pageIndex}/{pageSize}")
    e_2<InfoResult<ListEntry<PhotoAlbumInfo>>> getClassPhotoAlbumList(@t(a = "classId") String classId, @t(a = "studentId") String studentId,
                                                                   @t(a = "userId") String userId, @t(a = "pageIndex") int pageIndex,
                                                                   @t(a = "pageSize") int pageSize , @Header(value = "Authorization") String token);

    @POST(value = "Teacher/SaveNoticeTemplateV2")
    @FormUrlEncoded
    e_2<InfoResult> saveNoticeTemplate(@Field(value = "templateTypeId") String templateTypeId, @Field(value = "noticeInfoID") String noticeInfoID
    , @Field(value = "userId") String userId, @Header(value = "Authorization") String token);

    /**
     * The response type is a single PhotoClassTipInfo rather than a ListEntry, even though the
     * request is paged.
     */
    @GET(value = "Group/GetStudentPhotoAlbumList/{classId}/{studentId}/{userId}/{identity}/{pageIndex}/{pageSize}")
    e_2<InfoResult<PhotoClassTipInfo>> getStudentPhotoAlbumList(@t(a = "classId") String classId, @t(a = "studentId") String studentId
            , @t(a = "userId") String userId, @t(a = "identity") String identity, @t(a = "pageIndex") int pageIndex,
                                                           @t(a = "pageSize") int pageSize, @Header(value = "Authorization") String token);

    /**
     * module comes first in the template and tenantId second, the reverse of the parameter order.
     */
    @GET(value = "General/GetCourseData/{module}/{tenantId}/{classId}/{teacherId}/{isMatched}")
    e_2<InfoResult<ListEntry<CourseInfo>>> getCourseData(@t(a = "tenantId") String tenantId, @t(a = "module") String module
            , @t(a = "classId") String classId, @t(a = "teacherId") String teacherId,
                                                   @t(a = "isMatched") int isMatched, @Header(value = "Authorization") String token);

    /**
     * Four separate form fields. Any of them passed as null is omitted from the body, not sent
     * empty.
     */
    @POST(value = "Teacher/GetClassStudent_v_1_2")
    @FormUrlEncoded
    e_2<InfoResult<CallTheRollInfo>> getCallTheRollStudents(@Field(value = "classId") String classId,@Field(value = "classDate") String classDate
    , @Field(value = "classTime") String classTime, @Field(value = "courseType") String courseType, @Header(value = "Authorization") String token);

    @POST(value = "Teacher/GetStuAttendanceData")
    @FormUrlEncoded
    e_2<InfoResult<TCheckingInfo>> getStuAttendanceData(@Field(value = "teacherId") String teacherId, @Field(value = "classId") String classId
            , @Field(value = "courseDate") String courseDate, @Field(value = "courseSedt") String courseSedt,
                                                        @Field(value = "courseType") String courseType, @Header(value = "Authorization") String token);


    /**
     * Map entries are sent as query-string parameters after the path. Retrofit throws on a null
     * key or a null value, so optional filters must be removed from the map rather than set to
     * null.
     */
    @GET(value = "General/GetMessage/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}")
    e_2<InfoResult<ListEntry<MessageBoardInfo>>> getMessageBoard(@QueryMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetTestPaperList/{classId}/{pageIndex}/{pageSize}/{date}")
    e_2<InfoResult<ListEntry<PaperInfo>>> getTestPaperList(@t(a = "classId") String classId, @t(a = "pageIndex") int pageIndex,
                                                           @t(a = "pageSize") int pageSize, @t(a = "date") String date,
                                                           @Header(value = "Authorization") String token);
    @GET(value = "Teacher/GetClassStudentListByTeacher/{userId}")
    e_2<InfoResult<ListEntry<InformStudentInfo>>> getClassStudentListByTeacher(@t(a = "userId") String userId,
                                                                      @Header(value = "Authorization") String token);

    @GET(value = "CCStuJob/GetStuJobRecordSubmitList/{classId}/{teacherId}/{page}/{pageSize}")
    e_2<InfoResult<ListEntry<MsgWorkInfo>>> getJobRecordSubmitList(@t(a = "classId") String classId, @t(a = "teacherId") String teacherId,
                                                       @t(a = "page") int page, @t(a = "pageSize") int pageSize,
                                                       @Header(value = "Authorization") String token);

    /**
     * courseType is an int here, while getClassStuListV2 and getGroupManage take it as a String.
     * Callers convert accordingly.
     */
    @GET(value = "CCAiPatrolHall/GetClassReferenceData/{classId}/{teacherId}/{courseType}")
    e_2<InfoResult<ZnxtStuCntInfo>> getClassReferenceData(@t(a = "classId") String classId, @t(a = "teacherId") String teacherId,
                                                       @t(a = "courseType") int courseType, @Header(value = "Authorization") String token);

    @GET(value = "CCStuJob/GetStuJobRecordStatistics/{jobId}/{userId}")
    e_2<InfoResult<TWorkDetailInfo>> getJobRecordStatistics(@t(a = "jobId") String jobId, @t(a = "userId") String userId,
                                                       @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetTestPaperStatistic/{testPaperDetailId}/{flag}/{wrongPercent}")
    e_2<InfoResult<QuestionInfo>> getTestPaperStatistic(@t(a = "testPaperDetailId") String testPaperDetailId, @t(a = "flag") String flag,
                                                        @t(a = "wrongPercent") String wrongPercent,@Header(value = "Authorization") String token);

    /**
     * currentMonth is passed through as given, so the caller decides its format.
     */
    @GET(value = "General/GetCourseDataByMonth/{tenantId}/{classId}/{teacherId}/{currentMonth}/{isMatched}")
    e_2<InfoResult<ListEntry<CourseInfo>>> getCourseDataByMonth(@t(a = "tenantId") String tenantId, @t(a = "classId") String classId
            , @t(a = "teacherId") String teacherId, @t(a = "currentMonth") String currentMonth, @t(a = "isMatched") int isMatched
            , @Header(value = "Authorization") String token);

    @GET(value = "ClassDynamic/GetDynamicDetailData/{dynamicId}/{userId}/{useridType}/{pstudentId}")
    e_2<InfoResult<DynamicListInfo>> getDynamicDetail(@t(a = "dynamicId") String dynamicId, @t(a = "userId") String userId,
                                                        @t(a = "useridType") String useridType,@t(a = "pstudentId") String pstudentId,
                                                      @Header(value = "Authorization") String token);

    @POST(value = "General/SendMessage")
    @FormUrlEncoded
    e_2<InfoResult> sendMessage(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Deletion is requested with GET, so the job id in the path is the only input the server
     * receives.
     */
    @GET(value = "CCStuJob/DeleteStuJob/{jobId}")
    e_2<InfoResult> deleteStuJob(@t(a = "jobId") String jobId,@Header(value = "Authorization") String token);

    @POST(value = "Teacher/SaveNoticeTemplateTypeV2")
    @FormUrlEncoded
    e_2<InfoResult> saveNoticeTemplateType(@Field(value = "templateTypeName") String templateTypeName, @Field(value = "userId") String userId,
                                           @Header(value = "Authorization") String token);

    @GET(value = "CCStuJob/GetStuJobRecordDetail/{userId}/{classId}/{jobRecordId}")
    e_2<InfoResult<TWorkStuAnsInfo>> getJobRecordDetail(@t(a = "userId") String userId,
                                                         @t(a = "classId") String classId, @t(a = "jobRecordId") String jobRecordId,
                                                        @Header(value = "Authorization") String token);

    /**
     * All four segments are required by the template, including groupId.
     */
    @GET(value = "ClassManage/GetClassStuListData_V2_2_0/{classId}/{teacherId}/{courseType}/{groupId}")
    e_2<InfoResult<ListEntry<StudentManageInfo>>> getClassStuListV2(@t(a = "classId") String classId,
                                                               @t(a = "teacherId") String teacherId, @t(a = "courseType") String courseType,
                                                               @t(a = "groupId") String groupId, @Header(value = "Authorization") String token);

    /**
     * The values go in a form body built from the map. The same null rules apply: leave keys out
     * instead of mapping them to null.
     */
    @POST(value = "General/SetSalaryPassword")
    @FormUrlEncoded
    e_2<InfoResult> setSalaryPassword(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "CCStuJob/DeleteJobEval/{jobEvalId}")
    e_2<InfoResult> deleteJobEval(@t(a = "jobEvalId") String jobEvalId,@Header(value = "Authorization") String token);

    /**
     * sortDesc is a String segment, so the server sees whatever text the caller passes.
     */
    @GET(value = "Teacher/GetTestPaperStudentScore/{testPaperDetailId}/{sortDesc}")
    e_2<InfoResult<ListEntry<ExamStudentInfo>>> getTestPaperStudentScores(@t(a = "testPaperDetailId") String testPaperDetailId,
                                                                     @t(a = "sortDesc") String sortDesc,
                                                                          @Header(value = "Authorization") String token);

    @GET(value = "ClassManage/GetGroupManageData/{classId}/{teacherId}/{courseType}")
    e_2<InfoResult<GroupManageInfo>> getGroupManage(@t(a = "classId") String classId, @t(a = "teacherId") String teacherId
            , @t(a = "courseType") String courseType, @Header(value = "Authorization") String token);

    /**
     * Map entries become query parameters. A null value in the map throws before any request is
     * sent.
     */
    @GET(value = "General/CheckSalaryPassword/{userId}/{salaryPwd}")
    e_2<InfoResult> checkSalaryPassword(@QueryMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetNoticeTemplateListV2/{userId}")
    e_2<InfoResult<TemplateInfo>> getNoticeTemplateList(@t(a = "userId") String userId, @Header(value = "Authorization") String token);

    @GET(value = "ClassDynamic/GetDynamicMessageData/{userId}/{useridType}")
    e_2<InfoResult<ListEntry<DynamicMessageInfo>>> getDynamicMessages(@t(a = "userId") String userId, @t(a = "useridType") String useridType,
                                                         @Header(value = "Authorization") String token);

    /**
     * The reply carries a string payload rather than a bare status.
     */
    @GET(value = "CCStuJob/TeacherUrgeStuJob/{teacherId}/{classId}/{jobId}")
    e_2<InfoResult<String>> urgeStuJob(@t(a = "teacherId") String teacherId, @t(a = "classId") String classId,
                                                         @t(a = "jobId") String jobId, @Header(value = "Authorization") String token);

    @GET(value = "General/SalarySearchSendMessage/{mobile}/{smsType}")
    e_2<InfoResult> sendSalarySearchMessage(@QueryMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/RemoveNoticeTemplate/{id}")
    e_2<InfoResult> removeNoticeTemplate(@t(a = "id") String id,@Header(value = "Authorization") String token);

    @GET(value = "CCStuJob/GetStuJobRecordList/{jobId}/{studentId}")
    e_2<InfoResult<TWorkStuRecordInfo>> getJobRecordList(@t(a = "jobId") String jobId,
                                                         @t(a = "studentId") String studentId,
                                                         @Header(value = "Authorization") String token);

    @GET(value = "CivaClassEval/GetClassStudent/{tenantId}/{classId}/{historyId}")
    e_2<InfoResult<ListEntry<TAssessmentInfo>>> getEvalClassStudents(@t(a = "tenantId") String tenantId, @t(a = "classId") String classId,
                                                                 @t(a = "historyId") String historyId, @Header(value = "Authorization") String token);

    /**
     * Takes a query map like getMessageBoard, with the same null rules for keys and values.
     */
    @GET(value = "Group/GetClassStudentPhotoAlbumList/{classId}/{tenantId}")
    e_2<InfoResult<ListEntry<MPhotoInfo>>> getClassStudentPhotoAlbums(@QueryMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "CCAiPatrolHall/DeleteAiPatrolHall/{patrolHallID}")
    e_2<InfoResult> deletePatrolHall(@t(a = "patrolHallID") String patrolHallID,@Header(value = "Authorization") String token);

    @GET(value = "ClassManage/GetStuManageData/{classId}/{teacherId}")
    e_2<InfoResult<ListEntry<StudentManageInfo>>> getStuManageData(@t(a = "classId") String classId,
                                                                   @t(a = "teacherId") String teacherId,
                                                                   @Header(value = "Authorization") String token);

    @GET(value = "CivaClassEval/GetEvalHistoryDateList/{classId}/{date}")
    e_2<InfoResult<ListEntry<HistoryTimeInfo>>> getEvalHistoryDates(@t(a = "classId") String classId,
                                                                    @t(a = "teacherId") String teacherId,
                                                                    @t(a = "date") String date,
                                                                    @Header(value = "Authorization") String token);

    @POST(value = "Group/CopyToPhotoAlbum")
    @FormUrlEncoded
    e_2<InfoResult> copyToPhotoAlbum(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "ClassManage/GetClassInfoList/{teacherId}")
    e_2<InfoResult<ListEntry<ClassManageInfo>>> getClassInfoList(@t(a = "teacherId") String teacherId,
                                                         @Header(value = "Authorization") String token);

    @GET(value = "Statistics/GetSchoolList/{userId}/{userIdentity}")
    e_2<InfoResult<ListEntry<SchoolListInfo>>> getSchoolList(@t(a = "userId") String userId, @t(a = "userIdentity") String userIdentity,
                                                             @Header(value = "Authorization") String token);

    @POST(value = "Group/DeletePhoto")
    @FormUrlEncoded
    e_2<InfoResult> deletePhoto(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "ClassManage/RemoveGroup/{groupId}")
    e_2<InfoResult> removeGroup(@t(a = "groupId") String groupId, @Header(value = "Authorization") String token);

    /**
     * Returns BkInfo but still takes an Authorization value. Passing null sends the login request
     * without the header.
     */
    @GET(value = "Interface/TcLogin/{mobile}/{id}")
    e_2<InfoResult<BkInfo>> tcLogin(@t(a = "mobile") String mobile, @t(a = "id") String id,
                               @Header(value = "Authorization") String token);

    /**
     * Multipart upload of the album. Each map key is the part name the server reads, so renaming a
     * key changes what the server receives.
     */
    @POST(value = "Group/SavePhotoAlbum")
    @Multipart
    e_2<InfoResult> savePhotoAlbum(@PartMap Map<String, af> parts, @Header(value = "Authorization") String token);

    @GET(value = "CivaClassEval/DeleteClassEvalData/{historyId}")
    e_2<InfoResult> deleteClassEvalData(@t(a = "historyId") String historyId,@Header(value = "Authorization") String token);

    @GET(value = "CCStuJob/GetLatestPublicity/{teacherName}/{classId}")
    e_2<InfoResult<AddWorkInfo>> getLatestPublicity(@t(a = "teacherName") String teacherName, @t(a = "classId") String classId
            , @Header(value = "Authorization") String token);

    /**
     * Paged job list whose parameters all come from the query map. Page and pageSize must be
     * present as non-null entries if they are to be sent at all.
     */
    @GET(value = "CCStuJob/GetStuJobList/{userId}/{classId}/{page}/{pageSize}/{date}")
    e_2<InfoResult<ListEntry<TWorkInfo>>> getJobList(@QueryMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Only the status is returned. The videoKey segment is the sole input.
     */
    @GET(value = "General/SuccessCallback/{videoKey}")
    e_2<InfoResult> successCallback(@t(a = "videoKey") String videoKey,
                                                               @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetHmFeedbackDetailData/{mailboxID}/{userID} ")
    e_2<InfoResult<HeadMasterDetailInfo>> getHmFeedbackDetail(@t(a = "mailboxID") String mailboxID, @t(a = "userID") String userID,
                                                              @Header(value = "Authorization") String token);

    /**
     * Multipart job submission. The part names come from the caller's map keys, and null values
     * throw.
     */
    @POST(value = "CCStuJob/SubmitStuJob")
    @Multipart
    e_2<InfoResult> submitJob(@PartMap Map<String, af> parts, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/CancelNotice/{noticeId}")
    e_2<InfoResult> cancelNotice(@t(a = "noticeId") String noticeId, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetSingleLeaveData/{applicationId}/{userId}")
    e_2<InfoResult<LeaveRecordInfo>> getSingleLeave(@t(a = "applicationId") String applicationId,
                                                    @t(a = "userId") String userId,
                                                    @Header(value = "Authorization") String token);

    @POST(value = "Teacher/SendNotice")
    @FormUrlEncoded
    e_2<InfoResult> sendNotice(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetPersonTemplateTypeV2/{userId}")
    e_2<InfoResult<ListEntry<TemplateTypeInfo>>> getPersonTemplateTypes(@t(a = "userId") String userId,
                                                           @Header(value = "Authorization") String token);

    /**
     * Roll-call results go in the form map. Every value must be non-null.
     */
    @POST(value = "Teacher/TeacherCallRoll")
    @FormUrlEncoded
    e_2<InfoResult> teacherCallRoll(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "CCStuJob/GetJobInfo/{jobId}")
    e_2<InfoResult<TWorkDetailTopInfo>> getJobInfo(@t(a = "jobId") String jobId,
                                                   @Header(value = "Authorization") String token);

    @POST(value = "Teacher/ModifyStuAttendanceData")
    @FormUrlEncoded
    e_2<InfoResult> modifyStuAttendance(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "CCAiPatrolHall/GetCascadeListData/{schoolId}")
    e_2<InfoResult<ListEntry<ZnxtLocaleInfo>>> getCascadeList(@t(a = "schoolId") String schoolId,
                                                              @Header(value = "Authorization") String token);

    /**
     * Multipart evaluation upload. It follows the same part-name and null rules as submitJob.
     */
    @POST(value = "CCStuJob/SubmitStuJobEval")
    @Multipart
    e_2<InfoResult> submitJobEval(@PartMap Map<String, af> parts, @Header(value = "Authorization") String token);

    @GET(value = "CCAiPatrolHall/GetPatrolHallInfo/{patrolHallId}")
    e_2<InfoResult<ZnxtDetailInfo>> getPatrolHallInfo(@t(a = "patrolHallId") String patrolHallId,
                                                      @Header(value = "Authorization") String token);

    @POST(value = "Teacher/ReplyHmFeedback")
    @FormUrlEncoded
    e_2<InfoResult> replyHmFeedback(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * The reply is a plain list of strings rather than model objects.
     */
    @GET(value = "CCAiPatrolHall/GetPatrolHallDurationData/{schoolId}")
    e_2<InfoResult<ListEntry<String>>> getPatrolHallDurations(@t(a = "schoolId") String schoolId,
                                                              @Header(value = "Authorization") String token);

    @POST(value = "Teacher/ApproveLeave")
    @FormUrlEncoded
    e_2<InfoResult> approveLeave(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "CivaClassEval/GetTeacherHistoryData/{historyId}")
    e_2<InfoResult<HistoryAssessmentInfo>> getTeacherHistory(@t(a = "historyId") String historyId,
                                                             @Header(value = "Authorization") String token);

    @POST(value = "ClassDynamic/SetDynamicsPublicState")
    @FormUrlEncoded
    e_2<InfoResult> setDynamicsPublicState(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "CivaClassEval/GetStudentClassEvalInfo/{classEvalId}")
    e_2<InfoResult<AssessmentDetailInfo>> getStudentClassEvalInfo(@t(a = "classEvalId") String classEvalId,
                                                                  @Header(value = "Authorization") String token);

    /**
     * Form POST that returns only a status. The map carries all identifiers.
     */
    @POST(value = "ClassDynamic/SubDynamicThumbData")
    @FormUrlEncoded
    e_2<InfoResult> subDynamicThumb(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Unlike the other ClassDynamic posts, this one returns a DynamicReplyInfo payload along with
     * the status.
     */
    @POST(value = "ClassDynamic/SubDynamicCommentData")
    @FormUrlEncoded
    e_2<InfoResult<DynamicReplyInfo>> subDynamicComment(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * The reply payload is a single string.
     */
    @POST(value = "ClassDynamic/UploadDynamicCover")
    @Multipart
    e_2<InfoResult<String>> uploadDynamicCover(@PartMap Map<String, af> parts, @Header(value = "Authorization") String token);

    @POST(value = "ClassDynamic/DelDynamicCommentData")
    @FormUrlEncoded
    e_2<InfoResult> deleteDynamicComment(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @POST(value = "ClassDynamic/DelDynamicData")
    @FormUrlEncoded
    e_2<InfoResult> deleteDynamic(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Multipart publish. All text fields and files must be parts in the map, because there is no
     * separate field parameter.
     */
    @POST(value = "ClassDynamic/PublishDynamics")
    @Multipart
    e_2<InfoResult> publishDynamics(@PartMap Map<String, af> parts,
                                    @Header(value = "Authorization") String token);

    @POST(value = "ClassManage/SetStudyMinister")
    @FormUrlEncoded
    e_2<InfoResult> setStudyMinister(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Form POST returning only a status. Group fields come entirely from the map.
     */
    @POST(value = "ClassManage/CreateGroup")
    @FormUrlEncoded
    e_2<InfoResult> createGroup(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);
}
