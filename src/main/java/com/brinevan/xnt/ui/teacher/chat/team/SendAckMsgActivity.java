/*
 * Lets the user pick one kind of read-receipt content (text, voice, picture or video) and hands it
 * back to the calling screen as the activity result. Text and voice go to InputAckMsgActivity
 * under request 10028, and its result is passed on unchanged. A picture goes through the picker
 * under 10029, and a camera shot also goes through a preview screen under 6. A video goes through
 * VideoMessageHelper. The image and video paths end in setResult with EXTRA_TYPE 1 or 2 and then
 * finish. onActivityResult does nothing for non-OK results, so a cancelled step leaves this screen
 * open.
 */
package com.brinevan.xnt.ui.teacher.chat.team;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.netease.nim.uikit.business.session.helper.SendImageHelper;
import com.netease.nim.uikit.business.session.helper.VideoMessageHelper;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nim.uikit.common.media.picker.PickImageHelper;
import com.netease.nim.uikit.common.media.picker.activity.PickImageActivity;
import com.netease.nim.uikit.common.media.picker.activity.PreviewImageFromCameraActivity;
import com.netease.nim.uikit.common.util.file.AttachmentStore;
import com.netease.nim.uikit.common.util.media.ImageUtil;
import com.netease.nim.uikit.common.util.storage.StorageType;
import com.netease.nim.uikit.common.util.storage.StorageUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.util.AppUtils;

import java.io.File;

/**
 * 发送定制已读回执
 */
public class SendAckMsgActivity extends MyBasicActivty {


    /**
     * MIME type handed to ImageUtil when a camera photo is scaled.
     */
    public static final String JPEG_MIME = "image/jpeg";

    /**
     * Pixel size (720) given to the picker as both crop output width and crop output height.
     */
    private static final int IMAGE_CROP_SIZE = 720;

    /**
     * Extra key under which start stores the session id.
     */
    private static final String SESSION_ID = "session_id";

    /**
     * Created anew by each pickVideo call; onActivityResult forwards video results to it, so a
     * video result expects pickVideo to have run first.
     */
    private VideoMessageHelper videoHelper;

    /**
     * Request code for video capture, which onActivityResult routes to onCaptureVideoResult.
     */
    private static final int CAPTURE_VIDEO_REQUEST = 1;

    public static final String JPG_SUFFIX = ".jpg";

    /**
     * Keys of the result extras: EXTRA_TYPE is 1 for a picture and 2 for a video, and
     * EXTRA_CONTENT holds the local file path.
     */
    public static final String EXTRA_CONTENT = "extra_content";

    /**
     * Height and width are in pixels and length is MediaPlayer duration in milliseconds; each is 0
     * when no player could be built.
     */
    public static final String EXTRA_HEIGHT = "extra_height";

    public static final String EXTRA_WIDTH = "extra_width";

    public static final String EXTRA_LENGTH = "extra_length";

    public static final String EXTRA_MD5 = "extra_md5";

    public static final String EXTRA_TYPE = "extra_type";


    /**
     * The context is cast to Activity, so it must be one or a ClassCastException is thrown; code
     * is the request code the caller later receives in its own onActivityResult.
     */
    public static void start(Context context, String sessionId, int code) {

        Intent intent = new Intent();
        intent.putExtra(SESSION_ID, sessionId);
        intent.setClass(context, SendAckMsgActivity.class);
        ((Activity) context).startActivityForResult(intent, code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_ack_msg);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "选择已读回执方式", false);
        setLeftButtonIconSize(R.drawable.left_finsh, AppUtils.dpToPx(this, 14.0F),
                AppUtils.dpToPx(this, 14.0F));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    /**
     * The InputAckMsgActivity intent is built for every click but only the voice ("from" 1) and
     * text ("from" 0) rows use it; both share request 10028.
     */
    @OnClick(ids = {R.id.wz_lay, R.id.pic_lay, R.id.video_lay, R.id.voice_lay})
    public void onClick(View view) {

        Intent mIntent = new Intent(SendAckMsgActivity.this, InputAckMsgActivity.class);
        switch (view.getId()) {
            case R.id.pic_lay:
                pickImage();
                break;
            case R.id.voice_lay:
                mIntent.putExtra("from", 1);
                startActivityForResult(mIntent, 10028);
                break;
            case R.id.wz_lay:
                mIntent.putExtra("from", 0);
                startActivityForResult(mIntent, 10028);
                break;
            case R.id.video_lay:
                pickVideo();
                break;
        }
    }

