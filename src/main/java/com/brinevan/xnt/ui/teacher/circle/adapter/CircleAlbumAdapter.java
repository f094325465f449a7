/*
 * Binds a list of MPhotoInfo entries into fixed-height grid cells. Each cell shows a cover image,
 * a caption counting photos and videos, an avatar and a student name. The screen width is read
 * once in the constructor and reused on every bind to size the cell. onBindViewHolder casts the
 * holder to CommonViewHolder and passes it to bindViewHolder, so every holder the base adapter
 * creates must be of that type.
 */
package com.brinevan.xnt.ui.teacher.circle.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.adapter.CommonViewHolder;
import com.android.baseline.framework.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.MPhotoInfo;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.List;

public class CircleAlbumAdapter extends BaseRecyclerAdapter {
    private int screenWidth;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommonViewHolder) holder, position);
    }

    public CircleAlbumAdapter(Context context, List items, int layoutId) {
        super(context,items,layoutId);
        screenWidth = DensityUtil.getDisplayWidth(context);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, int position) {
        View view = holder.getView(R.id.item_lay);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Cell height is one third of the screen width less 25dp, times 1.5. For example, with a
        // 1080px screen and 25dp as 75px, (1080 - 75) / 3 gives 335 by integer division, and 335 *
        // 1.5 = 502.5 truncates to 502.
        lp.height = (int) (((screenWidth - AppUtils.dpToPx(context, 25)) / 3) * 1.5);
        view.setLayoutParams(lp);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) holder.getView(R.id.simpledraweeview);
        // A photoType of 1 shows the cover thumbnail. Any other type shows the video cover when it
        // is non-empty, and otherwise falls back to the under-review drawable.
        if (((MPhotoInfo) getItem(position)).getPhotoType() == 1) {
            Phoenix.with(simpleDraweeView)
                    .setSmallDiskCache(true)
                    .load(((MPhotoInfo) getItem(position)).getCoverThumbPhoto());
        } else if (!TextUtils.isEmpty(((MPhotoInfo) getItem(position)).getVideoCover())) {
            Phoenix.with(simpleDraweeView)
                    .setSmallDiskCache(true)
                    .load(((MPhotoInfo) getItem(position)).getVideoCover());
        } else {
            Phoenix.with(simpleDraweeView)
                    .load( R.drawable.under_review_v);
        }
        // Both counts non-zero shows both, and only videos shows the video count. Every other
        // case, including both zero, shows the photo count, for example "0 photos".
        if(((MPhotoInfo) getItem(position)).getVideoCount()!=0&&((MPhotoInfo) getItem(position)).getPhotoCount()!=0){
            holder.setText(R.id.desc_txt, ((MPhotoInfo) getItem(position)).getPhotoCount() + " photos    " + ((MPhotoInfo) getItem(position)).getVideoCount() + " videos");
        }else if(((MPhotoInfo) getItem(position)).getVideoCount()!=0&&((MPhotoInfo) getItem(position)).getPhotoCount()==0){
            holder.setText(R.id.desc_txt,  ((MPhotoInfo) getItem(position)).getVideoCount() + " videos");
        }else{
            holder.setText(R.id.desc_txt,   ((MPhotoInfo) getItem(position)).getPhotoCount() + " photos");
        }
        SimpleDraweeView header = (SimpleDraweeView) holder.getView(R.id.head_img);
        if (!TextUtils.isEmpty(((MPhotoInfo) getItem(position)).getHeadIcon())) {
            Phoenix.with(header)
                    .setSmallDiskCache(true)
                    .load(((MPhotoInfo) getItem(position)).getHeadIcon());
        } else {
            // Clearing the URI stops a recycled cell from keeping the previous row's avatar when
            // this entry has no head icon.
            header.setImageURI((Uri) null);
        }

        holder.setText(R.id.user_name, ((MPhotoInfo) getItem(position)).getStuName() );
    }
}
