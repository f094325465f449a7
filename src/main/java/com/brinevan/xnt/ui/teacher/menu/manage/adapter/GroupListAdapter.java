/*
 * Renders group tiles. An item with an empty or null groupId becomes the "创建小组" tile, with a grey
 * background, an add icon and no count. Any other item shows a white background, the group name
 * and its student count. Both branches set the background, icon and count visibility, so recycled
 * tiles never keep the other style.
 */
package com.brinevan.xnt.ui.teacher.menu.manage.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.manage.GroupManageListInfo;

import java.util.List;

public class GroupListAdapter extends BaseQuickAdapter<GroupManageListInfo,BaseViewHolder> {

    public GroupListAdapter(int layoutResId,@Nullable List<GroupManageListInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupManageListInfo item) {
        LinearLayout contentView = (LinearLayout) helper.getView(R.id.content_lay);
        // TextUtils.isEmpty treats both null and "" as empty, so either value produces the create
        // tile.
        if (TextUtils.isEmpty(item.getGroupId())) {
            contentView.setBackgroundResource(R.drawable.shape_corner_e1e1e1);
            helper.setGone(R.id.add_img, true)
                    .setText(R.id.group_name_txt, "创建小组")
                    .setGone(R.id.stu_num_txt, false)
                    ;
        } else {
            contentView.setBackgroundResource(R.drawable.shape_corner_white);
            // Concatenating "" turns the count into text; passing a bare int to setText would be
            // read as a string resource id.
            helper.setGone(R.id.add_img, false)
                    .setText(R.id.group_name_txt, item.getGroupName())
                    .setGone(R.id.stu_num_txt, true)
                    .setText(R.id.stu_num_txt, item.getGroupStuCnt() + "")
            ;
        }
    }
}
