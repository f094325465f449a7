/*
 * Shows a parent's paged feed of class posts in a pull-to-refresh list, with an inline comment
 * box, thumbs, comment deletion and a new-message banner. Every server call goes through
 * ParentApi, and each result comes back to handleMainMessage keyed by its message id, where the
 * whole list or a single row is updated in place. Click handlers set selectedPosition,
 * thumbPosition, dynamicId, replyInfo and replyType before a request, and the later result or send
 * reads them, so the matching tap must come first. The host activity must be a
 * MainBottomTabActivity, which this fragment uses to hide the tab bar and clear the class tip.
 */
package com.brinevan.xnt.ui.parent.dynamic;

import android.app.Activity;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicFileInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicListInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicPraiseInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.parent.SelectStudentActivity;
import com.brinevan.xnt.ui.parent.dynamic.adapter.DynamicListAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomDynamicFragment;
import com.brinevan.xnt.ui.util.listener.DateSelectedListener;
import com.brinevan.xnt.ui.util.listener.ViewClickListener;
import com.brinevan.xnt.ui.util.listener.ViewItemActionListener;
import com.brinevan.xnt.ui.yx.tool.ChatLogin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description :动态
 */
public class DynamicFragment extends BasicFragment implements ViewClickListener, ViewItemActionListener, DateSelectedListener {

    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImg;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    private DynamicListAdapter adapter;

    private ParentApi api;
    /**
     * Adapter position that comment results, comment deletions and detail-screen results are
     * written to. It is set by item clicks, by child clicks and by onItemAction.
     */
    private int selectedPosition;
    /**
     * Position whose thumb state the subDynamicThumbData result toggles. Only the thumb tap sets
     * it.
     */
    private int thumbPosition;

    @InjectView(viewId = R.id.edit_input)
    private EditText editInput;
    @InjectView(viewId = R.id.content_view)
    private View contentView;
    @InjectView(viewId = R.id.send_btn)
    private TextView sendBtn;
    @InjectView(viewId = R.id.bottom_lay_input)
    private View bottomLayInput;

    private MainBottomTabActivity mainTab;
    /**
     * Post that the send button comments on. It is set from the tapped row in onItemChildClick and
     * in onItemAction.
     */
    private String dynamicId;
    /**
     * The empty instance supplies the adapter's starting list. Each page result replaces this
     * field, but the adapter's rows change only through setNewData and addData.
     */
    private DynamicInfo dynamicInfo = new DynamicInfo();
    /**
     * Next page to request. updateList increments it after each successful page, so once page 1
     * arrives it is 2, and load-more asks for page 2.
     */
    private int pageNo = 1;
    /**
     * Comment picked in onItemAction. It is the reply target while replyType is 1, and it is the
     * comment removed after a successful delete.
     */
    private DynamicReplyInfo replyInfo;
    /**
     * Comment taps set this to 0 and the bottom sheet's reply action sets it to 1. The send
     * handler and the keyboard hint both read it.
     */
    private int replyType = 0;//0：正常评论动态 1：回复评论

    @InjectView(viewId = R.id.top_bar_lay)
    private View topBarLay;

