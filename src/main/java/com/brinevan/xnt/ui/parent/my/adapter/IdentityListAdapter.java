package com.brinevan.xnt.ui.parent.my.adapter;

import android.content.Context;

import com.android.baseline.framework.ui.adapter.CommonViewHolder;
import com.android.baseline.framework.ui.adapter.recyclerview.BaseRecyclerAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.my.IdentityListInfo;

import java.util.List;

/**
 * The parent identities the user may pick from, one description per row.
 */
public class IdentityListAdapter extends BaseRecyclerAdapter<IdentityListInfo> {

    public IdentityListAdapter(Context context, List<IdentityListInfo> items, int layoutRes) {
        super(context, items, layoutRes);
    }

    @Override
    public void bindViewHolder(CommonViewHolder holder, int i) {
        IdentityListInfo info = getItem(i);
        // createItemHolder binds once with the view type as position; a position without an
        // item leaves the row as inflated.
        if (info == null) {
            return;
        }
        holder.setText(R.id.name_txt, info.getDescInfo());
    }
}
