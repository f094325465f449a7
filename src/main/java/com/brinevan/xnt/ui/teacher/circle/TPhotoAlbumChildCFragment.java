/*
 * Shows a teacher's class photo albums as a paged list, with preview, multi-select, move and
 * delete. Pages load through SchoolApiClient, and results come back in handleMainMessage, which
 * passes them to renderAlbums; pageNo advances only there. In edit mode, taps on a photo or an
 * album reach setPhotoSelected, which keeps selectedMap and the photo/video counters in step.
 * collectSelectedIds must run before a move or delete, because it fills selectedIds, which both
 * actions send. Refreshing, deleting or switching class clears the selection through
 * resetSelection and reloads from page 1.
 */
package com.brinevan.xnt.ui.teacher.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.BasicFragment;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.parent.photo.PhotoAlbumInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.circle.adapter.PhotoAlbumAdapter;
import com.brinevan.xnt.ui.util.listener.ViewPositionListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 此类描述的是:班级相册列表页
 */
public class TPhotoAlbumChildCFragment extends BasicFragment implements
        ViewPositionListener {


    /**
     * Next page to request. It starts at 1, is set back to 1 on every full reload, and goes up by
     * one after each successful load.
     */
    private int pageNo = 1;
    //相册列表
    private List<PhotoAlbumInfo> albumList = new ArrayList<>();

    private SchoolApiClient logic;
    private PhotoAlbumAdapter adapter;


    /**
     * True while photos are being selected. In that mode, taps toggle selection instead of opening
     * a preview.
     */
    private boolean editMode = false;
    //照片选中结果.key:相册位置，value:照片ID
    private Map<Integer, List<String>> selectedMap = new HashMap<>();


    @InjectView(viewId = R.id.swipeLayout)
    private SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView recyclerView;
    @InjectView(viewId = R.id.bottom_lay)
    private View bottomLayout;
    @InjectView(viewId = R.id.select_num)
    private TextView selectNumText;
    @InjectView(viewId = R.id.delect_icon)
    private ImageView deleteIcon;

    //班级ID
    private String classId;

    /**
     * The host activity, kept so resetSelection can update its edit button text.
     */
    private TphotoAlbumActivity hostActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return createView(inflater, container,
                R.layout.teacher_activity_photo_detail, this);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast means this fragment must be attached to TphotoAlbumActivity, or a
        // ClassCastException is thrown.
        hostActivity = (TphotoAlbumActivity) activity;
    }

    @Override
    protected void onContentViewReady(View viewContent) {
        super.onContentViewReady(viewContent);
        // The arguments must carry "classId", because every album request is scoped to it.
        classId = getArguments().getString("classId");
        logic = (SchoolApiClient) attachLogic(new SchoolApiClient(this));
        //RecyclerView的LayoutManager是必须要设置的
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        setupAdapter();
        setupRefresh();
        showCancelableLoading();
        // First load; pageNo is already 1 here, so the success path treats it as a refresh.
        logic.loadClassPhotoAlbumList(classId, 1);
        // The bottom bar moves the selection: it opens SelectAlbumActivity with the comma-joined
        // ids, only when at least one item is selected.
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectSelectedIds()) {
                    Intent intent = new Intent(getActivity(),
                            SelectAlbumActivity.class);
                    intent.putExtra("classId", classId);
                    intent.putExtra("photoIds", selectedIds);
                    intent.putExtra("from", 1);
                    startActivity(intent);
                }
            }
        });
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (collectSelectedIds()) {
                    // The dialog's confirm action sends selectedIds, which collectSelectedIds has
                    // just filled.
                    showDeleteDialog(getActivity(), "确定删除已选的照片吗？");
                }
            }
        });
    }

    /**
     * Builds a two-button dialog: cancel only dismisses it, confirm dismisses it and requests
     * deletion of the selected ids. The message and the confirm label are set on the shown
     * dialog's views.
     */
    public void showDeleteDialog(Context context, String txt) {
        CustomDialog dialog = new CustomDialog(context)
                .setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.8f).setHeightRatio(0.4f)
                .onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                        showCancelableLoading();
                        logic.deletePhoto(1, selectedIds);
                    }
                }).createDialog();
        dialog.show();
        TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
        okBtn.setText("确定");
        dialogTxt.setText(txt);
    }

    private void setupRefresh() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The selection is cleared first, because selectedMap is keyed by album position,
                // and a reload can give those positions different albums.
                resetSelection();
                pageNo = 1;
                // Load-more is turned off during the page-1 reload, so a later-page request cannot
                // fire on top of it; renderAlbums turns it back on.
                adapter.setEnableLoadMore(false);
                logic.loadClassPhotoAlbumList(classId, pageNo);
            }
        });
    }

    private void loadNextPage() {
        logic.loadClassPhotoAlbumList(classId, pageNo);
    }

    /**
     * Wires the album list: load-more asks for the current pageNo, tapping a cover image opens a
     * preview outside edit mode, and tapping any other child view toggles the whole album.
     */
    private void setupAdapter() {
        adapter = new PhotoAlbumAdapter(getActivity(), albumList);
        adapter.setEnableLoadMore(false);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNextPage();
            }
        }, recyclerView);
        adapter.openLoadAnimation(1);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setEmptyView(R.layout.layout_empty_view);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter quickAdapter, View view, int pos) {
                if (view.getId() == R.id.img_view) {
                    if (!editMode) {
                        Intent intent = new Intent(getActivity(),
                                PhotoAndVideoActivity.class);
                        intent.putExtra("photoInfos",
                                (Serializable) adapter.getData().get(pos)
                                        .getPhotoList());
                        intent.putExtra("position", 0);
                        intent.putExtra("source", 2);
                        startActivity(intent);
                    }
                } else {
                    // Any child click other than the image flips the album's select-all flag, then
                    // selects or clears every photo in it.
                    if (adapter.getData().get(pos).isSelectAll()) {
                        adapter.getData().get(pos).setSelectAll(false);
                        setPhotoSelected(pos, 0, true, false);
                    } else {
                        adapter.getData().get(pos).setSelectAll(true);
                        setPhotoSelected(pos, 0, true, true);
                    }
                }
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        switch (msg.what) {
            // The refresh spinner stops whether the result succeeded or failed. On failure, only a
            // later-page load reports loadMoreFail; a failed first page leaves the list as it was.
            case R.id.getClassPhotoAlbumList:
                swipeRefreshLayout.setRefreshing(false);
                if (checkResult(msg)) {
                    InfoResult<PhotoAlbumInfo> returnInfo = (InfoResult<PhotoAlbumInfo>) msg.obj;
                    // The field takes the page just returned, not the full list; the adapter holds
                    // the accumulated data.
                    albumList = returnInfo.getRawListData();
                    // pageNo still holds the page that was requested, so 1 means the result
                    // replaces the list, and anything higher means it is appended.
                    if (pageNo == 1) {
                        renderAlbums(true, albumList);
                    } else {
                        renderAlbums(false, albumList);
                    }
                } else if (pageNo > 1) {
                    adapter.loadMoreFail();
                }
                break;
            case R.id.deletephoto:
                if (checkResult(msg)) {
                    // After a successful delete, the selection is dropped and the list reloads
                    // from page 1 with a loading indicator.
                    resetSelection();
                    pageNo = 1;
                    adapter.setEnableLoadMore(false);
                    showCancelableLoading();
                    logic.loadClassPhotoAlbumList(classId, pageNo);
                }
                break;
            default:
                break;
        }
    }

    private void renderAlbums(boolean isRefresh, List<PhotoAlbumInfo> albumList) {
        // pageNo goes up even when the page comes back empty or null, so the next load-more asks
        // for the following page.
        pageNo = pageNo + 1;
        int size = albumList == null ? 0 : albumList.size();
        if (isRefresh) {
            adapter.setNewData(albumList);
        } else {
            if (size > 0) {
                adapter.addData((Collection<PhotoAlbumInfo>) albumList);
            }
        }
        // Fewer than 5 albums marks the end of the list. For example, 3 albums on page 1 gives
        // loadMoreEnd(true) and pageNo 2; 5 or more gives loadMoreComplete, so more can load.
        if (size < 5) {
            adapter.loadMoreEnd(isRefresh);
        } else {
            adapter.loadMoreComplete();
        }
    }

    /**
     * 复位选择相关
     */
    public void resetSelection() {
        // Leaves edit mode on the adapter, the field and the host's button, and zeroes the
        // selection map and both counters. It also hides the bottom bar and resets the count
        // label.
        adapter.setSelectionMode(false);
        editMode = false;
        hostActivity.setEditText(editMode);
        selectedMap.clear();
        photoCount = 0;
        videoCount = 0;
        bottomLayout.setVisibility(View.GONE);
        selectNumText.setText(String.format("(%d照片，%d视频）", photoCount, videoCount));
    }

    /**
     * Running totals of selected photos and videos, shown in selectNumText.
     */
    private int photoCount, videoCount;

    /**
     * 选中
     *
     * @param position   相册位置
     * @param childPos   照片位置
     * @param isCheckAll 是否选中整组
     * @param isChecked  是否选中
     */
    public void setPhotoSelected(int position, int childPos,
                                 boolean isCheckAll, boolean isChecked) {
        // The album's existing selected-id list, or a new one; it is stored back under the album
        // position at the end.
        List<String> multiKey;
        multiKey = selectedMap.get(position);
        PhotoAlbumInfo albumInfo = adapter.getData().get(position);
        List<MyPhotoInfo> photoList = albumInfo.getPhotoList();
        if (multiKey == null) {
            multiKey = new ArrayList<>();
        }
        if (isCheckAll) {
            // Select-all skips photos that are already checked, so no id is added twice and no
            // count is raised twice.
            if (isChecked) {// 选中全选
                for (MyPhotoInfo myPhotoInfo : photoList) {
                    if (!myPhotoInfo.isCheck()) {
                        updateCount(true, myPhotoInfo.getPhotoType());
                        myPhotoInfo.setCheck(true);
                        multiKey.add(myPhotoInfo.getPhotoId());
                    }
                }
            } else {// 清空
                for (MyPhotoInfo myPhotoInfo : photoList) {
                    updateCount(false, myPhotoInfo.getPhotoType());
                    myPhotoInfo.setCheck(false);
                }
                multiKey.clear();
            }
        } else {// 单选
            // 单选list操作
            if (isChecked) {
                // Single select only changes the id list; the caller has already flipped the
                // photo's check flag.
                multiKey.add(photoList.get(childPos).getPhotoId());
            } else {
                multiKey.remove(photoList.get(childPos).getPhotoId());
            }
            // The album's select-all flag follows the list size. For example, 4 selected out of 4
            // photos sets it; 3 out of 4 clears it.
            if (multiKey.size() < photoList.size()) {
                albumInfo.setSelectAll(false);
            } else {
                albumInfo.setSelectAll(true);
            }
            updateCount(isChecked, photoList.get(childPos).getPhotoType());
        }
        // The label drops whichever kind has a zero count; when both are zero or both are
        // non-zero, it shows both numbers.
        if (photoCount == 0 && videoCount != 0) {
            selectNumText.setText(String.format("(%d视频）", videoCount));
        } else if (photoCount != 0 && videoCount == 0) {
            selectNumText.setText(String.format("(%d照片）", photoCount));
        } else {
            selectNumText.setText(String.format("(%d照片，%d视频）", photoCount, videoCount));
        }
        // Redraws only this album's row.
        refreshItem(position);
        selectedMap.put(position, multiKey);
    }

    /**
     * Type "1" counts as a photo; any other type counts as a video.
     */
    public void updateCount(boolean isAdd, String photoType) {
        if (isAdd) {
            if (photoType.equals("1")) {
                photoCount++;
            } else {
                videoCount++;
            }
        } else {
            if (photoType.equals("1")) {
                photoCount--;
            } else {
                videoCount--;
            }
        }
    }

    private void refreshItem(final int position) {
        // The row refresh is posted to the main looper and turns off change animations first, so
        // the redrawn row does not cross-fade.
        new Handler().post(new Runnable() {
            public void run() {
                ((SimpleItemAnimator) recyclerView.getItemAnimator())
                        .setSupportsChangeAnimations(false);
                adapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * 按位置查看
     */
    @Override
    public void onViewPosition(View v, int position, int childPosition) {
        if (!editMode) {
            List<MyPhotoInfo> previewList = new ArrayList<>();
            List<MyPhotoInfo> photoList = adapter.getData().get(position)
                    .getPhotoList();
            if (photoList.get(childPosition).getPhotoType().equals("1")) {
                previewList.add(photoList.get(childPosition));
            } else {
                if (photoList.get(childPosition).getCheckStatus() == 1) {
                    previewList.add(photoList.get(childPosition));
                } else {
                    return;
                }
            }
            for (int i = 0; i < photoList.size(); i++) {
                if (i != childPosition) {
                    if (photoList.get(i).getPhotoType().equals("1")) {
                        previewList.add(photoList.get(i));
                    } else {
                        if (photoList.get(i).getCheckStatus() == 1) {
                            previewList.add(photoList.get(i));
                        }
                    }
                }
            }
            if (previewList.size() > 0) {
                Intent intent = new Intent(getActivity(),
                        PhotoAndVideoActivity.class);
                intent.putExtra("photoInfos", (Serializable) previewList);
                intent.putExtra("position", 0);
                intent.putExtra("source", 1);
                startActivity(intent);
            }
        } else {
            if (adapter.getData().get(position).getPhotoList()
                    .get(childPosition).isCheck()) {
                adapter.getData().get(position).getPhotoList()
                        .get(childPosition).setCheck(false);
                setPhotoSelected(position, childPosition, false, false);
            } else {
                adapter.getData().get(position).getPhotoList()
                        .get(childPosition).setCheck(true);
                setPhotoSelected(position, childPosition, false, true);
            }
        }
    }

    /**
     * Filled by collectSelectedIds; selectedIds is what the move and delete actions send.
     */
    private List<String> selectedIdList;
    private String selectedIds;

    /**
     * Joins every album's selected ids into one string. It returns false and shows a toast when
     * nothing is selected.
     */
    public boolean collectSelectedIds() {
        selectedIdList = new ArrayList<>();
        for (Map.Entry<Integer, List<String>> entry : selectedMap.entrySet()) {
            selectedIdList.addAll(entry.getValue());
        }
        if (selectedIdList.size() > 0) {
            // List.toString gives "[12, 34]", and stripping the brackets and spaces leaves
            // "12,34".
            selectedIds = selectedIdList.toString().replace("[", "").replace("]", "")
                    .replace(" ", "");
            return true;
        } else {
            showToast("请选择照片或视频");
            return false;
        }
    }

    /**
     * Switching class points every later request at the new class, clears the selection and
     * reloads from page 1.
     */
    public void switchClass(String cid) {
        classId = cid;
        pageNo = 1;
        resetSelection();
        showCancelableLoading();
        logic.loadClassPhotoAlbumList(classId, pageNo);
    }

    public int getAlbumCount() {
        // Counts the albums the adapter holds now, across all loaded pages.
        return adapter.getData().size();
    }

    /**
     * Turns edit mode on or off and redraws every row. It returns true when editing was just
     * turned off and false when it was just turned on.
     */
    public boolean toggleEditMode() {
        if (!editMode) {
            adapter.setSelectionMode(true);
            editMode = true;
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            resetSelection();
        }
        adapter.notifyDataSetChanged();
        return !editMode;
    }
}
