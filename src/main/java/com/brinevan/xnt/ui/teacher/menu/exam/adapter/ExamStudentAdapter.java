/*
 * Binds each student's name and score, with 分 appended to the score, into a row. It also finds the
 * first row whose initial matches a letter from the side bar.
 */
package com.brinevan.xnt.ui.teacher.menu.exam.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.ExamStudentInfo;

import java.util.List;

public class ExamStudentAdapter extends BaseQuickAdapter<ExamStudentInfo, BaseViewHolder> {

    public ExamStudentAdapter(int layoutResId, @Nullable List<ExamStudentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ExamStudentInfo item) {

        helper.setText(R.id.stu_name, item.getStudentName()).setText(R.id.score_txt,item.getTestScore()+"分");
    }

    /**
     * Scans the rows in order and returns the index of the first one whose tag, upper-cased,
     * starts with tagName, or -1 when none does. A char passed in is widened to int, so the
     * comparison is by character code.
     */
    public int getPositionForLetter(int tagName) {
        for (int j = 0; j < getItemCount(); j++) {
            String letter = mData.get(j).getLetters().toUpperCase();
            char firstChar = letter.charAt(0);
            if (firstChar == tagName) {
                return j;
            }
        }
        return -1;
    }

}
