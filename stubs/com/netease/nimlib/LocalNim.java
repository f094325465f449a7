/*
 * Stand-in for the NetEase NIM SDK's services (the registry serves only basesdk 3.2.0, which lacks
 * classes and members this app calls, and the service needs NetEase's servers). One object answers
 * every service NIMClient.getService gives out. Accounts, login state, user records, teams, members,
 * messages and recent lists are kept in memory on this machine and start empty with NIMClient.init,
 * as at a process start; uploaded files are copied under the app's files dir. Callbacks and
 * observers are called on the main thread.
 */
package com.netease.nimlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendServiceObserve;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.nos.NosService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.TeamServiceObserve;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamMessageNotifyTypeEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.CreateTeamResult;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * One synchronized singleton serves every service. Each call checks the signed-in account and
 * changes the in-memory maps, and its future is settled before it returns. Observer events are
 * posted to the main thread. Unlike the SDK, nothing goes to a server: other accounts' recent
 * lists and unread counts are written directly in this process, so a second account sees them
 * after it signs in on the same device.
 */
public class LocalNim implements AuthService, MsgService, MsgServiceObserve, TeamService, TeamServiceObserve,
        UserService, UserServiceObserve, FriendServiceObserve, NosService {

    private static final LocalNim INSTANCE = new LocalNim();

    private static final int MAX_TEAM_MEMBERS = 200;

    private static final String RECEIVE_MESSAGE = "receiveMessage";
    private static final String RECENT_CONTACT = "recentContact";
    private static final String TEAM_UPDATE = "teamUpdate";
    private static final String TEAM_REMOVE = "teamRemove";
    private static final String MEMBER_UPDATE = "memberUpdate";
    private static final String MEMBER_REMOVE = "memberRemove";
    private static final String USER_INFO_UPDATE = "userInfoUpdate";
    private static final String FRIEND_CHANGED = "friendChanged";

    private Context context;
    private SDKOptions options;
    private StatusCode status = StatusCode.UNLOGIN;
    private String account;
    private long nextTeamId = 1;
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, NimUserInfo> users = new HashMap<>();
    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final Map<String, IMMessage> messages = new LinkedHashMap<>();
    /**
     * Each account's recent list, keyed by session type and contact id.
     */
    private final Map<String, Map<String, RecentContact>> recents = new HashMap<>();
    private final Map<String, List<Observer<?>>> observers = new HashMap<>();

    public static LocalNim get() {
        return INSTANCE;
    }

    public synchronized void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
        status = StatusCode.UNLOGIN;
        account = null;
        nextTeamId = 1;
        tokens.clear();
        users.clear();
        teams.clear();
        messages.clear();
        recents.clear();
        observers.clear();
        if (info != null) {
            signIn(info);
        }
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    /**
     * The signed-in account, or null.
     */
    public synchronized String getAccount() {
        return account;
    }

    // ---- AuthService

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        LocalFuture<LoginInfo> future = new LocalFuture<>();
        int code = signIn(info);
        return code == 200 ? future.success(info) : future.failed(code);
    }

    private int signIn(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return 404;
        }
        // An account not seen before is accepted with whatever token it first logs in with, and
        // that token is then required. In the SDK, the account must already exist on the server.
        String token = tokens.get(info.getAccount());
        if (token != null && !token.equals(info.getToken())) {
            return 302;
        }
        tokens.put(info.getAccount(), info.getToken());
        user(info.getAccount());
        account = info.getAccount();
        status = StatusCode.LOGINED;
        return 200;
    }

    @Override
    public synchronized void logout() {
        account = null;
        status = StatusCode.UNLOGIN;
    }

    // ---- UserService

    private NimUserInfo user(String account) {
        NimUserInfo info = users.get(account);
        if (info == null) {
            info = new NimUserInfo(account);
            users.put(account, info);
        }
        return info;
    }

    @Override
    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String a : accounts) {
            NimUserInfo info = users.get(a);
            if (info != null) {
                list.add(info);
            }
        }
        return list;
    }

    // ---- TeamService

    @Override
    public synchronized InvocationFuture<CreateTeamResult> createTeam(Map<TeamFieldEnum, Serializable> fields,
                                                                      TeamTypeEnum type, String postscript,
                                                                      List<String> members) {
        LocalFuture<CreateTeamResult> future = new LocalFuture<>();
        if (account == null) {
            return future.failed(403);
        }
        if (type == null) {
            return future.failed(414);
        }
        Set<String> accounts = new LinkedHashSet<>();
        accounts.add(account);
        if (members != null) {
            for (String m : members) {
                if (!TextUtils.isEmpty(m)) {
                    accounts.add(m);
                }
            }
        }
        if (accounts.size() > MAX_TEAM_MEMBERS) {
            return future.failed(801);
        }
        Team team = new Team(String.valueOf(nextTeamId++), type, account);
        if (fields != null && !setFields(team, fields)) {
            nextTeamId--;
            return future.failed(414);
        }
        for (String a : accounts) {
            team.addMember(a);
            user(a);
        }
        teams.put(team.getId(), team);
        // the team's first message tells its members it was created, and puts it in their recent lists
        IMMessage created = new IMMessage(team.getId(), SessionTypeEnum.Team, MsgTypeEnum.notification,
                account + "创建了群", null);
        created.setSent(account, System.currentTimeMillis());
        messages.put(created.getUuid(), created);
        RecentContact own = null;
        for (String a : accounts) {
            RecentContact recent = touch(a, team.getId(), created, false);
            own = a.equals(account) ? recent : own;
        }
        future.success(new CreateTeamResult(team, new ArrayList<String>()));
        notify(TEAM_UPDATE, Collections.singletonList(team));
        notify(MEMBER_UPDATE, memberList(team, team.getMemberAccounts()));
        notify(RECENT_CONTACT, Collections.singletonList(own));
        return future;
    }

    private static boolean setFields(Team team, Map<TeamFieldEnum, Serializable> fields) {
        try {
            for (Map.Entry<TeamFieldEnum, Serializable> e : fields.entrySet()) {
                team.setField(e.getKey(), e.getValue());
            }
            return true;
        } catch (ClassCastException e) {
            return false;
        }
    }

    /**
     * The team for a call of the signed-in account, or null after failing the future.
     */
    private Team memberTeam(String teamId, LocalFuture<?> future) {
        Team team = teams.get(teamId);
        if (account == null) {
            future.failed(403);
        } else if (team == null) {
            future.failed(803);
        } else if (!team.hasMember(account)) {
            future.failed(804);
        } else {
            return team;
        }
        return null;
    }

    private static List<TeamMember> memberList(Team team, List<String> accounts) {
        List<TeamMember> list = new ArrayList<>();
        for (String a : accounts) {
            list.add(new TeamMember(team.getId(), a));
        }
        return list;
    }

    @Override
    public synchronized InvocationFuture<Team> queryTeam(String teamId) {
        LocalFuture<Team> future = new LocalFuture<>();
        Team team = memberTeam(teamId, future);
        return team == null ? future : future.success(team);
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    @Override
    public synchronized InvocationFuture<Void> updateTeam(String teamId, TeamFieldEnum field, Serializable value) {
        LocalFuture<Void> future = new LocalFuture<>();
        Team team = memberTeam(teamId, future);
        if (team == null) {
            return future;
        }
        if (field == null || !setFields(team, Collections.singletonMap(field, value))) {
            return future.failed(414);
        }
        future.success(null);
        notify(TEAM_UPDATE, Collections.singletonList(team));
        return future;
    }

    @Override
    public synchronized InvocationFuture<Void> muteTeam(String teamId, TeamMessageNotifyTypeEnum notifyType) {
        LocalFuture<Void> future = new LocalFuture<>();
        Team team = memberTeam(teamId, future);
        if (team == null) {
            return future;
        }
        if (notifyType == null) {
            return future.failed(414);
        }
        team.setMessageNotifyType(account, notifyType);
        future.success(null);
        notify(TEAM_UPDATE, Collections.singletonList(team));
        return future;
    }

    @Override
    public synchronized InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        LocalFuture<List<TeamMember>> future = new LocalFuture<>();
        Team team = memberTeam(teamId, future);
        return team == null ? future : future.success(memberList(team, team.getMemberAccounts()));
    }

    @Override
    public synchronized InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        LocalFuture<List<String>> future = new LocalFuture<>();
        Team team = memberTeam(teamId, future);
        if (team == null) {
            return future;
        }
        List<String> added = new ArrayList<>();
        for (String a : accounts) {
            if (!TextUtils.isEmpty(a) && !team.hasMember(a) && !added.contains(a)) {
                added.add(a);
            }
        }
        if (team.getMemberCount() + added.size() > MAX_TEAM_MEMBERS) {
            return future.failed(801);
        }
        for (String a : added) {
            team.addMember(a);
            user(a);
        }
        future.success(new ArrayList<String>());
        if (!added.isEmpty()) {
            notify(MEMBER_UPDATE, memberList(team, added));
            notify(TEAM_UPDATE, Collections.singletonList(team));
        }
        return future;
    }

    @Override
    public synchronized InvocationFuture<Void> removeMember(String teamId, String member) {
        LocalFuture<Void> future = new LocalFuture<>();
        Team team = memberTeam(teamId, future);
        if (team == null) {
            return future;
        }
        if (!account.equals(team.getCreator())) {
            return future.failed(802);
        }
        if (member == null || member.equals(team.getCreator())) {
            return future.failed(414);
        }
        if (!team.removeMember(member)) {
            return future.failed(804);
        }
        future.success(null);
        notify(MEMBER_REMOVE, memberList(team, Collections.singletonList(member)));
        notify(TEAM_UPDATE, Collections.singletonList(team));
        return future;
    }

    @Override
    public synchronized InvocationFuture<Void> dismissTeam(String teamId) {
        LocalFuture<Void> future = new LocalFuture<>();
        Team team = memberTeam(teamId, future);
        if (team == null) {
            return future;
        }
        if (!account.equals(team.getCreator())) {
            return future.failed(802);
        }
        teams.remove(teamId);
        future.success(null);
        notify(TEAM_REMOVE, team);
        return future;
    }

    // ---- MsgService

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        // The resend flag is ignored, so a resent message is stored and recorded like a new one.
        // In the SDK, the flag marks a retry of an earlier message.
        LocalFuture<Void> future = new LocalFuture<>();
        if (account == null) {
            return future.failed(403);
        }
        if (message == null || TextUtils.isEmpty(message.getSessionId()) || message.getSessionType() == null) {
            return future.failed(414);
        }
        String sessionId = message.getSessionId();
        List<String> recipients;
        if (message.getSessionType() == SessionTypeEnum.Team) {
            Team team = memberTeam(sessionId, future);
            if (team == null) {
                return future;
            }
            recipients = team.getMemberAccounts();
        } else {
            recipients = Collections.singletonList(sessionId);
            user(sessionId);
        }
        message.setSent(account, System.currentTimeMillis());
        messages.put(message.getUuid(), message);
        RecentContact own = touch(account, sessionId, message, false);
        // Each recipient gets a recent-list entry and one more unread count. No receive-message
        // event is posted, though, so an open chat with this account does not get the message
        // pushed to it as it would through the SDK.
        for (String r : recipients) {
            if (!r.equals(account)) {
                // a P2P recipient sees the conversation under the sender's account
                String contact = message.getSessionType() == SessionTypeEnum.Team ? sessionId : account;
                touch(r, contact, message, true);
            }
        }
        future.success(null);
        notify(RECENT_CONTACT, Collections.singletonList(own));
        return future;
    }

    private RecentContact touch(String owner, String contactId, IMMessage message, boolean unread) {
        Map<String, RecentContact> list = recents.get(owner);
        if (list == null) {
            list = new HashMap<>();
            recents.put(owner, list);
        }
        String key = message.getSessionType() + ":" + contactId;
        RecentContact contact = list.get(key);
        if (contact == null) {
            contact = new RecentContact(contactId, message.getSessionType());
            list.put(key, contact);
        }
        contact.update(message, contact.getUnreadCount() + (unread ? 1 : 0));
        return contact;
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int total = 0;
        Map<String, RecentContact> list = account == null ? null : recents.get(account);
        if (list != null) {
            for (RecentContact contact : list.values()) {
                total += contact.getUnreadCount();
            }
        }
        return total;
    }

    /**
     * The signed-in account's messages with the contact, or in the team, oldest first.
     */
    public synchronized List<IMMessage> queryMessages(String contactId, SessionTypeEnum sessionType) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage m : messages.values()) {
            if (m.getSessionType() != sessionType || account == null) {
                continue;
            }
            boolean sent = m.getSessionId().equals(contactId) && (sessionType == SessionTypeEnum.Team || account.equals(m.getFromAccount()));
            boolean received = sessionType == SessionTypeEnum.P2P && m.getSessionId().equals(account) && contactId.equals(m.getFromAccount());
            if (sent || received) {
                list.add(m);
            }
        }
        return list;
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (String uuid : uuids) {
            IMMessage message = messages.get(uuid);
            if (message != null) {
                list.add(message);
            }
        }
        return list;
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        LocalFuture<List<RecentContact>> future = new LocalFuture<>();
        if (account == null) {
            return future.failed(403);
        }
        Map<String, RecentContact> list = recents.get(account);
        List<RecentContact> sorted = list == null ? new ArrayList<RecentContact>() : new ArrayList<>(list.values());
        Collections.sort(sorted, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return future.success(sorted);
    }

    @Override
    public synchronized void clearUnreadCount(String contactId, SessionTypeEnum sessionType) {
        Map<String, RecentContact> list = account == null ? null : recents.get(account);
        RecentContact contact = list == null ? null : list.get(sessionType + ":" + contactId);
        if (contact != null && contact.getUnreadCount() > 0) {
            contact.update(null, 0);
            notify(RECENT_CONTACT, Collections.singletonList(contact));
        }
    }

    // ---- NosService

    @Override
    public synchronized AbortableFuture<String> upload(final File file, String mimeType) {
        final LocalFuture<String> future = new LocalFuture<>();
        if (account == null) {
            return future.failed(403);
        }
        if (file == null || !file.isFile() || context == null) {
            return future.failed(414);
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The result is a file URI for a copy in the app's files dir. The SDK instead uploads the
        // file to NetEase's storage and gives a web URL, so this URI only opens on this device.
        final File stored = new File(new File(context.getFilesDir(), "nim/nos"),
                UUID.randomUUID().toString().replace("-", "") + (dot < 0 ? "" : name.substring(dot)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    copy(file, stored);
                    future.success(Uri.fromFile(stored).toString());
                } catch (IOException e) {
                    stored.delete();
                    future.exception(e);
                }
            }
        }, "NosUpload").start();
        return future;
    }

    private static void copy(File from, File to) throws IOException {
        File dir = to.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }

    // ---- observers

    @Override
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        // No code in this class posts the receive-message event, nor the user-info or friend
        // events below. Observers registered for these are kept but never called, unlike the SDK,
        // which calls them when such changes reach the device.
        observe(RECEIVE_MESSAGE, observer, register);
    }

    @Override
    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        observe(RECENT_CONTACT, observer, register);
    }

    @Override
    public void observeTeamUpdate(Observer<List<Team>> observer, boolean register) {
        observe(TEAM_UPDATE, observer, register);
    }

    @Override
    public void observeTeamRemove(Observer<Team> observer, boolean register) {
        observe(TEAM_REMOVE, observer, register);
    }

    @Override
    public void observeMemberUpdate(Observer<List<TeamMember>> observer, boolean register) {
        observe(MEMBER_UPDATE, observer, register);
    }

    @Override
    public void observeMemberRemove(Observer<List<TeamMember>> observer, boolean register) {
        observe(MEMBER_REMOVE, observer, register);
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        observe(USER_INFO_UPDATE, observer, register);
    }

    @Override
    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        observe(FRIEND_CHANGED, observer, register);
    }

    private synchronized void observe(String event, Observer<?> observer, boolean register) {
        List<Observer<?>> list = observers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(event, list);
        }
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    @SuppressWarnings("unchecked")
    private void notify(String event, final Object value) {
        List<Observer<?>> list = observers.get(event);
        if (list == null) {
            return;
        }
        for (final Observer<?> observer : new ArrayList<>(list)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((Observer<Object>) observer).onEvent(value);
                }
            });
        }
    }
}
