package com.brinevan.xnt.ui.util;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * Launchers for the picture selector. Results reach onActivityResult of the Activity or Fragment
 * passed in, under 188 for album pickers, 909 for camera-crop pickers and the caller's code for
 * media pickers.
 */
public class PhotoPickerUtils {

    public static void openMultiPicker(Activity activity, int maxSelectNum, boolean isCamera, boolean isPreview, List<LocalMedia> mList) {

        // openMultiPickerFragment repeats this chain call for call, so change both together.
        PictureSelector.create(activity)
                .a(PictureMimeType.b())
                .c(maxSelectNum)
                .i(4)
                .b(2)
                .p(true)
                .n(isCamera)
                .l(true)
                .a(0.5F)
                .a(false)
                .j(isPreview)
                .a(mList)
                .m(true)
                .j(100)
                .k(true)
                .l(188);// 结果回调onActivityResult code
    }

    public static void openMultiPickerFragment(Fragment fragment, int maxSelectNum, boolean isCamera, boolean isPreview, List<LocalMedia> mList) {

        PictureSelector.create(fragment)
                .a(PictureMimeType.b())
                .c(maxSelectNum)
                .i(4)
                .b(2)
                .p(true)
                .n(isCamera)
                .l(true)
                .a(0.5F)
                .a(false)
                .j(isPreview)
                .a(mList)
                .m(true)
                .j(100)
                .k(true)
                .l(188);// 结果回调onActivityResult code
    }

    public static void openAvatarPickerFragment(Fragment fragment, boolean isCircle) {
        // isCircle is not passed to the chain here, unlike in openAvatarPicker.
        PictureSelector.create(fragment)
                .a(PictureMimeType.b())
                .c(1)
                .d(1)
                .b(1)
                .p(false)
                .n(false)
                .a(true)
                .j(true)
                .c(false)
                .f(true)
                .g(false)
                .h(false)
                .r(false)
                .m(false)
                .j(100)
                .l(188);// 结果回调onActivityResult code
    }

    public static void openAvatarPicker(Activity activity, boolean isCircle) {
        PictureSelector.create(activity)
                .a(PictureMimeType.b())
                .c(1)
                .d(1)
                .b(1)
                .p(false)
                .a(true)
                .a(1, 1)
                .b(200, 200)
                .n(false)
                .j(isCircle)
                .c(false)
                .f(true)
                .g(false)
                .h(false)
                .r(false)
                .m(false)
                .j(100)
                .l(188);// 结果回调onActivityResult code
    }

    public static void openCropPicker(Activity activity, int width, int height) {
        // The Fragment version differs only in passing true to j and g, and to g alone for the
        // camera pair. Keep those differences when editing either one.
        PictureSelector.create(activity)
                .a(PictureMimeType.b())
                .c(1)
                .d(1)
                .b(1)
                .p(false)
                .a(true)
                .a(width, height)
                .n(true)
                .j(false)
                .c(false)
                .f(false)
                .g(false)
                .h(false)
                .r(false)
                .m(false)
                .j(100)
                .l(188);// 结果回调onActivityResult code
    }

    public static void openCropPickerFragment(Fragment fragment, int width, int height) {
        PictureSelector.create(fragment)
                .a(PictureMimeType.b())
                .c(1)
                .d(1)
                .b(1)
                .p(false)
                .a(true)
                .a(width, height)
                .n(true)
                .j(true)
                .c(false)
                .f(false)
                .g(true)
                .h(false)
                .r(false)
                .m(false)
                .j(100)
                .l(188);// 结果回调onActivityResult code
    }

    public static void openCameraCrop(Activity activity) {
        // Camera-crop launchers open with b(...) instead of a(...) and return under 909, which
        // lets callers tell them apart from album results under 188.
        PictureSelector.create(activity)
                .b(PictureMimeType.b())
                .c(1)
                .d(1)
                .b(1)
                .p(false)
                .a(true)
                .j(true)
                .a(1, 1)
                .b(200, 200)
                .c(false)
                .f(true)
                .g(false)
                .h(false)
                .r(false)
                .m(false)
                .j(100)
                .l(909);// 结果回调onActivityResult code
    }

    public static void openCameraCropSized(Activity activity, int width, int height) {
        PictureSelector.create(activity)
                .b(PictureMimeType.b())
                .c(1)
                .d(1)
                .b(1)
                .p(false)
                .a(true)
                .a(width, height)
                .n(true)
                .j(true)
                .c(false)
                .f(false)
                .g(true)
                .h(false)
                .r(false)
                .m(false)
                .j(100)
                .l(909);// 结果回调onActivityResult code
    }

    public static void openCameraCropSizedFragment(Fragment fragment, int width, int height) {
        PictureSelector.create(fragment)
                .b(PictureMimeType.b())
                .c(1)
                .d(1)
                .b(1)
                .p(false)
                .a(true)
                .j(true)
                .a(width, height)
                .c(false)
                .f(false)
                .g(true)
                .h(false)
                .r(false)
                .m(false)
                .j(100)
                .l(909);// 结果回调onActivityResult code
    }

    public static void openMediaPicker(Activity activity, int maxSelectNum, int requestCode, List<LocalMedia> mList) {
        // openMediaPicker fixes the pair h and f at 60 and 61, one apart.
        PictureSelector.create(activity)
                .a(PictureMimeType.c())
                .c(maxSelectNum)
                .d(1)
                .i(4)
                .n(true)
                .j(false)
                .h(60)
                .b(2)
                .q(false)
                .a(mList)
                .a(0.5F)
                .f(61)
                .g(1)
                .l(requestCode);// 结果回调onActivityResult code
    }

    /**
     * Derives the same pair from the argument: recordVideoSecond 30 passes 29 to h and 30 to f.
     */
    public static void openMediaPickerWithLimit(Activity activity, int maxSelectNum, int recordVideoSecond, int requestCode, List<LocalMedia> mList) {
        PictureSelector.create(activity)
                .a(PictureMimeType.c())
                .c(maxSelectNum)
                .d(1)
                .i(4)
                .n(true)
                .j(false)
                .h(recordVideoSecond - 1)
                .b(2)
                .q(false)
                .a(mList)
                .a(0.5F)
                .f(recordVideoSecond)
                .g(1)
                .l(requestCode);// 结果回调onActivityResult code
    }

    public static void openSingleMedia(Activity activity, int requestCode) {
        PictureSelector.create(activity)
                .a(PictureMimeType.c())
                .c(1)
                .d(1)
                .i(4)
                .n(true)
                .b(1)
                .q(true)
                .a(0.5F)
                .f(61)
                .g(1)
                .l(requestCode);// 结果回调onActivityResult code
    }

    public static void openMediaPickerWithMax(Activity activity, int recordVideoSecond, int requestCode) {
        PictureSelector.create(activity)
                .a(PictureMimeType.c())
                .c(1)
                .d(1)
                .i(4)
                .n(true)
                .h(recordVideoSecond)
                .b(1)
                .q(false)
                .a(0.5F)
                .f(recordVideoSecond - 1)
                .g(1)
                .l(requestCode);// 结果回调onActivityResult code
    }

    public static void openMediaPickerFragment(Fragment fragment, int requestCode) {
        PictureSelector.create(fragment)
                .a(PictureMimeType.c())
                .c(1)
                .d(1)
                .i(4)
                .n(false)
                .b(1)
                .q(true)
                .a(0.5F)
                .f(61)
                .g(1)
                .l(requestCode);// 结果回调onActivityResult code
    }
}
