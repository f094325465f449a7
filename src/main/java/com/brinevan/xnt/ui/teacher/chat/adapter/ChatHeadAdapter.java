/*
 * Binds each ChatHeadInfo to a row that shows only an avatar, taking the item's head icon string,
 * parsing it as a URI and handing it to a Fresco SimpleDraweeView, which fetches and displays the
 * image.
 */
package com.brinevan.xnt.ui.teacher.chat.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.yx.model.ChatHeadInfo;

import java.util.List;

public class ChatHeadAdapter extends BaseQuickAdapter<ChatHeadInfo, BaseViewHolder> {

    public ChatHeadAdapter(int layoutResId, @Nullable List<ChatHeadInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatHeadInfo item) {
        SimpleDraweeView headImg = helper.getView(R.id.head_img);
        // The tag records which icon string this reused view was last bound to.
        headImg.setTag(item.getHeadIcon());
        if (TextUtils.equals((String) headImg.getTag(), item.getHeadIcon())) {
            headImg.setImageURI(Uri.parse(item.getHeadIcon()));
        }
    }

}
