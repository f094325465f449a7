/*
 * Shows the teacher's message-center summary for one school or one class, and sends a tap on each
 * summary row to the screen for that message type. Users with identity type 4 or 5 work per school
 * and all others per class. loadDefaultSelection picks the first entry, and the title menu lets
 * the user switch; each choice sends getMessageCenterDetail with the unused id given as "0". The
 * response reaches handleMainMessage, which replaces tipInfo, updates the red dot and the host tab
 * badges, puts a row for unfinished local video uploads first and rebinds the adapter.
 */
package com.brinevan.xnt.ui.teacher.message;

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
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.SchoolInfo;
import com.brinevan.xnt.logic.model.parent.msg.MessageClassTipInfo;
import com.brinevan.xnt.logic.model.parent.msg.MessageTipInfo;
import com.brinevan.xnt.logic.upload.db.LocalUploadDao;
import com.brinevan.xnt.logic.upload.db.LocalUploadInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.parent.message.InformActivity;
import com.brinevan.xnt.ui.parent.message.adapter.MessageTipAdapter;
import com.brinevan.xnt.ui.teacher.MainBottomTeacherTabActivity;
import com.brinevan.xnt.ui.teacher.menu.notification.TNotificationBoxActivity;
import com.brinevan.xnt.ui.teacher.message.feedback.HmFeedBackListActivity;
import com.brinevan.xnt.ui.teacher.message.work.MsgWorkStuListActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 信息
 */

public class TMessageFragment extends BasicFragment {

    @InjectView(viewId = R.id.title_txt)
    private TextView titleText;

