/*
 * CommentApi builds a service proxy with the inherited create and exposes one method per server
 * call, each of which gathers arguments, gets an Observable from that service and hands it to the
 * inherited request together with an R.id that tags the result for the host. Most methods read the
 * logged-in user and token from the MyDroid singleton, so they assume a session exists. The
 * exceptions are the login, verification, reset, version, app-list and download calls, which send
 * no token. Two download paths differ: downloadFileWithProgress turns the body into a status
 * result before calling request, and downloadBitmaps subscribes itself and reports each image
 * through onResult.
 */
package com.brinevan.xnt.logic.api.comment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.ListEntry;
import com.brinevan.xnt.R;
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
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.work.CarouselFigureInfo;
import com.brinevan.xnt.ui.comment.DownloadListener;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.DeviceInfoUtil;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * 公共请求
 */
public class CommentApi extends LoginConflictHandler {

    /**
     * The field initializer runs after super(mHost) returns, so create sees a fully built
     * superclass. getBaseUrl returns a constant, so it does not depend on subclass fields.
     */
    ApiService service = create(ApiService.class);

    /**
     * The host object is passed straight to LoginConflictHandler, which owns result delivery
     * through request and onResult.
     */
    public CommentApi(Object mHost) {
        super(mHost);
    }

    @Override
    protected String getBaseUrl() {
        return "https://api.example/";
    }

    /**
     * 登录信息
     *
     * @param userId
     */
    public void getUserListByTel(String userId) {
        // No token or session data is read here, so this lookup works before login and only needs
        // the id the caller supplies.
        Observable<InfoResult<ListEntry<UserInfo>>> observable = service.getUserListByTel(userId);
        request(observable, R.id.getuserlistbytel);
    }

    /**
     * 登录
     *
     * @param user_id
     * @param user_mobile
     * @param user_identitytype
     * @param user_pwd
     * @param user_from
     * @param core_appcode
     */
    public void userLogin(String user_id, String user_mobile, String user_identitytype, String user_pwd, String user_from, String core_appcode) {
        // The server's field names differ from the parameter names, for example user_id is sent as
        // login_userName and core_appcode as login_appCode, so keep the keys and their pairing
        // exactly as written.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("login_userName", user_id);
        requestMap.put("login_userMobile", user_mobile);
        requestMap.put("login_useridType", user_identitytype);
        requestMap.put("login_userPwd", user_pwd);
        requestMap.put("login_from", user_from);
        requestMap.put("login_appCode", core_appcode);
        Observable<InfoResult<UserInfo>> observable = service.userLogin(requestMap);
        request(observable, R.id.userlogin);
    }

    /**
     * 发送验证码
     *
     * @param phone
     */
    public void sendPhoneMessage(String phone) {
        // Sent without a token, so a verification code can be requested before any user is logged
        // in.
        Observable<InfoResult<String>> observable = service.sendPhoneMessage(phone);
        request(observable, R.id.sendphonemessage);
    }

    /**
     * 重置密码
     *
     * @param userId
     * @param useridType
     * @param userPwd
     */
    public void resetPassword(String userId, String useridType, String userPwd) {
        // Like sendPhoneMessage, this sends no token, and the user is identified only by the id
        // and identity type the caller gives.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("useridType", useridType);
        requestMap.put("userPwd", userPwd);
        Observable<InfoResult> observable = service.resetPassword(requestMap);
        request(observable, R.id.resetpassword);
    }

    /**
     * 获取轮播图
     */
    public void getCarouselFigure() {
        // The carousel is scoped by identity type and tenant, not by user id, so users of one
        // identity in one tenant get the same figures.
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Observable<InfoResult<ListEntry<CarouselFigureInfo>>> observable = service.getCarouselFigure(user.getUserIdentityType(), user.getTenantId(), MyDroid.getInstance().getToken());
        request(observable, R.id.getcarouselfigure);
    }

