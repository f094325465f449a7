/*
 * Builds a screen for composing a post from required text, either a batch of picked images or one
 * picked video, a comment-visibility flag and at least one target class. onContentReady wires the
 * title bar, the visibility toggle and the media dialog, then preselects the first class. Picker
 * results return through onActivityResult, with request code 188 for images and 10002 for video,
 * and set mediaType to match. With images or no media, the publish button calls publishDynamics
 * directly. With a video it first requests a key, and when handleMainMessage gets it, it returns
 * an UploadVideoInfo to the caller rather than uploading here.
 */
package com.brinevan.xnt.ui.teacher.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcelable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.ui.comment.MediaPlayActivity;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.ClassSelectAdapter;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.PhotoGridAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布动态
 */
public class PublishDynamicActivity extends MyBasicActivty {

	/**接口*/
	private SchoolApiClient publishLogic;
	/**
	 * Used only for the video branch, to obtain the key and user id that go into UploadVideoInfo;
	 * publishLogic handles image and text-only posts.
	 */
	private CommentApi videoKeyLogic;

	/**控件*/
	@InjectView(viewId = R.id.dynamic_content_edit)
	private EditText contentEdit;
	@InjectView(viewId = R.id.add_img_lay)
	private ImageView addImgView;
	@InjectView(viewId = R.id.img_view)
	private SimpleDraweeView imgView;
	@InjectView(viewId = R.id.video_play_btn)
	private ImageView videoPlayBtn;
	@InjectView(viewId = R.id.right_finsh_img)
	private ImageView videoDeleteBtn;

	@InjectView(viewId = R.id.recyclerview_top)
	private RecyclerView topRecycler;
	@InjectView(viewId = R.id.gk_txt)
	private TextView commentPublicText;
	@InjectView(viewId = R.id.recyclerview_bottom)
	private RecyclerView bottomRecycler;

	/**选着的图片*/
	private List<LocalMedia> localMedias = new ArrayList<>();

	/**展示的图片*/
	private List<MyPhotoInfo> photoInfos = new ArrayList<>();

	/**适配器*/
	private PhotoGridAdapter photoAdapter;

	/**班级*/
	private List<ClassInfo> classInfos = new ArrayList<>();

	/**选中班级的id*/
	private List<String> classIds = new ArrayList<>();

	/**参数*/
	//1公开 0不公开
	private int isPublic = 1;

	/**
	 * Emptied by the delete button, which sends the next publish down the non-video branch even
	 * though mediaType stays 0.
	 */
	private String videoPath;
	private String videoCoverPath;

	/**
	 * Both are filled only from the key response, immediately before they are copied into
	 * UploadVideoInfo.
	 */
	private String apiKey;
	private String userId;

