/*
 * Shows a class message board: messages fetched page by page through CommentApi, a text box with a
 * send button, and a title bar for switching class. Page 1 replaces the list and scrolls to its
 * last item. Each later page is inserted at the top, and it is requested by pulling down while the
 * list is already at its top. Every reply arrives in handleMainMessage, and pageIndex, hasMore and
 * replaceData carry the paging state between requests. A successful send or a class change reloads
 * from page 1.
 */
package com.brinevan.xnt.ui.parent.menu.board;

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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.MessageBoardInfo;
import com.brinevan.xnt.ui.parent.menu.board.message.MessageBoardAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.tip_txt)
    private TextView tipView;
    @InjectView(viewId = R.id.edit_message)
    private EditText messageInput;
    @InjectView(viewId = R.id.send_btn)
    private Button sendButton;
    @InjectView(viewId = R.id.progress_bar)
    private ProgressBar progressBar;

    private MessageBoardAdapter adapter;

    private KeyValueStore cacheStore;

    private CommentApi messageBoardApi;

    private List<ClassInfo> classList = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();
    private List<MessageBoardInfo> messageList = new ArrayList<>();

    private String classId = "";
    private String className = "";

    private TextView classTitleView;

    /**
     * Page last requested, starting at 1; it is raised before a paging request and lowered again
     * if that request fails.
     */
    private int pageIndex = 1;

    /**
     * Value of the "from" extra: 1 takes the class from the intent, and any other value takes the
     * first entry of classList.
     */
    private int fromMode;
    /**
     * Set false once a page comes back empty, which stops pull-down paging; only a class change
     * sets it true again.
     */
    private boolean hasMore = true;
    /**
     * True while the next reply should replace the whole list instead of being put in front; it is
     * cleared once that first page is shown.
     */
    private boolean replaceData = true;

    /**
     * Finger positions used by the pull-down check in the list's touch listener.
     */
    private float touchDownY = 0;
    private float touchUpY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_board);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // initTitleBar must run first because it fills classList, which is read just below when no
        // class is passed in.
        initTitleBar();
        messageBoardApi = (CommentApi) attachLogic(new CommentApi(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        cacheStore = new KeyValueStore();
        fromMode = getIntent().getIntExtra("from", 0);
        if (fromMode == 1) {
            classId = getIntent().getStringExtra("classId");
            className = getIntent().getStringExtra("className");
            classTitleView.setText(className);
        } else {
            classId = classList.get(0).getClassId();
        }
        adapter = new MessageBoardAdapter(this, messageList, R.layout.activity_message_board_item);
        recyclerView.setAdapter(adapter);
        showLoading();
        messageBoardApi.getMessage(classId, pageIndex);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Input that is blank or whitespace only is not sent; clearing the box also hides
                // the send button through the text watcher below.
                if (TextUtils.isEmpty(messageInput.getText().toString().trim())) {
                    messageInput.setText("");
                    return;
                }
                showLoading();
                // The untrimmed text is sent; on success the sendMessage reply clears the box and
                // reloads page 1.
                messageBoardApi.sendMessage(classId, messageInput.getText().toString());
            }
        });

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is hidden whenever the box is empty, so it shows only once something
                // has been typed.
                if (TextUtils.isEmpty(s.toString())) {
                    sendButton.setVisibility(View.GONE);
                } else {
                    sendButton.setVisibility(View.VISIBLE);
                }
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownY = event.getY();
                        break;

                    case MotionEvent.ACTION_UP:
                        touchUpY = event.getY();
                        // A downward swipe of more than 50px loads the next page
                        if (touchUpY - touchDownY > 50) {
                            // Paging also needs the list to be at its top and hasMore to be set.
                            if (!recyclerView.canScrollVertically(-1) && hasMore) {
                                // Example: on page 1 with hasMore true, a pull from y=100 to y=200
                                // at the top is a gap of 100, which is over 50, so page 2 is
                                // requested.
                                pageIndex++;
                                progressBar.setVisibility(View.VISIBLE);
                                messageBoardApi.getMessage(classId, pageIndex);
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Returning false passes the event on to the RecyclerView, so normal scrolling
                // still works.
                return false;
            }
        });

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getMessage:
                // The paging spinner is hidden for every reply, whether it succeeded or failed.
                progressBar.setVisibility(View.GONE);
                if (checkResult(msg)) {
                    messageList = ((InfoResult) msg.obj).getRawListData();
                    if (messageList == null) {
                        messageList = new ArrayList<>();
                    }
                    // First page: replace the list and jump to its last item, then clear
                    // replaceData so later pages go to the front; a later page of 10 goes in at
                    // positions 0 to 9 and pushes the earlier rows down.
                    if (replaceData) {
                        adapter.setItems(messageList);
                        adapter.notifyDataSetChanged();
                        recyclerView.scrollToPosition(messageList.size() - 1);
                        replaceData = false;
                    } else {
                        adapter.addItems(0,messageList);
                    }
                    // The empty tip shows only when the adapter holds nothing at all, not merely
                    // when this page was empty.
                    if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
                        tipView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        tipView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    // An empty page ends paging until the class changes.
                    if (messageList.size() <= 0 || messageList == null) {
                        hasMore = false;
                    }
                } else if (!replaceData) {
                    // A failed paging request rolls pageIndex back so the next pull asks for the
                    // same page again; a failed first-page load leaves it unchanged.
                    pageIndex--;
                }
                break;
            case R.id.sendMessage:
                if (checkResult(msg)) {
                    // After a successful send, reload page 1 in replace mode so the list is
                    // rebuilt and scrolled to its last item.
                    messageInput.setText("");
                    showLoading();
                    replaceData = true;
                    pageIndex = 1;
                    messageBoardApi.getMessage(classId, pageIndex);
                }
                break;
            default:
                break;
        }
    }


    public void initTitleBar() {
        View titleView = getToolbarContent();
        ImageView rightDataView = (ImageView) titleView.findViewById(R.id.right_data_view);
        View leftLay = titleView.findViewById(R.id.left_lay);

        classTitleView = (TextView) titleView.findViewById(R.id.title_class_txt);
        // The date button from the shared title layout is made invisible but keeps its space,
        // because this screen has no date filter.
        rightDataView.setVisibility(View.INVISIBLE);

        classList = AppUtils.getClassList();
        classTitleView.setText(classList.get(0).getClassName());

        classTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItems.clear();
                showClassMenu();
            }
        });

        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

    }

    /**
     * Picking a class resets all paging state (page 1, replace mode, hasMore) before reloading, so
     * the new class starts from its first page.
     */
    public void showClassMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        for (ClassInfo classInfo : classList) {
            MenuItem item = new MenuItem();
            item.setSubtitle(classInfo.getClassName());
            item.setAction(classInfo.getClassId());
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View v, MenuItem menuItem) {

                    classId = menuItem.getAction();
                    cacheStore.putString("classId", classId);
                    classTitleView.setText(menuItem.getSubtitle());

                    showLoading();
                    replaceData = true;
                    hasMore = true;
                    pageIndex = 1;
                    messageBoardApi.getMessage(classId, pageIndex);
                }
            });
            menuItems.add(item);
        }

        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "LoginActivity");
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }


    public void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getToolbarLayoutId() {
        // Reuses the assessment screen's title layout; initTitleBar hides its date button.
        return R.layout.layout_assessment_title;
    }
}
