/*
 * Confirmation screen that THomeWorkDpActivity opens after a successful submit; every way out
 * sends a local BACK_REFRESH broadcast and then closes the screen. The broadcast always carries
 * isEdit true. isFinish is true only from the more button and false from the detail area, the
 * title bar's left button and system back.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;

public class THomeWorkDpSuccessActivity extends BasicActivity {

    @InjectView(viewId = R.id.detail_lay)
    private View detailLay;

    @InjectView(viewId = R.id.more_btn)
    private Button moreBtn;

    /**
     * Created in onContentReady; sendRefreshBroadcast uses it, so the exit handlers depend on that
     * having run.
     */
    private LocalBroadcastManager localBroadcast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_home_work_dp_success);
    }


    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "", false);

        localBroadcast = LocalBroadcastManager.getInstance(this);

        detailLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRefreshBroadcast(false);
            }
        });
        moreBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRefreshBroadcast(true);
            }
        });

        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sendRefreshBroadcast(false);
            }
        });
    }

    @Override
    public void onBackPressed() {
        sendRefreshBroadcast(false);
    }

    /**
     * The local broadcast reaches only receivers in this app process, and finish() follows so
     * every exit closes the screen right after notifying them.
     */
    private void sendRefreshBroadcast(boolean isFinish) {
        Intent intent = new Intent("BACK_REFRESH");
        intent.putExtra("isEdit", true);
        intent.putExtra("isFinish", isFinish);
        localBroadcast.sendBroadcast(intent);
        finish();
    }
}
