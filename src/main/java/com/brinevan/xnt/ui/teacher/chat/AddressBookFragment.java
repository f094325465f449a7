package com.brinevan.xnt.ui.teacher.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.teacher.chat.adapter.AddressBookAdapter;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.yx.helper.SessionHelper;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录
 *
 */
public class AddressBookFragment extends BasicFragment {

	@InjectView(viewId = R.id.recycler_view)
	private RecyclerView recyclerView;

	private AddressBookAdapter adapter;

	private List<ChatGroupInfo> groups = new ArrayList<>();
	/**
	 * Starts empty. setupRecycler binds the adapter to this list before any groups arrive.
	 */
	private ArrayList<MultiItemEntity> adapterItems = new ArrayList<>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, R.layout.fragment_address_book, this);
	}

	@Override
	protected void onContentViewReady(View contentView) {
		super.onContentViewReady(contentView);
		setupRecycler();
	}

	public void setupRecycler() {
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(mLayoutManager);
		adapter = new AddressBookAdapter(adapterItems);
		adapter.setClickListener(new ItemChosenListener() {
			@Override
			public void onItemChosen(View view, int position) {
				// A click opens a one-to-one session with that friend's account.
				ChatFriendInfo item = (ChatFriendInfo) adapter.getData().get(position);
				String accid = item.getFriendAccount();
				SessionHelper.startP2PSession(getActivity(), accid);
			}
		});
		adapter.bindToRecyclerView(recyclerView);
		adapter.setEmptyView(R.layout.layout_chat_friend_empty_view);
		recyclerView.setAdapter(adapter);
		adapter.expand(0);
	}

	public ArrayList<MultiItemEntity> buildExpandableItems() {
		ArrayList<MultiItemEntity> items = new ArrayList<>();
		// Existing sub-items are cleared first, so a group that already holds friends is not
		// filled twice when the list is rebuilt.
		for (ChatGroupInfo group : groups) {
			if (group.getSubItems() != null) {
				group.getSubItems().clear();
			}
			// After a rebuild, every group starts collapsed.
			group.setExpanded(false);
			for (ChatFriendInfo friend : group.getChatFriendInfos()) {
				group.addSubItem(friend);
			}
			items.add(group);
		}
		return items;
	}

	public void setGroups(List<ChatGroupInfo> groups) {
		this.groups = groups;
		// A null or empty list is ignored, so the entries already shown stay.
		if (this.groups != null && this.groups.size() > 0) {
			adapterItems = buildExpandableItems();
			// adapter is null until setupRecycler has run. In that case the adapter is built
			// around the new items.
			if (adapter != null) {
				adapter.setNewData(adapterItems);
				adapter.expand(0);
			} else {
				setupRecycler();
			}
		}
	}

}
