/*
 * Stand-in for NetEase's NIM UIKit (a source module of NetEase's demo that was never published to a
 * registry), working on the NIM SDK stand-in. Only what this app calls.
 * The session screen, for one contact or one team: the title bar with the customization's buttons,
 * the session's messages (a row each, "sender：text"), the input panel's actions, and a text field with its
 * send button. Opening it marks the session read. An action's result comes back under the request
 * code its makeRequestCode gave (its place in the panel above its own code) and goes to that
 * action. Leaving it goes to backToClass, when one is given, instead of the screen below.
 */
package com.netease.nim.uikit.business.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.api.model.session.SessionCustomization;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.module.Container;
import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.LocalNim;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.List;

public class MessageActivity extends Activity {

    private static final String EXTRA_ACCOUNT = "account";
    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_CUSTOMIZATION = "customization";
    private static final String EXTRA_BACK_TO_CLASS = "backToClass";

    private String sessionId;
    private SessionTypeEnum sessionType;
    private SessionCustomization customization;
    private LinearLayout messagesView;

    private final Observer<List<RecentContact>> recentObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> changed) {
            showMessages();
        }
    };

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType,
                             SessionCustomization customization, Class<? extends Activity> backToClass) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, sessionId);
        intent.putExtra(EXTRA_TYPE, sessionType);
        intent.putExtra(EXTRA_CUSTOMIZATION, customization);
        intent.putExtra(EXTRA_BACK_TO_CLASS, backToClass);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionId = getIntent().getStringExtra(EXTRA_ACCOUNT);
        sessionType = (SessionTypeEnum) getIntent().getSerializableExtra(EXTRA_TYPE);
        customization = (SessionCustomization) getIntent().getSerializableExtra(EXTRA_CUSTOMIZATION);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout titleBar = new LinearLayout(this);
        TextView title = new TextView(this);
        title.setText(title());
        titleBar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        if (customization != null && customization.buttons != null) {
            for (final SessionCustomization.OptionsButton button : customization.buttons) {
                ImageView icon = new ImageView(this);
                icon.setImageResource(button.iconId);
                icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        button.onClick(MessageActivity.this, v, sessionId);
                    }
                });
                titleBar.addView(icon);
            }
        }
        root.addView(titleBar);
        messagesView = new LinearLayout(this);
        messagesView.setOrientation(LinearLayout.VERTICAL);
        root.addView(messagesView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout actionBar = new LinearLayout(this);
        if (customization != null && customization.actions != null) {
            for (int i = 0; i < customization.actions.size(); i++) {
                final BaseAction action = customization.actions.get(i);
                action.setContainer(new Container(this, sessionId, sessionType));
                action.setIndex(i);
                Button button = new Button(this);
                button.setText(action.getTitleId());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        action.onClick();
                    }
                });
                actionBar.addView(button);
            }
        }
        root.addView(actionBar);
        LinearLayout inputBar = new LinearLayout(this);
        final EditText input = new EditText(this);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                // Only plain text is sent from this field, trimmed only to test for blankness; the
                // real UIKit input panel also offers voice recording and emoji input.
                NIMClient.getService(MsgService.class).sendMessage(
                        MessageBuilder.createTextMessage(sessionId, sessionType, text), false);
                input.setText("");
            }
        });
        inputBar.addView(send);
        root.addView(inputBar);
        setContentView(root);

        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        NIMClient.getService(MsgService.class).clearUnreadCount(sessionId, sessionType);
        showMessages();
    }

    private String title() {
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(sessionId);
            return team == null || TextUtils.isEmpty(team.getName()) ? sessionId : team.getName();
        }
        return sessionId;
    }

    private void showMessages() {
        // Each refresh clears the list and rebuilds one plain row per message from LocalNim's
        // local store, whereas the real UIKit screen pages history into a recycler list with a
        // view for each message type.
        messagesView.removeAllViews();
        for (IMMessage message : LocalNim.get().queryMessages(sessionId, sessionType)) {
            String content = message.getContent() != null ? message.getContent() : "[" + message.getMsgType() + "]";
            TextView row = new TextView(this);
            row.setText(message.getFromAccount() + "：" + content);
            messagesView.addView(row);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int index = (requestCode >> 8) - 1;
        if (resultCode == RESULT_OK && customization != null && customization.actions != null
                && index >= 0 && index < customization.actions.size()) {
            customization.actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }

    @Override
    public void finish() {
        Class<?> backToClass = (Class<?>) getIntent().getSerializableExtra(EXTRA_BACK_TO_CLASS);
        if (backToClass != null) {
            startActivity(new Intent(this, backToClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroy();
    }
}
