/*
 * Fills each cell of the main menu grid with a MenuInfo's title, detail text and icon.
 */
package com.brinevan.xnt.ui.parent.menu;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.menu.MenuInfo;

import java.util.List;

/***
 * 主界面菜单适配器
 */
public class MenuAdapter extends BaseQuickAdapter<MenuInfo, BaseViewHolder> {
    /***
     * 实例化适配器
     * @param layoutResId 布局ID
     * @param data        数据源
     */
    public MenuAdapter(int layoutResId, @Nullable List<MenuInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MenuInfo item) {
        // The icon is applied as the background resource of menu_img, so it must be a drawable
        // resource id.
        helper.setText(R.id.menu_title_txt, item.getTitle())
                .setText(R.id.menu_detail_txt, item.getDetail())
                .setBackgroundRes(R.id.menu_img, item.getIcon());
    }
}
