/*
 * Shows a child's attendance for one class, one month at a time, on a marked calendar. On content
 * ready it takes the first class from AppUtils, builds the API object and requests attendance for
 * the current date. The reply comes back through handleMainMessage, and renderAttendance then
 * colours the course days and fills two collapsible lists of attendance and leave records.
 * Changing month on the calendar or picking a class from the bottom menu requests data again with
 * currentClassId and selectedDate. Clicking a marked day opens a dialog with that day's detail
 * rows, taken from the last reply.
 */
package com.brinevan.xnt.ui.parent.menu.checking;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.parent.attendance.AttendanceDataInfo;
import com.brinevan.xnt.logic.model.parent.attendance.AttendanceInfo;
import com.brinevan.xnt.logic.model.parent.attendance.DataDetailInfo;
import com.brinevan.xnt.logic.model.parent.attendance.DataInfo;
import com.brinevan.xnt.ui.parent.menu.checking.adapter.AttendanceAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CheckingInActivity extends MyBasicActivty implements CalendarView.OnDateSelectedListener {

    @InjectView(viewId = R.id.qj_content)
    private LinearLayout leaveContentLayout;
    @InjectView(viewId = R.id.date_title_txt)
    private TextView dateTitleText;
    @InjectView(viewId = R.id.left_arrow_lay)
    private View leftArrowLayout;
    @InjectView(viewId = R.id.right_arrow_lay)
    private View rightArrowLayout;
    @InjectView(viewId = R.id.calendarView)
    private CalendarView calendarView;

    /**
     * Course dates from the last reply, read by onDateSelected to find a clicked day's details;
     * null before the first reply or when the reply has none.
     */
    private List<DataInfo> dataList;
    /**
     * Sent with class-switch requests; starts as the current date and becomes the year-month
     * string after any month change.
     */
    private String selectedDate;

    private AttendanceAdapter detailAdapter;

    /**
     * Only written to, under the key "classId", when a class is picked from the menu.
     */
    private KeyValueStore preferences;
    private String currentClassId;
    //班级信息
    private List<ClassInfo> classList = new ArrayList<>();
    //班级修改菜单
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();

    //数据模型
    private AttendanceInfo attendanceInfo;
    //api请求
    private ParentApi attendanceApi;


    @InjectView(viewId = R.id.ys_lay)
    private View attendanceLayout;
    @InjectView(viewId = R.id.ys_txt)
    private TextView attendanceCountText;
    @InjectView(viewId = R.id.ys_img)
    private ImageView attendanceArrow;
    @InjectView(viewId = R.id.ys_content)
    private LinearLayout attendanceContentLayout;


    @InjectView(viewId = R.id.qj_lay)
    private View leaveLayout;
    @InjectView(viewId = R.id.qj_txt)
    private TextView leaveCountText;
    @InjectView(viewId = R.id.qj_img)
    private ImageView leaveArrow;

    /**
     * Rebuilt on every render and handed whole to the calendar.
     */
    private List<Calendar> schemeCalendars = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checking_in);
    }

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.layout_assessment_title;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Order matters here: initClassSelector sets currentClassId and initViews creates
        // attendanceApi, and the request below needs both.
        initClassSelector();
        initViews();
        showLoading();
        attendanceApi.getStudentAttendance(currentClassId, TimeFormatUtil.getCurrentDate());
    }

    public void initViews() {
        selectedDate = TimeFormatUtil.getCurrentDate();

        preferences = new KeyValueStore();

        attendanceApi = (ParentApi) attachLogic(new ParentApi(this));

        dateTitleText.setText(TimeFormatUtil.getCurrentDate());

        calendarView.setOnDateSelectedListener(this);

        leftArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });

        rightArrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
    }

    public void initClassSelector() {
        View titleView = getToolbarContent();
        ImageView serchView = (ImageView) titleView.findViewById(R.id.right_data_view);
        View backView = titleView.findViewById(R.id.left_lay);
        // The class-name text view is kept in titleView so the menu callback can change the shown
        // class name.
        this.titleView = (TextView) titleView.findViewById(R.id.title_class_txt);

        serchView.setVisibility(View.GONE);

        classList = AppUtils.getClassList();

        //NOTE:默认班级信息
        currentClassId = classList.get(0).getClassId();
        this.titleView.setText(classList.get(0).getClassName());

        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showClassMenu appends to the shared menuItems list, so clearing it first keeps
                // repeated taps from listing each class again.
                menuItems.clear();
                showClassMenu();
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getStudentAttendance:
                // Only a reply that passes checkResult replaces attendanceInfo and triggers a
                // render; any other reply leaves the screen as it is.
                if (checkResult(msg)) {
                    attendanceInfo = (AttendanceInfo) ((InfoResult) msg.obj).getData();
                    renderAttendance();
                }
                break;
        }
    }

    public void renderAttendance() {
        // Old rows and marks are dropped first, so rendering a new class or month does not stack
        // onto the previous one.
        attendanceContentLayout.removeAllViews();
        leaveContentLayout.removeAllViews();
        schemeCalendars.clear();
        try {
            // Course dates must match yyyy-MM-dd. One ParseException aborts the rest of this
            // method, which skips setSchemeDate and both lists.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            dataList = attendanceInfo != null ? attendanceInfo.getDateList() : null;
            if (dataList != null && dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    Date nowDate = sdf.parse(dataList.get(i).getCourseDate());
                    java.util.Calendar calendar = java.util.Calendar.getInstance();
                    calendar.setTime(nowDate);
                    int year = calendar.get(java.util.Calendar.YEAR);
                    // java.util.Calendar months start at 0, so the +1 below converts to 1-12;
                    // "yyyy-03-07" gives MONTH 2 and is marked as month 3.
                    int month = calendar.get(java.util.Calendar.MONTH);
                    int day = calendar.get(java.util.Calendar.DATE);
                    // A course date flag of -1 is marked in red; every other value is marked in
                    // blue.
                    if (dataList.get(i).getCourseDateFlag() == -1) {
                        schemeCalendars.add(createSchemeCalendar(year, month + 1, day, Color.parseColor("#FE6E78")));//FE6E78
                    } else {
                        schemeCalendars.add(createSchemeCalendar(year, month + 1, day, Color.parseColor("#7ECEF4")));
                    }
                }
            }
            // handed on each time, so a month or class without lessons shows no marks
            calendarView.setSchemeDate(schemeCalendars);
            if (attendanceInfo != null) {
                final List<AttendanceDataInfo> mList = attendanceInfo.getAttendanceList();
                final List<AttendanceDataInfo> qList = attendanceInfo.getApplicationList();

                // Each count is the list size followed by "次". A null list leaves both its count
                // and its rows unchanged.
                if (mList != null) {
                    attendanceCountText.setText(mList.size() + "次");
                    fillAttendanceList(attendanceContentLayout, mList);
                }

                if (qList != null) {
                    // fillAttendanceList sets both panels each time it is called, so this later
                    // call decides their final state. A non-empty leave list leaves attendance
                    // expanded and leave collapsed. An empty leave list collapses both.
                    fillAttendanceList(leaveContentLayout, qList);
                    leaveCountText.setText(qList.size() + "次");
                }

                // Set again on every render, replacing the earlier listener. Each tap flips the
                // panel and swaps the arrow between up and down.
                attendanceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (attendanceContentLayout.getVisibility() == View.VISIBLE) {
                            attendanceContentLayout.setVisibility(View.GONE);
                            attendanceArrow.setBackgroundResource(R.drawable.pull_down_arrow);
                        } else {
                            attendanceContentLayout.setVisibility(View.VISIBLE);
                            attendanceArrow.setBackgroundResource(R.drawable.pull_up_arrow);
                        }

                    }
                });

                leaveLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (leaveContentLayout.getVisibility() == View.VISIBLE) {
                            leaveContentLayout.setVisibility(View.GONE);
                            leaveArrow.setBackgroundResource(R.drawable.pull_down_arrow);
                        } else {
                            leaveContentLayout.setVisibility(View.VISIBLE);
                            leaveArrow.setBackgroundResource(R.drawable.pull_up_arrow);
                        }
                    }
                });
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whichever layout is passed in, this always sets the visibility of both panels. A non-empty
     * list expands attendance and collapses leave. An empty or null list collapses both.
     */
    public void fillAttendanceList(LinearLayout linearLayout, List<AttendanceDataInfo> lists) {
        if (lists != null && lists.size() > 0) {
            attendanceContentLayout.setVisibility(View.VISIBLE);
            attendanceArrow.setBackgroundResource(R.drawable.pull_up_arrow);

            leaveContentLayout.setVisibility(View.GONE);
            leaveArrow.setBackgroundResource(R.drawable.pull_down_arrow);

            for (AttendanceDataInfo item : lists) {
                View view = getLayoutInflater().inflate(R.layout.activity_checking_item, null);
                TextView time = (TextView) view.findViewById(R.id.time_txt);
                // Each row reads date, time and type, separated by two spaces.
                time.setText(String.format("%s  %s  %s", item.getCoureDate(), item.getCourseTime(), item.getCourseType()));
                linearLayout.addView(view);
            }
        } else {
            attendanceContentLayout.setVisibility(View.GONE);
            attendanceArrow.setBackgroundResource(R.drawable.pull_down_arrow);

            leaveContentLayout.setVisibility(View.GONE);
            leaveArrow.setBackgroundResource(R.drawable.pull_down_arrow);
        }
    }

    public void showClassMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        MenuItem menuItem;
        // Each class becomes one menu entry, with the class name as subtitle and the class ID as
        // action, so the callback can read the ID back.
        for (final ClassInfo item : classList) {
            menuItem = new MenuItem();
            menuItem.setSubtitle(item.getClassName());
            menuItem.setAction(item.getClassId());
            MenuItemClickListener menuItemClickListener = new MenuItemClickListener(bottomMenuFragment, menuItem) {
                @Override
                public void onMenuItemClick(View v, MenuItem menuItem) {
                    currentClassId = menuItem.getAction();
                    //把班级信息存入到缓存
                    preferences.putString("classId", currentClassId);
                    titleView.setText(menuItem.getSubtitle());
                    showLoading();
                    // Uses selectedDate, which after any month change holds the year-month string
                    // rather than the start-up date.
                    attendanceApi.getStudentAttendance(currentClassId, selectedDate);
                }
            };
            menuItem.setCallback(menuItemClickListener);
            menuItems.add(menuItem);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "CheckingInActivity");
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Acts only when isClick is true; selections reported with isClick false open nothing.
        if (isClick) {
            if (dataList != null && dataList.size() > 0) {
                for (DataInfo item : dataList) {
                    // The clicked day, formatted as yyyy-MM-dd, is compared with each course date.
                    // Only the first match opens a dialog, and a day with no course opens none.
                    if (formatDate(calendar, true).equals(item.getCourseDate())) {
                        showDetailDialog(this, calendar, item.getCourseDetail());
                        return;
                    }
                }
            }
        }
    }


    public void showDetailDialog(final Context context, final Calendar calendar, final List<DataDetailInfo> dataDetailInfos) {
        // The dialog is 0.7 of the width and lists the day's detail rows, headed by the full date
        // and the weekday name.
        final CustomDialog customDialog = new CustomDialog(context).setLayoutResId(R.layout.dialog_cheking_list).setWidthRatio(0.7f).createDialog();
        customDialog.show();
        RecyclerView recyclerView = (RecyclerView) customDialog.findViewById(R.id.recyclerview);
        TextView timeText = (TextView) customDialog.findViewById(R.id.dialog_time_txt);
        timeText.setText(String.format("%s  %s", formatDate(calendar, true), weekdayName(calendar.getWeek())));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new AttendanceAdapter(R.layout.dialog_cheking_list_item, dataDetailInfos);
        recyclerView.setAdapter(detailAdapter);
    }

    @Override
    public void onDateChange(Calendar calendar) {
        // The month-only form is used for the header, the request and selectedDate; month 3
        // becomes "-03" after the year.
        dateTitleText.setText(formatDate(calendar, false));
        attendanceApi.getStudentAttendance(currentClassId, formatDate(calendar, false));
        selectedDate = formatDate(calendar, false);
    }


    /**
     * With isRight true it returns year-month-day with month and day padded to two digits, so
     * month 3 and day 7 give "-03-07" and month 11 gives "-11-07". With isRight false it returns
     * only year-month.
     */
    public String formatDate(Calendar calendar, boolean isRight) {
        if (isRight) {
            return calendar.getMonth() < 10 ? calendar.getDay() < 10 ? calendar.getYear() + "-0" + calendar.getMonth() + "-0" + calendar.getDay() :
                    calendar.getYear() + "-0" + calendar.getMonth() + "-" + calendar.getDay() : calendar.getDay() < 10 ?
                    calendar.getYear() + "-" + calendar.getMonth() + "-0" + calendar.getDay() :
                    calendar.getYear() + "-" + calendar.getMonth() + "-" + calendar.getDay();

        } else {
            return calendar.getMonth() < 10 ? calendar.getYear() + "-0" + calendar.getMonth() : calendar.getYear() + "-" + calendar.getMonth();
        }
    }

    /**
     * The month is expected in 1-12 form, as renderAttendance passes it.
     */
    private Calendar createSchemeCalendar(int year, int month, int day, int color) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        return calendar;
    }


    /**
     * 星期名称
     */
    private String weekdayName(int weekday) {
        // Maps 0 to Sunday through 6 to Saturday, so the calendar's week index is 0-based from
        // Sunday; any other value returns an empty string.
        String week = "";
        switch (weekday) {
            case 0:
                week = "星期日";
                break;
            case 1:
                week = "星期一";
                break;
            case 2:
                week = "星期二";
                break;
            case 3:
                week = "星期三";
                break;
            case 4:
                week = "星期四";
                break;
            case 5:
                week = "星期五";
                break;
            case 6:
                week = "星期六";
                break;
        }
        return week;
    }

}
