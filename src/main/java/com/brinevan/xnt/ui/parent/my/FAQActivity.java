/*
 * Shows a FAQ page in a WebView, choosing the teacher or parent page from the "from" extra. The
 * title bar's right icon calls goBack, and long presses on the page are consumed.
 */
package com.brinevan.xnt.ui.parent.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;

/**
 * 描述:常见问题.
 *
 */
public class FAQActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.webview)
	private WebView webView;

	/**
	 * 0, the default, loads the teacher FAQ and 2 loads the parent FAQ. Any other value loads
	 * nothing, leaving the WebView blank.
	 */
	private int sourceType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "常见问题", false);
		sourceType = getIntent().getIntExtra("from", 0);
		setRightButtonIconSize(R.drawable.kf_icon, 22, 22);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A single-column layout together with a wide viewport and overview mode fits the page to
		// the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		if (sourceType == 0) {
			webView.loadUrl(BaseLogic.serverUrl("https://service.example//Assist/TeacherFaq.html"));
		} else if (sourceType == 2) {
			webView.loadUrl(BaseLogic.serverUrl("https://service.example//Assist/ParentFaq.html"));
		}
		// Returning true consumes long presses before the WebView's default handling runs.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	public void goBack() {

	}
}
