/*
 * Binds friends to rows with avatar, name and a visible checkbox ticked from each item's check
 * flag. It maps a touched index letter to the first matching row so a side bar can scroll the list
 * there.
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

public class LetterFriendAdapter extends BaseQuickAdapter<ChatFriendInfo, BaseViewHolder> {

    public LetterFriendAdapter(int layoutResId, @Nullable List<ChatFriendInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatFriendInfo item) {
        SimpleDraweeView headImg = helper.getView(R.id.head_img);
        // The tag records which head string this reused view was last bound to.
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
            // The first character is upper-cased before comparing, so a touched C (code 67)
            // matches letters starting with c or C. The earliest match in list order wins.
            if (mData.get(i).getLetters().toUpperCase().charAt(0) == letter) {
                return i;
            }
        }
        return -1;
    }

}
