/*
 * Shows a timeline of PhotoAlbumInfo groups using two view types. Type 0 embeds a nested
 * three-column PhotoGridAdapter over the group's items and adds a select-all toggle. Type 1 shows
 * only the group's first item as one wide photo or video cover. selectionMode controls checkbox
 * and select-all visibility on the next bind, and when it is off, binding clears each group's
 * select-all flag. Taps in nested grids reach ViewPositionListener as a group position plus an
 * item position, so the listener must be set before those taps.
 */
package com.brinevan.xnt.ui.teacher.circle.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.photo.PhotoAlbumInfo;
import com.brinevan.xnt.ui.util.listener.ViewPositionListener;

import java.util.List;

public class PhotoAlbumAdapter extends BaseMultiItemQuickAdapter<PhotoAlbumInfo, BaseViewHolder> implements GravitySnapHelper.SnapListener {
    private ViewPositionListener listener;
    private int screenWidth;
    private boolean selectionMode;

    /**
     * 设置监听事件
     *
     * @param listener
     */
    public void setListener(ViewPositionListener listener) {
        this.listener = listener;
    }

    /**
     * 设置是否多选模式
     *
     * @param selectionMode
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    public PhotoAlbumAdapter(Context context, List<PhotoAlbumInfo> data) {
        super(data);
        // Type 0: a grid of several items, type 1: a single large item
        addItemType(0, R.layout.teacher_activity_photo_detail_item_more);
        addItemType(1, R.layout.teacher_activity_photo_detail_item_single);
        screenWidth = DensityUtil.getDisplayWidth(context);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PhotoAlbumInfo item) {
        // Leaving selection mode resets the flag on the model itself, so a group rebound later
        // does not come back still selected.
        if (!selectionMode && item.isSelectAll()) {
            item.setSelectAll(false);
        }

        switch (helper.getItemViewType()) {
            case 0:
                // The select-all label follows the group's flag and is shown only in selection
                // mode. Its taps go through the outer adapter's child-click listener.
                helper.setText(R.id.select_all, item.isSelectAll() ? "取消全选" : "全选")
                        .setVisible(R.id.select_all, selectionMode)
                        .setText(R.id.time_txt, item.getPhotoAlbumDate())
                        .addOnClickListener(R.id.select_all);
                RecyclerView recyclerView = helper.getView(R.id.recyclerView);
                // Three spans, orientation 1 (vertical), not reversed.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), 3, 1, false);
                recyclerView.setLayoutManager(gridLayoutManager);
                GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START, false, this);
                // SnapHelper.attachToRecyclerView throws if the RecyclerView already has an
                // OnFlingListener. A recycled row bound a second time would still carry the
                // earlier helper's listener, so it is cleared first.
                recyclerView.setOnFlingListener(null);
                gravitySnapHelper.attachToRecyclerView(recyclerView);
                // A new nested adapter is built on every bind. It takes the current selectionMode
                // and this row's position, so changing the mode requires rebinding these rows.
                PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(recyclerView.getContext(), R.layout.teacher_fragment_girdview_photo_item,
                        item.getPhotoList(), selectionMode, helper.getLayoutPosition());
                recyclerView.setAdapter(photoGridAdapter);
                photoGridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        // The group position is read from the holder at click time, so it reflects
                        // where the row is now rather than where it was when bound.
                        listener.onViewPosition(view, helper.getLayoutPosition(), position);
                    }
                });

                photoGridAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                        listener.onViewPosition(view, helper.getLayoutPosition(), position);
                    }
                });
                break;
            case 1:
                // Checkbox, select-all and image taps are all reported through the outer adapter's
                // child-click listener.
                helper.setVisible(R.id.checkbox, selectionMode)
                        .setChecked(R.id.checkbox, item.isSelectAll())
                        .setText(R.id.publis_time_txt, item.getPhotoAlbumDate())
                        .addOnClickListener(R.id.checkbox)
                        .addOnClickListener(R.id.select_all)
                        .addOnClickListener(R.id.img_view);

                SimpleDraweeView simpleDraweeView = helper.getView(R.id.img_view);
                View view = helper.getView(R.id.vedio_lay);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                // The cover area is 0.56 of the screen width. For example, 1080 * 0.56 = 604.8
                // truncates to 604px.
                layoutParams.height = (int) (screenWidth * 0.56);
                view.setLayoutParams(layoutParams);
                // Only the first entry is used, so the group's list must hold at least one item
                // whose photoType is non-null. The type is compared as the string "1".
                if (item.getPhotoList().get(0).getPhotoType().equals("1")) {
                    Phoenix.with(simpleDraweeView)
                            .setWidth(screenWidth)
                            .setHeight((int) (screenWidth * 0.56))
                            .load(item.getPhotoList().get(0).getPhotoThumbUrl());
                    helper.setGone(R.id.status_img, false)
                            .setGone(R.id.video_img, false)
                            .setGone(R.id.time_txt, false);
                } else {
                    Phoenix.with(simpleDraweeView)
                            .setWidth(screenWidth)
                            .setHeight((int) (screenWidth * 0.56))
                            .load(item.getPhotoList().get(0).getVideoImageUrl());

                    // A checkStatus of 0 shows the error status icon and hides the play icon, and
                    // 1 shows the play icon and hides the status icon. Any other value leaves both
                    // as a previous bind set them.
                    if (item.getPhotoList().get(0).getCheckStatus() == 0) {
                        helper.setGone(R.id.status_img, true);
                        helper.setGone(R.id.video_img, false);
                        helper.setBackgroundRes(R.id.status_img, R.drawable.upload_error);
                    } else {
                        if (item.getPhotoList().get(0).getCheckStatus() == 1) {
                            helper.setGone(R.id.video_img, true);
                            helper.setGone(R.id.status_img, false);
                        }
                    }
                    // The duration label is hidden when empty. "00:00" is only the text placed in
                    // that hidden label.
                    helper.setVisible(R.id.time_txt, !TextUtils.isEmpty(item.getPhotoList().get(0).getVideoDuration()))
                            .setText(R.id.time_txt, TextUtils.isEmpty(item.getPhotoList().get(0).getVideoDuration()) ? "00:00" : item.getPhotoList().get(0).getVideoDuration());
                }
                // Copies the group's select-all flag onto its single item, so the item's check
                // state follows the group checkbox.
                item.getPhotoList().get(0).setCheck(item.isSelectAll());
                break;
        }
    }

    @Override
    public void onSnap(final int position) {

    }
}
