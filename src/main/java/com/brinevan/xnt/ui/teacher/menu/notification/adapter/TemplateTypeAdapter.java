/*
 * Shows template type labels as checkable rows followed by an add row. View type 0 rows check
 * their checkbox when their layout position equals the selected position, and view type 1 is the
 * add-label entry. Taps on the checkbox and on the add area are reported through the base
 * adapter's item-child click listener rather than handled here.
 */
package com.brinevan.xnt.ui.teacher.menu.notification.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.template.TemplateTypeInfo;

import java.util.List;

public class TemplateTypeAdapter
        extends BaseMultiItemQuickAdapter<TemplateTypeInfo, BaseViewHolder> {

    private int selectedPosition;

    public TemplateTypeAdapter(List<TemplateTypeInfo> data) {
        super(data);
        addItemType(0, R.layout.teacher_activity_template_label_item);
        addItemType(1, R.layout.teacher_activity_template_label_add_item);
    }

    /**
     * Stores the index only; checkboxes change when rows are rebound. It defaults to 0, so the
     * first row starts checked.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, TemplateTypeInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                if (selectedPosition == helper.getLayoutPosition()) {
                    helper.setChecked(R.id.checkbox, true);

                } else {
                    helper.setChecked(R.id.checkbox, false);

                }
                helper.setText(R.id.checkbox, item.getTemlateType())
                        .addOnClickListener(R.id.checkbox);
                break;
            case 1:
                helper.addOnClickListener(R.id.add_lable_lay);
                break;
            default:
                break;
        }
    }
}
