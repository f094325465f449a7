/*
 * Shows and edits the settings of one chat team, whose id arrives in the launching intent.
 * onContentReady stores that id, registers team and member observers, loads the team (cached or
 * fetched) and starts an asynchronous member query; updateViews binds the team fields and can run
 * many times as data arrives. Member info is turned into ChatFriendInfo entries in friendList,
 * given index letters, sorted and shown in a RecyclerView with a letter side bar and a dismiss
 * footer. isCreator gates renaming, adding, icon changes, removing members and dismissing. Each
 * team request reports its outcome through a callback, and the observers are unregistered in
 * onDestroy.
 */
package com.brinevan.xnt.ui.teacher.chat.team;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.teacher.chat.adapter.FriendAvatarAdapter;
import com.brinevan.xnt.ui.util.LetterComparator;
import com.brinevan.xnt.ui.util.PinyinUtil;
import com.brinevan.xnt.ui.view.SwitchButton;
import com.brinevan.xnt.ui.view.WaveSideBar;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;
import com.brinevan.xnt.ui.yx.tool.APPCache;
import com.brinevan.xnt.ui.yx.tool.TitleItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 群管理
 */

public class TeamManageActivity extends MyBasicActivty {

    /**
     * Views bound to layout ids through the InjectView annotation handled by the base activity;
     * they are used from onContentReady onward.
     */
    @InjectView(viewId = R.id.right_img)
    private ImageView rightImage;

    @InjectView(viewId = R.id.team_name_top_txt)
    private TextView teamNameTopText;

    @InjectView(viewId = R.id.team_name_txt)
    private TextView teamNameText;

    @InjectView(viewId = R.id.team_num_txt)
    private TextView teamNumText;

    @InjectView(viewId = R.id.switch_btn)
    private SwitchButton notifySwitch;

    @InjectView(viewId = R.id.rv)
    private RecyclerView memberRecycler;

    @InjectView(viewId = R.id.head_icon_lay)
    private View headIconLayout;

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImage;

    @InjectView(viewId = R.id.add_group_txt)
    private TextView addGroupText;

    @InjectView(viewId = R.id.sideBar)
    private WaveSideBar sideBar;
    /**
     * Assigned each time the rename dialog is shown; the dialog's OK handler reads the text from
     * it at click time.
     */
    private EditText nameEdit;

    /**
     * Intent extra key under which start() passes the team id and onContentReady reads it back.
     */
    private static final String EXTRA_TEAM_ID = "EXTRA_ID";
    /**
     * Result extra key and value set by dismissTeam, so the launching screen can tell that the
     * team was dismissed rather than just closed.
     */
    public static final String RESULT_REASON_KEY = "RESULT_EXTRA_REASON";
    public static final String REASON_DISMISS_VALUE = "RESULT_EXTRA_REASON_DISMISS";

    private String teamId;

    private LinearLayoutManager layoutManager;
    private TitleItemDecoration titleDecoration;
    private FriendAvatarAdapter memberAdapter;
    /**
     * Orders ChatFriendInfo entries; it is used after assignLetters has set each entry's letter.
     */
    private LetterComparator pinyinComparator = new LetterComparator();
    /**
     * Shared member list: filled by loadMembers, handed to the adapter and the title decoration,
     * scanned by isMember, and sent to the add-member screen.
     */
    private List<ChatFriendInfo> friendList = new ArrayList<ChatFriendInfo>();

    /**
     * True when the team creator equals the account from APPCache; it decides whether the
     * creator-only views and actions are shown.
     */
    private boolean isCreator;// 判断是否是群主，默认不是
    private String accountId;
    /**
     * Null until loadTeam finds the team in the cache or the fetch returns; updateViews does
     * nothing while it is null.
     */
    private Team team;
    /**
     * Null until setupMemberList builds the footer, which happens only after members load, so
     * updateViews checks it before use.
     */
    private View dismissFooterView;

    /**
     * Builds the intent that carries the team id in EXTRA_TEAM_ID and starts this screen from any
     * Context.
     */
    public static void start(Context context, String teamId) {
        Intent intent = new Intent(context, TeamManageActivity.class);
        intent.putExtra(EXTRA_TEAM_ID, teamId);
        context.startActivity(intent);
    }

