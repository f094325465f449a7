/*
 * Runs the holiday-class fee payment screen with the same flow as the weekend screen: fee query,
 * order submission, Alipay or WeChat payment, status check, then the success screen. It differs in
 * three ways: it passes type 1 to getStuChargeInfo and submitOrder, it shows a smaller set of fee
 * fields, and its confirm button applies no empty or minimum check to the entered count.
 * orderInfo, payType and weekCount are shared across the steps, and the payment result paths rely
 * on orderInfo from the latest order.
 */
package com.brinevan.xnt.ui.parent.menu.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.library_pay.AliPayCallback;
import android.library_pay.PayHelper;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.google.gson.GsonBuilder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.WxInfo;
import com.brinevan.xnt.logic.model.parent.pay.PayFeesDetailInfo;
import com.brinevan.xnt.logic.model.parent.pay.PayOrderInfo;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 假期班在线
 */
public class PayFeesholidayOnlineActivity extends MyBasicActivty {

	private PayFeesDetailInfo feesDetail;
	private ParentApi payApi;
	/**
	 * Set from the latest suborder reply and consumed by launchPay.
	 */
	private String payUrl;
	// 0: Alipay, 1: WeChat Pay
	private int payType;

	@InjectView(viewId = R.id.week_num_edit)
	private EditText weekNumEdit;
	@InjectView(viewId = R.id.pay_btn)
	private Button payButton;
	@InjectView(viewId = R.id.qd_txt)
	private TextView confirmText;
	@InjectView(viewId = R.id.z_k_lv)
	private TextView weekMoneyText;
	@InjectView(viewId = R.id.history_money)
	private TextView historyMoneyText;
	@InjectView(viewId = R.id.k_c_money)
	private TextView kcMoneyText;
	@InjectView(viewId = R.id.pay_detail)
	private TextView payDetailText;
	@InjectView(viewId = R.id.money_txt)
	private TextView moneyText;

