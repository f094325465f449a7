/*
 * Draws a row of overlapping round avatar images inside a RelativeLayout, each one 30dp square and
 * shifted 20dp further right than the one before it. The constructors work out how many heads fit
 * in the screen width minus 180dp. Callers set the URL list, and may override that limit with
 * setHeadNum, then call refreshHeads. refreshHeads rebuilds every child from scratch, asking
 * createHeadView for one view per visible slot. If there is nothing to show, it adds a single
 * placeholder icon instead.
 */
package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class HomeWorkHeadView extends RelativeLayout {
    private List<String> imageUrls;
    /**
     * Set by refreshHeads before createHeadView is called, which needs it to map each slot to a
     * URL and a left margin.
     */
    private int visibleCount;
    private Context context;
    private int screenWidth;
    private int contentWidth;
    /**
     * Cap on heads shown. With a 1080px-wide display where dpToPx gives 540 for 180dp and 60 for
     * 20dp, this is 540 / 60 = 9.
     */
    private int maxHeadNum;

    public void setList(List<String> list) {
        imageUrls = list;
    }

    /**
     * Only takes effect on the next refreshHeads call. A value of 0 or less leaves a non-empty
     * list showing no heads at all, not even the placeholder.
     */
    public void setHeadNum(int headNum) {
        maxHeadNum = headNum;
    }

    public HomeWorkHeadView(Context context) {
        super(context);
        this.context = context;
        screenWidth = DensityUtil.getDisplayWidth(context);
        // On a display narrower than 180dp this goes negative, which makes maxHeadNum 0 or
        // negative.
        contentWidth = screenWidth - AppUtils.dpToPx(context, 180.0F);
        maxHeadNum = contentWidth / AppUtils.dpToPx(context, 20.0F);
    }

    public HomeWorkHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        screenWidth = DensityUtil.getDisplayWidth(context);
        contentWidth = screenWidth - AppUtils.dpToPx(context, 180.0F);
        maxHeadNum = contentWidth / AppUtils.dpToPx(context, 20.0F);
    }

    public HomeWorkHeadView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        screenWidth = DensityUtil.getDisplayWidth(context);
        contentWidth = screenWidth - AppUtils.dpToPx(context, 180.0F);
        maxHeadNum = contentWidth / AppUtils.dpToPx(context, 20.0F);
    }

    public void refreshHeads() {
        // Clears the previous heads so repeated calls replace the row rather than stacking copies.
        removeAllViews();
        if (imageUrls != null && imageUrls.size() > 0) {
            if (imageUrls.size() > maxHeadNum) {
                visibleCount = maxHeadNum;
            } else {
                visibleCount = imageUrls.size();
            }

            for (int index = 0; index < visibleCount; index ++) {
                View view = createHeadView(index);
                if (view == null) {
                    throw new NullPointerException("listview item layout is null, please check getView()...");
                }
                addView(view, index);
            }
        } else {
            // The null-or-empty case shows the no-submission icon with no layout params and no
            // background.
            View view = View.inflate(context, R.layout.teacher_activity_home_work_list_head_item, null);
            SimpleDraweeView imgView = view.findViewById(R.id.head_img);
            imgView.setBackgroundResource(0);
            Phoenix.with(imgView).load(R.drawable.no_submit_icon);
            addView(view);
        }
    }

    private View createHeadView(int index) {
        // Slots are filled in reverse, so the URL at list position k lands at margin k*20dp. List
        // item 0 sits leftmost and is added last, so it is drawn on top.
        String headUrl = imageUrls.get(visibleCount - 1 - index);
        View view = View.inflate(context, R.layout.teacher_activity_home_work_list_head_item, null);
        SimpleDraweeView imgView = view.findViewById(R.id.head_img);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(AppUtils.dpToPx(context, 30.0F),AppUtils.dpToPx(context, 30.0F));
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Slot index i gets margin (visibleCount-1-i)*20dp. With visibleCount 3, slots 0, 1 and 2
        // sit at 40dp, 20dp and 0dp.
        params.setMargins((visibleCount - index - 1) * AppUtils.dpToPx(context, 20.0F), 0, 0, 0);
        view.setLayoutParams(params);
        // When the list overflows the cap, slot 0 (the rightmost, drawn underneath) shows the
        // "more" icon in place of the URL at position visibleCount-1.
        if (imageUrls.size() > maxHeadNum && index == 0) {
            imgView.setBackgroundResource(R.drawable.head_more_icon);
        } else {
            Phoenix.with(imgView).load(headUrl);
        }
        return view;
    }
}
