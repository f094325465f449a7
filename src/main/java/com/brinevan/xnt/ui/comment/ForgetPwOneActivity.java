/*
 * First step of a password reset: the user enters an 11-digit phone number, requests an SMS code
 * and picks one of the identities registered to that number. CommentApi requests are sent from
 * click and text listeners, and their results come back through handleMainMessage, which fills
 * userInfos, userId, userIdType and verifyCode. The next button passes only when the typed code
 * equals verifyCode. It then hands userId and userIdType to ForgetPwTwoActivity and closes this
 * screen. Editing the phone number empties the identity label, which blocks the next step until a
 * new lookup or menu pick fills it.
 */
package com.brinevan.xnt.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.view.SendCodeTimer;

import java.util.ArrayList;
import java.util.List;

public class ForgetPwOneActivity extends BasicActivity {

    // 控件集合
    @InjectView(viewId = R.id.tel_edit_forget)
    private EditText telEdit;
    @InjectView(viewId = R.id.code_edit)
    private EditText codeEdit;
    @InjectView(viewId = R.id.select_identity_txt)
    private TextView identityText;
    @InjectView(viewId = R.id.next_btn)
    private Button nextButton;
    @InjectView(viewId = R.id.send_btn)
    private Button sendButton;
    /**
     * Attached in onContentReady; its responses arrive in handleMainMessage under ids such as
     * R.id.sendphonemessage and R.id.getuserlistbytel.
     */
    private CommentApi forgetApi;
    // 验证码
    private String verifyCode;
    // 所有用户身份
    private List<UserInfo> userInfos;
    // 选择用户身份
    private String userId;
    // 选择用户身份类型
    private String userIdType;
    // 菜单源
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Created again on each successful send; cancelled in onDestroy.
     */
    private SendCodeTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pw_one);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "", false);
        // 初始化接口
        forgetApi = (CommentApi) attachLogic(new CommentApi(this));
        // 发送验证码
        sendButton.setOnClickListener(new View.OnClickListener() {
            // The phone check is length only: empty is reported first, then anything other than
            // exactly 11 characters.
            @Override
            public void onClick(View view) {
                // 判断手机号
                if (TextUtils.isEmpty(telEdit.getText().toString())) {
                    showMessage("请输入手机号码");
                } else if (telEdit.getText().toString().length() != 11) {
                    showMessage("请输入11位手机号码！");
                } else {
                    // 发送验证码
                    forgetApi.sendPhoneMessage(telEdit.getText().toString());
                }

            }
        });
        // 下一步验证
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断手机号
                if (TextUtils.isEmpty(telEdit.getText().toString())) {
                    showMessage("请输入手机号码");
                } else if (telEdit.getText().toString().length() != 11) {
                    showMessage("请输入11位手机号码！");
                } else if (TextUtils.isEmpty(identityText.getText().toString())) {
                    showMessage("请选择需要修改密码的身份！");
                } else {
                    // 验证短信验证码
                    if (!TextUtils.isEmpty(codeEdit.getText().toString())
                            && !TextUtils.isEmpty(verifyCode)
                            && verifyCode.equals(codeEdit.getText().toString())) {
                        // 页面跳转
                        Intent intent = new Intent(ForgetPwOneActivity.this
                                , ForgetPwTwoActivity.class);
                        // Both ids come from the default set by the lookup result or from the last
                        // menu pick.
                        intent.putExtra("userId", userId);
                        intent.putExtra("userIdType", userIdType);
                        startActivity(intent);
                        // Finishing removes this step, so going back from step two skips it.
                        finish();
                    } else {
                        // Reached when the code field is empty, no code has been received yet, or
                        // the two differ.
                        showMessage("验证码输入有误！");
                    }

                }
            }
        });
        // 选择用户身份
        identityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is built from userInfos, so it is offered only when a lookup has
                // returned at least one identity.
                if (userInfos != null && userInfos.size() > 0) {
                    showIdentityMenu();
                } else {
                    showMessage("没有身份信息！");
                }
            }
        });
        // 监听
        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit drops the old number's identities. userId and userIdType keep their
                // old values, but the emptied label makes the next button refuse until a new
                // lookup or pick sets it.
                if (userInfos != null) {
                    userInfos.clear();
                }
                menuItems.clear();
                identityText.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lookup fires only when the text is exactly 11 characters long; a 10- or
                // 12-character entry triggers none.
                if (s.toString().length() == 11) {
                    forgetApi.getUserListByTel(s.toString());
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
            case R.id.getuserlistbytel:
                if (checkResult(msg)) {
                    InfoResult info = (InfoResult) msg.obj;
                    // The first returned identity becomes the default selection; the menu can
                    // change it.
                    userInfos = info.getRawListData();
                    identityText.setText(userInfos.get(0).getUserName());
                    userId = userInfos.get(0).getUserId();
                    userIdType = userInfos.get(0).getUserIdentityType();
                }
                break;
            case R.id.sendphonemessage:
                InfoResult info = (InfoResult) msg.obj;
                if (info.isSuccess()) {
                    // The timer is bound to sendButton and is started only after a successful
                    // send.
                    codeTimer = new SendCodeTimer(60000, 1000, sendButton);
                    codeTimer.start();
                    // The code from the response is kept for the local comparison in the next
                    // button, and the user list is fetched again for the same number.
                    verifyCode = (String) info.getData();
                    forgetApi.getUserListByTel(telEdit.getText().toString());
                } else {
                    // Code "-1" gets a one-button dialog; any other failure shows a short message.
                    if (info.getCode().equals("-1")) {
                        AppUtils.showOneButtonDialog(ForgetPwOneActivity.this, info.getDesc());
                    } else {
                        showMessage(info.getDesc());
                    }
                }
                break;
        }

    }

    /**
     * 显示用户身份信息
     */
    public void showIdentityMenu() {
        // A new fragment is created on each call, and menuItems is rebuilt so it matches the
        // current userInfos.
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        menuItems.clear();
        for (UserInfo item : userInfos) {
            MenuItem metItem = new MenuItem();
            metItem.setSubtitle(item.getUserName());
            // The title holds the identity type and the action holds the user id, so the click
            // callback can read both back from the MenuItem.
            metItem.setTitle(item.getUserIdentityType());
            metItem.setAction(item.getUserId());
            metItem.setCallback(new MenuItemClickListener(bottomMenuFragment, metItem) {
                @Override
                public void onMenuItemClick(View clickedView, MenuItem menuItem) {
                    identityText.setText(menuItem.getSubtitle());
                    userId = menuItem.getAction();
                    userIdType = menuItem.getTitle();
                }
            });
            menuItems.add(metItem);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "ForgetPwOneActivity");
    }

    @Override
    protected void onDestroy() {
        // codeTimer stays null if no send ever succeeded.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }
}