	//0video 1photo
	private int mediaType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_publish_dynamic);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		initView();

		initClassList();
	}

	/**
	 * Attaches both API clients here, so publishing is only possible after onContentReady has run.
	 */
	public void initView() {
		setupTitleBar(true, "发布动态", true);
		setRightButtonText(R.string.publish_dynamic);
		setRightButtonTextColor(R.color.login_yellow);
		publishLogic = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
		videoKeyLogic = (CommentApi) attachLogic(new CommentApi(this));
		setLeftButtonIconSize(R.drawable.left_finsh, AppUtils.dpToPx(this, 14), AppUtils.dpToPx(this, 14));
		GridLayoutManager manager = new GridLayoutManager(this, 3);
		setRightClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text is required; whitespace-only input counts as empty and nothing is
				// sent.
				if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
					showMessage("请输入动态内容");
					return;
				}
				// The video branch needs both mediaType 0 and a non-empty path. After the video is
				// deleted, videoPath is "" and photoInfos was cleared when the video was picked,
				// so the post goes out as text only.
				if (mediaType != 1 && !TextUtils.isEmpty(videoPath)) {
					showLoading();
					videoKeyLogic.getVedioAppKey();
				} else {
					// For classIds ["12", "15"], toString gives "[12, 15]" and stripping brackets
					// and spaces yields "12,15".
					String classIdStr = classIds.toString().replace("[", "").replace("]","").replace(" ", "");
					showLoading();
					publishLogic.publishDynamics(contentEdit.getText().toString().trim(), String.valueOf(isPublic), classIdStr, "", photoInfos);
				}
			}
		});
		topRecycler.setLayoutManager(manager);
		commentPublicText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips isPublic between 1 and 0 and updates the label's colour, text and icon to
				// match.
				if (isPublic == 1) {
					isPublic = 0;
					commentPublicText.setTextColor(getResources().getColor(R.color.dynamic_blue_text_color));
					commentPublicText.setText("评论不公开");
					AppUtils.setLeftDrawable(PublishDynamicActivity.this, commentPublicText, R.drawable.dynamic_right_lock_icon);
				} else {
					isPublic = 1;
					commentPublicText.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
					commentPublicText.setText("评论已公开");
					AppUtils.setLeftDrawable(PublishDynamicActivity.this, commentPublicText, R.drawable.dynamic_right_text_icon);
				}
			}
		});
		addImgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMediaDialog();
			}
		});
	}

	public void showMediaDialog () {
		final CustomDialog customDialog = new CustomDialog(this);
		//设置自定义的布局
		customDialog.setLayoutResId(R.layout.layout_class_photo_dialog);
		customDialog.setWidthRatio(0.8f);
		customDialog.setHeightRatio(0.3f);
		customDialog.onClick(R.id.send_photo_img, new CustomDialog.ButtonClickListener() {
			@Override
			public void onClick(Window window, Dialog dialog) {
				//打开图库选择
				PhotoPickerUtils.openMultiPicker(PublishDynamicActivity.this, 9, true, true, localMedias);
				customDialog.dismiss();
			}
		});
		customDialog.onClick(R.id.send_video_img, new CustomDialog.ButtonClickListener() {
			@Override
			public void onClick(Window window, Dialog dialog) {
				//选择视频
				PhotoPickerUtils.openMediaPickerWithLimit(PublishDynamicActivity.this, 1, 61, 10002, null);
				customDialog.dismiss();
			}
		});
		customDialog.createDialog();
		customDialog.show();
	}

	/**
	 * Preselecting the first class means classIds is non-empty from the start whenever any class
	 * exists. If the list is null or empty, no adapter is set and classIds stays empty.
	 */
	public void initClassList() {
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		bottomRecycler.setLayoutManager(manager);
		classInfos = AppUtils.getClassList();
		if (classInfos != null && classInfos.size() > 0) {
			classInfos.get(0).setSelected(true);
			classIds.add(classInfos.get(0).getClassId());
			final ClassSelectAdapter classAdapter = new ClassSelectAdapter(R.layout.teacher_activity_publish_dynamic_class_item, classInfos);
			bottomRecycler.setAdapter(classAdapter);
			classAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
				@Override
				public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
					if (classAdapter.getItem(position).isSelected()) {
						// Refuses to deselect the last selected class, so at least one id is
						// always sent.
						if (classIds.size() == 1) {
							return;
						}
						classAdapter.getItem(position).setSelected(false);
						// remove(Object) drops the first matching id string, not an index.
						classIds.remove(classAdapter.getItem(position).getClassId());
					} else {
						classAdapter.getItem(position).setSelected(true);
						classIds.add(classAdapter.getItem(position).getClassId());
					}
					classAdapter.notifyItemChanged(position);
				}
			});
		}
	}

	/**
	 * Rebuilds a new adapter over photoInfos on each call, which is how the grid refreshes after
	 * picking or removing images.
	 */
	public void initPhotoList() {
		photoAdapter = new PhotoGridAdapter(R.layout.teacher_activity_publish_dynamic_pic_item, photoInfos, this);
		topRecycler.setAdapter(photoAdapter);
		photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// An entry whose URL is "top" reopens the picker; any other entry opens the full
				// viewer on the whole adapter data at the tapped position.
				if (photoAdapter.getItem(position).getPhotoUrl().equals("top")) {
					PhotoPickerUtils.openMultiPicker(PublishDynamicActivity.this, 9, true, true, localMedias);
				} else {
					Intent intent = new Intent(PublishDynamicActivity.this, PhotoAndVideoActivity.class);
					intent.putExtra("photoInfos", (Serializable)photoAdapter.getData());
					intent.putExtra("position", position);
					intent.putExtra("source", 0);
					startActivity(intent);
				}
			}
		});
		photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// The same index is removed from both lists, which relies on case 188 building
				// photoInfos in the same order as localMedias.
				localMedias.remove(position);
				photoInfos.remove(position);
				// When one entry is left, the grid is hidden and the add button shown again;
				// otherwise the grid is rebuilt.
				if (photoInfos.size() == 1) {
					topRecycler.setVisibility(View.GONE);
					addImgView.setVisibility(View.VISIBLE);
				} else {
					initPhotoList();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the current media and mediaType unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 188:
					//图片选择结果回调
					localMedias = PictureSelector.obtainMultipleResult(data);
					photoInfos.clear();
					//选择的图集
					for (LocalMedia media : localMedias) {
						MyPhotoInfo photoInfo = new MyPhotoInfo();
						// Uses the compressed file path, marks the photo local and sets type "1"
						// for each picked image.
						photoInfo.setPhotoUrl(media.getCompressPath());
						photoInfo.setPhotoType("1");
						photoInfo.setLocal(true);
						photoInfos.add(photoInfo);
					}
					addImgView.setVisibility(View.GONE);
					topRecycler.setVisibility(View.VISIBLE);
					initPhotoList();
					mediaType = 1;
					break;
				// Only the first picked item is used. The image lists are cleared so that a post
				// carries one kind of media.
				case 10002:
					List<LocalMedia> videList = PictureSelector.obtainMultipleResult(data);
					videoPath = videList.get(0).getPath();
					videoCoverPath = videList.get(0).getVideoThumbnailPath();
					mediaType = 0;
					localMedias.clear();
					photoInfos.clear();
					imgView.setVisibility(View.VISIBLE);
					videoPlayBtn.setVisibility(View.VISIBLE);
					videoDeleteBtn.setVisibility(View.VISIBLE);
					topRecycler.setVisibility(View.GONE);
					addImgView.setVisibility(View.GONE);
					// The preview is loaded from the video file path itself, not from
					// videoCoverPath.
					Phoenix.with(imgView).load(videoPath);
					imgView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MediaPlayActivity.launch(PublishDynamicActivity.this, videoPath, true);
						}
					});
					videoPlayBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MediaPlayActivity.launch(PublishDynamicActivity.this, videoPath, true);
						}
					});
					videoDeleteBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Clears only the path and the preview views; videoCoverPath and
							// mediaType are left as they were.
							videoPath = "";
							addImgView.setVisibility(View.VISIBLE);
							imgView.setVisibility(View.GONE);
							videoPlayBtn.setVisibility(View.GONE);
							videoDeleteBtn.setVisibility(View.GONE);
						}
					});
					break;
			}

		}
	}

	/**
	 * Reacts to responses by their request id: the video-key reply and the publish reply.
	 */
	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
			case R.id.getVedioAppKey:
				// A failed check or a null payload stops here without publishing or finishing.
				if (!checkResult(msg)) {
					break;
				}
				InfoResult<CCVideoInfo> videoInfoInfoResult = (InfoResult<CCVideoInfo>) msg.obj;
				CCVideoInfo info = videoInfoInfoResult.getData();
				if (info == null) {
					break;
				}
				apiKey = info.getApiKey();
				userId = info.getUserId();
				// Builds the same comma-joined class id string as the direct publish path.
				String classIdStr = classIds.toString().replace("[", "").replace("]","").replace(" ", "");
				UploadVideoInfo uploadVideoInfo = new UploadVideoInfo();
				uploadVideoInfo.setCategoryId("883BF06A717A1A5F");
				uploadVideoInfo.setUserID(userId);
				uploadVideoInfo.setApiKey(apiKey);
				uploadVideoInfo.setClassIds(classIdStr);
				uploadVideoInfo.setDesc(contentEdit.getText().toString().trim());
				uploadVideoInfo.setVideoPath(videoPath);
				uploadVideoInfo.setVideoCoverPath(videoCoverPath);
				uploadVideoInfo.setIsPublic(isPublic);
				// Result code OK with from set to 1 and the parcelled UploadVideoInfo returns the
				// video job to the caller, which performs the actual upload.
				Intent intent = new Intent();
				intent.putExtra("from", 1);
				intent.putExtra("uploadVideoInfo", (Parcelable) uploadVideoInfo);
				setResult(RESULT_OK, intent);
				finish();
				break;
			case R.id.publishDynamics:
				if (checkResult(msg)) {
					Intent resultIntent = new Intent();
					// from set to 0 marks a post already published through publishDynamics.
					resultIntent.putExtra("from", 0);
					setResult(RESULT_OK, resultIntent);
					finish();
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the selected flags this screen set on the ClassInfo objects from
		// AppUtils.getClassList, so they are not left marked after the screen closes.
		if (classInfos != null) {
			for (ClassInfo info : classInfos) {
				info.setSelected(false);
			}
		}
		super.onDestroy();
	}
}
