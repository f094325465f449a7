/*
 * Lists StudentInfo rows, each with a name, a checkbox and an avatar. Tapping a row's content area
 * does not change its state here. It sends the opposite of the current check value and the row
 * position to ScrollChangedListener, always with 0 as the third argument, and that listener must
 * be set before any tap. The caller is expected to update the model and refresh the list.
 * getPositionForLetter supports jumping to the first row whose letters start with a given
 * character.
 */
package com.brinevan.xnt.ui.teacher.circle.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.ui.util.listener.ScrollChangedListener;

import java.util.List;

public class StudentSelectAdapter extends BaseQuickAdapter<StudentInfo, BaseViewHolder> {
    private ScrollChangedListener listener;

    public void setScrollChangedListener(ScrollChangedListener listener) {
        this.listener = listener;
    }

    public StudentSelectAdapter(int layoutResId, @Nullable List<StudentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final StudentInfo item) {
        helper.setText(R.id.user_name, item.getStudentName());
        helper.setChecked(R.id.checkbox, item.isCheck());
        SimpleDraweeView simpleDraweeView = helper.getView(R.id.head_img);
        // The first row stands for the whole class and shows the class icon
        if (helper.getLayoutPosition() != 0) {
            // Clears the class icon background a recycled row may still carry from position 0.
            // Uri.parse throws on a null string, so each head icon must be non-null.
            simpleDraweeView.setBackgroundResource(0);
            simpleDraweeView.setImageURI(Uri.parse(item.getStudentHeadicon()));
        } else {
            // Row 0 drops any avatar left in a recycled view so that only the class icon
            // background shows.
            simpleDraweeView.setImageURI("");
            simpleDraweeView.setBackgroundResource(R.drawable.class_head_icon);
        }
        helper.getView(R.id.content_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at tap time, so it matches the row's current place in the
                // list.
                listener.onScrollChanged(!item.isCheck(), helper.getLayoutPosition(), 0);
            }
        });
    }

    public int getPositionForLetter(int letter) {
        int position = -1;
        for (int i = 0; i < getItemCount(); i++) {
            // The comparison uppercases the letters first. For example, letters "b" match letter
            // 66 ('B'). It returns -1 when nothing matches, and each entry's letters must be
            // non-empty for charAt(0) to succeed.
            if (mData.get(i).getLetters().toUpperCase().charAt(0) == letter) {
                position = i;
                break;
            }
        }
        return position;
    }
}
