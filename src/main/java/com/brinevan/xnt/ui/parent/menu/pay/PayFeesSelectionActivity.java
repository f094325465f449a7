/*
 * Entry screen for payments. It fetches the student's charge type and balance, then shows the
 * arrears row and whichever of the weekly and holiday payment entries apply. The title bar's right
 * button opens the payment history, and each entry opens its online payment screen. The arrears
 * pay button is wired up only after the reply shows a negative balance; it launches
 * PayArrearageActivity with that balance, and an OK result hides the arrears row.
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
import com.brinevan.xnt.logic.model.parent.pay.PayTypeInfo;

/**
 * 支付类型选择
 */
public class PayFeesSelectionActivity extends MyBasicActivty {
    private ParentApi payApi;
    @InjectView(viewId = R.id.ll_week_payfees)
    private View weekPayLay;
    @InjectView(viewId = R.id.ll_holiday_payfees)
    private View holidayPayLay;
    @InjectView(viewId = R.id.qf_lay)
    private View arrearLay;
    @InjectView(viewId = R.id.qf_txt)
    private TextView arrearTxt;
    @InjectView(viewId = R.id.pay_btn)
    private Button payBtn;
    /**
     * Kept as a field so the pay button reads the balance when it is tapped.
     */
    private PayTypeInfo payTypeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payfees_selection);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "缴费", true);
        setRightButtonIconSize(R.drawable.ls_icon, 16, 16);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayFeesSelectionActivity.this, PayFeesHistoryActivity.class);
                startActivity(intent);
            }
        });
        payApi = (ParentApi) attachLogic(new ParentApi(this));
        showLoading();
        // The request goes out before the entry listeners are set, and the reply is handled in
        // handleMainMessage.
        payApi.getChargeType();
        weekPayLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayFeesSelectionActivity.this, PayFeesWeekOnlineActivity.class);
                startActivity(intent);
            }
        });
        holidayPayLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayFeesSelectionActivity.this, PayFeesholidayOnlineActivity.class);
                startActivity(intent);
            }
        });
    }


    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getChargeType:
                if (checkResult(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    payTypeInfo = (PayTypeInfo) result.getData();
                    if (payTypeInfo != null) {
                        // Only a negative balance shows the row. For -200.0 the row shows "￥200.0"
                        // and -200.0 is passed on unchanged; PayArrearageActivity negates it again
                        // to display and charge 200.0. A zero or positive balance hides the row.
                        if(payTypeInfo.getStudentBalance()<0){
                            arrearLay.setVisibility(View.VISIBLE);
                            arrearTxt.setText(String.format("￥%s", -payTypeInfo.getStudentBalance()));
                            payBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(PayFeesSelectionActivity.this, PayArrearageActivity.class);
                                    intent.putExtra("money", payTypeInfo.getStudentBalance());
                                    startActivityForResult(intent, 10025);
                                }
                            });
                        }else {
                            arrearLay.setVisibility(View.GONE);
                        }
                        // Charge type 0 shows only the weekly entry and 1 shows only the holiday
                        // entry; any other value shows both.
                        if (payTypeInfo.getChargeType() == 0) {
                            weekPayLay.setVisibility(View.VISIBLE);
                            holidayPayLay.setVisibility(View.GONE);
                        } else if (payTypeInfo.getChargeType() == 1) {
                            weekPayLay.setVisibility(View.GONE);
                            holidayPayLay.setVisibility(View.VISIBLE);
                        } else {
                            weekPayLay.setVisibility(View.VISIBLE);
                            holidayPayLay.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //支付成功
        if (resultCode == RESULT_OK && requestCode == 10025) {
            arrearLay.setVisibility(View.GONE);
        }
    }
}
