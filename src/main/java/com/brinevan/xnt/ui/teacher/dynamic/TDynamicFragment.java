/*
 * Shows a teacher's class feed of posts as a paged list under a header with cover image, user
 * info, class strip, post count and new-message count. It also lets the teacher like, comment on,
 * reply to, hide or delete posts, and tracks background video uploads. onContentViewReady builds
 * the list, then adds the header (which needs the adapter), then requests page 1 through
 * SchoolApiClient; every server result comes back through handleMainMessage, keyed by message id.
 * Click handlers store selectedPosition, selectedDynamicId, selectedReply and replyMode, and later
 * result handlers and dialog callbacks read them, so a click must come before its result. Video
 * uploads run in a bound UploadVideoService whose progress arrives as local broadcasts, and the
 * list reloads when the service reports that all uploads are done.
 */
package com.brinevan.xnt.ui.teacher.dynamic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Parcelable;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.facebook.fresco.helper.utils.DensityUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicFileInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicListInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicPraiseInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.UploadVideoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.ClassAdapter;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.DynamicListAdapter;
import com.brinevan.xnt.ui.teacher.dynamic.service.UploadVideoService;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomDeletFragment;
import com.brinevan.xnt.ui.util.dialog.BottomDynamicFragment;
import com.brinevan.xnt.ui.util.dialog.BottomPhotoFragment;
import com.brinevan.xnt.ui.util.listener.DateSelectedListener;
import com.brinevan.xnt.ui.util.listener.ViewClickListener;
import com.brinevan.xnt.ui.util.listener.ViewItemActionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TDynamicFragment extends BasicFragment implements ViewClickListener, ViewItemActionListener, DateSelectedListener {

    @InjectView(viewId = R.id.top_bar_lay)
    private View topBar;

    @InjectView(viewId = R.id.title_txt)
    private TextView titleText;

    @InjectView(viewId = R.id.top_line)
    private View topLine;

    /**
     * Progress strip shown once a per-video success or error broadcast arrives, and hidden again
     * when the all-success broadcast arrives.
     */
    @InjectView(viewId = R.id.progress_lay)
    private View uploadProgressLay;

    @InjectView(viewId = R.id.upload_progress_txt)
    private TextView uploadProgressTxt;

    /**
     * Horizontal class list inside the header; refreshHeader gives it a new layout manager and
     * adapter on every call.
     */
    private RecyclerView timeList;

    /**
     * Set only in onServiceConnected, and used in onActivityResult only while serviceBound is
     * true, so it is never read before the first connection.
     */
    private UploadVideoService uploadService;

    private ClassAdapter classAdapter;

    /**
     * Read by addHeadView to size the cover image, so it must be measured before addHeadView runs,
     * as onContentViewReady does.
     */
    private int displayWidth;

    /**
     * Both counters are rebuilt from zero on each success or error broadcast rather than
     * accumulated across broadcasts.
     */
    private int totalVideoCount;

    private int finishedVideoCount;

    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout refreshLayout;


    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.add_new_dynamic_img)
    private ImageView addDynamicImg;

    private DynamicListAdapter dynamicAdapter;

    /**
     * Its list is handed to the adapter in setupRecyclerView before any load, and each successful
     * page load replaces the whole object, so header counts always come from the latest response.
     */
    private DynamicInfo dynamicInfo = new DynamicInfo();

    private SimpleDraweeView headImg;

    private SimpleDraweeView topImg;

    private TextView teacherNameTxt;

    private TextView dynamicTotalTxt;

    private TextView newMessageTxt;

    private String mediaPath;

    /**
     * Next page to request: 1 means the result replaces the list, and setDynamicList advances it
     * after every successful load, including a refresh.
     */
    private int pageIndex = 1;

    private SchoolApiClient presenter;

    private ImageView noDynamicImg;

    /**
     * Data index of the last clicked post, excluding the header; handlers pass selectedPosition +
     * 1 to notifyItemChanged because the header view occupies adapter position 0.
     */
    private int selectedPosition;

    /**
     * Kept apart from selectedPosition so a like result updates the post that was liked, even if
     * another click has since moved selectedPosition.
     */
    private int thumbPosition;

    @InjectView(viewId = R.id.edit_input)
    private EditText editInput;

    @InjectView(viewId = R.id.content_view)
    private View contentView;

    @InjectView(viewId = R.id.send_btn)
    private TextView sendBtn;

    @InjectView(viewId = R.id.bottom_lay_input)
    private View bottomInputLay;

    private MainBottomTeacherTabActivity tabActivity;

    /**
     * Post id sent with comment and delete requests; set by item child clicks and by onItemAction.
     */
    private String selectedDynamicId;

    /**
     * Comment picked in onItemAction; it must be set before replyMode 1 is used or a comment
     * deletion is confirmed, since both dereference it.
     */
    private DynamicReplyInfo selectedReply;

    /**
     * Set to 0 by the post's comment button and to 1 by the reply action of the comment dialog;
     * the send button and the keyboard hint both branch on it.
     */
    private int replyMode = 0;//0表示回复动态，1表示回复评论

    /**
     * Vertical scroll summed from onScrolled deltas, reset to 0 whenever the list is back at the
     * top, and used to fade the title bar in.
     */
    private int scrollOffset = 0;

    /**
     * Scroll distance in pixels over which the title bar goes from fully transparent to fully
     * opaque.
     */
    private int scrollThreshold = 250;

    /**
     * bind service
     */
    private boolean serviceBound;

    /**
     * Latest upload snapshot from the service broadcasts, passed to the progress screen when the
     * counter is tapped.
     */
    private List<UploadVideoInfo> videoInfos = new ArrayList<>();

    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName arg0, IBinder binder) {
            serviceBound = true;
            // The cast requires UploadVideoService to return its LocalBinder, which holds only for
            // a local service in the same process.
            UploadVideoService.LocalBinder localBinder = (UploadVideoService.LocalBinder) binder;
            uploadService = localBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            serviceBound = false;
        }

    };

    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A progress broadcast only replaces the snapshot; the counter text changes only on
            // the per-video success or error broadcasts below.
            if (intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS")) {
                videoInfos = intent.getParcelableArrayListExtra("videoInfos");
            } else if (intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS") || intent.getAction().equals("BROADCAST_BJQ_UPLOAD_VIDEO_ERROR")) {
                // Counts are rebuilt from the snapshot each time; for example 3 videos with 1
                // succeeded and 1 failed gives finishedVideoCount 2 and the text "2/3".
                totalVideoCount = 0;
                finishedVideoCount = 0;
                videoInfos = intent.getParcelableArrayListExtra("videoInfos");
                totalVideoCount = totalVideoCount + videoInfos.size();
                for (UploadVideoInfo info : videoInfos) {
                    if (info.isSuccess() || info.isError()) {
                        finishedVideoCount++;
                    }
                }

                uploadProgressTxt.setText(finishedVideoCount + "/" + totalVideoCount);
                uploadProgressLay.setVisibility(View.VISIBLE);
            } else if (intent.getAction().equals("BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS")) {
                // Unbinds only while bound, because unbindService throws IllegalArgumentException
                // for a connection that is not bound; the flag is then cleared and page 1 is
                // reloaded to show the new posts.
                if (serviceBound) {
                    getActivity().unbindService(serviceConnection);
                }
                serviceBound = false;
                uploadProgressLay.setVisibility(View.GONE);
                showCancelableLoading();
                pageIndex = 1;
                presenter.getDynamics(pageIndex, 0, "");
            } else if (intent.getAction().equals("BROADCAST_BJQ_SUBMIT_SUCCESS")) {
                // A post published without video also triggers a full reload from page 1.
                showCancelableLoading();
                pageIndex = 1;
                presenter.getDynamics(pageIndex, 0, "");
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The receiver registered here stays active until onDestroy unregisters it, so broadcasts
        // are handled even while the view is in the background.
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_SUCCESS");
        filter.addAction("BROADCAST_BJQT_UPLOAD_VIDEO_ALL_SUCCESS");
        filter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_PROGRESS");
        filter.addAction("BROADCAST_BJQ_SUBMIT_SUCCESS");
        filter.addAction("BROADCAST_BJQ_UPLOAD_VIDEO_ERROR");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(uploadReceiver, filter);
        return createView(inflater, container, R.layout.teacher_fragment_dynamic, this);
    }

    /**
     * Called when a fragment is first attached to its context.
     * {@link #onCreate(Bundle)} will be called after this.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Ties the fragment to MainBottomTeacherTabActivity; attaching it to any other host throws
        // ClassCastException, and the keyboard listener and result handler both call into this
        // activity.
        tabActivity = (MainBottomTeacherTabActivity) context;
    }

    @Override
    protected void onContentViewReady(View contentView) {
        super.onContentViewReady(contentView);

        AppUtils.setRelativeTitleBarHeight(topBar, getActivity());

        // Measured here because addHeadView, called below, reads it to size the cover.
        displayWidth = DensityUtil.getDisplayWidth(getActivity());

        addDynamicImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10009 is shared by the publish, detail, my-posts and message
                // screens; onActivityResult tells them apart by the "from" extra.
                startActivityForResult(new Intent(getActivity(), PublishDynamicActivity.class), 10009);
            }
        });
        // The presenter must exist before the first getDynamics call and before any click handler
        // fires; its results arrive in handleMainMessage.
        presenter = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

        uploadProgressTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), UploadVideoProgressActivity.class);
                // The cast relies on the list being an ArrayList, which is Serializable.
                intent.putExtra("videoInfos", (Serializable) videoInfos);
                startActivity(intent);
            }
        });

        //初始化
        setupRecyclerView();
        // Must run after setupRecyclerView, since it adds the header to dynamicAdapter, which
        // would otherwise still be null.
        addHeadView();
        setupRefresh();
        //加载动态列表数据
        showCancelableLoading();
        // pageIndex is 1 here, so the result replaces the list rather than appending to it.
        presenter.getDynamics(pageIndex, 0, "");
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input sends nothing and leaves the keyboard open.
                if (TextUtils.isEmpty(editInput.getText().toString().trim())) {
                    return;
                }
                showCancelableLoading();
                //回复全部动态
                if (replyMode == 0) {
                    // Replying to the post itself sends empty reply-target fields and target type
                    // 0; replyMode 1 instead takes the id, type and name from selectedReply.
                    presenter.subDynamicComment(selectedDynamicId, editInput.getText().toString(), "", 0, "");
                } else {
                    //回复评论
                    presenter.subDynamicComment(selectedDynamicId, editInput.getText().toString(), selectedReply.getCmAuid(), selectedReply.getCmAuIdtype(), selectedReply.getCmAuname());
                }
                // The text has already been read into the request, so clearing it here does not
                // affect what was sent.
                editInput.setText("");
                SoftInputHelper.hideSoftInput(getActivity());
            }
        });

        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send button is visible only while the input holds something other than
                // whitespace.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    sendBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // While the keyboard is up, the tab bar is hidden and the input bar shown, and the hint
        // names the commenter being answered when replyMode is 1.
        SoftInputHelper.setKeyboardListener(getActivity(), contentView, new KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                tabActivity.setTabBarVisible(false);
                bottomInputLay.setVisibility(View.VISIBLE);
                editInput.setFocusable(true);
                editInput.setFocusableInTouchMode(true);
                if (replyMode == 0) {
                    editInput.setHint("评价一下吧");
                } else {
                    editInput.setHint("回复 " + selectedReply.getCmAuname());
                }
            }

            @Override
            public void onKeyboardHidden() {
                // Hiding the keyboard resets the hint but leaves replyMode as it was; the next
                // comment or reply click sets replyMode again.
                bottomInputLay.setVisibility(View.GONE);
                editInput.setHint("评价一下吧");
                tabActivity.setTabBarVisible(true);
            }
        });

    }

    /**
     * 初始化RecyclerView
     */
    public void setupRecyclerView() {
        //创建默认的线性LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //设置adapter
        dynamicAdapter = new DynamicListAdapter(R.layout.teacher_fragment_dynamic_item, dynamicInfo.getDynamicInfoList(), getActivity());
        // Binding the adapter to the RecyclerView before setting the load-more listener lets the
        // adapter attach the header and the load-more footer to this view.
        dynamicAdapter.bindToRecyclerView(recyclerView);
        dynamicAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page held in pageIndex, which setDynamicList has already moved past
                // the last page loaded.
                loadDynamics();
            }
        }, recyclerView);
        //设置评论和回复监听
        dynamicAdapter.setCommentListener(this);
        dynamicAdapter.setReplyListener(this);
        recyclerView.setAdapter(dynamicAdapter);
        dynamicAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Position and id are stored before dispatching because the delete confirmation
                // and the server results read them later, not the click arguments.
                selectedPosition = position;
                selectedDynamicId = dynamicAdapter.getItem(position).getDynamicId();
                switch (view.getId()) {
                    case R.id.delect_img: {
                        // Deleting a post goes through a bottom dialog whose confirm button calls
                        // back onViewClick with affirm_tv_delect.
                        BottomDeletFragment deletFragment = new BottomDeletFragment();
                        deletFragment.setCallback(TDynamicFragment.this);
                        deletFragment.show(getActivity().getFragmentManager(), "TDynamicFragment");
                        break;
                    }
                    case R.id.pl_txt: {
                        replyMode = 0;
                        SoftInputHelper.showSoftInput(getActivity(), editInput);
                        break;
                    }
                    case R.id.zan_txt: {
                        thumbPosition = position;
                        presenter.subDynamicThumb(dynamicAdapter.getItem(position).getDynamicId());
                        break;
                    }
                    case R.id.gk_txt: {
                        // Requests the opposite of the current visibility (0 becomes 1, anything
                        // else becomes 0); the local flag flips only after the server confirms.
                        presenter.setDynamicsPublicState(dynamicAdapter.getItem(position).getDynamicId(), dynamicAdapter.getItem(position).getIsPublic() == 0 ? 1 : 0);
                        break;
                    }
                }
            }
        });
        dynamicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                selectedPosition = position;
                Intent intent = new Intent(getActivity(), TDynamicDetailActivity.class);
                intent.putExtra("dynamicId", dynamicAdapter.getItem(position).getDynamicId());
                intent.putExtra("fileType", dynamicAdapter.getItem(position).getDynamicFileType());
                startActivityForResult(intent, 10009);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Summing dy can drift, so the offset is snapped to 0 whenever the list cannot
                // scroll further up.
                if (!recyclerView.canScrollVertically(-1)) {
                    scrollOffset = 0;
                } else {
                    scrollOffset = scrollOffset + dy;
                }
                if (scrollOffset <= 0) {
                    topBar.getBackground().setAlpha(0);
                    titleText.setTextColor(Color.argb(0, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(0, 235, 235, 235));
                } else if (scrollOffset > 0 && scrollOffset <= scrollThreshold) {
                    // For example, an offset of 125 with threshold 250 gives scale 0.5 and alpha
                    // 127.5, truncated to 127, so the bar is half opaque.
                    float scale = (float) scrollOffset / scrollThreshold;
                    float alpha = (255 * scale);
                    topBar.getBackground().setAlpha((int) alpha);
                    titleText.setTextColor(Color.argb((int) alpha, 0, 0, 0));
                    topLine.setBackgroundColor(Color.argb((int) alpha, 235, 235, 235));
                } else {
                    topBar.getBackground().setAlpha(255);
                    titleText.setTextColor(Color.argb(255, 0, 0, 0));
                    topLine.setBackgroundColor(Color.argb(255, 235, 235, 235));
                }
            }
        });
    }

    /**
     * 设置刷新控件
     */
    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 1;
                // Load-more is switched off so it cannot request a later page while page 1 is
                // reloading.
                dynamicAdapter.setEnableLoadMore(false);
                presenter.getDynamics(pageIndex, 0, "");
            }
        });
    }

    /**
     * 加载更多
     */
    private void loadDynamics() {
        presenter.getDynamics(pageIndex, 0, "");
    }

    /**
     * Every handler below but the thumb one (thumbPosition) acts on selectedPosition as set by the
     * most recent click, not necessarily on the item that started the request.
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getDynamicsData: {
                // The refresh spinner stops whatever the outcome, including failed and load-more
                // requests.
                refreshLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    dynamicInfo = (DynamicInfo) ((InfoResult) msg.obj).getData();
                    // pageIndex still 1 means this response is for a refresh or the first load, so
                    // the list is replaced rather than extended.
                    if (pageIndex == 1) {
                        setDynamicList(true, dynamicInfo.getDynamicInfoList());
                    } else {
                        setDynamicList(false, dynamicInfo.getDynamicInfoList());
                    }
                    refreshHeader();
                    // The tab badge is only cleared here when there are no new messages; a nonzero
                    // count leaves it unchanged.
                    if (dynamicInfo.getDynamicNewmsgCnt() == 0) {
                        tabActivity.setClassTipVisible(false);
                    }
                } else if (pageIndex > 1) {
                    dynamicAdapter.loadMoreFail();
                }
                break;
            }
            case R.id.uploadDynamicCover: {
                if (checkResult(msg)) {
                    String coverUrl = (String) ((InfoResult) msg.obj).getData();
                    // Only the cover URL in the cached dynamicInfo changes, and refreshHeader then
                    // reloads the image from it.
                    dynamicInfo.setDynamicCover(coverUrl);
                    refreshHeader();
                }
                break;
            }
            case R.id.delDynamicCommentData: {
                if (checkResult(msg)) {
                    // The comment is removed by equality with selectedReply, and the count is
                    // lowered by one without reloading the post.
                    int totalCount = dynamicAdapter.getItem(selectedPosition).getCommentNums();
                    dynamicAdapter.getItem(selectedPosition).getCommentInfoList().remove(selectedReply);
                    dynamicAdapter.getItem(selectedPosition).setCommentNums(totalCount - 1);
                    // The string payload lets the adapter do a partial rebind of the item instead
                    // of a full redraw.
                    dynamicAdapter.notifyItemChanged(selectedPosition + 1, "delect");
                }
                break;
            }
            case R.id.delDynamicData: {
                if (checkResult(msg)) {
                    //刷新数据、
                    dynamicInfo.setDynamicCnt(dynamicInfo.getDynamicCnt() - 1);
                    dynamicTotalTxt.setText(String.valueOf(dynamicInfo.getDynamicCnt()));
                    dynamicAdapter.remove(selectedPosition);
                }
                break;
            }
            case R.id.subDynamicCommentData: {
                if (checkResult(msg)) {
                    DynamicReplyInfo replyInfo = (DynamicReplyInfo) ((InfoResult) msg.obj).getData();
                    List<DynamicReplyInfo> replyInfos = dynamicAdapter.getItem(selectedPosition).getCommentInfoList();
                    // The server's returned comment is appended to the end, and the post's comment
                    // count goes up by one.
                    replyInfos.add(replyInfo);
                    int totalCount = dynamicAdapter.getItem(selectedPosition).getCommentNums();
                    dynamicAdapter.getItem(selectedPosition).setCommentNums(totalCount + 1);
                    dynamicAdapter.getItem(selectedPosition).setCommentInfoList(replyInfos);
                    dynamicAdapter.notifyItemChanged(selectedPosition + 1, "comment");
                }
                break;
            }
            case R.id.subDynamicThumbData: {
                if (checkResult(msg)) {
                    // hasPraised 1 means the teacher had already liked the post, so success means
                    // an unlike; otherwise it means a like.
                    int hasPraised = dynamicAdapter.getItem(thumbPosition).getHasThumbed();
                    int allPraiseCnt = dynamicAdapter.getItem(thumbPosition).getThumbNums();
                    List<DynamicPraiseInfo> praiseInfos = dynamicAdapter.getItem(thumbPosition).getThumbUserInfoList();
                    if (hasPraised == 1) {
                        for (DynamicPraiseInfo info : praiseInfos) {
                            if (info.getTuName().equals("我")) {
                                // Breaking straight after remove avoids the
                                // ConcurrentModificationException that continuing the for-each
                                // loop would raise; only the first entry named "我" is removed.
                                praiseInfos.remove(info);
                                break;
                            }
                        }
                        dynamicAdapter.getItem(thumbPosition).setThumbNums(allPraiseCnt - 1);
                    } else {
                        // A local entry named "我" stands in for the current user, so the unlike
                        // branch above can find it again.
                        DynamicPraiseInfo praiseInfo = new DynamicPraiseInfo();
                        praiseInfo.setTuName("我");
                        praiseInfos.add(praiseInfo);
                        dynamicAdapter.getItem(thumbPosition).setThumbNums(allPraiseCnt + 1);
                    }
                    // Flips the liked flag to match the count change, so a second tap sends the
                    // opposite action.
                    dynamicAdapter.getItem(thumbPosition).setHasThumbed(hasPraised == 0 ? 1 : 0);
                    dynamicAdapter.getItem(thumbPosition).setThumbUserInfoList(praiseInfos);
                    dynamicAdapter.notifyItemChanged(thumbPosition + 1, "praise");
                }
                break;
            }
            case R.id.setDynamicsPublicState: {
                if (checkResult(msg)) {
                    // Applies the same flip the request asked for, 0 to 1 and anything else to 0.
                    int state = dynamicAdapter.getItem(selectedPosition).getIsPublic();
                    dynamicAdapter.getItem(selectedPosition).setIsPublic(state == 0 ? 1 : 0);
                    dynamicAdapter.notifyItemChanged(selectedPosition + 1, "public");
                }
                break;
            }
        }
    }

    /**
     * Advances pageIndex after every successful load, even an empty one, and then ends or
     * completes load-more based on how many items arrived.
     */
    private void setDynamicList(boolean isRefresh, List<DynamicListInfo> homeworkLists) {
        pageIndex++;
        // A null page counts as zero items, so it ends load-more instead of throwing.
        int size = homeworkLists == null ? 0 : homeworkLists.size();
        if (isRefresh) {
            dynamicAdapter.setNewData(homeworkLists);
        } else {
            if (size > 0) {
                dynamicAdapter.addData(homeworkLists);
            }
        }
        // Fewer than 5 items is treated as the last page; for example a refresh with 3 items calls
        // loadMoreEnd(true), which per the adapter library hides the end footer, while a later
        // short page shows it.
        if (size < 5) {
            dynamicAdapter.loadMoreEnd(isRefresh);
        } else {
            dynamicAdapter.loadMoreComplete();
        }
    }


    public void addHeadView() {
        // Inflating against the list's parent gives the header correct layout params without
        // attaching it there; the adapter adds it below.
        View headerView = getLayoutInflater().inflate(R.layout.teacher_fragment_dynamic_head, (ViewGroup) recyclerView.getParent(), false);
        topImg = headerView.findViewById(R.id.top_img);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) topImg.getLayoutParams();
        // The cover height is 40% of the screen width; for example, a 1080-pixel width gives 432
        // pixels.
        params.height = (int) (displayWidth * 0.4);
        topImg.setLayoutParams(params);
        headImg = headerView.findViewById(R.id.head_img);
        timeList = headerView.findViewById(R.id.time_list);
        teacherNameTxt = headerView.findViewById(R.id.teacher_name_txt);
        dynamicTotalTxt = headerView.findViewById(R.id.dynamic_total_num);
        newMessageTxt = headerView.findViewById(R.id.new_message_dynamic);
        noDynamicImg = headerView.findViewById(R.id.no_dynamic_img);
        View myLay = headerView.findViewById(R.id.user_message_lay);

        // The header becomes adapter position 0, which is why the item-change calls elsewhere add
        // 1 to data indexes.
        dynamicAdapter.addHeaderView(headerView);

        // Tapping the cover opens a photo dialog whose tv_photo_img callback, in onViewClick,
        // starts the crop picker.
        topImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomPhotoFragment photoFragment = new BottomPhotoFragment();
                photoFragment.setCallback(TDynamicFragment.this);
                photoFragment.show(getActivity().getFragmentManager(), "TDynamicFragment");
            }
        });

        myLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), TDynamicMyActivity.class), 10009);
            }
        });

        // Default cover until refreshHeader finds a cover URL in the server data.
        Phoenix.with(topImg).load(R.drawable.t_dynamic_top_img);

        newMessageTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), TDynamicMessageActivity.class), 10009);
            }
        });
    }

    public void refreshHeader() {
        // Avatar and name come from the app-wide user info, not from the feed response.
        UserInfo info = MyDroid.getInstance().getUserInfo();
        Phoenix.with(headImg).load(info.getUserHeadicon());
        teacherNameTxt.setText(info.getUserName());

        //初始化班级列表
        List<ClassInfo> classInfos = AppUtils.getClassList();

        // A new layout manager and class adapter are built on every refresh rather than the
        // existing ones being updated.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        timeList.setLayoutManager(layoutManager);
        classAdapter = new ClassAdapter(R.layout.teacher_activity_publish_dynamic_class_item, classInfos);
        timeList.setAdapter(classAdapter);
        // An empty cover URL falls back to the bundled default image.
        if (TextUtils.isEmpty(dynamicInfo.getDynamicCover())) {
            Phoenix.with(topImg).load(R.drawable.t_dynamic_top_img);
        } else {
            Phoenix.with(topImg).load(dynamicInfo.getDynamicCover());
        }
        topImg.setFocusableInTouchMode(true);
        topImg.requestFocus();
        dynamicTotalTxt.setText(String.valueOf(dynamicInfo.getDynamicCnt()));
        // The new-message link is shown only when the count is nonzero, with the count followed by
        // a fixed suffix.
        if (dynamicInfo.getDynamicNewmsgCnt() == 0) {
            newMessageTxt.setVisibility(View.GONE);
        } else {
            newMessageTxt.setVisibility(View.VISIBLE);
            newMessageTxt.setText(String.valueOf(dynamicInfo.getDynamicNewmsgCnt() + "条新消息"));
        }

        // Reads the adapter's data, so it must run after setDynamicList has applied the latest
        // page, as in handleMainMessage.
        if (dynamicAdapter.getData().size() > 0) {
            noDynamicImg.setVisibility(View.GONE);
        } else {
            noDynamicImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FragmentActivity stu = getActivity();
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == stu.RESULT_OK) {
            switch (requestCode) {
                // Both codes are handled as cover crop results: the cut path of the first selected
                // item is uploaded as the new cover, and the result returns as uploadDynamicCover.
                case 188:
                case 909: {
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    mediaPath = selectList.get(0).getCutPath();
                    showCancelableLoading();
                    presenter.uploadDynamicCover(mediaPath);
                    break;
                }
                case 10009: {
                    if (data != null) {
                        // A missing "from" extra defaults to 0, which reloads page 1; 1 hands over
                        // a video to upload, and 2 returns from the detail screen.
                        int from = data.getIntExtra("from", 0);
                        if (from == 0) {
                            showCancelableLoading();
                            pageIndex = 1;
                            presenter.getDynamics(pageIndex, 0, "");
                        } else if (from == 1) {
                            UploadVideoInfo info = data.getParcelableExtra("uploadVideoInfo");
                            // With the service already bound, the video goes straight to it;
                            // otherwise the video travels in the bind intent, BIND_AUTO_CREATE
                            // starts the service, and serviceBound becomes true only in
                            // onServiceConnected.
                            if (serviceBound) {
                                uploadService.addVideo(info);
                            } else {
                                Intent serviceIntent = new Intent(getActivity(), UploadVideoService.class);
                                serviceIntent.putExtra("uploadVideoInfo", (Parcelable) info);
                                getActivity().bindService(serviceIntent, serviceConnection, getActivity().BIND_AUTO_CREATE);
                            }
                        } else if (from == 2) {
                            //详情回来的
                            boolean isDelect = data.getBooleanExtra("isDelect", false);
                            if (isDelect) {
                                //刷新数据、
                                dynamicInfo.setDynamicCnt(dynamicInfo.getDynamicCnt() - 1);
                                dynamicTotalTxt.setText(String.valueOf(dynamicInfo.getDynamicCnt()));
                                // selectedPosition was set by the item click that opened the
                                // detail screen, so the returned change applies to that post.
                                dynamicAdapter.remove(selectedPosition);
                            } else {
                                DynamicListInfo dynamicListInfo = data.getParcelableExtra("dynamicListInfo");
                                //刷新数据
                                if (dynamicListInfo != null) {
                                    // Replaces the post in place with the edited copy from the
                                    // detail screen; a null copy leaves the list as it was.
                                    dynamicAdapter.setData(selectedPosition, dynamicListInfo);
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    public void onDateSelected(int which, int groupIndex, int index) {
        // Only source 0 is acted on; groupIndex is the post's data index and index is the tapped
        // file, used as the start position in the viewer.
        if (which == 0) {
            List<MyPhotoInfo> photoInfos = new ArrayList<>();
            for (DynamicFileInfo fileInfo : dynamicAdapter.getData().get(groupIndex).getDynamicFileInfoList()) {
                MyPhotoInfo info = new MyPhotoInfo();
                // File type 2 is built as video entries, each with its key, cover and check
                // status; any other type is built as plain photo entries.
                if (dynamicAdapter.getData().get(groupIndex).getDynamicFileType() == 2) {
                    info.setPhotoUrl(fileInfo.getCcvideoKey());
                    info.setVideoImageUrl(fileInfo.getDfCover());
                    info.setCheckStatus(fileInfo.getVideoCheckStatus());
                    info.setPhotoType("2");
                } else {
                    info.setPhotoUrl(fileInfo.getDfUrl());
                    info.setPhotoType("1");
                }
                photoInfos.add(info);
            }
            Intent intent = new Intent(getActivity(), PhotoAndVideoActivity.class);
            intent.putExtra("photoInfos", (Serializable) photoInfos);
            intent.putExtra("position", index);
            intent.putExtra("source", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onViewClick(View v) {
        // Receives the buttons of the bottom dialogs opened by this fragment; each case relies on
        // the selection fields set by the click that opened the dialog.
        switch (v.getId()) {
            case R.id.tv_delect: {
                //删除评论
                showDeleteCommentDialog();
                break;
            }
            case R.id.affirm_tv_delect: {
                showCancelableLoading();
                // selectedDynamicId was set by the item child click that opened the delete dialog;
                // the result arrives as delDynamicData.
                presenter.deleteDynamic(selectedDynamicId);
                break;
            }
            case R.id.tv_reply: {
                //回复别人的评论
                replyMode = 1;
                SoftInputHelper.showSoftInput(getActivity(), editInput);
                break;
            }
            case R.id.tv_photo_img: {
                // Opens the crop picker from this fragment, so the result comes back to
                // onActivityResult here.
                PhotoPickerUtils.openCropPickerFragment(this, 5, 2);
                break;
            }
        }
    }

    /**
     * Builds the two-button confirm dialog; the label and message views are looked up only after
     * show, once the dialog's content exists.
     */
    public void showDeleteCommentDialog() {
        CustomDialog customDialog = new CustomDialog(getActivity())
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(.7f)
                .setHeightRatio(.4f)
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
                        showCancelableLoading();
                        // Deletes the comment picked in onItemAction; the result arrives as
                        // delDynamicCommentData, which removes selectedReply from the post at
                        // selectedPosition.
                        presenter.deleteDynamicComment(selectedReply.getCminfoId());
                    }
                })
                .createDialog();
        customDialog.show();
        TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button submit = (Button) customDialog.findViewById(R.id.ok_btn);
        submit.setText("确定");
        dialogTxt.setText("确定删除该条评论吗？");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the upload service if still bound and stops listening for upload broadcasts,
        // pairing the registration in onCreateView.
        if (serviceBound) {
            getActivity().unbindService(serviceConnection);
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(uploadReceiver);
    }

    @Override
    public void onItemAction(View view, int position, Object originData) {
        // Called when a comment is tapped: the keyboard is closed first, then the comment, post
        // and position are recorded, and a bottom dialog offers reply or delete according to the
        // comment's own permission flags.
        SoftInputHelper.hideSoftInputFor(getActivity(), editInput);
        selectedReply = (DynamicReplyInfo) originData;
        selectedDynamicId = dynamicAdapter.getItem(position).getDynamicId();
        selectedPosition = position;
        BottomDynamicFragment dynamicFragment = new BottomDynamicFragment();
        dynamicFragment.setCallback(TDynamicFragment.this);
        dynamicFragment.setPermissions(selectedReply.getIsAllowDel(), selectedReply.getIsAllowReply());
        dynamicFragment.show(getActivity().getFragmentManager(), "TDynamicFragment");
    }
}
