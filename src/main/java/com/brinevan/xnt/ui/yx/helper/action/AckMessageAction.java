/*
 * An input-panel action that sends team messages flagged for read receipts. onClick looks up the
 * team for the container's account in TeamDataCache, stops with a toast when the team has more
 * than 100 members, and otherwise opens SendAckMsgActivity. onActivityResult reads the composed
 * type and content from the returned intent and builds a text, image, video or audio team message.
 * It then marks the message with setMsgAck and sends it.
 */
package com.brinevan.xnt.ui.yx.helper.action;

import android.content.Intent;

import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.model.Team;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.teacher.chat.team.SendAckMsgActivity;

import java.io.File;

public class AckMessageAction extends BaseAction {

    /**
     * Supplies the icon and label the input panel shows for this action.
     */
    public AckMessageAction() {
        super(R.drawable.message_plus_ack_selector, R.string.input_panel_ack_msg);
    }

    @Override
    public void onClick() {
        // The container's account serves as the team id; a team missing from the cache gives null
        // and skips the size check.
        Team team = TeamDataCache.getInstance().getTeamById(getContainer().account);
        // The limit is strict: a team of exactly 100 members may proceed, and one of 101 is
        // refused.
        if (team != null && team.getMemberCount() > 100) {
            ToastHelper.showToast(getContainer().activity, "已读回执适用于小于100人的群");
            return;
        }
        // The request code comes from makeRequestCode(8), and the result comes back through
        // onActivityResult below.
        SendAckMsgActivity.start(getContainer().activity, getContainer().account, makeRequestCode(8));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 8) {
            // Type codes are 0 text, 1 image, 2 video and 3 audio; a missing extra defaults to 0,
            // so it is treated as text.
            int type = data.getIntExtra("extra_type", 0);
            // For type 0 this is the text body; for the other types it is a local file path.
            String content = data.getStringExtra("extra_content");
            IMMessage message = null;
            switch (type) {
                case 0:
                    message = MessageBuilder.createTextMessage(getContainer().account, SessionTypeEnum.Team, content);
                    break;
                case 1:
                    File file = new File(content);
                    message = MessageBuilder.createImageMessage(getContainer().account, SessionTypeEnum.Team, file);
                    break;
                case 2:
                    // Video metadata extras default to 0 when absent.
                    long duration = data.getLongExtra("extra_length", 0);
                    String md5 = data.getStringExtra("extra_md5");
                    int height = data.getIntExtra("extra_height", 0);
                    int width = data.getIntExtra("extra_width", 0);
                    File videoFile = new File(content);
                    message = MessageBuilder.createVideoMessage(getContainer().account, SessionTypeEnum.Team, videoFile, duration, width,
                            height, md5);
                    break;
                case 3:
                    long audioDuration = data.getLongExtra("extra_length", 0);
                    File audioFile = new File(content);
                    message = MessageBuilder.createAudioMessage(getContainer().account, SessionTypeEnum.Team, audioFile, audioDuration);
                    break;
            }

            // The receipt flag has to be set before sendMessage, so that it goes out with the
            // message.
            message.setMsgAck();
            sendMessage(message);
        }
    }
}
