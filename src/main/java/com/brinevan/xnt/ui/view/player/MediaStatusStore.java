/*
 * Holds a MediaStatus for each clip key and notifies Observers when one changes, passing the
 * changed key as the argument. It also tracks one current key, the clip last marked DOWNLOADING or
 * PLAYING. Marking a new clip active first drops the old current clip to INIT, so only the newest
 * active clip shows as active.
 */
package com.brinevan.xnt.ui.view.player;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

public class MediaStatusStore extends Observable {
    private Map<String, MediaStatus> statusMap = new HashMap<String, MediaStatus>();
    private String currentKey;

    public void setStatus(String fileName, MediaStatus status) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        if (status == MediaStatus.DOWNLOADING || status == MediaStatus.PLAYING) {
            // Example: key a is DOWNLOADING and setStatus(a, PLAYING) is called. a is put to INIT
            // and observers hear of it, then a becomes current, is set to PLAYING and observers
            // are notified again.
            if (!TextUtils.isEmpty(currentKey)) {
                statusMap.put(currentKey, MediaStatus.INIT);
                setChanged();
                notifyObservers(currentKey);
            }
            currentKey = fileName;
        } else if (fileName.equals(currentKey)) {
            currentKey = null;
        }

        // 同样的状态
        if (statusMap.containsKey(fileName) && statusMap.get(fileName) == status) {
            return;
        }
        statusMap.put(fileName, status);
        setChanged();
        notifyObservers(fileName);
    }

    /**
     * Notifies with no argument and leaves currentKey pointing at the clip it just set to INIT.
     */
    public void resetCurrent() {
        if (!TextUtils.isEmpty(currentKey)) {
            if (getStatus(currentKey) == MediaStatus.DOWNLOADING || getStatus(currentKey) == MediaStatus.PLAYING) {
                statusMap.put(currentKey, MediaStatus.INIT);
                setChanged();
                notifyObservers();
            }
        }
    }

    public MediaStatus getStatus(String fileName) {
        // Null for a key that has never been set.
        return statusMap.get(fileName);
    }

    public String getCurrentKey() {
        return currentKey;
    }

}
