/*
 * Callback reporting a download's progress as a current amount out of a total.
 */
package com.brinevan.xnt.ui.comment;

public interface DownloadListener {

    void onProgress(long current, long total);

}
