/*
 * Pager adapter that inflates one page per drawable id and loads it at full display width with a
 * 1.36 height ratio, keeping each page view by position so destroyItem can remove it.
 */
package com.brinevan.xnt.ui.comment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;

public class GuidePagerAdapter extends PagerAdapter {

    private int[] guideImages;

    private Context context;

    private final SparseArray<View> pageViews = new SparseArray<>();

    private int screenWidth;

    public GuidePagerAdapter(int[] guideImages, Context context) {
        this.guideImages = guideImages;
        this.context = context;
        screenWidth = DensityUtil.getDisplayWidth(context);
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View iv = View.inflate(context, R.layout.activity_welcome_item, null);
        SimpleDraweeView imgView = (SimpleDraweeView)iv.findViewById(R.id.welcome_img);
        // The height is 1.36 times the width, truncated: a 1080-pixel-wide display gives 1468.
        Phoenix.with(imgView)
                .setWidth(screenWidth)
                .setHeight((int)(screenWidth*1.36))
                .load(guideImages[position]);

        container.addView(iv);
        // Kept by position because destroyItem removes the view found in this map rather than the
        // object it is passed.
        pageViews.put(position, iv);
        return iv;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageViews.get(position));
        pageViews.remove(position);
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes every page be rebuilt after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself, so an identity check matches a page to its
        // key.
        return view == obj;
    }

}
