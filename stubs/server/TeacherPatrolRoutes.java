/*
 * Part of the stand-in for the school's backend (see SchoolServer): the teacher's smart patrol
 * (the places, time slots, classes and teachers a patrol is recorded against, the records, their
 * history and the broadcast page built from them), the principal's mailbox (the parents' letters,
 * replies and ignores) and the parents' messages on the class board, a thread per student.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import server.SchoolServer.ApiError;
import server.SchoolServer.Request;

class TeacherPatrolRoutes {

    private final SchoolServer server;

    private TeacherPatrolRoutes(SchoolServer server) {
        this.server = server;
    }

    static void register(SchoolServer server) {
        TeacherPatrolRoutes routes = new TeacherPatrolRoutes(server);
        routes.registerPatrol();
        routes.registerMailbox();
        routes.registerBoard();
    }

    private JsonObject classInfo(String classId) {
        for (JsonElement school : server.array("schools")) {
            for (JsonElement c : school.getAsJsonObject().getAsJsonArray("classInfoList")) {
                if (SchoolServer.text(c.getAsJsonObject(), "classId").equals(classId)) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The school's classes' lessons. */
    private JsonArray courses(String schoolId) {
        JsonArray courses = new JsonArray();
        JsonObject school = server.find("schools", "schoolId", schoolId);
        for (JsonElement c : school == null ? new JsonArray() : school.getAsJsonArray("classInfoList")) {
            courses.addAll(SchoolServer.where(server.array("courses"), "classId", SchoolServer.text(c.getAsJsonObject(), "classId")));
        }
        return courses;
    }

    /** A class with the teachers of the given lessons, the one named first. */
    private JsonObject classView(String classId, JsonArray lessons, String firstTeacherId) {
        JsonObject view = new JsonObject();
        view.addProperty("classId", classId);
        view.addProperty("className", SchoolServer.text(classInfo(classId), "className"));
        JsonArray teachers = new JsonArray();
        List<String> seen = new ArrayList<>();
        for (JsonElement lesson : SchoolServer.where(lessons, "classId", classId)) {
            String teacherId = SchoolServer.text(lesson.getAsJsonObject(), "teacherId");
            if (!seen.contains(teacherId)) {
                seen.add(teacherId);
                JsonObject teacher = new JsonObject();
                teacher.addProperty("teacherId", teacherId);
                teacher.addProperty("teacherName", SchoolServer.text(lesson.getAsJsonObject(), "teacherName"));
                teacher.addProperty("courseType", 0);
                teachers.add(teacher);
            }
        }
        teachers = firstOf(teachers, "teacherId", firstTeacherId);
        view.add("lstTeacherInfo", teachers);
        return view;
    }

    private static JsonArray firstOf(JsonArray items, String field, String value) {
        JsonArray ordered = new JsonArray();
        for (JsonElement item : items) {
            if (SchoolServer.text(item.getAsJsonObject(), field).equals(value)) {
                ordered.add(item);
            }
        }
        for (JsonElement item : items) {
            if (!SchoolServer.text(item.getAsJsonObject(), field).equals(value)) {
                ordered.add(item);
            }
        }
        return ordered;
    }

    /** A place as the forms pick it: a classroom with its classes and their teachers, or a place without. */
    private JsonObject localeView(JsonObject locale, JsonArray lessons, String firstClassId, String firstTeacherId) {
        JsonObject view = new JsonObject();
        view.add("localeId", locale.get("localeId"));
        view.add("localeName", locale.get("localeName"));
        view.add("isroomFlag", locale.get("isroomFlag"));
        view.addProperty("patrolHallId", "");
        JsonArray classes = new JsonArray();
        if (locale.has("classIds")) {
            for (JsonElement classId : locale.getAsJsonArray("classIds")) {
                if (!SchoolServer.where(lessons, "classId", classId.getAsString()).isEmpty()) {
                    classes.add(classView(classId.getAsString(), lessons, firstTeacherId));
                }
            }
        }
        view.add("lstClassInfo", firstOf(classes, "classId", firstClassId));
        return view;
    }

    /** The items but those whose field is one of the comma-separated values. */
    private static JsonArray without(JsonArray items, String field, String values) {
        List<String> gone = Arrays.asList(values.split(","));
        JsonArray kept = new JsonArray();
        for (JsonElement item : items) {
            if (!gone.contains(SchoolServer.text(item.getAsJsonObject(), field))) {
                kept.add(item);
            }
        }
        return kept;
    }

    private JsonObject hall(String id) throws ApiError {
        JsonObject hall = server.find("patrolHalls", "patrolHallId", id);
        if (hall == null) {
            throw new ApiError("-1", "巡堂记录不存在");
        }
        return hall;
    }

    private static String unit(JsonObject hall, String field, String unit) {
        String value = SchoolServer.text(hall, field);
        return value.isEmpty() ? "" : value + unit;
    }

    /** A record as its detail screen and the edit screens read it. */
    private JsonObject detail(JsonObject hall, String viewerId) {
        JsonObject detail = hall.deepCopy();
        for (String count : new String[]{"absentStuNum", "unpaybackStuNum", "handinStuNum", "checkStuNum",
                "masterWellStuNum", "masterPartStuNum", "masterNoStuNum"}) {
            detail.addProperty(count, unit(hall, count, "人"));
        }
        for (String rate : new String[]{"attendStuRate", "paybackStuRate", "handinStuRate"}) {
            detail.addProperty(rate, unit(hall, rate, "%"));
        }
        int checked = SchoolServer.text(hall, "checkStuNum").isEmpty() ? 0 : Integer.parseInt(SchoolServer.text(hall, "checkStuNum"));
        detail.addProperty("passStuRate", checked == 0 ? "" : Integer.parseInt(SchoolServer.text(hall, "masterWellStuNum")) * 100 / checked + "%");
        detail.addProperty("isallowEdit", SchoolServer.text(hall, "createUserId").equals(viewerId) ? 1 : 0);
        for (JsonElement video : detail.getAsJsonArray("videoInfoModel")) {
            boolean done = server.array("checkedVideoKeys").contains(video.getAsJsonObject().get("uf_ccvideoKey"));
            video.getAsJsonObject().addProperty("uf_checkStatus", done ? 1 : 0);
        }
        JsonArray cascade = new JsonArray();
        JsonObject locale = server.find("patrolLocales", "localeId", SchoolServer.text(hall, "localeId"));
        cascade.add(localeView(locale, courses(SchoolServer.text(hall, "schoolId")), SchoolServer.text(hall, "classId"), SchoolServer.text(hall, "teacherId")));
        detail.add("lstCascadeData", cascade);
        return detail;
    }

    // ---- smart patrol ----

    private void registerPatrol() {
        // a manager's schools come from Statistics/GetSchoolList (TeacherClassRoutes)

        server.route("GET", "CCAiPatrolHall/GetCascadeListData/{schoolId}", r -> {
            r.user();
            JsonArray lessons = courses(r.path("schoolId"));
            JsonArray locales = new JsonArray();
            for (JsonElement locale : SchoolServer.where(server.array("patrolLocales"), "schoolId", r.path("schoolId"))) {
                locales.add(localeView(locale.getAsJsonObject(), lessons, "", ""));
            }
            return SchoolServer.list(locales);
        });

        // the school's lesson slots, e.g. "08:00-08:45"
        server.route("GET", "CCAiPatrolHall/GetPatrolHallDurationData/{schoolId}", r -> {
            r.user();
            TreeSet<String> slots = new TreeSet<>();
            for (JsonElement lesson : courses(r.path("schoolId"))) {
                slots.add(SchoolServer.text(lesson.getAsJsonObject(), "tspanStart") + "-" + SchoolServer.text(lesson.getAsJsonObject(), "tspanEnd"));
            }
            JsonArray list = new JsonArray();
            slots.forEach(list::add);
            return SchoolServer.list(list);
        });

        // the classrooms in use in the slot, with the classes and teachers having lessons there then;
        // a classroom the user has patrolled in the slot today names that record
        server.route("POST", "CCAiPatrolHall/GetInClassCascadeListData", r -> {
            r.user();
            String schoolId = r.form("schoolId");
            JsonArray done = SchoolServer.where(SchoolServer.where(SchoolServer.where(server.array("patrolHalls"), "aphType", "2"),
                    "createUserId", r.form("userId")), "classDuration", r.form("classDuration"));
            JsonArray lessons = new JsonArray();
            for (JsonElement lesson : courses(schoolId)) {
                JsonObject l = lesson.getAsJsonObject();
                if ((SchoolServer.text(l, "tspanStart") + "-" + SchoolServer.text(l, "tspanEnd")).equals(r.form("classDuration"))) {
                    lessons.add(l);
                }
            }
            JsonArray locales = new JsonArray();
            for (JsonElement locale : SchoolServer.where(server.array("patrolLocales"), "schoolId", schoolId)) {
                JsonObject l = locale.getAsJsonObject();
                if (!SchoolServer.where(lessons, "classroomName", SchoolServer.text(l, "localeName")).isEmpty()) {
                    JsonObject view = localeView(l, SchoolServer.where(lessons, "classroomName", SchoolServer.text(l, "localeName")), "", "");
                    for (JsonElement hall : SchoolServer.where(done, "localeId", SchoolServer.text(l, "localeId"))) {
                        if (SchoolServer.text(hall.getAsJsonObject(), "operateDate").startsWith(ParentMessageRoutes.now().substring(0, 10))) {
                            view.add("patrolHallId", hall.getAsJsonObject().get("patrolHallId"));
                        }
                    }
                    locales.add(view);
                }
            }
            return SchoolServer.list(locales);
        });

        server.route("GET", "CCAiPatrolHall/GetClassReferenceData/{classId}/{teacherId}/{courseType}", r -> {
            r.user();
            if (classInfo(r.path("classId")) == null) {
                throw new ApiError("-1", "班级不存在");
            }
            JsonObject reference = new JsonObject();
            reference.addProperty("studentCnt", SchoolServer.where(server.array("students"), "classId", r.path("classId")).size());
            String material = "";
            for (JsonElement lesson : SchoolServer.where(SchoolServer.where(server.array("courses"), "classId", r.path("classId")),
                    "teacherId", r.path("teacherId"))) {
                material = material.isEmpty() ? SchoolServer.text(lesson.getAsJsonObject(), "materialName") : material;
            }
            reference.addProperty("materialName", material);
            return reference;
        });

        // a new record, or with patrolHallId the edit of one: photos as IMG_1_n files, video covers as
        // VIDEOIMGn files, the CC videos' keys in ccvideoKeyJson
        server.route("POST", "CCAiPatrolHall/SubmitAiPatrolHallData", r -> {
            JsonObject user = r.user();
            JsonObject locale = server.find("patrolLocales", "localeId", r.form("patrolLocaleId"));
            if (locale == null) {
                throw new ApiError("-1", "请选择巡堂地点");
            }
            JsonArray halls = server.array("patrolHalls");
            JsonObject hall;
            if (r.form("patrolHallId").isEmpty()) {
                hall = new JsonObject();
                hall.addProperty("patrolHallId", server.newId("PH", halls, "patrolHallId"));
                hall.add("createUserId", user.get("userId"));
                hall.add("createUserName", user.get("userName"));
                hall.add("schoolId", locale.get("schoolId"));
                hall.addProperty("operateDate", ParentMessageRoutes.now());
                hall.add("imageInfoModel", new JsonArray());
                hall.add("videoInfoModel", new JsonArray());
                halls.add(hall);
            } else {
                hall = hall(r.form("patrolHallId"));
            }
            hall.addProperty("aphType", Integer.parseInt(r.form("aphType")));
            hall.add("localeId", locale.get("localeId"));
            hall.add("place", locale.get("localeName"));
            hall.addProperty("classId", r.form("patrolClassId"));
            hall.addProperty("className", SchoolServer.text(classInfo(r.form("patrolClassId")), "className"));
            hall.addProperty("teacherId", r.form("patrolTeacherId"));
            hall.addProperty("classTeacher", r.form("patrolTeacherName"));
            hall.addProperty("hasExceptionFlag", Integer.parseInt(r.form("hasException")));
            for (String field : new String[]{"exceptionType", "exceptionDesc", "classDuration"}) {
                hall.addProperty(field, r.form(field));
            }
            // attendance is taken before class, the spot check after class
            for (String field : new String[]{"absentStuNum", "unpaybackStuNum", "handinStuNum", "attendStuRate", "paybackStuRate", "handinStuRate"}) {
                hall.addProperty(field, r.form("aphType").equals("1") ? r.form(field) : "");
            }
            for (String field : new String[]{"teachingMaterial", "checkStuNum", "teachingPoint", "masterWellStuNum", "masterPartStuNum", "masterNoStuNum"}) {
                hall.addProperty(field, r.form("aphType").equals("4") ? r.form(field) : field.startsWith("master") ? "0" : "");
            }
            hall.add("imageInfoModel", without(hall.getAsJsonArray("imageInfoModel"), "uf_imageFileid", r.form("deleteFileKeys")));
            hall.add("videoInfoModel", without(hall.getAsJsonArray("videoInfoModel"), "uf_ccvideoKey", r.form("deleteVideoKeys")));
            Map<Integer, String> covers = new TreeMap<>();
            for (List<String> urls : r.files.values()) {
                for (String url : urls) {
                    String file = url.substring("/files/".length());
                    String part = file.substring(file.indexOf('-') + 1);
                    if (part.startsWith("VIDEOIMG")) {
                        covers.put(Integer.parseInt(part.substring("VIDEOIMG".length())), url);
                    } else {
                        JsonObject image = new JsonObject();
                        image.addProperty("uf_imageFileid", file);
                        image.addProperty("uf_imageUrl", url);
                        hall.getAsJsonArray("imageInfoModel").add(image);
                    }
                }
            }
            if (!r.form("ccvideoKeyJson").isEmpty()) {
                for (JsonElement key : JsonParser.parseString(r.form("ccvideoKeyJson")).getAsJsonArray()) {
                    JsonObject video = new JsonObject();
                    video.add("uf_ccvideoKey", key.getAsJsonObject().get("key"));
                    video.addProperty("uf_videoCover", covers.get(key.getAsJsonObject().get("sort").getAsInt()));
                    hall.getAsJsonArray("videoInfoModel").add(video);
                }
            }
            return null;
        });

        // the patroller's own records, or with a school or class those of the school or class; of
        // one type, or of every type for type 0 (the message tab's row)
        server.route("POST", "CCAiPatrolHall/GetPatrollHallList", r -> {
            String viewer = SchoolServer.text(r.user(), "userId");
            JsonArray halls = "0".equals(r.form("aphType")) ? server.array("patrolHalls")
                    : SchoolServer.where(server.array("patrolHalls"), "aphType", r.form("aphType"));
            if (!r.form("schoolId").isEmpty()) {
                halls = SchoolServer.where(halls, "schoolId", r.form("schoolId"));
            }
            if (!r.form("classId").isEmpty()) {
                halls = SchoolServer.where(halls, "classId", r.form("classId"));
            }
            if (r.form("schoolId").isEmpty() && r.form("classId").isEmpty()) {
                halls = SchoolServer.where(halls, "createUserId", r.form("createUserId"));
            }
            JsonArray rows = new JsonArray();
            for (JsonElement element : SchoolServer.newestFirst(halls, "operateDate")) {
                JsonObject hall = element.getAsJsonObject();
                if (SchoolServer.text(hall, "operateDate").startsWith(r.form("selDate"))) {
                    JsonObject row = hall.deepCopy();
                    row.add("operateUser", hall.get("createUserName"));
                    row.addProperty("hasRead", hall.has("readBy") && hall.getAsJsonArray("readBy").contains(new JsonPrimitive(viewer)) ? 1 : 0);
                    rows.add(row);
                }
            }
            return SchoolServer.page(rows, Integer.parseInt(r.form("page")), Integer.parseInt(r.form("pageSize")));
        });

        server.route("GET", "CCAiPatrolHall/GetPatrolHallInfo/{patrolHallId}", r -> {
            String viewer = SchoolServer.text(r.user(), "userId");
            JsonObject hall = hall(r.path("patrolHallId"));
            if (!hall.has("readBy")) {
                hall.add("readBy", new JsonArray());
            }
            if (!hall.getAsJsonArray("readBy").contains(new JsonPrimitive(viewer))) {
                hall.getAsJsonArray("readBy").add(viewer);
            }
            return detail(hall, viewer);
        });

        server.route("GET", "CCAiPatrolHall/DeleteAiPatrolHall/{patrolHallID}", r -> {
            JsonObject hall = hall(r.path("patrolHallID"));
            if (!SchoolServer.text(hall, "createUserId").equals(SchoolServer.text(r.user(), "userId"))) {
                throw new ApiError("-1", "只能删除自己的巡堂记录");
            }
            server.array("patrolHalls").remove(hall);
            return null;
        });

        // a page naming the chosen records, kept on this server; the answer is its address
        server.route("POST", "CCAiPatrolHall/CreateBroadcast", r -> {
            r.user();
            JsonArray chosen = JsonParser.parseString(r.form("aiPatrolHallIInfoJson")).getAsJsonArray();
            if (chosen.isEmpty()) {
                throw new ApiError("-1", "请选择播报内容");
            }
            JsonArray broadcasts = server.array("broadcasts");
            String id = server.newId("BC", broadcasts, "broadcastId");
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>智能巡堂播报</title></head><body>");
            page.append("<h1>智能巡堂播报</h1><p>").append(r.form("content")).append("</p><p>")
                    .append(r.form("createUserName")).append(" ").append(ParentMessageRoutes.now()).append("</p><ul>");
            JsonArray hallIds = new JsonArray();
            for (JsonElement element : chosen) {
                JsonObject hall = hall(SchoolServer.text(element.getAsJsonObject(), "aiPatrolHallId"));
                hallIds.add(hall.get("patrolHallId"));
                page.append("<li>").append(SchoolServer.text(element.getAsJsonObject(), "placeName")).append(" ").append(SchoolServer.text(hall, "operateDate"))
                        .append(" ").append(SchoolServer.text(hall, "hasExceptionFlag").equals("0") ? "无异常" : SchoolServer.text(hall, "exceptionDesc")).append("</li>");
            }
            page.append("</ul></body></html>");
            JsonObject broadcast = new JsonObject();
            broadcast.addProperty("broadcastId", id);
            broadcast.addProperty("content", r.form("content"));
            broadcast.add("patrolHallIds", hallIds);
            broadcast.addProperty("createUserId", r.form("createUserId"));
            broadcast.addProperty("page", server.putFile("broadcast-" + id + ".html", page.toString().getBytes(StandardCharsets.UTF_8)));
            broadcasts.add(broadcast);
            return broadcast.get("page");
        });
    }

    // ---- the principal's mailbox: the letters parents write to the school ----

    private JsonObject letter(String mailboxId) throws ApiError {
        JsonObject letter = server.find("hmFeedbacks", "mailboxId", mailboxId);
        if (letter == null) {
            throw new ApiError("-1", "来信不存在");
        }
        return letter;
    }

    private void registerMailbox() {
        server.route("GET", "Teacher/GetHmFeedbackListData/{pageIndex}/{pageSize}/{schoolId}/{userId}/{searchDate}", r -> {
            String viewer = SchoolServer.text(r.user(), "userId");
            JsonArray rows = new JsonArray();
            for (JsonElement element : SchoolServer.newestFirst(SchoolServer.where(server.array("hmFeedbacks"), "schoolId", r.path("schoolId")), "feedbackDate")) {
                JsonObject letter = element.getAsJsonObject();
                if (!letter.has("deleted") && SchoolServer.text(letter, "feedbackDate").startsWith(r.path("searchDate"))) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"mailboxId", "feedbackDate", "feedbackContent", "fbuserName"}) {
                        row.add(field, letter.get(field));
                    }
                    JsonObject parent = server.findUserById(SchoolServer.text(letter, "userId"));
                    row.addProperty("headIcon", parent == null ? "" : SchoolServer.text(parent, "userHeadicon"));
                    row.addProperty("replyCount", letter.has("ignored") ? 1 : letter.getAsJsonArray("hmfbreplyInfoList").size());
                    row.addProperty("hasRead", letter.has("readBy") && letter.getAsJsonArray("readBy").contains(new JsonPrimitive(viewer)) ? 1 : 0);
                    rows.add(row);
                }
            }
            return SchoolServer.page(rows, r.intPath("pageIndex"), r.intPath("pageSize"));
        });

        // 2 ignores the letter (it needs no reply), 1 takes it out of the mailbox
        server.route("GET", "Teacher/SetHmFeedbackIgnore/{userId}/{mainboxId}/{ignoreType}", r -> {
            r.user();
            JsonObject letter = letter(r.path("mainboxId"));
            switch (r.path("ignoreType")) {
                case "2":
                    letter.addProperty("ignored", true);
                    return null;
                case "1":
                    letter.addProperty("deleted", true);
                    return null;
                default:
                    throw new ApiError("-1", "操作类型错误");
            }
        });

        server.route("GET", "Teacher/GetHmFeedbackDetailData/{mailboxID}/{userID}", r -> {
            String viewer = SchoolServer.text(r.user(), "userId");
            JsonObject letter = letter(r.path("mailboxID"));
            if (!letter.has("readBy")) {
                letter.add("readBy", new JsonArray());
            }
            if (!letter.getAsJsonArray("readBy").contains(new JsonPrimitive(viewer))) {
                letter.getAsJsonArray("readBy").add(viewer);
            }
            JsonObject detail = letter.deepCopy();
            String teacher = "";
            for (JsonElement lesson : SchoolServer.where(SchoolServer.where(server.array("courses"), "classId", SchoolServer.text(letter, "classId")),
                    "courseTypeName", SchoolServer.text(letter, "courseType"))) {
                teacher = teacher.isEmpty() ? SchoolServer.text(lesson.getAsJsonObject(), "teacherName") : teacher;
            }
            detail.addProperty("classTeacher", teacher);
            return detail;
        });

        server.route("POST", "Teacher/ReplyHmFeedback", r -> {
            JsonObject user = r.user();
            JsonObject letter = letter(r.form("mailboxId"));
            if (r.form("replyContent").trim().isEmpty()) {
                throw new ApiError("-1", "回复内容不能为空");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("fbreplyContent", r.form("replyContent"));
            reply.addProperty("fbreplyDate", ParentMessageRoutes.now());
            reply.add("fbreplyUserName", user.get("userName"));
            letter.getAsJsonArray("hmfbreplyInfoList").add(reply);
            return null;
        });
    }

    // ---- the parents' messages: the class board, a thread per student ----

    /** The board's messages of one student's thread: those about the student, and the class-wide ones. */
    static JsonArray thread(JsonArray messages, String studentId) {
        JsonArray thread = new JsonArray();
        for (JsonElement message : messages) {
            String about = SchoolServer.text(message.getAsJsonObject(), "studentId");
            if (about.isEmpty() || about.equals(studentId)) {
                thread.add(message);
            }
        }
        return thread;
    }

    private void registerBoard() {
        server.route("GET", "General/GetClassMessage/{userId}/{classId}", r -> {
            r.user();
            String userId = r.path("userId");
            String classId = r.path("classId");
            JsonArray messages = SchoolServer.where(server.array("boardMessages"), "classId", classId);
            JsonArray rows = new JsonArray();
            for (JsonElement element : SchoolServer.where(server.array("students"), "classId", classId)) {
                JsonObject student = element.getAsJsonObject();
                String studentId = SchoolServer.text(student, "studentId");
                JsonElement read = ParentMessageRoutes.reads(server).get(ParentMessageRoutes.readKey(userId, studentId, classId, 1));
                JsonArray thread = SchoolServer.newestFirst(thread(messages, studentId), "msgCreateTime");
                int unread = 0;
                for (JsonElement message : thread) {
                    JsonObject m = message.getAsJsonObject();
                    if (!SchoolServer.text(m, "msgCreateUserID").equals(userId) && (read == null || SchoolServer.text(m, "msgCreateTime").compareTo(read.getAsString()) > 0)) {
                        unread++;
                    }
                }
                JsonObject last = thread.isEmpty() ? new JsonObject() : thread.get(0).getAsJsonObject();
                JsonObject row = new JsonObject();
                row.addProperty("studentId", studentId);
                row.add("userName", student.get("studentName"));
                row.add("userIcon", student.get("studentHeadicon"));
                row.addProperty("content", SchoolServer.text(last, "msgContent"));
                row.addProperty("date", SchoolServer.text(last, "msgCreateTime"));
                row.addProperty("dateDesc", SchoolServer.text(last, "msgCreateTime"));
                row.addProperty("unReadNum", unread);
                rows.add(row);
            }
            return SchoolServer.list(rows);
        });
    }
}
