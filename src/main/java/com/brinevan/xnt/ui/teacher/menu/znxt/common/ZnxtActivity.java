/*
 * A teacher menu screen with five category tiles. Managers, and users whose identity type is "0",
 * open a history list scoped to the chosen school or class; other users open a picker whose result
 * is uploaded by ZnxtUploadVideoService. A local broadcast receiver registered in onCreate turns
 * the SubmitInfo lists the service sends into a done/total label. onActivityResult either starts
 * the service for a fresh batch or binds to it and hands over the new extras through
 * serviceConnection. The receiver, onActivityResult and the connection callbacks share the
 * uploading, serviceBound and uploadService flags, and the all-success broadcast resets them.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.teacher.statistics.SchoolListInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.menu.statistics.SelectSchoolActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.after.AfterClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.before.BeforeClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.bwAndho.BwAndHoClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.pre.PreClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.service.ZnxtUploadVideoService;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class ZnxtActivity extends MyBasicActivty {

    private UserInfo user;
    private SchoolApiClient presenter;
    private View leftArrowLay;
    private String selectedTitle;
    @InjectView(viewId = R.id.kq_lay)
    private View kqLay;
    @InjectView(viewId = R.id.kz_lay)
    private View kzLay;
    @InjectView(viewId = R.id.kj_lay)
    private View kjLay;
    @InjectView(viewId = R.id.kh_lay)
    private View khLay;
    @InjectView(viewId = R.id.jjb_lay)
    private View jjbLay;
    @InjectView(viewId = R.id.school_lay)
    private View schoolLay;
    @InjectView(viewId = R.id.school_name_txt)
    private TextView schoolNameTxt;
    @InjectView(viewId = R.id.line_lay)
    private View lineLay;
    @InjectView(viewId = R.id.progress_lay)
    private View progressLay;
    @InjectView(viewId = R.id.upload_progress_txt)
    private TextView uploadProgressTxt;

    /**
     * Filled from the getSchoolList response and passed unchanged to SelectSchoolActivity when a
     * manager taps the school row.
     */
    private List<SchoolListInfo> schoolList = new ArrayList<>();
    /**
     * schoolId and classId stay null until a school list, class list or selection supplies them,
     * and the tile handlers pass them as they are.
     */
    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;
    /**
     * The tile code 1 to 5 from the last click; onActivityResult reads it to reopen the same
     * picker after each submission.
     */
    private int fromType;
    private List<MenuItem> menuItems = new ArrayList<>();
    private List<ClassInfo> classList = new ArrayList<>();
    /**
     * Must be set before adjustHeight runs, because the tile heights are derived from it.
     */
    private int screenWidth;
    /**
     * Set to true as soon as bindService is requested, not only on connection, so a second result
     * arriving during the connection does not bind again.
     */
    private boolean serviceBound;
    private ZnxtUploadVideoService uploadService;
    private BroadcastReceiver progressReceiver;
    private IntentFilter uploadFilter;
    /**
     * Extras from the latest picker result; onServiceConnected forwards whatever this holds when
     * the binding completes.
     */
    private Bundle uploadExtras;
    /**
     * Decides whether the next result starts the service or is added to the running one; the
     * all-success broadcast clears it.
     */
    private boolean uploading;
    /**
     * Replaced by each progress, success or error broadcast and handed to EvalProgressActivity
     * when the progress label is tapped.
     */
    private ArrayList<SubmitInfo> submitInfos = new ArrayList<>();
    /**
     * Counts individual videos across all submissions, not submissions.
     */
    private int totalCount, doneCount;

    @Override
    protected int getToolbarLayoutId() {
        return R.layout.teacher_layout_znxt_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 创建接收进度广播的Receiver
        progressReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A progress broadcast arriving while the bar is hidden (for example, when this
                // screen was reopened during an upload) computes the count once; later progress
                // broadcasts only keep uploading true.
                if (intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS")) {
                    submitInfos = intent.getParcelableArrayListExtra("submitInfos");
                    // 进度已显示时只标记正在上传，否则统计进度并显示
                    if (progressLay.getVisibility() == View.VISIBLE) {
                        uploading = true;
                    } else {
                        // Example: submissions holding 3 and 2 videos, with one marked success and
                        // one marked error, give doneCount 2 and totalCount 5, shown as "2/5".
                        totalCount = 0;
                        doneCount = 0;
                        for (int i = 0; i < submitInfos.size(); i++) {
                            SubmitInfo submitInfo = submitInfos.get(i);
                            totalCount = totalCount + submitInfo.getZnxtVideoInfos().size();
                            for (ZnxtVideoInfo info : submitInfo.getZnxtVideoInfos()) {
                                if (info.isSuccess() || info.isError()) {
                                    doneCount++;
                                }
                            }
                        }
                        uploadProgressTxt.setText(String.format("%d/%d", doneCount, totalCount));
                        progressLay.setVisibility(View.VISIBLE);
                    }
                } else if (intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS") ||
                        intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR")) {
                    // 录播视频上传成功或失败的时候，重新获取进度，刷新页面
                    totalCount = 0;
                    // Success and error broadcasts always recount from scratch, whether or not the
                    // bar is already visible, so the label follows each finished video.
                    doneCount = 0;
                    submitInfos = intent.getParcelableArrayListExtra("submitInfos");
                    for (int i = 0; i < submitInfos.size(); i++) {
                        SubmitInfo submitInfo = submitInfos.get(i);
                        totalCount = totalCount + submitInfo.getZnxtVideoInfos().size();
                        for (ZnxtVideoInfo info : submitInfo.getZnxtVideoInfos()) {
                            if (info.isSuccess() || info.isError()) {
                                doneCount++;
                            }
                        }
                    }
                    uploadProgressTxt.setText(String.format("%d/%d", doneCount, totalCount));
                    progressLay.setVisibility(View.VISIBLE);
                } else if (intent.getAction().equals("BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS")) {
                    // 录播视频全部上传完成，解绑Service并隐藏进度
                    if (serviceBound) {
                        // unbindService throws if this connection is not bound, so it is guarded
                        // by the flag; a service started with startService is not stopped by this.
                        unbindService(serviceConnection);
                    }
                    serviceBound = false;
                    uploadService = null;
                    uploading = false;
                    progressLay.setVisibility(View.GONE);
                }
            }
        };
        // The four actions must match the strings the receiver compares against; an action missing
        // here would never reach onReceive.
        uploadFilter = new IntentFilter();
        uploadFilter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_SUCCESS");
        uploadFilter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_ALL_SUCCESS");
        uploadFilter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_PROGRESS");
        uploadFilter.addAction("BROADCAST_ZNXT_UPLOAD_VIDEO_ERROR");
        // 注册上传录播视频进度广播的Receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(progressReceiver, uploadFilter);
        // The receiver is registered before the layout is set and unregistered in onDestroy, so it
        // hears broadcasts only while this activity exists.
        setContentView(R.layout.teacher_activity_znxt);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // user and its identity type are dereferenced with no null check here and in every click
        // handler.
        user = MyDroid.getInstance().getUserInfo();
        presenter = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        // 非管理员、教师不显示选择班级、学校
        if (user.getIsManager() == 0 && !user.getUserIdentityType().equals("0")) {
            schoolLay.setVisibility(View.GONE);
            lineLay.setVisibility(View.GONE);
        } else if (user.getIsManager() == 1) { // 管理员获取学校列表
            // The list arrives asynchronously in handleMainMessage, which fills in the default
            // school; until then schoolId is null.
            showLoading();
            presenter.loadSchoolList();
            schoolLay.setVisibility(View.VISIBLE);
            lineLay.setVisibility(View.VISIBLE);
        } else if (user.getUserIdentityType().equals("0")) { // 教师获取班级列表
            schoolLay.setVisibility(View.VISIBLE);
            lineLay.setVisibility(View.VISIBLE);
            // The first class becomes the default, so a teacher can open history without picking a
            // class; an empty or null list leaves classId null.
            classList = AppUtils.getClassList();
            if (classList != null && classList.size() > 0) {
                classId = classList.get(0).getClassId();
                className = classList.get(0).getClassName();
                schoolNameTxt.setText(className);
            }
        }
        initViews();
        // The width is read after initViews but before the five adjustHeight calls that depend on
        // it.
        screenWidth = DensityUtil.getDisplayWidth(this);
        // 调整高度
        adjustHeight(kqLay);
        adjustHeight(kzLay);
        adjustHeight(kjLay);
        adjustHeight(khLay);
        adjustHeight(jjbLay);
        schoolLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 管理员选择学校
                if (user.getIsManager() == 1) {
                    Intent intent = new Intent(ZnxtActivity.this, SelectSchoolActivity.class);
                    intent.putParcelableArrayListExtra("infoList", (ArrayList<? extends Parcelable>) schoolList);
                    // Result code 10022 is handled in onActivityResult, which stores the picked
                    // school id and name.
                    startActivityForResult(intent, 10022);
                } else if (user.getUserIdentityType().equals("0")) {
                    // 教师选择班级
                    menuItems.clear();
                    showClassMenu();
                }
            }
        });
    }

    public void initViews() {
        // The arrow lives in the toolbar layout from getToolbarLayoutId, not in the content view.
        leftArrowLay = getToolbarContent().findViewById(R.id.left_arrow_lay);
        leftArrowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ZnxtActivity.this.finish();
            }
        });
        uploadProgressTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the submitInfos list from the most recent broadcast; before any broadcast
                // it is the empty initial list.
                Intent intent = new Intent(ZnxtActivity.this, EvalProgressActivity.class);
                intent.putParcelableArrayListExtra("submitInfos", submitInfos);
                startActivity(intent);
            }
        });
    }

    @OnClick(ids = {R.id.jjb_lay, R.id.kh_lay, R.id.kj_lay, R.id.kz_lay, R.id.kq_lay})
    public void onClickView(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.kq_lay: // 课前
                fromType = 1;
                // isManager != 0 admits any nonzero value, not only 1; these users get the history
                // screen with type 1, and the rest get the picker under request code 10012.
                if (user.getIsManager() != 0 || user.getUserIdentityType().equals("0")) {
                    intent = new Intent(this, ZnxtHistoryActivity.class);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("classId", classId);
                    intent.putExtra("from", fromType);
                    intent.putExtra("type",1);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, BeforeClassActivity.class);
                    startActivityForResult(intent, 10012);
                }
                break;
            case R.id.kz_lay: // 课中
                fromType = 2;
                if (user.getIsManager() != 0 || user.getUserIdentityType().equals("0")) {
                    intent = new Intent(this, ZnxtHistoryActivity.class);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("classId", classId);
                    intent.putExtra("from", fromType);
                    intent.putExtra("type",1);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, PreClassActivity.class);
                    startActivityForResult(intent, 10012);
                }
                break;
            case R.id.kj_lay: // 课间
                fromType = 3;
                if (user.getIsManager() != 0 || user.getUserIdentityType().equals("0")) {
                    intent = new Intent(this, ZnxtHistoryActivity.class);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("classId", classId);
                    intent.putExtra("from", fromType);
                    intent.putExtra("type",1);
                    startActivity(intent);
                } else {
                    // Tiles 3 and 5 share BwAndHoClassActivity and are told apart only by the
                    // "from" extra.
                    intent = new Intent(this, BwAndHoClassActivity.class);
                    intent.putExtra("from", fromType);
                    startActivityForResult(intent, 10012);
                }
                break;
            case R.id.kh_lay: // 课后
                fromType = 4;
                if (user.getIsManager() != 0 || user.getUserIdentityType().equals("0")) {
                    intent = new Intent(this, ZnxtHistoryActivity.class);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("classId", classId);
                    intent.putExtra("from", fromType);
                    intent.putExtra("type",1);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, AfterClassActivity.class);
                    startActivityForResult(intent, 10012);
                }
                break;
            case R.id.jjb_lay:
                fromType = 5;
                if (user.getIsManager() != 0 || user.getUserIdentityType().equals("0")) {
                    intent = new Intent(this, ZnxtHistoryActivity.class);
                    intent.putExtra("schoolId", schoolId);
                    intent.putExtra("classId", classId);
                    intent.putExtra("from", fromType);
                    intent.putExtra("type",1);
                    startActivity(intent);
                } else {
                    intent = new Intent(this, BwAndHoClassActivity.class);
                    intent.putExtra("from", fromType);
                    startActivityForResult(intent, 10012);
                }
                break;
        }
    }

    private void adjustHeight(View contentView) {
        // The cast requires each tile to sit directly in a LinearLayout; any other parent throws
        // ClassCastException.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        // Height is 35% of the screen width minus 20dp. With screenWidth 1080 and 20dp equal to
        // 60px, (1080 - 60) * 0.35 = 357; the int cast truncates any fraction.
        params.height = (int) ((screenWidth - AppUtils.dpToPx(this, 20.0F)) * 0.35);
        contentView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns a non-OK code, skips this block, and is not reopened.
        if (resultCode == RESULT_OK) {
            Intent intent;
            switch (requestCode) {
                case 10022: // 学校选择
                    if (data != null) {
                        schoolId = data.getStringExtra("schoolId");
                        schoolName = data.getStringExtra("schoolName");
                        schoolNameTxt.setText(String.format("%s", schoolName));
                    }
                    break;
                case 10012:
                    if (data != null) {
                        // Saved to a field because binding is asynchronous; onServiceConnected
                        // reads it later.
                        uploadExtras = data.getExtras();
                        // 如果正在上传，将新的提交交给Service，否则启动Service开始传输
                        if (uploading) {
                            if (serviceBound) {
                                // uploadService is null while a bind is still pending; in that
                                // case nothing is added here and onServiceConnected delivers
                                // uploadExtras instead.
                                if (uploadService != null) {
                                    uploadService.addSubmitInfo(uploadExtras);
                                }
                            } else {
                                serviceBound = true;
                                Intent serviceIntent = new Intent(this, ZnxtUploadVideoService.class);
                                bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
                            }
                        } else {
                            // A fresh batch resets the counters and list and passes the extras in
                            // the start intent rather than through a binding.
                            totalCount = 0;
                            doneCount = 0;
                            submitInfos.clear();
                            uploading = true;
                            Intent serviceIntent = new Intent(this, ZnxtUploadVideoService.class);
                            serviceIntent.putExtras(uploadExtras);
                            startService(serviceIntent);
                        }
                    }
                    // 回到选择的列表，继续选择评价对象
                    if (fromType == 1) {
                        intent = new Intent(this, BeforeClassActivity.class);
                        startActivityForResult(intent, 10012);
                    } else if (fromType == 2) {
                        intent = new Intent(this, PreClassActivity.class);
                        startActivityForResult(intent, 10012);
                    } else if (fromType == 3 || fromType == 5) {
                        intent = new Intent(this, BwAndHoClassActivity.class);
                        intent.putExtra("from", fromType);
                        startActivityForResult(intent, 10012);
                    } else if (fromType == 4) {
                        intent = new Intent(this, AfterClassActivity.class);
                        startActivityForResult(intent, 10012);
                    }
                    break;
            }
        }
    }

    @Override
    public void handleMainMessage(Message message) {
        super.handleMainMessage(message);
        if (message.what == R.id.getSchoolList) {
            // A failed result returns early and keeps the previous schoolList, schoolId and label.
            if (!checkResult(message)) {
                return;
            }
            // The first school becomes the default selection; an empty or null response leaves the
            // earlier values unchanged.
            schoolList = ((InfoResult) message.obj).getRawListData();
            if (schoolList != null && !schoolList.isEmpty()) {
                schoolName = schoolList.get(0).getSchoolName();
                schoolId = schoolList.get(0).getSchoolId();
                schoolNameTxt.setText(String.format("%s", schoolName));
            }
        }
    }

    public void showClassMenu() {
        BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();
        // Each class becomes one item, with the class id stored as the action and the name as the
        // subtitle; the callback copies both back into classId, className and the label.
        for (ClassInfo info : classList) {
            MenuItem item = new MenuItem();
            item.setSelected(false);
            item.setSubtitle(info.getClassName());
            item.setAction(info.getClassId());
            item.setCallback(new MenuItemClickListener(bottomMenuFragment, item) {
                @Override
                public void onMenuItemClick(View v, MenuItem item) {
                    classId = item.getAction();
                    className = item.getSubtitle();
                    schoolNameTxt.setText(className);
                }
            });
            menuItems.add(item);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        bottomMenuFragment.show(getFragmentManager(), "HomeWorkListActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver added in onCreate, so no broadcast reaches views that are being
        // destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(progressReceiver);
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /**
     * Declared as a field so that bindService and both unbindService calls use the same connection
     * instance.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            ZnxtUploadVideoService.LocalBinder localBinder = (ZnxtUploadVideoService.LocalBinder) service;
            uploadService = localBinder.getService();
            // Forwards the extras of the latest result, which may be newer than the result that
            // triggered the bind.
            uploadService.addSubmitInfo(uploadExtras);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; uploadService keeps its reference until the all-success
            // broadcast sets it to null.
            serviceBound = false;
        }
    };

}
