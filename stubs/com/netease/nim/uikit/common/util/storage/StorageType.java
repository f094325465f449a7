/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * The folders, under the app's files dir (files/nim/...), that UIKit writes into.
 */
package com.netease.nim.uikit.common.util.storage;

public enum StorageType {
    TYPE_TEMP("temp"),
    TYPE_THUMB_IMAGE("thumb"),
    TYPE_VIDEO("video");

    private final String directory;

    StorageType(String directory) {
        this.directory = directory;
    }

    public String getStoragePath() {
        return directory;
    }
}
