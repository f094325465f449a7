package com.brinevan.xnt.ui.view;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Countdown on the "get verification code" button: while it runs the button is disabled and shows
 * the seconds left; when it ends the button can be pressed again.
 */
public class SendCodeTimer extends CountDownTimer {
    private Button button;

    public SendCodeTimer(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText(String.format("%d秒后重新获取", (millisUntilFinished + 999) / 1000));
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText("重新获取验证码");
    }
}
