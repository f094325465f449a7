/*
 * Part of the stand-in for the school's REST backend (see SchoolServer). The teacher's class work:
 * exam papers with their scores and wrong rates, attendance by lesson and its corrections, class
 * management (students, the study minister, study groups), the salary password and page, and the
 * statistics a manager sees per teacher and class. It reads and writes the records the parent's
 * side reads: "testPapers"/"testSittings", "courses"/"absences"/"leaves", "students"/"groups".
 * Store of its own: "salaries" (a teacher's monthly pay), "statisticsHelp" (what each statistic
 * counts), "logins" (one per login, written by SchoolServer).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.SchoolServer.ApiError;
import server.SchoolServer.Html;
import server.SchoolServer.Request;

final class TeacherClassRoutes {

    /** Weeks of teaching in a term. */
    private static final int TERM_WEEKS = 20;

    private final SchoolServer s;

    private TeacherClassRoutes(SchoolServer server) {
        this.s = server;
    }

    static void register(SchoolServer server) {
        TeacherClassRoutes t = new TeacherClassRoutes(server);
        t.registerExams();
        t.registerAttendance();
        t.registerClassManagement();
        t.registerSalary();
        t.registerStatistics();
    }

    // ---- exams: a paper of a class, its sittings' scores and each question's wrong rate ----

    private void registerExams() {
        s.route("GET", "Teacher/GetTestPaperList/{classId}/{pageIndex}/{pageSize}/{date}", r -> {
            r.user();
            List<JsonObject> papers = new ArrayList<>();
            for (JsonElement e : SchoolServer.where(s.array("testPapers"), "classId", r.path("classId"))) {
                if (SchoolServer.text(e, "testTime").startsWith(r.path("date"))) {
                    JsonObject row = new JsonObject();
                    row.add("testPaperDetailId", e.getAsJsonObject().get("testPaperId"));
                    row.add("testPaperName", e.getAsJsonObject().get("testPaperName"));
                    row.add("testTime", e.getAsJsonObject().get("testTime"));
                    papers.add(row);
                }
            }
            papers.sort(Comparator.comparing((JsonObject p) -> SchoolServer.text(p, "testTime")).reversed());
            return SchoolServer.page(array(papers), r.intPath("pageIndex"), r.intPath("pageSize"));
        });

        s.route("GET", "Teacher/GetTestPaperStudentScore/{testPaperDetailId}/{sortDesc}", r -> {
            r.user();
            JsonObject paper = paper(r.path("testPaperDetailId"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject sitting : ParentRecordsRoutes.sittings(s, paper)) {
                JsonObject student = s.find("students", "studentId", SchoolServer.text(sitting, "studentId"));
                JsonObject row = new JsonObject();
                row.add("studentId", student.get("studentId"));
                row.add("studentName", student.get("studentName"));
                row.add("headIcon", student.get("studentHeadicon"));
                row.addProperty("testScore", String.valueOf(ParentRecordsRoutes.score(paper, sitting)));
                rows.add(row);
            }
            Comparator<JsonObject> byScore = Comparator.comparing(row -> Integer.parseInt(SchoolServer.text(row, "testScore")));
            rows.sort("ASC".equals(r.path("sortDesc")) ? byScore : byScore.reversed());
            return SchoolServer.list(array(rows));
        });

        // The questions that at least wrongPercent per cent of the sittings got wrong (a listening
        // or reading question when one of its parts did), with the paper's scores.
        s.route("GET", "Teacher/GetTestPaperStatistic/{testPaperDetailId}/{flag}/{wrongPercent}", r -> {
            r.user();
            JsonObject paper = paper(r.path("testPaperDetailId"));
            List<JsonObject> all = ParentRecordsRoutes.sittings(s, paper);
            JsonObject none = new JsonObject();
            none.add("answers", new JsonObject());
            int least = Integer.parseInt(r.path("wrongPercent"));
            JsonObject groups = new JsonObject();
            for (String type : ParentRecordsRoutes.QUESTION_TYPES) {
                JsonArray shown = new JsonArray();
                for (JsonElement e : paper.getAsJsonObject("questions").getAsJsonArray(type)) {
                    JsonObject question = ParentRecordsRoutes.answered(e.getAsJsonObject(), none, all);
                    if (wrongRate(question) >= least) {
                        shown.add(question);
                    }
                }
                groups.add(type, shown);
            }
            List<Integer> scores = new ArrayList<>();
            for (JsonObject sitting : all) {
                scores.add(ParentRecordsRoutes.score(paper, sitting));
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalStudent", String.valueOf(scores.size()));
            data.addProperty("MaxScore", String.valueOf(scores.stream().mapToInt(Integer::intValue).max().orElse(0)));
            data.addProperty("MinScore", String.valueOf(scores.stream().mapToInt(Integer::intValue).min().orElse(0)));
            data.addProperty("AvgScore", String.valueOf(Math.round(scores.stream().mapToInt(Integer::intValue).average().orElse(0) * 10) / 10.0));
            data.add("questions", groups);
            return data;
        });
    }

    private JsonObject paper(String paperId) throws ApiError {
        JsonObject paper = s.find("testPapers", "testPaperId", paperId);
        if (paper == null) {
            throw new ApiError("-1", "没有找到该试卷");
        }
        return paper;
    }

    /** A question's wrong rate in per cent; a listening or reading question's is its worst part's. */
    private static int wrongRate(JsonObject question) {
        if (question.has("WorryPercent")) {
            return Integer.parseInt(SchoolServer.text(question, "WorryPercent").replace("%", ""));
        }
        int rate = 0;
        for (String type : new String[]{"XZ", "TK"}) {
            for (JsonElement part : question.getAsJsonArray(type)) {
                rate = Math.max(rate, wrongRate(part.getAsJsonObject()));
            }
        }
        return rate;
    }

    // ---- attendance: the lessons of a month, who came to one, and corrections ----

    private void registerAttendance() {
        // The days of the month ("" this month) with the class's lessons, the teacher's own if matched.
        s.route("GET", "General/GetCourseDataByMonth/{tenantId}/{classId}/{teacherId}/{currentMonth}/{isMatched}", r -> {
            r.user();
            YearMonth month = r.path("currentMonth").isEmpty() ? YearMonth.now() : YearMonth.parse(r.path("currentMonth").substring(0, 7));
            JsonArray courses = SchoolServer.where(s.array("courses"), "classId", r.path("classId"));
            if ("1".equals(r.path("isMatched"))) {
                courses = SchoolServer.where(courses, "teacherId", r.path("teacherId"));
            }
            JsonArray days = new JsonArray();
            for (LocalDate date = month.atDay(1); !date.isAfter(month.atEndOfMonth()); date = date.plusDays(1)) {
                JsonArray spans = new JsonArray();
                for (JsonObject course : lessons(courses, date)) {
                    JsonObject span = new JsonObject();
                    span.addProperty("tspanName", time(course));
                    span.add("courseId", course.get("courseId"));
                    span.add("classroomId", course.get("classroomName"));
                    span.add("classroomName", course.get("classroomName"));
                    span.add("courseType", course.get("courseTypeName"));
                    span.addProperty("isEnable", 1);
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

        // The class's students at one lesson: absent when marked so or on approved leave, each with
        // the leave request that names the lesson, if any.
        s.route("POST", "Teacher/GetStuAttendanceData", r -> {
            r.user();
            JsonObject course = lesson(r);
            String date = r.form("courseDate");
            JsonArray present = new JsonArray();
            JsonArray absent = new JsonArray();
            for (JsonElement e : SchoolServer.where(s.array("students"), "classId", r.form("classId"))) {
                JsonObject student = e.getAsJsonObject().deepCopy();
                JsonObject leave = leave(SchoolServer.text(student, "studentId"), date + " " + time(course));
                student.addProperty("hasApplication", leave == null ? 0 : 1);
                if (leave != null) {
                    student.add("applicationId", leave.get("id"));
                    student.add("applicationStatus", leave.get("status"));
                }
                boolean away = absence(SchoolServer.text(student, "studentId"), date, course) != null
                        || leave != null && leave.get("status").getAsInt() == 2;
                (away ? absent : present).add(student);
            }
            JsonObject data = new JsonObject();
            data.addProperty("attendstuNum", String.valueOf(present.size()));
            data.addProperty("absentstuNum", String.valueOf(absent.size()));
            data.add("attendstuInfoList", present);
            data.add("absentstuInfoList", absent);
            return data;
        });

        // operateStatus 0 marks the student absent from the lesson, 1 present again.
        s.route("POST", "Teacher/ModifyStuAttendanceData", r -> {
            r.user();
            JsonObject course = lesson(r);
            String studentId = r.form("studentId");
            String date = r.form("courseDate");
            if (s.find("students", "studentId", studentId) == null) {
                throw new ApiError("-1", "该学生不存在");
            }
            JsonObject absence = absence(studentId, date, course);
            if ("0".equals(r.form("operateStatus"))) {
                if (absence == null) {
                    absence = new JsonObject();
                    absence.addProperty("studentId", studentId);
                    absence.add("classId", course.get("classId"));
                    absence.addProperty("date", date);
                    absence.add("courseId", course.get("courseId"));
                    s.array("absences").add(absence);
                }
            } else {
                JsonObject leave = leave(studentId, date + " " + time(course));
                if (leave != null && leave.get("status").getAsInt() == 2) {
                    throw new ApiError("-1", "该学生已请假，不能改为已到");
                }
                s.array("absences").remove(absence);
            }
            return null;
        });
        // a leave row opens the request through Teacher/GetSingleLeaveData (TeacherDeskRoutes)
    }

    /** The class's lesson that the form's date and time span ("08:00-08:45") name. */
    private JsonObject lesson(Request r) throws ApiError {
        JsonArray courses = SchoolServer.where(s.array("courses"), "classId", r.form("classId"));
        for (JsonObject course : lessons(courses, LocalDate.parse(r.form("courseDate")))) {
            if (time(course).equals(r.form("courseSedt"))) {
                return course;
            }
        }
        throw new ApiError("-1", "该时段没有课程");
    }

    private static List<JsonObject> lessons(JsonArray courses, LocalDate date) {
        List<JsonObject> lessons = new ArrayList<>();
        for (JsonElement e : SchoolServer.where(courses, "weekday", String.valueOf(date.getDayOfWeek().getValue()))) {
            lessons.add(e.getAsJsonObject());
        }
        lessons.sort(Comparator.comparing(c -> SchoolServer.text(c, "tspanStart")));
        return lessons;
    }

    private static String time(JsonObject course) {
        return SchoolServer.text(course, "tspanStart") + "-" + SchoolServer.text(course, "tspanEnd");
    }

    private JsonObject absence(String studentId, String date, JsonObject course) {
        for (JsonElement e : SchoolServer.where(SchoolServer.where(s.array("absences"), "studentId", studentId), "date", date)) {
            if (e.getAsJsonObject().get("courseId").equals(course.get("courseId"))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The student's latest leave request naming the lesson ("yyyy-MM-dd HH:mm-HH:mm"). */
    private JsonObject leave(String studentId, String lessonTime) {
        JsonObject found = null;
        for (JsonElement e : SchoolServer.where(s.array("leaves"), "studentId", studentId)) {
            for (JsonElement course : e.getAsJsonObject().getAsJsonArray("courses")) {
                if (SchoolServer.text(course, "courseDate").equals(lessonTime)) {
                    found = e.getAsJsonObject();
                }
            }
        }
        return found;
    }

    // ---- class management: the teacher's classes, students, study minister and groups ----

    private void registerClassManagement() {
        s.route("GET", "ClassManage/GetClassInfoList/{teacherId}", r -> {
            r.user();
            JsonObject teacher = teacher(r.path("teacherId"));
            JsonArray classes = new JsonArray();
            for (JsonElement school : s.userView(teacher).getAsJsonArray("schoolInfoList")) {
                LocalDate termStart = LocalDate.parse(SchoolServer.text(school, "termStart"));
                for (JsonElement c : school.getAsJsonObject().getAsJsonArray("classInfoList")) {
                    JsonArray students = SchoolServer.where(s.array("students"), "classId", SchoolServer.text(c, "classId"));
                    JsonArray own = SchoolServer.where(SchoolServer.where(s.array("courses"), "classId", SchoolServer.text(c, "classId")),
                            "teacherId", SchoolServer.text(teacher, "userId"));
                    JsonObject row = c.getAsJsonObject().deepCopy();
                    row.addProperty("startDate", termStart.toString());
                    row.addProperty("stuCount", students.size());
                    row.addProperty("courseType", own.size() > 0 ? SchoolServer.text(own.get(0), "courseTypeName") : SchoolServer.text(c, "courseName"));
                    row.add("courseTypeName", row.get("courseType"));
                    row.addProperty("assistantMobile", "");
                    row.add("teacherName", teacher.get("userName"));
                    row.addProperty("teachingMaterialsName", own.size() > 0 && own.get(0).getAsJsonObject().has("materialName")
                            ? SchoolServer.text(own.get(0), "materialName") : "");
                    row.addProperty("teachingFinishWeeks", TERM_WEEKS);
                    row.addProperty("currentWeek", Math.max(0, Math.min(TERM_WEEKS, ChronoUnit.WEEKS.between(termStart, LocalDate.now()) + 1)));
                    JsonArray heads = new JsonArray();
                    for (JsonElement student : students) {
                        heads.add(student.getAsJsonObject().get("studentHeadicon"));
                    }
                    row.add("stuHeadIconList", heads);
                    classes.add(row);
                }
            }
            return SchoolServer.list(classes);
        });

        // Each student's group, post and their parents' logins this month.
        s.route("GET", "ClassManage/GetStuManageData/{classId}/{teacherId}", r -> {
            r.user();
            JsonObject classInfo = classInfo(r.path("classId"));
            JsonArray rows = new JsonArray();
            String month = YearMonth.now().toString();
            for (JsonElement e : SchoolServer.where(s.array("students"), "classId", r.path("classId"))) {
                JsonObject row = studentRow(e.getAsJsonObject());
                String id = SchoolServer.text(e, "studentId");
                boolean minister = e.getAsJsonObject().has("isStudyMinister") && e.getAsJsonObject().get("isStudyMinister").getAsInt() == 1;
                JsonObject group = groupOf(id);
                boolean headman = group != null && SchoolServer.text(group, "headmanId").equals(id);
                row.addProperty("isStudyMinister", minister ? 1 : 0);
                row.addProperty("isHeadman", headman ? 1 : 0);
                String groupName = group == null ? "" : SchoolServer.text(group, "groupName");
                row.addProperty("stuGroupName", minister && headman ? SchoolServer.text(classInfo, "className") + "/" + groupName : groupName);
                List<String> posts = new ArrayList<>();
                if (minister) {
                    posts.add("学习委员");
                }
                if (headman) {
                    posts.add("组长");
                }
                row.addProperty("stuPostName", String.join("、", posts));
                int activated = 0;
                int logins = 0;
                for (JsonElement user : s.users()) {
                    JsonObject parent = user.getAsJsonObject();
                    if (parent.has("children") && parent.getAsJsonArray("children").contains(new JsonPrimitive(id))) {
                        activated |= parent.get("isValidateFlag").getAsInt();
                        for (JsonElement login : SchoolServer.where(s.array("logins"), "userId", SchoolServer.text(parent, "userId"))) {
                            logins += SchoolServer.text(login, "date").startsWith(month) ? 1 : 0;
                        }
                    }
                }
                row.addProperty("hasActived", activated);
                row.addProperty("monthLoginCnt", logins);
                rows.add(row);
            }
            return SchoolServer.list(rows);
        });

        s.route("POST", "ClassManage/SetStudyMinister", r -> {
            r.user();
            JsonObject student = s.find("students", "studentId", r.form("studentId"));
            if (student == null || !SchoolServer.text(student, "classId").equals(r.form("classId"))) {
                throw new ApiError("-1", "该学生不在本班");
            }
            student.addProperty("isStudyMinister", Integer.parseInt(r.form("isStudyMinister")));
            return null;
        });

        // The class's groups of the course, the headman first in each; adding is allowed while
        // some student is in none.
        s.route("GET", "ClassManage/GetGroupManageData/{classId}/{teacherId}/{courseType}", r -> {
            r.user();
            classInfo(r.path("classId"));
            JsonArray items = new JsonArray();
            for (JsonObject group : groups(r.path("classId"), r.path("courseType"))) {
                JsonArray members = new JsonArray();
                for (JsonElement id : group.getAsJsonArray("studentIds")) {
                    JsonObject member = studentRow(s.find("students", "studentId", id.getAsString()));
                    boolean headman = id.getAsString().equals(SchoolServer.text(group, "headmanId"));
                    member.addProperty("isHeadman", headman ? 1 : 0);
                    if (headman) {
                        JsonArray first = new JsonArray();
                        first.add(member);
                        first.addAll(members);
                        members = first;
                    } else {
                        members.add(member);
                    }
                }
                JsonObject item = new JsonObject();
                item.add("groupId", group.get("groupId"));
                item.add("groupName", group.get("groupName"));
                item.addProperty("groupStuCnt", members.size());
                item.addProperty("isEnabled", group.has("isEnabled") ? group.get("isEnabled").getAsInt() : 1);
                item.add("groupStuItems", members);
                items.add(item);
            }
            JsonObject data = new JsonObject();
            data.addProperty("isallowAdd", ungrouped(r.path("classId")).isEmpty() ? 0 : 1);
            data.add("items", items);
            return data;
        });

        // The students in no group, and with a group named, its members checked.
        s.route("GET", "ClassManage/GetClassStuListData_V2_2_0/{classId}/{teacherId}/{courseType}/{groupId}", r -> {
            r.user();
            JsonArray rows = new JsonArray();
            if (!r.path("groupId").isEmpty()) {
                JsonObject group = group(r.path("groupId"));
                for (JsonElement id : group.getAsJsonArray("studentIds")) {
                    JsonObject row = studentRow(s.find("students", "studentId", id.getAsString()));
                    row.addProperty("isChecked", 1);
                    row.addProperty("isHeadman", id.getAsString().equals(SchoolServer.text(group, "headmanId")) ? 1 : 0);
                    rows.add(row);
                }
            }
            for (JsonObject student : ungrouped(r.path("classId"))) {
                rows.add(studentRow(student));
            }
            return SchoolServer.list(rows);
        });

        // A new group (no groupId) or a group's new name, switch and members; members leave the
        // groups they were in.
        s.route("POST", "ClassManage/CreateGroup", r -> {
            r.user();
            classInfo(r.form("classId"));
            String name = r.form("groupName").trim();
            if (name.length() < 2 || name.length() > 10) {
                throw new ApiError("-1", "小组名称长度为（2-10个字）");
            }
            JsonArray chosen = JsonParser.parseString(r.form("studentList")).getAsJsonArray();
            if (chosen.size() == 0) {
                throw new ApiError("-1", "请选择小组成员");
            }
            JsonArray groups = s.array("groups");
            JsonObject group;
            if (r.form("groupId").isEmpty()) {
                group = new JsonObject();
                group.addProperty("groupId", s.newId("G", groups, "groupId"));
                group.addProperty("classId", r.form("classId"));
                group.addProperty("courseType", r.form("courseType"));
                group.addProperty("groupIcon", "");
                group.add("studentIds", new JsonArray());
                groups.add(group);
            } else {
                group = group(r.form("groupId"));
            }
            group.addProperty("groupName", name);
            group.addProperty("isEnabled", Integer.parseInt(r.form("isAllowComment")));
            group.addProperty("headmanId", "");
            JsonArray ids = new JsonArray();
            for (JsonElement member : chosen) {
                String id = SchoolServer.text(member, "studentId");
                leaveGroups(id);
                ids.add(id);
                if (member.getAsJsonObject().get("isHead").getAsInt() == 1) {
                    group.addProperty("headmanId", id);
                }
            }
            group.add("studentIds", ids);
            return null;
        });

        s.route("GET", "ClassManage/RemoveGroup/{groupId}", r -> {
            r.user();
            s.array("groups").remove(group(r.path("groupId")));
            return null;
        });

        // Moves the students out of their groups into another one, or into none.
        s.route("POST", "ClassManage/ChangeStudentGroup", r -> {
            r.user();
            JsonObject target = r.form("toGroupId").isEmpty() ? null : group(r.form("toGroupId"));
            for (String id : r.form("studentIdList").split(",")) {
                leaveGroups(id);
                if (target != null) {
                    target.getAsJsonArray("studentIds").add(id);
                }
            }
            return null;
        });
    }

    private JsonObject teacher(String userId) throws ApiError {
        JsonObject teacher = s.findUserById(userId);
        if (teacher == null) {
            throw new ApiError("-1", "用户不存在");
        }
        return teacher;
    }

    private JsonObject classInfo(String classId) throws ApiError {
        for (JsonElement school : s.getStore().getAsJsonArray("schools")) {
            JsonArray found = SchoolServer.where(school.getAsJsonObject().getAsJsonArray("classInfoList"), "classId", classId);
            if (found.size() > 0) {
                return found.get(0).getAsJsonObject();
            }
        }
        throw new ApiError("-1", "该班级不存在");
    }

    private static JsonObject studentRow(JsonObject student) {
        JsonObject row = new JsonObject();
        row.add("stuId", student.get("studentId"));
        row.add("stuName", student.get("studentName"));
        row.add("stuHeadicon", student.get("studentHeadicon"));
        return row;
    }

    private List<JsonObject> groups(String classId, String courseType) {
        List<JsonObject> groups = new ArrayList<>();
        for (JsonElement e : SchoolServer.where(s.array("groups"), "classId", classId)) {
            if (!e.getAsJsonObject().has("courseType") || SchoolServer.text(e, "courseType").equals(courseType)) {
                groups.add(e.getAsJsonObject());
            }
        }
        return groups;
    }

    private JsonObject group(String groupId) throws ApiError {
        JsonObject group = s.find("groups", "groupId", groupId);
        if (group == null) {
            throw new ApiError("-1", "该小组不存在");
        }
        return group;
    }

    private JsonObject groupOf(String studentId) {
        for (JsonElement group : s.array("groups")) {
            if (group.getAsJsonObject().getAsJsonArray("studentIds").contains(new JsonPrimitive(studentId))) {
                return group.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> ungrouped(String classId) {
        List<JsonObject> students = new ArrayList<>();
        for (JsonElement e : SchoolServer.where(s.array("students"), "classId", classId)) {
            if (groupOf(SchoolServer.text(e, "studentId")) == null) {
                students.add(e.getAsJsonObject());
            }
        }
        return students;
    }

    /** Takes the student out of the groups he is in; a headman leaves his group without one. */
    private void leaveGroups(String studentId) {
        for (JsonElement e : s.array("groups")) {
            JsonObject group = e.getAsJsonObject();
            group.getAsJsonArray("studentIds").remove(new JsonPrimitive(studentId));
            if (SchoolServer.text(group, "headmanId").equals(studentId)) {
                group.addProperty("headmanId", "");
            }
        }
    }

    // ---- salary: the query password, its SMS reset, and the salary page ----

    private void registerSalary() {
        s.route("POST", "General/SetSalaryPassword", r -> {
            r.user();
            JsonObject teacher = teacher(r.form("userId"));
            if (!r.form("newSalarypwd").matches("\\d{4}")) {
                throw new ApiError("-1", "密码必须为4位纯数字");
            }
            teacher.addProperty("salaryPwd", r.form("newSalarypwd"));
            teacher.addProperty("hasSalarypwd", 1);
            return null;
        });

        s.route("GET", "General/CheckSalaryPassword/{userId}/{salaryPwd}", r -> {
            r.user();
            JsonObject teacher = teacher(r.path("userId"));
            if (!teacher.has("salaryPwd")) {
                throw new ApiError("-1", "请先设置查询密码");
            }
            if (!SchoolServer.text(teacher, "salaryPwd").equals(r.path("salaryPwd"))) {
                throw new ApiError("-1", "查询密码错误");
            }
            return null;
        });

        s.route("GET", "General/SalarySearchSendMessage/{mobile}/{smsType}", r -> s.sendSms(r.path("mobile")));

        // The teacher's pay of the months from start to end; links to the settings (sina) and back (baidu).
        s.route("GET", "HTML/Salary/{userId}/{idCardNo}/{start}/{end}/{type}", r -> {
            JsonObject teacher = s.findUserById(r.path("userId"));
            StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>薪资查询</title></head><body>");
            if (teacher == null || !SchoolServer.text(teacher, "userIDCardNo").equals(r.path("idCardNo"))) {
                page.append("<p>没有找到您的薪资信息</p>");
            } else {
                page.append("<h3>").append(SchoolServer.text(teacher, "userName")).append("的薪资</h3>");
                for (JsonElement pay : SchoolServer.where(s.array("salaries"), "userId", r.path("userId"))) {
                    String month = SchoolServer.text(pay, "month");
                    if (month.compareTo(r.path("start").substring(0, 7)) >= 0 && month.compareTo(r.path("end").substring(0, 7)) <= 0) {
                        double base = pay.getAsJsonObject().get("base").getAsDouble();
                        double bonus = pay.getAsJsonObject().get("bonus").getAsDouble();
                        double deduction = pay.getAsJsonObject().get("deduction").getAsDouble();
                        page.append("<p>").append(month).append(" 基本工资 ").append(base).append(" 课时津贴 ").append(bonus)
                                .append(" 扣款 ").append(deduction).append(" 实发 ").append(base + bonus - deduction).append("</p>");
                    }
                }
            }
            page.append("<a href=\"https://sina.example/salary/setting\">设置</a> <a href=\"https://baidu.example/\">返回</a>");
            return new Html(page.append("</body></html>").toString());
        });
    }

    // ---- statistics: per teacher and class of a school, between two dates ----

    private void registerStatistics() {
        s.route("GET", "Statistics/GetSchoolList/{userId}/{userIdentity}", r -> {
            r.user();
            JsonObject user = teacher(r.path("userId"));
            if (user.get("isManager").getAsInt() != 1) {
                throw new ApiError("-1", "您没有查看统计的权限");
            }
            JsonArray schools = new JsonArray();
            for (JsonElement school : s.getStore().getAsJsonArray("schools")) {
                if (user.has("schools") && user.getAsJsonArray("schools").contains(school.getAsJsonObject().get("schoolId"))) {
                    JsonObject row = new JsonObject();
                    row.add("schoolId", school.getAsJsonObject().get("schoolId"));
                    row.add("schoolName", school.getAsJsonObject().get("schoolName"));
                    schools.add(row);
                }
            }
            return SchoolServer.list(schools);
        });

        s.route("GET", "Statistics/GetStatistics/{schoolId}/{intType}/{pageIndex}/{pageSize}/{userId}/{userIdentity}/{selSdate}/{selEdate}/{keyWord}", r -> {
            r.user();
            JsonObject school = s.find("schools", "schoolId", r.path("schoolId"));
            if (school == null) {
                throw new ApiError("-1", "该学校不存在");
            }
            LocalDate from = LocalDate.parse(r.path("selSdate"));
            LocalDate to = LocalDate.parse(r.path("selEdate"));
            int type = r.intPath("intType");
            JsonArray rows = new JsonArray();
            for (JsonElement c : school.getAsJsonArray("classInfoList")) {
                String classId = SchoolServer.text(c, "classId");
                Map<String, JsonObject> teachers = new LinkedHashMap<>();
                for (JsonElement course : SchoolServer.where(s.array("courses"), "classId", classId)) {
                    teachers.putIfAbsent(SchoolServer.text(course, "teacherId"), course.getAsJsonObject());
                }
                for (JsonObject course : teachers.values()) {
                    if (!SchoolServer.text(course, "teacherName").contains(r.path("keyWord")) && !SchoolServer.text(c, "className").contains(r.path("keyWord"))) {
                        continue;
                    }
                    JsonObject user = s.findUserById(SchoolServer.text(course, "teacherId"));
                    JsonObject row = new JsonObject();
                    row.add("teacherName", course.get("teacherName"));
                    row.addProperty("teacherHeadicon", user == null ? "" : SchoolServer.text(user, "userHeadicon"));
                    row.add("className", c.getAsJsonObject().get("className"));
                    String[] cols = columns(type, classId, SchoolServer.text(course, "teacherId"), SchoolServer.text(course, "teacherName"), from, to);
                    for (int i = 0; i < cols.length; i++) {
                        row.addProperty("col" + (i + 1), cols[i]);
                    }
                    rows.add(row);
                }
            }
            return SchoolServer.page(rows, r.intPath("pageIndex"), r.intPath("pageSize"));
        });

        s.route("GET", "Assist/StatisticsDesc.html", r -> {
            JsonObject help = s.find("statisticsHelp", "type", r.form("type"));
            if (help == null) {
                throw new ApiError("-1", "没有这项统计");
            }
            return new Html("<html><head><meta charset=\"utf-8\"><title>统计说明</title></head><body><h3>" + SchoolServer.text(help, "title")
                    + "</h3><p>" + SchoolServer.text(help, "desc") + "</p></body></html>");
        });
    }

    /** The figures of a statistic (types as the tiles number them) for a teacher in a class. */
    private String[] columns(int type, String classId, String teacherId, String teacherName, LocalDate from, LocalDate to) {
        JsonArray students = SchoolServer.where(s.array("students"), "classId", classId);
        switch (type) {
            case 1:
            case 2: {
                List<JsonObject> media = between(SchoolServer.where(classPhotos(classId), "photoType", String.valueOf(type)), "date", from, to);
                long days = media.stream().map(p -> SchoolServer.text(p, "date")).distinct().count();
                // a photo counts once, however many albums hold a record of it
                long uploaded = media.stream().map(p -> SchoolServer.text(p, "photoUrl")).distinct().count();
                return new String[]{String.valueOf(students.size()), String.valueOf(days), String.valueOf(uploaded)};
            }
            case 3:
            case 4: {
                List<JsonObject> media = between(SchoolServer.where(classPhotos(classId), "photoType", String.valueOf(type - 2)), "date", from, to);
                int tagged = 0;
                int shown = 0;
                for (JsonElement student : students) {
                    long count = media.stream().filter(p -> p.getAsJsonArray("studentIds").contains(student.getAsJsonObject().get("studentId"))).count();
                    tagged += count > 0 ? 1 : 0;
                    shown += count;
                }
                String each = students.size() == 0 ? "0" : String.valueOf(Math.round(shown * 10.0 / students.size()) / 10.0);
                return new String[]{String.valueOf(tagged), String.valueOf(students.size()), each};
            }
            case 5: {
                List<JsonObject> board = between(SchoolServer.where(s.array("boardMessages"), "classId", classId), "msgCreateTime", from, to);
                List<String> writers = new ArrayList<>();
                List<String> answered = new ArrayList<>();
                int replies = 0;
                int messages = 0;
                for (JsonObject message : board) {
                    String writer = SchoolServer.text(message, "msgCreateUserID");
                    if (writer.equals(teacherId)) {
                        replies++;
                        answered.addAll(writers);
                    } else if (s.findUserById(writer) == null || "2".equals(SchoolServer.text(s.findUserById(writer), "userIdentityType"))) {
                        messages++;
                        if (!writers.contains(writer)) {
                            writers.add(writer);
                        }
                    }
                }
                return new String[]{String.valueOf(answered.stream().distinct().count()), String.valueOf(writers.size()),
                        String.valueOf(replies), String.valueOf(messages)};
            }
            case 6:
            case 7: {
                long held = 0;
                JsonArray own = SchoolServer.where(SchoolServer.where(s.array("courses"), "classId", classId), "teacherId", teacherId);
                for (LocalDate date = from; !date.isAfter(to); date = date.plusDays(1)) {
                    held += lessons(own, date).size();
                }
                List<JsonObject> done = type == 6
                        ? between(SchoolServer.where(SchoolServer.where(s.array("jobs"), "classId", classId), "stujobTeacherId", teacherId), "courseDate", from, to)
                        : between(SchoolServer.where(SchoolServer.where(s.array("classEvaluations"), "classId", classId), "teacherId", teacherId), "courseDate", from, to);
                long times = type == 6 ? done.size() : done.stream().map(e -> SchoolServer.text(e, "courseDate") + e.get("courseTimes")).distinct().count();
                return new String[]{String.valueOf(held), String.valueOf(times)};
            }
            default: {
                List<JsonObject> notices = between(SchoolServer.where(SchoolServer.where(SchoolServer.where(s.array("notices"), "type", "2"),
                        "classId", classId), "teacherName", teacherName), "date", from, to);
                // a notice to fewer than all the class's students is personal
                long personal = notices.stream().filter(n -> n.has("studentIds") && n.getAsJsonArray("studentIds").size() < students.size()).count();
                return new String[]{String.valueOf(notices.size()), String.valueOf(notices.size() - personal), String.valueOf(personal)};
            }
        }
    }

    private JsonArray classPhotos(String classId) {
        return SchoolServer.where(s.array("photos"), "classId", classId);
    }

    /** The items whose date field ("yyyy-MM-dd ...") falls from one day to the other. */
    private static List<JsonObject> between(JsonArray items, String field, LocalDate from, LocalDate to) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement item : items) {
            String day = SchoolServer.text(item, field).substring(0, 10);
            if (day.compareTo(from.toString()) >= 0 && day.compareTo(to.toString()) <= 0) {
                found.add(item.getAsJsonObject());
            }
        }
        return found;
    }

    // ---- helpers ----

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }
}
