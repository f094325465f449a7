package com.brinevan.xnt.ui.parent.view.dateutil;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.CourseInfo;
import com.brinevan.xnt.logic.model.teacher.CourseTspanInfo;
import com.brinevan.xnt.ui.util.dialog.BottomSheetFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Bottom-anchored picker of a course day and one of its time spans. The calendar marks the days
 * of the course list ("1" for days in plan); picking a day lists its spans, four to a row, where
 * spans with isEnable 0 can't be chosen. Confirming hands the day and the chosen span to the
 * DateRangeCallback, with "" for the span fields when the day has none.
 */
public class WorkDateFragment extends BottomSheetFragment implements CalendarView.OnDateSelectedListener {

    private DateRangeCallback dateRangeCallback;
    private List<CourseInfo> courseList = new ArrayList<>();
    private String selectedDate;
    private String selectedTspanName;
    /**
     * Passed to CourseTimeAdapter: 1 labels disabled spans "已点名", 2 "已点评".
     */
    private int mode;
    private List<CourseTspanInfo> tspans = new ArrayList<>();
    private CourseTimeAdapter timeAdapter;
    private CalendarView calendarView;
    private RecyclerView tspanList;
    private TextView selectDateTxt;
    private TextView selectTimeTxt;
    private View dateView;
    private View dateLine;
    private View timeLine;

    public void setDateRangeCallback(DateRangeCallback dateRangeCallback) {
        this.dateRangeCallback = dateRangeCallback;
    }

    /**
     * courseDate ("yyyy-MM-dd") and tspanName are the day and span chosen so far; either may be
     * empty. Read in onCreateView, so this must be called before the picker is shown.
     */
    public void setCourseData(List<CourseInfo> courseList, String courseDate, String tspanName, int mode) {
        this.courseList = courseList == null ? new ArrayList<CourseInfo>() : courseList;
        this.selectedDate = courseDate;
        this.selectedTspanName = tspanName;
        this.mode = mode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background so only the inflated layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);
        View view = inflater.inflate(R.layout.layout_checking_date_menu, container, false);
        calendarView = (CalendarView) view.findViewById(R.id.calendarView);
        tspanList = (RecyclerView) view.findViewById(R.id.recyclerview);
        selectDateTxt = (TextView) view.findViewById(R.id.select_date);
        selectTimeTxt = (TextView) view.findViewById(R.id.select_time);
        dateView = view.findViewById(R.id.date_view);
        dateLine = view.findViewById(R.id.date_line);
        timeLine = view.findViewById(R.id.time_line);

