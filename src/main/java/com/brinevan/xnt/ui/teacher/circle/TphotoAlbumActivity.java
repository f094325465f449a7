/*
 * Hosts a personal album page and a class album page in a tabbed pager and runs photo and video
 * uploads for the selected class. The publish dialog opens a media picker. Its result goes to
 * TSendPhotoActivity, and that activity's result starts UploadService with the returned extras.
 * Upload progress comes back as local broadcasts, which switch the toolbar between the add button
 * and a progress counter and call switchClass on both pages. initTitleBar fills the class list, so
 * onContentReady must call it before reading the first class; choosing a class from the bottom
 * menu stores its id and switches both pages to it.
 */
package com.brinevan.xnt.ui.teacher.circle;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.adapter.fragment.FragmentListStateAdapter;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.teacher.UploadInfo;
import com.brinevan.xnt.ui.teacher.circle.service.UploadService;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 班级相册Activity
 *
 */

public class TphotoAlbumActivity extends MyBasicActivty {

    /**
     * Parallel to titles: index 0 is the personal page and index 1 the class page, which is the
     * pager position onActivityResult checks.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private List<String> titles = new ArrayList<>();

    /**
     * Both page fragments get the same classId arguments bundle in onContentReady.
     */
    private TPhotoAlbumChildMFragment personalFragment = new TPhotoAlbumChildMFragment();

    private TPhotoAlbumChildCFragment classFragment = new TPhotoAlbumChildCFragment();

    private FragmentListStateAdapter pagerAdapter;

    @InjectView(viewId = R.id.vp)
    private ViewPager viewPager;

    @InjectView(viewId = R.id.st)
    private SmartTabLayout tabLayout;

    @InjectView(viewId = R.id.title_class_txt)
    private TextView titleClassTxt;

    @InjectView(viewId = R.id.progress_lay)
    private View progressLay;

    /**
     * Not injected; initTitleBar looks it up in the toolbar layout, so it is null until that call.
     */
    private View addLay;

    @InjectView(viewId = R.id.upload_progress_txt)
    private TextView uploadProgressTxt;

    private TextView editRightTxt;

    /**
     * initTitleBar replaces this with AppUtils.getClassList(); the empty initial list would make
     * get(0) throw if read earlier.
     */
    private List<ClassInfo> classInfos = new ArrayList<>();

    private List<MenuItem> menuItems = new ArrayList<>();

    private KeyValueStore prefs;

    /**
     * The class whose albums are shown and uploaded to; it starts as the first class in the list
     * and changes through the class menu.
     */
    private String classId;

    private String className;

    /**
     * videoPath, uploadFrom and uploadProgress cache the latest upload state so a tap on the
     * counter can pass it to PhotoUploadActivity.
     */
    private String videoPath = null;

    private int uploadFrom;

    private int uploadProgress;

    private List<LocalMedia> selectedMedia = new ArrayList<>();