    /**
     * 获取最新两条新闻
     */
    public void getLatestNews() {
        // Uses the same identity and tenant scope as getCarouselFigure; how many items come back
        // is decided by the server, since no count is sent.
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Observable<InfoResult<ListEntry<NewsInfo>>> observable = service.getLatestNews(user.getUserIdentityType(), user.getTenantId(), MyDroid.getInstance().getToken());
        request(observable, R.id.getlastestnewws);
    }

    /**
     * 获取新闻详情
     */
    public void getNewsInfoById(String newId) {
        // Unlike the list calls, the detail request sends the user id, not identity and tenant,
        // alongside the news id.
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Observable<InfoResult<NewsInfo>> observable = service.getNewsInfoById(user.getUserId(), newId, MyDroid.getInstance().getToken());
        request(observable, R.id.getnewsinfobyid);
    }

    /**
     * 获取新闻评论信息
     *
     * @param newsId
     * @param pagerIndex
     */
    public void getNewsContentById(String newsId, int pagerIndex) {
        // The caller chooses only the page index; page size is always AppUtils.defaultCount,
        // whereas getNewsList lets the caller choose it.
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Observable<InfoResult<ListEntry<NewsCommentInfo>>> observable = service.getNewsContentById(
                newsId, pagerIndex, AppUtils.defaultCount, user.getUserId(), MyDroid.getInstance().getToken());
        request(observable, R.id.getnewscontentbyid);
    }

