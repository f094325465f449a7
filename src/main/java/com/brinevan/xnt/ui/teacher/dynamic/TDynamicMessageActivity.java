/*
 * Shows the teacher's list of dynamic messages. onContentReady sets up the title bar, list and API
 * client, then shows loading and requests the messages. The result comes back to handleMainMessage
 * under getDynamicMessageData and replaces the adapter's data. Tapping a row opens
 * TDynamicDetailActivity for that row. The back key and the title bar's left button both close the
 * screen through finishWithResult.
 */
package com.brinevan.xnt.ui.teacher.dynamic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicMessageInfo;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.DynamicMessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class TDynamicMessageActivity extends MyBasicActivty {


    private SchoolApiClient dynamicApi;
    /**
     * Starts as an empty list so that the adapter built in setupAdapter has data before the first
     * result arrives; handleMainMessage later replaces it with the list from the result.
     */
    private List<DynamicMessageInfo> messageList = new ArrayList<>();
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    private DynamicMessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_dynamic_message);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "消息", false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        dynamicApi = attachLogic(new SchoolApiClient(this));

        // The adapter must exist before the request is sent, because handleMainMessage calls
        // adapter.setNewData on it when the result arrives.
        setupAdapter();
        showLoading();
        dynamicApi.loadDynamicMessages();
    }

    public void setupAdapter() {
        adapter = new DynamicMessageAdapter(R.layout.teacher_dynamic_message_item, messageList);
        adapter.bindToRecyclerView(recyclerView);
        // The empty view is shown while the list has no rows, both before the result and when the
        // result is empty.
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {

                Intent intent = new Intent(TDynamicMessageActivity.this, TDynamicDetailActivity.class);
                // Both extras are read from the row at the tapped position; fileType is taken from
                // getIsonlyTxt here.
                intent.putExtra("dynamicId", adapter.getItem(position).getDynamicId());
                intent.putExtra("fileType", adapter.getItem(position).getIsonlyTxt());
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        int id = msg.what;
        if (id == R.id.getDynamicMessageData) {
            InfoResult<List<DynamicMessageInfo>> infoResult = (InfoResult<List<DynamicMessageInfo>>) msg.obj;
            messageList = infoResult.getRawListData();
            adapter.setNewData(messageList);
        }
    }


    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void finishWithResult() {
        Intent resultIntent = new Intent();
        // The caller always gets RESULT_OK with "from" set to 0, whether or not anything changed
        // on this screen.
        resultIntent.putExtra("from", 0);
        setResult(RESULT_OK, resultIntent);
        finish();
    }
}
