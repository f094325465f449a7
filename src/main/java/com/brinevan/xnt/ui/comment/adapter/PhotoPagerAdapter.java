/*
 * Pager adapter that shows each MyPhotoInfo as a zoomable Fresco image with its remark text. Type
 * "1" entries load the photo URL; any other type loads the video thumbnail and shows a play button
 * whose tap reports the position to the ItemChosenListener. Non-network paths are turned into
 * file-scheme URIs both when loading and in evictCurrentImage, so both build the same cache key.
 * When a page is destroyed its image is evicted from Fresco's bitmap memory cache through the
 * shared currentUrl field, which destroyItem sets just before the eviction.
 */
package com.brinevan.xnt.ui.comment.adapter;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.fresco.helper.photoview.photodraweeview.PhotoDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

    private List<MyPhotoInfo> photos;

    private String currentUrl;

    private ItemChosenListener clickListener;

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return createPage(container, position);
    }

    public PhotoPagerAdapter(List<MyPhotoInfo> photos) {
        this.photos = photos;
    }

    @Override
    public int getCount() {
        // A null list is shown as zero pages.
        return photos == null ? 0 : photos.size();
    }

    /**
     * Must be set before a video page's play button is tapped, since the click calls it without a
     * null check.
     */
    public void setClickListener(ItemChosenListener clickListener) {
        this.clickListener = clickListener;
    }

    @NonNull
    public View createPage(@NonNull ViewGroup container, final int position) {
        MyPhotoInfo url = photos.get(position);
        View view = buildPageView(container.getContext(), url, position);
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The bounds check skips eviction when the list has shrunk or been emptied since the page
        // was built; the view is removed either way.
        if (photos != null && photos.size() > 0 && position < photos.size()) {//there is some data
            MyPhotoInfo photo = photos.get(position);
            // Picks the same URL that buildPageView loaded for this type, so the eviction targets
            // the matching cache entry.
            currentUrl = photo.getPhotoType().equals("1") ? photo.getPhotoUrl() : photo.getVideoImageUrl();
            evictCurrentImage();
        }
        container.removeView((View) object);

    }

    /**
     * Both branches build the same controller and differ only in which URL is loaded and whether
     * the play button shows. currentUrl is overwritten here as well, so its value depends on
     * whichever page was last built or destroyed.
     */
    private View buildPageView(Context context, MyPhotoInfo orgUrl, final int position) {
        View view = View.inflate(context, R.layout.fragment_photoview, null);
        PhotoDraweeView photoDraweeView = (PhotoDraweeView) view.findViewById(R.id.photo_drawee_view);
        //control
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        TextView detailTxt = (TextView) view.findViewById(R.id.detail_txt);
        ImageView playBtn = (ImageView) view.findViewById(R.id.play_view_btn);
        detailTxt.setText(orgUrl.getPhotoRemark());
        // Any type other than "1" is treated as a video.
        if (!orgUrl.getPhotoType().equals("1")) {
            playBtn.setVisibility(View.VISIBLE);
            currentUrl = orgUrl.getVideoImageUrl();
            Uri uri = Uri.parse(currentUrl);
            //显示网络图片，使用了URI
            if (!UriUtil.isNetworkUri(uri)) {//加载assets或资源图片也是使用URI的，但并不是网络图片
                // A plain path such as /sdcard/a.jpg gets the file scheme with its path unchanged,
                // which Fresco loads as a local file.
                uri = new Uri.Builder().scheme(UriUtil.LOCAL_FILE_SCHEME) // "file"
                        .path(currentUrl)
                        .build();
            }
            controller.setUri(uri);
            // Passing the view's previous controller lets Fresco reuse it instead of building a
            // new one.
            controller.setOldController(photoDraweeView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    handleFinalImage(id, imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    handleIntermediateImage(id, imageInfo);
                }

                // Once the full image is decoded, its real width and height are passed to the
                // PhotoDraweeView so zooming uses the right aspect; a null ImageInfo skips this.
                public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo == null) {
                        return;
                    }
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }

                public void handleIntermediateImage(String id, ImageInfo imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                }
            });
            photoDraweeView.setController(controller.build());
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickListener.onItemChosen(view, position);
                }
            });
        } else {
            playBtn.setVisibility(View.GONE);
            currentUrl = orgUrl.getPhotoUrl();
            Uri uri = Uri.parse(currentUrl);
            //显示网络图片，使用了URI
            if (!UriUtil.isNetworkUri(uri)) {//加载assets或资源图片也是使用URI的，但并不是网络图片
                uri = new Uri.Builder().scheme(UriUtil.LOCAL_FILE_SCHEME) // "file"
                        .path(currentUrl)
                        .build();
            }
            controller.setUri(uri);
            controller.setOldController(photoDraweeView.getController());
            controller.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    handleFinalImage(id, imageInfo, animatable);
                }

                @Override
                public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                    handleIntermediateImage(id, imageInfo);
                }

                public void handleFinalImage(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (imageInfo == null) {
                        return;
                    }
                    photoDraweeView.update(imageInfo.getWidth(), imageInfo.getHeight());
                }

                public void handleIntermediateImage(String id, ImageInfo imageInfo) {
                    super.onIntermediateImageSet(id, imageInfo);
                }
            });
            photoDraweeView.setController(controller.build());
        }

        return view;
    }

    private void evictCurrentImage() {
        if (!TextUtils.isEmpty(currentUrl)) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            Uri uri = Uri.parse(currentUrl);
            // Converted the same way as in buildPageView so the URI matches the one that was
            // cached.
            if (!UriUtil.isNetworkUri(uri)) {
                uri = new Uri.Builder().scheme(UriUtil.LOCAL_FILE_SCHEME).path(currentUrl).build();
            }
            //clear mem cache
            if (imagePipeline.isInBitmapMemoryCache(uri)) {
                imagePipeline.evictFromMemoryCache(uri);
            }
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // createPage returns the inflated view, so identity matches a page to its key.
        return view == object;
    }

}