    /**
     * 打开图片选择页面，结果以请求码 10029 返回
     */
    public void pickImage() {
        // A random 32-character UUID plus ".jpg" in temp storage gives each camera shot a fresh
        // output file, so repeated shots never overwrite each other.
        String fileName = StringUtil.get32UUID() + SendAckMsgActivity.JPG_SUFFIX;

        // 设置最多选择张数为1
        PickImageHelper.PickImageOption option = new PickImageHelper.PickImageOption();
        option.titleResId = R.string.input_panel_photo;
        option.multiSelect = false;
        option.multiSelectMaxCount = 1;
        option.crop = false;
        option.cropOutputImageWidth = IMAGE_CROP_SIZE;
        option.cropOutputImageHeight = IMAGE_CROP_SIZE;
        option.outputPath = StorageUtil.getWritePath(fileName, StorageType.TYPE_TEMP);

        // The result comes back through onActivityResult as 10029 and is handled by
        // onPickImageResult.
        PickImageHelper.pickImage(SendAckMsgActivity.this, 10029, option);
    }

    /**
     * 将本地选择的图片作为结果返回
     *
     * @param data data
     */
    private void sendPickedImage(Intent data) {
        // Handles a gallery pick: the helper calls back with the chosen file, which is returned as
        // type 1 and closes this screen; isOrig is not passed on.
        SendImageHelper.sendImageAfterSelfImagePicker(this, data, new SendImageHelper.Callback() {

            @Override
            public void sendImage(File file, boolean isOrig) {

                Intent intent = new Intent();
                intent.putExtra(EXTRA_TYPE, 1);
                intent.putExtra(EXTRA_CONTENT, file.getPath());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Same result shape as sendPickedImage, used when the user confirms a camera photo in the
     * preview screen.
     */
    private void sendPreviewedImage(Intent data) {
        SendImageHelper.sendImageAfterPreviewPhotoActivityResult(data, new SendImageHelper.Callback() {
            @Override
            public void sendImage(File file, boolean isOrig) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_TYPE, 1);
                intent.putExtra(EXTRA_CONTENT, file.getPath());
                setResult(RESULT_OK, intent);
                finish();


            }
        });
    }

    /**
     * 处理拍照预览页面的结果：发送照片或重拍
     */
    private void handleCameraResult(int requestCode, Intent data) {
        // Preview data with RESULT_SEND returns the photo. With RESULT_RETAKE it reopens the
        // camera under 10029, so the capture, preview, retake loop can repeat. With neither flag
        // set, nothing happens and this screen stays open.
        boolean isSendRaw = data.getBooleanExtra("RESULT_SEND", false);
        if (isSendRaw) {// 发送照片
            sendPreviewedImage(data);
        } else {
            boolean needRetake = data.getBooleanExtra("RESULT_RETAKE", false);
            if (needRetake) {// 重拍
                String retakePath = StorageUtil.getWritePath(StringUtil.get32UUID() + SendAckMsgActivity.JPG_SUFFIX, StorageType.TYPE_TEMP);
                // The only caller passes 6, so every retake reaches this branch.
                if (requestCode == 6) {
                    PickImageActivity.start(this, 10029, PickImageActivity.FROM_CAMERA, retakePath);
                }
            }
        }
    }

    /**
     * A null result shows an error toast and keeps the screen open. A result with from_local set
     * to true is sent directly. Anything else is treated as a camera shot, which is scaled and
     * then opened in PreviewImageFromCameraActivity under 6.
     */
    private void onPickImageResult(int requestCode, Intent data) {
        if (data == null) {
            ToastHelper.showToastLong(this, R.string.picker_image_error);
        } else if (data.getBooleanExtra("from_local", false)) {
            sendPickedImage(data);
        } else { // 拍照
            Intent intent = new Intent();
            if (!handlePickedImage(intent, data)) {
                return;
            }

            intent.setClass(this, PreviewImageFromCameraActivity.class);
            startActivityForResult(intent, 6);
        }
    }

    /**
     * Fills intent with the original and scaled paths; returns false after a toast when file_path
     * is empty or scaling fails, and the caller then skips the preview.
     */
    private boolean handlePickedImage(Intent intent, Intent request) {
        String path = request.getStringExtra("file_path");
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showToast(this, R.string.picker_image_error);
            return false;
        } else {
            File file = new File(path);
            intent.putExtra("OrigImageFilePath", path);//源文件
            File scale = ImageUtil.getScaledImageFileWithMD5(file, JPEG_MIME);
            // The default here is true, unlike the false default in onPickImageResult. If
            // from_local is absent, the camera branch runs but the source file is kept. Only an
            // explicit false deletes it.
            boolean isFromLocal = request.getExtras().getBoolean("from_local", true);
            if (!isFromLocal) {
                AttachmentStore.delete(path);
            }
            //scaled校验
            if (scale == null) {
                ToastHelper.showToast(this, R.string.picker_image_error);
                return false;
            } else {// 为预览界面提供缩略图
                // The preview screen shows a thumbnail of the scaled file, so it is built before
                // the preview starts.
                ImageUtil.makeThumbnail(scale);
            }
            intent.putExtra("ImageFilePath", scale.getAbsolutePath());//压缩后文件
        }
        return true;
    }


    public void pickVideo() {
        videoHelper = new VideoMessageHelper(this, new VideoMessageHelper.VideoMessageHelperListener() {
            @Override
            public void onVideoPicked(File videoFile, String md5) {

                MediaPlayer mp = createPlayer(videoFile);
                // If MediaPlayer.create returned null or threw, duration, height and width all
                // fall back to 0; the player is released right after, since only its metadata is
                // needed.
                long duration = mp == null ? 0 : mp.getDuration();
                int height = mp == null ? 0 : mp.getVideoHeight();
                int width = mp == null ? 0 : mp.getVideoWidth();
                if (mp != null) {
                    mp.release();
                }

                Intent intent = new Intent();
                intent.putExtra(EXTRA_TYPE, 2);
                intent.putExtra(EXTRA_CONTENT, videoFile.getPath());
                intent.putExtra(EXTRA_HEIGHT, height);
                intent.putExtra(EXTRA_WIDTH, width);
                intent.putExtra(EXTRA_LENGTH, duration);
                intent.putExtra(EXTRA_MD5, md5);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Opens the helper's choice of capture or local video; the captured or picked file reaches
        // onVideoPicked above.
        videoHelper.showVideoSource(CAPTURE_VIDEO_REQUEST, 2);
    }

    /**
     * Returns null when the player cannot be created; exceptions are printed and swallowed so the
     * video is still returned with zero metadata.
     */
    private MediaPlayer createPlayer(File file) {
        MediaPlayer mp = null;
        try {
            mp = MediaPlayer.create(this, Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mp;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 6:
                    handleCameraResult(requestCode, data);
                    break;
                case CAPTURE_VIDEO_REQUEST:
                    videoHelper.onCaptureVideoResult(data);
                    break;
                case 2:
                    videoHelper.onGetLocalVideoResult(data);
                    break;
                case 10028:
                    // Forwards the input screen's data as this activity's own result, so the
                    // caller reads the same extras InputAckMsgActivity set.
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                case 10029:
                    onPickImageResult(requestCode, data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Finishes without setResult, so the caller receives RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
