/*
 * Shows a fixed web page in a full-screen WebView with no toolbar, and routes some links away from
 * the WebView: one URL pattern closes the screen and tel: links open the dialer. The WebView is
 * set up once content is ready. A loading indicator runs from the start to the finish of each page
 * load, and the WebView is torn down when the activity is destroyed.
 */
package com.brinevan.xnt.ui.parent.menu.about;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;

public class AboutCCActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.webview)
    private WebView webView;
    @InjectView(viewId = R.id.webview_content)
    private View webContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_cc);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // These settings are applied before loadUrl below, so the first page already runs with
        // JavaScript and with the cache-first mode, which serves any cached copy (even a stale
        // one) before going to the network.
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 自适应屏幕大小
        webSettings.setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebViewClient() {// 自己处理url跳转事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link to baidu closes the page
                if (url.contains("baidu")) {
                    AboutCCActivity.this.finish();
                    return true;
                }
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call; returning true stops the WebView from trying to load the tel:
                // URL itself.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    AboutCCActivity.this.startActivity(intent);
                    return true;
                }

                // Any other URL, including ordinary page links, is loaded in place by the WebView.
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
        webView.loadUrl("https://service.example/AboutCC/Index.html");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown ends with destroy() because the WebView must not be used after that call; the
        // earlier steps stop the current load, drop the cache and history, and detach child views
        // first.
        webView.clearCache(true);
        webView.stopLoading();
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroy();
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
}
