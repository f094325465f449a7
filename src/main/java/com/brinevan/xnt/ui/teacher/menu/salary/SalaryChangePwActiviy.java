/*
 * Resets the salary query password after an SMS code check. The send button asks the server for a
 * code. A successful reply starts a 60-second countdown on that button and stores the code the
 * server returned. Confirm checks in order that the typed code matches the stored one, that the
 * new password is non-empty and four characters long, and that it equals the confirmation. Only
 * then does it call setSalaryPassword, and a successful result closes the page.
 */
package com.brinevan.xnt.ui.teacher.menu.salary;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.view.SendCodeTimer;

/**
 * 修改或忘记查询密码
 */

public class SalaryChangePwActiviy extends MyBasicActivty {

    @InjectView(viewId = R.id.tel_edit_forget)
    private TextView telTxt;
    @InjectView(viewId = R.id.code_edit)
    private EditText codeEdit;
    @InjectView(viewId = R.id.new_pw_edit)
    private EditText newPwEdit;
    @InjectView(viewId = R.id.agein_pw_edit)
    private EditText confirmPwEdit;
    @InjectView(viewId = R.id.wc_btn)
    private Button confirmBtn;
    @InjectView(viewId = R.id.send_btn)
    private Button sendCodeBtn;

    private int fromType;// 从哪个页面进入的
    private SchoolApiClient salaryApi;

    private String sentCode;// 服务器下发的验证码

    private SendCodeTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_change);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // SalaryActivity's forgot link passes 1; SalarySettingActivity passes nothing, so this is
        // 0 and the change-password title is used.
        fromType = getIntent().getIntExtra("from", 0);
        if (fromType == 1) {
            setupTitleBar(true, "忘记密码", false);
        } else {
            setupTitleBar(true, "修改查询密码", false);
        }

        UserInfo info = MyDroid.getInstance().getUserInfo();
        telTxt.setText(info.getUserMobile());
        salaryApi = attachLogic(new SchoolApiClient(this));

        sendCodeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reply comes back to handleMainMessage as SalarySearchSendMessage.
                salaryApi.sendSalarySearchMessage();
            }
        });

        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Before any code has been sent, sentCode is null and never equals the input, so
                // every attempt gets the wrong-code message. Each check shows its own message and
                // stops at the first failure.
                if (!TextUtils.isEmpty(codeEdit.getText().toString())
                        && TextUtils.equals(sentCode, codeEdit.getText().toString())) {
                    if (TextUtils.isEmpty(newPwEdit.getText().toString())) {
                        showMessage("请输入新密码");
                    } else {
                        // Only the length is tested here; for example, a three-character entry
                        // gets the four-digit message.
                        if (newPwEdit.getText().toString().length() == 4) {
                            if (TextUtils.equals(newPwEdit.getText().toString(), confirmPwEdit.getText().toString())) {
                                showLoading();
                                salaryApi.setSalaryPassword(newPwEdit.getText().toString());
                            } else {
                                showMessage("两次密码输入不正确");
                            }
                        } else {
                            showMessage("密码必须为4位纯数字");
                        }
                    }
                } else {
                    showMessage("验证码不正确");
                }
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.SalarySearchSendMessage:
                if (checkResult(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    // 60000 ms in 1000 ms ticks is 60 ticks on sendCodeBtn; each successful send
                    // replaces the field with a new timer.
                    codeTimer = new SendCodeTimer(60000, 1000, sendCodeBtn);
                    codeTimer.start();
                    // The code used on confirm; a later send overwrites it, so only the newest
                    // code is accepted.
                    sentCode = (String) result.getData();
                }
                break;
            case R.id.setSalaryPassword:
                // Success just closes the page; hasSalarypwd in the shared user info is not
                // touched here.
                if (checkResult(msg)) {
                    finish();
                }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so it does not keep updating the button after the page is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
