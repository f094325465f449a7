/*
 * Drives the parent's side of the app end to end under Robolectric. Each test logs in through a
 * new Phone, opens one workbench entry, and then clicks, types and picks through the fee, mailbox,
 * evaluation, report-card and wrong-answer screens. Assertions check what the screens show and
 * what the server held by Phone has recorded, read back through its named JSON arrays. Several
 * tests first add to or edit those arrays so that paging, date filtering or a paid order can be
 * reached. The helpers workbench, answered and last carry the shared steps: logging in, waiting
 * for a request to finish and fetching the newest record.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brinevan.xnt.ui.parent.menu.assessment.AssessmentActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.FeedBackHistoryActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.HeadMasterBoxActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.SubmitSuccessActivity;
import com.brinevan.xnt.ui.parent.menu.pay.HolidayPayDetailActivity;
import com.brinevan.xnt.ui.parent.menu.pay.PayArrearageActivity;
import com.brinevan.xnt.ui.parent.menu.pay.PayFeesHistoryActivity;
import com.brinevan.xnt.ui.parent.menu.pay.PayFeesSelectionActivity;
import com.brinevan.xnt.ui.parent.menu.pay.PayFeesWeekOnlineActivity;
import com.brinevan.xnt.ui.parent.menu.pay.PayFeesholidayOnlineActivity;
import com.brinevan.xnt.ui.parent.menu.pay.PaySuccessActivity;
import com.brinevan.xnt.ui.parent.menu.pay.WeekPayDetailActivity;
import com.brinevan.xnt.ui.parent.menu.report.PaperDetailActivity;
import com.brinevan.xnt.ui.parent.menu.report.ReportCardActivity;
import com.brinevan.xnt.ui.teacher.menu.assessment.TAssessmentDetailActivity;
import com.brinevan.xnt.wxapi.WXPayEntryActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * The parent's fees, headmaster mailbox, class evaluations, report card and wrong-answer book,
 * each from the workbench, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentRecordsTest {

    /**
     * A new Phone is made before every test and shut down after it. The server arrays that tests
     * grow or edit therefore start from the same seed contents each time, and counts such as the
     * two seed letters depend on that.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.shutDown();
    }

    /** Logs in as the seed parent and opens the workbench entry. */
    private Activity workbench(String entry) {
        // Logs in with the seed parent's phone number and password; the third argument is passed
        // as null.
        Activity main = phone.logIn("13800000001", "123456", null);
        phone.click(R.id.menu_lay);
        // The entry is tapped by its label, so the menu has to have rendered that text first;
        // tapping any earlier would find nothing to tap.
        phone.await(() -> Phone.texts(main).contains(entry));
        phone.tapText(main.getWindow().getDecorView(), entry);
        // Returns the activity the entry started, whose type the callers then check.
        return phone.awaitNext();
    }

    /** Waits until the answer to the request has come: the loading spinner is gone. */
    private void answered() {
        // Only meaningful after a request has opened a dialog, because it reads the latest dialog
        // Robolectric recorded; the wait ends once that dialog is dismissed.
        phone.await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private JsonObject last(String name) {
        // The newest record is the one at the end of the named array. The paid-order test relies
        // on a change made to the returned object reaching the server's later answers.
        return phone.server.array(name).get(phone.server.array(name).size() - 1).getAsJsonObject();
    }

    // ---- fees ----

    @Test
    public void weekendFeesAreQuotedAndTheOrderStaysUnpaidWhenPayingFails() {
        // Every fee test starts from this selection screen, and the arrears of 120.0 it shows are
        // part of the later totals.
        assertTrue(workbench("缴费") instanceof PayFeesSelectionActivity);
        phone.shows("当前欠费：", "￥120.0", "周末班缴费", "假期班缴费");
        phone.click(R.id.ll_week_payfees);
        assertTrue(phone.follow() instanceof PayFeesWeekOnlineActivity);
        // 12 weeks at 150 with 10% off, one week given, plus the arrears of 120
        phone.await(() -> "1740.0".equals(phone.text(R.id.money_txt)));
        assertEquals("￥150.0", phone.text(R.id.week_money));
        assertEquals("9折", phone.text(R.id.z_k_lv));
        assertEquals("1", phone.text(R.id.z_s_week));

        // At 24 weeks the discount becomes 8.5折: 24 × 150 = 3600, × 0.85 = 3060, plus the 120
        // arrears gives 3180.0.
        phone.type(R.id.week_num_edit, "24");
        phone.click(R.id.qd_txt);
        phone.await(() -> "3180.0".equals(phone.text(R.id.money_txt)));
        assertEquals("8.5折", phone.text(R.id.z_k_lv));
        phone.click(R.id.pay_btn);
        phone.choose("PayFees", "支付宝支付");
        // A failed payment still leaves an order behind, which the lines below read from the
        // server.
        phone.awaitToast("支付失败！");

        JsonObject order = last("chargeOrders");
        assertEquals("S1001", order.get("studentId").getAsString());
        assertEquals("24", order.get("weekCount").getAsString());
        assertEquals("3180.0", order.get("payMoney").getAsString());
        // payType 1 goes with the first payment method here, and 2 with WeChat in the holiday
        // test, so this field tells the two methods apart.
        assertEquals("1", order.get("payType").getAsString());
        // The order stays recorded as unpaid because nothing after the failure marks it paid.
        assertFalse(order.get("paid").getAsBoolean());
    }

    @Test
    public void anEmptyWeekCountAndWeeksBelowFourAreRefused() {
        workbench("缴费");
        phone.click(R.id.ll_week_payfees);
        phone.follow();
        phone.await(() -> "1740.0".equals(phone.text(R.id.money_txt)));
        // An empty count is refused with its own message before the range check is reached.
        phone.type(R.id.week_num_edit, "");
        phone.click(R.id.qd_txt);
        assertEquals("请输入缴费周数！", ShadowToast.getTextOfLatestToast());
        // Three weeks is refused as below the four-week minimum, while the 12 and 24 used in the
        // other tests are accepted.
        phone.type(R.id.week_num_edit, "3");
        phone.click(R.id.qd_txt);
        assertEquals("单次缴费不得低于4周", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void holidayAndArrearsOrdersStayUnpaid() {
        workbench("缴费");
        // Kept so the test can later check that going back from the holiday screen lands on this
        // same instance.
        Activity selection = phone.current();
        phone.shows("￥120.0");
        phone.click(R.id.ll_holiday_payfees);
        assertTrue(phone.follow() instanceof PayFeesholidayOnlineActivity);
        // The holiday total of 2280.0 also takes in the 120 arrears, which leaves 2160 for the
        // holiday course itself.
        phone.await(() -> "2280.0".equals(phone.text(R.id.money_txt)));
        assertEquals("￥200.0", phone.text(R.id.k_c_money));
        phone.click(R.id.pay_btn);
        phone.choose("PayFees", "微信支付");
        // The WeChat branch shows a loading dialog while the order is placed, so the test waits
        // for it to close before expecting the entry screen.
        answered();
        // WeChat answers a failed payment through the app's entry screen
        assertTrue(phone.awaitNext() instanceof WXPayEntryActivity);
        phone.awaitToast("支付失败！");
        // Clears the recorded toasts so the failure toast seen here cannot satisfy the later wait
        // for the arrears payment's toast.
        ShadowToast.reset();
        phone.back();
        JsonObject holiday = last("chargeOrders");
        // orderType 2 marks a holiday order, while the arrears order below is told apart by its
        // weekCount of 0.
        assertEquals("2", holiday.get("orderType").getAsString());
        assertEquals("2", holiday.get("payType").getAsString());
        assertEquals("2280.0", holiday.get("payMoney").getAsString());
        assertFalse(holiday.get("paid").getAsBoolean());

        phone.pressBack();
        assertEquals(selection, phone.current());
        // On the selection screen the pay button leads to the arrears page, which charges only the
        // 120 owed.
        phone.click(R.id.pay_btn);
        assertTrue(phone.follow() instanceof PayArrearageActivity);
        assertEquals("￥120.0", phone.text(R.id.money_txt));
        phone.click(R.id.pay_btn);
        phone.choose("PayFees", "支付宝支付");
        phone.awaitToast("支付失败！");
        JsonObject arrears = last("chargeOrders");
        assertEquals("120.0", arrears.get("payMoney").getAsString());
        // An arrears order carries no weeks, so weekCount is 0 and payMoney equals the arrears
        // alone.
        assertEquals("0", arrears.get("weekCount").getAsString());
        assertFalse(arrears.get("paid").getAsBoolean());
    }

    /** The paid branch: the test plays the payment provider, marking the order paid, and WeChat's answer. */
    @Test
    public void aPaidOrderShowsItsSuccessPageAndDetail() {
        workbench("缴费");
        phone.click(R.id.ll_week_payfees);
        Activity week = phone.follow();
        phone.await(() -> "1740.0".equals(phone.text(R.id.money_txt)));
        phone.click(R.id.pay_btn);
        phone.choose("PayFees", "微信支付");
        answered();
        // There are four orders at this point, the seeded ones plus the one just placed, so
        // choosing WeChat records the order before any answer arrives.
        assertEquals(4, phone.server.array("chargeOrders").size());
        // WeChat's own answer: not paid
        phone.awaitNext();
        // Leaves the entry screen so the week-fee screen is current again and receives the
        // broadcasts below.
        phone.back();

        // errCode 0 alone is not enough: the order on the server is still unpaid, so the screen
        // answers with the failure toast instead of the success page.
        week.sendBroadcast(new Intent("REFRESH_PAY_STATUS").putExtra("errCode", 0));
        phone.awaitToast("支付失败");

        // Marks the server's record as paid, in place of the provider's confirmation; the same
        // broadcast now leads to the success page.
        last("chargeOrders").addProperty("paid", true);
        week.sendBroadcast(new Intent("REFRESH_PAY_STATUS").putExtra("errCode", 0));
        assertTrue(phone.awaitNext() instanceof PaySuccessActivity);
        // The success page repeats the fee type, the 1740.0 quoted earlier and the payment method.
        phone.shows("缴费类型：周末班", "支付金额：￥1740.0", "支付方式：微信");
        phone.click(R.id.watch_detail_btn);
        assertTrue(phone.follow() instanceof WeekPayDetailActivity);
        phone.await(() -> "￥1740.0".equals(phone.text(R.id.s_j_pay)));
        // The detail reads back the twelve weeks of the default quote and the 120 arrears that the
        // quote included.
        assertEquals("12", phone.text(R.id.this_pay_week));
        assertEquals("￥120.0", phone.text(R.id.j_q_money));
    }

    // ---- payment history ----

    @Test
    public void paymentHistoryListsTheChildsPaymentsAndOpensTheirDetail() {
        workbench("缴费");
        // The title's right button on the selection screen opens the payment history.
        phone.click(R.id.title_right_btn);
        Activity history = phone.follow();
        assertTrue(history instanceof PayFeesHistoryActivity);
        // Each seeded payment is listed by method and weeks, with its amount shown as negative and
        // its time given to the minute.
        phone.shows("支付宝支付 12周", "-1620.0", "2024-02-20 10:30", "微信支付 4周", "-800.0");

        // The 12-week Alipay row opens the week detail: 12 × 150 = 1800 at 9折 gives the 1620.0
        // shown.
        phone.tapText(history.getWindow().getDecorView(), "支付宝支付 12周");
        assertTrue(phone.awaitNext() instanceof WeekPayDetailActivity);
        phone.await(() -> "￥1620.0".equals(phone.text(R.id.s_j_pay)));
        assertEquals("12", phone.text(R.id.this_pay_week));
        assertEquals("9折", phone.text(R.id.z_k_lv));

        phone.pressBack();
        // The 4-week WeChat row is a holiday payment and opens a different detail screen; 4 × 200
        // = 800.0 matches the amount shown.
        phone.tapText(history.getWindow().getDecorView(), "微信支付 4周");
        assertTrue(phone.awaitNext() instanceof HolidayPayDetailActivity);
        phone.await(() -> "￥800.0".equals(phone.text(R.id.s_j_pay)));
        assertEquals("￥200.0", phone.text(R.id.k_c_pay));
    }

    // ---- headmaster mailbox ----

    @Test
    public void aLetterToTheHeadmasterIsSentWithPhotosAndListedInTheHistory() throws IOException {
        assertTrue(workbench("校长信箱") instanceof HeadMasterBoxActivity);
        assertEquals("明德实验小学", phone.text(R.id.campus_txt));
        // The class picker offers the child's classes, and choosing one fills in the subject shown
        // next.
        phone.click(R.id.class_txt);
        // the classes of the child (王小明) alone
        phone.choose("TimeTableActivity", "三年级(1)班");
        assertEquals("语文", phone.text(R.id.kouyu_txt));
        String letter = "希望学校关注一下孩子们午餐的营养搭配。";
        phone.type(R.id.edit_txt, letter);

        // The photo grid starts with a single cell, and tapping that cell opens the picture
        // picker.
        RecyclerView photos = phone.current().findViewById(R.id.recyclerview);
        phone.await(() -> photos.getChildCount() == 1);
        phone.tap(photos.getChildAt(0));
        // Two small pictures are picked at once, and the counter then shows 2.
        phone.pick(phone.picture("a.png", 8, 8), phone.picture("b.png", 8, 8));
        assertEquals("2", phone.text(R.id.img_num_txt));
        phone.click(R.id.submit_btn);

        assertTrue(phone.awaitNext() instanceof SubmitSuccessActivity);
        phone.shows(letter, "三年级(1)班", "语文", "明德实验小学");
        JsonObject sent = last("hmFeedbacks");
        // The seed holds two letters, so the new one makes three; its text, class, student and
        // both images are all stored with it.
        assertEquals(3, phone.server.array("hmFeedbacks").size());
        assertEquals(letter, sent.get("feedbackContent").getAsString());
        assertEquals("C0301", sent.get("classId").getAsString());
        assertEquals("S1001", sent.get("studentId").getAsString());
        JsonArray images = sent.getAsJsonArray("ufimageInfoList");
        assertEquals(2, images.size());
        // The image id in the letter points at a file the server received, so the photo was
        // uploaded and not only named.
        assertTrue(phone.server.hasFile(images.get(0).getAsJsonObject().get("uf_imageFileid").getAsString()));

        phone.click(R.id.history_btn);
        Activity history = phone.follow();
        assertTrue(history instanceof FeedBackHistoryActivity);
        phone.shows(letter, "建议学校增加课后体育活动的时间，孩子们都很喜欢。");
        List<String> texts = Phone.texts(history);
        // The newer letter is listed above the seeded one.
        assertTrue(texts.indexOf(letter) < texts.indexOf("建议学校增加课后体育活动的时间，孩子们都很喜欢。"));
        ((RecyclerView) history.findViewById(R.id.recyclerview)).scrollToPosition(2);
        // Scrolling to position 2 brings the third letter, which carries an answer, into view
        // before its texts are checked.
        phone.shows("孩子最近作业偏多，希望学校能统筹安排各科的作业量。", "已与各科老师沟通，下周起每天作业控制在一小时内。");
    }

    @Test
    public void anEmptyOrShortLetterIsRefused() {
        // This text is four characters long, below the ten the app requires; the same check also
        // refuses an empty letter.
        workbench("校长信箱");
        phone.type(R.id.edit_txt, "作业太多");
        phone.click(R.id.submit_btn);
        assertEquals("反馈内容为空或者少于10个字", ShadowToast.getTextOfLatestToast());
        // A refused letter never reaches the server, so the count stays at the seed's two.
        assertEquals(2, phone.server.array("hmFeedbacks").size());
        assertTrue(phone.current() instanceof HeadMasterBoxActivity);
    }

    @Test
    public void theLetterHistoryPagesOnAsItScrolls() {
        // Ten copies of the first seed letter get new ids, dates from 04-11 to 04-20 and numbered
        // texts, which makes twelve letters in all.
        for (int i = 1; i <= 10; i++) {
            JsonObject letter = phone.server.array("hmFeedbacks").get(0).getAsJsonObject().deepCopy();
            letter.addProperty("mailboxId", "L" + i);
            letter.addProperty("feedbackDate", "2024-04-" + (10 + i) + " 09:00");
            letter.addProperty("feedbackContent", "第" + i + "封信：关于课后服务的一些建议。");
            phone.server.array("hmFeedbacks").add(letter);
        }
        workbench("校长信箱");
        phone.click(R.id.title_right_btn);
        Activity history = phone.follow();
        // Letter 10 carries the latest date and is listed first.
        phone.shows("第10封信：关于课后服务的一些建议。");
        RecyclerView rows = history.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> letters = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // The first page holds ten letters, which leaves two for the next page.
        assertEquals(10, letters.getData().size());
        // rows scrolled away are bound again to later letters; the last row asks for the next page
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Scrolling to the last row loads the next page, which brings in the remaining two
        // letters.
        phone.await(() -> letters.getData().size() == 12);
        // Position 11 is the last of the twelve, a seeded letter older than all of the copies.
        rows.scrollToPosition(11);
        phone.shows("孩子最近作业偏多，希望学校能统筹安排各科的作业量。");
    }

    // ---- class evaluations ----

    @Test
    public void classEvaluationsListTheChildsLessonsAndOpenTheirDetail() {
        Activity list = workbench("课堂评价");
        assertTrue(list instanceof AssessmentActivity);
        phone.shows("三年级(1)班", "上课时间：2024-03-11 第3节", "上课时间：2024-03-04 第1节 第2节", "教师：李老师");
        // The adapter holds exactly the child's two seeded lessons.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.recycle_view)).getAdapter().getItemCount());

        phone.tapText(list.getWindow().getDecorView(), "上课时间：2024-03-04 第1节 第2节");
        assertTrue(phone.awaitNext() instanceof TAssessmentDetailActivity);
        // The detail lists each plus and minus item together with its score.
        phone.shows("王小明", "2024-03-04 10:05", "第1节", "第2节", "积极发言 +3", "作业认真 +2", "上课走神 -1");
    }

    @Test
    public void theDateSheetFiltersTheEvaluationsByDay() {
        // The added lesson is dated today so that the date sheet, which the test confirms without
        // changing its date, picks it out.
        String today = LocalDate.now().toString();
        JsonObject lesson = JsonParser.parseString("{\"classEvalId\": \"CE9\", \"classId\": \"C0301\", \"studentId\": \"S1001\","
                + " \"teacherId\": \"T2001\", \"courseDate\": \"" + today + "\", \"courseTimes\": [\"第5节\"], \"createDate\": \""
                + today + " 15:00\", \"starLevel\": 3, \"totalScore\": \"1\", \"addScoreItemList\": [], \"minuScoreItemList\": []}").getAsJsonObject();
        phone.server.array("classEvaluations").add(lesson);
        Activity list = workbench("课堂评价");
        RecyclerView rows = list.findViewById(R.id.recycle_view);
        // The list holds the two seed lessons plus this one.
        phone.await(() -> rows.getAdapter().getItemCount() == 3);

        phone.click(R.id.right_data_view);
        DialogFragment sheet = phone.awaitDialog("BottomDateFragment");
        // Confirming with today's date selected narrows the list to today's lesson alone.
        sheet.getDialog().findViewById(R.id.qd_txt).performClick();
        phone.shows("上课时间：" + today + " 第5节");
        phone.await(() -> rows.getAdapter().getItemCount() == 1);

        phone.click(R.id.right_data_view);
        sheet = phone.awaitDialog("BottomDateFragment");
        // The all button drops the filter and brings back all three lessons.
        sheet.getDialog().findViewById(R.id.all_txt).performClick();
        phone.await(() -> rows.getAdapter().getItemCount() == 3);
    }

    // ---- report card ----

    @Test
    public void theReportCardListsTheExamsAndShowsAPapersScoresAndQuestions() throws Exception {
        Activity card = workbench("成绩单");
        assertTrue(card instanceof ReportCardActivity);
        // The list shows only the first class's exams, each with its score.
        phone.shows("三年级(1)班", "考试列表", "错题集", "三年级语文第二单元测验", "100分", "三年级语文第一单元测验", "60分");
        // An exam of another class is not listed until that class is chosen.
        assertFalse(Phone.texts(card).contains("三年级数学期中考试"));

        phone.tapText(card.getWindow().getDecorView(), "三年级语文第一单元测验");
        assertTrue(phone.awaitNext() instanceof PaperDetailActivity);
        List<String> questions = Arrays.asList("1.“春眠不觉晓”的下一句是？", "2.下列词语中书写正确的是？", "3.“床前明月光”的作者是____。",
                "4.听录音，回答问题。", "5.小松鼠把松果藏在树洞里，准备过冬。");
        // The paper page shows the child's score, the average, highest and lowest scores, the
        // exam's name and date, and the child's name.
        phone.shows("60", "平均分：80.0", "最高分：100", "最低分：60", "【三年级语文第一单元测验】", "考试时间：2024-03-08", "王小明");
        phone.shows(questions.toArray(new String[0]));
        // shown again while the main thread is busy, so every question is built before one is
        // placed: each still lands in its own view, in order, also two of one type (1 and 2)
        Activity paper = phone.current();
        // Holds the object the page shows now, so the loop below can tell when the new choice has
        // replaced it.
        Object shown = ReflectionHelpers.getField(paper, "questionInfo");
        phone.click(R.id.question_type_txt);
        phone.choose("LoginActivity", "全部题目");
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs main-thread tasks one at a time, sleeping briefly whenever the queue is empty,
        // until questionInfo holds a new object.
        while (ReflectionHelpers.getField(paper, "questionInfo") == shown) {
            if (main.isIdle()) {
                Thread.sleep(10);
            } else {
                main.runOneTask();
            }
        }
        // Gives background work time to post its results, then runs everything queued so the
        // container is complete before it is read.
        Thread.sleep(1500);
        main.idle();
        ViewGroup container = paper.findViewById(R.id.container);
        // Child i of the container must hold question i, which checks both that each question got
        // its own view and that the order is kept.
        for (int i = 0; i < questions.size(); i++) {
            assertTrue(Phone.texts(container.getChildAt(i)).contains(questions.get(i)));
        }

        phone.click(R.id.question_type_txt);
        phone.choose("LoginActivity", "答错题目");
        // Switching to wrong answers removes question 1, which the child answered correctly.
        phone.await(() -> !Phone.texts(phone.current()).contains(questions.get(0)));
        phone.shows(questions.get(1), questions.get(3));
        // Question 3 was also answered correctly and is not listed, while questions 2 and 4 are.
        assertFalse(Phone.texts(phone.current()).contains(questions.get(2)));
    }

    /** Later pages of the exam list come from the class chosen in the title, not the first one. */
    @Test
    public void theExamListPagesThroughTheChosenClass() {
        // Adds eleven exams for class C0302, each with one fill-in question, and a sitting in
        // which the child gives the answer 1 + i to each. With the seeded midterm, that class has
        // twelve exams.
        for (int i = 1; i <= 11; i++) {
            phone.server.array("testPapers").add(JsonParser.parseString("{\"testPaperId\": \"M" + i + "\", \"testPaperName\": \"数学练习" + i
                    + "\", \"testTime\": \"2024-05-" + (10 + i) + "\", \"classId\": \"C0302\", \"questions\": {\"XZ\": [], \"TK\": [{\"qId\": \"M"
                    + i + "-1\", \"index\": 1, \"qContent\": \"1 + " + i + " = ____\", \"answer\": \"" + (1 + i)
                    + "\", \"score\": 100}], \"TL\": [], \"YD\": []}}"));
            phone.server.array("testSittings").add(JsonParser.parseString("{\"testPaperDetailId\": \"MD" + i + "\", \"testPaperId\": \"M" + i
                    + "\", \"studentId\": \"S1001\", \"answers\": {\"M" + i + "-1\": \"" + (1 + i) + "\"}}"));
        }
        Activity card = workbench("成绩单");
        phone.shows("三年级语文第一单元测验");
        phone.click(R.id.title_class_txt);
        // Choosing the second class reloads the list from that class, and its latest practice,
        // number 11, comes first.
        phone.choose("ReportCardActivity", "三年级(2)班");
        RecyclerView list = card.findViewById(R.id.recycle_view);
        phone.shows("数学练习11");
        // The first page holds ten exams.
        assertEquals(10, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The next page has to come from the chosen class, so it adds the last practice and the
        // midterm.
        phone.await(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 12);
        list.scrollToPosition(11);
        phone.shows("三年级数学期中考试");
        // No exam of the first class is mixed into the list.
        assertFalse(Phone.texts(card).contains("三年级语文第一单元测验"));
    }

    // ---- wrong-answer book ----

    @Test
    public void theWrongAnswerBookListsTheChildsWrongQuestions() {
        Activity card = workbench("成绩单");
        phone.shows("错题集");
        // The wrong-answer tab shows its list in the same container as the exam list.
        phone.tapText(card.getWindow().getDecorView(), "错题集");
        View book = card.findViewById(R.id.container);
        // Waits for three wrong questions, one of them from a math paper that also numbers its
        // question 2.
        phone.await(() -> Phone.texts(book).containsAll(Arrays.asList("2.下列词语中书写正确的是？", "2.15 - 8 = ____", "4.听录音，回答问题。")));
        List<String> texts = Phone.texts(book);
        assertTrue(texts.contains("6"));
        // Questions the child answered correctly in the paper above are left out of the book.
        assertFalse(texts.contains("1.“春眠不觉晓”的下一句是？"));
        assertFalse(texts.contains("5.小松鼠把松果藏在树洞里，准备过冬。"));
    }

}
