/*
 * Shows the user's salary records for the last six months in a WebView. The URL is built from the
 * user id, ID card number and a date range, then passed through BaseLogic.serverUrl. The
 * WebViewClient shows the loading indicator when a page starts and hides it when the page
 * finishes. It also turns two kinds of links into native actions. The page has no toolbar, and the
 * WebView cache is cleared when the page is destroyed.
 */
package com.brinevan.xnt.ui.teacher.menu.salary;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class SalaryWebViewActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about_cc);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        UserInfo info = MyDroid.getInstance().getUserInfo();
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // A cached copy is used when present, otherwise the page loads from the network; onDestroy
        // clears that cache.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links act as native buttons: one URL marker closes the page, another opens
                // SalarySettingActivity, and every other URL loads in the WebView.
                if (url.contains("baidu")) {
                    finish();
                    return true;
                }
                if (url.contains("sina")) {
                    startActivity(new Intent(SalaryWebViewActivity.this, SalarySettingActivity.class));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }
        });
        // Locale.US keeps the digits ASCII whatever the device locale is.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        String endDate = format.format(calendar.getTime());
        // Calendar clamps the day of month, so a 31st becomes the last day of a shorter target
        // month.
        calendar.add(Calendar.MONTH, -6);
        String startDate = format.format(calendar.getTime());
        // Path segments in order: user id, ID card number, start date, end date, then a fixed 1.
        webView.loadUrl(BaseLogic.serverUrl("https://salary.example/HTML/Salary/" + info.getUserId() + "/" + info.getUserIDCardNo() + "/" + startDate + "/" + endDate + "/1"));
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The toolbar is off, so navigation relies on the device back key and the page's own
        // links.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cached salary pages are removed when the page is destroyed.
        webView.clearCache(true);
    }
}
