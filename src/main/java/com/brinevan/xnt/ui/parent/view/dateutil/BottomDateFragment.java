/*
 * A dialog pinned to the bottom of the screen that lets the user pick a day on a CalendarView and
 * passes it to a DateChooseListener as a zero-padded year-month-day string. onCreateView builds
 * the views and wires the buttons, onDateSelected keeps selectedDate and selectedDateText in step
 * with the calendar, and onStart stretches the window to screen width and anchors it at the
 * bottom. Call setDateListener and setAllHidden before the view is created: the listener is used
 * without a null check, and allHidden is only read in onCreateView.
 */
package com.brinevan.xnt.ui.parent.view.dateutil;

import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.CalendarView;
import com.brinevan.xnt.R;

public class BottomDateFragment extends DialogFragment implements CalendarView.OnDateSelectedListener {

    private CalendarView calendarView;
    private TextView selectTimeText;
    private TextView confirmText;
    private TextView allText;
    private ImageView leftButton;
    private ImageView rightButton;
    /**
     * Last day the calendar reported. Only onDateSelected assigns it, and onCreateView reads it
     * without a null check.
     */
    private Calendar selectedDate;
    /**
     * Formatted form of selectedDate. It is null until onDateSelected first runs, and then the
     * confirm button builds it from selectedDate.
     */
    private String selectedDateText;
    private DateChooseListener dateListener;
    /**
     * When true, the button that reports an empty string instead of a date is hidden.
     */
    private boolean allHidden = false;

    public void setDateListener(DateChooseListener dateListener) {
        this.dateListener = dateListener;
    }

    public void setAllHidden(boolean allHidden) {
        this.allHidden = allHidden;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar and the default window background so only the inflated layout
        // shows, then sets the window's enter and exit animation style.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);
        View view = inflater.inflate(R.layout.fragment_date_menu, container, false);
        calendarView = view.findViewById(R.id.calendarView);
        selectTimeText = view.findViewById(R.id.select_time);
        confirmText = view.findViewById(R.id.qd_txt);
        allText = view.findViewById(R.id.all_txt);
        leftButton = view.findViewById(R.id.left_img_btn);
        rightButton = view.findViewById(R.id.right_img_btn);
        // onDateSelected writes to selectTimeText, so the listener is registered only after the
        // lookups above.
        calendarView.setOnDateSelectedListener(this);
        if (allHidden) {
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            allText.setVisibility(View.INVISIBLE);
        } else {
            allText.setVisibility(View.VISIBLE);
        }
        // Month and day below 10 get a leading zero, so month 3 and day 12 end in "-03-12".
        // selectedDate must already be non-null at this point.
        selectTimeText.setText(String.format("%d-%s-%s", selectedDate.getYear(), selectedDate.getMonth() >= 10 ? String.valueOf(selectedDate.getMonth()) : "0" + selectedDate.getMonth(), selectedDate.getDay() >= 10 ? String.valueOf(selectedDate.getDay()) : "0" + selectedDate.getDay()));
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs. If selectedDateText is still null,
                // it is built from selectedDate with the same padding.
                dismiss();
                if (selectedDateText == null) {
                    selectedDateText = String.format("%d-%s-%s", selectedDate.getYear(), selectedDate.getMonth() >= 10 ? String.valueOf(selectedDate.getMonth()) : "0" + selectedDate.getMonth(), selectedDate.getDay() >= 10 ? String.valueOf(selectedDate.getDay()) : "0" + selectedDate.getDay());
                }
                dateListener.onDateChosen(selectedDateText);
            }
        });
        allText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Reports an empty string in place of a date. dateListener must be set.
                dateListener.onDateChosen("");
            }
        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pages the calendar back one month view. The right button pages forward.
                calendarView.scrollToPre();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                calendarView.scrollToNext();
            }
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window width to the display width in pixels and keeps its current height
        // attribute, then anchors it to the bottom edge. getActivity() must be non-null here.
        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        getDialog().getWindow().setLayout(
                displayMetrics.widthPixels,
                getDialog().getWindow().getAttributes().height
        );
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onStop() {
        // Sets the disappear animation on the root view before the superclass stops the dialog.
        getView().setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_disappear));
        super.onStop();
    }

    @Override
    public void onDateSelected(Calendar calendar, boolean isClick) {
        // Keeps both the Calendar and its padded text so the confirm button can report them.
        // isClick is ignored, so selections made in code also update the label.
        selectedDate = calendar;
        selectedDateText = String.format("%d-%s-%s", calendar.getYear(), calendar.getMonth() >= 10 ? String.valueOf(calendar.getMonth()) : "0" + calendar.getMonth(), calendar.getDay() >= 10 ? String.valueOf(calendar.getDay()) : "0" + calendar.getDay());
        selectTimeText.setText(selectedDateText);
    }

    @Override
    public void onDateChange(Calendar calendar) {
    }
}
