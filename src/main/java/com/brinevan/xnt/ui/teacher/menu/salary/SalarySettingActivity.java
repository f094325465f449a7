/*
 * Settings page for the salary feature: a switch for fingerprint unlock and a row that opens the
 * password change page. The switch shows and writes the "isFingerprint" preference that
 * SalaryActivity reads when it is created. The fingerprint row is visible only when
 * FingerprintIdentify reports fingerprint unlock as available.
 */
package com.brinevan.xnt.ui.teacher.menu.salary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;

/**
 * 设置
 */

public class SalarySettingActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.switch_btn)
    private Switch switchBtn;
    @InjectView(viewId = R.id.change_password_lay)
    private View changePwLay;
    @InjectView(viewId = R.id.zhi_wen_lay)
    private View fingerprintLay;

    //指纹识别相关
    private FingerprintIdentify fingerprintIdentify;// 指纹识别
    private boolean fingerprintEnabled = false;// 是否开启了指纹
    private KeyValueStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_setting);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "设置", false);

        prefs = new KeyValueStore();

        fingerprintEnabled = prefs.getBoolean("isFingerprint", false);
        // The saved state is applied before the listener is attached, so this initial setChecked
        // does not rewrite the preference.
        switchBtn.setChecked(fingerprintEnabled);
        fingerprintIdentify = new FingerprintIdentify(this);

        // Hiding the row leaves the stored flag unchanged.
        if (fingerprintIdentify.isFingerprintEnable()) {
            //指纹识别可用
            fingerprintLay.setVisibility(View.VISIBLE);
        } else {
            fingerprintLay.setVisibility(View.GONE);
        }

        switchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // The new value takes effect the next time SalaryActivity is created, since that
                // page reads the flag only in onContentReady.
                if (b) {
                    prefs.putBoolean("isFingerprint", true);
                } else {
                    prefs.putBoolean("isFingerprint", false);
                }
            }
        });

        changePwLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "from" extra is sent, so the target page shows the change-password title.
                startActivity(new Intent(SalarySettingActivity.this, SalaryChangePwActiviy.class));
            }
        });
    }
}
