/*
 * Base activity that publishes its lifecycle into a BehaviorSubject so RxJava 2 streams can be
 * bound with RxLifecycle, and that overlays a screenshot preview on every screen. setContentView
 * adds a hidden full-size overlay above the layout; each onResume starts a screenshot detector
 * bound to the lifecycle, and every detected path is shown in the overlay, which a 5-second timer
 * hides again. Tapping the preview compresses the image and opens FeedBackActivity with the
 * result. setContentView must have run before a screenshot arrives, because the detector and timer
 * callbacks use the views it creates.
 */
package com.brinevan.xnt.logic.api.comment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.luck.picture.lib.compress.OnCompressListener;
import com.luck.picture.lib.entity.LocalMedia;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.parent.my.FeedBackActivity;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MyBasicActivty extends BasicActivity implements LifecycleProvider<ActivityEvent> {
    private View screenshotView;
    private LayoutInflater screenshotInflater;
    private ImageView screenShotImage;//截图的显示视图
    private String screenShotPath;
    private FrameLayout contentFrame;
    /**
     * A BehaviorSubject replays the latest event to each new subscriber, which lets
     * bindToLifecycle choose the closing event from the current state: RxLifecycleAndroid ends a
     * stream bound after CREATE on DESTROY, after START on STOP, and after RESUME on PAUSE.
     */
    private final io.reactivex.subjects.BehaviorSubject<ActivityEvent> lifecycleSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Counts 5000 ms in 1000 ms ticks; the ticks do nothing, and only onFinish hides and clears
     * the preview.
     */
    private CountDownTimer hideTimer = new CountDownTimer(5000,1000) {
        @Override
        public void onTick(long l) {
        }

        @Override
        public void onFinish() {
            screenshotView.setVisibility(View.GONE);
            // Clearing the image drops the displayed screenshot while the overlay is hidden.
            screenShotImage.setImageURI(null);
            hideTimer.cancel();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(ActivityEvent.CREATE);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        screenshotInflater = LayoutInflater.from(MyBasicActivty.this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Inflated without a parent, so the MATCH_PARENT params passed to addView below size it to
        // cover the whole content frame.
        screenshotView = screenshotInflater.inflate(R.layout.activity_screenshot, null);
        screenshotView.bringToFront();
        contentFrame = (FrameLayout) getContentView();
        // Added as the frame's last child, so it is drawn above the activity's own layout; the
        // cast above requires the content view to be a FrameLayout.
        contentFrame.addView(screenshotView, params);
        screenShotImage = (ImageView) screenshotView.findViewById(R.id.screen_short_img);
        screenshotView.setVisibility(View.GONE);
        screenShotImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The compressor takes a list, so the single screenshot path is wrapped in a
                // one-element list.
                List<LocalMedia> mediaList = new ArrayList<>();
                LocalMedia media = new LocalMedia();
                media.setPath(screenShotPath);
                mediaList.add(media);
                com.luck.picture.lib.compress.Luban.with(MyBasicActivty.this).loadMediaData(mediaList).setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        showLoading();
                    }

                    @Override
                    public void onSuccess(List<LocalMedia> list) {
                        hideLoading();
                        Intent intent = new Intent(MyBasicActivty.this, FeedBackActivity.class);
                        // The cast requires the compressor to hand back an ArrayList, since the
                        // extra is stored as a parcelable array list under "imagePath".
                        intent.putParcelableArrayListExtra("imagePath", (ArrayList<? extends Parcelable>) list);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        hideLoading();
                        showMessage("压缩失败");
                    }
                }).launch();

            }
        });


    }

    @Override
    @NonNull
    @CheckResult
    public final Observable<ActivityEvent> lifecycle() {
        // hide() gives subscribers a read-only view, so only this class's callbacks can push
        // events.
        return lifecycleSubject.hide();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull ActivityEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle() {
        return RxLifecycleAndroid.bindActivity(lifecycleSubject);
    }

    @Override
    @CallSuper
    protected void onStart() {
        super.onStart();
        lifecycleSubject.onNext(ActivityEvent.START);
    }

    @Override
    @CallSuper
    protected void onResume() {
        // RESUME is emitted after super, so the detector bound below sees RESUME as the latest
        // event and is disposed at the next PAUSE; a fresh detector is started on each resume.
        super.onResume();
        // 发送消息
        lifecycleSubject.onNext(ActivityEvent.RESUME);
        Log.i("onResume","onResume");

        // 监听截屏，收到截图路径后显示截图预览
        com.github.piasy.rxscreenshotdetector.RxScreenshotDetector.start(this).compose(bindToLifecycle())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object data) {

                        // The detected item is turned into a path with toString(); the path is
                        // kept for the tap-to-compress handler and parsed as a Uri for display.
                        screenShotPath = data.toString();
                        hideTimer.start();
                        screenShotImage.setImageURI(Uri.parse(screenShotPath));
                        screenshotView.setVisibility(View.VISIBLE);
                        Log.i("screenShot", screenShotPath);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.i("error","error");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    @Override
    @CallSuper
    protected void onPause() {
        // 发送消息
        lifecycleSubject.onNext(ActivityEvent.PAUSE);
        // PAUSE, STOP and DESTROY are emitted before the superclass callback so bound streams end
        // before the activity tears down, the reverse of the create-side events, which follow
        // super.
        super.onPause();
    }

    @Override
    @CallSuper
    protected void onStop() {
        // 发送消息
        lifecycleSubject.onNext(ActivityEvent.STOP);
        super.onStop();
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // 发送消息
        lifecycleSubject.onNext(ActivityEvent.DESTROY);
        super.onDestroy();
    }


    /**
     * 获取屏幕高度
     */
    public int getScreenHeight() {
        // getMetrics reports the app's display area, which can leave out system decorations such
        // as a navigation bar.
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);

        int screenHeight = dm.heightPixels;

        return screenHeight;
    }

    /**
     * 获取真实的屏幕高度
     */
    public int getRealScreenHeight() {
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics, which includes those decorations, exists only from API 17; older devices
        // fall back to getMetrics and get the same value as getScreenHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealMetrics(displayMetrics);
        } else {
            display.getMetrics(displayMetrics);
        }
        int realScreenHeight = displayMetrics.heightPixels;
        return realScreenHeight;
    }

}
