/*
 * Shows a full-screen pager over the photos and videos passed in the launching intent as
 * "photoInfos", opening at "position". Once the content view is ready, it drops the first entry
 * whose URL is "top", binds the rest to a PhotoPagerAdapter and wires up the back, save and share
 * buttons. Page callbacks keep the "n/total" title and the buttons' visibility in step with the
 * page on screen. Saving runs on a worker thread that reports through saveHandler, and sharing
 * opens the social share sheet, with shareListener toasting the outcome.
 */
package com.brinevan.xnt.ui.comment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.fresco.helper.photoview.MViewPager;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.comment.adapter.PhotoPagerAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class PhotoAndVideoActivity extends BasicActivity implements
		ViewPager.OnPageChangeListener, ItemChosenListener {

	@InjectView(viewId = R.id.toolbar_lay)
	private View toolbarLayout;
	@InjectView(viewId = R.id.left_lay)
	private View backLayout;
	@InjectView(viewId = R.id.title_class_txt)
	private TextView titleText;
	@InjectView(viewId = R.id.down_load_lay)
	private View downloadLayout;
	@InjectView(viewId = R.id.share_lay)
	private View shareLayout;

	/**
	 * Set once in onContentReady and then read by the page callbacks, the click handlers and
	 * onItemChosen; onDestroy clears it.
	 */
	protected List<MyPhotoInfo> photoList;
	protected int currentPosition;
	/**
	 * Size of photoList after the "top" entry has been removed, used as the denominator of the
	 * title.
	 */
	protected int photoCount;
	protected MViewPager viewPager;
	protected PhotoPagerAdapter photoAdapter;

	/**
	 * This handler is built while the activity is constructed on the main thread, so handleMessage
	 * runs there and the worker thread can drive toasts and the save button through it. This class
	 * sends only code 4 itself; codes 2 and 3 come from whatever else holds the handler, here
	 * saveBitmapToGallery.
	 */
	private Handler saveHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				File savedir = new File(Environment.getExternalStorageDirectory(), "校内通");
				showMessage("图片保存成功,请到相册查看");
				// The save button becomes clickable again after either outcome, so a new save can
				// start only after the previous one has reported.
				downloadLayout.setClickable(true);
				break;
			case 3:
				showMessage("图片保存失败,请稍后再试...");
				downloadLayout.setClickable(true);
				break;
			case 4:
				showMessage("开始保存图片...");
				downloadLayout.setClickable(false);
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_and_video);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	/**
	 * Intent extra "source", default 0; it is used only as the source parameter of the video share
	 * link.
	 */
	private int source;

	@Override
	protected void onContentReady() {
		super.onContentReady();
		AppUtils.setLinearTitleBarHeight(toolbarLayout, this);
		photoList = (List<MyPhotoInfo>) getIntent().getSerializableExtra("photoInfos");
		currentPosition = getIntent().getIntExtra("position", 0);
		source = getIntent().getIntExtra("source", 0);
		// With nothing to show, the activity leaves without a transition, and no listeners are
		// attached.
		if (photoList == null || photoList.size() == 0) {
			onBackPressed();
		} else {

			// Only the first entry whose URL equals "top" is dropped. The loop breaks at once
			// because continuing a for-each after removing from a standard List throws
			// ConcurrentModificationException.
			for (MyPhotoInfo info : photoList) {
				if (TextUtils.equals(info.getPhotoUrl(), "top")) {
					photoList.remove(info);
					break;
				}
			}
			viewPager = ((MViewPager) findViewById(R.id.vp_picture_browse));
			// Old listeners are cleared before setup; this activity registers itself further down,
			// after the click handlers.
			viewPager.clearOnPageChangeListeners();
			photoAdapter = new PhotoPagerAdapter(photoList);
			photoAdapter.setClickListener(this);
			viewPager.setAdapter(photoAdapter);
			// The count is taken after the removal above, so the title total matches the number of
			// pages.
			photoCount = photoList.size();
			viewPager.setCurrentItem(currentPosition);
			// The title is 1-based: position 2 with 5 photos reads "3/5".
			titleText.setText((currentPosition + 1) + "/" + photoCount);

			backLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			downloadLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The download runs off the main thread, as Android forbids network access
					// there. The photo saved is the pager's current item at the moment the thread
					// runs.
					new Thread(new Runnable() {

						@Override
						public void run() {
							downloadLayout.setClickable(false);
							// Code 4 makes the handler toast the start and keep the button
							// disabled.
							saveHandler.obtainMessage(4).sendToTarget();
							Bitmap image = AppUtils.downloadBitmap(photoList
									.get(viewPager.getCurrentItem())
									.getPhotoUrl());

							AppUtils.saveBitmapToGallery(PhotoAndVideoActivity.this,
									image, saveHandler);
						}
					}).start();
				}
			});
			viewPager.addOnPageChangeListener(this);

			shareLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Type "1" shares the image URL itself. Any other type shares a web page whose
					// videoKey is the item's URL plus the source extra, with getVideoImageUrl as
					// the thumbnail.
					if (photoList.get(viewPager.getCurrentItem()).getPhotoType()
							.equals("1")) {
						UMImage image = new UMImage(PhotoAndVideoActivity.this,
								photoList.get(viewPager.getCurrentItem())
										.getPhotoUrl());
						new ShareAction(PhotoAndVideoActivity.this)
								.withMedia(image)
								.setDisplayList(SHARE_MEDIA.QQ,
										SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(shareListener).open();

					} else {

						String videoUrl = String.format("%s/HTML/ShareVideo?videoKey=%s&source=%d", "https://api.example/", photoList.get(viewPager.getCurrentItem()).getPhotoUrl(), source);

						UMWeb web = new UMWeb(videoUrl);
						web.setTitle("来自Acme校内通视频分享");
						web.setDescription("“校内通”让校区管理更轻松，让家校互动更便捷");
						web.setThumb(new UMImage(PhotoAndVideoActivity.this, photoList.get(viewPager
								.getCurrentItem()).getVideoImageUrl()));
						new ShareAction(PhotoAndVideoActivity.this)
								.withMedia(web)
								.setDisplayList(SHARE_MEDIA.QQ,
										SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN,
										SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(shareListener).open();
					}
				}
			});
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
		// This runs on every scroll frame for the page at position, so the buttons follow the page
		// being shown: local items hide both buttons, type "2" hides only save, and any other type
		// shows both.
		if (photoList.get(position).isLocal()) {
			downloadLayout.setVisibility(View.GONE);
			shareLayout.setVisibility(View.GONE);
		} else {
			if (photoList.get(position).getPhotoType().equals("2")) {
				downloadLayout.setVisibility(View.GONE);
				shareLayout.setVisibility(View.VISIBLE);
			} else {
				downloadLayout.setVisibility(View.VISIBLE);
				shareLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The page index is 0-based; the title shows it plus one over photoCount.
		currentPosition = position;
		titleText.setText(String.format(Locale.getDefault(), "%d/%d",
				currentPosition + 1, photoCount));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(0, 0);
	}

	@Override
	protected void onDestroy() {
		// The pager is detached from this listener and from its adapter before the references are
		// dropped, so no page callback reaches the cleared list.
		if (photoList != null) {
			photoList = null;
		}
		if (photoAdapter != null) {
			photoAdapter = null;
		}
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
			viewPager.setAdapter(null);
			viewPager = null;
		}
		super.onDestroy();
	}

	@Override
	public void onItemChosen(View view, int pos) {
		// Only the play button reacts; the item's isLocal flag is passed to MediaPlayActivity as
		// its third argument.
		if (view.getId() == R.id.play_view_btn) {
			if (photoList.get(pos).isLocal()) {
				MediaPlayActivity.launch(this, photoList.get(pos).getPhotoUrl(),
						true);
			} else {
				MediaPlayActivity.launch(this, photoList.get(pos).getPhotoUrl(),
						false);
			}
		}

	}

	/**
	 * This field is initialised at construction, so it exists before any share click; each
	 * callback only shows a toast.
	 */
	private UMShareListener shareListener =  new UMShareListener() {
		/**
		 * 分享开始的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onStart(SHARE_MEDIA platform) {

		}

		/**
		 * 分享成功的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onResult(SHARE_MEDIA platform) {
			showMessage("分享成功");
		}

		/**
		 * 分享失败的回调
		 * @param platform 平台类型
		 * @param t 错误原因
		 */
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			showMessage("分享失败");
		}

		/**
		 * 分享取消的回调
		 * @param platform 平台类型
		 */
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			showMessage("分享取消");
		}
	};

}
