package com.brinevan.xnt.ui.parent.menu.leave;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.work.CourseDateInfo;
import com.brinevan.xnt.ui.parent.menu.leave.adapter.CourseDateAdapter;
import com.brinevan.xnt.ui.util.dialog.BottomSheetFragment;
import com.brinevan.xnt.ui.util.listener.RefreshListener;

import java.util.List;

/**
 * Bottom-anchored picker of lesson slots for a leave request: one row per course date, each with a
 * grid of that date's slots that toggle their checked flag on tap. The flags are kept in the given
 * CourseDateInfo objects; "确定" closes the picker and tells the RefreshListener to read them.
 */
public class BottomMultiItemFragment extends BottomSheetFragment {

    private List<CourseDateInfo> courseDates;
    private RefreshListener refreshListener;

    /**
     * The list itself is shown and changed, not a copy. Set it before the view is created.
     */
    public void setCourseDates(List<CourseDateInfo> courseDates) {
        this.courseDates = courseDates;
    }

    public void setRefreshListener(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);
        View view = inflater.inflate(R.layout.fragment_course_menu, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(new CourseDateAdapter(R.layout.dialog_fragment_listview_item, courseDates));
        TextView cancelText = (TextView) view.findViewById(R.id.tv_cancel);
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView confirmText = (TextView) view.findViewById(R.id.qd_txt);
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        return view;
    }
}
