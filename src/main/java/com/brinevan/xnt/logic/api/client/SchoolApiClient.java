/*
 * Wraps the server endpoints declared in SchoolApi. Each public method fills in the current user's
 * details and the session token from MyDroid, shapes the request parameters, and hands the
 * resulting call to the inherited request method together with an R.id constant that tags the
 * operation. The constructor builds the SchoolApi proxy once, and every method reuses it, so the
 * class keeps no other state and no call depends on another having run first. Parameters go out in
 * one of three forms: plain arguments, a HashMap of named values, or a map of OkHttp RequestBody
 * parts when text fields travel together with image or audio files. Every method returns void.
 */
package com.brinevan.xnt.logic.api.client;

import android.text.TextUtils;

import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.LoginConflictHandler;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@SuppressWarnings({"unchecked", "rawtypes"})
public class SchoolApiClient extends LoginConflictHandler {

        // SchoolApi proxy built once in the constructor and shared by every request method. It has
        // package-private access, so other code in this package can also reach it.
        SchoolApi service;

        // Passes owner to the base class first, then builds the SchoolApi proxy through the
        // inherited create. Every request method reads service, so none of them can work until
        // this assignment has run.
        public SchoolApiClient(Object owner) {
                super(owner);
                service = create(SchoolApi.class);
        }

        @Override
        protected String getBaseUrl() {
                // Fixed root address for this client's endpoints. Pointing the client at another
                // server means changing only this string.
                return "https://api.school.example/";
        }


        public void loadClassMessage(String classId) {
                // Reads the current user from MyDroid on every call rather than caching it, so the
                // user id and token that go out match whatever MyDroid holds at that moment.
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                request(service.getClassMessage(ui.getUserId(), classId, MyDroid.getInstance().getToken()), R.id.getClassMessage);
        }

        // The page size is AppUtils.defaultCount.
        public void loadMessages(String classId, String studentId, int pageIndex) {
                // Class, student and user ids go out with the caller's page index unchanged, so
                // the caller decides which page number comes first.
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                request(service.getMessageBoard(classId, studentId, ui.getUserId(), pageIndex, AppUtils.defaultCount,
                                MyDroid.getInstance().getToken()), R.id.getMessage);
        }

