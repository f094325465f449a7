/*
 * Binds leave request cards: student, class, course time, reason and dates, an approval section
 * chosen by status, and a voice note that plays through the shared AudioPlayer singleton. A tap on
 * the voice area stops this record if its isPlaying flag is set, or else stops any other playback
 * and starts this file. The PlaybackCallback methods are the only code here that sets isPlaying
 * and switch the row between the static play icon and the animation. The animDrawable field is
 * shared by every row and always points at the animation most recently started.
 */
package com.brinevan.xnt.ui.parent.menu.leave.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.msg.LeaveRecordInfo;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.view.player.AudioPlayer;

import java.util.List;

public class LeaveRecordAdapter extends BaseQuickAdapter<LeaveRecordInfo, BaseViewHolder> {

    /**
     * Loaded once in the constructor, then replaced in onPlay by the drawable the playing
     * ImageView really shows, so the stop() calls in the other callbacks halt the visible
     * animation.
     */
    private AnimationDrawable animDrawable;
    private Context context;

    public LeaveRecordAdapter(int layoutResId, @Nullable List<LeaveRecordInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
        animDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_play_list);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final LeaveRecordInfo item) {
        SimpleDraweeView headIcon = helper.getView(R.id.head_icon);
        final ImageView playImg = helper.getView(R.id.play_img);
        final TextView voiceTimeTxt = helper.getView(R.id.voice_time_txt);
        final ImageView downloadError = helper.getView(R.id.download_error);
        // Views are recycled, so each bind resets them: duration shown, error icon hidden, static
        // play icon set.
        voiceTimeTxt.setVisibility(View.VISIBLE);
        downloadError.setVisibility(View.GONE);
        voiceTimeTxt.setText(TimeFormatUtil.formatDuration(item.getAudioTimespan()));
        playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
        helper.getView(R.id.play_voice_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPlaying is set only by the callbacks below, so it is true only between an
                // onPlay and the next error, completion, stop or pause.
                if (item.isPlaying()) {
                    AudioPlayer.getInstance().stop();
                    animDrawable.stop();
                    playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                } else {
                    // Only one clip plays at a time, so any playback still running is stopped
                    // before this file starts.
                    if (AudioPlayer.getInstance().isPlaying()) {
                        AudioPlayer.getInstance().stop();
                        animDrawable.stop();
                        playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                    }
                    // The callbacks capture this row's views and item, so each one updates the
                    // record whose area was tapped.
                    AudioPlayer.getInstance().playUri(item.getFilePath(), new AudioPlayer.PlaybackCallback() {
                        @Override
                        public void onError() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                            animDrawable.stop();
                            // On error the duration text gives way to the download-error icon.
                            voiceTimeTxt.setVisibility(View.GONE);
                            downloadError.setVisibility(View.VISIBLE);
                            item.setPlaying(false);
                        }

                        @Override
                        public void onPlay() {
                            // Putting the animation resource into the view and then reading it
                            // back gives the drawable instance that view holds, which is the one
                            // that has to be started and later stopped.
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.animation_play_list));
                            animDrawable = (AnimationDrawable) playImg.getDrawable();
                            animDrawable.start();
                            downloadError.setVisibility(View.GONE);
                            item.setPlaying(true);
                        }

                        @Override
                        public void onComplete() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                            animDrawable.stop();
                            downloadError.setVisibility(View.GONE);
                            item.setPlaying(false);
                        }

                        @Override
                        public void onStop() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                            animDrawable.stop();
                            downloadError.setVisibility(View.GONE);
                            item.setPlaying(false);
                        }

                        @Override
                        public void onPause() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                            animDrawable.stop();
                            downloadError.setVisibility(View.GONE);
                            item.setPlaying(false);
                        }
                    });
                }
            }
        });
        Phoenix.with(headIcon).load(item.getHeadIcon());
        // The title is the student name followed by a fixed Chinese suffix.
        helper.setText(R.id.leave_stu, String.format("%s的请假", item.getStuName()))
                .setText(R.id.class_name, item.getClassName())
                .setText(R.id.leave_time, item.getCourseTime())
                .setText(R.id.leave_type, item.getApplicationReasonType())
                .setText(R.id.leave_content, item.getApplicationReason())
                .setText(R.id.create_time, item.getCreateDate());
        // In BaseViewHolder.setGone, passing true makes a view VISIBLE and false makes it GONE.
        // Status 0 hides the approver line, approver text and rejection layout. Status 1 shows all
        // three with the approver and reject reason. Status 2 shows the approver but hides the
        // rejection layout. Any other status changes none of these views.
        if (item.getStatus() == 0) {
            helper.setGone(R.id.spr_line, false);
            helper.setGone(R.id.spr_txt, false);
            helper.setGone(R.id.jj_lay, false);
            helper.setBackgroundRes(R.id.sp_img, R.drawable.sp_in);
        } else if (item.getStatus() == 1) {
            helper.setGone(R.id.spr_line, true);
            helper.setGone(R.id.spr_txt, true).setText(R.id.spr_txt, "审批人：" + item.getModifyBy());
            helper.setGone(R.id.jj_lay, true).setText(R.id.leave_no, item.getRejectReason());
            helper.setBackgroundRes(R.id.sp_img, R.drawable.sp_no);
        } else if (item.getStatus() == 2) {
            helper.setGone(R.id.spr_line, true);
            helper.setGone(R.id.spr_txt, true).setText(R.id.spr_txt, "审批人：" + item.getModifyBy());
            helper.setGone(R.id.jj_lay, false);
            helper.setBackgroundRes(R.id.sp_img, R.drawable.sp_yes);
        }
    }
}
