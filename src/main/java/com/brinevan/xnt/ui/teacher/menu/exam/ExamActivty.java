/*
 * Lists a teacher's exam papers for one class, page by page, with an optional date filter.
 * onContentReady first asks CommentApi for the class list. That answer, in handleMainMessage,
 * picks the first class and starts the paper request, so classId is set only once it arrives. Each
 * paper answer goes through handleMainMessage to addPapers, which fills the adapter and advances
 * pageIndex. The class menu, the date picker and pull-to-refresh all reset pageIndex to 1 before
 * they reload; load-more reuses the current classId, pageIndex and date.
 */
package com.brinevan.xnt.ui.teacher.menu.exam;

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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.paper.PaperInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.teacher.menu.exam.adapter.PaperListAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ExamActivty extends MyBasicActivty {
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    private SchoolApiClient examApi;
    private CommentApi classApi;

    /**
     * Replaced by each class-list answer. It is never null afterwards, because a null answer
     * becomes an empty list.
     */
    private List<ClassInfo> classList = new ArrayList<ClassInfo>();
    /**
     * Set from the class-list answer or from a class menu pick. It is an empty string when the
     * teacher has no classes.
     */
    private String classId;


    private PaperListAdapter examAdapter;

    private TextView classTitleTxt;

    private List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private ImageView dateButton;

    /**
     * Empty until a date is picked. Once set, every later request, refresh and load-more sends it.
     */
    private String date = "";

    /**
     * The page to request next. At 1 the answer replaces the list, and addPapers adds one after
     * every successful answer.
     */
    private int pageIndex = 1;

    /**
     * The adapter is built on this list, and each paper answer reassigns the field to the new
     * page.
     */
    private List<PaperInfo> papers = new ArrayList<PaperInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_exam);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        // The title bar views must exist before the class-list answer arrives, because that answer
        // writes to classTitleTxt.
        initTitleBar();

        classApi = (CommentApi) attachLogic(new CommentApi(this));
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // The spinner cannot be cancelled. In this class it is hidden only in the paper-list case
        // of handleMainMessage.
        setLoadingCancelable(false);
        showLoading();
        classApi.getExamineeClassList(userInfo.getUserId());

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        examApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        examAdapter = new PaperListAdapter(R.layout.teacher_fragment_exam_list_item, papers);
        examAdapter.bindToRecyclerView(recyclerView);

        examAdapter.setEmptyView(R.layout.layout_date_empty_view);

        // Load-more sends the current classId, pageIndex and date, so it asks for the page after
        // the last one addPapers counted.
        examAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadPapers();
            }
        }, recyclerView);

        recyclerView.setAdapter(examAdapter);
        recyclerView.setHasFixedSize(true);

        initRefresh();

        // Both buttons open a screen with the item's paperId, paperName and paperTime extras.
        // ExamDetailActivity reads these same keys in its onContentReady.
        examAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.score_btn:
                        Intent scoreIntent = new Intent(ExamActivty.this, StudentScoreActivity.class);
                        scoreIntent.putExtra("paperId", examAdapter.getItem(position).getTestPaperDetailId());
                        scoreIntent.putExtra("paperName", examAdapter.getItem(position).getTestPaperName());
                        scoreIntent.putExtra("paperTime", examAdapter.getItem(position).getTestTime());
                        startActivity(scoreIntent);
                        break;
                    case R.id.detail_btn:
                        Intent detailIntent = new Intent(ExamActivty.this, ExamDetailActivity.class);
                        detailIntent.putExtra("paperId", examAdapter.getItem(position).getTestPaperDetailId());
                        detailIntent.putExtra("paperName", examAdapter.getItem(position).getTestPaperName());
                        detailIntent.putExtra("paperTime", examAdapter.getItem(position).getTestTime());
                        startActivity(detailIntent);
                        break;
                }
            }
        });

    }

    public void initTitleBar() {
        View view = getToolbarContent();

        dateButton = (ImageView) view.findViewById(R.id.right_data_view);
        dateButton.setVisibility(View.VISIBLE);
        View leftLayout = view.findViewById(R.id.left_lay);

        classTitleTxt = (TextView) view.findViewById(R.id.title_class_txt);

        classTitleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before each menu build, because showClassMenu appends to this shared
                // list. Without the clear, the menu would list every class once for each earlier
                // opening.
                menuItems.clear();
                showClassMenu();
            }
        });

        dateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showBottomDatePicker(ExamActivty.this, new DateChooseListener() {
                    @Override
                    public void onDateChosen(String date) {
                        // A new date restarts at page 1, so its answer replaces the list instead
                        // of being appended.
                        ExamActivty.this.date = date;
                        ExamActivty.this.pageIndex = 1;
                        showLoading();
                        examApi.loadTestPapers(classId, pageIndex, ExamActivty.this.date);
                    }
                });
            }
        });

        leftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    public void showClassMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        for (final ClassInfo classInfo : classList) {
            MenuItem item = new MenuItem();
            item.setSubtitle(classInfo.getClassName());
            // The class id travels in the item's action and the name in its subtitle; the click
            // reads both back from the item.
            item.setAction(classInfo.getClassId());
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    classId = menuItem.getAction();
                    classTitleTxt.setText(menuItem.getSubtitle());

                    pageIndex = 1;
                    showLoading();
                    examApi.loadTestPapers(classId, pageIndex, date);
                }
            });
            menuItems.add(item);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "ReportCardActivity");
    }


    public void initRefresh() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // No showLoading here. The paper answer calls setRefreshing(false), which stops
                // the swipe indicator.
                pageIndex = 1;
                examApi.loadTestPapers(classId, pageIndex, date);
            }
        });

    }

    public void loadPapers() {
        examApi.loadTestPapers(classId, pageIndex, date);
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.layout_assessment_title;
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getExamineeClassList:
                if (checkResult(msg)) {
                    classList = (List<ClassInfo>) ((InfoResult) msg.obj).getRawListData();
                    if (classList == null) {
                        classList = new ArrayList<ClassInfo>();
                    }
                    // With classes, the first one becomes the selection. With none, classId is an
                    // empty string and the paper request is still sent with it.
                    if (classList != null && classList.size() > 0) {
                        classTitleTxt.setText(classList.get(0).getClassName());
                        classId = classList.get(0).getClassId();
                    } else {
                        classId = "";
                    }
                    // Starts the paper list at the current pageIndex, which begins at 1.
                    examApi.loadTestPapers(classId, pageIndex, date);
                }
                break;
            case R.id.getTestPaperList:
                // Loading and the refresh indicator stop on every paper answer, whether it
                // succeeds or fails.
                hideLoading();
                refreshLayout.setRefreshing(false);
                if (checkResult(msg)) {

                    papers = (List<PaperInfo>) ((InfoResult) msg.obj).getRawListData();
                    if (pageIndex == 1) {
                        addPapers(true, papers);
                    } else {
                        addPapers(false, papers);
                    }
                } else if (pageIndex > 1) {
                    examAdapter.loadMoreFail();
                }
                break;
        }
    }

    /**
     * A null page counts as size 0. A page smaller than AppUtils.defaultCount, empty
     * included, takes the first branch below. A full page takes the second.
     */
    private void addPapers(boolean ref, List<PaperInfo> orders) {
        // Raised before the size checks, even for an empty page. For example, after page 1 arrives
        // pageIndex is 2, so the next load-more asks for page 2.
        pageIndex += 1;
        int size = (orders == null) ? 0 : orders.size();
        if (ref) {
            // The first page replaces the adapter data even when it is null or empty, which clears
            // the old rows. An empty later page adds nothing.
            examAdapter.setNewData(orders);
        } else if (size > 0) {
            examAdapter.addData(orders);
        }

        if (size < AppUtils.defaultCount) {
            // loadMoreEnd(true) on the first page hides the end footer. On later pages, false
            // keeps it shown.
            examAdapter.loadMoreEnd(ref);
        } else {
            examAdapter.loadMoreComplete();
        }
    }
}
