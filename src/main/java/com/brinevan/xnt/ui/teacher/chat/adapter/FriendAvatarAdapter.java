/*
 * Shows friends with avatar and name but no checkbox, loading the avatar through the Phoenix
 * helper instead of setting a URI itself. It also maps a touched index letter to a row for
 * side-bar jumps.
 */
package com.brinevan.xnt.ui.teacher.chat.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;

import java.util.List;

public class FriendAvatarAdapter extends BaseQuickAdapter<ChatFriendInfo, BaseViewHolder> {

    public FriendAvatarAdapter(int layoutResId, @Nullable List<ChatFriendInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatFriendInfo item) {
        SimpleDraweeView headImg = helper.getView(R.id.head_img);
        Phoenix.with(headImg).load(item.getFriendHead());
        helper.setText(R.id.friend_name_txt, item.getFriendName())
            .setVisible(R.id.checkbox, false);
    }

    // First position before the last item whose index letter matches, or -1
    public int positionForLetter(int letter) {
        // The bound is one less than the item count: with 5 items only positions 0 to 3 are
        // checked, and an empty list returns -1 at once.
        for (int i = 0; i < getItemCount() - 1; i++) {
            if (mData.get(i).getLetters().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

}
