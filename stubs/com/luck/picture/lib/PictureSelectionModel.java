/*
 * Stand-in for PictureSelector 2.x (not served by the registry): the options of one selector
 * request. forResult hands picking on to the system: ACTION_GET_CONTENT for the gallery (with the
 * camera offered beside it when isCamera is set), ACTION_IMAGE_CAPTURE / ACTION_VIDEO_CAPTURE for
 * the camera, started for the caller's request code. Options that only style the library's own
 * screens have nothing to act on in the system's activities and are accepted as they are.
 * Only what this app calls.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.compress.Luban;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Differs from the library in one main way: forResult starts the system's pick or capture activity
 * instead of the library's own picker screen, and the cropping and compression the library's
 * screens do are instead done later, when the result is turned into media. lastRequest and
 * appContext are statics, so only the request started last is used to read a result.
 */
public class PictureSelectionModel {

    private static final int SINGLE = 1;

    /** The request last started, read by PictureSelector.obtainMultipleResult. */
    static PictureSelectionModel lastRequest;
    static Context appContext;

    private final PictureSelector selector;
    private final int mimeType;
    private final boolean camera;
    private int selectionMode = 2;
    private int maxSelectNum = 9;
    private boolean showCamera = true;
    private boolean gif;
    private boolean enableCrop;
    private int aspectRatioX;
    private int aspectRatioY;
    private int cropWidth;
    private int cropHeight;
    private boolean compress;
    private int minimumCompressSize;
    private List<LocalMedia> selectionMedia;
    private int videoQuality = 1;
    private int recordVideoSecond;
    Uri cameraOutput;

    PictureSelectionModel(PictureSelector selector, int mimeType, boolean camera) {
        this.selector = selector;
        this.mimeType = mimeType;
        this.camera = camera;
    }

