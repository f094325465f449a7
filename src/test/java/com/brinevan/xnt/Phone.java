package com.brinevan.xnt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.baseline.framework.logic.BaseLogic;
import com.brinevan.xnt.ui.comment.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.SchoolServer;

/**
 * Runs the app as a phone would: the stand-in backend up on 127.0.0.1 and every base URL pointed
 * at it, the launcher intent sent to SplashActivity, and each screen the app starts opened in turn.
 */
public class Phone {

    public final SchoolServer server;
    private ActivityController<? extends Activity> controller;
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    public Phone() throws IOException {
        server = SchoolServer.start(0);
        System.setProperty(BaseLogic.SERVER_SETTING, server.getBaseUrl());
    }

    public void shutDown() {
        for (ActivityController<? extends Activity> c : opened) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
        System.clearProperty(BaseLogic.SERVER_SETTING);
    }

    /** Taps the app's icon. */
    public Activity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        return open(launcher);
    }

    /**
     * Launches the app for the first time and logs in on the login screen as the user with that
     * mobile (the identity of that name when the number has several); returns the main screen.
     */
    public Activity logIn(String mobile, String password, String identity) {
        launch();
        fade();
        grantPermissions();
        Activity welcome = awaitNext();
        ((ViewPager) welcome.findViewById(R.id.viewpager)).setCurrentItem(3);
        click(R.id.begin_user);
        Activity login = follow();
        type(R.id.tel_edit, mobile);
        TextView chosen = login.findViewById(R.id.select_identity_txt);
        if (identity != null) {
            DialogFragment chooser = awaitDialog("LoginActivity");
            clickText(chooser.getDialog().getWindow().getDecorView(), identity);
        }
        await(() -> chosen.getText().length() > 0);
        type(R.id.password_edit, password);
        click(R.id.login_btn);
        return awaitNext();
    }

    public Activity open(Intent intent) {
        if (intent.getComponent() == null) {
            throw new AssertionError(current().getClass().getSimpleName() + " sent " + intent);
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            controller = Robolectric.buildActivity(screen, intent).setup();
            opened.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public Activity current() {
        return controller.get();
    }

    /** Opens the screen the current one started, if it started one. */
    public Activity follow() {
        Intent next = shadowOf(current()).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError(current().getClass().getSimpleName() + " started no screen");
        }
        return open(next);
    }

    /** Presses the back key; when the current screen finishes, the one under it is current again. */
    public Activity back() {
        Activity leaving = current();
        leaving.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        if (leaving.isFinishing()) {
            controller.pause().stop().destroy();
            for (int i = opened.size() - 1; i >= 0; i--) {
                if (!opened.get(i).get().isFinishing()) {
                    controller = opened.get(i);
                    break;
                }
            }
        }
        return current();
    }

    /** Answers the system's permission dialog the current screen asked for: grants all. */
    public void grantPermissions() {
        Activity activity = current();
        await(() -> shadowOf(activity).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent dialog = shadowOf(activity).getNextStartedActivity();
        if (dialog == null || !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(dialog.getAction())) {
            throw new AssertionError("no permission dialog: " + dialog);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
    }

    /** Lets the main looper and the I/O threads run until the condition holds (10 s at most). */
    public void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out on " + current().getClass().getSimpleName() + ": " + texts(current()));
    }

    /** As await, with a frame (16 ms of the phone's clock) run each turn, in which screens lay themselves out. */
    public void awaitFrames(BooleanSupplier condition) {
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    /** Waits until the current screen has sent an intent to another app, and returns it. */
    public Intent awaitStarted() {
        final Activity from = current();
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** Waits until the current screen has started another one, then opens it. */
    public Activity awaitNext() {
        final Activity from = current();
        await(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow();
    }

    public void type(int id, String text) {
        ((TextView) current().findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public void click(int id) {
        View view = current().findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("no visible view " + id + " on " + current().getClass().getSimpleName());
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the splash fade run out (3 s). */
    public void fade() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Waits for the dialog fragment the current screen shows under the tag. */
    public DialogFragment awaitDialog(String tag) {
        Activity activity = current();
        await(() -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    /** Taps the visible view under root that shows the text. */
    public void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps, as a finger does (a touch down and up at its centre), the visible view under root that shows the text. */
    public void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        tap(view);
    }

    /** Scrolls the view into sight, then sends a touch down and up at its centre to its window. */
    public void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.getRootView().dispatchTouchEvent(down);
        view.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the system's picker, which the current screen started for a result, as if the user
     * picked these files.
     */
    public void pick(File... files) {
        Activity activity = current();
        Intent picker;
        do {
            picker = shadowOf(activity).getNextStartedActivity();
        } while (picker != null && picker.getComponent() != null);
        if (picker == null) {
            throw new AssertionError(activity.getClass().getSimpleName() + " opened no picker");
        }
        Intent picked = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(files[0]));
        for (int i = 1; i < files.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        picked.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, picked);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts a person sees on the screen. */
    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                into.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), into);
            }
        }
    }
}
