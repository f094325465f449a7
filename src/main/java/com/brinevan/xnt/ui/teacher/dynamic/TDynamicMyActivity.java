/*
 * Shows the teacher's own dynamics as a paged list, filtered by the class chosen from the title
 * bar menu, and lets the teacher like, comment, reply, change visibility and delete. Each action
 * sends a SchoolApiClient request, and the result comes back to handleMainMessage keyed by
 * msg.what. That method then updates the affected row in place, with no reload. Because results
 * carry no row, the handlers rely on currentPosition, thumbPosition, selectedDynamicId and
 * selectedReply being set by the click handlers before the request goes out. pageIndex holds the
 * next page to request, and setDynamicList advances it. dataChanged decides whether
 * finishWithResult reports RESULT_OK to the caller.
 */
package com.brinevan.xnt.ui.teacher.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicFileInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicListInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicPraiseInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;
import com.brinevan.xnt.ui.comment.MediaPlayActivity;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.DynamicListAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomDeletFragment;
import com.brinevan.xnt.ui.util.dialog.BottomDynamicFragment;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.DateSelectedListener;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.util.listener.ViewClickListener;
import com.brinevan.xnt.ui.util.listener.ViewItemActionListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的动态
 */
public class TDynamicMyActivity extends MyBasicActivty
        implements ViewClickListener, ViewItemActionListener, DateSelectedListener {

    /**
     * Becomes true after any successful change on this screen or any result from the detail
     * screen; finishWithResult only sets a result when it is true.
     */
    private boolean dataChanged;
    /**
     * The row that the next request result applies to. Every result handler but the thumb one
     * reads it, so it must be set before its request is sent.
     */
    private int currentPosition;
    /**
     * The row whose thumb was tapped; the thumb result applies to it.
     */
    private int thumbPosition;
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    private DynamicListAdapter dynamicListAdapter;
    private SchoolApiClient dynamicApi;
    private KeyValueStore keyValueStore;

    @InjectView(viewId = R.id.edit_input)
    private EditText editInput;
    @InjectView(viewId = R.id.content_view)
    private View contentView;
    @InjectView(viewId = R.id.send_btn)
    private TextView sendBtn;
    @InjectView(viewId = R.id.bottom_lay_input)
    private View bottomInputLay;

    /**
     * Set to a fresh instance so that setupRecyclerView has a list to give the adapter; each
     * successful page result replaces it.
     */
    private DynamicInfo dynamicInfo = new DynamicInfo();

    /**
     * Id of the dynamic that the next comment, reply or delete applies to. It is set by row child
     * clicks and by onItemAction.
     */
    private String selectedDynamicId;
    /**
     * The comment picked in onItemAction. Reply mode reads its author fields, and comment deletion
     * sends its id and removes it from the row's list.
     */
    private DynamicReplyInfo selectedReply;
    // 0表示评论 1表示回复
    private int replyMode = 0;
    /**
     * Next page to request, starting at 1. Example: the first load asks for page 1, setDynamicList
     * moves it to 2, and the next load-more asks for page 2.
     */
    private int pageIndex = 1;

    /**
     * Changed only by the class menu, which also stores it under "classId" in keyValueStore; every
     * page request passes it.
     */
    private String selectedClassId = "";

    private List<ClassInfo> classInfos = new ArrayList<>();
    private List<MenuItem> menuItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_fragment_my_dynamic);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "我的动态", true);
        setRightButtonIconSize(R.drawable.right_class_icon, 16, 16);
        keyValueStore = new KeyValueStore();
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClassMenu();
            }
        });
        dynamicApi = attachLogic(new SchoolApiClient(this));

        // The class list is read once here, so the menu only offers the classes known when the
        // screen opened.
        classInfos = AppUtils.getClassList();

        setupRecyclerView();
        setupRefresh();
        showLoading();
        dynamicApi.getDynamics(pageIndex, 1, selectedClassId);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is empty or only whitespace sends nothing, but the text that is sent
                // is not trimmed.
                if (TextUtils.isEmpty(editInput.getText().toString().trim())) {
                    return;
                }
                showLoading();
                if (replyMode == 0) {
                    // Comment mode passes empty reply-target fields and 0 as the target type.
                    dynamicApi.subDynamicComment(selectedDynamicId, editInput.getText().toString(), "", 0, "");
                } else {
                    // Reply mode addresses the comment stored in selectedReply, which onItemAction
                    // sets before the reply option can be chosen.
                    dynamicApi.subDynamicComment(
                            selectedDynamicId, editInput.getText().toString(), selectedReply.getCmAuid(), selectedReply.getCmAuIdtype(), selectedReply.getCmAuname());
                }
                // Clearing the text fires afterTextChanged, which hides the send button again.
                editInput.setText("");
                SoftInputHelper.hideSoftInput(TDynamicMyActivity.this);
            }
        });
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // The send button is shown only while the input holds something other than spaces.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    sendBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // The input bar is visible only while the keyboard is up. showSoftKeyboard raises the
        // keyboard, and this listener then reveals the bar and focuses the input.
        SoftInputHelper.setKeyboardListener(this, contentView, new KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                bottomInputLay.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShown() {
                bottomInputLay.setVisibility(View.VISIBLE);
                editInput.setFocusable(true);
                editInput.setFocusableInTouchMode(true);
                editInput.requestFocus();
            }
        });
    }

    /**
     * Builds one menu entry per known class, storing each class id as the entry's action. Choosing
     * an entry resets pageIndex to 1, so the result goes through the replace-all branch of
     * handleMainMessage.
     */
    public void showClassMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        // Cleared first so that opening the menu again does not duplicate entries.
        menuItems.clear();
        for (ClassInfo classInfo : classInfos) {
            MenuItem item = new MenuItem();
            item.setSubtitle(classInfo.getClassName());
            item.setAction(classInfo.getClassId());
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View v, MenuItem value) {
                    selectedClassId = value.getAction();
                    keyValueStore.putString("classId", selectedClassId);
                    showLoading();
                    pageIndex = 1;
                    dynamicApi.getDynamics(pageIndex, 1, selectedClassId);
                }
            });
            menuItems.add(item);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "LoginActivity");
    }

    /**
     * Asks the input method service to show the keyboard for editInput; the keyboard listener set
     * in onContentReady reacts by showing the input bar.
     */
    private void showSoftKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(this.editInput, InputMethodManager.SHOW_FORCED);
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }


    /**
     * A pull-to-refresh reloads from page 1 and turns load-more off while it runs;
     * handleMainMessage stops the spinner when the result arrives.
     */
    private void setupRefresh() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                dynamicListAdapter.setEnableLoadMore(false);
                dynamicApi.getDynamics(pageIndex, 1, selectedClassId);
            }
        });
    }

    /**
     * Asks for the page in pageIndex, which setDynamicList has already advanced past the last page
     * loaded.
     */
    private void loadDynamics() {
        dynamicApi.getDynamics(pageIndex, 1, selectedClassId);
    }

    public void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts on the list of the initial empty DynamicInfo and receives this
        // activity as its third argument.
        dynamicListAdapter = new DynamicListAdapter(R.layout.teacher_fragment_dynamic_item, dynamicInfo.getDynamicInfoList(), this);
        dynamicListAdapter.bindToRecyclerView(recyclerView);
        dynamicListAdapter.setEmptyView(R.layout.layout_date_empty_view);
        dynamicListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadDynamics();
            }
        }, recyclerView);

        dynamicListAdapter.setCommentListener(this);
        dynamicListAdapter.setReplyListener(this);
        recyclerView.setAdapter(dynamicListAdapter);
        dynamicListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Read for every child click, but only the image and video cases use it, and both
                // take the first file only.
                List<DynamicFileInfo> fileInfoList = dynamicListAdapter.getData().get(position).getDynamicFileInfoList();
                // Set before the switch because the public-state and delete results are applied
                // to this row and this id.
                currentPosition = position;
                selectedDynamicId = dynamicListAdapter.getItem(position).getDynamicId();
                switch (view.getId()) {
                    // Selects plain comment mode; the text typed afterwards is sent for
                    // selectedDynamicId and added to the row at currentPosition.
                    case R.id.pl_txt:
                        replyMode = 0;
                        showSoftKeyboard();
                        break;
                    case R.id.zan_txt:
                        thumbPosition = position;
                        dynamicApi.subDynamicThumb(dynamicListAdapter.getItem(position).getDynamicId());
                        break;
                    // Requests the opposite state. A current isPublic of 0 asks for 1, and any
                    // other value asks for 0.
                    case R.id.gk_txt:
                        dynamicApi.setDynamicsPublicState(dynamicListAdapter.getItem(position).getDynamicId(),
                                dynamicListAdapter.getItem(position).getIsPublic() == 0 ? 1 : 0);
                        break;
                    // Opens a confirmation sheet only. The delete request is sent from onViewClick
                    // when the sheet reports affirm_tv_delect, and it uses selectedDynamicId.
                    case R.id.delect_img:
                        BottomDeletFragment bottomDeletFragment = new BottomDeletFragment();
                        bottomDeletFragment.setCallback(TDynamicMyActivity.this);
                        bottomDeletFragment.show(getFragmentManager(), "TDynamicFragment");
                        break;
                    // Opens the viewer with a single picture built from the first file, of type
                    // "1" and starting at index 0.
                    case R.id.img_view:
                        List<MyPhotoInfo> photoInfos = new ArrayList<>();
                        MyPhotoInfo photoInfo = new MyPhotoInfo();
                        photoInfo.setPhotoUrl(fileInfoList.get(0).getDfUrl());
                        photoInfo.setPhotoType("1");
                        photoInfos.add(photoInfo);
                        Intent intent = new Intent(TDynamicMyActivity.this, PhotoAndVideoActivity.class);
                        intent.putExtra("photoInfos", (Serializable) photoInfos);
                        intent.putExtra("position", 0);
                        intent.putExtra("source", 0);
                        startActivity(intent);
                        break;
                    case R.id.video_play_btn:
                        MediaPlayActivity.launch(TDynamicMyActivity.this, fileInfoList.get(0).getCcvideoKey(), false);
                        break;
                }
            }
        });

        // Opens the detail screen with request code 10009. currentPosition tells onActivityResult
        // which row to update or remove when the detail screen returns.
        dynamicListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                currentPosition = position;
                Intent intent = new Intent(TDynamicMyActivity.this, TDynamicDetailActivity.class);
                intent.putExtra("dynamicId", dynamicListAdapter.getItem(position).getDynamicId());
                intent.putExtra("fileType", dynamicListAdapter.getItem(position).getDynamicFileType());
                startActivityForResult(intent, 10009);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        int id = msg.what;
        if (id == R.id.getDynamicsData) {
            // The refresh spinner is stopped whether the page request succeeded or failed.
            swipeLayout.setRefreshing(false);
            if (checkResult(msg)) {
                InfoResult<DynamicInfo> infoResult = (InfoResult<DynamicInfo>) msg.obj;
                dynamicInfo = infoResult.getData();
                // Page 1 replaces every row, as after a refresh or a class change; any later page
                // is appended.
                if (pageIndex == 1) {
                    setDynamicList(true, dynamicInfo.getDynamicInfoList());
                } else {
                    setDynamicList(false, dynamicInfo.getDynamicInfoList());

                }
            } else if (pageIndex > 1) {
                dynamicListAdapter.loadMoreFail();
            }
        } else if (id == R.id.subDynamicThumbData) {
            if (checkResult(msg)) {
                dataChanged = true;
                int hasThumbed = dynamicListAdapter.getItem(thumbPosition).getHasThumbed();
                int thumbNums = dynamicListAdapter.getItem(thumbPosition).getThumbNums();
                List<DynamicPraiseInfo> thumbUserInfoList = dynamicListAdapter.getItem(thumbPosition).getThumbUserInfoList();
                if (hasThumbed == 1) {
                    for (DynamicPraiseInfo dynamicPraiseInfo : thumbUserInfoList) {
                        if (dynamicPraiseInfo.getTuName().equals("我")) {
                            thumbUserInfoList.remove(dynamicPraiseInfo);
                            // Leaving the loop right after the removal keeps the for-each iterator
                            // from running over a list it has just changed.
                            break;
                        }
                    }
                    dynamicListAdapter.getItem(thumbPosition).setThumbNums(thumbNums - 1);
                } else {
                    DynamicPraiseInfo praiseInfo = new DynamicPraiseInfo();
                    praiseInfo.setTuName("我");
                    thumbUserInfoList.add(praiseInfo);
                    dynamicListAdapter.getItem(thumbPosition).setThumbNums(thumbNums + 1);
                }
                dynamicListAdapter.getItem(thumbPosition).setHasThumbed(hasThumbed == 0 ? 1 : 0);
                dynamicListAdapter.getItem(thumbPosition).setThumbUserInfoList(thumbUserInfoList);
                // Notifies with the "praise" payload instead of a plain full-item change.
                dynamicListAdapter.notifyItemChanged(thumbPosition, "praise");
            }
        } else if (id == R.id.subDynamicCommentData) {
            if (checkResult(msg)) {
                dataChanged = true;
                InfoResult<DynamicReplyInfo> infoResult = (InfoResult<DynamicReplyInfo>) msg.obj;
                DynamicReplyInfo replyInfo = infoResult.getData();
                List<DynamicReplyInfo> replyInfoList = dynamicListAdapter.getItem(currentPosition).getCommentInfoList();
                replyInfoList.add(replyInfo);
                int commentNums = dynamicListAdapter.getItem(currentPosition).getCommentNums();
                dynamicListAdapter.getItem(currentPosition).setCommentNums(commentNums + 1);
                dynamicListAdapter.getItem(currentPosition).setCommentInfoList(replyInfoList);
                dynamicListAdapter.notifyItemChanged(currentPosition, "comment");
            }
        } else if (id == R.id.delDynamicCommentData) {
            if (checkResult(msg)) {
                dataChanged = true;
                int commentNums = dynamicListAdapter.getItem(currentPosition).getCommentNums();
                List<DynamicReplyInfo> replyInfoList = dynamicListAdapter.getItem(currentPosition).getCommentInfoList();
                // Removes the selected comment from the row's list and lowers the count by one.
                // The list itself is edited, so no setCommentInfoList call follows.
                replyInfoList.remove(selectedReply);
                dynamicListAdapter.getItem(currentPosition).setCommentNums(commentNums - 1);
                dynamicListAdapter.notifyItemChanged(currentPosition, "delect");
            }
        } else if (id == R.id.delDynamicData) {
            if (checkResult(msg)) {
                dataChanged = true;
                // Removes the row at currentPosition, which the child click set when the delete
                // sheet was opened.
                dynamicListAdapter.remove(currentPosition);
            }
        } else if (id == R.id.setDynamicsPublicState) {
            if (checkResult(msg)) {
                dataChanged = true;
                // Flips isPublic with the same rule used for the request: 0 becomes 1, anything
                // else becomes 0.
                int isPublic = dynamicListAdapter.getItem(currentPosition).getIsPublic();
                dynamicListAdapter.getItem(currentPosition).setIsPublic(isPublic == 0 ? 1 : 0);
                dynamicListAdapter.notifyItemChanged(currentPosition, "public");
            }
        }
    }

    /**
     * Applies one page and always advances pageIndex, even when the page is empty. A null list
     * counts as size 0; on the first page it is still passed to setNewData.
     */
    private void setDynamicList(boolean isNew, List<DynamicListInfo> data) {
        pageIndex++;
        int size = data == null ? 0 : data.size();
        if (isNew) {
            dynamicListAdapter.setNewData(data);
        } else {
            if (size > 0) {
                dynamicListAdapter.addData(data);
            }
        }
        // Fewer than 5 rows ends load-more, with isNew passed to loadMoreEnd. Example: a second
        // page of 3 rows is appended and ends paging. A page of 5 or more calls loadMoreComplete,
        // so scrolling to the end asks for the next page.
        if (size < 5) {
            dynamicListAdapter.loadMoreEnd(isNew);
        } else {
            dynamicListAdapter.loadMoreComplete();
        }
    }


    /**
     * Handles the option sheets: tv_delect asks before deleting the selected comment, tv_reply
     * switches to reply mode and raises the keyboard, and affirm_tv_delect deletes the dynamic in
     * selectedDynamicId.
     */
    @Override
    public void onViewClick(View view) {
        int i = view.getId();
        if (i == R.id.tv_delect) {
            showDeleteCommentDialog();
        } else if (i == R.id.tv_reply) {
            replyMode = 1;
            showSoftKeyboard();
        } else if (i == R.id.affirm_tv_delect) {
            showLoading();
            dynamicApi.deleteDynamic(selectedDynamicId);
        }
    }

    /**
     * Confirms deletion of selectedReply. Only the OK button sends the request, and its result is
     * handled under delDynamicCommentData.
     */
    public void showDeleteCommentDialog() {
        final CustomDialog dialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        showLoading();
                        dynamicApi.deleteDynamicComment(selectedReply.getCminfoId());
                    }
                })
                .createDialog();
        dialog.show();
        // The message and button text are filled in after show, on the views of the reused
        // two-button layout.
        TextView textView = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button button = (Button) dialog.findViewById(R.id.ok_btn);
        button.setText("确定");
        textView.setText("确定删除该条评论吗？");
    }


    /**
     * Type 0 opens the viewer with every file of the row, starting at imgIndex. Each entry is
     * typed "2" when the row's file type is 2 and "1" otherwise. Other types are ignored.
     */
    @Override
    public void onDateSelected(int type, int position, int imgIndex) {
        if (type == 0) {
            List<MyPhotoInfo> photoInfos = new ArrayList<>();
            for (DynamicFileInfo fileInfo : dynamicListAdapter.getData().get(position).getDynamicFileInfoList()) {
                MyPhotoInfo photoInfo = new MyPhotoInfo();
                photoInfo.setPhotoUrl(fileInfo.getDfUrl());
                if (dynamicListAdapter.getData().get(position).getDynamicFileType() == 2) {
                    photoInfo.setPhotoType("2");
                } else {
                    photoInfo.setPhotoType("1");
                }
                photoInfos.add(photoInfo);
            }
            Intent intent = new Intent(this, PhotoAndVideoActivity.class);
            intent.putExtra("photoInfos", (Serializable) photoInfos);
            intent.putExtra("position", imgIndex);
            intent.putExtra("source", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the detail request with RESULT_OK and a non-null intent is handled. dataChanged is
        // then set for any "from" value, but rows change only when "from" is 2.
        if (resultCode == RESULT_OK && requestCode == 10009) {
            if (data != null) {
                dataChanged = true;
                int from = data.getIntExtra("from", 0);
                if (from == 2) {
                    boolean isDelect = data.getBooleanExtra("isDelect", false);
                    // A deleted dynamic is removed at currentPosition. Otherwise the returned
                    // DynamicListInfo, if present, replaces that row and redraws it.
                    if (isDelect) {
                        dynamicListAdapter.remove(currentPosition);
                    } else {
                        DynamicListInfo dynamicListInfo = data.getParcelableExtra("dynamicListInfo");
                        if (dynamicListInfo != null) {
                            dynamicListAdapter.setData(currentPosition, dynamicListInfo);
                            dynamicListAdapter.notifyItemChanged(currentPosition);
                        }
                    }
                }
            }
        }
    }

    /**
     * Without changes no result is set, so the caller gets the activity's default result rather
     * than RESULT_OK with "from" 0.
     */
    public void finishWithResult() {
        if (dataChanged) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("from", 0);
            setResult(RESULT_OK, resultIntent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Called with a comment from a row. It hides the keyboard, stores the comment and opens a
     * sheet limited by the comment's delete and reply permissions.
     */
    @Override
    public void onItemAction(View view, int position, Object item) {
        SoftInputHelper.hideSoftInputFor(this, editInput);
        // The reported position is shifted by one before use as the row index. The comment, reply
        // and comment-deletion results all update the row at this shifted index.
        currentPosition = position + 1;
        selectedReply = (DynamicReplyInfo) item;
        selectedDynamicId = dynamicListAdapter.getItem(currentPosition).getDynamicId();
        BottomDynamicFragment bottomDynamicFragment = new BottomDynamicFragment();
        bottomDynamicFragment.setCallback(this);
        bottomDynamicFragment.setPermissions(selectedReply.getIsAllowDel(), selectedReply.getIsAllowReply());
        bottomDynamicFragment.show(getFragmentManager(), "TDynamicFragment");
    }
}
