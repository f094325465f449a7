/*
 * Lets the teacher pick a template label for one sent notice, or create a new label, and reports
 * back with RESULT_OK. Labels load through SchoolApiClient.loadPersonTemplateTypes into typeList,
 * where an entry with id "0" stands for the add-label row, and a checkbox tap records its id in
 * selectedTypeId. Creating a label calls saveNoticeTemplateType and, on success, reloads the list.
 * The title bar's done button sends selectedTypeId with the notice id through saveNoticeTemplate.
 * Every reply returns to handleMainMessage by its R.id key, and a successful save closes the
 * screen.
 */
package com.brinevan.xnt.ui.teacher.menu.notification;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.template.TemplateTypeInfo;
import com.brinevan.xnt.ui.teacher.menu.notification.adapter.TemplateTypeAdapter;
import com.brinevan.xnt.ui.view.DividerGridItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择模板标签
 *
 */
public class TemplateLabelActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Backs the adapter at first; handleMainMessage later replaces it with the loaded list, which
     * then receives its own add row.
     */
    private List<TemplateTypeInfo> typeList = new ArrayList<TemplateTypeInfo>();
    // 选中标签ID
    private String selectedTypeId;
    
    /**
     * Notice whose label is being set, from the "noticeInfoID" extra sent by
     * TNotificationBoxActivity.
     */
    private String noticeInfoId;

    private SchoolApiClient logic;

    private TemplateTypeAdapter adapter;

    /**
     * Input of the currently open add-label dialog, reassigned each time the dialog is shown and
     * read when OK is pressed.
     */
    private EditText labelInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_template_label);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        Intent intent = getIntent();
        noticeInfoId = intent.getStringExtra("noticeInfoID");
        setupTitleBar(true, "选择模板标签", true);
        setRightButtonText(R.string.wan_cheng);
        setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // No request is sent until a label is selected, either by a checkbox tap or by the
                // default picked after loading.
                if(TextUtils.isEmpty(selectedTypeId)){
                    showMessage("请选择模板标签");
                }else{
                    showLoading();
                    logic.saveNoticeTemplate(selectedTypeId,noticeInfoId);
                }
            }
        });
        setLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        logic = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        // 初始化列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        // 添加添加按钮
        TemplateTypeInfo addInfo = new TemplateTypeInfo();
        addInfo.setTemplateTypeID("0");
        typeList.add(addInfo);
        DividerGridItemDecoration dividerGridItemDecoration = new DividerGridItemDecoration(this);
        recyclerView.addItemDecoration(dividerGridItemDecoration);
        adapter = new TemplateTypeAdapter(typeList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                // 添加自定义标签
                    case R.id.add_lable_lay: {
                        showAddLabelDialog();
                    }
                        break;
                }
                // Checked separately from the add button, so a tap on the add row opens the dialog
                // without changing the selection.
                switch (view.getId()) {
                // 选择模板标签
                    case R.id.checkbox: {
                        TemplateTypeInfo info = TemplateLabelActivity.this.adapter.getItem(position);
                        selectedTypeId = info.getTemplateTypeID();
                        // The adapter gets the tapped position and a full redraw so every row can
                        // be drawn against the new selection.
                        TemplateLabelActivity.this.adapter.setSelectedPosition(position);
                        TemplateLabelActivity.this.adapter.notifyDataSetChanged();
                        break;
                    }
                }

            }
        });
        showLoading();
        logic.loadPersonTemplateTypes();
    }

    /**
     * The dialog closes before the input is checked, so an empty label shows the hint and the
     * dialog must be reopened. Loading stays up through the save and the reload, and the
     * getPersonTemplateTypeV2 reply hides it.
     */
    public void showAddLabelDialog() {
        final CustomDialog alertDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_add_lable)
                .setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {

                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        // 关闭对话框
                        dialog.dismiss();
                        if (TextUtils.isEmpty(labelInput.getText().toString())) {
                            showMessage("请输入标签！");
                        } else {
                            setDismissLoadingOnMessage(false);
                            showLoading();
                            logic.saveNoticeTemplateType(labelInput.getText().toString());
                        }
                    }
                }).createDialog();
        alertDialog.show();
        labelInput = (EditText) alertDialog.findViewById(R.id.dialog_txt);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            // 获取新模板类别接口
            case R.id.getPersonTemplateTypeV2: {
                hideLoading();
                if (checkResult(msg)) {
                    InfoResult ir = (InfoResult) msg.obj;
                    typeList = ir.getRawListData();
                    // Exactly 10 labels are shown without the add row; any other count gets it
                    // appended. Example: 3 labels give 4 rows, the last with id "0".
                    if (typeList.size() == 10) {
                        adapter.setNewData(typeList);
                    }
                    // 不到10条数据时添加添加按钮
                    else {
                        TemplateTypeInfo typeInfo = new TemplateTypeInfo();
                        typeInfo.setTemplateTypeID("0");
                        typeList.add(typeInfo);
                        adapter.setNewData(typeList);
                    }
                    // 默认选择第一个
                    if (typeList != null && typeList.size() > 0 && !"0".equals(typeList.get(0).getTemplateTypeID())) {
                        // If the server returns no labels, the first row is the "0" entry, so
                        // nothing is selected by default.
                        selectedTypeId = typeList.get(0).getTemplateTypeID();
                    }
                }
            }
                break;

            // 添加模板类别
            case R.id.saveNoticeTemplateTypeV2: {
                if (checkResult(msg)) {
                    // The reload's reply hides the loading indicator and rebuilds the rows, adding
                    // the add row again unless the count is 10.
                    logic.loadPersonTemplateTypes();
                } else {
                    hideLoading();
                }
            }
                break;

            // 选择模板
            case R.id.saveNoticeTemplate: {
                // On success the screen closes with RESULT_OK, which makes the outbox reload from
                // page 1; on failure it stays open with the selection kept.
                if (checkResult(msg)) {
                    showMessage("添加模板成功！");
                    finishWithResult();
                } else {
                    hideLoading();
                }
            }
            break;
        }
    }

    /**
     * Sets RESULT_OK whether or not a label was saved, so leaving through the title bar back
     * button also makes the outbox reload.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }

}
