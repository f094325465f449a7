/*
 * Lists a class's evaluation records by date: each record becomes one inflated row added to a
 * LinearLayout, showing date, teacher, course name and a grid of time slots. Data is loaded
 * through SchoolApiClient with the class id and a date filter. The title bar lets the user change
 * the filter with a bottom date picker or switch class with a bottom menu built from
 * AppUtils.getClassList, and each change sends the same load again. Tapping a row opens
 * HistoryAssessmentActivity with request code 10000 and reloads on its OK result. Long-pressing a
 * row asks for confirmation, sends a delete for that record and, on success, removes only that
 * row.
 */
package com.brinevan.xnt.ui.teacher.menu.assessment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.teacher.assessment.HistoryTimeInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.teacher.menu.assessment.adapter.TimeTagAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 老师历史评价  按时间
 */
public class HistoryTimeActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.content_lay)
    private LinearLayout contentLay;

    /**
     * Class name in the toolbar, kept as a field so a class switch from the menu can update it.
     */
    private TextView titleTxt;
    private SchoolApiClient api;
    /**
     * Replaced in onContentReady by AppUtils.getClassList; showClassMenu builds one menu entry per
     * element.
     */
    private List<ClassInfo> classList=new ArrayList<>();
    private String classId;
    /**
     * Reused on every menu opening, so the title click clears it before showClassMenu adds entries
     * again.
     */
    private List<MenuItem> menuItems=new ArrayList<>();
    private String className;
    /**
     * Stores the newly chosen classId under the key "classId" whenever the class is switched.
     */
    private KeyValueStore prefs;
    /**
     * Date filter sent with every load; set only by the date picker and kept across class switches
     * and reloads.
     */
    private String date="";
    private List<HistoryTimeInfo> historyList=new ArrayList<>();
    /**
     * Row of the last long press; the delete reply removes this view from the layout.
     */
    private View selectedItemView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_history_time);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        api = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        classList=AppUtils.getClassList();
        classId = getIntent().getStringExtra("classId");
        className = getIntent().getStringExtra("className");
        prefs=new KeyValueStore();
        initTitleBar();
        showLoading();
        // First load, using the class from the intent and the initial date filter.
        api.loadEvalHistoryDates(classId,date);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        int msgId = msg.what;
        if(msgId==R.id.getEvalHistoryDateList){
            if(checkResult(msg)){
                InfoResult result = (InfoResult) msg.obj;
                // The raw list is cast to HistoryTimeInfo items and then drawn as rows.
                historyList = (List<HistoryTimeInfo>)result.getRawListData();
                showHistoryItems();
            }
        }else if (msgId==R.id.deleteClassEval){//删除教师评价记录
            if (checkResult(msg)){
                showMessage((CharSequence)"");
                // Removes just the pressed row instead of reloading the whole list.
                contentLay.removeView(selectedItemView);
            }
        }
    }

    private void showHistoryItems() {
        // Every reload rebuilds all rows from scratch.
        contentLay.removeAllViews();
        // A null or empty list shows a single empty-state view and no rows.
        if (historyList==null||historyList.size()==0){
            View view=View.inflate(this,R.layout.layout_date_empty_view,null);
            contentLay.addView(view);
            return;
        }
        for (int i=0;i<historyList.size();i++){
            final HistoryTimeInfo info=historyList.get(i);
            // Final so the touch, click and long-press listeners below can capture this row and
            // its record.
            final View itemView = View.inflate(this, R.layout.teacher_activity_history_time_item, null);
            TextView timeTxtView=itemView.findViewById(R.id.time_txt);
            TextView typeTxtView=itemView.findViewById(R.id.type_txt);
            TextView teacherNameTxtView=itemView.findViewById(R.id.teacher_name_txt);
            teacherNameTxtView.setText(info.getTeacher());
            // This course-name check is overridden by the identity check below: in the end the
            // course text is visible only when the user's identity type is "9", whether or not the
            // name is empty.
            if (TextUtils.isEmpty(info.getCourseName())){
                typeTxtView.setVisibility(View.GONE);
            }else{
                typeTxtView.setVisibility(View.VISIBLE);
            }
            typeTxtView.setText(info.getCourseName());
            if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("9")){
                typeTxtView.setVisibility(View.VISIBLE);
            }else{
                typeTxtView.setVisibility(View.GONE);

            }

            RecyclerView courseRecyclerView=itemView.findViewById(R.id.time_list);
            timeTxtView.setText(info.getDate());
            // The grid sits inside the scrolling page, so it does not scroll on its own.
            courseRecyclerView.setNestedScrollingEnabled(false);
            GridLayoutManager layoutManager=new GridLayoutManager(this,3);
            courseRecyclerView.setLayoutManager(layoutManager);
            TimeTagAdapter timeTagAdapter=new TimeTagAdapter(R.layout.teacher_activity_assessment_history_top_item,
                    info.getCourseSedtList(),this);
            courseRecyclerView.setAdapter(timeTagAdapter);
            // The grid receives touches on the slot tags; on finger-up it fires the row's click so
            // tapping a slot also opens the record, and returning false leaves normal handling in
            // place.
            courseRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        itemView.performClick();
                    }
                    return false;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(HistoryTimeActivity.this,HistoryAssessmentActivity.class);
                    intent.putExtra("evalId",info.getHistoryID());
                    // Sends the slots as a list together with from 1, so HistoryAssessmentActivity
                    // uses them directly instead of splitting a string.
                    intent.putStringArrayListExtra("times",(ArrayList<String>) info.getCourseSedtList());
                    intent.putExtra("date",info.getDate());
                    intent.putExtra("from",1);
                    intent.putExtra("classId",classId);
                    // Code 10000 is matched in onActivityResult; because HistoryAssessmentActivity
                    // always returns OK, every return from it reloads this list.
                    startActivityForResult(intent,10000);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDeleteDialog("确认删除该时间段的课堂评价吗？", info.getHistoryID());
                    // Remembered before the user answers, so the delete reply knows which row to
                    // remove.
                    selectedItemView=itemView;
                    // Returning true consumes the long press, so no click (and no navigation)
                    // follows it.
                    return true;
                }
            });
            contentLay.addView(itemView);
        }
    }

    /**
     * Builds a two-button dialog at 70% of the width and 40% of the height: cancel only closes it,
     * while confirm closes it, shows loading and sends the delete for id, whose reply is handled
     * as deleteClassEval in handleMainMessage.
     */
    public void showDeleteDialog(String content, final String id) {
        CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window dialogWindow, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window dialogWindow, Dialog dialog) {
                        dialog.dismiss();
                        showLoading();
                        api.deleteClassEval(id);
                    }
                }).createDialog();
        customDialog.show();
        TextView dialogTxt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) customDialog.findViewById(R.id.ok_btn);
        okBtn.setText("");
        dialogTxt.setText(content);
    }

    @Override
    protected int getToolbarLayoutId() {
        // Custom toolbar layout with the arrow, title and date areas that initTitleBar looks up.
        return R.layout.teacher_layout_select_class_eval_time_title;
    }

    public void initTitleBar(){
        // Reads views from the toolbar content inflated from getToolbarLayoutId, so this runs from
        // onContentReady.
        View titleBarView = getToolbarContent();
        View leftArrowLay=titleBarView.findViewById(R.id.left_arrow_lay);
        View titleLay = titleBarView.findViewById(R.id.title_lay);
        View dateLay = titleBarView.findViewById(R.id.date_lay);
        titleTxt=titleBarView.findViewById(R.id.title_txt);
        titleTxt.setText(className);
        dateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showBottomDatePicker(HistoryTimeActivity.this, new DateChooseListener() {
                    @Override
                    public void onDateChosen(String date) {
                        // Stores the chosen date before loading, so later class switches and
                        // reloads keep this filter.
                        HistoryTimeActivity.this.date=date;
                        showLoading();
                        api.loadEvalHistoryDates(classId,HistoryTimeActivity.this.date);
                    }
                });
            }
        });
        titleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Prevents entries from earlier openings from piling up in the shared list.
                menuItems.clear();
                showClassMenu();
            }
        });
        leftArrowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void showClassMenu(){
        // One entry per class in classList, none marked as selected.
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        for(ClassInfo info:classList){
            MenuItem menuItem = new MenuItem();
            menuItem.setSelected(false);
            menuItem.setSubtitle(info.getClassName());
            menuItem.setAction(info.getClassId());
            menuItem.setCallback(new MenuItemClickListener(menuFragment,menuItem) {
                @Override
                public void onMenuItemClick(View view, MenuItem item) {
                    // classId, the title and className change together, then the list reloads for
                    // the new class with the current date filter.
                    HistoryTimeActivity.this.classId=item.getAction();
                    prefs.putString("classId",classId);
                    titleTxt.setText(item.getSubtitle());
                    className=item.getSubtitle();
                    showLoading();
                    api.loadEvalHistoryDates(classId,date);
                }
            });
            menuItems.add(menuItem);
        }
        menuFragment.setMenuItems(menuItems);
        menuFragment.show(getFragmentManager(), "HomeWorkListActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Reload only for the record screen's OK result.
        if (resultCode==Activity.RESULT_OK&&requestCode==10000){
            showLoading();
            api.loadEvalHistoryDates(classId,date);
        }
    }
}
