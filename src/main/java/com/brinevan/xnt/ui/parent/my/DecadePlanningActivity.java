/*
 * Shows the ten-year plan as a full-screen web page, with the base toolbar turned off and the
 * layout's own back icon. The page path ends in the "highestClasslevel" intent extra, and the URL
 * passes through BaseLogic.serverUrl before loading.
 */
package com.brinevan.xnt.ui.parent.my;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.util.AppUtils;

/**
 * 描述:十年规划.
 *
 */
public class DecadePlanningActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.webview)
	private WebView webView;

	@InjectView(viewId = R.id.left_back)
	private ImageView leftBack;

	private String classlevel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_decade_planning);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		AppUtils.setRelativeTitleBarHeight(leftBack, DecadePlanningActivity.this);//设置返回键位置
		WebSettings webSettings = webView.getSettings();
		// For example, an extra of 3 gives a path ending in TenYearsPlanning/3; a missing extra
		// gives 0.
		classlevel = String.valueOf(getIntent().getIntExtra("highestClasslevel", 0));
		webSettings.setJavaScriptEnabled(true);
		// A single-column layout together with a wide viewport and overview mode fits the page to
		// the screen width.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);

		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		webView.loadUrl(BaseLogic.serverUrl("https://service.example/HTML/TenYearsPlanning/" + classlevel));

		// Returning true consumes long presses, so the WebView's default long-press handling never
		// starts.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		leftBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

}
