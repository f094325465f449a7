/*
 * Shows one news item as a header above a paged comment list, and lets the user like it, comment
 * on it and share it. onContentReady asks for the news info. Its reply in handleMainMessage fills
 * the header and requests comments for the current page, and the comment reply goes through
 * onCommentsLoaded, which moves page forward. Pull-to-refresh and a posted comment both set page
 * back to 1, so the next reply replaces the list instead of adding to it. A keyboard listener
 * switches the bottom bar between a placeholder field and the real input with its send button.
 */
package com.brinevan.xnt.ui.parent.menu.news;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.BaseLogic;
import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.menu.NewsCommentInfo;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.menu.news.adapter.NewsCommentAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

public class NewsDetailActivity extends MyBasicActivty {

    private CommentApi commentApi;
    /**
     * Read from the "newsId" intent extra and used in every request and in the article and share
     * URLs.
     */
    private String newsId;
    /**
     * This field and the others down to contentWeb sit in the list header and are looked up in
     * initHeaderView, not injected.
     */
    private TextView noMessageTip;
    private TextView newsTitleTxt;
    private TextView newsTypeTxt;
    private TextView newsTimeTxt;
    private TextView watchCountTxt;
    private ImageView likeImg;
    private TextView likeNumTxt;
    /**
     * Stays null until the first news info reply, so a share tap before then does nothing.
     */
    private NewsInfo news;
    private WebView contentWeb;
    @InjectView(viewId = R.id.comment_num)
    private ImageView commentNumImg;
    @InjectView(viewId = R.id.share_btn)
    private ImageView shareBtn;


    private NewsCommentAdapter adapter;

    @InjectView(viewId = R.id.rv_list)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    @InjectView(viewId = R.id.bottom_lay_no_input)
    private View bottomLayNoInput;

    @InjectView(viewId = R.id.bottom_lay_input)
    private View bottomLayInput;
    @InjectView(viewId = R.id.edit_input)
    private EditText editInput;

    @InjectView(viewId = R.id.content_view)
    private View contentView;

    @InjectView(viewId = R.id.send_btn)
    private TextView sendBtn;

    @InjectView(viewId = R.id.view_zz)
    private View maskView;

    @InjectView(viewId = R.id.back_img)
    private ImageView backImg;
    @InjectView(viewId = R.id.edit_no_input)
    private EditText editNoInput;

    /**
     * The next comment page to request. It starts at 1 and onCommentsLoaded adds 1 after each
     * successful load.
     */
    private int page = 1;

