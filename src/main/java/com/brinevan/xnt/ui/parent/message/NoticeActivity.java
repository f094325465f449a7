/*
 * Lists notices for the class passed in the "classId" extra, loading them page by page through
 * ParentApi.getNoticeList with the constant 2, a page index and a date filter. The first page
 * replaces the list and scrolls to its last row. Reaching the top of the list requests the next
 * page, whose rows are put in front of those already shown. A tap on a row's receive button sends
 * a receipt for a notice whose hasRead is "0", and marks it "1" once the reply succeeds. Choosing
 * a date restarts paging with that filter, and leaving through back or the left title button sets
 * RESULT_OK.
 */
package com.brinevan.xnt.ui.parent.message;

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
import com.brinevan.xnt.logic.model.parent.msg.MessageDetailInfo;
import com.brinevan.xnt.ui.parent.message.adapter.NoticeMessageAdapter;
import com.brinevan.xnt.ui.parent.view.dateutil.BottomDateFragment;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;

import java.util.ArrayList;
import java.util.List;

public class NoticeActivity extends MyBasicActivty implements DateChooseListener {
    @InjectView(viewId = R.id.rv)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.progress_bar)
    private ProgressBar progressBar;

    private ParentApi presenter;

    private List<MessageDetailInfo> items = new ArrayList<>();

    private NoticeMessageAdapter adapter;

    private String classId;

    /**
     * Page last requested; starts at 1 and is stepped back when a later page fails, so the next
     * scroll asks for it again.
     */
    private int pageIndex = 1;

    /**
     * Cleared when a reply has no rows; after that, reaching the top sends no more page requests
     * until a date is chosen.
     */
    private boolean hasMore = true;

    private String dateFilter = "";

    /**
     * True until a successful first reply; while set, replies replace the list instead of being
     * prepended, and the scroll listener sends no page requests.
     */
    private boolean firstLoad = true;

    private int selectedPosition;

    private MessageDetailInfo receiptItem;

    /**
     * Set when a page request goes out and cleared by its reply, success or failure, so only one
     * page request is pending at a time.
     */
    private boolean loadingPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();


        setupTitleBar(true, "通知", true);

        setRightButtonIconSize(R.drawable.data_icon, 14, 16);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });
        presenter = (ParentApi) this.attachLogic(new ParentApi(
                this));
        classId = getIntent().getStringExtra("classId");
        showLoading();
        presenter.getNoticeList(2, classId, pageIndex, dateFilter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NoticeMessageAdapter(R.layout.activity_notice_item, items);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false once the first row is in view, so paging starts
                // at the top edge rather than the bottom.
                if (!recyclerView.canScrollVertically(-1)) {
                    if (hasMore && !firstLoad && !loadingPage) {
                        loadingPage = true;
                        pageIndex++;
                        progressBar.setVisibility(View.VISIBLE);
                        presenter.getNoticeList(2, classId, pageIndex, dateFilter);
                    }
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View v, int position) {
                selectedPosition = position;
                switch (v.getId()) {
                    case R.id.chat_txt:
                        showMessage("您所在校区暂未开通C聊功能");
                        break;
                    case R.id.receive_txt:
                        // A receipt is sent only for notices still marked "0". receiptItem
                        // lets the reply mark that same row.
                        if (NoticeActivity.this.adapter.getItem(position).getHasRead().equals("0")) {
                            receiptItem = NoticeActivity.this.adapter.getItem(position);
                            showLoading();
                            presenter.setNoticeReceive(classId, NoticeActivity.this.adapter.getItem(position).getKey());
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getNoticeListByUser:
                progressBar.setVisibility(View.GONE);
                loadingPage = false;
                if (checkResult(msg)) {
                    // A null list is treated as an empty page.
                    items = ((InfoResult) msg.obj).getRawListData();
                    if (items == null) {
                        items = new ArrayList<>();
                    }
                    if (firstLoad) {
                        adapter.setNewData(items);
                        // Example: 10 rows scroll to position 9, away from the top edge that
                        // starts paging.
                        recyclerView.scrollToPosition(items.size() - 1);
                        firstLoad = false;
                    } else {
                        // Later pages go in at index 0, above the rows already shown.
                        adapter.addData(0, items);
                    }
                    if (items.size() <= 0 || items == null) {
                        hasMore = false;
                    }
                } else if (!firstLoad) {
                    // Example: page 2 fails, pageIndex goes back to 1, and the next scroll to the
                    // top requests page 2 again.
                    pageIndex--;
                }
                break;
            case R.id.setNoticeReceive:
                if (checkResult(msg)) {
                    // The row is looked up with indexOf instead of the stored position, because
                    // pages prepended after the tap move its index. If it is no longer in the
                    // list, as after a date change, only the object's flag is set.
                    int index = adapter.getData().indexOf(receiptItem);
                    receiptItem.setHasRead("1");
                    if (index >= 0) {
                        adapter.notifyItemChanged(index);
                    }
                }
                break;
        }
    }

    public void showDatePicker() {
        BottomDateFragment fragment = new BottomDateFragment();
        fragment.setDateListener(this);
        fragment.show(getFragmentManager(), "BottomDateFragment");
    }

    /**
     * A new date restarts at page 1 with firstLoad set, so the reply replaces the list instead of
     * being prepended to it, and with hasMore set, so the new list can page on.
     */
    @Override
    public void onDateChosen(String date) {
        // The filter is kept so that later page requests from scrolling use the same date.
        dateFilter = date;
        showLoading();
        firstLoad = true;
        hasMore = true;
        pageIndex = 1;
        presenter.getNoticeList(2, classId, pageIndex, date);
    }

    @Override
    public void onBackPressed() {
        closeWithResult();
    }

    public void closeWithResult() {
        // MessageFragment reloads its classes and messages when a screen it opened returns
        // RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }
}
