/*
 * Shows an address book as one list of two row kinds: group header rows (type 0, ChatGroupInfo)
 * with their friend rows (type 1, ChatFriendInfo) beneath. Tapping a header expands or collapses
 * it through the base adapter, which inserts or removes that group's friend rows in place. Tapping
 * a friend row reports the view and its position to the listener given to setClickListener.
 */
package com.brinevan.xnt.ui.teacher.chat.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;

import java.util.List;

public class AddressBookAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    /**
     * Receives friend-row taps only; while it is null those taps are ignored.
     */
    private ItemChosenListener clickListener;

    public AddressBookAdapter(List<MultiItemEntity> data) {
        super(data);
        // The view type an item reports picks the layout, so each item must report 0 or 1 and be
        // of the class that convert casts it to for that type.
        addItemType(0, R.layout.fragment_address_book_first_item);
        addItemType(1, R.layout.fragment_address_book_second_item);
    }

    public void setClickListener(ItemChosenListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, MultiItemEntity item) {
        switch (helper.getItemViewType()) {
            case 0:
                final View view = helper.getView(R.id.group_lay);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();
                // The top row gets no margin and every later header gets 10dp, so headers are
                // spaced from the rows above them.
                if (helper.getLayoutPosition() == 0) {
                    params.topMargin = 0;
                } else {
                    params.topMargin = DimensionUtils.dpToPx(mContext, 10.0f);
                }
                view.setLayoutParams(params);
                final ChatGroupInfo groupInfo = (ChatGroupInfo) item;
                // The count shown is the size of the group's friend list, and the arrow points up
                // while the group is expanded and down while it is collapsed.
                helper.setText(R.id.class_name_txt, groupInfo.getGroupName())
                    .setText(R.id.friend_num_txt, groupInfo.getChatFriendInfos().size() + "")
                    .setBackgroundRes(R.id.arrow_img, groupInfo.isExpanded() ? R.drawable.ic_keyboard_arrow_up_black_24dp : R.drawable.ic_keyboard_arrow_down_black_24dp);
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read when the click happens rather than at bind time,
                        // because expanding or collapsing groups above shifts this header's
                        // position after binding.
                        int position = helper.getLayoutPosition();
                        if (groupInfo.isExpanded()) {
                            collapse(position);
                        } else {
                            expand(position);
                        }

                    }
                });
                break;
            case 1:
                ChatFriendInfo friendInfo = (ChatFriendInfo) item;
                SimpleDraweeView headImg = helper.getView(R.id.head_img);
                // The avatar comes from the friend's head string parsed as a URI.
                headImg.setTag(friendInfo.getFriendHead());
                if (TextUtils.equals((String) headImg.getTag(), friendInfo.getFriendHead())) {
                    headImg.setImageURI(Uri.parse(friendInfo.getFriendHead()));
                }
                helper.setText(R.id.friend_name_txt, friendInfo.getFriendName()).itemView
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (clickListener != null) {
                                // The position passed on counts header rows too, so it is an index
                                // into the mixed list, not into the group's own friend list.
                                clickListener.onItemChosen(v, helper.getLayoutPosition());
                            }
                        }
                    });
                break;
            default:
                break;
        }
    }

}
