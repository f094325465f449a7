/*
 * Part of the stand-in for the school's REST backend (see SchoolServer): the parent's workbench.
 * School news (carousel, ticker, columns, articles, likes and comments), the class timetable, the
 * photo albums, leave requests and the child's attendance, all computed from the store.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ParentWorkbenchRoutes {

    static final String[] WEEK_DAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    private static final String[] LEAVE_TYPES = {"", "事假", "病假"};

    private ParentWorkbenchRoutes() {
    }

    static void register(SchoolServer server) {
        registerNews(server);
        registerTimetable(server);
        registerAlbums(server);
        registerLeave(server);
    }

    // ---- news ----

    private static void registerNews(SchoolServer server) {
        server.route("GET", "General/GetCarouselFigure/{userIdentity}/{tenantId}", request -> {
            request.user();
            JsonArray figures = new JsonArray();
            for (JsonElement item : newest(SchoolServer.where(server.array("news"), "tenantId", request.path("tenantId")))) {
                JsonObject news = item.getAsJsonObject();
                if (news.has("carouselImg")) {
                    JsonObject figure = new JsonObject();
                    figure.add("img", news.get("carouselImg"));
                    figure.add("newsId", news.get("newsId"));
                    figure.add("newsTitle", news.get("newsTitle"));
                    figures.add(figure);
                }
            }
            return SchoolServer.list(figures);
        });

        // The two latest articles of the school, for the ticker.
        server.route("GET", "General/GetLastestNews/{userIdentity}/{tenantId}", request -> {
            JsonObject user = request.user();
            JsonArray latest = newest(SchoolServer.where(server.array("news"), "tenantId", request.path("tenantId")));
            return SchoolServer.list(newsViews(server, SchoolServer.page(latest, 1, 2).items, user));
        });

        server.route("GET", "General/GetNewsColumnList/{userIdentity}/{tenantId}", request -> {
            request.user();
            JsonArray columns = SchoolServer.where(server.array("newsColumns"), "tenantId", request.path("tenantId"));
            return SchoolServer.list(sorted(columns, Comparator.comparing(c -> c.get("sortCode").getAsString())));
        });

        // A column's articles, those on top first, then the newest.
        server.route("GET", "General/GetNewsList/{userIdentity}/{userId}/{columnId}/{tenantId}/{pageIndex}/{pageSize}", request -> {
            JsonObject user = request.user();
            JsonArray news = SchoolServer.where(SchoolServer.where(server.array("news"), "tenantId", request.path("tenantId")),
                    "columnId", request.path("columnId"));
            news = sorted(newest(news), Comparator.comparing(n -> !"1".equals(n.get("isOnTop").getAsString())));
            SchoolServer.Page page = SchoolServer.page(news, request.intPath("pageIndex"), request.intPath("pageSize"));
            return new SchoolServer.Page(newsViews(server, page.items, user), page.count);
        });

        // An article as the reader sees it; each reading counts.
        server.route("POST", "General/GetNewsInfoById", request -> {
            JsonObject user = request.user();
            JsonObject news = findNews(server, request.form("newsId"));
            news.addProperty("readCount", news.get("readCount").getAsInt() + 1);
            JsonArray one = new JsonArray();
            one.add(news);
            return newsViews(server, one, user).get(0);
        });

        server.route("GET", "General/GetNewsContentById/{newsId}/{pageIndex}/{pageSize}/{userId}", request -> {
            request.user();
            findNews(server, request.path("newsId"));
            JsonArray comments = new JsonArray();
            for (JsonElement item : SchoolServer.where(server.array("newsComments"), "newsId", request.path("newsId"))) {
                JsonObject comment = item.getAsJsonObject().deepCopy();
                JsonObject author = server.findUserById(comment.get("userId").getAsString());
                comment.add("commentUser", author.get("userName"));
                comment.add("userHeadicon", author.get("userHeadicon"));
                comments.add(comment);
            }
            comments = sorted(comments, Comparator.comparing((JsonObject c) -> c.get("commentTime").getAsString()).reversed());
            return SchoolServer.page(comments, request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        // The article's text as the detail screen's web view shows it.
        server.route("GET", "HTML/NewsMobile/{newsId}", request -> {
            JsonObject news = findNews(server, request.path("newsId"));
            return new SchoolServer.Html("<html><head><meta charset=\"utf-8\"><title>" + news.get("newsTitle").getAsString()
                    + "</title></head><body>" + news.get("newsContent").getAsString() + "</body></html>");
        });

        // Likes or, when the reader already likes it, unlikes the article: "1" liked, "0" not.
        server.route("POST", "General/PraiseNews", request -> {
            request.user();
            JsonObject news = findNews(server, request.form("newsId"));
            JsonArray praisedBy = news.getAsJsonArray("praisedBy");
            String userId = request.form("userId");
            for (int i = 0; i < praisedBy.size(); i++) {
                if (praisedBy.get(i).getAsString().equals(userId)) {
                    praisedBy.remove(i);
                    return "0";
                }
            }
            praisedBy.add(userId);
            return "1";
        });

        server.route("POST", "General/CommentNews", request -> {
            request.user();
            findNews(server, request.form("newsId"));
            if (request.form("content").trim().isEmpty()) {
                throw new SchoolServer.ApiError("-1", "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("newsId", request.form("newsId"));
            comment.addProperty("userId", request.form("userId"));
            comment.addProperty("commentContent", request.form("content"));
            comment.addProperty("commentTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            server.array("newsComments").add(comment);
            return null;
        });
    }

    private static JsonObject findNews(SchoolServer server, String newsId) throws SchoolServer.ApiError {
        JsonObject news = server.find("news", "newsId", newsId);
        if (news == null) {
            throw new SchoolServer.ApiError("-1", "该资讯不存在");
        }
        return news;
    }

    private static JsonArray newest(JsonArray news) {
        return sorted(news, Comparator.comparing((JsonObject n) -> n.get("publishTime").getAsString()).reversed());
    }

    /** Articles with the reader's like, the like count and the column's name. */
    private static JsonArray newsViews(SchoolServer server, JsonArray items, JsonObject reader) {
        JsonArray views = new JsonArray();
        for (JsonElement item : items) {
            JsonObject view = item.getAsJsonObject().deepCopy();
            JsonArray praisedBy = view.getAsJsonArray("praisedBy");
            view.addProperty("hasPraise", praisedBy.contains(reader.get("userId")) ? "1" : "0");
            view.addProperty("praiseCount", String.valueOf(praisedBy.size()));
            view.add("newsColumnName", server.find("newsColumns", "columnId", view.get("columnId").getAsString()).get("columnName"));
            view.remove("praisedBy");
            views.add(view);
        }
        return views;
    }

    // ---- timetable ----

    private static void registerTimetable(SchoolServer server) {
        // Today's lessons and the weeks before, of and after this one; a teacher sees only his own.
        server.route("GET", "General/GetClassCourseTableData/{tenantId}/{classId}/{teacherId}/{studentId}", request -> {
            request.user();
            JsonArray courses = classCourses(server, request.path("classId"));
            if (!request.path("teacherId").isEmpty()) {
                courses = SchoolServer.where(courses, "teacherId", request.path("teacherId"));
            }
            LocalDate today = LocalDate.now();
            JsonObject table = new JsonObject();
            table.addProperty("curdayDate", today.toString());
            table.addProperty("curdayOfweek", WEEK_DAYS[today.getDayOfWeek().getValue() - 1]);
            table.add("curdayCtspanList", lessons(courses, today));
            JsonArray weeks = new JsonArray();
            String[] names = {"上周", "本周", "下周"};
            for (int w = -1; w <= 1; w++) {
                LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1).plusWeeks(w);
                JsonObject week = new JsonObject();
                week.addProperty("dateTitletxt", monday + " ~ " + monday.plusDays(6));
                week.addProperty("dateSubtitletxt", names[w + 1]);
                JsonArray days = new JsonArray();
                for (int d = 0; d < 7; d++) {
                    JsonObject day = new JsonObject();
                    day.addProperty("courseDate", monday.plusDays(d).toString());
                    day.addProperty("isToday", monday.plusDays(d).equals(today) ? 1 : 0);
                    day.add("courseTspanList", lessons(courses, monday.plusDays(d)));
                    days.add(day);
                }
                week.add("curweekCtspanList", days);
                weeks.add(week);
            }
            table.add("totalCtspanDataList", weeks);
            return table;
        });

        server.route("GET", "General/GetClassCourseDetailData/{tenantId}/{courseId}", request -> {
            request.user();
            JsonObject course = server.find("courses", "courseId", request.path("courseId"));
            if (course == null) {
                throw new SchoolServer.ApiError("-1", "该课程不存在");
            }
            JsonObject detail = course.deepCopy();
            detail.add("courseName", course.get("courseTypeName"));
            detail.addProperty("courseDtspan", course.get("tspanStart").getAsString() + "-" + course.get("tspanEnd").getAsString());
            return detail;
        });
    }

    /** The class's weekly lessons; an unknown class is refused. */
    static JsonArray classCourses(SchoolServer server, String classId) throws SchoolServer.ApiError {
        if (schoolOf(server, classId) == null) {
            throw new SchoolServer.ApiError("-1", "该班级不存在");
        }
        return SchoolServer.where(server.array("courses"), "classId", classId);
    }

    /** The lessons on that date, in time order; those already over count as had. */
    static JsonArray lessons(JsonArray courses, LocalDate date) {
        JsonArray day = new JsonArray();
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement item : sorted(SchoolServer.where(courses, "weekday", String.valueOf(date.getDayOfWeek().getValue())),
                Comparator.comparing(c -> c.get("tspanStart").getAsString()))) {
            JsonObject lesson = item.getAsJsonObject().deepCopy();
            boolean over = date.atTime(LocalTime.parse(lesson.get("tspanEnd").getAsString())).isBefore(now);
            lesson.addProperty("hasGotit", over ? 1 : 0);
            day.add(lesson);
        }
        return day;
    }

    static JsonObject schoolOf(SchoolServer server, String classId) {
        for (JsonElement school : server.getStore().getAsJsonArray("schools")) {
            if (!SchoolServer.where(school.getAsJsonObject().getAsJsonArray("classInfoList"), "classId", classId).isEmpty()) {
                return school.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- albums ----

    private static void registerAlbums(SchoolServer server) {
        // The child's photos in a class, and which of the reader's classes have photos he hasn't seen.
        server.route("GET", "Group/GetStudentPhotoAlbumList/{classId}/{studentId}/{userId}/{identity}/{pageIndex}/{pageSize}", request -> {
            JsonObject user = request.user();
            JsonArray photos = new JsonArray();
            for (JsonElement photo : classPhotos(server, request.path("classId"), user)) {
                if (photo.getAsJsonObject().getAsJsonArray("studentIds").contains(JsonParser.parseString(request.path("studentId")))) {
                    photos.add(photo);
                }
            }
            SchoolServer.Page page = SchoolServer.page(albums(photos), request.intPath("pageIndex"), request.intPath("pageSize"));
            JsonArray tipped = new JsonArray();
            for (String classId : childrenClasses(server, user)) {
                for (JsonElement photo : SchoolServer.where(server.array("photos"), "classId", classId)) {
                    if (!photo.getAsJsonObject().getAsJsonArray("seenBy").contains(user.get("userId")) && !tipped.contains(JsonParser.parseString(classId))) {
                        tipped.add(classId);
                    }
                }
            }
            JsonObject tip = new JsonObject();
            tip.add("items", page.items);
            tip.add("classId", tipped);
            return tip;
        });

        // Photos kept only in students' albums ("inClassAlbum": false) are left out.
        server.route("GET", "Group/GetClassPhotoAlbumList/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}", request -> {
            JsonObject user = request.user();
            JsonArray photos = new JsonArray();
            for (JsonElement photo : classPhotos(server, request.path("classId"), user)) {
                if (!photo.getAsJsonObject().has("inClassAlbum") || photo.getAsJsonObject().get("inClassAlbum").getAsBoolean()) {
                    photos.add(photo);
                }
            }
            return SchoolServer.page(albums(photos), request.intPath("pageIndex"), request.intPath("pageSize"));
        });
    }

    /** The class's photos; opening a class's album marks them all seen by the reader. */
    private static JsonArray classPhotos(SchoolServer server, String classId, JsonObject reader) throws SchoolServer.ApiError {
        if (schoolOf(server, classId) == null) {
            throw new SchoolServer.ApiError("-1", "该班级不存在");
        }
        JsonArray photos = SchoolServer.where(server.array("photos"), "classId", classId);
        for (JsonElement photo : photos) {
            JsonArray seenBy = photo.getAsJsonObject().getAsJsonArray("seenBy");
            if (!seenBy.contains(reader.get("userId"))) {
                seenBy.add(reader.get("userId"));
            }
        }
        return photos;
    }

    private static List<String> childrenClasses(SchoolServer server, JsonObject user) {
        List<String> classes = new ArrayList<>();
        if (user.has("children")) {
            for (JsonElement id : user.getAsJsonArray("children")) {
                String classId = server.find("students", "studentId", id.getAsString()).get("classId").getAsString();
                if (!classes.contains(classId)) {
                    classes.add(classId);
                }
            }
        }
        return classes;
    }

    /** Photos grouped by day, the newest day first, with their counts of photos and videos. */
    private static JsonArray albums(JsonArray photos) {
        Map<String, JsonObject> days = new LinkedHashMap<>();
        for (JsonElement item : sorted(photos, Comparator.comparing((JsonObject p) -> p.get("date").getAsString()).reversed())) {
            JsonObject photo = item.getAsJsonObject().deepCopy();
            photo.remove("seenBy");
            JsonObject album = days.computeIfAbsent(photo.get("date").getAsString(), date -> {
                JsonObject a = new JsonObject();
                a.addProperty("photoAlbumDate", date);
                a.addProperty("photoCount", 0);
                a.addProperty("videoCount", 0);
                a.add("photoList", new JsonArray());
                return a;
            });
            String count = "1".equals(photo.get("photoType").getAsString()) ? "photoCount" : "videoCount";
            album.addProperty(count, album.get(count).getAsInt() + 1);
            album.getAsJsonArray("photoList").add(photo);
        }
        JsonArray albums = new JsonArray();
        days.values().forEach(albums::add);
        return albums;
    }

    // ---- leave and attendance ----

    private static void registerLeave(SchoolServer server) {
        server.route("GET", "Parent/GetClassDataByStudentId/{studentId}", request -> {
            request.user();
            JsonObject student = findStudent(server, request.path("studentId"));
            String classId = student.get("classId").getAsString();
            return SchoolServer.list(SchoolServer.where(schoolOf(server, classId).getAsJsonArray("classInfoList"), "classId", classId));
        });

        // The class's lessons of the coming week, by day.
        server.route("GET", "Parent/GetLeaveDate/{tenantId}/{classId}/{studentId}", request -> {
            request.user();
            findStudent(server, request.path("studentId"));
            JsonArray courses = classCourses(server, request.path("classId"));
            JsonArray dates = new JsonArray();
            for (int d = 0; d < 7; d++) {
                LocalDate date = LocalDate.now().plusDays(d);
                JsonArray times = new JsonArray();
                for (JsonElement item : lessons(courses, date)) {
                    JsonObject lesson = item.getAsJsonObject();
                    JsonObject time = new JsonObject();
                    time.add("startTime", lesson.get("tspanStart"));
                    time.add("endTime", lesson.get("tspanEnd"));
                    time.add("courseType", lesson.get("courseTypeName"));
                    times.add(time);
                }
                if (times.size() > 0) {
                    JsonObject day = new JsonObject();
                    day.addProperty("courseDate", date.toString());
                    day.add("courseTime", times);
                    dates.add(day);
                }
            }
            return SchoolServer.list(dates);
        });

        server.route("POST", "Parent/AskForLeave", request -> {
            request.user();
            JsonObject student = findStudent(server, request.form("studentId"));
            String classId = request.form("classId");
            if (schoolOf(server, classId) == null) {
                throw new SchoolServer.ApiError("-1", "该班级不存在");
            }
            JsonArray courses = JsonParser.parseString(request.form("courseDateList")).getAsJsonArray();
            if (courses.size() == 0) {
                throw new SchoolServer.ApiError("-1", "请选择请假课时");
            }
            List<String> times = new ArrayList<>();
            for (JsonElement course : courses) {
                times.add(course.getAsJsonObject().get("courseDate").getAsString());
            }
            int type = Integer.parseInt(request.form("applicationReasonType"));
            JsonArray leaves = server.array("leaves");
            JsonObject leave = new JsonObject();
            leave.addProperty("id", server.newId("L", leaves, "id"));
            leave.add("studentId", student.get("studentId"));
            leave.addProperty("classId", classId);
            leave.addProperty("addUserId", request.form("addUserId"));
            leave.addProperty("addUserName", request.form("addUserName"));
            leave.addProperty("status", 0);
            leave.add("stuName", student.get("studentName"));
            leave.add("headIcon", student.get("studentHeadicon"));
            leave.add("className", SchoolServer.where(schoolOf(server, classId).getAsJsonArray("classInfoList"), "classId", classId)
                    .get(0).getAsJsonObject().get("className"));
            leave.addProperty("courseTime", String.join("\n", times));
            leave.add("courses", courses);
            leave.addProperty("applicationReasonType", LEAVE_TYPES[type]);
            leave.addProperty("applicationReason", request.form("reason"));
            // The voice comes as the file part named AUDIO0 (the app puts the name in the filename).
            String audio = "";
            for (List<String> urls : request.files.values()) {
                for (String url : urls) {
                    audio = url.endsWith("-AUDIO0") ? url : audio;
                }
            }
            leave.addProperty("filePath", audio);
            leave.addProperty("audioTimespan", Long.parseLong(request.form("audioDuration")));
            leave.addProperty("createDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            leave.addProperty("modifyBy", "");
            leave.addProperty("rejectReason", "");
            leaves.add(leave);
            return null;
        });

        // The requests for the user's children, newest first, of the states asked for.
        server.route("GET", "Parent/GetLeaveData/{tenantId}/{userId}/{pageIndex}/{pageSize}/{status}/{classId}", request -> {
            request.user();
            JsonObject parent = server.findUserById(request.path("userId"));
            if (parent == null) {
                throw new SchoolServer.ApiError("-1", "用户不存在");
            }
            List<String> states = Arrays.asList(request.path("status").split(","));
            JsonArray records = new JsonArray();
            for (JsonElement item : server.array("leaves")) {
                JsonObject leave = item.getAsJsonObject();
                if (parent.has("children") && parent.getAsJsonArray("children").contains(leave.get("studentId"))
                        && states.contains(leave.get("status").getAsString())
                        && (request.path("classId").isEmpty() || request.path("classId").equals(leave.get("classId").getAsString()))) {
                    records.add(leave);
                }
            }
            if (request.intPath("pageIndex") == 1 && !request.path("classId").isEmpty()) {
                // the leave-approval reminders of the class were read
                ParentMessageRoutes.markRead(server, parent.get("userId").getAsString(),
                        parent.get("parentStudentId").getAsString(), request.path("classId"), 8);
            }
            if (!request.path("classId").isEmpty()) {
                // the class's reminders, as the other reminder lists: page 1 the newest, each page in date order,
                // by the decision's time, which the list shows
                return ParentMessageRoutes.newestPage(records, "modifyDate", request.intPath("pageIndex"), request.intPath("pageSize"));
            }
            return SchoolServer.page(SchoolServer.newestFirst(records, "createDate"), request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        // The month (the first seven characters of what is sent) of the child's lessons since the
        // term began, up to those of today that are over: each absent, on approved leave, or attended.
        server.route("GET", "Parent/GetStudentAttendance/{tenantId}/{classId}/{studentId}/{month}", request -> {
            request.user();
            String studentId = findStudent(server, request.path("studentId")).get("studentId").getAsString();
            JsonArray courses = classCourses(server, request.path("classId"));
            LocalDate termStart = LocalDate.parse(schoolOf(server, request.path("classId")).get("termStart").getAsString());
            LocalDate first = LocalDate.parse(request.path("month").substring(0, 7) + "-01");
            JsonArray dates = new JsonArray();
            JsonArray attended = new JsonArray();
            JsonArray onLeave = new JsonArray();
            for (LocalDate date = first; date.getMonth() == first.getMonth() && !date.isAfter(LocalDate.now()); date = date.plusDays(1)) {
                if (date.isBefore(termStart)) {
                    continue;
                }
                JsonArray details = new JsonArray();
                boolean missed = false;
                for (JsonElement item : lessons(courses, date)) {
                    JsonObject lesson = item.getAsJsonObject();
                    if (lesson.get("hasGotit").getAsInt() == 0) {
                        continue;
                    }
                    String time = lesson.get("tspanStart").getAsString() + "-" + lesson.get("tspanEnd").getAsString();
                    boolean absent = isAbsent(server, studentId, date, lesson);
                    boolean leave = isOnLeave(server, studentId, date + " " + time);
                    JsonObject detail = new JsonObject();
                    detail.addProperty("attendance", absent || leave ? 0 : 1);
                    detail.addProperty("courseTime", time);
                    detail.add("classRoom", lesson.get("classroomName"));
                    detail.add("teacherName", lesson.get("teacherName"));
                    detail.add("courseType", lesson.get("courseTypeName"));
                    details.add(detail);
                    JsonObject row = new JsonObject();
                    row.addProperty("coureDate", date.toString());
                    row.addProperty("courseTime", time);
                    row.add("courseType", lesson.get("courseTypeName"));
                    if (leave) {
                        onLeave.add(row);
                    } else if (!absent) {
                        attended.add(row);
                    }
                    missed |= absent || leave;
                }
                if (details.size() > 0) {
                    JsonObject day = new JsonObject();
                    day.addProperty("courseDate", date.toString());
                    day.addProperty("courseDateFlag", missed ? -1 : 1);
                    day.add("courseDetail", details);
                    dates.add(day);
                }
            }
            JsonObject attendance = new JsonObject();
            attendance.add("DateList", dates);
            attendance.add("attendanceList", attended);
            attendance.add("applicationList", onLeave);
            return attendance;
        });
    }

    private static JsonObject findStudent(SchoolServer server, String studentId) throws SchoolServer.ApiError {
        JsonObject student = server.find("students", "studentId", studentId);
        if (student == null) {
            throw new SchoolServer.ApiError("-1", "该学生不存在");
        }
        return student;
    }

    private static boolean isAbsent(SchoolServer server, String studentId, LocalDate date, JsonObject lesson) {
        for (JsonElement item : SchoolServer.where(server.array("absences"), "studentId", studentId)) {
            JsonObject absence = item.getAsJsonObject();
            if (absence.get("date").getAsString().equals(date.toString()) && absence.get("courseId").equals(lesson.get("courseId"))) {
                return true;
            }
        }
        return false;
    }

    /** Whether an approved request of the child covers the lesson ("yyyy-MM-dd HH:mm-HH:mm"). */
    private static boolean isOnLeave(SchoolServer server, String studentId, String lessonTime) {
        for (JsonElement item : SchoolServer.where(SchoolServer.where(server.array("leaves"), "studentId", studentId), "status", "2")) {
            for (JsonElement course : item.getAsJsonObject().getAsJsonArray("courses")) {
                if (course.getAsJsonObject().get("courseDate").getAsString().equals(lessonTime)) {
                    return true;
                }
            }
        }
        return false;
    }

    static JsonArray sorted(JsonArray items, Comparator<JsonObject> order) {
        List<JsonObject> list = new ArrayList<>();
        items.forEach(item -> list.add(item.getAsJsonObject()));
        list.sort(order);
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }
}
