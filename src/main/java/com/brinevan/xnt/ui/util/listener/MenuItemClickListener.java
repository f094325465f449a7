package com.brinevan.xnt.ui.util.listener;

import android.util.Log;
import android.view.View;

import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.view.MenuItem;

/**
 * A convenient OnClickListener for creating of a item click listener with a MenuFragment, for
 * it will dismiss the dialog automatically when the onClick() method has been invoked.
 */
public abstract class MenuItemClickListener implements View.OnClickListener {
    /**
     * Log tag only; it differs from the class name.
     */
    private final String TAG = "MenuItemOnClickListener";
    private BottomMenuFragment menuFragment;
    private MenuItem menuItem;

    public MenuItemClickListener(BottomMenuFragment bottomMenuFragment,
                                 MenuItem menuItem) {
        this.menuFragment = bottomMenuFragment;
        this.menuItem = menuItem;
    }

    public BottomMenuFragment getMenuFragment() {
        return menuFragment;
    }

    public void setMenuFragment(BottomMenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    public MenuItem getMenuItem() {
        return menuItem;

    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }

    /**
     * Dismisses the menu before running the subclass action, then always runs the action, even
     * when no fragment is set.
     */
    @Override
    public void onClick(View v) {
        Log.i(TAG, "onClick: ");
        // Dismisses only a fragment that is still showing, so a repeated or late click does not
        // dismiss it twice.
        if (menuFragment != null && menuFragment.isVisible()) {
            menuFragment.dismiss();
        }
        onMenuItemClick(v, menuItem);
    }

    public abstract void onMenuItemClick(View v, MenuItem menuItem);
}
