/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * The signed-in account's recent conversations, newest first: name, unread count and a line of the
 * latest message. The list follows the SDK's recent-contact changes; a tap goes to the callback.
 */
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    private RecentContactsCallback callback;

    private final List<RecentContact> items = new ArrayList<>();

    private BaseAdapter adapter;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            // The UIKit fragment merges the changed contacts into its list; this stub ignores them
            // and queries every recent contact again.
            load();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The UIKit fragment inflates its own layout with avatars and message times; this stub
        // builds a bare ListView of TextViews showing only the name, unread count and digest.
        ListView list = new ListView(getActivity());
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public RecentContact getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                RecentContact recent = items.get(position);
                String title = title(recent);
                if (recent.getUnreadCount() > 0) {
                    title += "  (" + recent.getUnreadCount() + ")";
                }
                String digest = digest(recent);
                row.setText(TextUtils.isEmpty(digest) ? title : title + "\n" + digest);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(items.get(position));
                }
            }
        });
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        load();
        return list;
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        adapter = null;
        super.onDestroyView();
    }

    private void load() {
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(
                new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> result, Throwable exception) {
                        if (adapter == null) {
                            return;
                        }
                        items.clear();
                        if (code == 200 && result != null) {
                            items.addAll(result);
                        }
                        adapter.notifyDataSetChanged();
                        int unread = 0;
                        for (RecentContact recent : items) {
                            unread += recent.getUnreadCount();
                        }
                        if (callback != null) {
                            // The UIKit fragment reports loading only after its first query; this
                            // stub calls onRecentContactsLoaded again on every reload, including
                            // reloads caused by observer events.
                            callback.onRecentContactsLoaded();
                            callback.onUnreadCountChange(unread);
                        }
                    }
                });
    }

    private String title(RecentContact recent) {
        if (recent.getSessionType() == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
            return team == null || TextUtils.isEmpty(team.getName()) ? recent.getContactId() : team.getName();
        }
        List<NimUserInfo> users = NIMClient.getService(UserService.class)
                .getUserInfoList(Collections.singletonList(recent.getContactId()));
        return users.isEmpty() ? recent.getContactId() : users.get(0).getName();
    }

    private String digest(RecentContact recent) {
        if (recent.getAttachment() != null && callback != null) {
            String digest = callback.getDigestOfAttachment(recent, recent.getAttachment());
            if (digest != null) {
                return digest;
            }
        }
        // The UIKit fragment asks getDigestOfTipMsg for tip messages; this stub never calls it, so
        // tips show their plain content.
        MsgTypeEnum type = recent.getMsgType();
        if (type == MsgTypeEnum.image) {
            return "[图片]";
        } else if (type == MsgTypeEnum.video) {
            return "[视频]";
        } else if (type == MsgTypeEnum.audio) {
            return "[语音]";
        }
        return recent.getContent();
    }
}
