/*
 * Shows one student's submitted homework for a job record: the text answer, images, videos and
 * voice clips, plus up to three evaluation blocks (tutor, group head and teacher), each showing
 * only the first entry of its list. onContentReady first reads the intent extras and wires the
 * views in initViews, then asks ParentApi for the detail. The reply arrives in handleMainMessage,
 * which fills the answer block and then the evaluation blocks. Adding or changing an evaluation
 * opens HomeWorkDpActivity with request code 10016, and its result either closes this page or
 * reloads it. Every VoiceView on the page is bound to the same MediaStatusStore.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkStuAnsInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuDpInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.menu.work.adapter.WorkImageAdapter;
import com.brinevan.xnt.ui.parent.menu.work.adapter.WorkVideoAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.VoiceView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomeWorkStuDetailActivity extends MyBasicActivty {
	/**
	 * Set in initViews. onContentReady relies on initViews running before the detail request, or
	 * this would still be null.
	 */
	private ParentApi workApi;

	@InjectView(viewId = R.id.toolbar_lay)
	private View toolbarLay;

	@InjectView(viewId = R.id.left_back_lay)
	private View leftBackLay;
	@InjectView(viewId = R.id.title_time)
	private TextView titleTime;
	@InjectView(viewId = R.id.wz_jd_txt)
	private TextView answerTxt;
	@InjectView(viewId = R.id.pic_lay)
	private View picLay;
	@InjectView(viewId = R.id.video_lay)
	private View videoLay;
	@InjectView(viewId = R.id.voice_lay)
	private View voiceLay;
	@InjectView(viewId = R.id.img_recyclerview)
	private RecyclerView imgRecyclerView;
	/**
	 * Starts empty so the adapter has a list before any data arrives. showAnswer replaces it with
	 * the server's list when that list is non-empty.
	 */
	private List<WorkImageInfo> imageList = new ArrayList<WorkImageInfo>();
	private WorkImageAdapter imageAdapter;
	@InjectView(viewId = R.id.video_recyclerview)
	private RecyclerView videoRecyclerView;
	/**
	 * Starts empty like imageList and is replaced in showAnswer. The click handler reads the
	 * adapter's data rather than this field.
	 */
	private List<WorkVideoInfo> videoList = new ArrayList<WorkVideoInfo>();
	private WorkVideoAdapter videoAdapter;

	@InjectView(viewId = R.id.group_bottom_lay)
	private View groupBottomLay;
	@InjectView(viewId = R.id.group_head_img)
	private SimpleDraweeView groupHeadImg;
	@InjectView(viewId = R.id.group_name_txt)
	private TextView groupNameTxt;
	@InjectView(viewId = R.id.stu_name_txt)
	private TextView stuNameTxt;
	@InjectView(viewId = R.id.group_pj_time_txt)
	private TextView groupPjTimeTxt;
	@InjectView(viewId = R.id.group_pj_img)
	private ImageView groupPjImg;
	@InjectView(viewId = R.id.group_wz_dp_txt)
	private TextView groupWzDpTxt;
	@InjectView(viewId = R.id.group_voice_bottom_lay)
	private View groupVoiceBottomLay;
	@InjectView(viewId = R.id.group_voice_bottom_view)
	private VoiceView groupVoiceBottomView;
	@InjectView(viewId = R.id.group_wz_bottom_lay)
	private View groupWzBottomLay;
	@InjectView(viewId = R.id.change_txt)
	private TextView changeTxt;

	@InjectView(viewId = R.id.zj_pj_bottom_lay)
	private View zjPjBottomLay;
	@InjectView(viewId = R.id.zj_pj_time_txt)
	private TextView zjPjTimeTxt;
	@InjectView(viewId = R.id.zj_pj_img)
	private ImageView zjPjImg;
	@InjectView(viewId = R.id.zj_wz_dp_txt)
	private TextView zjWzDpTxt;
	@InjectView(viewId = R.id.zj_voice_bottom_lay)
	private View zjVoiceBottomLay;
	@InjectView(viewId = R.id.zj_voice_bottom_view)
	private VoiceView zjVoiceBottomView;
	@InjectView(viewId = R.id.zj_wz_bottom_lay)
	private View zjWzBottomLay;

	@InjectView(viewId = R.id.pj_bottom_lay)
	private View pjBottomLay;
	@InjectView(viewId = R.id.head_img)
	private SimpleDraweeView headImg;
	@InjectView(viewId = R.id.teacher_name_txt)
	private TextView teacherNameTxt;
	@InjectView(viewId = R.id.pj_time_txt)
	private TextView pjTimeTxt;
	@InjectView(viewId = R.id.pj_img)
	private ImageView pjImg;
	@InjectView(viewId = R.id.wz_dp_txt)
	private TextView wzDpTxt;
	@InjectView(viewId = R.id.voice_bottom_lay)
	private View voiceBottomLay;
	@InjectView(viewId = R.id.voice_bottom_view)
	private VoiceView voiceBottomView;
	@InjectView(viewId = R.id.wz_bottom_lay)
	private View wzBottomLay;
	@InjectView(viewId = R.id.add_pj_img)
	private ImageView addPjImg;
	@InjectView(viewId = R.id.top_voice_lay)
	private LinearLayout topVoiceLay;
	/**
	 * Holds the student's voice clips. showAnswer sets it before calling showVoiceList, which
	 * reads it.
	 */
	private List<WorkAudioInfo> audioList = new ArrayList<WorkAudioInfo>();

	/**
	 * Passed to every VoiceView.bind call on the page, both the answer clips and all three
	 * evaluation blocks.
	 */
	private MediaStatusStore voiceSession;

	private String jobRecordId;
	/**
	 * The latest detail response. It stays null until the first successful reply and is replaced
	 * on each reload.
	 */
	private WorkStuAnsInfo stuAnsInfo;
	private String classId;
	/**
	 * Taken from the intent extra, which defaults to 0 when absent. A value of 0 hides the
	 * add-evaluation button.
	 */
	private int evalEnable;
	private String groupName;
	private boolean isEdited;

	@Override
	protected boolean isToolbarEnabled() {
		// The base toolbar is turned off because this page sets up its own toolbar_lay through
		// AppUtils.setRelativeTitleBarHeight.
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_work_stu_datail);
	}

	/**
	 * The order matters: initViews fills jobRecordId and classId and creates workApi, and the
	 * request on the last line uses all three.
	 */
	@Override
	protected void onContentReady() {
		super.onContentReady();
		initViews();
		showLoading();
		workApi.getStuJobAnsDetail(jobRecordId, classId);
	}

	/**
	 * Reads the four intent extras, sets up the API, the voice store and the two grids, and
	 * attaches click handlers. It does not load data.
	 */
	public void initViews() {
		AppUtils.setRelativeTitleBarHeight(toolbarLay, this);
		classId = getIntent().getStringExtra("classId");
		evalEnable = getIntent().getIntExtra("evalEnable", 0);
		jobRecordId = getIntent().getStringExtra("jobRecordId");
		groupName = getIntent().getStringExtra("groupName");
		if (evalEnable == 0) {
			addPjImg.setVisibility(View.GONE);
		} else {
			addPjImg.setVisibility(View.VISIBLE);
		}
		// The response to getStuJobAnsDetail is handled in handleMainMessage under
		// R.id.getStuJobAnsDetailData.
		workApi = (ParentApi) attachLogic(new ParentApi(this));
		voiceSession = new MediaStatusStore();
		leftBackLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				closePage();
			}

		});
		initRecyclerViews();
		addPjImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the evaluation screen with from set to 0. The change path in
				// showHeadmanEval sends from 1 together with the existing evaluation. Both use
				// request code 10016, so onActivityResult handles them the same way.
				Intent intent = new Intent(HomeWorkStuDetailActivity.this, HomeWorkDpActivity.class);
				intent.putExtra("from", 0);
				intent.putExtra("JobRecordID", jobRecordId);
				intent.putExtra("groupName", groupName);
				startActivityForResult(intent, 10016);
			}
		});
	}

	private void initRecyclerViews() {
		// Both grids have three columns. Nested scrolling is turned off so each grid does not
		// scroll by itself inside the page.
		imgRecyclerView.setLayoutManager(new GridLayoutManager(HomeWorkStuDetailActivity.this, 3));
		videoRecyclerView.setLayoutManager(new GridLayoutManager(HomeWorkStuDetailActivity.this, 3));
		imgRecyclerView.setNestedScrollingEnabled(false);
		videoRecyclerView.setNestedScrollingEnabled(false);
		imageAdapter = new WorkImageAdapter(R.layout.activity_work_detail_file_item, imageList, this);
		imgRecyclerView.setAdapter(imageAdapter);
		// Builds one type "1" entry per image, in adapter order, and passes the tapped position.
		// The viewer therefore opens on the same image the user tapped.
		imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				List<MyPhotoInfo> photoInfos = new ArrayList<>();
				for (WorkImageInfo imageInfo : imageAdapter.getData()) {
					MyPhotoInfo photoInfo = new MyPhotoInfo();
					photoInfo.setPhotoUrl(imageInfo.getUf_imageUrl());
					photoInfo.setPhotoType("1");
					photoInfos.add(photoInfo);
				}
				Intent intent = new Intent(HomeWorkStuDetailActivity.this, PhotoAndVideoActivity.class);
				intent.putExtra("photoInfos", (Serializable) photoInfos);
				intent.putExtra("position", position);
				intent.putExtra("source", 3);
				startActivity(intent);
			}
		});
		videoAdapter = new WorkVideoAdapter(R.layout.activity_work_detail_file_item, videoList, this);
		videoRecyclerView.setAdapter(videoAdapter);
		// Example: the videos are [A checked, B unchecked, C checked]. Tapping C (position 2)
		// sends [C, A]. Tapping B sends [A, C], because B itself is skipped. The viewer always
		// starts at position 0. If no video has check status 1, nothing opens.
		videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Only checked videos are shown, the clicked one first
				List<MyPhotoInfo> photoInfos = new ArrayList<>();
				// This local list shadows the videoList field and reads the adapter's current
				// data.
				List<WorkVideoInfo> videoList = videoAdapter.getData();
				if (videoList.get(position).getUf_checkStatus() == 1) {
					MyPhotoInfo photoInfo = new MyPhotoInfo();
					// For videos, the photo URL slot carries the video key and the cover goes into
					// the video image URL.
					photoInfo.setPhotoUrl(videoList.get(position).getUf_ccvideoKey());
					photoInfo.setVideoImageUrl(videoList.get(position).getUf_videoCover());
					photoInfo.setCheckStatus(videoList.get(position).getUf_checkStatus());
					photoInfo.setPhotoType("2");
					photoInfos.add(photoInfo);
				}
				for (int i = 0; i < videoList.size(); i++) {
					if (i != position) {
						if (videoList.get(i).getUf_checkStatus() == 1) {
							MyPhotoInfo photoInfo = new MyPhotoInfo();
							photoInfo.setPhotoUrl(videoList.get(i).getUf_ccvideoKey());
							photoInfo.setVideoImageUrl(videoList.get(i).getUf_videoCover());
							photoInfo.setCheckStatus(videoList.get(i).getUf_checkStatus());
							photoInfo.setPhotoType("2");
							photoInfos.add(photoInfo);
						}
					}
				}
				if (photoInfos.size() > 0) {
					Intent intent = new Intent(HomeWorkStuDetailActivity.this, PhotoAndVideoActivity.class);
					intent.putExtra("photoInfos", (Serializable) photoInfos);
					intent.putExtra("position", 0);
					intent.putExtra("source", 3);
					startActivity(intent);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMainMessage(Message inputMessage) {
		super.handleMainMessage(inputMessage);
		if (inputMessage.what == R.id.getStuJobAnsDetailData) {
			if (checkResult(inputMessage)) {
				@SuppressWarnings("rawtypes")
				InfoResult infoResult = (InfoResult) inputMessage.obj;
				stuAnsInfo = (WorkStuAnsInfo) infoResult.getData();
				if (stuAnsInfo != null) {
					// The tutor evaluation is drawn inside showAnswer, so all three evaluation
					// blocks are refreshed on each load.
					showAnswer();
					showHeadmanEval();
					showTeacherEval();
				}
			}
		}
	}

	/**
	 * For each media kind, a null or empty list hides that section. In that case the adapter keeps
	 * its previous data, which stays hidden.
	 */
	private void showAnswer() {
		titleTime.setText(stuAnsInfo.getStujobansData().getSubmitDtime());
		answerTxt.setText(stuAnsInfo.getStujobansData().getWordsAnswer());
		if (stuAnsInfo.getStujobansData().getUf_imageInfoList() != null
				&& stuAnsInfo.getStujobansData().getUf_imageInfoList().size() > 0) {
			picLay.setVisibility(View.VISIBLE);
			imageList = stuAnsInfo.getStujobansData().getUf_imageInfoList();
			// setNewData hands the server list to the adapter, so the field and the adapter then
			// refer to the same list.
			imageAdapter.setNewData(imageList);
		} else {
			picLay.setVisibility(View.GONE);
		}
		if (stuAnsInfo.getStujobansData().getUf_videoInfoList() != null
				&& stuAnsInfo.getStujobansData().getUf_videoInfoList().size() > 0) {
			videoLay.setVisibility(View.VISIBLE);
			videoList = stuAnsInfo.getStujobansData().getUf_videoInfoList();
			videoAdapter.setNewData(videoList);
		} else {
			videoLay.setVisibility(View.GONE);
		}
		if (stuAnsInfo.getStujobansData().getUf_audioInfoList() != null
				&& stuAnsInfo.getStujobansData().getUf_audioInfoList().size() > 0) {
			audioList = stuAnsInfo.getStujobansData().getUf_audioInfoList();
			voiceLay.setVisibility(View.VISIBLE);
			showVoiceList();
		} else {
			voiceLay.setVisibility(View.GONE);
		}

		// Only the first tutor evaluation is shown. If the list is null or empty, the whole tutor
		// block is hidden.
		if ((stuAnsInfo.getTutorEvalDataList() != null) && (stuAnsInfo.getTutorEvalDataList().size() != 0)) {
			final TWorkStuDpInfo dpInfo = stuAnsInfo.getTutorEvalDataList().get(0);
			zjPjBottomLay.setVisibility(View.VISIBLE);
			zjPjTimeTxt.setText(dpInfo.getJobevalDtime());
			// The levels A to D map to four icons. Any other value leaves the icon's background as
			// it was.
			if (dpInfo.getJobevalLevel().equals("A")) {
				zjPjImg.setBackgroundResource(R.drawable.yx_icon);
			} else if (dpInfo.getJobevalLevel().equals("B")) {
				zjPjImg.setBackgroundResource(R.drawable.lh_icon);
			} else if (dpInfo.getJobevalLevel().equals("C")) {
				zjPjImg.setBackgroundResource(R.drawable.yb_icon);
			} else if (dpInfo.getJobevalLevel().equals("D")) {
				zjPjImg.setBackgroundResource(R.drawable.hg_icon);
			}
			if (TextUtils.isEmpty(dpInfo.getJobevalWord())) {
				zjWzBottomLay.setVisibility(View.GONE);
			} else {
				zjWzDpTxt.setText(dpInfo.getJobevalWord());
				zjWzBottomLay.setVisibility(View.VISIBLE);
			}
			// Only the first audio clip is bound. Its timespan string is parsed with
			// Long.parseLong, so it must be a plain integer, and formatDuration turns it into the
			// displayed length.
			if (dpInfo.getJobevalAudioInfoList() != null && dpInfo.getJobevalAudioInfoList().size() != 0) {
				zjVoiceBottomLay.setVisibility(View.VISIBLE);
				zjVoiceBottomView.bind(VoiceView.MediaFrom.REMOTE, dpInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(),
						voiceSession,
						TimeFormatUtil.formatDuration(
								Long.parseLong(dpInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())),
						0);
			} else {
				zjVoiceBottomLay.setVisibility(View.GONE);
			}
		} else {
			zjPjBottomLay.setVisibility(View.GONE);
		}
	}

	private void showHeadmanEval() {
		// A nonzero head-man flag shows the change link. The link only gets a click handler below
		// when a group head evaluation exists.
		if (stuAnsInfo.getIsHeadMan() == 0) {
			changeTxt.setVisibility(View.GONE);
		} else {
			changeTxt.setVisibility(View.VISIBLE);
		}
		if ((stuAnsInfo.getHeadmanEvalDataList() != null) && (stuAnsInfo.getHeadmanEvalDataList().size() != 0)) {
			// Only the first group head evaluation is shown, with its author's avatar, name and
			// group.
			final TWorkStuDpInfo headmanInfo = stuAnsInfo.getHeadmanEvalDataList().get(0);
			groupBottomLay.setVisibility(View.VISIBLE);
			Phoenix.with(groupHeadImg).load(headmanInfo.getJeuserHeadicon());
			stuNameTxt.setText(headmanInfo.getJeuserName());
			groupNameTxt.setText(headmanInfo.getJeuserGroup());
			groupPjTimeTxt.setText(headmanInfo.getJobevalDtime());
			if (headmanInfo.getJobevalLevel().equals("A")) {
				groupPjImg.setBackgroundResource(R.drawable.yx_icon);
			} else if (headmanInfo.getJobevalLevel().equals("B")) {
				groupPjImg.setBackgroundResource(R.drawable.lh_icon);
			} else if (headmanInfo.getJobevalLevel().equals("C")) {
				groupPjImg.setBackgroundResource(R.drawable.yb_icon);
			} else if (headmanInfo.getJobevalLevel().equals("D")) {
				groupPjImg.setBackgroundResource(R.drawable.hg_icon);
			}
			if (TextUtils.isEmpty(headmanInfo.getJobevalWord())) {
				groupWzBottomLay.setVisibility(View.GONE);
			} else {
				groupWzDpTxt.setText(headmanInfo.getJobevalWord());
				groupWzBottomLay.setVisibility(View.VISIBLE);
			}
			if (headmanInfo.getJobevalAudioInfoList() != null && headmanInfo.getJobevalAudioInfoList().size() != 0) {
				groupVoiceBottomLay.setVisibility(View.VISIBLE);
				groupVoiceBottomView.bind(VoiceView.MediaFrom.REMOTE, headmanInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(),
						voiceSession,
						TimeFormatUtil.formatDuration(
								Long.parseLong(headmanInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())),
						0);
			} else {
				groupVoiceBottomLay.setVisibility(View.GONE);
			}
			// The handler captures this load's headmanInfo. A reload that again finds an
			// evaluation replaces the handler with one holding the new data.
			changeTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(HomeWorkStuDetailActivity.this, HomeWorkDpActivity.class);
					intent.putExtra("from", 1);
					intent.putExtra("JobRecordID", jobRecordId);
					intent.putExtra("tWorkStuDpInfo", headmanInfo);
					intent.putExtra("groupName", groupName);
					startActivityForResult(intent, 10016);
				}
			});
		} else {
			groupBottomLay.setVisibility(View.GONE);
		}

	}

	private void showTeacherEval() {
		// This block matches the tutor block but also shows the evaluating teacher's avatar and
		// name. It too uses only the first list entry.
		if ((stuAnsInfo.getTeacherEvalDataList() != null) && (stuAnsInfo.getTeacherEvalDataList().size() != 0)) {
			TWorkStuDpInfo dpInfo = stuAnsInfo.getTeacherEvalDataList().get(0);
			pjBottomLay.setVisibility(View.VISIBLE);
			Phoenix.with(headImg).load(dpInfo.getJeuserHeadicon());
			teacherNameTxt.setText(dpInfo.getJeuserName());
			pjTimeTxt.setText(dpInfo.getJobevalDtime());
			if (dpInfo.getJobevalLevel().equals("A")) {
				pjImg.setBackgroundResource(R.drawable.yx_icon);
			} else if (dpInfo.getJobevalLevel().equals("B")) {
				pjImg.setBackgroundResource(R.drawable.lh_icon);
			} else if (dpInfo.getJobevalLevel().equals("C")) {
				pjImg.setBackgroundResource(R.drawable.yb_icon);
			} else if (dpInfo.getJobevalLevel().equals("D")) {
				pjImg.setBackgroundResource(R.drawable.hg_icon);
			}
			if (TextUtils.isEmpty(dpInfo.getJobevalWord())) {
				wzBottomLay.setVisibility(View.GONE);
			} else {
				wzDpTxt.setText(dpInfo.getJobevalWord());
				wzBottomLay.setVisibility(View.VISIBLE);
			}
			if (dpInfo.getJobevalAudioInfoList() != null && dpInfo.getJobevalAudioInfoList().size() != 0) {
				voiceBottomLay.setVisibility(View.VISIBLE);
				voiceBottomView.bind(VoiceView.MediaFrom.REMOTE, dpInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(),
						voiceSession,
						TimeFormatUtil.formatDuration(
								Long.parseLong(dpInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())),
						0);
			} else {
				voiceBottomLay.setVisibility(View.GONE);
			}
		} else {
			pjBottomLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Reacts only to RESULT_OK for request 10016 with a non-null intent. A cancelled evaluation
	 * leaves the page unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && requestCode == 10016) {
			if (data != null) {
				// The extra keys are read exactly as "isFinsh" and "isEdit". A missing key counts
				// as false.
				boolean isFinished = data.getBooleanExtra("isFinsh", false);
				isEdited = data.getBooleanExtra("isEdit", false);
				// When the evaluation screen reports finished, RESULT_OK is passed up and this
				// page closes. Otherwise the add button is hidden and the detail is fetched again
				// so the new evaluation appears.
				if (isFinished) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					addPjImg.setVisibility(View.GONE);
					showLoading();
					workApi.getStuJobAnsDetail(jobRecordId, classId);
				}
			}
		}
	}

	/**
	 * Rebuilds the voice rows from audioList. Clearing first prevents a reload from adding
	 * duplicate rows.
	 */
	public void showVoiceList() {
		topVoiceLay.removeAllViews();
		for (WorkAudioInfo audioInfo : audioList) {
			// The row is inflated with no parent, so its layout params come from params when it is
			// added.
			View view = LayoutInflater.from(this).inflate(R.layout.activity_submit_home_work_voice, null);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each row is full width with a 15dp gap below it.
			params.bottomMargin = AppUtils.dpToPx(HomeWorkStuDetailActivity.this, 15);
			VoiceView workSubmitVoiceView = (VoiceView) view.findViewById(R.id.bottom_voice_view);
			workSubmitVoiceView.bind(VoiceView.MediaFrom.REMOTE, audioInfo.getUf_audioUrl(), voiceSession,
					TimeFormatUtil.formatDuration(Long.parseLong(audioInfo.getUf_audioTimespan())), 0);
			topVoiceLay.addView(view, params);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared AudioPlayer so a clip that is still playing does not continue after the
		// page is gone.
		AudioPlayer.getInstance().stop();
	}

	@Override
	public void onBackPressed() {
		closePage();
	}

	/**
	 * Shared by the back arrow and the system back key. Both mark the result OK before finishing.
	 */
	private void closePage() {
		setResult(Activity.RESULT_OK);
		finish();
	}
}
