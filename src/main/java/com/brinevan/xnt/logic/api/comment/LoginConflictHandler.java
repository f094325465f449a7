/*
 * Runs a request Observable on the RxJava io scheduler, delivers its results on the Android main
 * thread, and checks each result for code "10001", which the code treats as a login from another
 * device. Such a result never reaches onResult; instead the loading view is hidden and a
 * two-button dialog offers to restart at LoginActivity. Every other result, and any error wrapped
 * as an InfoResult with code "-1", is passed to onResult with the caller's request index.
 */
package com.brinevan.xnt.logic.api.comment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.base.BaseActivity;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.comment.LoginActivity;

import rx.Observable;
import rx.Subscriber;

/**
 * 登录冲突处理者
 */

public abstract class LoginConflictHandler extends BaseLogic {

    private BasicActivity activity;

    /**
     * The activity comes from a Fragment's host or from a BaseActivity; for any other object it
     * stays null, and the conflict branch, which builds the dialog on it and starts LoginActivity
     * from it, needs it set, so a Fragment must already be attached when this is constructed.
     */
    public LoginConflictHandler(Object object) {
        super(object);
        if (object instanceof Fragment) {
            activity = (BasicActivity) ((Fragment) object).getActivity();
        } else if (object instanceof BaseActivity) {
            activity = (BasicActivity) object;
        }
    }

    /**
     * 如果数据返回的是登录冲突，显示重新登录的对话框
     */
    @Override
    public void request(Observable observable, final int index) {
        observable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Errors skip the conflict check and reach onResult as code "-1" with the
                // Throwable as data, so callers can tell failures apart from server answers.
                InfoResult result = new InfoResult("-1");
                result.setData(e);
                onResult(index, result);
            }

            @Override
            public void onNext(Object object) {
                // The cast means every item the observable emits must be an InfoResult.
                InfoResult result = (InfoResult) object;
                if (result.getCode().equals("10001"))//10001代表登录冲突需要重新登录
                {
                    showOtherDeviceLoginDialog();//显示异地登录的对话框
                    activity.hideLoading();

                } else {
                    onResult(index, object);
                }

            }
        });
    }


    /**
     * 显示在别处登录的对话框
     */
    public void showOtherDeviceLoginDialog() {
        CustomDialog dialog = new CustomDialog(activity)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.8F)
                .setHeightRatio(0.4F)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK discards the whole back stack, so
                        // LoginActivity becomes the only activity and Back cannot return to the
                        // signed-out screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                })
                .createDialog();
        dialog.show();
        TextView txt = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setText("重新登录");
        txt.setText("您的账号在其他设备登录，请重新登录！");

    }

    @Override
    protected String getTag() {
        return null;
    }
}
