/*
 * Drives the teacher's album and task screens end to end under Robolectric, checking both what
 * each screen shows and what the server's JSON stores hold afterwards. Every test logs in through
 * the Phone helper, clicks its way to a screen, acts on it, and then reads rows, texts and server
 * records. A new Phone is built before every test and shut down after it, so seed data one test
 * edits never reaches another. Screens only queue uploads: a test finishes the form, goes back,
 * and only then runs the started upload service, so progress can be checked before and after. The
 * helpers at the end build picked video files and tap the add tiles of picker grids.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.circle.SelectAlbumActivity;
import com.brinevan.xnt.ui.teacher.circle.TPhotoDetailActivity;
import com.brinevan.xnt.ui.teacher.circle.TSendPhotoActivity;
import com.brinevan.xnt.ui.teacher.circle.TphotoAlbumActivity;
import com.brinevan.xnt.ui.teacher.circle.service.UploadService;
import com.brinevan.xnt.ui.teacher.menu.work.AddWorkActivity;
import com.brinevan.xnt.ui.teacher.menu.work.EditWorkActivity;
import com.brinevan.xnt.ui.teacher.menu.work.HomeWorkListActivity;
import com.brinevan.xnt.ui.teacher.menu.work.THomeWorkDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.work.THomeWorkDpActivity;
import com.brinevan.xnt.ui.teacher.menu.work.THomeWorkDpSuccessActivity;
import com.brinevan.xnt.ui.teacher.menu.work.THomeWorkStuDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.work.THomeWorkStuListActivity;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkListAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.service.MultiUploadVideoService;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The teacher's class and student albums (uploads too) and tasks (publishing, the list, editing,
 * deleting, the submissions and grading), each from the teacher's workbench against the stand-in
 * backend, which keeps them in the stores the parent's screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherWorkTest {

    /**
     * Holds the emulated device and its server; replaced before each test, so every test starts
     * from the seed data.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // Runs after each test whether it passed or threw, since JUnit always calls @After
        // methods.
        phone.shutDown();
    }

    /** Logs in as the seed teacher. */
    private Activity workbench() {
        // Every album and task flow starts from this call; the returned Activity is the workbench,
        // whose icons the helpers below click.
        return phone.logIn("13900000002", "654321", "李老师");
    }

    /** Workbench → 班级相册, its student albums loaded. */
    private Activity openAlbums() {
        workbench();
        phone.click(R.id.photo_img);
        Activity albums = phone.follow();
        assertTrue(albums instanceof TphotoAlbumActivity);
        // Student albums load asynchronously, so the helper returns only once both student names
        // and the newest day are on screen.
        phone.await(() -> Phone.texts(albums).containsAll(Arrays.asList("王小明", "李乐乐", "2026-12-11")));
        return albums;
    }

    @Test
    public void studentAlbumsOpenAndTheirPhotosAreDeleted() {
        // A02 is kept in 王小明's album only (A07 is 李乐乐's copy), A01 in the class album too
        phone.server.find("photos", "photoId", "A02").addProperty("inClassAlbum", false);
        Activity albums = openAlbums();
        RecyclerView students = albums.findViewById(R.id.recycleview);
        List<String> rows = Phone.rows(students);
        // Rows alternate a name and its count line, so six entries cover three students; a student
        // with no media shows only a photo count, with no video part.
        assertEquals(Arrays.asList("王小明", "3 photos    1 videos", "李乐乐", "2 photos    1 videos", "张小华", "0 photos"), rows.subList(0, 6));

        phone.tap(Phone.row(students, "王小明"));
        Activity album = phone.follow();
        assertTrue(album instanceof TPhotoDetailActivity);
        phone.await(() -> Phone.texts(album).containsAll(Arrays.asList("王小明", "2026-12-11", "2026-12-10", "2026-12-08")));
        RecyclerView days = album.findViewById(R.id.recyclerview);
        // Each day row holds its own nested grid of that day's photos, so the photo is taken from
        // inside the day row rather than from the outer list.
        RecyclerView photos = Phone.row(days, "2026-12-11").findViewById(R.id.recyclerView);
        phone.tap(photos.getChildAt(1));
        Activity viewer = phone.follow();
        assertTrue(viewer instanceof PhotoAndVideoActivity);
        // The viewer opened from a day's grid counts within that day's items, so a day with two
        // photos reads 1/2.
        assertTrue(Phone.texts(viewer).contains("1/2"));
        viewer.finish();
        // The video row is found by its duration text, and its image opens the same viewer with a
        // single item.
        phone.tap(Phone.row(days, "00:15").findViewById(R.id.img_view));
        assertTrue(Phone.texts(phone.follow()).contains("1/1"));
        phone.current().finish();
        // The viewer is closed and back is pressed so the album is the current screen again before
        // its edit button is clicked.
        phone.back();
        phone.click(R.id.right_txt);
        phone.clickText(Phone.row(album.findViewById(R.id.recyclerview), "2026-12-11"), "全选");
        // Select-all on one day chooses that day's two photos, and the counter reports that
        // number.
        assertEquals("(2照片）", phone.text(R.id.select_num));
        deleteChosen(days, "2026-12-11");
        // Deleting from a student's album removes only that student from each record: a photo also
        // in the class album survives with an empty studentIds list, a photo held by this album
        // alone is removed outright, and the other student's copy is untouched.
        assertEquals(0, phone.server.find("photos", "photoId", "A01").getAsJsonArray("studentIds").size());
        assertEquals(null, phone.server.find("photos", "photoId", "A02"));
        assertEquals("[\"S1003\"]", phone.server.find("photos", "photoId", "A07").get("studentIds").toString());
        // The other days remain because only the one day was selected and deleted.
        assertTrue(Phone.texts(album).containsAll(Arrays.asList("2026-12-10", "2026-12-08")));
    }

    @Test
    public void classPhotosAreCopiedIntoAStudentsAlbum() {
        Activity albums = openAlbums();
        ((ViewPager) albums.findViewById(R.id.vp)).setCurrentItem(1, false);
        RecyclerView days = albums.findViewById(R.id.recyclerview);
        phone.tap(Phone.row(days, "00:15").findViewById(R.id.img_view));
        assertTrue(Phone.texts(phone.follow()).contains("1/1"));
        phone.current().finish();
        phone.back();
        // The class album's edit button has its own id, distinct from the student album's
        // right_txt.
        phone.click(R.id.edit_right_txt);
        phone.clickText(Phone.row(days, "2026-12-11"), "全选");
        // In selection mode the bottom bar opens the album chooser instead of deleting.
        phone.click(R.id.bottom_lay);
        Activity select = phone.follow();
        assertTrue(select instanceof SelectAlbumActivity);
        phone.await(() -> Phone.texts(select).contains("陈小雨"));
        phone.clickRow(select.findViewById(R.id.rv), "陈小雨");
        phone.clickRow(select.findViewById(R.id.rv), "刘小东");
        // The counter reports the two albums chosen.
        assertEquals("(已选2)", phone.text(R.id.select_num));
        phone.click(R.id.bottom_lay);
        // Copying finishes asynchronously, and the chooser closes itself only when it is done.
        phone.await(select::isFinishing);
        assertEquals("添加成功！", ShadowToast.getTextOfLatestToast());
        // each chosen album gets its own record of each photo
        for (String id : new String[]{"A01", "A02", "A03"}) {
            // Copies are matched by URL rather than id, since each chosen album receives a
            // separate record that shares the photo's file URL.
            List<String> owners = owners(phone.server.find("photos", "photoId", id).get("photoUrl").getAsString());
            assertTrue(owners.toString(), owners.containsAll(Arrays.asList("[\"S1203\"]", "[\"S1204\"]")));
        }
        phone.back();
        // deleted from the class album, they stay in the students' albums
        deleteChosen(days, "2026-12-11");
        // Removing from the class album only clears the flag, so the record itself is still found.
        assertFalse(phone.server.find("photos", "photoId", "A01").get("inClassAlbum").getAsBoolean());
        ((ViewPager) albums.findViewById(R.id.vp)).setCurrentItem(0, false);
        phone.tap(Phone.row(albums.findViewById(R.id.recycleview), "陈小雨"));
        Activity album = phone.follow();
        // The first chosen student's album still lists the copied day, showing the class deletion
        // left these copies alone.
        phone.await(() -> Phone.texts(album).contains("2026-12-11"));
        album.finish();
        phone.back();
        // After returning, that student's count line reads three photos again, one for each copied
        // photo.
        phone.await(() -> Phone.texts(albums).contains("3 photos"));
        // deleted from 刘小东's album, they stay in 陈小雨's
        phone.tap(Phone.row(albums.findViewById(R.id.recycleview), "刘小东"));
        Activity other = phone.follow();
        phone.await(() -> Phone.texts(other).contains("2026-12-11"));
        phone.click(R.id.right_txt);
        phone.clickText(Phone.row(other.findViewById(R.id.recyclerview), "2026-12-11"), "全选");
        deleteChosen(other.findViewById(R.id.recyclerview), "2026-12-11");
        other.finish();
        phone.back();
        RecyclerView students = albums.findViewById(R.id.recycleview);
        // The count is the entry right after the name in the alternating rows; emptying one album
        // leaves the other at three, so each copy belongs to one album only.
        phone.await(() -> "0 photos".equals(Phone.rows(students).get(Phone.rows(students).indexOf("刘小东") + 1)));
        assertEquals("3 photos", Phone.rows(students).get(Phone.rows(students).indexOf("陈小雨") + 1));
    }

    /** Deletes the chosen photos, confirmed, and waits until the day's row has left the list. */
    private void deleteChosen(RecyclerView days, String day) {
        // The delete icon opens a confirm dialog; the wait on the day row leaving the list marks
        // the end of the server call and reload, so callers must have selected that whole day, or
        // the row would stay and the wait would fail.
        phone.click(R.id.delect_icon);
        phone.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        phone.await(() -> !Phone.rows(days).contains(day));
    }

    /** The albums holding a record of the photo at that URL, as their students' ids. */
    private List<String> owners(String url) {
        // Every record is scanned rather than using find, since find yields a single match while
        // copies share one URL.
        List<String> owners = new ArrayList<>();
        for (JsonElement photo : phone.server.array("photos")) {
            if (url.equals(photo.getAsJsonObject().get("photoUrl").getAsString())) {
                // studentIds is kept as its JSON text, for example ["S1203"], so callers compare
                // it with quoted literals.
                owners.add(photo.getAsJsonObject().get("studentIds").toString());
            }
        }
        return owners;
    }

    @Test
    public void photosGoUpToTheClassAlbumThroughTheUploadService() throws Exception {
        Activity albums = openAlbums();
        ((ViewPager) albums.findViewById(R.id.vp)).setCurrentItem(1, false);
        phone.click(R.id.add_lay);
        // The add button opens a dialog whose photo button leads to the picker, and pick returns
        // the chosen file to the app.
        ShadowDialog.getLatestDialog().findViewById(R.id.send_photo_img).performClick();
        phone.pick(phone.picture("sports-day.png", 16, 16));
        Activity send = phone.follow();
        assertTrue(send instanceof TSendPhotoActivity);
        phone.type(R.id.desc_edit, "运动会");
        phone.click(R.id.title_right_btn);
        // Sending finishes the form at once, yet the upload is only queued, so progress reads 0/1
        // until the service runs.
        assertTrue(send.isFinishing());
        phone.back();
        assertEquals("0/1", phone.text(R.id.upload_progress_txt));
        phone.runStartedService(UploadService.class);
        String today = LocalDate.now().toString();
        // New photos are dated on the day they are sent, so the check uses the current date
        // instead of a seed day.
        phone.await(() -> Phone.texts(albums).contains(today));
        assertEquals("1/1", phone.text(R.id.upload_progress_txt));
        // New records are appended to the array, so its last element is the one just uploaded.
        JsonObject photo = phone.server.array("photos").get(phone.server.array("photos").size() - 1).getAsJsonObject();
        assertEquals("C0301", photo.get("classId").getAsString());
        assertEquals("1", photo.get("photoType").getAsString());
        assertTrue(photo.get("inClassAlbum").getAsBoolean());
        assertEquals("运动会", photo.get("photoRemark").getAsString());
        String url = photo.get("photoUrl").getAsString();
        // The stored URL carries a /files/ prefix, and stripping it gives the name the server's
        // file store holds.
        assertTrue(url.endsWith("-IMG10") && phone.server.hasFile(url.substring("/files/".length())));
    }

    @Test
    public void aVideoGoesUpToAStudentsAlbumThroughTheCcUploaderAndIsChecked() throws Exception {
        Activity albums = openAlbums();
        phone.tap(Phone.row(albums.findViewById(R.id.recycleview), "李乐乐"));
        Activity album = phone.follow();
        phone.await(() -> Phone.texts(album).contains("2026-12-11"));
        // In a student's album the add action sits on the title bar button rather than on add_lay.
        phone.click(R.id.title_right_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_video_img).performClick();
        phone.pick(video("reading.mp4"));
        Activity send = phone.follow();
        phone.click(R.id.title_right_btn);
        // The video form finishes asynchronously, so it is awaited rather than asserted at once as
        // the photo form is.
        phone.await(send::isFinishing);
        phone.back();
        phone.runStartedService(UploadService.class);
        String today = LocalDate.now().toString();
        // The wait also requires the title button to be visible again, which happens only after
        // the upload has ended.
        phone.await(() -> Phone.texts(album).contains(today) && album.findViewById(R.id.title_right_btn).isShown());
        JsonObject video = phone.server.array("photos").get(phone.server.array("photos").size() - 1).getAsJsonObject();
        assertEquals("2", video.get("photoType").getAsString());
        // A video sent from one student's album is bound to that student only and kept out of the
        // class album.
        assertEquals("[\"S1003\"]", video.get("studentIds").toString());
        assertFalse(video.get("inClassAlbum").getAsBoolean());
        assertEquals(1, video.get("checkStatus").getAsInt());
        // checkStatus 1 and the local copy under ccvideo show the clip went through the video
        // uploader; the cover comes from the frame that video() registers.
        assertTrue(new File(album.getFilesDir(), "ccvideo/" + video.get("photoUrl").getAsString()).isFile());
        assertTrue(video.get("videoImageUrl").getAsString().endsWith("-VIDEOIMG0"));
    }

    /** Workbench → 作业, the teacher's tasks of the first class loaded. */
    private Activity openTasks() {
        workbench();
        phone.click(R.id.work_lay);
        Activity tasks = phone.follow();
        assertTrue(tasks instanceof HomeWorkListActivity);
        // The seed task's time slot appearing marks the end of the list load.
        phone.await(() -> Phone.texts(tasks).contains("2024-03-04 08:00-08:45"));
        return tasks;
    }

    @Test
    public void aTaskWithPhotoVoiceAndVideoIsPublishedThroughTheUploadService() throws Exception {
        Activity tasks = openTasks();
        List<String> rows = Phone.rows(tasks.findViewById(R.id.recyclerview));
        // The later task is listed above the earlier one, and one seed slot does not appear in
        // this list at all.
        assertTrue(rows.indexOf("2024-03-05 09:00-09:45") < rows.indexOf("2024-03-04 08:00-08:45"));
        assertFalse(rows.contains("2024-03-05 10:00-10:45"));

        phone.click(R.id.add_new_dynamic_img);
        Activity add = phone.follow();
        assertTrue(add instanceof AddWorkActivity);
        // The form loads its prefilled text after it opens, so typing waits until that text is
        // present.
        phone.await(() -> "完成练习册第12页".equals(phone.text(R.id.bt_work_edit)));
        phone.type(R.id.bt_work_edit, "抄写生词");
        phone.type(R.id.yx_work_edit, "预习下一课");
        phone.type(R.id.hk_work_edit, "朗读课文");
        RecyclerView items = add.findViewById(R.id.add_recyclerview);
        phone.clickRow(items, "添加图片说明");
        // Adding the photo item reveals its grid, whose add tile opens the picker.
        pickInGrid(R.id.img_recyclerview, phone.picture("page.png", 16, 16));
        phone.clickRow(items, "添加语音说明");
        // The page scrolls smoothly down to the new item, and a finger waits until it stands
        // still; the host draws no frames, so each frame's scroll step is taken here.
        View page = add.findViewById(R.id.nestedScrollView);
        // A one-element array lets the lambda count polls; the wait ends on the 21st poll, each
        // taking one scroll step.
        int[] frames = {0};
        phone.await(() -> {
            page.computeScroll();
            return ++frames[0] > 20;
        });
        // Records a clip on the recorder that the voice item revealed.
        phone.record(add.findViewById(R.id.recoder_view), 300);
        phone.clickRow(items, "添加视频说明");
        pickInGrid(R.id.video_recyclerview, video("lesson.mp4"));
        // Each item's counter shows one attached file.
        assertEquals("1", phone.text(R.id.img_lenght_txt));
        assertEquals("1", phone.text(R.id.video_lenght_txt));
        phone.click(R.id.kc_type_txt);
        // The course-type chooser is a dialog fragment found under the tag LoginActivity.
        phone.clickText(phone.awaitDialog("LoginActivity").getDialog().getWindow().getDecorView(), "口语");
        phone.click(R.id.submit_btn);
        phone.await(add::isFinishing);
        phone.back();
        phone.runStartedService(MultiUploadVideoService.class);
        // The new task is listed under today's date plus its stored courseTime, and the progress
        // bar hides only after the upload has ended.
        phone.await(() -> Phone.texts(tasks).contains(LocalDate.now() + " " + lastJob().get("courseTime").getAsString())
                && !tasks.findViewById(R.id.progress_lay).isShown());
        JsonObject job = lastJob();
        assertEquals("C0301", job.get("classId").getAsString());
        assertEquals("T2001", job.get("stujobTeacherId").getAsString());
        // The three text fields map to stuPenjob, stuPreviewjob and stuReturncontent, in form
        // order.
        assertEquals(Arrays.asList("抄写生词", "预习下一课", "朗读课文"), Arrays.asList(job.get("stuPenjob").getAsString(),
                job.get("stuPreviewjob").getAsString(), job.get("stuReturncontent").getAsString()));
        assertEquals(1, job.getAsJsonArray("uf_imageInfoList").size());
        assertEquals(1, job.getAsJsonArray("uf_audioInfoList").size());
        JsonObject video = job.getAsJsonArray("uf_videoInfoList").get(0).getAsJsonObject();
        // The stored video entry is marked checked and has a cover from the registered frame.
        assertEquals(1, video.get("uf_checkStatus").getAsInt());
        assertTrue(video.get("uf_videoCover").getAsString().endsWith("-VIDEOIMG0"));
        // The label picked above is stored as course type 1; the no-video test picks another label
        // and gets 2.
        assertEquals(1, job.get("stujobCourseType").getAsInt());
    }

    @Test
    public void aTaskWithTwoVideosIsStoredWithTheOneThatWentUp() throws Exception {
        Activity tasks = openTasks();
        // Baseline count, so the test can wait for exactly one new task.
        int stored = phone.server.array("jobs").size();
        phone.click(R.id.add_new_dynamic_img);
        Activity add = phone.follow();
        phone.await(() -> "完成练习册第12页".equals(phone.text(R.id.bt_work_edit)));
        phone.clickRow(add.findViewById(R.id.add_recyclerview), "添加视频说明");
        pickInGrid(R.id.video_recyclerview, video("a.mp4"));
        File gone = video("b.mp4");
        // The second clip's File is kept so it can be deleted once the form has gone.
        pickInGrid(R.id.video_recyclerview, gone);
        assertEquals("2", phone.text(R.id.video_lenght_txt));
        phone.click(R.id.kc_type_txt);
        phone.clickText(phone.awaitDialog("LoginActivity").getDialog().getWindow().getDecorView(), "口语");
        phone.click(R.id.submit_btn);
        phone.await(add::isFinishing);
        phone.back();
        // the second clip is deleted before the upload gets to it
        assertTrue(gone.delete());
        phone.runStartedService(MultiUploadVideoService.class);
        // the task is stored with the one video that went up, and listed once the upload is over
        phone.await(() -> phone.server.array("jobs").size() == stored + 1);
        assertEquals(1, lastJob().getAsJsonArray("uf_videoInfoList").size());
        phone.await(() -> Phone.texts(tasks).contains(LocalDate.now() + " " + lastJob().get("courseTime").getAsString())
                && !tasks.findViewById(R.id.progress_lay).isShown());
    }

    @Test
    public void aTaskIsEditedAndAnotherDeleted() {
        Activity tasks = openTasks();
        // The 09:00 slot is task J1202, as the server check below confirms.
        phone.clickRow(tasks.findViewById(R.id.recyclerview), "2024-03-05 09:00-09:45");
        Activity detail = phone.follow();
        assertTrue(detail instanceof THomeWorkDetailActivity);
        phone.await(() -> Phone.texts(detail).contains("查看全部任务内容"));
        // The full content is collapsed until this row is clicked.
        phone.click(R.id.all_work_job_lay);
        phone.await(() -> Phone.texts(detail).contains("完成练习册第12页"));
        // The title bar image opens the edit form for this task.
        phone.click(R.id.right_img);
        Activity edit = phone.follow();
        assertTrue(edit instanceof EditWorkActivity);
        phone.type(R.id.bt_work_edit, "完成练习册第12、13页");
        phone.click(R.id.submit_btn);
        phone.await(edit::isFinishing);
        assertEquals("任务修改成功！", ShadowToast.getTextOfLatestToast());
        phone.back();
        phone.await(() -> Phone.texts(detail).contains("完成练习册第12、13页"));
        assertEquals("完成练习册第12、13页", phone.server.find("jobs", "stujobId", "J1202").get("stuPenjob").getAsString());
        phone.click(R.id.left_back_lay);
        phone.back();
        // The list reloads on return, and the deletion below needs it fully loaded.
        phone.awaitLoaded();

        // A long press on a task row opens a delete confirm dialog.
        Phone.row(tasks.findViewById(R.id.recyclerview), "2024-03-04 08:00-08:45").performLongClick();
        phone.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        phone.await(() -> !Phone.texts(tasks).contains("2024-03-04 08:00-08:45"));
        // The 08:00 slot is task J1201, now gone from the store.
        assertEquals(null, phone.server.find("jobs", "stujobId", "J1201"));
    }

    @Test
    public void aTasksSubmissionsAreListedTheRestUrgedAndAnAnswerGradedWithATemplate() throws Exception {
        Activity tasks = openTasks();
        phone.clickRow(tasks.findViewById(R.id.recyclerview), "2024-03-04 08:00-08:45");
        Activity detail = phone.follow();
        phone.await(() -> Phone.texts(detail).containsAll(Arrays.asList("王小明", "张小华", "陈小雨")));
        // Three students have submitted and three have not.
        assertEquals("3", phone.text(R.id.submit_num));
        assertEquals("3", phone.text(R.id.un_submit_num));
        phone.click(R.id.n_submit_lay);
        // The not-submitted tab lists the students who still owe the task.
        assertEquals(Arrays.asList("李乐乐", "赵小强", "刘小东"), Phone.texts(detail.findViewById(R.id.content_submit_lay)));
        // Baseline size, so the new urge is the element at that index.
        int urges = phone.server.array("urges").size();
        phone.click(R.id.urge_lay);
        phone.await(() -> "已催交".equals(phone.text(R.id.urge_txt)));
        assertTrue(phone.text(R.id.urge_time_txt).startsWith("下次催交时间："));
        JsonObject urge = phone.server.array("urges").get(urges).getAsJsonObject();
        assertEquals(urges + 1, phone.server.array("urges").size());
        // Only one record is added, tied to the first unsubmitted student's parent, that student,
        // the task and the teacher's name.
        assertEquals(Arrays.asList("P1003", "S1003", "J1201", "李老师"), Arrays.asList(urge.get("parentId").getAsString(),
                urge.get("studentId").getAsString(), urge.get("jobId").getAsString(), urge.get("urgeFrom").getAsString()));

        phone.click(R.id.y_submit_lay);
        phone.clickRow(detail.findViewById(R.id.content_submit_lay), "张小华");
        Activity answers = phone.follow();
        assertTrue(answers instanceof THomeWorkStuListActivity);
        phone.await(() -> Phone.texts(answers).contains("2024-03-04 20:05"));
        // The answer list shows the student's title and a pending-evaluation status.
        assertTrue(Phone.texts(answers).containsAll(Arrays.asList("张小华的任务", "待评价")));
        phone.clickRow(answers.findViewById(R.id.recycle_view), "2024-03-04 20:05");
        Activity answer = phone.follow();
        assertTrue(answer instanceof THomeWorkStuDetailActivity);
        phone.await(() -> Phone.texts(answer).contains("我背会了《静夜思》。"));
        assertEquals(1, ((RecyclerView) answer.findViewById(R.id.img_recyclerview)).getAdapter().getItemCount());
        // The evaluation bar stays hidden until the answer has been graded.
        assertFalse(answer.findViewById(R.id.pj_bottom_lay).isShown());

        phone.click(R.id.add_pj_img);
        Activity grading = phone.follow();
        assertTrue(grading instanceof THomeWorkDpActivity);
        phone.click(R.id.submit_btn);
        // Submitting before a level is chosen is refused with a toast, and the screen stays.
        assertEquals("请选择级别！", ShadowToast.getTextOfLatestToast());
        // a_lay chooses level A, which is stored as jobevalLevel A.
        phone.click(R.id.a_lay);
        phone.click(R.id.mb_img);
        Activity templates = phone.follow();
        phone.await(() -> Phone.texts(templates).contains("朗读流利，感情充沛") || Phone.texts(templates).contains("字迹工整，继续保持"));
        phone.clickRow(templates.getWindow().getDecorView(), "字迹工整，继续保持");
        phone.back();
        // The chosen template is copied into the text field once the picker closes.
        assertEquals("字迹工整，继续保持", phone.text(R.id.wz_edit));
        phone.click(R.id.submit_btn);
        // Submitting opens a success screen, from which detail_lay returns to the answer.
        Activity done = phone.awaitNext();
        assertTrue(done instanceof THomeWorkDpSuccessActivity);
        phone.click(R.id.detail_lay);
        phone.back();
        phone.await(() -> Phone.texts(answer).contains("字迹工整，继续保持"));
        assertEquals("李老师", ((TextView) answer.findViewById(R.id.teacher_name_txt)).getText().toString());
        // Once graded, the add-evaluation button is hidden.
        assertFalse(answer.findViewById(R.id.add_pj_img).isShown());
        JsonObject eval = phone.server.find("jobEvals", "jobrecordId", "R2");
        // The teacher's evaluation is stored with identity 0, and the record is marked read by the
        // teacher.
        assertEquals(Arrays.asList("T2001", "0", "A", "字迹工整，继续保持"), Arrays.asList(eval.get("jeuserId").getAsString(),
                eval.get("jeuserIdentity").getAsString(), eval.get("jobevalLevel").getAsString(), eval.get("jobevalWord").getAsString()));
        assertEquals(1, phone.server.find("jobRecords", "jobrecordId", "R2").get("teacherRead").getAsInt());

        // changed: a clip recorded where the evaluation has none is deleted again
        phone.click(R.id.change_txt);
        Activity change = phone.follow();
        phone.record(change.findViewById(R.id.recoder_view), 1200);
        // The delete button is looked up inside the bottom voice view, and deleting the clip
        // brings the recorder back.
        phone.click(change.findViewById(R.id.voice_view_bottom), R.id.delect_voice_btn);
        assertTrue(change.findViewById(R.id.recoder_view).isShown());
    }

    @Test
    public void theTeachersEvaluationIsChangedAndATutorsDeleted() {
        // Adds a second evaluation with identity 9 to record R1, so the answer opened below shows
        // two evaluations and the second can be deleted.
        phone.server.array("jobEvals").add(JsonParser.parseString("{\"jid\": \"E9\", \"jobrecordId\": \"R1\", \"jeuserId\": \"T2009\", "
                + "\"jeuserIdentity\": \"9\", \"jeuserName\": \"周助教\", \"jeuserHeadicon\": \"\", \"jeuserGroup\": \"\", "
                + "\"jobevalLevel\": \"B\", \"jobevalWord\": \"背诵再熟练些\", \"jobevalDtime\": \"2024-03-05 09:00\", "
                + "\"hasRead\": 0, \"jobevalAudioInfoList\": []}"));
        Activity answer = openAnswer("王小明", "2024-03-04 19:20");
        phone.await(() -> Phone.texts(answer).containsAll(Arrays.asList("书写工整，背诵流利！", "背诵再熟练些")));

        // This image deletes the identity-9 evaluation after its confirm dialog.
        phone.click(R.id.zj_delect_group_img);
        phone.clickRow(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        phone.await(() -> !Phone.texts(answer).contains("背诵再熟练些"));
        assertEquals("删除助教评价成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, phone.server.find("jobEvals", "jid", "E9"));

        phone.click(R.id.change_txt);
        Activity grading = phone.follow();
        // The change form opens prefilled with the existing text and the existing voice clip.
        assertEquals("书写工整，背诵流利！", phone.text(R.id.wz_edit));
        assertTrue(grading.findViewById(R.id.voice_view_bottom).isShown());
        // c_lay chooses level C, checked on the stored record below.
        phone.click(R.id.c_lay);
        phone.type(R.id.wz_edit, "书写工整，背诵还要加强");
        phone.click(R.id.submit_btn);
        phone.awaitNext();
        phone.click(R.id.detail_lay);
        phone.back();
        phone.await(() -> Phone.texts(answer).contains("书写工整，背诵还要加强"));
        JsonObject eval = phone.server.find("jobEvals", "jid", "E1");
        assertEquals("C", eval.get("jobevalLevel").getAsString());
        // The existing audio is kept, and hasRead goes back to 0 after a change.
        assertEquals(1, eval.getAsJsonArray("jobevalAudioInfoList").size());
        assertEquals(0, eval.get("hasRead").getAsInt());
    }

    @Test
    public void aTaskWithoutAVideoIsSentFromTheFormAndAnEmptyFieldIsRefused() {
        Activity tasks = openTasks();
        phone.click(R.id.add_new_dynamic_img);
        Activity add = phone.follow();
        phone.await(() -> "完成练习册第12页".equals(phone.text(R.id.bt_work_edit)));
        // The preview field is cleared so the validation order can be checked.
        phone.type(R.id.yx_work_edit, "");
        phone.click(R.id.submit_btn);
        // Course type is checked before the text fields, so the first submit reports the missing
        // type even though the preview field is empty.
        assertEquals("请选择课程类型", ShadowToast.getTextOfLatestToast());
        phone.click(R.id.kc_type_txt);
        phone.clickText(phone.awaitDialog("LoginActivity").getDialog().getWindow().getDecorView(), "教材");
        phone.click(R.id.submit_btn);
        assertEquals("请填写预习任务", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        phone.type(R.id.yx_work_edit, "预习两位数减法");
        phone.click(R.id.submit_btn);
        phone.await(add::isFinishing);
        assertEquals("任务发布成功！", ShadowToast.getTextOfLatestToast());
        phone.back();
        // The stored task is read at once, because without a video the form saves it directly.
        JsonObject job = lastJob();
        phone.await(() -> Phone.texts(tasks).contains(LocalDate.now() + " " + job.get("courseTime").getAsString()));
        assertEquals("预习两位数减法", job.get("stuPreviewjob").getAsString());
        assertEquals("完成练习册第12页", job.get("stuPenjob").getAsString());
        assertEquals(0, job.getAsJsonArray("uf_videoInfoList").size());
        assertEquals(2, job.get("stujobCourseType").getAsInt());
        // With no video, no upload service is started, which is why none is run here.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void aTaskWhoseNewVideoIsStillGoingUpWaitsAndTheListPagesOn() throws Exception {
        JsonArray jobs = phone.server.array("jobs");
        // Eleven copies of the second seed task, ids JP1 to JP11 on earlier days, make 13 listed
        // tasks with the two seed ones: the first page holds 10, and scrolling to the end loads
        // the other 3.
        for (int i = 1; i <= 11; i++) {
            JsonObject job = jobs.get(1).getAsJsonObject().deepCopy();
            job.addProperty("stujobId", "JP" + i);
            job.addProperty("courseDate", String.format("2024-02-%02d", i));
            job.addProperty("stujobAssignTime", String.format("2024-02-%02d 16:00", i));
            jobs.add(job);
        }
        Activity tasks = openTasks();
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        WorkListAdapter adapter = (WorkListAdapter) list.getAdapter();
        assertEquals(10, adapter.getData().size());
        list.scrollToPosition(adapter.getItemCount() - 1);
        phone.await(() -> adapter.getData().size() == 13);
        // The oldest copy, JP1, sorts to the last position, index 12.
        assertEquals("JP1", adapter.getData().get(12).getJobId());

        list.scrollToPosition(0);
        phone.clickRow(list, "2024-03-05 09:00-09:45");
        Activity detail = phone.follow();
        phone.await(() -> detail.findViewById(R.id.right_img).isShown() && Phone.texts(detail).contains("2024-03-05 09:00-09:45"));
        phone.click(R.id.right_img);
        Activity edit = phone.follow();
        phone.clickRow(edit.findViewById(R.id.add_recyclerview), "添加视频说明");
        // Adding a video to the existing task makes its save go through the upload service.
        pickInGrid(R.id.video_recyclerview, video("lesson.mp4"));
        phone.click(R.id.submit_btn);
        phone.await(edit::isFinishing);
        phone.back();
        // Two backs lead from the edit form through the detail to the list.
        phone.back();
        phone.clickRow(list, "2024-03-05 09:00-09:45");
        // While the edited task's video is still uploading, tapping it only shows a toast and
        // opens nothing.
        assertEquals("任务修改上传中，请稍后重试!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(tasks).getNextStartedActivity());

        phone.runStartedService(MultiUploadVideoService.class);
        // Once the service has run, the task holds the one video, and tapping it opens the detail
        // again.
        phone.await(() -> phone.server.find("jobs", "stujobId", "J1202").getAsJsonArray("uf_videoInfoList").size() == 1
                && !tasks.findViewById(R.id.progress_lay).isShown());
        phone.clickRow(list, "2024-03-05 09:00-09:45");
        assertTrue(phone.follow() instanceof THomeWorkDetailActivity);
    }

    /** J1201's detail → the student's row → the answer of that time. */
    private Activity openAnswer(String student, String time) {
        // Always goes through task J1201, so the student and time must belong to that task's
        // submissions.
        Activity tasks = openTasks();
        phone.clickRow(tasks.findViewById(R.id.recyclerview), "2024-03-04 08:00-08:45");
        Activity detail = phone.follow();
        phone.await(() -> Phone.texts(detail).contains(student));
        phone.clickRow(detail.findViewById(R.id.content_submit_lay), student);
        Activity answers = phone.follow();
        phone.await(() -> Phone.texts(answers).contains(time));
        phone.clickRow(answers.findViewById(R.id.recycle_view), time);
        return phone.follow();
    }

    private JsonObject lastJob() {
        // Tasks are appended to the array, so the last element is the one stored most recently.
        return phone.server.array("jobs").get(phone.server.array("jobs").size() - 1).getAsJsonObject();
    }

    /** Taps the grid's add tile and picks the file in the system's picker. */
    private void pickInGrid(int grid, File file) {
        RecyclerView list = phone.current().findViewById(grid);
        // rows is called only for its effect on the list, its result unused; the add tile sits at
        // the adapter's last position.
        Phone.rows(list);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
        phone.pick(file);
    }

    private File video(String name) throws Exception {
        File clip = new File(phone.current().getCacheDir(), name);
        // The clip's content is 4096 zero bytes; what the tests rely on is the frame registered
        // below at time 1, which supplies the cover.
        Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        return clip;
    }

    @Test
    public void photosForChosenStudentsNeedAChoiceAndStayOutOfTheClassAlbum() throws Exception {
        Activity albums = openAlbums();
        phone.click(R.id.add_lay);
        ShadowDialog.getLatestDialog().findViewById(R.id.send_photo_img).performClick();
        phone.pick(phone.picture("reading-corner.png", 16, 16));
        Activity send = phone.follow();
        phone.click(R.id.title_right_btn);
        // Sending without choosing an album is refused, and the form stays open.
        assertEquals("请选择相册", ShadowToast.getTextOfLatestToast());
        assertFalse(send.isFinishing());

        phone.click(R.id.select_student_lay);
        Activity select = phone.follow();
        phone.await(() -> Phone.texts(select).contains("李乐乐"));
        phone.clickRow(select.findViewById(R.id.rv), "王小明");
        phone.clickRow(select.findViewById(R.id.rv), "李乐乐");
        phone.click(R.id.bottom_lay);
        phone.back();
        assertEquals("(已选2)", phone.text(R.id.select_student_num));
        // The two chosen names may be joined in either order.
        assertTrue(Arrays.asList("李乐乐,王小明", "王小明,李乐乐").contains(phone.text(R.id.select_student_txt)));
        phone.click(R.id.title_right_btn);
        phone.back();
        phone.runStartedService(UploadService.class);
        // The first chosen student's count rises from three photos to four.
        phone.await(() -> Phone.texts(albums).contains("4 photos    1 videos"));
        JsonObject photo = phone.server.array("photos").get(phone.server.array("photos").size() - 1).getAsJsonObject();
        List<String> owners = owners(photo.get("photoUrl").getAsString());
        // Exactly two records share the URL, one per chosen student.
        assertTrue(owners.toString(), owners.containsAll(Arrays.asList("[\"S1001\"]", "[\"S1003\"]")) && owners.size() == 2);
        assertFalse(photo.get("inClassAlbum").getAsBoolean());
        // A photo sent only to students' albums adds no day to the class album.
        assertFalse(Phone.texts(albums).contains(LocalDate.now().toString()));
    }

}
