package com.android.baseline.framework.logic;

import android.os.Message;
import android.util.Log;

import com.android.baseline.framework.logic.net.RetrofitManager;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Carries requests to the server and their answers back to the host that asked (an activity,
 * fragment or service). Each logic has its own EventBus with the host registered on it: an answer
 * is posted as a Message whose what is the request's id and whose obj is the result, and reaches
 * the host's onEventMainThread.
 */
public abstract class BaseLogic {

    private final Object host;
    private final EventBus eventBus = new EventBus();

    public BaseLogic(Object host) {
        this.host = host;
        eventBus.register(host);
    }

    protected abstract String getBaseUrl();

    protected String getTag() {
        return getClass().getSimpleName();
    }

    /**
     * The setting (a system property) that points every base URL at one server, e.g. a stand-in on
     * this machine; unset, each logic talks to its own base URL.
     */
    public static final String SERVER_SETTING = "baseline.server";

    /**
     * The Retrofit service for this logic's base URL, or for the server the setting names.
     */
    public <T> T create(Class<T> service) {
        String server = System.getProperty(SERVER_SETTING);
        String baseUrl = server != null ? server : getBaseUrl();
        return RetrofitManager.getInstance().getRetrofit(baseUrl, null).create(service);
    }

    /**
     * A web page's URL on the server the setting names, when it is set: the URL's own scheme and
     * host give way to the setting's.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_SETTING);
        return server == null ? url : url.replaceFirst("^https?://[^/]+/", server);
    }

    /**
     * Runs the request on an I/O thread and hands its answer to onResult on the main thread. A
     * failure arrives as an InfoResult with code "-1" and the Throwable as its data.
     */
    public void request(Observable observable, final int what) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.w(getTag(), "request failed", e);
                InfoResult<Throwable> result = new InfoResult<>("-1");
                result.setData(e);
                onResult(what, result);
            }

            @Override
            public void onNext(Object result) {
                onResult(what, result);
            }
        });
    }

    protected void onResult(int what, Object obj) {
        Message message = Message.obtain();
        message.what = what;
        message.obj = obj;
        eventBus.post(message);
    }

    /**
     * Answers arriving after this reach nobody.
     */
    public void release() {
        eventBus.unregister(host);
    }
}
