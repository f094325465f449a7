/*
 * Runs a BasicActivity subclass under Robolectric against a throwaway local HTTP server. ItemLogic
 * points Retrofit at the server through the static baseUrl that the setup method writes before
 * each test. Each answer reaches ItemActivity.handleMainMessage on the main looper, where it is
 * recorded in answers. awaitAnswers pumps that looper until the expected number of answers has
 * arrived, so each test sends a request, waits, and only then asserts.
 */
package com.android.baseline.framework.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.AppDroid;
import com.android.baseline.R;
import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.logic.ListEntry;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.droidsonroids.gif.GifDrawable;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import rx.Observable;

/**
 * The framework's screen: view injection, and a request's answer reaching handleMainMessage.
 */
@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {

    public interface ItemService {
        /**
         * The path is relative, with no leading slash, so it resolves against a base URL that ends
         * in "/".
         */
        @GET("items/{name}")
        Observable<InfoResult<ListEntry<String>>> items(@Path("name") String name);
    }

    public static class ItemLogic extends BaseLogic {
        /**
         * Static because the activity creates the logic itself; startServer sets it before any
         * activity is built.
         */
        static String baseUrl;

        public ItemLogic(Object host) {
            super(host);
        }

        @Override
        protected String getBaseUrl() {
            return baseUrl;
        }

        void items(String name) {
            // The request is tagged with R.id.onLoading, and the tests expect that id back as the
            // answer's Message.what.
            request(create(ItemService.class).items(name), R.id.onLoading);
        }
    }

    public static class ItemActivity extends BasicActivity {
        /**
         * Filled in by the framework's view injection from R.id.title_txt in layout_common_title.
         */
        @InjectView(viewId = R.id.title_txt)
        TextView title;
        int backClicks;
        final List<Message> answers = new ArrayList<>();
        ItemLogic logic;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_common_title);
            // attachLogic returns the logic it is given, and the tests then send requests through
            // that logic.
            logic = attachLogic(new ItemLogic(this));
        }

        @OnClick(ids = R.id.title_left_btn)
        public void back(View v) {
            backClicks++;
        }

        @Override
        public void handleMainMessage(Message msg) {
            // After the framework's own handling, the answer is recorded and passed on to
            // checkResult.
            super.handleMainMessage(msg);
            answers.add(msg);
            checkResult(msg);
        }
    }

    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back at the end of this method.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/items/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/items/".length());
            // The name "broken" gets a body that is not JSON, and "none" gets failure code 3 with
            // a description. Any other name gets a success list of the name plus "1" and the name
            // plus "2"; for example, "class" gives class1 and class2.
            String body = name.equals("broken") ? "not json"
                    : name.equals("none") ? "{\"code\":\"3\",\"desc\":\"没有这个班级\"}"
                    : "{\"code\":\"0\",\"data\":{\"list\":[\"" + name + "1\",\"" + name + "2\"]}}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The length is counted in UTF-8 bytes, not characters, because the description
            // contains multi-byte text.
            exchange.sendResponseHeaders(200, bytes.length);
            // Closing the body stream completes the exchange.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Retrofit requires a base URL that ends in "/".
        ItemLogic.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once.
        server.stop(0);
    }

    private static void awaitAnswers(ItemActivity activity, int count) throws InterruptedException {
        // Waits at most 250 × 20 ms, about 5 s. On time-out it returns quietly, and the test's own
        // assertions then fail.
        for (int i = 0; i < 250 && activity.answers.size() < count; i++) {
            Thread.sleep(20);
            // Idling runs the messages posted to the main looper, which is where answers are
            // delivered.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void injectsViewsAndBindsClicks() {
        // setup drives the activity through create, start and resume, so view injection and click
        // binding are done by the time it returns.
        ItemActivity activity = Robolectric.buildActivity(ItemActivity.class).setup().get();

        assertNotNull(activity.title);
        activity.findViewById(R.id.title_left_btn).performClick();
        assertEquals(1, activity.backClicks);
        // The framework records the resumed activity as the top activity.
        assertSame(activity, AppDroid.getInstance().uiController.getTopActivity());
    }

    @Test
    public void answerReachesHandleMainMessage() throws Exception {
        ItemActivity activity = Robolectric.buildActivity(ItemActivity.class).setup().get();

        activity.showLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        ImageView gif = loading.findViewById(R.id.gif_txt);
        // The loading dialog shows an animated GIF.
        assertTrue(gif.getDrawable() instanceof GifDrawable);

        activity.logic.items("class");
        awaitAnswers(activity, 1);
        // The dialog is closed once the answer has been handled.
        assertFalse(loading.isShowing());

        Message answer = activity.answers.get(0);
        assertEquals(R.id.onLoading, answer.what);
        InfoResult<?> result = (InfoResult<?>) answer.obj;
        assertTrue(result.isSuccess());
        assertEquals(Arrays.asList("class1", "class2"), result.getRawListData());
    }

    @Test
    public void failuresShowTheServersWordOrTheDefault() throws Exception {
        ItemActivity activity = Robolectric.buildActivity(ItemActivity.class).setup().get();

        activity.logic.items("none");
        awaitAnswers(activity, 1);
        assertFalse(((InfoResult<?>) activity.answers.get(0).obj).isSuccess());
        // The server's desc text is shown as the toast.
        assertEquals("没有这个班级", ShadowToast.getTextOfLatestToast());

        activity.logic.items("broken");
        awaitAnswers(activity, 2);
        InfoResult<?> failure = (InfoResult<?>) activity.answers.get(1).obj;
        // A body that cannot be parsed yields code "-1" with the thrown error as data, and the
        // toast falls back to the requesting_failure string.
        assertEquals("-1", failure.getCode());
        assertTrue(failure.getData() instanceof Throwable);
        assertEquals(activity.getString(R.string.requesting_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerAfterTheScreenIsGone() throws Exception {
        ActivityController<ItemActivity> controller = Robolectric.buildActivity(ItemActivity.class).setup();
        ItemActivity activity = controller.get();

        activity.logic.items("late");
        // The screen is destroyed before the answer can arrive.
        controller.pause().stop().destroy();
        // The 500 ms sleep gives the server time to answer before the looper is idled, so a late
        // answer would be delivered here unless the framework drops it.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(activity.answers.isEmpty());
        // Destroying the only activity leaves no top activity.
        assertTrue(AppDroid.getInstance().uiController.getTopActivity() == null);
    }
}
