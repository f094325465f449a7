/*
 * The screen's work is split across lifecycle hooks. onContentReady configures the WebView, ties
 * the loading indicator to page start and finish, then sends tcLogin through a SchoolApiClient
 * registered with attachLogic. The reply comes back as a Message with what R.id.tclogin and is
 * handled in handleMainMessage, which either loads the class URL or finishes the screen. onDestroy
 * releases the WebView.
 */
package com.brinevan.xnt.ui.teacher.menu.bk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.bk.BkInfo;

/**
 * 备课: logs the teacher in to the lesson preparation platform (tcLogin with the user's mobile and
 * id) and shows its class page in a WebView. A refused login shows the server's message and
 * closes the screen.
 */
public class BkActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.webview)
    private WebView webView;

    private SchoolApiClient bkApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cc);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "备课", false);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                showLoading();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
            }
        });
        bkApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        // Covers the wait for the login reply, before any page has started; once the class page
        // loads, the client's onPageFinished hides it.
        showLoading();
        bkApi.tcLogin();
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.tclogin:
                if (checkResult(msg)) {
                    BkInfo bkInfo = (BkInfo) ((InfoResult) msg.obj).getData();
                    // Login counts only if all three conditions hold; for example, a true login
                    // flag with an empty class URL still takes the failure branch.
                    if (bkInfo != null && bkInfo.isLoginFlag() && !TextUtils.isEmpty(bkInfo.getClassUrl())) {
                        webView.loadUrl(bkInfo.getClassUrl());
                    } else {
                        showMessage(bkInfo == null || TextUtils.isEmpty(bkInfo.getMsg()) ? "备课平台登录失败" : bkInfo.getMsg());
                        finish();
                    }
                } else {
                    // When checkResult rejects a result, this method closes the screen without
                    // showing a message of its own.
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Loading stops before destroy; the WebView must not be touched after this.
        webView.stopLoading();
        webView.destroy();
    }
}
