/*
 * Shows a statistics description web page inside a WebView. The statistic type arrives as the
 * "intType" intent extra and is sent as the page's type query parameter.
 */
package com.brinevan.xnt.ui.teacher.menu.statistics;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;

public class StatisticsSmActivity extends MyBasicActivty {

    /**
     * Read from the "intType" extra and defaults to 1 when the extra is absent.
     */
    private int statisticsType;

    @InjectView(viewId = R.id.webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_sm);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "统计说明", false);
        WebSettings mWebSettings = webView.getSettings();
        statisticsType = getIntent().getIntExtra("intType", 1);
        // Wide viewport together with overview mode scales the page to fit the WebView width
        // instead of showing it at desktop size.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setDisplayZoomControls(false);
        mWebSettings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        // The URL goes through BaseLogic.serverUrl before loading. A type of 3 produces a query
        // ending in "?type=3".
        webView.loadUrl(BaseLogic.serverUrl("https://api.service.example/Assist/StatisticsDesc.html?type=" + statisticsType));
        // Consume long clicks so no text selection or context menu appears
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }
}
