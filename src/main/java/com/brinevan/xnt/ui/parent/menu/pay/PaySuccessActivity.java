/*
 * Shows the result of a paid order. It reads the order id from the launching intent, fetches the
 * order, and fills in type, amount, method and date from the reply. The detail button opens the
 * weekend or holiday detail screen depending on the order type. Back, the title-bar left action
 * and an OK result from the detail screen all finish with RESULT_OK, which the paying screen uses
 * to close itself.
 */
package com.brinevan.xnt.ui.parent.menu.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.pay.PayDetailInfo;

public class PaySuccessActivity extends MyBasicActivty {

	@InjectView(viewId = R.id.pay_type)
	private TextView orderTypeText;
	@InjectView(viewId = R.id.pay_money)
	private TextView payMoneyText;
	@InjectView(viewId = R.id.pay_client_type)
	private TextView payClientText;
	@InjectView(viewId = R.id.pay_date)
	private TextView payDateText;
	@InjectView(viewId = R.id.watch_detail_btn)
	private Button watchDetailButton;

	private ParentApi payApi;
	private String orderId;
	private PayDetailInfo payDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_success);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		
		setupTitleBar(true, "支付成功", false);
		// The title-bar back action returns RESULT_OK like onBackPressed, so the paying screen
		// closes on every exit.
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				setResult(RESULT_OK);
				finish();
			}
		});
		
		// The order id placed in the intent by the paying screen. It is used both for the fetch
		// and for the detail screen.
		orderId = getIntent().getStringExtra("orderId");
		payApi = (ParentApi) attachLogic(new ParentApi(this));
		showLoading();
		payApi.getOrderInfo(orderId);
		watchDetailButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				// An orderType of "1" opens the weekend detail and any other value opens the
				// holiday detail. payDetail is set only after the getOrderInfo reply.
				if (payDetail.getOrderType().equals("1")) {
					intent = new Intent(PaySuccessActivity.this, WeekPayDetailActivity.class);
					intent.putExtra("id", orderId);
				} else {
					intent = new Intent(PaySuccessActivity.this, HolidayPayDetailActivity.class);
					intent.putExtra("id", orderId);
				}
				startActivityForResult(intent, 10026);
			}
		});
	}
	
	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.getOrderInfo:
			InfoResult<PayDetailInfo> result = (InfoResult<PayDetailInfo>) msg.obj;
			// The reply is used only when it is non-null and its data is a PayDetailInfo;
			// otherwise the labels keep their layout text.
			if (result == null || !(result.getData() instanceof PayDetailInfo)) {
				break;
			}
			payDetail = result.getData();
			// The same "1" test chooses the type label. A payType of "1" is shown as Alipay and
			// any other value as WeChat.
			orderTypeText.setText("缴费类型：" + (payDetail.getOrderType().equals("1") ? "周末班" : "假期班"));
			payMoneyText.setText("支付金额：￥" + payDetail.getPayMoney());
			payClientText.setText("支付方式：" + (payDetail.getPayType().equals("1") ? "支付宝" : "微信"));
			payDateText.setText("支付日期：" + payDetail.getOrderDate());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the detail screen returns RESULT_OK, this screen also closes with RESULT_OK.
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
	public void onBackPressed() {
		// Back is overridden to report RESULT_OK instead of a cancel, matching the title-bar
		// action.
		setResult(RESULT_OK);
		finish();
	}
}
