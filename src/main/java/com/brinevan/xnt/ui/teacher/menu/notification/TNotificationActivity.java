/*
 * Lets a teacher choose students from their classes, write or pick a notice text, and send it. On
 * start it requests the class student lists. When they arrive, the groups are shown as an
 * expandable list and notice templates are requested next. Templates fill a drawer that holds a
 * row of template types over a list of notices, split into a system tab and a personal tab; each
 * tab's type list starts with an aggregate type that holds all of its notices. Checkbox taps
 * update checkMap, which validateAndBuildSend turns into the JSON that sendNotice carries.
 * Deleting a personal template reloads the templates and returns to the personal tab.
 */
package com.brinevan.xnt.ui.teacher.menu.notification;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.Gson;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.InformStudentInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateCheckInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateNoticeInfo;
import com.brinevan.xnt.logic.model.teacher.template.TemplateTypeInfo;
import com.brinevan.xnt.ui.teacher.menu.notification.adapter.NotifyStudentAdapter;
import com.brinevan.xnt.ui.teacher.menu.notification.adapter.TemplateNoticeAdapter;
import com.brinevan.xnt.ui.teacher.menu.notification.adapter.NotificationTypeAdapter;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the student adapter's ItemChosenListener, so checkbox taps on groups and students
 * arrive in onItemChosen.
 */
public class TNotificationActivity extends MyBasicActivty implements ItemChosenListener {

    private NotifyStudentAdapter studentAdapter;

    @InjectView(viewId = R.id.recyclerview_content)
    private RecyclerView recyclerContent;

    /**
     * Top-level group rows of the student list, replaced by createData on each student load.
     */
    private ArrayList<MultiItemEntity> groupItems = new ArrayList<>();

    /**
     * Raw group list from the last class-student reply; createData reads it.
     */
    private List<InformStudentInfo> infoList;

    private SchoolApiClient api;

    /**
     * Selected students per class group. The key is the group's class ID, as a string.
     * validateAndBuildSend flattens all values into one list, and entries may
     * stay behind empty.
     */
    private Map<String, List<TemplateCheckInfo>> checkMap = new HashMap<>();

    @InjectView(viewId = R.id.id_drawerlayout)
    private MyDrawerLayout myDrawerLayout;

    @InjectView(viewId = R.id.template_lay)
    private View tempalteLayout;

    @InjectView(viewId = R.id.system_lay)
    private View systemLayout;

    @InjectView(viewId = R.id.system_line)
    private View systemLine;

    @InjectView(viewId = R.id.person_lay)
    private View personLay;

    @InjectView(viewId = R.id.person_line)
    private View personLine;

    @InjectView(viewId = R.id.t_recyclerview)
    private RecyclerView topRecyclerView;

    @InjectView(viewId = R.id.b_recyclerview)
    private RecyclerView bottomRecyclerView;

    private NotificationTypeAdapter typeAdapter;

    /**
     * Template types for both tabs, replaced by each getNoticeTemplateList result. After a load,
     * each non-empty type list carries the aggregate entry at index 0.
     */
    private TemplateInfo info = new TemplateInfo();

    /**
     * Starting data of templateAdapter, empty until templates load.
     */
    private List<TemplateNoticeInfo> content = new ArrayList<>();

    private TemplateNoticeAdapter templateAdapter;

    @InjectView(viewId = R.id.not_template_txt)
    private TextView notTemplateTxt;

    @InjectView(viewId = R.id.input_edit_txt)
    private EditText inputEditText;

    @InjectView(viewId = R.id.send_btn)
    private Button sendBtn;

    private int tabIndex; //0 系统 1个人

    private int systemIndex; //系统选中的标签

    private int perIndex; //个人选中的标签

    private int ckIndex;

    /**
     * JSON array of the chosen students, written by validateAndBuildSend just before the send
     * click passes it to sendNotice.
     */
    private String ckStr;

