/*
 * Loads all of the parent's student files with one request, builds one StudentFileFragment per
 * file and shows them as overlapping swipeable cards with a circle indicator. onContentReady sends
 * the request, and handleMainMessage builds the fragments, sizes the pager and attaches the
 * adapter. Back, from the title bar or the system key, goes through handleBack. It asks each
 * fragment whether it holds unsaved edits and shows a confirm dialog if any does. Every way out
 * finishes with RESULT_OK.
 */
package com.brinevan.xnt.ui.parent.my;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.parent.stufile.StudentFileInfo;
import com.android.baseline.framework.ui.adapter.fragment.FragmentListPagerAdapter;
import com.brinevan.xnt.ui.parent.view.ZoomOutMildPageTransformer;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class StudentFileActivity extends MyBasicActivty
{
	private FragmentListPagerAdapter pagerAdapter;
	
	@InjectView(viewId = R.id.view_pager)
	private ViewPager viewPager;
	@InjectView(viewId = R.id.indicator)
	private CircleIndicator indicator;
	private ParentApi presenter;
	/**
	 * Only the last fragment built by the loop stays here; all pages live in fragments.
	 */
	private StudentFileFragment currentFragment;
	/**
	 * Filled only from the server reply; handleBack casts every entry to StudentFileFragment, so
	 * nothing else may be added.
	 */
	private List<Fragment> fragments = new ArrayList<>();
	private List<StudentFileInfo> fileInfos = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_file);
	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "管理孩子档案", false);
		presenter = (ParentApi) attachLogic(new ParentApi(this));
		showLoading();
		presenter.getStudentFileInfo();
		setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
	}
	
	
	private void setupViewPager() {
		adjustViewPagerSize();
		viewPager.clearOnPageChangeListeners();
		// A negative margin draws pages 20 px closer together, and disabling child clipping lets
		// neighbouring cards show past the pager's edges.
		viewPager.setPageMargin(-20);
		viewPager.setClipChildren(false);
		// Keeps every file's page attached rather than the default one page on each side, so their
		// fragments and edits stay alive while swiping.
		viewPager.setOffscreenPageLimit(fileInfos.size());
		viewPager.setPageTransformer(true, new ZoomOutMildPageTransformer());
	}
	
	public void adjustViewPagerSize() {
		// The pager is 80% of the screen width and 1.66 times that tall, truncated: a 1080 px wide
		// screen gives 864 by 1434. The cast needs the pager's parent to be a LinearLayout.
		int displayWidth = DensityUtil.getDisplayWidth(this);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
		int neww = (int) (0.8 * displayWidth);
		int newh = (int) (neww * 1.66);
		params.width = neww;
		params.height = newh;
		viewPager.setLayoutParams(params);
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		switch (msg.what) {
		case R.id.getStudentFileInfoData:
			if (checkResult(msg)) {
				InfoResult result = (InfoResult) msg.obj;
				// Replaced before setupViewPager so the offscreen limit equals the number of
				// files.
				fileInfos = result.getRawListData();
				for (StudentFileInfo info : fileInfos) {
					currentFragment = new StudentFileFragment();
					Bundle bundle = new Bundle();
					// Each fragment reads its own file from the "fileInfo" argument when its view
					// is ready.
					bundle.putParcelable("fileInfo", info);
					currentFragment.setArguments(bundle);
					fragments.add(currentFragment);
				}
				// The pager is sized and configured before the adapter is attached.
				setupViewPager();
				pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
				viewPager.setAdapter(pagerAdapter);
				// Bound after the adapter is set so the indicator sees the page count.
				indicator.setViewPager(viewPager);
			}
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		handleBack();
	}

	private void handleBack() {
		boolean isModify = false;
		// Stops at the first fragment reporting unsaved edits; fragments that report none let back
		// finish at once.
		for (int i = 0; i < fragments.size(); i++) {
			StudentFileFragment s = (StudentFileFragment) fragments.get(i);
			if (s != null && s.isDirty()) {
				isModify = true;
				break;
			}
		}
		if (isModify) {
			showLeaveDialog();
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}

	public void showLeaveDialog() {
		// Cancel only dismisses and keeps the user on the screen. OK dismisses and finishes with
		// RESULT_OK, dropping the edits, the same result as a clean exit.
		CustomDialog dialog = new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
			@Override
			public void onClick(Window window, Dialog dialog) {
				dialog.dismiss();
			}
		}).onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
			@Override
			public void onClick(Window window, Dialog dialog) {
				dialog.dismiss();
				setResult(RESULT_OK);
				finish();
			}
		}).createDialog();
		dialog.show();
		// The shared two-button layout's texts are overwritten after show() with this screen's
		// question and yes/no labels.
		TextView txtTip = (TextView) dialog.findViewById(R.id.dialog_txt);
		Button ok_btn = (Button) dialog.findViewById(R.id.ok_btn);
		Button ok_btn_cancle = (Button) dialog.findViewById(R.id.ok_btn_cancle);
		ok_btn.setText("是");
		ok_btn_cancle.setText("否");
		txtTip.setText("编辑内容未保存，是否离开？");
	}
}
