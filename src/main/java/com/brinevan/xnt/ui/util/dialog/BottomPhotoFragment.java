package com.brinevan.xnt.ui.util.dialog;

import android.app.DialogFragment;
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
import android.widget.TextView;

import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.util.listener.ViewClickListener;

/**
 * Bottom-anchored sheet offering to pick a new cover photo. Tapping it passes that TextView (id
 * tv_photo_img) to the callback and closes the sheet; cancel only closes it.
 */
public class BottomPhotoFragment extends DialogFragment {

    private ViewClickListener callback;

    public void setCallback(ViewClickListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent background so only the inflated layout's own shape shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().setWindowAnimations(R.style.menu_animation);
        View v = inflater.inflate(R.layout.fragment_bottom_photo_menu, container, false);
        final TextView tvPhoto = (TextView) v.findViewById(R.id.tv_photo_img);
        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        tvPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The callback must be set before the sheet is tapped.
                callback.onViewClick(tvPhoto);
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

    /**
     * Sizing is done here, once the dialog window exists: full screen width, the current height
     * kept, and the window anchored to the bottom edge.
     */
    @Override
    public void onStart() {
        super.onStart();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        getDialog().getWindow().setLayout(dm.widthPixels, getDialog().getWindow().getAttributes().height);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public void onStop() {
        // The exit animation is attached before super.onStop().
        getView().setAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.menu_disappear));
        super.onStop();
    }
}
