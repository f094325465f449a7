/*
 * Hosts two pages of one class in a ViewPager, students at index 0 and groups at index 1, with two
 * tab buttons and a top-right button that opens BatchGroupManageActivity. onContentReady reads
 * className, classId, from and courseType from the intent and gives classId and courseType to both
 * fragments. The right button's visibility depends on the current page and on
 * groupFragment.hasGroups(), and it can also be set through setRightVisibility. An OK result from
 * the batch screen reloads the group page.
 */
package com.brinevan.xnt.ui.teacher.menu.manage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.teacher.menu.manage.adapter.FragmentListPagerAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级管理详情
 */
public class ClassManageActivity extends MyBasicActivty {
    @InjectView(viewId = R.id.top_bar_lay)
    private View topBar;
    @InjectView(viewId = R.id.left_back_lay)
    private View leftBackLay;
    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;
    @InjectView(viewId = R.id.right_lay)
    private View rightLay;
    @InjectView(viewId = R.id.student_manage_txt)
    private TextView studentManageTxt;
    @InjectView(viewId = R.id.group_manage_txt)
    private TextView groupManageTxt;
    @InjectView(viewId = R.id.viewpage)
    private ViewPager viewPager;

    private FragmentListPagerAdapter pagerAdapter;

    /**
     * Both fragments are built with the activity. Their order in fragments is their page index.
     */
    private StudentManageFragment studentFragment = new StudentManageFragment();

    private GroupManageFragment groupFragment = new GroupManageFragment();

    private List<Fragment> fragments = new ArrayList<>();
    private String className;
    private String classId;
    private int fromType;

    private String courseType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_class_manage);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        AppUtils.setLinearTitleBarHeight(topBar, this);
        className = getIntent().getStringExtra("className");
        classId = getIntent().getStringExtra("classId");
        // Defaults to 0. A value of 1 opens the activity on the group page.
        fromType = getIntent().getIntExtra("from", 0);
        courseType = getIntent().getStringExtra("courseType");
        // One Bundle instance is shared by both fragments.
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("courseType", courseType);
        // Arguments must be set before the adapter attaches the fragments. They read classId and
        // courseType from them.
        studentFragment.setArguments(bundle);
        groupFragment.setArguments(bundle);
        fragments.add(studentFragment);
        fragments.add(groupFragment);
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // Starts hidden. The group page shows it while the class has groups.
        rightLay.setVisibility(View.INVISIBLE);
        titleTxt.setText(className);
        leftBackLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeWithResult();
            }
        });
        studentManageTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        rightLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ClassManageActivity.this, BatchGroupManageActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("courseType", courseType);
                // onActivityResult matches 10015 to reload the group page.
                startActivityForResult(intent, 10015);
            }
        });
        groupManageTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 always hides the button. Page 1 shows it only when
                // groupFragment.hasGroups() is true.
                rightLay.setVisibility(position == 1 && groupFragment.hasGroups() ? View.VISIBLE : View.INVISIBLE);
                studentManageTxt.setBackgroundResource(R.drawable.shape_circle_white_left);
                groupManageTxt.setBackgroundResource(R.drawable.shape_circle_white_right_50);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs after the page listener is attached, so the switch to page 1 goes through
        // onPageSelected and sets the right button.
        if (fromType == 1) {
            viewPager.setCurrentItem(1);
        }
    }

    /**
     * The right button is only shown while page 1 is current; onPageSelected sets it again on
     * every page change.
     */
    public void setRightVisibility(int visibility) {
        if (viewPager.getCurrentItem() == 1) {
            rightLay.setVisibility(visibility);
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        // The activity uses the top bar views from its own layout.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The batch screen's moves and removals show on the group page.
        if (requestCode == 10015 && resultCode == RESULT_OK) {
            groupFragment.reloadGroups();
        }
    }

    @Override
    public void onBackPressed() {
        closeWithResult();
    }

    /**
     * Public, and both back paths use it, so the caller always receives RESULT_OK.
     */
    public void closeWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
