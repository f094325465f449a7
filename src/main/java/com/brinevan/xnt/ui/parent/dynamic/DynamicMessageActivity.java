/*
 * Lists the parent's feed messages and opens the detail screen for the tapped post. The list loads
 * once when the content is ready, and the ParentApi result replaces it in handleMainMessage. Both
 * ways back (the title-bar button and the back key) finish with RESULT_OK and no data, which
 * DynamicFragment takes as a cue to reload its feed.
 */
package com.brinevan.xnt.ui.parent.dynamic;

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
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicMessageInfo;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.DynamicMessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class DynamicMessageActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    private DynamicMessageAdapter messageAdapter;
    /**
     * The starting empty list given to the adapter. The loaded result replaces it.
     */
    private List<DynamicMessageInfo> messageList = new ArrayList<>();
    private ParentApi api;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_dynamic_message);
    }

    @Override
    protected void onContentReady () {
        super.onContentReady();
        setupTitleBar(true, "消息", false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finishWithResult();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        api = attachLogic(new ParentApi(this));
        initMessageList();

        showLoading();
        api.getDynamicMessage();
    }
    public void initMessageList () {
        messageAdapter = new DynamicMessageAdapter(R.layout.teacher_dynamic_message_item, messageList);
        messageAdapter.bindToRecyclerView(recyclerView);
        messageAdapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick (BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DynamicMessageActivity.this, DynamicDetailActivity.class);
                intent.putExtra("dynamicId",messageAdapter.getItem(position).getDynamicId());
                // The message's isonlyTxt value is passed as the detail screen's fileType extra.
                intent.putExtra("fileType",messageAdapter.getItem(position).getIsonlyTxt());
                // The detail screen is opened without a request code, so any result it sets is not
                // received here.
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleMainMessage (Message message) {
        super.handleMainMessage(message);
        // Only the message-list result is handled here. Every other message id is left to the base
        // class.
        if (message.what == R.id.getDynamicMessageData) {
            // The raw list from the result replaces both the field and the adapter's rows.
            messageList =  ((InfoResult) message.obj).getRawListData();
            messageAdapter.setNewData(messageList);
        }
    }

    @Override
    public void onBackPressed () {
        finishWithResult();
    }

    /**
     * The result is set before finish so the caller's onActivityResult sees RESULT_OK.
     */
    public void finishWithResult () {
        setResult(RESULT_OK);
        finish();
    }
}
