/*
 * Shows one student's class photo albums in a paged, pull-to-refresh list. The teacher can select
 * photos and videos to move into an album or delete, and can start uploads of new photos or a
 * video. Album pages are fetched through SchoolApiClient and arrive in handleMainMessage, where
 * appendAlbums merges them into the adapter and advances pageIndex. While edit mode is on, taps go
 * through updateSelection, which keeps selectedMap and the photo/video counters in step with each
 * item's check flag. collectSelectedIds flattens selectedMap into the id string used by both the
 * move and delete actions, and local upload broadcasts either reload page 1 or toggle the upload
 * button.
 */
package com.brinevan.xnt.ui.teacher.circle;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.framework.ui.view.CustomDialog.ButtonClickListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.photo.PhotoAlbumInfo;
import com.brinevan.xnt.logic.model.parent.photo.PhotoClassTipInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.circle.adapter.PhotoAlbumAdapter;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.listener.ViewPositionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ViewPositionListener so the adapter reports taps on single items inside an album
 * through onViewPosition.
 */
public class TPhotoDetailActivity extends MyBasicActivty implements
		ViewPositionListener {
	@InjectView(viewId = R.id.swipeLayout)
	private SwipeRefreshLayout swipeLayout;
	@InjectView(viewId = R.id.recyclerview)
	private RecyclerView recyclerView;
	private SchoolApiClient photoApi;
	private PhotoAlbumAdapter albumAdapter;
	/**
	 * Next page to request. Starts at 1, is set back to 1 before every reload, and is incremented
	 * by appendAlbums after each successful response, so it is one past the last loaded page.
	 */
	private int pageIndex = 1;
	/**
	 * Given to the adapter at construction, but reassigned to each response's items in
	 * handleMainMessage, so after a load it holds only the most recent page rather than the
	 * adapter's full data.
	 */
	private List<PhotoAlbumInfo> albumList = new ArrayList<PhotoAlbumInfo>();
	private String userName;
	private String classId;
	private String userId;
	@InjectView(viewId = R.id.bottom_lay)
	private View bottomLay;
	/**
	 * 编辑状态
	 */
	private boolean editing = false;
	@InjectView(viewId = R.id.select_num)
	private TextView selectNum;
	@InjectView(viewId = R.id.delect_icon)
	private ImageView deleteIcon;

	/**
	 * Maps an album's adapter position to the ids of its selected items. It is cleared by
	 * resetEditMode before every reload, so the positions only need to stay valid for the list
	 * currently shown.
	 */
	private Map<Integer, List<String>> selectedMap = new HashMap<Integer, List<String>>();

	/**
	 * Running counts of selected items shown in selectNum; countPhoto counts type "1" as a photo
	 * and any other type as a video.
	 */
	private int photoCount;
	private int videoCount;
	private List<String> selectedIds;
	/**
	 * Comma-joined ids built by collectSelectedIds, sent to SelectAlbumActivity or to deletePhoto.
	 */
	private String photoIds;
	private ImageView titleRightBtn;
	private TextView rightTxt;
	private String videoPath;

	/**
	 * Registered in onCreate and unregistered in onDestroy through LocalBroadcastManager, so only
	 * broadcasts sent inside this app reach it.
	 */
	private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPLOAD_SUBMIT_SUCCESS")
					|| intent.getAction().equals(
							"BROADCAST_UPLOAD_PHOTO_PERSON_SUCCESS")) {
				// A finished submit leaves edit mode and reloads from page 1 so the new items
				// appear.
				resetEditMode();
				showLoading();
				pageIndex = 1;
				photoApi.getStudentPhotoAlbumList(userId,
						classId, pageIndex);
			} else if (intent.getAction().equals("UPLOAD_CALLBACK_SUCCESS")) {
				// Callback success also brings back the upload button that progress broadcasts
				// hid.
				titleRightBtn.setVisibility(View.VISIBLE);
				resetEditMode();
				showLoading();
				pageIndex = 1;
				photoApi.getStudentPhotoAlbumList(userId,
						classId, pageIndex);
			} else if (intent.getAction().equals("UPLOAD_PROGRESS")
					|| intent.getAction().equals("UPLOAD_SUCCESS_NUM")) {
				// While progress or per-file success broadcasts arrive, the upload button stays
				// hidden; it returns on callback success or on error.
				if (titleRightBtn.getVisibility() == View.VISIBLE) {
					titleRightBtn.setVisibility(View.INVISIBLE);
				}

			} else if (intent.getAction().equals("UPLOAD_ERROR")) {
				titleRightBtn.setVisibility(View.VISIBLE);
				showMessage("上传失败！");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("UPLOAD_SUBMIT_SUCCESS");
		myIntentFilter.addAction("UPLOAD_CALLBACK_SUCCESS");
		myIntentFilter.addAction("UPLOAD_ERROR");
		myIntentFilter.addAction("BROADCAST_UPLOAD_PHOTO_PERSON_SUCCESS");
		myIntentFilter.addAction("UPLOAD_PROGRESS");
		myIntentFilter.addAction("UPLOAD_SUCCESS_NUM");
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(uploadReceiver, myIntentFilter);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_photo_detail);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();

		// These extras pick which student's albums are loaded; userName is also the title and is
		// passed as className for video uploads.
		userName = getIntent().getStringExtra("userName");
		classId = getIntent().getStringExtra("classId");
		userId = getIntent().getStringExtra("userId");
		// Results of photoApi requests come back as messages to handleMainMessage, keyed by ids
		// such as R.id.getStudentPhotoAlbumList.
		photoApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

		initTitleBar();

		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		initAdapter();

		initRefresh();

		showLoading();
		// First load asks for page 1, since pageIndex still holds its initial value.
		photoApi.getStudentPhotoAlbumList(userId,
				classId, pageIndex);

		// 选择至相册
		bottomLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Moving proceeds only when something is selected; otherwise collectSelectedIds
				// shows a prompt and returns false.
				if (collectSelectedIds()) {
					Intent activeIntent = new Intent(TPhotoDetailActivity.this,
							SelectAlbumActivity.class);
					activeIntent.putExtra("classId", classId);
					activeIntent.putExtra("photoIds", photoIds);
					startActivity(activeIntent);
				}
			}
		});

		// 删除照片
		deleteIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (collectSelectedIds()) {

					// Deletion waits for the confirm dialog, whose OK button sends the photoIds
					// just collected.
					showConfirmDialog(TPhotoDetailActivity.this,
							"确定删除已选的照片吗？");

				}
			}
		});

	}

	public void initTitleBar() {
		View titleContentView = getToolbarContent();
		titleRightBtn = (ImageView) titleContentView
				.findViewById(R.id.title_right_btn);
		rightTxt = (TextView) titleContentView.findViewById(R.id.right_txt);
		View backBtn = titleContentView.findViewById(R.id.ll_left);
		titleView = (TextView) titleContentView.findViewById(R.id.title_txt);

		titleView.setText(userName);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View etView) {
				finish();
			}
		});
		rightTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View etView) {
				// Entering edit mode switches the adapter to selection mode, relabels the button
				// as cancel and shows the bottom bar; leaving goes through resetEditMode, which
				// also drops the selection.
				if (!editing) {
					albumAdapter.setSelectionMode(true);

					editing = true;

					rightTxt.setText(R.string.cancle_btn);

					bottomLay.setVisibility(View.VISIBLE);
				}else {
					resetEditMode();
				}
				// A full refresh is used so every row redraws with or without its selection
				// controls.
				albumAdapter.notifyDataSetChanged();
			}
		});
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View etView) {
				showSelectDialog(TPhotoDetailActivity.this);

			}
		});
	}

	public void showSelectDialog(Context ctx) {
		final CustomDialog dialog = new CustomDialog(ctx);
		dialog.setLayoutResId(R.layout.layout_class_photo_dialog)
				.setWidthRatio(0.8f).setHeightRatio(0.3f)
				.onClick(R.id.send_photo_img, new ButtonClickListener() {
					@Override
					public void onClick(android.view.Window window,
							Dialog dlg) {
						// Photo picker allowing up to 30 items; its result is handled in
						// onActivityResult.
						PhotoPickerUtils.openMultiPicker(
								TPhotoDetailActivity.this, 30, true, true, null);

						dialog.dismiss();

					}

				}).onClick(R.id.send_video_img, new ButtonClickListener() {
					@Override
					public void onClick(android.view.Window window,
							Dialog dlg) {
						// Video picker limited to one item, using request code 10002, which
						// onActivityResult matches.
						PhotoPickerUtils.openMediaPickerWithLimit(
								TPhotoDetailActivity.this, 1, 61, 10002,null);

						dialog.dismiss();

					}
				});
		dialog.createDialog();
		dialog.show();
	}

	public void showConfirmDialog(Context ctx, String contentTxt) {

		final CustomDialog customdialog = new CustomDialog(ctx);
		customdialog.setLayoutResId(R.layout.layout_dialog_two_btn)
				.setWidthRatio(0.8f).setHeightRatio(0.4f)
				.onClick(R.id.ok_btn_cancle, new ButtonClickListener() {
					@Override
					public void onClick(Window window, Dialog dlg) {
						dlg.dismiss();
					}
				}).onClick(R.id.ok_btn, new ButtonClickListener() {
					@Override
					public void onClick(Window window, Dialog dlg) {
						dlg.dismiss();
						// 调接口
						showLoading();
						// The response arrives in handleMainMessage under R.id.deletephoto.
						photoApi.deletePhoto(0, photoIds);
					}
				}).createDialog();
		customdialog.show();

		TextView dialogTxt = (TextView) customdialog.findViewById(R.id.dialog_txt);
		// The OK label and message are set on the shown dialog, replacing whatever the shared
		// two-button layout holds.
		Button okBtn = (Button) customdialog.findViewById(R.id.ok_btn);
		okBtn.setText("确定");
		dialogTxt.setText(contentTxt);
	}

	private void initAdapter() {
		albumAdapter = new PhotoAlbumAdapter(this, albumList);
		// Load-more starts off; after each response appendAlbums decides whether more pages are
		// expected.
		albumAdapter.setEnableLoadMore(false);

		albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
			// 上拉加载触发
			@Override
			public void onLoadMoreRequested() {
				loadNextPage();
			}
		}, recyclerView);
		albumAdapter.openLoadAnimation(1);

		albumAdapter.setListener(this);

		recyclerView.setAdapter(albumAdapter);

		albumAdapter
				.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

					@Override
					public void onItemChildClick(BaseQuickAdapter adapter, View view,
							int position) {
						// Outside edit mode a tap on the image opens the viewer; any other child
						// view toggles selection of the whole album.
						if (view.getId() == R.id.img_view) {

							if (!editing) {

								// 第一张为照片，或视频的 checkStatus 为 1 时才打开浏览
								if (albumAdapter.getItem(position)
										.getPhotoList().get(0).getPhotoType()
										.equals("1")) {
									Intent photoIntent = new Intent(
											TPhotoDetailActivity.this,
											PhotoAndVideoActivity.class);
									photoIntent
											.putExtra(
													"photoInfos",
													(Serializable) albumAdapter
															.getItem(position)
															.getPhotoList());
									photoIntent.putExtra("position", 0);
									photoIntent.putExtra("source", 1);
									startActivity(photoIntent);
								} else {
									if (albumAdapter
											.getItem(position).getPhotoList()
											.get(0).getCheckStatus() == 1) {
										Intent videoIntent = new Intent(
												TPhotoDetailActivity.this,
												PhotoAndVideoActivity.class);
										videoIntent
												.putExtra(
														"photoInfos",
														(Serializable) albumAdapter
																.getItem(position)
																.getPhotoList());
										videoIntent
												.putExtra("position", 0);
										videoIntent.putExtra("source", 1);
										startActivity(videoIntent);
									}

								}

							}

						} else {
							// Flips the album's select-all flag, then updateSelection with clear
							// set to true checks or unchecks every item in it.
							if (albumAdapter.getData()
									.get(position).isSelectAll()) {
								albumAdapter.getData()
										.get(position).setSelectAll(false);
								updateSelection(position, 0, true, false);
							} else {
								albumAdapter.getData()
										.get(position).setSelectAll(true);
								updateSelection(position, 0, true, true);
							}
						}

					}
				});
	}

	private void initRefresh() {
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// Refresh leaves edit mode so stale positions in selectedMap are dropped before
				// the list is replaced.
				resetEditMode();

				pageIndex = 1;
				// Load-more is turned off during the reload so a scroll cannot request a later
				// page while page 1 is pending.
				albumAdapter.setEnableLoadMore(false);
				photoApi.getStudentPhotoAlbumList(userId,
						classId, pageIndex);
			}
		});
	}

	private void loadNextPage() {
		// pageIndex already points past the last loaded page, so this requests the next one.
		photoApi.getStudentPhotoAlbumList(userId,
				classId, pageIndex);
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.getStudentPhotoAlbumList:
			// The refresh spinner is stopped for failed and successful responses alike.
			swipeLayout.setRefreshing(false);
			if (checkResult(msg)) {
				InfoResult info = (InfoResult) msg.obj;
				PhotoClassTipInfo classTipInfo = (PhotoClassTipInfo) info
						.getData();
				albumList = classTipInfo.getItems();
				// Page 1 replaces the adapter's data; later pages are appended.
				if (pageIndex == 1) {
					appendAlbums(true, albumList);
				} else {
					appendAlbums(false, albumList);
				}

				// When no albums are left after the update, for example after deleting the last
				// items, the activity closes.
				if (albumAdapter.getData().size() == 0) {
					finish();
				}
			} else if (pageIndex > 1) {
				// A failed later page marks the load-more footer as failed; a failed page 1 leaves
				// the list unchanged.
				albumAdapter.loadMoreFail();
			}
			break;
		case R.id.deletephoto:
			if (checkResult(msg)) {
				// After a delete the selection is cleared and page 1 reloaded, since both album
				// positions and contents may have changed.
				resetEditMode();
				pageIndex = 1;
				albumAdapter.setEnableLoadMore(false);
				showLoading();
				photoApi
						.getStudentPhotoAlbumList(userId,
								classId, pageIndex);

			}
			break;
		}
	}

	private void appendAlbums(boolean first, List<PhotoAlbumInfo> albums) {
		// Incremented even for an empty page, so pageIndex always moves past what was requested.
		pageIndex++;
		int count = albums == null ? 0 : albums.size();
		if (first) {
			albumAdapter.setNewData(albums);
		} else if (count > 0) {
			albumAdapter.addData(albums);
		}
		// A page of fewer than 5 albums is treated as the last. With 3 albums loadMoreEnd stops
		// loading; with exactly 5, loadMoreComplete allows one more request, which may return 0
		// and then end. Passing first hides the end footer when page 1 alone was short.
		if (count < 5) {
			albumAdapter.loadMoreEnd(first);
		} else {
			albumAdapter.loadMoreComplete();
		}

	}

	/**
	 * 重置编辑模式
	 */
	public void resetEditMode() {

		albumAdapter.setSelectionMode(false);

		editing = false;

		rightTxt.setText(R.string.edit_photo);
		// Selected ids and both counters are zeroed together so the label and the move/delete
		// actions start from nothing.
		selectedMap.clear();

		photoCount = 0;
		videoCount = 0;

		bottomLay.setVisibility(View.GONE);

		selectNum.setText(String.format("(%d照片，%d视频）", photoCount, videoCount));
	}

	/**
	 * 更新指定项目的选择情况
	 * 
	 * @param position 相册项的位置
	 * @param start 照片在该项中的位置
	 * @param clear 为 true 时对整项全选或全不选
	 * @param selected 是否选中
	 */
	public void updateSelection(int position, int start, boolean clear,
			boolean selected) {
		// Reuses the album's existing id list or starts a new one; it is stored back at the end.
		List<String> selectedPhotoIds = selectedMap.get(position);
		PhotoAlbumInfo classCircle = albumAdapter.getData()
				.get(position);
		List<MyPhotoInfo> photoList = classCircle.getPhotoList();
		if (selectedPhotoIds == null) {
			selectedPhotoIds = new ArrayList<String>();
		}
		if (clear) {
			if (selected) {
				for (MyPhotoInfo photoInfo : photoList) {
					// Select-all adds only items not already checked, so ids and counts are not
					// doubled. For example, with 1 of 4 checked it adds 3 ids and raises the
					// counts by 3.
					if (!photoInfo.isCheck()) {
						countPhoto(true, photoInfo.getPhotoType());
						photoInfo.setCheck(true);
						selectedPhotoIds.add(photoInfo.getPhotoId());
					}
				}

			} else {
				// Unselect-all decrements a counter for each item in the album, unchecks it, and
				// empties the album's id list.
				for (MyPhotoInfo photoInfo : photoList) {
					countPhoto(false, photoInfo.getPhotoType());
					photoInfo.setCheck(false);

				}
				selectedPhotoIds.clear();
			}
		} else {
			// Single-item path: the caller has already flipped the item's check flag, so this only
			// adds or removes its id and recounts.
			if (selected) {
				selectedPhotoIds.add(photoList.get(start).getPhotoId());
			} else {
				selectedPhotoIds.remove(photoList.get(start).getPhotoId());
			}
			// Keeps the album's select-all flag in line with its ids: with 3 of 4 selected it is
			// false, with 4 of 4 true.
			if (selectedPhotoIds.size() < photoList.size()) {
				classCircle.setSelectAll(false);
			} else {
				classCircle.setSelectAll(true);
			}
			countPhoto(selected, photoList.get(start).getPhotoType());
		}

		// The label names only the kind that is nonzero; when both counts are zero or both
		// nonzero, both numbers are shown.
		if (photoCount == 0 && videoCount != 0) {
			selectNum.setText(String.format("(%d视频）", videoCount));
		} else if (photoCount != 0 && videoCount == 0) {
			selectNum.setText(String.format("(%d照片）", photoCount));
		} else {
			selectNum.setText(String.format("(%d照片，%d视频）", photoCount, videoCount));
		}

		refreshItem(position);

		// Stores the list back, which is needed when it was newly created above.
		selectedMap.put(position, selectedPhotoIds);

	}

	/**
	 * Adjusts photoCount or videoCount by one: type "1" is a photo, anything else a video.
	 */
	public void countPhoto(boolean selected, String photoType) {

		if (selected) {
			if (photoType.equals("1")) {
				photoCount++;
			} else {
				videoCount++;
			}
		} else {
			if (photoType.equals("1")) {
				photoCount--;
			} else {
				videoCount--;
			}
		}
	}

	private void refreshItem(final int position) {
		// Posted to this thread's handler so the row update runs after the current click handling
		// finishes.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				SimpleItemAnimator itemAnimator = (SimpleItemAnimator) recyclerView
						.getItemAnimator();
				// Change animations are turned off so the updated row redraws in place instead of
				// cross-fading.
				itemAnimator.setSupportsChangeAnimations(false);
				
				albumAdapter.notifyItemChanged(position);
			}
		});
	}

	@Override
	public void onViewPosition(View v, int postion, int albumPosition) {
		if (!editing) {

			// Builds the viewer list with the tapped item first, then the album's other viewable
			// items in order. Videos are viewable only with checkStatus 1. For example, with items
			// [photo, video with status 0, photo] and a tap on index 2, the list is [item 2, item
			// 0].
			List<MyPhotoInfo> photoInfos = new ArrayList<MyPhotoInfo>();

			List<MyPhotoInfo> photoList = albumAdapter.getData()
					.get(postion)
					.getPhotoList();

			if (photoList.get(albumPosition).getPhotoType().equals("1")) {
				// 照片
				photoInfos.add(photoList.get(albumPosition));
			} else {
				// 视频
				if (photoList.get(albumPosition).getCheckStatus() == 1) {
					photoInfos.add(photoList.get(albumPosition));
				} else {
					// Tapping a video that is not viewable does nothing.
					return;
				}
			}

			for (int i = 0; i < photoList.size(); i++) {
				if (i != albumPosition) {
					if (photoList.get(i).getPhotoType().equals("1")
							|| photoList.get(i).getCheckStatus() == 1) {
						photoInfos.add(photoList.get(i));
					}
				}
			}
			if (photoInfos.size() > 0) {
				Intent photoIntent = new Intent(TPhotoDetailActivity.this,
						PhotoAndVideoActivity.class);
				photoIntent.putExtra("photoInfos", (Serializable) photoInfos);
				photoIntent.putExtra("position", 0);
				photoIntent.putExtra("source", 1);
				startActivity(photoIntent);
			}

		} else {
			// In edit mode the tapped item's check flag is flipped first, then updateSelection
			// records the id and updates counts and the album's select-all flag.
			if (albumAdapter.getData().get(postion)
					.getPhotoList().get(albumPosition).isCheck()) {
				albumAdapter.getData().get(postion)
						.getPhotoList().get(albumPosition).setCheck(false);
				updateSelection(postion, albumPosition, false, false);
			} else {
				albumAdapter.getData().get(postion)
						.getPhotoList().get(albumPosition).setCheck(true);
				updateSelection(postion, albumPosition, false, true);
			}

		}
	}

	public boolean collectSelectedIds() {
		// Rebuilt from selectedMap on each call, so it reflects the current selection across all
		// albums.
		selectedIds = new ArrayList<String>();
		for (Map.Entry<Integer, List<String>> entry : selectedMap.entrySet()) {
			selectedIds.addAll(entry.getValue());
		}
		if (selectedIds.size() > 0) {
			// List.toString gives "[a, b]"; removing brackets and spaces turns it into "a,b".
			photoIds = selectedIds.toString().replace("[", "").replace("]", "")
					.replace(" ", "");
			return true;
		}
		showMessage("请选择照片或视频");

		return false;
	}

	@Override
	protected void onDestroy() {
		// Reports RESULT_OK to the caller whenever this screen closes, before the receiver is
		// unregistered.
		setResult(RESULT_OK);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
		super.onDestroy();
	}

	@Override
	protected int getToolbarLayoutId() {
		return R.layout.layout_photo_detail_title;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode) {
			// Photo results: compressed paths and the full media list go to TSendPhotoActivity
			// with fileType 0.
			if (requestCode == 188) {

				ArrayList<LocalMedia> medias = (ArrayList<LocalMedia>) PictureSelector
						.obtainMultipleResult(data);

				ArrayList<String> photoStrs = new ArrayList<String>();
				for (LocalMedia localMedia : medias) {
					photoStrs.add(localMedia.getCompressPath());
				}

				Intent photoIntent = new Intent(TPhotoDetailActivity.this,
						TSendPhotoActivity.class);
				photoIntent.putStringArrayListExtra("photoPaths", photoStrs);
				photoIntent.putExtra("from", 1);
				photoIntent.putExtra("fileType", 0);
				photoIntent.putParcelableArrayListExtra("selectList", medias);
				photoIntent.putExtra("userId", userId);
				photoIntent.putExtra("classId", classId);
				startActivity(photoIntent);

			} else if (requestCode == 10002) {
				// Single video result: only the first media entry's path and thumbnail are sent,
				// with fileType 1.
				List<LocalMedia> medias = PictureSelector.obtainMultipleResult(data);

				videoPath = medias.get(0).getPath();

				Intent videoIntent = new Intent(TPhotoDetailActivity.this,
						TSendPhotoActivity.class);
				videoIntent.putExtra("videoPath", videoPath);
				videoIntent.putExtra("videoCoverPath", medias.get(0).getVideoThumbnailPath());
				videoIntent.putExtra("from", 1);
				videoIntent.putExtra("fileType", 1);
				videoIntent.putExtra("className", userName);
				videoIntent.putExtra("userId", userId);
				videoIntent.putExtra("classId", classId);
				startActivity(videoIntent);

			}
		}
	}

}
