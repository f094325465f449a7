/*
 * Stand-in for RxScreenshotDetector (not served by the registry): watches MediaStore's images with
 * a ContentObserver and emits the file path of each new screenshot (an image whose path names
 * "screenshot", added in the last 10 seconds) while subscribed. Only what this app calls.
 */
package com.github.piasy.rxscreenshotdetector;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.Locale;

public final class RxScreenshotDetector {

    private static final long NEW_SECONDS = 10;

    private RxScreenshotDetector() {
    }

    /**
     * No read-storage permission is asked for here. The library's start requests it first and
     * fails with a SecurityException if it is refused. Without the permission the query can throw,
     * and the observer passes that on as an error.
     */
    public static Observable<String> start(Activity activity) {
        final ContentResolver resolver = activity.getApplicationContext().getContentResolver();
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                final ContentObserver observer = new ContentObserver(null) {
                    private String lastPath;

                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        String path;
                        try {
                            path = latestScreenshot(resolver);
                        } catch (RuntimeException e) {
                            emitter.tryOnError(e);
                            return;
                        }
                        if (path != null && !path.equals(lastPath)) {
                            lastPath = path;
                            emitter.onNext(path);
                        }
                    }
                };
                resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        resolver.unregisterContentObserver(observer);
                    }
                });
            }
        });
    }

    private static String latestScreenshot(ContentResolver resolver) {
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            String path = cursor.getString(0);
            long added = cursor.getLong(1);
            boolean isNew = System.currentTimeMillis() / 1000 - added <= NEW_SECONDS;
            return path != null && isNew && path.toLowerCase(Locale.ROOT).contains("screenshot") ? path : null;
        }
    }
}
