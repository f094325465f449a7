/*
 * Binds patrol history rows: a type label built from the type code, the class name or place, an
 * exception summary, the operation time, a read marker and the operator's name. setMode stores a
 * mode value on the adapter.
 */
package com.brinevan.xnt.ui.teacher.message.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtHistoryInfo;

import java.util.List;

public class ZnxtHistoryAdapter extends BaseQuickAdapter<ZnxtHistoryInfo, BaseViewHolder> {
    private int mode;

    public ZnxtHistoryAdapter(int layoutResId, @Nullable List<ZnxtHistoryInfo> data) {
        super(layoutResId, data);

    }


    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void convert(BaseViewHolder helper, ZnxtHistoryInfo item) {

        // The label starts empty, so an unknown type code shows only the caption prefix. Type 2
        // also appends the class duration after a space.
        String lessonTypeStr="";

        switch (item.getAphType()){
            case 1:
                lessonTypeStr="课前巡堂";
                break;
            case 2:
                lessonTypeStr="课中巡堂 "+item.getClassDuration();
                break;
            case 3:
                lessonTypeStr="课间巡堂";
                break;
            case 4:
                lessonTypeStr="课后巡堂";
                break;
            case 5:
                lessonTypeStr="交接班巡堂";
                break;
        }
        helper.setGone(R.id.pre_time_lay,true).setText(R.id.pre_time_txt,"巡堂类型："+lessonTypeStr);
        // With no class name, the place fills the main title and the separate place row is hidden,
        // so the place is not shown twice.
        if(TextUtils.isEmpty(item.getClassName())){
            helper.setText(R.id.class_name_txt,item.getPlace()).setGone(R.id.place_lay,false);
        }else{
            helper.setText(R.id.class_name_txt,item.getClassName()).setText(R.id.place_txt,"地点："+item.getPlace()).setGone(R.id.place_lay,true);
        }
        // A flag of 0 shows the fixed no-exception text. Any other value shows the exception
        // description.
        helper.setText(R.id.exception_txt,item.getHasExceptionFlag()==0?"无异常":item.getExceptionDesc());
        helper.setText(R.id.create_time_txt,item.getOperateDate());
        helper.setGone(R.id.checkbox,false);
        // The red marker shows only when hasRead is 0. The checkbox is hidden on every row.
        helper.setGone(R.id.red_tip_view,item.getHasRead()==0);
        helper.setGone(R.id.teacher_lay,true).setText(R.id.teacher_name_txt,"教务："+item.getOperateUser());

    }
}
