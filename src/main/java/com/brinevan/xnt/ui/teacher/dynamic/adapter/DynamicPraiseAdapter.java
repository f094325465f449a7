/*
 * Binds the list of users who liked a post, each row showing an avatar and a name.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicPraiseInfo;

import java.util.List;

public class DynamicPraiseAdapter extends BaseQuickAdapter<DynamicPraiseInfo, BaseViewHolder> {

    public DynamicPraiseAdapter(int layoutResId, @Nullable List<DynamicPraiseInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicPraiseInfo item) {
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.head_img);
        // A null or empty avatar address loads the default header, so a recycled row does not keep
        // the previous user's picture.
        if (TextUtils.isEmpty(item.getTuHeadicon())) {
            Phoenix.with(imageView).load(R.drawable.default_header);
        } else {
            Phoenix.with(imageView).load(item.getTuHeadicon());
        }
        helper.setText(R.id.user_name_txt, item.getTuName());
    }
}
