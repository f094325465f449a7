/*
 * Screen where a user composes a post of several photos or one video, with a description and, when
 * sending to a class, a chosen class and set of students; it hands the result on instead of
 * uploading it. onContentReady reads the caller's extras and wires up the class tabs, the student
 * picker (request 10005) and the photo grid, whose add cell opens the multi picker (result 188).
 * onActivityResult folds those results back into the shared fields. The send button branches on
 * entrySource and then fileType: photos are packed into UploadInfo lists at once, while videos
 * first fetch a key through mediaUploadApi and finish in handleMainMessage. Output leaves through
 * setResult or, for entrySource 1, a local broadcast.
 */
package com.brinevan.xnt.ui.teacher.circle;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.UploadInfo;
import com.brinevan.xnt.ui.comment.MediaPlayActivity;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.circle.adapter.ClassTabAdapter;
import com.brinevan.xnt.ui.teacher.circle.adapter.ImageGridAdapter;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.view.NoScrollGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TSendPhotoActivity extends MyBasicActivty implements ItemChosenListener {

    @InjectView(viewId = R.id.video_img)
    private ImageView videoImage;
    @InjectView(viewId = R.id.play_btn_photo)
    private ImageView playButton;

    /**
     * Read from the "from" extra. 0 shows the class tabs and needs a student choice, 1 sends for
     * the single userId by local broadcast, and 2 sends with empty student ids and the whole-class
     * flag set.
     */
    private int entrySource;
    /**
     * Read from the "fileType" extra. 0 means a photo post using the grid; any other value means a
     * single video at videoPath.
     */
    private int fileType;

    @InjectView(viewId = R.id.desc_txt)
    private TextView descHintText;
    @InjectView(viewId = R.id.desc_edit)
    private EditText descEdit;
    @InjectView(viewId = R.id.recyclerview)
    private RecyclerView classRecycler;
    @InjectView(viewId = R.id.select_student_txt)
    private TextView selectedStudentNamesText;
    @InjectView(viewId = R.id.select_student_num)
    private TextView selectedStudentCountText;
    @InjectView(viewId = R.id.select_student_lay)
    private View selectStudentLayout;
    @InjectView(viewId = R.id.no_scroll_gridview)
    private NoScrollGridView photoGridView;
    /**
     * Rebuilt on every refreshPhotoGrid call over the same photoPaths list, so changes to
     * photoPaths show up only after a refresh.
     */
    private ImageGridAdapter photoAdapter;

    @InjectView(viewId = R.id.select_lay)
    private View classLayout;

    private List<ClassInfo> classList = new ArrayList<>();
    private ClassTabAdapter classAdapter;
    private String selectedClassId;
    private String className;
    /**
     * Comma-joined ids built by validateStudentSelection, and sent only on entrySource 0 paths.
     */
    private String selectedStudentIds;
    /**
     * Paths shown in the grid, in order. Entries equal to "top" stand for the add cell and are
     * skipped when upload lists are built.
     */
    private List<String> photoPaths = new ArrayList<>();
    private List<StudentInfo> selectedStudents=new ArrayList<>();
    /**
     * Student choices keyed by the class position in classList, not by class id. Only result 10005
     * fills it, so a class never picked for returns null.
     */
    private Map<Integer, List<StudentInfo>> studentsByClass = new HashMap<>();
    /**
     * Picker selection kept alongside photoPaths. It is passed back into the picker so earlier
     * choices stay selected, and onItemChosen removes the same index from both lists.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();

    private String userId;

    private String videoPath;
    private String videoCoverPath;
    private String videoUserId;
    /**
     * Set together with videoUserId from the getVedioAppKey reply, and forwarded in the video
     * result bundle.
     */
    private String apiKey;

    /**
     * Position of the current class tab, used as the studentsByClass key. It stays 0 when no class
     * id from the intent matches.
     */
    private int selectedClassIndex;
    /**
     * Set by validateStudentSelection when the chosen list holds an entry whose id equals the
     * class id. Each validation clears it before checking again.
     */
    private boolean selectedWholeClass;

    /**
     * Logic object whose replies reach handleMainMessage, where the getVedioAppKey reply completes
     * a video send.
     */
    private CommentApi mediaUploadApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the layout is set here. Extras, views and listeners are handled in onContentReady.
        setContentView(R.layout.teacher_activity_send_file);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // The title bar's right button becomes the send action wired by setRightClickListener
        // below.
        setupTitleBar(true, "发照片", true);
        setRightButtonText(R.string.send_txt);
        // The left title button asks for confirmation through the same dialog as the back key,
        // instead of closing at once.
        setLeftClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showAbandonDialog("确定放弃上传吗？");
            }
        });
        mediaUploadApi = (CommentApi) attachLogic(new CommentApi(this));
        entrySource = getIntent().getIntExtra("from", 0);
        fileType = getIntent().getIntExtra("fileType", 0);
        userId = getIntent().getStringExtra("userId");
        videoPath = getIntent().getStringExtra("videoPath");
        className = getIntent().getStringExtra("className");
        selectedClassId = getIntent().getStringExtra("classId");
        videoCoverPath = getIntent().getStringExtra("videoCoverPath");

        classList = AppUtils.getClassList();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        classRecycler.setLayoutManager(layoutManager);

        photoPaths = getIntent().getStringArrayListExtra("photoPaths");
        selectedMedia = getIntent().getParcelableArrayListExtra("selectList");

        // The map is still empty here, so this yields null. refreshStudentText turns that into an
        // empty list and shows a count of 0.
        selectedStudents=studentsByClass.get(0);
        refreshStudentText();

        classAdapter = new ClassTabAdapter(R.layout.teacher_activity_send_class_item, classList);
        classRecycler.setAdapter(classAdapter);
        // Only entrySource 0 lets the user pick a class. Other sources keep the classId passed in.
        if (entrySource == 0) {
            classLayout.setVisibility(View.VISIBLE);
        } else {
            classLayout.setVisibility(View.GONE);
        }
        // fileType 0 shows the photo grid with a 30-photo note. Any other value shows the video
        // cover loaded by Glide with a play button that opens MediaPlayActivity.
        if (fileType == 0) {
            videoImage.setVisibility(View.GONE);
            playButton.setVisibility(View.GONE);
            photoGridView.setVisibility(View.VISIBLE);
            descHintText.setText("注：一次最多上传30张照片哦");
            refreshPhotoGrid();
        } else {
            videoImage.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            photoGridView.setVisibility(View.GONE);
            Glide.with(this).load(videoPath).into(videoImage);
            descHintText.setText("注：单个视频时长暂时不可超过1分钟哦");
            videoImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaPlayActivity.launch(TSendPhotoActivity.this, videoPath, true);
                }
            });
        }
        // Preselect the class passed in by the caller
        for (int i = 0; i < classList.size(); i++) {
            // Calls equals on the extra, so this loop relies on the caller passing classId. The
            // first class with that id is selected and scrolled into view, and that class's stored
            // students are loaded.
            if (selectedClassId.equals(classList.get(i).getClassId())) {
                classAdapter.setSelectedIndex(i);
                selectedClassIndex = i;

                classRecycler.scrollToPosition(i);
                selectedStudents=studentsByClass.get(i);
                refreshStudentText();
                classAdapter.notifyDataSetChanged();
                break;
            }
        }

        // Switching tabs updates the index, the id and the student list together. A choice made
        // for another class stays in studentsByClass and comes back when that tab is picked again.
        classAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                selectedClassIndex = position;
                classAdapter.setSelectedIndex(position);
                selectedClassId = classAdapter.getItem(position).getClassId();
                selectedStudents=studentsByClass.get(position);
                refreshStudentText();
                classAdapter.notifyDataSetChanged();
            }
        });

        selectStudentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TSendPhotoActivity.this, SelectAlbumActivity.class);
                // Reloads the current class's stored choice so SelectAlbumActivity starts from it.
                // The list is attached only when one exists. The reply arrives in onActivityResult
                // under request 10005.
                selectedStudents=studentsByClass.get(selectedClassIndex);
                if(selectedStudents!=null){
                    intent.putParcelableArrayListExtra("studentInfos", (ArrayList<? extends Parcelable>) studentsByClass.get(selectedClassIndex));
                }
                intent.putExtra("classId", selectedClassId);
                intent.putExtra("from", 2);
                startActivityForResult(intent, 10005);
            }
        });

        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // "top" marks the add-photo cell of the grid
                if (photoPaths.get(position).equals("top")) {
                    // The picker receives this list as its current selection, so it must not be
                    // null. The limit of 30 matches the note shown under the description.
                    if (selectedMedia == null) {
                        selectedMedia = new ArrayList<>();
                    }
                    PhotoPickerUtils.openMultiPicker(TSendPhotoActivity.this, 30, true, true, selectedMedia);

                } else {
                    // Every path in photoPaths is wrapped as a local photo of type "1", in the
                    // same order, so the tapped position opens the viewer on the matching item.
                    List<MyPhotoInfo> photoInfos = new ArrayList<>();
                    for (String str : photoPaths) {
                        MyPhotoInfo info = new MyPhotoInfo();
                        info.setPhotoUrl(str);
                        info.setPhotoType("1");
                        info.setLocal(true);
                        photoInfos.add(info);
                    }
                    Intent intent = new Intent(TSendPhotoActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) photoInfos);
                    intent.putExtra("position", position);
                    intent.putExtra("source", 1);
                    startActivity(intent);
                }
            }
        });

        // Each send first branches on entrySource, then on fileType. Photo sends finish here, and
        // video sends continue in handleMainMessage.
        setRightClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (entrySource) {
                    case 0://发送班级相册或视频
                        if (fileType == 0) {

                            // Validation also fills selectedStudentIds and selectedWholeClass,
                            // which this bundle reads. If no student is chosen, a message is shown
                            // and the screen stays open.
                            if (validateStudentSelection()) {
                                // With no paths the tap does nothing and no message is shown.
                                if (photoPaths.size() > 0) {
                                    List<UploadInfo> uploadInfos = new ArrayList<>();
                                    for (String str : photoPaths) {
                                        // Drops add-cell markers so only real files get an
                                        // UploadInfo. Each one starts at progress 0 and not
                                        // succeeded.
                                        if (!str.equals("top")) {
                                            UploadInfo uploadInfo = new UploadInfo();
                                            uploadInfo.setPath(str);
                                            uploadInfo.setProgress(0);
                                            uploadInfo.setSucceed(false);
                                            uploadInfos.add(uploadInfo);
                                        }
                                    }
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("uploadInfos", (Serializable) uploadInfos);
                                    bundle.putString("studentIds", selectedStudentIds);
                                    bundle.putString("classId", selectedClassId);
                                    bundle.putString("desc", descEdit.getText().toString());
                                    bundle.putBoolean("isSeclectClass", selectedWholeClass);

                                    Intent intent = new Intent();
                                    intent.putExtras(bundle);

                                    // The upload list and targets go back to the caller as the
                                    // activity result. No upload happens in this screen.
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            }

                        } else {

                            if (validateStudentSelection()) {
                                // The loading indicator stays up until the key reply arrives in
                                // handleMainMessage, which builds the video bundle and finishes.
                                showLoading();
                                mediaUploadApi.getVedioAppKey();
                            }

                        }
                        break;
                    // Personal sends skip student validation. userId is the target, and the bundle
                    // goes out as a PERSON_UPLOAD_PHOTO local broadcast with fromType 1 rather
                    // than as a result.
                    case 1://  发送个人相册或视频
                        if (fileType == 0) {

                            if (photoPaths.size() > 0) {
                                List<UploadInfo> uploadInfos = new ArrayList<>();
                                for (String str : photoPaths) {
                                    if (!str.equals("top")) {
                                        UploadInfo uploadInfo = new UploadInfo();
                                        uploadInfo.setPath(str);
                                        uploadInfo.setProgress(0);
                                        uploadInfo.setSucceed(false);
                                        uploadInfos.add(uploadInfo);
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("uploadInfos", (Serializable) uploadInfos);
                                bundle.putString("studentIds", userId);
                                bundle.putString("classId", selectedClassId);
                                bundle.putString("desc", descEdit.getText().toString());
                                bundle.putBoolean("isSeclectClass", false);
                                bundle.putInt("fromType", 1);
                                Intent i = new Intent("PERSON_UPLOAD_PHOTO");
                                i.putExtras(bundle);
                                LocalBroadcastManager.getInstance(TSendPhotoActivity.this).sendBroadcast(i);
                                finish();
                            }

                        } else {
                            showLoading();
                            mediaUploadApi.getVedioAppKey();
                        }

                        break;
                    // Sends to the class with an empty student list and the whole-class flag set.
                    // Like case 0, it returns the bundle through setResult, but without
                    // validation.
                    case 2:
                        if (fileType == 0) {

                            if (photoPaths.size() > 0) {
                                List<UploadInfo> uploadInfos = new ArrayList<>();
                                for (String str : photoPaths) {
                                    if (!str.equals("top")) {
                                        UploadInfo uploadInfo = new UploadInfo();
                                        uploadInfo.setPath(str);
                                        uploadInfo.setProgress(0);
                                        uploadInfo.setSucceed(false);
                                        uploadInfos.add(uploadInfo);
                                    }
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("uploadInfos", (Serializable) uploadInfos);
                                bundle.putString("studentIds", "");
                                bundle.putString("classId", selectedClassId);
                                bundle.putString("desc", descEdit.getText().toString());
                                bundle.putBoolean("isSeclectClass", true);

                                Intent intent = new Intent();
                                intent.putExtras(bundle);

                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        } else {
                            showLoading();
                            mediaUploadApi.getVedioAppKey();
                        }

                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the photo picker
            case 188:
                if (data != null) {
                    // The new picker result replaces the whole list, so removed picks disappear.
                    // Each entry uses its compressed path, in picker order.
                    photoPaths.clear();
                    selectedMedia = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia localMedia : selectedMedia) {
                        photoPaths.add(localMedia.getCompressPath());
                    }
                    refreshPhotoGrid();
                } else {
                    // A cancelled or empty pick leaves the current photos untouched.
                    showMessage("没有数据");
                }
                break;
            // Result of the student selection
            case 10005:
                if (data != null) {
                    // Stores the returned choice under the current class position so switching
                    // tabs and back restores it.
                    selectedStudents= (List<StudentInfo>) data.getSerializableExtra("studentInfos");
                    studentsByClass.put(selectedClassIndex,selectedStudents);
                    refreshStudentText();
                }
                break;
            default:
                break;
        }
    }

    public void refreshStudentText() {
        // Null becomes an empty list, so validateStudentSelection and later checks see size 0
        // rather than null.
        if(selectedStudents==null) {
            selectedStudents = new ArrayList<>();
        }
        if (selectedStudents != null && selectedStudents.size() > 0) {
            StringBuffer strBuffer = new StringBuffer();
            selectedStudentCountText.setText("(已选" + selectedStudents.size() + ")");
            for (StudentInfo student : selectedStudents) {
                strBuffer.append(student.getStudentName() + ",");
            }
            // Names are joined with commas and the last comma is cut. For example, students A and
            // B give "A,B," and then "A,B", next to the count "(已选2)".
            selectedStudentNamesText.setText(strBuffer.substring(0, strBuffer.length() - 1));
        } else {
            selectedStudentCountText.setText("(已选" + 0 + ")");
            selectedStudentNamesText.setText("");
        }
    }

    @Override
    public void onItemChosen(View v, int position) {
        // Called from the grid adapter's delete action. The same index is removed from the picker
        // list and the path list so that both stay in step, and then the grid is rebuilt.
        if (selectedMedia != null) {
            selectedMedia.remove(position);
        }
        photoPaths.remove(position);
        refreshPhotoGrid();
    }

    public void refreshPhotoGrid() {
        // A fresh adapter over the shared photoPaths list, with this activity set again as the
        // delete listener.
        photoAdapter = new ImageGridAdapter(
                this, R.layout.teacher_activity_send_photo_item, photoPaths);
        photoAdapter.setItemChosenListener(this);
        photoGridView.setAdapter(photoAdapter);
    }

    /**
     * Returns false and shows a message when no student is chosen. Otherwise it derives the ids to
     * send. Both fields are cleared first, so values from an earlier call do not carry over.
     */
    public boolean validateStudentSelection() {
        // A null or empty choice fails here, so every later branch has at least one student.
        if (selectedStudents == null || selectedStudents.size() == 0) {
            showMessage("请选择相册");
            return false;
        }
        if (selectedStudents != null && selectedStudents.size() != 0) {
            StringBuffer strBuffer = new StringBuffer();
            selectedWholeClass = false;
            selectedStudentIds = "";
            // For example, with class id "c1" and chosen ids c1, s1 and s2, the flag becomes true
            // and the ids become "s1,s2".
            for (StudentInfo student : selectedStudents) {
                // An entry carrying the class id stands for the whole class
                if (student.getStudentId().equals(selectedClassId)) {
                    selectedWholeClass = true;
                } else {
                    strBuffer.append(student.getStudentId() + ",");
                }
            }
            // Ids are joined with commas and the trailing comma is dropped. For example, "s1,s2,"
            // becomes "s1,s2". If the only entry is the class itself, selectedStudentIds stays
            // empty.
            if (strBuffer.length() > 0) {
                selectedStudentIds = strBuffer.substring(0, strBuffer.length() - 1);
            }

        } else {
            selectedStudentIds = "";
        }
        return true;
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // Only the video key reply is handled here. Other messages go to the base class alone.
        if (msg.what == R.id.getVedioAppKey) {
            InfoResult infoResult = (InfoResult) msg.obj;
            CCVideoInfo videoInfo = (CCVideoInfo) infoResult.getData();
            // The key and user id from the reply go into the bundle, so the receiver can upload
            // the video itself.
            apiKey = videoInfo.getApiKey();
            videoUserId = videoInfo.getUserId();
            Bundle bundle = new Bundle();
            // The class name from the intent becomes both the video title, with "班视频" appended,
            // and its tags.
            bundle.putString("videoTitle", className + "班视频");
            bundle.putString("tags", className);
            bundle.putString("description", descEdit.getText().toString());
            bundle.putString("CategoryId", "YOUR_CC_CATEGORY_ID");
            bundle.putString("userID", videoUserId);

            // The student fields follow the same rules as the photo branches: the validated choice
            // for 0, the single userId for 1, and an empty list with the whole-class flag for 2.
            if (entrySource == 0) {
                bundle.putString("studentIds", selectedStudentIds);
                bundle.putBoolean("isSeclectClass", selectedWholeClass);
            } else if (entrySource == 1) {
                bundle.putString("studentIds", userId);
                bundle.putBoolean("isSeclectClass", false);
            } else if (entrySource == 2) {
                bundle.putString("studentIds", "");
                bundle.putBoolean("isSeclectClass", true);
            }
            bundle.putString("classId", selectedClassId);
            bundle.putString("desc", descEdit.getText().toString());
            bundle.putString("apiKey", apiKey);
            bundle.putString("videoPath", videoPath);
            bundle.putString("videoCoverPath", videoCoverPath);
            // fromType carries entrySource, so the receiver can tell the sources apart. from is
            // fixed at 1 for video results.
            bundle.putInt("fromType", entrySource);
            bundle.putInt("from", 1);

            // Mirrors the photo path: entrySource 1 broadcasts PERSON_UPLOAD_VIDEO, and every
            // other value returns the bundle as the activity result.
            if (entrySource == 1) {
                Intent intent = new Intent("PERSON_UPLOAD_VIDEO");
                intent.putExtras(bundle);
                LocalBroadcastManager.getInstance(TSendPhotoActivity.this).sendBroadcast(intent);
                finish();
            } else {
                Intent intent = new Intent();
                intent.putExtras(bundle);

                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    public void showAbandonDialog(String content) {
        // Two-button dialog at 80% of the screen width and 40% of its height. Cancel only
        // dismisses it, while OK dismisses it and closes the screen, dropping the draft.
        final CustomDialog builder = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
                .setWidthRatio(0.8f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle,
                new CustomDialog.ButtonClickListener() {
                    @Override
                    public void onClick(Window window, Dialog dialog) {
                        dialog.dismiss();
                    }
                }).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
            @Override
            public void onClick(Window window, Dialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).createDialog();
        builder.show();
        // The message text and OK label are set after show() by looking up views in the dialog's
        // layout.
        TextView txt = (TextView) builder.findViewById(R.id.dialog_txt);
        Button okBtn = (Button) builder.findViewById(R.id.ok_btn);
        okBtn.setText("确定");
        txt.setText(content);
    }

    @Override
    public void onBackPressed() {
        // The back key opens the same confirm dialog, so the screen never closes without the user
        // agreeing to drop the draft.
        showAbandonDialog("确定放弃上传吗？");
    }
}
