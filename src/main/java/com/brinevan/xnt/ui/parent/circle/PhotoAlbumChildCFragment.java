/*
 * Shows the class photo albums for one class id as a paged list with pull-to-refresh and
 * load-more. Each request goes through ParentApi, and its reply arrives in handleMainMessage. A
 * page 1 reply replaces the list and a later page is appended; the handler then shows either the
 * list or an empty image. pageIndex is the next page to request, and only a successful reply
 * advances it, inside fillAlbums. Tapping an album or a single photo opens PhotoAndVideoActivity
 * with that album's photos.
 */
package com.brinevan.xnt.ui.parent.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.photo.PhotoAlbumInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.parent.circle.photoalbum.PhotoAlbumAdapter;
import com.brinevan.xnt.ui.util.listener.ViewPositionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumChildCFragment extends BasicFragment implements ViewPositionListener {

    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefresh;
    @InjectView(viewId = R.id.recycleview)
    private RecyclerView       recycler;
    @InjectView(viewId = R.id.default_img)
    private ImageView emptyImg;
    private PhotoAlbumAdapter albumAdapter;
    /**
     * Starts at 1. A page 1 reply moves it to 2, so the next load-more asks for page 2, and that
     * reply is appended and moves it to 3.
     */
    private int pageIndex = 1;
    /**
     * Overwritten by each reply, so the adapter's data, not this field, holds the full list on
     * screen.
     */
    private List<PhotoAlbumInfo> albums = new ArrayList<PhotoAlbumInfo>();
    private ParentApi         photoApi;
    private String            classId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater, container, R.layout.fragment_photo_album_child_t, this);
    }

    @Override
    protected void onContentViewReady(View contentView) {
        super.onContentViewReady(contentView);
        // Comes from PhotoAlbumActivity's shared Bundle; reloadByClassId replaces it later.
        classId = getArguments().getString("classId");
        photoApi = (ParentApi) attachLogic(new ParentApi(this));
        // The list stays hidden until the first reply decides between the list and the empty
        // image.
        swipeRefresh.setVisibility(View.GONE);
        initRecycler();
        initRefresh();
        showCancelableLoading();
        photoApi.getClassPhotoAlbumList(classId, pageIndex);
    }

    public void reloadByClassId(String classId) {
        this.classId = classId;
        // Resetting to 1 makes the reply replace the current albums instead of adding to them.
        pageIndex=1;
        showCancelableLoading();
        photoApi.getClassPhotoAlbumList(classId,1);
    }


    private void initRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        albumAdapter = new PhotoAlbumAdapter(getActivity(), albums);
        // The library calls this as the list nears its end; loadMore sends the stored pageIndex.
        albumAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recycler);
        albumAdapter.openLoadAnimation(1);
        albumAdapter.setClickListener(this);
        recycler.setAdapter(albumAdapter);
        albumAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), PhotoAndVideoActivity.class);
                // getPhotoList must return a Serializable list for this cast. The viewer opens at
                // the first photo with source 2, while the personal album page sends 1.
                intent.putExtra("photoInfos", (Serializable) albumAdapter.getData().get(position).getPhotoList());
                intent.putExtra("position", 0);
                intent.putExtra("source",2);
                startActivity(intent);
            }
        });
    }

    private void initRefresh() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pending load-more response could not be told apart from page 1, so wait for it.
                if (albumAdapter.isLoading()) {
                    swipeRefresh.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                // Load-more is turned off while page 1 is fetched again, so no page request starts
                // during the refresh.
                albumAdapter.setEnableLoadMore(false);
                photoApi.getClassPhotoAlbumList(classId, pageIndex);
            }
        });
    }

    private void loadMore() {
        photoApi.getClassPhotoAlbumList(classId, pageIndex);
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        if (msg.what == R.id.getClassPhotoAlbumList) {
            // Stops the pull-to-refresh spinner after both success and failure.
            swipeRefresh.setRefreshing(false);
            if (checkResult(msg)) {
                InfoResult result = (InfoResult) msg.obj;
                albums = result.getRawListData();
                if (pageIndex == 1) {
                    fillAlbums(true, albums);
                } else {
                    fillAlbums(false, albums);
                }
                // The list stays visible when this reply had albums or earlier pages are still in
                // the adapter. The empty image shows only when the adapter is empty and the reply
                // was empty or null.
                if (albums != null && albums.size() > 0 || albumAdapter.getData().size() != 0) {
                    emptyImg.setVisibility(View.GONE);
                    swipeRefresh.setVisibility(View.VISIBLE);
                } else {
                    emptyImg.setVisibility(View.VISIBLE);
                    swipeRefresh.setVisibility(View.GONE);
                }
            } else if (pageIndex != 1) {
                // A failed later page lets the adapter show its retry footer. A failed page 1
                // leaves the views unchanged and pageIndex at 1.
                albumAdapter.loadMoreFail();
            }
        }
    }

    private void fillAlbums(boolean isRefresh, List<PhotoAlbumInfo> albums) {
        // Advanced before any check, so even an empty reply moves on to the next page.
        pageIndex++;
        int size = albums == null ? 0 : albums.size();
        if (isRefresh) {
            albumAdapter.setNewData(albums);
        } else {
            // An empty or null later page adds nothing.
            if (size > 0) {
                albumAdapter.addData(albums);
            }
        }
        // Fewer than 5 items is taken as the last page, so load-more ends, with isRefresh passed
        // as the library's flag for hiding the end footer. Five or more items keep load-more open.
        // For example, 3 albums on page 2 are appended and paging stops.
        if (size < 5) {
            albumAdapter.loadMoreEnd(isRefresh);
        } else {
            albumAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onViewPosition(View view, int groupPosition, int childPosition) {
        Intent intent = new Intent(getActivity(), PhotoAndVideoActivity.class);
        // groupPosition picks the album, and childPosition is the photo inside it where the viewer
        // opens.
        intent.putExtra("photoInfos", (Serializable) albumAdapter.getData().get(groupPosition).getPhotoList());
        intent.putExtra("position", childPosition);
        intent.putExtra("source",2);
        startActivity(intent);
    }
}
