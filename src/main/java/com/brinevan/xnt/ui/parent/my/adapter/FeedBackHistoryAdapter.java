/*
 * Binds one feedback record per row: the header texts first, then a fresh three-column image grid
 * built by turning each image entry into a MyPhotoInfo. Grid taps go back out through
 * OnImageClickListener with that row's converted list. The listener is read only when an image is
 * tapped, not when a row is bound.
 */
package com.brinevan.xnt.ui.parent.my.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.FeedBackHistoryInfo;
import com.brinevan.xnt.logic.model.comment.FeedBackImgListInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.parent.menu.headmaster.feedback.PhotoGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One past feedback per row, laid out like FeedBackSuccessActivity: time, category, phone model and
 * system version, the text, and a three-column grid of its images. A tap on an image goes to the
 * OnImageClickListener with that row's images and the tapped position.
 */
public class FeedBackHistoryAdapter extends BaseQuickAdapter<FeedBackHistoryInfo, BaseViewHolder> {

    private Context context;
    /**
     * May be set or replaced after rows are shown, since it is read at tap time; while null, image
     * taps are dropped.
     */
    private OnImageClickListener listener;

    public FeedBackHistoryAdapter(int layoutResId, @Nullable List<FeedBackHistoryInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    public void setListener(OnImageClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBackHistoryInfo item) {
        // The phone field joins model and OS version with one space; String.format writes a null
        // value as "null".
        helper.setText(R.id.time_txt, item.getCreateDate())
                .setText(R.id.question_type, typeName(item.getSuggestionType()))
                .setText(R.id.phone_type, String.format("%s %s", item.getMobileModel(), item.getOSVersion()))
                .setText(R.id.question_context, item.getDescriptionContent());

        // Final so the click callback below captures this row's own list; each bind builds a new
        // one, so a recycled row never reports another item's images.
        final List<MyPhotoInfo> photoInfos = new ArrayList<>();
        List<FeedBackImgListInfo> imgListInfos = item.getImgList();
        // A null or empty image list gives an empty grid.
        if (imgListInfos != null) {
            for (FeedBackImgListInfo imgListInfo : imgListInfos) {
                MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                // Every entry gets the same photo type; only the URL comes from the image entry.
                myPhotoInfo.setPhotoType("1");
                myPhotoInfo.setPhotoUrl(imgListInfo.getImg());
                photoInfos.add(myPhotoInfo);
            }
        }
        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        // A new layout manager and grid adapter are created on every bind, replacing whatever the
        // row's previous item left there.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        // The grid does not take part in nested scrolling with the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        PhotoGridAdapter photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_item, photoInfos, context, 0);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position is the grid's own index into photoInfos, so tapping the third image of
                // a row reports 2 together with that row's list.
                if (listener != null) {
                    listener.onImageClick(photoInfos, position);
                }
            }
        });
    }

    /**
     * The categories offered on FeedBackActivity; an unknown code shows nothing.
     */
    private String typeName(String suggestionType) {
        // Comparing from the constant side means a null code falls through to the empty name
        // instead of throwing.
        if ("1".equals(suggestionType)) {
            return "功能异常";
        } else if ("2".equals(suggestionType)) {
            return "产品建议";
        } else if ("3".equals(suggestionType)) {
            return "其他问题";
        }
        return "";
    }

    /**
     * Receives the row's whole image list and the tapped index, not just the tapped image.
     */
    public interface OnImageClickListener {
        void onImageClick(List<MyPhotoInfo> photoInfos, int position);
    }
}
