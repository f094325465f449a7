/*
 * Drives the teacher side of the app end to end under Robolectric through a Phone helper. Each
 * test logs the stored teacher in, waits for the workbench's news, opens one entry and acts on it,
 * then checks two things: the screen's texts and the records in the server held by phone.server.
 * The helpers lessons and leave read and extend that server's arrays before a screen opens, so the
 * data a screen loads is already in place and the dates follow today. Some tests then log the
 * teacher out and the parent in, to check that what the teacher stored reaches the parent's
 * screens.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.parent.menu.news.NewsDetailActivity;
import com.brinevan.xnt.ui.parent.menu.news.NewsListActivity;
import com.brinevan.xnt.ui.parent.message.InformActivity;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.teacher.menu.assessment.EditTAssessmentActivity;
import com.brinevan.xnt.ui.teacher.menu.assessment.HistoryAssessmentActivity;
import com.brinevan.xnt.ui.teacher.menu.assessment.HistoryTimeActivity;
import com.brinevan.xnt.ui.teacher.menu.assessment.TAssessmentActivity;
import com.brinevan.xnt.ui.teacher.menu.assessment.TAssessmentDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.assessment.TAssessmentSuccessActivity;
import com.brinevan.xnt.ui.teacher.menu.bk.BkActivity;
import com.brinevan.xnt.ui.teacher.menu.call.CallTheRollActivity;
import com.brinevan.xnt.ui.teacher.menu.call.LeaveDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.notification.MyDrawerLayout;
import com.brinevan.xnt.ui.teacher.menu.notification.TNotificationActivity;
import com.brinevan.xnt.ui.teacher.menu.notification.TNotificationBoxActivity;
import com.brinevan.xnt.ui.teacher.menu.notification.TemplateLabelActivity;
import com.brinevan.xnt.logic.model.comment.timetable.RectClickInfo;
import com.brinevan.xnt.ui.teacher.menu.timetable.TimeTableActivity;
import com.brinevan.xnt.ui.teacher.menu.timetable.TimeTableDetailActivity;
import com.brinevan.xnt.ui.teacher.message.InformListActivity;
import com.brinevan.xnt.ui.teacher.message.TLeaveActivity;
import com.brinevan.xnt.ui.teacher.message.TeacherZnxtHistoryActivity;
import com.brinevan.xnt.ui.teacher.message.feedback.HmFeedBackListActivity;
import com.brinevan.xnt.ui.teacher.message.work.MsgWorkStuListActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The teacher's main screen and workbench I: news and banner, notices and their outbox, the
 * timetable, roll call, leave approval, class evaluation and lesson preparation, from the main
 * screen against the stand-in backend; what the teacher writes is what the parent's screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherDeskTest {

    /**
     * One Phone per test. The server, the current activity, and every click, type and wait go
     * through it.
     */
    private Phone phone;
    /**
     * Set only by workbench(). It stays null in a test until workbench() or openEntry() runs, and
     * assertions that read main depend on that order.
     */
    private Activity main;

    /**
     * A fresh Phone for each test, so records one test adds to or removes from the server do not
     * leak into the next.
     */
    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    /**
     * Runs after every test, including failed ones, so each Phone is shut down before the next
     * setUp creates another.
     */
    @After
    public void tearDown() {
        phone.shutDown();
    }

    /** The seed teacher's main screen, once the workbench's latest news has arrived. */
    private Activity workbench() {
        // The returned activity must be the teacher's tab screen; a parent account would fail the
        // assertion below.
        main = phone.logIn("13900000002", "654321", "李老师");
        assertTrue(main instanceof MainBottomTeacherTabActivity);
        // Blocks until the latest news title is on screen. Tests that read texts or rows of main
        // right after this rely on the list being loaded rather than empty.
        phone.await(() -> Phone.texts(main).contains("期末考试安排"));
        return main;
    }

    /** Taps the workbench entry and opens the screen it starts. */
    private Activity openEntry(int entry) {
        // Needs the workbench in front: the entry id is clicked on the current screen, and
        // follow() returns the activity that click started.
        workbench();
        phone.click(entry);
        return phone.follow();
    }

    /**
     * Only the most recently created dialog is read, so callers use this right after the dialog
     * they mean has opened, before any other dialog appears.
     */
    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Logs the teacher out on the "me" tab and the seed parent in; returns the parent's main screen. */
    private Activity parentLogsIn() {
        // The order matters: the "me" tab must be shown before its log-out button can be clicked,
        // and the confirmation must be accepted before the login screen is followed.
        phone.click(R.id.me_lay);
        phone.click(R.id.log_out_btn);
        phone.confirm();
        phone.follow();
        phone.type(R.id.tel_edit, "13800000001");
        // The identity text must show before the password is typed and login is tapped; it fills
        // in only after the phone number has been entered.
        phone.await(() -> phone.text(R.id.select_identity_txt).length() > 0);
        phone.type(R.id.password_edit, "123456");
        phone.click(R.id.login_btn);
        // awaitNext() returns the screen that login opens, which must be the parent's tab screen
        // rather than the teacher's.
        Activity parent = phone.awaitNext();
        assertTrue(parent instanceof MainBottomTabActivity);
        return parent;
    }

    /** The teacher's latest lesson in the class up to today, as [date, session]. */
    private String[] latestLesson(String classId) {
        // The list runs oldest first, so the last entry is the latest lesson up to today. If the
        // teacher has no lesson in the class within the two weeks, get(-1) throws
        // IndexOutOfBoundsException.
        List<String[]> lessons = lessons(classId);
        return lessons.get(lessons.size() - 1);
    }

    /** The teacher's lessons in the class over the last two weeks, oldest first, as [date, session]. */
    private List<String[]> lessons(String classId) {
        // Each entry holds four strings: [0] the ISO date, [1] the session name, [2] the start-end
        // time, [3] the course id. The comments elsewhere name only the first two.
        List<String[]> lessons = new ArrayList<>();
        // Covers fourteen days, today included. If today is a Wednesday, the first date is the
        // Thursday thirteen days back. Lessons on the same day keep the order of the server's
        // courses array.
        for (LocalDate date = LocalDate.now().minusDays(13); !date.isAfter(LocalDate.now()); date = date.plusDays(1)) {
            for (JsonElement item : phone.server.array("courses")) {
                JsonObject course = item.getAsJsonObject();
                // A course counts on a date when its class and teacher match and its weekday
                // equals the ISO day of that date, where Monday is 1 and Sunday is 7.
                if (course.get("classId").getAsString().equals(classId) && course.get("teacherId").getAsString().equals("T2001")
                        && course.get("weekday").getAsInt() == date.getDayOfWeek().getValue()) {
                    // The time range is built as start, a hyphen, then end. leave() joins it to
                    // the date with a space to form courseTime.
                    lessons.add(new String[]{date.toString(), course.get("tspanName").getAsString(),
                            course.get("tspanStart").getAsString() + "-" + course.get("tspanEnd").getAsString(), course.get("courseId").getAsString()});
                }
            }
        }
        return lessons;
    }

    /** A leave request of the child for the lesson, as the parent's screen stores it. */
    private JsonObject leave(String id, String studentId, String name, int status, String[] lesson) {
        // Copies the stored record L1 so that every field the screens read keeps its stored shape.
        // deepCopy leaves L1 itself unchanged when the fields below are overwritten.
        JsonObject leave = phone.server.find("leaves", "id", "L1").deepCopy();
        leave.addProperty("id", id);
        leave.addProperty("studentId", studentId);
        leave.addProperty("stuName", name);
        // The tests treat 0 as waiting for approval, 1 as refused and 2 as approved. Approving in
        // the app stores 2 and refusing stores 1.
        leave.addProperty("status", status);
        // The date and time range here must match what lessons() returned, so the roll-call screen
        // ties this leave to that lesson.
        leave.addProperty("courseTime", lesson[0] + " " + lesson[2]);
        leave.add("courses", JsonParser.parseString("[{\"courseDate\": \"" + lesson[0] + " " + lesson[2] + "\", \"courseType\": \"语文\"}]"));
        leave.addProperty("applicationReason", name + "发烧");
        leave.addProperty("createDate", "2026-12-16 20:00");
        leave.addProperty("modifyBy", "");
        leave.addProperty("rejectReason", "");
        // Added to the server before any screen opens, so the screens load it. The record is
        // returned so a caller can change it further, as the paging test does with createDate.
        phone.server.array("leaves").add(leave);
        return leave;
    }

    // ---- news and banner ----

    @Test
    public void workbenchBannerAndLatestNewsOpenTheNewsScreens() {
        workbench();
        List<String> texts = Phone.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("通知", "课程表", "点名", "课堂评价", "备课", "期末考试安排", "运动之星")));
        // The banner's pages live in a ViewPager nested inside the banner view; two pages are
        // expected.
        ViewPager carousel = Phone.find(main.findViewById(R.id.convenientBanner), ViewPager.class);
        assertEquals(2, carousel.getAdapter().getCount());
        // Clicking the pager's second child only records the started intent.
        // getNextStartedActivity takes that intent from the queue, and main stays in front.
        carousel.getChildAt(1).performClick();
        assertEquals("N2", shadowOf(main).getNextStartedActivity().getStringExtra("newsId"));

        // Tapping the banner image opens the news detail. Its title loads asynchronously, hence
        // the wait.
        phone.click(R.id.simple_image_view);
        Activity banner = phone.follow();
        assertTrue(banner instanceof NewsDetailActivity);
        phone.await(() -> "明德实验小学简介".equals(phone.text(R.id.news_detail_title)));
        // The detail is finished and the phone steps back, so the next clicks land on the main
        // screen again.
        banner.finish();
        phone.back();

        phone.clickRow(main.findViewById(R.id.news_recyclerview), "运动之星");
        phone.follow();
        phone.await(() -> "运动之星".equals(phone.text(R.id.news_detail_title)));
        // After the news item is opened, its read count stored on the server must be 26.
        assertEquals(26, phone.server.find("news", "newsId", "N5").get("readCount").getAsInt());

        // Only the started intent is checked here: the news list class is started, and nothing is
        // followed.
        main.findViewById(R.id.news_lay).performClick();
        assertEquals(NewsListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- the message tab ----

    @Test
    public void messageTabShowsTheTeachersRowsAndEachOpensItsScreen() {
        // an answer handed in within the minute of the latest, stored after it
        JsonObject same = phone.server.find("jobRecords", "jobrecordId", "R3").deepCopy();
        // The copy keeps the stored answer's submit time, so both fall in the same minute. Because
        // it is stored later, its text "口算练习已完成。" is the one the row must show as latest.
        same.addProperty("jobrecordId", "R4");
        same.addProperty("studentId", "S1202");
        same.addProperty("wordsAnswer", "口算练习已完成。");
        phone.server.array("jobRecords").add(same);
        // Logs in only after the extra answer is stored, so the message tab loads it.
        workbench();
        phone.click(R.id.message_lay);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // The leave row's arrival is used as the signal that the message rows have loaded.
        phone.await(() -> Phone.rows(rows).contains("请假申请"));
        List<String> texts = Phone.rows(rows);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("家长留言", "练习册第 30 到 32 页。", "通知发件箱", "期末考试安排已发布，请督促孩子复习。",
                "任务提交", "请假申请", "王小明的请假：外出探亲", "学校通知", "元旦放假三天，1月4日正常上课。", "巡堂", "校长信箱")));
        assertEquals("三年级(1)班", ((TextView) main.findViewById(R.id.title_txt)).getText().toString());

        // Each pair maps a row's label to the activity class that tapping the row must start.
        Object[][] expected = {
                {"家长留言", InformListActivity.class},
                {"通知发件箱", TNotificationBoxActivity.class},
                {"任务提交", MsgWorkStuListActivity.class},
                {"请假申请", TLeaveActivity.class},
                {"学校通知", InformActivity.class},
                {"巡堂", TeacherZnxtHistoryActivity.class},
                {"校长信箱", HmFeedBackListActivity.class},
        };
        // Each row is tapped and only the started intent is read, never followed, so the message
        // tab stays in front for the next row. The principal's mailbox gets an int "from" of 1;
        // every other row carries the class id.
        for (Object[] row : expected) {
            phone.clickRow(rows, (String) row[0]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            if (row[1] == HmFeedBackListActivity.class) {
                assertEquals(1, intent.getIntExtra("from", 0));
            } else {
                assertEquals(row[0].toString(), "C0301", intent.getStringExtra("classId"));
            }
        }

        // 巡堂: the class's patrol records, unread until the teacher opens one
        List<String> patrol = Phone.texts(Phone.row(rows, "巡堂"));
        assertTrue(patrol.toString(), patrol.containsAll(Arrays.asList("2026/12/15 17:30", "301教室：无异常")));
        // The patrol row shows four unread records. Opening one must store a readBy on PH3 and
        // bring the count down to three.
        assertEquals(4, Phone.unread(rows, "巡堂"));
        phone.clickRow(rows, "巡堂");
        Activity patrols = phone.follow();
        RecyclerView halls = patrols.findViewById(R.id.recyclerview);
        phone.await(() -> halls.getAdapter().getItemCount() == 4);
        phone.clickRow(halls, "巡堂类型：课中巡堂 08:00-08:45");
        phone.follow();
        phone.await(() -> phone.server.find("patrolHalls", "patrolHallId", "PH3").has("readBy"));
        // Two steps back leave the record and then the patrol list, returning to the message tab
        // whose unread count is polled.
        phone.pressBack();
        phone.pressBack();
        phone.await(() -> Phone.unread(rows, "巡堂") == 3);

        // 任务提交: the class's answers to the teacher's tasks, the newest first as the row's latest; one opened is read
        assertTrue(Phone.texts(Phone.row(rows, "任务提交")).containsAll(Arrays.asList("2024/03/04 20:30", "口算练习已完成。")));
        // Four answers are unread. The list must show them newest first, and the check below uses
        // indexOf to compare their positions.
        assertEquals(4, Phone.unread(rows, "任务提交"));
        phone.clickRow(rows, "任务提交");
        Activity answers = phone.follow();
        RecyclerView list = answers.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("王小明的任务"));
        List<String> shown = Phone.rows(list);
        assertTrue(shown.toString(), shown.indexOf("赵小强的任务") < shown.indexOf("陈小雨的任务") && shown.indexOf("陈小雨的任务") < shown.indexOf("张小华的任务")
                && shown.indexOf("张小华的任务") < shown.indexOf("王小明的任务") && shown.contains("我背会了《静夜思》。"));
        phone.clickRow(list, "张小华的任务");
        Activity answer = phone.follow();
        phone.await(() -> Phone.texts(answer).contains("我背会了《静夜思》。"));
        phone.pressBack();
        // Only the opened answer loses its read dot; another student's answer keeps it, as the
        // next line checks.
        phone.await(() -> Phone.row(list, "张小华的任务").findViewById(R.id.read_view).getVisibility() != View.VISIBLE);
        assertEquals(View.VISIBLE, Phone.row(list, "陈小雨的任务").findViewById(R.id.read_view).getVisibility());
        // Back on the message tab, the row's unread count must reach zero once the list has been
        // visited, even though most answers inside were never opened.
        phone.pressBack();
        phone.await(() -> Phone.unread(rows, "任务提交") == 0);

        phone.clickRow(rows, "学校通知");
        Activity school = phone.follow();
        phone.await(() -> Phone.texts(school).contains("下周一全校升旗仪式，请穿校服。"));
    }

    // ---- notices ----

    @Test
    public void noticeFromATemplateReachesTheChosenStudentsParent() {
        Activity notice = openEntry(R.id.inform_lay);
        assertTrue(notice instanceof TNotificationActivity);
        RecyclerView students = notice.findViewById(R.id.recyclerview_content);
        // The list mixes class headers and their pupils in one RecyclerView; both classes and
        // pupils of the first class must be shown.
        phone.await(() -> Phone.rows(students).containsAll(Arrays.asList("三年级(1)班", "王小明", "刘小东", "三年级(2)班")));
        phone.clickRow(students, "王小明");
        // Templates sit in a drawer, which must be fully open before its rows are tapped.
        openTemplates(notice);
        RecyclerView templates = notice.findViewById(R.id.b_recyclerview);
        assertTrue(Phone.rows(notice.findViewById(R.id.t_recyclerview)).containsAll(Arrays.asList("全部", "安全教育", "家校沟通")));
        // Tapping a template copies its content into the input box, which is what gets sent.
        phone.clickRow(templates, "天气转冷，上下学路上请注意交通安全。");
        assertEquals("天气转冷，上下学路上请注意交通安全。", phone.text(R.id.input_edit_txt));

        // Success shows a toast and empties the input box. The sent notice is the last entry of
        // the server's notices array.
        phone.click(R.id.send_btn);
        phone.awaitToast("通知发送成功！");
        phone.await(() -> phone.text(R.id.input_edit_txt).isEmpty());
        JsonArray notices = phone.server.array("notices");
        JsonObject sent = notices.get(notices.size() - 1).getAsJsonObject();
        assertEquals("天气转冷，上下学路上请注意交通安全。", sent.get("content").getAsString());
        // Only the chosen pupil's id is stored, together with the class id of that pupil.
        assertEquals("[\"S1001\"]", sent.get("studentIds").toString());
        assertEquals("C0301", sent.get("classId").getAsString());
        assertEquals(2, sent.get("type").getAsInt());
        // The notice screen is closed before the teacher logs out, so the "me" tab is the one
        // clicked.
        notice.finish();
        phone.back();

        // 王小明's parent finds it at the top of the message centre and in the notices
        Activity parent = parentLogsIn();
        // The parent's message centre must list the notice's content, and the notices row opens an
        // inbox that lists it too.
        RecyclerView tips = parent.findViewById(R.id.recyclerView);
        phone.await(() -> Phone.rows(tips).contains("天气转冷，上下学路上请注意交通安全。"));
        phone.clickRow(tips, "通知");
        Activity inbox = phone.follow();
        phone.await(() -> Phone.rows(inbox.findViewById(R.id.rv)).contains("天气转冷，上下学路上请注意交通安全。"));
    }

    /** Opens the notice screen's template drawer. */
    private void openTemplates(Activity notice) {
        phone.click(R.id.template_lay);
        MyDrawerLayout drawer = notice.findViewById(R.id.id_drawerlayout);
        // the host draws no frames: each frame's computeScroll slides the drawer on
        phone.await(() -> {
            // Each poll advances the drawer's slide by one step and then asks whether it is open,
            // so the wait ends only once the slide has completed.
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.LEFT);
        });
    }

    @Test
    public void noticeWithoutStudentsIsNotSentAndAPersonalTemplateIsDeleted() {
        Activity notice = openEntry(R.id.inform_lay);
        RecyclerView students = notice.findViewById(R.id.recyclerview_content);
        phone.await(() -> Phone.rows(students).contains("王小明"));
        // The count is taken before sending so the test can show that nothing was added.
        int notices = phone.server.array("notices").size();
        phone.type(R.id.input_edit_txt, "明天带彩笔。");
        phone.click(R.id.send_btn);
        // With text typed but no pupil checked, sending only shows the select-students toast.
        assertEquals("请先选择学生！", ShadowToast.getTextOfLatestToast());
        assertEquals(notices, phone.server.array("notices").size());

        openTemplates(notice);
        // Switches the drawer to the teacher's own templates, whose labels differ from the shared
        // ones.
        phone.click(R.id.person_lay);
        RecyclerView templates = notice.findViewById(R.id.b_recyclerview);
        assertTrue(Phone.rows(notice.findViewById(R.id.t_recyclerview)).containsAll(Arrays.asList("全部", "考试")));
        // A long press on a template asks to delete it. After confirming, the row disappears and
        // TP4 is removed from the server, so find returns null.
        Phone.row(templates, "单元测验成绩已出，请家长在试卷上签字。").performLongClick();
        phone.confirm();
        phone.await(() -> !Phone.rows(templates).contains("单元测验成绩已出，请家长在试卷上签字。"));
        assertEquals(null, phone.server.find("noticeTemplates", "TemplateID", "TP4"));
    }

    @Test
    public void aPupilUncheckedAfterTheClassesAreFoldedGetsNoNotice() {
        Activity notice = openEntry(R.id.inform_lay);
        RecyclerView students = notice.findViewById(R.id.recyclerview_content);
        phone.await(() -> Phone.rows(students).contains("王小明"));
        int notices = phone.server.array("notices").size();
        // class (2) checked whole, class (1) folded, class (2) unfolded and its one pupil unchecked
        Phone.row(students, "三年级(2)班").findViewById(R.id.check_lay).performClick();
        phone.clickRow(students, "三年级(1)班");
        phone.clickRow(students, "三年级(2)班");
        phone.clickRow(students, "王小红");
        // After the folding and unfolding, the unchecked pupil's box must read false.
        assertFalse(((CheckBox) Phone.row(students, "王小红").findViewById(R.id.checkbox)).isChecked());
        phone.type(R.id.input_edit_txt, "明天带彩笔。");
        phone.click(R.id.send_btn);
        // The screen must finish loading before the toast is read, so that the latest toast is the
        // one this send produced.
        phone.awaitLoaded();
        assertEquals("请先选择学生！", ShadowToast.getTextOfLatestToast());
        assertEquals(notices, phone.server.array("notices").size());
    }

    @Test
    public void outboxShowsReadersAndRecallsAndSavesANoticeAsATemplate() {
        // Marks one pupil as having received N3, so that pupil must be missing from the unread
        // list opened below.
        phone.server.find("notices", "key", "N3").getAsJsonArray("receivedBy").add("S1001");
        Activity notice = openEntry(R.id.inform_lay);
        // The title's right button on the notice screen opens the outbox, which groups notices
        // under month rows.
        phone.click(R.id.title_right_btn);
        Activity box = phone.follow();
        assertTrue(box instanceof TNotificationBoxActivity);
        RecyclerView months = box.findViewById(R.id.recycleview);
        phone.await(() -> Phone.rows(months).contains("期末考试安排已发布，请督促孩子复习。"));
        List<String> rows = Phone.rows(months);
        // The month row must show the sender, the recipient, the read count as unread 5 of 6, and
        // more than one notice.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("2026-12", "发件人：李老师", "收件人：王小红", "未读(5/6)", "请家长签字确认期中试卷。")));

        // the readers still to read: a student, then the parent's phone
        phone.clickText(months, "未读(5/6)");
        assertFalse(Phone.texts(dialog()).contains("王小明"));
        // Tapping a pupil in the unread dialog opens a second dialog. Tapping the parent there
        // starts a dial intent with the parent's tel: number, which is checked without being
        // followed.
        phone.clickRow(dialog(), "李乐乐");
        phone.clickRow(dialog(), "李乐乐家长");
        Intent dial = shadowOf(box).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000002", dial.getData().toString());

        // recall
        notice(months, "请家长签字确认期中试卷。").findViewById(R.id.recall_txt).performClick();
        phone.confirm();
        phone.await(() -> Phone.rows(months).contains("通知已被撤回"));
        assertEquals(0, phone.server.find("notices", "key", "N5").get("state").getAsInt());

        // a new label, and the notice saved under it
        notice(months, "下周一起冬季作息，8:10 到校。").findViewById(R.id.template_txt).performClick();
        Activity label = phone.follow();
        assertTrue(label instanceof TemplateLabelActivity);
        RecyclerView labelRows = label.findViewById(R.id.recyclerView);
        phone.await(() -> Phone.rows(labelRows).contains("考试"));
        // The add-label control sits in the last row of the label list. The new label's name is
        // typed into the dialog's text view, and confirming saves it.
        labelRows.getChildAt(labelRows.getChildCount() - 1).findViewById(R.id.add_lable_lay).performClick();
        ((TextView) dialog().findViewById(R.id.dialog_txt)).setText("安全");
        phone.confirm();
        phone.await(() -> Phone.rows(labelRows).contains("安全"));
        // Checking the new label and pressing the title's right button saves the notice as a
        // template under it and finishes the label screen.
        Phone.row(labelRows, "安全").findViewById(R.id.checkbox).performClick();
        phone.click(R.id.title_right_btn);
        phone.await(label::isFinishing);
        assertEquals("添加模板成功！", ShadowToast.getTextOfLatestToast());
        phone.back();
        // Back in the outbox, the notice must show that a template has been set.
        phone.await(() -> Phone.rows(months).contains("已设模板"));
        // The new label is stored for the teacher's user id, and the last stored template must
        // carry that label's id and the notice's content.
        JsonObject safety = phone.server.find("noticeTemplateTypes", "TemlateType", "安全");
        assertEquals("T2001", safety.get("userId").getAsString());
        JsonArray templates = phone.server.array("noticeTemplates");
        JsonObject saved = templates.get(templates.size() - 1).getAsJsonObject();
        assertEquals(safety.get("TemplateTypeID"), saved.get("TemplateTypeID"));
        assertEquals("下周一起冬季作息，8:10 到校。", saved.get("Content").getAsString());
    }

    /** The outbox's notice (within its month's row) that shows the text. */
    private static View notice(RecyclerView months, String content) {
        // Starts from the first shown text view with the content and climbs the parents until one
        // has a recall button. That view is the single notice inside its month row.
        View view = findText(Phone.row(months, content), content);
        while (view.findViewById(R.id.recall_txt) == null) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Depth-first and parent before children, so the first match is the one highest and earliest
     * in the tree. Only views that are shown and whose text equals the text exactly are collected.
     */
    private static void findAll(View view, String text, List<View> into) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            into.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                findAll(((android.view.ViewGroup) view).getChildAt(i), text, into);
            }
        }
    }

    // ---- timetable ----

    @Test
    public void timetableShowsTheTeachersOwnLessons() {
        Activity table = openEntry(R.id.class_schedule_lay);
        assertTrue(table instanceof TimeTableActivity);
        LocalDate today = LocalDate.now();
        // The header must begin with today's ISO date.
        phone.await(() -> phone.text(R.id.head_txt).startsWith(today.toString()));
        // Steps back to Monday of this week. On a Thursday, ISO day 4, it subtracts 3 days. The
        // range shown runs from that Monday to Sunday, six days later.
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        assertEquals(monday + " ~ " + monday.plusDays(6), phone.text(R.id.time_txt));

        // this week's page draws the teacher's own lessons in the class, and a tap opens one
        ViewPager weeks = table.findViewById(R.id.viewpager);
        Phone.rows(table.findViewById(R.id.recycleview_timetable));
        View week = null;
        // The page whose left edge equals the pager's scroll offset is the one on screen. If no
        // page matches, week stays null and the draw below fails.
        for (int i = 0; i < weeks.getChildCount(); i++) {
            if (weeks.getChildAt(i).getLeft() == weeks.getScrollX()) {
                week = weeks.getChildAt(i);
            }
        }
        // Drawing onto an off-screen bitmap fills the view's clickRects list, which is then read
        // by reflection because the field is private.
        week.draw(new Canvas(Bitmap.createBitmap(week.getWidth(), week.getHeight(), Bitmap.Config.ARGB_8888)));
        List<RectClickInfo> drawn = ReflectionHelpers.getField(week, "clickRects");
        Set<String> lessons = new LinkedHashSet<>();
        // A LinkedHashSet keeps the first-seen order and drops repeated ids, so the check covers
        // the distinct lessons in drawing order.
        drawn.forEach(rect -> lessons.add(rect.getCourseId()));
        assertEquals(Arrays.asList("K01", "K05", "K09", "K11"), new ArrayList<>(lessons));
        // A tap at the centre of the last drawn rectangle must open the detail screen for that
        // lesson.
        phone.tap(week, drawn.get(drawn.size() - 1).getRectF().centerX(), drawn.get(drawn.size() - 1).getRectF().centerY());
        Activity detail = phone.follow();
        assertTrue(detail instanceof TimeTableDetailActivity);
        phone.await(() -> "书法兴趣班".equals(phone.text(R.id.courseName_txt)));
        assertEquals("书法室", phone.text(R.id.classroomName_txt));
    }

    // ---- roll call ----

    @Test
    public void rollCallStoresWhoWasThereAndTheOthersAreAbsent() {
        String[] lesson = latestLesson("C0301");
        // For the latest lesson, one pupil's leave is approved (2) and another's is pending (0).
        // Both labels must show on the roll-call list.
        leave("L9", "S1202", "赵小强", 2, lesson);
        leave("L10", "S1203", "陈小雨", 0, lesson);
        Activity call = openEntry(R.id.call_lay);
        assertTrue(call instanceof CallTheRollActivity);
        RecyclerView list = call.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("刘小东"));
        // The screen picks the latest lesson and shows its date and session name.
        assertEquals(lesson[0] + " " + lesson[1], phone.text(R.id.time_txt));
        assertTrue(Phone.rows(list).containsAll(Arrays.asList("请假已通过", "请假待审批")));
        // Two pupils are called present by tapping their buttons. Each tap is awaited until that
        // row shows the signed-in text.
        Phone.row(list, "王小明").findViewById(R.id.call_the_roll_txt).performClick();
        phone.await(() -> Phone.texts(Phone.row(list, "王小明")).contains("已签到"));
        Phone.row(list, "李乐乐").findViewById(R.id.call_the_roll_txt).performClick();
        phone.await(() -> Phone.texts(Phone.row(list, "李乐乐")).contains("已签到"));

        // Submitting asks for confirmation. The screen finishes with a success toast, and the
        // first stored roll call lists exactly the two present ids.
        phone.click(R.id.submit_btn);
        phone.confirm();
        phone.await(call::isFinishing);
        assertEquals("签到成功！", ShadowToast.getTextOfLatestToast());
        JsonArray calls = phone.server.array("rollCalls");
        assertEquals("[\"S1001\",\"S1003\"]", calls.get(0).getAsJsonObject().get("studentIds").toString());
        // Collects the absences stored for this lesson's date and course. The approved-leave pupil
        // is not among them, while the pending-leave pupil and the pupils who were not called are.
        List<String> absent = new ArrayList<>();
        for (JsonElement item : phone.server.array("absences")) {
            JsonObject absence = item.getAsJsonObject();
            if (absence.get("date").getAsString().equals(lesson[0]) && absence.get("courseId").getAsString().equals(lesson[3])) {
                absent.add(absence.get("studentId").getAsString());
            }
        }
        assertEquals(Arrays.asList("S1201", "S1203", "S1204"), absent);
    }

    @Test
    public void rollCallPicksTheOldestSessionWhenAllLaterOnesAreCalled() {
        List<String[]> lessons = lessons("C0301");
        // Stores a roll call for every lesson except the oldest, so the screen must fall back to
        // lessons.get(0). With a single lesson, the sublist is empty and the oldest is also the
        // latest.
        for (String[] lesson : lessons.subList(1, lessons.size())) {
            phone.server.array("rollCalls").add(JsonParser.parseString("{\"classId\": \"C0301\", \"date\": \"" + lesson[0] + "\", \"tspanName\": \"" + lesson[1]
                    + "\", \"courseId\": \"" + lesson[3] + "\", \"teacherId\": \"T2001\", \"studentIds\": []}"));
        }
        Activity call = openEntry(R.id.call_lay);
        phone.await(() -> Phone.rows(call.findViewById(R.id.recyclerview)).contains("刘小东"));
        assertEquals(lessons.get(0)[0] + " " + lessons.get(0)[1], phone.text(R.id.time_txt));
    }

    @Test
    public void rollCallsLeaveLabelOpensTheRequestWhichIsApproved() {
        String[] lesson = latestLesson("C0301");
        // A pending leave for the latest lesson makes the row show the awaiting-approval label.
        leave("L9", "S1203", "陈小雨", 0, lesson);
        Activity call = openEntry(R.id.call_lay);
        RecyclerView list = call.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("请假待审批"));
        // Tapping the label, rather than the row, opens the leave detail.
        Phone.row(list, "陈小雨").findViewById(R.id.leave_status_txt).performClick();
        Activity detail = phone.follow();
        assertTrue(detail instanceof LeaveDetailActivity);
        phone.await(() -> "陈小雨的请假".equals(phone.text(R.id.leave_stu)));
        // Approving shows the approver line and stores status 2 on the server.
        phone.click(R.id.yes_leave_btn);
        phone.await(() -> phone.text(R.id.spr_txt).equals("审批人：李老师"));
        assertEquals(2, phone.server.find("leaves", "id", "L9").get("status").getAsInt());
        detail.onBackPressed();
        phone.back();
        // After returning, the roll-call row's label must read approved, with no reload awaited.
        assertEquals("请假已通过", ((TextView) Phone.row(list, "陈小雨").findViewById(R.id.leave_status_txt)).getText().toString());
    }

    // ---- leave ----

    @Test
    public void leaveRequestsAreApprovedAndRefusedAndTheParentSeesTheAnswer() {
        String[] lesson = latestLesson("C0301");
        // Two pending leaves to answer, plus nine refused ones dated days 01 to 09 of an earlier
        // month, so they are the oldest. Because the day is built as "0" plus i, the loop stays at
        // nine.
        leave("L9", "S1001", "王小明", 0, lesson);
        leave("L10", "S1003", "李乐乐", 0, lesson);
        for (int i = 1; i <= 9; i++) {
            leave("M" + i, "S1204", "刘小东", 1, lesson).addProperty("createDate", "2026-11-0" + i + " 08:00");
        }
        workbench();
        phone.click(R.id.message_lay);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        phone.await(() -> Phone.rows(rows).contains("请假申请"));
        phone.clickRow(rows, "请假申请");
        Activity leaves = phone.follow();
        RecyclerView list = leaves.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("王小明发烧"));
        assertTrue(Phone.rows(list).containsAll(Arrays.asList("李乐乐的请假", "外出探亲", "审批人：李老师", "当天有单元测验，请按时到校")));
        // ten a page: the three oldest come on the second
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Scrolling to the last item loads the next page. The 11 leaves added here and the stored
        // ones come to 13: ten on the first page and three on the second.
        list.scrollToPosition(adapter.getItemCount() - 1);
        phone.await(() -> adapter.getData().size() == 13);

        // Approval needs both the toast and status 2 on the server. The stored record also gets
        // the approver and a message that the parent will read.
        Phone.row(list, "王小明发烧").findViewById(R.id.yes_leave_btn).performClick();
        phone.await(() -> "审批成功！".equals(ShadowToast.getTextOfLatestToast()) && phone.server.find("leaves", "id", "L9").get("status").getAsInt() == 2);
        JsonObject approved = phone.server.find("leaves", "id", "L9");
        assertEquals("李老师", approved.get("modifyBy").getAsString());
        assertEquals("王小明的请假申请已通过", approved.get("content").getAsString());

        // Refusing opens a reply box. The keyboard is shown while typing and hidden after sending.
        Phone.row(list, "李乐乐发烧").findViewById(R.id.no_leave_btn).performClick();
        phone.keyboard(true);
        phone.type(R.id.reply_edit, "期末复习课，请按时到校");
        phone.click(R.id.send_btn);
        phone.keyboard(false);
        // Refusal stores status 1 and shows the reply in the list. The stored content joins the
        // refusal message and the reply with a colon.
        phone.await(() -> phone.server.find("leaves", "id", "L10").get("status").getAsInt() == 1 && Phone.rows(list).contains("期末复习课，请按时到校"));
        assertEquals("李乐乐的请假申请未通过：期末复习课，请按时到校", phone.server.find("leaves", "id", "L10").get("content").getAsString());
        // The leave screen is closed so the teacher's main screen is in front for the log-out
        // steps.
        leaves.onBackPressed();
        phone.back();

        Activity parent = parentLogsIn();
        RecyclerView tips = parent.findViewById(R.id.recyclerView);
        // The parent's message centre must show the approval message stored on the leave.
        phone.await(() -> Phone.rows(tips).contains("王小明的请假申请已通过"));
    }

    // ---- class evaluation ----

    @Test
    public void lessonIsEvaluatedAndTheResultShown() {
        Activity evaluation = openEntry(R.id.kt_lay);
        assertTrue(evaluation instanceof TAssessmentActivity);
        // The evaluation screen opens with an instructions dialog that must be closed before the
        // lists can be used.
        closeInstructions();
        RecyclerView students = evaluation.findViewById(R.id.student_recyclerview);
        phone.await(() -> Phone.rows(students).contains("刘小东"));
        // The session text is kept so it can be compared with the date and first course time
        // stored in the evaluation.
        String session = phone.text(R.id.date_txt);
        RecyclerView add = evaluation.findViewById(R.id.add_recyclerview);
        RecyclerView minus = evaluation.findViewById(R.id.minus_recyclerview);
        // For the first pupil, two add items (+3 and +5) and one minus item (−1) make a total of 3
        // + 5 − 1 = 7.
        phone.clickRow(add, "积极发言");
        phone.clickRow(add, "小组合作");
        phone.clickRow(minus, "上课走神");
        assertEquals("7", phone.text(R.id.total_score_txt));
        // The second pupil gets one add item, worth 1 according to the history checked at the end.
        phone.clickRow(students, "李乐乐");
        phone.clickRow(add, "按时到课");

        phone.click(R.id.submit_btn);
        // Submitting with pupils left unscored lists those four pupils' names in the confirmation
        // dialog.
        assertEquals("张小华,赵小强,陈小雨,刘小东还没有评价，确定提交吗？", ((TextView) dialog().findViewById(R.id.dialog_txt)).getText().toString());
        phone.confirm();
        Activity success = phone.awaitNext();
        assertTrue(success instanceof TAssessmentSuccessActivity);
        JsonArray evaluations = phone.server.array("classEvaluations");
        // The two new evaluations are the last two stored, the first pupil's before the second's.
        // Each item is stored as its name plus its signed score.
        JsonObject xiaoming = evaluations.get(evaluations.size() - 2).getAsJsonObject();
        assertEquals("S1001", xiaoming.get("studentId").getAsString());
        assertEquals("[\"积极发言 +3\",\"小组合作 +5\"]", xiaoming.get("addScoreItemList").toString());
        assertEquals("[\"上课走神 -1\"]", xiaoming.get("minuScoreItemList").toString());
        assertEquals("7", xiaoming.get("totalScore").getAsString());
        assertEquals(session, xiaoming.get("courseDate").getAsString() + " " + xiaoming.getAsJsonArray("courseTimes").get(0).getAsString());

        // The history screen must list each scored pupil with their total.
        phone.click(R.id.detail_lay);
        Activity history = phone.follow();
        assertTrue(history instanceof HistoryAssessmentActivity);
        phone.await(() -> Phone.rows(history.findViewById(R.id.recyclerview)).containsAll(Arrays.asList("王小明", "7", "李乐乐", "1")));
    }

    @Test
    public void pastEvaluationIsOpenedEditedAndDeleted() {
        Activity evaluation = openEntry(R.id.kt_lay);
        closeInstructions();
        phone.await(() -> Phone.rows(evaluation.findViewById(R.id.student_recyclerview)).contains("刘小东"));
        phone.click(R.id.ls_lay);
        Activity dates = phone.follow();
        assertTrue(dates instanceof HistoryTimeActivity);
        // The dates screen lists past evaluations by date, with their sessions under each date.
        phone.await(() -> Phone.texts(dates).containsAll(Arrays.asList("2024-03-11", "第3节", "2024-03-04", "第1节", "第2节")));

        phone.clickRow(dates.getWindow().getDecorView(), "2024-03-11");
        Activity history = phone.follow();
        RecyclerView scores = history.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(scores).containsAll(Arrays.asList("王小明", "李乐乐")));
        phone.clickRow(scores, "李乐乐");
        Activity detail = phone.follow();
        assertTrue(detail instanceof TAssessmentDetailActivity);
        // The stored evaluation for this pupil holds a −1 minus item, which the detail must show.
        phone.await(() -> Phone.texts(detail).contains("忘带课本 -1"));
        detail.finish();
        phone.back();

        phone.click(R.id.edit_lay);
        Activity edit = phone.follow();
        assertTrue(edit instanceof EditTAssessmentActivity);
        RecyclerView minus = edit.findViewById(R.id.minus_recyclerview);
        phone.await(() -> Phone.rows(minus).contains("上课走神"));
        phone.clickRow(edit.findViewById(R.id.student_recyclerview), "李乐乐");
        // In the edit screen, tapping the minus item that is already chosen removes it. CE3's
        // minus list becomes empty and its total goes to 1.
        phone.clickRow(minus, "忘带课本");
        phone.click(R.id.submit_btn);
        phone.confirm();
        phone.await(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("[]", phone.server.find("classEvaluations", "classEvalId", "CE3").get("minuScoreItemList").toString());
        assertEquals("1", phone.server.find("classEvaluations", "classEvalId", "CE3").get("totalScore").getAsString());
        phone.back();
        // Back on the history screen, the pupil's score must show the new total.
        phone.await(() -> Phone.rows(scores).contains("1"));

        history.onBackPressed();
        phone.back();
        // the dates are loaded again
        phone.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        View row = null;
        // Climbs from the date's text view to the first long-clickable ancestor, which is the row
        // that answers a long press.
        for (View v = findText(dates.getWindow().getDecorView(), "2024-03-04"); v != null; v = (View) v.getParent()) {
            if (v.isLongClickable()) {
                row = v;
                break;
            }
        }
        // a finger held on the row asks to delete it and opens nothing
        long now = SystemClock.uptimeMillis();
        // Holding the main looper for a second between down and up lets the long-press timeout
        // fire. A plain click would instead open the date.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // No screen must have started. Confirming the dialog then deletes the date's evaluations,
        // and CE1 disappears from the server.
        assertEquals(null, shadowOf(dates).getNextStartedActivity());
        phone.confirm();
        phone.await(() -> !Phone.texts(dates).contains("2024-03-04"));
        assertEquals(null, phone.server.find("classEvaluations", "classEvalId", "CE1"));
    }

    /** Closes the instructions the evaluation screen shows on its first opening. */
    private void closeInstructions() {
        // Only a shown dialog that has the close button counts. If none does, the test fails with
        // an AssertionError rather than going on with the instructions still covering the screen.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.image_verify3) != null && shown.isShowing()) {
                shown.findViewById(R.id.image_verify3).performClick();
                return;
            }
        }
        throw new AssertionError("no instructions");
    }

    /**
     * Returns the first match from findAll's parent-before-children order, or null when nothing
     * shown has the exact text.
     */
    private static View findText(View view, String text) {
        List<View> found = new ArrayList<>();
        findAll(view, text, found);
        return found.isEmpty() ? null : found.get(0);
    }

    // ---- lesson preparation ----

    @Test
    public void lessonPreparationLogsInAndShowsTheClassPage() {
        Activity bk = openEntry(R.id.bk_lay);
        assertTrue(bk instanceof BkActivity);
        WebView page = bk.findViewById(R.id.webview);
        // The page URL must be the server's base URL followed by the class page file named after
        // the teacher's id.
        phone.await(() -> shadowOf(page).getLastLoadedUrl() != null);
        assertEquals(phone.server.getBaseUrl() + "files/bk-class-T2001.html", shadowOf(page).getLastLoadedUrl());
    }

}
