/*
 * Lets a parent pay an outstanding balance by Alipay or WeChat. The balance arrives as a negative
 * number in the intent. Picking a method in the bottom menu records payType and submits an order
 * for the positive amount, and the order reply starts the matching payment SDK through startPay.
 * Alipay reports back through a callback and WeChat through a REFRESH_PAY_STATUS broadcast, and a
 * success from either asks the server for the order status. A confirmed status opens
 * PaySuccessActivity, and when that returns OK this activity also finishes with OK.
 */
package com.brinevan.xnt.ui.parent.menu.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.library_pay.PayHelper;
import android.library_pay.PayResultCallback;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.WxInfo;
import com.brinevan.xnt.logic.model.parent.pay.PayOrderInfo;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 欠费缴费
 */
public class PayArrearageActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.money_txt)
    private TextView moneyTxt;
    @InjectView(viewId = R.id.pay_btn)
    private Button payBtn;
    private double money;
    private List<MenuItem> menuItems = new ArrayList<>();
    private ParentApi payApi;
    /**
     * Set by the suborder reply. The broadcast receiver and the Alipay callback read its out-order
     * id, so a status check needs a submitted order first.
     */
    private PayOrderInfo orderInfo;
    /**
     * 0 means Alipay and 1 means WeChat. It is set in the menu callback before the order is
     * submitted, and startPay reads it after the reply.
     */
    private int payType;
    /**
     * For Alipay this is passed as it is. For WeChat it is parsed as JSON into WxInfo.
     */
    private String payUrl;

    private BroadcastReceiver payStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("REFRESH_PAY_STATUS")) {
                // A missing errCode extra reads as 0 and takes the success branch. Codes other
                // than 0, -1 and -2 do nothing.
                int errCode = intent.getIntExtra("errCode", 0);
                //支付成功
                if (errCode == 0) {
                    showLoading();
                    payApi.getOrderStatus(orderInfo.getOutOrderId());
                } else if (errCode == -1) {
                    showMessage("支付失败！");
                } else if (errCode == -2) {
                    showMessage("取消支付！");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("REFRESH_PAY_STATUS");
        // Registered before the content view and unregistered in onDestroy, so the receiver
        // listens for the whole life of the activity.
        registerReceiver(payStatusReceiver, intentFilter);
        setContentView(R.layout.activity_pay_arrearage);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "缴费", false);
        payApi = (ParentApi) attachLogic(new ParentApi(this));
        // The caller passes the student balance, which is negative when in arrears, so the amount
        // due shows negated. It defaults to 0.0 when the extra is missing.
        money = getIntent().getDoubleExtra("money", 0.0);
        // A balance of -150.5 displays as "￥150.5".
        moneyTxt.setText(String.format("￥%s", -money));
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPayMenu();
            }
        });

    }

    /**
     * 选择支付方式
     */
    public void showPayMenu() {
        // Cleared first so that opening the menu again does not add a second pair of entries.
        menuItems.clear();
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        MenuItem menuItem3 = new MenuItem();
        menuItem3.setSubtitle("支付宝支付");
        menuItem3.setCallback(new MenuItemClickListener(bottomMenuFragment, menuItem3) {
            @Override
            public void onMenuItemClick(View v, MenuItem item) {
                showLoading();
                payType = 0;
                // The two menu entries send the same call except for the third argument, 1 here
                // and 2 for WeChat. The amount is the negated balance as text: -150.5 becomes
                // "150.5".
                payApi.submitOrder(0,"0",1, String.valueOf(-money));
            }
        });
        MenuItem menuItem6 = new MenuItem();
        menuItem6.setSubtitle("微信支付");
        menuItem6.setCallback(new MenuItemClickListener(bottomMenuFragment, menuItem6) {
            @Override
            public void onMenuItemClick(View v, MenuItem item) {
                showLoading();
                payType = 1;
                payApi.submitOrder(0,"0",2, String.valueOf(-money));
            }
        });
        menuItems.add(menuItem3);
        menuItems.add(menuItem6);
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "PayFees");
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.suborder:
                if (checkResult(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    // Assumes the data is a PayOrderInfo. It is kept in orderInfo because the
                    // later status check needs it.
                    orderInfo = (PayOrderInfo) infoResult.getData();
                    payUrl = orderInfo.getPayUrl();
                    startPay();
                }
                break;
            case R.id.getOrderStatus:
                if (checkResult(msg)) {
                    InfoResult resultInfo = (InfoResult) msg.obj;
                    // The data is unboxed as a boolean. Only true opens the success screen, which
                    // receives the order id rather than the out-order id.
                    boolean status = (boolean) resultInfo.getData();
                    if (status) {
                        Intent intent = new Intent(PayArrearageActivity.this, PaySuccessActivity.class);
                        intent.putExtra("orderId", orderInfo.getOrderId());
                        // onActivityResult matches this request code to pass success back.
                        startActivityForResult(intent, 10026);
                    } else {
                        showMessage("支付失败");
                    }

                }
                break;
            default:
                break;
        }
    }

    public void startPay() {
        if (payType == 0) {
            PayHelper.aliPay(PayArrearageActivity.this, payUrl, new PayResultCallback() {
                @Override
                public void onPayResult(String status) {
                    // Status strings other than these three produce no message.
                    if (status.equals("9000")) {
                        showLoading();
                        payApi.getOrderStatus(orderInfo.getOutOrderId());
                    } else if (status.equals("4000")) {
                        showMessage("支付失败！");
                    } else if (status.equals("6001")) {
                        showMessage("取消支付！");
                    }
                }
            });
        } else {
            Gson gson = new GsonBuilder().create();
            // The JSON fields are copied one by one into the WeChat PayReq. The outcome comes back
            // through the REFRESH_PAY_STATUS broadcast, not through a callback.
            WxInfo info = gson.fromJson(payUrl, WxInfo.class);
            PayReq req = new PayReq();
            req.appId = info.getAppid();
            req.partnerId = info.getPartnerid();
            req.prepayId = info.getPrepayid();
            req.packageValue = info.getPackageName();
            req.nonceStr = info.getNoncestr();
            req.timeStamp = info.getTimestamp();
            req.sign = info.getSign();
            PayHelper.wxPay(PayArrearageActivity.this, req);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付成功
        if (resultCode == RESULT_OK && requestCode == 10026) {
            // The caller, PayFeesSelectionActivity, hides its arrears row when it gets OK.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payStatusReceiver);
    }
}
