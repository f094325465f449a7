/*
 * Confirms that a patrol evaluation is finished and returns RESULT_OK to the screen that started
 * it. The "from" extra picks one of five patrol kinds for the title bar and the heading. The left
 * title button, the more button and the back key all leave through finishWithResult.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;

/**
 * 巡堂评价完成
 *
 * @描述 巡堂评价完成
 */

public class EvalSuccessActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.znxt_type_name_txt)
    private TextView typeNameText;

    @InjectView(viewId = R.id.more_btn)
    private Button moreButton;

    private int sourceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_znxt_eval_success);

    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        // Values 1 to 5 each set their own title. Any other value, including the default 0 when
        // the extra is missing, skips setupTitleBar and leaves the heading text as laid out.
        sourceType = this.getIntent().getIntExtra("from", 0);
        switch (sourceType) {
            case 1:
                setupTitleBar(true, "课前巡堂完成", false);
                typeNameText.setText("课前巡堂完成");
                break;
            case 2:
                setupTitleBar(true, "课中巡堂完成", false);
                typeNameText.setText("课中巡堂完成");
                break;
            case 3:
                setupTitleBar(true, "课间巡堂完成", false);
                typeNameText.setText("课间巡堂完成");
                break;
            case 4:
                setupTitleBar(true, "课后巡堂完成", false);
                typeNameText.setText("课后巡堂完成");
                break;
            case 5:
                setupTitleBar(true, "交接班巡堂完成", false);
                typeNameText.setText("交接班巡堂完成");
                break;
        }
        setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    /**
     * Leaving by the back key also reports RESULT_OK, instead of the cancelled result the default
     * behaviour would give.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * The result is set before finish, because a result set after finishing is not delivered to
     * the caller.
     */
    public void finishWithResult() {
        this.setResult(RESULT_OK);
        this.finish();
    }
}
