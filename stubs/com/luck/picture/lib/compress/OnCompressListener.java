/*
 * Stand-in for PictureSelector 2.x (not served by the registry): callbacks of Luban, all on the
 * main thread. Only what this app calls.
 */
package com.luck.picture.lib.compress;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public interface OnCompressListener {

    void onStart();

    void onSuccess(List<LocalMedia> list);

    void onError(Throwable e);
}