    /**
     * 点赞信息
     *
     * @param newsId
     */
    public void praiseNews(String newsId) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        // The user id is read again from MyDroid, but it comes from the same session object as
        // user, so both reads give the same value.
        Observable<InfoResult> observable = service.praiseNews(newsId, MyDroid.getInstance().getUserInfo().getUserId(), user.getTenantId(), MyDroid.getInstance().getToken());
        request(observable, R.id.praisenews);
    }

    /**
     * 评论新闻
     *
     * @param newsId
     * @param replyType
     */
    public void commentNews(String newsId, String replyType) {
        // The fourth argument is fixed to an empty string, so callers can vary only newsId and
        // replyType; identity and user id come from the session.
        Observable<InfoResult> observable = service.commentNews(
                newsId, MyDroid.getInstance().getUserInfo().getUserId(), MyDroid.getInstance().getUserInfo().getUserIdentityType(), "", replyType, MyDroid.getInstance().getToken()
        );
        request(observable, R.id.commentnews);
    }

    /**
     * 获取新闻栏目信息
     */
    public void getNewsColumnList() {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Observable<InfoResult<ListEntry<NewsTypeInfo>>> observable = service.getNewsColumnList(user.getUserIdentityType(), user.getTenantId(), MyDroid.getInstance().getToken());
        request(observable, R.id.getnewscolumnlist);
    }

    /**
     * 获取新闻列表
     *
     * @param contentTypeId
     * @param pagerIndex
     * @param pagerCount
     */
    public void getNewsList(String contentTypeId, int pagerIndex, int pagerCount) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        // Both the page index and the page count are passed through unchanged, so the caller
        // controls pagination completely.
        Observable<InfoResult<ListEntry<NewsInfo>>> observable = service.getNewsList(user.getUserIdentityType(),
                user.getUserId(), contentTypeId, user.getTenantId(), pagerIndex, pagerCount, MyDroid.getInstance().getToken());
        request(observable, R.id.newslist);
    }

    /**
     * 下载文件
     *
     * @param fileUrl
     */
    public void downloadFile(String fileUrl) {
        // The raw ResponseBody is handed to request under R.id.downloadFile, and nothing is
        // written to disk here; use downloadFileWithProgress for that.
        Observable<ResponseBody> observable = service.downloadFile(fileUrl);
        request(observable, R.id.downloadFile);
    }

    public void downloadFileWithProgress(String fileUrl, final String destFileDir, final DownloadListener listener) {
        Observable<ResponseBody> observable = service.downloadFile(fileUrl);
        // The map step writes the body to disk inside the stream, so the host receives only a
        // status InfoResult under R.id.download and never the body itself.
        Observable<InfoResult<Object>> resultObservable = observable.map(new Func1<ResponseBody, InfoResult<Object>>() {

            @Override
            public InfoResult<Object> call(ResponseBody responseBody) {
                // The result starts as failure code "-1" and becomes "0" only after every byte has
                // been copied and flushed, so any exception leaves the failure code together with
                // a description.
                InfoResult result = new InfoResult("-1");
                InputStream is = null;
                // Data is copied in chunks of at most 10240 bytes and progress is reported once
                // per chunk; a 25000-byte body read in full chunks reports 10240, 20480 and then
                // 25000.
                byte[] buf = new byte[10240];
                int len = 0;
                FileOutputStream fos = null;
                // OkHttp's contentLength is -1 when the length is unknown, and listeners then get
                // -1 as total on every call.
                long total = responseBody.contentLength();
                long sum = 0;
                try {
                    is = responseBody.byteStream();
                    // destFileDir is opened as a file path and overwritten; if it names a
                    // directory or an unwritable location, the FileNotFoundException branch
                    // records that path in the description.
                    fos = new FileOutputStream(destFileDir);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // The listener is called on whatever thread runs this map, once per chunk,
                        // so listeners that touch views must switch threads themselves.
                        listener.onProgress(sum, total);
                    }
                    fos.flush();
                    result.setCode("0");
                    result.setDesc("下载成功");
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    result.setDesc("FileNotFoundException: " + destFileDir);
                } catch (IOException e) {
                    e.printStackTrace();
                    result.setDesc("IOException");
                } finally {
                    // Both streams are closed whether the copy succeeded or failed, so the file
                    // handle and the response stream are released on every path.
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return result;
            }
        });
        // The same id is used by downloadBitmaps, so a host that handles R.id.download receives
        // results from both methods.
        request(resultObservable, R.id.download);
    }

    /**
     * 保存图片
     *
     * @param imgUrls
     */
    public void downloadBitmaps(List<String> imgUrls) {

        // Every URL starts its own independent request, so results arrive one per URL in
        // completion order, which can differ from list order; an empty list triggers no requests
        // and no callbacks.
        Observable.from(imgUrls).subscribe(new Action1<String>() {
            @Override
            public void call(String imgUrl) {
                downloadBitmap(imgUrl);
            }

            public void downloadBitmap(String imgUrl) {
                // This chain does not go through request, so it reports results by calling
                // onResult itself.
                service.downloadFile(imgUrl).subscribeOn(Schedulers.io())//子线程访问网络
                        .observeOn(AndroidSchedulers.mainThread())//回调到主线程
                        .subscribe(new Subscriber<ResponseBody>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failure carries only code "-1" and no data or URL, so the host
                                // cannot tell which image in the batch failed.
                                InfoResult result = new InfoResult();
                                result.setCode("-1");
                                onResult(R.id.download, result);
                            }

                            @Override
                            public void onNext(ResponseBody responseBody) {
                                parseBitmapResponse(responseBody);
                            }

                            // Produces a success result holding the decoded Bitmap, with code "0"
                            // even when decoding yields no bitmap.
                            public void parseBitmapResponse(ResponseBody responseBody) {
                                InputStream inputStream = null;
                                try {
                                    inputStream = responseBody.byteStream();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                Bitmap bitmap;
                                try {
                                    bitmap = BitmapFactory.decodeStream(inputStream);
                                } finally {
                                    // The body is closed in finally so the connection is released
                                    // even when decoding throws.
                                    responseBody.close();
                                }
                                InfoResult result = new InfoResult();
                                result.setCode("0");
                                result.setData(bitmap);
                                onResult(R.id.download, result);
                            }
                        });
            }
        });
    }

    /**
     * 获取班级信息
     *
     * @param classId  班级id
     * @param schoolId
     */
    public void getMessageCenterDetail(String classId, String schoolId) {
        String studentId;
        UserInfo myInfo = MyDroid.getInstance().getUserInfo();
        // TextUtils.isEmpty treats null and "" alike, and in both cases "0" is sent as the student
        // id, so non-parent users still send a value.
        if (TextUtils.isEmpty(myInfo.getParentStudentId())) {
            studentId = "0";
        } else {
            studentId = myInfo.getParentStudentId();
        }
        Observable<InfoResult<MessageClassTipInfo>> observable = service.getMessageCenterDetail(classId, studentId, myInfo.getUserId(),
                myInfo.getUserIdentityType(), myInfo.getTenantId(), schoolId, MyDroid.getInstance().getToken());

        request(observable, R.id.getMessageCenterDetail);
    }

    /**
     * 获取班级信息
     *
     * @param time
     */
    public void getMessage(String classId, int time) {
        UserInfo info = MyDroid.getInstance().getUserInfo();
        // Unlike getMessageCenterDetail, the parent's student id is passed here as is, with no "0"
        // substitution; time and the fixed page size AppUtils.defaultCount go with it.
        Observable<InfoResult<ListEntry<MessageBoardInfo>>> observable = service.getMessage(classId, info.getParentStudentId(),
                info.getUserId(), time, AppUtils.defaultCount, MyDroid.getInstance().getToken());

        request(observable, R.id.getMessage);
    }

    /**
     * 发送信息
     */
    public void sendMessage(String classId, String content) {
        UserInfo myinfo = MyDroid.getInstance().getUserInfo();

        // The message fields go into the request map, and the token is passed separately as its
        // own argument.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("studentId", myinfo.getParentStudentId());
        requestMap.put("classId", classId);
        requestMap.put("content", content);
        requestMap.put("userIdentity", myinfo.getUserIdentityType());
        requestMap.put("userId", myinfo.getUserId());

        Observable<InfoResult> observable = service.sendMessage(requestMap, MyDroid.getInstance().getToken());

        request(observable, R.id.sendMessage);
    }

    /**
     * 获取获取视频key
     */

    public void getVedioAppKey() {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        // The key request is keyed only by the session's parent student id plus the token.
        Observable<InfoResult<CCVideoInfo>> observable = service.getVedioAppKey(user.getParentStudentId(),
                MyDroid.getInstance().getToken());
        request(observable, R.id.getVedioAppKey);
    }

    public void modifyPassword(String oldPwd, String newPwd) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        // The user is identified from the session, so only the old and new passwords come from the
        // caller, under the keys user_oldPwd and user_newPwd.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", user.getUserId());
        requestMap.put("useridType", user.getUserIdentityType());
        requestMap.put("user_oldPwd", oldPwd);
        requestMap.put("user_newPwd", newPwd);
        Observable<InfoResult> observable = service.modifyPassword(requestMap,
                MyDroid.getInstance().getToken());
        request(observable, R.id.modifyPassword);
    }

    public void uploadHeadIcon(String filePath) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Map<String, RequestBody> params = new HashMap<>();
        // Each text field becomes its own text/plain part in the map, so the server receives
        // userId and useridType as separate form fields.
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), user.getUserId());
        RequestBody useridType = RequestBody.create(MediaType.parse("text/plain"), user.getUserIdentityType());
        params.put("userId", userId);
        params.put("useridType", useridType);
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // The key is not a plain field name: it contains a closing quote followed by
        // filename="IMG, so wherever it is placed inside a quoted name it also supplies a
        // filename; keep it exactly as written.
        params.put("\"; filename=\"IMG", body);
        Observable<InfoResult> observable = service.uploadHeadIcon(params, MyDroid.getInstance().getToken());
        request(observable, R.id.uploadHeadIcon);
    }

    public void getVersionInfo() {
        // The platform name is fixed to "android", and no user data or token is sent.
        Observable<InfoResult<UpdateInfo>> observable = service.getVersionInfo("android");
        request(observable, R.id.getVersionInfo);
    }

    public void getExamineeClassList(String studentId) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        // The student id comes from the caller rather than the session, while the identity type
        // and token come from the logged-in user.
        Observable<InfoResult<ListEntry<ClassInfo>>> observable = service.getExamineeClassList(user.getUserIdentityType(), studentId, MyDroid.getInstance().getToken());
        request(observable, R.id.getExamineeClassList);
    }

    public void getAppList() {
        // Sends no parameters at all, so the list is the same for every user.
        Observable<InfoResult<ListEntry<AppInfo>>> observable = service.getAppList();
        request(observable, R.id.appList);
    }

    public void getClassCourseTableData(String classId, String weekString, String dateString) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        // The timetable is scoped by tenant and class, and the week and date strings are forwarded
        // unparsed in whatever format the caller builds.
        Observable<InfoResult<CurDayCtspanInfo>> observable = service.getClassCourseTableData(user.getTenantId(),
                classId, weekString, dateString, MyDroid.getInstance().getToken());
        request(observable, R.id.getClassCourseTableData);
    }

    public void getClassCourseDetailData(String courseId) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Observable<InfoResult<TimeTableDetailInfo>> observable = service.getClassCourseDetailData(user.getTenantId(),
                courseId, MyDroid.getInstance().getToken());
        request(observable, R.id.getClassCourseDetailData);
    }

    public void commitSuggestions(String suggestionType, String desc, String phonoNum, List<MyPhotoInfo> list) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody userIdentity = RequestBody.create(MediaType.parse("text/plain"), user.getUserIdentityType());
        RequestBody model = RequestBody.create(MediaType.parse("text/plain"), DeviceInfoUtil.getPhoneModel());
        // The OS name and version are joined with a single space into one OSVersion field.
        RequestBody phoneType = RequestBody.create(MediaType.parse("text/plain"), DeviceInfoUtil.getOsName() + " " + DeviceInfoUtil.getOsVersion());
        RequestBody suggestType = RequestBody.create(MediaType.parse("text/plain"), suggestionType);
        RequestBody content = RequestBody.create(MediaType.parse("text/plain"), desc);
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), user.getUserId());
        RequestBody tel = RequestBody.create(MediaType.parse("text/plain"), phonoNum);
        RequestBody tenantId = RequestBody.create(MediaType.parse("text/plain"), user.getTenantId());
        params.put("userIdentity", userIdentity);
        params.put("model", model);
        params.put("OSVersion", phoneType);
        params.put("SuggestionType", suggestType);
        params.put("descriptionContent", content);
        params.put("userId", userId);
        params.put("Tel", tel);
        params.put("tenantId", tenantId);
        // Entries whose photo URL is exactly "top" are skipped and every other URL is treated as a
        // local file path; keys use the list index, so [a, top, b] yields IMG0 and IMG2, and an
        // empty list sends only the text fields.
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).getPhotoUrl().equals("top")) {
                File file = new File(list.get(i).getPhotoUrl());
                RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                params.put("\"; filename=\"IMG" + i, body);
            }
        }
        Observable<InfoResult<FeedBackHistoryInfo>> observable = service.commitSuggestions(params, MyDroid.getInstance().getToken());
        request(observable, R.id.commitSuggestions);
    }

    public void getHistorySuggestions(int pageIndex) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        Observable<InfoResult<ListEntry<FeedBackHistoryInfo>>> observable = service.getHistorySuggestions(
                user.getTenantId(), user.getUserId(), pageIndex, AppUtils.defaultCount, MyDroid.getInstance().getToken());
        request(observable, R.id.getHistorySuggestions);
    }

    public void getNetEaseAddressList(int isShowManager) {
        UserInfo user = MyDroid.getInstance().getUserInfo();
        // parents ("2") query with the student's id
        String userId = user.getUserIdentityType().equals("2") ? user.getParentStudentId() : user.getUserId();
        // The identity type is sent even when userId holds the student's id, so the server can
        // tell which kind of id it got; for identity "2" with student id s1 the map carries userId
        // s1 and useridType 2.
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("userId", userId);
        requestMap.put("useridType", user.getUserIdentityType());
        // isShowManager is sent as an integer value, not as a string.
        requestMap.put("isshowManager", isShowManager);
        requestMap.put("tenantId", user.getTenantId());
        Observable<InfoResult<ListEntry<ChatGroupInfo>>> observable = service.getNetEaseAddressList(requestMap,
                MyDroid.getInstance().getToken());
        request(observable, R.id.getNetEaseAddressList);
    }
}
