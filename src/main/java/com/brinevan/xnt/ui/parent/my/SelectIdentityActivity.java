/*
 * Shows the server's list of parent identities, minus those the caller already holds, and acts on
 * the one tapped. onContentReady reads the intent extras, wires the list and sends the list
 * request. handleMainMessage receives both server replies. A tap either hands the chosen
 * description back to the caller or asks the server to change identifyId to it, finishing only
 * once that succeeds.
 */
package com.brinevan.xnt.ui.parent.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.adapter.recyclerview.RecyclerItemClickListener;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.my.IdentityListInfo;
import com.brinevan.xnt.ui.parent.my.adapter.IdentityListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectIdentityActivity extends MyBasicActivty
{
	@InjectView(viewId = R.id.recyclerview)
	private RecyclerView recyclerView;
	private String identifyId;
	private int fromType;
	
	private List<IdentityListInfo> identityInfos = new ArrayList<>();
	private IdentityListAdapter adapter;
	/**
	 * Replaced in onContentReady by the caller's "identityList" extra, so this initial empty list
	 * is never used for filtering.
	 */
	private List<String> existingIdentities = new ArrayList<>();
	private ParentApi identityApi;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_identity);
	}
	
	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "选择身份", false);
		existingIdentities = (List<String>) getIntent().getSerializableExtra("identityList");
		identifyId = getIntent().getStringExtra("identifyId");
		// A value of 1 returns the choice to the caller; any other value, including the default 0
		// when the extra is absent, sends a modify request instead.
		fromType = getIntent().getIntExtra("from", 0);

		identityApi = (ParentApi) attachLogic(new ParentApi(this));
		
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new IdentityListAdapter(this, identityInfos, R.layout.activity_select_identity_item);
		recyclerView.setAdapter(adapter);
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this) {
			@Override
			protected void onItemClick(View v, int position) {
				if (fromType == 1) {//添加家长身份从这里过来，点击
					Intent intent = new Intent(SelectIdentityActivity.this, AddParentIdentityActivity.class);	
					// Only the description text goes back, under "identityName"; the intent is
					// passed to setResult, so its target class does not start anything.
					intent.putExtra("identityName", adapter.getItem(position).getDescInfo());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showLoading();
					// The loading state stays until modifyIdentifyData arrives, and the screen
					// closes only if checkResult passes.
					identityApi.modifyIdentify(identifyId, adapter.getItem(position).getDescInfo());
				}
			}
		});
		showLoading();
		identityApi.getParentIdentifyList();
	}
	
	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.getParentIdentifyListData:
			InfoResult reInfos = (InfoResult) msg.obj;
			List<IdentityListInfo> allIdentityInfos = reInfos.getRawListData();
			List<IdentityListInfo> idsList = new ArrayList<>();
			// Matching is by description text: if the server returns A, B, C and the caller holds
			// B, idsList is [B] and the list shows A and C. A description repeated in
			// existingIdentities adds the same item twice, which removeAll still handles.
			for (IdentityListInfo identityListInfo : allIdentityInfos) {
				for (String id : existingIdentities) {
					if (identityListInfo.getDescInfo().equals(id)) {
						idsList.add(identityListInfo);
					}
				}
			}
			// Filters the list object taken from the result in place before handing it to the
			// adapter.
			allIdentityInfos.removeAll(idsList);
			this.adapter.setItems(allIdentityInfos);
			this.adapter.notifyDataSetChanged();
			break;

		case R.id.modifyIdentifyData:
			if (checkResult(msg)) {
				showMessage("修改成功");
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}
}
