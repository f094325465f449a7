/*
 * Shows one dynamic post and lets the viewer thumb it, comment on it, reply to or delete a
 * comment, and delete the post. onContentReady reads the post id from the intent and requests its
 * detail. Each request's result comes back as a Message to handleMainMessage, keyed by request id.
 * That method changes the local model (dynamicListInfo, commentList, praiseList) and redraws
 * through updateView, while initPhotoGrid builds the media grid once, after the detail arrives.
 * replyType and currentReply are shared state: comment clicks and bottom-sheet callbacks set them,
 * and the send button and keyboard listener read them. Leaving goes through finishWithResult,
 * which hands the changed model back to the caller.
 */
package com.brinevan.xnt.ui.parent.dynamic;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicFileInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicListInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicPraiseInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.DynamicFileAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomDeletFragment;
import com.brinevan.xnt.ui.util.dialog.BottomDynamicFragment;
import com.brinevan.xnt.ui.util.listener.ViewClickListener;
import com.brinevan.xnt.ui.view.DetailReplyView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态详情
 */

public class DynamicDetailActivity extends MyBasicActivty implements GravitySnapHelper.SnapListener, ViewClickListener, DetailReplyView.ItemClickListener {

    /**
     * Root view passed to SoftInputHelper.setKeyboardListener, so keyboard show and hide are
     * detected against it.
     */
    @InjectView(viewId = R.id.content_view)
    private View contentView;

    /**
     * Comment rows are rebuilt in showReplyList; its item clicks arrive in onItemClick.
     */
    @InjectView(viewId = R.id.reply_recyclerview)
    private DetailReplyView replyRecyclerView;

    /**
     * Shown only while there is at least one comment; see the count cases in updateView and the
     * delete-comment branch.
     */
    @InjectView(viewId = R.id.pl_lay)
    private View plLayout;

    @InjectView(viewId = R.id.zan_user_name_txt)
    private TextView zanUserNameTxt;

    @InjectView(viewId = R.id.zan_lay)
    private View zanLayout;

    @InjectView(viewId = R.id.zan_line_view)
    private View zanLineView;

    @InjectView(viewId = R.id.h_z_lay)
    private View hzLayout;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImg;

    @InjectView(viewId = R.id.user_name_txt)
    private TextView userNameTxt;

    @InjectView(viewId = R.id.gk_txt)
    private TextView gkTxt;

    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;

