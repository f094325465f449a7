package com.brinevan.xnt.ui.view.player;

/**
 * @filename ： MediaStatus
 * @function： 媒体加载状态
 */

public enum MediaStatus {
    INIT,
    DOWNLOADING,
    /**
     * refreshState in ListVoiceView draws nothing for this or RESET.
     */
    DOWNLOAD_SUCCESS,
    PLAYING,
    ERROR,
    RESET
}
