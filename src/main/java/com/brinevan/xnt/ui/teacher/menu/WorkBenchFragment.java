/*
 * Teacher workbench screen with several parts: fixed entry tiles, a two-column grid of six extra
 * buttons, an image carousel, a horizontal strip of the latest news, and a tenant banner.
 * onContentViewReady sizes the views, attaches a CommentApi and asks for the carousel. A
 * successful carousel reply in handleMainMessage then asks for the latest news, so news loads only
 * after the carousel succeeds. Every entry opens its activity only when
 * AppUtils.hasMenuPermission(1, id) is false, and refreshShadeVisibility shows the matching
 * overlays under the same test. The bannerTurning flag, set by showBanners, tells onResume whether
 * to restart rotation after onPause has stopped it.
 */
package com.brinevan.xnt.ui.teacher.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;
import com.brinevan.xnt.logic.model.parent.work.CarouselFigureInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.menu.news.NewsDetailActivity;
import com.brinevan.xnt.ui.parent.menu.news.NewsListActivity;
import com.brinevan.xnt.ui.parent.view.GlideImageHolder;
import com.brinevan.xnt.ui.parent.view.LocalImageHolder;
import com.brinevan.xnt.ui.teacher.circle.TphotoAlbumActivity;
import com.brinevan.xnt.ui.teacher.menu.assessment.TAssessmentActivity;
import com.brinevan.xnt.ui.teacher.menu.bk.BkActivity;
import com.brinevan.xnt.ui.teacher.menu.call.CallTheRollActivity;
import com.brinevan.xnt.ui.teacher.menu.checking.TCheckingInActivity;
import com.brinevan.xnt.ui.teacher.menu.exam.ExamActivty;
import com.brinevan.xnt.ui.teacher.menu.manage.ClassManageListActivity;
import com.brinevan.xnt.ui.teacher.menu.notification.TNotificationActivity;
import com.brinevan.xnt.ui.teacher.menu.salary.SalaryActivity;
import com.brinevan.xnt.ui.teacher.menu.statistics.StatisticsActivity;
import com.brinevan.xnt.ui.teacher.menu.timetable.TimeTableActivity;
import com.brinevan.xnt.ui.teacher.menu.work.HomeWorkListActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.ZnxtActivity;
import com.brinevan.xnt.ui.teacher.message.feedback.HmFeedBackListActivity;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能: 工作台、首页
 */
public class WorkBenchFragment extends BasicFragment {

    /**
     * 工作台接口
     */
    private CommentApi workBenchApi;
    /**
     * Replaced with a new adapter each time showLatestNews runs, including after reload.
     */
    private NewsListAdapter newsAdapter;
    private WorkBenchButtonAdapter buttonAdapter;
    /**
     * Set up in initLayoutSizes so that photoImg's height matches one grid column.
     */
    private FrameLayout.LayoutParams photoLayoutParams;

    @InjectView(viewId = R.id.convenientBanner)
    private ConvenientBanner banner;

    @InjectView(viewId = R.id.news_recyclerview)
    private RecyclerView newsRecycler;
    @InjectView(viewId = R.id.news_lay)
    private View newsLay;
    @InjectView(viewId = R.id.photo_img)
    private ImageView photoImg;
    @InjectView(viewId = R.id.recyclerview_btn)
    private RecyclerView buttonRecycler;
    @InjectView(viewId = R.id.inform_shade_img)
    private ImageView informShadeImg;
    @InjectView(viewId = R.id.class_schedule_shade_img)
    private ImageView classScheduleShadeImg;
    @InjectView(viewId = R.id.call_shade_img)
    private ImageView callShadeImg;
    @InjectView(viewId = R.id.kt_shade_img)
    private ImageView ktShadeImg;
    @InjectView(viewId = R.id.bk_img)
    private ImageView bkImg;
    @InjectView(viewId = R.id.photo_shade_img)
    private ImageView photoShadeImg;
    @InjectView(viewId = R.id.work_shade_img)
    private ImageView workShadeImg;
    @InjectView(viewId = R.id.exam_shade_img)
    private ImageView examShadeImg;
    @InjectView(viewId = R.id.sk_lay)
    private View skLay;

    /**
     * Filled once by initButtonList with ids 8 to 13 and used as the button adapter's data.
     */
    private List<Integer> buttonIds = new ArrayList<>();
    /**
     * Read in onContentViewReady. The tenant banner click listener reads it later, so it has to be
     * set before that listener can fire.
     */
    private UserInfo userInfo;

