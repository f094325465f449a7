/*
 * Hosts a two-tab pager for a report card, with an exam list and an error-set list, inside a
 * custom toolbar that has a class selector and a date button. onContentReady wires the toolbar,
 * defaults the selection to the first class from AppUtils.getClassList and requests the examinee
 * classes. When handleMainMessage receives them, it settles the selected class, hands its id to
 * both fragments and builds the tabs. Later class or date choices call examListFragment.search
 * with the current class id and date.
 */
package com.brinevan.xnt.ui.parent.menu.report;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.android.baseline.framework.ui.adapter.fragment.FragmentListStateAdapter;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ReportCardActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.vp)
    private ViewPager viewPager;

    /**
     * Not injected: initTitleBar looks it up in the toolbar, and onContentReady calls initTitleBar
     * before adding the page listener that uses it.
     */
    private ImageView dataView;

    @InjectView(viewId = R.id.st)
    private SmartTabLayout tabLayout;

    private FragmentListStateAdapter pagerAdapter;

    /**
     * Filled from the getExamineeClassList reply; it is the list offered in the class menu.
     */
    private List<ClassInfo> examineeClasses = new ArrayList<>();
    /**
     * Classes from AppUtils.getClassList, used only for the default selection and to decide
     * whether a picked class is stored in preferenceStore.
     */
    private List<ClassInfo> childClasses = new ArrayList<>();

    /**
     * Reused across menus; the title click clears it before showClassMenu refills it.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    private CommentApi classPresenter;

    private KeyValueStore preferenceStore;

    // fragment
    private ReportExamListFragment examListFragment = new ReportExamListFragment();
    /**
     * Created once with the activity; both fragments get the same arguments Bundle in
     * handleMainMessage before the tabs are built.
     */
    private ReportErrorsListFragment errorsListFragment = new ReportErrorsListFragment();

    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titles = new ArrayList<String>();

    private String selectedClassId = "";
    private String selectedClassName = "";
    /**
     * Holds the last date picked; class-menu searches reuse it, so the date filter persists across
     * class changes.
     */
    private String selectedDate = "";

    private TextView classTitleView;

    /**
     * Set when the default class also appears in the examinee list.
     */
    private boolean classFound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_card);

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        initTitleBar();

        preferenceStore = new KeyValueStore();
        classPresenter = (CommentApi) attachLogic(new CommentApi(this));

        UserInfo userInfo = MyDroid.getInstance().getUserInfo();

        childClasses = AppUtils.getClassList();

        // The class list must hold at least one entry, since get(0) throws on an empty list.
        selectedClassId = childClasses.get(0).getClassId();
        selectedClassName = childClasses.get(0).getClassName();

        showLoading();

        // The exam classes depend on the parent's student id, and the tabs are built only once
        // this reply arrives.
        classPresenter.getExamineeClassList(userInfo.getParentStudentId());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the error-set tab. The date button is hidden there because onDateChosen
                // only searches the exam list.
                if (position == 1) {
                    dataView.setVisibility(View.INVISIBLE);
                } else {
                    dataView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);

        switch (msg.what) {
            case R.id.getExamineeClassList: {
                if (checkResult(msg)) {
                    InfoResult infoResult = (InfoResult) msg.obj;

                    examineeClasses = infoResult.getRawListData();

                    // If the default class is also an exam class, it stays selected. Otherwise the
                    // first exam class, if there is one, replaces it.
                    for (ClassInfo item : examineeClasses) {
                        if (item.getClassId().equals(selectedClassId)) {
                            classFound = true;
                            break;
                        }
                    }

                    // With no exam classes at all, the default class from the child list is kept.
                    if (!classFound && !examineeClasses.isEmpty()) {
                        selectedClassId = examineeClasses.get(0).getClassId();
                        selectedClassName = examineeClasses.get(0).getClassName();
                    }

                    classTitleView.setText(selectedClassName);

                    // The same Bundle goes to both fragments, so both start on the selected class
                    // id.
                    Bundle bundle = new Bundle();
                    bundle.putString("classId", selectedClassId);

                    examListFragment.setArguments(bundle);
                    errorsListFragment.setArguments(bundle);

                    fragments.add(examListFragment);
                    fragments.add(errorsListFragment);

                    titles.add("考试列表");
                    titles.add("错题集");

                    setupTabs(fragments, titles);
                }
            }
            break;
        }
    }

    public void initTitleBar() {
        // The lookups below rely on the layout returned by getToolbarLayoutId.
        View viewTool = getToolbarContent();

        dataView = (ImageView) viewTool.findViewById(R.id.right_data_view);
        dataView.setVisibility(View.VISIBLE);

        View backView = viewTool.findViewById(R.id.left_lay);
        classTitleView = (TextView) viewTool.findViewById(R.id.title_class_txt);

        classTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuItems.clear();
                showClassMenu();
            }
        });

        dataView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showBottomDatePicker(ReportCardActivity.this, new DateChooseListener() {
                    @Override
                    public void onDateChosen(String date) {
                        // Only the exam list is searched; the errors fragment keeps the class id
                        // it received at setup.
                        selectedDate = date;

                        examListFragment.search(selectedClassId, selectedDate);
                    }
                });
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
    }

    public void showClassMenu() {
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        for (ClassInfo item : examineeClasses) {
            MenuItem menu = new MenuItem();
            menu.setSubtitle(item.getClassName());
            menu.setAction(item.getClassId());
            menu.setCallback(new MenuItemClickListener(menuFragment, menu) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {
                    // The item's action carries the class id, which was set from ClassInfo when
                    // the menu was built.
                    selectedClassId = menuItem.getAction();
                    classTitleView.setText(menuItem.getSubtitle());

                    // The pick is written to preferenceStore under classId only when it is also
                    // one of the child classes; a class that appears only in the exam list is used
                    // on this page without being stored.
                    for (ClassInfo item : childClasses) {
                        if (item.getClassId().equals(selectedClassId)) {
                            preferenceStore.putString("classId", selectedClassId);
                            break;
                        }
                    }

                    examListFragment.search(selectedClassId, selectedDate);
                }
            });

            menuItems.add(menu);
        }

        menuFragment.setMenuItems(menuItems);
        menuFragment.show(getFragmentManager(), "ReportCardActivity");
    }

    protected void setupTabs(List<Fragment> fragments, List<String> titles) {
        pagerAdapter = new FragmentListStateAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // The limit equals the page count, 2 here, so the pager keeps both fragments alive while
        // the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setCustomTabView(R.layout.news_tab_item, R.id.title_txt_select);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        //监听返回事件
        closePage();
    }

    /**
     * Shared by the toolbar back area and the back key, and always finishes with RESULT_OK.
     */
    public void closePage() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Replaces the toolbar layout with one that holds the class title, the date button and the
     * back area that initTitleBar finds.
     */
    @Override
    protected int getToolbarLayoutId() {
        return R.layout.layout_assessment_title;
    }
}
