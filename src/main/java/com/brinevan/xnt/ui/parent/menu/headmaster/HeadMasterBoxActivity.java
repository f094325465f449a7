/*
 * Lets a parent write feedback to the principal, attach up to nine pictures, and submit it for a
 * chosen campus and class. Campus and class start at the first school of the logged-in user and
 * that school's first class. Bottom menus change them, and changing campus resets the class.
 * Picked pictures are kept in two lists with matching order: the picker's LocalMedia entries and
 * the MyPhotoInfo entries shown in the grid. Submitting checks campus, class and text length, then
 * calls ParentApi. A successful reply opens SubmitSuccessActivity and closes this screen.
 */
package com.brinevan.xnt.ui.parent.menu.headmaster;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.SchoolInfo;
import com.brinevan.xnt.logic.model.parent.my.HeadMasterFeedBackInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.menu.headmaster.feedback.PhotoGridAdapter;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 描述:校长信箱 <br>
 */

public class HeadMasterBoxActivity extends MyBasicActivty {

    private ParentApi feedBackLogic;

    @InjectView(viewId = R.id.campus_txt)
    private TextView campusText;
    @InjectView(viewId = R.id.class_txt)
    private TextView classText;
    @InjectView(viewId = R.id.kouyu_txt)
    private TextView courseText;
    @InjectView(viewId = R.id.edit_txt)
    private EditText contentEdit;
    @InjectView(viewId = R.id.edit_num_txt)
    private TextView contentNumText;
    @InjectView(viewId = R.id.img_num_txt)
    private TextView imgNumText;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    private PhotoGridAdapter photoAdapter;

    private BottomMenuFragment bottomMenu;

    private List<ClassInfo> classInfoList = new ArrayList<>();

    private List<SchoolInfo> schoolInfoList = new ArrayList<>();

    private List<MenuItem> menuItems = new ArrayList<>();

    /**
     * Picker result in the same order as photoInfoList. The delete handler removes the same index
     * from both, so they must stay aligned.
     */
    private List<LocalMedia> localMediaList = new ArrayList<>();

    private List<MyPhotoInfo> photoInfoList = new ArrayList<>();

    /**
     * An empty string means nothing is chosen, and submit refuses to send. This also holds for
     * classId.
     */
    private String schoolId = "";

