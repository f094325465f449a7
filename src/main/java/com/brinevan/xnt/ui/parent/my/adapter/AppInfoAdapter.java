/*
 * Binds each recommended app to one grid cell by loading its icon into a SimpleDraweeView and
 * setting its name as text.
 */
package com.brinevan.xnt.ui.parent.my.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.AppInfo;

import java.util.List;

/**
 * One recommended app per grid cell on the about screen: its icon and its name.
 */
public class AppInfoAdapter extends BaseQuickAdapter<AppInfo, BaseViewHolder> {

    public AppInfoAdapter(int layoutResId, @Nullable List<AppInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AppInfo item) {
        // convert runs every time a cell is bound, including reused cells, so both the icon and
        // the name are set each time to replace the previous item's values.
        SimpleDraweeView iconImg = helper.getView(R.id.img_item);
        Phoenix.with(iconImg).load(item.getAppIcon());
        helper.setText(R.id.name_txt, item.getAppName());
    }
}
