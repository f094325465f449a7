/*
 * Builds the teacher's profile page from the UserInfo held by MyDroid: head image, name and gender
 * icon. For identity type "9" it shows a single class and school line. For any other type it shows
 * a horizontal list of every school name instead. Logging out clears the auto-login flag and
 * starts the login screen in a fresh task. Other taps open the matching screens, and a RESULT_OK
 * from the avatar screen reloads the head image from MyDroid.
 */
package com.brinevan.xnt.ui.teacher.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.model.comment.SchoolInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.ui.comment.LoginActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.my.AboutAppActivity;
import com.brinevan.xnt.ui.parent.my.ChangePasswordActivity;
import com.brinevan.xnt.ui.parent.my.FAQActivity;
import com.brinevan.xnt.ui.parent.my.FeedBackActivity;
import com.brinevan.xnt.ui.parent.my.HeadActivity;

import java.util.ArrayList;
import java.util.List;

public class TMyFragment extends BasicFragment {

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImg;
    @InjectView(viewId = R.id.stu_name)
    private TextView stuNameText;
    @InjectView(viewId = R.id.sex_img)
    private ImageView sexImg;
    @InjectView(viewId = R.id.log_out_btn)
    private TextView logOutBtn;
    @InjectView(viewId = R.id.recycle_view)
    private RecyclerView recycleView;
    @InjectView(viewId = R.id.class_name)
    private TextView classNameText;
    @InjectView(viewId = R.id.school_name)
    private TextView schoolNameText;
    @InjectView(viewId = R.id.zj_view)
    private View classView;
    @InjectView(viewId = R.id.teacher_view)
    private View teacherView;

    private SchoolNameAdapter schoolAdapter;
    private List<String> schoolNames = new ArrayList<>();

    /**
     * The request code of the avatar screen; onActivityResult refreshes the header on its result.
     */
    public static int requestCode = 10001;

    /**
     * Used only to write the isAutoLogin flag when the user confirms logout.
     */
    private KeyValueStore preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.teacher_fragment_my, this);
    }

    @Override
    protected void onContentViewReady(View contentView) {
        super.onContentViewReady(contentView);
        preferences = new KeyValueStore();
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // The image is set only when an icon address exists; otherwise the layout's own image
        // stays.
        if (!TextUtils.isEmpty(userInfo.getUserHeadicon())) {
            headImg.setImageURI(Uri.parse(userInfo.getUserHeadicon()));
        }

        //设置姓名
        stuNameText.setText(userInfo.getUserName());

        //设置性别
        if (userInfo.getUserIdentityType().equals("9")) {
            // For identity type "9" the gender icon is hidden, though its drawable is still set
            // below.
            sexImg.setVisibility(View.GONE);
        } else {
            sexImg.setVisibility(View.VISIBLE);
        }
        // A teaGender of 1 picks woman_icon, and every other value picks man_icon.
        sexImg.setBackgroundResource(userInfo.getTeaGender() == 1 ? R.drawable.woman_icon : R.drawable.man_icon);

        logOutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog(getActivity(), "退出后不会删除任何历史数据，下次登录 依然可以使用本账号。");
            }
        });

        // The list is cleared first so that running this setup again does not add the same school
        // names twice.
        schoolNames.clear();
        for (SchoolInfo schoolInfo : userInfo.getSchoolInfoList()) {
            schoolNames.add(schoolInfo.getSchoolName());
        }

        if (userInfo.getUserIdentityType().equals("9")) {
            classView.setVisibility(View.VISIBLE);
            teacherView.setVisibility(View.GONE);

            // Only the first school and its first class are shown in this branch.
            classNameText.setText(userInfo.getSchoolInfoList().get(0).getClassInfoList().get(0).getClassName());
            schoolNameText.setText(userInfo.getSchoolInfoList().get(0).getSchoolName());
        } else {
            classView.setVisibility(View.GONE);
            teacherView.setVisibility(View.VISIBLE);

            LinearLayoutManager orderedLayoutManager = new LinearLayoutManager(getActivity());
            orderedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycleView.setLayoutManager(orderedLayoutManager);
            // Nested scrolling is off, so this horizontal list does not take part in the scrolling
            // of the page around it.
            recycleView.setNestedScrollingEnabled(false);

            // The adapter is given the schoolNames list filled above, and the adapter exists only
            // for identity types other than "9".
            schoolAdapter = new SchoolNameAdapter(R.layout.school_list_item, schoolNames);
            recycleView.setAdapter(schoolAdapter);
        }
    }

    /**
     * Shows a two-button dialog with the given message. Cancel only closes it. Confirm turns
     * auto-login off, opens LoginActivity with NEW_TASK and CLEAR_TASK so the existing task's
     * activities are dropped, finishes the host activity and then closes the dialog.
     */
    public void showLogoutDialog(Context context, String str) {
        CustomDialog customDialog = new CustomDialog(context)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.8f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                })
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        preferences.putBoolean("isAutoLogin", false);
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().finish();
                        dialog.dismiss();
                    }
                })
                .createDialog();
        customDialog.show();

        // The message view is looked up after show(), once the dialog's content is in place.
        TextView txt = (TextView) customDialog.findViewById(R.id.dialog_txt);
        txt.setText(str);
    }

    /**
     * Bound to five views. Only the head image opens its screen for a result, and the FAQ screen
     * receives a "from" extra of 0.
     */
    @OnClick(ids = {R.id.faq_txt, R.id.about_app, R.id.change_password, R.id.head_img, R.id.feedback_txt})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_img:
                startActivityForResult(new Intent(getActivity(), HeadActivity.class), requestCode);
                break;
            case R.id.change_password:
                startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
                break;
            case R.id.feedback_txt:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.faq_txt:
                Intent faqIntent = new Intent(getActivity(), FAQActivity.class);
                faqIntent.putExtra("from", 0);
                startActivity(faqIntent);
                break;
            case R.id.about_app:
                startActivity(new Intent(getActivity(), AboutAppActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the result code and the static request code must match. The user info is then read
        // again from MyDroid, not from the returned Intent.
        if (resultCode == Activity.RESULT_OK && requestCode == TMyFragment.requestCode) {
            UserInfo userInfo = MyDroid.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(userInfo.getUserHeadicon())) {
                headImg.setImageURI(Uri.parse(userInfo.getUserHeadicon()));
            }
        }
    }
}
