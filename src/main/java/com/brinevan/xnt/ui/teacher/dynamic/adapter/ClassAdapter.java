package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.c_2;
import com.chad.library.adapter.base.e_2;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.ClassInfo;

import java.util.List;

/**
 * 描述： 班级Adapter
 */
public class ClassAdapter extends c_2<ClassInfo, e_2> {
    /**
     * Built once per list; every item is drawn through the bind method below.
     */
    public ClassAdapter(int layoutResId, @Nullable List<ClassInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(e_2 helper, ClassInfo item) {
        helper.a(R.id.class_txt, item.getClassName());
        // The drawable and colour are fixed, so every class chip looks the same and only the class
        // name varies.
        helper.d(R.id.class_txt,R.drawable.shape_corner_orange_light)
                .e(R.id.class_txt,p.getResources().getColor(R.color.teacher_name_color));
    }
}
