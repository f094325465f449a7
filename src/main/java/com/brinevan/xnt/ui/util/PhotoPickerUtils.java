/*
 * Opens the PictureSelector gallery or camera with preset options, launched from an Activity or a
 * support Fragment. The result comes back through onActivityResult. Image gallery pickers use
 * request code 188, the camera crop launchers use 909, and the video pickers use a request code
 * given by the caller. The image methods fall into two groups: multi-select without cropping, and
 * single-select with cropping. The video methods differ in how many items can be picked and in the
 * clip-length limits.
 */
package com.brinevan.xnt.ui.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PhotoPickerUtils {

    /**
     * Multiple selection (mode 2) of up to maxSelectNum images, shown four per row. mList marks
     * the images that start out selected. The isPreview argument is passed to compress(), while
     * image preview is always on.
     */
    public static void openMultiPicker(Activity activity, int maxSelectNum, boolean isCamera, boolean isPreview, List<LocalMedia> mList) {

        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(isCamera)
                .isZoomAnim(true)
                .sizeMultiplier(0.5F)
                .enableCrop(false)
                .compress(isPreview)
                .selectionMedia(mList)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(188);// 结果回调onActivityResult code
    }

    /**
     * Takes the same options as openMultiPicker but is launched from a support Fragment, so
     * request code 188 applies to that fragment's result.
     */
    public static void openMultiPickerFragment(Fragment fragment, int maxSelectNum, boolean isCamera, boolean isPreview, List<LocalMedia> mList) {

        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .imageSpanCount(4)
                .selectionMode(2)
                .previewImage(true)
                .isCamera(isCamera)
                .isZoomAnim(true)
                .sizeMultiplier(0.5F)
                .enableCrop(false)
                .compress(isPreview)
                .selectionMedia(mList)
                .previewEggs(true)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .forResult(188);// 结果回调onActivityResult code
    }

    /**
     * Picks exactly one image from the gallery with no camera entry and no GIFs. The crop frame
     * can be any shape. The result is compressed and the circular dim layer is always off.
     */
    public static void openAvatarPickerFragment(Fragment fragment, boolean isCircle) {
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .isCamera(false)
                .enableCrop(true)
                .compress(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .openClickSound(false)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(188);// 结果回调onActivityResult code
    }

    /**
     * Picks one gallery image, crops it to a 1:1 square with a 200x200 crop size set, and
     * compresses it. isCircle controls whether the circular dim layer is shown during cropping.
     */
    public static void openAvatarPicker(Activity activity, boolean isCircle) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .enableCrop(true)
                .withAspectRatio(1, 1)
                .cropWH(200, 200)
                .isCamera(false)
                .compress(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(isCircle)
                .showCropFrame(false)
                .openClickSound(false)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(188);// 结果回调onActivityResult code
    }

    /**
     * Crops to a fixed width:height ratio, since free-style cropping is off. A camera entry is
     * offered. The result is not compressed, unlike openCropPickerFragment.
     */
    public static void openCropPicker(Activity activity, int width, int height) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .enableCrop(true)
                .withAspectRatio(width, height)
                .isCamera(true)
                .compress(false)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .openClickSound(false)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(188);// 结果回调onActivityResult code
    }

    /**
     * Uses the same ratio crop as openCropPicker, but compresses the result and shows the circular
     * dim layer.
     */
    public static void openCropPickerFragment(Fragment fragment, int width, int height) {
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .enableCrop(true)
                .withAspectRatio(width, height)
                .isCamera(true)
                .compress(true)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .openClickSound(false)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(188);// 结果回调onActivityResult code
    }

    /**
     * Goes straight to the camera, not the gallery. The photo is cropped 1:1 with a 200x200 crop
     * size set, compressed, and returned under request code 909.
     */
    public static void openCameraCrop(Activity activity) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(1, 1)
                .cropWH(200, 200)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(false)
                .openClickSound(false)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(909);// 结果回调onActivityResult code
    }

    /**
     * Takes a camera photo cropped to a fixed width:height ratio with a circular dim layer. It is
     * compressed and returned under request code 909.
     */
    public static void openCameraCropSized(Activity activity, int width, int height) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .enableCrop(true)
                .withAspectRatio(width, height)
                .isCamera(true)
                .compress(true)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .openClickSound(false)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(909);// 结果回调onActivityResult code
    }

    /**
     * Takes the same camera crop as openCameraCropSized but is launched from a support Fragment.
     */
    public static void openCameraCropSizedFragment(Fragment fragment, int width, int height) {
        PictureSelector.create(fragment)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(1)
                .previewImage(false)
                .enableCrop(true)
                .compress(true)
                .withAspectRatio(width, height)
                .isGif(false)
                .freeStyleCropEnabled(false)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .openClickSound(false)
                .previewEggs(false)
                .minimumCompressSize(100)
                .forResult(909);// 结果回调onActivityResult code
    }

    /**
     * Multiple selection of videos with a camera entry. videoMaxSecond is set to 60 and
     * recordVideoSecond to 61. No compression is applied and preview is off. mList marks the clips
     * that start out selected.
     */
    public static void openMediaPicker(Activity activity, int maxSelectNum, int requestCode, List<LocalMedia> mList) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isCamera(true)
                .compress(false)
                .videoMaxSecond(60)
                .selectionMode(2)
                .previewVideo(false)
                .selectionMedia(mList)
                .sizeMultiplier(0.5F)
                .recordVideoSecond(61)
                .videoQuality(1)
                .forResult(requestCode);// 结果回调onActivityResult code
    }

    /**
     * Sets videoMaxSecond one second below recordVideoSecond. For example, 31 gives videoMaxSecond
     * 30 and a recording limit of 31.
     */
    public static void openMediaPickerWithLimit(Activity activity, int maxSelectNum, int recordVideoSecond, int requestCode, List<LocalMedia> mList) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(maxSelectNum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isCamera(true)
                .compress(false)
                .videoMaxSecond(recordVideoSecond - 1)
                .selectionMode(2)
                .previewVideo(false)
                .selectionMedia(mList)
                .sizeMultiplier(0.5F)
                .recordVideoSecond(recordVideoSecond)
                .videoQuality(1)
                .forResult(requestCode);// 结果回调onActivityResult code
    }

    /**
     * Picks one video from the gallery with a camera entry, preview on, and a 61-second recording
     * limit.
     */
    public static void openSingleMedia(Activity activity, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isCamera(true)
                .selectionMode(1)
                .previewVideo(true)
                .sizeMultiplier(0.5F)
                .recordVideoSecond(61)
                .videoQuality(1)
                .forResult(requestCode);// 结果回调onActivityResult code
    }

    /**
     * Uses the reverse offset to openMediaPickerWithLimit: videoMaxSecond equals the argument and
     * recordVideoSecond is one less. For example, 30 gives videoMaxSecond 30 and a recording limit
     * of 29.
     */
    public static void openMediaPickerWithMax(Activity activity, int recordVideoSecond, int requestCode) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isCamera(true)
                .videoMaxSecond(recordVideoSecond)
                .selectionMode(1)
                .previewVideo(false)
                .sizeMultiplier(0.5F)
                .recordVideoSecond(recordVideoSecond - 1)
                .videoQuality(1)
                .forResult(requestCode);// 结果回调onActivityResult code
    }

    /**
     * Picks one video from a support Fragment with preview on and no camera entry. The 61-second
     * recording setting is still passed to the picker.
     */
    public static void openMediaPickerFragment(Fragment fragment, int requestCode) {
        PictureSelector.create(fragment)
                .openGallery(PictureMimeType.ofVideo())
                .maxSelectNum(1)
                .minSelectNum(1)
                .imageSpanCount(4)
                .isCamera(false)
                .selectionMode(1)
                .previewVideo(true)
                .sizeMultiplier(0.5F)
                .recordVideoSecond(61)
                .videoQuality(1)
                .forResult(requestCode);// 结果回调onActivityResult code
    }
}
