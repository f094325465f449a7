/*
 * Shows the record the server returned for a just-submitted report: time, category, device and
 * text, plus its images in a three-column grid. Everything comes from the "backHistoryInfo" extra
 * that FeedBackActivity passes after a successful commit, so this screen must be started with that
 * extra. Tapping an image opens the shared viewer at that index. The history button opens the
 * feedback history and closes this page.
 */
package com.brinevan.xnt.ui.parent.my;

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
import com.brinevan.xnt.logic.model.comment.FeedBackHistoryInfo;
import com.brinevan.xnt.logic.model.comment.FeedBackImgListInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.feedback.PhotoGridAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBackSuccessActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;

    @InjectView(viewId = R.id.question_type)
    private TextView questionTypeTxt;

    @InjectView(viewId = R.id.phone_type)
    private TextView phoneTypeTxt;

    @InjectView(viewId = R.id.question_context)
    private TextView questionContentTxt;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.history_btn)
    private Button historyBtn;

    private FeedBackHistoryInfo feedBackInfo;

    private PhotoGridAdapter photoAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_success);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "提交成功", false);
        // getParcelableExtra gives null when the extra is absent, and the next line would then
        // throw. Every caller must therefore set "backHistoryInfo".
        feedBackInfo = getIntent().getParcelableExtra("backHistoryInfo");
        timeTxt.setText(feedBackInfo.getCreateDate());
        // Maps the codes "1", "2" and "3" sent by FeedBackActivity to the labels for functional
        // fault, product suggestion and other issue. Any other code leaves the label as the layout
        // defines it.
        if (feedBackInfo.getSuggestionType().equals("1")) {
            questionTypeTxt.setText("功能异常");
        } else if (feedBackInfo.getSuggestionType().equals("2")) {
            questionTypeTxt.setText("产品建议");
        } else if (feedBackInfo.getSuggestionType().equals("3")) {
            questionTypeTxt.setText("其他问题");
        }
        phoneTypeTxt.setText(String.format("%s %s", feedBackInfo.getMobileModel(), feedBackInfo.getOSVersion()));
        questionContentTxt.setText(feedBackInfo.getDescriptionContent());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        List<MyPhotoInfo> photoInfos = new ArrayList<MyPhotoInfo>();
        List<FeedBackImgListInfo> imgListInfos = feedBackInfo.getImgList();
        // A null or empty image list leaves the grid empty. Otherwise each image URL becomes a
        // MyPhotoInfo of type "1", the same form the editor builds.
        if (imgListInfos != null && imgListInfos.size() > 0) {
            for (FeedBackImgListInfo imgListInfo : imgListInfos) {
                MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                myPhotoInfo.setPhotoType("1");
                myPhotoInfo.setPhotoUrl(imgListInfo.getImg());
                photoInfos.add(myPhotoInfo);
            }
        }
        photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_item, photoInfos, this, 0);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(FeedBackSuccessActivity.this, PhotoAndVideoActivity.class);
                intent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
        historyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedBackSuccessActivity.this, MyFeedBackHistoryActivity.class);
                startActivity(intent);
                // Finishing here means back from the history list skips this confirmation page.
                finish();
            }
        });
    }
}
