/*
 * Changes the account's main mobile number in two steps. Typing an 11-character number triggers
 * ParentApi.checkMobileIsOk. Submission is allowed only after a successful check for the number
 * still in the field. The Next button then checks the password length and calls changeMobile with
 * the number and password. canUser and checkedMobile are the state shared by the text watcher, the
 * click handler and handleMainMessage.
 */
package com.brinevan.xnt.ui.parent.my;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;

public class ChangePhoneActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.tel_txt)
	private EditText telText;

	@InjectView(viewId = R.id.password_edit)
	private EditText passwordEdit;

	@InjectView(viewId = R.id.next_btn)
	private Button nextBtn;


	private ParentApi accountApi;

	/**
	 * Stays false until a check succeeds for the current text. Every edit resets it, so an earlier
	 * approval never carries over to a different number.
	 */
	private boolean canUser = false;

	/** The number most recently sent for checking. */
	private String checkedMobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "更换手机号", false);
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishWithResult();
			}
		});

		accountApi = (ParentApi) attachLogic(new ParentApi(this));

		telText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each time the text reaches exactly 11 characters, a new check is sent and the
				// number is recorded. Any other length just clears the flag without a request.
				if (editable.length() == 11) {
					canUser = false;
					checkedMobile = editable.toString();
					accountApi.checkMobileIsOk(editable.toString());
				} else {
					canUser = false;
				}
			}
		});

		nextBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!canUser) {
					showMessage("手机号码不可用！");
					return;
				}
				// The password must be 6 to 12 characters; empty text fails the first test.
				if (TextUtils.isEmpty(passwordEdit.getText().toString()) || passwordEdit.getText().toString().length() < 6
						|| passwordEdit.getText().toString().length() > 12) {
					showMessage("密码长度为6-12位！");
					return;
				}
				showLoading();
				accountApi.changeMobile(telText.getText().toString(), passwordEdit.getText().toString());
			}
		});
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.checkMobileIsOk:
			// The equality test discards replies for numbers the user has since changed. If number
			// A was checked but the field now holds B, the flag stays false even when the reply
			// for A is a success.
			if (checkResult(msg) && telText.getText().toString().equals(checkedMobile)) {
				canUser = true;
			} else {
				canUser = false;
			}
			break;
		case R.id.changeMobile:
			if (checkResult(msg)) {
				UserInfo userInfo = MyDroid.getInstance().getUserInfo();
				// The new number is taken from the field as it reads when the response arrives,
				// and set on the UserInfo object MyDroid returns.
				userInfo.setUserMobile(telText.getText().toString());
				showMessage("主账号修改成功");
				finishWithResult();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	private void finishWithResult() {
		setResult(RESULT_OK);
		finish();
	}
}
