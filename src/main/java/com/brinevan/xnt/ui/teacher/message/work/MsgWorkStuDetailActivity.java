/*
 * Shows one student's submitted answer to a job record, along with the headman, tutor and teacher
 * evaluations, and lets the user add, change or delete those evaluations. Loading starts in
 * onContentReady through schoolApi, and results come back as messages to handleMainMessage. That
 * method decides whether the add-evaluation icon shows and then runs the three fill methods, which
 * read the shared stuAnsInfo field. The add, change and delete actions all end by calling
 * loadStuJobRecordDetail again, either through onActivityResult with request code 10001 or through
 * the deleteJobEval message, so the whole screen is redrawn from fresh data. Every VoiceView on
 * the screen is bound with the same mediaStatusStore.
 */
package com.brinevan.xnt.ui.teacher.message.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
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
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuAnsInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuDpInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.menu.work.THomeWorkDpActivity;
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

public class MsgWorkStuDetailActivity extends MyBasicActivty {
	private SchoolApiClient schoolApi;

	private String classId;
	/**
	 * Read from the launching intent in initData; jobId is used only by the title bar's right
	 * button to open MsgWorkDetailActivity.
	 */
	private String jobRecordId;
	private String jobId;
	private String stuName;
	/**
	 * Most recent server result, replaced on each successful getStuJobRecordDetail message; the
	 * fill methods read it and assume it is non-null.
	 */
	private TWorkStuAnsInfo stuAnsInfo;

	@InjectView(viewId = R.id.wz_jd_txt)
	private TextView wordsAnswerTxt;
	@InjectView(viewId = R.id.pic_lay)
	private View picLay;
	@InjectView(viewId = R.id.video_lay)
	private View videoLay;
	@InjectView(viewId = R.id.voice_lay)
	private View voiceLay;
	@InjectView(viewId = R.id.voice_view)
	private VoiceView voiceView;
	@InjectView(viewId = R.id.img_recyclerview)
	private RecyclerView imgRecyclerView;
	@InjectView(viewId = R.id.video_recyclerview)
	private RecyclerView videoRecyclerView;
	@InjectView(viewId = R.id.add_pj_img)
	private ImageView addEvalImg;
	@InjectView(viewId = R.id.zj_group_bottom_lay)
	private View zjGroupBottomLay;
	@InjectView(viewId = R.id.zj_group_pj_time_txt)
	private TextView zjGroupPjTimeTxt;
	@InjectView(viewId = R.id.zj_group_pj_img)
	private ImageView zjGroupPjImg;
	@InjectView(viewId = R.id.zj_group_wz_dp_txt)
	private TextView zjGroupWzDpTxt;
	@InjectView(viewId = R.id.zj_group_voice_bottom_lay)
	private View zjGroupVoiceBottomLay;
	@InjectView(viewId = R.id.zj_group_voice_bottom_view)
	private VoiceView zjGroupVoiceBottomView;
	@InjectView(viewId = R.id.zj_group_wz_bottom_lay)
	private View zjGroupWzBottomLay;
	@InjectView(viewId = R.id.zj_delect_group_img)
	private ImageView zjDeleteGroupImg;
	@InjectView(viewId = R.id.zj_change_txt)
	private TextView zjChangeTxt;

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
	@InjectView(viewId = R.id.delect_group_img)
	private ImageView deleteGroupImg;

	@InjectView(viewId = R.id.pj_bottom_lay)
	private View teacherEvalBottomLay;
	@InjectView(viewId = R.id.head_img)
	private SimpleDraweeView headImg;
	@InjectView(viewId = R.id.teacher_name_txt)
	private TextView teacherNameTxt;
	@InjectView(viewId = R.id.pj_time_txt)
	private TextView teacherPjTimeTxt;
	@InjectView(viewId = R.id.pj_img)
	private ImageView teacherPjImg;
	@InjectView(viewId = R.id.wz_dp_txt)
	private TextView teacherWzDpTxt;
	@InjectView(viewId = R.id.voice_bottom_lay)
	private View voiceBottomLay;
	@InjectView(viewId = R.id.voice_bottom_view)
	private VoiceView voiceBottomView;
	@InjectView(viewId = R.id.wz_bottom_lay)
	private View wzBottomLay;
	@InjectView(viewId = R.id.change_txt)
	private TextView changeTxt;
	/**
	 * Container for the student's answer audio rows, which addAudioViews inflates at runtime.
	 */
	@InjectView(viewId = R.id.top_voice_lay)
	private LinearLayout topVoiceLay;

