/*
 * Exercises the parent's class circle, its notifications and the me tab, each test starting from
 * setUp's login as the parent 13800000001, whose main screen is kept in main. Tests reach a screen
 * through tab, which clicks a bottom tab and returns the view of the fragment in content_view.
 * Each test checks both what the UI lists and what phone.server's store holds afterwards, such as
 * likes in thumbUserInfoList, comments found with phone.comment, and the users, students and
 * studentFiles records. Some tests seed the store before opening a screen. Tests that log out
 * reassign main from logInHere, so that tab and later checks use the new main screen.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.baseline.util.KeyValueStore;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.comment.LoginActivity;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.parent.dynamic.DynamicDetailActivity;
import com.brinevan.xnt.ui.parent.dynamic.DynamicMessageActivity;
import com.brinevan.xnt.ui.parent.my.AboutAppActivity;
import com.brinevan.xnt.ui.parent.my.AddParentIdentityActivity;
import com.brinevan.xnt.ui.parent.my.ChangePasswordActivity;
import com.brinevan.xnt.ui.parent.my.ChangePhoneActivity;
import com.brinevan.xnt.ui.parent.my.DecadePlanningActivity;
import com.brinevan.xnt.ui.parent.my.FAQActivity;
import com.brinevan.xnt.ui.parent.my.FeedBackActivity;
import com.brinevan.xnt.ui.parent.my.FeedBackSuccessActivity;
import com.brinevan.xnt.ui.parent.my.HeadActivity;
import com.brinevan.xnt.ui.parent.my.MyFeedBackHistoryActivity;
import com.brinevan.xnt.ui.parent.my.ParentIdentityActivity;
import com.brinevan.xnt.ui.parent.my.PhoneVerifyActivity;
import com.brinevan.xnt.ui.parent.my.SelectIdentityActivity;
import com.brinevan.xnt.ui.parent.my.StudentFileActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The parent's class circle and "me" tab, from the login of the seed parent with two
 * children, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ParentCircleAndMeTest {

    /**
     * The texts of post D1 and of the trip post D2. Rows are found by these texts, and circle()
     * uses FLAG_POST as its sign that the list has loaded.
     */
    private static final String FLAG_POST = "今天的升旗仪式，孩子们站得笔直，表现很棒！";
    private static final String TRIP_POST = "明天春游，请家长为孩子准备午餐和水。";

    private Phone phone;
    /**
     * Reassigned when a test logs in again, because tab reads its fragment from this activity.
     */
    private Activity main;
    /** The class circle tab's view. */
    private View circleTab;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
        main = phone.logIn("13800000001", "123456", null);
        assertTrue(main instanceof MainBottomTabActivity);
    }

    @After
    public void tearDown() {
        phone.shutDown();
    }

    /** Taps the main screen's tab and returns the view of the fragment it shows. */
    private View tab(int id) {
        phone.click(id);
        // The fragment in content_view is the one the tab click just showed, so its view is the
        // tab's content.
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_view);
        return shown.getView();
    }

    /** Opens the class circle tab once it shows the posts. */
    private RecyclerView circle() {
        circleTab = tab(R.id.class_lay);
        RecyclerView posts = circleTab.findViewById(R.id.recyclerview);
        // Polls until FLAG_POST is listed; a child whose class lacks that post makes this wait
        // never succeed.
        phone.await(() -> Phone.rows(posts).contains(FLAG_POST));
        return posts;
    }

    /** Opens the me tab once it shows the current child. */
    private View me() {
        View me = tab(R.id.me_lay);
        phone.await(() -> Phone.texts(me).contains("学费余额：1200.00"));
        return me;
    }

    /** Lays the list out whole and tells whether it shows that many rows. */
    private static boolean shows(RecyclerView list, int rows) {
        // getChildCount counts only rows that are laid out, so, for example, three photos pass
        // only if all three are laid out.
        Phone.rows(list);
        return list.getChildCount() == rows;
    }

    private static void collectWheels(View view, List<NumberPicker> into) {
        // Searches depth first, so the wheels come out in layout order (year, month, day for the
        // birthday). Hidden pickers are skipped, and the children of a picker are not searched.
        if (view instanceof NumberPicker && view.getVisibility() == View.VISIBLE) {
            into.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectWheels(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** Touches the list's row that shows the text, for a list that watches touches, not clicks. */
    private void touchRow(RecyclerView list, String text) {
        View row = Phone.row(list, text);
        // Row coordinates are relative to the list, so the centre is computed in the list's own
        // space.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The down and up events, 50 ms apart at the same point, read as a tap to a touch
        // listener; idling then delivers whatever the tap posted.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the new mobile, and waits until the screen has heard whether it is free. */
    private void typeNewMobile(String mobile, boolean free) {
        Activity change = phone.current();
        phone.type(R.id.tel_txt, mobile);
        // canUser is set when the availability reply arrives, so the wait ends only once it equals
        // the expected answer.
        phone.await(() -> ReflectionHelpers.<Boolean>getField(change, "canUser") == free);
    }

    /** Sends the verification code the server texted to the mobile, as the user types it in. */
    private void verifyPhone(String mobile) {
        phone.click(R.id.send_code_txt);
        // smsCode stays null until the server has sent a code to that mobile, so the code is read
        // only after it exists.
        phone.await(() -> phone.server.smsCode(mobile) != null);
        phone.type(R.id.code_edit, phone.server.smsCode(mobile));
        phone.click(R.id.next_btn);
    }

    // ---- class circle ----

    @Test
    public void classCircleListsTheChildsClassAndTakesLikesAndComments() {
        RecyclerView posts = circle();
        List<String> shown = Phone.rows(posts);
        assertTrue(shown.toString(), shown.contains(TRIP_POST) && shown.contains("课间操比赛视频。"));
        assertTrue(shown.indexOf(TRIP_POST) < shown.indexOf(FLAG_POST));
        // The circle lists the comment of 王小明家长的父亲 and the teacher's reply in the 李老师回复… form.
        assertTrue(shown.contains("王小明家长的父亲：孩子们真精神！") && shown.contains("李老师回复王小明家长的父亲：谢谢家长的支持！"));
        // the other child's class, and a comment on a post whose comments are not public
        assertFalse(shown.contains("二班数学竞赛获奖名单已公布。"));
        assertFalse(shown.contains("李乐乐家长的母亲：乐乐对花生过敏，请老师留意。"));

        // like, then unlike
        phone.click(Phone.row(posts, FLAG_POST).findViewById(R.id.zan_txt));
        // After the like, the likers line reads the earlier liker followed by 我 and the count goes
        // from 1 to 2. The server appends the new like as entry 1 under the parent's display name.
        phone.await(() -> Phone.texts(Phone.row(posts, FLAG_POST)).contains("李乐乐家长的母亲,我"));
        assertEquals("2", ((TextView) Phone.row(posts, FLAG_POST).findViewById(R.id.zan_txt)).getText().toString());
        JsonArray thumbs = phone.server.find("dynamics", "dynamicId", "D1").getAsJsonArray("thumbUserInfoList");
        assertEquals("王小明家长的父亲", thumbs.get(1).getAsJsonObject().get("tuName").getAsString());
        // A second click removes the like. thumbs is the store's own array, so its size drops back
        // to 1 along with the UI line.
        phone.click(Phone.row(posts, FLAG_POST).findViewById(R.id.zan_txt));
        phone.await(() -> Phone.texts(Phone.row(posts, FLAG_POST)).contains("李乐乐家长的母亲"));
        assertEquals(1, thumbs.size());

        // a comment on the trip post
        phone.click(Phone.row(posts, TRIP_POST).findViewById(R.id.pl_txt));
        phone.keyboard();
        ((TextView) circleTab.findViewById(R.id.edit_input)).setText("好的，午餐已准备。");
        // send_btn is looked up inside circleTab, the fragment that owns the input.
        phone.click(circleTab, R.id.send_btn);
        phone.await(() -> Phone.texts(Phone.row(posts, TRIP_POST)).contains("王小明家长的父亲：好的，午餐已准备。"));
        // phone.comment finds the stored comment by post and text. cmAuid is the author (P1001),
        // and type 0 marks a plain comment, where a reply has type 1 (next test).
        JsonObject sent = phone.comment("D2", "好的，午餐已准备。");
        assertEquals("P1001", sent.get("cmAuid").getAsString());
        assertEquals(0, sent.get("cminfoType").getAsInt());
        assertEquals("1", ((TextView) Phone.row(posts, TRIP_POST).findViewById(R.id.pl_txt)).getText().toString());
        // the post's author and the parent who commented before are told
        JsonArray told = new JsonArray();
        // The store's notices for this comment are collected in order. The post's author T2001
        // must come before P1003, or the string comparison fails.
        for (JsonElement message : phone.server.getStore().getAsJsonArray("dynamicMessages")) {
            if (message.getAsJsonObject().get("dmsgTxt").getAsString().equals("评论：好的，午餐已准备。")) {
                told.add(message.getAsJsonObject().get("toUserId"));
            }
        }
        assertEquals("[\"T2001\",\"P1003\"]", told.toString());
    }

    @Test
    public void aCommentIsAnsweredThroughTheSheetAndOnesOwnDeleted() {
        RecyclerView posts = circle();
        // the teacher's comment: the sheet offers a reply
        phone.clickText(posts, "李老师回复王小明家长的父亲：谢谢家长的支持！");
        // The sheet for a comment is a DialogFragment found by its tag. For someone else's comment
        // it hides delete and offers reply.
        DialogFragment sheet = phone.awaitDialog("TDynamicFragment");
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.tv_delect).getVisibility());
        phone.click(sheet.getDialog().findViewById(R.id.tv_reply));
        phone.keyboard();
        TextView input = circleTab.findViewById(R.id.edit_input);
        // The input's hint names the person being answered.
        assertEquals("回复 李老师", input.getHint().toString());
        input.setText("老师辛苦了！");
        phone.click(circleTab, R.id.send_btn);
        phone.await(() -> Phone.texts(Phone.row(posts, FLAG_POST)).contains("王小明家长的父亲回复李老师：老师辛苦了！"));
        JsonObject reply = phone.comment("D1", "老师辛苦了！");
        // A reply is stored with type 1, and cmBuid holds the answered teacher T2001.
        assertEquals(1, reply.get("cminfoType").getAsInt());
        assertEquals("T2001", reply.get("cmBuid").getAsString());
        phone.keyboard();

        // one's own comment: the sheet offers to delete it, after a confirmation
        phone.clickText(posts, "王小明家长的父亲：孩子们真精神！");
        sheet = phone.awaitDialog("TDynamicFragment");
        // For one's own comment the sheet hides reply, and delete asks for confirmation first.
        assertEquals(View.GONE, sheet.getDialog().findViewById(R.id.tv_reply).getVisibility());
        phone.click(sheet.getDialog().findViewById(R.id.tv_delect));
        phone.confirm();
        phone.await(() -> !Phone.texts(Phone.row(posts, FLAG_POST)).contains("王小明家长的父亲：孩子们真精神！"));
        assertNull(phone.comment("D1", "孩子们真精神！"));
        // The counter reads 3 once the reply above has been added and this comment removed.
        assertEquals("3", ((TextView) Phone.row(posts, FLAG_POST).findViewById(R.id.pl_txt)).getText().toString());
    }

    @Test
    public void aPostOpensInItsDetailAndItsPhotosInTheViewer() {
        RecyclerView posts = circle();
        // the video post's video, from the list
        RecyclerView video = Phone.row(posts, "课间操比赛视频。").findViewById(R.id.recyclerview);
        // The video post carries its own inner list, which must lay out exactly one item before it
        // is clicked.
        phone.await(() -> shows(video, 1));
        phone.click(video.getChildAt(0));
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(PhotoAndVideoActivity.class.getName(), player.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        MyPhotoInfo clip = ((List<MyPhotoInfo>) player.getSerializableExtra("photoInfos")).get(0);
        assertEquals("2", clip.getPhotoType());
        assertEquals("CCD3A", clip.getPhotoUrl());

        phone.click(Phone.row(posts, FLAG_POST));
        Activity detail = phone.follow();
        assertTrue(detail instanceof DynamicDetailActivity);
        phone.await(() -> Phone.texts(detail).contains(FLAG_POST));
        assertTrue(Phone.texts(detail).toString(), Phone.texts(detail).contains("为孩子们点赞！"));

        RecyclerView photos = detail.findViewById(R.id.recyclerview);
        // All three photos must be laid out. Clicking child 1 passes position 1 along with the
        // whole list of three.
        phone.await(() -> shows(photos, 3));
        phone.click(photos.getChildAt(1));
        Intent viewer = shadowOf(detail).getNextStartedActivity();
        assertEquals(PhotoAndVideoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        @SuppressWarnings("unchecked")
        List<MyPhotoInfo> shown = (List<MyPhotoInfo>) viewer.getSerializableExtra("photoInfos");
        assertEquals(3, shown.size());
        assertTrue(shown.get(1).getPhotoUrl(), shown.get(1).getPhotoUrl().endsWith("/files/d1-flag2.png"));

        // a comment from the detail goes back to the list
        phone.click(R.id.pl_txt);
        // The detail's pl_txt opens its own input, which is typed into by id on the current
        // screen.
        phone.type(R.id.edit_input, "照片拍得真好。");
        phone.click(R.id.send_btn);
        phone.await(() -> Phone.texts(detail).contains("照片拍得真好。"));
        assertEquals("P1001", phone.comment("D1", "照片拍得真好。").get("cmAuid").getAsString());
        phone.click(R.id.ll_left);
        phone.back();
        // Back on the circle, the list shows the comment made from the detail.
        phone.await(() -> Phone.rows(posts).contains("王小明家长的父亲：照片拍得真好。"));

        // The viewer intent captured earlier still opens the viewer.
        assertTrue(phone.open(viewer) instanceof PhotoAndVideoActivity);
    }

    @Test
    public void theCircleFollowsTheChildChosenOnIt() {
        circle();
        // The circle's avatar opens the child picker, and choosing 王小红 finishes it.
        phone.click(circleTab, R.id.head_img);
        Activity select = phone.follow();
        RecyclerView children = select.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(children).contains("王小红"));
        phone.clickRow(children, "王小红");
        phone.await(select::isFinishing);
        phone.back();
        RecyclerView posts = circleTab.findViewById(R.id.recyclerview);
        // The circle reloads for the chosen child's class: that class's post appears and FLAG_POST
        // is gone.
        phone.await(() -> Phone.rows(posts).contains("二班数学竞赛获奖名单已公布。"));
        assertFalse(Phone.rows(posts).contains(FLAG_POST));
    }

    @Test
    public void onesOwnPostIsDeletedFromItsDetail() {
        // The copy is a deep copy so that D2 stays untouched. D9 is authored by P1001 with
        // userIdtype 2, which makes it the parent's own post.
        JsonObject own = phone.server.find("dynamics", "dynamicId", "D2").deepCopy();
        own.addProperty("dynamicId", "D9");
        own.addProperty("userId", "P1001");
        own.addProperty("userIdtype", 2);
        own.addProperty("userName", "王小明家长的父亲");
        own.addProperty("contentTxt", "春游的午餐已经准备好了。");
        // Added before circle(), so the first load of the list includes it.
        phone.server.array("dynamics").add(own);
        RecyclerView posts = circle();
        phone.click(Phone.row(posts, "春游的午餐已经准备好了。"));
        Activity detail = phone.follow();
        phone.await(() -> Phone.texts(detail).contains("春游的午餐已经准备好了。"));

        phone.click(R.id.title_right_btn);
        DialogFragment sheet = phone.awaitDialog("TDynamicFragment");
        // The sheet opened from the title button offers deletion of the post, which finishes the
        // detail.
        phone.click(sheet.getDialog().findViewById(R.id.affirm_tv_delect));
        phone.await(detail::isFinishing);
        phone.back();
        assertNull(phone.server.find("dynamics", "dynamicId", "D9"));
        List<String> shown = Phone.rows(posts);
        // The list drops the deleted post and keeps the rest.
        assertTrue(shown.toString(), shown.contains(FLAG_POST) && !shown.contains("春游的午餐已经准备好了。"));
    }

    // ---- circle notifications ----

    @Test
    public void circleNotificationsListLikesAndCommentsAndOpenThePost() {
        View circle = tab(R.id.class_lay);
        // The badge counts unread notices, 2 in the seeded store.
        phone.await(() -> Phone.texts(circle).contains("2条新消息"));
        phone.click(circle, R.id.new_message_dynamic);
        Activity messages = phone.follow();
        assertTrue(messages instanceof DynamicMessageActivity);
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("评论：为孩子们点赞！"));
        List<String> shown = Phone.rows(list);
        assertTrue(shown.toString(), shown.contains("回复王小明家长的父亲：谢谢家长的支持！") && shown.contains("李乐乐家长的母亲"));
        // The comment notice is listed above the reply notice.
        assertTrue(shown.indexOf("评论：为孩子们点赞！") < shown.indexOf("回复王小明家长的父亲：谢谢家长的支持！"));

        phone.click(Phone.row(list, "评论：为孩子们点赞！"));
        Activity post = phone.follow();
        assertTrue(post instanceof DynamicDetailActivity);
        // The notice opens the post it is about, passed as the dynamicId extra.
        assertEquals("D1", post.getIntent().getStringExtra("dynamicId"));
        phone.await(() -> Phone.texts(post).contains(FLAG_POST));
        phone.click(R.id.ll_left);
        phone.back();

        // back on the circle, everything was read
        phone.click(R.id.ll_left);
        phone.back();
        // Once the notices have been read, the badge is hidden and the store marks them read.
        phone.await(() -> circle.findViewById(R.id.new_message_dynamic).getVisibility() == View.GONE);
        assertTrue(phone.server.find("dynamicMessages", "dmsgTxt", "评论：为孩子们点赞！").get("read").getAsBoolean());
    }

    // ---- me tab ----

    @Test
    public void meTabShowsTheAccountSwitchesChildAndLogsOut() {
        View me = me();
        List<String> shown = Phone.texts(me);
        // The me tab shows the current child, the parent's role and the amount 320.5, along with
        // counts of children and parents.
        assertTrue(shown.toString(), shown.contains("王小明") && shown.contains("父亲") && shown.contains("320.5"));
        assertTrue(shown.contains("2 孩子") && shown.contains("2 家长") && shown.contains("管理家长身份"));

        phone.click(me, R.id.my_right_img);
        // phone.choose picks 王小红 from the dialog tagged MyFragment.
        phone.choose("MyFragment", "王小红");
        phone.await(() -> Phone.texts(me).contains("学费余额：860.00"));
        assertTrue(Phone.texts(me).contains("王小红") && Phone.texts(me).contains("150.0"));
        assertEquals("S1002", phone.server.find("users", "userId", "P1001").get("parentStudentId").getAsString());
        // The switch is saved both on the server and in the app's cached user info.
        assertEquals("S1002", MyDroid.getInstance().getUserInfo().getParentStudentId());

        phone.click(me, R.id.log_out_btn);
        phone.confirm();
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(main.isFinishing());
        // The default of true means a missing key would also fail the check, so logout must write
        // false.
        assertFalse(new KeyValueStore().getBoolean("isAutoLogin", true));

        // the other family's child has a balance too
        phone.open(login);
        // The other family's login goes through logInHere on the login screen that was just
        // opened.
        main = phone.logInHere("13900000002", "654321", "李乐乐家长");
        View other = tab(R.id.me_lay);
        phone.await(() -> Phone.texts(other).contains("学费余额：540.00"));
        assertTrue(Phone.texts(other).contains("李乐乐"));
        phone.click(other, R.id.log_out_btn);
        phone.confirm();

        phone.launch();
        phone.fade();
        // With auto-login off, a fresh launch ends on the login screen.
        assertTrue(phone.awaitNext() instanceof LoginActivity);
    }

    // ---- avatar ----

    @Test
    public void aPickedPhotoBecomesTheAvatarAndTheMeTabShowsIt() throws Exception {
        View me = me();
        phone.click(me, R.id.head_img);
        Activity head = phone.follow();
        assertTrue(head instanceof HeadActivity);
        phone.click(R.id.ll_right);
        phone.choose("HeadActivity", "本地相册");
        phone.pick(phone.picture("me.png", 16, 16));
        // Waits until the server stores a non-empty avatar path for P1001.
        phone.await(() -> !phone.server.find("users", "userId", "P1001").get("userHeadicon").getAsString().isEmpty());
        String stored = phone.server.find("users", "userId", "P1001").get("userHeadicon").getAsString();
        // The path lies under /files/, and the server holds the uploaded file under the rest of
        // the path.
        assertTrue(stored, stored.startsWith("/files/") && phone.server.hasFile(stored.substring("/files/".length())));
        String url = phone.server.getBaseUrl() + stored.substring(1);
        phone.await(() -> Phone.showsImage(head.findViewById(R.id.head_img), url));
        // The cached user info holds the full URL, base URL plus the path without its leading
        // slash.
        assertEquals(url, MyDroid.getInstance().getUserInfo().getUserHeadicon());

        phone.click(R.id.ll_left);
        phone.back();
        // The me tab shows the new avatar as soon as the test returns, without a reload.
        assertTrue(Phone.showsImage(me.findViewById(R.id.head_img), url));
    }

    @Test
    public void aChildsPhotoIsUploadedFromItsProfileCard() throws Exception {
        View me = me();
        phone.click(me, R.id.stu_file_lay);
        Activity files = phone.follow();
        phone.await(() -> Phone.texts(files).contains("阳光艺术培训"));
        // The first fragment is the first child's card, S1001.
        View card = ((FragmentActivity) files).getSupportFragmentManager().getFragments().get(0).getView();
        phone.click(card.findViewById(R.id.head_img));
        Activity head = phone.follow();
        assertTrue(head instanceof HeadActivity);
        // from=1 is the extra that opens the avatar screen for a child rather than for the parent.
        assertEquals(1, head.getIntent().getIntExtra("from", 0));
        phone.click(R.id.ll_right);
        phone.choose("HeadActivity", "本地相册");
        phone.pick(phone.picture("xiaoming.png", 16, 16));
        // Waits for the path to change from the seeded /files/s1001.png.
        phone.await(() -> !phone.server.find("students", "studentId", "S1001").get("studentHeadicon").getAsString().equals("/files/s1001.png"));
        String stored = phone.server.find("students", "studentId", "S1001").get("studentHeadicon").getAsString();
        assertTrue(stored, phone.server.hasFile(stored.substring("/files/".length())));
        String url = phone.server.getBaseUrl() + stored.substring(1);
        phone.await(() -> Phone.showsImage(head.findViewById(R.id.head_img), url));
        phone.click(R.id.ll_left);
        phone.back();
        // The first child in the cached user info takes the new URL, and the card shows it.
        assertEquals(url, MyDroid.getInstance().getUserInfo().getSubStudentList().get(0).getStudentHeadicon());
        assertTrue(Phone.showsImage(card.findViewById(R.id.head_img), url));
    }

    // ---- children's profiles ----

    @Test
    public void childProfilesShowEachChildAndSaveTheEdits() {
        View me = me();
        phone.click(me, R.id.stu_file_lay);
        Activity files = phone.follow();
        assertTrue(files instanceof StudentFileActivity);
        ViewPager cards = files.findViewById(R.id.view_pager);
        // One card per child, so the adapter must count 2 before the fragments are read.
        phone.await(() -> cards.getAdapter() != null && cards.getAdapter().getCount() == 2);
        phone.await(() -> Phone.texts(files).contains("阳光艺术培训"));
        List<Fragment> cardFragments = ((FragmentActivity) files).getSupportFragmentManager().getFragments();
        View card = cardFragments.get(0).getView();
        List<String> shown = Phone.texts(card);
        assertTrue(shown.toString(), shown.contains("王小明") && shown.contains("男") && shown.contains("2017-05-20") && shown.contains("中班"));
        assertTrue(shown.contains("明德实验小学") && shown.contains("三年级(1)班") && shown.contains("第6周") && shown.contains("3级"));

        // edit_btn toggles the card: the first click enters edit mode and the second click (below)
        // saves.
        phone.click(card.findViewById(R.id.edit_btn));
        phone.click(card.findViewById(R.id.sex_lay));
        phone.choose("ZnxtListActivity", "女");
        ((TextView) card.findViewById(R.id.out_school_txt)).setText("星星美术班");
        phone.click(card.findViewById(R.id.out_class_txt));
        phone.choose("ZnxtListActivity", "大班");
        // the birthday's wheels: year, month, day
        phone.click(card.findViewById(R.id.birthday_lay));
        List<NumberPicker> wheels = new ArrayList<>();
        collectWheels(files.getWindow().getDecorView(), wheels);
        // The values 2017, 6 and 1 give 2017-06-01, with month and day zero-padded, as the stored
        // stuBirthday shows.
        wheels.get(0).setValue(2017);
        wheels.get(1).setValue(6);
        wheels.get(2).setValue(1);
        phone.click(R.id.tv_finish);
        phone.click(card.findViewById(R.id.edit_btn));
        phone.awaitToast("孩子档案修改成功");
        JsonObject file = phone.server.find("studentFiles", "studentId", "S1001");
        assertEquals("星星美术班", file.get("outSchool").getAsString());
        // The class chosen as 大班 is stored as the grade id G03, and gender 女 as stuGender 1.
        assertEquals("G03", file.get("outGradeId").getAsString());
        assertEquals("2017-06-01", file.get("stuBirthday").getAsString());
        assertEquals(1, phone.server.find("students", "studentId", "S1001").get("stuGender").getAsInt());
        assertTrue(Phone.texts(card).contains("女") && Phone.texts(card).contains("2017-06-01") && Phone.texts(card).contains("修改资料"));

        // the other child's card
        View second = cardFragments.get(1).getView();
        assertTrue(Phone.texts(second).toString(), Phone.texts(second).contains("王小红") && Phone.texts(second).contains("女")
                && Phone.texts(second).contains("未填写"));
        // saved twice with no school filled in: the school stays empty
        for (int save = 0; save < 2; save++) {
            // The edit mode is entered and saved at once each time. awaitLoaded lets the first
            // save's reply land before the second begins.
            phone.click(second.findViewById(R.id.edit_btn));
            phone.click(second.findViewById(R.id.edit_btn));
            phone.awaitLoaded();
        }
        // The school comes back as an empty string, not null, so getAsString works.
        assertEquals("", phone.server.find("studentFiles", "studentId", "S1002").get("outSchool").getAsString());

        // the card's ten-year plan from the child's level
        phone.click(card.findViewById(R.id.decade_planning_lay));
        // The ten-year plan page takes the child's level, 3级 on the card, as its last path
        // segment.
        Activity plan = phone.follow();
        assertTrue(plan instanceof DecadePlanningActivity);
        String url = shadowOf((WebView) plan.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(phone.server.getBaseUrl() + "HTML/TenYearsPlanning/3", url);
    }

    // ---- password and mobile ----

    @Test
    public void theNewPasswordLogsInAndTheNewMobileIsStored() {
        View me = me();
        phone.click(me, R.id.change_password);
        Activity password = phone.follow();
        assertTrue(password instanceof ChangePasswordActivity);
        // The password screen shows the account's mobile.
        assertEquals("13800000001", phone.text(R.id.tel_txt));
        phone.type(R.id.old_password, "123456");
        phone.type(R.id.new_password, "abc12345");
        phone.type(R.id.again_password, "abc12345");
        phone.click(R.id.submit_btn);
        phone.awaitToast("密码修改成功！");
        // The new password is stored as typed, and the screen finishes itself.
        assertEquals("abc12345", phone.server.find("users", "userId", "P1001").get("password").getAsString());
        assertTrue(password.isFinishing());
        phone.back();

        // the mobile: the old one's code, then the new number and the password
        phone.click(me, R.id.change_password);
        // A second visit to the password screen; its mobile field is checked after the change
        // below.
        Activity second = phone.follow();
        phone.click(R.id.change_phone_txt);
        Activity verify = phone.follow();
        assertTrue(verify instanceof PhoneVerifyActivity);
        // The label reads 原手机号 with four spaces before the number.
        assertEquals("原手机号    13800000001", phone.text(R.id.tel_txt));
        verifyPhone("13800000001");
        // A correct code leads to ChangePhoneActivity; the new number must be reported as free
        // before it is sent.
        Activity change = phone.awaitNext();
        assertTrue(change instanceof ChangePhoneActivity);
        typeNewMobile("13800000009", true);
        phone.type(R.id.password_edit, "abc12345");
        phone.click(R.id.next_btn);
        phone.await(change::isFinishing);
        assertEquals("13800000009", phone.server.find("users", "userId", "P1001").get("userMobile").getAsString());
        phone.back();
        assertTrue(verify.isFinishing());
        phone.back();
        // The password screen shows the new mobile on return.
        assertEquals("13800000009", ((TextView) second.findViewById(R.id.tel_txt)).getText().toString());
        phone.click(R.id.ll_left);
        phone.back();

        // logged out, the new mobile and password log in
        phone.click(me, R.id.log_out_btn);
        phone.confirm();
        phone.follow();
        // The new mobile and password must both work for the login to reach the main screen.
        assertTrue(phone.logInHere("13800000009", "abc12345", null) instanceof MainBottomTabActivity);
    }

    @Test
    public void passwordAndMobileChangesRefuseWhatTheCodeRefuses() {
        phone.click(me(), R.id.change_password);
        phone.follow();
        // An empty old password is refused first.
        phone.click(R.id.submit_btn);
        phone.awaitToast("请输入旧密码！");
        phone.type(R.id.old_password, "123456");
        // "abc" has 3 characters, below the 6-12 range.
        phone.type(R.id.new_password, "abc");
        phone.click(R.id.submit_btn);
        phone.awaitToast("请输入6-12位新密码！");
        phone.type(R.id.new_password, "abc12345");
        // The repeat differs in its last character, so the passwords do not match.
        phone.type(R.id.again_password, "abc12346");
        phone.click(R.id.submit_btn);
        phone.awaitToast("两次密码输入不一致，请重新输入！");

        phone.click(R.id.change_phone_txt);
        phone.follow();
        // Next without a code is refused before any code is sent.
        phone.click(R.id.next_btn);
        phone.awaitToast("请输入验证码");
        verifyPhone("13800000001");
        phone.awaitNext();
        // a number already in use can't be taken
        typeNewMobile("13800000009", true);
        // 13900000002 already belongs to another user, so it is reported as not free, and next
        // refuses it.
        typeNewMobile("13900000002", false);
        phone.type(R.id.password_edit, "123456");
        phone.click(R.id.next_btn);
        phone.awaitToast("手机号码不可用！");
        typeNewMobile("13800000009", true);
        // "12345" has 5 characters, one short of the minimum of 6.
        phone.type(R.id.password_edit, "12345");
        phone.click(R.id.next_btn);
        phone.awaitToast("密码长度为6-12位！");
    }

    // ---- parent identities ----

    @Test
    public void theMainAccountAddsAParentWhoCanLogInAndManagesTheOthers() {
        View me = me();
        phone.click(me, R.id.parent_persent_lay);
        Activity identities = phone.follow();
        assertTrue(identities instanceof ParentIdentityActivity);
        RecyclerView list = identities.findViewById(R.id.recyclerview);
        // The list shows each parent's role and mobile, including the mother's 13800000002.
        phone.await(() -> Phone.rows(list).contains("13800000002"));
        List<String> shown = Phone.rows(list);
        assertTrue(shown.toString(), shown.contains("父亲") && shown.contains("母亲") && shown.contains("13800000001"));

        // the footer: the phone is checked first, then the role and the new parent's mobile
        phone.clickRow(list, "+ 添加家长身份");
        // Adding a parent first asks for the main account's phone to be verified.
        Activity verify = phone.follow();
        assertTrue(verify instanceof PhoneVerifyActivity);
        assertEquals("手机号    13800000001", phone.text(R.id.tel_txt));
        verifyPhone("13800000001");
        Activity add = phone.awaitNext();
        assertTrue(add instanceof AddParentIdentityActivity);
        phone.click(R.id.add_parent_lay);
        Activity roles = phone.follow();
        assertTrue(roles instanceof SelectIdentityActivity);
        RecyclerView roleList = roles.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(roleList).contains("爷爷"));
        // Roles already held, such as 母亲, are not offered.
        assertFalse(Phone.rows(roleList).contains("母亲"));
        // The role list reacts to touches rather than clicks, so touchRow sends down and up
        // events.
        touchRow(roleList, "爷爷");
        phone.back();
        assertEquals("爷爷", phone.text(R.id.add_parent_type));
        phone.type(R.id.tel_edit, "13800000003");
        phone.click(R.id.submit_btn);
        phone.await(add::isFinishing);
        JsonObject added = phone.server.find("users", "userMobile", "13800000003");
        assertEquals("爷爷", added.get("userIdentity").getAsString());
        // The added parent is stored with the role 爷爷 and ismainParentacc "0", not as the main
        // account.
        assertEquals("0", added.get("ismainParentacc").getAsString());
        phone.back();
        phone.back();
        // Two backs leave the verification screen and return to the list, which then shows the new
        // role.
        phone.await(() -> Phone.rows(list).contains("爷爷"));

        // the mother's role changed, then her account unbound after a confirmation
        phone.click(Phone.row(list, "13800000002").findViewById(R.id.change_txt));
        // change_txt on the mother's row opens the role list for her.
        Activity change = phone.follow();
        RecyclerView changeList = change.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(changeList).contains("奶奶"));
        // 爷爷 is now taken, so it is no longer offered.
        assertFalse(Phone.rows(changeList).contains("爷爷"));
        touchRow(changeList, "奶奶");
        phone.await(change::isFinishing);
        phone.back();
        phone.await(() -> Phone.texts(Phone.row(list, "13800000002")).contains("奶奶"));
        assertEquals("奶奶", phone.server.find("users", "userId", "P1002").get("userIdentity").getAsString());
        phone.click(Phone.row(list, "13800000002").findViewById(R.id.jie_bang_txt));
        phone.confirm();
        phone.await(() -> !Phone.rows(list).contains("13800000002"));
        // Unbinding removes the user record from the store altogether.
        assertNull(phone.server.find("users", "userId", "P1002"));

        // the added parent logs in with the mobile's last six digits
        phone.click(R.id.ll_left);
        phone.back();
        phone.click(me, R.id.log_out_btn);
        phone.confirm();
        phone.follow();
        // For 13800000003, the last six digits give the password 000003.
        assertTrue(phone.logInHere("13800000003", "000003", null) instanceof MainBottomTabActivity);
        assertEquals("爷爷", MyDroid.getInstance().getUserInfo().getUserIdentity());
    }

    @Test
    public void aFamilyMemberOnlyViewsTheFamily() {
        phone.click(me(), R.id.log_out_btn);
        phone.confirm();
        phone.follow();
        // The mother's login; she is not the main account.
        main = phone.logInHere("13800000002", "123456", null);
        View me = me();
        // A family member's me tab offers only viewing, with a member count of 2.
        assertTrue(Phone.texts(me).contains("查看家庭成员") && Phone.texts(me).contains("2 成员"));
        phone.click(me, R.id.parent_persent_lay);
        Activity identities = phone.follow();
        RecyclerView list = identities.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("13800000001"));
        assertTrue(Phone.texts(identities).contains("查看家庭成员"));
        // The list has no add footer and shows no change or unbind controls.
        assertFalse(Phone.rows(list).contains("+ 添加家长身份"));
        assertFalse(Phone.row(list, "13800000001").findViewById(R.id.change_txt).isShown());
        assertFalse(Phone.row(list, "13800000002").findViewById(R.id.jie_bang_txt).isShown());
    }

    // ---- feedback ----

    @Test
    public void feedbackWithAPhotoIsSentAndListedInTheHistory() throws Exception {
        View me = me();
        phone.click(me, R.id.feedback_txt);
        Activity feedback = phone.follow();
        assertTrue(feedback instanceof FeedBackActivity);
        // Choosing other_txt stores suggestionType "3", and the success screen names the type
        // 其他问题.
        phone.click(R.id.other_txt);
        // A single character is below the minimum of 10.
        phone.type(R.id.other_edit, "短");
        phone.click(R.id.send_btn);
        phone.awaitToast("问题和意见不能少于10个字");
        phone.type(R.id.other_edit, "希望增加夜间模式，晚上看更舒服。");
        RecyclerView grid = feedback.findViewById(R.id.recyclerview);
        Phone.rows(grid);
        // Cell 0 of the grid is the add slot; one picked photo sets the counter to "1".
        phone.click(grid.getChildAt(0));
        phone.pick(phone.picture("bug.png", 16, 16));
        assertEquals("1", phone.text(R.id.select_img_num));
        phone.type(R.id.tel_edit, "13800000001");
        phone.click(R.id.send_btn);
        Activity success = phone.awaitNext();
        assertTrue(success instanceof FeedBackSuccessActivity);
        assertTrue(Phone.texts(success).toString(), Phone.texts(success).contains("其他问题")
                && Phone.texts(success).contains("希望增加夜间模式，晚上看更舒服。"));
        JsonObject stored = phone.server.find("suggestions", "descriptionContent", "希望增加夜间模式，晚上看更舒服。");
        assertEquals("3", stored.get("suggestionType").getAsString());
        assertEquals(1, stored.getAsJsonArray("imgList").size());

        phone.click(R.id.history_btn);
        Activity history = phone.follow();
        assertTrue(history instanceof MyFeedBackHistoryActivity);
        RecyclerView list = history.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains("希望增加夜间模式，晚上看更舒服。"));
        List<String> shown = Phone.rows(list);
        assertTrue(shown.toString(), shown.contains("作业页面的图片有时加载很慢。") && shown.contains("产品建议"));
        // History lists the newest feedback first, above the seeded entry.
        assertTrue(shown.indexOf("希望增加夜间模式，晚上看更舒服。") < shown.indexOf("希望通知可以按老师筛选查看。"));
    }

    @Test
    public void aScreenshotOpensFeedbackWithIt() throws Exception {
        // A screenshot file is placed under Pictures/Screenshots on external storage.
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots/Screenshot_1.png");
        shot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 32x64 PNG is written so that the file decodes as a real image.
            Bitmap.createBitmap(32, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the phone's media store, which lists the screenshot just taken
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
                // The row fills the first two requested columns with the file path and the current
                // time in seconds, so the shot reads as just taken. A query for any other number
                // of columns makes addRow throw.
                MatrixCursor images = new MatrixCursor(columns);
                images.addRow(new Object[]{shot.getPath(), System.currentTimeMillis() / 1000});
                return images;
            }

            @Override
            public String getType(Uri uri) {
                return "image/png";
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                // Writes are never needed, so they do nothing.
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] selectionArgs) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
                return 0;
            }
        });
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // notifyChange reaches only registered observers, so the app's observer must be in place
        // first or the change is missed.
        phone.await(() -> !shadowOf(resolver).getContentObservers(MediaStore.Images.Media.EXTERNAL_CONTENT_URI).isEmpty());
        resolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        // The preview appears on the main screen, and tapping it opens feedback.
        View preview = main.findViewById(R.id.screen_short_img);
        phone.await(preview::isShown);
        phone.click(preview);
        Activity feedback = phone.awaitNext();
        assertTrue(feedback instanceof FeedBackActivity);
        RecyclerView grid = feedback.findViewById(R.id.recyclerview);
        // The screenshot plus the add slot make 2 cells, and the counter reads "1".
        phone.await(() -> shows(grid, 2));
        assertEquals("1", phone.text(R.id.select_img_num));
        phone.type(R.id.gn_edit, "截图里的提交按钮点了没有反应。");
        phone.click(R.id.send_btn);
        assertTrue(phone.awaitNext() instanceof FeedBackSuccessActivity);
        JsonObject stored = phone.server.find("suggestions", "descriptionContent", "截图里的提交按钮点了没有反应。");
        // Text typed into gn_edit stores suggestionType "1", with the screenshot as its one image.
        assertEquals("1", stored.get("suggestionType").getAsString());
        assertEquals(1, stored.getAsJsonArray("imgList").size());
    }

    // ---- FAQ, about and the ten-year plan ----

    @Test
    public void faqAndAboutOpenTheirPagesAndShowTheVersion() {
        View me = me();
        phone.click(me, R.id.faq_txt);
        Activity faq = phone.follow();
        assertTrue(faq instanceof FAQActivity);
        String url = shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl();
        // The FAQ page URL is the base URL followed by /Assist/ParentFaq.html.
        assertEquals(phone.server.getBaseUrl() + "/Assist/ParentFaq.html", url);
        // FAQ is finished explicitly before back.
        faq.finish();
        phone.back();

        phone.click(me, R.id.about_app);
        Activity about = phone.follow();
        assertTrue(about instanceof AboutAppActivity);
        RecyclerView apps = about.findViewById(R.id.about_cc_app_list);
        // The about screen lists the apps 亲子阅读 and 校内通教师版 and shows the version label.
        phone.await(() -> Phone.rows(apps).contains("亲子阅读"));
        assertTrue(Phone.rows(apps).contains("校内通教师版"));
        assertEquals("当前版本V1.0", phone.text(R.id.verson_code));
    }
}
