package com.brinevan.xnt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.baseline.framework.logic.BaseLogic;
import com.brinevan.xnt.logic.model.parent.msg.MessageTipInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.ui.comment.SplashActivity;
import com.brinevan.xnt.ui.parent.message.adapter.MessageTipAdapter;
import com.brinevan.xnt.ui.view.player.RecoderButton;
import com.brinevan.xnt.ui.view.player.Recorder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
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
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();
    /** The screen's height with no keyboard up. */
    private int screenHeight;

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
        for (ServiceController<? extends Service> s : services) {
            s.destroy();
        }
        // the app keeps its upload records in statics, which outlive a test
        for (LocalUploadInfo upload : LocalUploadDao.queryAll()) {
            LocalUploadDao.delete(upload.getUploadId());
        }
        LocalUploadDao.commit();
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
        follow();
        return logInHere(mobile, password, identity);
    }

    /**
     * Logs in on the login screen now shown as the user with that mobile (the identity of that name
     * when the number has several); returns the main screen.
     */
    public Activity logInHere(String mobile, String password, String identity) {
        Activity login = current();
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

    /** On the parent's main screen: picks the child of that name (the message tab's head opens the children) and comes back. */
    public void switchChild(String name) {
        click(R.id.message_lay);
        click(R.id.head_img);
        Activity select = follow();
        await(() -> rows(select.findViewById(R.id.recyclerview)).contains(name));
        clickRow(select.findViewById(R.id.recyclerview), name);
        await(select::isFinishing);
        back();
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

    /**
     * Leaves the current screen, which has finished, for the screen it came from, and hands that
     * one the result it set, as Android does for a screen started for a result.
     */
    public Activity back() {
        ActivityController<? extends Activity> done = controller;
        if (!done.get().isFinishing()) {
            throw new AssertionError(done.get().getClass().getSimpleName() + " has not finished");
        }
        for (ActivityController<? extends Activity> c : opened) {
            if (c != done && !c.get().isFinishing() && !c.get().isDestroyed()) {
                controller = c;
            }
        }
        ShadowActivity result = shadowOf(done.get());
        try {
            shadowOf(controller.get()).receiveResult(done.get().getIntent(), result.getResultCode(), result.getResultIntent());
        } catch (RuntimeException e) {
            // a screen started without asking for its result hands none back
            if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                throw e;
            }
        }
        done.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the service the app last started as Android would: created, then handed the start. */
    public <T extends Service> T runStartedService(Class<T> type) {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (start == null || !start.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started no " + type.getSimpleName() + ": " + start);
        }
        ServiceController<T> service = Robolectric.buildService(type, start).create().startCommand(0, 1);
        services.add(service);
        return service.get();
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

    /** The texts of all the list's rows, as a person scrolling through it sees them. */
    public static List<String> rows(RecyclerView list) {
        layOutAllRows(list);
        return texts(list);
    }

    /**
     * The row that shows the text: the child of the list when root is one (laid out whole), or else
     * the child of whichever list under root holds the text.
     */
    public static View row(View root, String text) {
        View view = shown(root, text);
        if (view == null) {
            throw new AssertionError("no row \"" + text + "\" in " + texts(root));
        }
        while (root instanceof RecyclerView ? view.getParent() != root : !(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Lays the list out tall enough to hold every row. */
    private static void layOutAllRows(RecyclerView list) {
        int height = Math.max(list.getHeight(), 8000);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + height);
    }

    /**
     * Presses the back key; when the current screen finishes, its result goes to the one under it,
     * which is current again.
     */
    public Activity pressBack() {
        current().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return current().isFinishing() ? back() : current();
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

    /**
     * Lets the main looper and the I/O threads run until the condition holds (10 s at most); the
     * phone's clock moves on with the time waited, so frames are drawn and laid out.
     */
    public void await(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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

    /** Waits until no dialog shows, as the loading dialog goes when the screen's answers are in. */
    public void awaitLoaded() {
        await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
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
        click(view);
    }

    /** Clicks the visible view of that id under the root (a tab's view: other tabs hold the same ids). */
    public void click(View root, int id) {
        View view = root.findViewById(id);
        if (view == null || !view.isShown()) {
            throw new AssertionError("no visible view " + id);
        }
        click(view);
    }

    public void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the latest dialog and clicks its OK button. */
    public void confirm() {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn) != null);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn));
    }

    /** Waits for the menu the current screen shows under the tag and taps its item. */
    public void choose(String tag, String item) {
        DialogFragment menu = awaitDialog(tag);
        clickText(menu.getDialog().getWindow().getDecorView(), item);
    }

    /** Waits until the current screen shows all the texts. */
    public void shows(String... texts) {
        Activity screen = current();
        await(() -> texts(screen).containsAll(Arrays.asList(texts)));
    }

    public void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Scrolls the view into sight, touches it in its middle and lifts the finger, as a finger's
     * tap reaches the window.
     */
    public void tap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        tap(view, view.getWidth() / 2f, view.getHeight() / 2f);
    }

    /** Taps the view at the point (x, y) of its own. */
    public void tap(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        View root = view.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The soft keyboard comes up (or goes down), as a phone's input method does when a field is
     * tapped (the host has none): the window's visible frame loses (or gets back) its lower half,
     * and the screen's layout listeners hear of it.
     */
    public void keyboard(boolean shown) {
        if (screenHeight == 0) {
            screenHeight = ShadowDisplay.getDefaultDisplay().getHeight();
        }
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? screenHeight / 2 : screenHeight);
        current().getWindow().getDecorView().getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Brings the soft keyboard up or down as the app last asked the input method. */
    public void keyboard() {
        InputMethodManager input = (InputMethodManager) current().getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard(shadowOf(input).isSoftInputVisible());
    }

    /**
     * Records a voice take on the screen's recorder button: taps its microphone, speaks for the
     * given time and taps again to keep the take. The host has no microphone (its MediaRecorder
     * writes nothing), so the file the recorder was told to write gets a short silent AMR take.
     */
    public void record(RecoderButton button, long millis) throws IOException, InterruptedException {
        View microphone = button.findViewById(R.id.record_view);
        tap(microphone);
        Recorder recorder = ReflectionHelpers.getField(button, "recorder");
        try (FileOutputStream take = new FileOutputStream(recorder.getFilePath())) {
            take.write("#!AMR\n".getBytes(StandardCharsets.US_ASCII));
            take.write(new byte[320]);
        }
        Thread.sleep(millis);
        tap(microphone);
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

    /**
     * Taps the row (the nearest view around the text that answers taps) that shows the text, once
     * it shows; a list is scrolled through to it.
     */
    public void clickRow(View root, String text) {
        if (shown(root, text) == null) {
            await(() -> shown(root, text) != null);
        }
        View view = shown(root, text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View shown(View root, String text) {
        if (root instanceof RecyclerView) {
            layOutAllRows((RecyclerView) root);
        }
        return find(root, text);
    }

    /** Taps, as a finger does (a touch down and up at its centre), the visible view under root that shows the text. */
    public void tapText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in " + texts(root));
        }
        tap(view);
    }

    /** A small picture file of that size in the app's cache, as a camera or gallery would give. */
    public File picture(String name, int width, int height) throws IOException {
        File file = new File(current().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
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

    /** The text of the current screen's view of that id. */
    public String text(int id) {
        return text(current().getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first view of that type under the root. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether the image view was last given the image at the url. */
    public static boolean showsImage(View image, String url) {
        return String.valueOf(((SimpleDraweeView) image).getController()).contains(url);
    }

    /** The comment of that text the store holds on the class-circle post, or null. */
    public JsonObject comment(String dynamicId, String content) {
        for (JsonElement comment : server.find("dynamics", "dynamicId", dynamicId).getAsJsonArray("commentInfoList")) {
            if (comment.getAsJsonObject().get("cmContent").getAsString().equals(content)) {
                return comment.getAsJsonObject();
            }
        }
        return null;
    }

    /** The unread count of the message centre's row of that type. */
    public static int unread(RecyclerView tips, String type) {
        for (MessageTipInfo tip : ((MessageTipAdapter) tips.getAdapter()).getData()) {
            if (tip.getMessageTypeNme().equals(type)) {
                return tip.getUnReadCount();
            }
        }
        throw new AssertionError("no row " + type);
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
