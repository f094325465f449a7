/*
 * Second step of the password reset: it reads the userId and userIdType extras set by
 * ForgetPwOneActivity, checks the new password against its confirmation and sends the reset
 * through CommentApi. The screen shows a success message and closes only when the
 * R.id.resetpassword result passes checkResult.
 */
package com.brinevan.xnt.ui.comment;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;

public class ForgetPwTwoActivity extends BasicActivity {
    // 控件集合
    @InjectView(viewId = R.id.new_pw_edit)
    private EditText newPwEdit;
    @InjectView(viewId = R.id.again_pw_edit)
    private EditText againPwEdit;
    @InjectView(viewId = R.id.finsh_btn)
    private Button finishButton;
    private CommentApi resetApi;
    private String userId;
    private String userIdType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw_two);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "", false);
        // 初始化接口
        resetApi = (CommentApi) attachLogic(new CommentApi(this));
        // Extras are read once; if absent, getStringExtra yields null and the reset call receives
        // null ids.
        userId = getIntent().getStringExtra("userId");
        userIdType = getIntent().getStringExtra("userIdType");
        // 完成
        finishButton.setOnClickListener(new View.OnClickListener() {
            // Checks run in order: empty, length outside 6 to 12 inclusive (5 or 13 characters
            // fail, 6 and 12 pass), then equality with the confirmation field. The loading
            // indicator is shown and the request sent only when all three pass.
            @Override
            public void onClick(View view) {
                // 判断密码是否为空
                if (TextUtils.isEmpty(newPwEdit.getText().toString())) {
                    showMessage("请输入新密码！");
                } else if (newPwEdit.getText().toString().length() < 6
                        || newPwEdit.getText().toString().length() > 12) {
                    showMessage("密码长度为6-12位！");
                }
                // 重置密码
                else {
                    if (!newPwEdit.getText().toString().equals(againPwEdit.getText().toString())) {
                        showMessage("两次密码输入不一致！");
                    } else {
                        showLoading();
                        resetApi.resetPassword(userId, userIdType, newPwEdit.getText().toString());
                    }
                }
            }
        });
    }

    /**
     * 回执处理
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.resetpassword:
                // The success message and finish happen only for a result that checkResult
                // accepts.
                if (checkResult(msg)) {
                    showMessage("密码重置成功！");
                    finish();
                }
                break;
        }

    }
}