    /**
     * Only the first backing list for the adapter; the reply handler uses a local variable of the
     * same name.
     */
    private List<NewsCommentInfo> comments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The base toolbar is turned off; back_img in the layout finishes the activity.
        return false;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Results of this logic's calls reach handleMainMessage as messages whose what is an R.id
        // value.
        commentApi = (CommentApi) attachLogic(new CommentApi(this));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        newsId = getIntent().getStringExtra("newsId");
        // Must run before the first request, because the info reply writes to header views created
        // by initAdapter.
        initAdapter();
        // Keeps the loading indicator up through the info reply, so the chained comment request is
        // still covered until its own reply calls hideLoading.
        setDismissLoadingOnMessage(false);
        initRefresh();
        showLoading();
        commentApi.getNewsInfoById(newsId);
        commentNumImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the header, so 1 is the first comment.
                recyclerView.smoothScrollToPosition(1);
            }
        });
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field is ignored; whitespace-only text is still sent.
                if (TextUtils.isEmpty(editInput.getText().toString())) {
                    return;
                }
                showLoading();
                commentApi.commentNews(newsId, editInput.getText().toString());
                // The field is cleared at once, without waiting for the reply.
                editInput.setText("");
                SoftInputHelper.hideSoftInput(NewsDetailActivity.this);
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

                // The send button is shown only while there is text to send.
                if (TextUtils.isEmpty(s.toString())) {
                    sendBtn.setVisibility(View.GONE);
                } else {
                    sendBtn.setVisibility(View.VISIBLE);
                }

            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        SoftInputHelper.setKeyboardListener(NewsDetailActivity.this, contentView, new KeyboardListener() {

            @Override
            public void onKeyboardShown() {
                maskView.setVisibility(View.VISIBLE);
                bottomLayNoInput.setVisibility(View.GONE);
                bottomLayInput.setVisibility(View.VISIBLE);
                editInput.setFocusable(true);
                editInput.setFocusableInTouchMode(true);
                editInput.requestFocus();
            }

            @Override
            public void onKeyboardHidden() {
                maskView.setVisibility(View.GONE);
                bottomLayNoInput.setVisibility(View.VISIBLE);
                bottomLayInput.setVisibility(View.GONE);
                // The draft is copied to the placeholder field, so the collapsed bar shows what
                // was typed.
                editNoInput.setText(editInput.getText().toString());
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (news == null) {
                    return;
                }
                UserInfo userInfo = MyDroid.getInstance().getUserInfo();
                // The share link joins newsId with the current user's id from MyDroid.
                UMWeb web = new UMWeb("https://api.school.example/HTML/NewsShare/" + newsId + "/" + userInfo.getUserId());
                web.setTitle(news.getNewsTitle());
                // The HTML news content is turned into plain text for the share description.
                web.setDescription(Html.fromHtml(news.getNewsContent()).toString());
                web.setThumb(new UMImage(NewsDetailActivity.this, news.getCoverImg1()));
                // The share panel offers four targets: QQ, QZone, WeChat and WeChat Moments.
                new ShareAction(NewsDetailActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE
                        , SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).open();
            }
        });
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrptiion 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrptiion 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showMessage("分享成功");
        }

        /**
         * @descrptiion 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showMessage("分享失败");
        }

        /**
         * @descrptiion 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showMessage("分享取消");
        }
    };

    @Override
    public void handleMainMessage(Message msg) {
        // The base class handles the message first; this switch then acts on request ids.
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getnewsinfobyid: {
                // On success the loading indicator stays up and the comment request for the
                // current page follows. A null payload is replaced by an empty NewsInfo so the
                // header is still filled.
                if (checkResult(msg)) {
                    InfoResult<NewsInfo> newsInfoBase = (InfoResult<NewsInfo>) msg.obj;
                    news = newsInfoBase.getData();
                    commentApi.getNewsContentById(newsId, page);
                    if (news == null) {
                        news = new NewsInfo();
                    }
                    showNewsDetail(news);
                } else {
                    // No comment request follows a failure, so both the loading indicator and the
                    // pull-to-refresh spinner end here.
                    hideLoading();
                    swipeLayout.setRefreshing(false);
                }
            }
            break;
            case R.id.getnewscontentbyid: {
                // A comment reply, success or not, ends both indicators.
                hideLoading();
                swipeLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    InfoResult<NewsCommentInfo> newsCommentList = (InfoResult<NewsCommentInfo>) msg.obj;
                    List<NewsCommentInfo> comments = newsCommentList.getRawListData();
                    if (newsCommentList.getCount() > 0) {
                        // The badge shows the server's total comment count and is added only when
                        // that count is above zero.
                        new QBadgeView(this).bindTarget(commentNumImg).setBadgeBackgroundColor(Color.GRAY).setBadgeNumber(newsCommentList.getCount()).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(20.0F, false);
                    }
                    // Page 1 replaces the list (first load, refresh or after posting); a later
                    // page is added to the end.
                    if (page == 1) {
                        onCommentsLoaded(true, comments);
                    } else {
                        onCommentsLoaded(false, comments);
                    }
                } else {
                    // Marks the load-more footer as failed, so the same page can be asked for
                    // again.
                    adapter.loadMoreFail();
                }
            }
            break;
            case R.id.praisenews: {
                hideLoading();
                if (checkResult(msg)) {
                    InfoResult<String> infoResults = (InfoResult<String>) msg.obj;
                    // "0" means the news is now unliked, so the shown count goes down by one; any
                    // other value raises it, e.g. "12" becomes "13". The count is parsed from the
                    // TextView, so it must hold an integer.
                    if (infoResults.getData().equals("0")) {
                        likeImg.setBackgroundResource(R.drawable.detail_like_nomal);
                        likeNumTxt.setText(String.valueOf(Integer.parseInt(likeNumTxt.getText().toString()) - 1));
                    } else {
                        likeImg.setBackgroundResource(R.drawable.detail_like_select);
                        likeNumTxt.setText(String.valueOf(Integer.parseInt(likeNumTxt.getText().toString()) + 1));
                    }
                }
            }
            break;
            case R.id.commentnews:
                hideLoading();
                if (checkResult(msg)) {
                    showMessage("评论成功！");
                    // After posting, comments reload from page 1 so the new comment shows, with
                    // the loading indicator up again.
                    page = 1;
                    showLoading();
                    commentApi.getNewsContentById(newsId, page);
                }
                break;
            default:
                break;
        }
    }

    public void initAdapter() {
        adapter = new NewsCommentAdapter(R.layout.activity_news_detail_item, comments);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests whatever page holds, which onCommentsLoaded has already moved past the
                // last loaded page.
                loadNextPage();
            }
        });
        adapter.openLoadAnimation(1);
        initHeaderView();
        recyclerView.setAdapter(adapter);
    }

    private void initHeaderView() {
        // The RecyclerView's parent is passed only for layout params; the view is not attached
        // there because the adapter takes it as its header.
        View headerView = this.getLayoutInflater().inflate(
                R.layout.header_news_detail, (ViewGroup) this.recyclerView.getParent(), false);
        contentWeb = headerView.findViewById(R.id.new_content_web);
        noMessageTip = headerView.findViewById(R.id.no_message_tip);
        newsTitleTxt = headerView.findViewById(R.id.news_detail_title);
        newsTypeTxt = headerView.findViewById(R.id.new_type);
        newsTimeTxt = headerView.findViewById(R.id.new_time);
        watchCountTxt = headerView.findViewById(R.id.new_watch);
        likeImg = headerView.findViewById(R.id.like_img);
        likeNumTxt = headerView.findViewById(R.id.like_num);
        adapter.addHeaderView(headerView);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showNewsDetail(NewsInfo news) {
        WebSettings webSettings = contentWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        //支持https页面中加载http资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // The article body comes from a server page built from newsId, not from
        // news.getNewsContent().
        contentWeb.loadUrl(BaseLogic.serverUrl("https://api.school.example/HTML/NewsMobile/" + newsId));
        newsTitleTxt.setText(news.getNewsTitle());
        newsTypeTxt.setText(news.getNewsColumnName());
        newsTimeTxt.setText(news.getPublishTime());
        watchCountTxt.setText("阅读量 " + news.getReadCount());
        // "0" means the user has not liked the news.
        if (news.getHasPraise().equals("0")) {
            likeImg.setBackgroundResource(R.drawable.detail_like_nomal);
        } else {
            likeImg.setBackgroundResource(R.drawable.detail_like_select);
        }
        // Set again on every info reply; each call replaces the earlier listener.
        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                commentApi.praiseNews(newsId);
            }
        });
        likeNumTxt.setText(news.getPraiseCount());
    }

    private void initRefresh() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh is dropped while a load-more is running, so two requests never race on
                // page.
                if (adapter.isLoading()) {
                    swipeLayout.setRefreshing(false);
                    return;
                }
                page = 1;
                // Load-more is switched off while the refresh reloads info and then page 1 of the
                // comments.
                adapter.setEnableLoadMore(false);
                commentApi.getNewsInfoById(newsId);
            }
        });
    }

    private void loadNextPage() {
        commentApi.getNewsContentById(newsId, page);
    }

    private void onCommentsLoaded(boolean toClear, List<NewsCommentInfo> data) {
        // page moves forward before the data is used: after page 1 loads it is 2, and the next
        // load-more asks for page 2.
        page++;
        // A null list counts as zero items, so it ends paging.
        int size = data == null ? 0 : data.size();
        if (toClear) {
            adapter.setNewData(data);
        } else {
            adapter.addData((Collection<NewsCommentInfo>) data);
        }
        // The empty tip depends on the whole list, not only the page just loaded.
        if (adapter.getData().size() == 0) {
            noMessageTip.setVisibility(View.VISIBLE);
        } else {
            noMessageTip.setVisibility(View.GONE);
        }
        // A page shorter than AppUtils.defaultCount is taken as the last one. loadMoreEnd(true) on
        // a first page hides the end footer, while a later short page shows it.
        if (size < AppUtils.defaultCount) {
            adapter.loadMoreEnd(toClear);
        } else {
            adapter.loadMoreComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the share SDK's resources held for this activity and recycles RichText.
        UMShareAPI.get(this).release();
        com.zzhoujay.richtext.RichText.recycle();
    }
}
