/*
 * Builds a fixed two-column grid of statistic categories and opens the detail screen for the one
 * tapped. initItems fills statisticsItems with eight entries, each pairing an icon and a label
 * with an integer type code. onContentReady calls initItems before creating the adapter, which is
 * given that same list. A tap sends the item's type code as the "intType" extra to
 * StatisticsDetailActivity, which switches on that number to pick its title and column headers.
 */
package com.brinevan.xnt.ui.teacher.menu.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.statistics.StatisticsInfo;
import com.brinevan.xnt.ui.teacher.menu.statistics.adapter.StatisticsAdapter;
import com.brinevan.xnt.ui.view.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计
 */
public class StatisticsActivity extends MyBasicActivty {


    @InjectView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;

    private List<StatisticsInfo> statisticsItems = new ArrayList<>();
    private StatisticsAdapter statisticsAdapter;

    /**
     * Scratch reference reused while building the list. Each entry is a fresh object, so
     * reassigning this field leaves entries already added unchanged.
     */
    private StatisticsInfo currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_statistics);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "统计", false);
        // The list must be filled before the adapter is built from it on the next lines.
        initItems();
        // With two columns, the eight items fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        statisticsAdapter = new StatisticsAdapter(R.layout.teacher_activity_statistics_item, statisticsItems, this);
        recyclerView.setAdapter(statisticsAdapter);
        recyclerView.addItemDecoration(new DividerGridItemDecoration(this));
        statisticsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent detailIntent = new Intent(StatisticsActivity.this, StatisticsDetailActivity.class);
                // Only the type code is passed. For example, tapping the first cell sends 8, which
                // the detail screen titles 通知发布统计.
                detailIntent.putExtra("intType", statisticsAdapter.getItem(position).getType());
                startActivity(detailIntent);
            }
        });
    }

    /**
     * Insertion order is display order, and the type codes are not sequential (8, 5, 7, 6, 3, 1,
     * 4, 2), so a grid position is not its type. The list is never cleared, so a second call
     * appends another eight entries.
     */
    public void initItems() {
        currentItem = new StatisticsInfo();
        currentItem.setDrawable(R.drawable.inform_icon);
        currentItem.setItemName("通知发布");
        currentItem.setType(8);
        statisticsItems.add(currentItem);
        currentItem = new StatisticsInfo();
        currentItem.setDrawable(R.drawable.ly_msg);
        currentItem.setItemName("留言回复");
        currentItem.setType(5);
        statisticsItems.add(currentItem);
        currentItem = new StatisticsInfo();
        currentItem.setDrawable(R.drawable.msg_kt_icon);
        currentItem.setItemName("课堂评价");
        currentItem.setType(7);
        statisticsItems.add(currentItem);
        currentItem = new StatisticsInfo();
        currentItem.setDrawable(R.drawable.home_work_icon);
        currentItem.setItemName("任务布置");
        currentItem.setType(6);
        statisticsItems.add(currentItem);
        currentItem = new StatisticsInfo();
        currentItem.setDrawable(R.drawable.msg_photo_icon);
        currentItem.setItemName("个人照片数");
        currentItem.setType(3);
        statisticsItems.add(currentItem);
        currentItem = new StatisticsInfo();
        currentItem.setDrawable(R.drawable.class_photo_icon);
        currentItem.setItemName("班级照片数");
        currentItem.setType(1);
        statisticsItems.add(currentItem);
        currentItem = new StatisticsInfo();
        currentItem.setDrawable(R.drawable.gr_video_icon);
        currentItem.setItemName("个人视频数");
        currentItem.setType(4);
        statisticsItems.add(currentItem);
        currentItem = new StatisticsInfo();
        currentItem.setDrawable(R.drawable.class_video_icon);
        currentItem.setItemName("班级视频数");
        currentItem.setType(2);
        statisticsItems.add(currentItem);

    }
}
