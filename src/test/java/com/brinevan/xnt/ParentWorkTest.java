/*
 * Drives the parent's homework screens in Robolectric. Each test logs in through its own Phone,
 * walks from the workbench into the task list, and goes on to a task's detail, the answer form, a
 * classmate list or the evaluation form. It then checks both the texts on screen and the records
 * that phone.server holds afterwards. The helpers openTasks, openTask, openClassmates and
 * answerWithVideo build the shared paths, and pick, recordVoice and tap feed a file, a recording
 * or a touch into the screen in front. Each helper expects the screen the previous step left in
 * front, so the order of calls matters.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevan.xnt.ui.parent.menu.work.HomeWorkActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkCommonStuActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkDetailActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkDpActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkDpSuccessActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkGroupStuActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkNoGroupStuActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkStuDetailActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkStuListActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkUploadVideoService;
import com.brinevan.xnt.ui.parent.menu.work.SubmitWorkActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The parent's tasks (homework): the child's task list and a task, submitting an answer, the
 * child's own answer with its evaluations, classmates' progress and urging, and a group leader's
 * evaluation of a classmate, each from the parent's main screen against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentWorkTest {

    /**
     * Created in setUp before every test and shut down in tearDown after it; every helper reaches
     * the screens and phone.server through this field.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so the Phone is always shut down.
        phone.shutDown();
    }

    /** Main screen → workbench tab → 任务管理. */
    private Activity openTasks() {
        Activity main = phone.logIn("13800000001", "123456", null);
        // menu_lay switches to the workbench tab. The grid's rows only exist once 任务管理 is shown,
        // so the wait must come before clickRow.
        phone.click(R.id.menu_lay);
        phone.await(() -> Phone.texts(main).contains("任务管理"));
        phone.clickRow(main.getWindow().getDecorView(), "任务管理");
        // follow returns the screen the tap started, and the type check fails fast if the row
        // opened anything else.
        Activity tasks = phone.follow();
        assertTrue(tasks instanceof HomeWorkActivity);
        // The list has loaded once the older task's subtitle appears, so callers can read or tap
        // rows straight away.
        phone.await(() -> Phone.texts(tasks).contains("3月4日 语文任务"));
        return tasks;
    }

    /** Taps the task's row in the list and waits for its detail. */
    private Activity openTask(Activity tasks, String subtitle) {
        phone.clickRow(tasks.getWindow().getDecorView(), subtitle);
        Activity detail = phone.follow();
        assertTrue(detail instanceof HomeWorkDetailActivity);
        return detail;
    }

    @Test
    public void taskListOpensATaskWithItsTextPhotosVoiceAndVideos() {
        Activity tasks = openTasks();
        List<String> rows = Phone.texts(tasks);
        // The newer task must sit above the older one and appear only once, so the list is ordered
        // newest first.
        assertTrue(rows.indexOf("3月5日 数学任务") < rows.indexOf("3月4日 语文任务"));
        assertEquals(1, Collections.frequency(rows, "3月5日 数学任务"));
        // Nobody in the class has submitted the newer task yet; the upload test later expects this
        // line to change after an answer is sent.
        assertTrue(rows.contains("全班已提交：0/6"));

        Activity detail = openTask(tasks, "3月4日 语文任务");
        // 已评价 appears once the detail and its answers have loaded. Only after that does the
        // all_work_job_lay tap bring the task's own text rows into the checks below.
        phone.await(() -> Phone.texts(detail).contains("已评价"));
        phone.click(R.id.all_work_job_lay);
        List<String> shown = Phone.texts(detail);
        assertTrue(shown.containsAll(Arrays.asList("语文", "2024-03-04 08:00-08:45", "预习第六课《荷叶圆圆》",
                "背诵《静夜思》", "请家长检查后签字")));
        // The teacher's attachments: two photos, two videos and a voice view.
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.img_recyclerview)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.video_recyclerview)).getAdapter().getItemCount());
        assertTrue(detail.findViewById(R.id.voice_view).isShown());
        // Opening the detail is expected to add the child's id S1001 to the job's readBy array on
        // the server.
        assertTrue(phone.server.find("jobs", "stujobId", "J1201").getAsJsonArray("readBy").contains(JsonParser.parseString("\"S1001\"")));
    }

    @Test
    public void aTaskTheTeacherDeletedShowsTheDialogAndCloses() {
        Activity tasks = openTasks();
        // J1202 is removed after the list has loaded, so its row is still tappable but the detail
        // finds no task behind it.
        phone.server.array("jobs").remove(phone.server.find("jobs", "stujobId", "J1202"));
        Activity detail = openTask(tasks, "3月5日 数学任务");
        phone.await(() -> ShadowDialog.getLatestDialog() != null
                && Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("该任务已被教师删除"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        phone.clickRow(dialog.getWindow().getDecorView(), "确定");
        // Confirming the dialog finishes the detail instead of leaving an empty task open.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void anAnswerWithPhotoVoiceAndVideoGoesUpThroughTheUploadServiceAndShowsAsSubmitted() throws Exception {
        Activity tasks = openTasks();
        // answerWithVideo leaves the answer with the upload service, so the server holds nothing
        // new until the service is run.
        Activity detail = answerWithVideo(tasks);
        phone.runStartedService(HomeWorkUploadVideoService.class);
        // 01 is the number of the first answer row in the detail, which only shows once the upload
        // has landed.
        phone.await(() -> Phone.texts(detail).contains("01"));
        // 1/1 means one video uploaded out of one.
        assertEquals("1/1", ((TextView) detail.findViewById(R.id.upload_progress_txt)).getText().toString());
        // Index 3 is the fourth record. The seed holds three jobRecords, which the login-conflict
        // test confirms with its size of 3, so the new answer is appended after them.
        JsonObject answer = phone.server.array("jobRecords").get(3).getAsJsonObject();
        assertEquals("练习册第12页已完成", answer.get("wordsAnswer").getAsString());
        assertEquals("S1001", answer.get("studentId").getAsString());
        assertEquals(1, answer.getAsJsonArray("uf_imageInfoList").size());
        assertEquals(1, answer.getAsJsonArray("uf_audioInfoList").size());
        JsonObject video = answer.getAsJsonArray("uf_videoInfoList").get(0).getAsJsonObject();
        // The uploaded video carries uf_checkStatus 1 and a cover name ending in VIDEOIMG0.
        assertEquals(1, video.get("uf_checkStatus").getAsInt());
        assertTrue(video.get("uf_videoCover").getAsString().endsWith("VIDEOIMG0"));

        phone.click(R.id.left_back_lay);
        phone.back();
        // Going back to the list reloads it: the 0/6 line changes, and two rows then show the
        // submitted label.
        phone.await(() -> !Phone.texts(tasks).contains("全班已提交：0/6"));
        assertEquals(2, Collections.frequency(Phone.texts(tasks), "已提交："));
    }

    @Test
    public void ownAnswerShowsWhatWasSentAndTheTeachersEvaluation() {
        Activity tasks = openTasks();
        Activity detail = openTask(tasks, "3月4日 语文任务");
        phone.await(() -> Phone.texts(detail).contains("01"));
        // no_read_tip_view is expected to be visible before the answer is opened and hidden
        // afterwards; the check after going back depends on this.
        assertTrue(detail.findViewById(R.id.no_read_tip_view).isShown());
        // The answer row is found by its submit time.
        phone.clickRow(detail.getWindow().getDecorView(), "2024-03-04 19:20");
        Activity answer = phone.follow();
        assertTrue(answer instanceof HomeWorkStuDetailActivity);
        phone.await(() -> Phone.texts(answer).contains("生字已抄写两遍，古诗已会背诵。"));
        List<String> shown = Phone.texts(answer);
        assertTrue(shown.containsAll(Arrays.asList("2024-03-04 19:20", "李老师", "2024-03-05 08:10", "书写工整，背诵流利！")));
        assertEquals(1, ((RecyclerView) answer.findViewById(R.id.img_recyclerview)).getAdapter().getItemCount());
        // The child's own answer shows one photo, one voice clip and the voice reply bar. The
        // group bar and the add-evaluation button are hidden.
        assertEquals(1, ((ViewGroup) answer.findViewById(R.id.top_voice_lay)).getChildCount());
        assertTrue(answer.findViewById(R.id.voice_bottom_lay).isShown());
        assertFalse(answer.findViewById(R.id.group_bottom_lay).isShown());
        assertFalse(answer.findViewById(R.id.add_pj_img).isShown());
        // Opening the answer sets hasRead to 1 on evaluation E1. That is why the unread tip is
        // gone once the test returns to the detail.
        assertEquals(1, phone.server.find("jobEvals", "jid", "E1").get("hasRead").getAsInt());

        phone.click(R.id.left_back_lay);
        phone.back();
        phone.await(() -> !detail.findViewById(R.id.no_read_tip_view).isShown());
    }

    @Test
    public void groupLeaderSeesWhoHasAndHasNotSubmittedAndUrgesTheRest() {
        Activity group = openClassmates();
        List<String> shown = Phone.texts(group);
        // Three of the class's 6 have submitted. The leader's group of 4 splits into 2 submitted
        // and 2 not.
        assertEquals("3", phone.text(R.id.submit_stu_num_txt));
        assertEquals("全班共6人", phone.text(R.id.class_total_num_txt));
        assertEquals("第一组", phone.text(R.id.group_name_txt));
        assertEquals("4", phone.text(R.id.group_stu_num_txt));
        assertEquals("2", phone.text(R.id.submit_num));
        assertEquals("2", phone.text(R.id.un_submit_num));
        assertTrue(shown.containsAll(Arrays.asList("王小明", "张小华")));
        // The urge button stays hidden on the submitted side; n_submit_lay switches to the members
        // who have not submitted.
        assertFalse(group.findViewById(R.id.urge_lay).isShown());

        phone.click(R.id.n_submit_lay);
        assertTrue(Phone.texts(group).containsAll(Arrays.asList("李乐乐", "赵小强", "催交")));
        // The count is taken before urging, so the new record can be found by index without
        // assuming how many the seed holds.
        int urges = phone.server.array("urges").size();
        phone.click(R.id.urge_lay);
        phone.await(() -> "已催交".equals(phone.text(R.id.urge_txt)));
        assertTrue(phone.text(R.id.urge_time_txt).startsWith("下次催交时间："));
        // Once urged, the button is disabled and the next allowed urge time is shown.
        assertFalse(group.findViewById(R.id.urge_lay).isEnabled());
        assertEquals(urges + 1, phone.server.array("urges").size());
        JsonObject urge = phone.server.array("urges").get(urges).getAsJsonObject();
        // The record names the urged classmate and their parent, the class, and the job in both
        // jobId and urgeJobId, with urgeFrom prefixed 组长.
        assertEquals("P1003", urge.get("parentId").getAsString());
        assertEquals("S1003", urge.get("studentId").getAsString());
        assertEquals("C0301", urge.get("classId").getAsString());
        assertEquals("J1201", urge.get("jobId").getAsString());
        assertEquals("J1201", urge.get("urgeJobId").getAsString());
        assertEquals("组长王小明", urge.get("urgeFrom").getAsString());

        // top_lay opens the whole-class list, titled 班级任务.
        phone.click(R.id.top_lay);
        Activity classList = phone.follow();
        assertTrue(classList instanceof HomeWorkCommonStuActivity);
        phone.await(() -> Phone.texts(classList).contains("陈小雨"));
        assertTrue(Phone.texts(classList).containsAll(Arrays.asList("班级任务", "全班共6人", "王小明", "张小华")));
    }

    @Test
    public void studyMinisterOfAClassWithoutGroupsUrgesTheClass() {
        Activity main = phone.logIn("13800000001", "123456", null);
        // The parent's second child is in a class without groups. Its urge text is prefixed 学习委员
        // instead of 组长.
        phone.switchChild("王小红");
        phone.click(R.id.menu_lay);
        phone.clickRow(main.getWindow().getDecorView(), "任务管理");
        Activity detail = openTask(phone.follow(), "3月5日 数学任务");
        phone.await(() -> detail.findViewById(R.id.right_lay).isShown());
        phone.click(R.id.right_lay);
        Activity classmates = phone.awaitNext();
        assertTrue(classmates instanceof HomeWorkNoGroupStuActivity);
        assertTrue(Phone.texts(classmates).containsAll(Arrays.asList("未提交", "王小红", "催交")));

        phone.click(R.id.urge_lay);
        phone.await(() -> "已催交".equals(phone.text(R.id.urge_txt)));
        // Index 2 is the new record, which assumes the server holds two urges before it.
        JsonObject urge = phone.server.array("urges").get(2).getAsJsonObject();
        assertEquals("学习委员王小红", urge.get("urgeFrom").getAsString());
        assertEquals("J1203", urge.get("jobId").getAsString());
        // The classmates screen is finished and then opened again, so the urged state and the next
        // urge time must still show on a freshly created screen.
        classmates.finish();
        phone.back();
        phone.click(R.id.right_lay);
        phone.awaitNext();
        assertEquals("已催交", phone.text(R.id.urge_txt));
        // The next urge time is shown in yyyy-MM-dd HH:mm form.
        assertTrue(phone.text(R.id.urge_time_txt).matches("下次催交时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
    }

    @Test
    public void groupLeaderEvaluatesAClassmatesAnswerWithATemplate() {
        Activity group = openClassmates();
        // Tapping a classmate row opens that classmate's list of answers.
        phone.clickRow(group.getWindow().getDecorView(), "张小华");
        Activity answers = phone.follow();
        assertTrue(answers instanceof HomeWorkStuListActivity);
        phone.await(() -> Phone.texts(answers).contains("2024-03-04 20:05"));
        assertTrue(Phone.texts(answers).contains("张小华的任务"));
        phone.clickRow(answers.getWindow().getDecorView(), "2024-03-04 20:05");
        Activity answer = phone.follow();
        phone.await(() -> Phone.texts(answer).contains("我背会了《静夜思》。"));
        phone.click(R.id.add_pj_img);
        Activity evaluation = phone.follow();
        assertTrue(evaluation instanceof HomeWorkDpActivity);
        assertTrue(Phone.texts(evaluation).containsAll(Arrays.asList("王小明", "第一组")));

        phone.click(R.id.submit_btn);
        // Sending before a level is chosen is refused with a toast.
        assertEquals("请选择级别！", ShadowToast.getTextOfLatestToast());
        // b_lay selects level B, which the stored evaluation checks as jobevalLevel.
        phone.click(R.id.b_lay);
        // mb_img opens the template list. Choosing a row and going back fills wz_edit with that
        // template.
        phone.click(R.id.mb_img);
        Activity templates = phone.follow();
        phone.await(() -> Phone.texts(templates).contains("字迹工整，继续保持"));
        phone.clickRow(templates.getWindow().getDecorView(), "字迹工整，继续保持");
        phone.back();
        assertEquals("字迹工整，继续保持", phone.text(R.id.wz_edit));
        phone.click(R.id.submit_btn);
        Activity success = phone.awaitNext();
        assertTrue(success instanceof HomeWorkDpSuccessActivity);
        // detail_lay on the success screen, then two backs, return to the classmate's answer,
        // which reloads with the new evaluation.
        phone.click(R.id.detail_lay);
        phone.back();
        phone.back();

        phone.await(() -> Phone.texts(answer).contains("字迹工整，继续保持"));
        assertEquals("王小明", ((TextView) answer.findViewById(R.id.stu_name_txt)).getText().toString());
        assertEquals("第一组", ((TextView) answer.findViewById(R.id.group_name_txt)).getText().toString());
        // Because an evaluation now exists, change_txt shows in place of add_pj_img.
        assertTrue(answer.findViewById(R.id.change_txt).isShown());
        assertFalse(answer.findViewById(R.id.add_pj_img).isShown());
        JsonObject eval = phone.server.find("jobEvals", "jobrecordId", "R2");
        // The evaluation is stored against record R2 with the leader's student id S1001 and
        // jeuserIdentity 1.
        assertEquals("S1001", eval.get("jeuserId").getAsString());
        assertEquals("1", eval.get("jeuserIdentity").getAsString());
        assertEquals("B", eval.get("jobevalLevel").getAsString());
        assertEquals("字迹工整，继续保持", eval.get("jobevalWord").getAsString());
    }

    @Test
    public void aLoginConflictDuringTheUploadLeavesTheAnswerUnsentWithoutACrash() throws Exception {
        Activity detail = answerWithVideo(openTasks());
        // The first user's stored token is overwritten before the service runs. The upload's
        // requests then carry a token the server no longer holds, as when the account is signed in
        // elsewhere.
        phone.server.array("users").get(0).getAsJsonObject().addProperty("userToken", "signed-in-elsewhere");
        phone.runStartedService(HomeWorkUploadVideoService.class);
        // Progress at 1/1 with its bar hidden means the service has finished its attempt.
        phone.await(() -> "1/1".equals(((TextView) detail.findViewById(R.id.upload_progress_txt)).getText().toString())
                && !detail.findViewById(R.id.progress_lay).isShown());
        // Still three records means the answer was not stored. The detail stays open and nothing
        // crashes.
        assertEquals(3, phone.server.array("jobRecords").size());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void anAnswerNeedsItsTextAndWithoutAVideoIsSentFromTheScreen() throws Exception {
        Activity detail = openTask(openTasks(), "3月5日 数学任务");
        phone.await(() -> Phone.texts(detail).contains("完成练习册第12页"));
        phone.click(R.id.add_work_img);
        Activity submit = phone.follow();
        phone.click(R.id.submit_btn);
        // An empty text answer is refused with a toast, and the form stays open.
        assertEquals("文字解答不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(submit.isFinishing());

        phone.type(R.id.wz_answer_txt, "口算二十道已完成");
        // a video picked and taken off again leaves the answer without one
        File clip = new File(submit.getCacheDir(), "reading.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        pick(R.id.bottom_video_recyclerview, clip);
        RecyclerView videos = submit.findViewById(R.id.bottom_video_recyclerview);
        // right_finsh_img on the first video tile removes that video, which brings the video count
        // back to 0.
        phone.click(videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.right_finsh_img));
        assertEquals("0", phone.text(R.id.video_lenght_txt));
        phone.click(R.id.submit_btn);
        // Without a video the form sends the answer itself and finishes, and the toast confirms
        // success.
        phone.await(submit::isFinishing);
        assertEquals("任务提交成功！", ShadowToast.getTextOfLatestToast());
        phone.back();
        phone.await(() -> Phone.texts(detail).contains("01"));
        JsonObject answer = phone.server.array("jobRecords").get(3).getAsJsonObject();
        assertEquals("口算二十道已完成", answer.get("wordsAnswer").getAsString());
        assertEquals(0, answer.getAsJsonArray("uf_videoInfoList").size());
        // No service was started, unlike the video path, which needs runStartedService to send
        // anything.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    /** J1201's detail → the classmates button, as the seed child, the leader of 第一组. */
    private Activity openClassmates() {
        Activity detail = openTask(openTasks(), "3月4日 语文任务");
        // right_lay only shows once the detail has loaded, so the click waits for it.
        phone.await(() -> detail.findViewById(R.id.right_lay).isShown());
        phone.click(R.id.right_lay);
        Activity group = phone.awaitNext();
        assertTrue(group instanceof HomeWorkGroupStuActivity);
        return group;
    }

    /** J1202's detail → "+": an answer with text, a photo, a voice clip and a video, sent. */
    private Activity answerWithVideo(Activity tasks) throws Exception {
        Activity detail = openTask(tasks, "3月5日 数学任务");
        phone.await(() -> Phone.texts(detail).contains("完成练习册第12页"));
        phone.click(R.id.add_work_img);
        Activity submit = phone.follow();
        assertTrue(submit instanceof SubmitWorkActivity);
        phone.type(R.id.wz_answer_txt, "练习册第12页已完成");
        // phone.picture supplies a 16 by 16 image file under the given name.
        pick(R.id.bottom_img_recyclerview, phone.picture("page12.png", 16, 16));
        recordVoice();
        File clip = new File(submit.getCacheDir(), "reading.mp4");
        // A 4096-byte file with a frame registered in ShadowMediaMetadataRetriever at time 1, so
        // the form can read a frame from the clip.
        Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        pick(R.id.bottom_video_recyclerview, clip);
        // The photo, video and voice counts must each read 1 before sending.
        assertEquals(Arrays.asList("1", "1", "1"), Arrays.asList(phone.text(R.id.pic_lenght_txt), phone.text(R.id.video_lenght_txt),
                phone.text(R.id.voice_lenght_txt)));
        phone.click(R.id.submit_btn);
        phone.await(submit::isFinishing);
        // back returns the screen that reappears, which is the task detail the tests go on to
        // check.
        return phone.back();
    }

    /** Taps the grid's add tile and picks the file in the system's picker. */
    private void pick(int grid, File file) {
        Activity screen = phone.current();
        RecyclerView list = screen.findViewById(grid);
        // The add tile is the grid's last item, hence position itemCount - 1.
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        Intent picker = phone.awaitStarted();
        // The picker intent is answered with RESULT_OK and the file's URI. Idling the main looper
        // lets the screen finish handling the result before the caller reads its counts.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the screen's microphone, speaks a little and taps it again. */
    private void recordVoice() throws Exception {
        View mic = phone.current().findViewById(R.id.record_view);
        // from and to bracket the first tap, so every second that could appear in the recording's
        // file name is covered.
        long from = System.currentTimeMillis();
        tap(mic);
        long to = System.currentTimeMillis();
        // What the microphone hears goes into the file the recorder was given, named by the second.
        File dir = new File(Environment.getExternalStorageDirectory(), "CCSchool_Record");
        // One file per candidate second, named yyyy_MM_dd_HHmmss.amr and holding only the AMR
        // header line. If from is 999 ms into a second and to is 2 ms later, from/1000 and to/1000
        // differ by one, and two files are written.
        for (long second = from / 1000; second <= to / 1000; second++) {
            String name = new SimpleDateFormat("yyyy_MM_dd_HHmmss").format(new Date(second * 1000)) + ".amr";
            Files.write(new File(dir, name).toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
        }
        // The pause puts time between the tap that starts the recording and the tap that stops it.
        Thread.sleep(300);
        tap(mic);
    }

    private void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up land on the same point, with the up timed 50 ms after the down. Idling the
        // looper then runs whatever the tap posted before the method returns.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

}
