/*
 * Part of the stand-in for the school's backend (see SchoolServer): the parent's main screen and
 * message centre — switching the current child, the centre's tip rows (a teacher's too), notices and
 * reminders, leave approvals, task urges, the headmaster's replies and the class message board.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class ParentMessageRoutes {

    private final SchoolServer server;

    private ParentMessageRoutes(SchoolServer server) {
        this.server = server;
    }

    static void register(SchoolServer server) {
        new ParentMessageRoutes(server).registerRoutes();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The records behind a message type's row, for the class, child and parent; null for a type with none. */
    private JsonArray items(int type, String classId, String studentId, String userId) {
        switch (type) {
            case 1:
                return SchoolServer.where(server.array("boardMessages"), "classId", classId);
            case 2:
                // a notice sent to chosen students reaches their parents and its sender only
                JsonArray addressed = new JsonArray();
                for (JsonElement notice : SchoolServer.where(server.array("notices"), "classId", classId)) {
                    JsonObject n = notice.getAsJsonObject();
                    if (n.get("type").getAsInt() == 2 && (!n.has("studentIds") || n.getAsJsonArray("studentIds").contains(new JsonPrimitive(studentId))
                            || new JsonPrimitive(userId).equals(n.get("teacherId")))) {
                        addressed.add(n);
                    }
                }
                return addressed;
            case 7:
            case 13:
                return SchoolServer.where(SchoolServer.where(server.array("notices"), "type", String.valueOf(type)), "classId", classId);
            case 3:
                return SchoolServer.where(SchoolServer.where(SchoolServer.where(server.array("notices"), "type", "3"), "classId", classId), "studentId", studentId);
            case 4:
                return SchoolServer.where(SchoolServer.where(server.array("classEvaluations"), "classId", classId), "studentId", studentId);
            case 5:
                return SchoolServer.where(server.array("jobs"), "classId", classId);
            case 6:
                JsonArray exams = new JsonArray();
                for (JsonElement sitting : SchoolServer.where(server.array("testSittings"), "studentId", studentId)) {
                    JsonObject paper = server.find("testPapers", "testPaperId", sitting.getAsJsonObject().get("testPaperId").getAsString());
                    if (paper.get("classId").getAsString().equals(classId)) {
                        exams.add(paper);
                    }
                }
                return exams;
            case 8:
                JsonArray decided = new JsonArray();
                for (JsonElement leave : SchoolServer.where(SchoolServer.where(server.array("leaves"), "classId", classId), "studentId", studentId)) {
                    if (leave.getAsJsonObject().get("status").getAsInt() != 0) {
                        decided.add(leave);
                    }
                }
                return decided;
            case 9:
                // a photo once, however many albums hold a record of it
                JsonArray photos = new JsonArray();
                List<String> urls = new ArrayList<>();
                for (JsonElement photo : SchoolServer.where(server.array("photos"), "classId", classId)) {
                    if (!urls.contains(SchoolServer.text(photo, "photoUrl"))) {
                        urls.add(SchoolServer.text(photo, "photoUrl"));
                        photos.add(photo);
                    }
                }
                return photos;
            case 14:
                return replies(userId, studentId, classId);
            case 15:
                // each parent reads the urges sent to it
                return SchoolServer.where(SchoolServer.where(SchoolServer.where(server.array("urges"), "classId", classId), "studentId", studentId),
                        "parentId", userId);
            // the teacher's rows: answers to the teacher's tasks, leave requests, patrols, letters to the headmaster
            case 11:
                return SchoolServer.where(SchoolServer.where(server.array("jobRecords"), "classId", classId), "teacherId", userId);
            case 12:
                return SchoolServer.where(server.array("leaves"), "classId", classId);
            case 16:
                return SchoolServer.where(server.array("patrolHalls"), "classId", classId);
            case 17:
                return SchoolServer.where(server.array("hmFeedbacks"), "classId", classId);
            default:
                return null;
        }
    }

    /** The date and text a record shows as its type's latest, by the type's own fields. */
    private static String[] dateAndText(int type, JsonObject item) {
        switch (type) {
            case 1:
                return new String[]{item.get("msgCreateTime").getAsString(), item.get("msgContent").getAsString()};
            case 4:
                return new String[]{item.get("createDate").getAsString(), "课堂评价：" + item.get("totalScore").getAsString() + "分"};
            case 5:
                return new String[]{item.get("stujobAssignTime").getAsString(), item.get("stujobSubtitle").getAsString()};
            case 6:
                return new String[]{item.get("testTime").getAsString(), item.get("testPaperName").getAsString()};
            case 8:
                return new String[]{item.get("modifyDate").getAsString(), item.get("content").getAsString()};
            case 9:
                return new String[]{item.get("date").getAsString(), "1".equals(item.get("photoType").getAsString()) ? "班级相册新增了照片" : "班级相册新增了视频"};
            case 14:
                return new String[]{item.get("replyDate").getAsString(), item.get("replyContent").getAsString()};
            case 15:
                return new String[]{item.get("urgeDtime").getAsString(), item.get("urgeContent").getAsString()};
            case 11:
                return new String[]{item.get("submitDtime").getAsString(), item.get("wordsAnswer").getAsString()};
            case 12:
                return new String[]{item.get("createDate").getAsString(), item.get("stuName").getAsString() + "的请假：" + item.get("applicationReason").getAsString()};
            case 16:
                return new String[]{item.get("operateDate").getAsString(), item.get("place").getAsString() + "："
                        + (item.get("hasExceptionFlag").getAsInt() == 0 ? "无异常" : item.get("exceptionDesc").getAsString())};
            case 17:
                return new String[]{item.get("feedbackDate").getAsString(), item.get("feedbackContent").getAsString()};
            default:
                return new String[]{item.get("date").getAsString(), item.get("content").getAsString()};
        }
    }

    /** The key under which a user's last look at a type's list in a class is kept. */
    static String readKey(String userId, String studentId, String classId, int type) {
        return userId + "/" + studentId + "/" + classId + "/" + type;
    }

    static JsonObject reads(SchoolServer server) {
        if (!server.getStore().has("reads")) {
            server.getStore().add("reads", new JsonObject());
        }
        return server.getStore().getAsJsonObject("reads");
    }

    /** The user has just looked at the type's list for the child in the class: its tip row has nothing unread. */
    static void markRead(SchoolServer server, String userId, String studentId, String classId, int type) {
        reads(server).addProperty(readKey(userId, studentId, classId, type), now());
    }

    /**
     * Whether the record is new to the reader: a task the child hasn't opened, a photo the parent
     * hasn't seen in the album, a patrol record the teacher hasn't opened, else one dated after the
     * reader's last look at the type's list.
     */
    private static boolean unread(int type, JsonObject item, JsonElement read, String userId, String studentId) {
        if (type == 5) {
            return !item.has("readBy") || !item.getAsJsonArray("readBy").contains(new JsonPrimitive(studentId));
        }
        if (type == 9) {
            return !item.getAsJsonArray("seenBy").contains(new JsonPrimitive(userId));
        }
        if (type == 16) {
            return !item.has("readBy") || !item.getAsJsonArray("readBy").contains(new JsonPrimitive(userId));
        }
        return read == null || dateAndText(type, item)[0].compareTo(read.getAsString()) > 0;
    }

    /** The type's tip row: its name and icon, the latest record's date and text, and how many are newer than the last look. */
    private JsonObject tip(JsonObject type, String classId, String studentId, String userId) {
        int typeId = type.get("messageTypeId").getAsInt();
        JsonObject tip = type.deepCopy();
        JsonArray items = items(typeId, classId, studentId, userId);
        JsonElement read = reads(server).get(readKey(userId, studentId, classId, typeId));
        int unread = 0;
        String lastDate = "";
        String lastContent = "";
        for (JsonElement element : items == null ? new JsonArray() : items) {
            String[] dateAndText = dateAndText(typeId, element.getAsJsonObject());
            if (dateAndText[0].compareTo(lastDate) >= 0) {
                lastDate = dateAndText[0];
                lastContent = dateAndText[1];
            }
            if (unread(typeId, element.getAsJsonObject(), read, userId, studentId)) {
                unread++;
            }
        }
        tip.addProperty("lastDate", lastDate.replace('-', '/'));
        tip.addProperty("lastContent", lastContent);
        tip.addProperty("unReadCount", unread);
        return tip;
    }

    /**
     * For the chat-style lists, which show the newest at the bottom and put older pages above:
     * page 1 holds the newest records, each page in date order.
     */
    static SchoolServer.Page newestPage(JsonArray items, String dateField, int pageIndex, int pageSize) {
        SchoolServer.Page page = SchoolServer.page(SchoolServer.newestFirst(items, dateField), pageIndex, pageSize);
        JsonArray inOrder = new JsonArray();
        for (int i = page.items.size() - 1; i >= 0; i--) {
            inOrder.add(page.items.get(i));
        }
        return new SchoolServer.Page(inOrder, page.count);
    }

    /** The headmaster's replies to the parent's letters about the child in the class: a row each, with its letter. */
    private JsonArray replies(String userId, String studentId, String classId) {
        JsonArray replies = new JsonArray();
        JsonArray letters = SchoolServer.where(SchoolServer.where(SchoolServer.where(server.array("hmFeedbacks"),
                "userId", userId), "studentId", studentId), "classId", classId);
        for (JsonElement element : letters) {
            JsonObject letter = element.getAsJsonObject();
            JsonArray images = letter.getAsJsonArray("ufimageInfoList");
            for (JsonElement answer : letter.getAsJsonArray("hmfbreplyInfoList")) {
                JsonObject reply = answer.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("img", images.size() > 0 ? images.get(0).getAsJsonObject().get("uf_imageUrl") : new JsonPrimitive(""));
                row.add("mailBoxId", letter.get("mailboxId"));
                row.add("mailBoxDate", letter.get("feedbackDate"));
                row.add("mailBoxContent", letter.get("feedbackContent"));
                row.add("replyUserName", reply.get("fbreplyUserName"));
                row.addProperty("replyUserHeadIcon", "");
                row.add("replyDate", reply.get("fbreplyDate"));
                row.add("replyContent", reply.get("fbreplyContent"));
                replies.add(row);
            }
        }
        return replies;
    }

    private void registerRoutes() {
        server.route("GET", "Parent/GetSwitchStudentSchoolData/{userId}/{studentId}", request -> {
            JsonObject user = server.findUserById(request.path("userId"));
            if (user == null || !user.has("children") || !user.getAsJsonArray("children").contains(
                    new JsonPrimitive(request.path("studentId")))) {
                throw new SchoolServer.ApiError("-1", "没有这个学生");
            }
            user.addProperty("parentStudentId", request.path("studentId"));
            // the chosen child's school with that child's class alone
            String classId = server.find("students", "studentId", request.path("studentId")).get("classId").getAsString();
            JsonObject school = ParentWorkbenchRoutes.schoolOf(server, classId).deepCopy();
            school.add("classInfoList", SchoolServer.where(school.getAsJsonArray("classInfoList"), "classId", classId));
            JsonArray schools = new JsonArray();
            schools.add(school);
            return SchoolServer.list(schools);
        });

        server.route("GET", "MessageCenter/GetMessageCenterDetail_V2_2_0/{classId}/{studentId}/{userId}/{userIdentity}/{tenantId}/{schoolId}", request -> {
            String studentId = request.path("studentId");
            String userId = request.path("userId");
            JsonObject detail = new JsonObject();
            JsonArray rows = new JsonArray();
            // a parent's rows, or a teacher's
            JsonArray types = server.array("2".equals(request.path("userIdentity")) ? "messageTypes" : "teacherMessageTypes");
            for (JsonElement type : types) {
                rows.add(tip(type.getAsJsonObject(), request.path("classId"), studentId, userId));
            }
            detail.add("items", rows);
            // the user's classes that have something unread
            JsonArray classIds = new JsonArray();
            JsonArray schoolIds = new JsonArray();
            JsonObject user = server.findUserById(userId);
            for (JsonElement school : user == null ? new JsonArray() : server.userView(user).getAsJsonArray("schoolInfoList")) {
                for (JsonElement c : school.getAsJsonObject().getAsJsonArray("classInfoList")) {
                    String classId = c.getAsJsonObject().get("classId").getAsString();
                    for (JsonElement type : types) {
                        if (tip(type.getAsJsonObject(), classId, studentId, userId).get("unReadCount").getAsInt() > 0) {
                            classIds.add(classId);
                            schoolIds.add(school.getAsJsonObject().get("schoolId"));
                            break;
                        }
                    }
                }
            }
            detail.add("classId", classIds);
            detail.add("schoolId", schoolIds);
            // the class circle's tab dot: notices of likes and comments the parent hasn't read
            int circleNews = 0;
            for (JsonElement message : SchoolServer.where(server.array("dynamicMessages"), "toUserId", userId)) {
                circleNews += message.getAsJsonObject().get("read").getAsBoolean() ? 0 : 1;
            }
            detail.addProperty("hasClassDynamic", circleNews > 0 ? 1 : 0);
            return detail;
        });

        server.route("GET", "Parent/GetNoticeListByUser/{type}/{tenantId}/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}/{date}", request -> {
            int type = request.intPath("type");
            String studentId = request.path("studentId");
            JsonArray notices = new JsonArray();
            for (JsonElement element : items(type, request.path("classId"), studentId, request.path("userId"))) {
                JsonObject notice = element.getAsJsonObject().deepCopy();
                if (notice.get("date").getAsString().startsWith(request.path("date"))) {
                    boolean received = notice.has("receivedBy")
                            && notice.getAsJsonArray("receivedBy").contains(new JsonPrimitive(studentId));
                    notice.addProperty("hasRead", received ? "1" : "0");
                    notice.remove("receivedBy");
                    notices.add(notice);
                }
            }
            if (request.intPath("pageIndex") == 1) {
                markRead(server, request.path("userId"), studentId, request.path("classId"), type);
            }
            return newestPage(notices, "date", request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        server.route("GET", "Parent/SetNoticeReceive/{classId}/{userId}/{studentId}/{noticeId}", request -> {
            JsonObject notice = server.find("notices", "key", request.path("noticeId"));
            if (notice == null || !notice.get("classId").getAsString().equals(request.path("classId"))) {
                throw new SchoolServer.ApiError("-1", "通知不存在");
            }
            if (!notice.has("receivedBy")) {
                notice.add("receivedBy", new JsonArray());
            }
            if (!notice.getAsJsonArray("receivedBy").contains(new JsonPrimitive(request.path("studentId")))) {
                notice.getAsJsonArray("receivedBy").add(request.path("studentId"));
            }
            return null;
        });

        server.route("GET", "CCParentStuJob/GetUrgeJobRemindListData/{tenantId}/{classId}/{parentId}/{studentId}/{pageIndex}/{pageSize}", request -> {
            JsonArray urges = items(15, request.path("classId"), request.path("studentId"), request.path("parentId"));
            if (request.intPath("pageIndex") == 1) {
                markRead(server, request.path("parentId"), request.path("studentId"), request.path("classId"), 15);
            }
            return newestPage(urges, "urgeDtime", request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        server.route("GET", "Parent/GetHmFeedbackData/{pageIndex}/{pageSize}/{tenantId}/{userId}/{studentId}/{classId}", request -> {
            JsonArray replies = replies(request.path("userId"), request.path("studentId"), request.path("classId"));
            if (request.intPath("pageIndex") == 1) {
                markRead(server, request.path("userId"), request.path("studentId"), request.path("classId"), 14);
            }
            // a refreshable list: newest first
            return SchoolServer.page(SchoolServer.newestFirst(replies, "replyDate"), request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        server.route("GET", "General/GetMessage/{classId}/{studentId}/{userId}/{pageIndex}/{pageSize}", request -> {
            JsonArray messages = items(1, request.path("classId"), request.path("studentId"), request.path("userId"));
            JsonObject reader = server.findUserById(request.path("userId"));
            if (reader != null && !"2".equals(reader.get("userIdentityType").getAsString())) {
                // a teacher reads the board a thread per student
                messages = TeacherPatrolRoutes.thread(messages, request.path("studentId"));
            }
            if (request.intPath("pageIndex") == 1) {
                markRead(server, request.path("userId"), request.path("studentId"), request.path("classId"), 1);
            }
            return newestPage(messages, "msgCreateTime", request.intPath("pageIndex"), request.intPath("pageSize"));
        });

        server.route("POST", "General/SendMessage", request -> {
            JsonObject user = request.user();
            String content = request.form("content");
            if (content.trim().isEmpty()) {
                throw new SchoolServer.ApiError("-1", "留言内容不能为空");
            }
            JsonArray messages = server.array("boardMessages");
            JsonObject message = new JsonObject();
            message.addProperty("messageId", server.newId("B", messages, "messageId"));
            message.addProperty("classId", request.form("classId"));
            message.addProperty("studentId", request.form.get("studentId"));
            message.addProperty("msgCreateUserID", user.get("userId").getAsString());
            message.addProperty("msgCreateName", user.get("userName").getAsString());
            message.addProperty("msgCreateTime", now());
            message.addProperty("msgContent", content);
            message.add("msgUserIcon", user.get("userHeadicon"));
            messages.add(message);
            return null;
        });
    }
}
