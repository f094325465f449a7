/*
 * Drives the teacher's and headmaster's screens end to end under Robolectric. Each test logs in
 * through Phone, taps a workbench entry, and steps through the activities that follow while
 * asserting on visible texts, toasts and dialogs. Before the screens load, tests edit the JSON
 * arrays of phone.server to plant lessons, absences, leaves, logins, notices and passwords.
 * Afterwards they read the same records to check what the screens wrote back. Moving between
 * activities relies on follow, awaitNext, back and pressBack, and the main activity kept after
 * login lets a test reopen another entry without logging in again.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brinevan.xnt.ui.parent.menu.report.PaperDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.call.LeaveDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.checking.TCheckingInActivity;
import com.brinevan.xnt.ui.teacher.menu.exam.ExamActivty;
import com.brinevan.xnt.ui.teacher.menu.exam.ExamDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.exam.StudentScoreActivity;
import com.brinevan.xnt.ui.teacher.menu.manage.AddGroupActivity;
import com.brinevan.xnt.ui.teacher.menu.manage.BatchGroupManageActivity;
import com.brinevan.xnt.ui.teacher.menu.manage.ClassManageActivity;
import com.brinevan.xnt.ui.teacher.menu.manage.ClassManageListActivity;
import com.brinevan.xnt.ui.teacher.menu.manage.EditGroupActivity;
import com.brinevan.xnt.ui.teacher.menu.manage.SelectGroupActivity;
import com.brinevan.xnt.ui.teacher.menu.salary.SalaryActivity;
import com.brinevan.xnt.ui.teacher.menu.salary.SalaryChangePwActiviy;
import com.brinevan.xnt.ui.teacher.menu.salary.SalarySettingActivity;
import com.brinevan.xnt.ui.teacher.menu.salary.SalaryWebViewActivity;
import com.brinevan.xnt.ui.teacher.menu.statistics.SelectSchoolActivity;
import com.brinevan.xnt.ui.teacher.menu.statistics.StatisticsActivity;
import com.brinevan.xnt.ui.teacher.menu.statistics.StatisticsDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.statistics.StatisticsSmActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

/**
 * The teacher's exams, attendance, class management, groups, salary and statistics,
 * each from the workbench of the seed teacher (or the seed headmaster), against the stand-in
 * backend, whose records the parent's screens read too.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassTest {

    /**
     * A new Phone is built for every test in setUp and shut down in tearDown.
     */
    private Phone phone;
    /**
     * Set by the login in workbench; open() reads and taps this screen, so open() only works after
     * workbench() has run in the same test.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.shutDown();
    }

    /** Logs in as the seed teacher and opens the workbench entry. */
    private Activity workbench(String entry) {
        // The seed teacher's mobile and password; the records this account touches are checked
        // under userId T2001, and the forgotten-password screen shows this same mobile number.
        return workbench("13900000002", "654321", "李老师", entry);
    }

    private Activity workbench(String mobile, String password, String identity, String entry) {
        // Kept in the field so a later open() can use the workbench again, as the fingerprint test
        // does after leaving the salary pages.
        main = phone.logIn(mobile, password, identity);
        return open(entry);
    }

    /** Taps the entry on the main screen's workbench. */
    private Activity open(String entry) {
        // The workbench may fill in after login, so the test waits for the entry text; tapping
        // before it renders would find no view to tap.
        phone.await(() -> Phone.texts(main).contains(entry));
        phone.tapText(main.getWindow().getDecorView(), entry);
        // The result is the activity started by the tap, which callers check by type.
        return phone.awaitNext();
    }

    private Dialog dialog() {
        // ShadowDialog keeps the latest dialog even after it is dismissed, so the wait also
        // requires it to be showing; otherwise a stale dialog could be returned.
        phone.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the button of the dialog now shown. */
    private void confirm(int button) {
        dialog().findViewById(button).performClick();
        // An always-true condition makes this a single pass of await, used only so the click's
        // work can proceed before the caller reads the screen.
        phone.await(() -> true);
    }

    // ---- exams ----

    @Test
    public void examPapersShowTheScoresAPupilsPaperAndTheWrongRates() {
        assertTrue(workbench("考试") instanceof ExamActivty);
        RecyclerView papers = phone.current().findViewById(R.id.recyclerview);
        // The list shows class (1)'s papers; the maths midterm must not appear in it.
        phone.shows("三年级(1)班");
        phone.await(() -> Phone.rows(papers).containsAll(Arrays.asList("三年级语文第二单元测验", "三年级语文第一单元测验")));
        assertFalse(Phone.rows(papers).contains("三年级数学期中考试"));

        // The score button of a paper row opens the per-pupil scores of that paper.
        Phone.row(papers, "三年级语文第一单元测验").findViewById(R.id.score_btn).performClick();
        assertTrue(phone.follow() instanceof StudentScoreActivity);
        RecyclerView scores = phone.current().findViewById(R.id.rv);
        // Scores come high to low first (100 then 60); the title's right button turns the order to
        // low to high.
        phone.await(() -> Phone.rows(scores).equals(Arrays.asList("李乐乐", "100分", "王小明", "60分")));
        phone.click(R.id.title_right_btn);
        phone.await(() -> Phone.rows(scores).equals(Arrays.asList("王小明", "60分", "李乐乐", "100分")));

        // Tapping a pupil opens that pupil's paper in the parent's detail screen, whose class
        // figures match the teacher's: average 80.0 = (100 + 60) / 2.
        phone.clickRow(scores, "王小明");
        assertTrue(phone.follow() instanceof PaperDetailActivity);
        phone.shows("60", "王小明", "平均分：80.0", "最高分：100", "最低分：60", "1.“春眠不觉晓”的下一句是？");
        // finish() ends the screen and back() makes the test track the one below it; this is done
        // twice to return from the paper to the exam list.
        phone.current().finish();
        phone.back();
        phone.current().finish();
        phone.back();

        // The detail button of the same paper opens its question analysis.
        Phone.row(papers, "三年级语文第一单元测验").findViewById(R.id.detail_btn).performClick();
        assertTrue(phone.follow() instanceof ExamDetailActivity);
        // two of the five questions were answered wrong by one pupil of two
        phone.shows("平均分：80.0", "最高分：100", "最低分：60", "2.下列词语中书写正确的是？", "4.听录音，回答问题。", "50%");
        // The container holds the question rows that pass the wrong-rate filter; question 1 was
        // answered right by both pupils, so its 0% keeps it out.
        View questions = phone.current().findViewById(R.id.container);
        assertFalse(Phone.texts(questions).contains("1.“春眠不觉晓”的下一句是？"));
        phone.click(R.id.wrong_percent_txt);
        // With the filter at 60% and above, the two questions at 50% both drop out, leaving the
        // container empty.
        phone.clickRow(dialog().findViewById(R.id.recyclerview_dialog), "60%及以上");
        phone.await(() -> Phone.texts(questions).isEmpty());
        assertEquals("答错率（60%)", phone.text(R.id.wrong_percent_txt));
    }

    // ---- attendance ----

    @Test
    public void aLessonsAttendanceIsCorrectedWhereTheParentReadsIt() {
        // the teacher's first lesson of the month in class (1); 李乐乐 missed it, 张小华 was on leave
        LocalDate day = LocalDate.now().withDayOfMonth(1);
        // Starts on the first of the month and walks forward a day at a time until some course of
        // class C0301 taught by T2001 falls on that weekday; the update step moves the day only
        // while no lesson has been found.
        JsonObject lesson = null;
        for (; lesson == null; day = lesson == null ? day.plusDays(1) : day) {
            for (JsonElement c : phone.server.array("courses")) {
                JsonObject course = c.getAsJsonObject();
                // DayOfWeek.getValue counts Monday as 1 through Sunday as 7, so the stored weekday
                // is compared on that same scale; with several matches on one day the last one
                // seen is kept.
                if (course.get("classId").getAsString().equals("C0301") && course.get("teacherId").getAsString().equals("T2001")
                        && course.get("weekday").getAsInt() == day.getDayOfWeek().getValue()) {
                    lesson = course;
                }
            }
        }
        // Builds the lesson's time span as the screens print it, for example start 08:00 and end
        // 08:40 give "08:00-08:40".
        String time = lesson.get("tspanStart").getAsString() + "-" + lesson.get("tspanEnd").getAsString();
        String courseId = lesson.get("courseId").getAsString();
        // Plants an absence of pupil S1003 for that date and course, so the screen starts with
        // this pupil absent.
        phone.server.array("absences").add(JsonParser.parseString("{\"studentId\": \"S1003\", \"classId\": \"C0301\", \"date\": \"" + day
                + "\", \"courseId\": \"" + courseId + "\"}"));
        // Copies leave L1 rather than editing it, then gives the copy its own id L9 and assigns it
        // to pupil S1201.
        JsonObject leave = phone.server.find("leaves", "id", "L1").deepCopy();
        leave.addProperty("id", "L9");
        leave.addProperty("studentId", "S1201");
        leave.addProperty("stuName", "张小华");
        // Both the leave's course time and its first course's date are set to the found lesson, so
        // the leave lines up with the lesson the screen shows.
        leave.addProperty("courseTime", day + " " + time);
        leave.getAsJsonArray("courses").get(0).getAsJsonObject().addProperty("courseDate", day + " " + time);
        phone.server.array("leaves").add(leave);

        assertTrue(workbench("考勤管理") instanceof TCheckingInActivity);
        // Kept because later dialogs and follow() calls move phone.current() away from the
        // attendance screen.
        Activity checking = phone.current();
        // the month's last lesson comes first, with the lesson days of the month to choose from:
        // the first is tapped
        phone.await(() -> phone.text(R.id.sd_stu_txt).startsWith("实到学生（") && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.calendarView) != null);
        Dialog picker = dialog();
        // Child 1 of the calendar view is taken as the grid of days that the tap is aimed at.
        View days = ((ViewGroup) picker.findViewById(R.id.calendarView)).getChildAt(1);
        // The tap position depends on the grid's width, so the test waits until layout has given
        // it one.
        phone.await(() -> days.getWidth() > 0);
        // The grid starts on Sunday: the first day's weekday mod 7 turns Sunday (7) into column 0,
        // and adding day - 1 gives the cell; a month starting on Wednesday (3) puts the 1st in
        // cell 3, row 0.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        // Each row of days is taken to be 56dp high, converted here to pixels with the screen
        // density.
        float cellHeight = 56 * checking.getResources().getDisplayMetrics().density;
        // Taps the middle of the cell: x is (column + 0.5) of a seventh of the width, y is (row +
        // 0.5) row heights.
        phone.tap(days, (cell % 7 + 0.5f) * days.getWidth() / 7, (cell / 7 + 0.5f) * cellHeight);
        // qd_txt confirms the chosen day and loads that lesson's attendance.
        picker.findViewById(R.id.qd_txt).performClick();
        String header = day + " " + time;
        // Of six pupils, S1003 is absent and S1201 is on leave, so four are present and two
        // absent.
        phone.await(() -> header.equals(phone.text(R.id.time_txt)) && "实到学生（4）".equals(phone.text(R.id.sd_stu_txt)));
        assertEquals("缺勤学生（2）", phone.text(R.id.qq_stu_txt));
        RecyclerView students = checking.findViewById(R.id.recyclerview);
        assertEquals(Arrays.asList("王小明", "赵小强", "陈小雨", "刘小东"), Phone.rows(students));

        // A long press asks to switch the pupil's state; the dialog text names the pupil and the
        // new state.
        Phone.row(students, "王小明").performLongClick();
        assertEquals("确认将王小明修改为缺勤状态？", ((TextView) dialog().findViewById(R.id.dialog_txt)).getText().toString());
        confirm(R.id.ok_btn);
        phone.await(() -> "实到学生（3）".equals(phone.text(R.id.sd_stu_txt)));
        assertEquals("缺勤学生（3）", phone.text(R.id.qq_stu_txt));
        // The newest absence record is the one the switch wrote, and it must carry pupil S1001
        // with the lesson's date and course.
        JsonObject absence = phone.server.array("absences").get(phone.server.array("absences").size() - 1).getAsJsonObject();
        assertEquals("S1001", absence.get("studentId").getAsString());
        assertEquals(day.toString(), absence.get("date").getAsString());
        assertEquals(courseId, absence.get("courseId").getAsString());

        // This layout turns the list to the absent pupils, where the leave row carries its
        // approved status.
        phone.click(R.id.qq_stu_lay);
        List<String> absent = Phone.rows(students);
        assertTrue(absent.toString(), absent.containsAll(Arrays.asList("王小明", "李乐乐", "张小华", "请假已通过")));
        // Tapping the leave status opens the leave's detail screen, which shows the planted leave
        // type and lesson.
        Phone.row(students, "张小华").findViewById(R.id.leave_status_txt).performClick();
        assertTrue(phone.follow() instanceof LeaveDetailActivity);
        phone.shows("张小华的请假", "请假课时：" + day + " " + time, "请假类型：病假");
        assertTrue(phone.pressBack() instanceof TCheckingInActivity);
        // the lesson's attendance is loaded again
        phone.await(() -> !ShadowDialog.getLatestDialog().isShowing());

        // back at school after all: 李乐乐 is marked present
        Phone.row(students, "李乐乐").performLongClick();
        // On an absent pupil the same long press offers the present state instead.
        assertEquals("确认将李乐乐修改为已到状态？", ((TextView) dialog().findViewById(R.id.dialog_txt)).getText().toString());
        confirm(R.id.ok_btn);
        // The absent count falls from three back to two.
        phone.await(() -> "缺勤学生（2）".equals(phone.text(R.id.qq_stu_txt)));
        // No absence record is left for S1003, so marking a pupil present removes the record
        // rather than adding another one.
        for (JsonElement a : phone.server.array("absences")) {
            assertFalse(a.toString(), a.getAsJsonObject().get("studentId").getAsString().equals("S1003"));
        }
    }

    @Test
    public void aClassWithNoLessonsThisMonthShowsTheNoDataTip() {
        // Removes every course of class C0301 taught by T2001, so the month has no lesson to show.
        JsonArray courses = phone.server.array("courses");
        // Walks backwards so removing an entry does not shift the ones not yet checked.
        for (int i = courses.size() - 1; i >= 0; i--) {
            JsonObject course = courses.get(i).getAsJsonObject();
            if (course.get("classId").getAsString().equals("C0301") && course.get("teacherId").getAsString().equals("T2001")) {
                courses.remove(i);
            }
        }
        assertTrue(workbench("考勤管理") instanceof TCheckingInActivity);
        Activity checking = phone.current();
        phone.await(() -> checking.findViewById(R.id.no_date_tip_img).isShown());
        assertFalse(checking.findViewById(R.id.recyclerview).isShown());
        // The screen stays open on an empty month instead of closing itself.
        assertFalse(checking.isFinishing());
        // the lesson picker still opens on the empty month
        phone.click(R.id.time_txt);
        assertTrue(dialog().findViewById(R.id.calendarView).isShown());
    }

    // ---- class management ----

    @Test
    public void theClassesStudentsShowTheirGroupsAndAStudyMinisterIsAppointed() {
        // A login of P1001 dated today; it accounts for the monthly login count of 1 checked on
        // the first pupil's row below.
        phone.server.array("logins").add(JsonParser.parseString("{\"userId\": \"P1001\", \"date\": \"" + LocalDate.now() + "\"}"));
        assertTrue(workbench("班级管理") instanceof ClassManageListActivity);
        RecyclerView classes = phone.current().findViewById(R.id.recyclerview);
        // Both classes are listed with their pupil counts, six and one, and the course taught.
        phone.await(() -> Phone.rows(classes).containsAll(Arrays.asList("三年级(1)班", "共6人", "三年级(2)班", "共1人", "所属课程：语文")));

        phone.clickRow(classes, "三年级(1)班");
        assertTrue(phone.follow() instanceof ClassManageActivity);
        phone.shows("三年级(1)班", "所有学生（6）");
        RecyclerView students = phone.current().findViewById(R.id.recyclerView);
        List<String> wang = Phone.texts(Phone.row(students, "王小明"));
        assertTrue(wang.toString(), wang.containsAll(Arrays.asList("第一组", "组长", "月登录1")));
        // A pupil with no logins this month shows no zero count at all.
        assertFalse(Phone.texts(Phone.row(students, "张小华")).toString(), Phone.texts(Phone.row(students, "张小华")).contains("月登录0"));

        // Tapping a pupil opens a dialog whose single button toggles the study minister role, so
        // its label depends on the pupil's current state.
        phone.clickRow(students, "李乐乐");
        TextView button = dialog().findViewById(R.id.dialog_btn);
        assertEquals("设为学习委员", button.getText().toString());
        button.performClick();
        phone.awaitToast("设置学习委员成功！");
        // The server flag of S1003 becomes 1 when the role is given and goes back to 0 below when
        // it is taken away.
        assertEquals(1, phone.server.find("students", "studentId", "S1003").get("isStudyMinister").getAsInt());
        phone.await(() -> Phone.texts(Phone.row(students, "李乐乐")).contains("学习委员"));

        phone.clickRow(students, "李乐乐");
        button = dialog().findViewById(R.id.dialog_btn);
        assertEquals("取消学习委员身份", button.getText().toString());
        button.performClick();
        phone.awaitToast("取消学习委员成功！");
        assertEquals(0, phone.server.find("students", "studentId", "S1003").get("isStudyMinister").getAsInt());
    }

    // ---- groups ----

    /** Opens class (1)'s group page. */
    private View groupPage() {
        // Logs in as the seed teacher, opens class (1) from class management and moves to its
        // group page.
        workbench("班级管理");
        RecyclerView classes = phone.current().findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(classes).contains("三年级(1)班"));
        phone.clickRow(classes, "三年级(1)班");
        phone.follow();
        phone.click(R.id.group_manage_txt);
        View page = phone.current().findViewById(R.id.content_lay);
        // Waiting for the first group with its four members shows that the page has loaded.
        phone.await(() -> Phone.texts(page).contains("第一组  (4)"));
        return page;
    }

    @Test
    public void groupsAreCreatedRenamedSwitchedOffAndDissolved() {
        View page = groupPage();
        assertTrue(Phone.texts(page).toString(), Phone.texts(page).containsAll(Arrays.asList("第二组  (2)", "陈小雨", "刘小东")));
        // The create entry is missing while every pupil of the class is in a group: 4 + 2 = 6.
        assertFalse(Phone.texts(page).contains("+ 创建小组"));

        // two pupils leave their groups, which lets a new group be made
        phone.click(R.id.right_lay);
        // The right-hand button opens batch management of the group members.
        assertTrue(phone.follow() instanceof BatchGroupManageActivity);
        View batch = phone.current().findViewById(R.id.content_lay);
        phone.await(() -> Phone.texts(batch).contains("赵小强"));
        phone.clickRow(batch, "赵小强");
        phone.clickRow(batch, "刘小东");
        // delect_img deletes the selected members after a confirmation naming how many are
        // selected.
        phone.click(R.id.delect_img);
        assertEquals("是否确定删除2名组员？", ((TextView) dialog().findViewById(R.id.dialog_txt)).getText().toString());
        confirm(R.id.ok_btn);
        phone.awaitToast("删除成功");
        // One pupil left each group, so the counts go from 4 and 2 to 3 and 1.
        phone.await(() -> Phone.texts(batch).contains("第一组  (3)") && Phone.texts(batch).contains("第二组  (1)"));
        // The first group keeps its remaining ids in their stored order.
        assertEquals(Arrays.asList("S1001", "S1201", "S1003"), ids(phone.server.find("groups", "groupId", "G1201")));
        phone.pressBack();
        // Once some pupils are outside every group, the create entry appears on the page.
        phone.await(() -> Phone.texts(page).contains("+ 创建小组"));

        phone.clickRow(page, "+ 创建小组");
        assertTrue(phone.follow() instanceof AddGroupActivity);
        RecyclerView pupils = phone.current().findViewById(R.id.student_recyclerView);
        // Only the pupils outside every group are offered for the new group.
        phone.await(() -> Phone.rows(pupils).equals(Arrays.asList("赵小强", "刘小东")));
        // Saving checks the name first (2 to 10 characters, so an empty name fails) and only then
        // requires members.
        phone.click(R.id.title_right_btn);
        phone.awaitToast("小组名称长度为（2-10个字）");
        phone.type(R.id.group_name_txt, "第三组");
        phone.click(R.id.title_right_btn);
        phone.awaitToast("请选择小组成员");
        phone.clickRow(pupils, "赵小强");
        phone.clickRow(pupils, "刘小东");
        assertEquals("已选小组成员（2）", phone.text(R.id.select_stu_num_txt));
        phone.click(R.id.title_right_btn);
        // A successful save closes the screen.
        phone.await(() -> phone.current().isFinishing());
        // Later asserts read this same object after edits, so they rely on the server updating the
        // stored record in place.
        JsonObject group = phone.server.find("groups", "groupName", "第三组");
        assertEquals(Arrays.asList("S1202", "S1204"), ids(group));
        phone.back();
        phone.await(() -> Phone.texts(page).contains("第三组  (2)"));

        // renamed and switched off
        edit(page, "第三组  (2)");
        RecyclerView members = phone.current().findViewById(R.id.student_recyclerView);
        // The edit screen lists the current members followed by a row that dissolves the group.
        phone.await(() -> Phone.rows(members).containsAll(Arrays.asList("赵小强", "刘小东", "解散小组")));
        assertEquals("已选小组成员（2）", phone.text(R.id.select_stu_num_txt));
        phone.type(R.id.group_name_txt, "飞翔组");
        // The switch turns the group off, which the server stores as isEnabled 0.
        phone.click(R.id.switch_btn);
        phone.click(R.id.title_right_btn);
        phone.awaitToast("编辑小组成功");
        assertEquals("飞翔组", group.get("groupName").getAsString());
        assertEquals(0, group.get("isEnabled").getAsInt());
        phone.back();
        phone.await(() -> Phone.texts(page).contains("飞翔组  (2)"));

        // renamed again, it stays switched off
        edit(page, "飞翔组  (2)");
        // Saving again without touching the switch keeps isEnabled at 0, so the edit screen loads
        // the stored state of the switch.
        phone.await(() -> "已选小组成员（2）".equals(phone.text(R.id.select_stu_num_txt)));
        phone.type(R.id.group_name_txt, "飞翔小组");
        phone.click(R.id.title_right_btn);
        phone.await(() -> phone.current().isFinishing());
        assertEquals("飞翔小组", group.get("groupName").getAsString());
        assertEquals(0, group.get("isEnabled").getAsInt());
        phone.back();
        phone.await(() -> Phone.texts(page).contains("飞翔小组  (2)"));

        // dissolved
        edit(page, "飞翔小组  (2)");
        RecyclerView dissolving = phone.current().findViewById(R.id.student_recyclerView);
        phone.await(() -> Phone.rows(dissolving).contains("解散小组"));
        phone.clickRow(dissolving, "解散小组");
        assertEquals("是否确认解散该组？", ((TextView) dialog().findViewById(R.id.dialog_txt)).getText().toString());
        confirm(R.id.ok_btn);
        phone.awaitToast("解散小组成功");
        // After dissolving, no group of that name is left on the server.
        assertNull(phone.server.find("groups", "groupName", "飞翔小组"));
        phone.back();
        phone.await(() -> !Phone.texts(page).contains("飞翔小组  (2)"));
    }

    /** Opens the editing of the group of that title on the group page. */
    private void edit(View page, String title) {
        // Scans the page's direct children and clicks the more icon of each child whose texts
        // contain the title.
        ViewGroup groups = (ViewGroup) page;
        for (int i = 0; i < groups.getChildCount(); i++) {
            if (Phone.texts(groups.getChildAt(i)).contains(title)) {
                groups.getChildAt(i).findViewById(R.id.group_more_img).performClick();
            }
        }
        assertTrue(phone.follow() instanceof EditGroupActivity);
    }

    @Test
    public void pupilsMoveToAnotherGroupOrIntoANewOne() {
        View page = groupPage();
        phone.click(R.id.right_lay);
        phone.follow();
        View batch = phone.current().findViewById(R.id.content_lay);
        phone.await(() -> Phone.texts(batch).contains("陈小雨(组长)"));
        // Moving with no pupil selected is refused with a toast and opens nothing.
        phone.click(R.id.remove_lay);
        phone.awaitToast("请先选择组员！");

        // the second group's leader joins the first
        phone.clickRow(batch, "陈小雨(组长)");
        phone.click(R.id.remove_lay);
        assertTrue(phone.follow() instanceof SelectGroupActivity);
        RecyclerView targets = phone.current().findViewById(R.id.bottom_recyclerview);
        phone.await(() -> Phone.rows(targets).contains("第一组"));
        phone.clickRow(targets, "第一组");
        phone.await(() -> phone.current().isFinishing());
        // Only the leader S1203 moves, so the first group's four ids gain S1203 at the end.
        assertEquals(Arrays.asList("S1001", "S1201", "S1003", "S1202", "S1203"), ids(phone.server.find("groups", "groupId", "G1201")));
        // The group the leader left keeps an empty leader id.
        assertEquals("", phone.server.find("groups", "groupId", "G1202").get("headmanId").getAsString());
        phone.back();
        phone.await(() -> Phone.texts(batch).contains("第一组  (5)"));

        // two pupils of the first group make a new one
        phone.clickRow(batch, "王小明(组长)");
        phone.clickRow(batch, "张小华");
        phone.click(R.id.remove_lay);
        phone.follow();
        RecyclerView choices = phone.current().findViewById(R.id.bottom_recyclerview);
        // The last row of the target list is taken as the entry for making a new group.
        phone.await(() -> Phone.rows(choices).size() > 1);
        choices.findViewHolderForAdapterPosition(choices.getAdapter().getItemCount() - 1).itemView.performClick();
        assertTrue(phone.follow() instanceof AddGroupActivity);
        RecyclerView pupils = phone.current().findViewById(R.id.student_recyclerView);
        // The new-group screen opens with the two selected pupils already chosen.
        phone.await(() -> Phone.rows(pupils).containsAll(Arrays.asList("王小明", "张小华")));
        assertEquals("已选小组成员（2）", phone.text(R.id.select_stu_num_txt));
        phone.type(R.id.group_name_txt, "阅读组");
        phone.click(R.id.title_right_btn);
        phone.await(() -> phone.current().isFinishing());
        assertEquals(Arrays.asList("S1001", "S1201"), ids(phone.server.find("groups", "groupName", "阅读组")));
        // Two steps back leave the new-group screen and the target list, returning to batch
        // management.
        phone.back();
        phone.back();
        // The first group drops from five to three as the two pupils join the new group.
        phone.await(() -> Phone.texts(batch).contains("阅读组  (2)") && Phone.texts(batch).contains("第一组  (3)"));
        phone.pressBack();
        phone.await(() -> Phone.texts(page).contains("阅读组  (2)"));
    }

    /**
     * Copies the group's studentIds as strings in stored order, so the comparisons above check
     * order as well as membership.
     */
    private static List<String> ids(JsonObject group) {
        List<String> ids = new java.util.ArrayList<>();
        group.getAsJsonArray("studentIds").forEach(id -> ids.add(id.getAsString()));
        return ids;
    }

    // ---- salary ----

    /** Types the four digits into the salary screen's password cells and submits them. */
    private void enterSalaryPassword(String digits) {
        // The password view takes the four digits as typed text, then the submit button sends
        // them.
        phone.type(R.id.password_input_view, digits);
        phone.click(R.id.submit_btn);
    }

    @Test
    public void theSalaryPasswordIsSetAndTheSalaryPageShowsWithItsSettingsLink() {
        assertTrue(workbench("薪资查询") instanceof SalaryActivity);
        // With no salary password stored, the screen asks the teacher to set one first.
        phone.shows("设置查询密码", "为了您的账户安全\n请先设置您的查询密码");
        enterSalaryPassword("2580");
        Activity page = phone.awaitNext();
        assertTrue(page instanceof SalaryWebViewActivity);
        // Setting the password stores it as salaryPwd on the teacher's record and sets
        // hasSalarypwd to 1.
        JsonObject teacher = phone.server.find("users", "userId", "T2001");
        assertEquals("2580", teacher.get("salaryPwd").getAsString());
        assertEquals(1, teacher.get("hasSalarypwd").getAsInt());

        WebView web = page.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        LocalDate today = LocalDate.now();
        // The page loads the salary of T2001 from six months ago to today, with dates in
        // LocalDate's ISO form and an empty segment between the id and the start date.
        assertEquals(phone.server.getBaseUrl() + "HTML/Salary/T2001//" + today.minusMonths(6) + "/" + today + "/1", url);
        // The page's web client claims the settings address, returning true, and starts the
        // settings screen instead.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sina.example/salary/setting"));
        assertTrue(phone.follow() instanceof SalarySettingActivity);
    }

    @Test
    public void aWrongSalaryPasswordIsRefusedAndAForgottenOneIsResetByText() {
        // A stored password with hasSalarypwd 1 makes the screen ask for the password instead of
        // setting one.
        phone.server.find("users", "userId", "T2001").addProperty("salaryPwd", "1234");
        phone.server.find("users", "userId", "T2001").addProperty("hasSalarypwd", 1);
        workbench("薪资查询");
        phone.shows("薪资查询", "请输入查询密码");
        enterSalaryPassword("9999");
        phone.awaitToast("查询密码错误");
        assertTrue(phone.current() instanceof SalaryActivity);

        phone.click(R.id.forget_pw_txt);
        assertTrue(phone.follow() instanceof SalaryChangePwActiviy);
        // The forgotten-password screen shows the teacher's mobile that the code is sent to.
        phone.shows("忘记密码", "13900000002");
        phone.click(R.id.send_btn);
        // the screen has the code once its countdown starts
        phone.await(() -> ((TextView) phone.current().findViewById(R.id.send_btn)).getText().toString().contains("秒后重新获取"));
        // Picks a code that cannot match the one sent: "111111" when the sent code is "000000",
        // otherwise "000000".
        phone.type(R.id.code_edit, "000000".equals(phone.server.smsCode("13900000002")) ? "111111" : "000000");
        phone.type(R.id.new_pw_edit, "4321");
        phone.type(R.id.agein_pw_edit, "4321");
        phone.click(R.id.wc_btn);
        phone.awaitToast("验证码不正确");
        // The code the server recorded for this mobile passes, and the new password replaces the
        // old.
        phone.type(R.id.code_edit, phone.server.smsCode("13900000002"));
        phone.click(R.id.wc_btn);
        phone.await(() -> phone.current().isFinishing());
        assertEquals("4321", phone.server.find("users", "userId", "T2001").get("salaryPwd").getAsString());
        // Back on the password screen, the new password now opens the salary page.
        phone.back();

        enterSalaryPassword("4321");
        assertTrue(phone.awaitNext() instanceof SalaryWebViewActivity);
    }

    @Test
    public void aFingerprintOpensTheSalaryOnceTheSettingsTurnItOn() {
        // Set before any screen opens, so the app finds a fingerprint sensor with one enrolled
        // fingerprint.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager sensor = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        phone.server.find("users", "userId", "T2001").addProperty("salaryPwd", "1234");
        phone.server.find("users", "userId", "T2001").addProperty("hasSalarypwd", 1);
        workbench("薪资查询");
        enterSalaryPassword("1234");
        WebView web = phone.awaitNext().findViewById(R.id.webview);
        // The return value is not needed here; the call only leads on to the settings screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://sina.example/salary/setting");
        phone.follow();
        assertTrue(phone.current().findViewById(R.id.zhi_wen_lay).isShown());
        // The switch turns fingerprint unlocking on.
        phone.click(R.id.switch_btn);
        // Two presses leave the settings and salary pages before the entry is opened again from
        // the main screen.
        phone.pressBack();
        phone.pressBack();

        assertTrue(open("薪资查询") instanceof SalaryActivity);
        // Waits for the fingerprint prompt before the sensor reports anything.
        dialog();
        sensor.authenticationFails();
        // One failed attempt leaves four, so five attempts are allowed.
        phone.awaitToast("指纹不匹配，剩余4次");
        sensor.authenticationSucceeds();
        assertTrue(phone.awaitNext() instanceof SalaryWebViewActivity);
    }

    // ---- statistics ----

    @Test
    public void theHeadmasterSeesEachTeachersFiguresBySchoolAndKeyword() {
        // Adds five Saturday (weekday 6) courses to class C0301, taught by T211 to T215; for i = 1
        // the times are "11:00" and "11:40".
        for (int i = 1; i <= 5; i++) {
            phone.server.array("courses").add(JsonParser.parseString("{\"courseId\": \"X" + i + "\", \"classId\": \"C0301\", \"weekday\": 6, \"tspanStart\": \"1"
                    + i + ":00\", \"tspanEnd\": \"1" + i + ":40\", \"tspanName\": \"兴趣课\", \"courseTypeName\": \"兴趣课\", \"teacherId\": \"T21"
                    + i + "\", \"teacherName\": \"外聘老师" + i + "\", \"classroomName\": \"活动室\"}"));
        }
        // a notice to the whole class, its six students chosen, as SendNotice stores it
        JsonObject toAll = phone.server.find("notices", "key", "N3").deepCopy();
        // A copy of notice N3 under the new key N9, dated today at 07:00 and addressed to all six
        // pupils of the class.
        toAll.addProperty("key", "N9");
        toAll.addProperty("date", LocalDate.now() + " 07:00");
        toAll.add("studentIds", JsonParser.parseString("[\"S1001\", \"S1003\", \"S1201\", \"S1202\", \"S1203\", \"S1204\"]"));
        phone.server.array("notices").add(toAll);
        // The headmaster logs in with no identity given.
        assertTrue(workbench("13900000003", "888888", null, "统计管理") instanceof StatisticsActivity);
        RecyclerView tiles = phone.current().findViewById(R.id.recyclerView);
        // The statistics page shows eight tiles.
        phone.await(() -> Phone.rows(tiles).size() == 8);
        phone.clickRow(tiles, "通知发布");
        assertTrue(phone.follow() instanceof StatisticsDetailActivity);
        phone.shows("通知发布统计", "明德实验小学");
        RecyclerView rows = phone.current().findViewById(R.id.recyclerView);
        // The adapter is read directly so the test can count the rows loaded so far.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rows.getAdapter();
        // ten rows a page: the last row asks for the second page, which brings the two of class (2)
        phone.await(() -> adapter.getData().size() >= 10);
        // Scrolling to the last row asks for the next page, which brings the total from 10 to 12.
        rows.scrollToPosition(adapter.getItemCount() - 1);
        phone.await(() -> adapter.getData().size() == 12);
        assertTrue(Phone.rows(rows).containsAll(Arrays.asList("李老师", "(三年级(1)班)", "外聘老师5", "孙老师", "(三年级(2)班)")));
        // counted as the class's notice, not as a personal one
        List<String> figures = Phone.texts(Phone.row(rows, "李老师"));
        // The last figure of the seed teacher's row is 0, since the planted notice counts for the
        // class.
        assertEquals(figures.toString(), "0", figures.get(figures.size() - 1));

        // Picking another school and searching reloads the rows for that school only.
        phone.click(R.id.school_lay);
        assertTrue(phone.follow() instanceof SelectSchoolActivity);
        RecyclerView schools = phone.current().findViewById(R.id.school_list);
        phone.await(() -> Phone.rows(schools).equals(Arrays.asList("明德实验小学", "明德实验小学东校区")));
        phone.clickRow(schools, "明德实验小学东校区");
        phone.back();
        assertEquals("明德实验小学东校区", phone.text(R.id.school_name_txt));
        phone.click(R.id.search_txt);
        // The seed teacher's row is gone, and the other campus's teachers and class appear
        // instead.
        phone.await(() -> Phone.rows(rows).containsAll(Arrays.asList("吴老师", "郑老师", "(四年级(1)班)")) && !Phone.rows(rows).contains("李老师"));

        // The keyword box opens from the search layout; typing one character and sending keeps
        // only matching teachers.
        phone.click(R.id.search_lay);
        phone.keyboard();
        phone.type(R.id.reply_edit, "郑");
        phone.click(R.id.send_btn);
        phone.await(() -> Phone.rows(rows).contains("郑老师") && !Phone.rows(rows).contains("吴老师"));

        // The date layout opens a help page whose address carries type=8.
        phone.click(R.id.date_lay);
        Activity help = phone.follow();
        assertTrue(help instanceof StatisticsSmActivity);
        assertEquals(phone.server.getBaseUrl() + "Assist/StatisticsDesc.html?type=8", shadowOf((WebView) help.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
