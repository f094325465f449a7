/*
 * Binds a day-grouped album list in which each row is one of two layouts chosen by item view type.
 * Type 0 rows show a date, a photo/video count line and a nested three-column grid filled by
 * PhotoGridAdapter; taps in that grid are forwarded to the listener with both the outer row
 * position and the inner cell position. Type 1 rows show the first media entry of the item as one
 * full-width cover whose height is 0.56 of the screen width. The screen width is read once in the
 * constructor and reused for every bind.
 */
package com.brinevan.xnt.ui.parent.circle.photoalbum;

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

/*
 *相册页面适配器
 * */
public class PhotoAlbumAdapter extends BaseMultiItemQuickAdapter<PhotoAlbumInfo, BaseViewHolder> implements GravitySnapHelper.SnapListener {

    private Context context;

    private int displayWidth;

    private ViewPositionListener clickListener;

    public PhotoAlbumAdapter(Context context, List<PhotoAlbumInfo> data) {
        super(data);

        this.context = context;
        // View type 0 maps to the date-plus-grid layout and type 1 to the single-cover layout; any
        // other type binds nothing in convert.
        addItemType(0, R.layout.fragment_photo_album_child_item1);
        addItemType(1, R.layout.fragment_photo_album_child_item2);
        displayWidth = DensityUtil.getDisplayWidth(context);
    }

    /***
     * 监听
     * **/
    public void setClickListener(ViewPositionListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Rebinds a recycled row, so each call rebuilds the nested grid's layout manager, snap helper
     * and adapter from the current item.
     */
    @Override
    protected void convert(BaseViewHolder helper, PhotoAlbumInfo item) {
        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.day_txt, item.getPhotoAlbumDate());
                RecyclerView recyclerView;
                // Only one count is shown when the other is zero; when both are zero the last
                // branch runs and prints "0 photos    0 videos".
                if (item.getPhotoCount() == 0 && item.getVideoCount() > 0) {
                    helper.setText(R.id.desc_txt, item.getVideoCount()+" videos");
                } else if (item.getPhotoCount() > 0 && item.getVideoCount() == 0) {
                    helper.setText(R.id.desc_txt, item.getPhotoCount()+" photos");
                } else {
                    helper.setText(R.id.desc_txt, item.getPhotoCount()+" photos    "+item.getVideoCount()+" videos");
                }
                recyclerView = helper.getView(R.id.recyclerView);
                recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false));
                GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START, false, this);
                // A RecyclerView refuses a second snap helper while an OnFlingListener is set, so
                // the one left by a previous bind of this recycled row is cleared first.
                recyclerView.setOnFlingListener(null);
                gravitySnapHelper.attachToRecyclerView(recyclerView);
                final PhotoGridAdapter gridAdapter = new PhotoGridAdapter(context, R.layout.fragment_girdview_photo_item, item.getPhotoList());
                recyclerView.setAdapter(gridAdapter);
                gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // setClickListener must have been called before a cell is tapped; the row
                        // index comes from the holder at tap time, not from bind time.
                        clickListener.onViewPosition(view, helper.getLayoutPosition(), position);
                    }
                });
                break;
            case 1:
                // The cover tap goes through the adapter's child-click callback rather than the
                // grid listener.
                helper.setText(R.id.time_photo, item.getPhotoAlbumDate()).addOnClickListener(R.id.img_view);
                SimpleDraweeView image = helper.getView(R.id.img_view);
                View videoLayout;
                LinearLayout.LayoutParams layoutParams;
                videoLayout = helper.getView(R.id.vedio_lay);
                layoutParams = (LinearLayout.LayoutParams) videoLayout.getLayoutParams();
                // Height is the screen width times 0.56, truncated; a 1080 px wide screen gives
                // 604 px.
                layoutParams.height = (int) (displayWidth * 0.56);
                videoLayout.setLayoutParams(layoutParams);
                // Only the first entry of the item's list is used, so this row type needs a
                // non-empty list; photo type "1" hides the duration, status and play icons.
                if (item.getPhotoList().get(0).getPhotoType().equals("1")) {
                    helper.setGone(R.id.time_txt, false).setGone(R.id.status_img, false).setGone(R.id.video_img, false);
                    Phoenix.with(image).setWidth(displayWidth).setHeight((int) (displayWidth * 0.56)).load(item.getPhotoList().get(0).getPhotoThumbUrl());
                } else {
                    Phoenix.with(image).setWidth(displayWidth).setHeight((int) (displayWidth * 0.56)).load(item.getPhotoList().get(0).getVideoImageUrl());
                    // Check status 0 shows the upload_error status image and hides the play icon,
                    // status 1 does the reverse, and any other value changes neither view.
                    if (item.getPhotoList().get(0).getCheckStatus() == 0) {
                        helper.setBackgroundRes(R.id.status_img, R.drawable.upload_error).setGone(R.id.video_img, false).setGone(R.id.status_img, true);
                    } else if (item.getPhotoList().get(0).getCheckStatus() == 1) {
                        helper.setBackgroundRes(R.id.status_img, R.drawable.upload_error).setGone(R.id.video_img, true).setGone(R.id.status_img, false);
                    }
                    // With no duration the label becomes invisible (still taking space) and its
                    // text falls back to "00:00".
                    helper.setVisible(R.id.time_txt, !TextUtils.isEmpty(item.getPhotoList().get(0).getVideoDuration())).setText(R.id.time_txt, TextUtils.isEmpty(item.getPhotoList().get(0).getVideoDuration()) ? "00:00" : item.getPhotoList().get(0).getVideoDuration());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSnap(int position) {

    }
}
