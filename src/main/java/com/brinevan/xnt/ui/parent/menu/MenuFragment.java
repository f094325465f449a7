/*
 * Builds the parent's home screen: a top bar with the selected student's avatar, a carousel
 * banner, a scrolling news headline, a school promotion image and a two-column menu grid. Once the
 * content is ready it wires the views, then asks CommentApi for carousel figures. The latest news
 * is requested only after that result passes checkResult, so headlines always load after the
 * carousel. Results arrive in handleMainMessage keyed by request id and become banner pages and
 * headline texts. Banner turning follows onResume and onPause, and the avatar is reloaded after a
 * student is picked in SelectStudentActivity.
 */
package com.brinevan.xnt.ui.parent.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.menu.MenuInfo;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;
import com.brinevan.xnt.logic.model.parent.work.CarouselFigureInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.SelectStudentActivity;
import com.brinevan.xnt.ui.parent.circle.PhotoAlbumActivity;
import com.brinevan.xnt.ui.parent.menu.assessment.AssessmentActivity;
import com.brinevan.xnt.ui.parent.menu.checking.CheckingInActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.HeadMasterBoxActivity;
import com.brinevan.xnt.ui.parent.menu.leave.LeaveActivity;
import com.brinevan.xnt.ui.parent.menu.news.NewsDetailActivity;
import com.brinevan.xnt.ui.parent.menu.news.NewsListActivity;
import com.brinevan.xnt.ui.parent.menu.pay.PayFeesSelectionActivity;
import com.brinevan.xnt.ui.parent.menu.report.ReportCardActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkActivity;
import com.brinevan.xnt.ui.parent.view.ADTextView;
import com.brinevan.xnt.ui.parent.view.GlideImageHolder;
import com.brinevan.xnt.ui.parent.view.LocalImageHolder;
import com.brinevan.xnt.ui.parent.view.OnTextUpdateListener;
import com.brinevan.xnt.ui.teacher.menu.timetable.TimeTableActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.yx.tool.ChatLogin;

import java.util.ArrayList;
import java.util.List;

public class MenuFragment extends BasicFragment {
    @InjectView(viewId = R.id.top_bar_lay)
    private View topBarLay;
    @InjectView(viewId = R.id.convenientBanner)
    private ConvenientBanner banner;

    /**
     * Request helper set in onContentViewReady; its replies come back through handleMainMessage.
     */
    private CommentApi commentApi;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImg;

    /**
     * Carousel figures from the last successful response, null until then. onResume restarts
     * turning only when this holds at least one figure, so the default local banner never turns.
     */
    private List<CarouselFigureInfo> carouselList;

    /***
     * 菜单列表控件
     */
    @InjectView(viewId = R.id.recycle_view)
    private RecyclerView recyclerView;

    private MenuAdapter menuAdapter;

    @InjectView(viewId = R.id.news_lay)
    private View newsLay;

    private KeyValueStore contentHelper;

    /**
     * Logged-in user read in initView; both the promotion image URL and its target news id come
     * from it.
     */
    private UserInfo userInfo;
    /**
     * 滚动公告
     */
    @InjectView(viewId = R.id.ad_textview)
    private ADTextView adTextView;