        public void sendMessage(String classId, String studentId, String content) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Builds a map of named values. userIdentity and userId come from the current
                // user, not from the caller, so only the class, student and text are chosen by the
                // caller.
                Map<String, Object> map = new HashMap<>();
                map.put("studentId", studentId);
                map.put("classId", classId);
                map.put("content", content);
                map.put("userIdentity", ui.getUserIdentityType());
                map.put("userId", ui.getUserId());
                request(service.sendMessage(map, MyDroid.getInstance().getToken()), R.id.sendMessage);
        }

        public void setSalaryPassword(String newpwd) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The new password goes into the map under the key newSalarypwd, next to the
                // current user id. The token travels as a separate argument, as it does for every
                // call here.
                Map<String, Object> map = new HashMap<>();
                map.put("userId", ui.getUserId());
                map.put("newSalarypwd", newpwd);
                request(service.setSalaryPassword(map, MyDroid.getInstance().getToken()), R.id.setSalaryPassword);
        }

        public void checkSalaryPassword(String pwd) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The password to check is passed as a plain argument beside the user id, not
                // packed into a map.
                request(service.checkSalaryPassword(ui.getUserId(), pwd, MyDroid.getInstance().getToken()), R.id.checkSalaryPassword);
        }

        public void sendSalarySearchMessage() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Sends the user's mobile number rather than the user id, followed by the constant
                // 1 as the second argument.
                request(service.sendSalarySearchMessage(ui.getUserMobile(), 1, MyDroid.getInstance().getToken()), R.id.SalarySearchSendMessage);
        }

        public void loadClassPhotoAlbums(String classId) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Albums are looked up by class id and tenant id; the user id is not sent.
                request(service.getClassStudentPhotoAlbums(classId, ui.getTenantId(), MyDroid.getInstance().getToken()), R.id.getClassStudentPhotoAlbumList);
        }

        public void getStudentPhotoAlbumList(String classId, String studentId, int page) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Page size is fixed at 5 here, not AppUtils.defaultCount, so each page asks for 5
                // entries. The user id and identity type come from MyDroid; studentId is passed
                // before classId.
                request(service.getStudentPhotoAlbumList(studentId, classId, ui.getUserId(), ui.getUserIdentityType(), page, 5, MyDroid.getInstance().getToken()),
                                R.id.getStudentPhotoAlbumList);
        }

        public void getClassStudentList(String classId) {
                // Needs no user info. Only the class id and the token are sent.
                request(service.getClassStudentList(classId, MyDroid.getInstance().getToken()), R.id.getClassStudentList);
        }

        // Reports under the same R.id.getClassStudentList as getClassStudentList. Anything that
        // tells results apart by that id sees both as one operation.
        public void loadMyClassStudents() {
                // Lists students by the current user id rather than by a class id.
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                request(service.getClassStudentListByUser(ui.getUserId(), MyDroid.getInstance().getToken()), R.id.getClassStudentList);
        }

        public void copyToPhotoAlbum(String albumId, int classId, String studentList, String origin, int photoAlbumType) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Map keys do not mirror the parameter names: albumId goes out as classId, classId
                // as toClass, studentList as studentIds and origin as photoIds. The server
                // receives only these keys, so they stay fixed when the parameters are renamed.
                Map<String, Object> map = new HashMap<>();
                map.put("userId", ui.getUserId());
                map.put("classId", albumId);
                map.put("toClass", classId);
                map.put("studentIds", studentList);
                map.put("photoIds", origin);
                map.put("photoAlbumType", photoAlbumType);
                request(service.copyToPhotoAlbum(map, MyDroid.getInstance().getToken()), R.id.copyToPhotoAlbum);
        }

        public void loadClassPhotoAlbumList(String classId, int page) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Sends the constant string "0" before the user id and uses a fixed page size of
                // 5, like getStudentPhotoAlbumList.
                request(service.getClassPhotoAlbumList(classId, "0", ui.getUserId(), page, 5, MyDroid.getInstance().getToken()), R.id.getClassPhotoAlbumList);
        }

        public void deletePhoto(int type, String photoid) {
                // No user info is read. Only the type and the photo id string go out, with photoid
                // under the plural key photoIds.
                Map<String, Object> map = new HashMap<>();
                map.put("type", type);
                map.put("photoIds", photoid);
                request(service.deletePhoto(map, MyDroid.getInstance().getToken()), R.id.deletephoto);
        }

        // AppUtils.defaultCount is the page size.
        public void loadClassStudentJobs(String classId, int page, String date) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The date filter is passed through unchanged after the paging arguments.
                request(service.getJobList(ui.getUserId(), classId, page, AppUtils.defaultCount, date, MyDroid.getInstance().getToken()), R.id.getClassStudentJobList);
        }

        public void loadStudentJobData(String id) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Sends the given id together with the current user id.
                request(service.getJobRecordStatistics(id, ui.getUserId(), MyDroid.getInstance().getToken()), R.id.getStudentJobData);
        }

        public void loadCourseData(int isHistory, String date, int page) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // isHistory is turned into its decimal string, so 0 goes out as "0" and 1 as "1".
                // The tenant id and user id come from the current user.
                request(service.getCourseData(ui.getTenantId(), String.valueOf(isHistory), date, ui.getUserId(), page, MyDroid.getInstance().getToken()), R.id.getCourseData);
        }

        /**
         * 提交学生作业
         */
        public void submitStudentJobs(String jobid, String classid, String courseDate,
                        String courseSedt, String texttime, String videotime,
                        String text, String videoIds, String sources,
                        String ccVideoKeyJson, String deleteFileIds, String deleteCCVideoKeys,
                        long audioDuration,
                        List<MyPhotoInfo> list,
                        String path) {
                // Each text field is wrapped as its own text/plain RequestBody and stored under
                // the server's field name, so the map ends up holding one form part per entry.
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                Map<String, RequestBody> map = new HashMap<>();
                // body is reused as scratch for every part. Each put stores the current reference
                // before body is reassigned, so entries already in the map are left unchanged.
                RequestBody body;

                // Unlike submitAiPatrolHall, none of these text arguments goes through
                // TextUtils.isEmpty first. Callers supply every value, using an empty string where
                // there is nothing to send.
                body = RequestBody.create(MediaType.parse("text/plain"), jobid);
                map.put("JobID", body);

                body = RequestBody.create(MediaType.parse("text/plain"), ui.getUserId());
                map.put("UserID", body);

                body = RequestBody.create(MediaType.parse("text/plain"), classid);
                map.put("ClassID", body);

                body = RequestBody.create(MediaType.parse("text/plain"), courseDate);
                map.put("CourseDate", body);

                body = RequestBody.create(MediaType.parse("text/plain"), courseSedt);
                map.put("CourseSedt", body);

                // Field names do not follow the parameter names: texttime goes out as PenJob,
                // videotime as PreviewJob, text as ReturnContent, videoIds as Remark and sources
                // as CourseType.
                body = RequestBody.create(MediaType.parse("text/plain"), texttime);
                map.put("PenJob", body);

                body = RequestBody.create(MediaType.parse("text/plain"), videotime);
                map.put("PreviewJob", body);

                body = RequestBody.create(MediaType.parse("text/plain"), text);
                map.put("ReturnContent", body);

                body = RequestBody.create(MediaType.parse("text/plain"), videoIds);
                map.put("Remark", body);

                body = RequestBody.create(MediaType.parse("text/plain"), sources);
                map.put("CourseType", body);

                body = RequestBody.create(MediaType.parse("text/plain"), ccVideoKeyJson);
                map.put("CCVideoKeyJson", body);

                body = RequestBody.create(MediaType.parse("text/plain"), deleteFileIds);
                map.put("DeleteFileIds", body);

                body = RequestBody.create(MediaType.parse("text/plain"), deleteCCVideoKeys);
                map.put("DeleteCCVideoKeys", body);
                // audioDuration is turned into text by string concatenation, so 4500 goes out as
                // "4500". The number is sent exactly as given, with no conversion of units.
                body = RequestBody.create(MediaType.parse("text/plain"), "" + audioDuration);
                map.put("audioDuration", body);

                // Each photo whose URL is not the marker "top" is read as a local file path. The
                // part key uses the list index a, so skipped entries leave gaps: for the list
                // [top, x.jpg, y.jpg] the parts are IMG1 and IMG2.
                for (int a = 0; a < list.size(); a++) {
                        // equals is called on getPhotoUrl(), so every entry in the list needs a
                        // non-null URL, including the "top" marker.
                        if (!list.get(a).getPhotoUrl().equals("top")) {
                                File file = new File(list.get(a).getPhotoUrl());
                                body = RequestBody
                                                .create(MediaType.parse("multipart/form-data"), file);
                                // The key carries a closing quote and a filename fragment. Placed
                                // inside a form-data name="..." header, the quote ends the name
                                // early, which gives name="" and filename="IMG1" for index 1. This
                                // is how each file gets a name in the upload.
                                map.put("\"; filename=\"IMG" + a, body);
                        }
                }
                // The audio file is added only when path is non-empty. TextUtils.isEmpty is true
                // for null as well, so a null path simply sends no audio part.
                if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        // At most one audio part is added, and it always uses the AUDIO0 filename
                        // fragment.
                        map.put("\"; filename=\"AUDIO0", body);
                }
                // All parts, text and files together, go out in a single submitJob call tagged
                // R.id.submitStuJobs.
                request(service.submitJob(map, MyDroid.getInstance().getToken()), R.id.submitStuJobs);
        }

        public void deleteStudentJob(String jobid) {
                // Only the job id and the token are sent; no user info is read.
                request(service.deleteStuJob(jobid, MyDroid.getInstance().getToken()), R.id.deleteStudentJob);
        }

        public void loadNoticeTemplates() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Templates are listed for the current user id.
                request(service.getNoticeTemplateList(ui.getUserId(), MyDroid.getInstance().getToken()), R.id.getNoticeTemplateList);
        }

        public void removeNoticeTemplate(String id) {
                // Only the template id and the token are sent.
                request(service.removeNoticeTemplate(id, MyDroid.getInstance().getToken()), R.id.removeNoticeTemplate);
        }

        public void sendNotice(String contenet, String receiverList) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                Map<String, Object> map = new HashMap<>();
                // The map keys are content, teacherID and receicerList, spelled exactly as the
                // server receives them. The teacher id comes from the current user.
                map.put("content", contenet);
                map.put("teacherID", ui.getUserId());
                map.put("receicerList", receiverList);
                request(service.sendNotice(map, MyDroid.getInstance().getToken()), R.id.sendNotice);
        }

        public void loadSentNotices(int page, String date) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Paged with AppUtils.defaultCount. The date filter is forwarded unchanged, and
                // the result is tagged getSendedNotice.
                request(service.getSentNotices(ui.getUserId(), page, AppUtils.defaultCount, date, MyDroid.getInstance().getToken()), R.id.getSendedNotice);
        }

        public void cancelNotice(String noticeId) {
                // Cancels by notice id alone; no user info is read.
                request(service.cancelNotice(noticeId, MyDroid.getInstance().getToken()), R.id.cancelNotice);
        }

        public void loadPersonTemplateTypes() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The result is tagged with the V2 id R.id.getPersonTemplateTypeV2.
                request(service.getPersonTemplateTypes(ui.getUserId(), MyDroid.getInstance().getToken()), R.id.getPersonTemplateTypeV2);
        }

        public void saveNoticeTemplate(String title, String content) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Title and content are passed as plain arguments beside the user id, not in a
                // map.
                request(service.saveNoticeTemplate(title, content, ui.getUserId(), MyDroid.getInstance().getToken()), R.id.saveNoticeTemplate);
        }

        public void saveNoticeTemplateType(String typeName) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The new type name is sent with the current user id, and the result is tagged
                // with the V2 id saveNoticeTemplateTypeV2.
                request(service.saveNoticeTemplateType(typeName, ui.getUserId(), MyDroid.getInstance().getToken()), R.id.saveNoticeTemplateTypeV2);
        }

        public void loadTestPapers(String classId, int page, String date) {
                MyDroid.getInstance().getUserInfo();
                // Paged by class with AppUtils.defaultCount. The date is forwarded unchanged, and
                // no user id is sent.
                request(service.getTestPaperList(classId, page, AppUtils.defaultCount, date, MyDroid.getInstance().getToken()), R.id.getTestPaperList);
        }

        public void loadTestPaperStudentScore(String paperId, String studentId) {
                // Fetches one student's scores on one paper. Both ids go out exactly as given.
                request(service.getTestPaperStudentScores(paperId, studentId, MyDroid.getInstance().getToken()), R.id.getTestPaperStudentScore);
        }

        public void loadTestPaperStatistic(String paperId, String classId) {
                // Passes the constant "2" between the paper id and the class id.
                request(service.getTestPaperStatistic(paperId, "2", classId, MyDroid.getInstance().getToken()), R.id.getTestPaperStatistic);
        }

        public void loadClassStudentsByFilter(String schoolId, String gradeId, String classId, String keyword) {
                // A null or empty keyword becomes "", so the service always receives a non-null
                // string in that position.
                if (TextUtils.isEmpty(keyword)) {
                        keyword = "";
                }
                // Tagged R.id.getClassStudent, the same tag that getClassStudent uses, so the
                // results of the two calls cannot be told apart by tag alone.
                request(service.getCallTheRollStudents(schoolId, gradeId, classId, keyword, MyDroid.getInstance().getToken()), R.id.getClassStudent);
        }

        public void teacherCallRoll(String date, String time, String classId, String schoolId, String studentIds, String keyword) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // schoolId is sent under classRoomId, and the teacher's id and name come from the
                // current user. The student ids go out as one string under studentIdList.
                Map<String, Object> map = new HashMap<>();
                map.put("attendanceDate", date);
                map.put("attendanceTime", time);
                map.put("classId", classId);
                map.put("classRoomId", schoolId);
                map.put("studentIdList", studentIds);
                map.put("teacherId", ui.getUserId());
                map.put("teacherName", ui.getUserName());
                // A null or empty keyword becomes "" before it is stored under courseType.
                if (TextUtils.isEmpty(keyword)) {
                        keyword = "";
                }
                map.put("courseType", keyword);
                request(service.teacherCallRoll(map, MyDroid.getInstance().getToken()), R.id.teacherCallRoll);
        }

        public void loadCourseDataByMonth(String family, String type, int page) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // family and type are forwarded as given, between the tenant id and the user id.
                request(service.getCourseDataByMonth(ui.getTenantId(), family, ui.getUserId(), type, page, MyDroid.getInstance().getToken()), R.id.getCourseDataByMonth);
        }

        public void loadStuAttendanceData(String startTime, String endTime, String classId, String keyword) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // A null or empty keyword becomes "", as in loadClassStudentsByFilter.
                if (TextUtils.isEmpty(keyword)) {
                        keyword = "";
                }
                request(service.getStuAttendanceData(ui.getUserId(), startTime, endTime, classId, keyword, MyDroid.getInstance().getToken()), R.id.getStuAttendanceData);
        }

        public void modifyStuAttendanceData(String stuId, String classId, String schoolId, String courseDate, String courseSedt, String sources, int type) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // schoolId is sent as classroomId, spelled with a lowercase r, unlike the
                // classRoomId key in teacherCallRoll. type goes out as operateStatus.
                Map<String, Object> map = new HashMap<>();
                map.put("studentId", stuId);
                map.put("classId", classId);
                map.put("classroomId", schoolId);
                map.put("teacherId", ui.getUserId());
                map.put("teacherName", ui.getUserName());
                map.put("courseDate", courseDate);
                map.put("courseSedt", courseSedt);
                // sources is set to "" when it is null or empty, before it becomes courseType.
                if (TextUtils.isEmpty(sources)) {
                        sources = "";
                }
                map.put("courseType", sources);
                map.put("operateStatus", type);
                request(service.modifyStuAttendance(map, MyDroid.getInstance().getToken()), R.id.modifyStuAttendanceData);
        }

        public void submitJobEval(String jobID, String deleteAudioFileID, String jobRecordId, String jobLevel, String jobEvalDesc, String audioDuration, String path, String useridtype) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Same multipart pattern as submitStudentJobs: one text/plain part per field, plus
                // an optional audio file.
                Map<String, RequestBody> map = new HashMap<>();
                RequestBody body;

                // jobID is sent under JobEvalID, not JobID.
                body = RequestBody.create(MediaType.parse("text/plain"), jobID);
                map.put("JobEvalID", body);

                body = RequestBody.create(MediaType.parse("text/plain"), deleteAudioFileID);
                map.put("DeleteAudioFileID", body);

                body = RequestBody.create(MediaType.parse("text/plain"), jobRecordId);
                map.put("JobRecordID", body);

                body = RequestBody.create(MediaType.parse("text/plain"), jobLevel);
                map.put("JobLevel", body);

                body = RequestBody.create(MediaType.parse("text/plain"), jobEvalDesc);
                map.put("JobEvalDesc", body);

                // UserID and UserName come from MyDroid, while UserIdentity comes from the
                // useridtype argument rather than from the user info.
                body = RequestBody.create(MediaType.parse("text/plain"), ui.getUserId());
                map.put("UserID", body);

                body = RequestBody.create(MediaType.parse("text/plain"), ui.getUserName());
                map.put("UserName", body);

                body = RequestBody.create(MediaType.parse("text/plain"), useridtype);
                map.put("UserIdentity", body);

                // audioDuration already arrives as a String and is sent unchanged.
                body = RequestBody.create(MediaType.parse("text/plain"), audioDuration);
                map.put("audioDuration", body);

                // The audio part is added only when path is non-empty, under the same AUDIO0
                // filename fragment that submitStudentJobs uses.
                if (!TextUtils.isEmpty(path)) {
                        File file = new File(path);
                        body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        map.put("\"; filename=\"AUDIO0", body);
                }
                request(service.submitJobEval(map, MyDroid.getInstance().getToken()), R.id.submitJobEvalData);
        }

        public void deleteJobEval(String jobevalId) {
                // Deletes by evaluation id alone; no user info is read.
                request(service.deleteJobEval(jobevalId, MyDroid.getInstance().getToken()), R.id.deleteJobEval);
        }

        public void getCCScoringtermdetail() {
                // Takes no parameters apart from the token.
                request(service.getScoringTermDetail(MyDroid.getInstance().getToken()), R.id.getCCScoringtermdetail);
        }


        public void replyHmFeedback(String id, String content) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The replying user's id goes out as curuserId, beside the mailbox id and the
                // reply text.
                Map<String, Object> map = new HashMap<>();
                map.put("mailboxId", id);
                map.put("curuserId", ui.getUserId());
                map.put("replyContent", content);
                request(service.replyHmFeedback(map, MyDroid.getInstance().getToken()), R.id.replyHmFeedback);
        }

        public void loadLeaveData(String month, int page) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Sends the month, the page and the shared page size AppUtils.defaultCount,
                // together with the current user id.
                request(service.getLeaveData(month, ui.getUserId(), page, AppUtils.defaultCount, MyDroid.getInstance().getToken()), R.id.getLeaveData);
        }

        public void approveLeave(String id, int opriont, String reason) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // opriont is sent as status and reason as rejectReason. The approver's id and name
                // come from the current user.
                Map<String, Object> map = new HashMap<>();
                map.put("id", id);
                map.put("status", opriont);
                map.put("rejectReason", reason);
                map.put("userId", ui.getUserId());
                map.put("userName", ui.getUserName());
                request(service.approveLeave(map, MyDroid.getInstance().getToken()), R.id.approveLeave);
        }

        public void getDynamics(int type, int page, String keyword) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The page size comes before the user fields here, and an empty string fills the
                // argument slot just before keyword.
                request(service.getDynamics(type, AppUtils.defaultCount, ui.getUserId(), ui.getUserIdentityType(), page, "", keyword, MyDroid.getInstance().getToken()),
                                R.id.getDynamicsData);
        }

        public void setDynamicsPublicState(String id, int state) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // id becomes dynamicId and state becomes publicState. The user id and identity
                // type tell the server who makes the change.
                Map<String, Object> map = new HashMap<>();
                map.put("dynamicId", id);
                map.put("publicState", state);
                map.put("userId", ui.getUserId());
                map.put("useridType", ui.getUserIdentityType());
                request(service.setDynamicsPublicState(map, MyDroid.getInstance().getToken()), R.id.setDynamicsPublicState);
        }

        public void subDynamicThumb(String id) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Identifies the liking user by id, identity type and name, all taken from
                // MyDroid.
                Map<String, Object> map = new HashMap<>();
                map.put("dynamicId", id);
                map.put("userId", ui.getUserId());
                map.put("useridType", ui.getUserIdentityType());
                map.put("userName", ui.getUserName());
                request(service.subDynamicThumb(map, MyDroid.getInstance().getToken()), R.id.subDynamicThumbData);
        }

        public void subDynamicComment(String id, String content, String userId, int userIdType, String userName) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The commenter's fields come from the current user, while the touser fields
                // describe the user being replied to and are taken from the arguments.
                Map<String, Object> map = new HashMap<>();
                map.put("dynamicId", id);
                map.put("userId", ui.getUserId());
                map.put("useridType", ui.getUserIdentityType());
                map.put("userName", ui.getUserName());
                map.put("contentTxt", content);
                map.put("touserId", userId);
                map.put("touserIdType", userIdType);
                map.put("touserName", userName);
                request(service.subDynamicComment(map, MyDroid.getInstance().getToken()), R.id.subDynamicCommentData);
        }

        public void uploadDynamicCover(String url) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Multipart body in which the user id and identity type become text parts.
                Map<String, RequestBody> map = new HashMap<>();
                RequestBody body;

                body = RequestBody.create(MediaType.parse("text/plain"), ui.getUserId());
                map.put("userId", body);

                body = RequestBody.create(MediaType.parse("text/plain"), ui.getUserIdentityType());
                map.put("useridType", body);

                // The cover image is attached only when url is non-empty. url is read as a local
                // file path and sent under the IMG0 filename fragment.
                if (!TextUtils.isEmpty(url)) {
                        File file = new File(url);
                        body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                        map.put("\"; filename=\"IMG0", body);
                }

                request(service.uploadDynamicCover(map, MyDroid.getInstance().getToken()), R.id.uploadDynamicCover);
        }

        public void deleteDynamicComment(String id) {
                Map<String, Object> map = new HashMap<>();
                // Only the comment id is sent, under delcminfoId; no user info is read.
                map.put("delcminfoId", id);
                request(service.deleteDynamicComment(map, MyDroid.getInstance().getToken()), R.id.delDynamicCommentData);
        }

        public void deleteDynamic(String id) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                Map<String, Object> map = new HashMap<>();
                // Sends the item id with the current user's id and identity type.
                map.put("dynamicId", id);
                map.put("userId", ui.getUserId());
                map.put("useridType", ui.getUserIdentityType());
                request(service.deleteDynamic(map, MyDroid.getInstance().getToken()), R.id.delDynamicData);
        }

        public void loadDynamicDetail(String id) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Passes an empty string in the argument slot after the identity type.
                request(service.getDynamicDetail(id, ui.getUserId(), ui.getUserIdentityType(), "", MyDroid.getInstance().getToken()), R.id.getDynamicDetailData);
        }

        public void loadDynamicMessages() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Messages are fetched by the current user id and identity type.
                request(service.getDynamicMessages(ui.getUserId(), ui.getUserIdentityType(), MyDroid.getInstance().getToken()), R.id.getDynamicMessageData);
        }


        public void publishDynamics(String content, String isPublic, String classId, String vedioKey, List<MyPhotoInfo> list) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Builds text parts for the author, content, visibility, target classes and video
                // ids, then attaches the photos.
                Map<String, RequestBody> map = new HashMap<>();
                RequestBody body;

                body = RequestBody.create(MediaType.parse("text/plain"), ui.getUserId());
                map.put("userId", body);

                body = RequestBody.create(MediaType.parse("text/plain"), ui.getUserIdentityType());
                map.put("useridType", body);

                body = RequestBody.create(MediaType.parse("text/plain"), content);
                map.put("contentTxt", body);

                body = RequestBody.create(MediaType.parse("text/plain"), isPublic);
                map.put("isPublic", body);

                body = RequestBody.create(MediaType.parse("text/plain"), classId);
                map.put("toClassIds", body);

                // vedioKey is sent as videoIds, and classId was sent just above as toClassIds.
                body = RequestBody.create(MediaType.parse("text/plain"), vedioKey);
                map.put("videoIds", body);

                // Same photo loop as submitStudentJobs: "top" entries are skipped, and the part
                // index follows the list position, so skipped entries leave gaps in the numbering.
                for (int a = 0; a < list.size(); a++) {
                        if (!list.get(a).getPhotoUrl().equals("top")) {
                                File file = new File(list.get(a).getPhotoUrl());
                                body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                map.put("\"; filename=\"IMG" + a, body);
                        }
                }
                request(service.publishDynamics(map, MyDroid.getInstance().getToken()), R.id.publishDynamics);
        }

        public void getStuJobRecordList(String jobId, String studentId) {
                // Job and student ids go out as given; no user info is read.
                request(service.getJobRecordList(jobId, studentId, MyDroid.getInstance().getToken()), R.id.getStuJobRecordList);
        }

        public void loadStuJobRecordDetail(String recordId, String id) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The current user id comes first, ahead of the record id and the second id.
                request(service.getJobRecordDetail(ui.getUserId(), recordId, id, MyDroid.getInstance().getToken()), R.id.getStuJobRecordDetail);
        }


        public void deleteAiPatrolHall(String patrolHallId) {
                // Deletes by patrol hall id alone.
                request(service.deletePatrolHall(patrolHallId, MyDroid.getInstance().getToken()), R.id.deleteAiPatrolHall);
        }

        public void loadClassInfoList() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Classes are listed for the current user id.
                request(service.getClassInfoList(ui.getUserId(), MyDroid.getInstance().getToken()), R.id.getClassInfoList);
        }

        public void loadStuManageData(String classId) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Sends the class id with the current user id.
                request(service.getStuManageData(classId, ui.getUserId(), MyDroid.getInstance().getToken()), R.id.getStuManageData);
        }

        public void setStudyMinister(String classId, String stuId, int type) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // type goes out as isStudyMinister, together with the class id, the student id and
                // the current teacher id.
                Map<String, Object> map = new HashMap<>();
                map.put("classId", classId);
                map.put("teacherId", ui.getUserId());
                map.put("studentId", stuId);
                map.put("isStudyMinister", type);
                request(service.setStudyMinister(map, MyDroid.getInstance().getToken()), R.id.setStudyMinister);
        }

        public void loadGroupManageData(String classId, String flag) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // flag is forwarded unchanged after the class id and the user id.
                request(service.getGroupManage(classId, ui.getUserId(), flag, MyDroid.getInstance().getToken()), R.id.getGroupManageData);
        }

        public void loadClassStuList(String classId, String groupId, String stuId) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // groupId and stuId are forwarded as given; the result is tagged
                // getClassStuListData.
                request(service.getClassStuListV2(classId, ui.getUserId(), groupId, stuId, MyDroid.getInstance().getToken()), R.id.getClassStuListData);
        }

        public void createGroup(String groupId, String classId, String groupName, String studentList, int isAllowComment, String courseType) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Each caller argument goes into the map under a matching key, and the teacher id
                // is taken from the current user.
                Map<String, Object> map = new HashMap<>();
                map.put("groupId", groupId);
                map.put("classId", classId);
                map.put("teacherId", ui.getUserId());
                map.put("groupName", groupName);
                map.put("studentList", studentList);
                map.put("isAllowComment", isAllowComment);
                map.put("courseType", courseType);
                request(service.createGroup(map, MyDroid.getInstance().getToken()), R.id.createGroup);
        }

        public void removeGroup(String groupId) {
                // Removes by group id alone; no user info is read.
                request(service.removeGroup(groupId, MyDroid.getInstance().getToken()), R.id.removeGroup);
        }

        public void changeStudentGroup(String stuIdList, String classId, String oldGroupId, String newGroupId) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // stuIdList goes out as studentIdList, oldGroupId as fromGroupIdList and
                // newGroupId as toGroupId. The teacher id comes from the current user.
                Map<String, Object> map = new HashMap<>();
                map.put("studentIdList", stuIdList);
                map.put("classId", classId);
                map.put("fromGroupIdList", oldGroupId);
                map.put("toGroupId", newGroupId);
                map.put("teacherId", ui.getUserId());
                request(service.changeStudentGroup(map, MyDroid.getInstance().getToken()), R.id.changeStudentGroup);
        }

        public void loadEvalHistoryDates(String classId, String historyType) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // historyType is forwarded after the class id and the user id.
                request(service.getEvalHistoryDates(classId, ui.getUserId(), historyType, MyDroid.getInstance().getToken()), R.id.getEvalHistoryDateList);
        }

        public void deleteClassEval(String id) {
                // Deletes by evaluation id alone.
                request(service.deleteClassEvalData(id, MyDroid.getInstance().getToken()), R.id.deleteClassEval);
        }

        public void loadStatistics(String dateId, int scoreType, int page, String classId, String stuId, String date) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Sends dateId, scoreType, the page and the shared page size before the user
                // fields, then the class id, student id and date.
                request(service.getStatistics(dateId, scoreType, page, AppUtils.defaultCount, ui.getUserId(), ui.getUserIdentityType(), classId, stuId, date,
                                MyDroid.getInstance().getToken()), R.id.getStatistics);
        }


        public void loadSchoolList() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Schools are listed for the current user id and identity type.
                request(service.getSchoolList(ui.getUserId(), ui.getUserIdentityType(), MyDroid.getInstance().getToken()), R.id.getSchoolList);
        }

        public void urgeStuJob(String jobId, String studentId) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // The current user id is the first argument, ahead of the job id and student id.
                request(service.urgeStuJob(ui.getUserId(), jobId, studentId, MyDroid.getInstance().getToken()), R.id.teacherUrgeStuJob);
        }


        public void tcLogin() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Sends the user's mobile number and user id together with the token.
                request(service.tcLogin(ui.getUserMobile(), ui.getUserId(), MyDroid.getInstance().getToken()), R.id.tclogin);
        }

        public void loadLatestPublicity(String userName) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Both the current user's name and the userName argument are sent, in that order.
                request(service.getLatestPublicity(ui.getUserName(), userName, MyDroid.getInstance().getToken()), R.id.getLatestPublicity);
        }

        public void getHmFeedbackList(int type, String classId, String keyword) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Uses AppUtils.defaultCount as a size but sends no page index. type, classId and
                // keyword are forwarded as given.
                request(service.getHmFeedbackList(type, AppUtils.defaultCount, classId, ui.getUserId(), keyword, MyDroid.getInstance().getToken()), R.id.getHmFeedbackListData);
        }

        public void setHmFeedbackIgnore(String id, int state) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Sends the user id, the item id and the state value.
                request(service.setHmFeedbackIgnore(ui.getUserId(), id, state, MyDroid.getInstance().getToken()), R.id.setHmFeedbackIgnore);
        }

        public void loadHmFeedbackDetail(String id) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Fetches one feedback item by id, together with the current user id.
                request(service.getHmFeedbackDetail(id, ui.getUserId(), MyDroid.getInstance().getToken()), R.id.getHmFeedbackDetailData);
        }

        public void loadSingleLeave(String id) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Fetches one leave record by id, together with the current user id.
                request(service.getSingleLeave(id, ui.getUserId(), MyDroid.getInstance().getToken()), R.id.getSingleLeaveData);
        }

        public void loadStuJobRecordSubmitList(String jobId, int page) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Paged with AppUtils.defaultCount for one job and the current user.
                request(service.getJobRecordSubmitList(jobId, ui.getUserId(), page, AppUtils.defaultCount, MyDroid.getInstance().getToken()), R.id.getStuJobRecordSubmitList);
        }

        public void loadJobInfo(String jobId) {
                // Looks up a job by its id alone.
                request(service.getJobInfo(jobId, MyDroid.getInstance().getToken()), R.id.getJobInfo);
        }

        public void loadCascadeList() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Keyed by the registrar school id from the user info rather than by the user id.
                request(service.getCascadeList(ui.getRegistrarSchoolId(), MyDroid.getInstance().getToken()), R.id.getCascadeListData);
        }

        public void loadClassReferenceData(String classId, String date, int lessionIndex) {
                // lessionIndex is sent as given, after the class id and the date.
                request(service.getClassReferenceData(classId, date, lessionIndex, MyDroid.getInstance().getToken()), R.id.getClassReferenceData);
        }


        public void submitAiPatrolHall(SubmitInfo info) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Most text parts here are guarded: strings that may be null or empty become "",
                // and numeric fields use a sentinel value to mean "no value", so the server gets
                // an empty field instead of a number.
                Map<String, RequestBody> map = new HashMap<>();
                RequestBody body;

                body = RequestBody.create(MediaType.parse("text/plain"), ui.getUserId());
                map.put("userId", body);

                // aphType is converted with String.valueOf, so a value of 2 goes out as "2".
                body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(info.getAphType()));
                map.put("aphType", body);

                //编辑的时候需要传值，新建的时候不需要传值
                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getPatrolHallId()) ? "" : info.getPatrolHallId());
                map.put("patrolHallId", body);

                // These three fields, together with exceptionType below, are passed as read,
                // without the TextUtils guard used for most other fields here.
                body = RequestBody.create(MediaType.parse("text/plain"), info.getPatrolLocaleId());
                map.put("patrolLocaleId", body);

                body = RequestBody.create(MediaType.parse("text/plain"), info.getPatrolLocaleName());
                map.put("patrolLocaleName", body);

                // hasException is sent as its String.valueOf text.
                body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(info.getHasException()));
                map.put("hasException", body);

                body = RequestBody.create(MediaType.parse("text/plain"), info.getExceptionType());
                map.put("exceptionType", body);

                // TextUtils.isEmpty is true for null as well as for "", so a missing description
                // is sent as an empty field.
                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getExceptionDesc()) ? "" : info.getExceptionDesc());
                map.put("exceptionDesc", body);

                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getCcvideoKeyJson()) ? "" : info.getCcvideoKeyJson());
                map.put("ccvideoKeyJson", body);

                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getClassDuration()) ? "" : info.getClassDuration());
                map.put("classDuration", body);

                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getPatrolClassId()) ? "" : info.getPatrolClassId());
                map.put("patrolClassId", body);

                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getPatrolTeacherId()) ? "" : info.getPatrolTeacherId());
                map.put("patrolTeacherId", body);

                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getPatrolTeacherName()) ? "" : info.getPatrolTeacherName());
                map.put("patrolTeacherName", body);

                // -1 marks a count that has no value: -1 goes out as an empty string, while 0 or
                // 12 go out as "0" or "12".
                body = RequestBody.create(MediaType.parse("text/plain"), info.getAbsentStuNum() == -1 ? "" : String.valueOf(info.getAbsentStuNum()));
                map.put("absentStuNum", body);

                body = RequestBody.create(MediaType.parse("text/plain"), info.getUnpaybackStuNum() == -1 ? "" : String.valueOf(info.getUnpaybackStuNum()));
                map.put("unpaybackStuNum", body);

                body = RequestBody.create(MediaType.parse("text/plain"), info.getHandinStuNum() == -1 ? "" : String.valueOf(info.getHandinStuNum()));
                map.put("handinStuNum", body);

                // The three rate fields follow the same rule as the counts, so -1 becomes an empty
                // field and any other value its String.valueOf text.
                body = RequestBody.create(MediaType.parse("text/plain"), info.getAttendStuRate() == -1 ? "" : String.valueOf(info.getAttendStuRate()));
                map.put("attendStuRate", body);

                body = RequestBody.create(MediaType.parse("text/plain"), info.getPaybackStuRate() == -1 ? "" : String.valueOf(info.getPaybackStuRate()));
                map.put("paybackStuRate", body);

                body = RequestBody.create(MediaType.parse("text/plain"), info.getHandinStuRate() == -1 ? "" : String.valueOf(info.getHandinStuRate()));
                map.put("handinStuRate", body);

                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getTeachingMaterial()) ? "" : info.getTeachingMaterial());
                map.put("teachingMaterial", body);

                // checkStuNum uses 0, not -1, as its no-value marker: 0 is sent as "" and 7 as
                // "7".
                body = RequestBody.create(MediaType.parse("text/plain"), info.getCheckStuNum() == 0 ? "" : String.valueOf(info.getCheckStuNum()));
                map.put("checkStuNum", body);

                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getTeachingPoint()) ? "" : info.getTeachingPoint());
                map.put("teachingPoint", body);

                // The three mastery counts have no sentinel, so 0 is sent as "0".
                body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(info.getMasterWellStuNum()));
                map.put("masterWellStuNum", body);

                body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(info.getMasterPartStuNum()));
                map.put("masterPartStuNum", body);

                body = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(info.getMasterNoStuNum()));
                map.put("masterNoStuNum", body);

                // Keys of files or videos to delete are sent as "" when there are none.
                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getDeleteFileKeys()) ? "" : info.getDeleteFileKeys());
                map.put("deleteFileKeys", body);

                body = RequestBody.create(MediaType.parse("text/plain"), TextUtils.isEmpty(info.getDeleteVideoKeys()) ? "" : info.getDeleteVideoKeys());
                map.put("deleteVideoKeys", body);

                // The photo list is checked for null and for emptiness before the loop, so a
                // SubmitInfo without photos sends only text parts.
                if (info.getPhotoInfos() != null && info.getPhotoInfos().size() > 0) {
                        for (int a = 0; a < info.getPhotoInfos().size(); a++) {
                                // Only photos that are local and are not the "top" marker are
                                // uploaded. Other entries are skipped but still advance the index.
                                if (info.getPhotoInfos().get(a).isLocal()
                                                && !info.getPhotoInfos().get(a).getPhotoUrl().equals("top")) {
                                        File file = new File(info.getPhotoInfos().get(a).getPhotoUrl());
                                        body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                                        // The IMG_1_ prefix plus the list position gives keys such
                                        // as IMG_1_0 and IMG_1_2 when entry 1 is skipped.
                                        map.put("\"; filename=\"IMG_1_" + a, body);
                                }
                        }
                }

                // The whole form goes out in one submitPatrolHallData call.
                request(service.submitPatrolHallData(map, MyDroid.getInstance().getToken()), R.id.submitAiPatrolHallData);
        }

        public void loadPatrolHallList(int type, String date, int page, String schoolId, String classId) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                Map<String, Object> map = new HashMap<>();
                // schoolId and classId become "" when null or empty. The page size is
                // AppUtils.defaultCount, and the creator is the current user.
                map.put("schoolId", TextUtils.isEmpty(schoolId) ? "" : schoolId);
                map.put("classId", TextUtils.isEmpty(classId) ? "" : classId);
                map.put("userIdentity", ui.getUserIdentityType());
                map.put("aphType", type);
                map.put("createUserId", ui.getUserId());
                map.put("selDate", date);
                map.put("page", page);
                map.put("pageSize", AppUtils.defaultCount);
                // The result is tagged R.id.getPatrollHallList.
                request(service.getPatrolHallList(map, MyDroid.getInstance().getToken()), R.id.getPatrollHallList);
        }

        public void loadPatrolHallInfo(String patrolHallid) {
                // Fetches one patrol hall record by id alone.
                request(service.getPatrolHallInfo(patrolHallid, MyDroid.getInstance().getToken()), R.id.getPatrolHallInfo);
        }

        public void createBroadcast(String date, String infoId) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                Map<String, Object> map = new HashMap<>();
                // date goes out as content and infoId as aiPatrolHallIInfoJson. The creator's id
                // and name come from the current user.
                map.put("content", date);
                map.put("aiPatrolHallIInfoJson", infoId);
                map.put("createUserId", ui.getUserId());
                map.put("createUserName", ui.getUserName());
                request(service.createBroadcast(map, MyDroid.getInstance().getToken()), R.id.createBroadcast);
        }

        public void loadPatrolHallDuration() {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Durations are looked up by the registrar school id from the user info.
                request(service.getPatrolHallDurations(ui.getRegistrarSchoolId(), MyDroid.getInstance().getToken()), R.id.getPatrolHallDurationData);
        }

        public void loadInClassCascadeList(String duration) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                Map<String, Object> map = new HashMap<>();
                // The map combines the user id and registrar school id with the classDuration
                // argument.
                map.put("userId", ui.getUserId());
                map.put("schoolId", ui.getRegistrarSchoolId());
                map.put("classDuration", duration);
                request(service.getInClassCascadeList(map, MyDroid.getInstance().getToken()), R.id.getInClassCascadeListData);
        }

        public void getClassStudent(String classId, String keyword) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                // Keyed by tenant id. keyword is passed without the empty-string step used in
                // loadClassStudentsByFilter, and the result shares R.id.getClassStudent with that
                // method.
                request(service.getEvalClassStudents(ui.getTenantId(), classId, keyword, MyDroid.getInstance().getToken()), R.id.getClassStudent);
        }

        public void submitClassEvaluate(String historyId, String classId, String courseDate,
                        String courseTimes,
                        String summaryJson) {
                UserInfo ui = MyDroid.getInstance().getUserInfo();
                Map<String, Object> map = new HashMap<>();
                map.put("historyId", historyId);
                map.put("classId", classId);
                // schoolId is not a parameter; it is looked up from the class id through
                // AppUtils.getSchoolIdByClass.
                map.put("schoolId", AppUtils.getSchoolIdByClass(classId));
                map.put("tenantId", ui.getTenantId());
                map.put("teacherId", ui.getUserId());
                map.put("courseDate", courseDate);
                // courseTimes is sent under the key couserTimes, and summaryJson under
                // studentScoreSummaryJson.
                map.put("couserTimes", courseTimes);
                map.put("studentScoreSummaryJson", summaryJson);
                request(
                                service.submitClassEvaluate(map, MyDroid.getInstance().getToken()), R.id.submitClassEvaluate);
        }

        public void loadTeacherHistory(String id) {
                // Fetches a teacher history record by id alone.
                request(service.getTeacherHistory(id, MyDroid.getInstance().getToken()), R.id.getTeacherHistoryData);
        }

        public void loadStudentClassEvalInfo(String id) {
                // Fetches one student's class evaluation by id alone.
                request(service.getStudentClassEvalInfo(id, MyDroid.getInstance().getToken()), R.id.getStudentClassEvalInfo);
        }
}
