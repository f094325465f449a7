/*
 * Builds the news screen's tabs. On start it asks CommentApi for the list of columns. When the
 * reply arrives, each column becomes a page fragment chosen by its display model, and a tab title
 * is collected for each page. showTabs then wires the fragments and titles into a state pager
 * adapter and binds the tab strip to the pager.
 */
package com.brinevan.xnt.ui.parent.menu.news;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.adapter.fragment.FragmentListStateAdapter;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.parent.menu.NewsTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.st)
    private SmartTabLayout tabLayout;
    @InjectView(viewId = R.id.vp)
    private ViewPager viewPager;
    private CommentApi newsLogic;

    private FragmentListStateAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "资讯", false);
        newsLogic = (CommentApi) attachLogic(new CommentApi(this));
        setRightButtonsVisible(false);
        showLoading();
        newsLogic.getNewsColumnList();
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getnewscolumnlist: {
                if (checkResult(msg)) {
                    InfoResult<NewsTypeInfo> infoResult = (InfoResult<NewsTypeInfo>) msg.obj;
                    List<NewsTypeInfo> list = (List<NewsTypeInfo>) infoResult.getRawListData();
                    List<String> titleList = new ArrayList<>();
                    // The page set is rebuilt on each reply, so a repeated response replaces the
                    // previous pages rather than adding to them.
                    fragments = new ArrayList<>();
                    for (NewsTypeInfo info : list) {
                        // Display model "1" gets the scrolling list fragment, and "2" gets the
                        // card pager fragment. Both receive the column id under "columnId", which
                        // they read on start. Any other value reaches continue, so that column
                        // gets neither a page nor a title, and the two lists stay the same length.
                        if (info.getDisplayModel().equals("1")) {
                            NewsListOneFragment list_one_fragment = new NewsListOneFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("columnId", info.getColumnId());
                            list_one_fragment.setArguments(bundle);
                            fragments.add(list_one_fragment);
                        } else if (info.getDisplayModel().equals("2")) {
                            NewsListTwoFragment list_two_fragment = new NewsListTwoFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("columnId", info.getColumnId());
                            list_two_fragment.setArguments(bundle);
                            fragments.add(list_two_fragment);
                        } else {
                            continue;
                        }

                        // One title per page, added after that column's page.
                        titleList.add(info.getColumnName());
                    }
                    showTabs(fragments, titleList);
                }
                break;
            }
        }

    }

    private List<Fragment> fragments;

    protected void showTabs(List<Fragment> fragments, List<String> titles) {
        // The adapter pairs each fragment with the title at the same index.
        pagerAdapter = new FragmentListStateAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // Keeping as many offscreen pages as there are columns keeps every column's fragment
        // alive, so switching tabs does not rebuild it.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Tabs use a custom layout, and the second id names the text view inside it that shows
        // each title.
        tabLayout.setCustomTabView(R.layout.news_tab_item, R.id.title_txt_select);
        tabLayout.setViewPager(viewPager);
    }

}
