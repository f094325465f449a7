/*
 * Keeps one shared media status per URL and notifies observers on each change, while letting at
 * most one URL at a time be downloading or playing. setStatus updates the map and the active URL,
 * and resetActiveStatus returns the active URL to INIT. getStatus returns null for a URL that was
 * never set.
 */
package com.brinevan.xnt.ui.parent.menu.report.view;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class MediaStatusTracker extends Observable {

    private Map<String, VoiceLView.MediaStatus> statusMap = new HashMap<>();

    private String activeUrl;

    public void setStatus(String url, VoiceLView.MediaStatus status) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Any other status frees the active slot, but only if this URL held it.
        if (status != VoiceLView.MediaStatus.DOWNLOADING && status != VoiceLView.MediaStatus.PLAYING) {
            if (url.equals(activeUrl)) {
                activeUrl = null;
            }
        } else {
            // only one item may be downloading or playing; the previous one is reset
            if (!TextUtils.isEmpty(activeUrl) && !activeUrl.equals(url)) {
                statusMap.put(activeUrl, VoiceLView.MediaStatus.INIT);
                setChanged();
                notifyObservers();
            }
            activeUrl = url;
        }
        // Example: A is PLAYING and B is set to DOWNLOADING; observers hear A become INIT, then B
        // become DOWNLOADING. Repeating an unchanged status sends nothing.
        if (!statusMap.containsKey(url) || statusMap.get(url) != status) {
            statusMap.put(url, status);
            setChanged();
            notifyObservers();
        }
    }

    public void resetActiveStatus() {
        if (!TextUtils.isEmpty(activeUrl)) {
            if (getStatus(activeUrl) == VoiceLView.MediaStatus.DOWNLOADING || getStatus(activeUrl) == VoiceLView.MediaStatus.PLAYING) {
                statusMap.put(activeUrl, VoiceLView.MediaStatus.INIT);
                setChanged();
                notifyObservers();
            }

        }
    }

    public VoiceLView.MediaStatus getStatus(String url) {
        return statusMap.get(url);
    }

    public String getActiveUrl() {
        return activeUrl;
    }
}