	private WorkImageAdapter imageAdapter;
	/**
	 * Starts empty so the adapter has a list before the first load; fillStudentAnswer later
	 * replaces it with the server's list, and videoList and audioList work the same way.
	 */
	private List<WorkImageInfo> imageList = new ArrayList<WorkImageInfo>();

	private WorkVideoAdapter videoAdapter;
	private List<WorkVideoInfo> videoList = new ArrayList<WorkVideoInfo>();

	private List<WorkAudioInfo> audioList = new ArrayList<WorkAudioInfo>();

	/**
	 * One store passed to every VoiceView.bind call in this class, for answer audio and evaluation
	 * audio alike.
	 */
	private MediaStatusStore mediaStatusStore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.teacher_activity_msg_work_stu_datail);
	}

	/**
	 * initData has to run before the load call because it assigns schoolApi, classId and
	 * jobRecordId; if the order were reversed, loadStuJobRecordDetail would be called on a null
	 * client.
	 */
	@Override
	protected void onContentReady() {
		super.onContentReady();
		initData();
		showLoading();
		schoolApi.loadStuJobRecordDetail(classId, jobRecordId);
	}

	/**
	 * Reads the intent extras, registers the API client with attachLogic, configures the title bar
	 * and its two buttons, builds the adapters and wires the add-evaluation icon.
	 */
	public void initData() {
		classId = getIntent().getStringExtra("classId");
		jobRecordId = getIntent().getStringExtra("jobRecordId");
		jobId = getIntent().getStringExtra("jobId");
		stuName = getIntent().getStringExtra("stuName");
		schoolApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
		// The title is the student name followed by a fixed suffix, so a missing stuName extra
		// shows up as the text "null".
		setupTitleBar(true, stuName + "的任务", true);
		setRightButtonText("任务题目");
		setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent detailIntent = new Intent(MsgWorkStuDetailActivity.this, MsgWorkDetailActivity.class);
				detailIntent.putExtra("jobId", jobId);
				startActivity(detailIntent);
			}
		});
		mediaStatusStore = new MediaStatusStore();
		// The left title button and onBackPressed both go through finishWithResult, so the caller
		// gets RESULT_OK either way.
		setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishWithResult();
			}
		});
		setupAdapters();
		// Opens the evaluation screen with type 0 and no existing evaluation; request code 10001
		// makes onActivityResult reload this record when that screen returns RESULT_OK.
		addEvalImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent eavl = new Intent(MsgWorkStuDetailActivity.this, THomeWorkDpActivity.class);
				eavl.putExtra("type", 0);
				eavl.putExtra("from", 1);
				eavl.putExtra("JobRecordID", jobRecordId);
				startActivityForResult(eavl, 10001);
			}
		});
	}

	/**
	 * Both grids use three columns, and nested scrolling is turned off so the lists scroll
	 * together with the surrounding page.
	 */
	private void setupAdapters() {

		imgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

		videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));

		imgRecyclerView.setNestedScrollingEnabled(false);
		videoRecyclerView.setNestedScrollingEnabled(false);

		imageAdapter = new WorkImageAdapter(R.layout.activity_work_detail_file_item, imageList, this);

		imgRecyclerView.setAdapter(imageAdapter);

		// Converts every image into a MyPhotoInfo of type "1" and passes the clicked position, so
		// the viewer opens on the tapped picture but can still page through all of them.
		imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				List<MyPhotoInfo> photoInfos = new ArrayList<MyPhotoInfo>();
				for (WorkImageInfo imageInfo : imageAdapter.getData()) {
					MyPhotoInfo photoInfo = new MyPhotoInfo();
					photoInfo.setPhotoUrl(imageInfo.getUf_imageUrl());
					photoInfo.setPhotoType("1");
					photoInfos.add(photoInfo);
				}
				Intent intent = new Intent(MsgWorkStuDetailActivity.this, PhotoAndVideoActivity.class);
				intent.putExtra("photoInfos", (Serializable) photoInfos);
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		videoAdapter = new WorkVideoAdapter(R.layout.activity_work_detail_file_item, videoList, this);

		videoRecyclerView.setAdapter(videoAdapter);

		// A video opens only if its own check status is 1, and any other tap does nothing.
		videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				List<MyPhotoInfo> photoInfos = new ArrayList<MyPhotoInfo>();
				List<WorkVideoInfo> videoInfos = videoAdapter.getData();
				// The clicked video goes first in the list and the other videos with status 1
				// follow in adapter order, which is why the viewer is given position 0. Example:
				// for videos A(1), B(0), C(1), tapping C gives [C, A], and tapping B opens
				// nothing.
				if (videoInfos.get(position).getUf_checkStatus() == 1) {
					MyPhotoInfo photoInfo = new MyPhotoInfo();
					photoInfo.setPhotoUrl(videoInfos.get(position).getUf_ccvideoKey());
					photoInfo.setVideoImageUrl(videoInfos.get(position).getUf_videoCover());
					photoInfo.setCheckStatus(videoInfos.get(position).getUf_checkStatus());
					photoInfo.setPhotoType("2");
					photoInfos.add(photoInfo);
					for (int i = 0; i < videoInfos.size(); i++) {
						if (i != position) {
							if (videoInfos.get(i).getUf_checkStatus() == 1) {
								MyPhotoInfo otherVideo = new MyPhotoInfo();
								otherVideo.setPhotoUrl(videoInfos.get(i).getUf_ccvideoKey());
								otherVideo.setVideoImageUrl(videoInfos.get(i).getUf_videoCover());
								otherVideo.setCheckStatus(videoInfos.get(i).getUf_checkStatus());
								otherVideo.setPhotoType("2");
								photoInfos.add(otherVideo);
							}
						}
					}
					if (photoInfos.size() > 0) {
						Intent intent = new Intent(MsgWorkStuDetailActivity.this, PhotoAndVideoActivity.class);
						intent.putExtra("photoInfos", (Serializable) photoInfos);
						intent.putExtra("position", 0);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Each API reply comes in as a Message whose what is the request's resource id; checkResult
	 * filters out failed replies before the payload is used.
	 */
	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
			case R.id.getStuJobRecordDetail:
				if (checkResult(msg)) {
					stuAnsInfo = ((InfoResult<TWorkStuAnsInfo>) msg.obj).getData();
					if (stuAnsInfo != null) {
						// For identity type "9" the add icon depends on the tutor list, and for
						// every other type it depends on the teacher list. The icon shows only
						// when that list is null or empty, so each role can add one evaluation.
						if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
							if (stuAnsInfo.getTutorEvalDataList() != null && stuAnsInfo.getTutorEvalDataList().size() != 0) {
								addEvalImg.setVisibility(View.GONE);
							} else {
								addEvalImg.setVisibility(View.VISIBLE);
							}
						} else {
							if (stuAnsInfo.getTeacherEvalDataList() != null && stuAnsInfo.getTeacherEvalDataList().size() != 0) {
								addEvalImg.setVisibility(View.GONE);
							} else {
								addEvalImg.setVisibility(View.VISIBLE);
							}
						}
						// Each fill method sets visibility for both the present and the absent
						// case, so calling all three again after a reload fully replaces the
						// previous state.
						fillStudentAnswer();
						fillHeadmanEval();
						fillTeacherEval();
					}
				}
				break;
			// After a successful delete the record is fetched again, and that removes the deleted
			// evaluation's section through the getStuJobRecordDetail branch.
			case R.id.deleteJobEval:
				if (checkResult(msg)) {
					showMessage("删除组长评价成功！");
					showLoading();
					schoolApi.loadStuJobRecordDetail(classId, jobRecordId);
				}
				break;
		}
	}

	/**
	 * jobEvalId is captured for the OK button, which dismisses the dialog, shows loading and
	 * requests the delete; the result comes back as the deleteJobEval message.
	 */
	public void showConfirmDialog(final String jobEvalId, String message) {
		CustomDialog alertDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f)
				.setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {

					@Override
					public void onClick(Window window, Dialog dialog) {
						dialog.dismiss();

					}
				}).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

					@Override
					public void onClick(Window window, Dialog dialog) {
						dialog.dismiss();
						showLoading();
						schoolApi.deleteJobEval(jobEvalId);
					}
				}).createDialog();
		// The texts are set after show(), and the two lookups go through alertDialog, so the view
		// ids must exist in layout_dialog_two_btn.
		alertDialog.show();
		TextView messageTxt = (TextView) alertDialog.findViewById(R.id.dialog_txt);
		Button okBtn = (Button) alertDialog.findViewById(R.id.ok_btn);
		okBtn.setText("确定");
		messageTxt.setText(message);
	}

	/**
	 * Assumes getStujobansData is non-null. Each of the text, image, video and audio parts is
	 * shown or hidden separately, depending on whether its list is null or empty.
	 */
	private void fillStudentAnswer() {
		wordsAnswerTxt.setText(stuAnsInfo.getStujobansData().getWordsAnswer());
		if (stuAnsInfo.getStujobansData().getUf_imageInfoList() != null
				&& stuAnsInfo.getStujobansData().getUf_imageInfoList().size() > 0) {
			picLay.setVisibility(View.VISIBLE);
			// The field is pointed at the server's list before setNewData, which keeps imageList
			// and the adapter's data the same list.
			imageList = stuAnsInfo.getStujobansData().getUf_imageInfoList();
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
			// audioList is assigned before addAudioViews because that method iterates the field
			// and not a parameter.
			audioList = stuAnsInfo.getStujobansData().getUf_audioInfoList();
			voiceLay.setVisibility(View.VISIBLE);
			addAudioViews();
		} else {
			voiceLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the headman section and the tutor section. Only the first entry of each list is shown,
	 * even if the server sends more.
	 */
	private void fillHeadmanEval() {
		// Identity type "9" hides both delete icons and offers the tutor change link; every other
		// type gets the two delete icons instead of the link.
		if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
			deleteGroupImg.setVisibility(View.GONE);
			zjChangeTxt.setVisibility(View.VISIBLE);
			zjDeleteGroupImg.setVisibility(View.GONE);
		} else {
			zjChangeTxt.setVisibility(View.GONE);
			zjDeleteGroupImg.setVisibility(View.VISIBLE);
			deleteGroupImg.setVisibility(View.VISIBLE);
		}
		if (stuAnsInfo.getHeadmanEvalDataList() != null && stuAnsInfo.getHeadmanEvalDataList().size() != 0) {
			final TWorkStuDpInfo groupDpInfo = stuAnsInfo.getHeadmanEvalDataList().get(0);
			groupBottomLay.setVisibility(View.VISIBLE);
			Phoenix.with(groupHeadImg).load(groupDpInfo.getJeuserHeadicon());
			stuNameTxt.setText(groupDpInfo.getJeuserName());
			groupNameTxt.setText(groupDpInfo.getJeuserGroup());
			groupPjTimeTxt.setText(groupDpInfo.getJobevalDtime());
			// Levels "A" to "D" each map to their own badge drawable; any other value leaves the
			// view's current background as is.
			if (groupDpInfo.getJobevalLevel().equals("A")) {
				groupPjImg.setBackgroundResource(R.drawable.yx_icon);
			} else if (groupDpInfo.getJobevalLevel().equals("B")) {
				groupPjImg.setBackgroundResource(R.drawable.lh_icon);
			} else if (groupDpInfo.getJobevalLevel().equals("C")) {
				groupPjImg.setBackgroundResource(R.drawable.yb_icon);
			} else if (groupDpInfo.getJobevalLevel().equals("D")) {
				groupPjImg.setBackgroundResource(R.drawable.hg_icon);
			}
			// An empty or null text hides the text row instead of showing a blank line.
			if (TextUtils.isEmpty(groupDpInfo.getJobevalWord())) {
				groupWzBottomLay.setVisibility(View.GONE);
			} else {
				groupWzDpTxt.setText(groupDpInfo.getJobevalWord());
				groupWzBottomLay.setVisibility(View.VISIBLE);
			}
			if (groupDpInfo.getJobevalAudioInfoList() != null && groupDpInfo.getJobevalAudioInfoList().size() != 0) {
				groupVoiceBottomLay.setVisibility(View.VISIBLE);
				// Only the first audio clip is bound. The timespan string goes through
				// Long.parseLong before formatting, so a non-numeric value throws
				// NumberFormatException.
				groupVoiceBottomView.bind(VoiceView.MediaFrom.REMOTE, groupDpInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(),
						mediaStatusStore,
						TimeFormatUtil.formatDuration(Long.parseLong(groupDpInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())), 0);
			} else {
				groupVoiceBottomLay.setVisibility(View.GONE);
			}
			// The listener is set again on every fill, so it always captures the current
			// evaluation's jid and not one from an earlier load.
			deleteGroupImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showConfirmDialog(groupDpInfo.getJid(), "确认删除组长的点评吗?");
				}
			});
		} else {
			groupBottomLay.setVisibility(View.GONE);
		}
		if (stuAnsInfo.getTutorEvalDataList() != null && stuAnsInfo.getTutorEvalDataList().size() != 0) {
			final TWorkStuDpInfo tutorInfo = stuAnsInfo.getTutorEvalDataList().get(0);
			zjGroupBottomLay.setVisibility(View.VISIBLE);
			zjGroupPjTimeTxt.setText(tutorInfo.getJobevalDtime());
			if (tutorInfo.getJobevalLevel().equals("A")) {
				zjGroupPjImg.setBackgroundResource(R.drawable.yx_icon);
			} else if (tutorInfo.getJobevalLevel().equals("B")) {
				zjGroupPjImg.setBackgroundResource(R.drawable.lh_icon);
			} else if (tutorInfo.getJobevalLevel().equals("C")) {
				zjGroupPjImg.setBackgroundResource(R.drawable.yb_icon);
			} else if (tutorInfo.getJobevalLevel().equals("D")) {
				zjGroupPjImg.setBackgroundResource(R.drawable.hg_icon);
			}
			if (TextUtils.isEmpty(tutorInfo.getJobevalWord())) {
				zjGroupWzBottomLay.setVisibility(View.GONE);
			} else {
				zjGroupWzDpTxt.setText(tutorInfo.getJobevalWord());
				zjGroupWzBottomLay.setVisibility(View.VISIBLE);
			}
			if (tutorInfo.getJobevalAudioInfoList() != null && tutorInfo.getJobevalAudioInfoList().size() != 0) {
				zjGroupVoiceBottomLay.setVisibility(View.VISIBLE);
				zjGroupVoiceBottomView.bind(VoiceView.MediaFrom.REMOTE, tutorInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(),
						mediaStatusStore, TimeFormatUtil.formatDuration(Long.parseLong(tutorInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())), 0);
			} else {
				zjGroupVoiceBottomLay.setVisibility(View.GONE);
			}
			zjDeleteGroupImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showConfirmDialog(tutorInfo.getJid(), "确认删除助教的点评吗?");
				}
			});

			// Opens the evaluation screen with type 1 and the existing tutor evaluation so it can
			// be edited; it shares request code 10001 with the add action.
			zjChangeTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent eavl = new Intent(MsgWorkStuDetailActivity.this, THomeWorkDpActivity.class);
					eavl.putExtra("type", 1);
					eavl.putExtra("from", 1);
					eavl.putExtra("JobRecordID", jobRecordId);
					eavl.putExtra("tWorkStuDpInfo", tutorInfo);
					startActivityForResult(eavl, 10001);
				}
			});
		} else {
			zjGroupBottomLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Fills the teacher section the same way as the headman section. The change link's visibility
	 * is set by identity type before the list is checked, so the whole section is hidden when
	 * there is no evaluation.
	 */
	private void fillTeacherEval() {
		if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")) {
			changeTxt.setVisibility(View.GONE);
		} else {
			changeTxt.setVisibility(View.VISIBLE);
		}
		if (stuAnsInfo.getTeacherEvalDataList() != null && stuAnsInfo.getTeacherEvalDataList().size() != 0) {
			final TWorkStuDpInfo teacherDpInfo = stuAnsInfo.getTeacherEvalDataList().get(0);
			teacherEvalBottomLay.setVisibility(View.VISIBLE);
			Phoenix.with(headImg).load(teacherDpInfo.getJeuserHeadicon());
			teacherNameTxt.setText(teacherDpInfo.getJeuserName());
			teacherPjTimeTxt.setText(teacherDpInfo.getJobevalDtime());
			if (teacherDpInfo.getJobevalLevel().equals("A")) {
				teacherPjImg.setBackgroundResource(R.drawable.yx_icon);
			} else if (teacherDpInfo.getJobevalLevel().equals("B")) {
				teacherPjImg.setBackgroundResource(R.drawable.lh_icon);
			} else if (teacherDpInfo.getJobevalLevel().equals("C")) {
				teacherPjImg.setBackgroundResource(R.drawable.yb_icon);
			} else if (teacherDpInfo.getJobevalLevel().equals("D")) {
				teacherPjImg.setBackgroundResource(R.drawable.hg_icon);
			}
			if (TextUtils.isEmpty(teacherDpInfo.getJobevalWord())) {
				wzBottomLay.setVisibility(View.GONE);
			} else {
				teacherWzDpTxt.setText(teacherDpInfo.getJobevalWord());
				wzBottomLay.setVisibility(View.VISIBLE);
			}
			if (teacherDpInfo.getJobevalAudioInfoList() != null && teacherDpInfo.getJobevalAudioInfoList().size() != 0) {
				voiceBottomLay.setVisibility(View.VISIBLE);
				voiceBottomView.bind(VoiceView.MediaFrom.REMOTE, teacherDpInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(),
						mediaStatusStore, TimeFormatUtil.formatDuration(Long.parseLong(teacherDpInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan())), 0);
			} else {
				voiceBottomLay.setVisibility(View.GONE);
			}
			// The teacher evaluation is passed with type 1 so the evaluation screen opens in edit
			// mode for it.
			changeTxt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent eavl = new Intent(MsgWorkStuDetailActivity.this, THomeWorkDpActivity.class);
					eavl.putExtra("type", 1);
					eavl.putExtra("from", 1);
					eavl.putExtra("JobRecordID", jobRecordId);
					eavl.putExtra("tWorkStuDpInfo", teacherDpInfo);
					startActivityForResult(eavl, 10001);
				}
			});
		} else {
			teacherEvalBottomLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Every add and change launch uses request code 10001, so a RESULT_OK from any of them reloads
	 * the record; cancelled edits leave the screen as it is.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10001) {
			schoolApi.loadStuJobRecordDetail(classId, jobRecordId);
		}
	}

	/**
	 * Builds one row per answer audio clip. Because the container is cleared first, a reload
	 * rebuilds the rows and does not add duplicates.
	 */
	public void addAudioViews() {
		topVoiceLay.removeAllViews();
		for (int i = 0; i < audioList.size(); i++) {
			WorkAudioInfo audioBean = audioList.get(i);

			// The row is inflated with a null parent, so the layout params come from audioParams
			// instead: full width, wrapped height and a 15dp bottom margin.
			View voiceView = LayoutInflater.from(this).inflate(R.layout.activity_submit_home_work_voice, null);

			LinearLayout.LayoutParams audioParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			audioParams.bottomMargin = AppUtils.dpToPx(this, 15);

			VoiceView bottomVoiceView = (VoiceView) voiceView.findViewById(R.id.bottom_voice_view);
			// The same timespan parsing applies here as for evaluation audio: a non-numeric value
			// throws.
			bottomVoiceView.bind(VoiceView.MediaFrom.REMOTE, audioBean.getUf_audioUrl(), mediaStatusStore,
					TimeFormatUtil.formatDuration(Long.parseLong(audioBean.getUf_audioTimespan())), 0);
			topVoiceLay.addView(voiceView, audioParams);
		}
	}

	/**
	 * AudioPlayer is a shared singleton, so playback started from any VoiceView here would keep
	 * going after the screen closes unless it is stopped here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AudioPlayer.getInstance().stop();
	}

	/**
	 * super.onBackPressed is not called; finishWithResult finishes the activity itself after
	 * setting the result.
	 */
	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	/**
	 * The caller always receives RESULT_OK, whether or not anything was changed on this screen.
	 */
	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}
}