    private String classId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_master_box);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "校长信箱", true);
        setRightButtonIconSize(R.drawable.ls_icon, 16, 16);
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent historyIntent = new Intent(HeadMasterBoxActivity.this, FeedBackHistoryActivity.class);
                startActivity(historyIntent);
            }
        });

        feedBackLogic = (ParentApi) attachLogic(new ParentApi(this));
        // Defaults come from the cached user info. With no schools, campus and class both show the
        // prompt text and both ids stay empty.
        schoolInfoList = MyDroid.getInstance().getUserInfo().getSchoolInfoList();
        if (schoolInfoList != null && schoolInfoList.size() > 0) {
            campusText.setText(schoolInfoList.get(0).getSchoolName());
            this.schoolId = schoolInfoList.get(0).getSchoolId();
        } else {
            campusText.setText("请选择");
        }
        if (schoolInfoList != null && schoolInfoList.size() > 0) {
            // Classes are taken only from the first school, which matches the default schoolId set
            // above.
            classInfoList = schoolInfoList.get(0).getClassInfoList();
        }
        if (classInfoList != null && classInfoList.size() > 0) {
            classText.setText(classInfoList.get(0).getClassName());
            this.classId = classInfoList.get(0).getClassId();
            courseText.setText(classInfoList.get(0).getCourseName());
        } else {
            classText.setText("请选择");
        }

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts characters of the whole text after each edit, not just the inserted part.
                contentNumText.setText(String.valueOf(s.toString().length()));
            }
        });
        refreshPhotoGrid();
    }

    /**
     * Builds a new grid adapter over photoInfoList on every call. This is how changes to that list
     * after picking or deleting reach the screen.
     */
    public void refreshPhotoGrid() {
        // 图片空间
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_item, photoInfoList, this, 1);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyPhotoInfo myPhotoInfo = photoInfoList.get(position);
                // An entry whose URL is "top" opens the multi-picker with a limit of 9 and the
                // current selection. Any other entry opens the viewer at that position over the
                // adapter's data.
                if (myPhotoInfo.getPhotoUrl().equals("top")) {
                    PhotoPickerUtils.openMultiPicker(HeadMasterBoxActivity.this, 9, true, true, localMediaList);
                } else {
                    Intent photoIntent = new Intent(HeadMasterBoxActivity.this, PhotoAndVideoActivity.class);
                    photoIntent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                    photoIntent.putExtra("position", position);
                    startActivity(photoIntent);
                }
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Deletes the picture at the tapped position from both lists, rebuilds the grid,
                // and updates the picture count from the picker list.
                localMediaList.remove(position);
                photoInfoList.remove(position);
                refreshPhotoGrid();
                imgNumText.setText(String.valueOf(localMediaList.size()));
            }
        });
    }

    @OnClick(ids = {R.id.campus_txt, R.id.class_txt, R.id.submit_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.campus_txt:
                // The menu and its items are rebuilt on every tap, so the choices always reflect
                // the current school list.
                menuItems.clear();
                bottomMenu = new BottomMenuFragment();
                // With no school list the menu is created but never shown.
                if (schoolInfoList == null) {
                    break;
                }
                for (SchoolInfo schoolInfo : schoolInfoList) {
                    MenuItem menuItem = new MenuItem();
                    menuItem.setSelected(false);
                    menuItem.setSubtitle(schoolInfo.getSchoolName());
                    menuItem.setAction(schoolInfo.getSchoolId());
                    menuItem.setClassInfos(schoolInfo.getClassInfoList());
                    menuItem.setCallback(new MenuItemClickListener(bottomMenu, menuItem) {
                        @Override
                        public void onMenuItemClick(View view, MenuItem menuItem) {
                            campusText.setText(menuItem.getSubtitle());
                            // Choosing a campus replaces the class list and picks that campus's
                            // first class. A campus with no classes clears classId, and submit
                            // then asks for a class.
                            classInfoList = menuItem.getClassInfos();
                            schoolId = menuItem.getAction();
                            if (classInfoList != null && classInfoList.size() > 0) {
                                classText.setText(classInfoList.get(0).getClassName());
                                classId = classInfoList.get(0).getClassId();
                                courseText.setText(classInfoList.get(0).getCourseName());
                            } else {
                                classText.setText("请选择");
                                classId = "";
                            }
                        }
                    });
                    menuItems.add(menuItem);
                }
                bottomMenu.setMenuItems(menuItems);
                bottomMenu.show(getFragmentManager(), "TimeTableActivity");
                break;
            case R.id.class_txt:
                menuItems.clear();
                bottomMenu = new BottomMenuFragment();
                // Uses the class list of the campus chosen last. When that list is null nothing is
                // shown.
                if (classInfoList == null) {
                    break;
                }
                for (ClassInfo classInfo : classInfoList) {
                    MenuItem menuItem = new MenuItem();
                    menuItem.setSelected(false);
                    menuItem.setSubtitle(classInfo.getClassName());
                    menuItem.setAction(classInfo.getClassId());
                    menuItem.setCourseName(classInfo.getCourseName());
                    menuItem.setCallback(new MenuItemClickListener(bottomMenu, menuItem) {
                        @Override
                        public void onMenuItemClick(View view, MenuItem menuItem) {
                            classText.setText(menuItem.getSubtitle());
                            // Only the class and course labels change here. schoolId stays as it
                            // was.
                            classId = menuItem.getAction();
                            courseText.setText(menuItem.getCourseName());
                        }
                    });
                    menuItems.add(menuItem);
                }
                bottomMenu.setMenuItems(menuItems);
                bottomMenu.show(getFragmentManager(), "TimeTableActivity");
                break;
            case R.id.submit_btn:
                // Checks run in this order: campus, class, then content, and only the first
                // failure is reported.
                if (TextUtils.isEmpty(schoolId)) {
                    showMessage("请选择校区");
                    return;
                }
                if (TextUtils.isEmpty(classId)) {
                    showMessage("请选择班级");
                    return;
                }
                // Fewer than 10 characters is rejected. For example, 9 characters fails and 10
                // passes.
                if (contentEdit.getText().toString().length() < 10) {
                    showMessage("反馈内容为空或者少于10个字");
                    return;
                }

                // The flag is "1" only when the photo list has at least two entries. For example,
                // size 2 gives 2-1=1>0 and so "1", while size 1 gives 0>0 and so "0".
                String aliOssUrl = photoInfoList.size() - 1 > 0 ? "1" : "0";

                showLoading();
                feedBackLogic.submitHmFeedback(schoolId, classId, contentEdit.getText().toString(), aliOssUrl, photoInfoList);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request code 188 is handled. A result without data shows a message and keeps
            // the current pictures.
            case 188:
                if (data != null) {
                    // A new pick replaces the previous selection rather than adding to it. Both
                    // lists are rebuilt in the same order from the picker result.
                    photoInfoList.clear();
                    localMediaList = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : localMediaList) {
                        MyPhotoInfo photoInfo = new MyPhotoInfo();
                        // The grid shows the compressed file path, and each entry is marked as a
                        // local picture.
                        photoInfo.setPhotoUrl(localMedia.getCompressPath());
                        photoInfo.setPhotoType("1");
                        photoInfo.setLocal(true);
                        photoInfoList.add(photoInfo);
                    }
                    imgNumText.setText(String.valueOf(localMediaList.size()));
                    refreshPhotoGrid();
                } else {
                    showMessage("没有数据");
                }
                break;
        }
    }

    @Override
    public void handleMainMessage(Message message) {
        super.handleMainMessage(message);
        if (message.what == R.id.submitHmFeedback) {
            if (checkResult(message)) {
                InfoResult result = (InfoResult) message.obj;
                // The reply's data is cast to HeadMasterFeedBackInfo and handed to the success
                // screen, which reads it with getParcelableExtra under the same key.
                HeadMasterFeedBackInfo headMasterFeedBackInfo = (HeadMasterFeedBackInfo) result.getData();
                Intent successIntent = new Intent(this, SubmitSuccessActivity.class);
                successIntent.putExtra("headMasterFeedBackInfo", headMasterFeedBackInfo);
                startActivity(successIntent);
                // Closing the form means Back from the success screen does not return to the
                // submitted form.
                this.finish();
            }
        }
    }
}
