/*
 * Drives the app's shared media screens through Robolectric, one user journey per test, using the
 * Phone built in setUp and shut down in tearDown. The helpers chain in a fixed order. openTasks
 * logs in and reaches the task list, openTask opens one task, answer submits a text answer with
 * videos or a voice note, and openOwnAnswer reopens the newest record. lastAnswer reads the
 * server's jobRecords array directly to learn keys and URLs that the app generated. Media and
 * surfaces are faked through shadows: ShadowMediaPlayer must be told each source's duration before
 * playback starts, and showSurface fires the surface callbacks by hand.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.ui.comment.MediaPlayActivity;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkDetailActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkStuDetailActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkUploadVideoService;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.teacher.menu.work.ProgressActivity;
import com.brinevan.xnt.ui.teacher.message.UploadVideoErrorActivity;
import com.brinevan.xnt.ui.teacher.message.work.MsgWorkStuDetailActivity;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.VoiceView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The common media parts, each from the screen where a user meets it: a video played in the app's
 * player, the photo and video viewer, voice notes, the video upload queue and push messages.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonTest {

    /**
     * Rebuilt for every test. Tests and helpers reach the app and its server only through this
     * field, so the helpers that use it are instance methods, and only the pure view walkers are
     * static.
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

    @Test
    public void aVideoSentWithAnAnswerPlaysInThePlayerWithItsControls() throws Exception {
        Activity detail = answer(openTask("3月5日 数学任务"), 1, false);
        // Robolectric only records started services, so the upload service queued by the submit
        // has to be run explicitly before the video reaches the server.
        phone.runStartedService(HomeWorkUploadVideoService.class);
        // Polls until the detail shows "01", so the uploaded answer is stored before lastAnswer
        // reads its video key.
        phone.await(() -> Phone.texts(detail).contains("01"));
        // The stored key names the app's local copy under files/ccvideo. The player is expected to
        // play that file, as the data-source assertion below checks.
        String key = lastAnswer().getAsJsonArray("uf_videoInfoList").get(0).getAsJsonObject().get("uf_ccvideoKey").getAsString();
        File copy = new File(detail.getFilesDir(), "ccvideo/" + key);
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 500 ms. That duration
        // is why the label must read 00:01:00 once the player is prepared.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(copy.getPath()), new ShadowMediaPlayer.MediaInfo(60000, 500));

        Activity own = openOwnAnswer(detail);
        RecyclerView videos = own.findViewById(R.id.video_recyclerview);
        // Lays the list out so that the view holder at adapter position 0 exists before it is
        // clicked.
        Phone.rows(videos);
        videos.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity player = play(phone.follow());
        phone.await(() -> "00:01:00".equals(phone.text(R.id.videoDuration)));
        // The activity keeps its MediaPlayer in the private field "player", so the field is read
        // reflectively to check the real playback state rather than the button icons.
        MediaPlayer media = ReflectionHelpers.getField(player, "player");
        assertTrue(media.isPlaying());
        assertEquals(DataSource.toDataSource(copy.getPath()), shadowOf(media).getDataSource());

        // The play button toggles the state: the first click pauses and the second resumes.
        phone.click(R.id.btnPlay);
        assertFalse(media.isPlaying());
        phone.click(R.id.btnPlay);
        assertTrue(media.isPlaying());
        SeekBar seek = player.findViewById(R.id.skbProgress);
        // A tap at the middle of the bar should seek to about 30000 ms, half of the 60000 ms
        // duration. The 3000 ms tolerance allows for where the tap lands against the bar's range,
        // and the message prints the actual position if the check fails.
        phone.tap(seek, seek.getWidth() / 2f, seek.getHeight() / 2f);
        assertTrue(String.valueOf(media.getCurrentPosition()), Math.abs(media.getCurrentPosition() - 30000) < 3000);
        // "00:00:3" matches any elapsed time from 30 to 39 seconds, so the label is checked to
        // have followed the seek.
        phone.await(() -> phone.text(R.id.playDuration).startsWith("00:00:3"));
        // Fullscreen is checked through the requested orientation, and the back control is checked
        // to finish the player itself.
        phone.click(R.id.iv_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        phone.click(R.id.backPlayList);
        assertTrue(player.isFinishing());
    }

    @Test
    public void anAlbumVideoIsSharedAsItsPageAndWithoutACopyAtCcThePlayerSaysItIsBeingChecked() {
        Activity albums = openAlbums();
        // rowOf climbs from the "00:15" text up to its RecyclerView item, so the tap lands on the
        // whole row rather than on a label inside it.
        phone.tap(rowOf(albums.getWindow().getDecorView(), "00:15"));
        Activity viewer = phone.follow();
        assertTrue(Phone.texts(viewer).contains("1/1"));
        // For a video the download control is hidden; the photo test below uses it on a photo.
        assertFalse(viewer.findViewById(R.id.down_load_lay).isShown());

        phone.click(R.id.share_lay);
        // The app sends a chooser, and the chooser keeps the real send intent under EXTRA_INTENT,
        // so that extra is unwrapped to read the shared text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent send = phone.awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("来自Acme校内通视频分享\n"));
        // The shared text is a fixed heading line followed by the share page URL, which carries
        // the video key video-a04 and source=1.
        assertTrue(shared, shared.endsWith("/HTML/ShareVideo?videoKey=video-a04&source=1"));

        // No local copy exists for video-a04, so after the mobile-data prompt the player shows a
        // checking dialog with the key in parentheses. Confirming that dialog finishes the player.
        Activity player = play(viewer);
        phone.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog checking = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Phone.texts(checking.getWindow().getDecorView()).contains("视频正在审核中，请稍后再试！\n(video-a04)"));
        checking.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        phone.await(player::isFinishing);
    }

    @Test
    public void theViewerPagesThroughAnAlbumSavesAPhotoAndSharesIt() throws Exception {
        Activity albums = openAlbums();
        RecyclerView grid = albums.findViewById(R.id.recyclerView);
        // Child 1 of the grid is the second of the two photos, so the viewer opens on it and shows
        // "2/2".
        phone.tap(grid.getChildAt(1));
        Activity viewer = phone.follow();
        assertTrue(viewer instanceof PhotoAndVideoActivity);
        assertTrue(Phone.texts(viewer).contains("2/2"));
        ((ViewPager) viewer.findViewById(R.id.vp_picture_browse)).setCurrentItem(0);
        phone.await(() -> Phone.texts(viewer).contains("1/2"));

        phone.click(R.id.down_load_lay);
        phone.awaitToast("图片保存成功,请到相册查看");
        // Saved photos land in the 校内通 folder on external storage. Exactly one file, decoded to a
        // width of 16 pixels, shows that a readable image was written.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "校内通").listFiles();
        assertEquals(1, saved.length);
        assertEquals(16, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());

        phone.click(R.id.share_lay);
        // Item 2 of the share list sends the photo's plain URL, which is the server base URL plus
        // files/album-a01.jpg, and the toast follows at once.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent send = phone.awaitStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(phone.server.getBaseUrl() + "files/album-a01.jpg", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVoiceNoteRecordedForAnAnswerIsSentAndPlaysBackFromItsUrl() throws Exception {
        // A voice note only, with no video. The detail must show "02" before lastAnswer is read,
        // so that the new record is the last one.
        Activity detail = answer(openTask("3月4日 语文任务"), 0, true);
        phone.await(() -> Phone.texts(detail).contains("02"));
        JsonObject audio = lastAnswer().getAsJsonArray("uf_audioInfoList").get(0).getAsJsonObject();
        // uf_audioUrl starts with a slash, and getBaseUrl ends in one (see "files/..." elsewhere),
        // so substring(1) keeps the joined URL from having two slashes.
        String url = phone.server.getBaseUrl() + audio.get("uf_audioUrl").getAsString().substring(1);
        byte[] sent;
        try (InputStream in = new URL(url).openStream()) {
            sent = in.readAllBytes();
        }
        // "#!AMR\n" is the AMR file header, so the recording reached the server as an AMR file.
        assertEquals("#!AMR\n", new String(sent, 0, 6, StandardCharsets.US_ASCII));
        // The URL is registered with a duration of 1500 ms and a 100 ms preparation delay; without
        // this, the shadow player has no info for the source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(url)),
                new ShadowMediaPlayer.MediaInfo(1500, 100));

        Activity own = openOwnAnswer(detail);
        VoiceView voice = own.findViewById(R.id.top_voice_lay).findViewById(R.id.bottom_voice_view);
        phone.tap(voice);
        ImageView playing = voice.findViewById(R.id.play_img);
        phone.await(() -> playing.getDrawable() instanceof AnimationDrawable && ((AnimationDrawable) playing.getDrawable()).isRunning());
        // AudioPlayer is shared as a single instance, and its MediaPlayer sits in the private
        // field "player".
        MediaPlayer media = ReflectionHelpers.getField(AudioPlayer.getInstance(), "player");
        assertTrue(media.isPlaying());
        assertEquals(DataSource.toDataSource(own, Uri.parse(url)), shadowOf(media).getDataSource());
        // Playback also caches the clip under cache/download, named by
        // DimensionUtils.hashKeyForDisk(url), and the cached bytes must equal what the server
        // served.
        File cached = new File(new File(own.getCacheDir(), "download"), DimensionUtils.hashKeyForDisk(url));
        assertArrayEquals(sent, Files.readAllBytes(cached.toPath()));

        // a clip whose file is gone shows the error mark instead of loading for ever
        audio.addProperty("uf_audioUrl", "/files/gone.amr");
        // The edited JsonObject is the one lastAnswer read from the server's array, and the test
        // relies on that. The old screen is finished and backed out of, so the reopened answer
        // fetches the missing URL.
        own.finish();
        phone.back();
        Activity again = openOwnAnswer(detail);
        VoiceView gone = again.findViewById(R.id.top_voice_lay).findViewById(R.id.bottom_voice_view);
        phone.tap(gone);
        phone.await(() -> gone.findViewById(R.id.download_error).isShown());
    }

    @Test
    public void twoVideosOfAnAnswerUploadWithProgressAndLeaveNoLocalRecord() throws Exception {
        // Two videos in one answer; a single run of the service then has to upload both.
        answer(openTask("3月5日 数学任务"), 2, false);
        phone.runStartedService(HomeWorkUploadVideoService.class);
        // The progress text opens ProgressActivity, which finishes itself once the queue is done,
        // so waiting for isFinishing waits for the uploads.
        phone.click(R.id.upload_progress_txt);
        Activity progress = phone.follow();
        assertTrue(progress instanceof ProgressActivity);
        RecyclerView rows = progress.findViewById(R.id.recyclerview);
        phone.await(progress::isFinishing);
        // uploadStates keeps only the state labels. Two rows reading 上传成功 mean that each video
        // succeeded.
        assertEquals(Arrays.asList("上传成功", "上传成功"), uploadStates(rows));
        // Successful uploads leave no row in the local upload table.
        assertEquals(0, LocalUploadDao.queryAll().size());
    }

    @Test
    public void aVideoCcCannotTakeStaysAsALocalRecordListedFromTheMessageCentre() throws Exception {
        // CC's store on this machine can't take the video: its folder's place is taken by a file.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "ccvideo").toPath(), new byte[0]);
        Activity tasks = openTasks();
        Activity detail = answer(openTask(tasks, "3月5日 数学任务"), 1, false);
        // The record count before the upload. The count must be the same afterwards, so a video
        // that fails never posts its answer.
        int answers = phone.server.array("jobRecords").size();
        phone.runStartedService(HomeWorkUploadVideoService.class);
        // "1/1" counts the one video as processed even though it failed.
        phone.await(() -> "1/1".equals(((TextView) detail.findViewById(R.id.upload_progress_txt)).getText().toString()));
        assertEquals(answers, phone.server.array("jobRecords").size());
        List<LocalUploadInfo> kept = LocalUploadDao.queryAll();
        assertEquals(1, kept.size());
        // The kept record has video type 1 and the parent's mobile 13800000001, and the relaunch
        // below lists the failure for that account.
        assertEquals(1, kept.get(0).getVideoType());
        assertEquals("13800000001", kept.get(0).getTel());

        // launched again, the auto-login keeps the failed upload, listed from the message centre
        phone.launch();
        phone.fade();
        Activity main = phone.awaitNext();
        // The message tab's list shows a count of failed uploads. The row 视频上传列表 opens
        // UploadVideoErrorActivity, whose labels are checked.
        phone.click(R.id.message_lay);
        phone.await(() -> Phone.texts(main).contains("您有1条视频上传失败，请点击查看！"));
        phone.clickRow(main.findViewById(R.id.recyclerView), "视频上传列表");
        Activity list = phone.follow();
        assertTrue(list instanceof UploadVideoErrorActivity);
        assertTrue(Phone.texts(list).containsAll(Arrays.asList("视频上传列表", "任务视频", "上传失败")));
    }

    @Test
    public void aPushShowsTheMessageTabDotAndItsNotificationOpensTheMainScreen() {
        Activity main = phone.logIn("13800000001", "123456", null);
        RecyclerView tips = main.findViewById(R.id.recyclerView);
        // Waits for the main screen's list to fill, so that loading has finished before the dot's
        // state is read.
        phone.await(() -> tips.getAdapter().getItemCount() > 0);
        View dot = main.findViewById(R.id.message_tip_view);
        assertFalse(dot.isShown());
        // A received notification of msgType 1 turns the message tab's dot on; push idles the
        // looper, so the check can follow at once.
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"msgType\":1}");
        assertTrue(dot.isShown());

        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"msgType\":1}");
        // Opening the notification starts the parent main screen from the receiver's context,
        // which is why FLAG_ACTIVITY_NEW_TASK must be set.
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainBottomTabActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void aTeachersNotificationOfAnAnswerOpensThatAnswer() {
        phone.logIn("13900000002", "654321", "李老师");
        // msgType 5 carries the class, record, job and student. The started intent renames two of
        // them: jobrecordId becomes jobRecordId and studentName becomes stuName.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED",
                "{\"msgType\":5,\"classId\":\"C0301\",\"jobrecordId\":\"R1\",\"jobId\":\"J1201\",\"studentName\":\"王小明\"}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MsgWorkStuDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Arrays.asList("C0301", "R1", "J1201", "王小明"), Arrays.asList(opened.getStringExtra("classId"),
                opened.getStringExtra("jobRecordId"), opened.getStringExtra("jobId"), opened.getStringExtra("stuName")));
    }

    @Test
    public void aTeachersNotificationWithoutAClassOpensTheMainScreen() {
        phone.logIn("13900000002", "654321", "李老师");
        // A teacher's notification of msgType 1 carries no class. The intent is checked to be
        // non-null before its flags are read, and it passes tipType 1 to the teacher main screen
        // that it opens.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"msgType\":1}");
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(opened), opened != null && (opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, opened.getIntExtra("tipType", 0));
        assertTrue(phone.open(opened) instanceof MainBottomTeacherTabActivity);
    }

    /** JPush hands the app's receiver a notification's broadcast with its payload. */
    private void push(String action, String payload) {
        // The category and the package both name the app, so only the app's own receiver gets the
        // broadcast, with the JSON payload under the JPush extra key.
        Intent broadcast = new Intent(action).addCategory("com.brinevan.xnt").setPackage("com.brinevan.xnt")
                .putExtra("cn.jpush.android.EXTRA", payload);
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The viewer's play button: on mobile data the player asks first, and the user goes on. */
    private Activity play(Activity viewer) {
        // The play button may not exist until the current page is built, hence the null check
        // before isShown.
        phone.await(() -> viewer.findViewById(R.id.play_view_btn) != null && viewer.findViewById(R.id.play_view_btn).isShown());
        phone.click(R.id.play_view_btn);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Phone.texts(ask.getWindow().getDecorView()).contains("当前为非Wifill环境，是否继续使用流量播放？使用流量，可能会产生额外费用。"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles after confirming, so the activity start posted by the click has happened before
        // follow is called.
        shadowOf(Looper.getMainLooper()).idle();
        Activity player = phone.follow();
        assertTrue(player instanceof MediaPlayActivity);
        // Without a surface the player has nothing to draw on, so the surface is raised before the
        // player is returned.
        showSurface(player.findViewById(R.id.playerSurfaceView));
        return player;
    }

    /** The window system gives the view its surface (the host draws none): its holder's callbacks hear of it. */
    private static void showSurface(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        // Iterates over a copy of the callbacks, because a callback could change the holder's list
        // while it is being told and break the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The surface is reported with the RGBA_8888 format and the view's current size.
        holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
    }

    private Activity openAlbums() {
        // Logs in as the parent 13800000001, opens the workbench tab and waits for its 相册 entry.
        Activity main = phone.logIn("13800000001", "123456", null);
        phone.click(R.id.menu_lay);
        phone.await(() -> Phone.texts(main).contains("相册"));
        phone.clickRow(main.getWindow().getDecorView(), "相册");
        Activity albums = phone.follow();
        // "2 photos" appears once the album grid has loaded, so callers can tap its items at once.
        phone.await(() -> Phone.texts(albums).contains("2 photos"));
        return albums;
    }

    /** Main screen → workbench tab → 任务管理. */
    private Activity openTasks() {
        Activity main = phone.logIn("13800000001", "123456", null);
        phone.click(R.id.menu_lay);
        // The menu tab fills in after it opens, so 任务管理 is awaited before its row is clicked.
        phone.await(() -> Phone.texts(main).contains("任务管理"));
        phone.clickRow(main.getWindow().getDecorView(), "任务管理");
        Activity tasks = phone.follow();
        assertTrue(tasks instanceof HomeWorkActivity);
        // 3月4日 语文任务 is one of the seeded tasks; waiting for it means the list has loaded.
        phone.await(() -> Phone.texts(tasks).contains("3月4日 语文任务"));
        return tasks;
    }

    private Activity openTask(String subtitle) {
        return openTask(openTasks(), subtitle);
    }

    private Activity openTask(Activity tasks, String subtitle) {
        // clickRow finds the task by its subtitle text; follow returns the detail activity that
        // the click started.
        phone.clickRow(tasks.getWindow().getDecorView(), subtitle);
        Activity detail = phone.follow();
        assertTrue(detail instanceof HomeWorkDetailActivity);
        return detail;
    }

    /** The detail's newest answer row (the child's own answer). */
    private Activity openOwnAnswer(Activity detail) {
        // The newest row is found by the submit time stored with the last record.
        String sent = lastAnswer().get("submitDtime").getAsString();
        phone.clickRow(detail.getWindow().getDecorView(), sent);
        Activity own = phone.follow();
        assertTrue(own instanceof HomeWorkStuDetailActivity);
        // The answer's text is awaited, so the returned screen has loaded its content.
        phone.await(() -> Phone.texts(own).contains(lastAnswer().get("wordsAnswer").getAsString()));
        return own;
    }

    /** The task's "+": an answer with text, the given number of videos and maybe a voice note, sent. */
    private Activity answer(Activity detail, int videos, boolean voice) throws Exception {
        phone.await(() -> detail.findViewById(R.id.add_work_img).isShown());
        // the answer takes the task's teacher from the detail, so its answer must be in first
        phone.awaitLoaded();
        // The "+" opens the submit screen; the answer text is typed before any media is added.
        phone.click(R.id.add_work_img);
        Activity submit = phone.follow();
        phone.type(R.id.wz_answer_txt, "作业已完成");
        for (int i = 0; i < videos; i++) {
            // Each clip is a 200 KiB file of zeros. The retriever shadow gives it a 16x16 frame at
            // time 1, so a thumbnail can be made from it.
            File clip = new File(submit.getCacheDir(), "clip" + i + ".mp4");
            Files.write(clip.toPath(), new byte[200 * 1024]);
            ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
            RecyclerView list = submit.findViewById(R.id.bottom_video_recyclerview);
            // The list's last cell is the add button. Clicking it starts a picker, which is then
            // answered with the clip's file URI.
            list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView.performClick();
            Intent picker = phone.awaitStarted();
            shadowOf(submit).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
            // Idling lets the returned clip be added before the next pass looks for the add cell
            // again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (voice) {
            // Records for 1200 ms, and the length label reads "1", so 1200 ms is shown as 1
            // second.
            phone.record(submit.findViewById(R.id.bottom_recoder_view), 1200);
            assertEquals("1", ((TextView) submit.findViewById(R.id.voice_lenght_txt)).getText().toString());
        }
        // The video count label must equal the number of clips added, for example "2" for two.
        assertEquals(String.valueOf(videos), ((TextView) submit.findViewById(R.id.video_lenght_txt)).getText().toString());
        phone.click(R.id.submit_btn);
        phone.await(submit::isFinishing);
        // Returns the screen that back lands on, which is the task detail that opened the submit
        // screen.
        return phone.back();
    }

    /** The list row that shows the text. */
    private static View rowOf(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches text that contains the string, ignoring case, so the first
        // match is taken. Text that matches nothing makes found.get(0) throw.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        // Climbs parents until one is a RecyclerView. A match outside any list would reach the
        // root and fail on the cast to View.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static List<String> uploadStates(RecyclerView rows) {
        List<String> states = new ArrayList<>();
        for (String text : Phone.rows(rows)) {
            // Keeps only the state labels that begin with 上传 or 等待 and drops the rest of each
            // row's text.
            if (text.startsWith("上传") || text.startsWith("等待")) {
                states.add(text);
            }
        }
        return states;
    }

    /** The answer stored last. */
    private JsonObject lastAnswer() {
        JsonArray records = phone.server.array("jobRecords");
        // Reads the store's array directly. An empty jobRecords array makes get(-1) throw.
        return records.get(records.size() - 1).getAsJsonObject();
    }

}
