/*
 * Shows a list of template type labels and highlights one of them. The row whose adapter position
 * equals the stored selected position gets black text on a yellow rounded background, and every
 * other row gets gray hint text on a gray one. The selection starts at 0, so the first row is
 * highlighted until setSelectedPosition is called.
 */
package com.brinevan.xnt.ui.teacher.menu.notification.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.template.TemplateTypeInfo;

import java.util.List;

public class NotificationTypeAdapter
        extends BaseQuickAdapter<TemplateTypeInfo,
                BaseViewHolder> {

    private int selectedPosition;

    public NotificationTypeAdapter(int layoutResId,
            @Nullable List<TemplateTypeInfo> data) {
        super(layoutResId, data);
    }

    /**
     * Only stores the index. Rows pick up the new highlight when they are next bound, so the
     * caller has to refresh the list.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, TemplateTypeInfo item) {
        helper.setText(R.id.notification_type_txt, item.getTemlateType());
        if (selectedPosition == helper.getAdapterPosition()) {
            helper.setTextColor(R.id.notification_type_txt,
                    mContext.getResources()
                            .getColor(R.color.black));
            helper.setBackgroundRes(R.id.notification_type_txt, R.drawable.shape_corner_yellow);
        } else {
            helper.setTextColor(R.id.notification_type_txt,
                    mContext.getResources()
                            .getColor(R.color.hint_txt));
            helper.setBackgroundRes(R.id.notification_type_txt, R.drawable.shape_corner_gray);
        }
    }
}