    /***
     * 学校宣传图片
     */
    @InjectView(viewId = R.id.simple_image_view)
    private SimpleDraweeView tenantBannerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_menu, this);
    }

    @Override
    protected void onContentViewReady(View fragmentRootView) {
        super.onContentViewReady(fragmentRootView);
        AppUtils.setRelativeTitleBarHeight(topBarLay, getActivity());
        // Avatar of the student the parent has currently chosen; the same load runs again after a
        // new selection and in refreshHeadImage.
        StudentInfo info = AppUtils.getParentStudent();
        Phoenix.with(headImg).load(info.getStudentHeadicon());
        commentApi = attachLogic(new CommentApi(this));

        initView();
        // The loading indicator is shown before the carousel request; the news request follows
        // only from that request's success in handleMainMessage.
        showCancelableLoading();
        commentApi.getCarouselFigure();
    }

    /***
     * 初始化控件
     */
    private void initView() {
        // The banner size is set before any pages exist, so the first page already has its final
        // height.
        resizeBanner();
        userInfo = MyDroid.getInstance().getUserInfo();
        newsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), NewsListActivity.class));
            }
        });
        headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SelectStudentActivity.class);
                // 10021 is the request code onActivityResult checks to know that the student
                // selection screen has returned.
                startActivityForResult(intent, 10021);
            }
        });
        // Loaded at the full screen width and a third of it in height: a 1080-pixel width gives
        // 360 pixels.
        Phoenix.with(tenantBannerView).setWidth(DensityUtil.getDisplayWidth(getActivity()))
                .setHeight(DensityUtil.getDisplayWidth(getActivity()) / 3)
                .load(userInfo.getTenantBanner());
        tenantBannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when the user has no school news id; otherwise the detail screen
                // opens with that id under the "newsId" extra.
                if (!TextUtils.isEmpty(userInfo.getTenantSchoolNewsId())) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("newsId", userInfo.getTenantSchoolNewsId());
                    startActivity(intent);
                }
            }
        });
        setupMenuGrid();
    }

    /**
     * 设置菜单列表
     */
    private void setupMenuGrid() {
        // Two columns, filled from AppUtils.getMenuList.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        menuAdapter = new MenuAdapter(R.layout.fragment_menu_center_view, AppUtils.getMenuList());
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(menuAdapter);
        menuAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MenuInfo info = menuAdapter.getItem(position);
                // The menu type picks the screen to open: types 1 to 9 each map to one activity,
                // and any other value is ignored. Only the timetable gets an extra, "from" set to
                // 1.
                switch (info.getType()) {
                    //班级课表
                    case 1:
                        Intent intent = new Intent(getActivity(), TimeTableActivity.class);
                        intent.putExtra("from", 1);
                        startActivity(intent);
                        break;
                    //班级相册
                    case 2:
                        startActivity(new Intent(getActivity(), PhotoAlbumActivity.class));
                        break;
                    //在线请假
                    case 3:
                        startActivity(new Intent(getActivity(), LeaveActivity.class));
                        break;
                    //考勤签到
                    case 4:
                        startActivity(new Intent(getActivity(), CheckingInActivity.class));
                        break;
                    //在线缴费
                    case 5:
                        startActivity(new Intent(getActivity(), PayFeesSelectionActivity.class));
                        break;
                    //校长信箱
                    case 6:
                        startActivity(new Intent(getActivity(), HeadMasterBoxActivity.class));
                        break;
                    //综合测评
                    case 7:
                        startActivity(new Intent(getActivity(), AssessmentActivity.class));
                        break;
                    //家庭作业
                    case 8:
                        startActivity(new Intent(getActivity(), HomeWorkActivity.class));
                        break;
                    //电子成绩单
                    case 9:
                        startActivity(new Intent(getActivity(), ReportCardActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * 重设Banner的高度
     */
    public void resizeBanner() {
        int width = DensityUtil.getDisplayWidth(getActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Banner height is 0.56 of the screen width, truncated: a 1080-pixel width gives 604.8,
        // stored as 604.
        params.height = (int) (width * 0.56);
        params.width = width;
        banner.setLayoutParams(params);
        contentHelper = new KeyValueStore();
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // Each case acts only when checkResult accepts the message, so a failed carousel request
        // also skips the news request.
        switch (msg.what) {
            case R.id.getcarouselfigure:
                if (checkResult(msg)) {
                    // News is requested before the carousel is drawn, so that request is already
                    // in flight while the pages are built.
                    commentApi.getLatestNews();
                    InfoResult result = (InfoResult) msg.obj;
                    carouselList = result.getRawListData();
                    showCarousel(carouselList);
                }
                break;
            case R.id.getlastestnewws:
                if (checkResult(msg)) {
                    InfoResult result = (InfoResult) msg.obj;
                    List<NewsInfo> newsList = result.getRawListData();
                    showNewsTitles(newsList);
                }
                break;
        }
    }

    /***
     * 轮播图片
     * @param carouselFigure 图片列表
     */
    public void showCarousel(final List<CarouselFigureInfo> carouselFigure) {
        // Only image URLs go to the banner; the figure list itself stays final so the click
        // handler can find the news id by page position.
        final List<String> networkImages = new ArrayList<>();
        for (CarouselFigureInfo info : carouselFigure) {
            networkImages.add(info.getImg());
        }
        //没有滚动图片给一张默认的滚动图
        if (networkImages.size() == 0) {
            // With no figures, one bundled default picture is shown with no indicator or click
            // handler, and turning is stopped.
            final List<Integer> localImages = new ArrayList<>();
            localImages.add(R.drawable.civa_default_banner);
            banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public LocalImageHolder createHolder() {
                    return new LocalImageHolder();
                }
            }, localImages);
            banner.stopTurning();
        } else {
            banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public GlideImageHolder createHolder() {
                    return new GlideImageHolder();
                }
            }, networkImages)
                    .setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_select}).setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("newsId", carouselFigure.get(position).getNewsId());
                    startActivity(intent);
                }
            });
            // Pages change every 4000 ms; onResume uses the same period.
            banner.startTurning(4000L);
        }
    }

    /**
     * 设置滚动消息
     *
     * @param newsList 新闻列表
     */
    public void showNewsTitles(final List<NewsInfo> newsList) {
        // Titles keep the order of newsList, so the position given to onUpdate indexes newsList
        // directly when a headline is tapped.
        List<String> list = new ArrayList<>();
        for (NewsInfo info : newsList) {
            list.add(info.getNewsTitle());
        }
        // Headlines change every 3000 ms.
        adTextView.setInterval(3000);
        adTextView.start(list, new OnTextUpdateListener() {
            @Override
            public void onUpdate(TextView view, final int position) {
                // Each displayed TextView is restyled and gets a new click listener for the
                // headline at that position.
                view.setTextSize(16);
                view.setSingleLine(true);
                view.setEllipsize(TextUtils.TruncateAt.END);
                view.setTextColor(Color.BLACK);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                        intent.putExtra("newsId", newsList.get(position).getNewsId());
                        startActivity(intent);
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts only when figures were loaded; an empty or missing list leaves the default
        // banner still.
        if (carouselList != null && !carouselList.isEmpty()) {
            banner.startTurning(4000L);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turning stops whenever the fragment pauses and resumes only through onResume.
        banner.stopTurning();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 10021 is handled; a cancelled selection leaves the avatar
        // and chat login as they are.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10021) {
                StudentInfo info = AppUtils.getParentStudent();
                // Reloads the avatar of the newly selected student, then logs in to chat again
                // with the current user info.
                Phoenix.with(headImg).load(info.getStudentHeadicon());
                //修改学生后 重新登录
                ChatLogin.yxLogin(getActivity(), false, MyDroid.getInstance().getUserInfo());
            }
        }
    }

    /**
     * 刷新顶部用户头像
     */
    public void refreshHeadImage() {
        // Reloads the avatar from the currently selected student, the same load used at start and
        // after a selection.
        StudentInfo info = AppUtils.getParentStudent();
        Phoenix.with(headImg).load(info.getStudentHeadicon());
    }
}
