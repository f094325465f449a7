/*
 * Declares the app's HTTP endpoints as a Retrofit interface returning RxJava 1 Observables, almost
 * all wrapping an InfoResult envelope around a model, a ListEntry list or a string. Retrofit
 * substitutes @Path arguments into the relative URL, encodes @Field and @FieldMap arguments as a
 * form body and @PartMap arguments as multipart parts, and sends the caller's token as the
 * Authorization header wherever a method takes one. Nothing is sent until the returned Observable
 * is subscribed, and the subscriber picks the threads. The streaming download returns the raw
 * ResponseBody for a URL supplied by the caller.
 */
package com.brinevan.xnt.logic.api.comment;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.ListEntry;
import com.brinevan.xnt.logic.model.comment.AppInfo;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.FeedBackHistoryInfo;
import com.brinevan.xnt.logic.model.comment.MessageBoardInfo;
import com.brinevan.xnt.logic.model.comment.UpdateInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.comment.timetable.CurDayCtspanInfo;
import com.brinevan.xnt.logic.model.comment.timetable.TimeTableDetailInfo;
import com.brinevan.xnt.logic.model.parent.menu.NewsCommentInfo;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;
import com.brinevan.xnt.logic.model.parent.menu.NewsTypeInfo;
import com.brinevan.xnt.logic.model.parent.msg.MessageClassTipInfo;
import com.brinevan.xnt.logic.model.parent.work.CarouselFigureInfo;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;

import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Every path is relative with no leading slash, so it resolves against whatever base URL the
 * Retrofit instance was built with; a base ending in a slash, like baseUrl, keeps the "General/",
 * "Group/" or "MessageCenter/" segment appended after it. Paged endpoints put pageIndex and
 * pageSize straight into the path: getMessage with pageIndex 1 and pageSize 20 requests
 * General/GetMessage/{classId}/{studentId}/{userId}/1/20. String path values are URL-encoded, and
 * a null path value makes Retrofit throw when the call is built instead of sending a request.
 * Multipart methods take a map of part name to RequestBody, so the caller builds each file or text
 * part.
 */
public interface ApiService {
    /* ======================== base url ========================== */
    String baseUrl = "https://api.example/";


    /**
     * 获取用户信息数据
     */
    @GET("General/GetUserListByTel/{mobile}")
    Observable<InfoResult<ListEntry<UserInfo>>> getUserListByTel(@Path("mobile") String mobile);


    /**
     * 获取用户版本信息
     */
    @GET("General/GetVersionInfo/{clientType}")
    Observable<InfoResult<UpdateInfo>> getVersionInfo(@Path("clientType") String clientType);


    /**
     * 提交意见反馈
     */
    @Multipart
    @POST("General/CommitSuggestions")
    Observable<InfoResult<FeedBackHistoryInfo>> commitSuggestions(
            @PartMap Map<String, RequestBody> params,
            @Header("Authorization") String Authorization);

    /**
     * 获取历史反馈数据
     */
    @GET("General/GetHistorySuggestions/{tenantId}/{userID}/{pageIndex}/{pageSize}")
    Observable<InfoResult<ListEntry<FeedBackHistoryInfo>>> getHistorySuggestions(
            @Path("tenantId") String tenantId,
            @Path("userID") String userID,
            @Path("pageIndex") int pageIndex,
            @Path("pageSize") int pageSize,
            @Header("Authorization") String Authorization);

    /**
     * 获取应用列表信息
     */
    @GET("General/AppInfoList")
    Observable<InfoResult<ListEntry<AppInfo>>> getAppList();

    /**
     * 发送短信
     */
    @GET("General/SendPhoneMessage/{mobile}")
    Observable<InfoResult<String>> sendPhoneMessage(@Path("mobile") String mobile);


    /**
     * 用户登录
     */
    @FormUrlEncoded
    @POST("General/UserLogin")
    Observable<InfoResult<UserInfo>> userLogin(@FieldMap Map<String, Object> params);

    /**
     * 重置密码
     */
    @FormUrlEncoded
    @POST("General/ResetPassWord")
    Observable<InfoResult> resetPassword(@FieldMap Map<String, Object> params);

    /**
     * 上传头像
     */
    @Multipart
    @POST("General/UploadHeadIcon")
    Observable<InfoResult> uploadHeadIcon(
            @PartMap Map<String, RequestBody> params,
            @Header("Authorization") String Authorization);


    /**
     * 获取课程表信息
     */
    @GET("General/GetClassCourseTableData/{tenantId}/{classId}/{teacherId}/{studentId}")
    Observable<InfoResult<CurDayCtspanInfo>> getClassCourseTableData(
            @Path("tenantId") String tenantId,
            @Path("classId") String classId,
            @Path("teacherId") String teacherId,
            @Path("studentId") String studentId,
            @Header("Authorization") String Authorization);

    /**
     * 获取课程表详情
     */
    @GET("General/GetClassCourseDetailData/{tenantId}/{courseId}")
    Observable<InfoResult<TimeTableDetailInfo>> getClassCourseDetailData(
            @Path("tenantId") String tenantId,
            @Path("courseId") String courseId,
            @Header("Authorization") String Authorization);



    /**
     * 获取考试班级
     */
    @GET("General/GetExamineeClassList/{userIdentity}/{userId}")
    Observable<InfoResult<ListEntry<ClassInfo>>> getExamineeClassList(
            @Path("userIdentity") String userIdentity,
            @Path("userId") String userId,
            @Header("Authorization") String Authorization);