    /**
     * Decides which tab a template reload ends on: true after deleting a personal template, false
     * after a student load or after returning from the send box.
     */
    private boolean isPersonShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_notification);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "发通知", true);
        // Replies to this client's requests are matched by msg.what in handleMainMessage.
        api = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        setRightButtonText(R.string.send_box);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TNotificationActivity.this, TNotificationBoxActivity.class);
                // Opens the send box with class ID "0"; request code 10000 is the one
                // onActivityResult checks before it reloads templates.
                intent.putExtra("classId", "0");
                startActivityForResult(intent, 10000);
            }
        });
        // On first start, templates are requested only after this student reply arrives, so the
        // students always load first.
        showLoading();
        api.loadMyClassStudents();
        recyclerContent.setLayoutManager(new LinearLayoutManager(this));
        studentAdapter = new NotifyStudentAdapter(groupItems);
        studentAdapter.setItemChosenListener(this);
        recyclerContent.setAdapter(studentAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        topRecyclerView.setLayoutManager(manager);
        topRecyclerView.setNestedScrollingEnabled(false);
        // The type adapter starts on the system type list. It is later refilled with either tab's
        // list, so the position i below refers to whichever tab tabIndex names.
        typeAdapter = new NotificationTypeAdapter(R.layout.teacher_activity_notification_top_item, info.getSystemTempleteType());
        topRecyclerView.setAdapter(typeAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                typeAdapter.setSelectedPosition(i);
                typeAdapter.notifyDataSetChanged();
                // The tapped system position is remembered, so switching back to the system tab
                // restores it.
                if (tabIndex == 0) {
                    systemIndex = i;
                    templateAdapter.setNewData(info.getSystemTempleteType().get(i).getSystemNotice());
                } else {
                    // Tapping the aggregate entry on the personal tab rebuilds it. The old entry
                    // at position 0 is removed, a new one is built from the notices of the types
                    // still listed, and it goes back to index 0 of the personal list. For example,
                    // types with 2 and 3 notices give an aggregate of 5 notices, in type order.
                    if (i == 0) {
                        typeAdapter.remove(0);
                        List<TemplateNoticeInfo> list = new ArrayList<TemplateNoticeInfo>();
                        List<TemplateTypeInfo> typeInfos = typeAdapter.getData();
                        TemplateTypeInfo typeInfo = new TemplateTypeInfo();
                        typeInfo.setTemlateType("全部");
                        typeInfo.setTemplateTypeID("0");
                        for (TemplateTypeInfo templateType : typeInfos) {
                            List<TemplateNoticeInfo> noticeInfos = templateType.getPersonNotice();
                            list.addAll(noticeInfos);
                        }
                        typeInfo.setPersonNotice(list);
                        info.getPersonTempleteType().add(0, typeInfo);
                        typeAdapter.notifyDataSetChanged();
                    }
                    perIndex = i;
                    // A type with no notices shows the no-template text instead of the notice
                    // list.
                    if (info.getPersonTempleteType().get(i).getPersonNotice().size() == 0) {
                        notTemplateTxt.setVisibility(View.VISIBLE);
                        bottomRecyclerView.setVisibility(View.GONE);
                    } else {
                        notTemplateTxt.setVisibility(View.GONE);
                        bottomRecyclerView.setVisibility(View.VISIBLE);
                    }
                    templateAdapter.setNewData(info.getPersonTempleteType().get(i).getPersonNotice());
                }
            }
        });

        templateAdapter = new TemplateNoticeAdapter(R.layout.teacher_activity_notification_tempalte_item, content);
        bottomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bottomRecyclerView.setAdapter(templateAdapter);

        templateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Choosing a notice copies its content into the input, which makes the text
                // watcher show the send button, and then closes the drawer.
                inputEditText.setText(templateAdapter.getData().get(i).getContent());
                myDrawerLayout.closeDrawer(Gravity.LEFT);
            }
        });


        tempalteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                    myDrawerLayout.closeDrawer(Gravity.LEFT);
                } else {
                    myDrawerLayout.openDrawer(Gravity.LEFT);
                }
            }
        });

        templateAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // Only personal templates can be deleted. Returning false on the system tab leaves
                // the long press unconsumed.
                if (tabIndex == 1) {
                    showDeleteDialog(i);
                }
                return tabIndex == 1;
            }
        });


        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The send button shows only while the trimmed text is non-empty, so whitespace
                // alone keeps it hidden.
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    sendBtn.setVisibility(View.VISIBLE);
                } else {
                    sendBtn.setVisibility(View.GONE);
                }
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validateAndBuildSend must run first: it checks the selection and the text, and
                // it writes ckStr, the student list sent here.
                if (validateAndBuildSend()) {
                    showLoading();
                    api.sendNotice(inputEditText.getText().toString(), ckStr);
                }
            }
        });

        systemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemLine.setVisibility(View.VISIBLE);
                personLine.setVisibility(View.INVISIBLE);
                tabIndex = 0;
                // With no system types, the lists are hidden. Otherwise the saved systemIndex is
                // restored and the type list is refilled, because typeAdapter may still hold the
                // personal list.
                if (info.getSystemTempleteType().size() > 0) {
                    notTemplateTxt.setVisibility(View.GONE);
                    topRecyclerView.setVisibility(View.VISIBLE);
                    bottomRecyclerView.setVisibility(View.VISIBLE);
                    typeAdapter.setSelectedPosition(systemIndex);
                    typeAdapter.setNewData(info.getSystemTempleteType());
                    templateAdapter.setNewData(info.getSystemTempleteType().get(systemIndex).getSystemNotice());
                } else {
                    notTemplateTxt.setVisibility(View.VISIBLE);
                    topRecyclerView.setVisibility(View.GONE);
                    bottomRecyclerView.setVisibility(View.GONE);
                }


            }
        });

        personLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchToPersonTab();
            }
        });


    }

    /**
     * Shows the personal tab with its saved type. perIndex resets to 0 when it no longer fits, for
     * example when a deletion leaves 3 types while perIndex is 3. The type adapter is refilled
     * even with an empty list, so the system types don't stay on screen. The notice list is
     * refilled only when a type exists, and an empty selected type shows the no-template text.
     */
    public void switchToPersonTab() {

        int size = info.getPersonTempleteType().size();
        if (perIndex >= size) {
            perIndex = 0;
        }
        if (size == 0) {
            notTemplateTxt.setVisibility(View.VISIBLE);
            topRecyclerView.setVisibility(View.GONE);
            bottomRecyclerView.setVisibility(View.GONE);
        } else {
            notTemplateTxt.setVisibility(View.GONE);
            topRecyclerView.setVisibility(View.VISIBLE);
            bottomRecyclerView.setVisibility(View.VISIBLE);
        }
        typeAdapter.setSelectedPosition(perIndex);
        tabIndex = 1;
        systemLine.setVisibility(View.INVISIBLE);
        personLine.setVisibility(View.VISIBLE);
        typeAdapter.setNewData(info.getPersonTempleteType());
        if (info.getPersonTempleteType().size() > 0) {
            if (info.getPersonTempleteType().get(perIndex).getPersonNotice().size() == 0) {
                notTemplateTxt.setVisibility(View.VISIBLE);
                bottomRecyclerView.setVisibility(View.GONE);
            } else {
                notTemplateTxt.setVisibility(View.GONE);
                bottomRecyclerView.setVisibility(View.VISIBLE);
            }

            templateAdapter.setNewData(info.getPersonTempleteType().get(perIndex).getPersonNotice());
        }


    }

    /**
     * Asks for confirmation before deleting the personal template at the given adapter position.
     * Confirming sends removeNoticeTemplate with that template's ID, and the reply in
     * handleMainMessage reloads the templates. The dialog's message and button labels are set on
     * its views after it is shown.
     */
    public void showDeleteDialog(final int index) {

        ckIndex = index;
        CustomDialog customDialog = new CustomDialog(TNotificationActivity.this)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f).setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        showLoading();
                        api.removeNoticeTemplate(templateAdapter.getItem(index).getTemplateID());
                    }

                }).createDialog();
        customDialog.show();
        TextView tv = (TextView) customDialog.findViewById(R.id.dialog_txt);
        Button confirmButton = (Button) customDialog.findViewById(R.id.ok_btn);
        Button cancleBtn = (Button) customDialog.findViewById(R.id.ok_btn_cancle);
        confirmButton.setText("是");
        cancleBtn.setText("否");
        tv.setText("是否确定删除？");
    }

    /**
     * Handles API replies by request id. Each case goes on only when checkResult accepts the
     * message.
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getClassStudentList:
                if (checkResult(msg)) {
                    // The groups are rebuilt with their students as children and the first group
                    // is expanded. Templates are then requested, and they will open on the system
                    // tab.
                    infoList = ((InfoResult) msg.obj).getRawListData();
                    groupItems = createData();
                    studentAdapter.setNewData(groupItems);
                    studentAdapter.expand(0);
                    isPersonShow = false;
                    api.loadNoticeTemplates();
                }
                break;
            case R.id.sendNotice:
                if (checkResult(msg)) {
                    // After a successful send, the text and the selection are cleared and the
                    // students are reloaded, so the list is rebuilt from new data.
                    showMessage("通知发送成功！");
                    inputEditText.setText("");
                    checkMap.clear();
                    showLoading();
                    api.loadMyClassStudents();
                }
                break;
            case R.id.getNoticeTemplateList:
                if (checkResult(msg)) {
                    // The loaded TemplateInfo replaces the old one outright, so each reload adds
                    // the aggregate entries once to fresh lists instead of stacking them.
                    info = (TemplateInfo) ((InfoResult) msg.obj).getData();
                    if (info != null) {
                        // With system types present, an aggregate type with ID "0" that holds
                        // every system notice, in type order, is put at index 0 and selected.
                        // Every other type's index grows by one.
                        if (info.getSystemTempleteType().size() > 0) {
                            TemplateTypeInfo typeInfo = new TemplateTypeInfo();
                            typeInfo.setTemlateType("全部");
                            typeInfo.setTemplateTypeID("0");
                            List<TemplateNoticeInfo> list = new ArrayList<>();
                            for (TemplateTypeInfo templateType : info.getSystemTempleteType()) {
                                List<TemplateNoticeInfo> noticeInfos = templateType.getSystemNotice();
                                list.addAll(noticeInfos);
                            }
                            typeInfo.setSystemNotice(list);
                            notTemplateTxt.setVisibility(View.GONE);
                            topRecyclerView.setVisibility(View.VISIBLE);
                            bottomRecyclerView.setVisibility(View.VISIBLE);
                            info.getSystemTempleteType().add(0, typeInfo);
                            typeAdapter.setSelectedPosition(0);
                            typeAdapter.setNewData(info.getSystemTempleteType());
                            templateAdapter.setNewData(info.getSystemTempleteType().get(0).getSystemNotice());
                            systemLine.setVisibility(View.VISIBLE);
                            personLine.setVisibility(View.INVISIBLE);
                        } else {
                            notTemplateTxt.setVisibility(View.VISIBLE);
                            topRecyclerView.setVisibility(View.GONE);
                            bottomRecyclerView.setVisibility(View.GONE);
                            typeAdapter.setSelectedPosition(0);
                            systemLine.setVisibility(View.VISIBLE);
                            personLine.setVisibility(View.INVISIBLE);
                        }
                        // Personal types get the same kind of aggregate at index 0, but they are
                        // shown only once the personal tab is chosen.
                        if (info.getPersonTempleteType().size() > 0) {
                            TemplateTypeInfo typeInfo = new TemplateTypeInfo();
                            typeInfo.setTemlateType("全部");
                            typeInfo.setTemplateTypeID("0");
                            List<TemplateNoticeInfo> list = new ArrayList<>();
                            for (TemplateTypeInfo templateType : info.getPersonTempleteType()) {
                                List<TemplateNoticeInfo> noticeInfos = templateType.getPersonNotice();
                                list.addAll(noticeInfos);
                            }
                            typeInfo.setPersonNotice(list);
                            info.getPersonTempleteType().add(0, typeInfo);
                        }
                        // Both indexes restart on the system tab. A pending personal view, as
                        // after a deletion, switches over with the saved perIndex, which
                        // switchToPersonTab fits to the new size.
                        tabIndex = 0;
                        systemIndex = 0;
                        if (isPersonShow) {
                            switchToPersonTab();
                        }
                    }
                }
                break;
            case R.id.removeNoticeTemplate:
                if (checkResult(msg)) {
                    // The personal tab reopens once the templates reload.
                    isPersonShow = true;
                    api.loadNoticeTemplates();
                }
                break;
        }
    }

    /**
     * Attaches each group's students as its sub items and returns only the groups as top-level
     * rows.
     */
    public ArrayList<MultiItemEntity> createData() {
        ArrayList<MultiItemEntity> items = new ArrayList<>();
        for (InformStudentInfo group : infoList) {
            for (StudentInfo student : group.getStudentList()) {
                group.addSubItem(student);
            }
            items.add(group);
        }
        return items;
    }

    /**
     * Keeps checkMap in step with checkbox taps. A tap on a group's check area toggles the whole
     * group: unchecking clears every student and drops the class entry, while checking marks every
     * student and replaces the entry with one TemplateCheckInfo per student. A tap on a student
     * toggles only that student, and the group stays checked while any of its students is. For a
     * 3-student group, a group tap gives 3 entries. One student tap then leaves 2 and the group
     * checked. Two more taps leave an empty list and the group unchecked.
     */
    @Override
    public void onItemChosen(View view, int pos) {
        List<TemplateCheckInfo> list = new ArrayList<>();
        if (view.getId() == R.id.check_lay) { // 点击父节点

            InformStudentInfo groupInfo = (InformStudentInfo) studentAdapter.getData().get(pos);
            List<StudentInfo> studentLists = groupInfo.getSubItems();
            if (groupInfo.isChecked()) {
                groupInfo.setChecked(false);
                for (StudentInfo childInfo : studentLists) {
                    childInfo.setCheck(false);
                }
                // Both branches must build the key the same way, by string concatenation of the
                // class ID, so they reach the same entry.
                checkMap.remove("" + groupInfo.getClassId());
            } else {
                groupInfo.setChecked(true);
                for (StudentInfo childInfo : studentLists) {
                    TemplateCheckInfo checkInfo = new TemplateCheckInfo();
                    childInfo.setCheck(true);
                    checkInfo.setStudentId(childInfo.getStudentId());
                    checkInfo.setClassId(groupInfo.getClassId());
                    list.add(checkInfo);
                }
                checkMap.put("" + groupInfo.getClassId(), list);
            }

        } else {
            // groupPos locates the group, whose class ID is the same checkMap key the group click uses.
            int groupPos = studentAdapter.getParentPosition(studentAdapter.getData().get(pos));
            List<TemplateCheckInfo> groupCheckList;
            // An empty map means there is no list yet. Otherwise the group's list is looked up,
            // and the null check below covers a group that has no entry.
            if (checkMap.size() > 0) {
                groupCheckList = checkMap.get("" + ((InformStudentInfo) studentAdapter.getData().get(groupPos)).getClassId());
            } else {
                groupCheckList = new ArrayList<>();
            }
            if (groupCheckList == null) {
                groupCheckList = new ArrayList<>();
            }
            InformStudentInfo groupInfo = (InformStudentInfo) studentAdapter.getData().get(groupPos);
            StudentInfo studentInfo = (StudentInfo) studentAdapter.getData().get(pos);
            if (studentInfo.isCheck()) {
                for (TemplateCheckInfo checkInfo : groupCheckList) {
                    if (checkInfo.getStudentId().equals(studentInfo.getStudentId())) {
                        // The loop stops right after the removal, because going on with a for-each
                        // over a list just changed may throw ConcurrentModificationException.
                        groupCheckList.remove(checkInfo);
                        break;
                    }
                }
                studentInfo.setCheck(false);
            } else {
                //添加
                TemplateCheckInfo checkInfo = new TemplateCheckInfo();
                checkInfo.setStudentId(studentInfo.getStudentId());
                checkInfo.setClassId(groupInfo.getClassId());
                groupCheckList.add(checkInfo);
                studentInfo.setCheck(true);
            }

            if (groupCheckList.size() > 0) {
                groupInfo.setChecked(true);
            } else {
                groupInfo.setChecked(false);
            }
            // The list is written back even when empty, which is why validateAndBuildSend checks
            // the flattened list as well as the map size.
            checkMap.put("" + groupInfo.getClassId(), groupCheckList);
        }

        studentAdapter.notifyDataSetChanged();

    }

    /**
     * Checks that some class entry exists and that the trimmed text is non-empty. It then joins
     * every class's list into one and stores it as JSON in ckStr. At the first failing check it
     * shows a message and returns false, leaving ckStr as it was.
     */
    public boolean validateAndBuildSend(){

        if (checkMap.size()==0){
            showMessage("请先选择学生！");
            return false;
        }
        if (TextUtils.isEmpty(inputEditText.getText().toString().trim())){
            showMessage("请输入通知内容！");
            return false;
        }

        List<TemplateCheckInfo> list= new ArrayList<>();
        for (List<TemplateCheckInfo> infoList : checkMap.values()) {
            list.addAll(infoList);
        }
        // groups whose students were all deselected leave empty entries behind
        if (list.isEmpty()) {
            showMessage("请先选择学生！");
            return false;
        }
        // Gson writes the TemplateCheckInfo list as a JSON array, one object per selected student.
        Gson gson = new Gson();
        ckStr = gson.toJson(list);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Templates are reloaded and shown on the system tab.
        if (resultCode == RESULT_OK && requestCode == 10000) {
            isPersonShow = false;
            api.loadNoticeTemplates();
        }
    }
}
