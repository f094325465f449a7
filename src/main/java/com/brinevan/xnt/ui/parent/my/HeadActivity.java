/*
 * Displays a square, screen-wide avatar under an overlay image and lets the user replace it from
 * the camera or the album, then uploads the cropped result. The "from" extra selects the mode. A
 * value of 0 edits the signed-in user's own icon through CommentApi; any other value edits a
 * student's avatar through ParentApi, using the "studentId" and "headPath" extras. Upload
 * responses arrive in handleMainMessage, which reloads the image and keeps the new URL. Leaving by
 * back or by the title bar's left button both go through finishWithResult, which returns RESULT_OK
 * and, in student mode, the latest headPath.
 */
package com.brinevan.xnt.ui.parent.my;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class HeadActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.head_img)
    private SimpleDraweeView headImgView;

    @InjectView(viewId = R.id.head_zz)
    private SimpleDraweeView headOverlay;

    private CommentApi headLogic;

    /**
     * 0 for the user's own avatar, any other value for a student's. It is read from the "from"
     * extra and defaults to 0.
     */
    private int fromType;

    private List<String> menuTitles = new ArrayList<>();

    private List<MenuItem> menuItems = new ArrayList<>();

    private ParentApi studentFileLogic;

    private String studentId;

    private int screenWidth;

    /**
     * Starts from the "headPath" extra and is replaced by the URL returned from each successful
     * upload. Student mode hands it back to the caller.
     */
    private String headPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        setupTitleBar(true, "头像", true);
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        headLogic = (CommentApi) attachLogic(new CommentApi(this));
        studentFileLogic = (ParentApi) attachLogic(new ParentApi(this));
        fromType = getIntent().getIntExtra("from", 0);
        studentId = getIntent().getStringExtra("studentId");
        headPath = getIntent().getStringExtra("headPath");
        setRightButtonIconSize(R.drawable.right_menu, 25, 7);
        // 获取手机屏幕的宽度
        screenWidth = DensityUtil.getDisplayWidth(this);
        // 加载头像覆盖的图片
        Phoenix.with(headOverlay).setWidth(screenWidth).setHeight(screenWidth).load(R.drawable.head_zz_img);
        // Own-avatar mode loads the stored user icon, falling back to the bundled default when it
        // is null or empty. Student mode loads headPath as given.
        if (fromType == 0) {
            if (TextUtils.isEmpty(MyDroid.getInstance().getUserInfo().getUserHeadicon())) {
                Phoenix.with(headImgView).setWidth(screenWidth).setHeight(screenWidth).load(R.drawable.default_header);
            } else {
                Phoenix.with(headImgView).setWidth(screenWidth).setHeight(screenWidth).load(MyDroid.getInstance().getUserInfo().getUserHeadicon());
            }
        } else {
            Phoenix.with(headImgView).setWidth(screenWidth).setHeight(screenWidth).load(headPath);
        }
        // These two titles are also the strings that showPickMenu's callback compares against, so
        // changing one text means changing both.
        menuTitles.add("拍照");
        menuTitles.add("本地相册");
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickMenu();
            }
        });
    }

    /**
     * Rebuilds the item list on each call so every MenuItem callback belongs to the fragment being
     * shown. The camera item goes to openCameraCrop and the album item to openAvatarPicker.
     */
    public void showPickMenu() {
        BottomMenuFragment bottomChooseMenuFragment = new BottomMenuFragment();
        menuItems = new ArrayList<>();
        for (String menuString : menuTitles) {
            MenuItem item = new MenuItem();
            item.setSubtitle(menuString);
            item.setCallback(new MenuItemClickListener(bottomChooseMenuFragment, item) {
                @Override
                public void onMenuItemClick(View clickView, MenuItem item) {
                    if (item.getSubtitle().equals("拍照")) {
                        PhotoPickerUtils.openCameraCrop(HeadActivity.this);
                    } else if (item.getSubtitle().equals("本地相册")) {
                        PhotoPickerUtils.openAvatarPicker(HeadActivity.this, true);
                    }
                }
            });
            menuItems.add(item);
        }
        bottomChooseMenuFragment.setMenuItems(menuItems);
        bottomChooseMenuFragment.show(getFragmentManager(), "HeadActivity");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts on request codes 188 and 909 only when the result is RESULT_OK. The first selected
        // item's crop path is uploaded, so a single cropped image is expected.
        if (resultCode == RESULT_OK && (requestCode == 188 || requestCode == 909)) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            String photoPath = selectList.get(0).getCutPath();
            // Own mode uploads through uploadHeadIcon. Student mode sends studentId, "0" and the
            // path to uploadStudentFileInfo.
            if (fromType == 0) {
                showLoading();
                headLogic.uploadHeadIcon(photoPath);
            } else {
                showLoading();
                studentFileLogic.uploadStudentFileInfo(studentId, "0", photoPath);
            }
        }
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        InfoResult<String> infoResult;
        switch (msg.what) {
            case R.id.uploadHeadIcon:
                if (checkResult(msg)) {
                    infoResult = (InfoResult<String>) msg.obj;
                    headPath = infoResult.getData();
                    Phoenix.with(headImgView).setWidth(screenWidth).setHeight(screenWidth).load(headPath);
                    // Also written into the shared user info, so anything reading MyDroid's user
                    // sees the new icon. The student case below only updates headPath.
                    MyDroid.getInstance().getUserInfo().setUserHeadicon(headPath);
                }
                break;
            case R.id.uploadStudentFileInfo:
                if (checkResult(msg)) {
                    infoResult = (InfoResult<String>) msg.obj;
                    headPath = infoResult.getData();
                    Phoenix.with(headImgView).setWidth(screenWidth).setHeight(screenWidth).load(headPath);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Own mode returns a bare RESULT_OK. Student mode adds headPath, which still holds the
     * starting extra if no upload succeeded.
     */
    public void finishWithResult() {
        if (fromType == 0) {
            setResult(RESULT_OK);
        } else {
            Intent intent = new Intent();
            intent.putExtra("headPath",headPath);
            setResult(RESULT_OK,intent);
        }
        finish();
    }

    /**
     * Back takes the same route as the left button, so the result is set either way.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }
}
