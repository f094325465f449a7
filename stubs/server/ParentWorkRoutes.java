/*
 * Part of the stand-in for the school's REST backend (see SchoolServer). This file serves the
 * parent side's tasks (homework): a child's task list and a task's detail, submitting an answer
 * (with the CC video key and the video upload callback), a submission with its evaluations,
 * classmates' progress by group, urging classmates who haven't submitted, and a group leader's
 * evaluation with its templates.
 * Store: "jobs" (tasks of a class), "jobRecords" (submitted answers), "jobEvals" (evaluations of
 * an answer), "groups" (a class's study groups and their leader), "urges" (one per urged child's
 * parent, as the urge reminders read them), "scoringTerms" (evaluation templates), "ccVideo".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ParentWorkRoutes {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    /** A group may be urged again this long after the last urge. */
    private static final int URGE_HOURS = 1;

    private final SchoolServer server;

    private ParentWorkRoutes(SchoolServer server) {
        this.server = server;
    }

    static void register(SchoolServer server) {
        ParentWorkRoutes work = new ParentWorkRoutes(server);

        server.route("GET", "CCParentStuJob/GetStuJobListData/{userId}/{studentId}/{classId}/{pageIndex}/{pageSize}/{selCourseDate}", request -> {
            request.user();
            String studentId = request.path("studentId");
            JsonArray jobs = SchoolServer.where(server.array("jobs"), "classId", request.path("classId"));
            if (!request.path("selCourseDate").isEmpty()) {
                jobs = SchoolServer.where(jobs, "courseDate", request.path("selCourseDate"));
            }
            List<JsonElement> newestFirst = new ArrayList<>();
            jobs.forEach(job -> newestFirst.add(0, job));
            newestFirst.sort(Comparator.comparing((JsonElement job) -> SchoolServer.text(job, "stujobAssignTime")).reversed());
            JsonArray items = new JsonArray();
            for (JsonElement job : newestFirst) {
                items.add(work.listItem(job.getAsJsonObject(), studentId));
            }
            return SchoolServer.page(items, request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        server.route("GET", "CCParentStuJob/GetStuJobDetailData/{jobId}/{classId}/{studentId}", request -> {
            request.user();
            JsonObject job = work.job(request.path("jobId"));
            String studentId = request.path("studentId");
            JsonArray readBy = job.has("readBy") ? job.getAsJsonArray("readBy") : new JsonArray();
            if (!readBy.contains(string(studentId))) {
                readBy.add(studentId);
            }
            job.add("readBy", readBy);
            JsonObject detail = job.deepCopy();
            detail.remove("readBy");
            JsonArray records = new JsonArray();
            int sort = 1;
            for (JsonElement r : work.records(job, studentId)) {
                JsonObject record = r.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("sortCode", String.format("%02d", sort++));
                row.add("submitDtime", record.get("submitDtime"));
                row.add("jobrecordId", record.get("jobrecordId"));
                work.addEvalFlags(row, record);
                row.addProperty("hasReadeval", work.unreadEvals(record) ? 0 : 1);
                records.add(row);
            }
            detail.add("stujobrecordListData", records);
            return detail;
        });

        server.route("POST", "CCParentStuJob/SubmitJobAnswer", request -> {
            request.user();
            JsonObject job = work.job(request.form("stujobId"));
            JsonArray records = server.array("jobRecords");
            JsonObject record = new JsonObject();
            String recordId = server.newId("R", records, "jobrecordId");
            record.addProperty("jobrecordId", recordId);
            record.add("jobId", job.get("stujobId"));
            record.addProperty("classId", request.form("classId"));
            record.addProperty("studentId", request.form("studentId"));
            record.addProperty("userId", request.form("userId"));
            record.addProperty("teacherId", request.form("teacherId"));
            record.addProperty("wordsAnswer", request.form("wordAnswer"));
            record.addProperty("submitDtime", LocalDateTime.now().format(TIME));
            String[] durations = request.form("audioDuration").split(",");
            JsonArray images = new JsonArray();
            JsonArray audios = new JsonArray();
            JsonArray covers = new JsonArray();
            for (String url : uploads(request)) {
                String part = url.substring(url.lastIndexOf('-') + 1);
                if (part.startsWith("IMG")) {
                    JsonObject image = new JsonObject();
                    image.addProperty("uf_imageFileid", recordId + part);
                    image.addProperty("uf_imageUrl", url);
                    images.add(image);
                } else if (part.startsWith("AUDIO")) {
                    audios.add(audio(recordId + part, url, durations[Integer.parseInt(part.substring(5))]));
                } else if (part.startsWith("VIDEOIMG")) {
                    covers.add(url);
                }
            }
            JsonArray videos = new JsonArray();
            String keys = request.form("ccvideoKeyJson");
            if (!keys.isEmpty()) {
                for (JsonElement key : JsonParser.parseString(keys).getAsJsonArray()) {
                    int sort = key.getAsJsonObject().get("sort").getAsInt();
                    JsonObject video = new JsonObject();
                    video.add("uf_ccvideoKey", key.getAsJsonObject().get("key"));
                    video.addProperty("uf_checkStatus", server.array("checkedVideoKeys").contains(key.getAsJsonObject().get("key")) ? 1 : 0);
                    video.add("uf_videoCover", sort < covers.size() ? covers.get(sort) : null);
                    videos.add(video);
                }
            }
            record.add("uf_imageInfoList", images);
            record.add("uf_audioInfoList", audios);
            record.add("uf_videoInfoList", videos);
            records.add(record);
            return null;
        });

        server.route("GET", "Group/GetVedioAppKey/{studentId}", request -> {
            // a teacher's account has no child to name
            if ("2".equals(request.user().get("userIdentityType").getAsString())
                    && server.find("students", "studentId", request.path("studentId")) == null) {
                throw new SchoolServer.ApiError("-1", "学生不存在");
            }
            return server.getStore().getAsJsonObject("ccVideo");
        });

        // CC reports a finished video: it counts as checked, in answers, tasks, albums and
        // class-circle posts sent before or after.
        server.route("GET", "General/SuccessCallback/{videoKey}", request -> {
            request.user();
            String key = request.path("videoKey");
            server.array("checkedVideoKeys").add(key);
            for (JsonElement post : server.array("dynamics")) {
                for (JsonElement file : post.getAsJsonObject().getAsJsonArray("dynamicFileInfoList")) {
                    if (SchoolServer.text(file, "ccvideoKey").equals(key)) {
                        file.getAsJsonObject().addProperty("videoCheckStatus", 1);
                    }
                }
            }
            List<JsonElement> holders = new ArrayList<>();
            server.array("jobRecords").forEach(holders::add);
            server.array("jobs").forEach(holders::add);
            for (JsonElement holder : holders) {
                for (JsonElement video : holder.getAsJsonObject().getAsJsonArray("uf_videoInfoList")) {
                    if (SchoolServer.text(video, "uf_ccvideoKey").equals(key)) {
                        video.getAsJsonObject().addProperty("uf_checkStatus", 1);
                    }
                }
            }
            for (JsonElement photo : SchoolServer.where(server.array("photos"), "photoUrl", key)) {
                photo.getAsJsonObject().addProperty("checkStatus", 1);
            }
            return null;
        });

        server.route("GET", "CCParentStuJob/GetStuJobAnsDetailData/{jobrecordId}/{classId}/{studentId}", request -> {
            request.user();
            JsonObject record = work.record(request.path("jobrecordId"));
            String viewer = request.path("studentId");
            JsonObject answer = new JsonObject();
            for (String field : new String[]{"wordsAnswer", "submitDtime", "uf_imageInfoList", "uf_audioInfoList", "uf_videoInfoList"}) {
                answer.add(field, record.get(field));
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("isHeadMan", work.leads(viewer, SchoolServer.text(record, "studentId")) ? 1 : 0);
            detail.add("stujobansData", answer);
            detail.add("teacherEvalDataList", new JsonArray());
            detail.add("headmanEvalDataList", new JsonArray());
            detail.add("tutorEvalDataList", new JsonArray());
            for (JsonElement eval : work.evals(record)) {
                detail.getAsJsonArray(evalList(SchoolServer.text(eval, "jeuserIdentity"))).add(eval);
                if (viewer.equals(SchoolServer.text(record, "studentId"))) {
                    eval.getAsJsonObject().addProperty("hasRead", 1);
                }
            }
            return detail;
        });

        server.route("GET", "CCParentStuJob/GetClassmatesJobListData/{jobId}/{teacherId}/{classId}/{studentId}", request -> {
            request.user();
            JsonObject job = work.job(request.path("jobId"));
            String viewer = request.path("studentId");
            JsonArray classmates = SchoolServer.where(server.array("students"), "classId", request.path("classId"));
            JsonObject classList = work.progress(job, classmates);
            classList.addProperty("classStuCnt", classmates.size());
            JsonObject classUnit = classUnit(request.path("classId"));
            work.addUrgeStatus(classList, classUnit, SchoolServer.text(job, "stujobId"), viewer, work.leadsGroup(viewer, classUnit));
            JsonArray groups = new JsonArray();
            for (JsonElement g : SchoolServer.where(server.array("groups"), "classId", request.path("classId"))) {
                JsonObject group = g.getAsJsonObject();
                JsonArray members = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("studentIds")) {
                    members.add(server.find("students", "studentId", id.getAsString()));
                }
                JsonObject row = work.progress(job, members);
                for (String field : new String[]{"groupId", "groupName", "groupIcon"}) {
                    row.add(field, group.get(field));
                }
                row.addProperty("groupStuCnt", String.valueOf(members.size()));
                row.addProperty("handinStuCnt", String.valueOf(row.getAsJsonArray("handinStuItemList").size()));
                row.addProperty("unhandinStuCnt", String.valueOf(row.getAsJsonArray("unhandinStuItemList").size()));
                boolean leads = work.leadsGroup(viewer, group);
                row.addProperty("isAllowEval", leads ? 1 : 0);
                work.addUrgeStatus(row, group, SchoolServer.text(job, "stujobId"), viewer, leads);
                // The viewer's own group comes first.
                if (SchoolServer.text(group, "headmanId").equals(viewer) || group.getAsJsonArray("studentIds").contains(string(viewer))) {
                    JsonArray reordered = new JsonArray();
                    reordered.add(row);
                    reordered.addAll(groups);
                    groups = reordered;
                } else {
                    groups.add(row);
                }
            }
            JsonObject detail = new JsonObject();
            detail.addProperty("isHeadman", SchoolServer.where(server.array("groups"), "headmanId", viewer).size() > 0 ? 1 : 0);
            detail.addProperty("isStudyMinister", work.isStudyMinister(viewer) ? 1 : 0);
            detail.add("classjobStuListData", classList);
            detail.add("groupjobStuListData", groups);
            return detail;
        });

        // The urge reaches every parent of each urged child (read by their urge reminders); a
        // child in no group is urged with the class as the unit.
        server.route("POST", "CCParentStuJob/UrgeStuJob", request -> {
            request.user();
            String urger = request.form("curStudentId");
            JsonObject job = work.job(request.form("curJobId"));
            String[] urged = request.form("urgeStudentIds").split(",");
            JsonObject group = work.groupOf(urged[0]) != null ? work.groupOf(urged[0]) : classUnit(SchoolServer.text(job, "classId"));
            if (!work.leadsGroup(urger, group)) {
                throw new SchoolServer.ApiError("-1", "只有组长或学习委员可以催交");
            }
            JsonObject urgerStudent = server.find("students", "studentId", urger);
            String role = SchoolServer.text(group, "headmanId").equals(urger) ? "组长" : "学习委员";
            LocalDateTime now = LocalDateTime.now();
            for (String studentId : urged) {
                for (JsonElement user : server.users()) {
                    JsonObject parent = user.getAsJsonObject();
                    if (parent.has("children") && parent.getAsJsonArray("children").contains(string(studentId))) {
                        JsonObject urge = new JsonObject();
                        urge.addProperty("urgeDtime", now.format(TIME));
                        urge.addProperty("urgeContent", role + SchoolServer.text(urgerStudent, "studentName") + "提醒您尽快提交" + SchoolServer.text(job, "couserName") + "任务");
                        urge.add("urgeJobId", job.get("stujobId"));
                        urge.addProperty("urgeFrom", role + SchoolServer.text(urgerStudent, "studentName"));
                        urge.add("classId", job.get("classId"));
                        urge.add("parentId", parent.get("userId"));
                        urge.addProperty("studentId", studentId);
                        urge.add("jobId", job.get("stujobId"));
                        urge.add("groupId", group.get("groupId"));
                        urge.addProperty("urgerId", urger);
                        server.array("urges").add(urge);
                    }
                }
            }
            return now.plusHours(URGE_HOURS).format(TIME);
        });

        server.route("GET", "CCParentStuJob/GetStuJobAnsListData/{jobId}/{classId}/{studentId}/{parentStudentId}", request -> {
            request.user();
            JsonObject job = work.job(request.path("jobId"));
            String studentId = request.path("studentId");
            boolean leads = work.leads(request.path("parentStudentId"), studentId);
            JsonArray rows = new JsonArray();
            int evaluated = 0;
            for (JsonElement r : work.records(job, studentId)) {
                JsonObject record = r.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("jobRecordId", record.get("jobrecordId"));
                row.add("jobRecordDate", record.get("submitDtime"));
                row.addProperty("hasRead", 1);
                row.addProperty("hasEval", work.evals(record).size() > 0 ? 1 : 0);
                boolean headmanEvaluated = work.addEvalFlags(row, record);
                row.addProperty("evalEnable", leads && !headmanEvaluated ? 1 : 0);
                evaluated += work.evals(record).size() > 0 ? 1 : 0;
                rows.add(row);
            }
            JsonObject info = new JsonObject();
            info.addProperty("submitCount", rows.size());
            info.addProperty("evalCount", evaluated);
            info.add("stuJobRecordList", rows);
            return info;
        });

        server.route("GET", "Teacher/GetCCScoringtermdetail", request -> {
            request.user();
            return SchoolServer.list(server.array("scoringTerms"));
        });

        // A new evaluation when JobEvalID is empty, else a change of that one.
        server.route("POST", "CCStuJob/SubmitStuJobEval", request -> {
            request.user();
            JsonObject record = work.record(request.form("JobRecordID"));
            JsonArray evals = server.array("jobEvals");
            JsonObject eval;
            if (request.form("JobEvalID").isEmpty()) {
                eval = new JsonObject();
                eval.addProperty("jid", server.newId("E", evals, "jid"));
                eval.add("jobrecordId", record.get("jobrecordId"));
                String evaluator = request.form("UserID");
                JsonObject student = server.find("students", "studentId", evaluator);
                JsonObject group = work.groupOf(evaluator);
                eval.addProperty("jeuserId", evaluator);
                eval.addProperty("jeuserIdentity", request.form("UserIdentity"));
                eval.addProperty("jeuserName", student != null ? SchoolServer.text(student, "studentName") : request.form("UserName"));
                eval.addProperty("jeuserHeadicon", student != null ? SchoolServer.text(student, "studentHeadicon") : "");
                eval.addProperty("jeuserGroup", group != null ? SchoolServer.text(group, "groupName") : "");
                eval.add("jobevalAudioInfoList", new JsonArray());
                evals.add(eval);
            } else {
                eval = server.find("jobEvals", "jid", request.form("JobEvalID"));
                if (eval == null) {
                    throw new SchoolServer.ApiError("-1", "点评不存在");
                }
            }
            eval.addProperty("jobevalLevel", request.form("JobLevel"));
            eval.addProperty("jobevalWord", request.form("JobEvalDesc"));
            eval.addProperty("jobevalDtime", LocalDateTime.now().format(TIME));
            eval.addProperty("hasRead", 0);
            JsonArray audios = eval.getAsJsonArray("jobevalAudioInfoList");
            String removed = request.form("DeleteAudioFileID");
            for (int i = audios.size() - 1; i >= 0; i--) {
                if (SchoolServer.text(audios.get(i), "uf_audioFileid").equals(removed)) {
                    audios.remove(i);
                }
            }
            for (String url : uploads(request)) {
                if (url.endsWith("-AUDIO0")) {
                    audios.add(audio(server.newId(SchoolServer.text(eval, "jid") + "AUDIO", audios, "uf_audioFileid"), url, request.form("audioDuration")));
                }
            }
            return null;
        });
    }

    // ---- tasks, answers and evaluations ----

    private JsonObject job(String jobId) throws SchoolServer.ApiError {
        JsonObject job = server.find("jobs", "stujobId", jobId);
        if (job == null) {
            throw new SchoolServer.ApiError("-1", "该任务已被教师删除");
        }
        return job;
    }

    private JsonObject record(String recordId) throws SchoolServer.ApiError {
        JsonObject record = server.find("jobRecords", "jobrecordId", recordId);
        if (record == null) {
            throw new SchoolServer.ApiError("-1", "该解答不存在");
        }
        return record;
    }

    /** A student's answers to the task, oldest first. */
    private JsonArray records(JsonObject job, String studentId) {
        return SchoolServer.where(SchoolServer.where(server.array("jobRecords"), "jobId", SchoolServer.text(job, "stujobId")), "studentId", studentId);
    }

    private JsonArray evals(JsonObject record) {
        return SchoolServer.where(server.array("jobEvals"), "jobrecordId", SchoolServer.text(record, "jobrecordId"));
    }

    /** Which list of an answer's detail an evaluator of that identity goes in: 0 teacher, 1 group leader. */
    private static String evalList(String identity) {
        return "0".equals(identity) ? "teacherEvalDataList" : "1".equals(identity) ? "headmanEvalDataList" : "tutorEvalDataList";
    }

    /** Adds the answer's evaluated-by flags; says whether a group leader evaluated it. */
    private boolean addEvalFlags(JsonObject row, JsonObject record) {
        boolean teacher = false;
        boolean headman = false;
        boolean tutor = false;
        for (JsonElement eval : evals(record)) {
            String list = evalList(SchoolServer.text(eval, "jeuserIdentity"));
            teacher |= list.startsWith("teacher");
            headman |= list.startsWith("headman");
            tutor |= list.startsWith("tutor");
        }
        row.addProperty("hasTeacherEval", teacher ? 1 : 0);
        row.addProperty("hasStudentEval", headman ? 1 : 0);
        row.addProperty("hasAssistantEval", tutor ? 1 : 0);
        return headman;
    }

    private boolean unreadEvals(JsonObject record) {
        for (JsonElement eval : evals(record)) {
            if (eval.getAsJsonObject().get("hasRead").getAsInt() == 0) {
                return true;
            }
        }
        return false;
    }

    /** A task as a child's list shows it: the child's answers and the class's progress. */
    private JsonObject listItem(JsonObject job, String studentId) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"stujobId", "courseYearMonth", "courseDay", "stujobAssignTime",
                "stujobCourseType", "stujobSubtitle"}) {
            item.add(field, job.get(field));
        }
        item.add("courseName", job.get("couserName"));
        JsonArray records = records(job, studentId);
        int evaluated = 0;
        boolean unread = false;
        for (JsonElement record : records) {
            evaluated += evals(record.getAsJsonObject()).size() > 0 ? 1 : 0;
            unread |= unreadEvals(record.getAsJsonObject());
        }
        item.addProperty("hasHandinStujob", records.size() > 0 ? 1 : 0);
        item.addProperty("hasReadStujob", job.has("readBy") && job.getAsJsonArray("readBy").contains(string(studentId)) ? 1 : 0);
        item.addProperty("stujobHandinCnt", records.size());
        item.addProperty("stujobEvaledCnt", evaluated);
        item.addProperty("hasReadStujobEval", unread ? 0 : 1);
        JsonArray classmates = SchoolServer.where(server.array("students"), "classId", SchoolServer.text(job, "classId"));
        item.addProperty("jobRecordSubCnt", progress(job, classmates).get("handinStuCnt").getAsInt());
        item.addProperty("stuCnt", classmates.size());
        return item;
    }

    /** Who of the students has answered the task and who hasn't. */
    private JsonObject progress(JsonObject job, JsonArray students) {
        JsonArray handedIn = new JsonArray();
        JsonArray notHandedIn = new JsonArray();
        for (JsonElement s : students) {
            JsonObject student = s.getAsJsonObject();
            JsonArray records = records(job, SchoolServer.text(student, "studentId"));
            JsonObject item = new JsonObject();
            item.add("stuId", student.get("studentId"));
            item.add("stuName", student.get("studentName"));
            item.add("stuHeadIcon", student.get("studentHeadicon"));
            int evaluated = 0;
            for (JsonElement record : records) {
                evaluated += evals(record.getAsJsonObject()).size() > 0 ? 1 : 0;
                item.add("stujobAnswerDate", record.getAsJsonObject().get("submitDtime"));
            }
            item.addProperty("stujobHandinCnt", records.size());
            item.addProperty("stujobEvaledCnt", evaluated);
            (records.size() > 0 ? handedIn : notHandedIn).add(item);
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("handinStuCnt", handedIn.size());
        progress.add("handinStuItemList", handedIn);
        progress.add("unhandinStuItemList", notHandedIn);
        return progress;
    }

    // ---- groups and urges ----

    private JsonObject groupOf(String studentId) {
        for (JsonElement group : server.array("groups")) {
            if (group.getAsJsonObject().getAsJsonArray("studentIds").contains(string(studentId))) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The class as the unit its study minister urges where its students are in no group: a group
     * with no id and no leader, whose urges carry an empty group id.
     */
    private static JsonObject classUnit(String classId) {
        JsonObject unit = new JsonObject();
        unit.addProperty("groupId", "");
        unit.addProperty("classId", classId);
        unit.addProperty("headmanId", "");
        return unit;
    }

    private boolean isStudyMinister(String studentId) {
        JsonObject student = server.find("students", "studentId", studentId);
        return student != null && student.has("isStudyMinister") && student.get("isStudyMinister").getAsInt() == 1;
    }

    /** The group's leader, or the class's study minister. */
    private boolean leadsGroup(String studentId, JsonObject group) {
        JsonObject student = server.find("students", "studentId", studentId);
        return SchoolServer.text(group, "headmanId").equals(studentId)
                || isStudyMinister(studentId) && SchoolServer.text(student, "classId").equals(SchoolServer.text(group, "classId"));
    }

    /** Whether the first student leads the other's group (and is not that student). */
    private boolean leads(String leader, String studentId) {
        JsonObject group = groupOf(studentId);
        return group != null && !leader.equals(studentId) && leadsGroup(leader, group);
    }

    /**
     * 0 no urge bar (not the viewer's group, or all handed in), 1 may urge, 2 the viewer urged,
     * 3 the group leader urged, 4 the study minister urged; 2-4 until the next urge is allowed.
     */
    private void addUrgeStatus(JsonObject row, JsonObject group, String jobId, String viewer, boolean leads) {
        int status = leads && row.getAsJsonArray("unhandinStuItemList").size() > 0 ? 1 : 0;
        String next = "";
        if (status == 1) {
            for (JsonElement u : SchoolServer.where(SchoolServer.where(server.array("urges"), "jobId", jobId), "groupId", SchoolServer.text(group, "groupId"))) {
                LocalDateTime allowed = LocalDateTime.parse(SchoolServer.text(u, "urgeDtime"), TIME).plusHours(URGE_HOURS);
                if (allowed.isAfter(LocalDateTime.now())) {
                    String urger = SchoolServer.text(u, "urgerId");
                    status = urger.equals(viewer) ? 2 : urger.equals(SchoolServer.text(group, "headmanId")) ? 3 : 4;
                    next = allowed.format(TIME);
                }
            }
        }
        row.addProperty("urgeStatus", status);
        row.addProperty("nextUrgeTime", next);
    }

    // ---- helpers ----

    /** The file parts of a multipart call; the app names each by its filename (IMG0, AUDIO0...). */
    private static List<String> uploads(SchoolServer.Request request) {
        List<String> urls = new ArrayList<>();
        for (List<String> part : request.files.values()) {
            urls.addAll(part);
        }
        return urls;
    }

    private static JsonObject audio(String fileId, String url, String timespan) {
        JsonObject audio = new JsonObject();
        audio.addProperty("uf_audioFileid", fileId);
        audio.addProperty("uf_audioUrl", url);
        audio.addProperty("uf_audioTimespan", timespan);
        return audio;
    }

    /** A JSON string, to look ids up in arrays. */
    private static JsonElement string(String id) {
        return new JsonPrimitive(id);
    }
}
