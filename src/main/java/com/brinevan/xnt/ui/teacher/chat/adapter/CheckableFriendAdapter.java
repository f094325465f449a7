/*
 * Shows friends as selectable rows with avatar, name and a visible checkbox whose tick mirrors
 * each item's check flag. positionForLetter lets an alphabet side bar jump to the first friend
 * under a letter. Selection is changed by the caller, which flips the flag and rebinds the row.
 */
package com.brinevan.xnt.ui.teacher.chat.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;

import java.util.List;

public class CheckableFriendAdapter extends BaseQuickAdapter<ChatFriendInfo, BaseViewHolder> {

    public CheckableFriendAdapter(int layoutResId, @Nullable List<ChatFriendInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatFriendInfo item) {
        SimpleDraweeView headImg = helper.getView(R.id.head_img);
        headImg.setTag(item.getFriendHead());
        if (TextUtils.equals((String) headImg.getTag(), item.getFriendHead())) {
            headImg.setImageURI(Uri.parse(item.getFriendHead()));
        }
        helper.setText(R.id.friend_name_txt, item.getFriendName())
            .setVisible(R.id.checkbox, true).setChecked(R.id.checkbox, item.isCheck());
    }

    // First position whose index letter matches, or -1
    public int positionForLetter(int letter) {
        for (int i = 0; i < getItemCount(); i++) {
            // Letters are upper-cased before their first character is compared, so touching B
            // (code 66) matches a friend whose letters start with b or B. The scan runs in list
            // order, so the earliest match wins.
            if (mData.get(i).getLetters().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

}
