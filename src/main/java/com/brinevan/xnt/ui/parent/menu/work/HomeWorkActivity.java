/*
 * Shows a parent the paged list of a student's tasks for one class, with pull-to-refresh,
 * load-more, a class chooser and a date filter. Every reload goes through loadPage, which records
 * the requested page and asks ParentApi for it. The reply arrives in handleMainMessage, and
 * showWorkList replaces or appends the rows and advances pageIndex to the next page. The class
 * comes from intent extras when "from" is 1 and otherwise from the first class in the AppUtils
 * list, so initViews has to run before initData. Opening a task detail and getting RESULT_OK back
 * reloads from page 1.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.parent.work.WorkInfo;
import com.brinevan.xnt.ui.parent.menu.work.adapter.WorkListAdapter;
import com.brinevan.xnt.ui.parent.view.dateutil.BottomDateFragment;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class HomeWorkActivity extends MyBasicActivty implements DateChooseListener {

    @InjectView(viewId = R.id.title_bar_lay)
    private View titleBarLayout;

    @InjectView(viewId = R.id.title_class_txt)
    private TextView classTitleText;

    @InjectView(viewId = R.id.left_lay)
    private View leftLayout;

    @InjectView(viewId = R.id.right_data_view)
    private ImageView rightDataView;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImage;

    @InjectView(viewId = R.id.studen_name_txt)
    private TextView studentNameText;

    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;


    private WorkListAdapter adapter;

    private ParentApi homeWorkApi;

    private List<ClassInfo> classInfos = new ArrayList<>();

    private List<MenuItem> menuItems = new ArrayList<>();

    private List<WorkInfo> workInfos = new ArrayList<>();

    /**
     * This is the page the next load-more will request; loadPage sets it, and it goes up by one
     * after each successful response.
     */
    private int pageIndex = 1;

    private String classId = "";

    private String className = "";

    /**
     * Empty until a date is chosen, and kept when the class changes, so later reloads apply both
     * filters.
     */
    private String dateFilter = "";

    private int fromType;

    private StudentInfo student = new StudentInfo();

    private KeyValueStore preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_work);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        initViews();
        initData();
        initRecyclerView();
        showLoading();
        // The first request asks for page 1 with no date filter, before any refresh or load-more.
        homeWorkApi.getStuJobList(classId, pageIndex, "");
    }

    private void initData() {
        student = AppUtils.getParentStudent();
        Phoenix.with(headImage).load(student.getStudentHeadicon());
        studentNameText.setText(student.getStudentName() + "的任务");
        homeWorkApi = (ParentApi) attachLogic(new ParentApi(this));
        fromType = getIntent().getIntExtra("from", 0);
        preferences = new KeyValueStore();
        if (fromType == 1) {
            classId = getIntent().getStringExtra("classId");
            className = getIntent().getStringExtra("className");
            classTitleText.setText(className);
        } else {
            // classInfos was filled by initViews, which onContentReady calls first.
            classId = classInfos.get(0).getClassId();
        }
        initRefresh();
    }

    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // workInfos is only the starting data; later pages reach the adapter through setNewData or
        // addData.
        adapter = new WorkListAdapter(R.layout.activity_home_work_item, workInfos);
        adapter.bindToRecyclerView(recyclerView);
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);
        adapter.openLoadAnimation(1);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(HomeWorkActivity.this, HomeWorkDetailActivity.class);
                intent.putExtra("jobId", HomeWorkActivity.this.adapter.getItem(position).getStujobId());
                intent.putExtra("classId", HomeWorkActivity.this.classId);
                // Request code 10016 is matched in onActivityResult to reload the list.
                startActivityForResult(intent, 10016);
            }
        });
    }

    private void initRefresh() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Load-more is turned off so it cannot fire while page 1 is reloading.
                adapter.setEnableLoadMore(false);
                loadPage(1);
            }
        });
    }

    private void loadNextPage() {
        // This works because showWorkList has already advanced pageIndex: after page 1 arrives
        // pageIndex is 2, so this requests page 2.
        loadPage(pageIndex);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getStuJobListData) {
            // The refresh spinner is stopped for both success and failure.
            swipeLayout.setRefreshing(false);
            if (checkResult(msg)) {
                // The response list replaces the workInfos field; the rows shown are held by the
                // adapter, not by this field.
                workInfos = ((InfoResult) msg.obj).getRawListData();
                if (workInfos != null) {
                    if (pageIndex == 1) {
                        showWorkList(true, workInfos);
                    } else {
                        showWorkList(false, workInfos);
                    }
                } else {
                    // A null list counts as an empty page: on page 1 the rows are cleared, and on
                    // later pages nothing is appended.
                    showWorkList(pageIndex == 1, null);
                }
            } else {
                // pageIndex is left unchanged, so the next load-more asks for the same page again.
                adapter.loadMoreFail();
            }
        }
    }

    private void showWorkList(boolean isRef, List<WorkInfo> result) {
        pageIndex++;
        int size;
        if (result == null) {
            size = 0;
        } else {
            size = result.size();
        }
        // isRef true replaces all rows; false appends them, skipping empty pages.
        if (isRef) {
            adapter.setNewData(result);
        } else {
            if (size > 0) {
                adapter.addData(result);
            }
        }
        // A page shorter than AppUtils.defaultCount is taken as the last one, and isRef is passed
        // as the adapter's flag for hiding the end footer. Example: a 7-row page when defaultCount
        // is larger ends load-more, while a full page leaves it open.
        if (size < AppUtils.defaultCount) {
            adapter.loadMoreEnd(isRef);
        } else {
            adapter.loadMoreComplete();
        }
    }


    public void initViews() {
        AppUtils.setRelativeTitleBarHeight(titleBarLayout, this);
        classInfos = AppUtils.getClassList();
        // The title starts as the first class; initData replaces it when the class comes from the
        // intent.
        classTitleText.setText(classInfos.get(0).getClassName());
        classTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The items are rebuilt from classInfos each time the menu opens, so the list is
                // cleared first to avoid duplicates.
                menuItems.clear();
                showClassMenu();
            }
        });
        rightDataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });
        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitWithResult();
            }
        });
    }

    public void showDatePicker() {
        BottomDateFragment dateFragment = new BottomDateFragment();
        dateFragment.setDateListener(this);
        dateFragment.show(getFragmentManager(), "BottomDateFragment");
    }

    public void showClassMenu() {
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        for (ClassInfo classInfo : classInfos) {
            MenuItem item = new MenuItem();
            item.setSubtitle(classInfo.getClassName());
            item.setAction(classInfo.getClassId());
            item.setCallback(new MenuItemClickListener(menuFragment, item) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    // Saves the choice under "classId" in the KeyValueStore and reloads page 1
                    // with the current date filter.
                    HomeWorkActivity.this.classId = item.getAction();
                    preferences.putString("classId", HomeWorkActivity.this.classId);
                    classTitleText.setText(item.getSubtitle());
                    showLoading();
                    loadPage(1);
                }
            });
            menuItems.add(item);
        }
        menuFragment.setMenuItems(menuItems);
        menuFragment.show(getFragmentManager(), "LoginActivity");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    public void onDateChosen(String dateValue) {
        // The chosen date string is passed as the date argument of every later request.
        dateFilter = dateValue;
        showLoading();
        loadPage(1);
    }

    public void loadPage(int page) {
        // Recorded before the request, so that handleMainMessage can tell a first page (replace)
        // from a later one (append).
        pageIndex = page;
        homeWorkApi.getStuJobList(classId, page, dateFilter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the task detail screen triggers the reload.
        if (resultCode == RESULT_OK && requestCode == 10016) {
            showLoading();
            loadPage(1);
        }
    }

    @Override
    public void onBackPressed() {
        exitWithResult();
    }

    public void exitWithResult() {
        // RESULT_OK is always returned, both from back and from the left title button.
        setResult(RESULT_OK);
        finish();
    }
}
