/*
 * Drives chat, team management, the class circle, publishing and the teacher's me tab end to end
 * through a Phone helper, its backend store (phone.server) and the chat SDK's local services
 * (LocalNim, NIMClient). Tests log in a seed account, keep the resulting main screen in main, and
 * reach tabs through tab, which taps a tab button and returns the view of the fragment then in
 * content_view. circle() builds on teacher() and tab(), and waits until the seeded flag post is
 * listed, leaving the tab's view in circleTab for later lookups. setUp sets a system property so
 * that services really bind, and tearDown clears it after the Phone is shut down.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.parent.my.FAQActivity;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.teacher.chat.ChatFragment;
import com.brinevan.xnt.ui.teacher.chat.team.AddTeamMemberActivity;
import com.brinevan.xnt.ui.teacher.chat.team.CreatTeamActivity;
import com.brinevan.xnt.ui.teacher.chat.team.InputAckMsgActivity;
import com.brinevan.xnt.ui.teacher.chat.team.SelectClassActivity;
import com.brinevan.xnt.ui.teacher.chat.team.SendAckMsgActivity;
import com.brinevan.xnt.ui.teacher.chat.team.TeamHeadActivity;
import com.brinevan.xnt.ui.teacher.chat.team.TeamManageActivity;
import com.brinevan.xnt.ui.teacher.dynamic.PublishDynamicActivity;
import com.brinevan.xnt.ui.teacher.dynamic.TDynamicDetailActivity;
import com.brinevan.xnt.ui.teacher.dynamic.TDynamicMessageActivity;
import com.brinevan.xnt.ui.teacher.dynamic.TDynamicMyActivity;
import com.brinevan.xnt.ui.teacher.dynamic.UploadVideoProgressActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.business.session.activity.MessageActivity;
import com.netease.nimlib.LocalNim;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat, the teacher's class circle, publishing to it and the teacher's me tab, from the logins
 * of the seed teacher and the seed parent, against the stand-in backend and the NIM stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TeacherCircleAndChatTest {

    /**
     * Texts of seeded circle posts; rows are found by them, and the circle counts as loaded once
     * FLAG_POST is listed.
     */
    private static final String FLAG_POST = "今天的升旗仪式，孩子们站得笔直，表现很棒！";
    private static final String TRIP_POST = "明天春游，请家长为孩子准备午餐和水。";
    private static final String PRIZE_POST = "二班数学竞赛获奖名单已公布。";

    private Phone phone;
    /**
     * The current main screen; reassigned on every login or relaunch, and tab and chat act on
     * whatever it holds.
     */
    private Activity main;
    /** The class circle tab's view. */
    private View circleTab;

    @Before
    public void setUp() throws Exception {
        // the circle binds its video upload service, as Android runs a bound service
        System.setProperty("robolectric.bindRealServices", "true");
        phone = new Phone();
    }

    @After
    public void tearDown() {
        phone.shutDown();
        // Cleared after shutDown so that tests run later get Robolectric's default service binding
        // again.
        System.clearProperty("robolectric.bindRealServices");
    }

    private Activity teacher() {
        // Logs in with the seed teacher's number and password and picks the teacher identity in
        // the chooser that this number opens.
        main = phone.logIn("13900000002", "654321", "李老师");
        assertTrue(main instanceof MainBottomTeacherTabActivity);
        return main;
    }

    /** Taps the main screen's tab and returns the view of the fragment it shows. */
    private View tab(int id) {
        phone.click(id);
        // The tab swaps its fragment into content_view, so the fragment found there is the one
        // just shown.
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_view);
        return shown.getView();
    }

    /** The teacher's class circle tab once it shows the posts. */
    private RecyclerView circle() {
        teacher();
        circleTab = tab(R.id.class_lay);
        RecyclerView posts = circleTab.findViewById(R.id.recyclerview);
        // Posts arrive asynchronously; waiting for the flag post means the list has loaded far
        // enough to hold it.
        phone.await(() -> Phone.rows(posts).contains(FLAG_POST));
        return posts;
    }

    // ---- chat ----

    /** The views of that type under the root, in layout order. */
    private static <T extends View> List<T> views(View root, Class<T> type) {
        // A depth-first walk that adds a node before its children, so get(0) on the result is the
        // first match in layout order; a matching ViewGroup is added and also searched.
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** Opens the parent main screen's chat tab; returns its fragment. */
    private ChatFragment chat() {
        // Works on whichever account is logged in, parent or teacher; the assertion message prints
        // the fragment that appeared if it is not a ChatFragment.
        phone.click(main.findViewById(R.id.chat_lay));
        Fragment shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.content_view);
        assertTrue(String.valueOf(shown), shown instanceof ChatFragment);
        return (ChatFragment) shown;
    }

    /** The chat's list of recent sessions. */
    private static ListView recent(ChatFragment chat) {
        // The first ListView under the chat fragment is taken as the recent-session list.
        return views(chat.getView(), ListView.class).get(0);
    }

    /** Taps the recent session whose row starts with the title. */
    private void openRecent(ListView recent, String title) {
        // Only rows already laid out as children are searched, and each row is cast to a TextView,
        // so the row's text is its title followed by the last message.
        for (int i = 0; i < recent.getChildCount(); i++) {
            if (((TextView) recent.getChildAt(i)).getText().toString().startsWith(title)) {
                // performItemClick runs the list's item listener as a tap would, and idling the
                // main looper then runs the work that the click posted.
                recent.performItemClick(recent.getChildAt(i), i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no session " + title + " in " + Phone.texts(recent));
    }

    /** Types the text on the session screen and sends it. */
    private void send(Activity session, String text) {
        // The first EditText on the session screen is the message box; the send button is found by
        // its label, not by an id.
        views(session.getWindow().getDecorView(), EditText.class).get(0).setText(text);
        phone.clickText(session.getWindow().getDecorView(), "发送");
    }

    @Test
    public void aMessageToAContactLeadsTheRecentListAndLightsTheRecipientsChatDot() {
        // null for the identity: this parent's number has a single identity, so no chooser
        // appears.
        main = phone.logIn("13800000001", "123456", null);
        // The chat tab's unread dot starts hidden for this account.
        assertFalse(main.findViewById(R.id.chat_tip_view).isShown());
        ChatFragment chat = chat();
        // the child's class in the address book, the teacher first
        phone.click(chat.getView().findViewById(R.id.address_book_lay));
        RecyclerView book = chat.getView().findViewById(R.id.recycler_view);
        // The address book loads asynchronously; the wait is for a contact listed after the
        // teacher, and the checks below read the list once it is there.
        phone.await(() -> Phone.rows(book).contains("李乐乐家长的母亲"));
        List<String> contacts = Phone.rows(book);
        assertTrue(contacts.toString(), contacts.contains("三年级(1)班") && contacts.contains("王小明家长的母亲"));
        assertTrue(contacts.indexOf("李老师") < contacts.indexOf("李乐乐家长的母亲"));
        assertFalse(contacts.contains("王小明家长的父亲"));
        // the school's managers are left out of the chat tab's address book
        assertFalse(contacts.contains("张校长"));

        phone.clickRow(book, "李乐乐家长的母亲");
        Activity session = phone.follow();
        assertTrue(session instanceof MessageActivity);
        send(session, "明天一起去春游吗？");
        // A sent message shows as the sender's account, a colon and the text; the local store then
        // holds exactly one message for the recipient account p1003.
        phone.await(() -> Phone.texts(session).contains("p1001：明天一起去春游吗？"));
        assertEquals(1, LocalNim.get().queryMessages("p1003", SessionTypeEnum.P2P).size());
        phone.pressBack();
        // a second contact: the latest session comes first
        phone.clickRow(book, "李老师");
        Activity second = phone.follow();
        send(second, "老师好，明天几点集合？");
        phone.pressBack();
        phone.click(chat.getView().findViewById(R.id.chat_lay));
        ListView recent = recent(chat);
        // Recent rows read account, newline, last message; the session with the latest message
        // leads, so the second message's session t2001 comes first.
        phone.await(() -> Phone.texts(recent).contains("p1003\n明天一起去春游吗？"));
        assertEquals("[t2001\n老师好，明天几点集合？, p1003\n明天一起去春游吗？]", Phone.texts(recent).toString());

        // the contact logs in: the chat tab's dot, the session unread until opened
        tab(R.id.me_lay);
        phone.click(R.id.log_out_btn);
        phone.confirm();
        phone.follow();
        // Logs out and, on the login screen the logout led to, logs in as the other account, using
        // the teacher's number with its parent identity.
        main = phone.logInHere("13900000002", "654321", "李乐乐家长");
        assertTrue(main instanceof MainBottomTabActivity);
        // The message that came in while this account was away lights the chat tab's dot as soon
        // as the main screen opens.
        assertTrue(main.findViewById(R.id.chat_tip_view).isShown());
        ListView theirs = recent(chat());
        // An unread session shows its count in brackets after the account; opening it must bring
        // the SDK's total unread count to 0, and the count then leaves the row.
        phone.await(() -> Phone.texts(theirs).contains("p1001  (1)\n明天一起去春游吗？"));
        openRecent(theirs, "p1001");
        Activity reply = phone.follow();
        assertTrue(Phone.texts(reply).contains("p1001：明天一起去春游吗？"));
        assertEquals(0, NIMClient.getService(MsgService.class).getTotalUnreadCount());
        phone.pressBack();
        phone.await(() -> Phone.texts(theirs).contains("p1001\n明天一起去春游吗？"));
    }

    /**
     * Creates a team of the class's teacher and one parent from the parent's chat, by the class
     * picker the chat's add menu opens (the menu itself is shown on a teacher's chat only); returns
     * the team's session.
     */
    private Activity createTeam(ChatFragment chat) {
        // add_img is gone on a parent's chat, so the class picker is started through the fragment
        // itself, which delivers the picker's result back to the chat fragment.
        assertEquals(View.GONE, chat.getView().findViewById(R.id.add_img).getVisibility());
        chat.startActivityForResult(new Intent(main, SelectClassActivity.class), 10001);
        Activity select = phone.follow();
        assertTrue(select instanceof SelectClassActivity);
        RecyclerView classes = select.findViewById(R.id.rv);
        phone.await(() -> Phone.rows(classes).contains("三年级(1)班"));
        phone.clickRow(classes, "三年级(1)班");
        Activity members = phone.follow();
        assertTrue(members instanceof CreatTeamActivity);
        RecyclerView friends = members.findViewById(R.id.rv);
        phone.await(() -> Phone.rows(friends).contains("李乐乐家长的母亲"));
        // The member picker lists school managers too, unlike the chat tab's address book.
        assertTrue(Phone.rows(friends).contains("张校长"));
        phone.click(R.id.ll_right);
        // Confirming before any member is picked is refused with a toast.
        phone.awaitToast("请选择群成员！");
        phone.clickRow(friends, "李老师");
        phone.clickRow(friends, "李乐乐家长的母亲");
        // The confirm label carries the number of picked members, 2 here.
        assertTrue(Phone.texts(members).contains("完成(2)"));
        phone.click(R.id.ll_right);
        // Two backs leave the member picker and then the class picker; the creation toast is
        // awaited only after both.
        phone.back();
        phone.back();
        phone.awaitToast("创建群组成功");
        ListView recent = recent(chat);
        // A new team with no name of its own is titled with its picked members' names joined by a
        // comma, and its last-message line notes that the creator made the group.
        phone.await(() -> Phone.texts(recent).contains("李老师, 李乐乐家长的母亲\np1001创建了群"));
        openRecent(recent, "李老师, 李乐乐家长的母亲");
        Activity session = phone.follow();
        assertTrue(session instanceof MessageActivity);
        return session;
    }

    /** The team the seed parent created. */
    private static Team team() {
        // Team id "1" is the first team a test creates; the query returns null once that team is
        // dismissed.
        return NIMClient.getService(TeamService.class).queryTeamBlock("1");
    }

    @Test
    public void aClassTeamIsCreatedAndTakesAMessageAskingForReadReceipts() {
        main = phone.logIn("13800000001", "123456", null);
        ChatFragment chat = chat();
        Activity session = createTeam(chat);
        // Members read creator first, then the picked members in pick order; the team's extension
        // holds the chosen class id.
        assertEquals("[p1001, t2001, p1003]", team().getMemberAccounts().toString());
        assertEquals("C0301", team().getExtension());

        phone.clickText(session.getWindow().getDecorView(), "已读回执");
        Activity kinds = phone.follow();
        assertTrue(kinds instanceof SendAckMsgActivity);
        phone.click(R.id.wz_lay);
        Activity input = phone.follow();
        assertTrue(input instanceof InputAckMsgActivity);
        phone.click(R.id.ll_right);
        phone.awaitToast("请输入要发送的内容！");
        phone.type(R.id.edittxt, "请家长今晚签字，收到请回复。");
        phone.click(R.id.ll_right);
        phone.back();
        phone.back();
        phone.await(() -> Phone.texts(session).contains("p1001：请家长今晚签字，收到请回复。"));
        List<IMMessage> sent = LocalNim.get().queryMessages("1", SessionTypeEnum.Team);
        // The last message stored for team "1" must have its msgAck field set, which is read by
        // reflection.
        assertTrue(ReflectionHelpers.<Boolean>getField(sent.get(sent.size() - 1), "msgAck"));
        phone.pressBack();
        // Back in the recent list, the team row shows the acknowledged message as the latest.
        phone.await(() -> Phone.texts(recent(chat)).contains("李老师, 李乐乐家长的母亲\n请家长今晚签字，收到请回复。"));
    }

    @Test
    public void theTeamsCreatorRenamesMutesAddsRemovesChangesItsPictureAndDismissesIt() throws Exception {
        main = phone.logIn("13800000001", "123456", null);
        Activity session = createTeam(chat());
        // The first ImageView on the team session screen opens team management.
        phone.click(views(session.getWindow().getDecorView(), ImageView.class).get(0));
        Activity manage = phone.follow();
        assertTrue(manage instanceof TeamManageActivity);
        RecyclerView members = manage.findViewById(R.id.rv);
        phone.await(() -> Phone.rows(members).contains("p1003"));
        // Three members: the creator plus the two picked.
        assertEquals("群成员（3）", Phone.text(manage.getWindow().getDecorView(), R.id.team_num_txt));

        // a new name
        phone.click(R.id.team_name_txt);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt)).setText("三年级(1)班家校群");
        phone.confirm();
        phone.await(() -> "三年级(1)班家校群".equals(team().getName()));
        assertEquals("三年级(1)班家校群", Phone.text(manage.getWindow().getDecorView(), R.id.team_name_txt));

        // muted
        phone.click(R.id.switch_btn);
        // The switch sets the team's notify type to Mute in the SDK, which is awaited rather than
        // checked at once.
        phone.await(() -> team().getMessageNotifyType() == TeamMessageNotifyTypeEnum.Mute);

        // a member added from the class
        phone.click(R.id.add_group_txt);
        Activity add = phone.follow();
        assertTrue(add instanceof AddTeamMemberActivity);
        RecyclerView candidates = add.findViewById(R.id.rv);
        phone.await(() -> Phone.rows(candidates).contains("王小明家长的母亲"));
        // Accounts already in the team are not offered as candidates.
        assertFalse(Phone.rows(candidates).contains("李老师"));
        phone.clickRow(candidates, "王小明家长的母亲");
        phone.click(R.id.ll_right);
        phone.back();
        phone.awaitToast("添加成功！");
        // The picked parent's account is p1002, so membership is checked through the SDK and then
        // in the members list.
        assertTrue(team().hasMember("p1002"));
        phone.await(() -> Phone.rows(members).contains("p1002"));

        // a member removed, after a confirmation
        Phone.rows(members);
        View row = null;
        // Scans the laid-out member rows and keeps the one whose texts include p1003; a long press
        // on it asks for removal, which needs the confirmation.
        for (int i = 0; i < members.getChildCount(); i++) {
            if (Phone.texts(members.getChildAt(i)).contains("p1003")) {
                row = members.getChildAt(i);
            }
        }
        row.performLongClick();
        phone.confirm();
        phone.await(() -> !team().hasMember("p1003"));
        phone.await(() -> !Phone.rows(members).contains("p1003"));

        // the team's picture
        phone.click(R.id.head_icon_lay);
        Activity head = phone.follow();
        assertTrue(head instanceof TeamHeadActivity);
        phone.click(R.id.ll_right);
        // The album entry leads to the picker that phone.pick answers with a generated 32×24
        // picture.
        phone.choose("HeadActivity", "本地相册");
        phone.pick(phone.picture("team.png", 32, 24));
        phone.awaitToast("修改成功");
        // The new icon must be a URI whose path points to an existing local file.
        assertTrue(team().getIcon(), team().getIcon() != null && new File(Uri.parse(team().getIcon()).getPath()).isFile());
        phone.back();

        // dismissed
        phone.clickText(members, "解散该群");
        phone.confirm();
        phone.await(manage::isFinishing);
        assertNull(team());
    }

    // ---- the teacher's class circle ----

    @Test
    public void theCircleListsTheTeachersClassesAndTakesLikesCommentsAndDeletes() {
        // Copies the seeded post at index 3 nine times as DT10 to DT18, timed 08:10 to 08:18; with
        // the four seeded posts, that makes 13, so the circle spans two pages of ten.
        JsonArray dynamics = phone.server.array("dynamics");
        for (int i = 10; i < 19; i++) {
            JsonObject post = dynamics.get(3).getAsJsonObject().deepCopy();
            post.addProperty("dynamicId", "DT" + i);
            post.addProperty("dynamicDtimeTxt", "2026-12-17 08:" + i);
            post.addProperty("contentTxt", "第" + i + "条动态");
            dynamics.add(post);
        }
        // ten a page: the trip post ends page one, the flag post comes on page two
        RecyclerView posts = circle();
        // circle() waited for the flag post on page two, so this snapshot covers both pages.
        List<String> shown = Phone.rows(posts);
        assertTrue(shown.toString(), shown.contains(PRIZE_POST) && shown.contains("课间操比赛视频。"));
        assertTrue(shown.contains("三年级(1)班") && shown.contains("三年级(2)班") && shown.contains("2条新消息"));
        assertTrue(shown.indexOf(TRIP_POST) < shown.indexOf(PRIZE_POST));
        // 13 = 4 seeded posts + 9 copies.
        assertEquals("13", Phone.text(circleTab, R.id.dynamic_total_num));
        // the author sees the comments of a post whose comments are not public
        assertTrue(shown.contains("李乐乐家长的母亲：乐乐对花生过敏，请老师留意。"));

        // a like
        phone.click(Phone.row(posts, FLAG_POST).findViewById(R.id.zan_txt));
        // The like row appends the viewer as "我" after the existing liker, and the count goes from
        // 1 to 2.
        phone.await(() -> Phone.texts(Phone.row(posts, FLAG_POST)).contains("李乐乐家长的母亲,我"));
        assertEquals("2", Phone.text(Phone.row(posts, FLAG_POST), R.id.zan_txt));
        // On the server, the teacher's id T2001 becomes the second thumb entry of D1, the flag
        // post.
        assertEquals("T2001", phone.server.find("dynamics", "dynamicId", "D1").getAsJsonArray("thumbUserInfoList")
                .get(1).getAsJsonObject().get("tuId").getAsString());

        // a comment, then a reply to a parent's comment through the sheet
        phone.click(Phone.row(posts, TRIP_POST).findViewById(R.id.pl_txt));
        phone.keyboard();
        ((TextView) circleTab.findViewById(R.id.edit_input)).setText("好的，会留意。");
        phone.click(circleTab, R.id.send_btn);
        phone.await(() -> Phone.texts(Phone.row(posts, TRIP_POST)).contains("李老师：好的，会留意。"));
        // phone.comment finds the stored comment by post id and text; cmAuid is the commenter's
        // id.
        assertEquals("T2001", phone.comment("D2", "好的，会留意。").get("cmAuid").getAsString());
        phone.keyboard();
        phone.clickText(posts, "王小明家长的父亲：孩子们真精神！");
        DialogFragment sheet = phone.awaitDialog("TDynamicFragment");
        phone.click(sheet.getDialog().findViewById(R.id.tv_reply));
        phone.keyboard();
        TextView input = circleTab.findViewById(R.id.edit_input);
        // The reply sheet turns the input's hint into a reply to the chosen comment's author.
        assertEquals("回复 王小明家长的父亲", input.getHint().toString());
        input.setText("谢谢！");
        phone.click(circleTab, R.id.send_btn);
        phone.await(() -> Phone.texts(Phone.row(posts, FLAG_POST)).contains("李老师回复王小明家长的父亲：谢谢！"));
        // On a reply, cmBuid holds the id of the user being answered, P1001 here.
        assertEquals("P1001", phone.comment("D1", "谢谢！").get("cmBuid").getAsString());
        phone.keyboard();

        // one's own comment deleted after a confirmation
        phone.clickText(posts, "李老师：好的，会留意。");
        sheet = phone.awaitDialog("TDynamicFragment");
        phone.click(sheet.getDialog().findViewById(R.id.tv_delect));
        phone.confirm();
        phone.await(() -> !Phone.texts(Phone.row(posts, TRIP_POST)).contains("李老师：好的，会留意。"));
        // comment returns null once the server has removed the comment.
        assertNull(phone.comment("D2", "好的，会留意。"));

        // the trip post's comments made public
        assertEquals("评论不公开", Phone.text(Phone.row(posts, TRIP_POST), R.id.gk_txt));
        phone.click(Phone.row(posts, TRIP_POST).findViewById(R.id.gk_txt));
        phone.await(() -> "评论已公开".equals(Phone.text(Phone.row(posts, TRIP_POST), R.id.gk_txt)));
        // Tapping gk_txt flips the trip post, D2, to public, and the server's isPublic becomes 1.
        assertEquals(1, phone.server.find("dynamics", "dynamicId", "D2").get("isPublic").getAsInt());

        // a post deleted
        phone.click(Phone.row(posts, PRIZE_POST).findViewById(R.id.delect_img));
        phone.choose("TDynamicFragment", "删除");
        phone.await(() -> !Phone.rows(posts).contains(PRIZE_POST));
        // Deleting the prize post, D4, drops the total from 13 to 12 and removes it from the
        // store.
        assertEquals("12", Phone.text(circleTab, R.id.dynamic_total_num));
        assertNull(phone.server.find("dynamics", "dynamicId", "D4"));
    }

    @Test
    public void aPickedPictureBecomesTheCirclesCover() throws Exception {
        circle();
        phone.click(circleTab.findViewById(R.id.top_img));
        phone.choose("TDynamicFragment", "更换封面");
        phone.pick(phone.picture("cover.png", 32, 24));
        phone.await(() -> phone.server.find("users", "userId", "T2001").has("dynamicCover"));
        String stored = phone.server.find("users", "userId", "T2001").get("dynamicCover").getAsString();
        // The cover is stored as /files/<name>; the name after that prefix must be a file the
        // server holds.
        assertTrue(stored, phone.server.hasFile(stored.substring("/files/".length())));
        // substring(1) drops the leading slash, so "/files/x.png" becomes the base URL followed by
        // "files/x.png".
        String url = phone.server.getBaseUrl() + stored.substring(1);
        phone.await(() -> Phone.showsImage(circleTab.findViewById(R.id.top_img), url));

        // a new start reads it with the list
        main.finish();
        phone.launch();
        phone.fade();
        main = phone.awaitNext();
        View again = tab(R.id.class_lay);
        phone.await(() -> Phone.showsImage(again.findViewById(R.id.top_img), url));
    }

    @Test
    public void myPostsAreFilteredByClass() {
        circle();
        phone.click(circleTab, R.id.user_message_lay);
        Activity mine = phone.follow();
        assertTrue(mine instanceof TDynamicMyActivity);
        RecyclerView list = mine.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(list).contains(PRIZE_POST));
        assertTrue(Phone.rows(list).contains(FLAG_POST));

        phone.click(R.id.ll_right);
        // The class filter uses a chooser tagged LoginActivity; choosing the second class leaves
        // only the prize post, a single item.
        phone.choose("LoginActivity", "三年级(2)班");
        phone.await(() -> !Phone.rows(list).contains(FLAG_POST));
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(Phone.rows(list).contains(PRIZE_POST));
    }

    @Test
    public void notificationsListWhatParentsDidAndOpenThePost() {
        circle();
        phone.click(circleTab, R.id.new_message_dynamic);
        Activity messages = phone.follow();
        assertTrue(messages instanceof TDynamicMessageActivity);
        RecyclerView list = messages.findViewById(R.id.recyclerview);
        // Notifications show the action and its text; the list loads asynchronously.
        phone.await(() -> Phone.rows(list).contains("评论：为孩子们点赞！"));
        assertTrue(Phone.rows(list).contains("评论：乐乐对花生过敏，请老师留意。"));

        phone.clickRow(list, "评论：乐乐对花生过敏，请老师留意。");
        Activity detail = phone.follow();
        assertTrue(detail instanceof TDynamicDetailActivity);
        phone.await(() -> Phone.texts(detail).contains(TRIP_POST));
        phone.click(R.id.ll_left);
        // Each ll_left tap plus back unwinds one screen, first the detail and then the
        // notification list; back on the circle, the new-message entry must hide.
        phone.back();
        phone.click(R.id.ll_left);
        phone.back();
        phone.await(() -> !circleTab.findViewById(R.id.new_message_dynamic).isShown());
        // Every notification addressed to T2001 must now be marked read; notifications for other
        // users pass whatever their state.
        for (JsonElement message : phone.server.array("dynamicMessages")) {
            JsonObject told = message.getAsJsonObject();
            assertTrue(told.toString(), !told.get("toUserId").getAsString().equals("T2001") || told.get("read").getAsBoolean());
        }
    }

    @Test
    public void aPostsDetailTakesALikeAndTheListShowsIt() {
        RecyclerView posts = circle();
        phone.clickRow(posts, TRIP_POST);
        Activity detail = phone.follow();
        assertTrue(detail instanceof TDynamicDetailActivity);
        // The detail screen gets the post id as the dynamicId extra; D2 is the trip post.
        assertEquals("D2", detail.getIntent().getStringExtra("dynamicId"));
        phone.await(() -> Phone.texts(detail).contains("乐乐对花生过敏，请老师留意。"));
        phone.click(R.id.zan_txt);
        phone.await(() -> Phone.texts(detail).contains("我"));
        // The trip post had no likes before, so the server's thumb list holds exactly one after
        // the tap.
        assertEquals(1, phone.server.find("dynamics", "dynamicId", "D2").getAsJsonArray("thumbUserInfoList").size());
        phone.click(R.id.ll_left);
        phone.back();
        // Back on the circle, the trip row's like count must read 1.
        phone.await(() -> "1".equals(Phone.text(Phone.row(posts, TRIP_POST), R.id.zan_txt)));
    }

    // ---- publishing ----

    /** Opens the publish screen from the circle and types the post's text. */
    private Activity publish(String content) {
        circle();
        phone.click(circleTab, R.id.add_new_dynamic_img);
        Activity publish = phone.follow();
        assertTrue(publish instanceof PublishDynamicActivity);
        phone.type(R.id.dynamic_content_edit, content);
        return publish;
    }

    @Test
    public void aPostWithPhotosGoesToTheChosenClassesAndParentsSeeIt() throws Exception {
        Activity publish = publish("运动会照片");
        phone.click(R.id.add_img_lay);
        // The add tile opens a dialog; its photo button leads to the picker that pick answers with
        // both files.
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.send_photo_img));
        File first = phone.picture("run1.png", 32, 24);
        File second = phone.picture("run2.png", 32, 24);
        phone.pick(first, second);
        RecyclerView photos = publish.findViewById(R.id.recyclerview_top);
        // the two photos and the add tile
        assertEquals(3, photos.getAdapter().getItemCount());
        // both classes, comments closed
        RecyclerView classes = publish.findViewById(R.id.recyclerview_bottom);
        // The first class is already selected, so tapping the second one gives both class ids,
        // C0301 and C0302, on the server.
        phone.clickRow(classes, "三年级(2)班");
        phone.click(R.id.gk_txt);
        assertEquals("评论不公开", Phone.text(publish.getWindow().getDecorView(), R.id.gk_txt));
        phone.click(R.id.ll_right);
        phone.await(publish::isFinishing);
        phone.back();

        RecyclerView posts = circleTab.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(posts).contains("运动会照片"));
        // The new post is listed above the trip post.
        assertTrue(Phone.rows(posts).indexOf("运动会照片") < Phone.rows(posts).indexOf(TRIP_POST));
        JsonObject post = phone.server.find("dynamics", "contentTxt", "运动会照片");
        assertEquals("[\"C0301\",\"C0302\"]", post.get("classIds").toString());
        assertEquals(0, post.get("isPublic").getAsInt());
        // dynamicFileType is 1 for this photo post; the video test expects 2.
        assertEquals(1, post.get("dynamicFileType").getAsInt());
        JsonArray files = post.getAsJsonArray("dynamicFileInfoList");
        assertEquals(2, files.size());
        // dfWidth records the picked picture's width, 32.
        assertEquals(32, files.get(0).getAsJsonObject().get("dfWidth").getAsInt());
        // dfUrl uses the same /files/ prefix as the cover, so the name after it must be a file the
        // server holds.
        assertTrue(phone.server.hasFile(files.get(1).getAsJsonObject().get("dfUrl").getAsString().substring("/files/".length())));
        // 5 = the 4 seeded posts plus this one.
        assertEquals("5", Phone.text(circleTab, R.id.dynamic_total_num));

        // a parent of the class sees it in the parent's circle
        tab(R.id.me_lay);
        phone.click(R.id.log_out_btn);
        phone.confirm();
        phone.follow();
        // After logging out, a parent of the chosen class logs in on the same device and must find
        // the post in the parent's circle.
        main = phone.logInHere("13800000001", "123456", null);
        RecyclerView parentPosts = tab(R.id.class_lay).findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(parentPosts).contains("运动会照片"));
    }

    @Test
    public void aPostWithoutTextIsRefused() {
        // Whitespace-only text counts as no text: the screen stays open, and the server still
        // holds its 4 seeded posts.
        Activity publish = publish("   ");
        phone.click(R.id.ll_right);
        phone.awaitToast("请输入动态内容");
        assertFalse(publish.isFinishing());
        assertEquals(4, phone.server.array("dynamics").size());
    }

    @Test
    public void aVideoPostGoesUpThroughTheUploadServiceAndIsListed() throws Exception {
        Activity publish = publish("课间操视频");
        phone.click(R.id.add_img_lay);
        phone.click(ShadowDialog.getLatestDialog().findViewById(R.id.send_video_img));
        // The clip is a 4096-byte file of zeros; Robolectric's media retriever is given a 16×9
        // frame at time 1 for its path, so a frame can be read from it.
        File clip = new File(publish.getCacheDir(), "exercise.mp4");
        Files.write(clip.toPath(), new byte[4096]);
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888));
        phone.pick(clip);
        // The play button shows once a video is chosen.
        assertTrue(publish.findViewById(R.id.video_play_btn).isShown());
        phone.click(R.id.ll_right);
        phone.await(publish::isFinishing);
        phone.back();

        // the upload's counter opens its progress
        phone.await(() -> circleTab.findViewById(R.id.progress_lay).isShown());
        phone.click(circleTab, R.id.upload_progress_txt);
        Activity progress = phone.follow();
        assertTrue(progress instanceof UploadVideoProgressActivity);
        assertTrue(Phone.rows(progress.findViewById(R.id.recyclerview)).contains("课间操视频"));
        // The progress screen closes itself when the upload ends, and the post is listed after
        // that.
        phone.await(progress::isFinishing);
        phone.back();

        RecyclerView posts = circleTab.findViewById(R.id.recyclerview);
        phone.await(() -> Phone.rows(posts).contains("课间操视频"));
        assertFalse(circleTab.findViewById(R.id.progress_lay).isShown());
        JsonObject post = phone.server.find("dynamics", "contentTxt", "课间操视频");
        assertEquals(2, post.get("dynamicFileType").getAsInt());
        JsonObject video = post.getAsJsonArray("dynamicFileInfoList").get(0).getAsJsonObject();
        String key = video.get("ccvideoKey").getAsString();
        // The uploaded video is kept under the app's files dir in ccvideo, named by its key.
        assertTrue(new File(publish.getFilesDir(), "ccvideo/" + key).isFile());
        assertTrue(video.get("dfCover").getAsString().endsWith("-VIDEOIMG0"));
        // videoCheckStatus turns 1 only some time after the post is listed, so it is awaited
        // rather than asserted.
        phone.await(() -> phone.server.find("dynamics", "contentTxt", "课间操视频").getAsJsonArray("dynamicFileInfoList")
                .get(0).getAsJsonObject().get("videoCheckStatus").getAsInt() == 1);
    }

    // ---- the teacher's me tab ----

    @Test
    public void meTabShowsTheTeacherAndOpensTheTeachersOwnQuestions() {
        teacher();
        View me = tab(R.id.me_lay);
        assertTrue(Phone.texts(me).toString(), Phone.texts(me).contains("李老师") && Phone.texts(me).contains("明德实验小学"));

        // the teachers' questions, not the parents'
        phone.click(me, R.id.faq_txt);
        Activity faq = phone.follow();
        assertTrue(faq instanceof FAQActivity);
        // The FAQ web view must load the teachers' page under the server's base URL, not the
        // parents' page.
        assertEquals(phone.server.getBaseUrl() + "/Assist/TeacherFaq.html", shadowOf((WebView) faq.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
