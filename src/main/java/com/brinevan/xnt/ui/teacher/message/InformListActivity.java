/*
 * Shows a teacher the message-board entries for one class, named by the "classId" intent extra,
 * and lets them open one student's thread. The list is fetched through SchoolApiClient in three
 * cases: on start, on swipe-to-refresh, and when the opened thread returns RESULT_OK. Each
 * response reaches handleMainMessage, which hands the new list to the adapter and switches between
 * the RecyclerView and an empty image. Tapping a row passes classId and that row's student id and
 * name to TMessageBoardActivity.
 */
package com.brinevan.xnt.ui.teacher.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.adapter.recyclerview.RecyclerItemClickListener;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.msg.TMessageInfo;
import com.brinevan.xnt.ui.teacher.message.adapter.MessageAdapter;

import java.util.ArrayList;
import java.util.List;

public class InformListActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.empty_img)
    private ImageView emptyImage;

    private MessageAdapter adapter;
    private SchoolApiClient messageApi;

    /**
     * Starts empty so the adapter has a list when it is built. handleMainMessage replaces it with
     * each response's list, and the row click handler reads positions from whichever list is
     * current.
     */
    private List<TMessageInfo> informList = new ArrayList<>();
    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_inform_list);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        setupTitleBar(true, "留言板", false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // The client is registered through attachLogic, and that is how its results come back here
        // as messages to handleMainMessage.
        messageApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

        classId = getIntent().getStringExtra("classId");

        setupRefresh();

        // The loading indicator is shown for the first fetch and for reloads after a thread
        // returns; a swipe refresh shows only the layout's own spinner.
        showLoading();
        messageApi.loadClassMessage(classId);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(R.layout.teacher_activity_inform_item, informList);
        adapter.openLoadAnimation(1);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            protected void onItemClick(View v, final int position) {
                Intent intent = new Intent(InformListActivity.this, TMessageBoardActivity.class);
                intent.putExtra("classId", classId);
                // position indexes informList, which is the list most recently given to the
                // adapter through setNewData.
                intent.putExtra("studentId", informList.get(position).getStudentId());
                intent.putExtra("studentName", informList.get(position).getUserName());
                // Request code 10006 is matched in onActivityResult, so the list reloads when the
                // thread finishes with RESULT_OK. TMessageBoardActivity's goBack sets that result.
                startActivityForResult(intent, 10006);
            }
        });
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                messageApi.loadClassMessage(classId);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);

        if (msg.what == R.id.getClassMessage) {
            // The spinner is stopped before the result is checked, so a failed refresh does not
            // leave it running.
            swipeLayout.setRefreshing(false);
            if (this.checkResult(msg)) {
                InfoResult infoResult = (InfoResult) msg.obj;
                informList = infoResult.getRawListData();

                // A null or empty response hides the RecyclerView and shows emptyImage. The
                // adapter still receives the result, so rows from an earlier load are not left on
                // screen.
                if (informList == null || informList.size() == 0) {
                    emptyImage.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    emptyImage.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                adapter.setNewData(informList);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10006:
                    showLoading();
                    messageApi.loadClassMessage(classId);
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        goBack();
        // goBack has already set RESULT_OK and called finish before the default back handling
        // runs.
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (informList != null) {
            informList.clear();
        }
    }

    public void goBack() {
        // Callers that started this screen for a result receive RESULT_OK from both the title-bar
        // back button and the system back key.
        setResult(RESULT_OK);
        finish();
    }
}
