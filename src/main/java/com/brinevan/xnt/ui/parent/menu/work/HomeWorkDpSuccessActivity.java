/*
 * Confirmation screen shown after an evaluation is submitted; every exit returns RESULT_OK with
 * isEdit set to true. The detail area, the title-bar back button and the system back button send
 * isFinsh false, and only the more button sends true.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;

public class HomeWorkDpSuccessActivity extends BasicActivity {

  @InjectView(viewId = R.id.detail_lay)
  private View detailLayout;
  @InjectView(viewId = R.id.more_btn)
  private Button moreBtn;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.teacher_activity_home_work_dp_success);
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();
    setupTitleBar(true, "点评成功", false);
    detailLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithResult(false);
      }
    });
    moreBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithResult(true);
      }
    });
    setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finishWithResult(false);
      }
    });
  }

  @Override
  public void onBackPressed() {
    finishWithResult(false);
  }

  /**
   * HomeWorkDpActivity forwards this intent unchanged to its own caller, so these flags reach the
   * screen that started the evaluation.
   */
  private void finishWithResult(boolean isFinsh) {
    Intent resultIntent = new Intent();
    resultIntent.putExtra("isFinsh",isFinsh);
    resultIntent.putExtra("isEdit",true);
    setResult(RESULT_OK,resultIntent);
    finish();
  }
}
