/*
 * Shows the parent's message center: a title bar with the current class and the student's avatar,
 * and a list of message-type rows fetched per class. On content ready it reads the class list,
 * takes the first class, and asks CommentApi for the message center detail. The reply arrives in
 * handleMainMessage, which sets the red dots on this fragment and on the hosting tab activity,
 * puts a row for pending local video uploads at the top, and hands the rows to the adapter.
 * Tapping a row opens the screen for that type with the current classId and className, and a
 * RESULT_OK return reloads the class list and fetches again. The class can also be switched
 * through a bottom picker, and the student through SelectStudentActivity.
 */
package com.brinevan.xnt.ui.parent.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.parent.msg.MessageClassTipInfo;
import com.brinevan.xnt.logic.model.parent.msg.MessageTipInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.MainBottomTabActivity;
import com.brinevan.xnt.ui.parent.SelectStudentActivity;
import com.brinevan.xnt.ui.parent.circle.PhotoAlbumActivity;
import com.brinevan.xnt.ui.parent.menu.assessment.AssessmentActivity;
import com.brinevan.xnt.ui.parent.menu.board.MessageBoardActivity;
import com.brinevan.xnt.ui.parent.menu.report.ReportCardActivity;
import com.brinevan.xnt.ui.parent.menu.work.HomeWorkActivity;
import com.brinevan.xnt.ui.parent.message.adapter.MessageTipAdapter;
import com.brinevan.xnt.ui.teacher.message.UploadVideoErrorActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;
import com.brinevan.xnt.ui.yx.tool.ChatLogin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class MessageFragment extends BasicFragment {
    @InjectView(viewId = R.id.top_bar_lay)
    private RelativeLayout topBarLayout;
    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImage;

    @InjectView(viewId = R.id.title_txt)
    private TextView titleText;

    @InjectView(viewId = R.id.red_tip)
    private View redTipView;

    @InjectView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * Filled by showClassPicker and handed to the bottom menu; the title click clears it first,
     * since showClassPicker only appends.
     */
    private List<MenuItem> menuItems = new ArrayList<>();
    /**
     * Replaced from AppUtils.getClassList() on setup, on each RESULT_OK return and in
     * refreshClassData; element 0 is taken as the default class each time.
     */
    private List<ClassInfo> classInfos = new ArrayList<>();

    private MainBottomTabActivity mainTabActivity;

    /**
     * Current class, sent with every detail request and passed to the screens a row opens; keeps
     * its initial value when there is no class.
     */
    private String classId = "";
    private String className = "";

    /**
     * Created in initClassData through attachLogic; its replies come back through
     * handleMainMessage.
     */
    private CommentApi classPresenter;

    private MessageTipAdapter messageAdapter;

    /**
     * Starts as an empty instance so initMessageList can bind the adapter to its item list before
     * any reply; handleMainMessage replaces it with the fetched object.
     */
    private MessageClassTipInfo tipInfo = new MessageClassTipInfo();

    /**
     * Written only by the class picker, which saves the chosen classId under the key "classId".
     */
    private KeyValueStore preferenceStore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_message, this);
    }

    @Override
    protected void onContentViewReady(View view) {
        super.onContentViewReady(view);
        AppUtils.setRelativeTitleBarHeight(topBarLayout, getActivity());
        StudentInfo studentInfo = AppUtils.getParentStudent();
        Phoenix.with(headImage).load(studentInfo.getStudentHeadicon());
        // initClassData must run first because it creates classPresenter and sets classId, both
        // used by the request below; initMessageList creates messageAdapter, which
        // handleMainMessage writes to.
        initClassData();
        initMessageList();
        showCancelableLoading();
        classPresenter.getMessageCenterDetail(classId, "0");
    }

    private void initClassData() {
        classPresenter = (CommentApi) this
                .attachLogic(new CommentApi(this));
        classInfos = AppUtils.getClassList();
        // Only the first class is preselected; an empty list leaves the title, classId and
        // className as they were.
        if (classInfos.size() > 0) {
            titleText.setText(classInfos.get(0).getClassName());
            classId = classInfos.get(0).getClassId();
            className = classInfos.get(0).getClassName();
        }
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showClassPicker adds one MenuItem per class to the shared menuItems list, so
                // clearing it here keeps the menu from repeating classes on each open.
                menuItems.clear();
                showClassPicker();
            }
        });
        preferenceStore = new KeyValueStore();
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10021 is matched in onActivityResult, which reloads the avatar, the
                // classes and the messages for the newly chosen student.
                startActivityForResult(new Intent(getActivity(), SelectStudentActivity.class),
                        10021);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainBottomTabActivity, or this cast throws ClassCastException;
        // handleMainMessage uses this reference to set the tab-bar tips.
        mainTabActivity = (MainBottomTabActivity) context;
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getMessageCenterDetail) {
            tipInfo = (MessageClassTipInfo) ((InfoResult) msg.obj).getData();
            // A non-empty list of class ids in the reply shows the red dot by the title; an empty
            // one hides it and also clears the message tip on the tab bar, which this fragment
            // only ever turns off.
            if (tipInfo.getClassId().size() > 0) {
                redTipView.setVisibility(View.VISIBLE);
            } else {
                mainTabActivity.setMessageTipVisible(false);
                redTipView.setVisibility(View.GONE);
            }
            // Only the value 1 lights the class tip on the tab bar; any other value clears it.
            if (tipInfo.getHasClassDynamic() == 1) {
                mainTabActivity.setClassTipVisible(true);
            } else {
                mainTabActivity.setClassTipVisible(false);
            }
            // The upload row is inserted into tipInfo's items before they reach the adapter, so it
            // is shown first.
            addUploadFailureTip();
            messageAdapter.setNewData(tipInfo.getItems());
        }
    }

    /**
     * 给MessageTipInfo有关视频上传失败的列表中添加一个条目
     */
    public void addUploadFailureTip() {
        // Reads every stored upload record and drops those whose progress is above 99. If any
        // remain, one row with type id 99 goes in at index 0 of tipInfo's items. The remaining
        // count is used as its unread count and in its text, and the current time, formatted
        // yyyy/MM/dd HH:mm, is used as its date. Example: progresses 100, 40 and 0 leave two
        // records, so the row shows 2. handleMainMessage calls it right after replacing tipInfo,
        // so rows do not pile up across replies.
        List<LocalUploadInfo> localUploadInfoList = LocalUploadDao.queryAll();
        if (localUploadInfoList.size() > 0) {
            Iterator<LocalUploadInfo> uploadInfoIterator = localUploadInfoList.iterator();
            while (uploadInfoIterator.hasNext()) {
                LocalUploadInfo uploadInfo = uploadInfoIterator.next();
                if (uploadInfo.getProgress() > 99) {
                    // Iterator.remove lets the list shrink while it is walked; removing through
                    // the list inside this loop would throw ConcurrentModificationException.
                    uploadInfoIterator.remove();
                }
            }
            if (localUploadInfoList.size() > 0) {
                MessageTipInfo videoUploadFailureInfo = new MessageTipInfo();
                videoUploadFailureInfo.setLastContent("您有" + localUploadInfoList.size() + "条视频上传失败，请点击查看！");
                videoUploadFailureInfo.setMessageTypeNme("视频上传列表");
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                videoUploadFailureInfo.setLastDate(formatter.format(new Date()));
                // Type id 99 is the value the row click listener maps to UploadVideoErrorActivity.
                videoUploadFailureInfo.setMessageTypeId(99);
                videoUploadFailureInfo.setUnReadCount(localUploadInfoList.size());
                tipInfo.getItems().add(0, videoUploadFailureInfo);
            }
        }
    }

    private void initMessageList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter starts on the placeholder tipInfo's items; each reply swaps in new rows
        // through setNewData.
        messageAdapter = new MessageTipAdapter(R.layout.fragment_message_item, tipInfo.getItems());
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every case starts its screen with request code 10001, so a RESULT_OK return
                // reloads the classes and messages. Types 6 and 99 pass no extras, while the
                // others pass classId and some also pass className and a "from" value. Type ids
                // without a case do nothing.
                MessageTipInfo messageTipInfo = messageAdapter.getItem(position);
                switch (messageTipInfo.getMessageTypeId()) {
                    case 1:
                        /**
                         * 留言板
                         */
                        Intent boardIntent = new Intent(getActivity(), MessageBoardActivity.class);
                        boardIntent.putExtra("classId", classId);
                        boardIntent.putExtra("className", className);
                        boardIntent.putExtra("from", 1);
                        startActivityForResult(boardIntent, 10001);
                        break;
                    case 2:
                        /**
                         * 通知
                         */
                        Intent noticeIntent = new Intent(getActivity(), NoticeActivity.class);
                        noticeIntent.putExtra("classId", classId);

                        startActivityForResult(noticeIntent, 10001);
                        break;
                    case 3:
                        // Types 3 and 7 both open InformActivity and differ only in the "from"
                        // extra, 3 or 7.
                        Intent informIntent = new Intent(getActivity(), InformActivity.class);
                        informIntent.putExtra("from", 3);
                        informIntent.putExtra("classId", classId);
                        startActivityForResult(informIntent, 10001);
                        break;
                    case 4:
                        Intent assessmentIntent = new Intent(getActivity(), AssessmentActivity.class);
                        assessmentIntent.putExtra("classId", classId);
                        assessmentIntent.putExtra("className", className);
                        assessmentIntent.putExtra("from", 1);
                        startActivityForResult(assessmentIntent, 10001);

                        break;
                    case 5:
                        /**
                         * 作 业
                         */
                        Intent workIntent = new Intent(getActivity(), HomeWorkActivity.class);
                        workIntent.putExtra("classId", classId);
                        workIntent.putExtra("className", className);
                        workIntent.putExtra("from", 1);
                        startActivityForResult(workIntent, 10001);
                        break;
                    case 6:
                        /**
                         * 成绩单
                         */
                        Intent reportIntent = new Intent(getActivity(), ReportCardActivity.class);
                        startActivityForResult(reportIntent, 10001);
                        break;
                    case 7:
                        Intent inform6Intent = new Intent(getActivity(), InformActivity.class);
                        inform6Intent.putExtra("from", 7);
                        inform6Intent.putExtra("classId", classId);
                        startActivityForResult(inform6Intent, 10001);
                        break;
                    case 8:
                        Intent leaveMessageIntent = new Intent(getActivity(), LeaveMessageActivity.class);
                        leaveMessageIntent.putExtra("classId", classId);
                        startActivityForResult(leaveMessageIntent, 10001);
                        break;
                    case 9:
                        /**
                         * 班级相册
                         */
                        Intent albumIntent = new Intent(getActivity(), PhotoAlbumActivity.class);
                        albumIntent.putExtra("classId", classId);
                        albumIntent.putExtra("className", className);
                        albumIntent.putExtra("from", 1);
                        startActivityForResult(albumIntent, 10001);
                        break;
                    case 14:
                        /**
                         * 班主任留言
                         */
                        Intent oneMsgIntent = new Intent(getActivity(), HmFeedBackMsgActivity.class);
                        oneMsgIntent.putExtra("classId", classId);

                        startActivityForResult(oneMsgIntent, 10001);
                        break;
                    case 15:
                        /**
                         * 任务催交通知
                         */
                        Intent urgeIntent = new Intent(getActivity(), UrgeTipActivity.class);
                        urgeIntent.putExtra("classId", classId);

                        startActivityForResult(urgeIntent, 10001);
                        break;
                    case 99:
                        /**
                         * 视频上传列表
                         */
                        Intent uploadListIntent = new Intent(getActivity(), UploadVideoErrorActivity.class);
                        startActivityForResult(uploadListIntent, 10001);
                        break;
                    default:
                        break;
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK returns are handled; NoticeActivity and UrgeTipActivity close through
        // closeWithResult, which sets it.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    // Returning from any row screen resets the fragment to the first class, even
                    // if another one was picked in the class picker, then fetches again without
                    // showing the loading indicator.
                    classInfos = AppUtils.getClassList();
                    if (classInfos.size() > 0) {
                        classId = classInfos.get(0).getClassId();
                        className = classInfos.get(0).getClassName();
                        titleText.setText(className);
                    }
                    classPresenter.getMessageCenterDetail(classId, "0");
                    break;
                case 10021:
                    // After a student switch both the avatar and the class list are read again.
                    // Unlike case 10001, an empty class list here also clears classId, className
                    // and the title before the request, so the previous student's class is not
                    // reused.
                    StudentInfo studentInfo = AppUtils.getParentStudent();
                    Phoenix.with(headImage).load(studentInfo.getStudentHeadicon());
                    classInfos = AppUtils.getClassList();
                    if (classInfos.size() > 0) {
                        classId = classInfos.get(0).getClassId();
                        className = classInfos.get(0).getClassName();
                        titleText.setText(className);
                        classPresenter.getMessageCenterDetail(classId, "0");
                    } else {
                        classId = "";
                        className = "";
                        titleText.setText("");
                        classPresenter.getMessageCenterDetail("", "0");
                    }
                    // The chat login is repeated with the current user info after the student
                    // changes.
                    ChatLogin.yxLogin(getActivity(), false, MyDroid.getInstance().getUserInfo());
                    break;
            }
        }
    }

    public void showClassPicker() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        // Each class becomes one menu item whose action holds the class id and whose subtitle
        // holds the class name; the click callback reads both back from the clicked item.
        for (ClassInfo classInfo : classInfos) {
            MenuItem item = new MenuItem();
            // An item is marked selected when its class id is in the reply's list of class ids,
            // the same list that drives the red dot, and the loop stops at the first match. If
            // that list is empty, setSelected is never called for the item.
            for (String tipClassId : tipInfo.getClassId()) {
                if (classInfo.getClassId().equals(tipClassId)) {
                    item.setSelected(true);
                    break;
                } else {
                    item.setSelected(false);
                }
            }
            item.setSubtitle(classInfo.getClassName());
            item.setAction(classInfo.getClassId());
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View view, MenuItem menuItem) {

                    classId = menuItem.getAction();
                    className = menuItem.getSubtitle();

                    titleText.setText(menuItem.getSubtitle());
                    // Only this path stores the chosen classId in preferenceStore.
                    preferenceStore.putString("classId", classId);
                    showCancelableLoading();
                    classPresenter.getMessageCenterDetail(classId, "0");
                }
            });
            menuItems.add(item);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getActivity().getFragmentManager(), "MessageFragment");
    }

    /**
     * Public entry point that reloads the student and the class. Unlike onActivityResult, it
     * accepts a null class list and does nothing when there is no class, so the previous class and
     * messages stay.
     */
    public void refreshClassData() {
        StudentInfo studentInfo = AppUtils.getParentStudent();
        Phoenix.with(headImage).load(studentInfo.getStudentHeadicon());
        classInfos = AppUtils.getClassList();
        if (classInfos != null && classInfos.size() > 0) {
            classId = classInfos.get(0).getClassId();
            className = classInfos.get(0).getClassName();
            titleText.setText(className);
            showCancelableLoading();
            classPresenter.getMessageCenterDetail(classId, "0");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
