package com.brinevan.xnt.ui.util.dialog;

import com.brinevan.xnt.R;

/**
 * Bottom-anchored sheet offering to pick a new cover photo. Tapping it passes that TextView (id
 * tv_photo_img) to the callback and closes the sheet; cancel only closes it.
 */
public class BottomPhotoFragment extends BottomDeletFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bottom_photo_menu;
    }

    @Override
    protected int getActionId() {
        return R.id.tv_photo_img;
    }
}
