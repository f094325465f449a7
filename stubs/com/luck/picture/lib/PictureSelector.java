/*
 * Stand-in for PictureSelector 2.x (not served by the registry). Picking is handed on to the
 * system's pick and capture activities (see PictureSelectionModel.forResult); their result comes
 * back to the caller's onActivityResult under the caller's request code, and obtainMultipleResult
 * turns it into LocalMedia, doing the crop, compression and video cover the request asked for.
 * Only what this app calls.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    /** A result Intent may also carry the selection itself under this extra (ArrayList of LocalMedia). */
    static final String EXTRA_RESULT_SELECTION = "extra_result_media";

    private final WeakReference<Activity> activity;
    private final WeakReference<Fragment> fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = new WeakReference<>(activity);
        this.fragment = new WeakReference<>(fragment);
    }

    public static PictureSelector create(Activity activity) {
        PictureSelectionModel.appContext = activity.getApplicationContext();
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        PictureSelectionModel.appContext = fragment.getActivity().getApplicationContext();
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    /** Picks from the device's media; mimeType is PictureMimeType.ofImage() or ofVideo(). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType, false);
    }

    /** Takes a new photo or video with the camera. */
    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, mimeType, true);
    }

    Activity getActivity() {
        return activity.get();
    }

    Fragment getFragment() {
        return fragment.get();
    }

    /**
     * The media of a selector result: the picked Uris (data or clip data), a camera's photo (its
     * output Uri, or the bitmap in the "data" extra), or a list under EXTRA_RESULT_SELECTION.
     * Gallery picks follow the media handed in with selectionMedia. Never null.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        PictureSelectionModel request = PictureSelectionModel.lastRequest;
        Context context = PictureSelectionModel.appContext;
        if (data != null) {
            ArrayList<LocalMedia> given = data.getParcelableArrayListExtra(EXTRA_RESULT_SELECTION);
            if (given != null) {
                result.addAll(given);
                return result;
            }
        }
        if (context == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        Bitmap cameraBitmap = null;
        if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    if (clip.getItemAt(i).getUri() != null) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                }
            } else if (data.getData() != null) {
                uris.add(data.getData());
            }
            Object extra = data.getExtras() != null ? data.getExtras().get("data") : null;
            if (uris.isEmpty() && extra instanceof Bitmap) {
                cameraBitmap = (Bitmap) extra;
            }
        }
        if (uris.isEmpty() && cameraBitmap == null && request != null && request.cameraOutput != null) {
            uris.add(request.cameraOutput);
        }
        List<LocalMedia> picked = new ArrayList<>();
        for (Uri uri : uris) {
            LocalMedia media = PictureSelectionModel.toMedia(context, uri, request);
            if (media != null) {
                picked.add(media);
            }
        }
        if (cameraBitmap != null) {
            LocalMedia media = PictureSelectionModel.toMedia(context, cameraBitmap, request);
            if (media != null) {
                picked.add(media);
            }
        }
        if (request != null) {
            return request.merge(picked);
        }
        result.addAll(picked);
        return result;
    }
}
