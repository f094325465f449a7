/*
 * Stand-in for the NetEase NIM SDK (the registry serves only basesdk 3.2.0, which lacks classes and
 * members this app calls, and the service needs NetEase's servers). Accounts, login state, teams,
 * members and messages are kept in memory on this machine (see com.netease.nimlib.LocalNim).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {

    private MessageBuilder() {
    }

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.text, text, null);
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum sessionType, File file) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.image, null,
                new FileAttachment(file, null, 0, 0, 0));
    }

    public static IMMessage createVideoMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               long duration, int width, int height, String md5) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.video, null,
                new FileAttachment(file, md5, duration, width, height));
    }

    public static IMMessage createAudioMessage(String sessionId, SessionTypeEnum sessionType, File file,
                                               long duration) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.audio, null,
                new FileAttachment(file, null, duration, 0, 0));
    }
}
