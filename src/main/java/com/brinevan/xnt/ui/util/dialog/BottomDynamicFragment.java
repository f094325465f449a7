/*
 * Bottom-sheet menu with reply, delete and cancel entries. setPermissions and setCallback store
 * state that onCreateView reads, so both must be called before the fragment's view is created.
 * canDelete and canReply decide which entries show. A tap on reply or delete passes the tapped
 * TextView to the callback and then dismisses the sheet, while cancel only dismisses it.
 */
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

public class BottomDynamicFragment extends BottomSheetFragment {

    private ViewClickListener callback;
    /**
     * Flags where 1 means allowed; both stay 0 until setPermissions runs.
     */
    private int canDelete;
    private int canReply;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCallback(ViewClickListener callback) {
        this.callback = callback;

    }

    public void setPermissions(int canDelete, int canReply) {
        this.canDelete = canDelete;
        this.canReply = canReply;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the dialog title and makes the window background transparent so only the
        // inflated layout is drawn, then applies the menu_animation window animation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);
        View v = inflater.inflate(R.layout.fragment_bottom_dynamic_menu, container, false);
        final TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        final TextView tvReply = (TextView) v.findViewById(R.id.tv_reply);
        final TextView tvDelete = (TextView) v.findViewById(R.id.tv_delect);
        final View deleteLineView = v.findViewById(R.id.delect_line_view);
        // Only the three listed combinations change visibility; both 0, or any value other than 0
        // or 1, leaves the layout's own visibility settings in place.
        if (canDelete == 1 && canReply == 1) {
            tvDelete.setVisibility(View.VISIBLE);
            tvReply.setVisibility(View.VISIBLE);
            // The divider line is shown only when both reply and delete are visible.
            deleteLineView.setVisibility(View.VISIBLE);
        } else if (canDelete == 1 && canReply == 0) {
            tvDelete.setVisibility(View.VISIBLE);
            tvReply.setVisibility(View.GONE);
            deleteLineView.setVisibility(View.GONE);
        } else if (canDelete == 0 && canReply == 1) {
            tvDelete.setVisibility(View.GONE);
            tvReply.setVisibility(View.VISIBLE);
            deleteLineView.setVisibility(View.GONE);
        }
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onViewClick(tvDelete);
                dismiss();
            }
        });
        tvReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onViewClick(tvReply);
                dismiss();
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
