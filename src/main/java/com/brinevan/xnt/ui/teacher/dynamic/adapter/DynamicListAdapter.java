/*
 * Binds the teacher post feed. Each row shows the author, time and classes, an expandable body,
 * like and comment counters, the names of users who liked it, delete and visibility controls, a
 * nested grid of attached files and the replies. Expand state is kept per layout position in a
 * SparseArray, so a recycled view restores the right row's state. The nested grid's column count
 * and cell size come from the number and type of files. File taps and reply taps are forwarded to
 * the two listeners with the row's layout position minus one, and they are called without a null
 * check, so both must be set before rows can be tapped.
 */
package com.brinevan.xnt.ui.teacher.dynamic.adapter;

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
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.listener.DateSelectedListener;
import com.brinevan.xnt.ui.util.listener.ViewItemActionListener;
import com.brinevan.xnt.ui.view.ExpandableTextView;
import com.brinevan.xnt.ui.view.ReplyView;

import java.util.List;

/***
 * 老师动态列表
 */
public class DynamicListAdapter extends BaseQuickAdapter<DynamicListInfo, BaseViewHolder>
        implements GravitySnapHelper.SnapListener {

    /**
     * Gets reply taps as (ReplyView, layout position − 1, reply).
     */
    private ViewItemActionListener replyListener;

    /**
     * Gets taps on a file or its play button as onDateSelected(0, layout position − 1, file
     * position).
     */
    private DateSelectedListener commentListener;

    //折叠的位置
    private SparseArray<Integer> expandStates = new SparseArray<>();

    //屏幕宽度
    private int screenWidth;

    //展开文本认宽度
    private int textWidth;

    /**
     * Used for dp conversions in the single-file sizing; other branches use mContext.
     */
    private Context context;

    /**
     * Screen width is read once here, and every grid size computed in convert derives from it.
     */
    public DynamicListAdapter(int layoutResId, @Nullable List<DynamicListInfo> data, Context context) {
        super(layoutResId, data);
        this.screenWidth = DensityUtil.getDisplayWidth(context);
        this.context = context;
    }

    public void setCommentListener(DateSelectedListener commentListener) {
        this.commentListener = commentListener;
    }

    public void setReplyListener(ViewItemActionListener replyListener) {
        this.replyListener = replyListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DynamicListInfo item) {
        SimpleDraweeView imageView = (SimpleDraweeView) helper.getView(R.id.head_img);
        ReplyView recyclerView = (ReplyView) helper.getView(R.id.reply_recyclerview);

        // These four child views report taps to the adapter's OnItemChildClickListener, so the
        // owner can tell visibility, like, comment and delete apart.
        helper.addOnClickListener(R.id.gk_txt);
        helper.addOnClickListener(R.id.zan_txt);
        helper.addOnClickListener(R.id.pl_txt);
        helper.addOnClickListener(R.id.delect_img);

        // A null or empty avatar address falls back to the default header image.
        if (TextUtils.isEmpty(item.getUserHeadicon())) {
            Phoenix.with(imageView).load(R.drawable.default_header);
        } else {
            Phoenix.with(imageView).load(item.getUserHeadicon());
        }
        helper.setText(R.id.user_name_txt, item.getUserName())
                .setText(R.id.time_txt, item.getDynamicDtimeTxt())
                .setText(R.id.class_name_txt, item.getClassNames());

        //内容
        final ExpandableTextView contentView = (ExpandableTextView) helper.getView(R.id.dynamic_detail_txt);

        // textWidth stays 0 until the first content view has been laid out. The posted runnable
        // then caches that width for all later rows. Rows bound before that pass 0 to
        // setContent.
        if (textWidth == 0) {
            contentView.post(new Runnable() {
                @Override
                public void run() {
                    textWidth = contentView.getWidth();
                }
            });
        }

        Integer integer = expandStates.get(helper.getLayoutPosition());
        contentView.setContent(item.getContentTxt(), textWidth, integer == null ? 0 : integer);
        // A new listener is set on each bind. It reads the layout position when the callback
        // fires, so state is stored under the row's current position.
        contentView.setExpandListener(new ExpandableTextView.ExpandListener() {
            @Override
            public void onExpand(ExpandableTextView textView) {
                expandStates.put(helper.getLayoutPosition(), textView.getExpandState());
            }

            @Override
            public void onCollapse(ExpandableTextView textView) {
                expandStates.put(helper.getLayoutPosition(), textView.getExpandState());
            }
        });

        // The like/comment area is shown by default, and only the case with no likes and no
        // comments hides it again.
        helper.setGone(R.id.h_z_lay, true);
        // The four branches cover every zero/non-zero pair. With 3 likes and 0 comments, the like
        // label reads "3", the like section shows, and the divider and comment section are hidden.
        if (item.getCommentNums() == 0 && item.getThumbNums() != 0) {
            helper.setText(R.id.pl_txt, "评论")
                    .setGone(R.id.zan_lay, true)
                    .setText(R.id.zan_txt, item.getThumbNums() + "")
                    .setGone(R.id.zan_line_view, false)
                    .setGone(R.id.pl_lay, false);
        } else if (item.getCommentNums() != 0 && item.getThumbNums() == 0) {
            helper.setText(R.id.zan_txt, "赞")
                    .setGone(R.id.zan_lay, false)
                    .setText(R.id.pl_txt, item.getCommentNums() + "")
                    .setGone(R.id.zan_line_view, false)
                    .setGone(R.id.pl_lay, true);
        } else if (item.getCommentNums() != 0 && item.getThumbNums() != 0) {
            helper.setText(R.id.zan_txt, item.getThumbNums() + "")
                    .setText(R.id.pl_txt, item.getCommentNums() + "")
                    .setGone(R.id.zan_lay, true)
                    .setGone(R.id.zan_line_view, true)
                    .setGone(R.id.pl_lay, true);
        } else if (item.getCommentNums() == 0 && item.getThumbNums() == 0) {
            helper.setText(R.id.pl_txt, "评论")
                    .setText(R.id.zan_txt, "赞")
                    .setGone(R.id.h_z_lay, false)
                    .setGone(R.id.pl_lay, false);
        }

        // hasThumbed 0 gives the unliked icon, and any other value gives the liked icon.
        if (item.getHasThumbed() == 0) {
            setTopDrawable((TextView) helper.getView(R.id.zan_txt), R.drawable.praise_nomal);
        } else {
            setTopDrawable((TextView) helper.getView(R.id.zan_txt), R.drawable.praise_select);
        }

        // Joins the names with commas and drops the last comma with substring, so names A and B
        // give "A,B". The else branch clears text left by a recycled row.
        if (item.getThumbUserInfoList() != null && item.getThumbUserInfoList().size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (DynamicPraiseInfo info : item.getThumbUserInfoList()) {
                buffer.append(info.getTuName());
                buffer.append(",");
            }
            helper.setText(R.id.zan_user_name_txt, buffer.substring(0, buffer.length() - 1));
        } else {
            helper.setText(R.id.zan_user_name_txt, "");
        }

        // setVisible uses INVISIBLE rather than GONE, so the hidden delete and visibility controls
        // still keep their space in the layout.
        if (item.getIsAllowDel() == 0) {
            helper.setVisible(R.id.delect_img, false);
            helper.setVisible(R.id.gk_txt, false);
        } else {
            helper.setVisible(R.id.delect_img, true);
            helper.setVisible(R.id.gk_txt, true);
        }

        if (item.getIsPublic() == 0) {
            //私密
            helper.setTextColor(R.id.gk_txt, mContext.getResources().getColor(R.color.dynamic_blue_text_color))
                    .setText(R.id.gk_txt, "评论不公开");
            setTopDrawable((TextView) helper.getView(R.id.gk_txt), R.drawable.dynamic_right_lock_icon);
        } else {
            //公开
            helper.setTextColor(R.id.gk_txt, mContext.getResources().getColor(R.color.dynamic_green_text_color))
                    .setText(R.id.gk_txt, "评论已公开");
            setTopDrawable((TextView) helper.getView(R.id.gk_txt), R.drawable.dynamic_right_text_icon);
        }

        final RecyclerView fileRecyclerView = (RecyclerView) helper.getView(R.id.recyclerview);

        int width;
        int height;
        // The cast requires the nested grid's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fileRecyclerView.getLayoutParams();
        // A single file gets one column. A video spans the full width at 0.56
        // × screen width high, for example 1080 → 604px.
        if (item.getDynamicFileInfoList().size() == 1) {
            fileRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 1));
            //只有一个文件
            if (item.getDynamicFileType() == 2) {
                //视频
                width = -1;
                height = (int) (screenWidth * 0.56);
                params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            } else {
                //图片
                float imgHWidth = item.getDynamicFileInfoList().get(0).getDfWidth() /
                        item.getDynamicFileInfoList().get(0).getDfHeight();
                float imgWHeight = item.getDynamicFileInfoList().get(0).getDfHeight() /
                        item.getDynamicFileInfoList().get(0).getDfWidth();

                // A width/height ratio of at least 1 counts as landscape. The width is fixed at
                // two thirds of (screen − 30dp), and the height scales by height/width. If 30dp is
                // 90px on a 1080px screen, the width is 990/3*2 = 660, and a ratio of 0.5 gives a
                // height of 330.
                if (imgHWidth >= 1) {
                    //横屏图片
                    width = (screenWidth - AppUtils.dpToPx(context, 30)) / 3 * 2;
                    height = (int) ((screenWidth - AppUtils.dpToPx(context, 30)) / 3 * 2 * imgWHeight);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                } else {
                    //竖屏图片
                    width = (int) ((screenWidth - AppUtils.dpToPx(context, 30)) / 3 * 2 * imgHWidth);
                    height = (screenWidth - AppUtils.dpToPx(context, 30)) / 3 * 2;
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                }
            }
        } else if (item.getDynamicFileInfoList().size() == 4) {
            //有4个文件
            fileRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
            width = (screenWidth - AppUtils.dpToPx(mContext, 40)) / 3;
            height = width;
            params.width = width * 2 + AppUtils.dpToPx(mContext, 10);
            params.height = height * 2 + AppUtils.dpToPx(mContext, 10);
        } else {
            // Any other count, including zero, uses three columns with the same cell size. The
            // grid spans the screen minus 30dp and wraps its height.
            fileRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            width = (screenWidth - AppUtils.dpToPx(mContext, 40)) / 3;
            height = width;

            params.width = screenWidth - AppUtils.dpToPx(mContext, 30);
            params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        fileRecyclerView.setLayoutParams(params);
        // A new GravitySnapHelper is attached on every bind. SnapHelper refuses to attach to a
        // RecyclerView that already has an OnFlingListener, which a recycled row still carries
        // from its last bind, so that listener is cleared first.
        fileRecyclerView.setOnFlingListener(null);
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START, false, this);
        snapHelper.attachToRecyclerView(fileRecyclerView);

        // A new file adapter is made per bind with the computed cell size. For a single video the
        // width passed is -1, which the file adapter ignores for videos.
        DynamicFileAdapter fileAdapter = new DynamicFileAdapter(R.layout.teacher_fragment_dynamic_grid_item,
                item.getDynamicFileInfoList(), item.getDynamicFileType(), width, height);
        fileRecyclerView.setAdapter(fileAdapter);

        fileRecyclerView.setFocusableInTouchMode(false);
        fileRecyclerView.requestFocus();

        // A tap on a cell and a tap on its play button report the same values, so the listener
        // cannot tell them apart.
        fileAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                commentListener.onDateSelected(0, helper.getLayoutPosition() - 1, position);
            }
        });
        fileAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                commentListener.onDateSelected(0, helper.getLayoutPosition() - 1, position);
            }
        });

        // The reply list is replaced and then refreshed, so a recycled row does not keep another
        // post's replies.
        recyclerView.setList(item.getCommentInfoList());
        recyclerView.setOnItemClickListener(new ReplyView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, DynamicReplyInfo item) {
                replyListener.onItemAction(recyclerView, helper.getLayoutPosition() - 1, item);
            }
        });
        recyclerView.refresh();
    }

    /**
     * Puts the drawable at the start (left) of the text, not the top. setCompoundDrawables draws
     * nothing unless bounds are set, so the bounds come from the drawable's minimum size.
     */
    private void setTopDrawable(TextView textView, int resId) {
        Drawable drawable = mContext.getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Required by SnapListener, but nothing happens on a snap.
     */
    @Override
    public void onSnap(int position) {

    }
}
