/*
 * Each time the dialog starts, it is stretched to the full screen width at its current height and
 * anchored to the bottom edge; as it stops, a disappear animation is put on its view.
 */
package com.brinevan.xnt.ui.util.dialog;

import android.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;

import com.brinevan.xnt.R;

/**
 * A dialog anchored to the bottom edge at full screen width, sliding away when it closes.
 */
public class BottomSheetFragment extends DialogFragment {

    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width comes from the display metrics, and the height is kept as the window's current
        // attribute height.
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onStop() {
        // The animation is attached before super.onStop(), which hides the dialog.
        getView().setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_disappear));
        super.onStop();
    }
}
