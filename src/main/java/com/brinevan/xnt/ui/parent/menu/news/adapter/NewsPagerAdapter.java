/*
 * Supplies one full-size card page per news entry to a ViewPager. instantiateItem builds a card
 * through createItemView, which fills the student name, description, class and score and gives
 * Fresco a controller for the photo. destroyItem removes the page and evicts that photo's decoded
 * bitmap from memory. The load and the eviction turn a non-network image path into a file URI in
 * the same way. Card taps go to the listener given to setOnItemClickListener, so it has to be set
 * before the user can tap a card.
 */
package com.brinevan.xnt.ui.parent.menu.news.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.util.List;

public class NewsPagerAdapter extends PagerAdapter {
    /**
     * Held by reference and read on every page build and destroy, so the list must not shrink
     * while pages built from it are still shown.
     */
    private List<NewsInfo> newsList;
    private ItemChosenListener listener;

    public NewsPagerAdapter(List<NewsInfo> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager shows nothing instead of reading from
        // null.
        return newsList == null ? 0 : newsList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the inflated view itself as the page key, so an identity check
        // is enough here.
        return view == object;
    }

    public void setOnItemClickListener(ItemChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Position comes from the pager and must be below getCount, which is newsList.size().
        final NewsInfo newsInfo = newsList.get(position);
        View view = createItemView(container.getContext(), newsInfo, position);
        // Match-parent size makes the card fill the page, because the view was inflated without a
        // parent and has no layout params of its own.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    private View createItemView(Context context, final NewsInfo newsInfo, final int position) {
        View view = View.inflate(context, R.layout.fragment_new_list_two_item, null);
        final SimpleDraweeView photoView = (SimpleDraweeView) view.findViewById(R.id.photo_drawee_view);
        final PipelineDraweeControllerBuilder draweeControllerBuilder = Fresco.newDraweeControllerBuilder();
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView descTxt = (TextView) view.findViewById(R.id.desc_txt);
        TextView classTxt = (TextView) view.findViewById(R.id.class_name);
        TextView scoreTxt = (TextView) view.findViewById(R.id.score_txt);
        View cardView = view.findViewById(R.id.card_lay);
        tv_title.setText(newsInfo.getStuName());
        // An empty or null description hides the text view, so the card leaves no blank gap. The
        // text is still set in both cases.
        if (TextUtils.isEmpty(newsInfo.getDesc())) {
            descTxt.setVisibility(View.GONE);
        } else {
            descTxt.setVisibility(View.VISIBLE);
        }
        descTxt.setText(newsInfo.getDesc());
        classTxt.setText(newsInfo.getClassName());
        scoreTxt.setText(newsInfo.getScore());
        // Both callbacks cast Fresco's image info to ImageInfo and pass it to the base listener's
        // handlers.
        ControllerListener controllerListener = new BaseControllerListener() {
            @Override
            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                onFinalImage(id, (ImageInfo) imageInfo, animatable);
            }

            @Override
            public void onIntermediateImageSet(String id, @Nullable Object imageInfo) {
                onIntermediateImage(id, (ImageInfo) imageInfo);
            }

            private void onFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);
                if (imageInfo == null) {
                    return;
                }
            }

            private void onIntermediateImage(String id, ImageInfo imageInfo) {
                super.onIntermediateImageSet(id, imageInfo);
            }
        };
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the page index captured when this card was built. The listener field
                // must not be null at tap time.
                listener.onItemChosen(v, position);
            }
        });
        // Stays null when the entry has no image URL, and the controller is then built with no URI
        // to load. A bare path such as /storage/pic.jpg has no network scheme, so it is rebuilt as
        // a file-scheme URI with that path.
        Uri headUri = null;
        if (!TextUtils.isEmpty(newsInfo.getImgUrl())) {
            final Uri newsUri = Uri.parse(newsInfo.getImgUrl());
            headUri = newsUri;
            // Non-network paths are treated as local files
            if (!UriUtil.isNetworkUri(newsUri)) {
                headUri = new Uri.Builder().scheme(UriUtil.LOCAL_FILE_SCHEME).path(newsInfo.getImgUrl()).build();
            }
        }
        draweeControllerBuilder.setUri(headUri);
        // Handing Fresco the drawee's current controller lets the builder reuse it instead of
        // creating a new one.
        draweeControllerBuilder.setOldController(photoView.getController());
        draweeControllerBuilder.setControllerListener(controllerListener);
        photoView.setController(draweeControllerBuilder.build());
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The list may have shrunk or been emptied since this page was built. In that case
        // eviction is skipped, but the view is still removed.
        if (newsList != null && newsList.size() > 0 && position < newsList.size()) {
            NewsInfo newsInfo = newsList.get(position);
            evictImageCache(newsInfo);
        }
        container.removeView((View) object);
    }

    /**
     * Drops only the decoded bitmap for this URL from memory. It is keyed on the same URI used to load it.
     */
    private void evictImageCache(NewsInfo newsInfo) {
        if (TextUtils.isEmpty(newsInfo.getImgUrl())) {
            return;
        }
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        Uri uri = Uri.parse(newsInfo.getImgUrl());
        // The URI is rebuilt exactly as in createItemView; any other form would not match the
        // cache entry.
        if (!UriUtil.isNetworkUri(uri)) {
            uri = new Uri.Builder().scheme(UriUtil.LOCAL_FILE_SCHEME).path(newsInfo.getImgUrl()).build();
        }
        if (imagePipeline.isInBitmapMemoryCache(uri)) {
            imagePipeline.evictFromMemoryCache(uri);
        }
    }
}