    /**
     * Items of the current photo upload; the counter uses its size as the denominator.
     */
    private List<UploadInfo> uploadInfos = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);
        // The receiver is registered before the layout is set and stays registered until
        // onDestroy, so broadcasts sent while the activity is in the background still update it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PERSON_UPLOAD_PHOTO");
        intentFilter.addAction("PERSON_UPLOAD_VIDEO");
        intentFilter.addAction("UPLOAD_SUBMIT_SUCCESS");
        intentFilter.addAction("UPLOAD_PROGRESS");
        intentFilter.addAction("UPLOAD_SUCCESS_NUM");
        intentFilter.addAction("UPLOAD_ERROR");
        intentFilter.addAction("BROADCAST_UPLOAD_VIDEO_SUCCESS");
        intentFilter.addAction("BROADCAST_UPLOAD_PHOTO_PERSON_SUCCESS");
        intentFilter.addAction("BROADCAST_UPLOAD_PHOTO_CLASS_SUCCESS");
        intentFilter.addAction("UPLOAD_CALLBACK_SUCCESS");
        LocalBroadcastManager.getInstance(this).registerReceiver(uploadReceiver, intentFilter);
        setContentView(R.layout.teacher_fragment_photo_album);
    }

    /**
     * Hides the progress counter, shows the add button again and reloads the current class in both
     * pages.
     */
    public void resetUploadState()
    {
        progressLay.setVisibility(View.GONE);
        addLay.setVisibility(View.VISIBLE);
        loadAlbums(classId);
    }

    /**
     * Dispatches each upload broadcast by its action string; actions not matched by any branch are
     * ignored.
     */
    private BroadcastReceiver uploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent )
        {
            if (intent.getAction().equals("PERSON_UPLOAD_PHOTO")) {
                Bundle bundle = intent.getExtras();
                // 0 marks a photo upload and 1 a video upload, the same codes onActivityResult
                // passes for request codes 10003 and 10004.
                startUploadService(bundle, 0);

            } else if (intent.getAction().equals("PERSON_UPLOAD_VIDEO")) {

                Bundle bundle = intent.getExtras();
                startUploadService(bundle, 1);

            } else if (intent.getAction().equals("UPLOAD_SUBMIT_SUCCESS")) {
                refreshAlbum();
            } else if (intent.getAction().equals("UPLOAD_CALLBACK_SUCCESS")) {
                addLay.setVisibility(View.VISIBLE);
                progressLay.setVisibility(View.GONE);
                refreshAlbum();
            } else if (intent.getAction().equals("BROADCAST_UPLOAD_PHOTO_PERSON_SUCCESS")) {
                resetUploadState();
            } else if (intent.getAction().equals("BROADCAST_UPLOAD_PHOTO_CLASS_SUCCESS")) {
                resetUploadState();
            } else if (intent.getAction().equals("UPLOAD_SUCCESS_NUM")) {
                addLay.setVisibility(View.GONE);
                progressLay.setVisibility(View.VISIBLE);
                // The counter is written before uploadInfos is replaced, so it uses the size from
                // the previous list; for example finshNum 2 with five stored items shows "2/5".
                int i = intent.getIntExtra("finshNum", 0);
                uploadProgressTxt.setText(i + "/" + uploadInfos.size());
                uploadInfos = (List<UploadInfo>) intent.getSerializableExtra("uploadInfos");
            } else if (intent.getAction().equals("UPLOAD_ERROR")) {
                showMessage(getString(R.string.requesting_failure));
                addLay.setVisibility(View.VISIBLE);
                progressLay.setVisibility(View.GONE);
            } else if (intent.getAction().equals("UPLOAD_PROGRESS")) {
                // The progress value is only stored for PhotoUploadActivity; the counter shows
                // "0/1" because a video upload counts as one item.
                uploadProgress = intent.getIntExtra("progress", 0);
                videoPath = intent.getStringExtra("videoPath");
                uploadFrom = intent.getIntExtra("from", 0);
                progressLay.setVisibility(View.VISIBLE);
                uploadProgressTxt.setText("0/1");
            } else if (intent.getAction().equals("BROADCAST_UPLOAD_VIDEO_SUCCESS")) {
                uploadProgressTxt.setText("1/1");
                // After a video succeeds, the picture library's cache directory is cleared.
                PictureFileUtils.deleteCacheDirFile(TphotoAlbumActivity.this);
            }
        }
    };

    public void refreshAlbum()
    {
        loadAlbums(classId);
    }

    @Override
    protected void onContentReady()
    {
        // The base class calls this once the content is ready; initTitleBar must come first
        // because it loads classInfos and finds the toolbar views used below.
        super.onContentReady();
        prefs = new KeyValueStore();
        initTitleBar();
        // Assumes at least one class; when there is none, the list holds a single placeholder with
        // id "-1", which the add button checks.
        classId = classInfos.get(0).getClassId();
        className = classInfos.get(0).getClassName();
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        personalFragment.setArguments(bundle);
        classFragment.setArguments(bundle);

        fragments.add(personalFragment);
        fragments.add(classFragment);

        titles.add("个人相册");
        titles.add("班级相册");

        setupViewPager(fragments, titles);

        // The edit button is shown only on the class page, and on either page the add button stays
        // hidden while the progress counter is visible.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected( int position )
            {

                if (position == 0) {
                    editRightTxt.setVisibility(View.GONE);
                    if (progressLay.getVisibility() == View.VISIBLE) {
                        addLay.setVisibility(View.GONE);
                    } else {
                        addLay.setVisibility(View.VISIBLE);
                    }
                } else {
                    editRightTxt.setVisibility(View.VISIBLE);
                    if (progressLay.getVisibility() == View.VISIBLE) {
                        addLay.setVisibility(View.GONE);
                    } else {
                        addLay.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
            {

            }

            @Override
            public void onPageScrollStateChanged( int state )
            {

            }

        });
    }

    /**
     * 初始化视图View
     *
     * @param fragments Fragment集合
     * @param titles    标题集合
     */
    protected void setupViewPager( List<Fragment> fragments, List<String> titles )
    {
        pagerAdapter = new FragmentListStateAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With the limit set to the page count (2), both fragments stay alive, so switchClass can
        // reach the page that is not showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setCustomTabView(R.layout.news_tab_item, R.id.title_txt_select);
        tabLayout.setViewPager(viewPager);
    }

    public void initTitleBar()
    {
        // These views come from the toolbar layout returned by getToolbarLayoutId.
        View view = getToolbarContent();
        addLay = view.findViewById(R.id.add_lay);
        View leftLay = view.findViewById(R.id.left_lay);
        // This lookup replaces the injected titleClassTxt with the view from the toolbar.
        titleClassTxt = (TextView) view.findViewById(R.id.title_class_txt);
        editRightTxt = (TextView) view.findViewById(R.id.edit_right_txt);

        editRightTxt.setVisibility(View.GONE);
        addLay.setVisibility(View.VISIBLE);
        classInfos = AppUtils.getClassList();

        titleClassTxt.setText(classInfos.get(0).getClassName());

        addLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // A single class with id "-1" means the teacher has no class, so publishing is
                // blocked.
                if (classInfos.size() == 1 && (classInfos.get(0).getClassId()).equals("-1")) {
                    showMessage("您当前没有班级，无法发布照片和视频");
                } else {
                    showPublishDialog();
                }
            }
        });

        editRightTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // The label follows the boolean returned by toggleEditMode; setEditText lets other
                // code set the same two labels directly.
                if (classFragment.toggleEditMode()) {
                    editRightTxt.setText("编辑");
                } else {
                    editRightTxt.setText("取消");
                }

            }
        });

        titleClassTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                // The list is cleared first because showClassMenu appends to it, so opening the
                // menu again would otherwise duplicate every class.
                menuItems.clear();
                showClassMenu();
            }
        });

        leftLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                finish();
            }
        });

        // The counter is an injected view, so it can get its listener here; a tap opens
        // PhotoUploadActivity with the cached upload state.
        uploadProgressTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v )
            {
                Intent intent = new Intent(TphotoAlbumActivity.this, PhotoUploadActivity.class);
                // The cast works because uploadInfos is only assigned from serializable extras.
                intent.putExtra("uploadInfos", (Serializable) uploadInfos);
                intent.putExtra("from", uploadFrom);
                intent.putExtra("videoPath", videoPath);
                intent.putExtra("progress", uploadProgress);
                startActivity(intent);
            }
        });
    }

    public void showPublishDialog()
    {
        final CustomDialog customDialog = new CustomDialog(this);
        customDialog.setLayoutResId(R.layout.layout_class_photo_dialog);
        // The dialog is sized by ratio: 0.8 for width and 0.3 for height.
        customDialog.setWidthRatio(0.8F);
        customDialog.setHeightRatio(0.3F);
        customDialog.onClick(R.id.send_photo_img, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick( Window window, Dialog dialog )
            {
                // The picture-selection result is handled in onActivityResult under case 188.
                PhotoPickerUtils.openMultiPicker(TphotoAlbumActivity.this, 30, true, true, selectedMedia);
                customDialog.dismiss();
            }
        });

        customDialog.onClick(R.id.send_video_img, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick( Window window, Dialog dialog )
            {
                // 10002 is the request code that onActivityResult handles as a video pick.
                PhotoPickerUtils.openMediaPickerWithLimit(TphotoAlbumActivity.this, 1, 61, 10002, null);
                customDialog.dismiss();
            }
        });

        customDialog.createDialog();
        customDialog.show();
    }

    public void showClassMenu()
    {
        final BottomMenuFragment bottomMenuFragment = new BottomMenuFragment();

        for (ClassInfo classInfo : classInfos) {
            MenuItem menuItem = new MenuItem();
            menuItem.setSubtitle(classInfo.getClassName());
            menuItem.setAction(classInfo.getClassId());
            // Each item stores the class id as its action and the class name as its subtitle, and
            // the callback reads them back from the item.
            menuItem.setCallback(new MenuItemClickListener(bottomMenuFragment, menuItem) {

                @Override
                public void onMenuItemClick( View view, MenuItem menuItem )
                {
                    classId = menuItem.getAction();
                    // The chosen id is also saved under "classId" in the key-value store.
                    prefs.putString("classId", classId);
                    className = menuItem.getSubtitle();
                    titleClassTxt.setText(menuItem.getSubtitle());
                    loadAlbums(classId);
                }
            });
            menuItems.add(menuItem);
        }
        bottomMenuFragment.setMenuItems(menuItems);
        // Shown through the framework fragment manager, not the support one used by the pager.
        bottomMenuFragment.show(getFragmentManager(), "LoginActivity");

    }

    public void loadAlbums( String classId )
    {

        // Both pages switch together so the personal and class pages always show the same class.
        personalFragment.switchClass(classId);
        classFragment.switchClass(classId);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers or screens return without RESULT_OK, so nothing happens for them.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 图片选择结果
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    ArrayList<String> urlList = new ArrayList<>();
                    for (LocalMedia localMedia : selectList) {
                        // The compressed path of each picked image is sent, not the original path.
                        urlList.add(localMedia.getCompressPath());
                    }
                    Intent intent = new Intent(this, TSendPhotoActivity.class);

                    // "from" is 0 on the personal page and 2 on the class page; apart from that,
                    // the two branches send the same extras.
                    if (viewPager.getCurrentItem() == 0) {
                        intent.putStringArrayListExtra("photoPaths", urlList);
                        intent.putParcelableArrayListExtra("selectList", (ArrayList<? extends Parcelable>) selectList);
                        intent.putExtra("from", 0);
                        intent.putExtra("fileType", 0);
                        intent.putExtra("classId", classId);
                        startActivityForResult(intent, 10003);
                    } else {
                        intent.putStringArrayListExtra("photoPaths", urlList);
                        intent.putParcelableArrayListExtra("selectList", (ArrayList<? extends Parcelable>) selectList);
                        intent.putExtra("from", 2);
                        intent.putExtra("fileType", 0);
                        intent.putExtra("classId", classId);
                        startActivityForResult(intent, 10003);
                    }
                    break;
                case 10002:
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    Intent intentVideo = new Intent(this, TSendPhotoActivity.class);
                    // Only the first picked item is read, and its path is cached for a later tap
                    // on the counter.
                    videoPath = list.get(0).getPath();
                    if (viewPager.getCurrentItem() == 0) {
                        intentVideo.putExtra("videoPath", videoPath);
                        intentVideo.putExtra("videoCoverPath", list.get(0).getVideoThumbnailPath());
                        intentVideo.putExtra("from", 0);
                        intentVideo.putExtra("fileType", 1);
                        intentVideo.putExtra("className", className);
                        intentVideo.putExtra("classId", classId);
                        startActivityForResult(intentVideo, 10004);
                    } else {
                        intentVideo.putExtra("videoPath", videoPath);
                        intentVideo.putExtra("videoCoverPath", list.get(0).getVideoThumbnailPath());
                        intentVideo.putExtra("from", 2);
                        intentVideo.putExtra("fileType", 1);
                        intentVideo.putExtra("className", className);
                        intentVideo.putExtra("classId", classId);
                        startActivityForResult(intentVideo, 10004);
                    }
                    break;
                // TSendPhotoActivity returns the extras UploadService needs; they take the same
                // path as the PERSON_UPLOAD_PHOTO and PERSON_UPLOAD_VIDEO broadcasts.
                case 10003:
                    startUploadService(data.getExtras(), 0);
                    break;
                case 10004:
                    startUploadService(data.getExtras(), 1);
                    break;
            }
        }
    }

    /**
     * Copies the bundle into a service intent, records the upload type, shows the counter at zero
     * and starts UploadService. For type 0 the bundle must hold a serializable "uploadInfos" list,
     * or size() throws; any other type reads "videoPath" and counts as one item.
     */
    public void startUploadService( Bundle bundle, int i )
    {
        uploadFrom = i;
        Intent intent = new Intent(this, UploadService.class);
        // The extras are copied before the bundle is read, so the service gets every key,
        // including ones not used here.
        intent.putExtras(bundle);
        if (i == 0) {
            uploadInfos = (List<UploadInfo>) bundle.getSerializable("uploadInfos");
            progressLay.setVisibility(View.VISIBLE);
            addLay.setVisibility(View.GONE);
            uploadProgressTxt.setText("0" + "/" + uploadInfos.size());
        } else {
            videoPath = bundle.getString("videoPath");
            progressLay.setVisibility(View.VISIBLE);
            addLay.setVisibility(View.GONE);
            uploadProgressTxt.setText("0/1");
        }
        startService(intent);
    }

    @Override
    protected int getToolbarLayoutId()
    {
        return R.layout.layout_teacher_class_title;
    }

    /**
     * Called with true, the label becomes "取消"; with false, it becomes "编辑". These are the two
     * labels the edit button toggles between.
     */
    public void setEditText( boolean b )
    {
        if (b) {
            editRightTxt.setText("取消");
        } else {
            editRightTxt.setText("编辑");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the picker cache and unregisters the receiver that onCreate registered, so no
        // broadcast reaches this activity after it is destroyed.
        PictureFileUtils.deleteCacheDirFile(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(uploadReceiver);
    }
}