    @InjectView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.top_bar_lay)
    private RelativeLayout topBarLayout;

    @InjectView(viewId = R.id.red_tip)
    private View redTipView;

    /**
     * Created with this fragment as its receiver in onContentViewReady; the getMessageCenterDetail
     * result is handled in handleMainMessage under R.id.getMessageCenterDetail.
     */
    private CommentApi messageCenterApi;

    private MessageTipAdapter messageAdapter;

    /**
     * Set in onAttach from the hosting context; handleMainMessage uses it to switch the message,
     * class and upload badges on the bottom tabs.
     */
    private MainBottomTeacherTabActivity tabActivity;

    /**
     * Reused across menu openings; the title click clears it before showFilterMenu refills it, so
     * entries do not pile up on each opening.
     */
    private List<MenuItem> menuItems = new ArrayList<MenuItem>();

    private KeyValueStore keyValueStore;

    private List<ClassInfo> classList = new ArrayList<ClassInfo>();

    private List<SchoolInfo> schoolList = new ArrayList<SchoolInfo>();

    /**
     * Current class selection, sent with most row clicks; for identity types 4 and 5 it stays
     * empty, because only the school pair is ever set for them.
     */
    private String classId = "";

    private String className = "";

    /**
     * Current school selection, set only for identity types 4 and 5, so for class users rows of
     * types 16 and 17 pass an empty schoolId.
     */
    private String schoolId = "";

    private String schoolName = "";

    /**
     * Latest server response. The initial empty instance only seeds the adapter; handleMainMessage
     * replaces it, so the adapter is rebound with setNewData rather than through the original
     * list.
     */
    private MessageClassTipInfo tipInfo = new MessageClassTipInfo();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.teacher_fragment_message, this);
    }

    @Override
    protected void onContentViewReady(View view) {
        super.onContentViewReady(view);
        AppUtils.setLinearTitleBarHeight(topBarLayout, getActivity());
        messageCenterApi = (CommentApi) attachLogic(new CommentApi(this));
        keyValueStore = new KeyValueStore();
        // The adapter must exist before the first request is sent, because handleMainMessage calls
        // setNewData on it.
        setupMessageList();
        loadDefaultSelection();
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItems.clear();
                showFilterMenu(MyDroid.getInstance().getUserInfo().getUserIdentityType());
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by any other activity.
        tabActivity = (MainBottomTeacherTabActivity) context;
    }

    private void setupMessageList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        messageAdapter = new MessageTipAdapter(R.layout.fragment_message_item, tipInfo.getItems());
        recyclerView.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = null;
                // The row's message type picks the target screen and the extras it needs: most get
                // classId, type 16 gets both ids, type 17 the school id and name, and any other
                // type opens nothing.
                switch (messageAdapter.getItem(position).getMessageTypeId()) {
                    case 1:
                        intent = new Intent(getActivity(), InformListActivity.class);
                        intent.putExtra("classId", classId);
                        break;
                    case 2:
                        intent = new Intent(getActivity(), TNotificationBoxActivity.class);
                        intent.putExtra("classId", classId);
                        break;
                    case 11:
                        intent = new Intent(getActivity(), MsgWorkStuListActivity.class);
                        intent.putExtra("classId", classId);
                        break;
                    case 12:
                        intent = new Intent(getActivity(), TLeaveActivity.class);
                        intent.putExtra("classId", classId);
                        break;
                    case 13:
                        intent = new Intent(getActivity(), InformActivity.class);
                        intent.putExtra("from", 13);
                        intent.putExtra("classId", TMessageFragment.this.classId);
                        break;
                    case 16:
                        intent = new Intent(getActivity(), TeacherZnxtHistoryActivity.class);
                        intent.putExtra("schoolId", schoolId);
                        intent.putExtra("classId", classId);
                        intent.putExtra("from", 1);
                        break;
                    case 17:
                        intent = new Intent(getActivity(), HmFeedBackListActivity.class);
                        intent.putExtra("from", 1);
                        intent.putExtra("schoolId", TMessageFragment.this.schoolId);
                        intent.putExtra("schoolName", schoolName);
                        break;
                    // Type 99 is the local upload row built in handleMainMessage, so it needs no
                    // ids.
                    case 99:
                        intent = new Intent(getActivity(), UploadVideoErrorActivity.class);
                        break;
                    default:
                        break;
                }
                // Unknown message types have no target screen
                if (intent != null) {
                    // onActivityResult matches request code 10001 and refreshes the list when the
                    // screen returns RESULT_OK.
                    startActivityForResult(intent, 10001);
                }
            }
        });
    }

    public void showFilterMenu(String identityType) {
        BottomMenuFragment menuFragment = new BottomMenuFragment();
        // Types 4 and 5 choose among schools and all others among classes; both lists come from
        // the last loadDefaultSelection.
        if (identityType.equals("4") || identityType.equals("5")) {
            for (SchoolInfo info : schoolList) {
                MenuItem item = new MenuItem();
                // An entry is marked selected when its id is in the response's schoolId list, the
                // same list that lights the red dot. The loop sets false on each mismatch until a
                // match breaks out, and an empty list leaves the MenuItem's default state
                // untouched.
                for (String sid : tipInfo.getSchoolId()) {
                    if (info.getSchoolId().equals(sid)) {
                        item.setSelected(true);
                        break;
                    } else {
                        item.setSelected(false);
                    }
                }
                item.setSubtitle(info.getSchoolName());
                item.setAction(info.getSchoolId());
                item.setCallback(new MenuItemClickListener(menuFragment, item) {
                    @Override
                    public void onMenuItemClick(View view, MenuItem item) {
                        // Picking a school changes only the school pair and requests its detail
                        // with class id "0"; the title shows the new name at once while the data
                        // loads.
                        TMessageFragment.this.schoolId = item.getAction();
                        schoolName = item.getSubtitle();
                        titleText.setText(schoolName);
                        showCancelableLoading();
                        messageCenterApi.getMessageCenterDetail("0", schoolId);
                    }
                });
                menuItems.add(item);
            }
        } else {
            for (ClassInfo info : classList) {
                MenuItem item = new MenuItem();
                for (String cid : tipInfo.getClassId()) {
                    if (info.getClassId().equals(cid)) {
                        item.setSelected(true);
                        break;
                    } else {
                        item.setSelected(false);
                    }
                }
                item.setSubtitle(info.getClassName());
                item.setAction(info.getClassId());
                item.setCallback(new MenuItemClickListener(menuFragment, item) {
                    @Override
                    public void onMenuItemClick(View view, MenuItem item) {
                        TMessageFragment.this.classId = item.getAction();
                        // Only a class choice is saved under the "classId" key; school choices are
                        // not stored.
                        keyValueStore.putString("classId", classId);
                        TMessageFragment.this.className = item.getSubtitle();
                        titleText.setText(item.getSubtitle());
                        showCancelableLoading();
                        messageCenterApi.getMessageCenterDetail(classId, "0");
                    }
                });
                menuItems.add(item);
            }
        }

        menuFragment.setMenuItems(menuItems);
        menuFragment.show(getActivity().getFragmentManager(), "MessageFragment");
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getMessageCenterDetail) {
            // The cast assumes the data is a MessageClassTipInfo. Replacing the field drops any
            // upload row added by an earlier response, so that row is never duplicated.
            tipInfo = (MessageClassTipInfo) ((InfoResult) msg.obj).getData();
            if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("4") || MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("5")) {
                // The red dot follows whether the current mode's id list is non-empty; an empty
                // list also clears the tab's message badge, which is never set true here.
                if (tipInfo.getSchoolId().size() > 0) {
                    redTipView.setVisibility(View.VISIBLE);
                } else {
                    tabActivity.setMessageTipVisible(false);
                    redTipView.setVisibility(View.GONE);
                }
            } else {
                if (tipInfo.getClassId().size() > 0) {
                  redTipView.setVisibility(View.VISIBLE);
              } else {
                  tabActivity.setMessageTipVisible(false);
                  redTipView.setVisibility(View.GONE);
              }
            }
            // The class-dynamic badge shows only when the flag is exactly 1.
            if (tipInfo.getHasClassDynamic() == 1) {
                tabActivity.setClassTipVisible(true);
            } else {
                tabActivity.setClassTipVisible(false);
            }
            // Records whose progress has reached 100 are removed and the rest are counted in the
            // row; for example, records at 100, 40 and 0 leave two, giving count 2 and unReadCount
            // 2.
            List<LocalUploadInfo> errorInfos = LocalUploadDao.queryAll();
            if (errorInfos.size() > 0) {
                Iterator<LocalUploadInfo> iterator = errorInfos.iterator();
                while (iterator.hasNext()) {
                    LocalUploadInfo info = iterator.next();
                    if (info.getProgress() > 99) {
                        iterator.remove();
                    }
                }
                if (errorInfos.size() > 0) {
                    // This local MessageTipInfo hides the field inside the block, so the field is
                    // reached below as this.tipInfo.
                    MessageTipInfo tipInfo = new MessageTipInfo();
                    tipInfo.setLastContent("您有" + errorInfos.size() + "条视频上传失败，请点击查看！");
                    tipInfo.setMessageTypeNme("视频上传列表");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
                    tipInfo.setLastDate(dateFormat.format(new Date()));
                    tipInfo.setMessageTypeId(99);
                    tipInfo.setUnReadCount(errorInfos.size());
                    // Both branches put the row first; on an empty list, add and add(0, …) give
                    // the same result.
                    if (this.tipInfo.getItems().size() == 0) {
                        this.tipInfo.getItems().add(tipInfo);
                    } else {
                        this.tipInfo.getItems().add(0, tipInfo);
                    }
                }
            } else {
                // Reached only when no upload records exist at all, not when records exist but are
                // all finished.
                if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("3")) {
                    tabActivity.selectMenuTab();
                    tabActivity.setUploadTipVisible(false);
                }
            }
            // Outside the block, tipInfo is the field again, so the adapter gets the server items
            // plus any upload row.
            messageAdapter.setNewData(tipInfo.getItems());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 10001) {
            // Reloading resets the selection to the first school or class, so a choice made in the
            // menu is not kept after returning.
            loadDefaultSelection();
        }
    }

    public void reload() {
        loadDefaultSelection();
    }

    /**
     * get(0) needs at least one school or class; an empty list throws IndexOutOfBoundsException.
     */
    public void loadDefaultSelection() {
        showCancelableLoading();
        if (MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("4") || MyDroid.getInstance().getUserInfo().getUserIdentityType().equals("5")) {
            schoolList = MyDroid.getInstance().getUserInfo().getSchoolInfoList();
            schoolId = schoolList.get(0).getSchoolId();
            schoolName = schoolList.get(0).getSchoolName();
            titleText.setText(schoolName);
            messageCenterApi.getMessageCenterDetail("0", schoolId);
        } else {
            classList = AppUtils.getClassList();
            classId = classList.get(0).getClassId();
            className = classList.get(0).getClassName();
            titleText.setText(className);
            messageCenterApi.getMessageCenterDetail(classId, "0");
        }
    }
}
