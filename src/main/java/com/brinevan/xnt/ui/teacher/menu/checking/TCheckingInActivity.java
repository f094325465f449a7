/*
 * Shows a teacher's attendance for one class, course date and time span, split into present and
 * absent students on two tabs. The first course-data reply picks the last course in the returned
 * list and its first time span, then requests attendance. A bottom dialog with a calendar marks
 * course days and a grid of time spans; each pick goes through refreshHeader, which reloads
 * attendance. Server replies arrive in handleMainMessage by request id and share the selection
 * fields selectedDate, selectedTspan, classroomId, courseType and tabIndex. Long-pressing a
 * student moves them to the other list once the server confirms.
 */
package com.brinevan.xnt.ui.teacher.menu.checking;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.teacher.CourseInfo;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;
import com.brinevan.xnt.logic.model.teacher.TCheckingInfo;
import com.brinevan.xnt.ui.parent.view.dateutil.CourseTimeSelectAdapter;
import com.brinevan.xnt.ui.teacher.menu.call.LeaveDetailActivity;
import com.brinevan.xnt.ui.teacher.menu.checking.adapter.CheckingAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TCheckingInActivity extends MyBasicActivty
{

    /**
     * Header label showing the current selection as "date span", or only the date when the day has
     * no time span; tapping it opens the date dialog.
     */
    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;

    /**
     * Shown instead of the student list when there is no course or no time span to show attendance
     * for.
     */
    @InjectView(viewId = R.id.no_date_tip_img)
    private ImageView noDateTipImg;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    /**
     * Tab for present students; its text and underline are restyled together with the absent tab
     * whenever the tab changes.
     */
    @InjectView(viewId = R.id.sd_stu_lay)
    private View presentStuLay;

    @InjectView(viewId = R.id.sd_stu_txt)
    private TextView presentStuTxt;

    @InjectView(viewId = R.id.sd_stu_line)
    private View presentStuLine;

    @InjectView(viewId = R.id.qq_stu_txt)
    private TextView absentStuTxt;

    @InjectView(viewId = R.id.qq_stu_line)
    private View absentStuLine;

    @InjectView(viewId = R.id.qq_stu_lay)
    private View absentStuLay;

    /**
     * Container of the student list, hidden whenever noDateTipImg is shown.
     */
    @InjectView(viewId = R.id.recycleview_lay)
    private View recyclerLay;

    /**
     * Only written to, storing the class picked from the class menu under the key "classId".
     */
    private KeyValueStore prefs;

    private SchoolApiClient checkingApi;

    /**
     * Set to the first class in initTitleBar, then changed only from the class menu; every request
     * in this screen is for this class.
     */
    private String classId;

    /**
     * Classroom of the selected time span, sent with attendance changes; cleared to empty when the
     * chosen day has no time span.
     */
    private String classroomId = "";

    /**
     * Built lazily on first use and reused; set back to null when the class changes so the next
     * reply builds a fresh dialog.
     */
    private Dialog dateDialog;

    private CalendarView calendarView;

    private TextView selectTimeTxt;

    private TextView selectDateTxt;

    private TextView confirmTxt;

    private View dateLine;

    private ImageView nextMonthBtn;

    private ImageView prevMonthBtn;

    private RecyclerView tspanList;

    private View timeLine;

    private View dateView;

    /**
     * Calendar markers built from courseInfos in the same order, so index i here matches
     * courseInfos.get(i); the date listener relies on that match.
     */
    private List<Calendar> schemeDates = new ArrayList<>();

    /**
     * Name of the chosen time span; empty or null means no span is chosen and no attendance is
     * loaded.
     */
    private String selectedTspan;

    /**
     * Chosen course date in "yyyy-MM-dd" form, the same form the course dates from the server are
     * parsed with.
     */
    private String selectedDate;

    private String courseType;

    /**
     * Adapter for the time span grid, recreated by each setupDateList call.
     */
    private CourseTimeSelectAdapter tspanAdapter;

    private TCheckingInfo checkingInfo;

    // 1: present students tab, 2: absent students tab
    private int tabIndex = 1;

    /**
     * Time spans of the day last clicked in the calendar.
     */
    private List<CourseTspanInfo> tspans = new ArrayList<>();

    /**
     * Replaced as a whole by each attendance reply; the tab listeners hand the current list to the
     * adapter.
     */
    private List<StudentInfo> presentStudents = new ArrayList<>();

    private List<StudentInfo> absentStudents = new ArrayList<>();

    private CheckingAdapter attendAdapter;

    private TextView titleClassTxt;

    /**
     * Classes offered in the title menu, taken from AppUtils; the first one is selected at start.
     */
    private List<ClassInfo> classInfos = new ArrayList<>();

    /**
     * Shared list that showClassMenu appends to, so it must be cleared before each build to avoid
     * duplicate entries.
     */
    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Course days of the requested month, each with its time spans; replaced by each course-data
     * reply.
     */
    private List<CourseInfo> courseInfos = new ArrayList<>();

    /**
     * Day last reported by the calendar listener; while it is non-null, a course-data reply only
     * refreshes the dialog markers and keeps the current selection.
     */
    private Calendar selectedCalendar;

    /**
     * Student from the last long-press, removed from the shown list when the server confirms the
     * change.
     */
    private StudentInfo selectedStudent = new StudentInfo();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Layout that holds the views named in the @InjectView fields.
        setContentView(R.layout.teacher_activity_checking_in);
    }

    @Override
    protected void onContentReady()
    {
        super.onContentReady();
        // Must run first: it sets classId, which the first course-data request below sends.
        initTitleBar();
        timeTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showDatePicker(0);
            }
        });

        // Replies to this client's requests come back as messages handled in handleMainMessage.
        checkingApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        prefs = new KeyValueStore();

        showLoading();
        checkingApi.loadCourseDataByMonth(classId, "", 1);

        // Starting styles match tabIndex 1, so the present tab is highlighted first.
        presentStuTxt.setTextColor(getResources().getColor(R.color.black));
        presentStuLine.setVisibility(View.VISIBLE);
        absentStuTxt.setTextColor(getResources().getColor(R.color.black_al));
        absentStuLine.setVisibility(View.INVISIBLE);
        // Each tab swaps the styling, hands its list to the adapter and records tabIndex, which
        // later decides the direction of an attendance change.
        presentStuLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presentStuTxt.setTextColor(getResources().getColor(R.color.black));
                presentStuLine.setVisibility(View.VISIBLE);
                absentStuTxt.setTextColor(getResources().getColor(R.color.black_al));
                absentStuLine.setVisibility(View.INVISIBLE);
                attendAdapter.setNewData(presentStudents);
                tabIndex = 1;
            }
        });
        absentStuLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presentStuTxt.setTextColor(getResources().getColor(R.color.black_al));
                presentStuLine.setVisibility(View.INVISIBLE);
                absentStuTxt.setTextColor(getResources().getColor(R.color.black));
                absentStuLine.setVisibility(View.VISIBLE);
                attendAdapter.setNewData(absentStudents);
                tabIndex = 2;
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created over the initial empty present list; attendance replies replace its data.
        attendAdapter = new CheckingAdapter(R.layout.teacher_activity_checking_item, presentStudents);
        recyclerView.setAdapter(attendAdapter);
        // Long-press on a row or on a child view both ask to move that student to the other tab.
        attendAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter recyclerViewAdapter, View view, int itemPosition)
            {
                selectedStudent = attendAdapter.getItem(itemPosition);
                showMarkDialog(selectedStudent);
                return false;
            }
        });
        // Tapping a row's child view opens the leave details for that student's application;
        // request code 10001 triggers the reload in onActivityResult.
        attendAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener()
        {
            @Override
            public void onItemChildClick(BaseQuickAdapter recyclerViewAdapter, View view, int itemPosition)
            {
                Intent it = new Intent(TCheckingInActivity.this, LeaveDetailActivity.class);
                it.putExtra("applicationId", attendAdapter.getItem(itemPosition).getApplicationId());
                startActivityForResult(it, 10001);
            }
        });
        attendAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener()
        {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter recyclerViewAdapter, View view, int itemPosition)
            {
                selectedStudent = attendAdapter.getItem(itemPosition);
                showMarkDialog(selectedStudent);
                return false;
            }
        });
    }

    /**
     * Builds a yes/no dialog asking to mark the student absent (present tab) or present (absent
     * tab); the lists change only after the server's reply in handleMainMessage.
     */
    public void showMarkDialog(final StudentInfo studentInfo)
    {
        // The dialog is created with 80% of the screen width and 40% of its height.
        CustomDialog customDialog = new CustomDialog(TCheckingInActivity.this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.8f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener()
        {
            @Override
            public void onClick(Window window, Dialog dialog)
            {
                dialog.dismiss();
            }
        }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener()
        {
            @Override
            public void onClick(Window window, Dialog dialog)
            {
                dialog.dismiss();
                showLoading();
                // The last argument is 0 when moving a student off the present tab and 1 when
                // moving one off the absent tab; the date, span, classroom and course type are the
                // current selection.
                checkingApi.modifyStuAttendanceData(studentInfo.getStudentId(), classId, classroomId,
                        selectedDate, selectedTspan, courseType,
                        tabIndex == 1 ? 0 : 1);
            }
        }).createDialog();
        customDialog.show();
        // Views are looked up after show, since the dialog's layout is only in place once it is
        // shown.
        TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);
        Button okBtnCancle = (Button) customDialog.findViewById(R.id.ok_btn_cancle);
        // Button labels are set to yes and no, in the same language as the dialog text.
        okBtn.setText("是");
        okBtnCancle.setText("否");
        if (tabIndex == 1)
        {
            dialogTxt.setText("确认将" + studentInfo.getStudentName() + "修改为缺勤状态？");
        }
        else if (tabIndex == 2)
        {
            dialogTxt.setText("确认将" + studentInfo.getStudentName() + "修改为已到状态？");
        }
    }

    @Override
    public void handleMainMessage(Message msg)
    {
        super.handleMainMessage(msg);
        switch (msg.what)
        {
            case R.id.getCourseDataByMonth:
                // A failed result ends the handling here, leaving the current selection and lists
                // as they were.
                if (!this.checkResult(msg))
                {
                    return;
                }
                InfoResult dataListResult = (InfoResult) msg.obj;
                courseInfos = dataListResult.getRawListData();
                // After the calendar has been used, the reply is for a month the teacher paged to,
                // so only the markers are rebuilt and the selection stays.
                if (selectedCalendar != null)
                {
                    showDatePicker(1);
                }
                else
                {
                    // With no course days, the empty tip is shown and no attendance is requested.
                    if (courseInfos.isEmpty())
                    {
                        noDateTipImg.setVisibility(View.VISIBLE);
                        recyclerLay.setVisibility(View.GONE);
                        break;
                    }
                    // The initial selection takes the last course in the list and, below, its
                    // first time span.
                    CourseInfo courseInfo = courseInfos.get(courseInfos.size() - 1);
                    selectedDate = courseInfo.getCourseDate();
                    if (courseInfo.getCourseTspan() != null && courseInfo.getCourseTspan().size() > 0)
                    {
                        CourseTspanInfo courseTspanInfo = courseInfo.getCourseTspan().get(0);
                        selectedTspan = courseTspanInfo.getTspanName();
                        classroomId = courseTspanInfo.getClassroomId();
                        courseType = courseTspanInfo.getCourseType();
                        noDateTipImg.setVisibility(View.GONE);
                        recyclerLay.setVisibility(View.VISIBLE);
                        timeTxt.setText(String.format("%s %s", selectedDate, selectedTspan));

                        if (selectDateTxt != null)
                            selectDateTxt.setText(String.format("%s", selectedDate));
                        // If the dialog exists this refreshes its markers; if it does not exist
                        // yet, showDatePicker builds and shows it.
                        showDatePicker(1);
                        // Loads attendance for the chosen date and span; the reply fills both
                        // tabs.
                        checkingApi.loadStuAttendanceData(classId, selectedDate, selectedTspan, courseType);
                    }
                    else
                    {
                        // The chosen course day has no time span, so only its date is shown and no
                        // attendance is loaded.
                        noDateTipImg.setVisibility(View.VISIBLE);
                        recyclerLay.setVisibility(View.GONE);
                        timeTxt.setText(String.format("%s", selectedDate));
                        if (selectDateTxt != null)
                            selectDateTxt.setText(String.format("%s", selectedDate));
                        showDatePicker(1);
                    }
                }

                break;
            case R.id.getStuAttendanceData:
                if (!this.checkResult(msg))
                {
                    return;
                }
                InfoResult infoResult = (InfoResult) msg.obj;
                // Counts in the tab titles come from the server's totals, not from the list sizes.
                checkingInfo = (TCheckingInfo) infoResult.getData();
                presentStuTxt.setText(String.format("实到学生（%s）", checkingInfo.getAttendstuNum()));
                absentStuTxt.setText(String.format("缺勤学生（%s）", checkingInfo.getAbsentstuNum()));
                presentStudents = checkingInfo.getAttendstuInfoList();
                absentStudents = checkingInfo.getAbsentstuInfoList();
                // Only the open tab's list goes to the adapter; the other is kept for when its tab
                // is tapped.
                if (tabIndex == 1)
                {
                    attendAdapter.setNewData(presentStudents);
                }
                else if (tabIndex == 2)
                {
                    attendAdapter.setNewData(absentStudents);
                }
                break;
            case R.id.modifyStuAttendanceData:
                if (!this.checkResult(msg))
                {
                    return;
                }
                // On the present tab the student leaves the shown list and goes to the top of the
                // absent list; the tab counts are recounted from the two list sizes.
                if (tabIndex == 1)
                {
                    attendAdapter.getData().remove(selectedStudent);
                    absentStudents.add(0, selectedStudent);
                    presentStuTxt.setText(String.format("实到学生（%s）", attendAdapter.getData().size()));
                    absentStuTxt.setText(String.format("缺勤学生（%s）", absentStudents.size()));
                }
                else if (tabIndex == 2)
                {
                    attendAdapter.getData().remove(selectedStudent);
                    presentStudents.add(0, selectedStudent);
                    presentStuTxt.setText(String.format("实到学生（%s）", presentStudents.size()));
                    absentStuTxt.setText(String.format("缺勤学生（%s）", attendAdapter.getData().size()));
                }
                attendAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }


    /**
     * Finds the toolbar views from the layout named in getToolbarLayoutId, selects the first class
     * and wires the class picker and the back button.
     */
    public void initTitleBar()
    {
        View toobarView = getToolbarContent();
        View leftLay = toobarView.findViewById(R.id.left_lay);
        ImageView rightBtn = (ImageView) toobarView.findViewById(R.id.right_data_view);

        classInfos = AppUtils.getClassList();
        rightBtn.setVisibility(View.INVISIBLE);
        titleClassTxt = (TextView) toobarView.findViewById(R.id.title_class_txt);
        // Assumes the class list has at least one entry; the first class becomes the starting
        // selection.
        titleClassTxt.setText(classInfos.get(0).getClassName());
        classId = classInfos.get(0).getClassId();
        titleClassTxt.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                menuItems.clear();
                showClassMenu();
            }
        });
        leftLay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }


    /**
     * Builds one menu entry per class, carrying the class id as the entry's action and its name as
     * the subtitle.
     */
    public void showClassMenu()
    {
        BottomMenuFragment menuFragment = new BottomMenuFragment();

        for (ClassInfo classInfo : classInfos)
        {
            MenuItem menuItem = new MenuItem();
            menuItem.setSelected(false);
            menuItem.setSubtitle(classInfo.getClassName());
            menuItem.setAction(classInfo.getClassId());
            menuItem.setCallback(new MenuItemClickListener(menuFragment, menuItem)
            {
                @Override
                public void onMenuItemClick(View v, MenuItem item)
                {
                    // Picking a class stores its id, shows its name and clears the dialog and
                    // calendar day, so the course-data reply below goes through the
                    // initial-selection path again.
                    classId = item.getAction();
                    prefs.putString("classId", classId);
                    titleClassTxt.setText(item.getSubtitle());
                    dateDialog = null;
                    selectedCalendar = null;
                    showLoading();
                    checkingApi.loadCourseDataByMonth(classId, "", 1);
                }
            });
            menuItems.add(menuItem);
        }
        menuFragment.setMenuItems(menuItems);

        menuFragment.show(getFragmentManager(), "CallTheRollActivity");
    }

    // intoType 1 refreshes the marked course dates of an already created dialog
    public void showDatePicker(int intoType)
    {
        // Refresh path: the markers are rebuilt from courseInfos and the span grid is reset
        // through setupDateList without showing the dialog again.
        if (intoType == 1 && dateDialog != null)
        {
            try
            {
                SimpleDateFormat dateFormatss = new SimpleDateFormat("yyyy-MM-dd");
                schemeDates.clear();
                for (CourseInfo courseInfo : courseInfos)
                {
                    Date date = dateFormatss.parse(courseInfo.getCourseDate());
                    java.util.Calendar curDate = java.util.Calendar.getInstance();
                    curDate.setTime(date);
                    int theYear = curDate.get(java.util.Calendar.YEAR);
                    int theMonth = curDate.get(java.util.Calendar.MONTH);
                    int theDay = curDate.get(java.util.Calendar.DAY_OF_MONTH);
                    // Marker text "1" marks a course day whose isInplan value is 1 and "0" any
                    // other course day; the marker color is always 0.
                    if (courseInfo.getIsInplan() == 1)
                    {
                        // java.util.Calendar counts months from 0 and the calendar view from 1, so
                        // a March course parses to MONTH 2 and is marked in month 3.
                        schemeDates.add(buildSchemeCalendar(theYear, theMonth + 1, theDay, 0, "1"));
                    }
                    else
                    {
                        schemeDates.add(buildSchemeCalendar(theYear, theMonth + 1, theDay, 0, "0"));
                    }
                }
                calendarView.setSchemeDate(schemeDates);
                setupDateList();
            }
            catch (ParseException ex)
            {
                ex.printStackTrace();
            }
        }
        else
        {
            if (dateDialog != null)
            {
                dateDialog.show();
            }
            else
            {
                // The dialog sits at the bottom of the window, full width and as tall as its
                // content.
                dateDialog = new Dialog(TCheckingInActivity.this, R.style.Dialogstyle);
                View contentView = LayoutInflater.from(TCheckingInActivity.this)
                        .inflate(R.layout.layout_checking_date_menu, null);
                Window window = dateDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);

                calendarView = (CalendarView) contentView.findViewById(R.id.calendarView);
                tspanList = (RecyclerView) contentView.findViewById(R.id.recyclerview);
                // Time spans are laid out four to a row.
                tspanList.setLayoutManager(new GridLayoutManager(TCheckingInActivity.this, 4));
                selectTimeTxt = (TextView) contentView.findViewById(R.id.select_time);
                selectDateTxt = (TextView) contentView.findViewById(R.id.select_date);
                dateLine = contentView.findViewById(R.id.date_line);
                timeLine = contentView.findViewById(R.id.time_line);
                confirmTxt = (TextView) contentView.findViewById(R.id.qd_txt);
                prevMonthBtn = (ImageView) contentView.findViewById(R.id.left_img_btn);
                nextMonthBtn = (ImageView) contentView.findViewById(R.id.right_img_btn);
                dateView = contentView.findViewById(R.id.date_view);

                TextView cancalTextView = (TextView) contentView.findViewById(R.id.tv_cancel);
                cancalTextView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dateDialog.dismiss();
                    }
                });

                // Confirm and cancel only close the dialog; date and span picks take effect when
                // they are tapped.
                confirmTxt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        dateDialog.dismiss();
                    }
                });
                prevMonthBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        calendarView.scrollToPre();
                    }
                });
                nextMonthBtn.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        calendarView.scrollToNext();
                    }
                });
                // Tapping the date label requests the courses of the month of the last calendar
                // day and switches back to the calendar page.
                selectDateTxt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The month is zero-padded to two digits, so month 3 is sent as "yyyy-03"
                        // with the year in front.
                        checkingApi.loadCourseDataByMonth(classId, String.format("%d-%s",
                                selectedCalendar.getYear(),
                                selectedCalendar.getMonth() >= 10 ? String.valueOf(selectedCalendar.getMonth()) : "0" + selectedCalendar.getMonth()), 1);
                        showNoDate();
                    }
                });
                selectTimeTxt.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        showTspanList();
                    }
                });

                // Same marker building as the refresh path above, here for a newly built dialog.
                try
                {
                    SimpleDateFormat dateFormatss = new SimpleDateFormat("yyyy-MM-dd");
                    schemeDates.clear();
                    for (CourseInfo courseInfo : courseInfos)
                    {
                        Date date = dateFormatss.parse(courseInfo.getCourseDate());
                        java.util.Calendar curDate = java.util.Calendar.getInstance();
                        curDate.setTime(date);
                        int theYear = curDate.get(java.util.Calendar.YEAR);
                        int theMonth = curDate.get(java.util.Calendar.MONTH);
                        int theDay = curDate.get(java.util.Calendar.DAY_OF_MONTH);
                        if (courseInfo.getIsInplan() == 1)
                        {
                            schemeDates.add(buildSchemeCalendar(theYear, theMonth + 1, theDay, 0, "1"));
                        }
                        else
                        {
                            schemeDates.add(buildSchemeCalendar(theYear, theMonth + 1, theDay, 0, "0"));
                        }
                    }
                    calendarView.setSchemeDate(schemeDates);
                    setupDateList();
                }
                catch (ParseException ex)
                {
                    ex.printStackTrace();
                }
                calendarView.setOnDateSelectedListener(new CalendarView.OnDateSelectedListener()
                {
                    @Override
                    public void onDateSelected(Calendar calendar, boolean isClick)
                    {
                        // The day is stored even when not clicked; only a click goes on to change
                        // the selection.
                        selectedCalendar = calendar;
                        if (!isClick)
                        {
                            return;
                        }
                        // Days without a course have no matching marker and leave the selection
                        // unchanged.
                        for (int i = 0; i < schemeDates.size(); i++)
                        {
                            if (calendar.equals(schemeDates.get(i)))
                            {
                                // The day is formatted as "yyyy-MM-dd" with zero-padded month and
                                // day, so it can be compared with selectedDate and course dates.
                                String dateStr = String.format("%d-%s-%s",
                                        calendar.getYear(),
                                        calendar.getMonth() >= 10 ? String.valueOf(calendar.getMonth()) : "0" + calendar.getMonth(),
                                        calendar.getDay() >= 10 ? String.valueOf(calendar.getDay()) : "0" + calendar.getDay());
                                selectDateTxt.setText(dateStr);
                                // Index i is valid here because markers and courseInfos were built
                                // in the same order.
                                tspans = courseInfos.get(i).getCourseTspan();
                                if (tspans != null && tspans.size() > 0)
                                {
                                    showTspanList();
                                    // With no span chosen yet, or a different day clicked, the
                                    // first span of the day is selected.
                                    if (TextUtils.isEmpty(selectedTspan) || !selectedDate.equals(dateStr))
                                    {
                                        selectTimeTxt.setText(tspans.get(0).getTspanName());
                                        tspanAdapter.setNewData(tspans);
                                        tspanAdapter.setSelectedPosition(0);
                                        tspanAdapter.notifyDataSetChanged();
                                        selectedTspan = tspans.get(0).getTspanName();
                                        classroomId = tspans.get(0).getClassroomId();
                                        courseType = tspans.get(0).getCourseType();
                                    }
                                    else
                                    {
                                        // Same day clicked again: the previously chosen span is
                                        // kept when the day still offers it.
                                        boolean isContain = false;
                                        for (int j = 0; j < tspans.size(); j++)
                                        {
                                            CourseTspanInfo courseTspanInfo = tspans.get(j);
                                            if (courseTspanInfo.getTspanName().equals(selectedTspan))
                                            {
                                                selectTimeTxt.setText(selectedTspan);
                                                courseType = courseTspanInfo.getCourseType();
                                                tspanAdapter.setSelectedPosition(j);
                                                isContain = true;
                                                break;
                                            }
                                        }
                                        if (!isContain)
                                        {
                                            selectTimeTxt.setText(tspans.get(0).getTspanName());
                                            tspanAdapter.setSelectedPosition(0);
                                        }
                                        tspanAdapter.setNewData(tspans);
                                    }
                                    // The date is stored only after the comparison above, which
                                    // needs the previous value; refreshHeader then reloads
                                    // attendance.
                                    selectedDate = dateStr;
                                    refreshHeader();
                                    break;
                                }
                                else
                                {
                                    // The clicked course day has no time span, so the span fields
                                    // are cleared and refreshHeader shows the empty tip.
                                    selectTimeTxt.setText("");
                                    selectedDate = dateStr;
                                    selectedTspan = "";
                                    classroomId = "";
                                    courseType = "";
                                    showNoDate();
                                    refreshHeader();
                                }
                                break;
                            }
                        }
                    }

                    @Override
                    public void onDateChange(Calendar calendar)
                    {
                        // Paging to another month clears the span label and requests that month's
                        // courses; because selectedCalendar is now set, the reply only refreshes
                        // the markers.
                        selectedCalendar = calendar;
                        selectTimeTxt.setText("");
                        checkingApi.loadCourseDataByMonth(classId, String.format("%d-%s",
                                calendar.getYear(),
                                calendar.getMonth() >= 10 ? String.valueOf(calendar.getMonth()) : "0" + calendar.getMonth()), 1);
                    }
                });
                dateDialog.setCanceledOnTouchOutside(true);
                dateDialog.setContentView(contentView);
                dateDialog.show();
            }

        }

    }

    /**
     * Builds a marker for the calendar view; month is counted from 1 and text is the marker label
     * used to tell planned course days from others.
     */
    private Calendar buildSchemeCalendar(int year, int month, int day, int color, String text)
    {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);
        calendar.setScheme(text);
        return calendar;
    }


    /**
     * Rebuilds the span grid adapter and restores the highlight for the current selection. With
     * both date and span set, it finds that date's spans, highlights the matching one and scrolls
     * the calendar there. With only a date, it scrolls the calendar to it if it is a course day.
     * With neither, it shows the last course's spans and highlights the first without changing the
     * selection fields.
     */
    public void setupDateList()
    {
        tspanAdapter = new CourseTimeSelectAdapter(R.layout.layout_work_date_item, tspans);
        tspanList.setAdapter(tspanAdapter);
        if (TextUtils.isEmpty(selectedDate) || TextUtils.isEmpty(selectedTspan))
        {
            if (!TextUtils.isEmpty(selectedDate))
            {
                for (CourseInfo info : courseInfos)
                {
                    if (info.getCourseDate().equals(selectedDate))
                    {
                        selectDate(selectedDate);
                        break;
                    }
                }
            }
            else if (!courseInfos.isEmpty())
            {
                CourseInfo info = courseInfos.get(courseInfos.size() - 1);
                // A last course with no spans switches the dialog back to the calendar page.
                if (info.getCourseTspan().size() > 0)
                {
                    String tspan = info.getCourseTspan().get(0).getTspanName();
                    selectTimeTxt.setText(tspan);
                    tspanAdapter.setNewData(info.getCourseTspan());
                    tspanAdapter.setSelectedPosition(0);
                    tspanAdapter.notifyDataSetChanged();
                }
                else
                {
                    showNoDate();
                }
            }
        }
        else
        {
            for (CourseInfo info : courseInfos)
            {
                if (info.getCourseDate().equals(selectedDate))
                {
                    tspanAdapter.setNewData(info.getCourseTspan());
                    for (int i = 0; i < info.getCourseTspan().size(); i++)
                    {
                        CourseTspanInfo tspanInfo = info.getCourseTspan().get(i);
                        if (tspanInfo.getTspanName().equals(selectedTspan))
                        {
                            selectTimeTxt.setText(selectedTspan);
                            tspanAdapter.setSelectedPosition(i);
                            tspanAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    selectDate(selectedDate);
                    break;
                }
            }
        }
        // Tapping a span makes it the selection and refreshHeader reloads attendance for it.
        tspanAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(BaseQuickAdapter recyclerViewAdapter, View view, int itemPosition)
            {
                selectTimeTxt.setText(tspanAdapter.getItem(itemPosition).getTspanName());
                tspanAdapter.setSelectedPosition(itemPosition);
                tspanAdapter.notifyDataSetChanged();
                selectedTspan = tspanAdapter.getItem(itemPosition).getTspanName();
                classroomId = tspanAdapter.getItem(itemPosition).getClassroomId();
                courseType = tspanAdapter.getItem(itemPosition).getCourseType();
                refreshHeader();
            }
        });
    }

    /**
     * Parses a "yyyy-MM-dd" date, moves the calendar to that day and shows the date in the
     * dialog's date label; an unparsable date is only logged.
     */
    public void selectDate(String date)
    {
        try
        {
            SimpleDateFormat dateFormatss = new SimpleDateFormat("yyyy-MM-dd");

            Date dateS = dateFormatss.parse(date);
            java.util.Calendar curDate = java.util.Calendar.getInstance();
            curDate.setTime(dateS);
            int theYear = curDate.get(java.util.Calendar.YEAR);
            int theMonth = curDate.get(java.util.Calendar.MONTH);
            int theDay = curDate.get(java.util.Calendar.DAY_OF_MONTH);

            // The calendar view is moved to the date, with the month counted from 1 as in the
            // markers.
            calendarView.scrollToCalendar(theYear, theMonth + 1, theDay);
            selectDateTxt.setText(date);
        }
        catch (ParseException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Switches the dialog to its calendar page, hiding the span grid and moving the underline to
     * the date label.
     */
    public void showNoDate()
    {
        calendarView.invalidate();
        tspanList.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        dateLine.setVisibility(View.VISIBLE);
        timeLine.setVisibility(View.INVISIBLE);
    }

    /**
     * Switches the dialog to the span grid, hiding the calendar page and moving the underline to
     * the time label.
     */
    public void showTspanList()
    {
        tspanList.setVisibility(View.VISIBLE);
        dateView.setVisibility(View.GONE);
        dateLine.setVisibility(View.INVISIBLE);
        timeLine.setVisibility(View.VISIBLE);
    }

    /**
     * Syncs the header with the selection and, when a span is chosen, requests attendance for it.
     */
    public void refreshHeader()
    {
        // No span means no attendance to load, so only the date and the empty tip are shown.
        if (TextUtils.isEmpty(selectedTspan))
        {
            noDateTipImg.setVisibility(View.VISIBLE);
            recyclerLay.setVisibility(View.GONE);
            timeTxt.setText(String.format("%s", selectedDate));
        }
        else
        {
            noDateTipImg.setVisibility(View.GONE);
            recyclerLay.setVisibility(View.VISIBLE);
            timeTxt.setText(String.format("%s %s", selectedDate, selectedTspan));
            checkingApi.loadStuAttendanceData(classId, selectedDate, selectedTspan, courseType);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code used to open leave details; on success attendance for the
        // current selection is reloaded.
        if (resultCode == RESULT_OK && requestCode == 10001)
        {
            showLoading();
            checkingApi.loadStuAttendanceData(classId, selectedDate, selectedTspan, courseType);
        }
    }

    @Override
    protected int getToolbarLayoutId()
    {
        // Toolbar layout whose left button, right view and class title initTitleBar looks up.
        return R.layout.layout_assessment_title;
    }

}
