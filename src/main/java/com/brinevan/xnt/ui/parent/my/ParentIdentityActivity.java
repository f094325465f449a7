/*
 * A screen that lists the family's parent identities, loaded with ParentApi.getCurrentIdentify.
 * Row buttons reach onItemChosen, which either opens SelectIdentityActivity to change an identity
 * or asks for confirmation and calls unbindIdentify. Accounts whose ismainParentacc is not "0"
 * also get a footer for adding an identity, with phone verification first when getIsValidateFlag
 * is not 0. A successful unbind or any OK result for request 10024 reloads the list. Leaving by
 * Back or by the title-bar button copies the user's current identity name into UserInfo and
 * returns RESULT_OK.
 */
package com.brinevan.xnt.ui.parent.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.my.IdentityInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.my.adapter.IdentityAdapter;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentIdentityActivity extends MyBasicActivty implements ItemChosenListener {
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView       recyclerView;

    /**
     * Replaced by the server list on each load and passed to the adapter. onItemChosen indexes it
     * by adapter position, so it must hold the rows the adapter shows.
     */
    private List<IdentityInfo> identities = new ArrayList<>();

    private IdentityAdapter    adapter;

    private ParentApi          parentApi;

    /**
     * Set on each row click. The unbind dialog's confirm button reads it later.
     */
    private IdentityInfo       selectedIdentity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_identity);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        parentApi = (ParentApi) attachLogic(new ParentApi(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IdentityAdapter(R.layout.activity_parent_identity_item, identities);
        adapter.setMode(1);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        // "0" means view-only: the title changes and there is no footer. Any other value adds the
        // add-identity footer.
        if (MyDroid.getInstance().getUserInfo().getIsmainParentacc().equals("0")) {
            setupTitleBar(true, "查看家庭成员", false);
        } else {
            setupTitleBar(true, "管理身份", false);
            View view = getLayoutInflater().inflate(R.layout.activity_parent_identity_bottom,
                (ViewGroup) recyclerView.getParent(), false);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A flag of 0 goes straight to adding an identity. Otherwise the phone is
                    // verified first, and PhoneVerifyActivity sets the flag to 0 on success, so
                    // later taps skip verification. Both routes pass the current identity names.
                    if (MyDroid.getInstance().getUserInfo().getIsValidateFlag() == 0) {
                        Intent intent = new Intent(ParentIdentityActivity.this, AddParentIdentityActivity.class);
                        intent.putExtra("identityList", (Serializable) getIdentityNames());
                        startActivityForResult(intent, 10024);
                    } else {
                        Intent intent = new Intent(ParentIdentityActivity.this, PhoneVerifyActivity.class);
                        intent.putExtra("identityList", (Serializable) getIdentityNames());
                        startActivityForResult(intent, 10024);
                    }
                }
            });
            adapter.addFooterView(view);
        }
        showLoading();
        parentApi.getCurrentIdentify();
        // The left title button goes through the same exit path as Back, so UserInfo is updated
        // either way.
        setLeftClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                applyIdentityAndExit();
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getCurrentIdentifyData:
                if (checkResult(msg)) {
                    // The list is replaced only when checkResult passes. On failure the previous
                    // rows stay.
                    identities = ((InfoResult) msg.obj).getRawListData();
                    adapter.setNewData(identities);
                }
                break;
            case R.id.unbindIdentifyData:
                if (checkResult(msg)) {
                    // After a successful unbind, the list is fetched again so the removed identity
                    // disappears.
                    showMessage("解绑成功");
                    showLoading();
                    parentApi.getCurrentIdentify();
                }
                break;
        }
    }

    @Override
    public void onItemChosen(View view, int position) {
        selectedIdentity = identities.get(position);
        switch (view.getId()) {
            case R.id.change_txt:
                Intent intent = new Intent(this, SelectIdentityActivity.class);
                intent.putExtra("identityList", (Serializable) getIdentityNames());
                // Passes the chosen row's id together with all existing names.
                intent.putExtra("identifyId", selectedIdentity.getIdentifyId());
                startActivityForResult(intent, 10024);
                break;
            case R.id.jie_bang_txt:
                showUnbindDialog("解绑后该子账户将无法登录，确定要解绑？");
                break;
            default:
                break;
        }
    }

    /**
     * Confirm dismisses the dialog, shows loading and unbinds selectedIdentity. The OK button
     * label is changed after show().
     */
    public void showUnbindDialog(String text) {
        CustomDialog dialog =
                            new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.8f)
                                .setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(Window window, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(Window window, Dialog dialog) {
                                        dialog.dismiss();
                                        showLoading();
                                        parentApi.unbindIdentify(selectedIdentity.getIdentifyId());
                                    }
                                }).createDialog();
        dialog.show();
        TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setText("解绑");
        dialogTxt.setText(text);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Add, change and verify screens all use 10024, so any OK result reloads the list.
            if (requestCode == 10024) {
                showLoading();
                parentApi.getCurrentIdentify();
            }
        }
    }

    /**
     * Returns the names in the same order as identities. The list is empty before the first load.
     */
    public List<String> getIdentityNames() {
        List<String> names = new ArrayList<>();
        for (IdentityInfo ide : identities) {
            names.add(ide.getIdentifyName());
        }
        return names;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed ends the activity, so the caller still
        // receives RESULT_OK.
        applyIdentityAndExit();
        super.onBackPressed();
    }

    /**
     * 应用启动后更改了用户身份更新UserInfo信息
     */
    public void applyIdentityAndExit() {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // The first identity whose identifyId equals the user's id supplies the new userIdentity.
        // If none matches, the old value stays.
        for (IdentityInfo iden : identities) {
            if (userInfo.getUserId().equals(iden.getIdentifyId())) {
                userInfo.setUserIdentity(iden.getIdentifyName());
                break;
            }
        }
        MyDroid.getInstance().setUserInfo(userInfo);
        // Returns OK even when nothing changed. MyFragment reloads its summary on OK for this
        // screen.
        setResult(Activity.RESULT_OK);
        finish();
    }

}
