/*
 * Gates the salary page behind a four-digit query password, or behind a fingerprint check when the
 * "isFingerprint" preference is on. onContentReady reads the shared user info to decide whether
 * the user must create a password or enter an existing one. It also wires the input, submit and
 * forgot-password views. Submit sends setSalaryPassword or checkSalaryPassword, and
 * handleMainMessage receives the result under the same R.id and opens SalaryWebViewActivity on
 * success. The fingerprint dialog, its callbacks and the pause/resume handlers all share the
 * fingerprintIdentify field, so identification is cancelled when the page pauses and restarted
 * when it resumes.
 */
package com.brinevan.xnt.ui.teacher.menu.salary;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.view.SecurityEditText;

/**
 * 薪资查询
 */

public class SalaryActivity extends MyBasicActivty {

    /**
     * Passed to startIdentify as the limit on fingerprint attempts before the library gives up and
     * calls onFailed.
     */
    private static final int MAX_FAIL_COUNT = 5;

    @InjectView(viewId = R.id.password_input_view)
    private SecurityEditText passwordInput;
    @InjectView(viewId = R.id.tip_txt)
    private TextView tipTxt;
    @InjectView(viewId = R.id.forget_pw_txt)
    private TextView forgetPwTxt;
    @InjectView(viewId = R.id.submit_btn)
    private Button submitBtn;

    /**
     * Latest text from the password input, so the submit handler can send it; submit is enabled
     * only while it holds exactly four characters.
     */
    private String password;

    /**
     * A hasSalarypwd of 0 means no query password exists yet; the value is read both here at setup
     * and again on each submit click.
     */
    private UserInfo userInfo;

    private SchoolApiClient salaryApi;

    private KeyValueStore prefs;

