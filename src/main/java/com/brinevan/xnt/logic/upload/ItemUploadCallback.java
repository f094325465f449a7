/*
 * Receives per-item upload events and a final batch signal, each item identified by its index in
 * the submitted list.
 */
package com.brinevan.xnt.logic.upload;

public interface ItemUploadCallback {

    void onItemStarted(int currentIndex);

    void onItemSuccess(int position, String infoId, int id);

    void onItemProgress(int position, int percent, String message);

    void onItemFailed(int position);

    void onItemError(int position, String infoId, int id);

    void onAllFinished();
}
