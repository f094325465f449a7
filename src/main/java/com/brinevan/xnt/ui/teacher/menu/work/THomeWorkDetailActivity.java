/*
 * Shows a teacher the detail of one homework job and who has or has not turned it in, and lets the
 * teacher edit the job or send a reminder. onContentReady reads the job and class ids from the
 * launching intent, wires the views and starts loadStudentJobData; the reply comes back through
 * handleMainMessage, which stores it in detailInfo and calls showDetail to fill every section. The
 * submitted and unsubmitted lists are rebuilt by hand inside contentLayout each time a tab is
 * picked. Screens opened with request code 10009 report back through onActivityResult, which
 * either reloads the job or passes their result up and closes. Every exit path stops the shared
 * AudioPlayer first.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkDetailInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkDetailTopInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuSubmitInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkImageAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkVideoAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.VoiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class THomeWorkDetailActivity extends MyBasicActivty {
	@InjectView(viewId = R.id.toolbar_lay)
	private View toolbarLayout;
	@InjectView(viewId = R.id.right_lay)
	private View rightLayout;
	@InjectView(viewId = R.id.right_img)
	private ImageView rightImage;
	@InjectView(viewId = R.id.nestedScrollView)
	private NestedScrollView scrollView;
	@InjectView(viewId = R.id.top_line)
	private View topLine;
	@InjectView(viewId = R.id.title_txt)
	private TextView titleText;
	@InjectView(viewId = R.id.left_back_img)
	private ImageView leftBackImage;
	@InjectView(viewId = R.id.left_back_lay)
	private View leftBackLayout;
	// 任务信息
	@InjectView(viewId = R.id.publis_time_txt)
	private TextView publishTimeText;
	@InjectView(viewId = R.id.work_time_txt)
	private TextView workTimeText;
	@InjectView(viewId = R.id.bt_work_txt)
	private TextView btWorkText;
	@InjectView(viewId = R.id.yx_work_txt)
	private TextView yxWorkText;
	@InjectView(viewId = R.id.hk_work_txt)
	private TextView hkWorkText;
	@InjectView(viewId = R.id.bz_lay)
	private View remarkLayout;
	@InjectView(viewId = R.id.bz_work_txt)
	private TextView remarkText;
	// 附件
	@InjectView(viewId = R.id.pic_lay)
	private View picLayout;
	@InjectView(viewId = R.id.video_lay)
	private View videoLayout;
	@InjectView(viewId = R.id.voice_lay)
	private View voiceLayout;
	@InjectView(viewId = R.id.voice_view)
	private VoiceView voiceView;
	// 已提交未提交
	@InjectView(viewId = R.id.y_submit_lay)
	private View submittedLayout;
	@InjectView(viewId = R.id.n_submit_lay)
	private View unsubmittedLayout;
	@InjectView(viewId = R.id.submit_txt)
	private TextView submitStatusText;
	@InjectView(viewId = R.id.submit_num)
	private TextView submittedNumText;
	@InjectView(viewId = R.id.un_submit_num)
	private TextView unsubmittedNumText;
	@InjectView(viewId = R.id.bottom_line_view)
	private View submittedBottomLine;
	@InjectView(viewId = R.id.un_bottom_line_view)
	private View unsubmittedBottomLine;
	@InjectView(viewId = R.id.content_submit_lay)
	private LinearLayout contentLayout;

	@InjectView(viewId = R.id.img_recyclerview)
	private RecyclerView imageRecyclerView;
	@InjectView(viewId = R.id.video_recyclerview)
	private RecyclerView videoRecyclerView;

	@InjectView(viewId = R.id.detail_lay)
	private View detailLayout;
	@InjectView(viewId = R.id.all_work_job_lay)
	private View allJobLayout;

	// 催办
	@InjectView(viewId = R.id.urge_lay)
	private View urgeLayout;
	@InjectView(viewId = R.id.urge_img)
	private ImageView urgeImage;
	@InjectView(viewId = R.id.urge_txt)
	private TextView urgeText;
	@InjectView(viewId = R.id.urge_time_txt)
	private TextView urgeTimeText;
	@InjectView(viewId = R.id.nestedScrollView)
	private NestedScrollView urgeScrollView;

	// 数据
	private List<WorkImageInfo> imageInfos = new ArrayList<WorkImageInfo>();
	private List<WorkVideoInfo> videoInfos = new ArrayList<WorkVideoInfo>();
	// 附件列表adapter
	private WorkImageAdapter imageAdapter;
	private WorkVideoAdapter videoAdapter;
	// 请求数据
	private String jobId;
	private String classId;
	/**
	 * Starts as an empty object so that the edit button's click handler has something to read
	 * before the first reply arrives; a reply with null data leaves the previous value in place.
	 */
	private TWorkDetailInfo detailInfo = new TWorkDetailInfo();
	private TWorkDetailTopInfo detailTopInfo = new TWorkDetailTopInfo();
	// 逻辑处理
	private SchoolApiClient workApi;
	// 是否编辑
	private boolean isEdited;
	private int resultFrom;
	// 播放状态
	private MediaStatusStore voicePlaybackState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_home_work_detail);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();

		AppUtils.setRelativeTitleBarHeight(toolbarLayout, this);

		detailLayout.setVisibility(View.GONE);
		allJobLayout.setVisibility(View.VISIBLE);

		// Requests are made through the attached client, and their replies are delivered to
		// handleMainMessage under the request's id.
		workApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

		voicePlaybackState = new MediaStatusStore();
		Intent intent = getIntent();
		jobId = intent.getStringExtra("jobId");
		classId = intent.getStringExtra("classId");
		// When the user identity type is "9" the edit icon is made INVISIBLE rather than GONE, so
		// it still takes up its space in the title bar.
		if (MyDroid.getInstance().getUserInfo().getUserIdentityType()
				.equals("9")) {
			rightImage.setVisibility(View.INVISIBLE);
		} else {
			rightImage.setVisibility(View.VISIBLE);
		}
		initRecyclerViews();

		showDefaultLoading();
		workApi.loadStudentJobData(jobId);

		// Fades the title bar from clear to white over the first 200 pixels of scroll. It also
		// swaps the icons and title to dark ones as soon as the content leaves the top.
		scrollView
				.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
					// These fields belong to the listener object, so alpha carries over between
					// scroll events.
					float alphaRatio = 0.0f;
					int alpha = 0;
					int scrollThreshold = 200;

					@Override
					public void onScrollChange(NestedScrollView v, int scrollX,
											   int scrollY, int oldScrollX, int oldScrollY) {
						if (scrollY == 0) {
							leftBackImage
									.setImageResource(R.drawable.back_white_icon);
							titleText.setTextColor(getResources().getColor(
									R.color.white));
							rightImage.setImageResource(R.drawable.edit_white);
							topLine.setVisibility(View.GONE);
						} else {
							leftBackImage
									.setImageResource(R.drawable.back);
							titleText.setTextColor(getResources().getColor(
									R.color.black));
							rightImage.setImageResource(R.drawable.edit_black);
							topLine.setVisibility(View.VISIBLE);
						}
						// Inside the threshold alpha grows in proportion to the scroll; for
						// example, scrollY 100 gives a ratio of 0.5 and an alpha of 127. Past the
						// threshold the bar is set fully opaque once, and the check on alpha < 255
						// skips repeat calls.
						if (scrollY <= scrollThreshold) {
							alphaRatio = (float) scrollY
									/ (float) scrollThreshold;
							alpha = (int) (255 * alphaRatio);
							toolbarLayout.setBackgroundColor(Color.argb(alpha,
									255, 255, 255));
							topLine.setBackgroundColor(Color.argb(alpha, 235,
									235, 235));
						} else if (alpha < 255) {
							alpha = 255;
							toolbarLayout.setBackgroundColor(Color.argb(alpha,
									255, 255, 255));
							topLine.setBackgroundColor(Color.argb(alpha, 235,
									235, 235));
						}
					}
				});
		leftBackLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				exitWithResult();
			}
		});
		// Tapping the collapsed bar opens the full detail section for good; nothing in the code
		// folds it back.
		allJobLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				allJobLayout.setVisibility(View.GONE);
				detailLayout.setVisibility(View.VISIBLE);
			}
		});
		// Opens the editor with the current top info. It shares request code 10009 with the
		// per-student screen, so onActivityResult tells the two apart only by the "from" extra.
		rightImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(THomeWorkDetailActivity.this,
						EditWorkActivity.class);
				intent.putExtra("stuJobDetail",
						detailInfo.getStuJobDetail());
				intent.putExtra("classId", classId);
				intent.putExtra("jobId", jobId);
				startActivityForResult(intent, 10009);
			}
		});

	}

	/**
	 * Sets both attachment grids to three columns. Nested scrolling is turned off so that the
	 * outer NestedScrollView does all the scrolling.
	 */
	private void initRecyclerViews() {
		imageRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

		imageRecyclerView.setNestedScrollingEnabled(false);
		videoRecyclerView.setNestedScrollingEnabled(false);

		imageAdapter = new WorkImageAdapter(
				R.layout.activity_work_detail_file_item, imageInfos,
				THomeWorkDetailActivity.this);
		imageRecyclerView.setAdapter(imageAdapter);
		// Turns every image in the adapter into a viewer item of type "1" and opens the viewer at
		// the tapped index. Because the list keeps the adapter's order, that index points at the
		// tapped image.
		imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				List<MyPhotoInfo> photoInfos = new ArrayList<MyPhotoInfo>();
				for (WorkImageInfo info : imageAdapter
						.getData()) {
					MyPhotoInfo photoInfo = new MyPhotoInfo();
					photoInfo.setPhotoUrl(info.getUf_imageUrl());
					photoInfo.setPhotoType("1");
					photoInfos.add(photoInfo);
				}
				Intent intent = new Intent(THomeWorkDetailActivity.this,
						PhotoAndVideoActivity.class);
				intent.putExtra("photoInfos", (Serializable) photoInfos);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		videoAdapter = new WorkVideoAdapter(
				R.layout.activity_work_detail_file_item, videoInfos,
				THomeWorkDetailActivity.this);
		videoRecyclerView.setAdapter(videoAdapter);
		// Opens the viewer only when the tapped video has check status 1; tapping any other video
		// does nothing.
		videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				List<MyPhotoInfo> photoInfos = new ArrayList<MyPhotoInfo>();
				List<WorkVideoInfo> infos = videoAdapter
						.getData();
				// The tapped video goes first, and the viewer therefore opens at index 0 instead
				// of at the tapped position.
				if (infos.get(position).getUf_checkStatus() == 1) {
					MyPhotoInfo photoInfo = new MyPhotoInfo();
					photoInfo.setPhotoUrl(infos.get(position).getUf_ccvideoKey());
					photoInfo.setVideoImageUrl(infos.get(position).getUf_videoCover());
					photoInfo.setCheckStatus(infos.get(position).getUf_checkStatus());
					photoInfo.setPhotoType("2");
					photoInfos.add(photoInfo);
				} else {
					return;
				}
				// Adds every other video with check status 1 in adapter order. For example, with
				// statuses [1, 0, 1] and index 2 tapped, the list becomes [item 2, item 0].
				for (int i = 0; i < infos.size(); i++) {
					if (i == position) {
						continue;
					}
					if (infos.get(i).getUf_checkStatus() != 1) {
						continue;
					}
					MyPhotoInfo photoInfo = new MyPhotoInfo();
					photoInfo.setPhotoUrl(infos.get(i).getUf_ccvideoKey());
					photoInfo.setVideoImageUrl(infos.get(i).getUf_videoCover());
					photoInfo.setCheckStatus(infos.get(i).getUf_checkStatus());
					photoInfo.setPhotoType("2");
					photoInfos.add(photoInfo);
				}
				if (photoInfos.size() > 0) {
					Intent intent = new Intent(THomeWorkDetailActivity.this,
							PhotoAndVideoActivity.class);
					intent.putExtra("photoInfos", (Serializable) photoInfos);
					intent.putExtra("position", 0);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
			case R.id.getStudentJobData:
				if (checkResult(msg)) {
					// Replaces the whole detail model. Later tab clicks and the edit button read
					// from this new object.
					detailInfo = (TWorkDetailInfo) ((InfoResult) msg.obj)
							.getData();
					if (null != detailInfo) {
						showDetail();
					}
				}
				break;
			case R.id.teacherUrgeStuJob:
				if (checkResult(msg)) {
					// The urge reply's data is the next allowed urge time, shown after the label.
					// The steps below put the bar into the same disabled state showDetail uses
					// when a next urge date is already set.
					String nextStr = (String) ((InfoResult) msg.obj).getData();
					// The 50dp bottom margin keeps the fixed urge bar from covering the end of the
					// scroll content.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) urgeScrollView
							.getLayoutParams();
					params.bottomMargin = AppUtils.dpToPx(
							THomeWorkDetailActivity.this, 50.0F);
					urgeScrollView.setLayoutParams(params);
					urgeLayout.setVisibility(View.VISIBLE);
					urgeImage.setBackgroundResource(R.drawable.un_urge_icon);
					urgeText.setText("已催交");
					urgeText.setTextColor(getResources().getColor(R.color.white));
					urgeTimeText.setVisibility(View.VISIBLE);
					urgeTimeText.setText("下次催交时间：" + nextStr);
					urgeLayout.setBackgroundColor(getResources().getColor(R.color.light_text_color));
					urgeLayout.setEnabled(false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Fills every section from detailInfo and always opens on the submitted tab. It may run more
	 * than once, after each reload, and each run sets the views and click listeners again.
	 */
	public void showDetail() {
		submittedBottomLine.setVisibility(View.VISIBLE);
		unsubmittedBottomLine.setVisibility(View.INVISIBLE);
		showSubmittedList();

		detailTopInfo = detailInfo.getStuJobDetail();
		// 课程日期和时间
		publishTimeText.setText(String.format("%s %s",
				detailTopInfo.getCourseDate(), detailTopInfo.getCourseTime()));
		// 作业布置时间
		workTimeText.setText(detailTopInfo.getStujobAssignTime());
		btWorkText.setText(detailTopInfo.getStuPenjob());
		// 课前预习
		yxWorkText.setText(detailTopInfo.getStuPreviewjob());
		hkWorkText.setText(detailTopInfo.getStuReturncontent());
		// 备注
		if (TextUtils.isEmpty(detailTopInfo.getStuRemark())) {
			remarkLayout.setVisibility(View.GONE);
		} else {
			remarkLayout.setVisibility(View.VISIBLE);
			remarkText.setText(detailTopInfo.getStuRemark());
		}
		// The adapters get the reply's own lists through setNewData. When a list is null or empty
		// the section is hidden and the adapter keeps whatever it showed before.
		imageInfos = detailTopInfo.getUf_imageInfoList();
		videoInfos = detailTopInfo.getUf_videoInfoList();
		if (imageInfos != null && imageInfos.size() > 0) {
			picLayout.setVisibility(View.VISIBLE);
			imageAdapter.setNewData(imageInfos);
		} else {
			picLayout.setVisibility(View.GONE);
		}
		if (videoInfos != null && videoInfos.size() > 0) {
			videoLayout.setVisibility(View.VISIBLE);
			videoAdapter.setNewData(videoInfos);
		} else {
			videoLayout.setVisibility(View.GONE);
		}

		// Only the first audio attachment is bound. Its timespan string is parsed as a long and
		// formatted as a duration for the label.
		if (detailTopInfo.getUf_audioInfoList() != null
				&& detailTopInfo.getUf_audioInfoList().size() > 0) {
			voiceLayout.setVisibility(View.VISIBLE);
			voiceView.bind(VoiceView.MediaFrom.REMOTE, detailTopInfo
							.getUf_audioInfoList().get(0).getUf_audioUrl(),
					voicePlaybackState, TimeFormatUtil
							.formatDuration(Long.parseLong(detailTopInfo
									.getUf_audioInfoList().get(0)
									.getUf_audioTimespan())), 0);
		} else {
			voiceLayout.setVisibility(View.GONE);
		}

		// The tab headers have three cases. When both lists have entries, both tabs show their
		// counts. When nobody is left unsubmitted, only the submitted tab shows, marked as all
		// submitted. When nobody has submitted but some are unsubmitted, the submitted tab shows 0
		// and an empty placeholder is put in the content area.
		if (detailInfo.getStuJobStatisticsInfo() != null
				&& detailInfo.getStuJobStatisticsInfo().size() > 0
				&& detailInfo.getUnSubmitStudentInfoList() != null
				&& detailInfo.getUnSubmitStudentInfoList().size() > 0) {
			submittedNumText.setText(String.format("%d", detailInfo
					.getStuJobStatisticsInfo().size()));
			unsubmittedNumText.setText(String.format("%d", detailInfo
					.getUnSubmitStudentInfoList().size()));
			submittedLayout.setVisibility(View.VISIBLE);
			unsubmittedLayout.setVisibility(View.VISIBLE);
		} else if (detailInfo.getUnSubmitStudentInfoList() == null
				|| detailInfo.getUnSubmitStudentInfoList().size() == 0) {
			submitStatusText.setText("已全部提交");
			submittedNumText.setText(String.format("%d", detailInfo
					.getStuJobStatisticsInfo() == null ? 0 : detailInfo
					.getStuJobStatisticsInfo().size()));
			submittedLayout.setVisibility(View.VISIBLE);
			unsubmittedLayout.setVisibility(View.GONE);
		} else if (detailInfo.getStuJobStatisticsInfo() == null
				|| detailInfo.getStuJobStatisticsInfo().size() == 0) {
			rightLayout.setVisibility(View.VISIBLE);
			rightImage.setImageResource(R.drawable.edit_white);
			submitStatusText.setText("已提交");
			submittedNumText.setText(String.format("%d", 0));
			submittedLayout.setVisibility(View.VISIBLE);
			unsubmittedLayout.setVisibility(View.GONE);

			// showSubmittedList ran earlier in this method and left the content area empty because
			// the list was empty, so the placeholder is the only child.
			showEmptyList();
		}

		// 已提交
		submittedLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detailInfo.getStuJobStatisticsInfo() == null
						|| detailInfo.getStuJobStatisticsInfo().size() == 0) {
					return;
				}
				submittedBottomLine.setVisibility(View.VISIBLE);
				unsubmittedBottomLine.setVisibility(View.INVISIBLE);
				showSubmittedList();
			}
		});
		// 未提交
		unsubmittedLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submittedBottomLine.setVisibility(View.INVISIBLE);
				unsubmittedBottomLine.setVisibility(View.VISIBLE);
				showUnsubmittedList();
			}
		});
		// A non-empty next urge date means a reminder has already been sent, so the bar shows the
		// server's message and is disabled. Otherwise urgeFlag 0 hides the bar and removes the
		// bottom margin, and any other value shows an enabled bar that sends the urge request.
		if (!TextUtils.isEmpty(detailInfo.getNextUrgeDate())) {
			urgeLayout.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) urgeScrollView
					.getLayoutParams();
			params.bottomMargin = AppUtils.dpToPx(
					THomeWorkDetailActivity.this, 50.0F);
			urgeScrollView.setLayoutParams(params);
			urgeImage.setBackgroundResource(R.drawable.un_urge_icon);
			urgeText.setText(detailInfo.getUrgeMsg());
			urgeText.setTextColor(getResources().getColor(R.color.white));
			urgeTimeText.setVisibility(View.VISIBLE);
			urgeTimeText.setText("下次催交时间：" + detailInfo.getNextUrgeDate());
			urgeLayout.setBackgroundColor(getResources().getColor(
					R.color.light_text_color));
			urgeLayout.setEnabled(false);
		} else {
			if (detailInfo.getUrgeFlag() == 0) {
				urgeLayout.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) urgeScrollView
						.getLayoutParams();
				params.bottomMargin = AppUtils.dpToPx(THomeWorkDetailActivity.this, 0.0F);
				urgeScrollView.setLayoutParams(params);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) urgeScrollView
						.getLayoutParams();
				params.bottomMargin = AppUtils.dpToPx(THomeWorkDetailActivity.this, 50.0F);
				urgeScrollView.setLayoutParams(params);
				urgeLayout.setVisibility(View.VISIBLE);
				urgeImage.setBackgroundResource(R.drawable.urge_icon);
				urgeText.setText("催交");
				urgeLayout.setEnabled(true);
				urgeText.setTextColor(getResources().getColor(R.color.black));
				urgeTimeText.setVisibility(View.GONE);
				urgeLayout.setBackgroundColor(getResources().getColor(R.color.login_yellow));
				urgeLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The reply comes back to handleMainMessage under teacherUrgeStuJob, and
						// that handler disables the bar.
						showDefaultLoading();
						workApi.urgeStuJob(classId, jobId);
					}
				});
			}
		}
	}

	/**
	 * Clears the content area and adds one row for each student who submitted. An unread count
	 * above zero gives the row a highlighted background. If the list is null or empty the area is
	 * left blank.
	 */
	private void showSubmittedList() {
		contentLayout.removeAllViews();
		List<TWorkStuSubmitInfo> stuJobStatisticsInfos = detailInfo
				.getStuJobStatisticsInfo();
		if (stuJobStatisticsInfos == null || stuJobStatisticsInfos.size() <= 0) {
			return;
		}
		for (final TWorkStuSubmitInfo submitInfo : stuJobStatisticsInfos) {
			View inflate = View
					.inflate(
							THomeWorkDetailActivity.this,
							R.layout.teacher_activity_home_work_detail_bottom_y_item,
							null);
			SimpleDraweeView headImg = (SimpleDraweeView) inflate
					.findViewById(R.id.head_img);
			TextView stuNameTxt = (TextView) inflate
					.findViewById(R.id.stu_name_txt);
			TextView timeTxt = (TextView) inflate.findViewById(R.id.time_txt);
			TextView tjNumText = (TextView) inflate.findViewById(R.id.tj_num_txt);
			TextView pjNumText = (TextView) inflate.findViewById(R.id.pj_num_txt);
			if (TextUtils.isEmpty(submitInfo.getStuHeadIcon())) {
				Phoenix.with(headImg)
						.load(R.drawable.default_header);
			} else {
				Phoenix.with(headImg)
						.load(submitInfo.getStuHeadIcon());
			}
			stuNameTxt.setText(submitInfo.getStuName());
			timeTxt.setText(submitInfo.getJobRecordDate());
			// Counts are formatted with %s, so whatever type the getters return is printed as-is.
			tjNumText.setText(String.format("%s", submitInfo.getJobRecordCount()));
			pjNumText.setText(String.format("%s", submitInfo.getJobEvalCount()));
			if (submitInfo.getJobRecordUnreadCount() > 0) {
				inflate.setBackgroundColor(getResources().getColor(
						R.color.un_read_item_bg));
			} else {
				inflate.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			// Opens that student's submissions with request code 10009, so coming back with "from"
			// 0 reloads this screen.
			inflate.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(THomeWorkDetailActivity.this,
							THomeWorkStuListActivity.class);
					intent.putExtra("jobId", jobId);
					intent.putExtra("studentId", submitInfo.getStuId());
					intent.putExtra("headImg", submitInfo.getStuHeadIcon());
					intent.putExtra("userName", submitInfo.getStuName());
					intent.putExtra("classId", classId);
					startActivityForResult(intent, 10009);
				}
			});
			contentLayout.addView(inflate);
		}
	}

	/**
	 * Same layout pattern as the submitted list but with a smaller row, only avatar and name, and
	 * no click handling.
	 */
	private void showUnsubmittedList() {
		contentLayout.removeAllViews();
		List<TWorkStuSubmitInfo> unSubmitStudentInfoList = detailInfo
				.getUnSubmitStudentInfoList();
		if (unSubmitStudentInfoList == null
				|| unSubmitStudentInfoList.size() <= 0) {
			return;
		}
		for (TWorkStuSubmitInfo submitInfo : unSubmitStudentInfoList) {
			View inflate = View
					.inflate(
							THomeWorkDetailActivity.this,
							R.layout.teacher_activity_home_work_detail_bottom_n_item,
							null);
			SimpleDraweeView headImg = (SimpleDraweeView) inflate
					.findViewById(R.id.head_img);
			TextView stuNameTxt = (TextView) inflate
					.findViewById(R.id.user_name_txt);
			// A missing avatar URL falls back to the bundled default header image.
			if (TextUtils.isEmpty(submitInfo.getStuHeadIcon())) {
				Phoenix.with(headImg)
						.load(R.drawable.default_header);
			} else {
				Phoenix.with(headImg)
						.load(submitInfo.getStuHeadIcon());
			}
			stuNameTxt.setText(submitInfo.getStuName());
			contentLayout.addView(inflate);
		}
	}

	/**
	 * Replaces the content area with a single placeholder row.
	 */
	private void showEmptyList() {
		contentLayout.removeAllViews();
		View inflate = View
				.inflate(
						THomeWorkDetailActivity.this,
						R.layout.teacher_activity_home_work_detail_bottom_empty_item,
						null);
		contentLayout.addView(inflate);
	}

	@Override
	protected boolean isToolbarEnabled() {
		return false;
	}

	@Override
	public void onBackPressed() {
		exitWithResult();
	}

	@Override
	protected void onPause() {
		AudioPlayer.getInstance().stop();
		super.onPause();
	}

	/**
	 * Always returns RESULT_OK with "isEdit", so the caller learns whether an edit happened while
	 * this screen was open.
	 */
	private void exitWithResult() {
		AudioPlayer.getInstance().stop();
		Intent intent = new Intent();
		intent.putExtra("isEdit", isEdited);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10009) {
			if (data != null) {
				resultFrom = data.getIntExtra("from", 0);
				if (resultFrom == 0) {
					isEdited = true;
					showDefaultLoading();
					workApi.loadStudentJobData(jobId);
				} else {
					setResult(RESULT_OK, data);
					finish();
				}
			}
		}
	}
}
