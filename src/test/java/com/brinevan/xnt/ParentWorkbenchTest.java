/*
 * Drives the parent's workbench in Robolectric. Each test logs in through its own Phone and opens
 * the workbench tab or one of its entries: news, timetable, albums, leave or attendance. It then
 * compares the screen's texts, started intents or drawn calendar marks with the records in
 * phone.server, which some tests edit first. workbench, openEntry and reopenEntry reach the
 * screens. pickFirstLesson, attendedLessons, marks and marked read back what the leave and
 * attendance screens show, and lessonType, news and photo look records up in the server store.
 * Switching child only works from the main screen, so tests finish the entry screen and go back
 * before switching.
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
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.brinevan.xnt.ui.parent.circle.PhotoAlbumActivity;
import com.brinevan.xnt.ui.parent.menu.checking.CheckingInActivity;
import com.brinevan.xnt.ui.parent.menu.leave.LeaveActivity;
import com.brinevan.xnt.ui.parent.menu.leave.LeaveRecordActivity;
import com.brinevan.xnt.ui.parent.menu.news.NewsDetailActivity;
import com.brinevan.xnt.ui.parent.menu.news.NewsListActivity;
import com.brinevan.xnt.ui.parent.view.ADTextView;
import com.brinevan.xnt.ui.teacher.menu.timetable.TimeTableActivity;
import com.brinevan.xnt.ui.teacher.menu.timetable.TimeTableDetailActivity;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The parent's workbench: its home (carousel, school banner, news ticker, entry grid), school news,
 * the class timetable, the photo albums, leave requests and records, and attendance, each reached
 * from the main screen against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentWorkbenchTest {

    /**
     * Created in setUp before every test and shut down in tearDown, whether or not the test
     * passed.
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

    /** The seed parent's workbench tab, once the latest news has arrived. */
    private Activity workbench() {
        Activity main = phone.logIn("13800000001", "123456", null);
        phone.click(R.id.menu_lay);
        // Waiting for the ticker's latest title means the workbench data has loaded, so its grid
        // and banners are in place for the caller.
        phone.await(() -> Phone.texts(main).contains("期末考试安排"));
        return main;
    }

    /** Taps the workbench grid's entry of that title and opens the screen it starts. */
    private Activity openEntry(String title) {
        Activity main = workbench();
        // Phone.row finds the view holding the title, and the entry is opened by tapping that
        // view.
        phone.tap(Phone.row(main.getWindow().getDecorView(), title));
        return phone.follow();
    }

    /** Back on the main screen: the workbench tab, its entry of that title tapped. */
    private Activity reopenEntry(String title) {
        // Expects the main screen in front, as it is after the entry screen has been finished and
        // backed out of.
        Activity main = phone.current();
        phone.click(R.id.menu_lay);
        phone.tap(Phone.row(main.getWindow().getDecorView(), title));
        return phone.follow();
    }

    @Test
    public void workbenchCarouselBannerAndTickerOpenTheirArticles() {
        Activity main = workbench();
        List<String> texts = Phone.texts(main);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("课程表", "相册", "请假", "考勤管理", "缴费", "校长信箱",
                "课堂评价", "任务管理", "成绩单")));

        ViewPager carousel = Phone.find(main.findViewById(R.id.convenientBanner), ViewPager.class);
        // The carousel has two pages. The second page opens N2, and the school banner opens N1.
        assertEquals(2, carousel.getAdapter().getCount());
        carousel.getChildAt(1).performClick();
        // getNextStartedActivity removes each intent as it reads it, so each check sees only the
        // one its click started.
        assertEquals("N2", shadowOf(main).getNextStartedActivity().getStringExtra("newsId"));
        phone.click(R.id.simple_image_view);
        assertEquals("N1", shadowOf(main).getNextStartedActivity().getStringExtra("newsId"));

        ((ADTextView) main.findViewById(R.id.ad_textview)).getCurrentView().performClick();
        // The ticker's current item opens the detail of the latest article, which is 期末考试安排.
        assertTrue(phone.follow() instanceof NewsDetailActivity);
        phone.await(() -> "期末考试安排".equals(phone.text(R.id.news_detail_title)));
        assertEquals("校园新闻", phone.text(R.id.new_type));
    }

    @Test
    public void userWithoutAMenuListGetsAnEmptyGrid() {
        // A second account whose menu list is missing gets an adapter with 0 items, while
        // class_lay is still shown.
        Activity main = phone.logIn("13900000002", "654321", "李乐乐家长");
        phone.click(R.id.menu_lay);
        phone.await(() -> Phone.texts(main).contains("期末考试安排"));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycle_view)).getAdapter().getItemCount());
        assertTrue(main.findViewById(R.id.class_lay).isShown());
    }

    @Test
    public void newsArticleIsReadLikedCommentedAndShared() {
        workbench();
        phone.click(R.id.news_lay);
        Activity list = phone.follow();
        assertTrue(list instanceof NewsListActivity);
        phone.await(() -> Phone.texts(list).containsAll(Arrays.asList("期末考试安排", "/2")));
        List<String> texts = Phone.texts(list);
        // 明德实验小学简介 must be listed above 期末考试安排.
        assertTrue(texts.toString(), texts.indexOf("明德实验小学简介") < texts.indexOf("期末考试安排"));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("校园新闻", "学生风采", "置顶", "热爱阅读，乐于助人", "/2")));

        phone.tap(Phone.row(list.getWindow().getDecorView(), "期末考试安排"));
        Activity detail = phone.follow();
        phone.await(() -> "期末考试安排".equals(phone.text(R.id.news_detail_title)));
        // Opening the article counts a read, so both the screen and the N3 record show 46.
        assertEquals("阅读量 46", phone.text(R.id.new_watch));
        assertEquals(46, news("N3").get("readCount").getAsInt());
        String page = shadowOf((WebView) detail.findViewById(R.id.new_content_web)).getLastLoadedUrl();
        // The body is loaded in the WebView from the server's base URL, HTML/NewsMobile/ and the
        // news id.
        assertEquals(phone.server.getBaseUrl() + "HTML/NewsMobile/N3", page);

        // Liking toggles: the first tap adds P1001 to praisedBy and the second removes it again.
        phone.click(R.id.like_img);
        phone.await(() -> "1".equals(phone.text(R.id.like_num)));
        assertEquals("[\"P1001\"]", news("N3").get("praisedBy").toString());
        phone.click(R.id.like_img);
        phone.await(() -> "0".equals(phone.text(R.id.like_num)));
        assertEquals("[]", news("N3").get("praisedBy").toString());

        phone.keyboard(true);
        phone.type(R.id.edit_input, "考试加油");
        phone.click(R.id.send_btn);
        phone.keyboard(false);
        phone.await(() -> Phone.texts(detail).contains("考试加油"));
        assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.texts(detail).contains("王小明家长"));
        // The stored comment must hold the news id, the user id and the content, in that key
        // order.
        assertTrue(phone.server.getStore().get("newsComments").toString().contains("\"newsId\":\"N3\",\"userId\":\"P1001\",\"commentContent\":\"考试加油\""));

        phone.click(R.id.share_btn);
        // Item 2 of the share dialog starts a chooser. Its EXTRA_INTENT holds the send intent,
        // whose text is the title, a newline and the body, and ends with the share path for news
        // N3 and user P1001.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent send = phone.awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("期末考试安排\n期末考试将于一月中旬举行。"));
        assertTrue(shared, shared.endsWith("/HTML/NewsShare/N3/P1001"));
    }

    @Test
    public void aStudentStarWithoutAPictureIsShownAmongTheOthers() {
        // N5 loses its imgUrl before login, so the student star item must render without a
        // picture.
        phone.server.find("news", "newsId", "N5").remove("imgUrl");
        workbench();
        phone.click(R.id.news_lay);
        Activity list = phone.follow();
        phone.await(() -> Phone.texts(list).containsAll(Arrays.asList("学生风采", "/2")));
        assertTrue(Phone.texts(list).toString(), Phone.texts(list).containsAll(Arrays.asList("王小明", "李乐乐")));
    }

    @Test
    public void timetableShowsTheClassWeekAndOpensALesson() {
        Activity table = openEntry("课程表");
        assertTrue(table instanceof TimeTableActivity);
        LocalDate today = LocalDate.now();
        phone.await(() -> phone.text(R.id.head_txt).startsWith(today.toString()));
        // getValue is 1 for Monday through 7 for Sunday. On a Wednesday (3) this steps back 2 days
        // to Monday.
        LocalDate monday = today.minusDays(today.getDayOfWeek().getValue() - 1);
        assertEquals(monday + " ~ " + monday.plusDays(6), phone.text(R.id.time_txt));
        assertEquals("三年级(1)班", phone.text(R.id.title_class_txt));

        // Picks today's earliest C0301 lesson. tspanStart strings are compared directly, which
        // orders zero-padded HH:mm times correctly.
        JsonObject first = null;
        for (JsonElement course : phone.server.getStore().getAsJsonArray("courses")) {
            JsonObject c = course.getAsJsonObject();
            if (c.get("classId").getAsString().equals("C0301") && c.get("weekday").getAsInt() == today.getDayOfWeek().getValue()
                    && (first == null || c.get("tspanStart").getAsString().compareTo(first.get("tspanStart").getAsString()) < 0)) {
                first = c;
            }
        }
        // A lesson row shows its span name and its course type, separated by four spaces.
        String lesson = first.get("tspanName").getAsString() + "    " + first.get("courseTypeName").getAsString();
        phone.tap(Phone.row(table.getWindow().getDecorView(), lesson));
        assertTrue(phone.follow() instanceof TimeTableDetailActivity);
        // The lambda below needs an effectively final local, which first is not.
        JsonObject course = first;
        phone.await(() -> course.get("courseTypeName").getAsString().equals(phone.text(R.id.courseName_txt)));
        assertEquals(course.get("teacherName").getAsString(), phone.text(R.id.teacherName_txt));
        assertEquals(course.get("classroomName").getAsString(), phone.text(R.id.classroomName_txt));
        assertEquals(course.get("tspanStart").getAsString() + "-" + course.get("tspanEnd").getAsString(), phone.text(R.id.courseDtspan_txt));
    }

    @Test
    public void albumsShowTheChildsAndTheClasssPhotosAndVideos() {
        Activity albums = openEntry("相册");
        assertTrue(albums instanceof PhotoAlbumActivity);
        phone.await(() -> Phone.texts(albums).containsAll(Arrays.asList("2 photos", "3 photos")));
        List<String> texts = Phone.texts(albums);
        // Everything after the 班级相册 label must match this list exactly and in this order.
        assertEquals(texts.toString(), Arrays.asList("2026-12-11", "2 photos", "2026-12-10", "00:15", "2026-12-11", "3 photos", "2026-12-10", "00:15"),
                texts.subList(texts.indexOf("班级相册") + 1, texts.size()));
        // The red tip shows while the class has unseen photos. Opening the albums adds P1001 to
        // A03's seenBy.
        assertTrue(albums.findViewById(R.id.red_tip).isShown());
        assertTrue(photo("A03").get("seenBy").toString().contains("P1001"));
    }

    @Test
    public void albumsPageAndReloadForAnotherClass() {
        JsonArray photos = phone.server.getStore().getAsJsonArray("photos");
        // Six extra class photos, one per day, give the class album more rows than one page.
        for (int day = 1; day <= 6; day++) {
            photos.add(JsonParser.parseString("{\"photoId\": \"B" + day + "\", \"classId\": \"C0301\", \"studentIds\": [\"S1003\"], \"date\": \"2026-11-0"
                    + day + "\", \"photoType\": \"1\", \"photoUrl\": \"/files/b.jpg\", \"photoThumbUrl\": \"/files/b.jpg\", \"seenBy\": []}"));
        }
        Activity albums = openEntry("相册");
        phone.await(() -> Phone.texts(albums).contains("3 photos"));
        RecyclerView classRows = (RecyclerView) ((ViewPager) albums.findViewById(R.id.vp)).getChildAt(1).findViewById(R.id.recycleview);
        BaseQuickAdapter classAlbums = (BaseQuickAdapter) classRows.getAdapter();
        // The first page holds 5 rows. Scrolling to the last row loads the next page, for 9 in
        // all.
        assertEquals(5, classAlbums.getData().size());
        classRows.scrollToPosition(classAlbums.getItemCount() - 1);
        phone.await(() -> classAlbums.getData().size() == 9);

        // the other child's class, once that child is picked
        albums.finish();
        phone.back();
        phone.switchChild("王小红");
        Activity other = reopenEntry("相册");
        phone.await(() -> Phone.texts(other).containsAll(Arrays.asList("2026-12-09", "1 photos")));
        assertEquals("三年级(2)班", phone.text(R.id.title_class_txt));
        // The other class shows no red tip, and opening its albums still marks A11 seen by P1001.
        assertFalse(other.findViewById(R.id.red_tip).isShown());
        assertTrue(photo("A11").get("seenBy").toString().contains("P1001"));
    }

    @Test
    public void leaveRequestIsSubmittedAndThenListed() throws Exception {
        Activity leave = openEntry("请假");
        assertTrue(leave instanceof LeaveActivity);
        phone.await(() -> "三年级(1)班".equals(phone.text(R.id.class_name)));
        assertEquals("王小明", phone.text(R.id.stu_name));
        // leave_b_btn selects the leave type that the record list later shows as 病假.
        phone.click(R.id.leave_b_btn);
        String lesson = pickFirstLesson(leave);
        phone.type(R.id.leave_reason, "看牙医");
        // A 1200 ms recording on recoder_view makes the voice row appear.
        phone.record(leave.findViewById(R.id.recoder_view), 1200);
        assertTrue(leave.findViewById(R.id.voice_lay).isShown());

        phone.click(R.id.submit_btn);
        Activity records = phone.awaitNext();
        assertTrue(records instanceof LeaveRecordActivity);
        assertEquals("请假申请成功，等待老师审核！", ShadowToast.getTextOfLatestToast());
        phone.await(() -> Phone.texts(records).contains("看牙医"));
        List<String> texts = Phone.texts(records);
        JsonArray leaves = phone.server.getStore().getAsJsonArray("leaves");
        JsonObject stored = leaves.get(leaves.size() - 1).getAsJsonObject();
        // Positions 2 and 4 to 8 of the texts hold the new request's fields. The duration is
        // formatted with TimeFormatUtil from the stored audioTimespan, so the check follows
        // whatever length was recorded.
        assertEquals(texts.toString(), Arrays.asList("王小明的请假", "三年级(1)班", lesson, "病假", "看牙医",
                TimeFormatUtil.formatDuration(stored.get("audioTimespan").getAsLong())),
                Arrays.asList(texts.get(2), texts.get(4), texts.get(5), texts.get(6), texts.get(7), texts.get(8)));
        // the requests decided before, with their states
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("拒绝原因：", "当天有单元测验，请按时到校", "审批人：李老师")));
        assertTrue(stored.get("audioTimespan").getAsLong() > 0);
        assertEquals("S1001", stored.get("studentId").getAsString());
        // status 0 marks a request that is still waiting for approval.
        assertEquals(0, stored.get("status").getAsInt());
        // courses holds the picked lesson, with its type looked up from C0301's timetable.
        assertEquals("[{\"courseDate\":\"" + lesson + "\",\"courseType\":\"" + lessonType(lesson) + "\"}]", stored.get("courses").toString());
        String audio = stored.get("filePath").getAsString();
        // The audio path starts with /files/, and the rest is the file's name on the server.
        assertTrue(audio, phone.server.hasFile(audio.substring("/files/".length())));
    }

    @Test
    public void leaveRequestWithoutALessonOrAVoiceIsRefused() {
        Activity leave = openEntry("请假");
        phone.await(() -> "三年级(1)班".equals(phone.text(R.id.class_name)));
        // The checks run in order: the lesson comes first, then the voice. The leaves count stays
        // at its seed 2, and the form stays in front.
        phone.click(R.id.submit_btn);
        assertEquals("请选择请假课时", ShadowToast.getTextOfLatestToast());
        pickFirstLesson(leave);
        phone.click(R.id.submit_btn);
        assertEquals("请录入语音事由！", ShadowToast.getTextOfLatestToast());
        assertEquals(2, phone.server.getStore().getAsJsonArray("leaves").size());
        assertTrue(phone.current() == leave);
    }

    @Test
    public void aLessonPickedForOneChildIsNotSentForTheOther() throws Exception {
        Activity leave = openEntry("请假");
        phone.await(() -> "三年级(1)班".equals(phone.text(R.id.class_name)));
        // The lesson picked for the first child is not kept after switching children. Sending is
        // then refused for lack of a lesson, and leaves stays at 2.
        pickFirstLesson(leave);
        phone.click(R.id.leave_stu_name);
        phone.choose("", "王小红");
        phone.await(() -> "三年级(2)班".equals(phone.text(R.id.class_name)));
        phone.record(leave.findViewById(R.id.recoder_view), 1200);
        phone.click(R.id.submit_btn);
        phone.awaitLoaded();
        JsonArray leaves = phone.server.getStore().getAsJsonArray("leaves");
        assertEquals(leaves.get(leaves.size() - 1).toString(), 2, leaves.size());
        assertEquals("请选择请假课时", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attendanceShowsTheMonthAndReloadsOnAnother() {
        LocalDate today = LocalDate.now();
        JsonObject first = null;
        for (JsonElement course : phone.server.getStore().getAsJsonArray("courses")) {
            JsonObject c = course.getAsJsonObject();
            if (c.get("classId").getAsString().equals("C0301") && c.get("weekday").getAsInt() == today.getDayOfWeek().getValue()) {
                // Keeps the first matching lesson found in store order.
                first = first == null ? c : first;
            }
        }
        // today's lessons: one over by now, missed, and one not held yet
        first = first.deepCopy();
        first.addProperty("courseId", "K98");
        first.addProperty("tspanStart", "00:00");
        first.addProperty("tspanEnd", "00:00");
        JsonObject later = first.deepCopy();
        later.addProperty("courseId", "K99");
        later.addProperty("tspanStart", "23:59");
        later.addProperty("tspanEnd", "23:59");
        phone.server.getStore().getAsJsonArray("courses").add(first);
        phone.server.getStore().getAsJsonArray("courses").add(later);
        phone.server.getStore().getAsJsonArray("absences").add(JsonParser.parseString("{\"studentId\": \"S1001\", \"classId\": \"C0301\", \"date\": \""
                + today + "\", \"courseId\": \"" + first.get("courseId").getAsString() + "\"}"));
        Activity checking = openEntry("考勤管理");
        assertTrue(checking instanceof CheckingInActivity);
        // ys_txt ends in 次 once the month has loaded.
        phone.await(() -> phone.text(R.id.ys_txt).endsWith("次"));
        assertEquals(today.toString(), phone.text(R.id.date_title_txt));
        List<String> attended = attendedLessons(checking);
        // The attended count must equal the number of attended rows listed.
        assertEquals(attended.size() + "次", phone.text(R.id.ys_txt));
        String missed = today + "  " + first.get("tspanStart").getAsString() + "-" + first.get("tspanEnd").getAsString() + "  "
                + first.get("courseTypeName").getAsString();
        assertFalse(attended.toString(), attended.contains(missed));
        assertFalse(attended.toString(), attended.contains(today + "  23:59-23:59  " + later.get("courseTypeName").getAsString()));
        // The first eight characters are yyyy-MM-, so the list starts within the current month.
        assertTrue(attended.toString(), attended.get(0).startsWith(today.toString().substring(0, 8)));

        View days = ((ViewGroup) checking.findViewById(R.id.calendarView)).getChildAt(1);
        // The calendar grid starts on Sunday, and the 1st's getValue % 7 gives its column (Sunday
        // is 0). For a month starting on a Wednesday (3), the 10th is cell 3 + 9 = 12, which is
        // row 1, column 5.
        int cell = today.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + today.getDayOfMonth() - 1;
        // Rows are taken as 56 dp high, converted to pixels with the screen density.
        float cellHeight = 56 * checking.getResources().getDisplayMetrics().density;
        // Taps the centre of that day's cell.
        phone.tap(days, (cell % 7 + 0.5f) * days.getWidth() / 7, (cell / 7 + 0.5f) * cellHeight);
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> lessons = Phone.texts(dialog.getWindow().getDecorView());
        // The day dialog shows the date with its weekday, the 缺勤 mark and the missed lesson's
        // classroom.
        assertTrue(lessons.toString(), lessons.containsAll(Arrays.asList(today + "  " + weekday(today), "缺勤",
                "教室：" + first.get("classroomName").getAsString())));
        dialog.dismiss();

        phone.click(R.id.left_arrow_lay);
        // The previous month in yyyy-MM form, which the title must switch to at once.
        String previous = today.minusMonths(1).toString().substring(0, 7);
        assertEquals(previous, phone.text(R.id.date_title_txt));
        ViewGroup rows = checking.findViewById(R.id.ys_content);
        phone.await(() -> rows.getChildCount() > 0 && Phone.texts(rows.getChildAt(0)).get(0).startsWith(previous));
        // The rows wait for the previous month's data, whose first attended lesson falls on the
        // 1st.
        assertTrue(attendedLessons(checking).get(0).startsWith(previous + "-01  "));

        // a month before the term, without lessons: no mark of the month drawn before stays
        for (int i = 0; i < 120 && !"2026-08".equals(phone.text(R.id.date_title_txt)); i++) {
            phone.click(R.id.left_arrow_lay);
            phone.awaitLoaded();
        }
        assertEquals("2026-08", phone.text(R.id.date_title_txt));
        // No circles are drawn, so no mark from a month shown earlier is left over.
        assertEquals(0, marks(checking).size());

        // the other child's class: only the days of its own lessons (Mondays and Tuesdays) are marked
        checking.finish();
        phone.back();
        phone.switchChild("王小红");
        Activity other = reopenEntry("考勤管理");
        phone.await(() -> phone.text(R.id.ys_txt).endsWith("次"));
        phone.click(R.id.left_arrow_lay);
        // The first Monday of the previous month; this class only has lessons on Mondays and
        // Tuesdays.
        LocalDate monday = today.minusMonths(1).withDayOfMonth(1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY));
        phone.await(() -> marked(other, monday));
        // Two days after that Monday is a Wednesday, which has no lesson and must stay unmarked.
        assertFalse(marked(other, monday.plusDays(2)));
    }

    /** The marks the calendar draws on the month shown. */
    private static List<ShadowCanvas.CirclePaintHistoryEvent> marks(Activity checking) {
        View days = ((ViewGroup) checking.findViewById(R.id.calendarView)).getChildAt(1);
        // Draws the day grid into a fresh bitmap canvas and collects every circle the Robolectric
        // canvas shadow recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888));
        days.draw(canvas);
        List<ShadowCanvas.CirclePaintHistoryEvent> marks = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            marks.add(shadowOf(canvas).getDrawnCircle(i));
        }
        return marks;
    }

    /** Whether the calendar draws a mark, a disc in the middle of its cell, on that day of the month shown. */
    private static boolean marked(Activity checking, LocalDate day) {
        View days = ((ViewGroup) checking.findViewById(R.id.calendarView)).getChildAt(1);
        // The cell index is computed as in the attendance test. The view is split into 7 columns
        // and 6 rows with integer division, and a mark counts only if a circle's centre equals the
        // cell centre exactly.
        int cell = day.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + day.getDayOfMonth() - 1;
        int width = days.getWidth() / 7;
        int height = days.getHeight() / 6;
        for (ShadowCanvas.CirclePaintHistoryEvent circle : marks(checking)) {
            if (circle.centerX == cell % 7 * width + width / 2 && circle.centerY == cell / 7 * height + height / 2) {
                return true;
            }
        }
        return false;
    }

    /** The attended lessons the screen lists, its section opened if closed. */
    private List<String> attendedLessons(Activity checking) {
        // ys_lay is clicked only while the section is hidden.
        if (!checking.findViewById(R.id.ys_content).isShown()) {
            phone.click(R.id.ys_lay);
        }
        return Phone.texts(checking.findViewById(R.id.ys_content));
    }

    private static String weekday(LocalDate date) {
        // getValue % 7 turns Sunday's 7 into index 0 of the string, and Monday's 1 picks 一.
        return "星期" + "日一二三四五六".charAt(date.getDayOfWeek().getValue() % 7);
    }

    /** Opens the lesson picker from the add tile, checks the first lesson and confirms; returns it. */
    private String pickFirstLesson(Activity leave) {
        RecyclerView tiles = leave.findViewById(R.id.recyclerview);
        // The add tile is the grid's last child.
        phone.tap(tiles.getChildAt(tiles.getChildCount() - 1));
        View sheet = phone.awaitDialog("").getDialog().getWindow().getDecorView();
        List<String> texts = Phone.texts(sheet);
        // Texts 3 and 4 of the sheet are the lesson's date and its time span. Joined by a space,
        // they give the yyyy-MM-dd HH:mm-HH:mm form that lessonType parses.
        String lesson = texts.get(3) + " " + texts.get(4);
        phone.tap(Phone.row(sheet, texts.get(4)));
        phone.clickText(sheet, "确定");
        // time_txt must then show the same lesson text.
        assertEquals(lesson, phone.text(R.id.time_txt));
        return lesson;
    }

    /** The subject of the seed's class C0301 at that lesson ("yyyy-MM-dd HH:mm-HH:mm"). */
    private String lessonType(String lesson) {
        // Takes the weekday of the lesson's date, then returns the C0301 lesson on that weekday
        // whose span ends the string. It returns null when no lesson matches.
        int weekday = LocalDate.parse(lesson.substring(0, 10)).getDayOfWeek().getValue();
        for (JsonElement course : phone.server.getStore().getAsJsonArray("courses")) {
            JsonObject c = course.getAsJsonObject();
            if (c.get("classId").getAsString().equals("C0301") && c.get("weekday").getAsInt() == weekday
                    && lesson.endsWith(c.get("tspanStart").getAsString() + "-" + c.get("tspanEnd").getAsString())) {
                return c.get("courseTypeName").getAsString();
            }
        }
        return null;
    }

    private JsonObject news(String id) {
        return phone.server.find("news", "newsId", id);
    }

    private JsonObject photo(String id) {
        return phone.server.find("photos", "photoId", id);
    }

}
