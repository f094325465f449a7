/*
 * Changes the user's password. The screen shows the cached mobile number, checks the old, new and
 * confirmation fields locally, and sends the old and new passwords to CommentApi.modifyPassword.
 * After a successful response the new password is written into the cached UserInfo held by
 * MyDroid, and the screen closes. When opened with from=1, the screen also shows a link to
 * PhoneVerifyActivity. Returning from there with RESULT_OK re-reads the mobile number from
 * MyDroid, so the display shows any new number.
 */
package com.brinevan.xnt.ui.parent.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;

public class ChangePasswordActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.tel_txt)
	private TextView telText;

	@InjectView(viewId = R.id.change_phone_txt)
	private TextView changePhoneText;

	@InjectView(viewId = R.id.old_password)
	private EditText oldPassword;
	@InjectView(viewId = R.id.new_password)
	private EditText newPassword;
	@InjectView(viewId = R.id.again_password)
	private EditText againPassword;

	@InjectView(viewId = R.id.submit_btn)
	private Button subBtn;

	/**
	 * Read from the "from" extra, defaulting to 0. Only the value 1 keeps the change-phone link
	 * visible.
	 */
	private int sourceType;

	private CommentApi commonApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "修改密码", false);
		sourceType = getIntent().getIntExtra("from", 0);
		commonApi = (CommentApi) attachLogic(new CommentApi(this));
		telText.setText(MyDroid.getInstance().getUserInfo().getUserMobile());
		subBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks run in order: old password non-empty, new password non-empty, new
				// length between 6 and 12 inclusive, and confirmation equal to the new password.
				// For example, a 5-character "abc12" is rejected and a 6-character "abc123"
				// passes.
				if (TextUtils.isEmpty(oldPassword.getText().toString())) {
					showMessage("请输入旧密码！");
					return;
				}

				if (TextUtils.isEmpty(newPassword.getText().toString())) {
					showMessage("请输入新密码！");
					return;
				}

				if (newPassword.getText().toString().length() > 12 || newPassword.getText().toString().length() < 6) {
					showMessage("请输入6-12位新密码！");
					return;
				}

				if (!newPassword.getText().toString().equals(againPassword.getText().toString())) {
					showMessage("两次密码输入不一致，请重新输入！");
					return;
				}

				showLoading();
				commonApi.modifyPassword(oldPassword.getText().toString(), newPassword.getText().toString());
			}
		});
		if (sourceType != 1) {
			changePhoneText.setVisibility(View.GONE);
		}

		changePhoneText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent mintent = new Intent(ChangePasswordActivity.this, PhoneVerifyActivity.class);
				mintent.putExtra("from", 1);
				// Request code 10023 ties this launch to the refresh in onActivityResult.
				startActivityForResult(mintent, 10023);
			}
		});
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.modifyPassword:
			if (checkResult(msg)) {
				UserInfo userInfo = MyDroid.getInstance().getUserInfo();
				// The new password is read from the edit field when the response arrives. It is
				// stored back through MyDroid so the cached credentials match what the server
				// accepted.
				userInfo.setPassword(newPassword.getText().toString());
				MyDroid.getInstance().setUserInfo(userInfo);
				showMessage("密码修改成功！");
				finish();
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10023) {
			// Reads from the cached user info rather than from the returned intent, so the verify
			// screen is expected to have updated MyDroid itself.
			telText.setText(MyDroid.getInstance().getUserInfo().getUserMobile());
		}
	}
}
