/*
 * Drives a two-level list for picking notice recipients: view type 0 rows are classes
 * (InformStudentInfo) and type 1 rows are students (StudentInfo), each with its own layout.
 * Tapping a class row expands or collapses its students in place through the base adapter's expand
 * support. Tapping a class's check area or a student row reports the adapter position to the
 * ItemChosenListener, which is left to update the checked flags. The adapter itself only reflects
 * those flags and the expanded state when binding.
 */
package com.brinevan.xnt.ui.teacher.menu.notification.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.InformStudentInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.util.List;

public class NotifyStudentAdapter
        extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Called without a null check from the check area and from student rows, so it must be set
     * before the list can be tapped.
     */
    private ItemChosenListener itemChosenListener;

    public NotifyStudentAdapter(
            List<MultiItemEntity> data) {
        super(data);
        // The type numbers must match what each item's getItemType returns; 0 and 1 are also the
        // cases switched on in convert.
        addItemType(0, R.layout.teacher_activity_notification_first_item);
        addItemType(1, R.layout.teacher_activity_notification_second_item);
    }

    public void setItemChosenListener(ItemChosenListener itemChosenListener) {
        this.itemChosenListener = itemChosenListener;
    }

    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case 0:
                final InformStudentInfo classInfo = (InformStudentInfo) item;
                holder.setChecked(R.id.checkbox, classInfo.isChecked())
                        .setText(R.id.class_name_txt, classInfo.getClassName())
                        .setImageResource(R.id.arrow_img,
                                classInfo.isExpanded() ? R.drawable.pull_up_arrow : R.drawable.pull_down_arrow);
                // Tapping a class row toggles its student list
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The position is read at click time rather than captured at bind time,
                        // because expanding or collapsing other classes shifts the rows after this
                        // one.
                        int pos = holder.getAdapterPosition();
                        if (classInfo.isExpanded()) {
                            collapse(pos);
                        } else {
                            expand(pos);
                        }
                    }
                });
                holder.setOnClickListener(R.id.check_lay,
                        new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        itemChosenListener.onItemChosen(v, holder.getAdapterPosition());
                    }
                });
                break;
            case 1:
                final StudentInfo stuInfo = (StudentInfo) item;
                holder.setChecked(R.id.checkbox, stuInfo.isCheck())
                        .setText(R.id.student_name, stuInfo.getStudentName())
                        .itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemChosenListener.onItemChosen(v, holder.getAdapterPosition());
                    }
                });
                // The student's head icon string is parsed as a URI and loaded into the Fresco
                // view.
                SimpleDraweeView headImg = holder.getView(R.id.head_img);
                headImg.setTag(stuInfo.getStudentHeadicon());
                if (TextUtils.equals((String) headImg.getTag(),
                        stuInfo.getStudentHeadicon())) {
                    headImg.setImageURI(Uri.parse(stuInfo.getStudentHeadicon()));
                }
                break;
            default:
                break;
        }
    }
}
