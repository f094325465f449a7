/*
 * Holds one list item view and caches its child views by id, so a cached id skips findViewById. It
 * serves as a RecyclerView.ViewHolder and, through obtain, for adapters that recycle convertView:
 * obtain inflates a new item tagged with its holder, or recovers that holder from a reused view's
 * tag. Each setter looks a child up through getView, casts it to the type it needs, changes one
 * property and returns this, so calls chain. Two methods collapse or restore the whole item
 * through its layout params and visibility.
 */
package com.android.baseline.framework.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set only by obtain when it inflates a new item; it stays 0 for holders built directly.
     */
    private int layoutId;
    private Context context;
    private View itemView;
    /**
     * Child views keyed by id. A lookup that finds nothing is stored as null, and the next getView
     * treats that as a miss and searches again.
     */
    private SparseArray<View> views;
    /**
     * Written by the four-argument constructor, by obtain on reuse and by setPosition.
     */
    private int position;

    /**
     * 将holder和View进行了绑定
     */
    public CommonViewHolder(Context context, View itemView, ViewGroup parent, int position) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.position = position;
        this.views = new SparseArray<>();
        // This tag is what lets obtain find the holder again from a recycled convertView.
        this.itemView.setTag(this);
    }

    /**
     * Leaves the item view's tag unset and position at 0, so obtain cannot recover a holder built
     * this way.
     */
    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (null == convertView) {
            // Passing parent with attachToRoot false turns the layout root's attributes into
            // layout params without adding the view to parent.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            CommonViewHolder holder = new CommonViewHolder(context, itemView, parent, position);
            holder.layoutId = layoutId;
            return holder;
        } else {
            // convertView must carry a CommonViewHolder tag, as views from the branch above do.
            // The layoutId argument is ignored here, and the holder keeps the layout and cached
            // views it was inflated with.
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    /**
     * Example: fetching a TextView id into an ImageView variable compiles, but throws
     * ClassCastException at that assignment because the cast here is unchecked.
     */
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (null == view) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public CommonViewHolder setCompoundDrawables(int viewId, @Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        TextView view = getView(viewId);
        view.setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    public CommonViewHolder setPadding(int viewId, int left, int top, int right, int bottom) {
        TextView view = getView(viewId);
        view.setPadding(left, top, right, bottom);
        return this;
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        // Null or empty text becomes "", so a recycled item never keeps the previous row's text.
        view.setText(TextUtils.isEmpty(text) ? "" : text);
        return this;
    }

    public CommonViewHolder setButtonText(int viewId, String value) {
        Button view = getView(viewId);
        view.setText(TextUtils.isEmpty(value) ? "" : value);
        return this;
    }

    public CommonViewHolder setButtonEnabled(int viewId, boolean isActive){
        Button view = getView(viewId);
        view.setEnabled(isActive);
        return this;
    }

    public CommonViewHolder setSelected(int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    public CommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }

    public CommonViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public CommonViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public CommonViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    public CommonViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public CommonViewHolder setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }

    public CommonViewHolder setTextColorRes(int viewId, int textColorRes) {
        TextView view = getView(viewId);
        // getColor(int) resolves the resource without a theme.
        view.setTextColor(context.getResources().getColor(textColorRes));
        return this;
    }

    public CommonViewHolder setImageUri(int viewId, String url) {
        SimpleDraweeView view = getView(viewId);
        // A null or empty url sets an empty uri string, which replaces any image left from a
        // recycled item.
        if(!TextUtils.isEmpty(url)) view.setImageURI(Uri.parse(url));
        else view.setImageURI("");
        return this;
    }

    @SuppressLint("NewApi")
    public CommonViewHolder setAlpha(int viewId, float value) {
        // Before HONEYCOMB, a zero-length AlphaAnimation with fillAfter holds the view at the
        // given alpha in place of setAlpha.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public CommonViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        // Uses GONE rather than INVISIBLE, so a hidden view takes no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public CommonViewHolder setVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }


    public CommonViewHolder linkify(int viewId) {
        TextView view = getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    /**
     * Applies to each id in viewIds; passing no ids changes nothing.
     */
    public CommonViewHolder setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            // The OR keeps the existing paint flags and adds subpixel text positioning.
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public CommonViewHolder setProgress(int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setProgressWithMax(int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // Max is set first because ProgressBar clamps progress to the current max. With max 100,
        // setting progress 150 and then max 200 would leave 100, while this order gives 150.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public CommonViewHolder setMax(int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    public CommonViewHolder setRating(int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setRatingWithMax(int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // Same order as setProgressWithMax, so the rating is not limited by the previous max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public CommonViewHolder setTag(int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public CommonViewHolder setTagWithKey(int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public CommonViewHolder setChecked(int viewId, boolean checked) {
        // Any view implementing Checkable works, such as CheckBox or Switch.
        Checkable view = getView(viewId);
        view.setChecked(checked);
        return this;
    }

    public CommonViewHolder setOnItemClickListener(int viewId, View.OnClickListener listener) {
        // Binds the listener to the child found by viewId. That is the item view itself only when
        // viewId is the item's own id.
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public CommonViewHolder setOnItemTouchListener(int viewId, View.OnTouchListener touchListener) {
        View view = getView(viewId);
        view.setOnTouchListener(touchListener);
        return this;
    }

    public CommonViewHolder setOnItemLongClickListener(int viewId, View.OnLongClickListener longClickListener) {
        View view = getView(viewId);
        view.setOnLongClickListener(longClickListener);
        return this;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getLayoutId() {
        return layoutId;
    }
    /**
     * description:设置一个item隐藏，并且恢复的功能
     */
    public void setItemVisibleFixed(boolean visible){
        // When visible, the item gets width MATCH_PARENT, height WRAP_CONTENT and VISIBLE. When
        // hidden, it gets height 1 and GONE. Existing params are edited in place, and only an item
        // without params gets new AbsListView params.
        final View ll_item = getItemView();
        if(ll_item!=null){
            if(visible){
                if(ll_item.getLayoutParams()!=null)
                {
                    ll_item.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ll_item.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else ll_item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
                ll_item.setVisibility(View.VISIBLE);
            }else{
                if(ll_item.getLayoutParams()!=null)
                {
                    ll_item.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ll_item.getLayoutParams().height= 1;
                }
                else ll_item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,1));
                ll_item.setVisibility(View.GONE);
            }
        }
    }

    /**
     * description:设置一个item隐藏，并且恢复的功能
     */
    public void setItemVisibleWrap(boolean visible){
        // Differs from setItemVisibleFixed only when showing an item that already has params: both
        // sizes then become WRAP_CONTENT. An item without params still gets MATCH_PARENT width,
        // and hiding works the same.
        final View ll_item = getItemView();
        if(ll_item!=null){
            if(visible){
                if(ll_item.getLayoutParams()!=null)
                {
                    ll_item.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ll_item.getLayoutParams().height= ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                else ll_item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
                ll_item.setVisibility(View.VISIBLE);
            }else{
                if(ll_item.getLayoutParams()!=null)
                {
                    ll_item.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    ll_item.getLayoutParams().height= 1;
                }
                else ll_item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,1));
                ll_item.setVisibility(View.GONE);
            }
        }
    }
}
