/*
 * Lets the user pick new team members from one class's address book and returns their accounts to
 * the caller. onContentReady reads the current team ("friends") and the class id from the intent,
 * then requests the address list. When the reply arrives, the groups are sorted,
 * removeExistingMembers keeps that class's members minus those already in the team, and setupList
 * builds the checkable list and letter side bar over them. The title's right button sends back the
 * accounts gathered in selectedAccounts under "accounts".
 */
package com.brinevan.xnt.ui.teacher.chat.team;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.ui.teacher.chat.adapter.CheckableFriendAdapter;
import com.brinevan.xnt.ui.view.WaveSideBar;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;
import com.brinevan.xnt.ui.yx.tool.DataUtil;
import com.brinevan.xnt.ui.yx.tool.TitleItemDecoration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddTeamMemberActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.rv)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.sideBar)
    private WaveSideBar sideBar;

    private LinearLayoutManager layoutManager;

    private TitleItemDecoration itemDecoration;

    /**
     * People already in the team, replaced by the intent extra in onContentReady; null if that
     * extra is absent.
     */
    private List<ChatFriendInfo> friends = new ArrayList<>();

    /**
     * Candidates shown in the list; it stays the empty initial list when the reply has no groups
     * or none matches classId.
     */
    private List<ChatFriendInfo> members = new ArrayList<>();

    private List<ChatGroupInfo> groups = new ArrayList<>();

    private CheckableFriendAdapter adapter;

    private CommentApi logic;

    /**
     * Must stay an ArrayList, because the done handler casts it to one for the intent extra.
     */
    private List<String> selectedAccounts = new ArrayList<>();

    private String classId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_team_member);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "添加新成员", true);
        setRightButtonText("完成");
        logic = (CommentApi) attachLogic(new CommentApi(this));
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, the screen stays open and shows a prompt. Otherwise the
                // accounts go back with RESULT_OK and the screen closes.
                if (selectedAccounts.size() == 0) {
                    showMessage("请选择新成员！");
                } else {
                    Intent intent = new Intent();
                    intent.putStringArrayListExtra("accounts", (ArrayList<String>) selectedAccounts);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        friends = getIntent().getParcelableArrayListExtra("friends");
        classId = getIntent().getStringExtra("classId");
        showLoading();
        logic.getNetEaseAddressList(1);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getNetEaseAddressList && checkResult(msg)) {
            groups = ((InfoResult) msg.obj).getRawListData();
            DataUtil.sortByTeacher(groups);
            // Must run before setupList, because the adapter and title decoration are handed the
            // members list object itself. Reassigning members after that would leave them showing
            // the old list.
            removeExistingMembers();
            setupList();
        }
    }

    public void setupList() {
        itemDecoration = new TitleItemDecoration(this, members);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);

        sideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {
            @Override
            public void onLetterChange(String letter) {
                // The touched letter's char code is passed on. -1 means no row starts with that
                // letter, so the list stays put. The listener reads adapter, which is set a few
                // lines below; it runs only on touch, after that.
                int position = adapter.positionForLetter(letter.charAt(0));
                if (position != -1) {
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });
        adapter = new CheckableFriendAdapter(R.layout.fragment_address_book_second_item, members);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter quickAdapter, View view, int position) {
                // The old state is read before flipping, and that same value decides whether the
                // account is removed or added. Tapping an unchecked row with nothing yet selected
                // checks it, appends its account and sets the button to 完成(1).
                boolean isChecked = adapter.getItem(position).isCheck();
                adapter.getItem(position).setCheck(!isChecked);
                adapter.notifyItemChanged(position);
                if (isChecked) {
                    selectedAccounts.remove(adapter.getItem(position).getFriendAccount());
                } else {
                    selectedAccounts.add(adapter.getItem(position).getFriendAccount());
                }
                if (selectedAccounts.size() == 0) {
                    setRightButtonText(R.string.wan_cheng);
                } else {
                    setRightButtonText(String.format("完成(%d)", selectedAccounts.size()));
                }
            }
        });
    }

    // Takes the members of this class and drops those already in the team
    private void removeExistingMembers() {
        if (groups == null) {
            return;
        }
        for (ChatGroupInfo groupInfo : groups) {
            // The first group whose id equals classId supplies the candidates; any later match is
            // ignored.
            if (groupInfo.getGroupId().equals(classId)) {
                members = groupInfo.getChatFriendInfos();
                break;
            }
        }
        if (members != null && friends != null) {
            for (ChatFriendInfo existingMember : friends) {
                Iterator<ChatFriendInfo> it = members.iterator();
                while (it.hasNext()) {
                    ChatFriendInfo member = it.next();
                    // Only the first candidate sharing an existing member's account is removed,
                    // then the scan moves to the next existing member.
                    if (existingMember.getFriendAccount().equals(member.getFriendAccount())) {
                        it.remove();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Closes without setting a result, so the caller gets Android's default cancelled result
        // and no accounts.
        finish();
    }

}
