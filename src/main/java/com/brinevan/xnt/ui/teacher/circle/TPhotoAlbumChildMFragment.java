/*
 * Shows each student's photo album for a class in a three-column grid. The whole list comes back
 * in one request, with no paging. It is loaded on creation, by pull-to-refresh, by switchClass,
 * and again when the student detail screen returns, and each result replaces the list in
 * handleMainMessage. Tapping a cell opens that student's detail screen.
 */
package com.brinevan.xnt.ui.teacher.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.adapter.recyclerview.RecyclerItemClickListener;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.teacher.MPhotoInfo;
import com.brinevan.xnt.ui.teacher.circle.adapter.CircleAlbumAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类描述的是:班级学生相册列表页
 */
public class TPhotoAlbumChildMFragment extends BasicFragment {

    // 相册列表
    private List<MPhotoInfo> photoList = new ArrayList<>();

    /**
     * Sends the album requests; their results come back through handleMainMessage.
     */
    private SchoolApiClient logic;

    private CircleAlbumAdapter adapter;

    @InjectView(viewId = R.id.recycleview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.default_img)
    private ImageView emptyImage;
    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;

    private String classId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater, container,
                R.layout.teacher_fragment_photo_album_child_m, this);
    }

    @Override
    protected void onContentViewReady(View viewContent) {
        super.onContentViewReady(viewContent);
        // The arguments must carry "classId".
        classId = getArguments().getString("classId");
        logic = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        setupRecycler();
        showCancelableLoading();
        setupRefresh();
        logic.loadClassPhotoAlbums(classId);
    }

    /**
     * Points later loads at the new class and fetches its albums.
     */
    public void switchClass(String cid) {
        classId = cid;
        showCancelableLoading();
        logic.loadClassPhotoAlbums(classId);
    }

    public void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads without the loading dialog, because the swipe spinner
                // shows progress.
                logic.loadClassPhotoAlbums(classId);
            }
        });
    }

    private void setupRecycler() {
        recyclerView
                .setLayoutManager(new GridLayoutManager(getActivity(), 3));
        adapter = new CircleAlbumAdapter(getActivity(), photoList,
                R.layout.teacher_fragment_photo_album_m_item);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity()) {
            @Override
            protected void onItemClick(View itemView, int position) {
                Intent intent = new Intent(getActivity(),
                        TPhotoDetailActivity.class);
                intent.putExtra("userName", photoList.get(position).getStuName());
                intent.putExtra("classId", classId);
                intent.putExtra("userId", photoList.get(position).getStudentId());
                // Request code 10000 lets onActivityResult refresh the grid when the detail screen
                // closes.
                startActivityForResult(intent, 10000);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            case R.id.getClassStudentPhotoAlbumList:
                // The spinner stops on any result. On failure, the grid and the empty image stay
                // as they were.
                swipeRefreshLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    InfoResult<MPhotoInfo> returnInfo = (InfoResult<MPhotoInfo>) msg.obj;
                    photoList = returnInfo.getRawListData();
                    // A null or empty result shows the empty image; otherwise the image is hidden.
                    if (photoList == null || photoList.size() == 0) {
                        emptyImage.setVisibility(View.VISIBLE);
                    } else {
                        emptyImage.setVisibility(View.GONE);
                    }

                    // The adapter gets the new list whole, so each load replaces the grid, never
                    // appends to it.
                    adapter.setItems(photoList);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the detail screen reloads the albums, whatever the result code, so
        // changes made there appear.
        if (requestCode == 10000) {
            showCancelableLoading();
            logic.loadClassPhotoAlbums(classId);
        }
    }
}
