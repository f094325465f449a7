/*
 * Binds conversation rows: the sender name, the latest content, a date description, an unread
 * marker and the sender's avatar.
 */
package com.brinevan.xnt.ui.teacher.message.adapter;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.msg.TMessageInfo;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<TMessageInfo, BaseViewHolder> {

    public MessageAdapter(int layoutResId, @Nullable List<TMessageInfo> data) {
        super(layoutResId, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, TMessageInfo item) {
        // setVisible hides the marker as INVISIBLE, so it keeps its space, and shows it only when
        // the unread count is above zero.
        helper.setText(R.id.stu_name,item.getUserName()).setText(R.id.new_message,item.getContent()).setText(R.id.time_txt,item.getDateDesc()).setVisible(R.id.red_tip,item.getUnReadNum()>0);
        SimpleDraweeView headImg=(SimpleDraweeView)helper.getView(R.id.head_img);
        // A null or empty icon still sets an empty URI, so a recycled view does not keep the
        // previous row's avatar.
        if(!TextUtils.isEmpty(item.getUserIcon())){
            headImg.setImageURI(Uri.parse(item.getUserIcon()));
        }else{
            headImg.setImageURI("");
        }
    }
}
