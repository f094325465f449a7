/*
 * Part of the stand-in for the school's REST backend (see SchoolServer). This file serves the
 * teacher's albums and tasks: the class's student albums, deleting photos, copying them to other
 * albums and uploading photos and videos (into the parent's album store, "photos"); the teacher's
 * task list, publishing, editing and deleting a task, its submissions, urging the students who
 * haven't submitted, a student's answers and deleting an evaluation (into the parent's task stores,
 * "jobs", "jobRecords", "jobEvals", "urges"). A photo kept only in students' albums has
 * "inClassAlbum": false, and each student's album its own record of a photo; an answer the teacher
 * has opened has "teacherRead": 1.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class TeacherWorkRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** The class may be urged again this long after the teacher's last urge. */
    private static final int URGE_HOURS = 1;

    private final SchoolServer server;

    private TeacherWorkRoutes(SchoolServer server) {
        this.server = server;
    }

    static void register(SchoolServer server) {
        TeacherWorkRoutes work = new TeacherWorkRoutes(server);
        work.registerAlbums();
        work.registerTasks();
        work.registerAnswers();
    }

    // ---- albums ----

    private void registerAlbums() {
        // One album per student of the class: the newest photo or video as its cover, and counts.
        server.route("GET", "Group/GetClassStudentPhotoAlbumList/{classId}/{tenantId}", request -> {
            request.user();
            JsonArray albums = new JsonArray();
            for (JsonElement s : students(request.path("classId"))) {
                JsonObject student = s.getAsJsonObject();
                JsonObject album = new JsonObject();
                album.add("studentId", student.get("studentId"));
                album.add("stuName", student.get("studentName"));
                album.addProperty("gender", SchoolServer.text(student, "stuGender"));
                album.add("headIcon", student.get("studentHeadicon"));
                int photos = 0;
                int videos = 0;
                JsonArray own = ParentWorkbenchRoutes.sorted(studentPhotos(request.path("classId"), SchoolServer.text(student, "studentId")),
                        Comparator.comparing((JsonObject p) -> SchoolServer.text(p, "date")).reversed());
                for (JsonElement photo : own) {
                    if ("1".equals(SchoolServer.text(photo, "photoType"))) {
                        photos++;
                    } else {
                        videos++;
                    }
                }
                album.addProperty("photoCount", photos);
                album.addProperty("videoCount", videos);
                if (own.size() > 0) {
                    JsonObject cover = own.get(0).getAsJsonObject();
                    album.addProperty("photoType", Integer.parseInt(SchoolServer.text(cover, "photoType")));
                    album.add("coverPhoto", cover.get("photoUrl"));
                    album.add("coverThumbPhoto", cover.get("photoThumbUrl"));
                    album.add("videoCover", cover.get("videoImageUrl"));
                }
                albums.add(album);
            }
            return SchoolServer.list(albums);
        });

        server.route("GET", "Teacher/GetClassStudentList/{classId}", request -> {
            request.user();
            JsonObject schoolClass = schoolClass(request.path("classId"));
            JsonObject group = new JsonObject();
            group.add("classId", schoolClass.get("classId"));
            group.add("className", schoolClass.get("className"));
            group.add("studentList", students(request.path("classId")));
            JsonArray groups = new JsonArray();
            groups.add(group);
            return SchoolServer.list(groups);
        });

        // The photos leave the student's album (type 0; each student's album holds its own record) or
        // the class's (type 1); a photo that no album holds any more goes.
        server.route("POST", "Group/DeletePhoto", request -> {
            request.user();
            JsonArray all = server.array("photos");
            for (String id : request.form("photoIds").split(",")) {
                JsonObject photo = server.find("photos", "photoId", id);
                if (photo == null) {
                    throw new SchoolServer.ApiError("-1", "照片不存在");
                }
                if ("1".equals(request.form("type"))) {
                    photo.addProperty("inClassAlbum", false);
                } else {
                    photo.add("studentIds", new JsonArray());
                }
                if (photo.getAsJsonArray("studentIds").size() == 0 && photo.has("inClassAlbum") && !photo.get("inClassAlbum").getAsBoolean()) {
                    all.remove(photo);
                }
            }
            return null;
        });

        // The photos go into the chosen students' albums, and with toClass 1 into the class's.
        server.route("POST", "Group/CopyToPhotoAlbum", request -> {
            request.user();
            List<JsonObject> photos = new ArrayList<>();
            for (String id : request.form("photoIds").split(",")) {
                JsonObject photo = server.find("photos", "photoId", id);
                if (photo == null) {
                    throw new SchoolServer.ApiError("-1", "照片不存在");
                }
                photos.add(photo);
            }
            for (JsonObject photo : photos) {
                // each chosen album gets a copy of its own, with its own id
                for (String studentId : ids(request.form("studentIds"))) {
                    if (SchoolServer.where(studentPhotos(SchoolServer.text(photo, "classId"), studentId), "photoUrl", SchoolServer.text(photo, "photoUrl")).isEmpty()) {
                        server.array("photos").add(albumCopy(photo.deepCopy(), studentId, false));
                    }
                }
                if ("1".equals(request.form("toClass"))) {
                    photo.addProperty("inClassAlbum", true);
                }
            }
            return null;
        });

        // Photos (files IMG10, IMG11...) or one CC video with its cover (VIDEOIMG0), for the chosen
        // students and, with toClass 1, the class.
        server.route("POST", "Group/SavePhotoAlbum", request -> {
            JsonObject user = request.user();
            schoolClass(request.form("classId"));
            List<String> studentIds = ids(request.form("studentIds"));
            boolean toClass = "1".equals(request.form("toClass"));
            if (studentIds.isEmpty() && !toClass) {
                throw new SchoolServer.ApiError("-1", "请选择相册");
            }
            JsonArray photos = server.array("photos");
            String videoId = request.form("videoIds");
            for (String url : uploads(request)) {
                boolean cover = part(url).startsWith("VIDEOIMG");
                if (cover && videoId.isEmpty() || !cover && !part(url).startsWith("IMG")) {
                    continue;
                }
                JsonObject photo = new JsonObject();
                photo.addProperty("classId", request.form("classId"));
                photo.addProperty("date", LocalDate.now().toString());
                photo.addProperty("photoRemark", request.form("photoRemark"));
                photo.add("uploadedBy", user.get("userId"));
                if (cover) {
                    photo.addProperty("photoType", "2");
                    photo.addProperty("photoUrl", videoId);
                    photo.addProperty("videoImageUrl", url);
                    photo.addProperty("videoDuration", "");
                    photo.addProperty("checkStatus", server.array("checkedVideoKeys").contains(new JsonPrimitive(videoId)) ? 1 : 0);
                } else {
                    photo.addProperty("photoType", "1");
                    photo.addProperty("photoUrl", url);
                    photo.addProperty("photoThumbUrl", url);
                }
                photo.add("seenBy", new JsonArray());
                // a record for each chosen student's album and one for the class's, each with its own id
                for (String studentId : studentIds) {
                    photos.add(albumCopy(photo.deepCopy(), studentId, false));
                }
                if (toClass) {
                    photos.add(albumCopy(photo, null, true));
                }
            }
            return null;
        });
    }

    /** The photo as one album's own record: a new id, the student's album or else the class's. */
    private JsonObject albumCopy(JsonObject photo, String studentId, boolean inClassAlbum) {
        photo.addProperty("photoId", server.newId("P", server.array("photos"), "photoId"));
        JsonArray owner = new JsonArray();
        if (studentId != null) {
            owner.add(studentId);
        }
        photo.add("studentIds", owner);
        photo.addProperty("inClassAlbum", inClassAlbum);
        return photo;
    }

    /** The photos and videos in the student's album of the class. */
    private JsonArray studentPhotos(String classId, String studentId) {
        JsonArray own = new JsonArray();
        for (JsonElement photo : SchoolServer.where(server.array("photos"), "classId", classId)) {
            if (photo.getAsJsonObject().getAsJsonArray("studentIds").contains(new JsonPrimitive(studentId))) {
                own.add(photo);
            }
        }
        return own;
    }

    // ---- tasks ----

    private void registerTasks() {
        // The teacher's tasks of the class (on one course date when given), the newest first.
        server.route("GET", "CCStuJob/GetStuJobList/{userId}/{classId}/{page}/{pageSize}/{date}", request -> {
            request.user();
            JsonArray jobs = SchoolServer.where(SchoolServer.where(server.array("jobs"), "classId", request.path("classId")),
                    "stujobTeacherId", request.path("userId"));
            if (!request.path("date").isEmpty()) {
                jobs = SchoolServer.where(jobs, "courseDate", request.path("date"));
            }
            JsonArray items = new JsonArray();
            for (JsonElement j : SchoolServer.newestFirst(jobs, "stujobAssignTime")) {
                JsonObject job = j.getAsJsonObject();
                JsonObject item = new JsonObject();
                item.add("jobId", job.get("stujobId"));
                item.add("month", job.get("courseYearMonth"));
                item.add("day", job.get("courseDay"));
                item.addProperty("courseDate", SchoolServer.text(job, "courseDate") + " " + SchoolServer.text(job, "courseTime"));
                item.add("publishDate", job.get("stujobAssignTime"));
                item.add("courseName", job.get("couserName"));
                item.addProperty("courseType", SchoolServer.text(job, "stujobCourseType"));
                JsonArray heads = new JsonArray();
                int unread = 0;
                for (JsonElement s : students(SchoolServer.text(job, "classId"))) {
                    JsonArray records = records(job, SchoolServer.text(s, "studentId"));
                    if (records.size() > 0) {
                        heads.add(s.getAsJsonObject().get("studentHeadicon"));
                    }
                    unread += unread(records);
                }
                item.addProperty("stuSubmitCount", heads.size());
                item.addProperty("unReadCnt", unread);
                item.add("stuImgList", heads);
                items.add(item);
            }
            return SchoolServer.page(items, request.intPath("page"), request.intPath("pageSize"));
        });

        // The class's sessions a task is set for come from General/GetCourseData (TeacherDeskRoutes).

        // The texts of the teacher's newest task in the class, to start a new one from, and whether
        // the class's tasks are given a course type (口语 or 教材).
        server.route("GET", "CCStuJob/GetLatestPublicity/{teacherName}/{classId}", request -> {
            request.user();
            JsonObject latest = null;
            for (JsonElement job : SchoolServer.where(server.array("jobs"), "classId", request.path("classId"))) {
                JsonObject teacher = server.findUserById(SchoolServer.text(job, "stujobTeacherId"));
                if (teacher != null && SchoolServer.text(teacher, "userName").equals(request.path("teacherName"))
                        && (latest == null || SchoolServer.text(job, "stujobAssignTime").compareTo(SchoolServer.text(latest, "stujobAssignTime")) > 0)) {
                    latest = job.getAsJsonObject();
                }
            }
            JsonObject texts = new JsonObject();
            texts.addProperty("writtenWork", latest == null ? "" : SchoolServer.text(latest, "stuPenjob"));
            texts.addProperty("previewWork", latest == null ? "" : SchoolServer.text(latest, "stuPreviewjob"));
            texts.addProperty("returnContent", latest == null ? "" : SchoolServer.text(latest, "stuReturncontent"));
            texts.addProperty("isShowChooseCourseType", "1".equals(SchoolServer.text(schoolClass(request.path("classId")), "isShowChooseCourseType")) ? 1 : 0);
            return texts;
        });

        // A new task when JobID is empty, else a change of that one: texts, and the media less
        // those deleted plus those uploaded (IMGn, AUDIO0, the CC videos with covers VIDEOIMGn).
        server.route("POST", "CCStuJob/SubmitStuJob", request -> {
            request.user();
            JsonObject job;
            if (request.form("JobID").isEmpty()) {
                String classId = request.form("ClassID");
                schoolClass(classId);
                LocalDate date = LocalDate.parse(request.form("CourseDate"));
                JsonObject lesson = null;
                for (JsonElement l : ParentWorkbenchRoutes.lessons(ParentWorkbenchRoutes.classCourses(server, classId), date)) {
                    if (SchoolServer.text(l, "tspanName").equals(request.form("CourseSedt"))) {
                        lesson = l.getAsJsonObject();
                    }
                }
                if (lesson == null) {
                    throw new SchoolServer.ApiError("-1", "该课时不存在");
                }
                job = new JsonObject();
                job.addProperty("stujobId", server.newId("J", server.array("jobs"), "stujobId"));
                job.addProperty("classId", classId);
                job.addProperty("stujobTeacherId", request.form("UserID"));
                job.add("couserName", lesson.get("courseTypeName"));
                job.addProperty("stujobSubtitle", date.getMonthValue() + "月" + date.getDayOfMonth() + "日 " + SchoolServer.text(lesson, "courseTypeName") + "任务");
                job.addProperty("courseYearMonth", date.toString().substring(0, 7));
                job.addProperty("courseDay", date.toString().substring(8));
                job.addProperty("courseDate", date.toString());
                job.addProperty("courseTime", SchoolServer.text(lesson, "tspanStart") + "-" + SchoolServer.text(lesson, "tspanEnd"));
                job.addProperty("stujobAssignTime", LocalDateTime.now().format(TIME));
                job.addProperty("textBookName", "");
                job.addProperty("unitName", "");
                job.add("uf_imageInfoList", new JsonArray());
                job.add("uf_audioInfoList", new JsonArray());
                job.add("uf_videoInfoList", new JsonArray());
                server.array("jobs").add(job);
            } else {
                job = job(request.form("JobID"));
            }
            String courseType = request.form("CourseType");
            job.addProperty("stujobCourseType", courseType.matches("\\d+") ? Integer.parseInt(courseType) : 0);
            job.addProperty("stuPenjob", request.form("PenJob"));
            job.addProperty("stuPreviewjob", request.form("PreviewJob"));
            job.addProperty("stuReturncontent", request.form("ReturnContent"));
            job.addProperty("stuRemark", request.form("Remark"));
            List<String> deleted = ids(request.form("DeleteFileIds"));
            List<String> deletedVideos = ids(request.form("DeleteCCVideoKeys"));
            JsonArray images = job.getAsJsonArray("uf_imageInfoList");
            JsonArray audios = job.getAsJsonArray("uf_audioInfoList");
            JsonArray videos = job.getAsJsonArray("uf_videoInfoList");
            removeWhere(images, "uf_imageFileid", deleted);
            removeWhere(audios, "uf_audioFileid", deleted);
            removeWhere(videos, "uf_ccvideoKey", deletedVideos);
            List<String> covers = new ArrayList<>();
            for (String url : uploads(request)) {
                String part = part(url);
                if (part.startsWith("IMG")) {
                    JsonObject image = new JsonObject();
                    image.addProperty("uf_imageFileid", server.newId(SchoolServer.text(job, "stujobId") + "IMG", images, "uf_imageFileid"));
                    image.addProperty("uf_imageUrl", url);
                    images.add(image);
                } else if (part.startsWith("AUDIO")) {
                    JsonObject audio = new JsonObject();
                    audio.addProperty("uf_audioFileid", server.newId(SchoolServer.text(job, "stujobId") + "AUDIO", audios, "uf_audioFileid"));
                    audio.addProperty("uf_audioUrl", url);
                    audio.addProperty("uf_audioTimespan", request.form("audioDuration"));
                    audios.add(audio);
                } else if (part.startsWith("VIDEOIMG")) {
                    covers.add(part.substring("VIDEOIMG".length()) + " " + url);
                }
            }
            String keys = request.form("CCVideoKeyJson");
            if (!keys.isEmpty()) {
                for (JsonElement key : JsonParser.parseString(keys).getAsJsonArray()) {
                    String sort = key.getAsJsonObject().get("sort").getAsString();
                    JsonObject video = new JsonObject();
                    video.add("uf_ccvideoKey", key.getAsJsonObject().get("key"));
                    video.addProperty("uf_checkStatus", server.array("checkedVideoKeys").contains(key.getAsJsonObject().get("key")) ? 1 : 0);
                    for (String cover : covers) {
                        if (cover.startsWith(sort + " ")) {
                            video.addProperty("uf_videoCover", cover.substring(sort.length() + 1));
                        }
                    }
                    videos.add(video);
                }
            }
            return null;
        });

        server.route("GET", "CCStuJob/DeleteStuJob/{jobId}", request -> {
            request.user();
            server.array("jobs").remove(job(request.path("jobId")));
            return null;
        });

        // The task, who of the class has submitted (with counts) and who hasn't, and the urge bar.
        server.route("GET", "CCStuJob/GetStuJobRecordStatistics/{jobId}/{userId}", request -> {
            request.user();
            JsonObject job = job(request.path("jobId"));
            JsonObject detail = new JsonObject();
            JsonObject top = job.deepCopy();
            top.remove("readBy");
            detail.add("stuJobDetail", top);
            JsonArray submitted = new JsonArray();
            JsonArray waiting = new JsonArray();
            for (JsonElement s : students(SchoolServer.text(job, "classId"))) {
                JsonArray records = records(job, SchoolServer.text(s, "studentId"));
                JsonObject row = new JsonObject();
                row.add("stuId", s.getAsJsonObject().get("studentId"));
                row.add("stuName", s.getAsJsonObject().get("studentName"));
                row.add("stuHeadIcon", s.getAsJsonObject().get("studentHeadicon"));
                if (records.size() > 0) {
                    int evaluated = 0;
                    for (JsonElement record : records) {
                        evaluated += SchoolServer.where(server.array("jobEvals"), "jobrecordId", SchoolServer.text(record, "jobrecordId")).size() > 0 ? 1 : 0;
                    }
                    row.addProperty("jobRecordCount", String.valueOf(records.size()));
                    row.addProperty("jobEvalCount", String.valueOf(evaluated));
                    row.addProperty("jobRecordUnreadCount", unread(records));
                    row.add("jobRecordDate", records.get(records.size() - 1).getAsJsonObject().get("submitDtime"));
                    submitted.add(row);
                } else {
                    waiting.add(row);
                }
            }
            detail.add("stuJobStatisticsInfo", submitted);
            detail.add("unSubmitStudentInfoList", waiting);
            String next = nextUrge(job);
            detail.addProperty("urgeFlag", waiting.size() > 0 ? 1 : 0);
            detail.addProperty("nextUrgeDate", next);
            detail.addProperty("urgeMsg", next.isEmpty() ? "" : "已催交");
            return detail;
        });

        // The urge reaches every parent of each student who hasn't submitted (read by their urge
        // reminders); the answer is when the class may be urged again.
        server.route("GET", "CCStuJob/TeacherUrgeStuJob/{teacherId}/{classId}/{jobId}", request -> {
            request.user();
            JsonObject job = job(request.path("jobId"));
            JsonObject teacher = server.findUserById(request.path("teacherId"));
            if (teacher == null || !SchoolServer.text(job, "classId").equals(request.path("classId"))) {
                throw new SchoolServer.ApiError("-1", "只有任课教师可以催交");
            }
            if (!nextUrge(job).isEmpty()) {
                throw new SchoolServer.ApiError("-1", "下次催交时间：" + nextUrge(job));
            }
            LocalDateTime now = LocalDateTime.now();
            int urged = 0;
            for (JsonElement s : students(SchoolServer.text(job, "classId"))) {
                String studentId = SchoolServer.text(s, "studentId");
                if (records(job, studentId).size() > 0) {
                    continue;
                }
                urged++;
                for (JsonElement user : server.users()) {
                    JsonObject parent = user.getAsJsonObject();
                    if (parent.has("children") && parent.getAsJsonArray("children").contains(new JsonPrimitive(studentId))) {
                        JsonObject urge = new JsonObject();
                        urge.addProperty("urgeId", server.newId("U", server.array("urges"), "urgeId"));
                        urge.add("urgeJobId", job.get("stujobId"));
                        urge.add("jobId", job.get("stujobId"));
                        urge.add("classId", job.get("classId"));
                        urge.addProperty("studentId", studentId);
                        urge.add("parentId", parent.get("userId"));
                        urge.add("urgeFrom", teacher.get("userName"));
                        urge.addProperty("urgeDtime", now.format(TIME));
                        urge.addProperty("urgeContent", SchoolServer.text(teacher, "userName") + "提醒" + SchoolServer.text(s, "studentName") + "尽快提交" + SchoolServer.text(job, "couserName") + "任务");
                        urge.add("urgerId", teacher.get("userId"));
                        server.array("urges").add(urge);
                    }
                }
            }
            if (urged == 0) {
                throw new SchoolServer.ApiError("-1", "已全部提交");
            }
            return now.plusHours(URGE_HOURS).format(TIME);
        });
    }

    /** When the teacher may urge the task's class again, or "" when now. */
    private String nextUrge(JsonObject job) {
        String next = "";
        for (JsonElement urge : SchoolServer.where(server.array("urges"), "jobId", SchoolServer.text(job, "stujobId"))) {
            if (!urge.getAsJsonObject().has("groupId") && urge.getAsJsonObject().has("urgerId")) {
                LocalDateTime allowed = LocalDateTime.parse(SchoolServer.text(urge, "urgeDtime"), TIME).plusHours(URGE_HOURS);
                if (allowed.isAfter(LocalDateTime.now())) {
                    next = allowed.format(TIME);
                }
            }
        }
        return next;
    }

    // ---- answers and evaluations ----

    private void registerAnswers() {
        // The class's answers to the teacher's tasks, the newest first, each read once the teacher
        // has opened it; the first page clears the message tab's row.
        server.route("GET", "CCStuJob/GetStuJobRecordSubmitList/{classId}/{teacherId}/{page}/{pageSize}", request -> {
            request.user();
            JsonArray records = SchoolServer.where(SchoolServer.where(server.array("jobRecords"), "classId", request.path("classId")),
                    "teacherId", request.path("teacherId"));
            JsonArray rows = new JsonArray();
            for (JsonElement r : SchoolServer.newestFirst(records, "submitDtime")) {
                JsonObject student = server.find("students", "studentId", SchoolServer.text(r, "studentId"));
                JsonObject row = new JsonObject();
                row.add("jobRecordID", r.getAsJsonObject().get("jobrecordId"));
                row.add("jobID", r.getAsJsonObject().get("jobId"));
                row.add("stuName", student.get("studentName"));
                row.add("stuHeadIcon", student.get("studentHeadicon"));
                row.add("wordsAnswer", r.getAsJsonObject().get("wordsAnswer"));
                row.addProperty("hasRead", "1".equals(SchoolServer.text(r, "teacherRead")) ? 1 : 0);
                row.add("createDate", r.getAsJsonObject().get("submitDtime"));
                rows.add(row);
            }
            if (request.intPath("page") == 1) {
                ParentMessageRoutes.markRead(server, request.path("teacherId"), "0", request.path("classId"), 11);
            }
            return SchoolServer.page(rows, request.intPath("page"), request.intPath("pageSize"));
        });

        // A student's answers to the task, with who has evaluated each.
        server.route("GET", "CCStuJob/GetStuJobRecordList/{jobId}/{studentId}", request -> {
            request.user();
            JsonArray rows = new JsonArray();
            int evaluated = 0;
            for (JsonElement r : records(job(request.path("jobId")), request.path("studentId"))) {
                JsonObject row = new JsonObject();
                row.add("jobRecordId", r.getAsJsonObject().get("jobrecordId"));
                row.add("jobRecordDate", r.getAsJsonObject().get("submitDtime"));
                row.addProperty("hasRead", "1".equals(SchoolServer.text(r, "teacherRead")) ? 1 : 0);
                int teacher = 0;
                int headman = 0;
                int tutor = 0;
                for (JsonElement eval : SchoolServer.where(server.array("jobEvals"), "jobrecordId", SchoolServer.text(r, "jobrecordId"))) {
                    String identity = SchoolServer.text(eval, "jeuserIdentity");
                    teacher |= "0".equals(identity) ? 1 : 0;
                    headman |= "1".equals(identity) ? 1 : 0;
                    tutor |= !"0".equals(identity) && !"1".equals(identity) ? 1 : 0;
                }
                row.addProperty("hasTeacherEval", teacher);
                row.addProperty("hasStudentEval", headman);
                row.addProperty("hasAssistantEval", tutor);
                evaluated += teacher | headman | tutor;
                rows.add(row);
            }
            JsonObject info = new JsonObject();
            info.addProperty("submitCount", rows.size());
            info.addProperty("evalCount", evaluated);
            info.add("stuJobRecordList", rows);
            return info;
        });

        // An answer and its evaluations by the teacher, the group leader and the tutor; opening
        // it marks it read by the teacher.
        server.route("GET", "CCStuJob/GetStuJobRecordDetail/{userId}/{classId}/{jobRecordId}", request -> {
            request.user();
            JsonObject record = server.find("jobRecords", "jobrecordId", request.path("jobRecordId"));
            if (record == null) {
                throw new SchoolServer.ApiError("-1", "该解答不存在");
            }
            record.addProperty("teacherRead", 1);
            JsonObject answer = new JsonObject();
            for (String field : new String[]{"wordsAnswer", "submitDtime", "uf_imageInfoList", "uf_audioInfoList", "uf_videoInfoList"}) {
                answer.add(field, record.get(field));
            }
            JsonObject detail = new JsonObject();
            detail.add("stujobansData", answer);
            detail.add("teacherEvalDataList", new JsonArray());
            detail.add("headmanEvalDataList", new JsonArray());
            detail.add("tutorEvalDataList", new JsonArray());
            for (JsonElement eval : SchoolServer.where(server.array("jobEvals"), "jobrecordId", SchoolServer.text(record, "jobrecordId"))) {
                String identity = SchoolServer.text(eval, "jeuserIdentity");
                detail.getAsJsonArray("0".equals(identity) ? "teacherEvalDataList" : "1".equals(identity)
                        ? "headmanEvalDataList" : "tutorEvalDataList").add(eval);
            }
            return detail;
        });

        server.route("GET", "CCStuJob/DeleteJobEval/{jobEvalId}", request -> {
            request.user();
            JsonObject eval = server.find("jobEvals", "jid", request.path("jobEvalId"));
            if (eval == null) {
                throw new SchoolServer.ApiError("-1", "点评不存在");
            }
            server.array("jobEvals").remove(eval);
            return null;
        });
    }

    // ---- helpers ----

    private JsonObject job(String jobId) throws SchoolServer.ApiError {
        JsonObject job = server.find("jobs", "stujobId", jobId);
        if (job == null) {
            throw new SchoolServer.ApiError("-1", "该任务已被删除");
        }
        return job;
    }

    /** A student's answers to the task, oldest first. */
    private JsonArray records(JsonObject job, String studentId) {
        return SchoolServer.where(SchoolServer.where(server.array("jobRecords"), "jobId", SchoolServer.text(job, "stujobId")), "studentId", studentId);
    }

    /** How many of the answers the teacher hasn't opened. */
    private static int unread(JsonArray records) {
        int unread = 0;
        for (JsonElement record : records) {
            unread += "1".equals(SchoolServer.text(record, "teacherRead")) ? 0 : 1;
        }
        return unread;
    }

    /** The class as its school lists it; an unknown class is refused. */
    private JsonObject schoolClass(String classId) throws SchoolServer.ApiError {
        JsonObject school = ParentWorkbenchRoutes.schoolOf(server, classId);
        if (school == null) {
            throw new SchoolServer.ApiError("-1", "该班级不存在");
        }
        return SchoolServer.where(school.getAsJsonArray("classInfoList"), "classId", classId).get(0).getAsJsonObject();
    }

    private JsonArray students(String classId) throws SchoolServer.ApiError {
        schoolClass(classId);
        return SchoolServer.where(server.array("students"), "classId", classId);
    }

    private static List<String> ids(String list) {
        List<String> ids = new ArrayList<>(Arrays.asList(list.split(",")));
        ids.remove("");
        return ids;
    }

    private static void removeWhere(JsonArray items, String field, List<String> values) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (values.contains(SchoolServer.text(items.get(i), field))) {
                items.remove(i);
            }
        }
    }

    /** The file parts of a multipart call; the app names each by its filename (IMG0, AUDIO0...). */
    private static List<String> uploads(SchoolServer.Request request) {
        List<String> urls = new ArrayList<>();
        for (List<String> part : request.files.values()) {
            urls.addAll(part);
        }
        return urls;
    }

    /** The filename an uploaded file was sent under. */
    private static String part(String url) {
        return url.substring(url.lastIndexOf('-') + 1);
    }
}
