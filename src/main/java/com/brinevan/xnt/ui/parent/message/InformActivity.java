/*
 * Lists messages of the type given by the "from" extra (default 1) for the class in "classId". The
 * newest page sits at the bottom, and older pages load as the user scrolls to the top.
 * onContentReady sets the title, plus a date button for type 2 only, requests page 1, and wires
 * the adapter and scroll listener. handleMainMessage replaces the list on a first load and
 * prepends later pages. pageIndex, hasMore and firstLoad are shared by the scroll listener, the
 * response handler and onDateChosen, which resets them to restart paging with a date keyword.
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
import com.brinevan.xnt.logic.model.parent.msg.MessageDetailInfo;
import com.brinevan.xnt.ui.parent.message.adapter.MessageTypeAdapter;
import com.brinevan.xnt.ui.parent.view.dateutil.BottomDateFragment;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;

import java.util.ArrayList;
import java.util.List;

public class InformActivity extends MyBasicActivty implements DateChooseListener {
    @InjectView(viewId = R.id.rv)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.progress_bar)
    private ProgressBar progressBar;

    private MessageTypeAdapter adapter;
    private ParentApi messageApi;

    private List<MessageDetailInfo> messageList = new ArrayList<>();
    /**
     * Read from the "from" extra; it picks the title and is sent with every request and given to
     * the adapter.
     */
    private int informType;
    private String classId;
    private int pageIndex = 1;
    /**
     * Empty until a date is chosen, then sent as the keyword on every request.
     */
    private String keyword = "";

    /**
     * Cleared once a response has no items; after that, scrolling to the top sends nothing until
     * onDateChosen sets it again.
     */
    private boolean hasMore = true;
    /**
     * True until the first successful response; while true, the scroll listener sends no requests
     * and the next response replaces the list rather than prepending.
     */
    private boolean firstLoad = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        informType = getIntent().getIntExtra("from", 1);
        // Only type 2 gets the right-hand date button; values other than the five listed get no
        // setupTitleBar call here.
        if (informType == 2) {
            setupTitleBar(true, "教师通知", true);
            setRightButtonIconSize(R.drawable.data_icon, 14, 16);
            setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();
                }
            });
        } else if (informType == 3) {
            setupTitleBar(true, "签到提醒", false);
        } else if (informType == 7) {
            setupTitleBar(true, "明日课程提醒", false);
        } else if (informType == 8) {
            setupTitleBar(true, "请假通过提醒", false);
        } else if (informType == 13) {
            setupTitleBar(true, "上课提醒", false);
        }
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        messageApi = (ParentApi) attachLogic(new ParentApi(this));

        classId = getIntent().getStringExtra("classId");

        showLoading();
        messageApi.getNoticeList(informType, classId, pageIndex, keyword);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageTypeAdapter(R.layout.activity_inform_item, messageList, informType);
        adapter.bindToRecyclerView(recyclerView);
        // The adapter shows this layout whenever its data is empty, for example when the first
        // page has no items.
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false once the list cannot scroll further up, so this
                // fires at the top.
                if (!recyclerView.canScrollVertically(-1)) {
                    //滚动到了顶部
                    if (hasMore && !firstLoad) {
                        // Raised before the request; a failed response lowers it again, so the
                        // same page is asked for next time.
                        pageIndex++;
                        progressBar.setVisibility(View.VISIBLE);
                        messageApi.getNoticeList(informType, classId, pageIndex, keyword);
                    }
                }
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getNoticeListByUser) {
            progressBar.setVisibility(View.GONE);
            if (checkResult(msg)) {
                InfoResult infoResult = (InfoResult) msg.obj;
                messageList = infoResult.getRawListData();
                if (messageList == null) {
                    messageList = new ArrayList<>();
                }
                if (firstLoad) {
                    adapter.setNewData(messageList);
                    // Jumps to the last item so the newest entries are in view, leaving upward
                    // scrolling to pull in older pages.
                    recyclerView.scrollToPosition(messageList.size() - 1);
                    firstLoad = false;
                } else {
                    // Later pages are inserted at index 0, above what is shown, so the list grows
                    // upward.
                    adapter.addData(0, messageList);
                }
                // An empty page ends paging by clearing hasMore.
                if (messageList.size() > 0 && messageList != null) {
                } else {
                    hasMore = false;
                }
            } else if (!firstLoad) {
                // A failed later page undoes the scroll listener's increment; a failed first load
                // leaves firstLoad true, so scrolling then loads nothing.
                pageIndex--;
            }
        }
    }

    /**
     * The fragment reports the picked date back through onDateChosen, because this activity is set
     * as its listener.
     */
    public void showDatePicker() {
        BottomDateFragment bottomDateFragment = new BottomDateFragment();
        bottomDateFragment.setDateListener(this);
        bottomDateFragment.show(getFragmentManager(), "BottomDateFragment");
    }

    /**
     * A chosen date restarts paging at page 1 with that date as keyword, and lets it page on. firstLoad
     * sends the next response down the first-load branch.
     */
    @Override
    public void onDateChosen(String date) {
        keyword = date;
        showLoading();
        firstLoad = true;
        hasMore = true;
        pageIndex = 1;
        messageApi.getNoticeList(informType, classId, pageIndex, keyword);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Back press and the left title button both end here, so the caller always gets RESULT_OK.
     */
    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }
}
