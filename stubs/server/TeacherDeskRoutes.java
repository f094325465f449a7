/*
 * Part of the stand-in for the school's backend (see SchoolServer): the teacher's workbench I —
 * notices (classes and students to send to, templates and labels, the outbox with its readers and
 * recall), the sessions of a class, roll call, leave approval, class evaluation and its history,
 * and the lesson-preparation login. Notices, leave requests, absences and evaluations are the
 * records the parent's screens read.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class TeacherDeskRoutes {

    private TeacherDeskRoutes() {
    }

    static void register(SchoolServer server) {
        registerNotices(server);
        registerTemplates(server);
        registerRollCall(server);
        registerLeave(server);
        registerEvaluation(server);
        // Lesson preparation: a teacher whose mobile and id agree is let into the platform, whose
        // class page, the teacher's lessons, is kept as a file here.
        server.route("GET", "Interface/TcLogin/{mobile}/{id}", request -> {
            request.user();
            JsonObject user = server.findUserById(request.path("id"));
            JsonObject login = new JsonObject();
            boolean teacher = user != null && !"2".equals(user.get("userIdentityType").getAsString())
                    && user.get("userMobile").getAsString().equals(request.path("mobile"));
            login.addProperty("LoginFlag", teacher);
            if (teacher) {
                StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>备课</title></head><body><h3>")
                        .append(user.get("userName").getAsString()).append("的课程</h3>");
                for (JsonElement lesson : SchoolServer.where(server.array("courses"), "teacherId", request.path("id"))) {
                    JsonObject l = lesson.getAsJsonObject();
                    page.append("<p>").append(classInfo(server, l.get("classId").getAsString()).get("className").getAsString()).append(" ")
                            .append(ParentWorkbenchRoutes.WEEK_DAYS[l.get("weekday").getAsInt() - 1]).append(" ")
                            .append(l.get("tspanName").getAsString()).append(" ").append(l.get("courseTypeName").getAsString())
                            .append(l.has("materialName") ? " " + l.get("materialName").getAsString() : "").append("</p>");
                }
                login.addProperty("ClassUrl", server.putFile("bk-class-" + request.path("id") + ".html",
                        page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8)));
            } else {
                login.addProperty("msg", "该账号未开通备课平台");
            }
            return login;
        });
    }

    // ---- notices ----

    private static void registerNotices(SchoolServer server) {
        // The teacher's classes, each with its students.
        server.route("GET", "Teacher/GetClassStudentListByTeacher/{userId}", request -> {
            request.user();
            JsonArray classes = new JsonArray();
            for (JsonObject c : classesOf(server, request.path("userId"))) {
                JsonObject group = new JsonObject();
                group.add("classId", c.get("classId"));
                group.add("className", c.get("className"));
                group.add("studentList", SchoolServer.where(server.array("students"), "classId", c.get("classId").getAsString()));
                classes.add(group);
            }
            return SchoolServer.list(classes);
        });

        // One notice per class among the chosen students, addressed to those students' parents.
        server.route("POST", "Teacher/SendNotice", request -> {
            JsonObject teacher = request.user();
            String content = request.form("content");
            JsonArray chosen = JsonParser.parseString(request.form("receicerList")).getAsJsonArray();
            if (content.trim().isEmpty()) {
                throw new SchoolServer.ApiError("-1", "通知内容不能为空");
            }
            if (chosen.size() == 0) {
                throw new SchoolServer.ApiError("-1", "请选择学生");
            }
            Map<String, JsonArray> byClass = new LinkedHashMap<>();
            for (JsonElement item : chosen) {
                JsonObject receiver = item.getAsJsonObject();
                JsonObject student = server.find("students", "studentId", receiver.get("studentId").getAsString());
                if (student == null || !student.get("classId").equals(receiver.get("classId"))) {
                    throw new SchoolServer.ApiError("-1", "该学生不存在");
                }
                byClass.computeIfAbsent(receiver.get("classId").getAsString(), k -> new JsonArray()).add(student.get("studentId"));
            }
            JsonArray notices = server.array("notices");
            for (Map.Entry<String, JsonArray> entry : byClass.entrySet()) {
                JsonObject classInfo = classInfo(server, entry.getKey());
                JsonObject notice = new JsonObject();
                notice.addProperty("key", server.newId("N", notices, "key"));
                notice.addProperty("type", 2);
                notice.addProperty("classId", entry.getKey());
                notice.addProperty("date", ParentMessageRoutes.now());
                notice.addProperty("content", content);
                notice.add("teacherName", teacher.get("userName"));
                notice.addProperty("teacherId", request.form("teacherID"));
                notice.add("className", classInfo.get("className"));
                notice.add("courseType", classInfo.get("courseName"));
                notice.addProperty("state", 1);
                notice.addProperty("isAssistant", 0);
                notice.add("receivedBy", new JsonArray());
                notice.add("studentIds", entry.getValue());
                notices.add(notice);
            }
            return null;
        });

        // The teacher's notices (of one class, or all for "0"), newest first, a month a row.
        server.route("GET", "Teacher/GetSendedNotice_V2_3_0/{userId}/{pageIndex}/{pageSize}/{classId}", request -> {
            request.user();
            String classId = request.path("classId");
            Map<String, JsonObject> months = new LinkedHashMap<>();
            for (JsonElement item : SchoolServer.newestFirst(sentNotices(server, request.path("userId")), "date")) {
                JsonObject notice = item.getAsJsonObject();
                if (!"0".equals(classId) && !classId.equals(notice.get("classId").getAsString())) {
                    continue;
                }
                JsonObject month = months.computeIfAbsent(notice.get("date").getAsString().substring(0, 7), m -> {
                    JsonObject row = new JsonObject();
                    row.addProperty("month", m);
                    row.add("noticeList", new JsonArray());
                    return row;
                });
                month.getAsJsonArray("noticeList").add(sentView(server, notice));
            }
            if (!"0".equals(classId) && request.intPath("pageIndex") == 1) {
                ParentMessageRoutes.markRead(server, request.path("userId"), "0", classId, 2);
            }
            JsonArray rows = new JsonArray();
            months.values().forEach(rows::add);
            return SchoolServer.page(rows, request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        server.route("GET", "Teacher/CancelNotice/{noticeId}", request -> {
            JsonObject notice = server.find("notices", "key", request.path("noticeId"));
            if (notice == null || !request.user().get("userId").equals(notice.get("teacherId"))) {
                throw new SchoolServer.ApiError("-1", "通知不存在");
            }
            notice.addProperty("state", 0);
            return null;
        });
    }

    private static JsonArray sentNotices(SchoolServer server, String teacherId) {
        return SchoolServer.where(SchoolServer.where(server.array("notices"), "type", "2"), "teacherId", teacherId);
    }

    /** The students a notice is addressed to: those chosen, else the whole class. */
    private static JsonArray receivers(SchoolServer server, JsonObject notice) {
        if (notice.has("studentIds")) {
            return notice.getAsJsonArray("studentIds");
        }
        JsonArray ids = new JsonArray();
        for (JsonElement student : SchoolServer.where(server.array("students"), "classId", notice.get("classId").getAsString())) {
            ids.add(student.getAsJsonObject().get("studentId"));
        }
        return ids;
    }

    /** A sent notice with its receivers' names, and the students not yet reading it with their parents' phones. */
    private static JsonObject sentView(SchoolServer server, JsonObject notice) {
        JsonObject view = new JsonObject();
        view.add("noticeId", notice.get("key"));
        view.add("content", notice.get("content"));
        view.add("sendDate", notice.get("date"));
        view.add("state", notice.get("state"));
        view.add("teacherName", notice.get("teacherName"));
        view.addProperty("removeFlag", notice.get("state").getAsInt() == 1 ? 1 : 0);
        view.addProperty("hasSetTemplate", notice.has("templateId") ? 1 : 0);
        JsonArray names = new JsonArray();
        JsonArray unread = new JsonArray();
        JsonArray receivers = receivers(server, notice);
        for (JsonElement id : receivers) {
            JsonObject student = server.find("students", "studentId", id.getAsString());
            names.add(student.get("studentName"));
            if (!notice.getAsJsonArray("receivedBy").contains(id)) {
                JsonObject row = new JsonObject();
                row.add("stuId", id);
                row.add("stuName", student.get("studentName"));
                JsonArray tels = new JsonArray();
                for (JsonElement user : server.users()) {
                    JsonObject parent = user.getAsJsonObject();
                    if (parent.has("children") && parent.getAsJsonArray("children").contains(id)) {
                        JsonObject tel = new JsonObject();
                        tel.add("tel", parent.get("userMobile"));
                        tel.add("parentName", parent.get("userName"));
                        tels.add(tel);
                    }
                }
                row.add("parentsTel", tels);
                unread.add(row);
            }
        }
        view.add("receiverList", names);
        view.addProperty("receiverListCount", receivers.size());
        view.addProperty("unReadNum", unread.size());
        view.add("telList", unread);
        return view;
    }

    // ---- notice templates and their labels ----

    private static void registerTemplates(SchoolServer server) {
        // The system's labels with their templates, and the teacher's own.
        server.route("GET", "Teacher/GetNoticeTemplateListV2/{userId}", request -> {
            request.user();
            JsonObject templates = new JsonObject();
            templates.add("systemTempleteType", labels(server, "", "systemNotice"));
            templates.add("personTempleteType", labels(server, request.path("userId"), "personNotice"));
            return templates;
        });

        server.route("GET", "Teacher/RemoveNoticeTemplate/{id}", request -> {
            JsonObject user = request.user();
            JsonObject template = server.find("noticeTemplates", "TemplateID", request.path("id"));
            JsonObject label = template == null ? null : server.find("noticeTemplateTypes", "TemplateTypeID", template.get("TemplateTypeID").getAsString());
            if (label == null || !label.get("userId").equals(user.get("userId"))) {
                throw new SchoolServer.ApiError("-1", "模板不存在");
            }
            server.array("noticeTemplates").remove(template);
            return null;
        });

        server.route("GET", "Teacher/GetPersonTemplateTypeV2/{userId}", request -> {
            request.user();
            return SchoolServer.list(SchoolServer.where(server.array("noticeTemplateTypes"), "userId", request.path("userId")));
        });

        server.route("POST", "Teacher/SaveNoticeTemplateTypeV2", request -> {
            request.user();
            String name = request.form("templateTypeName").trim();
            JsonArray own = SchoolServer.where(server.array("noticeTemplateTypes"), "userId", request.form("userId"));
            if (name.isEmpty()) {
                throw new SchoolServer.ApiError("-1", "标签不能为空");
            }
            if (!SchoolServer.where(own, "TemlateType", name).isEmpty()) {
                throw new SchoolServer.ApiError("-1", "该标签已存在");
            }
            JsonObject label = new JsonObject();
            label.addProperty("TemplateTypeID", server.newId("TT", server.array("noticeTemplateTypes"), "TemplateTypeID"));
            label.addProperty("TemlateType", name);
            label.addProperty("userId", request.form("userId"));
            server.array("noticeTemplateTypes").add(label);
            return null;
        });

        // The notice's text becomes a template of the teacher's under the label.
        server.route("POST", "Teacher/SaveNoticeTemplateV2", request -> {
            request.user();
            JsonObject label = server.find("noticeTemplateTypes", "TemplateTypeID", request.form("templateTypeId"));
            if (label == null || !label.get("userId").getAsString().equals(request.form("userId"))) {
                throw new SchoolServer.ApiError("-1", "请选择模板标签");
            }
            JsonObject notice = server.find("notices", "key", request.form("noticeInfoID"));
            if (notice == null) {
                throw new SchoolServer.ApiError("-1", "通知不存在");
            }
            JsonObject template = new JsonObject();
            template.addProperty("TemplateID", server.newId("TP", server.array("noticeTemplates"), "TemplateID"));
            template.add("TemplateTypeID", label.get("TemplateTypeID"));
            template.add("Content", notice.get("content"));
            server.array("noticeTemplates").add(template);
            notice.add("templateId", template.get("TemplateID"));
            return null;
        });
    }

    /** The user's labels ("" for the system's), each with its templates under the field. */
    private static JsonArray labels(SchoolServer server, String userId, String field) {
        JsonArray labels = new JsonArray();
        for (JsonElement item : SchoolServer.where(server.array("noticeTemplateTypes"), "userId", userId)) {
            JsonObject label = item.getAsJsonObject().deepCopy();
            label.add(field, SchoolServer.where(server.array("noticeTemplates"), "TemplateTypeID", label.get("TemplateTypeID").getAsString()));
            labels.add(label);
        }
        return labels;
    }

    // ---- sessions and roll call ----

    private static void registerRollCall(SchoolServer server) {
        // The class's sessions of the last two weeks, by day (with isMatched 1 only the teacher's
        // own); a session already called (module 3) or evaluated (module 2) can't be chosen.
        server.route("GET", "General/GetCourseData/{module}/{tenantId}/{classId}/{teacherId}/{isMatched}", request -> {
            request.user();
            String classId = request.path("classId");
            JsonArray days = new JsonArray();
            LocalDate today = LocalDate.now();
            for (LocalDate date = today.minusDays(13); !date.isAfter(today); date = date.plusDays(1)) {
                JsonArray spans = new JsonArray();
                for (JsonObject lesson : lessons(server, classId, date)) {
                    if ("1".equals(request.path("isMatched")) && !lesson.get("teacherId").getAsString().equals(request.path("teacherId"))) {
                        continue;
                    }
                    String tspan = lesson.get("tspanName").getAsString();
                    boolean done = "3".equals(request.path("module")) ? rollCall(server, classId, date.toString(), tspan) != null
                            : "2".equals(request.path("module")) && evaluated(server, classId, date.toString(), tspan);
                    JsonObject span = new JsonObject();
                    span.addProperty("tspanName", tspan);
                    span.add("courseId", lesson.get("courseId"));
                    span.add("classroomName", lesson.get("classroomName"));
                    span.add("classroomId", lesson.get("classroomName"));
                    span.add("courseType", lesson.get("courseTypeName"));
                    span.addProperty("isEnable", done ? 0 : 1);
                    spans.add(span);
                }
                if (spans.size() > 0) {
                    JsonObject day = new JsonObject();
                    day.addProperty("courseDate", date.toString());
                    day.addProperty("isInplan", 1);
                    day.add("courseTspan", spans);
                    days.add(day);
                }
            }
            return SchoolServer.list(days);
        });

        // The class's students for a session: whether each was there (0) or not (1) when the roll
        // was called, and the leave request covering it.
        server.route("POST", "Teacher/GetClassStudent_v_1_2", request -> {
            request.user();
            String classId = request.form("classId");
            String date = request.form("classDate");
            JsonObject lesson = lesson(server, classId, date, request.form("classTime"));
            JsonObject call = rollCall(server, classId, date, request.form("classTime"));
            JsonArray students = new JsonArray();
            for (JsonElement item : SchoolServer.where(server.array("students"), "classId", classId)) {
                JsonObject student = item.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("studentId", student.get("studentId"));
                row.add("studentName", student.get("studentName"));
                row.add("studentHeadicon", student.get("studentHeadicon"));
                row.addProperty("hasAttend", call != null && call.getAsJsonArray("studentIds").contains(student.get("studentId")) ? 0 : 1);
                JsonObject leave = leaveFor(server, student.get("studentId").getAsString(), date, lesson);
                row.addProperty("hasApplication", leave == null ? 0 : 1);
                if (leave != null) {
                    row.add("applicationId", leave.get("id"));
                    row.add("applicationStatus", leave.get("status"));
                }
                students.add(row);
            }
            JsonObject roll = new JsonObject();
            roll.addProperty("teacherCallRoll", call == null ? 1 : 0);
            roll.add("items", students);
            return roll;
        });

        // The students sent were there; each other one is absent unless on approved leave.
        server.route("POST", "Teacher/TeacherCallRoll", request -> {
            request.user();
            String classId = request.form("classId");
            String date = request.form("attendanceDate");
            String tspan = request.form("attendanceTime");
            JsonObject lesson = lesson(server, classId, date, tspan);
            if (rollCall(server, classId, date, tspan) != null) {
                throw new SchoolServer.ApiError("-1", "该课时已点名");
            }
            List<String> present = request.form("studentIdList").isEmpty() ? new ArrayList<>()
                    : Arrays.asList(request.form("studentIdList").split(","));
            JsonObject call = new JsonObject();
            call.addProperty("classId", classId);
            call.addProperty("date", date);
            call.addProperty("tspanName", tspan);
            call.add("courseId", lesson.get("courseId"));
            call.addProperty("teacherId", request.form("teacherId"));
            call.add("studentIds", new JsonArray());
            for (JsonElement item : SchoolServer.where(server.array("students"), "classId", classId)) {
                JsonElement id = item.getAsJsonObject().get("studentId");
                JsonObject leave = leaveFor(server, id.getAsString(), date, lesson);
                if (present.contains(id.getAsString())) {
                    call.getAsJsonArray("studentIds").add(id);
                } else if (leave == null || leave.get("status").getAsInt() != 2) {
                    JsonObject absence = new JsonObject();
                    absence.add("studentId", id);
                    absence.addProperty("classId", classId);
                    absence.addProperty("date", date);
                    absence.add("courseId", lesson.get("courseId"));
                    server.array("absences").add(absence);
                }
            }
            server.array("rollCalls").add(call);
            return null;
        });
    }

    private static JsonObject rollCall(SchoolServer server, String classId, String date, String tspanName) {
        for (JsonElement call : SchoolServer.where(SchoolServer.where(server.array("rollCalls"), "classId", classId), "date", date)) {
            if (call.getAsJsonObject().get("tspanName").getAsString().equals(tspanName)) {
                return call.getAsJsonObject();
            }
        }
        return null;
    }

    /** The class's lessons on the date, in time order. */
    private static List<JsonObject> lessons(SchoolServer server, String classId, LocalDate date) throws SchoolServer.ApiError {
        if (schoolOf(server, classId) == null) {
            throw new SchoolServer.ApiError("-1", "该班级不存在");
        }
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement course : SchoolServer.where(SchoolServer.where(server.array("courses"), "classId", classId),
                "weekday", String.valueOf(date.getDayOfWeek().getValue()))) {
            lessons.add(course.getAsJsonObject());
        }
        lessons.sort((a, b) -> a.get("tspanStart").getAsString().compareTo(b.get("tspanStart").getAsString()));
        return lessons;
    }

    private static JsonObject lesson(SchoolServer server, String classId, String date, String tspanName) throws SchoolServer.ApiError {
        for (JsonObject lesson : lessons(server, classId, LocalDate.parse(date))) {
            if (lesson.get("tspanName").getAsString().equals(tspanName)) {
                return lesson;
            }
        }
        throw new SchoolServer.ApiError("-1", "该课时不存在");
    }

    /** The student's leave request (of any state) covering the lesson on that date. */
    private static JsonObject leaveFor(SchoolServer server, String studentId, String date, JsonObject lesson) {
        String time = date + " " + lesson.get("tspanStart").getAsString() + "-" + lesson.get("tspanEnd").getAsString();
        for (JsonElement item : SchoolServer.where(server.array("leaves"), "studentId", studentId)) {
            for (JsonElement course : item.getAsJsonObject().getAsJsonArray("courses")) {
                if (course.getAsJsonObject().get("courseDate").getAsString().equals(time)) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    // ---- leave approval ----

    private static void registerLeave(SchoolServer server) {
        server.route("GET", "Teacher/GetLeaveData/{classId}/{teacherId}/{pageIndex}/{pageSize}", request -> {
            request.user();
            if (request.intPath("pageIndex") == 1) {
                ParentMessageRoutes.markRead(server, request.path("teacherId"), "0", request.path("classId"), 12);
            }
            return SchoolServer.page(SchoolServer.newestFirst(SchoolServer.where(server.array("leaves"), "classId", request.path("classId")), "createDate"),
                    request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        server.route("GET", "Teacher/GetSingleLeaveData/{applicationId}/{userId}", request -> {
            request.user();
            return findLeave(server, request.path("applicationId"));
        });

        // 2 approves, 1 refuses with a reason; the parent's reminder reads the content.
        server.route("POST", "Teacher/ApproveLeave", request -> {
            request.user();
            JsonObject leave = findLeave(server, request.form("id"));
            int status = Integer.parseInt(request.form("status"));
            String reason = request.form("rejectReason").trim();
            if (leave.get("status").getAsInt() != 0) {
                throw new SchoolServer.ApiError("-1", "该请假申请已审批");
            }
            if (status == 1 && reason.isEmpty()) {
                throw new SchoolServer.ApiError("-1", "请填写不同意的理由");
            }
            leave.addProperty("status", status);
            leave.addProperty("modifyBy", request.form("userName"));
            leave.addProperty("modifyDate", ParentMessageRoutes.now());
            leave.addProperty("rejectReason", status == 1 ? reason : "");
            leave.addProperty("content", leave.get("stuName").getAsString() + (status == 2 ? "的请假申请已通过" : "的请假申请未通过：" + reason));
            return null;
        });
    }

    private static JsonObject findLeave(SchoolServer server, String id) throws SchoolServer.ApiError {
        JsonObject leave = server.find("leaves", "id", id);
        if (leave == null) {
            throw new SchoolServer.ApiError("-1", "该请假申请不存在");
        }
        return leave;
    }

    // ---- class evaluation ----

    private static void registerEvaluation(SchoolServer server) {
        // The class's students with the score items, each as rated in the history ("0" for none;
        // an unrated student has no classEvaluateId).
        server.route("GET", "CivaClassEval/GetClassStudent/{tenantId}/{classId}/{historyId}", request -> {
            request.user();
            JsonArray history = SchoolServer.where(server.array("classEvaluations"), "historyId", request.path("historyId"));
            JsonArray students = new JsonArray();
            for (JsonElement item : SchoolServer.where(server.array("students"), "classId", request.path("classId"))) {
                JsonObject student = item.getAsJsonObject();
                JsonArray rated = SchoolServer.where(history, "studentId", student.get("studentId").getAsString());
                JsonObject evaluation = rated.isEmpty() ? null : rated.get(0).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("stuId", student.get("studentId"));
                row.add("stuName", student.get("studentName"));
                row.add("stuHeadIcon", student.get("studentHeadicon"));
                row.addProperty("totalScore", evaluation == null ? 0 : evaluation.get("totalScore").getAsInt());
                row.addProperty("starLevel", evaluation == null ? 0 : evaluation.get("starLevel").getAsFloat());
                row.addProperty("classEvaluateId", evaluation == null ? "" : evaluation.get("classEvalId").getAsString());
                row.add("addScoreItemList", scoreItems(server, 1, evaluation));
                row.add("minusScoreItemList", scoreItems(server, 2, evaluation));
                students.add(row);
            }
            return SchoolServer.list(students);
        });

        // A new history ("0") or the history's evaluations replaced; answers the history's id.
        server.route("POST", "CivaClassEval/SubmitClassEvaluate", request -> {
            request.user();
            JsonArray rated = JsonParser.parseString(request.form("studentScoreSummaryJson")).getAsJsonArray();
            if (rated.size() == 0) {
                throw new SchoolServer.ApiError("-1", "请至少评价一名学生");
            }
            JsonArray evaluations = server.array("classEvaluations");
            String historyId = request.form("historyId");
            JsonArray old = SchoolServer.where(evaluations, "historyId", historyId);
            if ("0".equals(historyId)) {
                historyId = server.newId("H", evaluations, "historyId");
            } else if (old.isEmpty()) {
                throw new SchoolServer.ApiError("-1", "该评价不存在");
            }
            String created = old.isEmpty() ? ParentMessageRoutes.now() : old.get(0).getAsJsonObject().get("createDate").getAsString();
            old.forEach(evaluations::remove);
            for (JsonElement item : rated) {
                JsonObject score = item.getAsJsonObject();
                List<String> ids = Arrays.asList(score.get("scoreItemIds").getAsString().split(","));
                JsonObject evaluation = new JsonObject();
                String id = score.has("classEvaluateId") ? score.get("classEvaluateId").getAsString() : "";
                evaluation.addProperty("classEvalId", id.isEmpty() ? server.newId("CE", evaluations, "classEvalId") : id);
                evaluation.addProperty("historyId", historyId);
                evaluation.addProperty("classId", request.form("classId"));
                evaluation.add("studentId", score.get("studentId"));
                evaluation.addProperty("teacherId", request.form("teacherId"));
                evaluation.addProperty("courseDate", request.form("courseDate"));
                JsonArray times = new JsonArray();
                Arrays.stream(request.form("couserTimes").split("[,/]")).forEach(times::add);
                evaluation.add("courseTimes", times);
                evaluation.addProperty("createDate", created);
                evaluation.add("starLevel", score.get("starLevel"));
                evaluation.addProperty("totalScore", String.valueOf(score.get("toalScore").getAsInt()));
                JsonArray add = new JsonArray();
                JsonArray minus = new JsonArray();
                for (JsonElement s : server.array("scoreItems")) {
                    JsonObject scoreItem = s.getAsJsonObject();
                    if (ids.contains(scoreItem.get("scoreItemId").getAsString())) {
                        (scoreItem.get("scoreType").getAsInt() == 1 ? add : minus).add(label(scoreItem));
                    }
                }
                evaluation.add("addScoreItemList", add);
                evaluation.add("minuScoreItemList", minus);
                evaluations.add(evaluation);
            }
            return historyId;
        });

        // The teacher's evaluated sessions of the class (on the day, if one is given), newest first.
        server.route("GET", "CivaClassEval/GetEvalHistoryDateList/{classId}/{teacherId}/{date}", request -> {
            request.user();
            JsonObject classInfo = classInfo(server, request.path("classId"));
            Map<String, JsonObject> histories = new LinkedHashMap<>();
            JsonArray evaluations = SchoolServer.where(SchoolServer.where(server.array("classEvaluations"), "classId", request.path("classId")),
                    "teacherId", request.path("teacherId"));
            for (JsonElement item : SchoolServer.newestFirst(evaluations, "courseDate")) {
                JsonObject evaluation = item.getAsJsonObject();
                if (evaluation.get("courseDate").getAsString().startsWith(request.path("date"))) {
                    histories.computeIfAbsent(evaluation.get("historyId").getAsString(), id -> {
                        JsonObject row = new JsonObject();
                        row.add("date", evaluation.get("courseDate"));
                        row.add("courseSedtList", evaluation.get("courseTimes"));
                        row.addProperty("historyID", id);
                        row.add("teacher", server.findUserById(request.path("teacherId")).get("userName"));
                        row.add("courseName", classInfo.get("courseName"));
                        return row;
                    });
                }
            }
            JsonArray rows = new JsonArray();
            histories.values().forEach(rows::add);
            return SchoolServer.list(rows);
        });

        server.route("GET", "CivaClassEval/GetTeacherHistoryData/{historyId}", request -> {
            request.user();
            JsonArray history = history(server, request.path("historyId"));
            JsonArray scores = new JsonArray();
            for (JsonElement item : history) {
                JsonObject evaluation = item.getAsJsonObject();
                JsonObject student = server.find("students", "studentId", evaluation.get("studentId").getAsString());
                JsonObject score = new JsonObject();
                score.add("studentName", student.get("studentName"));
                score.add("headIcon", student.get("studentHeadicon"));
                score.add("starLevel", evaluation.get("starLevel"));
                score.addProperty("totalScore", evaluation.get("totalScore").getAsInt());
                score.add("classEvalId", evaluation.get("classEvalId"));
                scores.add(score);
            }
            JsonObject view = new JsonObject();
            view.add("createDate", history.get(0).getAsJsonObject().get("createDate"));
            view.add("studentScoreList", scores);
            return view;
        });

        server.route("GET", "CivaClassEval/DeleteClassEvalData/{historyId}", request -> {
            request.user();
            history(server, request.path("historyId")).forEach(server.array("classEvaluations")::remove);
            return null;
        });
    }

    private static JsonArray history(SchoolServer server, String historyId) throws SchoolServer.ApiError {
        JsonArray history = SchoolServer.where(server.array("classEvaluations"), "historyId", historyId);
        if (history.isEmpty()) {
            throw new SchoolServer.ApiError("-1", "该评价不存在");
        }
        return history;
    }

    private static boolean evaluated(SchoolServer server, String classId, String date, String tspanName) {
        for (JsonElement item : SchoolServer.where(SchoolServer.where(server.array("classEvaluations"), "classId", classId), "courseDate", date)) {
            if (item.getAsJsonObject().getAsJsonArray("courseTimes").contains(new JsonPrimitive(tspanName))) {
                return true;
            }
        }
        return false;
    }

    /** How an evaluation names a score item: "积极发言 +3", "上课走神 -1". */
    private static String label(JsonObject scoreItem) {
        return scoreItem.get("scoreItemName").getAsString() + (scoreItem.get("scoreType").getAsInt() == 1 ? " +" : " -")
                + scoreItem.get("score").getAsInt();
    }

    /** The score items of the type, those the evaluation gave marked isDefault 1. */
    private static JsonArray scoreItems(SchoolServer server, int type, JsonObject evaluation) {
        JsonArray items = new JsonArray();
        JsonArray given = evaluation == null ? new JsonArray()
                : evaluation.getAsJsonArray(type == 1 ? "addScoreItemList" : "minuScoreItemList");
        for (JsonElement s : SchoolServer.where(server.array("scoreItems"), "scoreType", String.valueOf(type))) {
            JsonObject item = s.getAsJsonObject().deepCopy();
            item.addProperty("isDefault", given.contains(new JsonPrimitive(label(item))) ? 1 : 0);
            items.add(item);
        }
        return items;
    }

    // ---- store helpers ----

    private static List<JsonObject> classesOf(SchoolServer server, String userId) throws SchoolServer.ApiError {
        JsonObject user = server.findUserById(userId);
        if (user == null) {
            throw new SchoolServer.ApiError("-1", "用户不存在");
        }
        List<JsonObject> classes = new ArrayList<>();
        for (JsonElement school : server.userView(user).getAsJsonArray("schoolInfoList")) {
            school.getAsJsonObject().getAsJsonArray("classInfoList").forEach(c -> classes.add(c.getAsJsonObject()));
        }
        return classes;
    }

    private static JsonObject schoolOf(SchoolServer server, String classId) {
        for (JsonElement school : server.getStore().getAsJsonArray("schools")) {
            if (!SchoolServer.where(school.getAsJsonObject().getAsJsonArray("classInfoList"), "classId", classId).isEmpty()) {
                return school.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject classInfo(SchoolServer server, String classId) throws SchoolServer.ApiError {
        JsonObject school = schoolOf(server, classId);
        if (school == null) {
            throw new SchoolServer.ApiError("-1", "该班级不存在");
        }
        return SchoolServer.where(school.getAsJsonArray("classInfoList"), "classId", classId).get(0).getAsJsonObject();
    }
}
