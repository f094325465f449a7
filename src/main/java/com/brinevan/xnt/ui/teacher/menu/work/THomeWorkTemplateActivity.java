/*
 * Builds a tabbed pager of scoring templates. onContentReady requests getCCScoringtermdetail, and
 * handleMainMessage turns each returned TempalteWorkInfo into a tab titled with its item name.
 * Each tab gets a THomeWorkTemplateFragment whose arguments carry that item's value list. The
 * fragments and titles lists grow together, so index i in each belongs to the same template. A
 * choice made inside a fragment finishes this activity with the chosen template text as its
 * result.
 */
package com.brinevan.xnt.ui.teacher.menu.work;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.adapter.fragment.FragmentListStateAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.work.TempalteWorkInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择评分项模板
 */

public class THomeWorkTemplateActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.vp)
    private ViewPager viewPager;

    @InjectView(viewId = R.id.st)
    private SmartTabLayout tabLayout;

    private FragmentListStateAdapter pagerAdapter;

    private SchoolApiClient presenter;

    private List<TempalteWorkInfo> templateInfos;

    /**
     * Reassigned for every template in the loop; only the fragments list keeps all of them.
     */
    private THomeWorkTemplateFragment fragment;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_home_work_template);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "评价模板", false);
        presenter = attachLogic(new SchoolApiClient(this));
        showLoading();
        presenter.getCCScoringtermdetail();
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getCCScoringtermdetail) {
            InfoResult<List<TempalteWorkInfo>> result = (InfoResult<List<TempalteWorkInfo>>) msg.obj;
            // A null list is treated as empty, which still sets up the pager but with no tabs.
            templateInfos = result.getRawListData() != null ? result.getRawListData() : new ArrayList<TempalteWorkInfo>();
            for (TempalteWorkInfo info : templateInfos) {
                fragment = new THomeWorkTemplateFragment();
                titles.add(info.getItemName());
                Bundle args = new Bundle();
                // The value list is cast to Serializable to travel in the Bundle; a list type that
                // is not Serializable would throw ClassCastException here.
                args.putSerializable("tempalteWorkDetailInfos", (Serializable) info.getItemValueList());
                fragment.setArguments(args);
                fragments.add(fragment);
            }
            setupViewPager(fragments, titles);
        }
    }

    protected void setupViewPager(List<Fragment> fragments, List<String> titles) {
        pagerAdapter = new FragmentListStateAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeping as many offscreen pages as there are fragments holds every template page alive
        // once built; ViewPager raises any value below 1 to 1.
        viewPager.setOffscreenPageLimit(fragments.size());
        // The custom tab layout is set before setViewPager, which builds the tabs from the
        // adapter's titles.
        tabLayout.setCustomTabView(R.layout.news_tab_item, R.id.title_txt_select);
        tabLayout.setViewPager(viewPager);
    }

}
