/*
 * Shows a class timetable. A vertical list holds the current day's course spans, a header shows
 * the date, and a footer pager pages through all days. On start it requests data for the first
 * class in AppUtils' class list. handleMainMessage receives the result, refills the list and
 * header, and rebuilds the pager. Tapping a list row or a rectangle in the pager opens
 * TimeTableDetailActivity with that course's id. Tapping the class name in the title bar opens a
 * bottom menu that switches class and repeats the same request.
 */
package com.brinevan.xnt.ui.teacher.menu.timetable;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.comment.timetable.CourseTspanInfo;
import com.brinevan.xnt.logic.model.comment.timetable.CurDayCtspanInfo;
import com.brinevan.xnt.logic.model.comment.timetable.RectClickInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.menu.timetable.adapter.CourseTspanAdapter;
import com.brinevan.xnt.ui.teacher.menu.timetable.adapter.TimeTableViewPagerAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.util.listener.RectClickListener;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.view.MyViewPager;

import java.util.ArrayList;
import java.util.List;

public class TimeTableActivity extends MyBasicActivty implements RectClickListener {
  @InjectView(viewId = R.id.recycleview_timetable)
  private RecyclerView recyclerView;
  private TextView headText;
  private TextView dateText;
  private MyViewPager viewPager;
  private ImageView leftArrowImg;
  private ImageView rightArrowImg;
  /**
   * Receives the selected class id under "classId" whenever a class is picked from the menu. This
   * class never reads it back.
   */
  private KeyValueStore cache;
  /**
   * Loaded from AppUtils.getClassList(). Entry 0 is the default class and is also shown in the
   * title, so an empty list throws at get(0).
   */
  private List<ClassInfo> classList = new ArrayList<>();
  private List<MenuItem> menuItems = new ArrayList<>();
  private CommentApi timetableApi;
  private TextView titleClassText;
  private UserInfo userInfo;
  /**
   * From the "from" extra, defaulting to 0. A value of 1 requests by parent student id; any other
   * value requests by user id.
   */
  private int fromType;
  private String classId;
  /**
   * Replaced by server data after each successful load. The pager adapter, the arrow bounds and
   * the date label all read from it.
   */
  private CurDayCtspanInfo curDayInfo = new CurDayCtspanInfo();
  private CourseTspanAdapter timetableAdapter;
  /**
   * Initial empty backing list; setNewData swaps in the current day's spans.
   */
  private List<CourseTspanInfo> courses = new ArrayList<>();
  private TimeTableViewPagerAdapter pagerAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.teacher_activity_class_timetable);
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();
    timetableApi = (CommentApi) attachLogic(new CommentApi(this));
    cache = new KeyValueStore();
    classList = AppUtils.getClassList();
    classId = classList.get(0).getClassId();
    userInfo = MyDroid.getInstance().getUserInfo();
    // The title bar needs classList, and the list must exist before the request, because its
    // header and footer set headText, dateText and viewPager, which the response handler writes
    // to.
    initTitleBar();
    initRecyclerView();
    fromType = getIntent().getIntExtra("from", 0);
    showLoading();
    // The same branching is repeated in the class menu so a class switch keeps the caller's role.
    if (fromType == 1) {
      timetableApi.getClassCourseTableData(classId, "", userInfo.getParentStudentId());
    } else {
      timetableApi.getClassCourseTableData(classId, userInfo.getUserId(), "");
    }
  }

  /**
   * 课程表列表
   */
  public void initRecyclerView() {
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    timetableAdapter = new CourseTspanAdapter(R.layout.teacher_activity_class_timetable_item, courses);
    recyclerView.setAdapter(timetableAdapter);
    View headView = createHeadView();
    View footView = createFootView();
    timetableAdapter.setHeaderView(headView);
    timetableAdapter.setFooterView(footView);
    // position is used directly as an index into the adapter's data list to find the course id.
    timetableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(TimeTableActivity.this, TimeTableDetailActivity.class);
        intent.putExtra("courseId", timetableAdapter.getData().get(position).getCourseId());
        startActivity(intent);
      }
    });
  }

  public View createHeadView() {
    View headView = getLayoutInflater().inflate(R.layout.teacher_activity_class_timetable_head, (ViewGroup) recyclerView.getParent(), false);
    headText = headView.findViewById(R.id.head_txt);
    return headView;
  }

  public View createFootView() {
    View footView = getLayoutInflater().inflate(R.layout.teacher_activity_class_timetable_foot, (ViewGroup) recyclerView.getParent(), false);
    leftArrowImg = footView.findViewById(R.id.left_arrow_img);
    rightArrowImg = footView.findViewById(R.id.right_arrow_img);
    dateText = footView.findViewById(R.id.time_txt);
    viewPager = footView.findViewById(R.id.viewpager);
    leftArrowImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Stops at page 0 so the index never goes negative.
        if (viewPager.getCurrentItem() > 0) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
      }
    });
    rightArrowImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Moves forward only while the current index is below the size of the full span list.
        if (viewPager.getCurrentItem() < curDayInfo.getTotalCtspanDataList().size()) {
          viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
      }
    });
    return footView;
  }

  /**
   * 设置viewPager
   */
  public void initViewPager() {
    // Built from every day's spans. This activity is the rectangle click listener, so taps inside
    // a page reach onRectClick.
    pagerAdapter = new TimeTableViewPagerAdapter(curDayInfo.getTotalCtspanDataList(), this);
    pagerAdapter.setClickListener(this);
    viewPager.setAdapter(pagerAdapter);
    viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        // Keeps the footer date in step with the page shown, using that page's date title.
        dateText.setText(curDayInfo.getTotalCtspanDataList().get(position).getDateTitletxt());
      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  @Override
  public void handleMainMessage(Message msg) {
    super.handleMainMessage(msg);
    switch (msg.what) {
      case R.id.getClassCourseTableData:
        if (checkResult(msg)) {
          // On a successful check the payload replaces curDayInfo. A failed check leaves the list,
          // header and pager as they were.
          curDayInfo = ((InfoResult<CurDayCtspanInfo>) msg.obj).getData();
          timetableAdapter.setNewData(curDayInfo.getCurdayCtspanList());
          headText.setText(curDayInfo.getCurdayDate() + " " + curDayInfo.getCurdayOfweek());
          initViewPager();
          // Opens the pager on index 1, the second page, rather than the first.
          viewPager.setCurrentItem(1);
        }
        break;
      default:
        break;
    }
  }

  public void initTitleBar() {
    View titleView = getToolbarContent();
    View leftLay = titleView.findViewById(R.id.left_lay);
    ImageView rightImg = titleView.findViewById(R.id.right_data_view);
    // INVISIBLE rather than GONE, so the right image still takes its space and the title stays
    // where the layout puts it.
    rightImg.setVisibility(View.INVISIBLE);
    titleClassText = titleView.findViewById(R.id.title_class_txt);
    titleClassText.setText(classList.get(0).getClassName());
    titleClassText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Cleared before each rebuild so opening the menu again does not duplicate entries.
        menuItems.clear();
        showClassMenu();
      }
    });
    leftLay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  public void showClassMenu() {
    BottomMenuFragment dialogFragment = new BottomMenuFragment();
    for (ClassInfo temp : classList) {
      MenuItem item = new MenuItem();
      item.setSelected(false);
      item.setSubtitle(temp.getClassName());
      // The class id is stored as the item's action and read back when the item is picked.
      item.setAction(temp.getClassId());
      item.setCallback(new MenuItemClickListener(dialogFragment, item) {
        @Override
        public void onMenuItemClick(View view, MenuItem item) {
          // Picking a class updates the stored id, the cache and the title text, then reloads. The
          // result arrives again through handleMainMessage.
          classId = item.getAction();
          cache.putString("classId", classId);
          titleClassText.setText(item.getSubtitle());
          showLoading();
          if (fromType == 1) {
            timetableApi.getClassCourseTableData(classId, "", userInfo.getParentStudentId());
          } else {
            timetableApi.getClassCourseTableData(classId, userInfo.getUserId(), "");
          }
        }
      });
      menuItems.add(item);
    }
    dialogFragment.setMenuItems(menuItems);
    dialogFragment.show(getFragmentManager(), "TimeTableActivity");
  }

  @Override
  protected int getToolbarLayoutId() {
    return R.layout.layout_assessment_title;
  }

  @Override
  public void onRectClick(RectClickInfo info) {
    Intent intent = new Intent(this, TimeTableDetailActivity.class);
    intent.putExtra("courseId", info.getCourseId());
    startActivity(intent);
  }
}
