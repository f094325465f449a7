package com.brinevan.xnt.ui.util.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.util.DimensionUtils;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom-anchored menu with one row per MenuItem and a cancel row. A row shows the item's
 * subtitle, in red for the STRESS style and with a red dot when the item is selected; a tap runs
 * the item's callback, which dismisses this menu itself. A row without a callback only dismisses.
 */
public class BottomMenuFragment extends BottomSheetFragment {

    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Read in onCreateView, so it must be set before the menu is shown.
     */
    public void setMenuItems(List<MenuItem> menuItems) {
        this.menuItems = menuItems;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background so only the inflated layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);
        View v = inflater.inflate(R.layout.fragment_bottom_menu, container, false);
        LinearLayout itemLayout = (LinearLayout) v.findViewById(R.id.menu_item_lay);
        if (menuItems != null) {
            for (int i = 0; i < menuItems.size(); i++) {
                if (i > 0) {
                    View line = new View(getActivity());
                    line.setBackgroundColor(Color.parseColor("#E1E1E1"));
                    itemLayout.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                }
                itemLayout.addView(createItemView(menuItems.get(i)), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return v;
    }

    private View createItemView(MenuItem menuItem) {
        TextView itemView = new TextView(getActivity());
        int padding = DimensionUtils.dpToPx(getActivity(), 14);
        itemView.setPadding(padding, padding, padding, padding);
        itemView.setGravity(Gravity.CENTER);
        itemView.setText(menuItem.getSubtitle());
        if (menuItem.getStyle() == MenuItem.MenuItemStyle.STRESS) {
            itemView.setTextColor(Color.RED);
        }
        if (menuItem.isSelected()) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            dot.setSize(DimensionUtils.dpToPx(getActivity(), 8), DimensionUtils.dpToPx(getActivity(), 8));
            itemView.setCompoundDrawablesWithIntrinsicBounds(null, null, dot, null);
        }
        if (menuItem.getCallback() != null) {
            // The listener dismisses this menu before it runs the item's action.
            itemView.setOnClickListener(menuItem.getCallback());
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        return itemView;
    }
}