    /** PictureConfig.SINGLE (1) or MULTIPLE (2). */
    public PictureSelectionModel selectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        return this;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        return this;
    }

    /** Offers taking a new photo or video beside the gallery. */
    public PictureSelectionModel isCamera(boolean isCamera) {
        this.showCamera = isCamera;
        return this;
    }

    /** With false, GIF images are left out of the gallery. */
    public PictureSelectionModel isGif(boolean isGif) {
        this.gif = isGif;
        return this;
    }

    /** Crops each picked image to the aspect ratio and size below (centred). */
    public PictureSelectionModel enableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
        return this;
    }

    public PictureSelectionModel withAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        return this;
    }

    /** Size in pixels of the cropped image. */
    public PictureSelectionModel cropWH(int cropWidth, int cropHeight) {
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        return this;
    }

    /** Compresses each picked (or cropped) image with Luban. */
    public PictureSelectionModel compress(boolean compress) {
        this.compress = compress;
        return this;
    }

    /** Images of at most this many KB are not compressed; their compress path is the file itself. */
    public PictureSelectionModel minimumCompressSize(int kb) {
        this.minimumCompressSize = kb;
        return this;
    }

    /** Media picked before: the result holds them first, followed by the new picks. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        this.selectionMedia = selectionMedia;
        return this;
    }

    /** 0 low, 1 high (MediaStore.EXTRA_VIDEO_QUALITY). */
    public PictureSelectionModel videoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
        return this;
    }

    /** Longest recording in seconds (MediaStore.EXTRA_DURATION_LIMIT). */
    public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
        this.recordVideoSecond = recordVideoSecond;
        return this;
    }

    // The options below style the library's own picker, preview and crop screens.

    public PictureSelectionModel minSelectNum(int minSelectNum) {
        // This is ignored here, while the library's picker will not confirm fewer picks than this
        // minimum.
        return this;
    }

    public PictureSelectionModel imageSpanCount(int imageSpanCount) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean previewImage) {
        return this;
    }

    public PictureSelectionModel previewVideo(boolean previewVideo) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean isZoomAnim) {
        return this;
    }

    public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean freeStyleCropEnabled) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean circleDimmedLayer) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean showCropFrame) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean openClickSound) {
        return this;
    }

    public PictureSelectionModel previewEggs(boolean previewEggs) {
        return this;
    }

    public PictureSelectionModel synOrAsy(boolean synOrAsy) {
        return this;
    }

    public PictureSelectionModel videoMaxSecond(int videoMaxSecond) {
        return this;
    }

    /** Starts the system activity; its result comes to the caller's onActivityResult under requestCode. */
    public void forResult(int requestCode) {
        // Any mime type other than ofVideo() is treated as images here, so a request made with the
        // library's ofAll() does not offer videos.
        boolean video = mimeType == PictureMimeType.ofVideo();
        Intent intent;
        if (camera) {
            intent = captureIntent(video);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            pick.setType(video ? "video/*" : "image/*");
            if (!video && !gif) {
                pick.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/jpeg", "image/png", "image/webp", "image/bmp"});
            }
            // The system picker itself does not enforce maxSelectNum, unlike the library's picker,
            // which stops further picks at the limit; merge trims the extra picks afterwards.
            if (selectionMode != SINGLE && maxSelectNum > 1) {
                pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            intent = pick;
            if (showCamera) {
                intent = Intent.createChooser(pick, null);
                intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{captureIntent(video)});
            }
        }
        lastRequest = this;
        Fragment fragment = selector.getFragment();
        Activity activity = selector.getActivity();
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    private Intent captureIntent(boolean video) {
        if (!video) {
            // Without EXTRA_OUTPUT the camera returns its photo as a bitmap in the "data" extra.
            return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        }
        Intent capture = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);
        if (recordVideoSecond > 0) {
            capture.putExtra(MediaStore.EXTRA_DURATION_LIMIT, recordVideoSecond);
        }
        return capture;
    }

    /** The earlier selection followed by the new picks, without repeats, up to maxSelectNum. */
    ArrayList<LocalMedia> merge(List<LocalMedia> picked) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (!camera && selectionMode != SINGLE && selectionMedia != null) {
            result.addAll(selectionMedia);
        }
        for (LocalMedia media : picked) {
            boolean known = false;
            for (LocalMedia old : result) {
                if (old.getPath() != null && old.getPath().equals(media.getPath())) {
                    known = true;
                    break;
                }
            }
            if (!known) {
                result.add(media);
            }
        }
        // Picks beyond the limit are dropped silently from the end of the list. For example, with
        // maxSelectNum 9, three earlier picks and eight new ones, only the first six new ones are
        // kept.
        int max = selectionMode == SINGLE ? 1 : maxSelectNum;
        while (max > 0 && result.size() > max) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    static LocalMedia toMedia(Context context, Uri uri, PictureSelectionModel request) {
        String path = PictureFileUtils.getPath(context, uri);
        if (path == null) {
            return null;
        }
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        if (type == null && request != null) {
            type = request.mimeType == PictureMimeType.ofVideo() ? "video/*" : "image/*";
        }
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setPictureType(type);
        if (type != null && type.startsWith("video")) {
            readVideo(context, media);
        } else {
            processImage(context, media, request);
        }
        return media;
    }

    static LocalMedia toMedia(Context context, Bitmap photo, PictureSelectionModel request) {
        String path = PictureFileUtils.saveJpeg(context, photo, "CAMERA", 100);
        if (path == null) {
            return null;
        }
        LocalMedia media = new LocalMedia();
        media.setPath(path);
        media.setPictureType("image/jpeg");
        processImage(context, media, request);
        return media;
    }

    private static void readVideo(Context context, LocalMedia media) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(media.getPath());
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration != null) {
                media.setDuration(Long.parseLong(duration));
            }
            Bitmap frame = retriever.getFrameAtTime();
            if (frame != null) {
                media.setVideoThumbnailPath(PictureFileUtils.saveJpeg(context, frame, "COVER", 85));
            }
        } catch (RuntimeException ignored) {
            // not readable as a video: no duration and no cover
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException ignored) {
                // nothing held
            }
        }
    }

    private static void processImage(Context context, LocalMedia media, PictureSelectionModel request) {
        if (request == null) {
            return;
        }
        String source = media.getPath();
        // Cropping here is automatic and centred, with no screen shown. The library instead opens
        // its crop screen so the user can place the frame, which is also why freeStyleCropEnabled,
        // circleDimmedLayer and showCropFrame have no effect here.
        if (request.enableCrop) {
            String cut = crop(context, source, request);
            if (cut != null) {
                media.setCutPath(cut);
                media.setCut(true);
                source = cut;
            }
        }
        if (request.compress) {
            String compressed = source;
            if (new File(source).length() > request.minimumCompressSize * 1024L) {
                try {
                    compressed = Luban.compress(context, source);
                } catch (IOException e) {
                    compressed = source;
                }
            }
            media.setCompressPath(compressed);
            media.setCompressed(true);
        }
    }

    /** Centre crop to the aspect ratio (or to the crop size's ratio), scaled to the crop size if set. */
    private static String crop(Context context, String path, PictureSelectionModel request) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int targetW = request.cropWidth;
        int targetH = request.cropHeight;
        int sample = 1;
        if (targetW > 0 && targetH > 0) {
            while (options.outWidth / (sample * 2) >= targetW && options.outHeight / (sample * 2) >= targetH) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int ratioX = request.aspectRatioX > 0 && request.aspectRatioY > 0 ? request.aspectRatioX : targetW;
        int ratioY = request.aspectRatioX > 0 && request.aspectRatioY > 0 ? request.aspectRatioY : targetH;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            if ((long) width * ratioY > (long) height * ratioX) {
                width = (int) ((long) height * ratioX / ratioY);
            } else {
                height = (int) ((long) width * ratioY / ratioX);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                (bitmap.getHeight() - height) / 2, Math.max(1, width), Math.max(1, height));
        if (targetW > 0 && targetH > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, targetW, targetH, true);
        }
        return PictureFileUtils.saveJpeg(context, cropped, "CUT", 90);
    }
}
