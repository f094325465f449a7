/*
 * Lists a student's assessment history for one class and one date in a swipe-to-refresh
 * RecyclerView, fetched through ParentApi. The custom title bar lets the user pick another class
 * from a bottom menu or a date from a bottom date picker. Each choice updates classId or
 * selectedDate and requests the history again, and the reply arrives in handleMainMessage, which
 * replaces the adapter's data. Tapping a row opens the teacher-side detail screen for that
 * evaluation, and both the back key and the title-bar back area finish with RESULT_OK.
 */
package com.brinevan.xnt.ui.parent.menu.assessment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.adapter.recyclerview.RecyclerItemClickListener;
import com.android.baseline.util.KeyValueStore;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.parent.assessment.AssessmentInfo;
import com.brinevan.xnt.ui.parent.menu.assessment.adapter.AssessmentAdapter;
import com.brinevan.xnt.ui.parent.view.dateutil.BottomDateFragment;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.teacher.menu.assessment.TAssessmentDetailActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class AssessmentActivity extends MyBasicActivty implements DateChooseListener {

    @InjectView(viewId = R.id.recycle_view)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeLayout;

    /**
     * Title-bar text showing the current class name; tapping it opens the class menu.
     */
    private TextView classTitleView;

    private ParentApi assessmentApi;
    /**
     * Receives the class picked from the menu, under the key "classId".
     */
    private KeyValueStore cacheStore;

    /**
     * Filled from AppUtils in initTitleBar; onContentReady reads its first entry, so it must be
     * non-empty by then.
     */
    private List<ClassInfo> classList = new ArrayList<>();
    /**
     * Rebuilt each time the class menu opens; the title click clears it first so that entries from
     * earlier openings don't pile up.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    private List<AssessmentInfo> assessmentList = new ArrayList<>();

    private AssessmentAdapter adapter;

    private String classId = "";
    private String className = "";
    /**
     * Date filter sent with every history request; "0" is the start value and is also used
     * whenever the picker returns an empty date.
     */
    private String selectedDate = "0";
    /**
     * Value of the "from" extra: 1 takes the class from the intent extras, and any other value
     * takes the first entry of classList.
     */
    private int fromMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // initTitleBar must run first, because it fills classList and classTitleView and both are
        // used just below.
        initTitleBar();
        assessmentApi = (ParentApi) attachLogic(new ParentApi(this));
        fromMode = getIntent().getIntExtra("from", 0);
        cacheStore = new KeyValueStore();
        // With from=1 the caller's class replaces the first-class title that initTitleBar set.
        if (fromMode == 1) {
            classId = getIntent().getStringExtra("classId");
            className = getIntent().getStringExtra("className");
            classTitleView.setText(className);
        } else {
            classId = classList.get(0).getClassId();
            className = classList.get(0).getClassName();
        }
        showLoading();
        assessmentApi.getStuEvalHistory(classId, selectedDate);
        setRefreshListener();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AssessmentAdapter(R.layout.activity_assessment_item, assessmentList);
        adapter.bindToRecyclerView(recyclerView);
        // The empty layout shows while the adapter holds no rows, for example when the chosen date
        // has no assessments.
        adapter.setEmptyView(R.layout.layout_date_empty_view);
        adapter.openLoadAnimation(1);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            protected void onItemClick(View v, int position) {
                Intent intent = new Intent(AssessmentActivity.this, TAssessmentDetailActivity.class);
                intent.putExtra("stuName", AppUtils.getParentStudentName());
                // Each row passes its own classEvalId; the student name comes from AppUtils, not
                // from the row.
                intent.putExtra("classEvalId", adapter.getItem(position).getClassEvalId());
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });

    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // Handles the replies to every getStuEvalHistory call: at start-up, on pull-to-refresh, on
        // a class change and on a date change.
        if (msg.what == R.id.getStuEvalHistoryData) {
            // The refresh spinner is stopped before the result check, so it also stops when a
            // request fails.
            swipeLayout.setRefreshing(false);
            if (checkResult(msg)) {
                assessmentList = ((InfoResult) msg.obj).getRawListData();
                // A null list leaves the previous rows on screen, while an empty list clears them
                // and brings up the empty view.
                if (assessmentList != null) {
                    adapter.setNewData(assessmentList);
                }
            }
        }
    }

    /**
     * A refresh requests the history again with the current class and date; load-more is switched
     * off because the request takes no page index.
     */
    private void setRefreshListener() {
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.setEnableLoadMore(false);
                assessmentApi.getStuEvalHistory(classId, selectedDate);
            }
        });
    }

    public void initTitleBar() {
        View titleView = getToolbarContent();
        ImageView rightDataView = (ImageView) titleView.findViewById(R.id.right_data_view);
        View leftLay = titleView.findViewById(R.id.left_lay);

        classTitleView = (TextView) titleView.findViewById(R.id.title_class_txt);

        // The title starts on the first class, and onContentReady may replace it when the screen
        // is started with from=1.
        classList = AppUtils.getClassList();
        classTitleView.setText(classList.get(0).getClassName());

        classTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

    }

    public void showDatePicker() {
        BottomDateFragment bottomDateFragment = new BottomDateFragment();
        bottomDateFragment.setDateListener(this);
        bottomDateFragment.show(getFragmentManager(), "BottomDateFragment");
    }

    /**
     * Each item carries a class id as its action and the class name as its subtitle; picking one
     * stores the id, updates the title and name, and reloads with the current selectedDate.
     */
    public void showClassMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        for (ClassInfo classInfo : classList) {
            MenuItem item = new MenuItem();
            item.setSubtitle(classInfo.getClassName());
            item.setAction(classInfo.getClassId());
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View v, MenuItem menuItem) {
                    classId = menuItem.getAction();
                    cacheStore.putString("classId", classId);
                    classTitleView.setText(menuItem.getSubtitle());
                    className = menuItem.getSubtitle();
                    showLoading();
                    assessmentApi.getStuEvalHistory(classId, selectedDate);
                }
            });
            menuItems.add(item);
        }

        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "LoginActivity");
    }

    @Override
    public void onDateChosen(String dateValue) {
        // An empty date from the picker becomes "0", the start value; clearing the date therefore
        // sends getStuEvalHistory(classId, "0").
        if (TextUtils.isEmpty(dateValue))
            dateValue = "0";
        selectedDate = dateValue;
        showLoading();
        assessmentApi.getStuEvalHistory(classId, dateValue);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }


    public void finishWithResult() {
        // Sent from both the back key and the title-bar back area.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected int getToolbarLayoutId() {
        // Supplies the custom title layout in which initTitleBar finds the class title, the date
        // button and the back area.
        return R.layout.layout_assessment_title;
    }

}
