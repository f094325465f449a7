/*
 * Shows a created patrol broadcast as a web page and lets the user share it. onContentReady reads
 * the page URL and a description from the intent extras "bcUrl" and "desc", sets up and loads the
 * WebView, and wires the title bar buttons. The same URL and description later feed the share card
 * built when the right-hand "分享" button is tapped. shareListener turns the share outcome into a
 * toast.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;

/**
 * 播报详情
 *
 * @描述 播报详情
 */
public class BroadcastActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.webview)
    private WebView webView;

    /**
     * Read from the "bcUrl" extra in onContentReady; it is both the page loaded into the WebView
     * and the link placed on the share card.
     */
    private String broadcastUrl;

    /**
     * Read from the "desc" extra; it becomes the description text of the share card.
     */
    private String description;

    /**
     * Reports each share outcome to the user as a toast; the start of a share is ignored.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            showMessage("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            showMessage("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            showMessage("分享取消");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The injected webView field needs R.id.webview to exist in this layout.
        setContentView(R.layout.activity_faq);

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "智能巡堂播报", true);
        setRightButtonText("分享");
        broadcastUrl = this.getIntent().getStringExtra("bcUrl");
        description = this.getIntent().getStringExtra("desc");
        WebSettings webSettings = webView.getSettings();
        // JavaScript is enabled, and wide viewport with overview mode makes the page fit the
        // screen width on first load.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);

        // setSafeBrowsingEnabled exists only from API 26, hence the version check; older devices
        // skip the call.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        webView.loadUrl(broadcastUrl);
        // Returning true consumes the long press, so the WebView's own long-press handling, such
        // as text selection, does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // Ties the loading indicator to the page lifecycle: it is shown when each page starts
        // loading and hidden when it finishes.
        webView.setWebViewClient(new WebViewClient() {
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
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building the share content is printed and swallowed, so a
                // failed share leaves the screen open.
                try {
                    UMWeb web = new UMWeb(broadcastUrl);
                    web.setTitle("智能巡堂播报");
                    web.setDescription(description);
                    web.setThumb(new UMImage(BroadcastActivity.this, R.drawable.bb_share_icon));
                    // The share panel offers only the four SHARE_MEDIA targets listed, and
                    // shareListener receives the result.
                    new ShareAction(BroadcastActivity.this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
                                    SHARE_MEDIA.WEIXIN_CIRCLE)
                            .setCallback(shareListener).open();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BroadcastActivity.this.finish();
            }
        });
    }

    /**
     * Back closes the screen directly, without first going back through pages the WebView has
     * visited.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }
}
