/*
 * Uploads the videos of queued patrol submissions in the background, one submission at a time,
 * then posts each submission's form data to the server. Each start intent adds a SubmitInfo to a
 * queue. When no batch is running, that submission becomes the current one and its videos go to an
 * UploadManager. Upload callbacks update each video's state, broadcast progress and results
 * through a LocalBroadcastManager, and count finished items in currentIndex. When that count
 * reaches the batch size, the next queued submission starts; if none is left, a final broadcast is
 * sent and the service stops. Keys returned per video are collected in videoIds and sent with the
 * form once the batch has reported as many keys as it has videos.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.base.helper.LogicRegistry;
import com.google.gson.Gson;
import com.brinevan.xnt.logic.api.client.SchoolApi;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.work.VideoIdInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;
import com.brinevan.xnt.logic.upload.ItemUploadCallback;
import com.brinevan.xnt.logic.upload.UploadManager;
import com.brinevan.xnt.ui.config.MyDroid;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;

public class ZnxtUploadVideoService extends Service {

	/** 事件工具 */
	private LogicRegistry helper;
	/** 客户端Api */
	private SchoolApiClient apiClient;
	/** Api服务 */
	private SchoolApi apiService;
	/** 广播管理器 */
	private LocalBroadcastManager broadcastManager;

	/**
	 * The submission whose videos are uploading now; submit() reads its fields, and the callbacks
	 * find the next submission by this one's position in submitInfos.
	 */
	private SubmitInfo submitInfo;
	/**
	 * Set by uploadVideos and cleared when the finished count reaches the batch size; while it is
	 * set, new start intents only queue their submission.
	 */
	private boolean uploading = false;
	/**
	 * Videos of the current batch; the callbacks index it by the sort number the uploader reports.
	 */
	private ArrayList<ZnxtVideoInfo> videoInfos = new ArrayList<>();
	/**
	 * Every submission received, in arrival order; finished ones are kept, so broadcasts carry the
	 * whole list and the next batch is found at indexOf(current) + 1.
	 */
	private ArrayList<SubmitInfo> submitInfos = new ArrayList<>();
	/**
	 * A new UploadManager is created for each batch, sized to that batch.
	 */
	private UploadManager uploader;
	/**
	 * Number of videos in the current batch that have finished, either by failure or after the
	 * success callback request ends.
	 */
	private int currentIndex = 0;
	/**
	 * Taken from the latest start intent, so a later intent replaces it even while a batch is
	 * running.
	 */
	private String apiKey;
	private String lastVideoId;
	/**
	 * Pairs of sort and key from onItemSuccess, serialized to JSON in submit().
	 */
	private List<VideoIdInfo> videoIds = new ArrayList<>();

	/**
	 * Registers the API client with the LogicRegistry and builds the SchoolApi service from it;
	 * onDestroy releases that client.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		helper = new LogicRegistry();
		apiClient = (SchoolApiClient) helper.register(new SchoolApiClient(this));
		apiService = apiClient.create(SchoolApi.class);
		broadcastManager = LocalBroadcastManager.getInstance(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The counter is reset only when no batch is running.
		if (!uploading) {
			currentIndex = 0;
		}
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			SubmitInfo newInfo = bundle.getParcelable("submitInfo");
			apiKey = bundle.getString("apiKey");
			// A new submission is always queued, but it becomes current only when the service is
			// idle; otherwise it waits until the callbacks advance to it.
			if (newInfo != null) {
				submitInfos.add(newInfo);
				if (!uploading) {
					submitInfo = newInfo;
					videoInfos = (ArrayList<ZnxtVideoInfo>) submitInfo
							.getZnxtVideoInfos();
				}
			}

			// Also runs when the bundle held no submission; in that case the previous videoInfos
			// list, or the empty initial list, is passed in.
			if (!uploading) {
				uploadVideos(videoInfos);
			}

			// The whole queue is broadcast on every start, under the same action that is used when
			// a single video finishes.
			Intent broadIntent = new Intent(
					"BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS");
			broadIntent.putParcelableArrayListExtra("submitInfos", submitInfos);
			broadcastManager.sendBroadcast(broadIntent);
		}


		// If the process is killed, the system restarts the service and redelivers the last
		// intent, which is then queued again.
		return START_REDELIVER_INTENT;
	}

	/**
	 * Starts one batch: resets the counters, builds an UploadManager for the list and installs
	 * callbacks that drive the rest of the flow. In each callback, sort is an index into
	 * videoInfos.
	 */
	private void uploadVideos(ArrayList<ZnxtVideoInfo> infos) {
		uploading = true;
		currentIndex = 0;
		// Clearing here keeps a previous batch's keys out of this batch's JSON.
		videoIds.clear();
		uploader = new UploadManager(infos.size());
		uploader.setCallback(new ItemUploadCallback() {
			// The end of a batch is detected through currentIndex in the failure and success
			// paths, not here.
			@Override
			public void onAllFinished() {
			}

			@Override
			public void onItemStarted(int sort) {
			}

			// A failed video is marked as an error with zero progress and still counts as
			// finished, so the batch can end. Its key never reaches videoIds, so onItemSuccess
			// cannot bring the count to the batch size and submit() is not called for that batch.
			@Override
			public void onItemFailed(int sort) {
				videoInfos.get(sort).setError(true);
				videoInfos.get(sort).setProgress(0);
				Intent broadIntent = new Intent(
						"BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR");
				broadIntent.putParcelableArrayListExtra("submitInfos",
						submitInfos);
				// The failure callback carries no id, so the id last seen in a progress callback
				// is sent.
				broadIntent.putExtra("videoId", lastVideoId);
				broadcastManager.sendBroadcast(broadIntent);
				currentIndex++;
				// For example, with three videos the third finished item makes currentIndex 3,
				// which ends the batch.
				if (currentIndex == ZnxtUploadVideoService.this.videoInfos
						.size()) {
					uploading = false;
					// The submission after the current one in the queue is taken next; with none
					// left, ALL_SUCCESS is sent even if items failed, and the service stops.
					int next = submitInfos.indexOf(submitInfo) + 1;
					if (submitInfos.size() > next) {
						submitInfo = submitInfos.get(next);
						ZnxtUploadVideoService.this.videoInfos = (ArrayList<ZnxtVideoInfo>) submitInfo
								.getZnxtVideoInfos();
						uploadVideos(ZnxtUploadVideoService.this.videoInfos);
					} else {
						broadcastManager
								.sendBroadcast(new Intent(
										"BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS"));
						ZnxtUploadVideoService.this.stopSelf();
					}

				}

			}

			// Broadcasts only when progress rises. After 30, reports of 40, 40 and 35 send one
			// broadcast, for 40; repeated or lower values are dropped.
			@Override
			public void onItemProgress(int sort, int uploadCount, String videoId) {
				lastVideoId = videoId;
				if (uploadCount > videoInfos.get(sort).getProgress()) {
					videoInfos.get(sort).setProgress(uploadCount);
					Intent broadIntent = new Intent(
							"BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS");
					broadIntent.putParcelableArrayListExtra("submitInfos",
							submitInfos);
					broadIntent.putExtra("videoId", videoId);
					broadIntent.putExtra("progress", uploadCount);
					broadcastManager.sendBroadcast(broadIntent);
				}

			}

			// Keys are counted as they arrive, not matched by sort. When there are as many keys as
			// videos in the batch, the form is submitted.
			@Override
			public void onItemSuccess(int sort, String videoId, int timeStamp) {
				VideoIdInfo videoIdInfo = new VideoIdInfo();
				videoIdInfo.setSort(sort);
				videoIdInfo.setKey(videoId);
				videoIds.add(videoIdInfo);
				if (videoIds.size() == ZnxtUploadVideoService.this.videoInfos
						.size()) {
					submit();
				}
			}

			/**
			 * 上传成功
			 * @param sort
			 * @param videoId
			 * @param timeStamp
			 */
			@Override
			public void onItemError(int sort, String videoId, int timeStamp) {
				// Marks the video done, notifies listeners, then reports its id to the server; the
				// item counts toward currentIndex only after that request ends.
				videoInfos.get(sort).setSuccess(true);
				Intent broadIntent = new Intent(
						"BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS");
				broadIntent.putParcelableArrayListExtra("submitInfos",
						submitInfos);
				broadIntent.putExtra("videoId", videoId);
				broadcastManager.sendBroadcast(broadIntent);
				// The request runs on an IO thread and delivers on the main thread, so onNext
				// changes the counter and the queue on the main thread.
				apiService
						.successCallback(videoId,
								MyDroid.getInstance().getToken())
						.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
						.subscribe(new Subscriber() {
							@Override
							public void onCompleted() {

							}

							@Override
							public void onError(Throwable e) {
								onNext(null);
							}

							@Override
							public void onNext(Object o) {
								// The item counts as finished when the success callback request
								// returns, and also when that request fails.
								currentIndex++;
								if (currentIndex == ZnxtUploadVideoService.this.videoInfos
										.size()) {
									uploading = false;
									// These are the same steps that advance the batch in
									// onItemFailed.
									int next = submitInfos.indexOf(submitInfo) + 1;
									if (submitInfos.size() > next) {
										submitInfo = submitInfos.get(next);
										ZnxtUploadVideoService.this.videoInfos = (ArrayList<ZnxtVideoInfo>) submitInfo
												.getZnxtVideoInfos();
										uploadVideos(ZnxtUploadVideoService.this.videoInfos);
									} else {
										broadcastManager
												.sendBroadcast(new Intent(
														"BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS"));
										ZnxtUploadVideoService.this.stopSelf();
									}

								}

							}
						});
			}
		});
		uploader.startUpload(infos, apiKey);
	}

	/**
	 * Builds a multipart form from the current submitInfo, the collected video keys and local
	 * image files, posts it with the user's token, and broadcasts a submit success when the server
	 * reports success.
	 */
	public void submit() {
		// videoIds keeps arrival order, so the JSON lists the pairs in the order uploads finished,
		// not sorted by sort.
		String videoJson = new Gson().toJson(videoIds);
		Log.i("videoJson:", videoJson);
		UserInfo userInfo = MyDroid.getInstance().getUserInfo();
		Map<String, RequestBody> tempTag = new HashMap<>();

		tempTag.put("userId", RequestBody.create(MediaType.parse("text/plain"),
				userInfo.getUserId()));
		tempTag.put("aphType", RequestBody.create(MediaType.parse("text/plain"),
				String.valueOf(submitInfo.getAphType())));
		// Optional text fields are sent as empty strings when they are null or empty, so their
		// keys are always present in the form.
		tempTag.put(
				"patrolHallId",
				RequestBody.create(MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getPatrolHallId()) ? ""
								: submitInfo.getPatrolHallId()));
		tempTag.put(
				"patrolLocaleId",
				RequestBody.create(MediaType.parse("text/plain"), submitInfo.getPatrolLocaleId()));
		tempTag.put(
				"patrolLocaleName",
				RequestBody.create(MediaType.parse("text/plain"), submitInfo.getPatrolLocaleName()));
		tempTag.put("hasException", RequestBody.create(MediaType.parse("text/plain"),
				String.valueOf(submitInfo.getHasException())));
		tempTag.put("exceptionType",
				RequestBody.create(MediaType.parse("text/plain"), submitInfo.getExceptionType()));
		tempTag.put(
				"exceptionDesc",
				RequestBody.create(MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getExceptionDesc()) ? ""
								: submitInfo.getExceptionDesc()));
		tempTag.put("ccvideoKeyJson", RequestBody.create(MediaType.parse("text/plain"), videoJson));

		tempTag.put(
				"classDuration",
				RequestBody.create(MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getClassDuration()) ? ""
								: submitInfo.getClassDuration()));

		tempTag.put(
				"patrolClassId",
				RequestBody.create(MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getPatrolClassId()) ? ""
								: submitInfo.getPatrolClassId()));
		tempTag.put(
				"patrolTeacherId",
				RequestBody.create(MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getPatrolTeacherId()) ? ""
								: submitInfo.getPatrolTeacherId()));
		tempTag.put(
				"patrolTeacherName",
				RequestBody.create(
						MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getPatrolTeacherName()) ? ""
								: submitInfo.getPatrolTeacherName()));
		// -1 marks an unset count and is sent as an empty string; for example, absentStuNum of -1
		// sends "" and 0 sends "0". The other counts and rates below use the same rule.
		tempTag.put(
				"absentStuNum",
				RequestBody.create(
						MediaType.parse("text/plain"),
						submitInfo.getAbsentStuNum() == -1 ? ""
								: String.valueOf(submitInfo.getAbsentStuNum())));
		tempTag.put(
				"unpaybackStuNum",
				RequestBody.create(
						MediaType.parse("text/plain"),
						submitInfo.getUnpaybackStuNum() == -1 ? ""
								: String.valueOf(submitInfo
								.getUnpaybackStuNum())));
		tempTag.put(
				"handinStuNum",
				RequestBody.create(
						MediaType.parse("text/plain"),
						submitInfo.getHandinStuNum() == -1 ? "" : String
								.valueOf(submitInfo.getHandinStuNum())));
		tempTag.put(
				"attendStuRate",
				RequestBody.create(
						MediaType.parse("text/plain"),
						submitInfo.getAttendStuRate() == -1 ? "" : String
								.valueOf(submitInfo.getAttendStuRate())));
		tempTag.put(
				"paybackStuRate",
				RequestBody.create(
						MediaType.parse("text/plain"),
						submitInfo.getPaybackStuRate() == -1 ? "" : String
								.valueOf(submitInfo.getPaybackStuRate())));
		tempTag.put(
				"handinStuRate",
				RequestBody.create(
						MediaType.parse("text/plain"),
						submitInfo.getHandinStuRate() == -1 ? "" : String
								.valueOf(submitInfo.getHandinStuRate())));
		tempTag.put(
				"teachingMaterial",
				RequestBody.create(
						MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getTeachingMaterial()) ? ""
								: submitInfo.getTeachingMaterial()));
		// Here the unset marker is 0, not -1, so a real count of zero is also sent empty.
		tempTag.put(
				"checkStuNum",
				RequestBody.create(
						MediaType.parse("text/plain"),
						submitInfo.getCheckStuNum() == 0 ? "" : String
								.valueOf(submitInfo.getCheckStuNum())));
		tempTag.put(
				"teachingPoint",
				RequestBody.create(
						MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getTeachingPoint()) ? ""
								: submitInfo.getTeachingPoint()));
		// These three counts are always sent as numbers; they have no empty-string case.
		tempTag.put("masterWellStuNum", RequestBody.create(MediaType.parse("text/plain"),
				String.valueOf(submitInfo.getMasterWellStuNum())));
		tempTag.put("masterPartStuNum", RequestBody.create(MediaType.parse("text/plain"),
				String.valueOf(submitInfo.getMasterPartStuNum())));
		tempTag.put("masterNoStuNum", RequestBody.create(MediaType.parse("text/plain"),
				String.valueOf(submitInfo.getMasterNoStuNum())));
		tempTag.put(
				"deleteFileKeys",
				RequestBody.create(MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getDeleteFileKeys()) ? ""
								: submitInfo.getDeleteFileKeys()));
		tempTag.put(
				"deleteVideoKeys",
				RequestBody.create(MediaType.parse("text/plain"),
						TextUtils.isEmpty(submitInfo.getDeleteVideoKeys()) ? ""
								: submitInfo.getDeleteVideoKeys()));

		// The key closes the name's quote and adds a filename, so when it is used as a part name,
		// each cover goes out as a file part named VIDEOIMG plus the video's index.
		for (int i = 0; i < videoInfos.size(); i++) {
			File file = new File(videoInfos.get(i).getVideoCoverPath());
			tempTag.put("\"; filename=\"VIDEOIMG" + i,
					RequestBody.create(MediaType.parse("multipart/form-data"), file));
		}

		// Only local photos are sent, and entries whose url equals "top" are skipped. The index i
		// keeps each photo's list position, so names can have gaps, for example IMG_1_0 and
		// IMG_1_2.
		if (submitInfo.getPhotoInfos() != null
				&& submitInfo.getPhotoInfos().size() > 0) {
			for (int i = 0; i < submitInfo.getPhotoInfos().size(); i++) {
				if (submitInfo.getPhotoInfos().get(i).isLocal()
						&& !submitInfo.getPhotoInfos().get(i).getPhotoUrl()
						.equals("top")) {
					File file = new File(submitInfo.getPhotoInfos().get(i)
							.getPhotoUrl());
					tempTag.put("\"; filename=\"IMG_1_" + i,
							RequestBody.create(MediaType.parse("multipart/form-data"), file));
				}
			}
		}

		apiService
				.submitPatrolHallData(tempTag,
						MyDroid.getInstance().getToken())
				.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
				.subscribe(new Subscriber() {
					@Override
					public void onCompleted() {

					}

					// The error is only printed; listeners get no broadcast for a failed submit.
					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(Object o) {
						// Keys are cleared on any response, success or not; on an error they stay
						// until the next batch starts.
						videoIds.clear();
						// The response is cast to InfoResult, and only its success flag decides
						// whether the broadcast is sent.
						if (((InfoResult) o).isSuccess()) {
							broadcastManager
									.sendBroadcast(new Intent(
											"BROADCAST_ZNXTK_SUBMIT_SUCCESS"));
						}
					}
				});

	}

	/**
	 * Lets a bound client queue a submission without a start intent. The submission is only
	 * appended and broadcast; no upload starts here, and it is reached only when a running batch
	 * finishes and advances to it.
	 */
	public void addSubmitInfo(Bundle bundle) {
		if (bundle != null) {
			SubmitInfo mSubmitInfo = bundle.getParcelable("submitInfo");
			submitInfos.add(mSubmitInfo);

			Intent broadIntent = new Intent(
					"BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS");
			broadIntent.putParcelableArrayListExtra("submitInfos", submitInfos);
			broadcastManager.sendBroadcast(broadIntent);
		}
	}

	/**
	 * Each bind returns a new LocalBinder, which gives in-process callers this service instance so
	 * they can call addSubmitInfo.
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder();
	}

	/**
	 * 释放资源
	 */
	@Override
	public void onDestroy() {
		// Releases the client that was registered in onCreate.
		this.apiClient.release();
		super.onDestroy();
	}

	public class LocalBinder extends Binder {

		public ZnxtUploadVideoService getService() {
			return ZnxtUploadVideoService.this;
		}
	}

	/**
	 * Subscribes to Message events on the main thread; the handler body is empty.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(Message msg) {

	}

}
