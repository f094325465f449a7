/*
 * Binds integer codes 0 to 3 to the add_txt label of each row. Each code becomes one of four fixed
 * labels, for adding a note, an image, a video or a voice explanation.
 */
package com.brinevan.xnt.ui.teacher.menu.work.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;

import java.util.List;

public class AddTypeAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public AddTypeAdapter(int layoutResId, @Nullable List<Integer> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        // Codes outside 0 to 3 set no text, so the label keeps whatever the layout or an earlier
        // bind put there.
        if (item == 0) {
            helper.setText(R.id.add_txt, "添加备注");
        } else if (item == 1) {
            helper.setText(R.id.add_txt, "添加图片说明");
        } else if (item == 2) {
            helper.setText(R.id.add_txt, "添加视频说明");
        } else if (item == 3) {
            helper.setText(R.id.add_txt, "添加语音说明");
        }
    }

}
