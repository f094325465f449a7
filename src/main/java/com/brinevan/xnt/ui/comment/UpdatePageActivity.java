/*
 * Shows an update prompt built from the UpdateInfo passed in the launching intent, downloads the
 * new APK with a live progress bar, and starts the system installer when the download message
 * reports success. Progress callbacks are wrapped in Messages and sent to progressHandler, while
 * the download and login results are handled in handleMainMessage under R.id.download and
 * R.id.userlogin. For an optional update the cancel button skips it and runs autoLogin, which
 * either logs in again with the stored user or sends the user to the guide or login screen. That
 * guide choice depends on the "isVisiable" preference, which WelcomeActivity sets.
 */
package com.brinevan.xnt.ui.comment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.bumptech.glide.Glide;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.UpdateInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.util.AppUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class UpdatePageActivity extends BasicActivity {

    /**
     * Whether the guide pages were already seen; the true starting value is replaced in
     * onContentReady by the stored preference, which defaults to false.
     */
    private boolean guideShown = true;
    @InjectView(viewId = R.id.webview)
    private WebView webView;

    @InjectView(viewId = R.id.desc_draweeView)
    private ImageView descImage;

    @InjectView(viewId = R.id.update_top_img)
    private ImageView topImage;

    @InjectView(viewId = R.id.progress_txt)
    private TextView progressText;

    @InjectView(viewId = R.id.progress_bar)
    private ProgressBar progressBar;

    @InjectView(viewId = R.id.cancle_btn)
    private TextView cancelButton;

    @InjectView(viewId = R.id.update_btn)
    private TextView updateButton;

    @InjectView(viewId = R.id.center_line)
    private View centerLine;

    private UpdateInfo updateInfo;

    private CommentApi commentApi;

    private KeyValueStore prefs;

    /**
     * Stored user loaded by autoLogin; the userlogin result copies its password, so it must be set
     * before that reply is handled.
     */
    private UserInfo userInfo;

    @InjectView(viewId = R.id.progress_lay)
    private View progressLayout;

    @InjectView(viewId = R.id.down_status)
    private TextView downStatus;

    /**
     * Target file for both the download and the installer, fixed in onContentReady.
     */
    private String apkPath;

    /**
     * Created while the activity is constructed, so its messages run on that thread; it turns the
     * current/total pair from the download callback into the size text and the percentage bar.
     */
    private Handler progressHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            //这个方法在主线程中运行
            Map<String, Long> map = (Map<String, Long>) msg.obj;
            long current = map.get("current");
            long total = map.get("total");
            progressText.setText(AppUtils.formatFileSize(current) + "M" + "/" + AppUtils.formatFileSize(total) + "M");
            // The multiplication is done in long before the int cast: 3,000,000 of 12,000,000
            // gives 300,000,000 / 12,000,000 = 25.
            progressBar.setProgress((int) (current * 100 / total));

        }

    };

    /**
     * Opens the system package installer for the given path; any exception is printed and
     * swallowed, leaving the user on this screen.
     */
    private void installApk(String file){
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // From API 24 the file has to be exposed through a FileProvider content URI with a
            // read grant; older versions accept a plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                File apkFile = new File(file);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The authority must match a provider declared for this app, or getUriForFile
                // throws and the catch below swallows it.
                Uri apkUri = FileProvider.getUriForFile(this,"com.brinevan.xnt.installapkdemo", apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(new File(file)), "application/vnd.android.package-archive");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_page);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Read without a null check, so the launching intent must carry an "updateInfo" extra.
        updateInfo = getIntent().getParcelableExtra("updateInfo");
        commentApi = (CommentApi) attachLogic(new CommentApi(this));
        prefs = new KeyValueStore();
        guideShown = prefs.getBoolean("isVisiable", false);
        // A forceUpdate of 0 marks the update as optional and shows the cancel button and its
        // divider; any other value hides both, leaving only the update button.
        if (0 == updateInfo.getForceUpdate()) {
            cancelButton.setVisibility(View.VISIBLE);
            centerLine.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
            centerLine.setVisibility(View.GONE);
        }
        LinearLayout.LayoutParams ll = null;
        // The description image is 270dp wide and its height is scaled by the height-to-width
        // ratio: if dpToPx returns 810 and getHwPercent is 0.5, the height is 405.
        ll = (LinearLayout.LayoutParams) descImage.getLayoutParams();
        ll.width = AppUtils.dpToPx(this, 270);
        ll.height = (int) (AppUtils.dpToPx(this, 270) * updateInfo.getHwPercent());
        descImage.setLayoutParams(ll);
        Glide.with(this).load(updateInfo.getUpdateHeaderDesc()).into(topImage);
        Glide.with(this).load(updateInfo.getUpdateDesc()).into(descImage);
        apkPath = getDownloadDir() + "/ccschool.apk";
        //处理点击事件
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty download URL leaves the button with no effect. Otherwise the button
                // stays disabled until handleMainMessage gets the download result, so a second
                // download cannot start on the same file.
                if (!TextUtils.isEmpty(updateInfo.getDownloadUrl())) {
                    progressLayout.setVisibility(View.VISIBLE);
                    updateButton.setClickable(false);
                    commentApi.downloadFileWithProgress(updateInfo.getDownloadUrl(), apkPath,
                            new DownloadListener() {
                                @Override
                                public void onProgress(long current, long total) {
                                    // The values are packed into a Message so the view updates run
                                    // in progressHandler rather than on the callback's thread.
                                    Message msg = new Message();
                                    Map<String, Long> map = new HashMap<String, Long>();
                                    map.put("current", current);
                                    map.put("total", total);
                                    msg.obj = map;
                                    progressHandler.sendMessage(msg);
                                }
                            });
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                autoLogin();
            }
        });
    }

    /**
     * Uses the app's external cache when external storage is mounted or built in, else the
     * internal cache directory.
     */
    public String getDownloadDir() {
        //下载到手机缓存目录
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return getExternalCacheDir().getPath();
        } else {
            return getCacheDir().getPath();
        }
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            // Both outcomes re-enable the button; only success keeps the progress panel visible,
            // marks the status as done and launches the installer.
            case R.id.download:
                hideLoading();
                if (checkResult(msg)) {
                    downStatus.setText("下载完成");
                    updateButton.setClickable(true);
                    installApk(apkPath);
                } else {
                    updateButton.setClickable(true);
                    progressLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.userlogin:
                hideLoading();
                if (checkResult(msg)) {
                    // The returned user takes the password from the stored user before it is
                    // saved, then routing goes by its identity type; a failed login falls back to
                    // the login screen.
                    UserInfo userInfo = (UserInfo) ((InfoResult) msg.obj).getData();
                    userInfo.setPassword(this.userInfo.getPassword());
                    MyDroid.getInstance().setUserInfo(userInfo);//保存用户信息
                    routeByIdentity(userInfo.getUserIdentityType());
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }

    }

    /**
     * 根据不同身份选择不同activity
     */
    public void routeByIdentity(String identity) {
        // identity must be non-null. "0" opens MainBottomTeacherTabActivity and "2" opens
        // MainBottomTabActivity, both finishing this screen; "1" only shows a not-yet-available
        // message and stays here; any other value does nothing.
        if (identity.equals("0")) {
            Intent intent = new Intent(this, MainBottomTeacherTabActivity.class);
            startActivity(intent);
            finish();
        } else if (identity.equals("1")) {
            showMessage("该身份功能暂未开放");
        } else if (identity.equals("2")) {
            Intent intent = new Intent(this, MainBottomTabActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 自动登录
     */
    public void autoLogin() {
        // With auto-login on and a stored user, a login request is sent and routing waits for the
        // userlogin message; otherwise the guide opens if it has not been seen, else the login
        // screen.
        boolean isAutoLogin = false;
        isAutoLogin = prefs.getBoolean("isAutoLogin", false);
        if (isAutoLogin) {
            userInfo = MyDroid.getInstance().getUserInfo();
            if (userInfo != null) {
                commentApi.userLogin(userInfo.getUserIdentityName(),
                        userInfo.getUserMobile(), userInfo.getUserIdentityType(),
                        userInfo.getPassword(), "Android", "");
            } else {
                if (!guideShown) {
                    Intent intent = new Intent(this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        } else {
            if (!guideShown) {
                Intent intent = new Intent(this, WelcomeActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }
}
