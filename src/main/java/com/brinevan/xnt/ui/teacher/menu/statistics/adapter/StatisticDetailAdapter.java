/*
 * Binds one row per teacher in a statistic detail list: avatar, name, class in brackets, then up
 * to three value columns. The statistic type is fixed at construction and chooses which columns
 * and "/"-suffixes are visible. In BaseQuickAdapter's setGone, true means the view is shown
 * (VISIBLE) and false means GONE, so the calls below read as "visible?" flags.
 */
package com.brinevan.xnt.ui.teacher.menu.statistics.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.statistics.StatisticDetailInfo;

import java.util.List;

public class StatisticDetailAdapter extends BaseQuickAdapter<StatisticDetailInfo, BaseViewHolder> {

    /**
     * Statistic type, fixed for the adapter's lifetime. Values 1 to 8 have layouts below.
     */
    private int type;

    public StatisticDetailAdapter(int layoutResId, @Nullable List<StatisticDetailInfo> data, int type) {
        super(layoutResId, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder holder, StatisticDetailInfo item) {
        // Fresco's Phoenix helper loads the head icon into the SimpleDraweeView.
        Phoenix.with((SimpleDraweeView) holder.getView(R.id.head_img)).load(item.getTeacherHeadicon());
        holder.setText(R.id.name_txt, item.getTeacherName())
                .setText(R.id.class_name_txt, "(" + item.getClassName() + ")");
        // The visible columns and their suffixes depend on the statistic type
        switch (type) {
            // Types 1, 2 and 8 are identical. They show all three columns with col1 to col3 as
            // plain numbers and hide every suffix.
            case 1:
                holder.setGone(R.id.col_lay_1, true)
                        .setGone(R.id.col_lay_2, true)
                        .setGone(R.id.col_lay_3, true)
                        .setText(R.id.col1_txt, item.getCol1())
                        .setGone(R.id.col1_end_txt, false)
                        .setText(R.id.col2_txt, item.getCol2())
                        .setGone(R.id.col2_end_txt, false)
                        .setText(R.id.col3_txt, item.getCol3())
                        .setGone(R.id.col3_end_txt, false);
                break;
            case 2:
                holder.setGone(R.id.col_lay_1, true)
                        .setGone(R.id.col_lay_2, true)
                        .setGone(R.id.col_lay_3, true)
                        .setText(R.id.col1_txt, item.getCol1())
                        .setGone(R.id.col1_end_txt, false)
                        .setText(R.id.col2_txt, item.getCol2())
                        .setGone(R.id.col2_end_txt, false)
                        .setText(R.id.col3_txt, item.getCol3())
                        .setGone(R.id.col3_end_txt, false);
                break;
            // Types 3 and 4 show two columns. The first reads col1 with a "/"+col2 suffix, so col1
            // "5" and col2 "10" display as "5" and "/10". The second shows col3 with no suffix.
            // col3_txt is not updated because its column is gone.
            case 3:
                holder.setGone(R.id.col_lay_1, true)
                        .setGone(R.id.col_lay_2, true)
                        .setGone(R.id.col_lay_3, false)
                        .setText(R.id.col1_txt, item.getCol1())
                        .setText(R.id.col1_end_txt, "/" + item.getCol2())
                        .setGone(R.id.col1_end_txt, true)
                        .setText(R.id.col2_txt, item.getCol3())
                        .setGone(R.id.col2_end_txt, false);
                break;
            case 4:
                holder.setGone(R.id.col_lay_1, true)
                        .setGone(R.id.col_lay_2, true)
                        .setGone(R.id.col_lay_3, false)
                        .setText(R.id.col1_txt, item.getCol1())
                        .setText(R.id.col1_end_txt, "/" + item.getCol2())
                        .setGone(R.id.col1_end_txt, true)
                        .setText(R.id.col2_txt, item.getCol3())
                        .setGone(R.id.col2_end_txt, false);
                break;
            // Type 5 shows two columns, each with a fraction suffix: col1 "/" col2 and col3 "/"
            // col4.
            case 5:
                holder.setGone(R.id.col_lay_1, true)
                        .setGone(R.id.col_lay_2, true)
                        .setGone(R.id.col_lay_3, false)
                        .setText(R.id.col1_txt, item.getCol1())
                        .setText(R.id.col1_end_txt, "/" + item.getCol2())
                        .setGone(R.id.col1_end_txt, true)
                        .setText(R.id.col2_txt, item.getCol3())
                        .setText(R.id.col2_end_txt, "/" + item.getCol4())
                        .setGone(R.id.col2_end_txt, true);
                break;
            // Types 6 and 7 show two plain columns, col1 and col2, with no suffixes.
            case 6:
                holder.setGone(R.id.col_lay_1, true)
                        .setGone(R.id.col_lay_2, true)
                        .setGone(R.id.col_lay_3, false)
                        .setText(R.id.col1_txt, item.getCol1())
                        .setGone(R.id.col1_end_txt, false)
                        .setText(R.id.col2_txt, item.getCol2())
                        .setGone(R.id.col2_end_txt, false);
                break;
            case 7:
                holder.setGone(R.id.col_lay_1, true)
                        .setGone(R.id.col_lay_2, true)
                        .setGone(R.id.col_lay_3, false)
                        .setText(R.id.col1_txt, item.getCol1())
                        .setGone(R.id.col1_end_txt, false)
                        .setText(R.id.col2_txt, item.getCol2())
                        .setGone(R.id.col2_end_txt, false);
                break;
            case 8:
                holder.setGone(R.id.col_lay_1, true)
                        .setGone(R.id.col_lay_2, true)
                        .setGone(R.id.col_lay_3, true)
                        .setText(R.id.col1_txt, item.getCol1())
                        .setGone(R.id.col1_end_txt, false)
                        .setText(R.id.col2_txt, item.getCol2())
                        .setGone(R.id.col2_end_txt, false)
                        .setText(R.id.col3_txt, item.getCol3())
                        .setGone(R.id.col3_end_txt, false);
                // A type outside 1 to 8 matches no case. Column visibility then stays as the
                // layout or the previously bound row left it.
                break;
        }
    }
}
