/*
 * Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly:crashreport). The served SDK
 * can't run here: under Robolectric it forks `getprop` and `logcat`, reads /proc/<pid>/cmdline and
 * sends to android.bugly.qq.com (java.net.UnknownHostException), and reports need Bugly's servers.
 * This keeps crash reports on this machine instead: an uncaught exception is written to
 * files/bugly/, with what the strategy's callback adds, before the previous handler runs. Only what
 * this app calls.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

public class CrashReport {

    private static String appId;

    private CrashReport() {
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean isDebug,
                                                    final UserStrategy strategy) {
        final File dir = new File(context.getFilesDir(), "bugly");
        CrashReport.appId = appId;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                dir.mkdirs();
                try (PrintWriter out = new PrintWriter(new FileWriter(new File(dir, "crash-" + System.currentTimeMillis() + ".txt")))) {
                    out.println(CrashReport.appId + " " + thread.getName());
                    e.printStackTrace(out);
                    CrashHandleCallback callback = strategy == null ? null : strategy.crashHandleCallback;
                    if (callback != null) {
                        String stack = android.util.Log.getStackTraceString(e);
                        out.println(callback.onCrashHandleStart(0, e.getClass().getName(), e.getMessage(), stack));
                        byte[] extra = callback.onCrashHandleStart2GetExtraDatas(0, e.getClass().getName(), e.getMessage(), stack);
                        if (extra != null) {
                            out.println(new String(extra, "UTF-8"));
                        }
                    }
                } catch (IOException ignored) {
                    // the report is lost, the crash still goes on to the previous handler
                }
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static class UserStrategy {
        private CrashHandleCallback crashHandleCallback;

        public UserStrategy(Context context) {
        }

        public synchronized void setCrashHandleCallback(CrashHandleCallback callback) {
            this.crashHandleCallback = callback;
        }
    }

    /**
     * Extra data an app adds to each crash report.
     */
    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public synchronized byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }
}
