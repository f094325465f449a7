/*
 * Binds the notification list about posts: the sender's avatar (the default image when the address
 * is empty), name, time and message. A small preview of the post is chosen by isonlyTxt, and each
 * branch sets all three preview views, because a recycled row keeps whatever the previous item
 * left.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicMessageInfo;

import java.util.List;

public class DynamicMessageAdapter extends BaseQuickAdapter<DynamicMessageInfo, BaseViewHolder> {


    public DynamicMessageAdapter(int layoutResId, @Nullable List<DynamicMessageInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicMessageInfo item) {
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.head_img);
        if (TextUtils.isEmpty(item.getDusrHeadicon())) {
            Phoenix.with(imageView).load(R.drawable.default_header);
        } else {
            Phoenix.with(imageView).load(item.getDusrHeadicon());
        }
        helper.setText(R.id.user_name_txt, item.getDusrName())
                .setText(R.id.message_time, item.getDtimeTxt())
                .setText(R.id.message_content, item.getDmsgTxt());

        SimpleDraweeView fileImageView = (SimpleDraweeView) helper.getView(R.id.message_cover);
        ImageView videoIcon = (ImageView) helper.getView(R.id.video_icon);
        TextView dynamicContent = (TextView) helper.getView(R.id.dynamic_content);
        // Value 0 means a text-only post, so the post text replaces the cover and the video icon.
        if (item.getIsonlyTxt() == 0){
            fileImageView.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            dynamicContent.setVisibility(View.VISIBLE);
            dynamicContent.setText(item.getDcontentTxt());
        }else if (item.getIsonlyTxt() == 1){
            fileImageView.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.GONE);
            dynamicContent.setVisibility(View.GONE);

            Phoenix.with(fileImageView).load(item.getDfCover());
        }else if (item.getIsonlyTxt() == 2){
            fileImageView.setVisibility(View.VISIBLE);
            videoIcon.setVisibility(View.VISIBLE);
            dynamicContent.setVisibility(View.GONE);

            Phoenix.with(fileImageView).load(item.getDfCover());
        }

    }
}
