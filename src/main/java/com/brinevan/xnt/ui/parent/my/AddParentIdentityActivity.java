/*
 * Collects a new parent identity: the user picks a type on SelectIdentityActivity and enters a
 * mobile number, and both are sent through ParentApi.addIdentify. The identity list passed in by
 * the caller is forwarded to the selection screen. The chosen name comes back through
 * onActivityResult under request code 10001. Every exit sets RESULT_OK, so the caller receives the
 * same result code whether or not anything was added: the back key, the title-bar back button and
 * a successful add.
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
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddParentIdentityActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.add_parent_lay)
	private View addparentLay;
	@InjectView(viewId = R.id.add_parent_type)
	private TextView addParentTypeText;

	@InjectView(viewId = R.id.tel_edit)
	private EditText telPhoneEdit;

	@InjectView(viewId = R.id.submit_btn)
	private Button submitBtn;

	private ParentApi accountApi;

	/**
	 * Replaced in onContentReady by the caller's "identityList" extra, which is null if the caller
	 * did not supply it. It is passed on unchanged to the selection screen.
	 */
	private List<String> identityList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_parent_identity);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "添加家长身份", false);
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishWithResult();
			}
		});
		identityList = (List<String>) getIntent().getSerializableExtra("identityList");
		accountApi = (ParentApi) attachLogic(new ParentApi(this));
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The checks run in order: identity chosen, number non-empty, number exactly 11
				// characters. The first failure shows its message and stops. Only the length of
				// the number is tested, so any 11-character text passes.
				if (TextUtils.isEmpty(addParentTypeText.getText().toString())) {
					showMessage("请选择家长身份");
					return;
				}
				if (TextUtils.isEmpty(telPhoneEdit.getText().toString())) {
					showMessage("请输入手机号码");
					return;
				}
				if (telPhoneEdit.getText().toString().length() != 11) {
					showMessage("手机号码长度不正确");
					return;
				}
				showLoading();
				accountApi.addIdentify(addParentTypeText.getText().toString(), telPhoneEdit.getText().toString());
			}
		});
		addparentLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(AddParentIdentityActivity.this, SelectIdentityActivity.class);
				intent.putExtra("identityList", (Serializable) identityList);
				intent.putExtra("from", 1);
				// Request code 10001 must match the value onActivityResult checks, or the picked
				// identity is never shown.
				startActivityForResult(intent, 10001);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and cancelled results are ignored. A null data intent also leaves
		// the displayed identity unchanged.
		if (resultCode == RESULT_OK && requestCode == 10001) {
			if (data == null) {
				return;
			}
			String identityStr = data.getStringExtra("identityName");
			addParentTypeText.setText(identityStr);
		}
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.addIdentifyData:
			// On failure the screen stays open so the user can edit and resubmit.
			if (checkResult(msg)) {
				showMessage("添加成功");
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
