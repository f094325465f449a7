/*
 * Lists the job reminders for the class passed in the "classId" extra, fetched page by page with
 * ParentApi.getUrgeJobRemindList. The first page replaces the rows and scrolls to the last one.
 * Each time the list is at its top with more pages expected, the next page is requested and put
 * above the current rows. Tapping a row opens HomeWorkDetailActivity for that reminder's job, and
 * closing through back or the left title button returns RESULT_OK.
 */
package com.brinevan.xnt.ui.parent.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.msg.UrgeTipInfo;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkDetailActivity;
import com.brinevan.xnt.ui.parent.message.adapter.UrgeTipAdapter;

import java.util.ArrayList;
import java.util.List;

public class UrgeTipActivity extends MyBasicActivty {
    private ParentApi presenter;

    private List<UrgeTipInfo> items = new ArrayList<>();

    private UrgeTipAdapter adapter;

    @InjectView(viewId = R.id.rv)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.progress_bar)
    private ProgressBar progressBar;

    private String classId;

    /**
     * Last page requested; stepped back by one when a later page fails, so the next scroll retries
     * it.
     */
    private int pageIndex = 1;

    /**
     * Set false by the first reply that carries no rows, which stops further page requests.
     */
    private boolean hasMore = true;

    /**
     * Holds off paging and decides between replacing and prepending rows; cleared only by a
     * successful reply.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_urge);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();


        setupTitleBar(true, "任务催交提醒", true);

        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });
        presenter = (ParentApi) this.attachLogic(new ParentApi(
                this));
        classId = getIntent().getStringExtra("classId");
        // initRecyclerView runs before the request, so the adapter exists when handleMainMessage
        // writes to it.
        initRecyclerView();
        showLoading();

        presenter.getUrgeJobRemindList(classId, pageIndex);
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UrgeTipAdapter(R.layout.activity_urge_item, items);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // At the top edge, and only after the first page, each scroll event with hasMore
                // set raises pageIndex and sends a request; the progress bar stays visible until a
                // reply hides it.
                if (!recyclerView.canScrollVertically(-1)) {
                    if (hasMore && !firstLoad) {
                        pageIndex++;
                        progressBar.setVisibility(View.VISIBLE);
                        presenter.getUrgeJobRemindList(classId, pageIndex);
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent jobDetailIntent = new Intent(UrgeTipActivity.this, HomeWorkDetailActivity.class);
                // The reminder's urgeJobId is sent as "jobId" along with the current classId;
                // started without a request code, so no result comes back here.
                UrgeTipInfo item = adapter.getItem(i);
                jobDetailIntent.putExtra("jobId", item.getUrgeJobId());
                jobDetailIntent.putExtra("classId", classId);
                startActivity(jobDetailIntent);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getUrgeJobRemindListData:
                progressBar.setVisibility(View.GONE);
                if (checkResult(msg)) {
                    items = ((InfoResult) msg.obj).getRawListData();
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    if (firstLoad) {
                        adapter.setNewData(items);
                        adapter.notifyDataSetChanged();
                        // Example: with 8 rows this scrolls to position 7, away from the top edge
                        // that starts paging.
                        recyclerView.scrollToPosition(items.size() - 1);
                        firstLoad = false;
                    } else {
                        adapter.addData(0, items);
                    }
                    // An empty page ends paging, while a failed later page restores pageIndex
                    // instead.
                    if (items.size() <= 0 || items == null) {
                        hasMore = false;
                    }
                } else if (!firstLoad) {
                    pageIndex--;
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        closeWithResult();
    }

    public void closeWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
