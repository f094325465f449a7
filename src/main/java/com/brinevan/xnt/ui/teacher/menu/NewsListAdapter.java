/*
 * Binds each NewsInfo to one list row: the cover image is loaded into a Fresco view and the
 * headline goes into a text view.
 */
package com.brinevan.xnt.ui.teacher.menu;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;

import java.util.List;

public class NewsListAdapter extends BaseQuickAdapter<NewsInfo, BaseViewHolder> {
    public NewsListAdapter(int layoutResId, @Nullable List<NewsInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) helper.getView(R.id.img_view);
        // The image comes from getCoverImg1 only. The helper loads it into the recycled view on
        // every bind, so the view never keeps a cover from an earlier row.
        Phoenix.with(simpleDraweeView).load(item.getCoverImg1());
        helper.setText(R.id.news_title_txt, item.getNewsTitle());
    }
}
