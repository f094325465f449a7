package com.brinevan.xnt.ui.parent.my.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.parent.my.IdentityInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.util.List;

/**
 * The family's identities: relation and mobile per row. In mode 1 (manage) a main account also gets
 * "修改" and "解绑" on each row, except that the main account's own row cannot be unbound. A tap on
 * either goes to the ItemChosenListener with the tapped view and the item's position.
 */
public class IdentityAdapter extends BaseQuickAdapter<IdentityInfo, BaseViewHolder> {

    /**
     * 0: view only; 1: manage.
     */
    private int mode;

    private ItemChosenListener listener;

    public IdentityAdapter(int layoutResId, @Nullable List<IdentityInfo> data) {
        super(layoutResId, data);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setListener(ItemChosenListener listener) {
        this.listener = listener;
    }

    @Override
    protected void convert(final BaseViewHolder helper, IdentityInfo item) {
        helper.setText(R.id.name_txt, item.getIdentifyName())
                .setText(R.id.tel_txt, item.getIdentifyMobile());
        // Only a main account ("0" marks a sub account) manages the others.
        boolean canManage = mode == 1 && !"0".equals(MyDroid.getInstance().getUserInfo().getIsmainParentacc());
        helper.setGone(R.id.change_txt, canManage)
                .setGone(R.id.jie_bang_txt, canManage && !"1".equals(item.getIsmainParentacc()));
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemChosen(v, helper.getLayoutPosition() - getHeaderLayoutCount());
                }
            }
        };
        helper.setOnClickListener(R.id.change_txt, clickListener)
                .setOnClickListener(R.id.jie_bang_txt, clickListener);
    }
}