        tspanList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        timeAdapter = new CourseTimeAdapter(R.layout.layout_work_date_item, tspans, mode);
        tspanList.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View v, int position) {
                CourseTspanInfo tspan = tspans.get(position);
                if (tspan.getIsEnable() == 0) {
                    return;
                }
                checkTspan(tspan.getTspanName());
            }
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.qd_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirm();
            }
        });
        view.findViewById(R.id.left_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToPre();
            }
        });
        view.findViewById(R.id.right_img_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        selectDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePane();
            }
        });
        selectTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTspanPane();
            }
        });

        calendarView.setSchemeDate(buildSchemeDates());
        calendarView.setOnDateSelectedListener(this);

        // The day chosen before opens with its spans, keeping the span chosen before.
        CourseInfo course = findCourse(selectedDate);
        if (course != null && course.getCourseTspan() != null && !course.getCourseTspan().isEmpty()) {
            showDay(course.getCourseDate(), course.getCourseTspan());
            showTspanPane();
        } else {
            showDay(selectedDate, null);
            showDatePane();
        }
        return view;
    }

    /**
     * One marked day per course: scheme "1" for a day in plan, "0" otherwise. Dates that aren't
     * "yyyy-MM-dd" are left unmarked.
     */
    private List<Calendar> buildSchemeDates() {
        List<Calendar> schemeDates = new ArrayList<>();
        for (CourseInfo courseInfo : courseList) {
            java.util.Calendar date = parseDate(courseInfo.getCourseDate());
            if (date == null) {
                continue;
            }
            Calendar calendar = new Calendar();
            calendar.setYear(date.get(java.util.Calendar.YEAR));
            calendar.setMonth(date.get(java.util.Calendar.MONTH) + 1);
            calendar.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
            calendar.setScheme(courseInfo.getIsInplan() == 1 ? "1" : "0");
            schemeDates.add(calendar);
        }
        return schemeDates;
    }

    private java.util.Calendar parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(text);
            java.util.Calendar calendar = java.util.Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The course of the same day as date, compared as dates so "2023-3-5" matches "2023-03-05".
     */
    private CourseInfo findCourse(String date) {
        java.util.Calendar wanted = parseDate(date);
        if (wanted == null) {
            return null;
        }
        for (CourseInfo courseInfo : courseList) {
            java.util.Calendar day = parseDate(courseInfo.getCourseDate());
            if (day != null && day.get(java.util.Calendar.YEAR) == wanted.get(java.util.Calendar.YEAR)
                    && day.get(java.util.Calendar.DAY_OF_YEAR) == wanted.get(java.util.Calendar.DAY_OF_YEAR)) {
                return courseInfo;
            }
        }
        return null;
    }

    /**
     * Lists the day's spans. The span chosen before stays chosen if the day lists it enabled;
     * otherwise the first enabled span is chosen, or none.
     */
    private void showDay(String date, List<CourseTspanInfo> daySpans) {
        selectedDate = date;
        selectDateTxt.setText(TextUtils.isEmpty(date) ? "选择日期" : date);
        tspans.clear();
        if (daySpans != null) {
            tspans.addAll(daySpans);
        }
        String keep = null;
        for (CourseTspanInfo tspan : tspans) {
            if (tspan.getIsEnable() != 0 && tspan.getTspanName() != null && tspan.getTspanName().equals(selectedTspanName)) {
                keep = tspan.getTspanName();
                break;
            }
        }
        if (keep == null) {
            for (CourseTspanInfo tspan : tspans) {
                if (tspan.getIsEnable() != 0) {
                    keep = tspan.getTspanName();
                    break;
                }
            }
        }
        checkTspan(keep);
    }

    private void checkTspan(String tspanName) {
        selectedTspanName = tspanName;
        for (CourseTspanInfo tspan : tspans) {
            tspan.setCheck(tspanName != null && tspanName.equals(tspan.getTspanName()));
        }
        timeAdapter.notifyDataSetChanged();
        selectTimeTxt.setText(TextUtils.isEmpty(tspanName) ? "选择课时" : tspanName);
    }

    private CourseTspanInfo getCheckedTspan() {
        for (CourseTspanInfo tspan : tspans) {
            if (tspan.isCheck()) {
                return tspan;
            }
        }
        return null;
    }

    private void confirm() {
        if (dateRangeCallback == null) {
            return;
        }
        CourseTspanInfo tspan = getCheckedTspan();
        String date = selectedDate == null ? "" : selectedDate;
        if (tspan == null) {
            dateRangeCallback.onRangeSelected(date, "", "", "", "");
        } else {
            dateRangeCallback.onRangeSelected(date, tspan.getTspanName(), tspan.getCourseId(),
                    tspan.getClassroomId(), tspan.getCourseType());
        }
    }

    /**
     * The date pane and the span list share one area; the line under each label marks which one
     * is open.
     */
    private void showDatePane() {
        tspanList.setVisibility(View.GONE);
        dateView.setVisibility(View.VISIBLE);
        dateLine.setVisibility(View.VISIBLE);
        timeLine.setVisibility(View.INVISIBLE);
    }

    private void showTspanPane() {
        tspanList.setVisibility(View.VISIBLE);
        dateView.setVisibility(View.GONE);
        dateLine.setVisibility(View.INVISIBLE);
        timeLine.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Only a tapped day counts; the calendar's own selection of today or of a month's first
        // day leaves the chosen day as it is.
        if (!isClick) {
            return;
        }
        String date = String.format("%d-%s-%s", calendar.getYear(),
                calendar.getMonth() >= 10 ? String.valueOf(calendar.getMonth()) : "0" + calendar.getMonth(),
                calendar.getDay() >= 10 ? String.valueOf(calendar.getDay()) : "0" + calendar.getDay());
        CourseInfo course = findCourse(date);
        if (course != null && course.getCourseTspan() != null && !course.getCourseTspan().isEmpty()) {
            showDay(course.getCourseDate(), course.getCourseTspan());
            showTspanPane();
        } else {
            showDay(course != null ? course.getCourseDate() : date, null);
        }
    }

    @Override
    public void onDateChange(Calendar calendar) {
    }
}
