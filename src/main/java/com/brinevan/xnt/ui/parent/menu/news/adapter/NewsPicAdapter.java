/*
 * Renders news list rows in one of two layouts, chosen by each item's view type. Type 0 shows a
 * single cover image, and type 1 shows a strip of two or three covers. Both layouts fill the
 * title, a read-count label, the publish time and the top and hot tags in the same way. Image
 * sizes are derived from the display width read once in the constructor, and Phoenix loads each
 * cover at that size into its drawee.
 */
package com.brinevan.xnt.ui.parent.menu.news.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.menu.NewsInfo;

import java.util.List;

public class NewsPicAdapter extends BaseMultiItemQuickAdapter<NewsInfo, BaseViewHolder> {
    private Context context;
    /**
     * Read only in the constructor, so every row is sized from the width at the time the adapter
     * was created.
     */
    private int displayWidth;

    public NewsPicAdapter(Context context, List<NewsInfo> data) {
        super(data);
        this.context = context;
        // Only view types 0 and 1 are registered, and convert binds nothing for any other type.
        addItemType(0, R.layout.fragment_new_list_pic_item);
        addItemType(1, R.layout.fragment_new_list_more_pic_item);
        displayWidth = DensityUtil.getDisplayWidth(context);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                // setGone with true makes a view visible, so the top tag shows only when
                // getIsOnTop() equals "1", and the hot tag works the same way with getIsHot().
                helper.setText(R.id.news_title, item.getNewsTitle())
                        .setText(R.id.read_num, "阅读 " + item.getReadCount())
                        .setText(R.id.time_txt, item.getPublishTime())
                        .setGone(R.id.on_top_txt, item.getIsOnTop().equals("1") ? true : false)
                        .setGone(R.id.hot_txt, item.getIsHot().equals("1") ? true : false);
                SimpleDraweeView simpleDraweeView = helper.getView(R.id.img_view);
                // Cover size is 30% of the display width by 18% of it. For a width of 1080 that is
                // 324 by 194, since 1080 × 0.18 = 194.4 is truncated.
                Phoenix.with(simpleDraweeView)
                        .setWidth((int) (displayWidth * 0.3))
                        .setHeight((int) (displayWidth * 0.18))
                        .load(item.getCoverImg1());
                break;
            case 1:
                helper.setText(R.id.news_title, item.getNewsTitle())
                        .setText(R.id.read_num, "阅读 " + item.getReadCount())
                        .setText(R.id.time_txt, item.getPublishTime())
                        .setGone(R.id.on_top_txt, item.getIsOnTop().equals("1") ? true : false)
                        .setGone(R.id.hot_txt, item.getIsHot().equals("1") ? true : false);
                SimpleDraweeView img1 = helper.getView(R.id.image_1);
                SimpleDraweeView img2 = helper.getView(R.id.image_2);
                SimpleDraweeView img3 = helper.getView(R.id.image_3);
                // Without a third cover, the middle view is hidden and two images share the width
                if (TextUtils.isEmpty(item.getCoverImg3())) {
                    img2.setVisibility(View.GONE);
                    // Each of the two images takes half the width, with height 0.56 of that. For a
                    // width of 1080: 1080 / 2 = 540 wide and 540 × 0.56 = 302.4, giving 302 high.
                    Phoenix.with(img1)
                            .setWidth(displayWidth / 2)
                            .setHeight((int) ((displayWidth / 2) * 0.56))
                            .load(item.getCoverImg1());
                    // The second cover goes into the third view because the middle view is hidden.
                    Phoenix.with(img3)
                            .setWidth(displayWidth / 2)
                            .setHeight((int) ((displayWidth / 2) * 0.56))
                            .load(item.getCoverImg2());
                } else {
                    img2.setVisibility(View.VISIBLE);
                    // Integer division happens before scaling. For a width of 1080: 1080 / 3 = 360
                    // wide and 360 × 0.56 = 201.6, giving 201 high. For a width of 1000 each image
                    // is 333 wide.
                    Phoenix.with(img1)
                            .setWidth(displayWidth / 3)
                            .setHeight((int) ((displayWidth / 3) * 0.56))
                            .load(item.getCoverImg1());
                    Phoenix.with(img2)
                            .setWidth(displayWidth / 3)
                            .setHeight((int) ((displayWidth / 3) * 0.56))
                            .load(item.getCoverImg2());
                    Phoenix.with(img3)
                            .setWidth(displayWidth / 3)
                            .setHeight((int) ((displayWidth / 3) * 0.56))
                            .load(item.getCoverImg3());
                }
                break;
            default:
                break;
        }
    }
}
