/*
 * Shows the message thread between the teacher and one student, and lets the teacher post to it;
 * classId, studentId and studentName come from the intent. The first page loads on start and is
 * shown scrolled to its last item. A pull-down at the top of the list requests the next page,
 * whose items are inserted above the ones already shown. firstLoad, pageIndex and hasMore together
 * decide whether a response replaces the list or is prepended to it. A successful send resets all
 * of this and reloads page 1.
 */
package com.brinevan.xnt.ui.teacher.message;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.MessageBoardInfo;
import com.brinevan.xnt.ui.parent.menu.board.message.MessageBoardAdapter;

import java.util.ArrayList;
import java.util.List;

public class TMessageBoardActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.edit_message)
    private EditText messageEdit;
    @InjectView(viewId = R.id.send_btn)
    private Button sendBtn;
    @InjectView(viewId = R.id.progress_bar)
    private ProgressBar progressBar;

    private MessageBoardAdapter adapter;
    private SchoolApiClient messageApi;

    private List<MessageBoardInfo> messageList = new ArrayList<>();
    private String studentName;
    private String studentId;

    private String classId = "";

    private int pageIndex = 1;

    /**
     * Set to false once a page comes back empty, which stops any further pull-down requests.
     */
    private boolean hasMore = true;
    /**
     * True while the next response should replace the adapter contents and scroll to the end. It
     * is cleared after that response and set again after a successful send.
     */
    private boolean firstLoad = true;

    /**
     * Pointer positions at ACTION_DOWN and ACTION_UP; the vertical difference between them decides
     * whether a pull-down loads a page.
     */
    private float touchDownX = 0, touchUpX = 0, touchDownY = 0, touchUpY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_message_board);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        messageApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        classId = getIntent().getStringExtra("classId");
        studentId = getIntent().getStringExtra("studentId");
        studentName = getIntent().getStringExtra("studentName");

        // The student's name becomes the screen title.
        setupTitleBar(true, studentName, false);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        adapter = new MessageBoardAdapter(this, messageList, R.layout.activity_message_board_item);
        recyclerView.setAdapter(adapter);

        showLoading();
        messageApi.loadMessages(classId, studentId, pageIndex);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text that is blank after trimming is not sent, but the untrimmed text is what
                // goes to the server.
                if (!TextUtils.isEmpty(messageEdit.getText().toString().trim())) {
                    showLoading();
                    messageApi.sendMessage(classId, studentId, messageEdit.getText().toString());
                }
            }
        });

        messageEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only while the field holds at least one character.
                if (TextUtils.isEmpty(s.toString())) {
                    sendBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownX = event.getX();
                        touchDownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        touchUpX = event.getX();
                        touchUpY = event.getY();
                        // 在列表顶部下拉超过 50 时加载下一页
                        if (touchUpY - touchDownY > 50
                                && !recyclerView.canScrollVertically(-1)
                                && hasMore) {
                            // pageIndex is advanced before the request, and handleMainMessage
                            // rolls it back if this page fails. Example: after page 1, an 80-pixel
                            // pull at the top requests page 2.
                            pageIndex++;
                            progressBar.setVisibility(View.VISIBLE);
                            messageApi.loadMessages(classId, studentId, pageIndex);
                        }
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so normal scrolling still
                // works.
                return false;
            }
        });

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getMessage:
                // The progress bar is shown only for pull-down loads, but it is hidden on every
                // load response.
                progressBar.setVisibility(View.GONE);
                if (checkResult(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;
                    messageList = infoResult.getRawListData();
                    if (messageList == null) {
                        messageList = new ArrayList<>();
                    }
                    if (firstLoad) {
                        // Example: a first page of 20 messages scrolls to position 19, the last
                        // item.
                        adapter.setItems(messageList);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(messageList.size() - 1);
                        firstLoad = false;
                    } else {
                        // Later pages are inserted at index 0, ahead of the items already shown.
                        adapter.addItems(0, messageList);
                    }
                    if (messageList == null || messageList.size() <= 0) {
                        hasMore = false;
                    }
                } else if (!firstLoad) {
                    pageIndex--;
                }
                break;
            case R.id.sendMessage:
                if (checkResult(msg)) {
                    messageEdit.setText("");
                    showLoading();
                    // Resetting firstLoad and pageIndex makes the reload replace the list and
                    // scroll to its end.
                    firstLoad = true;
                    pageIndex = 1;
                    messageApi.loadMessages(classId, studentId, pageIndex);
                }
                break;
            default:
                break;
        }
    }

    public void goBack() {
        // RESULT_OK is what makes InformListActivity reload its list through request code 10006.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // messageList is the last response's list.
        if (messageList != null) {
            messageList.clear();
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key finishes without calling setResult, so only the title bar's back
        // button reports RESULT_OK to the caller.
        finish();
    }
}
