/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 */
package com.netease.nim.uikit.common.util.storage;

import android.content.Context;

import com.netease.nim.uikit.api.NimUIKit;

import java.io.File;

public class StorageUtil {

    private StorageUtil() {
    }

    /**
     * A path for fileName in the folder of the given type (created if need be); null before
     * NimUIKit.init or when the folder can't be made.
     */
    public static String getWritePath(String fileName, StorageType type) {
        Context context = NimUIKit.getContext();
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), "nim/" + type.getStoragePath());
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, fileName).getPath();
    }
}
