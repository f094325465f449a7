/*
 * Shows a team's avatar at full screen width and lets the user replace it with a camera shot or a
 * gallery image. The right title button opens a bottom menu, and the picker's cropped result comes
 * back in onActivityResult. That result is uploaded to NosService, and the returned URL is written
 * to the team's ICON field through TeamService. A 30-second task on timeoutHandler aborts a slow
 * upload through uploadFuture and closes the screen. uploadFuture is the state that uploadHead,
 * abortUpload and resetUploadAndFinish share.
 */
package com.brinevan.xnt.ui.teacher.chat.team;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.netease.nim.uikit.common.ToastHelper;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TeamHeadActivity extends MyBasicActivty {

    /**
     * 任务请求的超时
     */
    private static final int REQUEST_TIMEOUT_MS = 30 * 1000;
    /**
     * Decorative layer loaded with a fixed drawable, sized as a square of the screen width.
     */
    @InjectView(viewId = R.id.head_zz)
    private SimpleDraweeView headBackground;
    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImage;
    /**
     * Display width in pixels, used as both width and height so both images are square.
     */
    private int screenWidth;
    /**
     * Starts as the "headPath" extra and is replaced by the cropped path of the newly picked
     * image.
     */
    private String headPath;
    private String teamId;
    /**
     * The menu callback matches these exact strings, so a changed label must also be changed in
     * showPickMenu.
     */
    private List<String> menuLabels = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Set while an upload runs and cleared by resetUploadAndFinish; abortUpload does nothing when
     * it is null.
     */
    private AbortableFuture<String> uploadFuture;
    private Handler timeoutHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "群聊头像", true);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setRightButtonIconSize(R.drawable.right_menu, 25, 7);

        screenWidth = DensityUtil.getDisplayWidth(this);
        // Both values come from the launching intent; an empty headPath shows the default group
        // avatar instead.
        teamId = getIntent().getStringExtra("teamId");
        headPath = getIntent().getStringExtra("headPath");
        Phoenix.with(headBackground)
                .setWidth(screenWidth)
                .setHeight(screenWidth)
                .load(R.drawable.head_zz_img);
        if (TextUtils.isEmpty(headPath)) {
            Phoenix.with(headImage)
                    .setWidth(screenWidth)
                    .setHeight(screenWidth)
                    .load(R.drawable.nim_avatar_group);
        } else {
            Phoenix.with(headImage)
                    .setWidth(screenWidth)
                    .setHeight(screenWidth)
                    .load(headPath);
        }
        menuLabels.add("拍照");
        menuLabels.add("本地相册");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPickMenu();
            }
        });

    }

    /**
     * Rebuilds menuItems on every call, so items never pile up when the menu is opened repeatedly.
     */
    public void showPickMenu() {
        BottomMenuFragment fragment = new BottomMenuFragment();
        menuItems = new ArrayList<>();
        for (String lab : menuLabels) {
            MenuItem item = new MenuItem();
            item.setSubtitle(lab);
            item.setCallback(new MenuItemClickListener(fragment, item) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    if (item.getSubtitle().equals("拍照")) {
                        PhotoPickerUtils.openCameraCrop(TeamHeadActivity.this);
                    } else if (item.getSubtitle().equals("本地相册")) {
                        PhotoPickerUtils.openAvatarPicker(TeamHeadActivity.this, true);
                    }
                }
            });
            menuItems.add(item);
        }
        fragment.setMenuItems(menuItems);
        fragment.show(getFragmentManager(), "HeadActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 相册选择或拍照返回
        if (resultCode == RESULT_OK && (requestCode == 188 || requestCode == 909)) {
            List<LocalMedia> images = PictureSelector.obtainMultipleResult(data);
            LocalMedia medias = images.get(0);
            headPath = medias.getCutPath();
            uploadHead(headPath);
        }
    }

    /**
     * An empty path returns before any loading or timer starts. Otherwise loading is shown, the
     * timeout is restarted, and the file is uploaded as JPEG.
     */
    private void uploadHead(String headPath) {
        if (TextUtils.isEmpty(headPath)) {
            return;
        }
        final File file = new File(headPath);
        if (file == null) {
            return;
        }
        showLoading();
        // 启动超时任务
        timeoutHandler.removeCallbacks(timeoutTask);
        timeoutHandler.postDelayed(timeoutTask, REQUEST_TIMEOUT_MS);

        uploadFuture = NIMClient.getService(NosService.class).upload(file, "image/jpeg");
        uploadFuture.setCallback(new RequestCallbackWrapper<String>() {

            @Override
            public void onResult(int code, String url, Throwable exception) {

                handleUploadResult(code, url, exception);


            }

            public void handleUploadResult(int code, String url, Throwable exception) {
                // Only code 200 with a non-empty URL updates the team icon. Any other result shows
                // a toast and closes the screen without changing the team.
                if (code == 200 && !TextUtils.isEmpty(url)) {
                    NIMClient.getService(TeamService.class).updateTeam(teamId, TeamFieldEnum.ICON, url).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            handleUpdateResult(param);
                        }

                        public void handleUpdateResult(Void param) {
                            // Success hides loading, confirms with a toast, clears uploadFuture
                            // and closes the screen.
                            hideLoading();
                            ToastHelper.showToast(TeamHeadActivity.this, R.string.update_success);
                            resetUploadAndFinish();
                        }

                        @Override
                        public void onFailed(int code) {
                            // The timer is cancelled and the error code is formatted into the
                            // message. The screen stays open, so the user can pick again.
                            timeoutHandler.removeCallbacks(timeoutTask);
                            hideLoading();
                            ToastHelper.showToast(TeamHeadActivity.this, String.format(getString(R.string.update_failed), code));
                        }

                        @Override
                        public void onException(Throwable exception) {
                            timeoutHandler.removeCallbacks(timeoutTask);
                            hideLoading();
                            ToastHelper.showToast(TeamHeadActivity.this, R.string.team_update_failed);
                        }
                    });
                } else {
                    ToastHelper.showToast(TeamHeadActivity.this, R.string.team_update_failed);
                    resetUploadAndFinish();
                }
            }
        });
    }


    /**
     * Aborts the pending upload, shows messageId and closes the screen; when no upload is pending,
     * nothing happens.
     */
    private void abortUpload(int messageId) {
        if (uploadFuture != null) {
            uploadFuture.abort();
            ToastHelper.showToast(this, messageId);
            resetUploadAndFinish();
        }
    }

    /**
     * Clearing uploadFuture makes any later abortUpload a no-op.
     */
    private void resetUploadAndFinish() {
        uploadFuture = null;
        hideLoading();
        finish();
    }

    /**
     * Posted by uploadHead to fire after REQUEST_TIMEOUT_MS (30000 ms); it aborts the upload with
     * the team-update-failed message.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            abortUpload(R.string.team_update_failed);
        }
    };

    /**
     * Back closes the screen directly.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
