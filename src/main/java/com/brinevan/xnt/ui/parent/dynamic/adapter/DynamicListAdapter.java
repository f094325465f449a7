/*
 * Binds each dynamic feed entry to a row: author avatar, name, time and class names, an expandable
 * body text, praise and comment counters, the names of users who praised, delete and visibility
 * controls, a nested grid of attached files and a list of replies. The grid's column count and
 * cell size come from the number of files, their type and the first file's width-to-height ratio,
 * measured against the screen width read once in the constructor. The expand state of each row's
 * text is kept in a map keyed by position so it survives view recycling. The text width measured
 * on the first bind is shared by later rows. File taps go to the DateSelectedListener and reply
 * taps to the ViewItemActionListener, so both must be set before the user can tap.
 */
package com.brinevan.xnt.ui.parent.dynamic.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicListInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicPraiseInfo;
import com.brinevan.xnt.logic.model.teacher.dynamic.DynamicReplyInfo;
import com.brinevan.xnt.ui.teacher.dynamic.adapter.DynamicFileAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.listener.DateSelectedListener;
import com.brinevan.xnt.ui.util.listener.ViewItemActionListener;
import com.brinevan.xnt.ui.view.ExpandableTextView;
import com.brinevan.xnt.ui.view.ReplyView;

import java.util.List;

/**
 * 动态列表适配器
 */
