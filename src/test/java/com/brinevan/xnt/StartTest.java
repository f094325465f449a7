/*
 * Drives the app's start-up flows end to end under Robolectric through a Phone helper that
 * launches screens, waits for them and exposes a backend as phone.server, whose JSON store the
 * tests read and edit. Each test builds its own Phone in setUp and shuts it down in tearDown.
 * launchToLogin and launchToLoginAgain encode the two start paths the tests build on. A first
 * launch goes through the fade, the permission grant, the version check and the welcome pager
 * before reaching login. A later launch has only the launch and the fade before the next screen,
 * which is the login screen, or the main screen when a login is stored.
 */
package com.brinevan.xnt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ProgressBar;
import android.app.DialogFragment;
import android.support.v4.view.ViewPager;

import com.brinevan.xnt.ui.comment.ForgetPwOneActivity;
import com.brinevan.xnt.ui.comment.ForgetPwTwoActivity;
import com.brinevan.xnt.ui.comment.LoginActivity;
import com.brinevan.xnt.ui.comment.SplashActivity;
import com.brinevan.xnt.ui.comment.UpdatePageActivity;
import com.brinevan.xnt.ui.comment.WelcomeActivity;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * The start: first launch, login, auto-login, forgotten password and version update, each from
 * where the user starts, against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Rebuilt in setUp for every test; every helper and test below acts through it.
     */
    private Phone phone;

    @Before
    public void setUp() throws Exception {
        phone = new Phone();
    }

    @After
    public void tearDown() {
        // Runs after every test, passing or failing, so the Phone is shut down before the next
        // test builds its own.
        phone.shutDown();
    }

    /** Launcher, fade, permissions, version check, then the welcome pages and the login screen. */
    private Activity launchToLogin() {
        phone.launch();
        phone.fade();
        phone.grantPermissions();
        Activity welcome = phone.awaitNext();
        assertTrue(welcome instanceof WelcomeActivity);
        ViewPager pages = welcome.findViewById(R.id.viewpager);
        // The pager must hold exactly four pages; index 3, used below, is the last of them.
        assertEquals(4, pages.getAdapter().getCount());
        // begin_user is checked hidden while the pager is on its first page; the test then pages
        // to the last page before tapping it.
        assertFalse(welcome.findViewById(R.id.begin_user).isShown());
        pages.setCurrentItem(3);
        phone.click(R.id.begin_user);
        return phone.follow();
    }

    /**
     * Assumes the login screen is in front with the number and identity already filled in, and
     * returns whatever screen the login leads to, which callers type-check.
     */
    private Activity logIn(String password) {
        phone.type(R.id.password_edit, password);
        phone.click(R.id.login_btn);
        return phone.awaitNext();
    }

    @Test
    public void firstLaunchShowsTheWelcomePagesOnce() {
        assertTrue(launchToLogin() instanceof LoginActivity);
        // A second launch that goes straight to login proves the welcome pages appear only on the
        // first start.
        launchToLoginAgain();
    }

    @Test
    public void aViewStartBeforeAnyLoginShowsTheWelcomePages() {
        // Opens the splash screen with an ACTION_VIEW intent instead of the launcher path; with
        // nobody logged in, it must still lead to the welcome pages.
        phone.open(new Intent(Intent.ACTION_VIEW).setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName()));
        phone.fade();
        phone.grantPermissions();
        assertTrue(phone.awaitNext() instanceof WelcomeActivity);
    }

    @Test
    public void parentLogsInAfterAWrongPassword() {
        launchToLogin();
        phone.type(R.id.tel_edit, "13800000001");
        // Typing the number triggers an identity lookup; this number has a single identity, which
        // fills select_identity_txt by itself, so the wait keeps the password from being sent
        // before the identity is known.
        phone.await(() -> "王小明家长".equals(phone.text(R.id.select_identity_txt)));

        phone.type(R.id.password_edit, "000000");
        phone.click(R.id.login_btn);
        // The wrong password gives an error toast, and the login screen stays in front.
        phone.awaitToast("密码错误");
        assertTrue(phone.current() instanceof LoginActivity);

        Activity main = logIn("123456");
        assertTrue(main instanceof MainBottomTabActivity);
        // After a successful login, the number is recorded in the recent_history preferences under
        // history_custom.
        String history = main.getSharedPreferences("recent_history", Context.MODE_PRIVATE).getString("history_custom", "");
        assertTrue(history, history.contains("13800000001"));
    }

    @Test
    public void teacherChoosesAnIdentityAndIsLoggedInAgainOnTheNextLaunch() {
        launchToLogin();
        phone.type(R.id.tel_edit, "13900000002");
        // This number has more than one identity, so instead of filling the field, the login
        // screen opens a chooser dialog tagged LoginActivity.
        DialogFragment chooser = phone.awaitDialog("LoginActivity");
        List<String> identities = Phone.texts(chooser.getDialog().getWindow().getDecorView());
        assertTrue(identities.toString(), identities.containsAll(Arrays.asList("李老师", "李乐乐家长")));
        phone.clickText(chooser.getDialog().getWindow().getDecorView(), "李老师");
        assertEquals("李老师", phone.text(R.id.select_identity_txt));

        Activity main = logIn("654321");
        assertTrue(main instanceof MainBottomTeacherTabActivity);
        // Index 1 of the store's users array is read as this teacher's record; its token is taken
        // before the relaunch so that the two can be compared.
        String token = phone.server.getStore().getAsJsonArray("users").get(1).getAsJsonObject().get("userToken").getAsString();

        phone.launch();
        phone.fade();
        // No login screen this time: the stored login takes the relaunch straight to the teacher's
        // main screen.
        assertTrue(phone.awaitNext() instanceof MainBottomTeacherTabActivity);
        String newToken = phone.server.getStore().getAsJsonArray("users").get(1).getAsJsonObject().get("userToken").getAsString();
        // A different token after the relaunch shows that the automatic login got a fresh token
        // from the server rather than reusing the old one.
        assertFalse(token.equals(newToken));
    }

    @Test
    public void forgottenPasswordIsResetWithTheTextedCode() {
        launchToLogin();
        phone.click(R.id.forget_pw_txt);
        Activity forgot = phone.follow();
        assertTrue(forgot instanceof ForgetPwOneActivity);
        phone.type(R.id.tel_edit_forget, "13800000001");
        phone.click(R.id.send_btn);
        // Once the code is sent, the send button's label becomes a countdown, and the identity
        // lookup also runs on this screen, so the wait covers both.
        phone.await(() -> phone.text(R.id.send_btn).contains("秒后重新获取") && "王小明家长".equals(phone.text(R.id.select_identity_txt)));

        // Picks a code that is sure to be wrong: if the server's code for the number is 000000, it
        // types 111111, otherwise 000000.
        phone.type(R.id.code_edit, "000000".equals(phone.server.smsCode("13800000001")) ? "111111" : "000000");
        phone.click(R.id.next_btn);
        // The mismatch toast is checked right after the tap, without waiting.
        assertEquals("验证码输入有误！", ShadowToast.getTextOfLatestToast());

        // The server reports the code it sent for the number, so this entry is the right one.
        phone.type(R.id.code_edit, phone.server.smsCode("13800000001"));
        phone.click(R.id.next_btn);
        Activity reset = phone.follow();
        assertTrue(reset instanceof ForgetPwTwoActivity);
        phone.type(R.id.new_pw_edit, "abc12345");
        phone.type(R.id.again_pw_edit, "abc12345");
        phone.click(R.id.finsh_btn);
        // The reset screen finishes itself on success, so waiting for isFinishing means the result
        // toast has been shown.
        phone.await(reset::isFinishing);
        assertEquals("密码重置成功！", ShadowToast.getTextOfLatestToast());

        // Back on the login screen, the old password must now fail and the new one must log in.
        launchToLoginAgain();
        phone.type(R.id.tel_edit, "13800000001");
        phone.await(() -> "王小明家长".equals(phone.text(R.id.select_identity_txt)));
        phone.type(R.id.password_edit, "123456");
        phone.click(R.id.login_btn);
        phone.awaitToast("密码错误");
        assertTrue(logIn("abc12345") instanceof MainBottomTabActivity);
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() {
        // Setting the store's versionCode to 2 makes the server report a newer version, so the
        // version check leads to UpdatePageActivity instead of the welcome pages.
        phone.server.getStore().getAsJsonObject("version").addProperty("versionCode", 2);
        phone.launch();
        phone.fade();
        phone.grantPermissions();
        Activity update = phone.awaitNext();
        assertTrue(update instanceof UpdatePageActivity);

        phone.click(R.id.update_btn);
        // awaitStarted returns the intent the app fired after the download; an ACTION_VIEW with
        // the APK MIME type is the request to install the package.
        Intent install = phone.awaitStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(update.getExternalCacheDir(), "ccschool.apk");
        // The saved file in the external cache must be 204800 bytes, the full length the server
        // serves, so a partial download fails here.
        assertEquals(204800, apk.length());
        assertEquals("下载完成", phone.text(R.id.down_status));
        assertEquals(100, ((ProgressBar) update.findViewById(R.id.progress_bar)).getProgress());
    }

    /** A later launch: the welcome pages were seen, so the login screen follows the version check. */
    private void launchToLoginAgain() {
        phone.launch();
        phone.fade();
        assertTrue(phone.awaitNext() instanceof LoginActivity);
    }

}
