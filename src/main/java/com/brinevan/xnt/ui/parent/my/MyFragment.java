/*
 * A profile screen for a parent account. It loads the selected student's summary through
 * ParentApi.getSwitchStudent, and the response arrives in handleMainMessage under
 * getSwitchStudentData. That handler merges any pending student switch (parentStudentId, accid,
 * userName) into the shared UserInfo held by MyDroid, then repaints the screen with refreshViews.
 * A switch starts in the bottom-menu student picker: picking a student stores that choice in the
 * pending fields, sends the same request and sets loginAfterSwitch, so the response also triggers
 * a chat re-login. refreshViews reads myMessageInfo, so it only runs after a response has set that
 * field.
 */
package com.brinevan.xnt.ui.parent.my;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.parent.msg.MyMessageInfo;
import com.brinevan.xnt.ui.comment.LoginActivity;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.yx.tool.ChatLogin;
import com.brinevan.xnt.ui.yx.tool.LogoutHelper;

import java.util.ArrayList;
import java.util.List;

public class MyFragment extends BasicFragment {

    @InjectView(viewId = R.id.log_out_btn)
    private TextView          logoutBtn;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView  headImg;

    @InjectView(viewId = R.id.stu_name)
    private TextView          stuName;

    @InjectView(viewId = R.id.user_type)
    private TextView          userType;

    @InjectView(viewId = R.id.sex_img)
    private ImageView         sexImg;

    @InjectView(viewId = R.id.my_right_img)
    private ImageView         myRightImg;

    @InjectView(viewId = R.id.zm_stu_balance)
    private TextView          zmStuBalance;

    @InjectView(viewId = R.id.zm_stu_txt)
    private TextView          zmStuTxt;

    @InjectView(viewId = R.id.jq_stu_txt)
    private TextView          jqStuTxt;

    @InjectView(viewId = R.id.jq_stu_balance)
    private TextView          jqStuBalance;

    @InjectView(viewId = R.id.next_date)
    private TextView          nextDate;

    @InjectView(viewId = R.id.parent_num_txt)
    private TextView          parentNumTxt;

    @InjectView(viewId = R.id.child_num_txt)
    private TextView          childNumTxt;

    @InjectView(viewId = R.id.parent_persent)
    private TextView          parentPersent;

    /**
     * Used only by the logout confirmation, which writes isAutoLogin as false.
     */
    private KeyValueStore     prefs;

    private ParentApi         parentApi;

    /**
     * Latest summary from getSwitchStudent. It stays null until the first response arrives.
     */
    private MyMessageInfo     myMessageInfo;

    /**
     * Pending switch values. They are null until a student is picked or reloadStudentData copies
     * them from UserInfo. Only non-empty values are written into UserInfo when the response
     * arrives.
     */
    private String            parentStudentId;

    private String            accid;

    private String            userName;

    private List<StudentInfo> subStudents;

    private List<MenuItem>    menuItems;

    /**
     * 0 正常查询，1 登录用户是否切换重新登录
     */

