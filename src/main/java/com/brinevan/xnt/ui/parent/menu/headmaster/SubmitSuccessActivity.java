/*
 * Shows a just-submitted principal-mailbox feedback: its date and text, the attached pictures in a
 * three-column grid, and the course, campus and class. All of it comes from the
 * HeadMasterFeedBackInfo passed in the intent. Tapping a picture opens the full-screen viewer at
 * that picture. The history button opens the feedback history and closes this screen.
 */
package com.brinevan.xnt.ui.parent.menu.headmaster;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.parent.my.HeadMasterFeedBackInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.feedback.PhotoGridAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述:提交成功 <br>
 */

public class SubmitSuccessActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.time_txt)
    private TextView timeText;
    @InjectView(viewId = R.id.feedback_context_txt)
    private TextView feedbackContentText;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.ky_txt)
    private TextView courseTypeText;
    @InjectView(viewId = R.id.xq_txt)
    private TextView schoolNameText;
    @InjectView(viewId = R.id.bj_txt)
    private TextView classNameText;
    @InjectView(viewId = R.id.history_btn)
    private Button historyButton;

    private PhotoGridAdapter photoAdapter;

    private HeadMasterFeedBackInfo feedBackInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_success);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "提交成功", false);
        // The extra is required. The lines below read its fields without a null check, so starting
        // this screen without it would throw.
        this.feedBackInfo = getIntent().getParcelableExtra("headMasterFeedBackInfo");

        timeText.setText(feedBackInfo.getFeedbackDate());
        feedbackContentText.setText(feedBackInfo.getFeedbackContent());

        // 图片空间
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        List<MyPhotoInfo> photoInfoList = new ArrayList<>();
        // Each server image becomes a MyPhotoInfo of type "1" holding only its URL, with no local
        // flag. A null or empty list leaves the grid empty.
        List<WorkImageInfo> workImageList = feedBackInfo.getUfimageInfoList();
        if (workImageList != null && workImageList.size() > 0) {
            for (WorkImageInfo workImageInfo : workImageList) {
                MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                myPhotoInfo.setPhotoType("1");
                myPhotoInfo.setPhotoUrl(workImageInfo.getUf_imageUrl());
                photoInfoList.add(myPhotoInfo);
            }
        }
        // The last argument is 0 here, while the compose screen passes 1 to the same adapter
        // class.
        photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_item, photoInfoList, this, 0);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent photoIntent = new Intent(SubmitSuccessActivity.this, PhotoAndVideoActivity.class);
                // The viewer receives every picture in the grid plus the tapped index, so it can
                // start on that picture and still page through the others.
                photoIntent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                photoIntent.putExtra("position", position);
                startActivity(photoIntent);
            }
        });

        courseTypeText.setText(feedBackInfo.getCourseType());
        schoolNameText.setText(feedBackInfo.getSchoolName());
        classNameText.setText(feedBackInfo.getClassName());
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent historyIntent = new Intent(SubmitSuccessActivity.this, FeedBackHistoryActivity.class);
                startActivity(historyIntent);
                // Finishing here means Back from the history list skips this confirmation screen.
                finish();
            }
        });
    }
}