    @InjectView(viewId = R.id.simple_image_view)
    private SimpleDraweeView bannerView;

    /**
     * True while the carousel shows network banners and should auto-rotate.
     */
    private boolean bannerTurning;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing this lets the base fragment bind the @InjectView fields and the @OnClick
        // handler. Those bindings are what the later setup relies on.
        return createView(inflater, container, R.layout.teacher_fragment_workbench, this);
    }

    @Override
    protected void onContentViewReady(View rootView) {
        super.onContentViewReady(rootView);
        // Runs first because it reads and changes the layout params of the injected banner and
        // photoImg.
        initLayoutSizes();
        // Responses to this API's requests come back as messages to handleMainMessage, keyed by
        // request id.
        workBenchApi = (CommentApi) attachLogic(new CommentApi(this));
        showCancelableLoading();
        // Only the carousel is asked for here. The news request is chained from its success in
        // handleMainMessage.
        workBenchApi.getCarouselFigure();
        newsLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeWorkIntent=new Intent(getActivity(), NewsListActivity.class);
                startActivity(homeWorkIntent);
            }
        });

        // Fills the grid before applying the fixed-tile shades. Both read the same
        // hasMenuPermission rule.
        initButtonList();
        refreshShadeVisibility();
        userInfo = MyDroid.getInstance().getUserInfo();
        // The tenant banner is full screen width and one third as tall. For example, a 1080px
        // screen gives 360px.
        com.facebook.fresco.helper.Phoenix.with(bannerView).setWidth(com.facebook.fresco.helper.utils.DensityUtil.getDisplayWidth(getActivity()))
                .setHeight(com.facebook.fresco.helper.utils.DensityUtil.getDisplayWidth(getActivity())/3).load(userInfo.getTenantBanner());
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty is true for both null and "", so a banner without a news id
                // ignores taps.
                if (!TextUtils.isEmpty(userInfo.getTenantSchoolNewsId())) {
                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra("newsId", userInfo.getTenantSchoolNewsId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 刷新各个工作台菜单的权限显示
     */
    public void refreshShadeVisibility() {
        // When all of menus 1 to 4 test true, the whole sk_lay block is hidden. In that case the
        // individual shades, including the bk image for menu 14, are left as they were.
        if (AppUtils.hasMenuPermission(1, 1) && AppUtils.hasMenuPermission(1, 2) && AppUtils.hasMenuPermission(1, 3) && AppUtils.hasMenuPermission(1, 4)) {
            skLay.setVisibility(View.GONE);
        } else {
            if (AppUtils.hasMenuPermission(1, 1)) {
                informShadeImg.setVisibility(View.VISIBLE);
            } else {
                informShadeImg.setVisibility(View.GONE);
            }
            if (AppUtils.hasMenuPermission(1, 2)) {
                classScheduleShadeImg.setVisibility(View.VISIBLE);
            } else {
                classScheduleShadeImg.setVisibility(View.GONE);
            }
            if (AppUtils.hasMenuPermission(1, 3)) {
                callShadeImg.setVisibility(View.VISIBLE);
            } else {
                callShadeImg.setVisibility(View.GONE);
            }
            if (AppUtils.hasMenuPermission(1, 4)) {
                ktShadeImg.setVisibility(View.VISIBLE);
            } else {
                ktShadeImg.setVisibility(View.GONE);
            }
            if (AppUtils.hasMenuPermission(1, 14)) {
                bkImg.setVisibility(View.VISIBLE);
            } else {
                bkImg.setVisibility(View.GONE);
            }
        }

        // The photo, homework and exam shades are checked separately, outside the sk_lay branch,
        // so they are updated in both cases.
        if (AppUtils.hasMenuPermission(1, 5)) {
            photoShadeImg.setVisibility(View.VISIBLE);
        } else {
            photoShadeImg.setVisibility(View.GONE);
        }

        if (AppUtils.hasMenuPermission(1, 6)) {
            workShadeImg.setVisibility(View.VISIBLE);
        } else {
            workShadeImg.setVisibility(View.GONE);
        }

        if (AppUtils.hasMenuPermission(1, 7)) {
            examShadeImg.setVisibility(View.VISIBLE);
        } else {
            examShadeImg.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化几个工作台按钮
     */
    private void initButtonList() {
        // These ids match the cases in WorkBenchButtonAdapter.convert and the click switch below.
        // A new id has to be added in all three places.
        buttonIds.add(8);
        buttonIds.add(9);
        buttonIds.add(10);
        buttonIds.add(11);
        buttonIds.add(12);
        buttonIds.add(13);
        // Two columns, matching the half-width itemWidth in the adapter. Six ids give three rows.
        buttonRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        buttonRecycler.setHasFixedSize(true);
        // Turned off so the grid does not take nested scroll events away from the scrolling parent
        // that contains it.
        buttonRecycler.setNestedScrollingEnabled(false);
        buttonAdapter = new WorkBenchButtonAdapter(R.layout.teacher_fragment_workbench_btn_item, buttonIds, getActivity());
        buttonRecycler.setAdapter(buttonAdapter);
        buttonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (buttonAdapter.getItem(position)) {
                    case 8:
                        // Opens the screen only when hasMenuPermission is false. This is the same
                        // case in which the adapter hides the cell's shade.
                        if (!AppUtils.hasMenuPermission(1, buttonAdapter.getItem(position))) {
                            startActivity(new Intent(getActivity(), TCheckingInActivity.class));
                        }
                        break;
                    case 9:
                        if (!AppUtils.hasMenuPermission(1, buttonAdapter.getItem(position))) {
                            startActivity(new Intent(getActivity(), ClassManageListActivity.class));
                        }
                        break;
                    case 10:
                        if (!AppUtils.hasMenuPermission(1, buttonAdapter.getItem(position))) {
                            startActivity(new Intent(getActivity(), SalaryActivity.class));
                        }
                        break;
                    case 11:
                        if (!AppUtils.hasMenuPermission(1, buttonAdapter.getItem(position))) {
                            startActivity(new Intent(getActivity(), StatisticsActivity.class));
                        }
                        break;
                    case 12:
                        if (!AppUtils.hasMenuPermission(1, buttonAdapter.getItem(position))) {
                            startActivity(new Intent(getActivity(), ZnxtActivity.class));
                        }
                        break;
                    case 13:
                        if (!AppUtils.hasMenuPermission(1, buttonAdapter.getItem(position))) {
                            startActivity(new Intent(getActivity(), HmFeedBackListActivity.class));
                        }
                        break;
                }
            }
        });
    }

    /**
     * 初始化布局大小
     */
    public void initLayoutSizes() {
        int width = com.facebook.fresco.helper.utils.DensityUtil.getDisplayWidth(getActivity());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // The carousel is full width at 56% height. For example, 1080px gives (int) 604.8 = 604px.
        params.height = (int) (width * 0.56);
        params.width = width;
        banner.setLayoutParams(params);

        photoLayoutParams = (FrameLayout.LayoutParams) photoImg.getLayoutParams();
        // Uses the same formula as WorkBenchButtonAdapter.itemWidth, so the photo tile is exactly
        // one grid column tall. On a 1080px screen at density 3 that is 498px.
        photoLayoutParams.height = (width - AppUtils.dpToPx(getActivity(), 28.0F)) / 2;
        photoImg.setLayoutParams(photoLayoutParams);
    }

    /**
     * 消息处理
     *
     * @param msg 消息对象
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // msg.what carries the id of the request that answered. Any other id goes only to the
        // superclass.
        switch (msg.what) {
            case R.id.getcarouselfigure:
                // A failed result skips the block, so the loading chain stops here.
                if (checkResult(msg)) {
                    InfoResult<CarouselFigureInfo> result = (InfoResult<CarouselFigureInfo>) msg.obj;
                    // The news request is sent before the banners are drawn. A failed carousel
                    // reply therefore leaves the news strip empty as well.
                    workBenchApi.getLatestNews();
                    showBanners(result.getRawListData());
                }
                break;
            case R.id.getlastestnewws:
                if (checkResult(msg)) {
                    InfoResult<NewsInfo> result = (InfoResult<NewsInfo>) msg.obj;
                    showLatestNews(result.getRawListData());
                }
                break;
        }
    }

    /**
     * @param banners 轮播图数据信息
     */
    public void showBanners(final List<CarouselFigureInfo> banners) {
        // The URLs keep the order of banners, so a carousel position can index straight back into
        // banners for the click.
        List<String> networkImages = new ArrayList<>();
        for (CarouselFigureInfo carouselFigureInfo : banners) {
            networkImages.add(carouselFigureInfo.getImg());
        }
        // With no network images, the single local default banner is shown and rotation stays off.
        // Clearing bannerTurning stops onResume from starting it again.
        if (networkImages.size() == 0) {
            List<Integer> localImages = new ArrayList<>();
            localImages.add(R.drawable.civa_default_banner);
            banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new LocalImageHolder();
                }
            }, localImages);
            banner.stopTurning();
            bannerTurning = false;
        } else {
            banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                        @Override
                        public Object createHolder() {
                            return new GlideImageHolder();
                        }
                    }, networkImages)
                    //设置两个点的背景ID
                    .setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_select})
                    .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                            // Position is the index of the page tapped, and it lines up with
                            // banners because networkImages was built in the same order.
                            intent.putExtra("newsId", banners.get(position).getNewsId());
                            startActivity(intent);
                        }
                    });
            // Rotates every 4000 ms. The flag lets onResume restore rotation after onPause.
            banner.startTurning(4000L);
            bannerTurning = true;
        }

    }

    /**
     * 显示最新消息头条数据
     */
    public void showLatestNews(List<NewsInfo> newsInfos) {
        // Builds a fresh layout manager and adapter on every call, so a reload replaces the
        // previous list instead of adding to it.
        LinearLayoutManager hm = new LinearLayoutManager(getActivity());
        hm.setOrientation(LinearLayoutManager.HORIZONTAL);
        newsRecycler.setLayoutManager(hm);
        newsRecycler.setHasFixedSize(true);
        newsRecycler.setNestedScrollingEnabled(false);
        newsAdapter = new NewsListAdapter(R.layout.fragment_work_bench_new_list_item, newsInfos);
        newsRecycler.setAdapter(newsAdapter);
        newsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                // Looks up the tapped item through the current newsAdapter field. That field
                // always refers to the adapter this listener was set on.
                intent.putExtra("newsId", newsAdapter.getItem(position).getNewsId());
                startActivity(intent);
            }
        });

    }

    /**
     * 按钮处理
     *
     * @param view 控件对象
     */
    @OnClick(ids = {
            R.id.inform_lay, R.id.class_schedule_lay, R.id.call_lay, R.id.kt_lay, R.id.photo_img,
            R.id.work_lay, R.id.exam_lay, R.id.bk_lay
    })
    public void onEntryClick(View view) {
        // Each fixed tile uses its own menu id: 1 to 4, 14, then 5 to 7. A tile opens its screen
        // only when the test for that id returns false. photo_img is clickable itself, not a
        // wrapping layout.
        switch (view.getId()) {
            case R.id.inform_lay:
                if (!AppUtils.hasMenuPermission(1, 1)) {
                    startActivity(new Intent(getActivity(), TNotificationActivity.class));
                }
                break;
            case R.id.class_schedule_lay:
                if (!AppUtils.hasMenuPermission(1, 2)) {
                    startActivity(new Intent(getActivity(), TimeTableActivity.class));
                }
                break;
            case R.id.call_lay:
                if (!AppUtils.hasMenuPermission(1, 3)) {
                    startActivity(new Intent(getActivity(), CallTheRollActivity.class));
                }
                break;
            case R.id.kt_lay:
                if (!AppUtils.hasMenuPermission(1, 4)) {
                    startActivity(new Intent(getActivity(), TAssessmentActivity.class));
                }
                break;
            case R.id.bk_lay:
                if (!AppUtils.hasMenuPermission(1, 14)) {
                    startActivity(new Intent(getActivity(), BkActivity.class));
                }
                break;
            case R.id.photo_img:
                if (!AppUtils.hasMenuPermission(1, 5)) {
                    startActivity(new Intent(getActivity(), TphotoAlbumActivity.class));
                }
                break;
            case R.id.work_lay:
                if (!AppUtils.hasMenuPermission(1, 6)) {
                    startActivity(new Intent(getActivity(), HomeWorkListActivity.class));
                }
                break;
            case R.id.exam_lay:
                if (!AppUtils.hasMenuPermission(1, 7)) {
                    startActivity(new Intent(getActivity(), ExamActivty.class));
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts rotation only when network banners are shown. The default local banner stays
        // still.
        if (bannerTurning) {
            banner.startTurning(4000L);
        }
    }

    @Override
    public void onPause() {
        // This stops rotation whatever bannerTurning holds. The flag is left alone so onResume can
        // decide.
        super.onPause();
        // 停止轮播
        banner.stopTurning();
    }

    /**
     * Repeats the carousel-then-news chain. It does not rebuild the button grid or refresh the
     * shades, so permission changes need a separate refreshShadeVisibility call.
     */
    public void reload() {
        showCancelableLoading();
        workBenchApi.getCarouselFigure();
    }
}
