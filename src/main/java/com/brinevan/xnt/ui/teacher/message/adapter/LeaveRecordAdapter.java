/*
 * Binds leave-request rows. Each row shows the student's request details, a voice clip played
 * through the AudioPlayer singleton, and an approval area whose views change with the request
 * status. The item's playing flag is changed only inside the playback callbacks, and the next tap
 * on the row reads it to decide whether to stop or start. The approve and reject buttons are
 * registered as child clicks, so whoever listens on this adapter handles them.
 */
package com.brinevan.xnt.ui.teacher.message.adapter;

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
     * One AnimationDrawable serves the whole adapter, not one per row. The constructor loads an
     * initial instance, and each onPlay replaces it with the drawable actually attached to the
     * playing row's icon, so every later stop() call targets the animation last started.
     */
    private AnimationDrawable animation;
    private Context context;
    /**
     * The context is kept for the resource lookups in convert and in the click and playback
     * callbacks.
     */
    public LeaveRecordAdapter(int layoutResId, @Nullable List<LeaveRecordInfo> data, Context context) {
        super(layoutResId, data);
        this.context=context;
        animation = (AnimationDrawable) context.getResources().getDrawable(R.drawable.animation_play_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final LeaveRecordInfo info) {
        // Rows are recycled, so each bind resets the duration text to visible, the error icon to
        // hidden and the icon to the static play image, whatever state an earlier item left in
        // these views.
        final ImageView playImg = (ImageView) helper.getView(R.id.play_img);
        final TextView voiceTimeTxt = (TextView) helper.getView(R.id.voice_time_txt);
        final ImageView downloadError = (ImageView) helper.getView(R.id.download_error);
        voiceTimeTxt.setVisibility(View.VISIBLE);
        downloadError.setVisibility(View.GONE);
        voiceTimeTxt.setText(TimeFormatUtil.formatDuration(info.getAudioTimespan()));
        playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
        View playVoiceLay=helper.getView(R.id.play_voice_lay);

        playVoiceLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the row whose item is flagged as playing stops the player. The flag
                // itself is not cleared here; only the playback callbacks below change it.
                if(info.isPlaying()){
                    AudioPlayer.getInstance().stop();
                    animation.stop();
                    playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                }else{
                    // If some other clip is still playing, it is stopped before this one starts.
                    // The icon reset here applies to this row's image view.
                    if(AudioPlayer.getInstance().isPlaying()){
                        AudioPlayer.getInstance().stop();
                        animation.stop();
                        playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                    }
                    // playUri reports its progress through these callbacks. Each one updates this
                    // row's icon and sets the item's playing flag.
                    AudioPlayer.getInstance().playUri(info.getFilePath(), new AudioPlayer.PlaybackCallback() {
                        // A failed load or playback hides the duration and shows the error icon in
                        // its place. The row keeps that look until it is bound again.
                        @Override
                        public void onError() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                            animation.stop();
                            voiceTimeTxt.setVisibility(View.GONE);
                            downloadError.setVisibility(View.VISIBLE);
                            info.setPlaying(false);
                        }

                        // The animation-list drawable is set on the icon first and then read back.
                        // That way the shared field holds the instance the icon actually displays,
                        // which is the one start() has to run on.
                        @Override
                        public void onPlay() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.animation_play_list));
                            animation = (AnimationDrawable) playImg.getDrawable();
                            animation.start();
                            downloadError.setVisibility(View.GONE);
                            info.setPlaying(true);
                        }

                        // Stop, pause and completion all return the row to its idle look and clear
                        // the flag, so the next tap starts playback instead of stopping it.
                        @Override
                        public void onStop() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                            animation.stop();
                            downloadError.setVisibility(View.GONE);
                            info.setPlaying(false);
                        }

                        @Override
                        public void onPause() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                            animation.stop();
                            downloadError.setVisibility(View.GONE);
                            info.setPlaying(false);
                        }

                        @Override
                        public void onComplete() {
                            playImg.setImageDrawable(context.getResources().getDrawable(R.drawable.play_icon3));
                            animation.stop();
                            downloadError.setVisibility(View.GONE);
                            info.setPlaying(false);
                        }
                    });
                }
            }
        });
        Phoenix.with((SimpleDraweeView) helper.getView(R.id.head_icon)).load(info.getHeadIcon());
       // Each label puts a fixed caption before its value, and the student name goes into a
       // template. The no and yes button ids are registered so their taps reach the adapter's
       // item-child click listener together with the row position.
       helper
        .setText(R.id.leave_stu,String.format("%s的请假",info.getStuName()))
        .setText(R.id.class_name,"请假班级："+info.getClassName())
        .setText(R.id.leave_time,"请假课时："+info.getCourseTime())
        .setText(R.id.leave_type,"请假类型："+info.getApplicationReasonType())
        .setText(R.id.leave_content,info.getApplicationReason())
        .setText(R.id.create_time,info.getCreateDate())
        .addOnClickListener(R.id.no_leave_btn).addOnClickListener(R.id.yes_leave_btn);
       //0-待审批；1-拒绝；2-同意
        if(info.getStatus()==0){
            // Status 0: show sp_lay and hide the approver text, the rejection layout and the stamp
            // image.
            helper
            .setGone(R.id.sp_lay,true)
            .setGone(R.id.spr_txt,false)
            .setGone(R.id.jj_lay,false)
            .setGone(R.id.sp_img,false);
        }else if(info.getStatus()==1){
            // Status 1: hide sp_lay, and show the approver name, the rejection reason and the
            // sp_no stamp.
            helper
            .setGone(R.id.sp_lay,false)
            .setGone(R.id.spr_txt,true)
            .setText(R.id.spr_txt,"审批人："+info.getModifyBy())
            .setGone(R.id.jj_lay,true)
            .setText(R.id.jj_txt,info.getRejectReason())
            .setGone(R.id.sp_img,true)
            .setBackgroundRes(R.id.sp_img,R.drawable.sp_no);
        }else if(info.getStatus()==2){
            // Status 2 matches status 1 except that the rejection layout stays hidden and the
            // stamp is sp_yes. Any other status value changes none of these views, so a recycled
            // row keeps the previous item's approval layout.
            helper
            .setGone(R.id.sp_lay,false)
            .setGone(R.id.spr_txt,true)
            .setText(R.id.spr_txt,"审批人："+info.getModifyBy())
            .setGone(R.id.jj_lay,false)
            .setGone(R.id.sp_img,true)
            .setBackgroundRes(R.id.sp_img,R.drawable.sp_yes);
        }

    }
}
