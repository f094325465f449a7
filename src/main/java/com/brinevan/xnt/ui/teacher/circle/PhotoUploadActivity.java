/*
 * Shows the progress of an upload, starting from intent extras and then following local
 * broadcasts. The "from" extra picks the mode: 1 shows one video's thumbnail with a numeric
 * progress bar, and any other value shows a list of UploadInfo rows under a finished/total title.
 * The receiver is registered in onCreate and unregistered in onDestroy. Broadcasts that arrive
 * while the screen exists update either the bar or the list.
 */
package com.brinevan.xnt.ui.teacher.circle;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.bumptech.glide.Glide;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.UploadInfo;
import com.brinevan.xnt.ui.teacher.circle.adapter.UploadInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class PhotoUploadActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.recyclerview)
	private RecyclerView recyclerView;

	private UploadInfoAdapter uploadAdapter;

	@InjectView(viewId = R.id.video_progress_view)
	private View videoProgressView;

	@InjectView(viewId = R.id.photo_img)
	private ImageView photoImg;

	@InjectView(viewId = R.id.back_cover_img)
	private View backCoverImg;

	@InjectView(viewId = R.id.upload_txt)
	private TextView uploadTxt;

	@InjectView(viewId = R.id.number_progress_bar)
	private NumberProgressBar progressBar;

	private int from;
	private int progress;
	private String videoPath;
	private List<UploadInfo> uploadInfos = new ArrayList<UploadInfo>();

	/**
	 * Count of finished uploads. In list mode it is seeded from the rows whose isSucceed() is
	 * true, and each UPLOAD_SUCCESS_NUM broadcast overwrites it.
	 */
	private int finishedNum = 0;

	// 广播接收器
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPLOAD_PROGRESS")) {
				int progress = intent.getIntExtra("progress", 0);
				progressBar.setProgress(progress);
				// At 100 the cover view and the upload label are hidden so the thumbnail shows
				// fully. onContentReady runs the same check on the starting progress.
				if (progress == 100) {
					backCoverImg.setVisibility(View.GONE);
					uploadTxt.setVisibility(View.GONE);
				}
			} else if (intent.getAction().equals("UPLOAD_SUCCESS_NUM")) {

				finishedNum = intent.getIntExtra("finshNum", 0);

				// The title uses the size of the list held before the broadcast's list replaces it
				// below. For example, finshNum 3 with 5 rows gives "3/5".
				titleView.setText(String.format("%d/%d", finishedNum, uploadInfos.size()));

				// The sender's whole list replaces the local one and goes to the adapter, so the
				// row states come from the broadcast rather than being patched one by one.
				uploadInfos = (List<UploadInfo>) intent.getSerializableExtra("uploadInfos");

				uploadAdapter.setNewData(uploadInfos);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("UPLOAD_PROGRESS");
		filter.addAction("UPLOAD_SUCCESS_NUM");
		LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, filter);

		setContentView(R.layout.teacher_photo_upload);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();

		from = getIntent().getIntExtra("from", 0);
		videoPath = getIntent().getStringExtra("videoPath");

		// Video mode: the list is hidden and uploadAdapter is never created.
		if (from == 1) {
			setupTitleBar(true, "视频上传", false);

			progress = getIntent().getIntExtra("progress", 0);
			progressBar.setProgress(progress);

			if (progress == 100) {
				backCoverImg.setVisibility(View.GONE);
				uploadTxt.setVisibility(View.GONE);
			}
			videoProgressView.setVisibility(View.VISIBLE);
			recyclerView.setVisibility(View.GONE);

			// 加载本地视频缩略图
			Glide.with(this).load(videoPath).into(photoImg);

		} else {

			videoProgressView.setVisibility(View.GONE);
			recyclerView.setVisibility(View.VISIBLE);

			recyclerView.setLayoutManager(new LinearLayoutManager(this));

			// List mode expects uploadInfos as a Serializable list extra. Each succeeded entry
			// adds one to finishedNum, so 2 succeeded out of 4 gives the title "2/4".
			uploadInfos = (List<UploadInfo>) getIntent().getSerializableExtra("uploadInfos");

			for (UploadInfo uploadInfo : uploadInfos) {
				if (uploadInfo.isSucceed()) {
					finishedNum++;
				}
			}

			setupTitleBar(true, finishedNum + "/" + uploadInfos.size(), false);

			uploadAdapter = new UploadInfoAdapter(R.layout.teacher_photo_upload_item, uploadInfos);
			recyclerView.setAdapter(uploadAdapter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in onCreate so the receiver does not outlive the activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
	}

}
