/*
 * Lays out statistic menu entries as square tiles, each showing an icon background and a name. The
 * tile size is computed once from the screen width in the constructor and applied on every bind.
 */
package com.brinevan.xnt.ui.teacher.menu.statistics.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.statistics.StatisticsInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class StatisticsAdapter extends BaseQuickAdapter<StatisticsInfo, BaseViewHolder> {

    private int screenWidth;
    /**
     * Side length of each square tile in pixels. It is used for both width and height.
     */
    private int itemWidth;

    public StatisticsAdapter(int layoutResId, @Nullable List<StatisticsInfo> data, Context context) {
        super(layoutResId, data);
        // Example: a 1080px screen and a divider that comes to 2px give (1080 - 2) / 2 = 539px per
        // tile. Integer division drops any odd pixel.
        screenWidth = DensityUtil.getDisplayWidth(context);
        // Two square items per row, separated by a 0.5dp divider
        itemWidth = (screenWidth - AppUtils.dpToPx(context, 0.5f)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder holder, StatisticsInfo item) {
        LinearLayout contentLay = holder.getView(R.id.content_lay);
        ViewGroup.LayoutParams params = contentLay.getLayoutParams();
        // Applied on every bind because recycled views may carry the layout's own size.
        params.width = itemWidth;
        params.height = itemWidth;
        contentLay.setLayoutParams(params);
        holder.setBackgroundRes(R.id.top_img, item.getDrawable())
                .setText(R.id.item_name, item.getItemName());
    }
}
