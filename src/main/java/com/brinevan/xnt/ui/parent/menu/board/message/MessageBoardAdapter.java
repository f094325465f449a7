/*
 * Shows message board entries as a two-sided chat list. Each row checks whether the entry's
 * creator ID equals the logged-in user's ID. A match fills the right-hand layout with the user's
 * own head icon. Any other entry fills the left-hand layout with the entry's own icon.
 */
package com.brinevan.xnt.ui.parent.menu.board.message;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.ui.adapter.CommonViewHolder;
import com.android.baseline.framework.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.MessageBoardInfo;
import com.brinevan.xnt.ui.config.MyDroid;

import java.util.List;

public class MessageBoardAdapter extends BaseRecyclerAdapter {

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder this adapter receives must be a CommonViewHolder, or this cast throws
        // ClassCastException.
        bindViewHolder((CommonViewHolder) holder, position);
    }

    public MessageBoardAdapter(Context context, List items, int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, int position) {
        View leftView = holder.getView(R.id.left_lay);
        View rightView = holder.getView(R.id.right_lay);
        // The entry's creator ID must be non-null, because equals is called on it rather than on
        // the logged-in user's ID.
        if (((MessageBoardInfo) getItem(position)).getMsgCreateUserID().equals(MyDroid.getInstance().getUserInfo().getUserId())) {
            // Both layouts are set on every bind because holders are recycled, so a row first
            // bound for the other side would otherwise keep that side visible.
            leftView.setVisibility(View.GONE);
            rightView.setVisibility(View.VISIBLE);
            holder.setText(R.id.right_title, ((MessageBoardInfo) getItem(position)).getMsgCreateName() + " " + ((MessageBoardInfo) getItem(position)).getMsgCreateTime())
                    .setText(R.id.right_message, ((MessageBoardInfo) getItem(position)).getMsgContent());
            SimpleDraweeView right_head_img = (SimpleDraweeView) holder.getView(R.id.right_head_img);
            // The right side always shows the logged-in user's icon, not an icon from the entry;
            // TextUtils.isEmpty sends both null and "" to the else branch.
            if (!TextUtils.isEmpty(MyDroid.getInstance().getUserInfo().getUserHeadicon())) {
                right_head_img.setImageURI(Uri.parse(MyDroid.getInstance().getUserInfo().getUserHeadicon()));
            } else {
                right_head_img.setImageURI("");
            }
        } else {
            leftView.setVisibility(View.VISIBLE);
            rightView.setVisibility(View.GONE);
            holder.setText(R.id.left_title, ((MessageBoardInfo) getItem(position)).getMsgCreateName() + " " + ((MessageBoardInfo) getItem(position)).getMsgCreateTime())
                    .setText(R.id.left_message, ((MessageBoardInfo) getItem(position)).getMsgContent());

            SimpleDraweeView left_head_img = (SimpleDraweeView) holder.getView(R.id.left_head_img);
            // The left side uses the icon carried by the entry itself.
            if (!TextUtils.isEmpty(((MessageBoardInfo) getItem(position)).getMsgUserIcon())) {
                left_head_img.setImageURI(Uri.parse(((MessageBoardInfo) getItem(position)).getMsgUserIcon()));
            } else {
                left_head_img.setImageURI("");
            }
        }
    }
}
