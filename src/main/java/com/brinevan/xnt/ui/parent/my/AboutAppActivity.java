/*
 * Shows the about screen: the app's version name, a QR code image loaded from the server, and a
 * five-column grid of other apps whose list comes from CommentApi. onContentReady builds the views
 * and starts the app-list request. The reply arrives later in handleMainMessage under the appList
 * id and replaces the adapter's data. Tapping a grid item starts that app's launcher activity if
 * the device can resolve it, and otherwise opens its market page. The title bar's right button
 * opens a share panel for the same QR image.
 */
package com.brinevan.xnt.ui.parent.my;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.AppInfo;
import com.brinevan.xnt.ui.parent.my.adapter.AppInfoAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class AboutAppActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.er_wei_ma)
	private SimpleDraweeView erWeiMaImg;

	@InjectView(viewId = R.id.verson_code)
	private TextView versonCodeText;

	@InjectView(viewId = R.id.about_cc_app_list)
	private RecyclerView appListView;

	private AppInfoAdapter appAdapter;
	/**
	 * Starts empty and is handed to the adapter; server results replace the adapter's data through
	 * setNewData rather than being added to this list.
	 */
	private List<AppInfo> appDatas = new ArrayList<>();

	private CommentApi commonApi;

	/**
	 * Each share outcome is reported as a toast. onStart is left empty, so nothing shows when
	 * sharing begins.
	 */
	private UMShareListener shareListener = new UMShareListener() {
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

		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_app);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "关于", true);
		setRightButtonIcon(R.drawable.share_icon);
		// attachLogic registers the API with this activity, so its responses come back through
		// handleMainMessage.
		commonApi = (CommentApi) attachLogic(new CommentApi(this));
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UMImage umImage = new UMImage(AboutAppActivity.this, "https://service.example/Content/Qrcode/%E4%BA%8C%E7%BB%B4%E7%A0%81Android.gif");

				new ShareAction(AboutAppActivity.this).withMedia(umImage).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)

						.setCallback(shareListener)
						.open();

			}
		});
		versonCodeText.setText(String.format("当前版本V%s", AppUtils.getVersionName(this)));
		Phoenix.with(erWeiMaImg).load("https://service.example/Content/Qrcode/%E4%BA%8C%E7%BB%B4%E7%A0%81Android.gif");

		appListView.setLayoutManager(new GridLayoutManager(this, 5));
		showLoading();
		commonApi.getAppList();
		appAdapter = new AppInfoAdapter(R.layout.activity_about_item, appDatas);
		appListView.setAdapter(appAdapter);
		appAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				launchApp(appAdapter.getItem(position));
			}
		});
	}

	/**
	 * Builds an explicit intent from the item's package and launcher class. If no installed
	 * activity matches that component, it falls back to the package's market page instead.
	 */
	private void launchApp(AppInfo info) {
		Intent appIntent = new Intent();
		appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appIntent.setComponent(new ComponentName(info.getApplicationId(), info.getLauncherActivity()));
		if (canResolveIntent(this, appIntent)) {
			this.startActivity(appIntent);
		} else {
			openInMarket(this, info.getApplicationId());
		}
	}

	/**
	 * Returns true when the package manager finds at least one matching activity. An explicit
	 * component from a package that is not installed yields an empty list, so this returns false.
	 */
	private boolean canResolveIntent(Context context, Intent intent) {
		List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentActivities(intent, 0);
		return resolveInfo.size() > 0;
	}

	void openInMarket(Context context, String packageName) {
		Uri marketUri = Uri.parse("market://details?id=" + packageName);
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		if (canResolveIntent(this, marketIntent)) {
			context.startActivity(marketIntent);
		}
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.appList:
			// checkResult gates on a successful response. On failure the grid keeps whatever items
			// it already had.
			if (checkResult(msg)) {
				InfoResult result = (InfoResult) msg.obj;
				List<AppInfo> adatas = result.getRawListData();
				appAdapter.setNewData(adatas);
			}
			break;
		}
	}
}