    //指纹识别相关
    private FingerprintIdentify fingerprintIdentify;// 指纹识别
    private CustomDialog fingerprintDialog;// 显示指纹识别的弹窗
    /**
     * Read from the "isFingerprint" flag that SalarySettingActivity writes when its switch is
     * toggled.
     */
    private boolean fingerprintEnabled = false;// 是否开启了指纹
    /**
     * Set only when onPause cancels a live identification, so onResume restarts it only in that
     * case.
     */
    private boolean fingerprintPaused = false;// 指纹识别是否因页面暂停而中断

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_salary);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        userInfo = MyDroid.getInstance().getUserInfo();
        salaryApi = attachLogic(new SchoolApiClient(this));
        prefs = new KeyValueStore();

        // The dialog sits over the password form, which stays usable after the user cancels or the
        // check fails.
        fingerprintEnabled = prefs.getBoolean("isFingerprint", false);
        if (fingerprintEnabled) {
            showFingerprintDialog(this);
        }
        // With no password yet, the forgot link is hidden because there is nothing to reset.
        if (userInfo.getHasSalarypwd() == 0) {
            setupTitleBar(true, "设置查询密码", false);
            tipTxt.setText("为了您的账户安全\n请先设置您的查询密码");
            forgetPwTxt.setVisibility(View.GONE);
        } else {
            setupTitleBar(true, "薪资查询", false);
            tipTxt.setText("请输入查询密码");
            forgetPwTxt.setVisibility(View.VISIBLE);
        }

        passwordInput.setmWidth(39);

        // Submit starts disabled and greyed; only the input listener enables it.
        submitBtn.setEnabled(false);
        submitBtn.setClickable(false);
        submitBtn.setBackgroundResource(R.drawable.shape_circle_no_press);
        submitBtn.setTextColor(getResources().getColor(R.color.hint_txt));

        passwordInput.setOnInputLisener(new SecurityEditText.OnInputListener() {
            @Override
            public void onInput(String password) {
                SalaryActivity.this.password = password;
                // For example, "123" keeps submit disabled and "1234" enables it; deleting back to
                // three characters disables it again.
                if (!TextUtils.isEmpty(password) && password.length() == 4) {
                    submitBtn.setEnabled(true);
                    submitBtn.setClickable(true);
                    submitBtn.setBackgroundResource(R.drawable.shape_circle_yellow);
                    submitBtn.setTextColor(getResources().getColor(R.color.black));
                } else {
                    submitBtn.setEnabled(false);
                    submitBtn.setClickable(false);
                    submitBtn.setBackgroundResource(R.drawable.shape_circle_no_press);
                    submitBtn.setTextColor(getResources().getColor(R.color.hint_txt));
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is checked at click time; a successful set flips it to 1 in
                // handleMainMessage, so later visits take the check path.
                if (userInfo.getHasSalarypwd() == 0) {
                    showLoading();
                    salaryApi.setSalaryPassword(password);
                } else {
                    showLoading();
                    salaryApi.checkSalaryPassword(password);
                }
            }
        });

        forgetPwTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SalaryActivity.this, SalaryChangePwActiviy.class);
                // A value of 1 makes SalaryChangePwActiviy title itself as forgot-password;
                // without this extra it falls back to 0 and the change-password title.
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // Both cases act only when checkResult passes; otherwise this screen stays open so the
        // user can retry.
        switch (msg.what) {
            case R.id.checkSalaryPassword:
                if (checkResult(msg)) {
                    startActivity(new Intent(SalaryActivity.this, SalaryWebViewActivity.class));
                    // Finishing removes the password gate from the back stack, so back from the
                    // salary page does not return here.
                    finish();
                }
                break;
            case R.id.setSalaryPassword:
                if (checkResult(msg)) {
                    // Updates the shared user info so other screens and later visits see that a
                    // password now exists.
                    MyDroid.getInstance().getUserInfo().setHasSalarypwd(1);
                    startActivity(new Intent(SalaryActivity.this, SalaryWebViewActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示指纹识别弹窗
     */
    public void showFingerprintDialog(Context context) {
        // 70% of the width and 30% of the height; outside touches do not close it, so the cancel
        // button is the way out.
        fingerprintDialog = new CustomDialog(context)
                .setLayoutResId(R.layout.layout_fingerprint_dialog)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.3f)
                .setCanceledOnTouchOutside(false)
                .onClick(R.id.cancle_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        // Nulling the field stops onPause and onDestroy from cancelling again and
                        // keeps onResume from restarting identification.
                        fingerprintIdentify.cancelIdentify();
                        fingerprintIdentify = null;
                        dialog.dismiss();
                    }
                })
                .createDialog();
        fingerprintDialog.show();
        // Identification starts only after the dialog is on screen, because the callbacks dismiss
        // this dialog.
        startFingerprintIdentify();
    }

    /**
     * 开始指纹识别
     */
    public void startFingerprintIdentify() {
        // Each call builds a fresh instance, replacing any earlier one held in the field.
        fingerprintIdentify = new FingerprintIdentify(this);

        fingerprintIdentify.startIdentify(MAX_FAIL_COUNT, new BaseFingerprint.FingerprintIdentifyListener() {
            @Override
            public void onSucceed() {
                // A match leads to the same outcome as a correct password: open the salary page
                // and close this one.
                fingerprintDialog.dismiss();
                startActivity(new Intent(SalaryActivity.this, SalaryWebViewActivity.class));
                finish();
            }

            @Override
            public void onNotMatch(int failCount) {
                // The count from the callback is shown to the user as the number of tries left.
                showMessage("指纹不匹配，剩余" + failCount + "次");
            }

            @Override
            public void onFailed(boolean withException) {
                showMessage("验证失败，请用密码查询");
                // After a failure the user falls back to the password form; nulling the field
                // keeps onResume from restarting identification.
                fingerprintIdentify = null;
                fingerprintDialog.dismiss();
            }

            // Left empty, so nothing is shown when the device is locked.
            @Override
            public void onStartFailedByDeviceLocked() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Releases the sensor if identification is still running when the page is destroyed.
        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The flag is set only when identification exists, so a cancelled or failed check is not
        // revived on resume.
        if (fingerprintIdentify != null) {
            fingerprintIdentify.cancelIdentify();
            fingerprintPaused = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pausing does not dismiss the dialog, so the restarted identification still has its
        // dialog on screen.
        if (fingerprintPaused) {
            fingerprintPaused = false;
            startFingerprintIdentify();
        }
    }
}
