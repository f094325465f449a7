/*
 * Binds reply rows with an avatar, name, time and text. Type 0 is a plain comment shown as
 * written. Any other type is a reply, shown with a prefix that names the person replied to in bold
 * black.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;

import java.util.List;

public class DynamicReplyAdapter extends BaseQuickAdapter<DynamicReplyInfo, BaseViewHolder> {

    public DynamicReplyAdapter(int layoutResId, @Nullable List<DynamicReplyInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicReplyInfo item) {
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.head_img);
        if (TextUtils.isEmpty(item.getCmAuheadicon())) {
            Phoenix.with(imageView).load(R.drawable.default_header);
        } else {
            Phoenix.with(imageView).load(item.getCmAuheadicon());
        }
        helper.setText(R.id.user_name_txt, item.getCmAuname())
                .setText(R.id.reply_time_txt, item.getCminfoDtimeTxt());
        TextView replyText = (TextView) helper.getView(R.id.reply_context);
        if (item.getCminfoType() == 0) {
            replyText.setText(item.getCmContent());
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder("回复" + item.getCmBuname() + "：" +
                    item.getCmContent());
            //被回复人名称加粗显示
            ColorStateList colorStateList = ColorStateList.valueOf(Color.BLACK);
            // The span starts after the two-character "回复" prefix and ends after the name plus the
            // full-width colon. For a name of two characters, the text is "回复" + name + "：…" and
            // the span covers indexes 2 to 5. A size of 0 and a null family keep the view's own
            // text size and font.
            builder.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, 0, colorStateList, null),
                    2, 3 + item.getCmBuname().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            replyText.setText(builder);
        }
    }
}
