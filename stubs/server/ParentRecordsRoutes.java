/*
 * Part of the stand-in for the school's backend (see SchoolServer). The parent's records: fees
 * (what is due for the child, orders, payment history), the headmaster mailbox, class evaluations,
 * and the report card with its wrong-answer book, each computed from the store.
 * Nothing here ever pays an order: an order stays unpaid until the payment provider (of which
 * there is none here) marks it paid.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import server.SchoolServer.ApiError;
import server.SchoolServer.Request;

class ParentRecordsRoutes {

    static final String[] QUESTION_TYPES = {"XZ", "TK", "TL", "YD"};

    static void register(SchoolServer server) {
        registerFees(server);
        registerMailbox(server);
        registerEvaluations(server);
        registerReportCard(server);
    }

    // ---- fees ----

    private static void registerFees(SchoolServer s) {
        s.route("GET", "Charge/GetChargeTypeAndStudentBalance/{studentId}", r -> {
            JsonObject account = account(s, r, r.path("studentId"));
            JsonObject data = new JsonObject();
            data.add("ChargeType", account.get("chargeType"));
            data.add("StudentBalance", account.get("balance"));
            return data;
        });

        s.route("GET", "Charge/GetStuChargeInfo/{studentId}/{ctype}/{weeks}", r ->
                quote(account(s, r, r.path("studentId")), r.intPath("ctype"), weeks(r.path("weeks"))));

        s.route("POST", "Charge/SubOrder", r -> {
            JsonObject account = account(s, r, r.form("studentId"));
            int ctype = Integer.parseInt(r.form("ctype"));
            int weeks = weeks(r.form("weeks"));
            JsonObject quote = quote(account, ctype, weeks);
            String due = quote.getAsJsonObject("PayAmount").get("payMoney").getAsString();
            if (Math.abs(Double.parseDouble(due) - Double.parseDouble(r.form("totalPay"))) > 0.005) {
                throw new ApiError("-1", "缴费金额有误");
            }
            JsonArray orders = s.array("chargeOrders");
            String id = s.newId("O", orders, "orderID");
            double balance = account.get("balance").getAsDouble();
            JsonObject order = new JsonObject();
            order.addProperty("ID", id);
            order.addProperty("orderID", id);
            order.addProperty("outOrderID", "OUT" + id);
            order.addProperty("studentId", account.get("studentId").getAsString());
            order.addProperty("paid", false);
            order.addProperty("orderType", ctype == 0 ? "1" : "2");
            order.addProperty("payType", r.form("payType"));
            order.addProperty("payMoney", due);
            order.addProperty("weekCount", String.valueOf(weeks));
            order.addProperty("orderDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            order.addProperty("BeforeBalance", String.valueOf(balance));
            order.addProperty("BeforeArrearage", String.valueOf(Math.min(balance, 0)));
            order.addProperty("TheArrearsMoney", String.valueOf(-Math.min(balance, 0)));
            order.add("WeekClassMoney", quote.get("WeekFee"));
            order.add("Discount", quote.get("DiscountRate"));
            order.add("GivedWeeks", quote.get("GiveWeeks"));
            order.add("StartDate", quote.get("ValidDate"));
            order.add("NextPayDate", quote.get("NextPayDate"));
            order.add("ChargeDate", quote.get("ChangeDate"));
            orders.add(order);

            JsonObject answer = new JsonObject();
            answer.addProperty("orderId", id);
            answer.addProperty("outOrderId", "OUT" + id);
            if ("2".equals(r.form("payType"))) {
                // WeChat Pay: the order parameters the app copies into its PayReq.
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wx-school");
                wx.addProperty("partnerid", "1900000109");
                wx.addProperty("prepayid", "wx" + order.get("outOrderID").getAsString());
                wx.addProperty("packageName", "Sign=WXPay");
                wx.addProperty("noncestr", Long.toHexString(System.nanoTime()));
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign here is the uppercase hex of Java's hashCode of the fields above.
                // WeChat Pay's sign is an MD5 or HMAC-SHA256 digest of the sorted parameters and
                // the merchant key, and WeChat checks it, so it does not accept these values.
                wx.addProperty("sign", Integer.toHexString(wx.toString().hashCode()).toUpperCase());
                answer.addProperty("payUrl", wx.toString());
            } else {
                // This order string holds only the trade number, amount and subject. Alipay's
                // app-payment order string also needs app_id, method, biz_content and an RSA sign,
                // and Alipay refuses an order string without them.
                answer.addProperty("payUrl", "out_trade_no=" + order.get("outOrderID").getAsString()
                        + "&total_amount=" + due + "&subject=" + (ctype == 0 ? "周末班" : "假期班"));
            }
            return answer;
        });

        s.route("GET", "Charge/GetOrderStatus/{studentId}/{outOrderID}", r ->
                order(s, r, "outOrderID", r.path("outOrderID")).get("paid").getAsBoolean());

        s.route("GET", "Charge/GetOrderInfo/{studentId}/{id}", r -> order(s, r, "ID", r.path("id")));

        s.route("GET", "Charge/GetChargeHistory/{studentId}/{searchMonth}", r -> {
            account(s, r, r.path("studentId"));
            String month = r.path("searchMonth");
            JsonArray rows = new JsonArray();
            for (JsonElement e : SchoolServer.where(s.array("chargeOrders"), "studentId", r.path("studentId"))) {
                JsonObject order = e.getAsJsonObject();
                if (order.get("paid").getAsBoolean()
                        && ("all".equals(month) || order.get("orderDate").getAsString().startsWith(month))) {
                    JsonObject row = new JsonObject();
                    row.add("ID", order.get("ID"));
                    row.addProperty("payType", "2".equals(order.get("payType").getAsString()) ? "微信支付" : "支付宝支付");
                    row.addProperty("orderType", "1".equals(order.get("orderType").getAsString()) ? "周末班" : "假期班");
                    row.add("orderDate", order.get("orderDate"));
                    row.add("weekCount", order.get("weekCount"));
                    row.add("payMoney", order.get("payMoney"));
                    rows.add(row);
                }
            }
            return SchoolServer.list(SchoolServer.newestFirst(rows, "orderDate"));
        });
    }

    /** The child's fee account; the child must be one of the caller's. */
    private static JsonObject account(SchoolServer s, Request r, String studentId) throws ApiError {
        JsonObject user = r.user();
        JsonObject account = s.find("chargeAccounts", "studentId", studentId);
        if (account == null || !user.has("children") || !user.getAsJsonArray("children").contains(new JsonPrimitive(studentId))) {
            throw new ApiError("-1", "没有该学生的缴费信息");
        }
        return account;
    }

    private static JsonObject order(SchoolServer s, Request r, String key, String value) throws ApiError {
        account(s, r, r.path("studentId"));
        for (JsonElement e : SchoolServer.where(s.array("chargeOrders"), "studentId", r.path("studentId"))) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("-1", "订单不存在");
    }

    private static int weeks(String weeks) throws ApiError {
        try {
            int n = Integer.parseInt(weeks);
            if (n >= 0) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // refused below
        }
        throw new ApiError("-1", "缴费周数有误");
    }

    /**
     * What a number of weeks of the weekend (ctype 0) or holiday (1) class costs the child: the
     * weekly fee with a discount from 12 weeks on, a week given for every 12, plus the arrears or
     * less the credit of the child's balance.
     */
    private static JsonObject quote(JsonObject account, int ctype, int weeks) {
        double fee = account.get(ctype == 0 ? "weekFee" : "holidayFee").getAsDouble();
        double balance = account.get("balance").getAsDouble();
        int percent = weeks >= 24 ? 85 : weeks >= 12 ? 90 : 100;
        int given = weeks / 12;
        double due = Math.max(0, Math.round((weeks * fee * percent / 100 - balance) * 100) / 100.0);
        String rate = percent == 100 ? "无折扣" : (percent % 10 == 0 ? String.valueOf(percent / 10) : String.valueOf(percent / 10.0)) + "折";
        LocalDate today = LocalDate.now();
        LocalDate until = today.plusWeeks(weeks + given);

        JsonObject amount = new JsonObject();
        amount.addProperty("payMoney", String.valueOf(due));
        amount.addProperty("payResultDesc", String.format("缴费%d周，赠送%d周", weeks, given));
        amount.addProperty("payResultInfo", String.format("%d周 × ￥%s（%s）%s￥%s = ￥%s", weeks, fee, rate,
                balance < 0 ? "+ 欠费" : "- 余额", Math.abs(balance), due));
        JsonObject quote = new JsonObject();
        quote.add("PayAmount", amount);
        quote.addProperty("WeekFee", String.valueOf(fee));
        quote.addProperty("DiscountRate", rate);
        quote.addProperty("GiveWeeks", String.valueOf(given));
        quote.addProperty("BeforeArrearage", String.valueOf(balance));
        quote.addProperty("ValidDate", today + "至" + until);
        quote.addProperty("NextPayDate", until.toString());
        quote.addProperty("ChangeDate", today.toString());
        return quote;
    }

    // ---- headmaster mailbox ----

    private static void registerMailbox(SchoolServer s) {
        s.route("POST", "Parent/SubmitHmFeedback", r -> {
            JsonObject user = r.user();
            String content = r.form("feedbackContent");
            if (content.trim().isEmpty()) {
                throw new ApiError("-1", "反馈内容不能为空");
            }
            JsonObject school = s.find("schools", "schoolId", r.form("schoolId"));
            JsonObject classInfo = school == null ? null : classInfo(school, r.form("classId"));
            if (classInfo == null) {
                throw new ApiError("-1", "请选择校区和班级");
            }
            JsonArray letters = s.array("hmFeedbacks");
            JsonObject letter = new JsonObject();
            letter.addProperty("mailboxId", s.newId("M", letters, "mailboxId"));
            letter.addProperty("tenantId", r.form("tenantId"));
            letter.addProperty("userId", r.form("curuserId"));
            letter.addProperty("studentId", r.form("studentId"));
            letter.addProperty("schoolId", r.form("schoolId"));
            letter.addProperty("classId", r.form("classId"));
            letter.addProperty("feedbackDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
            letter.addProperty("feedbackContent", content);
            letter.add("fbuserName", user.get("userName"));
            letter.add("fbuserTel", user.get("userMobile"));
            letter.add("schoolName", school.get("schoolName"));
            letter.add("className", classInfo.get("className"));
            letter.add("courseType", classInfo.get("courseName"));
            JsonArray images = new JsonArray();
            for (List<String> urls : r.files.values()) {
                for (String url : urls) {
                    JsonObject image = new JsonObject();
                    image.addProperty("uf_imageFileid", url.substring("/files/".length()));
                    image.addProperty("uf_imageUrl", url);
                    images.add(image);
                }
            }
            letter.add("ufimageInfoList", images);
            letter.add("hmfbreplyInfoList", new JsonArray());
            letters.add(letter);
            return letter;
        });

        s.route("GET", "Parent/GetHmFeedbackHistoryData/{pageIndex}/{pageSize}/{tenantId}/{userId}/{studentId}", r -> {
            r.user();
            JsonArray letters = SchoolServer.where(s.array("hmFeedbacks"), "tenantId", r.path("tenantId"));
            letters = SchoolServer.where(letters, "userId", r.path("userId"));
            letters = SchoolServer.where(letters, "studentId", r.path("studentId"));
            return SchoolServer.page(SchoolServer.newestFirst(letters, "feedbackDate"), r.intPath("pageIndex"), r.intPath("pageSize"));
        });
    }

    // ---- class evaluations ----

    private static void registerEvaluations(SchoolServer s) {
        s.route("GET", "CivaClassEval/GetStudentClassEvaluteList/{userId}/{classId}/{studentId}/{date}", r -> {
            ParentMessageRoutes.markRead(s, r.user().get("userId").getAsString(), r.path("studentId"), r.path("classId"), 4);
            JsonArray evaluations = SchoolServer.where(s.array("classEvaluations"), "classId", r.path("classId"));
            evaluations = SchoolServer.where(evaluations, "studentId", r.path("studentId"));
            if (!"0".equals(r.path("date"))) {
                evaluations = SchoolServer.where(evaluations, "courseDate", r.path("date"));
            }
            JsonArray views = new JsonArray();
            for (JsonElement e : SchoolServer.newestFirst(evaluations, "createDate")) {
                views.add(evaluation(s, e.getAsJsonObject()));
            }
            return SchoolServer.list(views);
        });

        s.route("GET", "CivaClassEval/GetStudentClassEvalInfo/{classEvalId}", r -> {
            r.user();
            JsonObject evaluation = s.find("classEvaluations", "classEvalId", r.path("classEvalId"));
            if (evaluation == null) {
                throw new ApiError("-1", "该评价不存在");
            }
            return evaluation(s, evaluation);
        });
    }

    /** An evaluation with its teacher's name, its class and course, and its lesson times in one line. */
    private static JsonObject evaluation(SchoolServer s, JsonObject evaluation) {
        JsonObject view = evaluation.deepCopy();
        JsonObject teacher = s.findUserById(evaluation.get("teacherId").getAsString());
        view.add("teacherName", teacher.get("userName"));
        JsonObject classInfo = findClass(s, evaluation.get("classId").getAsString());
        view.add("className", classInfo.get("className"));
        view.add("courseName", classInfo.get("courseName"));
        List<String> times = new ArrayList<>();
        for (JsonElement time : evaluation.getAsJsonArray("courseTimes")) {
            times.add(time.getAsString());
        }
        view.addProperty("classTimes", String.join(" ", times));
        return view;
    }

    // ---- report card and wrong-answer book ----

    private static void registerReportCard(SchoolServer s) {
        s.route("GET", "General/GetExamineeClassList/{userIdentity}/{userId}", r -> {
            r.user();
            JsonArray classes = new JsonArray();
            if ("2".equals(r.path("userIdentity"))) {
                // a student: the classes of the papers they sat
                for (JsonElement sitting : SchoolServer.where(s.array("testSittings"), "studentId", r.path("userId"))) {
                    JsonObject paper = paper(s, sitting.getAsJsonObject());
                    JsonObject classInfo = findClass(s, paper.get("classId").getAsString());
                    if (!classes.contains(classInfo)) {
                        classes.add(classInfo);
                    }
                }
            } else {
                JsonObject teacher = s.findUserById(r.path("userId"));
                if (teacher != null) {
                    for (JsonElement school : s.userView(teacher).getAsJsonArray("schoolInfoList")) {
                        classes.addAll(school.getAsJsonObject().getAsJsonArray("classInfoList"));
                    }
                }
            }
            return SchoolServer.list(classes);
        });

        s.route("GET", "Parent/GetTestPaperList/{classId}/{studentId}/{pageIndex}/{pageSize}/{date}", r -> {
            ParentMessageRoutes.markRead(s, r.user().get("userId").getAsString(), r.path("studentId"), r.path("classId"), 6);
            JsonArray rows = new JsonArray();
            for (JsonElement e : SchoolServer.where(s.array("testSittings"), "studentId", r.path("studentId"))) {
                JsonObject sitting = e.getAsJsonObject();
                JsonObject paper = paper(s, sitting);
                if (paper.get("classId").getAsString().equals(r.path("classId"))
                        && paper.get("testTime").getAsString().startsWith(r.path("date"))) {
                    JsonObject row = new JsonObject();
                    row.add("testPaperDetailId", sitting.get("testPaperDetailId"));
                    row.add("testPaperName", paper.get("testPaperName"));
                    row.add("testTime", paper.get("testTime"));
                    row.addProperty("testScore", String.valueOf(score(paper, sitting)));
                    rows.add(row);
                }
            }
            return SchoolServer.page(SchoolServer.newestFirst(rows, "testTime"), r.intPath("pageIndex"), r.intPath("pageSize"));
        });

        s.route("GET", "Parent/GetTestScoreStatistic/{testPaperDetailId}/{studentId}/{flag}", r -> {
            r.user();
            JsonObject sitting = s.find("testSittings", "testPaperDetailId", r.path("testPaperDetailId"));
            // the teacher's rows name the paper: the student's sitting of it
            for (JsonElement e : SchoolServer.where(s.array("testSittings"), "testPaperId", r.path("testPaperDetailId"))) {
                sitting = e.getAsJsonObject().get("studentId").getAsString().equals(r.path("studentId")) ? e.getAsJsonObject() : sitting;
            }
            if (sitting == null || !sitting.get("studentId").getAsString().equals(r.path("studentId"))) {
                throw new ApiError("-1", "没有找到该试卷");
            }
            JsonObject paper = paper(s, sitting);
            List<Integer> scores = new ArrayList<>();
            for (JsonObject other : sittings(s, paper)) {
                scores.add(score(paper, other));
            }
            JsonObject data = new JsonObject();
            data.addProperty("totalStudent", String.valueOf(scores.size()));
            data.addProperty("testScore", String.valueOf(score(paper, sitting)));
            data.addProperty("MaxScore", String.valueOf(Collections.max(scores)));
            data.addProperty("MinScore", String.valueOf(Collections.min(scores)));
            data.addProperty("AvgScore", String.valueOf(Math.round(scores.stream().mapToInt(Integer::intValue).average().orElse(0) * 10) / 10.0));
            data.add("questions", questions(s, sitting, Integer.parseInt(r.path("flag"))));
            return data;
        });

        s.route("GET", "Parent/GetStudentWrongQuestions/{studentId}", r -> {
            r.user();
            JsonObject wrong = new JsonObject();
            for (String type : QUESTION_TYPES) {
                wrong.add(type, new JsonArray());
            }
            for (JsonElement sitting : SchoolServer.where(s.array("testSittings"), "studentId", r.path("studentId"))) {
                JsonObject questions = questions(s, sitting.getAsJsonObject(), 2);
                for (String type : QUESTION_TYPES) {
                    wrong.getAsJsonArray(type).addAll(questions.getAsJsonArray(type));
                }
            }
            JsonObject data = new JsonObject();
            data.add("questions", wrong);
            return data;
        });
    }

    private static JsonObject paper(SchoolServer s, JsonObject sitting) {
        return s.find("testPapers", "testPaperId", sitting.get("testPaperId").getAsString());
    }

    static List<JsonObject> sittings(SchoolServer s, JsonObject paper) {
        List<JsonObject> sittings = new ArrayList<>();
        for (JsonElement e : SchoolServer.where(s.array("testSittings"), "testPaperId", paper.get("testPaperId").getAsString())) {
            sittings.add(e.getAsJsonObject());
        }
        return sittings;
    }

    /** Whether the sitting answered a choice or fill-in question right. */
    private static boolean right(JsonObject question, JsonObject sitting) {
        JsonElement given = sitting.getAsJsonObject("answers").get(question.get("qId").getAsString());
        return given != null && given.getAsString().equals(question.get("answer").getAsString());
    }

    /** The points of the choice and fill-in questions, alone or within listening and reading ones, answered right. */
    static int score(JsonObject paper, JsonObject sitting) {
        int score = 0;
        for (JsonObject question : answerable(paper.getAsJsonObject("questions"))) {
            if (right(question, sitting)) {
                score += question.get("score").getAsInt();
            }
        }
        return score;
    }

    private static List<JsonObject> answerable(JsonObject groups) {
        List<JsonObject> questions = new ArrayList<>();
        for (String type : QUESTION_TYPES) {
            for (JsonElement e : groups.has(type) ? groups.getAsJsonArray(type) : new JsonArray()) {
                JsonObject question = e.getAsJsonObject();
                if (question.has("answer")) {
                    questions.add(question);
                } else {
                    questions.addAll(answerable(question));
                }
            }
        }
        return questions;
    }

    /**
     * The paper's questions as the sitting answered them, all (flag 0), the right (1) or the wrong
     * (2) ones; a listening or reading question is right when all its parts are.
     */
    private static JsonObject questions(SchoolServer s, JsonObject sitting, int flag) {
        JsonObject paper = paper(s, sitting);
        List<JsonObject> all = sittings(s, paper);
        JsonObject groups = new JsonObject();
        for (String type : QUESTION_TYPES) {
            JsonArray shown = new JsonArray();
            for (JsonElement e : paper.getAsJsonObject("questions").getAsJsonArray(type)) {
                JsonObject question = answered(e.getAsJsonObject(), sitting, all);
                if (flag == 0 || (flag == 1) == question.get("right").getAsBoolean()) {
                    shown.add(question);
                }
            }
            groups.add(type, shown);
        }
        return groups;
    }

    static JsonObject answered(JsonObject question, JsonObject sitting, List<JsonObject> all) {
        JsonObject view = question.deepCopy();
        if (!question.has("answer")) {
            boolean right = true;
            for (String type : new String[]{"XZ", "TK"}) {
                JsonArray parts = new JsonArray();
                for (JsonElement part : question.has(type) ? question.getAsJsonArray(type) : new JsonArray()) {
                    JsonObject answered = answered(part.getAsJsonObject(), sitting, all);
                    right &= answered.get("right").getAsBoolean();
                    parts.add(answered);
                }
                view.add(type, parts);
            }
            view.addProperty("right", right);
            return view;
        }
        boolean right = right(question, sitting);
        JsonElement given = sitting.getAsJsonObject("answers").get(question.get("qId").getAsString());
        if (question.has("options")) {
            view.addProperty("userOptIndex", given == null ? "" : given.getAsString());
            view.addProperty("isRight", right ? 1 : 0);
            view.add("successOption", question.get("answer"));
        } else {
            view.addProperty("stuContent", given == null ? "" : given.getAsString());
            view.add("optContent", question.get("answer"));
        }
        int wrong = 0;
        for (JsonObject other : all) {
            wrong += right(question, other) ? 0 : 1;
        }
        view.addProperty("wrongNum", String.valueOf(wrong));
        view.addProperty("totalNum", String.valueOf(all.size()));
        view.addProperty("WorryPercent", wrong * 100 / Math.max(1, all.size()) + "%");
        view.addProperty("right", right);
        return view;
    }

    // ---- helpers ----

    private static JsonObject classInfo(JsonObject school, String classId) {
        for (JsonElement c : school.getAsJsonArray("classInfoList")) {
            if (c.getAsJsonObject().get("classId").getAsString().equals(classId)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject findClass(SchoolServer s, String classId) {
        for (JsonElement school : s.getStore().getAsJsonArray("schools")) {
            JsonObject classInfo = classInfo(school.getAsJsonObject(), classId);
            if (classInfo != null) {
                return classInfo;
            }
        }
        return null;
    }
}
