/*
 * Binds each headmaster-feedback record to a row: date, content, course type, school and class
 * text, a three-column image grid and a list of replies. Each image in the record is wrapped as a
 * photo entry and handed to a PhotoGridAdapter in display type 0. A tap on any of those photos
 * goes to the single PhotoClickListener set on this adapter, along with that grid's photo list and
 * the tapped index. Replies are inflated into the row's reply container on each bind. The adapter
 * is also the grid's snap listener but does nothing on a snap.
 */
package com.brinevan.xnt.ui.parent.menu.headmaster.feedback;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.parent.my.FeedbackReplyInfo;
import com.brinevan.xnt.logic.model.parent.my.HeadMasterFeedBackInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAdapter extends BaseQuickAdapter<HeadMasterFeedBackInfo, BaseViewHolder> implements GravitySnapHelper.SnapListener {

	/**
	 * Shared by every row's grid. It stays null until setPhotoClickListener is called.
	 */
	private PhotoClickListener photoListener;
	/**
	 * Used to inflate the reply views and to build each nested grid adapter.
	 */
	private Context context;

	public FeedbackAdapter(int layoutResId, @Nullable List<HeadMasterFeedBackInfo> data, Context context) {
		super(layoutResId, data);
		this.context = context;
	}

	public void setPhotoClickListener(PhotoClickListener photoListener) {
		this.photoListener = photoListener;
	}

	@Override
	protected void convert(BaseViewHolder helper, HeadMasterFeedBackInfo item) {
		helper.setText(R.id.time_txt, item.getFeedbackDate()).setText(R.id.feedback_context_txt, item.getFeedbackContent())
				.setText(R.id.ky_txt, item.getCourseType()).setText(R.id.xq_txt, item.getSchoolName())
				.setText(R.id.bj_txt, item.getClassName());
		// The nested grid gets a new layout manager, snap helper and adapter on every bind, so a
		// recycled row shows only this item's images; the earlier helper's fling listener goes
		// first, as a snap helper refuses a grid that still has one.
		RecyclerView mRecyclerView = helper.getView(R.id.recyclerview);
		mRecyclerView.setLayoutManager(new GridLayoutManager(mRecyclerView.getContext(), 3, GridLayoutManager.VERTICAL, false));
		mRecyclerView.setOnFlingListener(null);
		GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START, false, this);
		snapHelper.attachToRecyclerView(mRecyclerView);
		// With a null or empty image list the loop is skipped. An empty adapter is still set
		// below, so a recycled row drops the earlier item's photos.
		List<MyPhotoInfo> photoList = new ArrayList<>();
		List<WorkImageInfo> imageList = item.getUfimageInfoList();
		if (imageList != null && imageList.size() > 0) {
			for (WorkImageInfo imageInfo : imageList) {
				MyPhotoInfo photoInfo = new MyPhotoInfo();
				// Each entry carries only the photo type "1" and the image URL taken from the
				// record.
				photoInfo.setPhotoType("1");
				photoInfo.setPhotoUrl(imageInfo.getUf_imageUrl());
				photoList.add(photoInfo);
			}
		}
		// Display type 0 adds no placeholder cell and sizes cells from the screen width less 80dp
		// (see PhotoGridAdapter).
		final PhotoGridAdapter gridAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_item,
				photoList, context, 0);
		mRecyclerView.setAdapter(gridAdapter);
		gridAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// setPhotoClickListener must be called before any photo can be tapped, because the
				// click goes straight to photoListener with the tapped position.
				photoListener.onPhotoClick(gridAdapter.getData(), position);
			}
		});
		LinearLayout replyLay = helper.getView(R.id.reply_lay);

		List<FeedbackReplyInfo> replyDataList = item.getHmfbreplyInfoList();
		// A recycled row still holds the reply views of the item it showed before. Clearing first
		// keeps replies from piling up across binds.
		replyLay.removeAllViews();
		if (replyDataList != null && replyDataList.size() > 0) {
			replyLay.setVisibility(View.VISIBLE);
			for (int i = 0; i < replyDataList.size(); i++) {
				FeedbackReplyInfo replyInfo = replyDataList.get(i);
				View replyView = LayoutInflater.from(context).inflate(R.layout
						.activity_feedback_history_reply_item, null);
				TextView replyTitleTxt = replyView.findViewById(R.id.reply_title);
				TextView replyTxt = replyView.findViewById(R.id.reply_txt);
				TextView replyTimeTxt = replyView.findViewById(R.id.reply_time);
				View lineview = replyView.findViewById(R.id.reply_line);
				replyTxt.setText(replyInfo.getFbreplyContent());
				replyTimeTxt.setText(replyInfo.getFbreplyDate());
				// The title is shown only on the first reply, so the heading appears once above
				// the group.
				if (i == 0) {
					replyTitleTxt.setVisibility(View.VISIBLE);
				} else {
					replyTitleTxt.setVisibility(View.GONE);
				}
				// Dividers go only between replies. With one reply none shows. With three replies,
				// replies 0 and 1 show a line and reply 2, the last, hides it.
				if (replyDataList.size() <= 1) {
					lineview.setVisibility(View.GONE);
				} else {
					if (i == replyDataList.size() - 1) {
						lineview.setVisibility(View.GONE);
					} else {
						lineview.setVisibility(View.VISIBLE);
					}
				}
				replyLay.addView(replyView);
			}
		} else {
			replyLay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSnap(int position) {

	}

	/**
	 * Gets the full photo list of the grid that was tapped and the index of the tapped cell in
	 * that list.
	 */
	public interface PhotoClickListener {

		void onPhotoClick(List<MyPhotoInfo> photos, int position);
	}
}