    /**
     * 修改密码
     */
    @FormUrlEncoded
    @POST("General/ModifyPassword")
    Observable<InfoResult> modifyPassword(
            @FieldMap Map<String, Object> hxPasswordParam,
            @Header("Authorization") String Authorization);

    /**
     * 获取留言板信息
     *
     * @param messageParam 查询参数
     */
    @GET("General/GetMessage/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}")
    Observable<InfoResult<ListEntry<MessageBoardInfo>>> getMessage(
            @Path("classId") String classId,
            @Path("studentId") String studentId,
            @Path("userId") String userId,
            @Path("pageIndex") int pageIndex,
            @Path("pageSize") int pageSize,
            @Header("Authorization") String Authorization);



    /**
     * 发送消息到留言板
     */
    @FormUrlEncoded
    @POST("General/SendMessage")
    Observable<InfoResult> sendMessage(
            @FieldMap Map<String, Object> messageParam,
            @Header("Authorization") String Authorization);

    /**
     * 获取轮播图
     */
    @GET("General/GetCarouselFigure/{userIdentity}/{tenantId}")
    Observable<InfoResult<ListEntry<CarouselFigureInfo>>> getCarouselFigure(
            @Path("userIdentity") String userIdentity,
            @Path("tenantId") String tenantId,
            @Header("Authorization") String Authorization);

    /**
     * 获取学校最新的通知公告
     */
    @GET("General/GetLastestNews/{userIdentity}/{tenantId}")
    Observable<InfoResult<ListEntry<NewsInfo>>> getLatestNews(
            @Path("userIdentity") String userIdentity,
            @Path("tenantId") String tenantId,
            @Header("Authorization") String Authorization);

    /**
     * 获取学校通知公告栏目
     */
    @GET("General/GetNewsColumnList/{userIdentity}/{tenantId}")
    Observable<InfoResult<ListEntry<NewsTypeInfo>>> getNewsColumnList(
            @Path("userIdentity") String userIdentity,
            @Path("tenantId") String tenantId,
            @Header("Authorization") String Header);

    /**
     * 获取学校通知公告信息
     */
    @GET("General/GetNewsList/{userIdentity}/{userId}/{columnId}/{tenantId}/{pageIndex}/{pageSize}")
    Observable<InfoResult<ListEntry<NewsInfo>>> getNewsList(
            @Path("userIdentity") String userIdentity,
            @Path("userId") String userId,
            @Path("columnId") String columnId,
            @Path("tenantId") String tenantId,
            @Path("pageIndex") int pageIndex,
            @Path("pageSize") int pageSize,
            @Header("Authorization") String Header);

    /**
     * 获取通知公告详情
     */
    @FormUrlEncoded
    @POST("General/GetNewsInfoById")
    Observable<InfoResult<NewsInfo>> getNewsInfoById(
            @Field("userId") String userId,
            @Field("newsId") String newsId,
            @Header("Authorization") String Authorization);

    /**
     * 点击点赞
     */
    @FormUrlEncoded
    @POST("General/PraiseNews")
    Observable<InfoResult> praiseNews(
            @Field("newsId") String newsId,
            @Field("userId") String userId,
            @Field("tenantId") String tenantId,
            @Header("Authorization") String Authorization);



    /**
     * 获取学校通知公告的评论
     */
    @GET("General/GetNewsContentById/{newsId}/{pageIndex}/{pageSize}/{userId}")
    Observable<InfoResult<ListEntry<NewsCommentInfo>>> getNewsContentById(
            @Path("newsId") String newsId,
            @Path("pageIndex") int pageIndex,
            @Path("pageSize") int pageSize,
            @Path("userId") String userId,
            @Header("Authorization") String Authorization);


    /**
     * 新增评论
     * 参数说明  newsId	新闻id
     * userId	评论人id
     * userIdentity 评论人身份
     * userIp 评论人IP
     * content  评论内容
     */
    @FormUrlEncoded
    @POST("General/CommentNews")
    Observable<InfoResult> commentNews(
            @Field("newsId") String newsId,
            @Field("userId") String userId,
            @Field("userIdentity") String userIdentity,
            @Field("userIp") String userIp,
            @Field("content") String content,
            @Header("Authorization") String Authorization);

    /**
     * 刷新消息中心数据，detail
     */
    @GET("MessageCenter/GetMessageCenterDetail_V2_2_0/{classId}/{studentId}/{userId}/{userIdentity}/{tenantId}/{schoolId}")
    Observable<InfoResult<MessageClassTipInfo>> getMessageCenterDetail(
            @Path("classId") String classId,
            @Path("studentId") String studentId,
            @Path("userId") String userId,
            @Path("userIdentity") String userIdentity,
            @Path("tenantId") String tenantId,
            @Path("schoolId") String schoolId,
            @Header("Authorization") String Authorization);


    /**
     * 获取视频服务的AppKey
     */
    @GET("Group/GetVedioAppKey/{studentId}")
    Observable<InfoResult<CCVideoInfo>> getVedioAppKey(
            @Path("studentId") String studentId,
            @Header("Authorization") String Authorization);

    /**
     * Loads the chat-group address list by posting the given map as form fields; Retrofit rejects
     * a null map or a null value inside it, so every entry must be set before calling. The
     * response is a ListEntry of ChatGroupInfo, a model from the UI package rather than the logic
     * model packages the other endpoints use.
     */
    @FormUrlEncoded
    @POST("General/GetNetEaseAddressListData")
    Observable<InfoResult<ListEntry<ChatGroupInfo>>> getNetEaseAddressList(
            @FieldMap Map<String, Object> hxAddressParam,
            @Header("Authorization") String Authorization);

    /***********************下载资源*************************/
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String url);

}
