/*
 * Shows the detail page for one news item opened from the card pager. It reads the item id and
 * display text from the launching intent, fetches the item through CommentApi, and fills the views
 * when the reply reaches handleMainMessage. The like icon gets its click handler only after that
 * first reply arrives. Each tap then sends a praise request, and that reply flips the icon and
 * adjusts the count on screen.
 */
package com.brinevan.xnt.ui.parent.menu.news;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;
import com.zzhoujay.richtext.RichText;

public class NewsDetailTwoActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.back_img)
    private ImageView backImg;
    @InjectView(viewId = R.id.top_img)
    private SimpleDraweeView topImg;
    @InjectView(viewId = R.id.tv_title)
    private TextView titleText;
    @InjectView(viewId = R.id.desc_txt)
    private TextView descText;
    @InjectView(viewId = R.id.like_img)
    private ImageView likeImg;
    @InjectView(viewId = R.id.like_num)
    private TextView likeNum;
    @InjectView(viewId = R.id.class_name)
    private TextView classNameText;
    @InjectView(viewId = R.id.score_txt)
    private TextView scoreText;
    @InjectView(viewId = R.id.gr_ganyan)
    private TextView ganyanText;
    private CommentApi newsLogic;
    private String newId;
    private String stuName;
    private String descName;
    private String score;
    private String className;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_detail_two);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The logic object posts its replies back to this activity as messages, and
        // handleMainMessage dispatches them by message id.
        newsLogic = (CommentApi) attachLogic(new CommentApi(this));
        // These extra keys must match the ones NewsListTwoFragment.onItemChosen puts into the
        // intent.
        newId = getIntent().getStringExtra("newId");
        stuName = getIntent().getStringExtra("stuName");
        descName = getIntent().getStringExtra("descName");
        className = getIntent().getStringExtra("className");
        score = getIntent().getStringExtra("score");
        showLoading();
        newsLogic.getNewsInfoById(newId);
        //设置图片高度
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        //取图片控件当前的布局参数
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) topImg.getLayoutParams();
        linearParams.width = screenWidth;
        // The cover spans the full screen width, and its height is that width times 1.126, minus
        // 3. On a 1080-pixel-wide screen this gives (int) 1216.08 = 1216, minus 3 = 1213 pixels.
        linearParams.height = (int) (screenWidth * 1.126) - 3;
        topImg.setLayoutParams(linearParams);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getnewsinfobyid: {
                if (checkResult(msg)) {
                    NewsInfo newsInfo = ((InfoResult<NewsInfo>) msg.obj).getData();
                    showNewsInfo(newsInfo);
                }
                break;
            }
            case R.id.praisenews: {
                hideLoading();
                if (checkResult(msg)) {
                    // A reply of "0" sets the normal icon and lowers the count by one. Any other
                    // value sets the selected icon and raises it by one. The count is parsed from
                    // the text already on screen, so it relies on showNewsInfo having put a whole
                    // number there.
                    boolean isLike = ((InfoResult<String>) msg.obj).getData().equals("0");
                    if (isLike) {  //取消点赞
                        likeImg.setBackgroundResource(R.drawable.jy_like_nomal);
                        int num = Integer.parseInt(likeNum.getText().toString());
                        likeNum.setText(String.valueOf(num - 1));
                    } else {       //点赞
                        likeImg.setBackgroundResource(R.drawable.jy_like_select);
                        int num = Integer.parseInt(likeNum.getText().toString());
                        likeNum.setText(String.valueOf(num + 1));
                    }
                }
                break;
            }
        }
    }

    /**
     * The title, description, class and score come from the intent extras. Only the cover, like
     * count, like state and body text come from the fetched record.
     */
    public void showNewsInfo(NewsInfo newsInfo) {
        Phoenix.with(topImg)
                .load(newsInfo.getCoverImg1());
        titleText.setText(stuName);
        descText.setText(descName);
        likeNum.setText(newsInfo.getPraiseCount());
        // A praise state of "0" shows the normal icon, and any other value shows the selected one,
        // matching the meaning used for praise replies.
        if (newsInfo.getHasPraise().equals("0")) {
            likeImg.setBackgroundResource(R.drawable.jy_like_nomal);
        } else {
            likeImg.setBackgroundResource(R.drawable.jy_like_select);
        }
        classNameText.setText(className);
        scoreText.setText(score);
        // RichText renders the item's body content into the text view.
        RichText.from(newsInfo.getNewsContent()).into(ganyanText);
        // The listener is attached here rather than in onContentReady, so no praise request can be
        // sent before the item has loaded.
        likeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                newsLogic.praiseNews(newId);
            }
        });
    }

    @Override
    protected boolean isToolbarEnabled() {
        // Returns false so the base class shows no toolbar, and backImg closes the screen instead.
        return false;
    }
}
