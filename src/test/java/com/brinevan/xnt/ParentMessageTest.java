/*
 * Drives the parent's side of the app end to end under Robolectric. Each test logs in through the
 * Phone helper, waits for the main screen's message-centre list, then clicks, types and scrolls,
 * and checks both the screens and the JSON store held by the server object. Helpers cover the
 * repeated steps. tips() finds the centre list, openRow clicks a row and follows the screen it
 * starts, olderCopies adds ten older records so a list needs a second page, and
 * awaitOlderPageOnTop checks that this page lands above the first. The phone and main fields are
 * set in setUp and released in tearDown, so every test starts from a fresh login. Several tests
 * change the store before opening a screen, so the change is in place when that screen asks for
 * its list.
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
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinevan.xnt.logic.model.comment.MessageBoardInfo;
import com.brinevan.xnt.ui.comment.SplashActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.parent.SelectStudentActivity;
import com.brinevan.xnt.ui.parent.circle.PhotoAlbumActivity;
import com.brinevan.xnt.ui.parent.menu.assessment.AssessmentActivity;
import com.brinevan.xnt.ui.parent.menu.board.MessageBoardActivity;
import com.brinevan.xnt.ui.parent.menu.board.message.MessageBoardAdapter;
import com.brinevan.xnt.ui.parent.menu.report.ReportCardActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkDetailActivity;
import com.brinevan.xnt.ui.parent.message.HmFeedBackMsgActivity;
import com.brinevan.xnt.ui.parent.message.InformActivity;
import com.brinevan.xnt.ui.parent.message.LeaveMessageActivity;
import com.brinevan.xnt.ui.parent.message.NoticeActivity;
import com.brinevan.xnt.ui.parent.message.UrgeTipActivity;
import com.brinevan.xnt.ui.teacher.chat.ChatFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The parent's main screen and message centre, from the login of the seed parent with two
 * children in two classes, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentMessageTest {

    /**
     * The device under test together with its server; built anew for each test in setUp.
     */
    private Phone phone;
    /**
     * The screen returned by the login, checked to be the bottom-tab main screen; its
     * R.id.recyclerView list is the message centre read by tips().
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        main = phone.logIn("13800000001", "123456", null);
        assertTrue(main instanceof MainBottomTabActivity);
        // Waiting for this notice's text makes sure the centre has loaded the first child's tips
        // before any test reads rows or unread counts; without it a test could count an empty
        // list.
        awaitRow("期末考试安排已发布，请督促孩子复习。");
    }

    @After
    public void tearDown() {
        // Releases the phone so the next test's setUp starts from nothing left over.
        phone.shutDown();
    }

    private RecyclerView tips() {
        // Looked up on every call rather than kept, so callers always read the list the screen
        // holds at that moment.
        return main.findViewById(R.id.recyclerView);
    }

    private void awaitRow(String text) {
        // Blocks until the centre's shown row texts include the given text.
        phone.await(() -> Phone.rows(tips()).contains(text));
    }

    private int unread(String type) {
        // Unread count of the centre row with this type label, for example 3 for "通知" right after
        // login.
        return Phone.unread(tips(), type);
    }

    /** Opens the screen of the message centre's row that shows the text. */
    private Activity openRow(String text) {
        phone.clickRow(tips(), text);
        // follow returns the screen the click started, which callers then check or search.
        return phone.follow();
    }

    /** Opens the row's screen while the backend holds its answers: no older page is asked for before the first is in. */
    private Activity openRowBeforeItsFirstPage(String text) {
        // While this thread holds the server object's lock, the server's answers wait, so the new
        // screen lays out its list before any page has arrived.
        synchronized (phone.server) {
            Activity screen = openRow(text);
            // A height above zero means the empty list has been measured and laid out.
            phone.await(() -> screen.findViewById(R.id.rv).getHeight() > 0);
            // A hidden spinner at this point shows that the empty list did not start a request for
            // an older page.
            assertFalse(screen.findViewById(R.id.progress_bar).isShown());
            return screen;
        }
    }

    private List<String> awaitList(int listId, String text) {
        Activity screen = phone.current();
        phone.await(() -> Phone.rows(screen.findViewById(listId)).contains(text));
        // Reads the rows again after the wait, so the caller gets the whole list as it stands once
        // the text has appeared.
        return Phone.rows(screen.findViewById(listId));
    }

    /** Adds ten copies of the record, "旧10：…" to "旧19：…", older than the seed's: the list gets a second page. */
    private void olderCopies(String array, String key, String id, String dateField, String textField) {
        // i runs from 10 to 19, which keeps the day two digits: the copies get keys like id-10 to
        // id-19 and dates from 2020-01-10 to 2020-01-19, older than every seeded record.
        for (int i = 10; i < 20; i++) {
            // A deep copy on every pass, so the ten added records never share one object with each
            // other or with the record found by key.
            JsonObject older = phone.server.find(array, key, id).deepCopy();
            older.addProperty(key, id + "-" + i);
            older.addProperty(dateField, "2020-01-" + i + " 08:00");
            older.addProperty(textField, "旧" + i + "：较早的一条");
            phone.server.getStore().getAsJsonArray(array).add(older);
        }
    }

    /**
     * Scrolls to the list's top and waits for both pages: the older one is put above the first, which
     * holds the newest row. Returns the rows from the top.
     */
    private List<String> awaitOlderPageOnTop(int listId, int rows, String newest) {
        // The list of whatever screen is current, not of the main screen.
        RecyclerView list = phone.current().findViewById(listId);
        // Scrolls to the top, where the list is expected to ask for its older page.
        list.scrollToPosition(0);
        // For the notices, the first page brings 10 rows and the older page brings the last 3,
        // giving 13; the sign-in and urge lists expect 12.
        phone.await(() -> list.getAdapter().getItemCount() == rows);
        // Inserting rows above the first page moves the view away from the top, so the test
        // scrolls again before reading the rows, to include the oldest ones.
        list.scrollToPosition(0);
        List<String> shown = Phone.rows(list);
        String joined = String.join("|", shown);
        // "旧10" is the oldest copy, so it must come before the newest row; the joined text is the
        // failure message.
        assertTrue(joined, joined.contains("旧10") && joined.indexOf("旧10") < joined.indexOf(newest));
        return shown;
    }

    @Test
    public void switchingTheChildMovesTheMainScreenToItsClassAndOutlivesARelaunch() {
        // Right after login, the title shows the first child's class.
        assertEquals("三年级(1)班", ((TextView) main.findViewById(R.id.title_txt)).getText().toString());
        phone.click(R.id.head_img);
        Activity select = phone.follow();
        assertTrue(select instanceof SelectStudentActivity);
        List<String> children = awaitList(R.id.recyclerview, "王小红");
        assertTrue(children.toString(), children.contains("王小明"));

        phone.clickRow(select.findViewById(R.id.recyclerview), "王小红");
        // Picking a child closes the selection screen.
        phone.await(select::isFinishing);
        assertEquals("S1002", MyDroid.getInstance().getUserInfo().getParentStudentId());
        // The choice is checked in the app's user info and on the server's user record.
        assertEquals("S1002", phone.server.find("users", "userId", "P1001").get("parentStudentId").getAsString());

        phone.back();
        // Back on the main screen, the centre reloads for the new child; this text belongs only to
        // the second class.
        awaitRow("请家长签字确认期中试卷。");
        assertEquals("三年级(2)班", ((TextView) main.findViewById(R.id.title_txt)).getText().toString());

        // Starting the app again must keep the chosen child and the title of its class.
        phone.launch();
        phone.fade();
        Activity again = phone.awaitNext();
        assertTrue(again instanceof MainBottomTabActivity);
        assertEquals("S1002", MyDroid.getInstance().getUserInfo().getParentStudentId());
        assertEquals("三年级(2)班", ((TextView) again.findViewById(R.id.title_txt)).getText().toString());

        // the title's class sheet, from the login's answer, offers the child's class alone; picked, it
        // gives way to the next child's class
        phone.click(R.id.title_txt);
        // The class sheet opened by the title is found as the dialog tagged "MessageFragment".
        View sheet = phone.awaitDialog("MessageFragment").getDialog().getWindow().getDecorView();
        assertFalse(Phone.texts(sheet).contains("三年级(1)班"));
        phone.clickText(sheet, "三年级(2)班");
        phone.switchChild("王小明");
        phone.await(() -> "三年级(1)班".equals(((TextView) again.findViewById(R.id.title_txt)).getText().toString()));
    }

    @Test
    public void aViewIntentOpensTheMainScreenOnTheChatTab() {
        // A view intent aimed at the splash screen must end on the main screen.
        phone.open(new Intent(Intent.ACTION_VIEW).setClassName(main, SplashActivity.class.getName()));
        Activity chat = phone.follow();
        assertTrue(chat instanceof MainBottomTabActivity);
        // The fragment in content_view must be the chat fragment, and it must be visible.
        Fragment shown = ((FragmentActivity) chat).getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertTrue(String.valueOf(shown), shown instanceof ChatFragment && shown.isVisible());
    }

    @Test
    public void messageCentreShowsTheClassTipsAndEachRowOpensItsScreen() {
        List<String> rows = Phone.rows(tips());
        // notices: three unread, the latest text and date
        assertTrue(rows.toString(), rows.contains("通知") && rows.contains("2026/12/16 16:00"));
        assertEquals(3, unread("通知"));
        // the class's photos, each once though 王小明's and 李乐乐's albums each hold a record of A02's
        assertEquals(6, unread("班级相册"));
        // The notices row shows its unread badge while it has unread items.
        assertEquals(View.VISIBLE, Phone.row(tips(), "通知").findViewById(R.id.tip_txt).getVisibility());
        assertTrue(rows.toString(), rows.contains("练习册第 30 到 32 页。"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.red_tip).getVisibility());
        // unread likes and comments in the class circle light its tab's dot
        assertEquals(View.VISIBLE, main.findViewById(R.id.class_tip_view).getVisibility());

        phone.switchChild("王小红");
        awaitRow("请家长签字确认期中试卷。");
        // After the switch, the first child's notice is no longer listed.
        assertFalse(Phone.rows(tips()).contains("期末考试安排已发布，请督促孩子复习。"));

        // each row's screen and extras
        Object[][] expected = {
                {"留言板", MessageBoardActivity.class, 1},
                {"通知", NoticeActivity.class, null},
                {"签到提醒", InformActivity.class, 3},
                {"课堂评价", AssessmentActivity.class, 1},
                {"任务提醒", HomeWorkActivity.class, 1},
                {"成绩单", ReportCardActivity.class, null},
                {"明日课程提醒", InformActivity.class, 7},
                {"请假审批提醒", LeaveMessageActivity.class, null},
                {"班级相册", PhotoAlbumActivity.class, 1},
                {"校长信箱回复", HmFeedBackMsgActivity.class, null},
                {"任务催交提醒", UrgeTipActivity.class, null},
        };
        for (Object[] row : expected) {
            phone.clickRow(tips(), (String) row[0]);
            // getNextStartedActivity consumes the intent, so each pass reads only the intent of
            // its own click while main stays open.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(row[0].toString(), ((Class<?>) row[1]).getName(), intent.getComponent().getClassName());
            // Every row except the report card passes C0302, the class of the child chosen just
            // above; the report card passes no classId.
            assertEquals(row[1] == ReportCardActivity.class ? null : "C0302", intent.getStringExtra("classId"));
            // A null third column skips the "from" check; "签到提醒" (3) and "明日课程提醒" (7) both open
            // InformActivity and differ only in this extra.
            if (row[2] != null) {
                assertEquals(row[0].toString(), row[2], intent.getIntExtra("from", 0));
            }
            // Integer.valueOf(1).equals tolerates the null entries without unboxing; rows with
            // "from" equal to 1 must also pass the class name.
            if (Integer.valueOf(1).equals(row[2])) {
                assertEquals("三年级(2)班", intent.getStringExtra("className"));
            }
        }
    }

    @Test
    public void noticesAreConfirmedAndFilteredByDate() {
        // Ten notices older than N1 make the list load a second page.
        olderCopies("notices", "key", "N1", "date", "content");
        Activity notices = openRowBeforeItsFirstPage("通知");
        assertTrue(notices instanceof NoticeActivity);
        List<String> shown = awaitList(R.id.rv, "期末考试安排已发布，请督促孩子复习。");
        assertTrue(shown.toString(), shown.contains("本周五下午家长会，请准时参加。") && shown.contains("来自：李老师"));
        RecyclerView list = notices.findViewById(R.id.rv);
        // newest at the bottom
        assertTrue(shown.indexOf("本周五下午家长会，请准时参加。") < shown.indexOf("期末考试安排已发布，请督促孩子复习。"));
        // 10 rows on the first page plus 3 on the older one.
        awaitOlderPageOnTop(R.id.rv, 13, "期末考试安排已发布，请督促孩子复习。");

        // confirmed meanwhile on the family's other phone, the notice is confirmed here too: kept once
        JsonArray received = phone.server.find("notices", "key", "N3").getAsJsonArray("receivedBy");
        // The first child's id is added to N3 before the click, as if the notice had been
        // confirmed elsewhere.
        received.add("S1001");
        View newest = Phone.row(list, "期末考试安排已发布，请督促孩子复习。");
        newest.findViewById(R.id.receive_txt).performClick();
        phone.await(() -> ((TextView) Phone.row(list, "期末考试安排已发布，请督促孩子复习。").findViewById(R.id.receive_txt))
                .getCurrentTextColor() == list.getResources().getColor(R.color.hint_txt));
        // After the click the id is still listed only once.
        assertEquals("[\"S1001\"]", received.toString());

        // back on the centre, the notices were read; opened again, the notice shows as confirmed
        phone.click(R.id.ll_left);
        phone.back();
        // Visiting the notices clears their unread count, and the badge then hides.
        phone.await(() -> unread("通知") == 0);
        assertEquals(View.GONE, Phone.row(tips(), "通知").findViewById(R.id.tip_txt).getVisibility());
        notices = openRow("通知");
        awaitList(R.id.rv, "期末考试安排已发布，请督促孩子复习。");
        int confirmed = ((TextView) Phone.row(notices.findViewById(R.id.rv), "期末考试安排已发布，请督促孩子复习。")
                .findViewById(R.id.receive_txt)).getCurrentTextColor();
        int unconfirmed = ((TextView) Phone.row(notices.findViewById(R.id.rv), "本周五下午家长会，请准时参加。")
                .findViewById(R.id.receive_txt)).getCurrentTextColor();
        assertEquals(notices.getResources().getColor(R.color.hint_txt), confirmed);
        // The unconfirmed notice's button keeps a colour different from the hint colour.
        assertFalse(confirmed == unconfirmed);

        // paged to its end, an empty page (the spinner hidden a while: every page is in); 全部 chosen
        // then starts a list that pages on again
        awaitOlderPageOnTop(R.id.rv, 13, "期末考试安排已发布，请督促孩子复习。");
        View spinner = notices.findViewById(R.id.progress_bar);
        int[] hidden = {0};
        // hidden[0] counts checks in a row that find the spinner hidden and drops to 0 whenever it
        // shows; the wait ends after 11 such checks in a row.
        phone.await(() -> (hidden[0] = spinner.isShown() ? 0 : hidden[0] + 1) > 10);
        phone.click(R.id.ll_right);
        // all_txt on the date sheet restarts the list without a date filter.
        phone.awaitDialog("BottomDateFragment").getDialog().findViewById(R.id.all_txt).performClick();
        RecyclerView all = notices.findViewById(R.id.rv);
        // A fresh first page holds 10 rows before paging on to 13 again.
        phone.await(() -> all.getAdapter().getItemCount() == 10);
        awaitList(R.id.rv, "期末考试安排已发布，请督促孩子复习。");
        awaitOlderPageOnTop(R.id.rv, 13, "期末考试安排已发布，请督促孩子复习。");

        // the date sheet: today's notices only
        JsonObject today = phone.server.find("notices", "key", "N1").deepCopy();
        today.addProperty("key", "N9");
        // The date is formatted from the device's clock, so this notice always falls on the day of
        // the run.
        today.addProperty("date", new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 07:00");
        today.addProperty("content", "今天下午提前放学。");
        phone.server.getStore().getAsJsonArray("notices").add(today);
        phone.click(R.id.ll_right);
        DialogFragment sheet = phone.awaitDialog("BottomDateFragment");
        // Confirming the sheet must keep today's new notice and drop the older ones.
        sheet.getDialog().findViewById(R.id.qd_txt).performClick();
        // notices is reassigned above, so the lambdas need this local copy, which is never
        // reassigned.
        Activity filtered = notices;
        phone.await(() -> Phone.rows(filtered.findViewById(R.id.rv)).contains("今天下午提前放学。"));
        assertFalse(Phone.rows(filtered.findViewById(R.id.rv)).contains("本周五下午家长会，请准时参加。"));
    }

    @Test
    public void remindersListTheirOwnType() {
        // The sign-in reminders are stored in the notices array, so the ten older copies of R1 go
        // there too.
        olderCopies("notices", "key", "R1", "date", "content");
        Activity signIn = openRowBeforeItsFirstPage("签到提醒");
        List<String> shown = awaitList(R.id.rv, "尊敬的家长：\n王小明已于 08:02 签到。");
        // 10 older copies plus the 2 seeded sign-ins make 12 rows.
        awaitOlderPageOnTop(R.id.rv, 12, "王小明已于 08:02 签到。");
        assertTrue(shown.toString(), shown.contains("尊敬的家长：\n王小明已于 08:05 签到。") && shown.contains("课程：语文"));
        // A tomorrow's-courses reminder, a different type in the same array, is left out.
        assertFalse(shown.contains("明日课程：英语、体育、科学。"));
        assertTrue(Phone.texts(signIn).contains("签到提醒"));
    }

    @Test
    public void leaveApprovalsListTheDecidedRequests() {
        olderCopies("leaves", "id", "L1", "modifyDate", "content");
        // made before the refusal, decided after it
        JsonObject late = phone.server.find("leaves", "id", "L1").deepCopy();
        late.addProperty("id", "L9");
        late.addProperty("createDate", "2026-12-10 08:00");
        late.addProperty("modifyDate", "2026-12-15 09:30");
        late.addProperty("content", "王小明的病假申请已通过");
        phone.server.array("leaves").add(late);
        openRowBeforeItsFirstPage("请假审批提醒");
        awaitList(R.id.rv, "王小明的请假申请已通过");
        // 10 older copies plus the 2 seeded decisions plus L9 make 13 rows.
        List<String> shown = awaitOlderPageOnTop(R.id.rv, 13, "王小明的病假申请已通过");
        assertTrue(shown.toString(), shown.contains("王小明的请假申请未通过：当天有单元测验，请按时到校")
                && shown.contains("当天有单元测验，请按时到校") && shown.contains("审批人：李老师"));
        // in the order of the decisions' times, which the rows show, the newest at the bottom
        assertTrue(shown.indexOf("王小明的请假申请已通过") < shown.indexOf("王小明的请假申请未通过：当天有单元测验，请按时到校")
                && shown.indexOf("王小明的请假申请未通过：当天有单元测验，请按时到校") < shown.indexOf("王小明的病假申请已通过"));
    }

    @Test
    public void urgeRemindersOpenTheTask() {
        olderCopies("urges", "urgeId", "U1", "urgeDtime", "urgeContent");
        // the family member's own copy of an urge is not listed here
        JsonObject theirs = phone.server.find("urges", "urgeId", "U2").deepCopy();
        theirs.addProperty("urgeId", "U3");
        theirs.addProperty("parentId", "P1002");
        phone.server.array("urges").add(theirs);
        Activity urges = openRowBeforeItsFirstPage("任务催交提醒");
        List<String> shown = awaitList(R.id.rv, "李老师提醒王小明尽快提交数学任务");
        awaitOlderPageOnTop(R.id.rv, 12, "李老师提醒王小明尽快提交数学任务");
        assertTrue(shown.toString(), shown.contains("来自：李乐乐家长"));
        phone.clickRow(urges.findViewById(R.id.rv), "来自：李老师");
        Intent task = shadowOf(urges).getNextStartedActivity();
        assertEquals(HomeWorkDetailActivity.class.getName(), task.getComponent().getClassName());
        // Clicking an urge opens the task it names, with that task's class, C0301.
        assertEquals("J1202", task.getStringExtra("jobId"));
        assertEquals("C0301", task.getStringExtra("classId"));
    }

    @Test
    public void aShortUrgeIsListedWithItsSender() {
        JsonObject urge = phone.server.find("urges", "urgeId", "U2").deepCopy();
        urge.addProperty("urgeId", "U4");
        urge.addProperty("urgeDtime", "2026-12-16 19:30");
        urge.addProperty("urgeContent", "请交作业");
        phone.server.array("urges").add(urge);
        openRow("任务催交提醒");
        List<String> shown = awaitList(R.id.rv, "请交作业");
        // Even a short urge is followed directly by its sender's line.
        assertEquals(shown.toString(), "来自：李老师", shown.get(shown.indexOf("请交作业") + 1));
    }

    @Test
    public void headmasterRepliesAreListedWithTheLetters() {
        openRow("校长信箱回复");
        List<String> shown = awaitList(R.id.recyclerview, "下学期起每周增加一节体育活动课。");
        assertTrue(shown.toString(), shown.contains("孩子最近作业偏多，希望学校能统筹安排各科的作业量。")
                && shown.contains("已与各科老师沟通，下周起每天作业控制在一小时内。") && shown.contains("张校长"));
        // The reply to the earlier letter is listed below the later letter, as the asserted order
        // shows.
        assertTrue(shown.indexOf("下学期起每周增加一节体育活动课。") < shown.indexOf("已与各科老师沟通，下周起每天作业控制在一小时内。"));
    }

    @Test
    public void messageBoardPostsAndRefusesAnEmptyPost() {
        Activity board = openRow("留言板");
        assertTrue(board instanceof MessageBoardActivity);
        awaitList(R.id.recyclerview, "练习册第 30 到 32 页。");
        // The stored count is taken first, so the blank post can be shown to add nothing.
        int stored = phone.server.getStore().getAsJsonArray("boardMessages").size();

        phone.type(R.id.edit_message, "   ");
        phone.click(R.id.send_btn);
        // A blank post clears the field and stores nothing.
        assertEquals("", ((TextView) board.findViewById(R.id.edit_message)).getText().toString());
        assertEquals(stored, phone.server.getStore().getAsJsonArray("boardMessages").size());

        phone.type(R.id.edit_message, "谢谢老师！");
        phone.click(R.id.send_btn);
        awaitList(R.id.recyclerview, "谢谢老师！");
        // The adapter's items give the posted content in order, with the newest last.
        List<MessageBoardInfo> items = ((MessageBoardAdapter) ((RecyclerView) board.findViewById(R.id.recyclerview)).getAdapter()).getItems();
        assertEquals("谢谢老师！", items.get(items.size() - 1).getMsgContent());
        phone.type(R.id.edit_message, "作业已完成。");
        phone.click(R.id.send_btn);
        awaitList(R.id.recyclerview, "作业已完成。");
        items = ((MessageBoardAdapter) ((RecyclerView) board.findViewById(R.id.recyclerview)).getAdapter()).getItems();
        assertEquals("谢谢老师！", items.get(items.size() - 2).getMsgContent());
        assertEquals("作业已完成。", items.get(items.size() - 1).getMsgContent());
        JsonObject posted = phone.server.find("boardMessages", "msgContent", "谢谢老师！");
        // The stored post carries the first child's class and the parent's user id.
        assertEquals("C0301", posted.get("classId").getAsString());
        assertEquals("P1001", posted.get("msgCreateUserID").getAsString());
    }

    @Test
    public void aPostAfterTheAccountLoggedInElsewhereAsksToLogInAgain() {
        openRow("留言板");
        awaitList(R.id.recyclerview, "练习册第 30 到 32 页。");
        // Changing the stored token makes the app's token stale before it posts.
        phone.server.find("users", "userId", "P1001").addProperty("userToken", "another-phone");
        phone.type(R.id.edit_message, "还在吗？");
        phone.click(R.id.send_btn);
        phone.await(() -> ShadowDialog.getLatestDialog() != null
                && Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("您的账号在其他设备登录，请重新登录！"));
        // The refused post never reaches the store.
        assertEquals(null, phone.server.find("boardMessages", "msgContent", "还在吗？"));
    }

    @Test
    public void messageBoardLoadsOlderPagesWhenPulledDownAtTheTop() {
        JsonArray messages = phone.server.getStore().getAsJsonArray("boardMessages");
        for (int i = 10; i < 20; i++) {
            JsonObject message = messages.get(0).getAsJsonObject().deepCopy();
            // Ten copies timed 10:10 to 10:19 are newer than the seeded messages, so they fill the
            // first page alone.
            message.addProperty("msgCreateTime", "2026-12-14 10:" + i);
            message.addProperty("msgContent", "第" + i + "条");
            messages.add(message);
        }
        Activity board = openRow("留言板");
        RecyclerView list = board.findViewById(R.id.recyclerview);
        awaitList(R.id.recyclerview, "第19条");
        assertEquals(10, list.getAdapter().getItemCount());

        list.scrollToPosition(0);
        // Lets the scroll settle before the drag starts.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // y takes 10, 48, 86, 124, 162 and 200; the first event is the press and the rest are
        // moves, each timed y milliseconds after now.
        for (int y = 10; y <= 200; y += 38) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 50, 200, 0));
        // Pulling down at the top brings the older page: 3 more rows, 13 in all.
        phone.await(() -> list.getAdapter().getItemCount() == 13);
        // The seeded welcome message, older than every copy, lands above them.
        assertTrue(Phone.rows(list).indexOf("欢迎各位家长在这里留言交流。") < Phone.rows(list).indexOf("第19条"));
    }
}
