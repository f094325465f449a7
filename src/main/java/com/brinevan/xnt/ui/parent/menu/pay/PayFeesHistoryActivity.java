/*
 * Lists the parent's payment records and opens a detail screen for the record that is tapped.
 * onContentReady sets up the RecyclerView with a PayHistoryAdapter over an empty list, then
 * requests the full history from ParentApi. handleMainMessage puts the returned list into the
 * adapter and shows the empty-page image when nothing came back. A tap chooses the weekend or
 * holiday detail screen from the record's order type and passes the record id.
 */
package com.brinevan.xnt.ui.parent.menu.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.pay.PayHistoryDetailInfo;
import com.brinevan.xnt.ui.parent.menu.pay.adapter.PayHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 缴费记录
 */
public class PayFeesHistoryActivity extends MyBasicActivty {
    private ParentApi payApi;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.empty_page_img)
    private ImageView emptyImg;
    private PayHistoryAdapter historyAdapter;
    /**
     * Starts empty so the adapter has a list before the reply arrives, and is then replaced by the
     * list from the reply.
     */
    private List<PayHistoryDetailInfo> historyList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fees_history);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "缴费记录", false);
        payApi = (ParentApi) attachLogic(new ParentApi(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(PayFeesHistoryActivity.this));
        historyAdapter = new PayHistoryAdapter(R.layout.activity_pay_fees_history_item,
                historyList);
        recyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String payWeek = historyAdapter.getItem(position).getOrderType();
                // Only an order type exactly equal to the weekend-class label opens
                // WeekPayDetailActivity. Any other type opens the holiday detail screen.
                if (payWeek.equals("周末班")) {
                    Intent intent = new Intent(PayFeesHistoryActivity.this, WeekPayDetailActivity.class);
                    intent.putExtra("id", historyAdapter.getItem(position).getID());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(PayFeesHistoryActivity.this, HolidayPayDetailActivity.class);
                    // The detail screen reads this extra as the order id to fetch.
                    intent.putExtra("id", historyAdapter.getItem(position).getID());
                    startActivity(intent);
                }
            }
        });
        showLoading();
        // The history is requested once, with the "all" argument.
        payApi.getChargeHistory("all");

    }


    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getChargeHistory:
                if (checkResult(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    historyList = result.getRawListData();
                    historyAdapter.setNewData(historyList);
                    historyAdapter.notifyDataSetChanged();
                    // This runs only after a successful reply, and nothing here hides the image
                    // again, which is enough because the history is fetched just once.
                    if (historyList == null || historyList.size() == 0) {
                        emptyImg.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }
}
