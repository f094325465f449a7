/*
 * Binds each PayHistoryDetailInfo row of a payment-history list: a pay-type icon, the order date,
 * a line with the pay type and week count, and the amount shown as a deduction.
 */
package com.brinevan.xnt.ui.parent.menu.pay.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.pay.PayHistoryDetailInfo;

import java.util.List;

public class PayHistoryAdapter extends BaseQuickAdapter<PayHistoryDetailInfo, BaseViewHolder> {

    public PayHistoryAdapter(int layoutResId, @Nullable List<PayHistoryDetailInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PayHistoryDetailInfo item) {
        // Only an exact match with this pay-type label gets the wechat icon; any other value falls
        // back to the alipay icon.
        if (item.getPayType().equals("微信支付")) {
            helper.setImageResource(R.id.pay_type_img, R.drawable.wechat_icon);
        } else {
            helper.setImageResource(R.id.pay_type_img, R.drawable.alipay_icon);
        }

        helper.setText(R.id.pay_time, item.getOrderDate());
        helper.setText(R.id.pay_type_txt, item.getPayType() + " " + item.getWeekCount() + "周");
        // A leading minus marks the payment, so an amount of 80 displays as -80.
        helper.setText(R.id.pay_money, "-" + item.getPayMoney());
    }
}
