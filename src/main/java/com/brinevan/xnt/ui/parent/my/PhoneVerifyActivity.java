/*
 * Verifies the user's mobile number with an SMS code, in two modes set by the "from" extra. Mode
 * 0, the default, comes before adding a parent identity; any other value checks the old number
 * before a phone change. Both ParentApi calls get 1 in mode 0 and 0 otherwise. A successful
 * validation opens AddParentIdentityActivity or ChangePhoneActivity with request 10023, and an OK
 * result from that screen is passed back before this activity finishes. Each code request starts a
 * 60-second countdown that blocks resending.
 */
package com.brinevan.xnt.ui.parent.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhoneVerifyActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.tel_txt)
    private TextView    telTxt;

    @InjectView(viewId = R.id.code_edit)
    private EditText    codeEdit;

    @InjectView(viewId = R.id.send_code_txt)
    private TextView    sendCodeTxt;

    @InjectView(viewId = R.id.next_btn)
    private Button      nextBtn;

    private ParentApi   parentApi;

    /**
     * 0 when the "from" extra is absent, as it is when ParentIdentityActivity opens this screen.
     */
    private int         fromMode;

    private CountDownTimer countDownTimer;

    private List<String> identityNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_verify);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        final UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        parentApi = (ParentApi) attachLogic(new ParentApi(this));
        fromMode = getIntent().getIntExtra("from", 0);
        if (fromMode == 0) {
            setupTitleBar(true, "手机验证", false);
            // Read only in mode 0. These names are forwarded unchanged to
            // AddParentIdentityActivity.
            identityNames = (List<String>) getIntent().getSerializableExtra("identityList");
            telTxt.setText("手机号    " + userInfo.getUserMobile());
        } else {
            setupTitleBar(true, "更换手机号", false);
            telTxt.setText("原手机号    " + userInfo.getUserMobile());
        }
        sendCodeTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The countdown starts right after the request is sent, without waiting for the
                // send result.
                parentApi.sendParentIdentityMsg(userInfo.getUserMobile(), fromMode == 0 ? 1 : 0);
                startCountdown();
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code is rejected locally and no request is sent.
                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    showMessage("请输入验证码");
                } else {
                    showLoading();
                    parentApi.validateMobile(codeEdit.getText().toString(), fromMode == 0 ? 1 : 0);
                }
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.parentIdentitySendMsg:
                if (checkResult(msg)) {
                    showMessage("验证码发送成功");
                }
                break;
            case R.id.validateMobile:
                if (checkResult(msg)) {
                    if (fromMode == 0) {
                        // Clears the validation flag in the shared UserInfo, so
                        // ParentIdentityActivity's footer goes straight to adding next time.
                        MyDroid.getInstance().getUserInfo().setIsValidateFlag(0);
                        Intent intent = new Intent(this, AddParentIdentityActivity.class);
                        intent.putExtra("identityList", (Serializable) identityNames);
                        startActivityForResult(intent, 10023);
                    } else {
                        Intent intent = new Intent(this, ChangePhoneActivity.class);
                        startActivityForResult(intent, 10023);
                    }
                }
                break;
        }
    }

    private void startCountdown() {
        // Runs for 60000 ms with a tick every 1000 ms. Each tick keeps the link unclickable and
        // shows the whole seconds left; for example, 45500 ms becomes "45s" through integer
        // division. onFinish makes the link clickable again.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeTxt.setClickable(false);
                sendCodeTxt.setTextColor(getResources().getColor(R.color.hint_txt));
                sendCodeTxt.setText(millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeTxt.setTextColor(getResources().getColor(R.color.login_yellow));
                sendCodeTxt.setText("重新获取");
                sendCodeTxt.setClickable(true);
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10023) {
                // Passes success back to the caller, for example to ParentIdentityActivity's 10024
                // reload.
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelled here so no tick updates the views after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
