/*
 * Shows the details of one holiday-class payment order. onContentReady reads the order id from the
 * launching intent, shows the loading indicator and asks ParentApi for that order. The reply
 * arrives in handleMainMessage, which passes the PayDetailInfo to fillDetail to write each field
 * into its text view. Three of the amounts are shown with a yuan sign in front.
 */
package com.brinevan.xnt.ui.parent.menu.pay;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.pay.PayDetailInfo;

/**
 * 假期班缴费
 */
public class HolidayPayDetailActivity extends MyBasicActivty {
    private String orderId;
    private String payTime;
    private String payWeek;
    private String payMoney;
    private ParentApi payApi;

    @InjectView(viewId = R.id.this_pay_time)
    TextView payTimeTxt;
    @InjectView(viewId = R.id.history_money)
    TextView historyMoneyTxt;
    @InjectView(viewId = R.id.this_pay_week)
    TextView payWeekTxt;
    @InjectView(viewId = R.id.k_c_pay)
    TextView classPayTxt;
    @InjectView(viewId = R.id.z_k_lv)
    TextView discountTxt;
    @InjectView(viewId = R.id.x_f_yxq)
    TextView validityTxt;
    @InjectView(viewId = R.id.s_j_pay)
    TextView payMoneyTxt;
    @InjectView(viewId = R.id.j_q_money)
    TextView arrearsTxt;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holiday_pay_detail);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "假期班缴费", false);
        payApi = (ParentApi) attachLogic(new ParentApi(this));
        // PayFeesHistoryActivity puts the record id under "id". This value is the only one sent to
        // the server; the other extras are only stored in fields.
        orderId = getIntent().getStringExtra("id");
        payTime = getIntent().getStringExtra("time");
        payWeek = getIntent().getStringExtra("payWeek");
        payMoney = getIntent().getStringExtra("payMoney");
        showLoading();
        payApi.getOrderInfo(orderId);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            // The reply data, when present, is cast to PayDetailInfo and passed to fillDetail.
            case R.id.getOrderInfo:
                InfoResult infoResult = (InfoResult) msg.obj;
                // A null result, or data of another type, leaves every field blank, and no message
                // is shown.
                if (infoResult != null && infoResult.getData() instanceof PayDetailInfo) {
                    PayDetailInfo info = (PayDetailInfo) infoResult.getData();
                    fillDetail(info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Getter values are written as they are, except for the class fee, amount paid and arrears,
     * which get a yuan sign: "300" becomes "￥300". The validity view shows the start date.
     */
    public void fillDetail(PayDetailInfo payDetailInfo) {
        payTimeTxt.setText(payDetailInfo.getOrderDate());
        historyMoneyTxt.setText(payDetailInfo.getBeforeArrearage());
        payWeekTxt.setText(payDetailInfo.getWeekCount());
        classPayTxt.setText(String.format("￥%s", payDetailInfo.getWeekClassMoney()));
        discountTxt.setText(payDetailInfo.getDiscount());
        validityTxt.setText(payDetailInfo.getStartDate());
        payMoneyTxt.setText(String.format("￥%s", payDetailInfo.getPayMoney()));
        arrearsTxt.setText(String.format("￥%s", payDetailInfo.getTheArrearsMoney()));
    }
}