	/**
	 * Rebuilt by showPayMenu on each tap after being cleared.
	 */
	private List<MenuItem> menuItems = new ArrayList<>();
	/**
	 * The default count used for the first fee query and sent with submitOrder until a confirm
	 * replaces it.
	 */
	private String weekCount = "12";
	/**
	 * Holds the order from the suborder reply. Status checks use its out order id, and the success
	 * screen gets its order id.
	 */
	private PayOrderInfo orderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver stays registered from onCreate to onDestroy, so WeChat results arrive while
		// the screen exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("REFRESH_PAY_STATUS");
		registerReceiver(payStatusReceiver, filter);
		setContentView(R.layout.activity_pay_fees_holiday_online);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "假期班缴费", false);
		payApi = (ParentApi) attachLogic(new ParentApi(this));
		showLoading();
		// Type 1 marks the holiday query on this screen, and the reply goes to the
		// getStuChargeInfo case below.
		payApi.getStuChargeInfo(1, weekCount);
		weekNumEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Editing disables payment until confirm re-fetches fees, so moneyText matches the
				// count that gets submitted.
				payButton.setBackgroundResource(R.drawable.shape_corner_gray_dark);
				payButton.setEnabled(false);
				// Clears a lone "0" and caps text longer than three characters at "999". The
				// resulting re-entry of this watcher changes nothing further.
				if (s.toString().length() == 1 && s.toString().equals("0")) {
					s.clear();
				} else if (s.toString().length() > 3) {
					weekNumEdit.setText("999");
				}
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPayMenu();
			}
		});
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button is enabled and the query sent with whatever text is present. An empty
				// entry is passed through as an empty weekCount.
				payButton.setEnabled(true);
				payButton.setBackgroundResource(R.drawable.shape_corner_yellow);
				weekCount = weekNumEdit.getText().toString();
				showLoading();
				payApi.getStuChargeInfo(1, weekCount);
			}
		});
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.suborder:
			// The order is saved before launchPay, because both payment result paths read its out
			// order id.
			if (checkResult(msg)) {
				InfoResult<PayOrderInfo> result = (InfoResult<PayOrderInfo>) msg.obj;
				orderInfo = result.getData();
				payUrl = orderInfo.getPayUrl();
				launchPay();
			}
			break;
		case R.id.getOrderStatus:
			if (checkResult(msg)) {
				InfoResult<Boolean> result = (InfoResult<Boolean>) msg.obj;
				// Only a true status opens the success screen; false shows a failure message.
				if (result.getData()) {
					Intent intent = new Intent(this, PaySuccessActivity.class);
					intent.putExtra("orderId", orderInfo.getOrderId());
					// Matched by request code 10026 in onActivityResult to close this screen once
					// payment succeeds.
					startActivityForResult(intent, 10026);
				} else {
					showMessage("支付失败");
				}
			}
			break;
		case R.id.getStuChargeInfo:
			if (checkResult(msg)) {
				InfoResult<PayFeesDetailInfo> result = (InfoResult<PayFeesDetailInfo>) msg.obj;
				feesDetail = result.getData();
				showFeesDetail(feesDetail);
			}
			break;
		}
	}

	public void launchPay() {
		// payType 0 sends payUrl to Alipay as-is. Otherwise payUrl is parsed as WeChat order JSON.
		if (payType == 0) {
			PayHelper.aliPay(this, payUrl, new AliPayCallback() {
				@Override
				public void onPayResult(String resultStatus) {
					// A "9000" status triggers the server status check. "4000" and "6001" show
					// messages, and other statuses are ignored.
					if (resultStatus.equals("9000")) {
						showLoading();
						payApi.getOrderStatus(orderInfo.getOutOrderId());
					} else if (resultStatus.equals("4000")) {
						showMessage("支付失败！");
					} else if (resultStatus.equals("6001")) {
						showMessage("取消支付！");
					}
				}
			});
		} else {
			// for WeChat Pay the pay url holds the JSON order parameters
			WxInfo wxInfo = new GsonBuilder().create().fromJson(payUrl, WxInfo.class);
			// The parsed fields are copied straight into the PayReq that PayHelper sends to
			// WeChat.
			PayReq request = new PayReq();
			request.appId = wxInfo.getAppid();
			request.partnerId = wxInfo.getPartnerid();
			request.prepayId = wxInfo.getPrepayid();
			request.packageValue = wxInfo.getPackageName();
			request.nonceStr = wxInfo.getNoncestr();
			request.timeStamp = wxInfo.getTimestamp();
			request.sign = wxInfo.getSign();
			PayHelper.wxPay(this, request);
		}
	}

	public void showPayMenu() {
		// Emptied first so reopening the menu does not add duplicate items.
		menuItems.clear();
		final BottomMenuFragment d = new BottomMenuFragment();
		MenuItem item2 = new MenuItem();
		item2.setSubtitle("支付宝支付");
		item2.setCallback(new MenuItemClickListener(d, item2) {
			@Override
			public void onMenuItemClick(View v, MenuItem item) {
				showLoading();
				payType = 0;
				// Sends type 1, the confirmed count, method code 1 (WeChat uses 2) and the amount
				// currently in moneyText.
				payApi.submitOrder(1, weekCount, 1, moneyText.getText().toString());
			}
		});
		MenuItem item3 = new MenuItem();
		item3.setSubtitle("微信支付");
		item3.setCallback(new MenuItemClickListener(d, item3) {
			@Override
			public void onMenuItemClick(View v, MenuItem item) {
				showLoading();
				payType = 1;
				payApi.submitOrder(1, weekCount, 2, moneyText.getText().toString());
			}
		});
		menuItems.add(item2);
		menuItems.add(item3);
		d.setMenuItems(menuItems);
		d.show(getFragmentManager(), "PayFees");
	}

	public void showFeesDetail(PayFeesDetailInfo info) {
		// On this screen kcMoneyText receives the week fee and weekMoneyText receives the discount
		// rate.
		kcMoneyText.setText(String.format("￥%s", info.getWeekFee()));
		weekMoneyText.setText(info.getDiscountRate());
		// Positive arrearage is shown as "￥0"; zero or negative values are shown unchanged.
		// Non-numeric text makes parseDouble throw.
		historyMoneyText.setText(String.format("￥%s", Double.parseDouble(info.getBeforeArrearage()) > 0 ? "0" : info.getBeforeArrearage()));
		payDetailText.setText(String.format("缴费学生：%s\n%s\n%s", AppUtils.getParentStudentName(), info.getPayAmount().getPayResultDesc(), info.getPayAmount().getPayResultInfo()));
		// This amount is read back by both menu items when submitting the order.
		moneyText.setText(info.getPayAmount().getPayMoney());
	}



	// receives the WeChat Pay result
	private BroadcastReceiver payStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("REFRESH_PAY_STATUS")) {
				// errCode defaults to 0 when absent, which takes the status-check path. Only -1
				// and -2 show messages.
				int errCode = intent.getIntExtra("errCode", 0);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the success screen is forwarded to this screen's caller before closing.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 10026:
					setResult(RESULT_OK);
					finish();
					break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(payStatusReceiver);
	}
}
