/*
 * Lets a teacher review the leave requests for the class named by the "classId" extra and answer
 * each one. Requests are paged: pageIndex starts at 1, and showLeaveList advances it after each
 * successful load. Swipe-to-refresh or a successful decision resets it to 1, so the next response
 * replaces the list instead of appending to it. An item's yes button sends approveLeave with
 * status 2 and no text at once. Its no button stores the item in selectedLeave and opens the
 * keyboard, and the reply bar's send button then calls approveLeave with status 1 and the typed
 * text.
 */
package com.brinevan.xnt.ui.teacher.message;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.parent.msg.LeaveRecordInfo;
import com.brinevan.xnt.ui.teacher.message.adapter.LeaveRecordAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.view.player.AudioPlayer;

import java.util.ArrayList;
import java.util.List;

public class TLeaveActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.reply_edit)
    private EditText replyEdit;
    @InjectView(viewId = R.id.input_edit_lay)
    private View inputLayout;
    @InjectView(viewId = R.id.send_btn)
    private TextView sendBtn;
    @InjectView(viewId = R.id.content_view)
    private View contentView;

    private LeaveRecordAdapter adapter;
    private SchoolApiClient messageApi;

    private String classId;

    /**
     * The number of the next page to request. showLeaveList increments it after each successful
     * result; a failed load leaves it unchanged.
     */
    private int pageIndex = 1;
    private List<LeaveRecordInfo> leaveList = new ArrayList<>();
    /**
     * Set from the tapped row before a reply is sent. Until a row is tapped, it is a blank
     * LeaveRecordInfo.
     */
    private LeaveRecordInfo selectedLeave = new LeaveRecordInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_leave);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        setupTitleBar(true, "请假申请", false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        messageApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

        classId = getIntent().getStringExtra("classId");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new LeaveRecordAdapter(R.layout.teacher_activity_leave_item, leaveList, this);
        // Binding the adapter to this RecyclerView comes before setEmptyView, which inflates the
        // empty layout by id against the bound view.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        // Fires when the user scrolls to the end of the list, and requests whatever page pageIndex
        // currently holds.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadLeaveData();
            }
        }, recyclerView);

        // The reply bar is visible only while the soft keyboard is up, so closing the keyboard
        // also hides the bar and its send button.
        SoftInputHelper.setKeyboardListener(this, contentView, new KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                inputLayout.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShown() {
                inputLayout.setVisibility(View.VISIBLE);
                // Focus is turned back on here because the send handler turns it off after each
                // reply.
                replyEdit.setFocusable(true);
                replyEdit.setFocusableInTouchMode(true);
                replyEdit.requestFocus();
            }
        });

        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button appears only while the reply field holds at least one character;
                // whitespace counts.
                if (TextUtils.isEmpty(s.toString())) {
                    sendBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard();
                showLoading();
                // The reply goes out with status 1 for the item in selectedLeave. The field is
                // then made unfocusable and cleared, and the text watcher hides sendBtn again.
                messageApi.approveLeave(selectedLeave.getId(), 1, replyEdit.getText().toString());
                replyEdit.setFocusable(false);
                replyEdit.setFocusableInTouchMode(false);
                replyEdit.setText("");
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row is stored before the switch, so a reply sent later from the input bar
                // still targets this item.
                selectedLeave = TLeaveActivity.this.adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.no_leave_btn:
                        showKeyboard();
                        break;
                    case R.id.yes_leave_btn:
                        showLoading();
                        // The yes path sends status 2 at once with an empty reply and never opens
                        // the input bar.
                        messageApi.approveLeave(selectedLeave.getId(), 2, "");
                        break;
                    default:
                        break;
                }
            }
        });

        setupRefresh();

        showLoading();
        messageApi.loadLeaveData(classId, pageIndex);
    }

    private void showKeyboard() {
        //得到InputMethodManager的实例
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(replyEdit, InputMethodManager.SHOW_FORCED);
        // toggleSoftInput flips the current keyboard state after showSoftInput has asked for the
        // keyboard on replyEdit.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 sends the response down the refresh branch in
                // handleMainMessage. Load-more is switched off so that scrolling to the end cannot
                // request a page while the refresh is in flight.
                pageIndex = 1;
                adapter.setEnableLoadMore(false);
                messageApi.loadLeaveData(classId, pageIndex);
            }
        });
    }

    private void loadLeaveData() {
        messageApi.loadLeaveData(classId, pageIndex);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);

        switch (msg.what) {
            case R.id.getLeaveData:
                swipeLayout.setRefreshing(false);
                if (!this.checkResult(msg)) {
                    // A failed request marks the load-more footer as failed. pageIndex is not
                    // advanced, so a retry asks for the same page again.
                    adapter.loadMoreFail();
                    break;
                }
                InfoResult infoResult = (InfoResult) msg.obj;
                leaveList = infoResult.getRawListData();
                // pageIndex still holds the page that was requested, because showLeaveList
                // advances it only afterwards. Page 1 replaces the list; later pages are appended.
                if (pageIndex == 1) {
                    showLeaveList(true, leaveList);
                } else {
                    showLeaveList(false, leaveList);
                }
                break;
            case R.id.approveLeave:
                if (this.checkResult(msg)) {
                    showMessage("审批成功！");
                    // After a successful decision, the list reloads from page 1, so the answered
                    // item's new state replaces the old rows.
                    pageIndex = 1;
                    showLoading();
                    messageApi.loadLeaveData(classId, pageIndex);
                }
                break;
        }
    }

    private void showLeaveList(boolean isRefresh, List<LeaveRecordInfo> infoList) {
        // Example: the first load returns while pageIndex is 1, so its rows replace the list and
        // pageIndex becomes 2. The next load-more then asks for page 2.
        pageIndex++;
        int dataSize = 0;
        if (infoList == null) {
            dataSize = 0;
        } else {
            dataSize = infoList.size();
        }
        if (isRefresh) {
            // On a refresh the adapter takes the response list as it is, so an empty first page
            // shows the empty view set in onContentReady.
            adapter.setNewData(infoList);
        } else {
            // An empty later page adds nothing to the list.
            if (dataSize > 0) {
                adapter.addData(infoList);
            }
        }

        // A page shorter than AppUtils.defaultCount is treated as the last one and ends load-more;
        // on a refresh, loadMoreEnd(true) also hides the end footer. A full page keeps load-more
        // active for the next page.
        if (dataSize < AppUtils.defaultCount) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through goBack without calling the default handling, so the result is
        // set the same way as with the title bar's back button.
        goBack();
    }

    public void goBack() {
        // The shared AudioPlayer instance is stopped before the screen finishes.
        AudioPlayer.getInstance().stop();
        setResult(RESULT_OK);
        finish();
    }
}