public class DynamicListAdapter extends BaseQuickAdapter<DynamicListInfo, BaseViewHolder>
        implements GravitySnapHelper.SnapListener {

    /**
     * Expand state of each row's body text, keyed by the row's layout position; a position with no
     * entry is treated as state 0 when the row is bound.
     */
    private SparseArray<Integer> isSelected;

    /**
     * Receives taps on a file cell in the nested grid as (0, row position, file position).
     */
    private DateSelectedListener fileClickListener;

    /**
     * Receives taps on a reply, with the ReplyView, the row's layout position and the reply
     * tapped.
     */
    private ViewItemActionListener replyClickListener;

    /***
     * 屏幕宽度
     */
    private int screenWidth;

    /**
     * Width in pixels of the body text view, 0 until the first bound row has been laid out; after
     * that it is shared by every row.
     */
    private int detailWidth;
    /**
     * Kept for dp-to-pixel conversion in the single-image sizing branch; the other branches use
     * the base adapter's mContext.
     */
    private Context context;

    /***
     * 动态列表适配器
     * @param layoutResId 视图id
     * @param data 数据源
     * @param context 上下文
     */
    public DynamicListAdapter(int layoutResId, @Nullable List<DynamicListInfo> data, Context context) {
        super(layoutResId, data);
        isSelected = new SparseArray<>();
        // Read once here; every size computed in convert derives from it, so this adapter keeps
        // using this width for its lifetime.
        screenWidth = DensityUtil.getDisplayWidth(context);
        this.context = context;
    }

    public void setOnDateSelectedListener(DateSelectedListener fileClickListener) {
        this.fileClickListener = fileClickListener;
    }

    public void setOnItemActionListener(ViewItemActionListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }


    /**
     * Called for each row being shown, often on a recycled view holder, which is why text,
     * visibility and icons are assigned on each bind rather than left at layout defaults. The four
     * ids registered with addOnClickListener report their taps through the base adapter's
     * item-child click listener.
     */
    @Override
    protected void convert(final BaseViewHolder helper, DynamicListInfo item) {
        SimpleDraweeView head_simdle = (SimpleDraweeView) helper.getView(R.id.head_img);
        final ReplyView replyView = helper.getView(R.id.reply_recyclerview);
        helper.addOnClickListener(R.id.gk_txt);
        helper.addOnClickListener(R.id.zan_txt);
        helper.addOnClickListener(R.id.pl_txt);
        helper.addOnClickListener(R.id.delect_img);
        // A null or empty avatar URL falls back to the bundled default header drawable.
        if (TextUtils.isEmpty(item.getUserHeadicon())) {
            Phoenix.with(head_simdle).load(R.drawable.default_header);
        } else {
            Phoenix.with(head_simdle).load(item.getUserHeadicon());
        }
        helper.setText(R.id.user_name_txt, item.getUserName())
                .setText(R.id.time_txt, item.getDynamicDtimeTxt())
                .setText(R.id.class_name_txt, item.getClassNames());
        final ExpandableTextView expandableTextView = helper.getView(R.id.dynamic_detail_txt);
        // The width is only known after layout, so the first bind posts a measurement that runs
        // once the view is laid out; rows bound before that runnable runs get 0 as the width.
        if (detailWidth == 0) {
            expandableTextView.post(new Runnable() {
                @Override
                public void run() {
                    detailWidth = expandableTextView.getWidth();
                }
            });
        }
        // Looks up the saved state by the holder's current position; a missing entry gives 0 as
        // the initial state for setContent.
        Integer states = isSelected.get(helper.getLayoutPosition());
        expandableTextView.setContent(item.getContentTxt(), detailWidth, states == null ? 0 : states);
        expandableTextView.setExpandListener(new ExpandableTextView.ExpandListener() {
            @Override
            public void onExpand(ExpandableTextView view) {
                // The position is read when the user toggles, not when the row was bound, so the
                // state is stored under the row's current position.
                isSelected.put(helper.getLayoutPosition(), view.getExpandState());
            }

            @Override
            public void onCollapse(ExpandableTextView view) {
                isSelected.put(helper.getLayoutPosition(), view.getExpandState());

            }
        });
        // Shows the praise-and-comment container first; only the branch where both counts are zero
        // hides it again.
        helper.setGone(R.id.h_z_lay, true);

        // The four branches cover every mix of zero and non-zero comment and praise counts. A zero
        // count shows the plain label 评论 or 赞 instead of a number and hides that counter's own
        // row, and the divider shows only when both rows do. For example, 0 comments and 3
        // praises: zan_txt reads 3, its row shows, pl_lay and the divider are gone. When both
        // counts are zero the inner rows are left as they were, since their container is gone.
        if (item.getCommentNums() == 0 && item.getThumbNums() != 0) {
            helper.setText(R.id.pl_txt, "评论");
            helper.setGone(R.id.zan_lay, true);
            helper.setText(R.id.zan_txt, item.getThumbNums() + "");
            helper.setGone(R.id.pl_lay, false);
            helper.setGone(R.id.zan_line_view, false);
        } else if (item.getCommentNums() != 0 && item.getThumbNums() == 0) {
            helper.setText(R.id.zan_txt, "赞");
            helper.setGone(R.id.zan_lay, false);
            helper.setGone(R.id.pl_lay, true);
            helper.setText(R.id.pl_txt, item.getCommentNums() + "");
            helper.setGone(R.id.zan_line_view, false);
        } else if (item.getCommentNums() != 0 && item.getThumbNums() != 0) {
            helper.setText(R.id.zan_txt, item.getThumbNums() + "");
            helper.setText(R.id.pl_txt, item.getCommentNums() + "");
            helper.setGone(R.id.pl_lay, true);
            helper.setGone(R.id.zan_lay, true);
            helper.setGone(R.id.zan_line_view, true);
        } else if (item.getCommentNums() == 0 && item.getThumbNums() == 0) {
            helper.setText(R.id.pl_txt, "评论");
            helper.setText(R.id.zan_txt, "赞");
            helper.setGone(R.id.h_z_lay, false);
        }

        // A zero hasThumbed value shows the normal praise icon; any other value shows the selected
        // one.
        if (item.getHasThumbed() == 0) {
            setPraiseDrawable((TextView) helper.getView(R.id.zan_txt), R.drawable.praise_nomal);
        } else {
            setPraiseDrawable((TextView) helper.getView(R.id.zan_txt), R.drawable.praise_select);
        }

        // Joins praiser names with a comma after each, then cuts the last character: names A and B
        // give "A,B," and then "A,B". The size check keeps the substring from running on an empty
        // buffer, where the end index would be -1.
        if (item.getThumbUserInfoList() != null && item.getThumbUserInfoList().size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (DynamicPraiseInfo info : item.getThumbUserInfoList()) {
                sb.append(info.getTuName()).append(",");
            }
            helper.setText(R.id.zan_user_name_txt, sb.substring(0, sb.length() - 1));
        } else {
            helper.setText(R.id.zan_user_name_txt, "");
        }

        // A zero isAllowDel hides both the delete icon and the visibility label; any other value
        // shows both.
        if (item.getIsAllowDel() == 0) {
            helper.setVisible(R.id.delect_img, false);
            helper.setVisible(R.id.gk_txt, false);
        } else {
            helper.setVisible(R.id.delect_img, true);
            helper.setVisible(R.id.gk_txt, true);
        }
        //设置公开
        if (item.getIsPublic() == 0) {
            // A zero isPublic shows the blue label with the lock icon; any other value shows the
            // green label with the text icon.
            helper.setTextColor(R.id.gk_txt, mContext.getResources().getColor(R.color.dynamic_blue_text_color));
            helper.setText(R.id.gk_txt, "评论不公开");
            setPraiseDrawable((TextView) helper.getView(R.id.gk_txt), R.drawable.dynamic_right_lock_icon);
        } else {
            helper.setTextColor(R.id.gk_txt, mContext.getResources().getColor(R.color.dynamic_green_text_color));
            helper.setText(R.id.gk_txt, "评论已公开");
            setPraiseDrawable((TextView) helper.getView(R.id.gk_txt), R.drawable.dynamic_right_text_icon);
        }

        RecyclerView recyclerView = helper.getView(R.id.recyclerview);
        int itemWidth = 0;
        int itemHeight = 0;
        // The cast requires the grid's parent in the row layout to be a LinearLayout; each branch
        // edits these params, and they are written back after the branches.
        LinearLayout.LayoutParams pamas = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();

        // Exactly one file gives a single-column grid, exactly four a two-column grid, and any
        // other count, zero included, a three-column grid. The file list must be non-null.
        if (item.getDynamicFileInfoList().size() == 1) {
            //单图
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
            if (item.getDynamicFileType() == 2) {
                //视频显示宽高比为3:2
                itemWidth = -1;
                // Division runs before multiplication: a 1080-pixel screen gives 1080 / 3 = 360,
                // then 720. The item width of -1 is the value of MATCH_PARENT.
                itemHeight = screenWidth / 3 * 2;
                pamas.width = LinearLayout.LayoutParams.MATCH_PARENT;
                pamas.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                // Both ratios come from the first and only file; a w_h of at least 1 means a
                // landscape or square picture.
                float w_h = item.getDynamicFileInfoList().get(0).getDfWidth()
                        / item.getDynamicFileInfoList().get(0).getDfHeight();
                float h_w = item.getDynamicFileInfoList().get(0).getDfHeight()
                        / item.getDynamicFileInfoList().get(0).getDfWidth();
                // Landscape pictures take two thirds of the screen minus 30dp as width and a
                // height scaled by h_w; portrait pictures take that length as height and a width
                // scaled by w_h. With a 1080-pixel screen and 30dp as 90 pixels, 990 / 3 * 2 =
                // 660, so a 2:1 picture is 660 by 330 and a 1:2 picture 330 by 660.
                if (w_h >= 1) {
                    //横向图片
                    itemWidth = (screenWidth - AppUtils.dpToPx(context, 30)) / 3 * 2;
                    itemHeight = (int) ((screenWidth - AppUtils.dpToPx(context, 30)) / 3 * 2 * h_w);
                    pamas.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    pamas.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    //纵向图片
                    itemWidth = (int) ((screenWidth - AppUtils.dpToPx(context, 30)) / 3 * 2 * w_h);
                    itemHeight = (screenWidth - AppUtils.dpToPx(context, 30)) / 3 * 2;
                    pamas.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    pamas.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            }
        } else if (item.getDynamicFileInfoList().size() == 4) {
            //四图
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            // The cell side is a third of the screen minus 40dp, the same as in the three-column
            // case. The grid box is two cells plus 10dp: with 1080 pixels and 40dp as 120, cells
            // are 320 and the box is 670 pixels square.
            itemWidth = (screenWidth - AppUtils.dpToPx(mContext, 40)) / 3;
            itemHeight = itemWidth;

            pamas.width = itemWidth * 2 + AppUtils.dpToPx(mContext, 10);
            pamas.height = itemWidth * 2 + AppUtils.dpToPx(mContext, 10);
        } else {
            //多图
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            // The grid spans the screen minus 30dp and wraps its height to the number of rows the
            // files fill.
            itemWidth = (screenWidth - AppUtils.dpToPx(mContext, 40)) / 3;
            itemHeight = itemWidth;
            pamas.width = screenWidth - AppUtils.dpToPx(mContext, 30);
            pamas.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        recyclerView.setLayoutParams(pamas);
        recyclerView.setNestedScrollingEnabled(false);
        // Items snap to the start edge. The onSnap callback below does nothing.
        recyclerView.setOnFlingListener(null);
        // An earlier bind of this recycled view left a snap helper's fling listener set. It must
        // be cleared first, because attaching a snap helper to a RecyclerView that already has a
        // fling listener throws IllegalStateException.
        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START, false, this);
        gravitySnapHelper.attachToRecyclerView(recyclerView);
        // A new file adapter is built on every bind with the sizes computed above and the item's
        // file type.
        final DynamicFileAdapter adapter = new DynamicFileAdapter(R.layout.teacher_fragment_dynamic_grid_item, item.getDynamicFileInfoList(), item.getDynamicFileType(), itemWidth, itemHeight);
        recyclerView.setAdapter(adapter);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reports the tap as 0, the row's current position and the file's index in the
                // item's file list; cell taps and child-view taps are sent the same way.
                fileClickListener.onDateSelected(0, helper.getLayoutPosition(), position);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                fileClickListener.onDateSelected(0, helper.getLayoutPosition(), position);
            }
        });


        // The replies are handed over and the tap listener attached before refresh runs. Each
        // reply tap forwards the ReplyView, the row's current position and that reply to
        // replyClickListener.
        replyView.setList(item.getCommentInfoList());
        replyView.setOnItemClickListener(new ReplyView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DynamicReplyInfo replyInfo) {
                replyClickListener.onItemAction(replyView, helper.getLayoutPosition(), replyInfo);
            }
        });
        replyView.refresh();
    }

    /**
     * Loads the drawable, sizes its bounds to its minimum width and height, and places it to the
     * left of the text. Used for both the praise icon and the visibility icon.
     */
    private void setPraiseDrawable(TextView praiseText, int id) {
        Drawable drawable = mContext.getResources().getDrawable(id);
        /// 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        praiseText.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Lets this adapter be passed as the listener to each row's GravitySnapHelper.
     */
    @Override
    public void onSnap(int position) {

    }
}
