/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 */
package com.netease.nim.uikit.common.util.file;

import android.text.TextUtils;

import java.io.File;

public class AttachmentStore {

    private AttachmentStore() {
    }

    public static boolean delete(String path) {
        return !TextUtils.isEmpty(path) && new File(path).delete();
    }
}
