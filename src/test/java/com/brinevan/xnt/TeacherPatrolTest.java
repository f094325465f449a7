/*
 * Drives the teacher app end to end under Robolectric against phone.server, whose JSON arrays the
 * tests seed beforehand and read back afterwards. The areas covered are the four patrol kinds'
 * forms, the patrol history with its filter, edit and broadcast pages, the principal's mailbox,
 * the parents' message threads and the failed-upload list. Each test logs in by mobile number and
 * steps through screens with the private helpers, waiting on view or server state before it
 * asserts. Started upload services run only when a test calls runStartedService, so a patrol with
 * a video reaches the server only after that call.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.ui.teacher.menu.znxt.after.AfterClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.after.EditAfterClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.before.BeforeClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.before.EditBeforeClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.bwAndho.BwAndHoClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.bwAndho.EditBwAndHoClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.BroadcastActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.CreateBroadcastActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.EvalProgressActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.EvalSuccessActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.SelectBroadcastListActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.ZnxtActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.ZnxtDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.ZnxtHistoryActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.pre.EditPreClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.pre.PreClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.service.ZnxtUploadVideoService;
import com.brinevan.xnt.ui.teacher.message.InformListActivity;
import com.brinevan.xnt.ui.teacher.message.TMessageBoardActivity;
import com.brinevan.xnt.ui.teacher.message.UploadVideoErrorActivity;
import com.brinevan.xnt.ui.teacher.message.feedback.HmFeedBackDetailActivity;
import com.brinevan.xnt.ui.teacher.message.feedback.HmFeedBackListActivity;
import com.brinevan.xnt.ui.teacher.message.service.VideoUploadService;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The teacher's smart patrol and its history, the principal's mailbox, the parents' messages and
 * the retry of failed uploads, each from the teacher's main screen, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherPatrolTest {

    /**
     * Made anew before each test and shut down after it, so each test starts from its own Phone
     * and its own server data.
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

    /** Logs in with the mobile (one identity each) and opens the workbench entry. */
    private Activity workbench(String mobile, String entry) {
        Activity main = phone.logIn(mobile, "654321", null);
        // The entry text appears only once the main screen has loaded its workbench, so tapping
        // before this wait could find nothing to tap.
        phone.await(() -> Phone.texts(main).contains(entry));
        phone.tapText(main.getWindow().getDecorView(), entry);
        // The entry opens a new screen, and callers check its activity type.
        return phone.awaitNext();
    }

    /**
     * Opens the screen's option wheel with the view and takes the option; while the options
     * haven't come from the server yet, the wheel is closed and opened again.
     */
    private void wheel(int opener, String option) {
        // Each pass opens the wheel again, so a retry sees options that arrived since the last
        // pass. The lambda returns true only after the wanted option is selected.
        phone.await(() -> {
            phone.click(opener);
            NumberPicker wheel = Phone.find(phone.current().findViewById(android.R.id.content), NumberPicker.class);
            if (Arrays.asList(wheel.getDisplayedValues()).contains(option)) {
                // The value set is the option's position in the displayed list.
                wheel.setValue(Arrays.asList(wheel.getDisplayedValues()).indexOf(option));
                return true;
            }
            // Cancelling closes the wheel without taking a value, so the next pass opens a fresh
            // one.
            phone.click(R.id.cancle_btn);
            return false;
        });
        // Confirming comes after the wait, once the value is set. The tests read the form's rate
        // texts only after this tap.
        phone.click(R.id.tv_finish);
    }

    /** Taps the grid's add tile (its last) and picks the files in the system's picker. */
    private void pick(int grid, File... files) {
        RecyclerView list = phone.current().findViewById(grid);
        // Rows exist only after the adapter binds, so tapping the last child needs at least one
        // child to be there.
        phone.await(() -> list.getChildCount() > 0);
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The chosen files go back to the form that opened the picker.
        phone.pick(files);
    }

    private File clip(String name) throws Exception {
        // The file sits in the current screen's cache directory, so a screen must already be open
        // when this is called.
        File file = new File(phone.current().getCacheDir(), name);
        // 8192 zero bytes give the file a non-zero length, which unfinishedUpload records as
        // fileByteSize.
        Files.write(file.toPath(), new byte[8192]);
        // The shadow retriever is given one 16x16 frame at time 1 for this path, so the app can
        // take a cover picture from a file that holds no real video.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        return file;
    }

    private JsonObject last(String name) {
        // Returns the entry at index size minus one, which is the newest. For example, after a
        // seventh patrol is stored, it returns index 6. An empty array would throw.
        return phone.server.array(name).get(phone.server.array(name).size() - 1).getAsJsonObject();
    }

    // ---- smart patrol ----

    /** 周老师's patrol entry: the patrol kinds' forms. */
    private Activity patrol() {
        Activity znxt = workbench("13900000011", "智能巡堂");
        // Any other screen here would mean the workbench entry led somewhere else.
        assertTrue(znxt instanceof ZnxtActivity);
        return znxt;
    }

    /** Opens the patrol kind's form and waits for its places. */
    private Activity form(int kind) {
        // Each kind's layout opens its own form activity, and callers check which one.
        phone.click(kind);
        Activity form = phone.awaitNext();
        // The form shows a dialog while its places load, and the latest dialog turning hidden
        // marks them loaded. A dialog must already exist, because getLatestDialog returns null
        // when none has been shown.
        phone.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    /** Picks the place; a classroom's tip is closed. */
    private void place(String name) {
        phone.click(R.id.classRoom_lay);
        // choose takes the row with this text on the list screen named ZnxtListActivity.
        phone.choose("ZnxtListActivity", name);
        // Classrooms raise a tip, and ok_btn accepts it. Places with no tip leave the earlier,
        // already hidden dialog as the latest, so nothing is clicked.
        if (ShadowDialog.getLatestDialog().isShowing()) {
            ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        }
    }

    @Test
    public void aBeforeClassPatrolWithAPhotoAndAVideoIsStoredOnceTheVideoIsUp() throws Exception {
        Activity znxt = patrol();
        // The school row is hidden for this patroller, unlike the principal's screen in the last
        // patrol-history test.
        assertFalse(znxt.findViewById(R.id.school_lay).isShown());
        assertTrue(form(R.id.kq_lay) instanceof BeforeClassActivity);
        place("301教室");
        // Choosing the classroom fills in its class and teacher without any further input.
        assertEquals("三年级(1)班", phone.text(R.id.class_txt));
        assertEquals("李老师", phone.text(R.id.teacher_name_txt));
        wheel(R.id.absence_txt, "1人");
        // One absent gives 83%, and in the edit test two absent give 66%. Both fit whole-percent
        // truncation of 5/6 and 4/6.
        assertEquals("83%", phone.text(R.id.absence_rate_txt));
        wheel(R.id.un_return_txt, "2人");
        // Two not returned give 60%, the figure that 3 of 5 present students would produce.
        assertEquals("60%", phone.text(R.id.un_return_rate_txt));
        wheel(R.id.submit_txt, "5人");
        // Five handed in gives 100%, so five is the full count this rate is taken against.
        assertEquals("100%", phone.text(R.id.submit_rate_txt));
        phone.click(R.id.abnormal_lay);
        // Choosing 有 is what lets the exception labels and the description be used. The validation
        // test shows typing without it is refused.
        phone.choose("ZnxtListActivity", "有");
        phone.click(R.id.stu_lable_txt);
        // Tapping the student label writes its prefix into the text, which the test extends rather
        // than replaces. The stored exceptionDesc shows the prefix and the typed words joined.
        phone.type(R.id.yc_edittxt, phone.text(R.id.yc_edittxt) + "两名学生未带课本");
        pick(R.id.photo_list, phone.picture("desk.png", 16, 16));
        // The count text tracks the grid, one per picked file.
        assertEquals("1", phone.text(R.id.photo_num_txt));
        pick(R.id.video_list, clip("hall.mp4"));
        assertEquals("1", phone.text(R.id.video_num_txt));
        // The count is taken before submitting so the later waits can check for exactly one new
        // record.
        int before = phone.server.array("patrolHalls").size();
        submitted("课前巡堂完成");
        // A form holding a video is not stored when its success screen shows. The record waits for
        // the upload service, so the count is still unchanged here.
        assertEquals(before, phone.server.array("patrolHalls").size());

        // the video goes up to CC first, then the patrol is sent with its key; while the backend
        // answers nothing, the upload shows its progress
        leaveReopenedForm();
        // Everything inside this block must finish without waiting on a server reply, because the
        // record is checked for only after the block ends.
        synchronized (phone.server) {
            // Runs the start the form asked for. The patrol screen's progress row is what shows
            // that the upload is under way.
            phone.runStartedService(ZnxtUploadVideoService.class);
            phone.await(() -> znxt.findViewById(R.id.progress_lay).isShown());
            // Tapping the progress text opens the progress screen, which names the patrol kind
            // being uploaded.
            phone.click(R.id.upload_progress_txt);
            Activity progress = phone.follow();
            assertTrue(progress instanceof EvalProgressActivity);
            assertTrue(Phone.texts(progress).contains("智能巡堂"));
        }
        // The record arrives only once the server is free again, and then the progress screen
        // closes itself.
        phone.await(() -> phone.server.array("patrolHalls").size() == before + 1);
        phone.await(phone.current()::isFinishing);
        JsonObject hall = last("patrolHalls");
        // aphType is 1 for before class. The later tests show 2 for in class, 3 between classes
        // and 4 after class.
        assertEquals(1, hall.get("aphType").getAsInt());
        // The creator is the logged-in patroller's id. The teacher id is the one shown for the
        // chosen classroom.
        assertEquals("T2011", hall.get("createUserId").getAsString());
        assertEquals("PL1", hall.get("localeId").getAsString());
        assertEquals("C0301", hall.get("classId").getAsString());
        assertEquals("T2001", hall.get("teacherId").getAsString());
        // The student label is stored as type 2. Other tests show the teacher label as 1,
        // logistics as 4 and facilities as 5.
        assertEquals("2", hall.get("exceptionType").getAsString());
        assertEquals("学生异常：两名学生未带课本", hall.get("exceptionDesc").getAsString());
        // Counts and rates are stored as strings, with the rates as whole numbers and no percent
        // sign, for example "83" for 83%.
        assertEquals(Arrays.asList("1", "2", "5", "83", "60", "100"), Arrays.asList(hall.get("absentStuNum").getAsString(),
                hall.get("unpaybackStuNum").getAsString(), hall.get("handinStuNum").getAsString(), hall.get("attendStuRate").getAsString(),
                hall.get("paybackStuRate").getAsString(), hall.get("handinStuRate").getAsString()));
        // The photo is stored on the server under the file id the record carries.
        String image = hall.getAsJsonArray("imageInfoModel").get(0).getAsJsonObject().get("uf_imageFileid").getAsString();
        assertTrue(phone.server.hasFile(image));
        JsonObject video = hall.getAsJsonArray("videoInfoModel").get(0).getAsJsonObject();
        // The uploaded video is kept in the app's files under ccvideo, named by the key that the
        // record carries.
        assertTrue(new File(znxt.getFilesDir(), "ccvideo/" + video.get("uf_ccvideoKey").getAsString()).isFile());
        // The cover picture is the frame that clip registered, sent under a name ending VIDEOIMG0.
        assertTrue(video.get("uf_videoCover").getAsString().endsWith("VIDEOIMG0"));
        // checkedVideoKeys may be null until the first key is checked, hence the null test before
        // contains.
        phone.await(() -> phone.server.array("checkedVideoKeys") != null && phone.server.array("checkedVideoKeys").contains(video.get("uf_ccvideoKey")));
        // The progress row hides once the queue is empty.
        phone.await(() -> !znxt.findViewById(R.id.progress_lay).isShown());
    }

    @Test
    public void aSecondPatrolWithAVideoSentWhileTheFirstWaitsIsStoredAfterIt() throws Exception {
        Activity znxt = patrol();
        int before = phone.server.array("patrolHalls").size();
        // This kind's form is used twice in a row, and both patrols carry a video so both queue
        // for the service.
        form(R.id.kj_lay);
        place("食堂");
        pick(R.id.video_list, clip("canteen.mp4"));
        // The first patrol waits for the upload, so nothing is stored yet.
        submitted("课间巡堂完成");
        // the form opens again and the second patrol is sent before the first one's upload has run
        phone.awaitNext();
        phone.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        place("操场");
        pick(R.id.video_list, clip("field.mp4"));
        // Submitted straight away, without the submitted helper, so the first upload has still not
        // run.
        phone.click(R.id.xt_submit_btn);
        assertTrue(phone.awaitNext() instanceof EvalSuccessActivity);
        // One service run handles both queued patrols.
        ZnxtUploadVideoService service = phone.runStartedService(ZnxtUploadVideoService.class);
        // the patrol screen binds to the service already running, as Android gives it
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(znxt, ZnxtUploadVideoService.class), service.onBind(null));
        synchronized (phone.server) {
            // the backend answers the first patrol only once the second is queued behind it
            phone.click(R.id.more_btn);
            // The two backs leave the success screen while the server is held, so the patrol
            // screen returns with both patrols pending.
            phone.back();
            phone.back();
        }
        // The second patrol also reopened the form, which must be left before the patrol screen
        // shows.
        leaveReopenedForm();
        phone.await(() -> phone.server.array("patrolHalls").size() == before + 2);
        // The first-submitted patrol is stored at the first new index, ahead of the second.
        assertEquals("食堂", phone.server.array("patrolHalls").get(before).getAsJsonObject().get("place").getAsString());
        assertEquals("操场", last("patrolHalls").get("place").getAsString());
        // Only the second patrol's own video is attached to it, not the first one's as well.
        assertEquals(1, last("patrolHalls").getAsJsonArray("videoInfoModel").size());
        // GONE is checked rather than just hidden, so the row is fully removed once both uploads
        // finish.
        phone.await(() -> znxt.findViewById(R.id.progress_lay).getVisibility() == View.GONE);
    }

    @Test
    public void aPatrolNeedsItsPlaceClassExceptionTypeAndAPhotoOrVideo() throws Exception {
        patrol();
        form(R.id.kq_lay);
        // Checks run in order: the place comes first, before any other field is looked at.
        phone.click(R.id.xt_submit_btn);
        assertEquals("请选择巡堂地点！", ShadowToast.getTextOfLatestToast());
        place("301教室");
        // The not-returned count needs an absent count first, so this wheel never opens.
        phone.click(R.id.un_return_txt);
        assertEquals("请先选择缺勤学生！", ShadowToast.getTextOfLatestToast());
        phone.type(R.id.yc_edittxt, "地面有水");
        assertEquals("请先选择异常类型！", ShadowToast.getTextOfLatestToast());
        // Typing before an exception type is chosen is refused and the text is cleared.
        assertEquals("", phone.text(R.id.yc_edittxt));
        phone.click(R.id.abnormal_lay);
        phone.choose("ZnxtListActivity", "有");
        phone.click(R.id.xt_submit_btn);
        // Choosing 有 needs at least one label before it can be submitted.
        assertEquals("至少选择一项异常类型！", ShadowToast.getTextOfLatestToast());
        phone.click(R.id.ss_lable_txt);
        phone.click(R.id.xt_submit_btn);
        // At least one photo or video is needed, and neither was picked here.
        assertEquals("请至少上传1张照片/视频!", ShadowToast.getTextOfLatestToast());
        assertTrue(phone.current() instanceof BeforeClassActivity);
        // Six is the number of stored records, unchanged, so none of the refused submissions sent
        // anything.
        assertEquals(6, phone.server.array("patrolHalls").size());
        // leaving an edited form asks first
        phone.pressBack();
        assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("编辑内容未保存，是否离开？"));
    }

    /** Leaves the form the patrol screen opened again after the last patrol. */
    private void leaveReopenedForm() {
        // Each stored or queued patrol reopens its form on the patrol screen, which has to be
        // taken and closed here.
        phone.awaitNext();
        phone.pressBack();
    }

    private void submitted(String kind) {
        // The success screen names the patrol kind that was just done.
        phone.click(R.id.xt_submit_btn);
        assertTrue(phone.awaitNext() instanceof EvalSuccessActivity);
        assertEquals(kind, phone.text(R.id.znxt_type_name_txt));
        // more_btn and the two backs lead back to the patrol screen, which then reopens the form
        // for callers to pick up with awaitNext.
        phone.click(R.id.more_btn);
        phone.back();
        phone.back();
    }

    @Test
    public void anInClassPatrolIsRecordedForTheChosenSlotAndTheClassroomIsThenDone() throws Exception {
        // the newest record deleted before: its id is not given again
        phone.server.array("patrolHalls").remove(phone.server.find("patrolHalls", "patrolHallId", "PH6"));
        patrol();
        assertTrue(form(R.id.kz_lay) instanceof PreClassActivity);
        // The form starts on the first slot, and its classrooms load before the slot is changed.
        assertEquals("08:00-08:45", phone.text(R.id.time_txt));
        // the first slot's classrooms have come
        phone.await(() -> "选择巡堂地点".equals(phone.text(R.id.class_room_txt)));
        // Changing the slot reloads the classrooms behind a dialog, so the wait on it comes before
        // a place is picked.
        phone.click(R.id.time_lay);
        phone.choose("ZnxtListActivity", "09:00-09:45");
        phone.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        place("301教室");
        assertEquals("三年级(1)班", phone.text(R.id.class_txt));
        // The teacher shown depends on the slot, so the chosen slot's teacher differs from the
        // before-class one.
        assertEquals("张老师", phone.text(R.id.teacher_name_txt));
        pick(R.id.photo_list, phone.picture("board.png", 16, 16));
        submitted("课中巡堂完成");

        JsonObject hall = last("patrolHalls");
        assertEquals("PH7", hall.get("patrolHallId").getAsString());
        // In-class patrols store aphType 2 with the slot kept as classDuration.
        assertEquals(2, hall.get("aphType").getAsInt());
        assertEquals("09:00-09:45", hall.get("classDuration").getAsString());
        assertEquals("T2002", hall.get("teacherId").getAsString());
        assertEquals(1, hall.getAsJsonArray("imageInfoModel").size());

        // the form opens again: the classroom is done for the slot, its record is a tap away
        Activity again = phone.awaitNext();
        assertTrue(again instanceof PreClassActivity);
        // The reopened form reloads from the first slot, so the slot must be chosen again.
        phone.await(() -> "选择巡堂地点".equals(phone.text(R.id.class_room_txt)));
        phone.click(R.id.time_lay);
        phone.choose("ZnxtListActivity", "09:00-09:45");
        phone.await(() -> !ShadowDialog.getLatestDialog().isShowing());
        phone.click(R.id.classRoom_lay);
        phone.choose("ZnxtListActivity", "301教室");
        // The classroom already has a record for this slot, so a tip shows instead of choosing it.
        assertTrue(Phone.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
                .contains("该时间段内该教室已经完成巡堂，如需修改，请至巡堂记录中编辑！"));
        // closed, the tip leaves no place chosen: nothing more is sent for the done classroom
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn_cancle).performClick();
        pick(R.id.photo_list, phone.picture("again.png", 16, 16));
        phone.click(R.id.xt_submit_btn);
        assertEquals("请选择巡堂地点！", ShadowToast.getTextOfLatestToast());
        assertEquals("PH7", last("patrolHalls").get("patrolHallId").getAsString());
        phone.click(R.id.classRoom_lay);
        phone.choose("ZnxtListActivity", "301教室");
        // Accepting the same tip goes to that kind's history, which lists the record from the
        // chosen slot.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        Activity history = phone.follow();
        assertTrue(history instanceof ZnxtHistoryActivity);
        phone.shows("课中巡堂记录", "三年级(1)班", "上课时间：09:00-09:45");
    }

    @Test
    public void aBetweenClassesPatrolOfAPlaceWithoutAClassIsRecordedWithItsException() throws Exception {
        patrol();
        assertTrue(form(R.id.kj_lay) instanceof BwAndHoClassActivity);
        assertEquals("课间巡堂", phone.text(R.id.title_txt));
        place("食堂");
        // The class row is hidden for a place that has no class, and the record's className is
        // sent empty.
        assertFalse(phone.current().findViewById(R.id.class_lay).isShown());
        phone.click(R.id.abnormal_lay);
        phone.choose("ZnxtListActivity", "有");
        phone.click(R.id.hq_lable_txt);
        phone.type(R.id.yc_edittxt, phone.text(R.id.yc_edittxt) + "餐盘未及时回收");
        pick(R.id.photo_list, phone.picture("canteen.png", 16, 16));
        submitted("课间巡堂完成");
        JsonObject hall = last("patrolHalls");
        assertEquals(3, hall.get("aphType").getAsInt());
        assertEquals("食堂", hall.get("place").getAsString());
        assertEquals("", hall.get("className").getAsString());
        // The logistics label is stored as type 4, and its prefix heads the description.
        assertEquals("4", hall.get("exceptionType").getAsString());
        assertEquals("后勤异常：餐盘未及时回收", hall.get("exceptionDesc").getAsString());
    }

    @Test
    public void anAfterClassPatrolRecordsTheSpotCheckAndItsPassRate() throws Exception {
        patrol();
        assertTrue(form(R.id.kh_lay) instanceof AfterClassActivity);
        place("301教室");
        // The teaching material loads after the classroom is chosen, and the spot-check wheels are
        // used only after it shows.
        phone.await(() -> "语文三年级上册".equals(phone.text(R.id.teaching_material_txt)));
        wheel(R.id.check_stu_cnt_txt, "3");
        wheel(R.id.master_stu_cnt_txt, "2");
        // Two mastered out of three checked gives 66%, so the rate is truncated rather than
        // rounded up to 67.
        assertEquals("66%", phone.text(R.id.pass_rate_txt));
        wheel(R.id.partly_mastered_txt, "1");
        wheel(R.id.un_mastered_txt, "0");
        phone.type(R.id.teacher_point_edit, "古诗背诵");
        pick(R.id.photo_list, phone.picture("notebook.png", 16, 16));
        submitted("课后巡堂完成");
        JsonObject hall = last("patrolHalls");
        // aphType 4 marks an after-class patrol, and the spot-check counts are stored as strings.
        assertEquals(4, hall.get("aphType").getAsInt());
        assertEquals("语文三年级上册", hall.get("teachingMaterial").getAsString());
        assertEquals("3", hall.get("checkStuNum").getAsString());
        assertEquals("2", hall.get("masterWellStuNum").getAsString());
        assertEquals("1", hall.get("masterPartStuNum").getAsString());
        assertEquals("古诗背诵", hall.get("teachingPoint").getAsString());
    }

    @Test
    public void anAfterClassPatrolOfAPlaceWithoutClassesKeepsNoSpotCheckOfTheClassroom() throws Exception {
        patrol();
        form(R.id.kh_lay);
        place("301教室");
        phone.await(() -> "语文三年级上册".equals(phone.text(R.id.teaching_material_txt)));
        wheel(R.id.check_stu_cnt_txt, "4");
        wheel(R.id.master_stu_cnt_txt, "4");
        // the playground has no classes: the classroom's spot check goes with its rows
        place("操场");
        pick(R.id.photo_list, phone.picture("field.png", 16, 16));
        submitted("课后巡堂完成");
        JsonObject hall = last("patrolHalls");
        assertEquals("操场", hall.get("place").getAsString());
        assertEquals("", hall.get("checkStuNum").getAsString());
        assertEquals("0", hall.get("masterWellStuNum").getAsString());
        assertEquals("", hall.get("teachingMaterial").getAsString());
    }

    // ---- patrol history ----

    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** 周老师's history of a patrol kind, from its form's history button. */
    private Activity history(int kind) {
        patrol();
        // The kind's form is opened only to reach its history button, right_lay.
        phone.click(kind);
        phone.awaitNext();
        phone.click(R.id.right_lay);
        Activity history = phone.follow();
        assertTrue(history instanceof ZnxtHistoryActivity);
        return history;
    }

    @Test
    public void thePatrollersHistoryFiltersByDateDeletesAndARecordIsEditedWithANewVideo() throws Exception {
        // Moves PH1 to today so that the today filter keeps it while the playground record drops
        // out.
        phone.server.find("patrolHalls", "patrolHallId", "PH1").addProperty("operateDate", TODAY + " 07:30");
        Activity history = history(R.id.kq_lay);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        phone.shows("课前巡堂记录", "三年级(1)班", "地点：301教室", "老师：李老师", "操场", "后勤异常：操场东侧积水");
        // The broadcast entry kf_lay shows for the patroller. The principal's history hides it.
        assertTrue(history.findViewById(R.id.kf_lay).isShown());

        phone.click(R.id.history_lay);
        // qd_txt in the date dialog keeps only today's records. all_txt brings every record back.
        phone.awaitDialog("").getDialog().findViewById(R.id.qd_txt).performClick();
        // The wait needs rows to exist as well, so an empty list during reload does not pass it.
        phone.await(() -> Phone.rows(list).size() > 0 && !Phone.rows(list).contains("操场"));
        assertTrue(Phone.rows(list).contains(TODAY + " 07:30"));
        phone.click(R.id.history_lay);
        phone.awaitDialog("").getDialog().findViewById(R.id.all_txt).performClick();
        phone.await(() -> Phone.rows(list).contains("操场"));

        // A long press on the patroller's own record offers deletion, and confirming removes PH2
        // from the server.
        Phone.row(list, "操场").performLongClick();
        phone.confirm();
        phone.await(() -> !Phone.rows(list).contains("操场"));
        assertEquals(null, phone.server.find("patrolHalls", "patrolHallId", "PH2"));

        Phone.row(list, "三年级(1)班").performClick();
        Activity detail = phone.follow();
        assertTrue(detail instanceof ZnxtDetailActivity);
        phone.shows("课前巡堂详情", "三年级(1)班", "地点：301教室", "老师：李老师", "巡堂时间：" + TODAY + " 07:30", "83%", "无异常");
        // Opening the detail records the viewer's id in readBy.
        assertTrue(phone.server.find("patrolHalls", "patrolHallId", "PH1").get("readBy").toString().contains("T2011"));
        phone.click(R.id.right_img);
        Activity edit = phone.follow();
        assertTrue(edit instanceof EditBeforeClassActivity);
        // The edit form loads the record's values before changing them, waiting for the stored
        // absent count.
        phone.await(() -> "1人".equals(phone.text(R.id.absence_txt)));
        assertEquals("301教室", phone.text(R.id.class_room_txt));
        wheel(R.id.absence_txt, "2人");
        // Two absent gives 66%, consistent with 4/6 truncated, and this is stored as "66".
        assertEquals("66%", phone.text(R.id.absence_rate_txt));
        RecyclerView photos = edit.findViewById(R.id.photo_list);
        // The first grid child is the record's one photo, and its close icon removes it.
        photos.getChildAt(0).findViewById(R.id.right_finsh_img).performClick();
        pick(R.id.video_list, clip("edit.mp4"));
        phone.click(R.id.xt_submit_btn);
        // With a video added, the toast shows at once, but the record gains the video only after
        // the service runs.
        phone.awaitToast("巡堂修改完成");
        phone.back();
        phone.back();
        phone.runStartedService(ZnxtUploadVideoService.class);
        JsonObject hall = phone.server.find("patrolHalls", "patrolHallId", "PH1");
        phone.await(() -> hall.getAsJsonArray("videoInfoModel").size() == 1);
        // The removed photo is gone from the stored record, and the video is its only attachment.
        assertEquals(0, hall.getAsJsonArray("imageInfoModel").size());
        assertEquals("2", hall.get("absentStuNum").getAsString());
        assertEquals("66", hall.get("attendStuRate").getAsString());
        // The history list still shows the edited record after coming back.
        phone.await(() -> Phone.rows(list).contains("三年级(1)班"));
    }

    /** 周老师's history of the kind, the record's detail, then its edit screen. */
    private Activity edit(int kind, String record) {
        RecyclerView list = history(kind).findViewById(R.id.recyclerview);
        // The history loads its rows after opening, so the record's row is waited for before it is
        // tapped.
        phone.await(() -> Phone.rows(list).contains(record));
        Phone.row(list, record).performClick();
        phone.follow();
        // The detail must show the record before its edit button is used.
        phone.shows(record);
        phone.click(R.id.right_img);
        return phone.follow();
    }

    /** Saves the edit, which needs no upload, and comes back to the history. */
    private void saved() {
        // Edits without a video are saved at once, so the stored record can be read right after.
        phone.click(R.id.xt_submit_btn);
        phone.awaitToast("巡堂修改完成");
        phone.back();
        // The two backs leave the edit and detail screens, returning to the history.
        phone.back();
    }

    @Test
    public void anInClassRecordIsEditedWithAnotherExceptionAndPhoto() throws Exception {
        assertTrue(edit(R.id.kz_lay, "三年级(1)班") instanceof EditPreClassActivity);
        assertEquals("08:00-08:45", phone.text(R.id.time_txt));
        assertEquals("301教室", phone.text(R.id.class_room_txt));
        // The edit form loads the stored description, with its label prefix, into the text.
        assertEquals("学生异常：后排两名学生讲话", phone.text(R.id.yc_edittxt));
        phone.click(R.id.teacher_lable_txt);
        phone.type(R.id.yc_edittxt, phone.text(R.id.yc_edittxt) + "老师迟到五分钟");
        pick(R.id.photo_list, phone.picture("late.png", 16, 16));
        saved();
        JsonObject hall = phone.server.find("patrolHalls", "patrolHallId", "PH3");
        // Labels are joined by a comma in the order chosen, student first and then teacher. Their
        // descriptions are joined by a newline.
        assertEquals("2,1", hall.get("exceptionType").getAsString());
        assertEquals("学生异常：后排两名学生讲话\n老师异常：老师迟到五分钟", hall.get("exceptionDesc").getAsString());
        assertEquals("08:00-08:45", hall.get("classDuration").getAsString());
        // The added photo joins the record's existing one, giving two.
        assertEquals(2, hall.getAsJsonArray("imageInfoModel").size());
    }

    @Test
    public void aBetweenClassesRecordIsEditedToReportAnException() throws Exception {
        assertTrue(edit(R.id.kj_lay, "食堂") instanceof EditBwAndHoClassActivity);
        assertEquals("课间巡堂", phone.text(R.id.title_txt));
        // The record had no exception, so choosing one needs a label, as in a new form.
        assertEquals("无", phone.text(R.id.abnormal_txt));
        phone.click(R.id.abnormal_lay);
        phone.choose("ZnxtListActivity", "有");
        phone.click(R.id.xt_submit_btn);
        assertEquals("至少选择一项异常类型！", ShadowToast.getTextOfLatestToast());
        phone.click(R.id.ss_lable_txt);
        phone.type(R.id.yc_edittxt, phone.text(R.id.yc_edittxt) + "两盏灯不亮");
        saved();
        JsonObject hall = phone.server.find("patrolHalls", "patrolHallId", "PH4");
        // Reporting an exception sets hasExceptionFlag to 1 and keeps the between-classes aphType
        // 3.
        assertEquals(1, hall.get("hasExceptionFlag").getAsInt());
        assertEquals("5", hall.get("exceptionType").getAsString());
        assertEquals(3, hall.get("aphType").getAsInt());
        // The history row shows the new facilities description.
        phone.await(() -> Phone.rows(phone.current().findViewById(R.id.recyclerview)).contains("设施异常：两盏灯不亮"));
    }

    @Test
    public void anAfterClassRecordShowsItsSpotCheckAndIsEdited() throws Exception {
        assertTrue(edit(R.id.kh_lay, "三年级(1)班") instanceof EditAfterClassActivity);
        phone.await(() -> "4人".equals(phone.text(R.id.check_stu_cnt_txt)));
        assertEquals("语文三年级上册", phone.text(R.id.teaching_material_txt));
        // Four checked with 75% means three mastered. The three counts must add up to the checked
        // number, so at first they are 3, 1 and 0.
        assertEquals("75%", phone.text(R.id.pass_rate_txt));
        wheel(R.id.un_mastered_txt, "1");
        // Setting the not-mastered count to 1 would make 3+1+1=5, more than 4, so it is refused at
        // once and not taken.
        assertEquals("三项总人数不能大于抽查人数！", ShadowToast.getTextOfLatestToast());
        wheel(R.id.master_stu_cnt_txt, "2");
        phone.click(R.id.xt_submit_btn);
        // Two mastered makes 2+1+0=3, fewer than 4. That is caught only on submit.
        assertEquals("三项总人数不能小于抽查人数！", ShadowToast.getTextOfLatestToast());
        wheel(R.id.un_mastered_txt, "1");
        // With the not-mastered count at 1 the counts are 2+1+1=4, and 2 of 4 gives 50%.
        assertEquals("50%", phone.text(R.id.pass_rate_txt));
        phone.type(R.id.teacher_point_edit, "第七单元生字听写");
        saved();
        JsonObject hall = phone.server.find("patrolHalls", "patrolHallId", "PH5");
        assertEquals("第七单元生字听写", hall.get("teachingPoint").getAsString());
        assertEquals("4", hall.get("checkStuNum").getAsString());
        assertEquals("2", hall.get("masterWellStuNum").getAsString());
        // The not-mastered count is stored as masterNoStuNum.
        assertEquals("1", hall.get("masterNoStuNum").getAsString());
    }

    @Test
    public void aBroadcastPageIsBuiltFromChosenRecordsAndShared() {
        RecyclerView records = history(R.id.kq_lay).findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(records).contains("操场"));
        phone.click(R.id.kf_lay);
        Activity select = phone.follow();
        assertTrue(select instanceof SelectBroadcastListActivity);
        RecyclerView list = select.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("操场"));
        phone.clickRow(select.getWindow().getDecorView(), "下一步");
        // Going on with no record chosen is refused.
        assertEquals("请选择播报内容！", ShadowToast.getTextOfLatestToast());
        Phone.row(list, "操场").performClick();
        // The tap order, playground then classroom, is the order of the ids sent.
        Phone.row(list, "三年级(1)班").performClick();
        phone.clickRow(select.getWindow().getDecorView(), "下一步");
        Activity create = phone.follow();
        assertTrue(create instanceof CreateBroadcastActivity);
        // The count shows the two records chosen.
        assertEquals("2", phone.text(R.id.num_txt));
        phone.type(R.id.editText, "本周巡堂情况良好");
        // The counter shows the typed text's length, eight characters.
        assertEquals("8", phone.text(R.id.count_txt));
        phone.clickRow(create.getWindow().getDecorView(), "完成");
        Activity page = phone.awaitNext();
        assertTrue(page instanceof BroadcastActivity);

        JsonObject broadcast = last("broadcasts");
        assertEquals("本周巡堂情况良好", broadcast.get("content").getAsString());
        // The ids are stored in tap order, PH2 then PH1.
        assertEquals("[\"PH2\",\"PH1\"]", broadcast.get("patrolHallIds").toString());
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page shown is the HTML the server stored for the new broadcast BC1.
        assertEquals(phone.server.getBaseUrl() + "files/broadcast-BC1.html", url);
        assertTrue(phone.server.hasFile("broadcast-BC1.html"));

        phone.clickRow(page.getWindow().getDecorView(), "分享");
        // The share dialog's third item starts a send.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The started intent is a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        Intent send = phone.awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        // The shared text names the chosen records in order and ends with the page's address.
        assertTrue(shared, shared.contains("本轮抽查了2个对象，分别是：操场、三年级(1)班") && shared.endsWith(url));
    }

    @Test
    public void thePrincipalOnlyViewsTheSchoolsRecordsByKind() {
        Activity znxt = workbench("13900000010", "智能巡堂");
        // The principal's screen shows the school name, which the patroller's screen hides.
        phone.await(() -> "明德实验小学".equals(phone.text(R.id.school_name_txt)));
        // For the principal the kind opens its history directly, with no form first.
        phone.click(R.id.kq_lay);
        Activity history = phone.follow();
        assertTrue(history instanceof ZnxtHistoryActivity);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        // Records from another patroller show with that patroller's name, and the broadcast entry
        // stays hidden.
        phone.await(() -> Phone.rows(list).containsAll(Arrays.asList("三年级(1)班", "操场", "教务：周老师")));
        assertFalse(history.findViewById(R.id.kf_lay).isShown());
        Phone.row(list, "操场").performLongClick();
        // A long press offers no delete for the principal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Phone.row(list, "操场").performClick();
        Activity detail = phone.follow();
        phone.shows("操场", "教务：周老师", "后勤异常：操场东侧积水");
        // The principal's detail has no edit button, but reading still adds the principal's id to
        // readBy.
        assertFalse(detail.findViewById(R.id.right_img).isShown());
        assertTrue(phone.server.find("patrolHalls", "patrolHallId", "PH2").get("readBy").toString().contains("T2010"));
    }

    // ---- principal's mailbox ----

    /** A parent's letter to the school, as the parent's mailbox stores it. */
    private JsonObject letter(String id, String parentId, String parentName, String date, String content) {
        // Uses the second stored letter as a template, so at least two must exist. The deep copy
        // keeps the stored one unchanged.
        JsonObject letter = phone.server.array("hmFeedbacks").get(1).getAsJsonObject().deepCopy();
        letter.addProperty("mailboxId", id);
        letter.addProperty("userId", parentId);
        letter.addProperty("fbuserName", parentName);
        letter.addProperty("feedbackDate", date);
        letter.addProperty("feedbackContent", content);
        // A fresh reply list makes the new letter count as unanswered.
        letter.add("hmfbreplyInfoList", new JsonArray());
        phone.server.array("hmFeedbacks").add(letter);
        return letter;
    }

    @Test
    public void thePrincipalRepliesToOneLetterAndIgnoresAnother() {
        JsonObject fruit = letter("M3", "P1001", "王小明家长", TODAY + " 07:10", "建议午餐后给孩子们提供一些水果。");
        // This letter is dated later than today's. The list still puts today's letter above it.
        JsonObject bus = letter("M4", "P1003", "李乐乐家长", "2026-12-01 19:00", "校车到站时间能否提前十分钟？");
        Activity mailbox = workbench("13900000010", "校长信箱");
        assertTrue(mailbox instanceof HmFeedBackListActivity);
        RecyclerView list = mailbox.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("建议午餐后给孩子们提供一些水果。"));
        List<String> rows = Phone.rows(list);
        assertTrue(Phone.texts(mailbox).contains("明德实验小学"));
        // A pending row shows, in order, its title, status, date, content and the ignore button.
        assertEquals(Arrays.asList("王小明家长的来信", "待回复", TODAY + " 07:10", "建议午餐后给孩子们提供一些水果。", "忽略"),
                Phone.texts(Phone.row(list, "建议午餐后给孩子们提供一些水果。")));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("李乐乐家长的来信", "校车到站时间能否提前十分钟？",
                "建议学校增加课后体育活动的时间，孩子们都很喜欢。", "已回复")));
        assertTrue(rows.indexOf("建议午餐后给孩子们提供一些水果。") < rows.indexOf("校车到站时间能否提前十分钟？"));

        // Ignoring marks the letter on the server and the row then shows it as handled.
        Phone.row(list, "校车到站时间能否提前十分钟？").findViewById(R.id.no_tip_txt).performClick();
        phone.await(() -> bus.has("ignored"));
        phone.await(() -> Phone.texts(Phone.row(list, "校车到站时间能否提前十分钟？")).contains("已回复"));

        Phone.row(list, "建议午餐后给孩子们提供一些水果。").performClick();
        Activity detail = phone.follow();
        assertTrue(detail instanceof HmFeedBackDetailActivity);
        phone.shows("王小明家长的来信", "来自：王小明家长", "班级：三年级(1)班", "课程：语文", "教师：李老师", "建议午餐后给孩子们提供一些水果。");
        phone.click(R.id.reply_btn_lay);
        // The keyboard is opened before sending, just as the reply box is used on the device.
        phone.keyboard(true);
        phone.click(R.id.send_btn);
        // An empty reply is refused with a toast and nothing is added.
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        phone.type(R.id.reply_edit, "下周起午餐增加水果。");
        phone.click(R.id.send_btn);
        // The reply shows at once under the principal's name.
        phone.shows("张校长：下周起午餐增加水果。");
        JsonObject reply = fruit.getAsJsonArray("hmfbreplyInfoList").get(0).getAsJsonObject();
        assertEquals("下周起午餐增加水果。", reply.get("fbreplyContent").getAsString());
        assertEquals("张校长", reply.get("fbreplyUserName").getAsString());
        // The reply date starts with today's date, so it is set when the reply is sent.
        assertTrue(reply.get("fbreplyDate").getAsString().startsWith(TODAY));

        phone.pressBack();
        // Coming back, the list shows the letter as answered.
        phone.await(() -> Phone.texts(Phone.row(list, "建议午餐后给孩子们提供一些水果。")).contains("已回复"));
    }

    @Test
    public void theMailboxPagesFiltersByDateAndDeletesALetter() {
        // Ten letters plus today's one make eleven. Together with those already stored there are
        // thirteen over pages of ten.
        for (int i = 10; i < 20; i++) {
            letter("L" + i, "P1001", "王小明家长", "2026-11-" + i + " 08:00", "第" + i + "封来信");
        }
        letter("M3", "P1003", "李乐乐家长", TODAY + " 06:00", "今天的来信");
        Activity mailbox = workbench("13900000010", "校长信箱");
        RecyclerView list = mailbox.findViewById(R.id.recyclerview);
        BaseQuickAdapter<?, ?> letters = (BaseQuickAdapter<?, ?>) list.getAdapter();
        phone.await(() -> letters.getData().size() == 10);
        // Scrolling to the last item loads the next page, bringing all thirteen.
        list.scrollToPosition(letters.getItemCount() - 1);
        phone.await(() -> letters.getData().size() == 13);

        phone.click(R.id.date_lay);
        phone.awaitDialog("").getDialog().findViewById(R.id.qd_txt).performClick();
        // The today filter leaves only today's letter.
        phone.await(() -> letters.getData().size() == 1);
        assertTrue(Phone.rows(list).contains("今天的来信"));

        Phone.row(list, "今天的来信").performLongClick();
        phone.confirm();
        phone.await(() -> letters.getData().isEmpty());
        // Deleting marks the letter on the server rather than removing it from the array.
        assertTrue(phone.server.find("hmFeedbacks", "mailboxId", "M3").has("deleted"));
        phone.click(R.id.date_lay);
        phone.awaitDialog("").getDialog().findViewById(R.id.all_txt).performClick();
        // Clearing the filter reloads the first page of ten, and the deleted letter is not among
        // them.
        phone.await(() -> letters.getData().size() == 10);
        assertFalse(Phone.rows(list).contains("今天的来信"));
    }

    // ---- parents' messages ----

    /** 李老师's message tab, then its row of the type. */
    private Activity messageRow(String type) {
        Activity main = phone.logIn("13900000002", "654321", "李老师");
        phone.click(R.id.message_lay);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // Each message type has its own row, and it appears only after the tab loads.
        phone.await(() -> Phone.rows(rows).contains(type));
        phone.clickRow(rows, type);
        return phone.follow();
    }

    @Test
    public void theTeacherReadsAStudentsThreadAndReplies() {
        // the parent's message came this minute
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        // Dating B2 this minute makes it the student's newest, unread message.
        phone.server.find("boardMessages", "messageId", "B2").addProperty("msgCreateTime", now);
        Activity students = messageRow("家长留言");
        assertTrue(students instanceof InformListActivity);
        RecyclerView list = students.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("李乐乐"));
        View lele = Phone.row(list, "李乐乐");
        assertTrue(Phone.texts(lele).contains("请问周末作业是哪几页？"));
        // The red tip marks unread messages. The other student's row has none.
        assertTrue(lele.findViewById(R.id.red_tip).isShown());
        assertFalse(Phone.row(list, "王小明").findViewById(R.id.red_tip).isShown());
        assertTrue(Phone.rows(list).containsAll(Arrays.asList("张小华", "赵小强", "陈小雨", "刘小东")));

        phone.tap(Phone.row(list, "李乐乐"));
        Activity board = phone.follow();
        assertTrue(board instanceof TMessageBoardActivity);
        RecyclerView thread = board.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(thread).contains("请问周末作业是哪几页？"));
        assertTrue(Phone.texts(board).contains("李乐乐"));
        // A blank message is not sent. The final count shows only one message was added.
        phone.type(R.id.edit_message, "   ");
        phone.click(R.id.send_btn);
        phone.type(R.id.edit_message, "周末请复习第七单元。");
        phone.click(R.id.send_btn);
        phone.await(() -> Phone.rows(thread).contains("周末请复习第七单元。"));
        JsonObject sent = last("boardMessages");
        assertEquals("周末请复习第七单元。", sent.get("msgContent").getAsString());
        assertEquals("C0301", sent.get("classId").getAsString());
        assertEquals("S1003", sent.get("studentId").getAsString());
        // The reply is sent as the logged-in teacher, for the student's class and id.
        assertEquals("T2001", sent.get("msgCreateUserID").getAsString());
        // The one send brings the stored messages to six, so the blank one added nothing.
        assertEquals(6, phone.server.array("boardMessages").size());

        phone.click(R.id.ll_left);
        phone.back();
        phone.await(() -> Phone.texts(Phone.row(list, "李乐乐")).contains("周末请复习第七单元。"));
        // Back on the list, the row shows the reply as its latest message and the red tip is gone.
        assertFalse(Phone.row(list, "李乐乐").findViewById(R.id.red_tip).isShown());
    }

    @Test
    public void aThreadLoadsOlderPagesWhenPulledDownAtTheTop() {
        JsonArray messages = phone.server.array("boardMessages");
        for (int i = 10; i < 20; i++) {
            // Copies of the second stored message keep its student and class, so all ten join the
            // same thread.
            JsonObject message = messages.get(1).getAsJsonObject().deepCopy();
            // Times 10:10 to 10:19 make the copies the newest, so the first page shows them.
            message.addProperty("msgCreateTime", "2026-12-14 10:" + i);
            message.addProperty("msgContent", "第" + i + "条");
            messages.add(message);
        }
        Activity students = messageRow("家长留言");
        RecyclerView list = students.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("李乐乐"));
        phone.tap(Phone.row(list, "李乐乐"));
        Activity board = phone.follow();
        RecyclerView thread = board.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(thread).contains("第19条"));
        // The first page holds ten messages, all copies, so the oldest welcome message is not
        // loaded yet.
        assertEquals(10, thread.getAdapter().getItemCount());
        assertFalse(Phone.rows(thread).contains("欢迎各位家长在这里留言交流。"));

        thread.scrollToPosition(0);
        // Lets the scroll settle before the touch events run, so the drag starts at the top.
        shadowOf(Looper.getMainLooper()).idle();
        long now = SystemClock.uptimeMillis();
        // Sends a press at y=10, then moves at 48, 86, 124, 162 and 200: a 190-pixel pull
        // downward.
        for (int y = 10; y <= 200; y += 38) {
            thread.dispatchTouchEvent(MotionEvent.obtain(now, now + y, y == 10 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        thread.dispatchTouchEvent(MotionEvent.obtain(now, now + 250, MotionEvent.ACTION_UP, 50, 200, 0));
        // The pull loads one older page of three more, which includes the welcome message.
        phone.await(() -> thread.getAdapter().getItemCount() == 13);
        assertTrue(Phone.rows(thread).contains("欢迎各位家长在这里留言交流。"));
    }

    // ---- upload retry ----

    /** A video upload the app recorded and didn't finish. */
    private void unfinishedUpload(String videoId, File file, int progress) {
        JsonObject info = new JsonObject();
        info.addProperty("videoId", videoId);
        info.addProperty("filePath", file.getPath());
        info.addProperty("fileByteSize", String.valueOf(file.length()));
        // VideoInfo is built from JSON holding just the id, path and byte size.
        VideoInfo video = new Gson().fromJson(info, VideoInfo.class);
        LocalUploadInfo upload = new LocalUploadInfo();
        upload.setUploadId(videoId);
        upload.setStatus(200);
        upload.setVideoType(2);
        upload.setTel("13900000002");
        upload.setVideoInfo(video);
        upload.setApiKey("cc-stand-in-key");
        // The progress is kept as given. The test below sets three records, with 40, 10 and 100.
        upload.setProgress(progress);
        LocalUploadDao.save(upload);
        // Commit follows save, and the test adds its records before opening the tab that lists
        // them.
        LocalUploadDao.commit();
    }

    @Test
    public void failedUploadsAreListedRetriedWithProgressAndDeleted() throws Exception {
        // The records are added after login, so the message tab reads them when it opens.
        Activity main = phone.logIn("13900000002", "654321", "李老师");
        unfinishedUpload("v-patrol", clip("patrol.mp4"), 40);
        unfinishedUpload("v-album", clip("album.mp4"), 10);
        unfinishedUpload("v-done", clip("done.mp4"), 100);
        phone.click(R.id.message_lay);
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        phone.await(() -> Phone.rows(rows).contains("视频上传列表"));
        // Only the two records below 100 are counted as failed.
        assertTrue(Phone.rows(rows).contains("您有2条视频上传失败，请点击查看！"));
        phone.clickRow(rows, "视频上传列表");
        Activity uploads = phone.follow();
        assertTrue(uploads instanceof UploadVideoErrorActivity);
        RecyclerView list = uploads.findViewById(R.id.recyclerview);
        phone.await(() -> list.getAdapter().getItemCount() == 2);
        // Both failed records are patrol videos, so the two rows read the same.
        assertEquals(Arrays.asList("智能巡堂视频", "上传失败", "重新上传", "智能巡堂视频", "上传失败", "重新上传"), Phone.rows(list));

        // The second row is the one added second, and deleting it removes its record from the
        // store.
        list.getChildAt(1).performLongClick();
        phone.confirm();
        phone.await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(null, LocalUploadDao.find("v-album"));

        // Collects every progress broadcast, with -1 for any that lacks the extra.
        List<Integer> progress = new ArrayList<>();
        LocalBroadcastManager.getInstance(uploads).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                progress.add(intent.getIntExtra("progress", -1));
            }
        }, new IntentFilter("BROADCAST_VIDEO_UPLOAD_PROGRESS"));
        list.getChildAt(0).findViewById(R.id.upload_btn).performClick();
        // Tapping retry sets the row to waiting until the service runs.
        phone.await(() -> Phone.rows(list).equals(Arrays.asList("智能巡堂视频", "等待上传")));
        phone.runStartedService(VideoUploadService.class);
        // The list screen finishes itself once its last upload is done.
        phone.await(uploads::isFinishing);
        // The last broadcast reports 100.
        assertEquals(100, (int) progress.get(progress.size() - 1));
        // A finished upload is removed from the store, and its key reaches the server's check.
        assertEquals(null, LocalUploadDao.find("v-patrol"));
        phone.await(() -> phone.server.array("checkedVideoKeys") != null && phone.server.array("checkedVideoKeys").toString().contains("v-patrol"));
        assertTrue(new File(uploads.getFilesDir(), "ccvideo/v-patrol").isFile());
    }
}
