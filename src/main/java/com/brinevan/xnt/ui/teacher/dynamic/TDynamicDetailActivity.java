/*
 * Shows the detail of one dynamic post, looked up by the "dynamicId" intent extra, and lets the
 * user comment or reply, like or unlike, switch comment visibility, and delete the post or a
 * comment. Each action sends a request through dynamicApi, and its answer comes back to
 * handleMainMessage under the matching message id. The success branch changes listInfo and the
 * replyList and praiseList that point into it, then redraws the views. The fields replyState and
 * replyInfo link a tapped comment, the bottom sheets, the keyboard hint and the send button.
 * finishWithResult hands the changed listInfo back to the caller when any operation has succeeded.
 */
package com.brinevan.xnt.ui.teacher.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicFileInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicListInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicPraiseInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.DynamicFileAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomDeletFragment;
import com.brinevan.xnt.ui.util.dialog.BottomDynamicFragment;
import com.brinevan.xnt.ui.util.listener.ViewClickListener;
import com.brinevan.xnt.ui.view.DetailReplyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The callback interfaces route clicks from the bottom sheets (onViewClick) and from comment rows
 * (onItemClick) back into this activity; the snap callback is implemented empty.
 */
public class TDynamicDetailActivity extends MyBasicActivty implements
		GravitySnapHelper.SnapListener, ViewClickListener, DetailReplyView.ItemClickListener {

	@InjectView(viewId = R.id.head_img)
	private SimpleDraweeView headImg;
	@InjectView(viewId = R.id.user_name_txt)
	private TextView userNameView;
	@InjectView(viewId = R.id.gk_txt)
	private TextView gkTextView;
	@InjectView(viewId = R.id.time_txt)
	private TextView timeTxtTextView;

	@InjectView(viewId = R.id.dynamic_detail_txt)
	private TextView dynamicDetailTEView;

	@InjectView(viewId = R.id.recyclerview)
	private RecyclerView dynamicRecyclerView;

	@InjectView(viewId = R.id.class_name_txt)
	private TextView classNameTextView;

	@InjectView(viewId = R.id.edit_input)
	private EditText inputEditText;

	@InjectView(viewId = R.id.send_btn)
	private TextView sendBtn;

	@InjectView(viewId = R.id.pl_txt)
	private TextView plTextView;

	@InjectView(viewId = R.id.zan_txt)
	private TextView zanTextView;

	/**
	 * Sends every server request for this screen; each answer arrives asynchronously in
	 * handleMainMessage rather than as a return value.
	 */
	private SchoolApiClient dynamicApi;
	private String dynamicId;
	/**
	 * Read from the intent with default 0; only the viewer launch uses it, where 2 picks the video
	 * fields, while grid sizing uses listInfo.getDynamicFileType() instead.
	 */
	private int fileType;
	/**
	 * Starts as an empty object and is replaced when the detail loads; later responses change it
	 * in place, and finishWithResult sends it back to the caller.
	 */
	private DynamicListInfo listInfo = new DynamicListInfo();
	/**
	 * Cell size in pixels computed by setupImageGrid and passed to the adapter; the single-video
	 * case sets the width to -1.
	 */
	private int itemGridWidth = 0;
	private int itemGridHeight = 0;

	private int screenWidth;

	/**
	 * The comment most recently tapped in the reply list; it is the reply target when replyState
	 * is 1 and the comment removed by the delete confirmation.
	 */
	private DynamicReplyInfo replyInfo;

	/**
	 * 0 sends a top-level comment on the post and 1 replies to replyInfo; tv_reply sets it to 1,
	 * and tapping the input or the comment count resets it to 0.
	 */
	private int replyState = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_fragment_dynamic_detail);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();

		setupTitleBar(true, "动态详情", true);
		setRightButtonIconSize(R.drawable.delect_right_icon, 16, 16);

		// The sheet gets this activity as its callback, so its button clicks come back through
		// onViewClick.
		setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BottomDeletFragment dialog = new BottomDeletFragment();
				dialog.setCallback(TDynamicDetailActivity.this);
				dialog.show(getFragmentManager(), "TDynamicFragment");
			}
		});

		// Going through finishWithResult sets the result intent before finishing, the same as the
		// system back key.
		setLeftClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});

		dynamicApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

		dynamicId = getIntent().getStringExtra("dynamicId");
		fileType = getIntent().getIntExtra("fileType", 0);

		screenWidth = DensityUtil.getDisplayWidth(this);

		// The detail answer arrives as getDynamicDetailData, which fills the page and builds the
		// media grid.
		showLoading();
		dynamicApi.loadDynamicDetail(dynamicId);

		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Whitespace-only input is ignored, but the text sent is the untrimmed original.
				if (TextUtils.isEmpty(inputEditText.getText().toString()
						.trim())) {
					return;
				}
				showLoading();
				// A top-level comment sends an empty target id and name with type 0; a reply sends
				// the author id, id type and name of replyInfo.
				if (replyState == 0) {
					dynamicApi.subDynamicComment(dynamicId, inputEditText.getText()
							.toString(), "", 0, "");
				} else {
					dynamicApi.subDynamicComment(dynamicId, inputEditText.getText()
							.toString(), replyInfo.getCmAuid(),
							replyInfo.getCmAuIdtype(), replyInfo.getCmAuname());
				}
				// The input is cleared as soon as the request goes out; the new comment only shows
				// up when subDynamicCommentData succeeds.
				inputEditText.setText("");
				// 隐藏键盘
				SoftInputHelper.hideSoftInput(TDynamicDetailActivity.this);
			}
		});

		inputEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The send button stays hidden while the input is blank, so the empty check in the
				// click handler is a second guard.
				if (TextUtils.isEmpty(s.toString().trim())) {
					sendBtn.setVisibility(View.GONE);
				} else {
					sendBtn.setVisibility(View.VISIBLE);
				}
			}
		});

		// When the keyboard shows, the hint reflects replyState, for example "回复 " plus the author
		// name for a reply; hiding the keyboard restores the hint but leaves replyState unchanged.
		SoftInputHelper.setKeyboardListener(this, contentView,
				new KeyboardListener() {
					@Override
					public void onKeyboardShown() {
						inputEditText.setFocusable(true);
						inputEditText.setFocusableInTouchMode(true);
						inputEditText.requestFocus();
						if (replyState == 0) {
							inputEditText.setHint("评价一下吧");
						} else {
							inputEditText.setHint("回复 "
									+ replyInfo.getCmAuname());
						}
					}

					@Override
					public void onKeyboardHidden() {
						inputEditText.setHint("评价一下吧");
					}
				});

		inputEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the input directly always turns the next send back into a top-level
				// comment, even after a reply was chosen.
				replyState = 0;

			}
		});

		plTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				replyState = 0;
				showSoftKeyboard();

			}
		});
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		InfoResult infoResult = null;

		switch (msg.what) {
		case R.id.getDynamicDetailData:
			if (checkResult(msg)) {
				infoResult = (InfoResult) msg.obj;
				listInfo = (DynamicListInfo) infoResult.getData();

				// Both fields now refer to the lists inside listInfo, so later add and remove
				// calls also change what is returned to the caller.
				replyList = listInfo.getCommentInfoList();
				praiseList = listInfo.getThumbUserInfoList();

				refreshDetailView();

				// The grid is built only on this first load; later responses redraw just the text,
				// counts and reply list.
				setupImageGrid();

			}
			break;
		case R.id.subDynamicCommentData:
			if (checkResult(msg)) {
				operateStatus = true;
				infoResult = (InfoResult) msg.obj;
				DynamicReplyInfo info = (DynamicReplyInfo) infoResult.getData();

				// The server-returned comment is appended at the end, and the count is raised by
				// exactly one rather than recomputed from the list size.
				replyList.add(info);

				listInfo.setCommentInfoList(replyList);

				listInfo.setCommentNums(listInfo.getCommentNums() + 1);

				plTextView.setText(String.valueOf(listInfo.getCommentNums()));

				refreshDetailView();

			}
			break;
		case R.id.setDynamicsPublicState:
			if (checkResult(msg)) {
				operateStatus = true;
				// The local flag is flipped only after the server confirms, and the styling
				// matches the branches in refreshDetailView.
				if (listInfo.getIsPublic() == 1) {
					listInfo.setIsPublic(0);
					gkTextView
							.setTextColor(getResources().getColor(
									R.color.dynamic_blue_text_color));
					gkTextView.setText("评论不公开");
					AppUtils.setLeftDrawable(this, gkTextView,
							R.drawable.dynamic_right_lock_icon);
				} else {
					listInfo.setIsPublic(1);
					gkTextView
							.setTextColor(getResources().getColor(
									R.color.dynamic_green_text_color));
					gkTextView.setText("评论已公开");
					AppUtils.setLeftDrawable(this, gkTextView,
							R.drawable.dynamic_right_text_icon);
				}
			}
			break;
		case R.id.subDynamicThumbData:
			if (checkResult(msg)) {
				operateStatus = true;

				// Unliking removes the first entry whose name is the literal "我", the name the
				// like branch gives the local user's entry; the break stops the for-each before it
				// iterates the changed list.
				if (listInfo.getHasThumbed() == 1) {
					for (DynamicPraiseInfo tInfo : praiseList) {
						if (tInfo.getTuName().equals("我")) {
							praiseList.remove(tInfo);
							break;
						}
					}

					setLeftDrawable(zanTextView, R.drawable.praise_nomal);
					listInfo.setThumbNums(listInfo.getThumbNums() - 1);
					listInfo.setHasThumbed(0);
				} else {
					// The new entry takes the current user's head icon from the global user info,
					// so the like list can show it without reloading.
					DynamicPraiseInfo info = new DynamicPraiseInfo();
					info.setTuName("我");
					setLeftDrawable(zanTextView, R.drawable.praise_select);
					info.setTuHeadicon(MyDroid.getInstance().getUserInfo()
							.getUserHeadicon());
					praiseList.add(info);
					listInfo.setThumbNums(listInfo.getThumbNums() + 1);
					listInfo.setHasThumbed(1);
				}

				refreshDetailView();
			}
			break;
		case R.id.delDynamicData:
			if (checkResult(msg)) {

				operateStatus = true;
				// isDelete tells the caller that the post itself is gone, not just changed.
				isDelete = true;
				finishWithResult();
			}
			break;
		case R.id.delDynamicCommentData:
			operateStatus = true;
			if (checkResult(msg)) {
				// Only the reply list and comment count are redrawn here, not the whole page; the
				// comment section is hidden once the last comment is removed.
				replyList.remove(replyInfo);
				setReplyList(replyList);

				// 需要返回首页刷新数据
				listInfo.setCommentNums(listInfo.getCommentNums() - 1);
				plTextView.setText(String.valueOf(listInfo.getCommentNums()));

				if (replyList.size() == 0) {
					plLay.setVisibility(View.GONE);
				} else {
					plLay.setVisibility(View.VISIBLE);
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Rebuilds every view from listInfo, so it can be called after any change; it also
	 * re-registers the visibility and like click listeners on each call.
	 */
	public void refreshDetailView() {
		if (listInfo.getThumbUserInfoList() != null
				&& listInfo.getThumbUserInfoList().size() > 0) {
			// Joins all liker names and drops the trailing separator, e.g. "A", "B" gives "A, B, "
			// and then "A, B".
			StringBuffer zanStr = new StringBuffer();

			for (DynamicPraiseInfo info : listInfo.getThumbUserInfoList()) {
				zanStr.append(info.getTuName());
				zanStr.append(", ");
			}
			String str = zanStr.substring(0, zanStr.length() - 2);

			zanNameTextView.setText(str);
		}

		if (listInfo.getHasThumbed() == 0) {
			setLeftDrawable(zanTextView, R.drawable.praise_nomal);
		} else {
			setLeftDrawable(zanTextView, R.drawable.praise_select);
		}
		zHLay.setVisibility(View.VISIBLE);
		// Four cases by count: likes only, comments only, both (the divider appears), or neither
		// (the whole like/comment block is hidden); the comment figure shown is the list size, not
		// getCommentNums.
		if (listInfo.getCommentNums() == 0 && listInfo.getThumbNums() != 0) {
			plTextView.setText("评论");
			zanTextView.setText(String.format("%d", listInfo.getThumbNums()));
			zanLay.setVisibility(View.VISIBLE);
			zanLineView.setVisibility(View.GONE);
			plLay.setVisibility(View.GONE);
		} else if (listInfo.getCommentNums() != 0
				&& listInfo.getThumbNums() == 0) {
			plTextView.setText(String.format("%d", listInfo.getCommentInfoList().size()));
			zanTextView.setText("赞");
			zanLay.setVisibility(View.GONE);
			zanLineView.setVisibility(View.GONE);
			plLay.setVisibility(View.VISIBLE);
		} else if (listInfo.getCommentNums() != 0
				&& listInfo.getThumbNums() != 0) {
			plTextView.setText(String.format("%d", listInfo.getCommentInfoList().size()));
			zanTextView.setText(String.format("%d", listInfo.getThumbNums()));
			zanLay.setVisibility(View.VISIBLE);
			zanLineView.setVisibility(View.VISIBLE);
			plLay.setVisibility(View.VISIBLE);
		} else if (listInfo.getCommentNums() == 0
				&& listInfo.getThumbNums() == 0) {
			plTextView.setText("评论");
			zanTextView.setText("赞");
			zHLay.setVisibility(View.GONE);
		}

		setReplyList(listInfo.getCommentInfoList());
		detailReplyView.setVisibility(View.VISIBLE);

		if (TextUtils.isEmpty(listInfo.getUserHeadicon())) {
			Phoenix.with(headImg).load(R.drawable.default_header);
		} else {
			Phoenix.with(headImg).load(listInfo.getUserHeadicon());
		}
		userNameView.setText(listInfo.getUserName());
		// When isAllowDel is 0, both the visibility toggle and the title-bar delete button are
		// hidden.
		if (listInfo.getIsAllowDel() == 0) {
			gkTextView.setVisibility(View.GONE);
			setRightButtonsVisible(false);
		} else {
			gkTextView.setVisibility(View.VISIBLE);
			setRightButtonsVisible(true);
		}

		if (listInfo.getIsPublic() == 0) {
			gkTextView.setTextColor(getResources().getColor(
					R.color.dynamic_blue_text_color));
			gkTextView.setText("评论不公开");
			AppUtils.setLeftDrawable(this, gkTextView,
					R.drawable.dynamic_right_lock_icon);
		} else {
			gkTextView.setTextColor(getResources().getColor(
					R.color.dynamic_green_text_color));
			gkTextView.setText("评论已公开");
			AppUtils.setLeftDrawable(this, gkTextView,
					R.drawable.dynamic_right_text_icon);
		}
		timeTxtTextView.setText(listInfo.getDynamicDtimeTxt());
		dynamicDetailTEView.setText(listInfo.getContentTxt());
		classNameTextView.setText(listInfo.getClassNames());

		gkTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for the opposite of the current state; the label changes only when
				// setDynamicsPublicState succeeds.
				dynamicApi.setDynamicsPublicState(dynamicId, listInfo.getIsPublic() == 0 ? 1
						: 0);
			}
		});

		zanTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same request both likes and unlikes; the response branch picks the direction
				// from hasThumbed.
				dynamicApi.subDynamicThumb(dynamicId);
			}
		});

	}

	// #region 图片或视频九宫格
	private DynamicFileAdapter gridAdapter;

	/**
	 * Picks the layout by file count: one file in a single column sized by its aspect, four files
	 * in a 2×2 grid, and any other count in three columns.
	 */
	public void setupImageGrid() {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dynamicRecyclerView
				.getLayoutParams();
		if (listInfo.getDynamicFileInfoList().size() == 1) {
			GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
			layoutManager.setSmoothScrollbarEnabled(true);
			layoutManager.setAutoMeasureEnabled(true);
			dynamicRecyclerView.setLayoutManager(layoutManager);
			dynamicRecyclerView.setHasFixedSize(true);
			dynamicRecyclerView.setNestedScrollingEnabled(false);
			float scale = 0;
			float bScale = 0;

			// 如果是视频的话，按16:9进行展示
			if (listInfo.getDynamicFileType() == 2) {
				itemGridWidth = -1;
				itemGridHeight = (int) (screenWidth * 0.56);
			} else {
				scale = listInfo.getDynamicFileInfoList().get(0)
						.getDfWidth()
						/ listInfo.getDynamicFileInfoList().get(0)
								.getDfHeight();
				bScale = listInfo.getDynamicFileInfoList().get(0)
						.getDfHeight()
						/ listInfo.getDynamicFileInfoList().get(0)
								.getDfWidth();

				// Landscape images keep two-thirds of the content width; with 1080 px and 30 dp =
				// 90 px that is (1080 − 90) / 3 × 2 = 660 wide, and with bScale 0.5 the height is
				// 330.
				if (scale >= 1) {
					itemGridWidth = (screenWidth - AppUtils.dpToPx(this, 30.0F)) / 3 * 2;
					itemGridHeight = (int) ((screenWidth - AppUtils.dpToPx(
							this, 30.0F)) / 3 * 2 * bScale);
					params.width = LinearLayout.LayoutParams.MATCH_PARENT;
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				} else {
					itemGridWidth = (int) ((screenWidth - AppUtils.dpToPx(this,
							30.0F)) / 3 * 2 * scale);
					itemGridHeight = (screenWidth - AppUtils.dpToPx(this, 30.0F)) / 3 * 2;
					params.width = LinearLayout.LayoutParams.MATCH_PARENT;
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
			}
		} else if (listInfo.getDynamicFileInfoList().size() == 4) {
			GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
			dynamicRecyclerView.setLayoutManager(layoutManager);
			// With 1080 px and 40 dp = 120 px each cell is (1080 − 120) / 3 = 320, so the 2×2 box
			// is 640 plus 10 dp of spacing on each side.
			itemGridWidth = (screenWidth - AppUtils.dpToPx(this, 40.0F)) / 3;
			itemGridHeight = itemGridWidth;
			params.width = itemGridWidth * 2
					+ AppUtils.dpToPx(this, 10.0F);
			params.height = itemGridWidth * 2
					+ AppUtils.dpToPx(this, 10.0F);
		} else {
			GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
			dynamicRecyclerView.setLayoutManager(layoutManager);
			// Cells are the same size as in the four-file case, but the list spans the full
			// content width and wraps its height, so nine files make three rows.
			itemGridWidth = (screenWidth - AppUtils.dpToPx(this, 40.0F)) / 3;
			itemGridHeight = itemGridWidth;
			params.width = screenWidth - AppUtils.dpToPx(this, 30.0F);
			params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		}

		dynamicRecyclerView.setLayoutParams(params);

		gridAdapter = new DynamicFileAdapter(
				R.layout.teacher_fragment_dynamic_grid_item,
				listInfo.getDynamicFileInfoList(),
				listInfo.getDynamicFileType(), itemGridWidth, itemGridHeight);
		dynamicRecyclerView.setAdapter(gridAdapter);

		// 点击事件
		gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Opens the viewer with every file in order, starting at the tapped position;
				// fileType 2 passes the video key, cover and check status instead of the image
				// URL.
				List<MyPhotoInfo> photoInfos = new ArrayList<>();
				for (DynamicFileInfo info : listInfo.getDynamicFileInfoList()) {
					MyPhotoInfo photoInfo = new MyPhotoInfo();
					if (fileType == 2) {
						photoInfo.setPhotoUrl(info.getCcvideoKey());
						photoInfo.setVideoImageUrl(info.getDfCover());
						photoInfo.setCheckStatus(info.getVideoCheckStatus());
						photoInfo.setPhotoType("2");
					} else {
						photoInfo.setPhotoUrl(info.getDfUrl());
						photoInfo.setPhotoType("1");
					}
					photoInfos.add(photoInfo);
				}
				Intent intent = new Intent(TDynamicDetailActivity.this,
						PhotoAndVideoActivity.class);
				intent.putExtra("photoInfos", (Serializable) photoInfos);
				intent.putExtra("position", position);
				intent.putExtra("source", 0);
				startActivity(intent);

			}
		});

		gridAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				// A tap on a child view opens the viewer with only that one file, so the start
				// position is 0.
				DynamicFileInfo info = gridAdapter
						.getItem(position);
				List<MyPhotoInfo> photoInfos = new ArrayList<>();
				MyPhotoInfo photoInfo = new MyPhotoInfo();
				photoInfo.setPhotoUrl(info.getDfUrl());
				if (fileType == 2) {
					photoInfo.setPhotoUrl(info.getCcvideoKey());
					photoInfo.setVideoImageUrl(info.getDfCover());
					photoInfo.setCheckStatus(info.getVideoCheckStatus());
					photoInfo.setPhotoType("2");
				} else {
					photoInfo.setPhotoUrl(info.getDfUrl());
					photoInfo.setPhotoType("1");
				}
				photoInfos.add(photoInfo);
				Intent intent = new Intent(TDynamicDetailActivity.this,
						PhotoAndVideoActivity.class);
				intent.putExtra("photoInfos", (Serializable) photoInfos);
				intent.putExtra("position", 0);
				intent.putExtra("source", 0);
				startActivity(intent);
			}
		});
	}

	// #region 返回刷新首页数据
	public void finishWithResult() {
		// Without a successful operation no result is set, and the caller receives Android's
		// default RESULT_CANCELED.
		if (operateStatus) {
			Intent intent = new Intent();
			intent.putExtra("dynamicListInfo", listInfo);
			intent.putExtra("isDelect", isDelete);
			intent.putExtra("from", 2);
			this.setResult(RESULT_OK, intent);
		}
		finish();
	}

	// #endregion

	private boolean operateStatus = false;

	private boolean isDelete = false;

	/**
	 * The system back key takes the same path as the title-bar back button, so changes are
	 * reported either way.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * 显示键盘
	 */
	private void showSoftKeyboard() {
		// Asks the input method to show the keyboard for the input field and then forces it with a
		// toggle; the keyboard listener sets focus and the hint.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputEditText, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				0);// 强制显示
	}

	@Override
	public void onViewClick(View v) {
		// tv_delect asks to confirm deleting replyInfo's comment, affirm_tv_delect deletes the
		// whole post, and tv_reply switches to reply mode and opens the keyboard.
		switch (v.getId()) {
		case R.id.tv_delect:
			showDeleteDialog();
			break;
		case R.id.affirm_tv_delect:
			showLoading();
			dynamicApi.deleteDynamic(dynamicId);
			break;
		case R.id.tv_reply:
			replyState = 1;
			showSoftKeyboard();
			break;
		default:
			break;
		}
	}

	@InjectView(viewId = R.id.content_view)
	private View contentView;

	@InjectView(viewId = R.id.reply_recyclerview)
	private DetailReplyView detailReplyView;

	@InjectView(viewId = R.id.pl_lay)
	private View plLay;

	@InjectView(viewId = R.id.zan_user_name_txt)
	private TextView zanNameTextView;

	@InjectView(viewId = R.id.zan_lay)
	private View zanLay;

	@InjectView(viewId = R.id.zan_line_view)
	private View zanLineView;

	@InjectView(viewId = R.id.h_z_lay)
	private View zHLay;

	@Override
	public void onSnap(int position) {

	}

	public void showDeleteDialog() {

		// Confirming deletes replyInfo's comment by its id; the answer arrives as
		// delDynamicCommentData.
		CustomDialog dialog = new CustomDialog(this)
				.setLayoutResId(R.layout.layout_dialog_two_btn)
				.setWidthRatio(0.7f).setHeightRatio(0.4f)
				.onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
					@Override
					public void onClick(Window window, Dialog dialog) {
						dialog.dismiss();
					}
				}).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
					@Override
					public void onClick(Window window, Dialog dialog) {
						dialog.dismiss();
						showLoading();
						dynamicApi.deleteDynamicComment(replyInfo.getCminfoId());
					}
				}).createDialog();

		dialog.show();
		// The button label and message are set on the dialog after it is shown, replacing the
		// texts from the shared two-button layout.
		TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
		Button btnOther = (Button) dialog.findViewById(R.id.ok_btn);
		btnOther.setText("确定");
		dialogTxt.setText("确定删除该条评论吗？");

	}

	private List<DynamicReplyInfo> replyList = new ArrayList<>();

	private List<DynamicPraiseInfo> praiseList = new ArrayList<>();

	/**
	 * This activity is registered as the item listener before addReplyViews builds the rows, which
	 * is how row taps reach onItemClick.
	 */
	private void setReplyList(List<DynamicReplyInfo> list) {
		detailReplyView.setList(list);
		detailReplyView.setOnItemClickListener(this);
		detailReplyView.addReplyViews();
	}

	/**
	 * Remembers the tapped comment for a later reply or delete, and limits the sheet's options to
	 * the comment's own delete and reply permissions.
	 */
	@Override
	public void onItemClick(int position, DynamicReplyInfo info) {

		replyInfo = info;

		BottomDynamicFragment dialog = new BottomDynamicFragment();
		dialog.setCallback(TDynamicDetailActivity.this);
		dialog.setPermissions(replyInfo.getIsAllowDel(),
				replyInfo.getIsAllowReply());
		dialog.show(getFragmentManager(), "TDynamicFragment");

	}

	/**
	 * setCompoundDrawables draws nothing unless the drawable has bounds, so they are set here to
	 * its minimum size.
	 */
	private void setLeftDrawable(TextView txt, int dr) {
		Drawable drawable = getResources().getDrawable(dr);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		txt.setCompoundDrawables(drawable, null, null, null);
	}

}
