/*
 * Declares the app's server calls as a Retrofit service interface. Retrofit generates the
 * implementation, and each method becomes one HTTP request whose relative path is resolved against
 * BASE_URL. GET methods carry their inputs only as path segments. Form POSTs send url-encoded
 * fields, and multipart POSTs send a map of request bodies. Every method takes the Authorization
 * header value as its last argument. Each returns an rx Observable of InfoResult, typed with a
 * model, a ListEntry of models or a String, or left raw where only the outcome is read. The
 * methods share no state and can be called in any order.
 */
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

import okhttp3.RequestBody;

import retrofit2.http.Path;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;

import rx.Observable;

public interface SchoolApi {

    /**
     * Retrofit requires a base URL that ends in a slash. Every path below lacks a leading slash,
     * so each one is appended after this base rather than replacing its path. Interface fields are
     * implicitly public, static and final, so callers read this as a constant.
     */
    String BASE_URL = "https://api.schoolapp.example/";

    @POST(value = "ClassManage/ChangeStudentGroup")
    @FormUrlEncoded
    Observable<InfoResult> changeStudentGroup(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @POST(value = "CCAiPatrolHall/SubmitAiPatrolHallData")
    @Multipart
    Observable<InfoResult> submitPatrolHallData(@PartMap Map<String, RequestBody> parts, @Header(value = "Authorization") String token);

    /**
     * The list comes back wrapped in ListEntry inside InfoResult. The parameters go as form fields
     * instead of URL segments, so paging or filter keys are whatever the caller puts in the map.
     */
    @POST(value = "CCAiPatrolHall/GetPatrollHallList")
    @FormUrlEncoded
    Observable<InfoResult<ListEntry<ZnxtHistoryInfo>>> getPatrolHallList(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * The payload is typed as a plain String, so the converter must find a JSON string, not an
     * object, at the payload position of InfoResult.
     */
    @POST(value = "CCAiPatrolHall/CreateBroadcast")
    @FormUrlEncoded
    Observable<InfoResult<String>> createBroadcast(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * This returns the same ZnxtLocaleInfo list type as getCascadeList. This one takes its filters
     * as form fields, while getCascadeList takes a single schoolId path segment.
     */
    @POST(value = "CCAiPatrolHall/GetInClassCascadeListData")
    @FormUrlEncoded
    Observable<InfoResult<ListEntry<ZnxtLocaleInfo>>> getInClassCascadeList(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @POST(value = "CivaClassEval/SubmitClassEvaluate")
    @FormUrlEncoded
    Observable<InfoResult<String>> submitClassEvaluate(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "ClassDynamic/GetDynamicsData/{pageIndex}/{pageSize}/{userId}/{useridType}/{isSelfData}/{pstudentId}/{selclassId}")
    Observable<InfoResult<DynamicInfo>> getDynamics(@Path(value = "pageIndex") int pageIndex, @Path(value = "pageSize") int pageSize
            , @Path(value = "userId") String userId, @Path(value = "useridType") String useridType, @Path(value = "isSelfData") int isSelfData
            , @Path(value = "pstudentId") String pstudentId, @Path(value = "selclassId") String selclassId, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetHmFeedbackListData/{pageIndex}/{pageSize}/{schoolId}/{userId}/{searchDate}")
    Observable<InfoResult<ListEntry<HeadMasterListInfo>>> getHmFeedbackList(@Path(value = "pageIndex") int pageIndex, @Path(value = "pageSize") int pageSize,
                                                               @Path(value = "schoolId") String schoolId, @Path(value = "userId") String userId,
                                                               @Path(value = "searchDate") String searchDate,
                                                               @Header(value = "Authorization") String token);

    /**
     * This is the only method with no inputs besides the header, so the URL is always the same
     * relative path.
     */
    @GET(value = "Teacher/GetCCScoringtermdetail")
    Observable<InfoResult<ListEntry<TempalteWorkInfo>>> getScoringTermDetail(@Header(value = "Authorization") String token);

    @GET(value = "Statistics/GetStatistics/{schoolId}/{intType}/{pageIndex}/{pageSize}/{userId}/{userIdentity}/{selSdate}/{selEdate}/{keyWord}")
    Observable<InfoResult<ListEntry<StatisticDetailInfo>>> getStatistics(@Path(value = "schoolId") String schoolId, @Path(value = "intType") int intType, @Path(value = "pageIndex") int pageIndex,
                                                            @Path(value = "pageSize") int pageSize, @Path(value = "userId") String userId,@Path(value = "userIdentity") String userIdentity,
                                                            @Path(value = "keyWord") String keyWord, @Path(value = "selSdate") String selSdate,
                                                            @Path(value = "selEdate") String selEdate, @Header(value = "Authorization") String token);

    /**
     * classId is the last segment, after the two paging ints, so it cannot be left out. A null
     * classId throws rather than shortening the URL.
     */
    @GET(value = "Teacher/GetSendedNotice_V2_3_0/{userId}/{pageIndex}/{pageSize}/{classId}")
    Observable<InfoResult<ListEntry<SendNoticeInfo>>> getSentNotices(@Path(value = "userId") String userId, @Path(value = "pageIndex") int pageIndex,
                                                             @Path(value = "pageSize") int pageSize,@Path(value = "classId") String classId,
                                                             @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetClassStudentList/{classId}")
    Observable<InfoResult<ListEntry<InformStudentInfo>>> getClassStudentList(@Path(value = "classId") String classId,
                                                                      @Header(value = "Authorization") String token);

    /**
     * The paging values come after classId and teacherId here. The argument order matches the
     * template, so the path reads classId/teacherId/pageIndex/pageSize.
     */
    @GET(value = "Teacher/GetLeaveData/{classId}/{teacherId}/{pageIndex}/{pageSize}")
    Observable<InfoResult<ListEntry<LeaveRecordInfo>>> getLeaveData(@Path(value = "classId") String classId, @Path(value = "teacherId") String teacherId,
                                                    @Path(value = "pageIndex") int pageIndex, @Path(value = "pageSize") int pageSize,
                                                    @Header(value = "Authorization") String token);

    /**
     * The ignoreType int is sent as its decimal text. The raw InfoResult carries no typed payload,
     * so callers can only read the generic result fields.
     */
    @GET(value = "Teacher/SetHmFeedbackIgnore/{userId}/{mainboxId}/{ignoreType}")
    Observable<InfoResult> setHmFeedbackIgnore(@Path(value = "userId") String userId,@Path(value = "mainboxId") String mainboxId,
            @Path(value = "ignoreType") int ignoreType, @Header(value = "Authorization") String token);

    /**
     * This returns a ListEntry of TMessageInfo for the userId and classId pair, in that segment
     * order.
     */
    @GET(value = "General/GetClassMessage/{userId}/{classId}")
    Observable<InfoResult<ListEntry<TMessageInfo>>> getClassMessage(@Path(value = "userId") String userId, @Path(value = "classId") String classId,
                                                       @Header(value = "Authorization") String token);

    /**
     * The template orders the segments classId, userId, studentId, but the parameters are declared
     * classId, studentId, userId. Name binding keeps them right. With classId "c", studentId "s",
     * userId "u", pageIndex 1 and pageSize 10, the path is
     * Group/GetClassPhotoAlbumList/c/u/s/1/10. Reordering the arguments at a call site without the
     * names would swap userId and studentId silently, because both are Strings.
     */
    @GET(value = "Group/GetClassPhotoAlbumList/{classId}/{userId}/{studentId}/{pageIndex}/{pageSize}")
    Observable<InfoResult<ListEntry<PhotoAlbumInfo>>> getClassPhotoAlbumList(@Path(value = "classId") String classId, @Path(value = "studentId") String studentId,
                                                                   @Path(value = "userId") String userId, @Path(value = "pageIndex") int pageIndex,
                                                                   @Path(value = "pageSize") int pageSize , @Header(value = "Authorization") String token);

    @POST(value = "Teacher/SaveNoticeTemplateV2")
    @FormUrlEncoded
    Observable<InfoResult> saveNoticeTemplate(@Field(value = "templateTypeId") String templateTypeId, @Field(value = "noticeInfoID") String noticeInfoID
    , @Field(value = "userId") String userId, @Header(value = "Authorization") String token);

    /**
     * The result is a single PhotoClassTipInfo rather than a ListEntry, even though the call takes
     * paging values. Any list sits inside that model.
     */
    @GET(value = "Group/GetStudentPhotoAlbumList/{classId}/{studentId}/{userId}/{identity}/{pageIndex}/{pageSize}")
    Observable<InfoResult<PhotoClassTipInfo>> getStudentPhotoAlbumList(@Path(value = "classId") String classId, @Path(value = "studentId") String studentId
            , @Path(value = "userId") String userId, @Path(value = "identity") String identity, @Path(value = "pageIndex") int pageIndex,
                                                           @Path(value = "pageSize") int pageSize, @Header(value = "Authorization") String token);

    /**
     * The template begins with module, but tenantId is the first parameter. Name binding puts
     * module first in the URL, as in General/GetCourseData/m/t/c/tc/1 for module "m", tenantId
     * "t", classId "c", teacherId "tc" and isMatched 1.
     */
    @GET(value = "General/GetCourseData/{module}/{tenantId}/{classId}/{teacherId}/{isMatched}")
    Observable<InfoResult<ListEntry<CourseInfo>>> getCourseData(@Path(value = "tenantId") String tenantId, @Path(value = "module") String module
            , @Path(value = "classId") String classId, @Path(value = "teacherId") String teacherId,
                                                   @Path(value = "isMatched") int isMatched, @Header(value = "Authorization") String token);

    @POST(value = "Teacher/GetClassStudent_v_1_2")
    @FormUrlEncoded
    Observable<InfoResult<CallTheRollInfo>> getCallTheRollStudents(@Field(value = "classId") String classId,@Field(value = "classDate") String classDate
    , @Field(value = "classTime") String classTime, @Field(value = "courseType") String courseType, @Header(value = "Authorization") String token);

    /**
     * The same null-skipping holds here, so an attendance query with a null courseType reaches the
     * server with only four fields.
     */
    @POST(value = "Teacher/GetStuAttendanceData")
    @FormUrlEncoded
    Observable<InfoResult<TCheckingInfo>> getStuAttendanceData(@Field(value = "teacherId") String teacherId, @Field(value = "classId") String classId
            , @Field(value = "courseDate") String courseDate, @Field(value = "courseSedt") String courseSedt,
                                                        @Field(value = "courseType") String courseType, @Header(value = "Authorization") String token);


    /**
     * The segments run classId, studentId, userId, pageIndex, pageSize, which is a different order
     * from getClassPhotoAlbumList. Both bind by name, so each call site must pass its own order.
     */
    @GET(value = "General/GetMessage/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}")
    Observable<InfoResult<ListEntry<MessageBoardInfo>>> getMessageBoard(@Path(value = "classId") String classId, @Path(value = "studentId") String studentId,
                                                               @Path(value = "userId") String userId, @Path(value = "pageIndex") int pageIndex,
                                                               @Path(value = "pageSize") int pageSize, @Header(value = "Authorization") String token);

    /**
     * date is the last path segment and is percent-encoded like any other path value. A value with
     * slashes stays one segment.
     */
    @GET(value = "Teacher/GetTestPaperList/{classId}/{pageIndex}/{pageSize}/{date}")
    Observable<InfoResult<ListEntry<PaperInfo>>> getTestPaperList(@Path(value = "classId") String classId, @Path(value = "pageIndex") int pageIndex,
                                                           @Path(value = "pageSize") int pageSize, @Path(value = "date") String date,
                                                           @Header(value = "Authorization") String token);
    /**
     * This returns the same InformStudentInfo list type as getClassStudentList, keyed by the
     * userId segment instead of a classId.
     */
    @GET(value = "Teacher/GetClassStudentListByTeacher/{userId}")
    Observable<InfoResult<ListEntry<InformStudentInfo>>> getClassStudentListByUser(@Path(value = "userId") String userId,
                                                                      @Header(value = "Authorization") String token);

    @GET(value = "CCStuJob/GetStuJobRecordSubmitList/{classId}/{teacherId}/{page}/{pageSize}")
    Observable<InfoResult<ListEntry<MsgWorkInfo>>> getJobRecordSubmitList(@Path(value = "classId") String classId, @Path(value = "teacherId") String teacherId,
                                                       @Path(value = "page") int page, @Path(value = "pageSize") int pageSize,
                                                       @Header(value = "Authorization") String token);

    /**
     * courseType is an int here, while getClassStuListV2 and getGroupManage take courseType as a
     * String. Both reach the URL as text, so the wire form is the same for a numeric value.
     */
    @GET(value = "CCAiPatrolHall/GetClassReferenceData/{classId}/{teacherId}/{courseType}")
    Observable<InfoResult<ZnxtStuCntInfo>> getClassReferenceData(@Path(value = "classId") String classId, @Path(value = "teacherId") String teacherId,
                                                       @Path(value = "courseType") int courseType, @Header(value = "Authorization") String token);

    /**
     * This returns one TWorkDetailInfo for a jobId and userId pair rather than a list.
     */
    @GET(value = "CCStuJob/GetStuJobRecordStatistics/{jobId}/{userId}")
    Observable<InfoResult<TWorkDetailInfo>> getJobRecordStatistics(@Path(value = "jobId") String jobId, @Path(value = "userId") String userId,
                                                       @Header(value = "Authorization") String token);

    /**
     * flag and wrongPercent are Strings placed as path segments. A value with a percent sign is
     * itself percent-encoded to %25, so the server receives the literal text.
     */
    @GET(value = "Teacher/GetTestPaperStatistic/{testPaperDetailId}/{flag}/{wrongPercent}")
    Observable<InfoResult<QuestionInfo>> getTestPaperStatistic(@Path(value = "testPaperDetailId") String testPaperDetailId, @Path(value = "flag") String flag,
                                                        @Path(value = "wrongPercent") String wrongPercent,@Header(value = "Authorization") String token);

    /**
     * currentMonth is passed through as text in its own segment. Its format is whatever the server
     * expects, since nothing here checks it.
     */
    @GET(value = "General/GetCourseDataByMonth/{tenantId}/{classId}/{teacherId}/{currentMonth}/{isMatched}")
    Observable<InfoResult<ListEntry<CourseInfo>>> getCourseDataByMonth(@Path(value = "tenantId") String tenantId, @Path(value = "classId") String classId
            , @Path(value = "teacherId") String teacherId, @Path(value = "currentMonth") String currentMonth, @Path(value = "isMatched") int isMatched
            , @Header(value = "Authorization") String token);

    /**
     * This returns a single DynamicListInfo for one dynamicId. The same userId, useridType and
     * pstudentId context travels with it as in getDynamics.
     */
    @GET(value = "ClassDynamic/GetDynamicDetailData/{dynamicId}/{userId}/{useridType}/{pstudentId}")
    Observable<InfoResult<DynamicListInfo>> getDynamicDetail(@Path(value = "dynamicId") String dynamicId, @Path(value = "userId") String userId,
                                                        @Path(value = "useridType") String useridType,@Path(value = "pstudentId") String pstudentId,
                                                      @Header(value = "Authorization") String token);

    @POST(value = "General/SendMessage")
    @FormUrlEncoded
    Observable<InfoResult> sendMessage(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * The jobId travels only in the URL path, and the raw InfoResult returns only the outcome.
     */
    @GET(value = "CCStuJob/DeleteStuJob/{jobId}")
    Observable<InfoResult> deleteStuJob(@Path(value = "jobId") String jobId,@Header(value = "Authorization") String token);

    /**
     * Two plain fields. A null templateTypeName is omitted from the body rather than sent empty.
     */
    @POST(value = "Teacher/SaveNoticeTemplateTypeV2")
    @FormUrlEncoded
    Observable<InfoResult> saveNoticeTemplateType(@Field(value = "templateTypeName") String templateTypeName, @Field(value = "userId") String userId,
                                           @Header(value = "Authorization") String token);

    /**
     * Segment order is userId, classId, jobRecordId, matching the declared argument order.
     */
    @GET(value = "CCStuJob/GetStuJobRecordDetail/{userId}/{classId}/{jobRecordId}")
    Observable<InfoResult<TWorkStuAnsInfo>> getJobRecordDetail(@Path(value = "userId") String userId,
                                                         @Path(value = "classId") String classId, @Path(value = "jobRecordId") String jobRecordId,
                                                        @Header(value = "Authorization") String token);

    /**
     * groupId is a required path segment, so a null groupId throws while building the request.
     */
    @GET(value = "ClassManage/GetClassStuListData_V2_2_0/{classId}/{teacherId}/{courseType}/{groupId}")
    Observable<InfoResult<ListEntry<StudentManageInfo>>> getClassStuListV2(@Path(value = "classId") String classId,
                                                               @Path(value = "teacherId") String teacherId, @Path(value = "courseType") String courseType,
                                                               @Path(value = "groupId") String groupId, @Header(value = "Authorization") String token);

    @POST(value = "General/SetSalaryPassword")
    @FormUrlEncoded
    Observable<InfoResult> setSalaryPassword(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Like the other single-id GET calls, this sends the id as one encoded path segment and reads
     * back a raw InfoResult.
     */
    @GET(value = "CCStuJob/DeleteJobEval/{jobEvalId}")
    Observable<InfoResult> deleteJobEval(@Path(value = "jobEvalId") String jobEvalId,@Header(value = "Authorization") String token);

    /**
     * sortDesc is a String segment, so it is sent exactly as the caller formats it. Nothing here
     * turns it into a boolean.
     */
    @GET(value = "Teacher/GetTestPaperStudentScore/{testPaperDetailId}/{sortDesc}")
    Observable<InfoResult<ListEntry<ExamStudentInfo>>> getTestPaperStudentScores(@Path(value = "testPaperDetailId") String testPaperDetailId,
                                                                     @Path(value = "sortDesc") String sortDesc,
                                                                          @Header(value = "Authorization") String token);

    /**
     * This returns a single GroupManageInfo, not a list, for the classId, teacherId and courseType
     * triple.
     */
    @GET(value = "ClassManage/GetGroupManageData/{classId}/{teacherId}/{courseType}")
    Observable<InfoResult<GroupManageInfo>> getGroupManage(@Path(value = "classId") String classId, @Path(value = "teacherId") String teacherId
            , @Path(value = "courseType") String courseType, @Header(value = "Authorization") String token);

    @GET(value = "General/CheckSalaryPassword/{userId}/{salaryPwd}")
    Observable<InfoResult> checkSalaryPassword(@Path(value = "userId") String userId, @Path(value = "salaryPwd") String salaryPwd,
                                               @Header(value = "Authorization") String token);

    /**
     * The payload is one TemplateInfo rather than a ListEntry, so any grouping of templates lives
     * inside that model.
     */
    @GET(value = "Teacher/GetNoticeTemplateListV2/{userId}")
    Observable<InfoResult<TemplateInfo>> getNoticeTemplateList(@Path(value = "userId") String userId, @Header(value = "Authorization") String token);

    @GET(value = "ClassDynamic/GetDynamicMessageData/{userId}/{useridType}")
    Observable<InfoResult<ListEntry<DynamicMessageInfo>>> getDynamicMessages(@Path(value = "userId") String userId, @Path(value = "useridType") String useridType,
                                                         @Header(value = "Authorization") String token);

    /**
     * The payload is typed as a String, like createBroadcast and uploadDynamicCover.
     */
    @GET(value = "CCStuJob/TeacherUrgeStuJob/{teacherId}/{classId}/{jobId}")
    Observable<InfoResult<String>> urgeStuJob(@Path(value = "teacherId") String teacherId, @Path(value = "classId") String classId,
                                                         @Path(value = "jobId") String jobId, @Header(value = "Authorization") String token);

    /**
     * smsType is an int sent as decimal text after the mobile segment.
     */
    @GET(value = "General/SalarySearchSendMessage/{mobile}/{smsType}")
    Observable<InfoResult> sendSalarySearchMessage(@Path(value = "mobile") String mobile, @Path(value = "smsType") int smsType,
                                                   @Header(value = "Authorization") String token);

    @GET(value = "Teacher/RemoveNoticeTemplate/{id}")
    Observable<InfoResult> removeNoticeTemplate(@Path(value = "id") String id,@Header(value = "Authorization") String token);

    /**
     * The jobId and studentId pair yields a single TWorkStuRecordInfo.
     */
    @GET(value = "CCStuJob/GetStuJobRecordList/{jobId}/{studentId}")
    Observable<InfoResult<TWorkStuRecordInfo>> getJobRecordList(@Path(value = "jobId") String jobId,
                                                         @Path(value = "studentId") String studentId,
                                                         @Header(value = "Authorization") String token);

    /**
     * The ListEntry of TAssessmentInfo is keyed by tenantId, classId and historyId in template
     * order.
     */
    @GET(value = "CivaClassEval/GetClassStudent/{tenantId}/{classId}/{historyId}")
    Observable<InfoResult<ListEntry<TAssessmentInfo>>> getEvalClassStudents(@Path(value = "tenantId") String tenantId, @Path(value = "classId") String classId,
                                                                 @Path(value = "historyId") String historyId, @Header(value = "Authorization") String token);

    /**
     * The template order is classId then tenantId, unlike getEvalClassStudents, where tenantId
     * comes first.
     */
    @GET(value = "Group/GetClassStudentPhotoAlbumList/{classId}/{tenantId}")
    Observable<InfoResult<ListEntry<MPhotoInfo>>> getClassStudentPhotoAlbums(@Path(value = "classId") String classId, @Path(value = "tenantId") String tenantId,
                                                                     @Header(value = "Authorization") String token);

    @GET(value = "CCAiPatrolHall/DeleteAiPatrolHall/{patrolHallID}")
    Observable<InfoResult> deletePatrolHall(@Path(value = "patrolHallID") String patrolHallID,@Header(value = "Authorization") String token);

    /**
     * This returns the same StudentManageInfo list type as getClassStuListV2, but keyed only by
     * classId and teacherId.
     */
    @GET(value = "ClassManage/GetStuManageData/{classId}/{teacherId}")
    Observable<InfoResult<ListEntry<StudentManageInfo>>> getStuManageData(@Path(value = "classId") String classId,
                                                                   @Path(value = "teacherId") String teacherId,
                                                                   @Header(value = "Authorization") String token);

    /**
     * date again goes in as an encoded path segment, not a query parameter.
     */
    @GET(value = "CivaClassEval/GetEvalHistoryDateList/{classId}/{teacherId}/{date}")
    Observable<InfoResult<ListEntry<HistoryTimeInfo>>> getEvalHistoryDates(@Path(value = "classId") String classId,
                                                                    @Path(value = "teacherId") String teacherId,
                                                                    @Path(value = "date") String date,
                                                                    @Header(value = "Authorization") String token);

    @POST(value = "Group/CopyToPhotoAlbum")
    @FormUrlEncoded
    Observable<InfoResult> copyToPhotoAlbum(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "ClassManage/GetClassInfoList/{teacherId}")
    Observable<InfoResult<ListEntry<ClassManageInfo>>> getClassInfoList(@Path(value = "teacherId") String teacherId,
                                                         @Header(value = "Authorization") String token);

    /**
     * The segments are userId and userIdentity, the same identity pair getStatistics takes in its
     * fifth and sixth segments.
     */
    @GET(value = "Statistics/GetSchoolList/{userId}/{userIdentity}")
    Observable<InfoResult<ListEntry<SchoolListInfo>>> getSchoolList(@Path(value = "userId") String userId, @Path(value = "userIdentity") String userIdentity,
                                                             @Header(value = "Authorization") String token);

    @POST(value = "Group/DeletePhoto")
    @FormUrlEncoded
    Observable<InfoResult> deletePhoto(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "ClassManage/RemoveGroup/{groupId}")
    Observable<InfoResult> removeGroup(@Path(value = "groupId") String groupId, @Header(value = "Authorization") String token);

    /**
     * The payload is a BkInfo object. Both mobile and id are required path segments.
     */
    @GET(value = "Interface/TcLogin/{mobile}/{id}")
    Observable<InfoResult<BkInfo>> tcLogin(@Path(value = "mobile") String mobile, @Path(value = "id") String id,
                               @Header(value = "Authorization") String token);

    /**
     * This is a multipart upload. Each map value is sent as its own part with its own content
     * type, taken from the RequestBody.
     */
    @POST(value = "Group/SavePhotoAlbum")
    @Multipart
    Observable<InfoResult> savePhotoAlbum(@PartMap Map<String, RequestBody> parts, @Header(value = "Authorization") String token);

    @GET(value = "CivaClassEval/DeleteClassEvalData/{historyId}")
    Observable<InfoResult> deleteClassEvalData(@Path(value = "historyId") String historyId,@Header(value = "Authorization") String token);

    /**
     * teacherName goes into the path. Spaces become %20, and non-ASCII characters are UTF-8
     * percent-encoded within the one segment.
     */
    @GET(value = "CCStuJob/GetLatestPublicity/{teacherName}/{classId}")
    Observable<InfoResult<AddWorkInfo>> getLatestPublicity(@Path(value = "teacherName") String teacherName, @Path(value = "classId") String classId
            , @Header(value = "Authorization") String token);

    /**
     * Segment order is userId, classId, page, pageSize, date. The paging segment is named page, as
     * in getJobRecordSubmitList.
     */
    @GET(value = "CCStuJob/GetStuJobList/{userId}/{classId}/{page}/{pageSize}/{date}")
    Observable<InfoResult<ListEntry<TWorkInfo>>> getJobList(@Path(value = "userId") String userId, @Path(value = "classId") String classId,
                                                    @Path(value = "page") int page, @Path(value = "pageSize") int pageSize,
                                                    @Path(value = "date") String date, @Header(value = "Authorization") String token);

    /**
     * The videoKey is sent as a single encoded path segment, and only the raw outcome comes back.
     */
    @GET(value = "General/SuccessCallback/{videoKey}")
    Observable<InfoResult> successCallback(@Path(value = "videoKey") String videoKey,
                                                               @Header(value = "Authorization") String token);

    /**
     * The segment names are mailboxID and userID. Their case must match the template exactly, and
     * they differ from the mainboxId used by setHmFeedbackIgnore.
     */
    @GET(value = "Teacher/GetHmFeedbackDetailData/{mailboxID}/{userID}")
    Observable<InfoResult<HeadMasterDetailInfo>> getHmFeedbackDetail(@Path(value = "mailboxID") String mailboxID, @Path(value = "userID") String userID,
                                                              @Header(value = "Authorization") String token);

    /**
     * Multipart submit. A null RequestBody value in the map throws IllegalArgumentException while
     * the request is built.
     */
    @POST(value = "CCStuJob/SubmitStuJob")
    @Multipart
    Observable<InfoResult> submitJob(@PartMap Map<String, RequestBody> parts, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/CancelNotice/{noticeId}")
    Observable<InfoResult> cancelNotice(@Path(value = "noticeId") String noticeId, @Header(value = "Authorization") String token);

    /**
     * This returns one LeaveRecordInfo, the same model getLeaveData returns in a list.
     */
    @GET(value = "Teacher/GetSingleLeaveData/{applicationId}/{userId}")
    Observable<InfoResult<LeaveRecordInfo>> getSingleLeave(@Path(value = "applicationId") String applicationId,
                                                    @Path(value = "userId") String userId,
                                                    @Header(value = "Authorization") String token);

    /**
     * Form body built from the caller's map. Retrofit applies no field names, so the map's keys
     * are sent as they are.
     */
    @POST(value = "Teacher/SendNotice")
    @FormUrlEncoded
    Observable<InfoResult> sendNotice(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "Teacher/GetPersonTemplateTypeV2/{userId}")
    Observable<InfoResult<ListEntry<TemplateTypeInfo>>> getPersonTemplateTypes(@Path(value = "userId") String userId,
                                                           @Header(value = "Authorization") String token);

    @POST(value = "Teacher/TeacherCallRoll")
    @FormUrlEncoded
    Observable<InfoResult> teacherCallRoll(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * This returns one TWorkDetailTopInfo for the jobId.
     */
    @GET(value = "CCStuJob/GetJobInfo/{jobId}")
    Observable<InfoResult<TWorkDetailTopInfo>> getJobInfo(@Path(value = "jobId") String jobId,
                                                   @Header(value = "Authorization") String token);

    /**
     * Form-encoded map body with the same null-entry rule.
     */
    @POST(value = "Teacher/ModifyStuAttendanceData")
    @FormUrlEncoded
    Observable<InfoResult> modifyStuAttendance(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @GET(value = "CCAiPatrolHall/GetCascadeListData/{schoolId}")
    Observable<InfoResult<ListEntry<ZnxtLocaleInfo>>> getCascadeList(@Path(value = "schoolId") String schoolId,
                                                              @Header(value = "Authorization") String token);

    /**
     * Multipart, like submitJob. The part names come from the map keys.
     */
    @POST(value = "CCStuJob/SubmitStuJobEval")
    @Multipart
    Observable<InfoResult> submitJobEval(@PartMap Map<String, RequestBody> parts, @Header(value = "Authorization") String token);

    /**
     * This returns one ZnxtDetailInfo for the patrolHallId path segment.
     */
    @GET(value = "CCAiPatrolHall/GetPatrolHallInfo/{patrolHallId}")
    Observable<InfoResult<ZnxtDetailInfo>> getPatrolHallInfo(@Path(value = "patrolHallId") String patrolHallId,
                                                      @Header(value = "Authorization") String token);

    @POST(value = "Teacher/ReplyHmFeedback")
    @FormUrlEncoded
    Observable<InfoResult> replyHmFeedback(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * The list payload is plain Strings, so each ListEntry element must parse as a JSON string.
     */
    @GET(value = "CCAiPatrolHall/GetPatrolHallDurationData/{schoolId}")
    Observable<InfoResult<ListEntry<String>>> getPatrolHallDurations(@Path(value = "schoolId") String schoolId,
                                                              @Header(value = "Authorization") String token);

    @POST(value = "Teacher/ApproveLeave")
    @FormUrlEncoded
    Observable<InfoResult> approveLeave(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * This returns one HistoryAssessmentInfo for the historyId.
     */
    @GET(value = "CivaClassEval/GetTeacherHistoryData/{historyId}")
    Observable<InfoResult<HistoryAssessmentInfo>> getTeacherHistory(@Path(value = "historyId") String historyId,
                                                             @Header(value = "Authorization") String token);

    @POST(value = "ClassDynamic/SetDynamicsPublicState")
    @FormUrlEncoded
    Observable<InfoResult> setDynamicsPublicState(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * This returns one AssessmentDetailInfo for the classEvalId.
     */
    @GET(value = "CivaClassEval/GetStudentClassEvalInfo/{classEvalId}")
    Observable<InfoResult<AssessmentDetailInfo>> getStudentClassEvalInfo(@Path(value = "classEvalId") String classEvalId,
                                                                  @Header(value = "Authorization") String token);

    @POST(value = "ClassDynamic/SubDynamicThumbData")
    @FormUrlEncoded
    Observable<InfoResult> subDynamicThumb(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Unlike the other ClassDynamic form posts, this one returns a typed DynamicReplyInfo payload.
     */
    @POST(value = "ClassDynamic/SubDynamicCommentData")
    @FormUrlEncoded
    Observable<InfoResult<DynamicReplyInfo>> subDynamicComment(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * This is the only multipart call typed with a String payload. The other multipart posts
     * return a raw InfoResult.
     */
    @POST(value = "ClassDynamic/UploadDynamicCover")
    @Multipart
    Observable<InfoResult<String>> uploadDynamicCover(@PartMap Map<String, RequestBody> parts, @Header(value = "Authorization") String token);

    @POST(value = "ClassDynamic/DelDynamicCommentData")
    @FormUrlEncoded
    Observable<InfoResult> deleteDynamicComment(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    @POST(value = "ClassDynamic/DelDynamicData")
    @FormUrlEncoded
    Observable<InfoResult> deleteDynamic(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Multipart, with the parts supplied whole by the caller. Retrofit adds only the form-data
     * name from each key.
     */
    @POST(value = "ClassDynamic/PublishDynamics")
    @Multipart
    Observable<InfoResult> publishDynamics(@PartMap Map<String, RequestBody> parts,
                                    @Header(value = "Authorization") String token);

    @POST(value = "ClassManage/SetStudyMinister")
    @FormUrlEncoded
    Observable<InfoResult> setStudyMinister(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);

    /**
     * Form-encoded map body. A null key or value throws IllegalArgumentException before the
     * request is made.
     */
    @POST(value = "ClassManage/CreateGroup")
    @FormUrlEncoded
    Observable<InfoResult> createGroup(@FieldMap Map<String, Object> params, @Header(value = "Authorization") String token);
}
