/*
 * Collects a feedback report: the user picks one of three categories, types a description into
 * that category's editor, and can add a contact number and photos. The report is sent through
 * CommentApi.commitSuggestions. The photo grid is backed by two lists kept at matching indexes:
 * localMedias for the picker and photoInfos for the adapter. The two are always replaced or
 * trimmed together. questionType, set by the category taps, decides which editor's text is checked
 * and which type code goes out. The send result arrives later as a message in handleMainMessage,
 * which opens FeedBackSuccessActivity with the returned record and closes this screen.
 */
package com.brinevan.xnt.ui.parent.my;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.FeedBackHistoryInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.menu.headmaster.feedback.PhotoGridAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.DeviceInfoUtil;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLay;

    @InjectView(viewId = R.id.left_lay)
    private View leftLay;

    @InjectView(viewId = R.id.history_lay)
    private View historyLay;

    @InjectView(viewId = R.id.kf_lay)
    private View kfLay;

    @InjectView(viewId = R.id.gn_txt)
    private TextView gnTxt;

    @InjectView(viewId = R.id.gn_edit_lay)
    private View gnEditLay;

    @InjectView(viewId = R.id.gn_edit)
    private EditText gnEdit;

    @InjectView(viewId = R.id.gn_edit_num_txt)
    private TextView gnEditNumTxt;

    @InjectView(viewId = R.id.cp_txt)
    private TextView cpTxt;

    @InjectView(viewId = R.id.cp_edit_lay)
    private View cpEditLay;

    @InjectView(viewId = R.id.cp_edit)
    private EditText cpEdit;

    @InjectView(viewId = R.id.cp_edit_num_txt)
    private TextView cpEditNumTxt;

    @InjectView(viewId = R.id.other_txt)
    private TextView otherTxt;

    @InjectView(viewId = R.id.other_edit_lay)
    private View otherEditLay;

    @InjectView(viewId = R.id.other_edit)
    private EditText otherEdit;

    @InjectView(viewId = R.id.other_edit_num_txt)
    private TextView otherEditNumTxt;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.tel_edit)
    private EditText telEdit;

    @InjectView(viewId = R.id.osversion_txt)
    private TextView osVersionTxt;

    @InjectView(viewId = R.id.select_img_num)
    private TextView selectImgNumTxt;

    private PhotoGridAdapter photoAdapter;

    private CommentApi feedBackLogic;

    /**
     * Selected category, 1, 2 or 3. onClick sets it from the tapped label, and send uses it to
     * choose both the editor and the code string "1", "2" or "3". It starts at 1, so sending
     * without tapping a category uses the first editor.
     */
    private int questionType = 1;

    /**
     * Picker selections, index-aligned with photoInfos. The list is handed to the picker as the
     * preselected set and replaced by the picker's result.
     */
    private List<LocalMedia> localMedias = new ArrayList<>();

    /**
     * Adapter data for the photo grid and the photo list sent with the report. Each entry mirrors
     * the LocalMedia at the same index, holding its compressed path and photo type "1".
     */
    private List<MyPhotoInfo> photoInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_my);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The base toolbar is turned off by isToolbarEnabled, so the layout's own title bar view
        // is handed to AppUtils here instead.
        AppUtils.setLinearTitleBarHeight(toolbarLay, this);
        // The commitSuggestions response comes back to this activity in handleMainMessage under
        // R.id.commitSuggestions.
        feedBackLogic = (CommentApi) attachLogic(new CommentApi(this));
        // A caller may pass media already chosen under "imagePath". Each item is turned into a
        // MyPhotoInfo so the grid opens with those photos.
        localMedias = (List<LocalMedia>) getIntent().getSerializableExtra("imagePath");
        if (localMedias != null && localMedias.size() > 0) {
            for (LocalMedia media : localMedias) {
                MyPhotoInfo photoInfo = new MyPhotoInfo();
                photoInfo.setPhotoUrl(media.getCompressPath());
                photoInfo.setPhotoType("1");
                photoInfos.add(photoInfo);
            }
        } else {
            // A missing or empty extra falls back to a new list, so size() below and the picker's
            // preselected list never receive null.
            localMedias = new ArrayList<LocalMedia>();
        }
        selectImgNumTxt.setText(String.valueOf(localMedias.size()));
        historyLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FeedBackActivity.this, MyFeedBackHistoryActivity.class);
                startActivity(intent);
            }
        });
        kfLay.setVisibility(View.GONE);
        kfLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCustomerService();
            }
        });
        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Each editor drives its own counter label, so the three categories keep separate text and
        // counts.
        watchTextCount(gnEdit, gnEditNumTxt);
        watchTextCount(cpEdit, cpEditNumTxt);
        watchTextCount(otherEdit, otherEditNumTxt);
        setupPhotoGrid();
        // Joins brand, model and OS version with single spaces. For example, brand "X", model "Y"
        // and version "9" give "X Y 9".
        osVersionTxt.setText(String.format("%s %s %s", DeviceInfoUtil.getDeviceBrand(), DeviceInfoUtil.getPhoneModel(), DeviceInfoUtil.getOsVersion()));
    }

    public void onCustomerService() {

    }

    /**
     * Builds a fresh three-column adapter over photoInfos and rewires both click listeners. It is
     * called again after every removal or new selection instead of notifying the old adapter.
     */
    public void setupPhotoGrid() {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the grid moves with the surrounding page rather than
        // scrolling on its own.
        recyclerView.setNestedScrollingEnabled(false);
        photoAdapter = new PhotoGridAdapter(R.layout.activity_work_detail_item, photoInfos, this, 1);
        recyclerView.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // the "top" entry is the add-photo cell
                if (photoInfos.get(position).getPhotoUrl().equals("top")) {
                    // Opens the multi-picker with a limit of 9 and the current localMedias.
                    // onActivityResult then treats the picker's result as the full new selection
                    // and replaces both lists with it.
                    PhotoPickerUtils.openMultiPicker(FeedBackActivity.this, 9, true, true, localMedias);
                } else {
                    Intent intent = new Intent(FeedBackActivity.this, PhotoAndVideoActivity.class);
                    // The viewer receives the adapter's whole list plus the tapped index, so it
                    // can open at that photo.
                    intent.putExtra("photoInfos", (Serializable) photoAdapter.getData());
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            }
        });
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Removes the same index from both lists to keep them aligned. The grid is then
                // rebuilt and the counter is reset from localMedias.
                localMedias.remove(position);
                photoInfos.remove(position);
                setupPhotoGrid();
                selectImgNumTxt.setText(String.valueOf(localMedias.size()));
            }
        });
    }

    @OnClick(ids = {R.id.gn_txt, R.id.cp_txt, R.id.other_txt, R.id.send_btn})
    public void onClick(View v) {
        // drawableNo (check_y) marks the chosen category and drawableNO (check_n) marks the
        // others. setCompoundDrawables draws nothing without bounds, so both drawables are first
        // given their minimum size.
        Drawable drawableNo = getResources().getDrawable(R.drawable.check_y);
        drawableNo.setBounds(0, 0, drawableNo.getMinimumWidth(), drawableNo.getMinimumHeight());
        Drawable drawableNO = getResources().getDrawable(R.drawable.check_n);
        drawableNO.setBounds(0, 0, drawableNO.getMinimumWidth(), drawableNO.getMinimumHeight());
        switch (v.getId()) {
            // Each category case shows only its own editor and turns its label black with the
            // check_y mark. It greys the other two labels with check_n and moves focus into its
            // editor so typing starts there.
            case R.id.gn_txt:
                questionType = 1;
                gnEditLay.setVisibility(View.VISIBLE);
                cpEditLay.setVisibility(View.GONE);
                otherEditLay.setVisibility(View.GONE);
                gnTxt.setTextColor(getResources().getColor(R.color.black));
                gnTxt.setCompoundDrawables(drawableNo, null, null, null);
                cpTxt.setTextColor(getResources().getColor(R.color.hint_txt));
                cpTxt.setCompoundDrawables(drawableNO, null, null, null);
                otherTxt.setTextColor(getResources().getColor(R.color.hint_txt));
                otherTxt.setCompoundDrawables(drawableNO, null, null, null);
                gnEdit.setFocusable(true);
                gnEdit.setFocusableInTouchMode(true);
                gnEdit.requestFocus();
                break;
            case R.id.cp_txt:
                questionType = 2;
                gnEditLay.setVisibility(View.GONE);
                cpEditLay.setVisibility(View.VISIBLE);
                otherEditLay.setVisibility(View.GONE);
                gnTxt.setTextColor(getResources().getColor(R.color.hint_txt));
                gnTxt.setCompoundDrawables(drawableNO, null, null, null);
                cpTxt.setTextColor(getResources().getColor(R.color.black));
                cpTxt.setCompoundDrawables(drawableNo, null, null, null);
                otherTxt.setTextColor(getResources().getColor(R.color.hint_txt));
                otherTxt.setCompoundDrawables(drawableNO, null, null, null);
                cpEdit.setFocusable(true);
                cpEdit.setFocusableInTouchMode(true);
                cpEdit.requestFocus();
                break;
            case R.id.other_txt:
                questionType = 3;
                gnEditLay.setVisibility(View.GONE);
                cpEditLay.setVisibility(View.GONE);
                otherEditLay.setVisibility(View.VISIBLE);
                gnTxt.setTextColor(getResources().getColor(R.color.hint_txt));
                gnTxt.setCompoundDrawables(drawableNO, null, null, null);
                cpTxt.setTextColor(getResources().getColor(R.color.hint_txt));
                cpTxt.setCompoundDrawables(drawableNO, null, null, null);
                otherTxt.setTextColor(getResources().getColor(R.color.black));
                otherTxt.setCompoundDrawables(drawableNo, null, null, null);
                otherEdit.setFocusable(true);
                otherEdit.setFocusableInTouchMode(true);
                otherEdit.requestFocus();
                break;
            case R.id.send_btn:
                // Only the selected category's editor is checked and sent. A 9-character text is
                // rejected with the message and nothing is sent. Ten or more characters show the
                // loading state and submit the category code, the text, the contact field as typed
                // (even empty) and photoInfos.
                if (questionType == 1) {
                    if (TextUtils.isEmpty(gnEdit.getText().toString()) || gnEdit.getText().toString().length() < 10) {
                        showMessage("问题和意见不能少于10个字");
                        return;
                    }
                    showLoading();
                    feedBackLogic.commitSuggestions("1", gnEdit.getText().toString(), telEdit.getText().toString(), photoInfos);
                } else if (questionType == 2) {
                    if (TextUtils.isEmpty(cpEdit.getText().toString()) || cpEdit.getText().toString().length() < 10) {
                        showMessage("问题和意见不能少于10个字");
                        return;
                    }
                    showLoading();
                    feedBackLogic.commitSuggestions("2", cpEdit.getText().toString(), telEdit.getText().toString(), photoInfos);
                } else if (questionType == 3) {
                    if (TextUtils.isEmpty(otherEdit.getText().toString()) || otherEdit.getText().toString().length() < 10) {
                        showMessage("问题和意见不能少于10个字");
                        return;
                    }
                    showLoading();
                    feedBackLogic.commitSuggestions("3", otherEdit.getText().toString(), telEdit.getText().toString(), photoInfos);
                }
                break;
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    /**
     * Keeps textView showing editText's current length after every change. The length counts Java
     * chars, so one CJK character counts as one while a character outside the Basic Multilingual
     * Plane, such as many emoji, counts as two.
     */
    private void watchTextCount(EditText editText, final TextView textView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                textView.setText(String.valueOf(s.toString().length()));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 188 is handled. When data is present, both lists are rebuilt from the
        // picker's selection. Otherwise a message is shown and the current photos stay as they
        // are.
        if (requestCode == 188) {
            if (data != null) {
                // Cleared first because the picker's result is taken as the complete selection.
                // Entries built here are also flagged local with setLocal(true).
                photoInfos.clear();
                localMedias = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : localMedias) {
                    MyPhotoInfo photoInfo = new MyPhotoInfo();
                    photoInfo.setPhotoUrl(media.getCompressPath());
                    photoInfo.setPhotoType("1");
                    photoInfo.setLocal(true);
                    photoInfos.add(photoInfo);
                }
                selectImgNumTxt.setText(String.valueOf(localMedias.size()));
                setupPhotoGrid();
            } else {
                showMessage("没有数据");
            }
        }

    }

    /**
     * On a successful commit, the returned FeedBackHistoryInfo goes to the success screen and this
     * activity finishes, so back does not return to the filled form. A failed checkResult leaves
     * the form untouched for another try.
     */
    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.commitSuggestions:
                if (checkResult(msg)) {
                    InfoResult<FeedBackHistoryInfo> backHistoryInfoInfoResult = (InfoResult<FeedBackHistoryInfo>) msg.obj;
                    FeedBackHistoryInfo feedBackInfo = backHistoryInfoInfoResult.getData();
                    Intent intent = new Intent(this, FeedBackSuccessActivity.class);
                    intent.putExtra("backHistoryInfo", feedBackInfo);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }
}
