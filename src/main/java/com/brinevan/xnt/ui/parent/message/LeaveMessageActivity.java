/*
 * Shows leave records for the class in the "classId" extra, using the same upward paging as the
 * notice list. The first page fills the list and scrolls to its last item; reaching the top
 * requests the next page, which is prepended. Every request passes pageIndex, the fixed string
 * "1,2" and classId to ParentApi.getLeaveData, and handleMainMessage handles responses tagged
 * R.id.getLeaveData. hasMore and firstLoad gate the scroll listener, and leaving always stops the
 * AudioPlayer and returns RESULT_OK.
 */
package com.brinevan.xnt.ui.parent.message;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.msg.LeaveRecordInfo;
import com.brinevan.xnt.ui.parent.message.adapter.LeaveRecordAdapter;
import com.brinevan.xnt.ui.view.player.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class LeaveMessageActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.rv)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.progress_bar)
    private ProgressBar progressBar;

    private LeaveRecordAdapter adapter;
    private ParentApi messageApi;

    /**
     * Initial adapter data; handleMainMessage reassigns it to each response list.
     */
    private List<LeaveRecordInfo> leaveList = new ArrayList<>();
    private String classId;
    private int pageIndex = 1;

    /**
     * Cleared by the first empty response; no more pages are requested after that.
     */
    private boolean hasMore = true;
    /**
     * True until a first successful response; it blocks the scroll listener and chooses setNewData
     * over prepending.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the notice list, which supplies the rv and progress_bar views.
        setContentView(R.layout.activity_inform);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        setupTitleBar(true, "请假审批提醒", false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        messageApi = (ParentApi) attachLogic(new ParentApi(this));

        classId = getIntent().getStringExtra("classId");

        showLoading();
        messageApi.getLeaveData(pageIndex, "1,2", classId);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is given this activity as well as the list.
        adapter = new LeaveRecordAdapter(R.layout.activity_inform_message_item, leaveList, this);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Not being able to scroll up means the list is at its top.
                if (!recyclerView.canScrollVertically(-1)) {
                    //滚动到了顶部
                    if (hasMore && !firstLoad) {
                        // Raised before the request and lowered again if it fails: at pageIndex 2,
                        // a scroll raises it to 3, a failure returns it to 2, and the next scroll
                        // asks for page 3 again.
                        pageIndex++;
                        progressBar.setVisibility(View.VISIBLE);
                        messageApi.getLeaveData(pageIndex, "1,2", classId);
                    }
                }
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getLeaveData) {
            progressBar.setVisibility(View.GONE);
            if (checkResult(msg)) {
                InfoResult infoResult = (InfoResult) msg.obj;
                leaveList = infoResult.getRawListData();
                if (leaveList == null) {
                    leaveList = new ArrayList<>();
                }
                if (firstLoad) {
                    adapter.setNewData(leaveList);
                    // Puts the newest records in view at the bottom.
                    recyclerView.scrollToPosition(leaveList.size() - 1);
                    firstLoad = false;
                } else {
                    // Later pages are inserted above the existing rows.
                    adapter.addData(0, leaveList);
                }
                // An empty page clears hasMore and stops further requests.
                if (leaveList.size() > 0 && leaveList != null) {
                } else {
                    hasMore = false;
                }
            } else if (!firstLoad) {
                pageIndex--;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void finishWithResult() {
        // Stops the process-wide AudioPlayer instance before leaving.
        AudioPlayer.getInstance().stop();
        setResult(Activity.RESULT_OK);
        finish();
    }
}
