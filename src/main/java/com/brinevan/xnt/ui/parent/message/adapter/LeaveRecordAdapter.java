/*
 * Binds each leave record to a list row: its details, an approval-status badge, and a voice clip
 * played through the shared AudioPlayer singleton. Tapping the play area stops the clip if the
 * record is flagged as playing. Otherwise it stops any other playback and starts this record's
 * file. Player callbacks swap the icon between a static image and a frame animation and write the
 * playing flag back onto the record.
 */
package com.brinevan.xnt.ui.parent.message.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.msg.LeaveRecordInfo;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.AudioPlayer.PlaybackCallback;

import java.util.List;

public class LeaveRecordAdapter extends BaseQuickAdapter<LeaveRecordInfo, BaseViewHolder> {

	private Context context;

	/**
	 * Shared by every row and replaced in each onPlay, so every stop call halts whichever
	 * animation was started most recently, not necessarily the one in the clicked row.
	 */
	private AnimationDrawable animationDrawable;

	public LeaveRecordAdapter(int layoutResId, @Nullable List<LeaveRecordInfo> data, Context context) {
		super(layoutResId, data);
		this.context = context;
		// Loaded up front so the field is non-null and stop() can run before any clip has played.
		animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_play_list);
	}

	@Override
	protected void convert(BaseViewHolder helper, final LeaveRecordInfo leaveRecordInfo) {
		final ImageView playImg = (ImageView) helper.getView(R.id.play_img);
		final TextView voice_time_txt = (TextView) helper.getView(R.id.voice_time_txt);
		final ImageView downErrorImg = (ImageView) helper.getView(R.id.download_error);
		// Rows are recycled and onError hides the duration, so it is made visible again on each
		// bind.
		voice_time_txt.setVisibility(View.VISIBLE);
		voice_time_txt.setText(TimeFormatUtil.formatDuration(leaveRecordInfo.getAudioTimespan()));
		playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
		helper.getView(R.id.play_voice_lay).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only onPlay sets this flag to true and every other callback clears it, so a tap
				// during playback takes this branch.
				if (leaveRecordInfo.isPlaying()) {
					AudioPlayer.getInstance().stop();
					animationDrawable.stop();
					playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
				} else {
					// Another clip is playing, so it is stopped first to keep a single clip
					// sounding, and this row's icon is reset.
					if (AudioPlayer.getInstance().isPlaying()) {
						AudioPlayer.getInstance().stop();
						animationDrawable.stop();
						playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
					}
					AudioPlayer.getInstance().playUri(leaveRecordInfo.getFilePath(), new PlaybackCallback() {

						@Override
						public void onStop() {
							playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
							animationDrawable.stop();
							downErrorImg.setVisibility(View.GONE);
							leaveRecordInfo.setPlaying(false);
						}

						@Override
						public void onPlay() {
							playImg.setImageDrawable(
							        context.getResources().getDrawable(R.drawable.animation_play_list));
							// Reads the drawable back from the view so the field points at the
							// instance this row actually shows, the one later stop calls will
							// halt.
							animationDrawable = (AnimationDrawable) playImg.getDrawable();
							animationDrawable.start();
							downErrorImg.setVisibility(View.GONE);
							leaveRecordInfo.setPlaying(true);
						}

						@Override
						public void onPause() {
							playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
							animationDrawable.stop();
							downErrorImg.setVisibility(View.GONE);
							leaveRecordInfo.setPlaying(false);
						}

						@Override
						public void onError() {
							playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
							animationDrawable.stop();
							// Only the error path hides the duration and shows the download-error
							// marker.
							voice_time_txt.setVisibility(View.GONE);
							downErrorImg.setVisibility(View.VISIBLE);
							leaveRecordInfo.setPlaying(false);
						}

						@Override
						public void onComplete() {
							playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
							animationDrawable.stop();
							downErrorImg.setVisibility(View.GONE);
							leaveRecordInfo.setPlaying(false);
						}
					});
				}
			}
		});
		helper.setText(R.id.leave_stu, leaveRecordInfo.getContent()).setText(R.id.class_name, leaveRecordInfo.getClassName())
		        .setText(R.id.leave_time, leaveRecordInfo.getCourseTime())
		        .setText(R.id.leave_type, leaveRecordInfo.getApplicationReasonType())
		        .setText(R.id.leave_content, leaveRecordInfo.getApplicationReason())
		        .setText(R.id.time_title, leaveRecordInfo.getModifyDate())
		        .setText(R.id.spr_txt, "审批人：" + leaveRecordInfo.getModifyBy());
		// Status 0 and 2 hide the rejection layout, and 1 shows it with the reject reason, each
		// with its own badge. Any other value leaves the recycled row's badge as it was.
		if (leaveRecordInfo.getStatus() == 0) {
			helper.setVisible(R.id.jj_lay, false);
			helper.setBackgroundRes(R.id.sp_img, R.drawable.sp_in);
		} else if (leaveRecordInfo.getStatus() == 1) {
			helper.setVisible(R.id.jj_lay, true).setText(R.id.leave_no, leaveRecordInfo.getRejectReason()).setBackgroundRes(R.id.sp_img,
			        R.drawable.sp_no);
		} else if (leaveRecordInfo.getStatus() == 2) {
			helper.setVisible(R.id.jj_lay, false).setBackgroundRes(R.id.sp_img, R.drawable.sp_yes);
		}
	}

}