    /*
     * Life cycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_manage);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "群管理", false);
        // The team id must be read before observers are registered and loads start, because all of
        // them compare against or query teamId.
        teamId = getIntent().getStringExtra(EXTRA_TEAM_ID);
        registerObservers(true);
        loadTeam();
        loadMembers();
        // If the team was cached this binds at once; otherwise it returns early and the fetch
        // callback calls updateViews again.
        updateViews();
    }

    /**
     * 获取群详情
     */
    private void loadTeam() {
        // Reads from the local team cache first; a null result falls through to an asynchronous
        // fetch by id.
        team = NimUIKit.getTeamProvider().getTeamById(teamId);
        if (team != null) {
            if (team.getCreator().equals(APPCache.getAccount())) {
                isCreator = true;
            } else {
                isCreator = false;
            }
        } else {
            // Asynchronous fetch; on success it stores the team, sets isCreator and rebinds the
            // views.
            NimUIKit.getTeamProvider().fetchTeamById(teamId, new SimpleCallback<Team>() {

                @Override
                public void onResult(boolean success, Team result, int code) {
                    handleFetchResult(success, result, code);
                }

                public void handleFetchResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        team = result;
                        if (team.getCreator().equals(APPCache.getAccount())) {
                            isCreator = true;
                        } else {
                            isCreator = false;
                        }
                        updateViews();
                    } else {
                        // A failed or empty fetch shows the team-not-exist message and closes the
                        // screen.
                        showMessage(getString(R.string.team_not_exist));
                        finish();
                    }
                }
            });
        }
    }

    /**
     * 刷新数据
     */
    public void updateViews() {
        // 群信息尚未获取
        if (team == null) {
            // Returning here keeps the bindings below from dereferencing a null team; the fetch
            // callback rebinds later.
            return;
        }
        // Icon, add, title-bar image and footer follow isCreator, so a member who is not the
        // creator never sees them.
        headIconLayout.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        addGroupText.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        if (dismissFooterView != null) {
            dismissFooterView.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        }
        teamNameText.setText(team.getName());
        // An empty icon URL falls back to the bundled group avatar drawable.
        if (TextUtils.isEmpty(team.getIcon())) {
            Phoenix.with(headImage).load(R.drawable.nim_avatar_group);
        } else {
            Phoenix.with(headImage).load(team.getIcon());
        }
        teamNameTopText.setText(team.getName());
        rightImage.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        // Shows the count reported by the team object, which can differ from the size of the
        // loaded member list.
        teamNumText.setText(String.format("群成员（%d）", team.getMemberCount()));

        // Maps the notify type to the switch: All shows status 0, and any other type shows status
        // 1.
        if (team.getMessageNotifyType() == TeamMessageNotifyTypeEnum.All) {
            notifySwitch.setStatus(0);
        } else {
            notifySwitch.setStatus(1);
        }

        // Listeners are set again on every updateViews call, each replacing the one before.
        teamNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCreator) {
                    showEditNameDialog();
                }
            }
        });
        notifySwitch.setOnSwitchListener(new SwitchButton.SwitchListener() {
            @Override
            public void onSwitch() {
                // Status 1 after a flip requests Mute and status 0 requests All; setNotifyType
                // resets the switch if the request fails.
                if (notifySwitch.getCurrentStatus() == 1) {
                    setNotifyType(TeamMessageNotifyTypeEnum.Mute);
                } else {
                    setNotifyType(TeamMessageNotifyTypeEnum.All);
                }
            }
        });
        addGroupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamManageActivity.this, AddTeamMemberActivity.class);
                // Sends the current member list so the add screen can work with who is already in
                // the team.
                intent.putParcelableArrayListExtra("friends", (ArrayList<? extends Parcelable>) friendList);
                // The team's extension string is passed on as the class id extra.
                intent.putExtra("classId", team.getExtension());
                // This request code is the one onActivityResult checks before adding members.
                startActivityForResult(intent, 10027);
            }
        });

        headIconLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current icon path and the team id to the icon screen.
                Intent intent = new Intent(TeamManageActivity.this, TeamHeadActivity.class);
                intent.putExtra("headPath", team.getIcon());
                intent.putExtra("teamId", teamId);
                startActivityForResult(intent, 10031);
            }
        });
    }

    /**
     * 群成员
     */
    private void loadMembers() {
        // Queries team members asynchronously; the result is handled on the callback.
        NIMClient.getService(TeamService.class).queryMemberList(teamId).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                handleMembers(code, result, exception);
            }

            public void handleMembers(int code, List<TeamMember> result, Throwable exception) {
                // With a null result nothing is added and the recycler, side bar and footer are
                // never set up.
                if (result == null) {
                    return;
                }
                // Collects member accounts so user info can be fetched for all of them in one
                // call.
                List<String> accounts = new ArrayList<String>();
                for (TeamMember teamMember : result) {
                    accounts.add(teamMember.getAccount());
                }
                // Builds one ChatFriendInfo per user info returned and appends it to friendList.
                List<NimUserInfo> nimUserInfos = NIMClient.getService(UserService.class).getUserInfoList(accounts);
                ChatFriendInfo friendInfo;
                for (NimUserInfo userInfo : nimUserInfos) {
                    friendInfo = new ChatFriendInfo();
                    friendInfo.setFriendName(userInfo.getName());
                    friendInfo.setFriendHead(userInfo.getAvatar());
                    friendInfo.setFriendTel(userInfo.getMobile());
                    friendInfo.setFriendAccount(userInfo.getAccount());
                    friendList.add(friendInfo);
                }
                // The list is only sorted and shown once all entries for this result are appended.
                sortAndShowMembers();
            }
        });
    }

    /**
     * 群成员先排序
     */
    public void sortAndShowMembers() {
        // Letters must be assigned before sorting, because the comparator orders entries by them.
        assignLetters(friendList);
        Collections.sort(friendList, pinyinComparator);
        setupMemberList();
    }

    /**
     * 初始化群成员列表
     */
    public void setupMemberList() {
        // The decoration draws section titles from the same friendList the adapter shows.
        titleDecoration = new TitleItemDecoration(this, friendList);
        layoutManager = new LinearLayoutManager(this);
        memberRecycler.setLayoutManager(layoutManager);
        memberRecycler.addItemDecoration(titleDecoration);

        sideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // The adapter returns -1 when no entry starts with the touched letter, and then no
                // scroll happens.
                int position = memberAdapter.positionForLetter(letter.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        memberAdapter = new FriendAvatarAdapter(R.layout.fragment_address_book_second_item, friendList);
        // The footer is added before the adapter is attached; createFooterView also stores it in
        // dismissFooterView.
        memberAdapter.addFooterView(createFooterView());
        memberRecycler.setAdapter(memberAdapter);
        memberAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the creator gets the remove prompt, and never for their own account; type 0
                // makes the dialog call removeMember.
                if (!memberAdapter.getItem(position).getFriendAccount().equals(APPCache.getAccount()) && isCreator) {
                    showConfirmDialog("确定将" + memberAdapter.getItem(position).getFriendName() + "移出该群吗?", position, 0);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * 解散该群
     */
    private View createFooterView() {
        View footerView = View.inflate(this, R.layout.teacher_activity_add_group_list_foot, null);
        TextView textView = (TextView) footerView.findViewById(R.id.dissolve_txt);
        textView.setText("解散该群");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 makes the confirm dialog call dismissTeam; the position argument 0 is not
                // used on that path.
                showConfirmDialog("是否确认解散该群？", 0, 1);
            }
        });
        // The footer's visibility is set from isCreator here and refreshed by updateViews.
        footerView.setVisibility(isCreator ? View.VISIBLE : View.GONE);
        // Kept so later updateViews calls can show or hide the footer when isCreator changes.
        dismissFooterView = footerView;
        return footerView;
    }

    /**
     * 分配字母
     */
    private List<ChatFriendInfo> assignLetters(List<ChatFriendInfo> personModelsParam) {
        String pinyin;
        for (int i = 0; i < personModelsParam.size(); i++) {
            ChatFriendInfo personModel = personModelsParam.get(i);
            // 取出首字母放在实体类中
            if (!TextUtils.isEmpty(personModel.getFriendName())) {
                // Takes the first pinyin character and upper-cases it; a first character of "z"
                // becomes "Z", while "3" fails the [A-Z] test and becomes "#".
                pinyin = PinyinUtil.toPinyin(personModel.getFriendName()).substring(0, 1).toUpperCase();
                if (pinyin.matches("[A-Z]")) {
                    personModel.setLetters(pinyin.toUpperCase());
                } else {
                    personModel.setLetters("#");
                }
            } else {
                // 没有名字的就是#号
                personModel.setLetters("#");
            }
        }
        // Letters are set on the entries in place; the same list is returned.
        return personModelsParam;
    }

    /**
     * 编辑群名称
     */
    public void showEditNameDialog() {
        // Rename dialog sized at 70% width and 40% height of the screen.
        CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_team_name)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        // The dialog closes before validation, so an empty name only shows a
                        // message and the user must open it again.
                        dialog.dismiss();
                        if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                            showMessage("请输入群名称！");
                        } else {
                            updateTeamName(nameEdit.getText().toString());
                        }
                    }
                }).createDialog();
        customDialog.show();
        // The field is assigned after show(), and the OK handler reads it only at click time, when
        // it is set.
        nameEdit = (EditText) customDialog.findViewById(R.id.dialog_txt);
        nameEdit.setText(team.getName());

        ImageView cancleImage = (ImageView) customDialog.findViewById(R.id.delect_img);
        cancleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete icon only clears the input; it does not close the dialog.
                nameEdit.setText("");
            }
        });
    }

    /**
     * 群操作确认弹出框
     *
     * @param txt
     */
    public void showConfirmDialog(String txt, int position, int type) {
        // Shared confirmation dialog: type 0 removes the member at position, and any other type
        // dismisses the team.
        CustomDialog customDialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.7f)
                .setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        if (type == 0) {
                            removeMember(position);
                        } else {
                            dismissTeam();
                        }
                    }
                }).createDialog();
        customDialog.show();
        TextView showTxtView = (TextView) customDialog.findViewById(R.id.dialog_txt);

        Button okButton = (Button) customDialog.findViewById(R.id.ok_btn);
        okButton.setText("确定");
        showTxtView.setText(txt);

    }

    /*
     * 注册监听
     */
    private void registerObservers(boolean register) {
        // The same method registers with true here and unregisters with false in onDestroy,
        // keeping the two calls paired.
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberObserver, register);
    }

    /**
     * When an update includes this team, it replaces the stored team and rebinds the views; other
     * teams are ignored.
     */
    TeamDataChangedObserver teamDataObserver = new TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            for (Team t : teams) {
                if (t.getId().equals(teamId)) {
                    team = t;
                    updateViews();
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            // The parameter shadows the team field; the screen closes only when the removed team's
            // id equals teamId.
            if (team.getId().equals(teamId)) {
                finish();
            }
        }
    };

    TeamMemberDataChangedObserver teamMemberObserver = new TeamMemberDataChangedObserver() {

        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Keeps only accounts not already in friendList, so repeated updates for known members
            // add nothing.
            List<String> teamMemberAccounts = new ArrayList<String>();
            List<ChatFriendInfo> addList = new ArrayList<ChatFriendInfo>();
            for (TeamMember member : members) {
                if (!isMember(member.getAccount())) {
                    teamMemberAccounts.add(member.getAccount());
                }
            }
            if (teamMemberAccounts.size() > 0) {
                List<NimUserInfo> nimUserInfos = NIMClient.getService(UserService.class).getUserInfoList(teamMemberAccounts);
                ChatFriendInfo friendInfo;
                // If user info comes back empty, nothing is added.
                if (nimUserInfos.size() > 0) {
                    for (NimUserInfo userInfo : nimUserInfos) {
                        // 设置显示头像和名字
                        friendInfo = new ChatFriendInfo();
                        friendInfo.setFriendName(userInfo.getName());
                        friendInfo.setFriendHead(userInfo.getAvatar());
                        friendInfo.setFriendTel(userInfo.getMobile());
                        friendInfo.setFriendAccount(userInfo.getAccount());
                        addList.add(friendInfo);
                    }
                    assignLetters(addList);
                    // If members have not loaded yet the adapter is null and these additions are
                    // dropped; the pending member query fills the list later.
                    if (memberAdapter != null) {
                        List<ChatFriendInfo> list = memberAdapter.getData();
                        list.addAll(addList);
                        Collections.sort(friendList, pinyinComparator);
                        // setNewData gives the adapter the grown list so it refreshes its display.
                        memberAdapter.setNewData(list);
                    }
                }
            }
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> members) {

        }
    };

    /**
     * Linear scan comparing each entry's account with the given one; an empty list always yields
     * false.
     */
    public boolean isMember(String account) {
        if (friendList != null && friendList.size() > 0) {
            for (ChatFriendInfo info : friendList) {
                if (info.getFriendAccount().equals(account)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 更新群名称
     */
    private void updateTeamName(final String name) {
        // Each callback path below hides the loading indicator before showing its message.
        showLoading();
        NIMClient.getService(TeamService.class).updateTeam(teamId, TeamFieldEnum.Name, name).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                handleNameUpdated(param);
            }

            public void handleNameUpdated(Void param) {
                hideLoading();
                // On success only the name view is updated here; other views follow when the team
                // observer reports the change.
                teamNameText.setText(name);
                showMessage(getString(R.string.update_success));
            }

            @Override
            public void onFailed(int code) {
                hideLoading();
                // The failure message is formatted with the server error code.
                showMessage(String.format(getString(R.string.update_failed), code));
            }

            @Override
            public void onException(Throwable exception) {
                hideLoading();
                showMessage("失败");
            }
        });
    }

    /**
     * 设置消息类型
     */
    private void setNotifyType(TeamMessageNotifyTypeEnum type) {
        // Sends the chosen notify type; the switch already shows the new state before the server
        // answers.
        NIMClient.getService(TeamService.class).muteTeam(teamId, type).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                handleMuteSuccess(param);
            }

            public void handleMuteSuccess(Void param) {

            }

            @Override
            public void onFailed(int code) {
                // Reverts the switch to match the failed request: a failed Mute goes back to
                // status 0, and a failed All goes back to 1.
                notifySwitch.setStatus(type == TeamMessageNotifyTypeEnum.Mute ? 0 : 1);
                showMessage("失败");
            }

            @Override
            public void onException(Throwable exception) {
                notifySwitch.setStatus(type == TeamMessageNotifyTypeEnum.Mute ? 0 : 1);
                showMessage("失败");
            }
        });
    }


    /*
     * 移出群成员
     */
    private void removeMember(final int position) {
        // The account is read at the given position when the request is sent, and the same
        // account is looked up again when the server confirms.
        final String account = memberAdapter.getItem(position).getFriendAccount();
        NIMClient.getService(TeamService.class).removeMember(teamId, account)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        handleRemoveSuccess(param);
                    }

                    public void handleRemoveSuccess(Void param) {
                        // Searches by account instead of reusing the position, because the list
                        // can change while the request is pending; if the account is no longer
                        // present, nothing is removed.
                        List<ChatFriendInfo> data = memberAdapter.getData();
                        for (int i = 0; i < data.size(); i++) {
                            if (account.equals(data.get(i).getFriendAccount())) {
                                memberAdapter.remove(i);
                                break;
                            }
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        showMessage("失败");
                    }

                    @Override
                    public void onException(Throwable exception) {
                        showMessage("失败");
                    }
                });
    }

    /*
     * 解散群
     */
    private void dismissTeam() {
        // Only the creator reaches this through the footer, which is hidden for other members.
        NIMClient.getService(TeamService.class).dismissTeam(teamId).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                handleDismissSuccess(param);
            }

            public void handleDismissSuccess(Void param) {
                // The result intent carries the dismiss reason before the screen finishes.
                setResult(RESULT_OK, new Intent().putExtra(RESULT_REASON_KEY, REASON_DISMISS_VALUE));
                finish();
            }

            @Override
            public void onFailed(int code) {
                showMessage("解散群失败！");
            }

            @Override
            public void onException(Throwable exception) {
                showMessage("解散群失败！");
            }
        });
    }

    /*
     * 添加群成员
     */
    private void addMembers(List<String> accounts) {
        // On success this only shows a message; friendList and the adapter are left as they are
        // here.
        NIMClient.getService(TeamService.class).addMembers(teamId, accounts).setCallback(new RequestCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> param) {
                handleAddSuccess(param);
            }

            public void handleAddSuccess(List<String> param) {
                showMessage("添加成功！");
            }

            @Override
            public void onFailed(int code) {
                showMessage("添加失败！");
            }

            @Override
            public void onException(Throwable exception) {
                showMessage("添加失败！");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to request 10027 is handled, and its "accounts" string list is
        // sent to addMembers.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10027) {
                addMembers(data.getStringArrayListExtra("accounts"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with the registration in onContentReady, so the observers do
        // not outlive the screen.
        super.onDestroy();
        registerObservers(false);
    }

}