    @InjectView(viewId = R.id.dynamic_detail_txt)
    private TextView dynamicDetailTxt;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.class_name_txt)
    private TextView classNameTxt;

    @InjectView(viewId = R.id.edit_input)
    private EditText editInput;

    @InjectView(viewId = R.id.send_btn)
    private TextView sendBtn;

    @InjectView(viewId = R.id.pl_txt)
    private TextView plTxt;

    @InjectView(viewId = R.id.zan_txt)
    private TextView zanTxt;

    /**
     * Sends detail, thumb, comment and comment-delete requests; their results are handled in
     * handleMainMessage.
     */
    private ParentApi dynamicApi;

    /**
     * Used here only to delete the whole dynamic.
     */
    private SchoolApiClient schoolApi;

    /**
     * Read from the "dynamicId" intent extra and sent with the detail, thumb, comment and delete
     * requests; null if the extra is absent.
     */
    private String dynamicId;

    /**
     * Starts as an empty instance and is replaced by the detail result; it is also the object
     * returned to the caller in finishWithResult.
     */
    private DynamicListInfo dynamicListInfo = new DynamicListInfo();

    /**
     * Taken from the "fileType" intent extra, default 0. A value of 2 makes the media viewer treat
     * files as video; the grid layout uses getDynamicFileType instead.
     */
    private int fileType;

    /**
     * Cell size in pixels computed by initPhotoGrid and passed to DynamicFileAdapter; in the
     * single-video case the width is set to -1.
     */
    private int gridItemWidth = 0;

    private int gridItemHeight = 0;

    /**
     * Screen width in pixels; all grid sizes in initPhotoGrid derive from it.
     */
    private int displayWidth;

    /**
     * 0 means a top-level comment on the dynamic; 1 means a reply to currentReply. Only tv_reply
     * sets 1, and tapping the input or plTxt resets it to 0.
     */
    private int replyType = 0;

    //是否删除
    private boolean dynamicDeleted;

    //数据是否改变
    private boolean dataChanged;

    /**
     * Last comment clicked in onItemClick; it is the reply target when replyType is 1 and the
     * comment removed on confirmed delete.
     */
    private DynamicReplyInfo currentReply;

    /**
     * Replaced by the detail result's comment list; new comments are appended here and written
     * back to the model.
     */
    private List<DynamicReplyInfo> commentList = new ArrayList<>();

    private List<DynamicPraiseInfo> praiseList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_fragment_dynamic_detail);
    }

    /**
     * Wires the title bar, input and keyboard listeners, attaches the two API objects and starts
     * the detail request. Views are used here, so the injected fields must be bound by this point.
     */
    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "动态详情", true);
        setRightButtonIconSize(R.drawable.delect_right_icon, 16, 16);

        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // The right button opens a delete sheet with this activity as callback; its choices come
        // back through onViewClick.
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BottomDeletFragment itemDynamicFragment = new BottomDeletFragment();
                itemDynamicFragment.setCallback(DynamicDetailActivity.this);
                itemDynamicFragment.show(getFragmentManager(), "TDynamicFragment");
            }
        });

        dynamicApi = (ParentApi) attachLogic(new ParentApi(this));
        schoolApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

        dynamicId = getIntent().getStringExtra("dynamicId");
        fileType = getIntent().getIntExtra("fileType", 0);
        displayWidth = DensityUtil.getDisplayWidth(this);
        // The loading indicator covers the screen until the detail result reaches
        // handleMainMessage.
        showLoading();
        dynamicApi.getDynamicDetail(dynamicId);


        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input sends nothing, but the text that is sent is not trimmed.
                if (TextUtils.isEmpty(editInput.getText().toString().trim())) {
                    return;
                }
                showLoading();
                // A replyType of 0 posts a top-level comment with empty target fields. A replyType
                // of 1 replies to currentReply, which onItemClick must have set before tv_reply
                // switched the type.
                if (replyType == 0) {
                    dynamicApi.subDynamicComment(dynamicId, editInput.getText().toString(), "", 0, "");
                } else {
                    dynamicApi.subDynamicComment(dynamicId, editInput.getText().toString(), currentReply.getCmAuid(),
                            currentReply.getCmAuIdtype(), currentReply.getCmAuname());
                }

                // The input is cleared right after the request goes out, not when it succeeds;
                // afterTextChanged then hides sendBtn again.
                editInput.setText("");
                SoftInputHelper.hideSoftInput(DynamicDetailActivity.this);
            }
        });

        // Keeps sendBtn visible only while the trimmed input is non-empty, matching the check in
        // the send handler.
        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    sendBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                }
            }
        });

        // On show, the hint reflects replyType and names currentReply's author for replies; on
        // hide it reverts to the default hint, but replyType is left as it was.
        SoftInputHelper.setKeyboardListener(this, contentView, new KeyboardListener() {
            @Override
            public void onKeyboardShown() {
                editInput.setFocusable(true);
                editInput.setFocusableInTouchMode(true);
                editInput.requestFocus();
                if (replyType == 0) {
                    editInput.setHint("评价一下吧");
                } else {
                    editInput.setHint("回复 " + currentReply.getCmAuname());
                }
            }

            @Override
            public void onKeyboardHidden() {
                editInput.setHint("评价一下吧");
            }
        });


        // Tapping the input directly switches back to a top-level comment, even after a reply was
        // chosen.
        editInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyType = 0;
            }
        });

        plTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyType = 0;
                SoftInputHelper.showSoftInput(DynamicDetailActivity.this, editInput);

            }
        });
    }

    /**
     * Every branch updates state only when checkResult accepts the message, except that
     * delDynamicCommentData sets dataChanged first.
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getDynamicDetailData:
                if (checkResult(msg)) {
                    InfoResult<DynamicListInfo> infoResult = (InfoResult<DynamicListInfo>) msg.obj;
                    // Replaces the model and both lists. The grid is built only here, while
                    // updateView also runs after later actions.
                    dynamicListInfo = infoResult.getData();
                    commentList = dynamicListInfo.getCommentInfoList();
                    praiseList = dynamicListInfo.getThumbUserInfoList();
                    updateView();
                    initPhotoGrid();
                }
                break;

            case R.id.subDynamicThumbData:
                if (checkResult(msg)) {
                    dataChanged = true;
                    // hasThumbed 1 means the current user has already thumbed, so the toggle
                    // undoes it. The loop stops right after remove, which avoids iterating a list
                    // that changed under it.
                    if (dynamicListInfo.getHasThumbed() == 1) {
                        for (DynamicPraiseInfo dynamicPraiseInfo : praiseList) {
                            if (dynamicPraiseInfo.getTuName().equals("我")) {
                                praiseList.remove(dynamicPraiseInfo);
                                break;
                            }
                        }
                        setDrawableTop(zanTxt, R.drawable.praise_nomal);

                        dynamicListInfo.setThumbNums(dynamicListInfo.getThumbNums() - 1);
                        dynamicListInfo.setHasThumbed(0);
                    } else {
                        // Adds a local entry under the fixed name that the branch above searches
                        // for, with the user's head icon. For example, thumbNums 3 and hasThumbed
                        // 0 become 4 and 1.
                        DynamicPraiseInfo praiseInfo = new DynamicPraiseInfo();
                        praiseInfo.setTuName("我");
                        setDrawableTop(zanTxt, R.drawable.praise_select);
                        praiseInfo.setTuHeadicon(MyDroid.getInstance().getUserInfo().getUserHeadicon());
                        praiseList.add(praiseInfo);

                        dynamicListInfo.setThumbNums(dynamicListInfo.getThumbNums() + 1);
                        dynamicListInfo.setHasThumbed(1);
                    }
                    updateView();
                }
                break;

            case R.id.subDynamicCommentData:
                if (checkResult(msg)) {
                    dataChanged = true;
                    InfoResult<DynamicReplyInfo> mcVersionInfoInfoResult = (InfoResult<DynamicReplyInfo>) msg.obj;
                    DynamicReplyInfo replyInfo = mcVersionInfoInfoResult.getData();
                    // The server-returned reply is appended; writing the list back keeps the model
                    // that finishWithResult returns in step with the screen.
                    commentList.add(replyInfo);
                    dynamicListInfo.setCommentInfoList(commentList);
                    dynamicListInfo.setCommentNums(dynamicListInfo.getCommentNums() + 1);
                    plTxt.setText(String.valueOf(dynamicListInfo.getCommentNums()));
                    updateView();
                }
                break;
            case R.id.delDynamicCommentData:
                dataChanged = true;
                if (checkResult(msg)) {
                    // Removes the same object that showDeleteDialog deleted on the server. Only
                    // the reply list, the count and plLayout are refreshed here, not the whole
                    // view through updateView.
                    commentList.remove(currentReply);
                    showReplyList(commentList);
                    dynamicListInfo.setCommentNums(dynamicListInfo.getCommentNums() - 1);
                    plTxt.setText(String.valueOf(dynamicListInfo.getCommentNums()));
                    if (commentList.size() == 0) {
                        plLayout.setVisibility(View.GONE);
                    } else {
                        plLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.delDynamicData:
                if (checkResult(msg)) {
                    dataChanged = true;
                    dynamicDeleted = true;
                    // Both flags are set before finishing, so the caller receives the model with
                    // isDelect true.
                    finishWithResult();
                }

                break;
        }
    }


    /**
     * Redraws everything except the media grid from dynamicListInfo, and rebinds the thumb click
     * each time it runs.
     */
    public void updateView() {
        //点赞
        if (dynamicListInfo.getThumbUserInfoList() != null && dynamicListInfo.getThumbUserInfoList().size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (DynamicPraiseInfo praiseInfo : dynamicListInfo.getThumbUserInfoList()) {
                sb.append(praiseInfo.getTuName());
                sb.append(", ");
            }

            // Names are joined with ", " and the trailing separator is cut off: for A and B, "A,
            // B, " has length 6 and substring(0, 4) gives "A, B". The text is updated only when
            // the list is non-empty.
            String praiseStr = sb.substring(0, (sb.length() - 2));

            zanUserNameTxt.setText(praiseStr);
        }
        if (dynamicListInfo.getHasThumbed() == 0) {
            setDrawableTop(zanTxt, R.drawable.praise_nomal);
        } else {
            setDrawableTop(zanTxt, R.drawable.praise_select);
        }


        // Four cases on the comment and thumb counts. For example, 0 comments and 5 thumbs shows
        // "5" on zanTxt and zanLayout, and hides zanLineView and plLayout. Both zero hides
        // hzLayout. The shown comment number comes from the list size, while the case choice uses
        // getCommentNums.
        hzLayout.setVisibility(View.VISIBLE);
        if (dynamicListInfo.getCommentNums() == 0 && dynamicListInfo.getThumbNums() != 0) {
            plTxt.setText("评论");
            zanTxt.setText(String.format("%d", dynamicListInfo.getThumbNums()));
            zanLayout.setVisibility(View.VISIBLE);
            zanLineView.setVisibility(View.GONE);
            plLayout.setVisibility(View.GONE);
        } else if (dynamicListInfo.getCommentNums() != 0 && dynamicListInfo.getThumbNums() == 0) {
            plTxt.setText(String.format("%d", dynamicListInfo.getCommentInfoList().size()));
            zanTxt.setText("赞");
            zanLayout.setVisibility(View.GONE);
            zanLineView.setVisibility(View.GONE);
            plLayout.setVisibility(View.VISIBLE);
        } else if (dynamicListInfo.getCommentNums() != 0 && dynamicListInfo.getThumbNums() != 0) {
            plTxt.setText(String.format("%d", dynamicListInfo.getCommentInfoList().size()));
            zanTxt.setText(String.format("%d", dynamicListInfo.getThumbNums()));
            zanLayout.setVisibility(View.VISIBLE);
            zanLineView.setVisibility(View.VISIBLE);
            plLayout.setVisibility(View.VISIBLE);
        } else if (dynamicListInfo.getCommentNums() == 0 && dynamicListInfo.getThumbNums() == 0) {
            plTxt.setText("评论");
            zanTxt.setText("赞");
            hzLayout.setVisibility(View.GONE);
        }

        showReplyList(dynamicListInfo.getCommentInfoList());
        replyRecyclerView.setVisibility(View.VISIBLE);

        // TextUtils.isEmpty covers both null and "", so either case loads the default header.
        if (TextUtils.isEmpty(dynamicListInfo.getUserHeadicon())) {
            Phoenix.with(headImg)
                    .load(R.drawable.default_header);
        } else {
            Phoenix.with(headImg)
                    .load(dynamicListInfo.getUserHeadicon());
        }

        userNameTxt.setText(dynamicListInfo.getUserName());

        // getIsAllowDel 0 hides gkTxt and the title bar's delete button, so the delete sheet can't
        // be opened.
        if (dynamicListInfo.getIsAllowDel() == 0) {
            gkTxt.setVisibility(View.GONE);
            setRightButtonsVisible(false);
        } else {
            gkTxt.setVisibility(View.VISIBLE);
            setRightButtonsVisible(true);
        }

        timeTxt.setText(dynamicListInfo.getDynamicDtimeTxt());

        dynamicDetailTxt.setText(dynamicListInfo.getContentTxt());

        classNameTxt.setText(dynamicListInfo.getClassNames());

        // Each tap sends a toggle request with no loading shown; the icon and count change only
        // when subDynamicThumbData succeeds.
        zanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dynamicApi.subDynamicThumb(dynamicId);
            }
        });

    }

    /**
     * Picks the column count from the number of files and sizes cells from displayWidth: 1 file
     * gives a single column, 4 gives a 2x2 grid, and any other count, including 0, gives 3
     * columns.
     */
    public void initPhotoGrid() {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        if (dynamicListInfo.getDynamicFileInfoList().size() == 1) {
            GridLayoutManager manager = new GridLayoutManager(this, 1);
            manager.setSmoothScrollbarEnabled(true);
            manager.setAutoMeasureEnabled(true);
            recyclerView.setLayoutManager(manager);
            //固定item大小
            recyclerView.setHasFixedSize(true);
            //禁止滑动
            recyclerView.setNestedScrollingEnabled(false);

            // For file type 2 the height is 56% of the screen width; for a 1080 px screen that is
            // (int) 604.8 = 604.
            if (dynamicListInfo.getDynamicFileType() == 2) {
                gridItemWidth = -1;
                gridItemHeight = (int) (displayWidth * 0.56);
            } else {
                float dfWidthHeigh =
                        dynamicListInfo.getDynamicFileInfoList().get(0).getDfWidth() / dynamicListInfo.getDynamicFileInfoList().get(0).getDfHeight();
                float dfWidth2Height =
                        dynamicListInfo.getDynamicFileInfoList().get(0).getDfHeight() / dynamicListInfo.getDynamicFileInfoList().get(0).getDfWidth();


                // A width-to-height ratio of at least 1 fixes the width at two thirds of (screen −
                // 30dp). Example: 1080 px with 30dp = 90 px gives 990 / 3 * 2 = 660 wide; a ratio
                // of 1.5 gives 660 * 0.667 ≈ 440 high.
                if (dfWidthHeigh >= 1) {
                    gridItemWidth = (displayWidth - AppUtils.dpToPx(DynamicDetailActivity.this, 30)) / 3 * 2;
                    gridItemHeight = (int) ((displayWidth - AppUtils.dpToPx(DynamicDetailActivity.this, 30)) / 3 * 2 * dfWidth2Height);
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    // For taller items the height is fixed at 660 in the same example, and the
                    // width scales down: a ratio of 0.75 gives 495.
                    gridItemWidth = (int) ((displayWidth - AppUtils.dpToPx(DynamicDetailActivity.this, 30)) / 3 * 2 * dfWidthHeigh);
                    gridItemHeight = (displayWidth - AppUtils.dpToPx(DynamicDetailActivity.this, 30)) / 3 * 2;
                    layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            }
        } else if (dynamicListInfo.getDynamicFileInfoList().size() == 4) {
            GridLayoutManager manager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(manager);
            // Cells are (screen − 40dp) / 3, as in the 3-column case, so 4 files look like two
            // rows of that grid. With 1080 px and 40dp = 120 px, cells are 320 and the box is 640
            // plus 10dp.
            gridItemWidth = (displayWidth - AppUtils.dpToPx(DynamicDetailActivity.this, 40)) / 3;
            gridItemHeight = gridItemWidth;
            layoutParams.width = gridItemWidth * 2 + AppUtils.dpToPx(DynamicDetailActivity.this, 10);
            layoutParams.height = gridItemWidth * 2 + AppUtils.dpToPx(DynamicDetailActivity.this, 10);
        } else {
            GridLayoutManager manager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(manager);
            // The box is (screen − 30dp) wide, so three cells of (screen − 40dp) / 3 leave about
            // 10dp for gaps.
            gridItemWidth = (displayWidth - AppUtils.dpToPx(DynamicDetailActivity.this, 40)) / 3;
            gridItemHeight = gridItemWidth;
            layoutParams.width = displayWidth - AppUtils.dpToPx(DynamicDetailActivity.this, 30);
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(layoutParams);
        final DynamicFileAdapter adapter = new DynamicFileAdapter(R.layout.teacher_fragment_dynamic_grid_item,
                dynamicListInfo.getDynamicFileInfoList(), dynamicListInfo.getDynamicFileType(), gridItemWidth, gridItemHeight);

        recyclerView.setAdapter(adapter);

        // Opens the viewer with every file and the tapped position. In video mode (fileType 2) the
        // video key goes in the URL field, along with the cover and check status, and the type is
        // "2"; otherwise the file URL is used with type "1".
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MyPhotoInfo> photoInfos = new ArrayList<>();

                for (DynamicFileInfo dynamicFileInfo : dynamicListInfo.getDynamicFileInfoList()) {
                    MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                    myPhotoInfo.setPhotoUrl(dynamicFileInfo.getDfUrl());
                    if (fileType == 2) {
                        myPhotoInfo.setPhotoUrl(dynamicFileInfo.getCcvideoKey());
                        myPhotoInfo.setVideoImageUrl(dynamicFileInfo.getDfCover());
                        myPhotoInfo.setCheckStatus(dynamicFileInfo.getVideoCheckStatus());
                        myPhotoInfo.setPhotoType("2");
                    } else {
                        myPhotoInfo.setPhotoUrl(dynamicFileInfo.getDfUrl());
                        myPhotoInfo.setPhotoType("1");
                    }
                    photoInfos.add(myPhotoInfo);
                }

                Intent intent = new Intent(DynamicDetailActivity.this, PhotoAndVideoActivity.class);
                intent.putExtra("photoInfos", (Serializable) photoInfos);
                intent.putExtra("position", position);
                intent.putExtra("source", 0);
                startActivity(intent);
            }
        });

        // A child-view tap opens the viewer with only that file, so the position is always 0.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int position) {
                DynamicFileInfo dynamicFileInfo = adapter.getItem(position);
                List<MyPhotoInfo> photoInfos = new ArrayList<>();
                MyPhotoInfo myPhotoInfo = new MyPhotoInfo();

                myPhotoInfo.setPhotoUrl(dynamicFileInfo.getDfUrl());
                if (fileType == 2) {
                    myPhotoInfo.setPhotoUrl(dynamicFileInfo.getCcvideoKey());
                    myPhotoInfo.setVideoImageUrl(dynamicFileInfo.getDfCover());
                    myPhotoInfo.setCheckStatus(dynamicFileInfo.getVideoCheckStatus());
                    myPhotoInfo.setPhotoType("2");
                } else {
                    myPhotoInfo.setPhotoUrl(dynamicFileInfo.getDfUrl());
                    myPhotoInfo.setPhotoType("1");
                }

                photoInfos.add(myPhotoInfo);

                Intent intent = new Intent(DynamicDetailActivity.this, PhotoAndVideoActivity.class);
                intent.putExtra("photoInfos", (Serializable) photoInfos);
                intent.putExtra("position", 0);
                intent.putExtra("source", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * A result is set only after a successful change; otherwise none is set and the caller gets
     * Activity's default RESULT_CANCELED.
     */
    public void finishWithResult() {
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("dynamicListInfo", dynamicListInfo);
            intent.putExtra("isDelect", dynamicDeleted);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Routes back presses through finishWithResult so changes reach the caller the same way as
     * with the title-bar back button.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Receives clicks from both bottom sheets. tv_delect asks to confirm deleting currentReply,
     * affirm_tv_delect deletes the dynamic itself, and tv_reply switches to reply mode before
     * opening the keyboard.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tv_delect:
                showDeleteDialog();
                break;

            case R.id.affirm_tv_delect:
                showLoading();
                schoolApi.deleteDynamic(dynamicId);
                break;

            case R.id.tv_reply:
                // Set before the keyboard opens, so onKeyboardShown already sees 1 and shows the
                // reply hint with currentReply's name.
                replyType = 1;
                SoftInputHelper.showSoftInput(this, editInput);
                break;
        }
    }

    /**
     * Required by GravitySnapHelper.SnapListener; snapping triggers nothing here.
     */
    @Override
    public void onSnap(int position) {

    }

    /**
     * Confirming deletes currentReply, which only onItemClick assigns. The button and message
     * texts are set after show() because the dialog views are looked up only then.
     */
    public void showDeleteDialog() {

        CustomDialog customDialog = new CustomDialog(this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window dialogWindow, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window dialogWindow, Dialog dialog) {
                        dialog.dismiss();
                        showLoading();
                        // currentReply must not change while this request is pending, because the
                        // success branch removes that object from commentList.
                        dynamicApi.delDynamicComment(currentReply.getCminfoId());
                    }
                })
                .createDialog();
        customDialog.show();
        TextView textView = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button okButton = (Button) customDialog.findViewById(R.id.ok_btn);
        okButton.setText("确定");
        textView.setText("确定删除该条评论吗？");

    }

    /**
     * 显示回复列表
     */
    private void showReplyList(List<DynamicReplyInfo> comments) {
        // The list is set before addReplyViews, so the rebuilt rows match it; the listener is
        // registered again on each redraw.
        replyRecyclerView.setList(comments);
        replyRecyclerView.setOnItemClickListener(this);
        replyRecyclerView.addReplyViews();
    }

    @Override
    public void onItemClick(final int index, DynamicReplyInfo replyInfo) {
        // currentReply is recorded even when the early return below fires, so a later delete or
        // reply uses the latest clicked comment.
        currentReply = replyInfo;

        if (currentReply.getIsAllowDel() == 0 && currentReply.getIsAllowReply() == 0) {
            return;
        }

        BottomDynamicFragment itemDynamicFragment = new BottomDynamicFragment();
        itemDynamicFragment.setCallback(DynamicDetailActivity.this);
        // The sheet gets both permission flags, so it can show only the options this comment
        // allows.
        itemDynamicFragment.setPermissions(currentReply.getIsAllowDel(), currentReply.getIsAllowReply());
        itemDynamicFragment.show(getFragmentManager(), "TDynamicFragment");
    }

    /**
     * Swaps the thumb icon on the given TextView; updateView and the thumb result branch use it to
     * show the thumbed or unthumbed state.
     */
    private void setDrawableTop(TextView textView, int resId) {
        // 这一步必须要做,否则不会显示.
        Drawable drawable;
        drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth()
                , drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null
                , null
                , null);

    }

    /**
     * 键盘监听
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener(final View root, final View target) {
        // Pads the bottom of target by the screen area hidden below the visible window frame, such
        // as the area a soft keyboard covers, and removes the padding when nothing is hidden.
        return new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                root.getWindowVisibleDisplayFrame(rect);
                // Example: heightPixels 2160 and a visible bottom of 1300 give 860 px of padding;
                // a visible bottom of 2160 gives 0 and resets it.
                int deltaHeight = root.getContext().getResources().getDisplayMetrics().heightPixels - rect.bottom;
                if (deltaHeight != 0) {
                    // Padding is changed only when it differs, since setPadding requests a new
                    // layout, which would run this listener again.
                    if (target.getPaddingBottom() != deltaHeight) {
                        target.setPadding(0, 0, 0, deltaHeight);
                    }
                } else {
                    if (target.getPaddingBottom() != 0) {
                        target.setPadding(0, 0, 0, 0);
                    }
                }
            }
        };
    }
}
