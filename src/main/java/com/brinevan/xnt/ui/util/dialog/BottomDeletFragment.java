package com.brinevan.xnt.ui.util.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.util.listener.ViewClickListener;

/**
 * Bottom-anchored sheet confirming a delete. Tapping delete passes that TextView (id affirm_tv_delect)
 * to the callback and closes the sheet; cancel only closes it.
 */
public class BottomDeletFragment extends BottomSheetFragment {

    private ViewClickListener callback;

    public void setCallback(ViewClickListener callback) {
        this.callback = callback;
    }

    /**
     * The sheet's layout, and the id of its one action in it.
     */
    protected int getLayoutId() {
        return R.layout.fragment_bottom_delet_menu;
    }

    protected int getActionId() {
        return R.id.affirm_tv_delect;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background so only the inflated layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);
        View v = inflater.inflate(getLayoutId(), container, false);
        final TextView tvDelete = (TextView) v.findViewById(getActionId());
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback must be set before the sheet is tapped.
                callback.onViewClick(tvDelete);
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }
}
