/*
 * Lets the user write the text of a broadcast for the patrol records picked on the previous screen
 * and submit it. The selected records arrive as the parcelable list extra "selectXTInfos", are
 * counted and shown in a horizontal list, and stay in selectedInfos for the whole screen. Tapping
 * "完成" sends the text and the list as JSON through SchoolApiClient.createBroadcast. The reply
 * arrives in handleMainMessage, which builds a share description from the same list and opens
 * BroadcastActivity with the returned URL.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.common;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.google.gson.Gson;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.znxt.SelectXTInfo;
import com.brinevan.xnt.ui.teacher.menu.znxt.adapter.PlaceSelectAdapter;

import java.util.List;

/**
 * 创建播报
 *
 * @描述 创建播报
 */

public class CreateBroadcastActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.num_txt)
    private TextView numText;

    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.editText)
    private EditText editText;

    @InjectView(viewId = R.id.count_txt)
    private TextView countText;

    /**
     * Set once from the intent in onContentReady and read again both when submitting and when
     * building the description, so it must stay unchanged between the two.
     */
    private List<SelectXTInfo> selectedInfos;

    private PlaceSelectAdapter infoAdapter;

    private SchoolApiClient broadcastApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_create_broadcast);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "播报编辑", true);
        setRightButtonText("完成");
        broadcastApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        //获取选中列表
        selectedInfos = this.getIntent().getParcelableArrayListExtra("selectXTInfos");
        // Requires the extra to be present. SelectBroadcastListActivity starts this screen only
        // when at least one record is selected.
        numText.setText(String.valueOf(selectedInfos.size()));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        infoAdapter = new PlaceSelectAdapter(R.layout.teacher_activity_create_broadcast_item, selectedInfos);
        recyclerView.setAdapter(infoAdapter);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the full length of the text after every edit, counted in Java chars:
                // typing "abc" shows 3, and clearing the field shows 0.
                countText.setText(String.valueOf(s.toString().length()));
            }
        });
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The whole selection list is serialized with Gson and sent with the typed text.
                // The loading indicator is shown before the asynchronous request, whose reply
                // comes back through handleMainMessage.
                String selectedJson = new Gson().toJson(selectedInfos);
                showLoading();
                broadcastApi.createBroadcast(editText.getText().toString(), selectedJson);
            }
        });
    }


    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // Only the createBroadcast reply is handled here; on success its data is the URL of the
        // created broadcast page.
        if (msg.what == R.id.createBroadcast) {
            if (checkResult(msg)) {
                String url = (String) ((InfoResult) msg.obj).getData();
                // Joins place names with "、" and then drops the trailing separator. Places "A" and
                // "B" give "A、B、", which is trimmed to "A、B", and the description reads
                // 本轮抽查了2个对象，分别是：A、B. The trim assumes at least one selected record.
                StringBuffer sb = new StringBuffer();
                for (SelectXTInfo info : selectedInfos) {
                    sb.append(info.getPlaceName()).append("、");
                }
                String desc = "本轮抽查了" + selectedInfos.size() + "个对象，分别是：" + sb.substring(0, sb
                        .length() - 1);
                // Passes the URL and description to BroadcastActivity under the extra keys it
                // reads, "bcUrl" and "desc". This screen stays on the back stack.
                Intent intent = new Intent(this, BroadcastActivity.class);
                intent.putExtra("bcUrl", url);
                intent.putExtra("desc", desc);
                startActivity(intent);
            }
        }
    }
}
