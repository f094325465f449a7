/*
 * Shows the detail of one payment order. onContentReady reads the order id and three other values
 * from the launching Intent, shows the loading state and asks ParentApi for the order. The reply
 * comes back through handleMainMessage under R.id.getOrderInfo, and showDetail copies the
 * PayDetailInfo fields into the injected text views. Both the title-bar back button and the system
 * back key finish the page with RESULT_OK.
 */
package com.brinevan.xnt.ui.parent.menu.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.pay.PayDetailInfo;

public class WeekPayDetailActivity extends MyBasicActivty {

    /**
     * Attached in onContentReady; the one request it sends here is getOrderInfo, which is answered
     * in handleMainMessage.
     */
    private ParentApi presenter;

    private String orderId;
    private String payTime;
    private String payWeek;
    private String payMoney;

    /**
     * showDetail is the only method that writes each injected view below, one PayDetailInfo field
     * per view.
     */
    @InjectView(viewId = R.id.this_pay_time)
    private TextView payTimeView;
    @InjectView(viewId = R.id.s_y_money)
    private TextView balanceView;
    @InjectView(viewId = R.id.history_money)
    private TextView historyMoneyView;
    @InjectView(viewId = R.id.this_pay_week)
    private TextView weekView;
    @InjectView(viewId = R.id.week_money)
    private TextView weekMoneyView;
    @InjectView(viewId = R.id.z_k_lv)
    private TextView discountView;
    @InjectView(viewId = R.id.z_s_week)
    private TextView givedWeeksView;
    @InjectView(viewId = R.id.x_f_yxq)
    private TextView startDateView;
    @InjectView(viewId = R.id.s_j_pay)
    private TextView payMoneyView;
    @InjectView(viewId = R.id.j_q_money)
    private TextView arrearsMoneyView;
    @InjectView(viewId = R.id.next_pay_time)
    private TextView nextPayTimeView;
    @InjectView(viewId = R.id.b_f_time)
    private TextView chargeDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_week_pay_detail);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        setupTitleBar(true, "周末班缴费详情", false);
        // Same exit as onBackPressed, so the caller receives RESULT_OK whichever way the user
        // leaves.
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        presenter = (ParentApi) attachLogic(new ParentApi(this));

        Intent bundle = getIntent();
        // Only orderId is sent with the request; the other three extras are kept in fields. A
        // missing extra yields null, which is passed to getOrderInfo as it is.
        orderId = bundle.getStringExtra("id");
        payTime = bundle.getStringExtra("time");
        payWeek = bundle.getStringExtra("payWeek");
        payMoney = bundle.getStringExtra("payMoney");

        // The loading state is shown before the request starts, so the page has a visible state
        // while waiting.
        showLoading();
        presenter.getOrderInfo(orderId);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);

        // The detail is shown only when msg.obj is an InfoResult whose data is a PayDetailInfo.
        // Other message ids are left to the superclass.
        switch (msg.what) {
            case R.id.getOrderInfo:
                InfoResult result = msg.obj instanceof InfoResult ? (InfoResult) msg.obj : null;
                if (result != null && result.getData() instanceof PayDetailInfo) {
                    showDetail((PayDetailInfo) result.getData());
                }
                break;
        }
    }

    /**
     * Balance, week class money, paid money and arrears get the currency sign through
     * String.format, so a getPayMoney of "120" shows as "￥120". The previous arrearage, dates,
     * week counts and discount are set as returned.
     */
    public void showDetail(PayDetailInfo info) {
        payTimeView.setText(info.getOrderDate());

        balanceView.setText(String.format("￥%s", info.getBeforeBalance()));
        historyMoneyView.setText(info.getBeforeArrearage());

        weekView.setText(info.getWeekCount());
        weekMoneyView.setText(String.format("￥%s", info.getWeekClassMoney()));
        discountView.setText(info.getDiscount());
        givedWeeksView.setText(info.getGivedWeeks());

        startDateView.setText(info.getStartDate());
        payMoneyView.setText(String.format("￥%s", info.getPayMoney()));

        arrearsMoneyView.setText(String.format("￥%s", info.getTheArrearsMoney()));
        nextPayTimeView.setText(info.getNextPayDate());
        chargeDateView.setText(info.getChargeDate());
    }

    /**
     * Replaces the default back handling so the caller sees RESULT_OK, matching the title-bar
     * button.
     */
    @Override
    public void onBackPressed() {
        //监听返回事件
        setResult(Activity.RESULT_OK);
        finish();
    }

}
