/*
 * Lists one template's detail items, which the hosting activity passes in under the
 * "tempalteWorkDetailInfos" argument, and shows an empty view when there are none. When an item is
 * tapped, its value is set as "templateStr" with RESULT_OK on the hosting activity, which then
 * finishes so the value reaches whatever started it.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.work.TempalteWorkDetailInfo;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.TemplateDetailAdapter;

import java.util.List;

/**
 * 选择评分项模板
 */

public class THomeWorkTemplateFragment extends BasicFragment {

    @InjectView(viewId = R.id.recycleview)
    private RecyclerView recyclerView;

    //评分模板实例
    private List<TempalteWorkDetailInfo> templateDetails;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater,
                container, R.layout.teacher_fragment_home_work_template, this);
    }

    @Override
    protected void onContentViewReady(View contentView) {
        super.onContentViewReady(contentView);
        // The key must match the one THomeWorkTemplateActivity uses when it builds the fragment's
        // arguments.
        templateDetails = (List<TempalteWorkDetailInfo>) getArguments().getSerializable("tempalteWorkDetailInfos");
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final TemplateDetailAdapter adapter = new TemplateDetailAdapter(R.layout.teacher_fragment_home_work_template_item, templateDetails);
        // Binding first gives the adapter the RecyclerView it needs to inflate the empty view from
        // a layout id in the next call.
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("templateStr", adapter.getItem(position).getItemValue());
                // The result is set on the host activity rather than this fragment, because the
                // template screen's caller reads it from the activity result.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }
}