    private int               loginAfterSwitch = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_my_new, this);
    }

    @Override
    protected void onContentViewReady(View currentContentView) {
        super.onContentViewReady(currentContentView);
        // Results of parentApi calls come back to handleMainMessage and are matched by msg.what.
        parentApi = (ParentApi) attachLogic(new ParentApi(this));
        prefs = new KeyValueStore();
        logoutBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showLogoutDialog(getActivity(), "退出后不会删除任何历史数据，下次登录依然可以使用本账号。");
            }
        });
        // The first load uses the stored parentStudentId. The pending fields are still null here,
        // so the response keeps the current UserInfo ids and only refreshes the views.
        showCancelableLoading();
        parentApi.getSwitchStudent(MyDroid.getInstance().getUserInfo().getParentStudentId());
        myRightImg.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                showStudentSwitcher();
            }
        });
    }

    /**
     * Cancel only dismisses the dialog. Confirm turns off auto-login, opens LoginActivity in a
     * fresh task and finishes the host activity. The text is set after show(), by looking up
     * dialog_txt in the dialog's layout.
     */
    public void showLogoutDialog(Context context, String text) {
        CustomDialog dialog =
                            new CustomDialog(context).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.8f)
                                .setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(Window window, Dialog dialog) {
                                        dialog.dismiss();
                                    }
                                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(Window window, Dialog dialog) {
                                        prefs.putBoolean("isAutoLogin", false);
                                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                                        // NEW_TASK together with CLEAR_TASK removes the existing
                                        // activities in the task, so Back from the login screen
                                        // cannot return here.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        getActivity().finish();
                                        dialog.dismiss();
                                    }
                                }).createDialog();
        dialog.show();
        TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
        dialogTxt.setText(text);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getSwitchStudentData:
                // Replaces the summary that refreshViews reads. The cast expects msg.obj to be an
                // InfoResult whose data is a MyMessageInfo.
                myMessageInfo = (MyMessageInfo) ((InfoResult) msg.obj).getData();
                UserInfo userInfo = MyDroid.getInstance().getUserInfo();
                // Each pending value overwrites UserInfo only when it is non-empty. For example,
                // after picking a student with id "s2", "s2" becomes the parentStudentId, while on
                // the first load (null fields) the stored id stays.
                if (!TextUtils.isEmpty(parentStudentId)) {
                    userInfo.setParentStudentId(parentStudentId);
                }
                if (!TextUtils.isEmpty(accid)) {
                    userInfo.setAccid(accid);
                }
                if (!TextUtils.isEmpty(userName)) {
                    userInfo.setUserName(userName);
                }
                // The school list is replaced only when the response carries one. Otherwise the
                // previous list is kept.
                if (myMessageInfo.getSchoolInfoList() != null) {
                    userInfo.setSchoolInfoList(myMessageInfo.getSchoolInfoList());
                }
                // Writes the merged info back so other screens that read MyDroid see the switched
                // student.
                MyDroid.getInstance().setUserInfo(userInfo);
                // The flag is cleared once the switch response is handled, so later reloads,
                // including those triggered from onActivityResult, do not call reLogin.
                if (loginAfterSwitch == 1) {
                    loginAfterSwitch = 0;
                    // Receives the userInfo that was just updated, so the chat login uses the
                    // newly chosen accid.
                    reLogin(userInfo);
                }
                refreshViews();
                break;
        }
    }

    /**
     * Ends the current chat session before logging in again with the given user's details.
     */
    public void reLogin(UserInfo userInfo) {
        LogoutHelper.logout();
        ChatLogin.yxLogin(getActivity(), false, userInfo);
    }

    /**
     * Repaints from both UserInfo and myMessageInfo. It must not run before a getSwitchStudent
     * response has set myMessageInfo.
     */
    private void refreshViews() {
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        // When the icon is empty, the previous image is left in place.
        if (!TextUtils.isEmpty(userInfo.getUserHeadicon())) {
            headImg.setImageURI(Uri.parse(userInfo.getUserHeadicon()));
        }
        StudentInfo stu = AppUtils.getParentStudent();
        stuName.setText(stu.getStudentName());
        userType.setText(userInfo.getUserIdentity());
        // The comparison is exact. A week balance of 0.0 hides the label and shows a black "-". A
        // value such as 12.5 shows the label and a red "12.5", built from the float's string form.
        if (myMessageInfo.getWeekBalance() == 0.0f) {
            zmStuTxt.setVisibility(View.GONE);
            zmStuBalance.setText("-");
            zmStuBalance.setTextColor(getResources().getColor(R.color.black));
        } else {
            zmStuTxt.setVisibility(View.VISIBLE);
            zmStuBalance.setText(myMessageInfo.getWeekBalance() + "");
            zmStuBalance.setTextColor(getResources().getColor(R.color.red));
        }
        // Same rule as the week balance, applied to the holiday balance.
        if (myMessageInfo.getHolidayBlance() == 0.0f) {
            jqStuTxt.setVisibility(View.GONE);
            jqStuBalance.setText("-");
            jqStuBalance.setTextColor(getResources().getColor(R.color.black));
        } else {
            jqStuTxt.setVisibility(View.VISIBLE);
            jqStuBalance.setText(myMessageInfo.getHolidayBlance() + "");
            jqStuBalance.setTextColor(getResources().getColor(R.color.red));
        }
        // A gender value of 1 picks the woman icon. Any other value picks the man icon.
        if (myMessageInfo.getStuGender() == 1) {
            sexImg.setBackgroundResource(R.drawable.woman_icon);
        } else {
            sexImg.setBackgroundResource(R.drawable.man_icon);
        }
        // The string resource is a format pattern filled with the student balance, and the result
        // is parsed as HTML.
        nextDate.setText(Html.fromHtml(String.format(getString(R.string.xue_fei_ye), myMessageInfo.getStuBalance())));
        childNumTxt.setText(myMessageInfo.getStuCount() + " 孩子");
        // The switch arrow is shown only when stuCount is at least 2, so with one child the
        // student picker cannot be opened.
        if (myMessageInfo.getStuCount() > 1) {
            myRightImg.setVisibility(View.VISIBLE);
        } else {
            myRightImg.setVisibility(View.GONE);
        }
        // Expects a non-null flag. "0" gives the view-only wording; any other value gives the
        // management wording.
        if (MyDroid.getInstance().getUserInfo().getIsmainParentacc().equals("0")) {
            parentPersent.setText("查看家庭成员");
            parentNumTxt.setText(myMessageInfo.getParentCount() + " 成员");
        } else {
            parentPersent.setText("管理家长身份");
            parentNumTxt.setText(myMessageInfo.getParentCount() + " 家长");
        }
    }

    /**
     * Builds one menu entry per sub-student and rebuilds the list on each open. The student id
     * goes into action, accid into title and the name into subtitle; the click handler reads them
     * back.
     */
    @SuppressWarnings("deprecation")
    public void showStudentSwitcher() {
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        subStudents = MyDroid.getInstance().getUserInfo().getSubStudentList();
        menuItems = new ArrayList<MenuItem>();
        for (StudentInfo stu : subStudents) {
            MenuItem menuItem = new MenuItem();
            menuItem.setSubtitle(stu.getStudentName());
            menuItem.setAction(stu.getStudentId());
            menuItem.setTitle(stu.getAccid());
            menuItem.setCallback(new MenuItemClickListener(menuFragment, menuItem) {

                @Override
                public void onMenuItemClick(View v, MenuItem menuItem) {
                    // Saves the choice as pending values and shows the name at once, before the
                    // response arrives. The response then writes these values into UserInfo.
                    parentStudentId = menuItem.getAction();
                    accid = menuItem.getTitle();
                    userName = menuItem.getSubtitle();
                    stuName.setText(userName);
                    showCancelableLoading();
                    parentApi.getSwitchStudent(parentStudentId);
                    // The flag is read when the switch response reaches handleMainMessage, and
                    // there it triggers reLogin.
                    loginAfterSwitch = 1;
                }
            });
            menuItems.add(menuItem);
        }
        menuFragment.setMenuItems(menuItems);
        // Shown through the activity's platform FragmentManager, with the tag "MyFragment".
        menuFragment.show(getActivity().getFragmentManager(), "MyFragment");
    }

    /**
     * Three of these screens are started with request codes that onActivityResult matches: 10018,
     * 10019 and 10021. The others are started without a result.
     */
    @OnClick(ids = { R.id.about_app, R.id.decade_planning_lay, R.id.change_password, R.id.faq_txt, R.id.feedback_txt,
                     R.id.head_img, R.id.stu_file_lay, R.id.parent_persent_lay })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_img:
                startActivityForResult(new Intent(getActivity(), HeadActivity.class), 10018);
                break;
            case R.id.change_password:
                Intent intent = new Intent(getActivity(), ChangePasswordActivity.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                break;
            case R.id.feedback_txt:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.faq_txt:
                Intent faqIntent = new Intent(getActivity(), FAQActivity.class);
                faqIntent.putExtra("from", 2);
                startActivity(faqIntent);
                break;
            case R.id.about_app:
                startActivity(new Intent(getActivity(), AboutAppActivity.class));
                break;
            case R.id.stu_file_lay:
                startActivityForResult(new Intent(getActivity(), StudentFileActivity.class), 10021);
                break;
            case R.id.parent_persent_lay:
                startActivityForResult(new Intent(getActivity(), ParentIdentityActivity.class), 10019);
                break;
            case R.id.decade_planning_lay:
                startActivity(new Intent(getActivity(), DecadePlanningActivity.class));
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than RESULT_OK is ignored. 10018 only reloads the head image from
        // UserInfo. 10019 and 10021 request the summary again for the stored student.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10018:
                    UserInfo userInfo = MyDroid.getInstance().getUserInfo();
                    if (!TextUtils.isEmpty(userInfo.getUserHeadicon())) {
                        headImg.setImageURI(Uri.parse(userInfo.getUserHeadicon()));
                    }
                    break;
                case 10019:
                    showCancelableLoading();
                    parentApi.getSwitchStudent(MyDroid.getInstance().getUserInfo().getParentStudentId());
                    break;
                case 10021:
                    showCancelableLoading();
                    parentApi.getSwitchStudent(MyDroid.getInstance().getUserInfo().getParentStudentId());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clears the re-login flag. It then copies the current UserInfo ids into the pending fields,
     * so the response writes back the same values and only the views and school list change.
     */
    public void reloadStudentData() {
        loginAfterSwitch = 0;
        UserInfo userInfo = MyDroid.getInstance().getUserInfo();
        parentStudentId = userInfo.getParentStudentId();
        accid = userInfo.getAccid();
        userName = userInfo.getUserName();
        showCancelableLoading();
        parentApi.getSwitchStudent(parentStudentId);
    }

}