    @InjectView(viewId = R.id.new_message_dynamic)
    private TextView newMessageTxt;

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_dynamic, this);
    }

    @Override
    public void onAttach (Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        mainTab = (MainBottomTabActivity) context;
    }

    @Override
    protected void onContentViewReady (View contentView) {
        super.onContentViewReady(contentView);
        AppUtils.setRelativeTitleBarHeight(topBarLay, getActivity());
        api = attachLogic(new ParentApi(this));

       // 初始化当前展示得孩子
        StudentInfo studentInfo = AppUtils.getParentStudent();
        Phoenix.with(headImg).load(studentInfo.getStudentHeadicon());

        initRecyclerView();
        initRefresh();
        // The first page loads under a cancelable loading indicator. Its result arrives in
        // handleMainMessage under getDynamicsData.
        showCancelableLoading();
        api.getDynamicsData(pageNo);

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                // Blank or whitespace-only input sends nothing.
                if (TextUtils.isEmpty(editInput.getText().toString().trim())){
                    return;
                }
                showCancelableLoading();
                // A top-level comment sends empty reply-target fields and type 0. A reply sends
                // the chosen comment's author id, id type and name, so replyInfo must already be
                // set by onItemAction.
                if (replyType == 0) {
                    api.subDynamicComment(dynamicId, editInput.getText().toString(), "", 0, "");
                } else {
                    api.subDynamicComment(dynamicId, editInput.getText().toString(), replyInfo.getCmAuid(), replyInfo.getCmAuIdtype(), replyInfo.getCmAuname());
                }
                // The box is cleared as soon as the request is sent, not on success. The reply the
                // server returns is added to the row in handleMainMessage.
                editInput.setText("");
                SoftInputHelper.hideSoftInput(getActivity());
            }
        });
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged (CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged (Editable editable) {
                // The send button is shown only for non-blank text, the same test the click
                // handler applies.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    sendBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }
        });
        // The input bar is visible only while the keyboard is up, and the tab bar is hidden
        // meanwhile. Hiding the keyboard resets the hint to the default comment prompt.
        SoftInputHelper.setKeyboardListener(getActivity(), contentView, new KeyboardListener() {
            @Override
            public void onKeyboardHidden () {
                bottomLayInput.setVisibility(View.GONE);
                editInput.setHint("评价一下吧");
                mainTab.setTabLayoutVisible(true);
            }

            @Override
            public void onKeyboardShown () {
                mainTab.setTabLayoutVisible(false);
                bottomLayInput.setVisibility(View.VISIBLE);
                editInput.setFocusable(true);
                editInput.setFocusableInTouchMode(true);
                if (replyType == 0) {
                    editInput.setHint("评价一下吧");
                } else {
                    // In reply mode the hint names the author of the comment being answered.
                    editInput.setHint("回复 " + replyInfo.getCmAuname());
                }
            }
        });
        newMessageTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                Intent intent = new Intent(getActivity(), DynamicMessageActivity.class);
                // This shares request code 10009 with the detail screen. The message screen
                // returns RESULT_OK with no data, which onActivityResult treats as a cue to reload
                // the feed from page 1.
                startActivityForResult(intent, 10009);
            }
        });
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                // 切换孩子
                Intent intent = new Intent(getActivity(), SelectStudentActivity.class);
                // A RESULT_OK under 10021 reloads the avatar and the feed and logs in to chat
                // again for the newly selected child.
                startActivityForResult(intent, 10021);
            }
        });
    }

    public void initRecyclerView () {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setNestedScrollingEnabled(false);
        // The adapter starts with the list held by the initial empty DynamicInfo.
        adapter = new DynamicListAdapter(R.layout.teacher_fragment_dynamic_item, dynamicInfo.getDynamicInfoList(), getActivity());
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_empty_dynamic);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested () {
                // Load-more asks for the current pageNo, which updateList has already advanced
                // past the last loaded page.
                loadPage();
            }
        },recyclerView);
        // Photo taps come back through onDateSelected, and taps on a comment come back through
        // onItemAction.
        adapter.setOnDateSelectedListener(this);
        adapter.setOnItemActionListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick (BaseQuickAdapter adapter, View view, int position) {
                // Results of the comment request are applied to the item at this position.
                // dynamicId is also the post that the send button comments on.
                selectedPosition = position;
                dynamicId = DynamicFragment.this.adapter.getItem(position).getDynamicId();
                switch (view.getId()) {
                    case R.id.pl_txt:
                        // Mode 0 makes the next send a top-level comment on the row's post.
                        replyType = 0;
                        SoftInputHelper.showSoftInput(getActivity(), editInput);
                        break;
                    case R.id.zan_txt:
                        thumbPosition = position;
                        // No loading indicator is shown here. On success the thumb state of the
                        // row at thumbPosition is toggled locally, with no reload.
                        api.subDynamicThumb(DynamicFragment.this.adapter.getItem(position).getDynamicId());
                        break;
                }
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick (BaseQuickAdapter adapter, View view, int position) {
                // Recording the row lets the detail screen's result (a deleted flag or an updated
                // item) be applied to it in onActivityResult.
                selectedPosition = position;
                Intent intent = new Intent(getActivity(), DynamicDetailActivity.class);
                intent.putExtra("dynamicId", DynamicFragment.this.adapter.getItem(position).getDynamicId());
                intent.putExtra("fileType", DynamicFragment.this.adapter.getItem(position).getDynamicFileType());
                startActivityForResult(intent, 10009);
            }
        });

    }

    private void initRefresh () {
        // 下拉刷新
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // A pull is dropped while a load-more is in flight, so the two page loads never
                // run at once, since both read and advance pageNo.
                if (adapter.isLoading()) {
                    swipeLayout.setRefreshing(false);
                    return;
                }
                // A refresh restarts from page 1 with load-more switched off.
                pageNo = 1;
                adapter.setEnableLoadMore(false);
                api.getDynamicsData(pageNo);
            }
        });
    }

    private void loadPage () {
        api.getDynamicsData(pageNo);
    }

    @Override
    public void handleMainMessage (Message message) {
        super.handleMainMessage(message);
        InfoResult infoResult;
        switch (message.what) {
            case R.id.getDynamicsData:// 获取动态数据
                // The refresh spinner stops on every page result, whether it succeeded or failed.
                swipeLayout.setRefreshing(false);
                if (checkResult(message)) {
                    infoResult = (InfoResult) message.obj;
                    DynamicInfo result = (DynamicInfo) infoResult.getData();
                    dynamicInfo = result;
                    // Page 1 replaces the whole list and any later page appends to it. pageNo is
                    // checked before updateList increments it.
                    if (pageNo == 1) {
                        updateList(true, result.getDynamicInfoList());
                    } else {
                        updateList(false, result.getDynamicInfoList());
                    }
                    // 新其他消息数量
                    if (result.getDynamicNewmsgCnt() == 0) {
                        newMessageTxt.setVisibility(View.GONE);
                       // 取消主页点亮
                        mainTab.setClassTipVisible(false);
                    } else {
                        newMessageTxt.setVisibility(View.VISIBLE);
                        newMessageTxt.setText(String.valueOf(result.getDynamicNewmsgCnt() + "条新消息"));
                    }
                } else {
                    // On failure, load-more is switched back on, since a refresh had switched it
                    // off, and the pending load is marked failed.
                    adapter.setEnableLoadMore(true);
                    adapter.loadMoreFail();
                }
                break;
            case R.id.subDynamicThumbData:// 提交动态赞
                if (checkResult(message)) {
                    // The result is applied to the item at thumbPosition, as it was when the
                    // thumb was tapped. hasThumbed is read before the toggle: 1 means this tap
                    // removed the thumb, 0 means it added one. Own entries are matched by the name
                    // "我". Example: thumbNums 4 with hasThumbed 1 becomes 3 with hasThumbed 0.
                    int hasThumbed = adapter.getItem(thumbPosition).getHasThumbed();
                    int thumbNums = adapter.getItem(thumbPosition).getThumbNums();
                    List<DynamicPraiseInfo> dynamicPraiseInfos = adapter.getItem(thumbPosition).getThumbUserInfoList();
                    if (hasThumbed == 1) {
                        // Only the first entry named "我" is removed, and the loop breaks right
                        // away, so the list is never changed while iteration goes on.
                        for (DynamicPraiseInfo praiseInfo : dynamicPraiseInfos) {
                            if (praiseInfo.getTuName().equals("我")) {
                                dynamicPraiseInfos.remove(praiseInfo);
                                break;
                            }
                        }
                        adapter.getItem(thumbPosition).setThumbNums(thumbNums - 1);
                    } else {
                        DynamicPraiseInfo info = new DynamicPraiseInfo();
                        info.setTuName("我");
                        dynamicPraiseInfos.add(info);
                        adapter.getItem(thumbPosition).setThumbNums(thumbNums + 1);
                    }
                    adapter.getItem(thumbPosition).setHasThumbed(hasThumbed == 0 ? 1 : 0);
                    adapter.getItem(thumbPosition).setThumbUserInfoList(dynamicPraiseInfos);
                    // The "praise" payload lets the adapter redraw only part of the row.
                    adapter.notifyItemChanged(thumbPosition, "praise");
                }
                break;
            case R.id.subDynamicCommentData:// 评论动态回复
                if (checkResult(message)) {
                    // 新增评论数据
                    infoResult = (InfoResult) message.obj;
                    // The server returns the new reply. It is appended to the row at
                    // selectedPosition and the count is raised by one, for example from 2 to 3.
                    DynamicReplyInfo dynamicReplyInfo = (DynamicReplyInfo) infoResult.getData();
                    List<DynamicReplyInfo> allReplyInfos = adapter.getItem(selectedPosition).getCommentInfoList();
                    allReplyInfos.add(dynamicReplyInfo);
                    int num = adapter.getItem(selectedPosition).getCommentNums();
                    adapter.getItem(selectedPosition).setCommentNums(num + 1);
                    adapter.getItem(selectedPosition).setCommentInfoList(allReplyInfos);
                    adapter.notifyItemChanged(selectedPosition,"comment");
                }
                break;
            case R.id.delDynamicCommentData: //删除评论回复
                if (checkResult(message)) {
                    int num = adapter.getItem(selectedPosition).getCommentNums();
                    // The removal looks for the replyInfo object picked in onItemAction. The count
                    // is lowered by one even if no entry was found in the list.
                    adapter.getItem(selectedPosition).getCommentInfoList().remove(replyInfo);
                    adapter.getItem(selectedPosition).setCommentNums(num - 1);
                    adapter.notifyItemChanged(selectedPosition, "delect");
                }
                break;
            default:
                break;
        }
    }

    /**
     * On every successful page, refresh included, pageNo is incremented first, so a refresh leaves
     * it at 2. A null list counts as size 0. On a refresh it is still passed to setNewData, while
     * an append adds nothing.
     */
    private void updateList (boolean refresh, List<DynamicListInfo> homeworkList) {
        pageNo++;
        int size = 0;
        if (homeworkList != null) {
            size = homeworkList.size();
        }
        if (refresh) {
            adapter.setNewData(homeworkList);
        } else {
            if (size > 0) {
                adapter.addData(homeworkList);
            }
        }
        // Fewer than 5 rows is taken as the last page, so 3 rows end load-more while 5 rows keep
        // it going. The refresh flag is passed to loadMoreEnd.
        if (size < 5) {
            adapter.loadMoreEnd(refresh);
        } else {
            adapter.loadMoreComplete();
        }

    }

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // Only RESULT_OK is handled. A cancelled child pick or detail visit leaves the feed as it
        // is.
        if (resultCode == activity.RESULT_OK) {
            switch (requestCode) {
                case 10021:
                    // 更新页面头像
                    StudentInfo studentInfo = AppUtils.getParentStudent();
                    Phoenix.with(headImg).load(studentInfo.getStudentHeadicon());
                    //  重新加载页面数据
                    pageNo = 1;
                    api.getDynamicsData(pageNo);
                    //切换云信
                    ChatLogin.yxLogin(getActivity(),false, MyDroid.getInstance().getUserInfo());
                    break;
                case 10009:
                    // The detail screen either flags the post as deleted, which removes the row,
                    // or returns an updated item that replaces the row. An intent with neither
                    // changes nothing. No data at all, as from the message screen, reloads the
                    // feed from page 1.
                    if (data != null) {
                        if (data.getBooleanExtra("isDelect", false)) {
                            adapter.remove(selectedPosition);
                        } else {
                            DynamicListInfo dynamicListInfo = data.getParcelableExtra("dynamicListInfo");
                            if (dynamicListInfo != null) {
                                adapter.setData(selectedPosition, dynamicListInfo);
                            }
                        }
                    } else {
                        showCancelableLoading();
                        pageNo = 1;
                        api.getDynamicsData(pageNo);
                    }
                    break;
            }
        }
    }

    /**
     * Only category 0, a tap on a post's media, is handled. position picks the post and
     * itemPosition is the index of the tapped file that the viewer opens at.
     */
    @Override
    public void onDateSelected (int category, int position, int itemPosition) {
        if (category == 0) {
            // 浏览照片
            List<MyPhotoInfo> myPhotoInfos = new ArrayList<>();
            for (DynamicFileInfo info : adapter.getData().get(position).getDynamicFileInfoList()) {
                MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                myPhotoInfo.setPhotoUrl(info.getDfUrl());
                // 视频动态使用视频地址和封面
                if (adapter.getData().get(position).getDynamicFileType() == 2) {
                    myPhotoInfo.setPhotoUrl(info.getCcvideoKey());
                    myPhotoInfo.setVideoImageUrl(info.getDfCover());
                    myPhotoInfo.setCheckStatus(info.getVideoCheckStatus());
                    myPhotoInfo.setPhotoType("2");
                } else {
                    myPhotoInfo.setPhotoUrl(info.getDfUrl());
                    myPhotoInfo.setPhotoType("1");
                }
                myPhotoInfos.add(myPhotoInfo);
            }

            Intent intent = new Intent(getActivity(), PhotoAndVideoActivity.class);
            // The cast lets putExtra take the list as Serializable. ArrayList implements
            // Serializable.
            intent.putExtra("photoInfos", (Serializable) myPhotoInfos);
            intent.putExtra("position", itemPosition);
            intent.putExtra("source",0);
            startActivity(intent);
        }
    }

    /**
     * The bottom sheet calls this through setCallback(this). Reply switches to mode 1 and opens
     * the keyboard, and the keyboard listener then sets the reply hint. Delete asks for
     * confirmation first.
     */
    @Override
    public void onViewClick (View viewId) {
        switch (viewId.getId()) {
            case R.id.tv_reply:// 回复
                replyType = 1;
                SoftInputHelper.showSoftInput(getActivity(),editInput);
                break;
            case R.id.tv_delect: //删除
                showDeleteDialog();
                break;
            default:
                break;
        }
    }

    public void showDeleteDialog () {
        // Confirming deletes the comment held in replyInfo by its id. The result is handled under
        // delDynamicCommentData, which then removes that comment from the row at selectedPosition.
        CustomDialog customDialog = new CustomDialog(getActivity()).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick (Window window, Dialog dialog) {
                dialog.dismiss();
            }
        }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick (Window window, Dialog dialog) {
                dialog.dismiss();
                showCancelableLoading();
                api.delDynamicComment(replyInfo.getCminfoId());
            }
        }).createDialog();
        customDialog.show();
        // The dialog's text and button labels are set after show(), from the views of the inflated
        // dialog layout.
        TextView textView = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button sureBtn = (Button) customDialog.findViewById(R.id.ok_btn);
        sureBtn.setText("确定");
        textView.setText("确定删除该条评论吗？");

    }

    @Override
    public void onItemAction (View view, int position, Object object) {
        // The tapped comment is stored even when both permissions are 0 and nothing else happens.
        // A later reply or delete uses whichever comment was stored last.
        replyInfo = (DynamicReplyInfo) object;
        if (replyInfo.getIsAllowDel() == 0 && replyInfo.getIsAllowReply() == 0) {
            return;
        } else {
            SoftInputHelper.hideSoftInputFor(getActivity(), editInput);
            dynamicId = adapter.getItem(position).getDynamicId();
            selectedPosition = position;
            BottomDynamicFragment fragment = new BottomDynamicFragment();
            fragment.setCallback(this);
            fragment.setPermissions(replyInfo.getIsAllowDel(), replyInfo.getIsAllowReply());
            // The sheet receives both permission flags and reports its clicks back through
            // onViewClick.
            fragment.show(getActivity().getFragmentManager(), "TDynamicFragment");
        }


    }

    // 重置数据
    public void refreshData () {
        // 更新页面头像
        StudentInfo studentInfo = AppUtils.getParentStudent();
        // This repeats the child-switch reload, reloading the avatar and page 1 of the feed. It
        // shows no loading indicator and does not log in to chat again.
        Phoenix.with(headImg).load(studentInfo.getStudentHeadicon());
        //  重新加载页面数据
        pageNo = 1;
        api.getDynamicsData(pageNo);
    }
}
