/*
 * Backs a grid of image path strings, where the entry "top" draws an add-image tile and every
 * other entry draws its image with a delete icon. The constructor works on the caller's list in
 * place and may append "top" to it, so that list must be mutable and is shared with the adapter
 * afterwards. Taps on a delete icon report the view and position to ItemChosenListener, which must
 * be set before any delete icon can be tapped.
 */
package com.brinevan.xnt.ui.teacher.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<String> images;
    private ItemChosenListener listener;
    private Context context;
    private int layoutRes;
    private boolean hasTop = false;
    private RelativeLayout.LayoutParams layoutParams;

    private int screenWidth;

    public ImageGridAdapter(Context context, int layoutRes, List<String> images ) {
        this.images = images;
        this.context = context;
        this.layoutRes = layoutRes;
        screenWidth = DensityUtil.getDisplayWidth(context);
        // Stops at the first "top" entry with hasTop true, and ends with hasTop false if none is
        // found. Entries must be non-null because equals is called on each one.
        for (String image : images) {
            if (image.equals("top")) {
                hasTop = true;
                break;
            } else {
                hasTop = false;
            }
        }
        // "top" marks the slot for adding an image, appended while fewer than 30 entries exist
        if (images.size() < 30 && !hasTop) {
            images.add("top");
        }

    }

    public void setItemChosenListener(ItemChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        // Reuses the ImageHolder stored in the view's tag, so findViewById runs only when a new
        // row is inflated.
        if (convertView == null) {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(context).inflate(layoutRes, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.img_item);
            holder.deleteIcon = (ImageView) convertView.findViewById(R.id.right_finsh_img);
            convertView.setTag(holder);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        if (images.get(position).equals("top")) {
            // The add tile hides the delete icon. A recycled row may still hold an earlier delete
            // listener, but a hidden icon cannot be tapped.
            holder.deleteIcon.setVisibility(View.GONE);
            // Each tile is a square of one quarter of the screen width less 40dp. For example,
            // 1080px minus 120px is 960, divided by 4 gives 240px.
            Phoenix.with(holder.image)
                    .setWidth((screenWidth - AppUtils.dpToPx(context, 40)) / 4)
                    .setHeight((screenWidth - AppUtils.dpToPx(context,40)) / 4)
                    .load(R.drawable.default_add_img);
        } else {
            holder.deleteIcon.setVisibility(View.VISIBLE);
            Phoenix.with(holder.image)
                    .setWidth((screenWidth - AppUtils.dpToPx(context,40)) / 4)
                    .setHeight((screenWidth -  AppUtils.dpToPx(context,40)) / 4)
                    .load(images.get(position));
            // A new listener is set on every bind so that it captures this row's current position
            // rather than a position left over from a recycled view.
            holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemChosen(v, position);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches the two child views of a row; it is stored with setTag and read back with getTag.
     */
    class ImageHolder {
        public SimpleDraweeView image;
        public ImageView deleteIcon;
    }
}
