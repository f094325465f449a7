/*
 * Binds each news comment record to a list row. The commenter name, comment time and comment text
 * go into three text views, and the head-icon URL goes into the avatar drawee.
 */
package com.brinevan.xnt.ui.parent.menu.news.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.menu.NewsCommentInfo;

import java.util.List;

public class NewsCommentAdapter extends BaseQuickAdapter<NewsCommentInfo, BaseViewHolder> {

    public NewsCommentAdapter(int layoutResId, @Nullable List<NewsCommentInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCommentInfo item) {
        helper.setText(R.id.name_txt, item.getCommentUser())
                .setText(R.id.time_txt, item.getCommentTime())
                .setText(R.id.content_txt, item.getCommentContent());
        SimpleDraweeView headImg = helper.getView(R.id.head_img);
        if (!TextUtils.isEmpty(item.getUserHeadicon())) {
            Uri uri = Uri.parse(item.getUserHeadicon());
            headImg.setImageURI(uri);
        } else {
            // With no icon URL, the avatar is set from an empty string so that a reused row does
            // not keep the image it showed for an earlier comment.
            headImg.setImageURI("");
        }
    }
}
