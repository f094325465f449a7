/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 */
package com.netease.nim.uikit.business.recent;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface RecentContactsCallback {

    void onRecentContactsLoaded();

    void onUnreadCountChange(int unreadCount);

    void onItemClick(RecentContact recent);

    /**
     * The line to show for a message with an attachment; null for the default one.
     */
    String getDigestOfAttachment(RecentContact recent, MsgAttachment attachment);

    String getDigestOfTipMsg(RecentContact recent);
}
