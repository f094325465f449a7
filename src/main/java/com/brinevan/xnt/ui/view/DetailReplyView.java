/*
 * Vertical list of reply rows. setList stores the list reference, and addReplyViews then clears
 * the layout and inflates one row per reply in list order. setList must therefore come first, and
 * later changes to the list appear only after another addReplyViews call. Each row shows an
 * avatar, name, time and content. A tap on a row is forwarded with its index and reply to the
 * optional ItemClickListener.
 */
package com.brinevan.xnt.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;

import java.util.List;

public class DetailReplyView extends LinearLayout {
  private List<DynamicReplyInfo> replies;
  /**
   * Holds only the most recently inflated row; each createReplyView call overwrites it.
   */
  private View itemView;
  private Context context;
  private ItemClickListener itemClickListener;

  public void setList(List<DynamicReplyInfo> list) {
    replies = list;
  }

  public DetailReplyView(Context context) {
    super(context);
    setOrientation(VERTICAL);
    this.context = context;
  }

  public DetailReplyView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs, 0);
    setOrientation(VERTICAL);
    this.context = context;
  }

  public DetailReplyView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setOrientation(VERTICAL);
    this.context = context;
  }

  public void setOnItemClickListener(ItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void addReplyViews() {
    // Clearing first makes repeated calls rebuild the rows instead of appending duplicates; an
    // empty list leaves no children.
    removeAllViews();
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(0, 0, 0, 0);
    for (int index = 0; index < replies.size(); index++) {
      View child = createReplyView(index);
      if (child == null) {
        throw new NullPointerException("listview item layout is null, please check getView()...");
      }
      addView(child, index, params);
    }
  }

  private View createReplyView(final int position) {
    final DynamicReplyInfo replyInfo = replies.get(position);
    // Inflated with no parent, so the row's layout params come from the shared params passed to
    // addView.
    itemView = View.inflate(context, R.layout.teacher_fragment_dynamic_detail_pl_item, null);
    SimpleDraweeView headImg = (SimpleDraweeView) itemView.findViewById(R.id.head_img);
    TextView userNameTxt = (TextView) itemView.findViewById(R.id.user_name_txt);
    TextView replyTimeTxt = (TextView) itemView.findViewById(R.id.reply_time_txt);
    if (TextUtils.isEmpty(replyInfo.getCmAuheadicon())) {
      Phoenix.with(headImg).load(R.drawable.default_header);
    } else {
      Phoenix.with(headImg).load(replyInfo.getCmAuheadicon());
    }
    userNameTxt.setText(replyInfo.getCmAuname());
    replyTimeTxt.setText(replyInfo.getCminfoDtimeTxt());
    TextView replyContext = (TextView) itemView.findViewById(R.id.reply_context);
    // Type 0 shows plain content; any other type adds the two-character reply prefix, the target
    // user's name and a full-width colon before the content.
    if (replyInfo.getCminfoType() == 0) {
      replyContext.setText(replyInfo.getCmContent());
    } else {
      SpannableStringBuilder ssb = new SpannableStringBuilder(
          "回复" + replyInfo.getCmBuname() + "：" + replyInfo.getCmContent());
      ColorStateList colors = ColorStateList.valueOf(Color.parseColor("#FFB87114"));
      // The span starts after the two-character prefix and ends one past the name, so the colon is
      // coloured too. For a 3-character name the span runs from index 2 up to 6, covering the name
      // at 2 to 4 and the colon at 5.
      ssb.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 0, colors, null), 2,
          3 + replyInfo.getCmBuname().length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
      replyContext.setText(ssb);
    }

    itemView.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (itemClickListener != null) {
          // The listener is read at click time, so one set after addReplyViews still receives
          // clicks.
          itemClickListener.onItemClick(position, replyInfo);
        }
      }
    });
    return itemView;
  }

  public interface ItemClickListener {
    public void onItemClick(int position, DynamicReplyInfo replyInfo);
  }
}
