/*
 * Shows one news column as a swipeable deck of cards, with a blurred copy of the current card's
 * thumbnail as the background. It fetches the first 20 items, then loads and blurs every
 * thumbnail. Only once all of them have called back does it size the pager, attach the adapter and
 * dismiss the loading dialog. Page changes update the arrows, the "n /total" counter and the
 * background from the blur cache. Tapping a card opens NewsDetailTwoActivity with that item's
 * fields.
 */
package com.brinevan.xnt.ui.parent.menu.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.fresco.helper.ImageLoader;
import com.facebook.fresco.helper.blur.BitmapBlurHelper;
import com.facebook.fresco.helper.listener.IResult;
import com.facebook.fresco.helper.photoview.MViewPager;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;
import com.brinevan.xnt.ui.parent.menu.news.adapter.NewsPagerAdapter;
import com.brinevan.xnt.ui.parent.view.ZoomOutMildPageTransformer;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListTwoFragment extends BasicFragment implements ViewPager.OnPageChangeListener, ItemChosenListener {

    //    view_pager
    @InjectView(viewId = R.id.view_pager)
    private MViewPager viewPager;
    @InjectView(viewId = R.id.left_arrow)
    private ImageView leftArrow;
    @InjectView(viewId = R.id.right_arrow)
    private ImageView rightArrow;
    @InjectView(viewId = R.id.index_page)
    private TextView indexText;
    @InjectView(viewId = R.id.size_page)
    private TextView sizeText;

    private String columnId;
    //    adapter
    private NewsPagerAdapter pagerAdapter;
    /**
     * Lets onPageScrolled set the background only on its first call, after which onPageSelected
     * takes over.
     */
    private boolean firstScroll = true;
    private CommentApi newsLogic;
    @InjectView(viewId = R.id.content_lay)
    private View contentView;
    @InjectView(viewId = R.id.empty_page_img)
    private ImageView emptyImg;

    private List<NewsInfo> newsList = new ArrayList<NewsInfo>();

    /**
     * Holds the blurred thumbnails, keyed by list position as a string from "0" to "n-1". Its size
     * is how the loader knows that every image has returned.
     */
    private Map<String, Bitmap> bitmapCache = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_new_list_two, this);
    }

    @Override
    protected void onContentViewReady(View contentView) {
        super.onContentViewReady(contentView);
        newsLogic = (CommentApi) attachLogic(new CommentApi(this));
        columnId = getArguments().getString("columnId");
        // The trailing space pairs with the "/total" text in sizeText, giving for example "1 /5".
        indexText.setText(String.format("%d ", 1));
        leftArrow.setVisibility(View.INVISIBLE);
        leftArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There is no bound check here. updateArrows hides the left arrow on the first
                // card and the right arrow on the last.
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });
        // Keeps the loading dialog up after the reply message, because the pager is not ready
        // until all thumbnails load. Every branch below dismisses the dialog itself.
        setDismissLoadingOnMessage(false);
        showCancelableLoading();
        // Always fetches page 1 with 20 items, since this view has no further paging.
        newsLogic.getNewsList(columnId, 1, 20);
    }

    private void setupPager() {
        adjustPagerHeight();
        // Clearing first keeps a repeated reply from registering this fragment as a listener
        // twice.
        viewPager.clearOnPageChangeListeners();
        // A margin of -1 makes neighbouring pages overlap by one pixel. Turning off child clipping
        // lets the side cards be drawn outside the pager's bounds.
        viewPager.setPageMargin(-1);
        viewPager.setClipChildren(false);
        // Keeps every card page alive, so swiping never rebuilds one.
        viewPager.setOffscreenPageLimit(newsList.size());
        viewPager.setPageTransformer(true, new ZoomOutMildPageTransformer());
        viewPager.addOnPageChangeListener(this);
    }

    public void updateArrows(int position) {
        if (position == 0) {
            leftArrow.setVisibility(View.INVISIBLE);
        } else {
            leftArrow.setVisibility(View.VISIBLE);
        }

        // With a single item, position 0 is also the last, so both arrows are hidden.
        if (position == newsList.size() - 1) {
            rightArrow.setVisibility(View.INVISIBLE);
        } else {
            rightArrow.setVisibility(View.VISIBLE);
        }
    }

    public void adjustPagerHeight() {
        int screenWidth = DensityUtil.getDisplayWidth(getActivity());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager is 70% of the screen width and 1.6 times as tall as it is wide. A 1000-pixel
        // screen gives a 700 by 1120 pager.
        int pagerWidth = (int) (screenWidth * 0.7);
        params.width = (pagerWidth);
        params.height = (int) (pagerWidth * 1.6);
        viewPager.setLayoutParams(params);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.newslist: {
                if (checkResult(msg)) {
                    // The cache is cleared so entries from an earlier reply cannot make the
                    // completion check below fire early.
                    bitmapCache.clear();
                    newsList = ((InfoResult<NewsInfo>) msg.obj).getRawListData();
                    if (newsList == null || newsList.size() == 0) {
                        emptyImg.setVisibility(View.VISIBLE);
                        dismissLoadingDialog();
                    } else {
                        emptyImg.setVisibility(View.GONE);
                    }
                    if (newsList != null && newsList.size() > 0) {
                        for (int i = 0; i < newsList.size(); i++) {
                            // The index is copied into a final local for the asynchronous
                            // callback, since callbacks may return in any order.
                            final int position = i;
                            ImageLoader.loadImage(getActivity(), newsList.get(i).getImgThumbnailUrl(), new IResult<Bitmap>() {
                                @Override
                                public void onResult(Bitmap result) {
                                    applyBlur(result);
                                }

                                public void applyBlur(Bitmap result) {
                                    // A failed or empty load still takes its slot, with no background.
                                    Bitmap blurBitmap = result == null ? null : BitmapBlurHelper.blur(getActivity(), result);
                                    bitmapCache.put("" + position, blurBitmap);
                                    // Each position stores under its own key, so the cache reaches
                                    // the list size only when every thumbnail has called back. The
                                    // pager is then built once.
                                    if (bitmapCache.size() == newsList.size()) {
                                        dismissLoadingDialog();
                                        setupPager();
                                        // Card taps on the adapter are routed back to onItemChosen
                                        // in this fragment.
                                        pagerAdapter = new NewsPagerAdapter(newsList);
                                        pagerAdapter.setOnItemClickListener(NewsListTwoFragment.this);
                                        viewPager.setAdapter(pagerAdapter);
                                        updateArrows(viewPager.getCurrentItem());
                                        sizeText.setText("/" + newsList.size());
                                    }
                                }
                            });
                        }
                    } else {
                        dismissLoadingDialog();
                    }
                } else {
                    dismissLoadingDialog();
                }
                break;
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (firstScroll) {
            contentView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmapCache.get("" + position)));
            firstScroll = false;
        }
    }

    @Override
    public void onPageSelected(int position) {

        updateArrows(position);
        // Switches the background to the blurred thumbnail cached for the newly selected card.
        contentView.setBackground(new BitmapDrawable(getActivity().getResources(), bitmapCache.get("" + position)));
        // The counter is one-based, so position 0 shows "1 ".
        indexText.setText(String.format("%d ", position + 1));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onItemChosen(View viewItem, int position) {
        // These extra keys must match the ones NewsDetailTwoActivity reads in onContentReady.
        Intent intent = new Intent(getActivity(), NewsDetailTwoActivity.class);
        intent.putExtra("newId", newsList.get(position).getNewsId());
        intent.putExtra("stuName", newsList.get(position).getStuName());
        intent.putExtra("descName", newsList.get(position).getDesc());
        intent.putExtra("className", newsList.get(position).getClassName());
        intent.putExtra("score", newsList.get(position).getScore());
        startActivity(intent);
    }
}
