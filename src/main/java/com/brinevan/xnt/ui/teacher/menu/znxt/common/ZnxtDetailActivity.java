/*
 * Shows one patrol record. It reads the record id and the from/type extras from the launching
 * intent, asks SchoolApiClient to load the record, and fills the screen when the reply arrives in
 * handleMainMessage. The from value (1 to 5) picks the title, which optional sections appear and
 * which edit screen the pencil button opens, while type 1 turns editing off and labels the person
 * line with the record's creator. A scroll listener fades the custom toolbar from transparent to
 * white. A completed edit forwards the edit screen's result and closes this screen, and leaving by
 * back also reports RESULT_OK.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.common;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.WorkImageInfo;
import com.brinevan.xnt.logic.model.comment.WorkVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtDetailInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkImageAdapter;
import com.brinevan.xnt.ui.teacher.menu.work.adapter.WorkVideoAdapter;
import com.brinevan.xnt.ui.teacher.menu.znxt.after.EditAfterClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.before.EditBeforeClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.bwAndho.EditBwAndHoClassActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.pre.EditPreClassActivity;
import com.brinevan.xnt.ui.util.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 智能巡堂详情
 */
public class ZnxtDetailActivity extends MyBasicActivty {

    /**
     * Assigned in onContentReady through attachLogic before initView runs, because initView sends
     * the load request through it.
     */
    private SchoolApiClient presenter;

    @InjectView(viewId = R.id.tj_lv_txt)
    private TextView tjLvTxt;
    @InjectView(viewId = R.id.hk_lv_txt)
    private TextView hkLvTxt;
    @InjectView(viewId = R.id.cq_lv_txt)
    private TextView cqLvTxt;
    @InjectView(viewId = R.id.exception_txt)
    private TextView exceptionTxt;
    @InjectView(viewId = R.id.check_txt)
    private TextView checkTxt;
    @InjectView(viewId = R.id.pass_rate_txt)
    private TextView passRateTxt;
    @InjectView(viewId = R.id.place_txt)
    private TextView placeTxt;
    @InjectView(viewId = R.id.teacher_name_txt)
    private TextView teacherNameTxt;
    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;
    @InjectView(viewId = R.id.img_recyclerview)
    private RecyclerView imgRecyclerView;
    @InjectView(viewId = R.id.video_recyclerview)
    private RecyclerView videoRecyclerView;
    @InjectView(viewId = R.id.class_name_txt)
    private TextView classNameTxt;
    @InjectView(viewId = R.id.exception_lay)
    private View exceptionLay;
    @InjectView(viewId = R.id.place_lay)
    private View placeLay;
    @InjectView(viewId = R.id.check_lay)
    private View checkLay;
    @InjectView(viewId = R.id.teacher_lay)
    private View teacherLay;
    @InjectView(viewId = R.id.pre_time_txt)
    private TextView preTimeTxt;
    @InjectView(viewId = R.id.pre_time_lay)
    private View preTimeLay;

    /**
     * Both adapters are rebuilt on each showDetail call, and the item click listeners read the
     * media lists from them.
     */
    private WorkImageAdapter imageAdapter;
    private WorkVideoAdapter videoAdapter;

    /**
     * Record id taken from the intent in initView and sent once to loadPatrolHallInfo.
     */
    private String patrolHallId;

    /**
     * Patrol kind from the intent, defaulting to 1 when the extra is absent. It selects the title,
     * the edit target and the from-specific sections in showDetail.
     */
    private int from;
    /**
     * Defaults to 0. A value of 1 keeps the edit button hidden and shows the creator's name in the
     * person line instead of the class teacher.
     */
    private int type;

    /**
     * Starts as an empty object so it is never null. The edit button stays hidden until a
     * successful load replaces it.
     */
    private ZnxtDetailInfo detailInfo = new ZnxtDetailInfo();

    @InjectView(viewId = R.id.toolbar_lay)
    private View toolbarLay;
    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;
    @InjectView(viewId = R.id.left_back_img)
    private ImageView leftBackImg;
    @InjectView(viewId = R.id.right_img)
    private ImageView rightImg;
    @InjectView(viewId = R.id.top_line)
    private View topLine;

    @InjectView(viewId = R.id.nestedScrollView)
    private NestedScrollView nestedScrollView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must supply every id injected above, including the custom toolbar views,
        // because the framework toolbar is turned off below.
        setContentView(R.layout.teacher_activity_before_class_detail);
    }

    @Override
    protected boolean isToolbarEnabled() {
        // Returning false leaves toolbar_lay from the layout as the only title bar, which the
        // scroll listener then recolours.
        return false;
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();

        presenter = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

        // The extras are read before initView because the title switch there and the listeners it
        // installs depend on from.
        from = getIntent().getIntExtra("from", 1);
        type = getIntent().getIntExtra("type", 0);

        initView();
    }

    private void initView() {
        AppUtils.setRelativeTitleBarHeight(toolbarLay, this);

        patrolHallId = getIntent().getStringExtra("patrolHallId");
        // A from value outside 1 to 5 matches no case, so the title keeps whatever text the layout
        // gives it.
        switch (from) {
            case 1:
                titleTxt.setText("课前巡堂详情");
                break;
            case 2:
                titleTxt.setText("课中巡堂详情");

                break;
            case 3:
                titleTxt.setText("课间巡堂详情");

                break;
            case 4:
                titleTxt.setText("课后巡堂详情");

                break;
            case 5:
                titleTxt.setText("交接班巡堂详情");

                break;
        }
        titleTxt.setVisibility(View.VISIBLE);

        rightImg.setImageDrawable(getResources().getDrawable(R.drawable.edit_white));
        // INVISIBLE rather than GONE keeps the icon's space in the bar. showDetail decides later
        // whether it appears, so it cannot be tapped before a record has loaded.
        rightImg.setVisibility(View.INVISIBLE);

        topLine.setVisibility(View.GONE);

        leftBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        // The loading indicator goes up before the request is sent. The reply comes back
        // asynchronously through handleMainMessage with the id getPatrolHallInfo.
        showLoading();

        presenter.loadPatrolHallInfo(patrolHallId);

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // These fields belong to the one listener instance, so alpha carries over from one
            // scroll event to the next.
            int alpha = 0;
            float ratio = 0;
            int threshold = 100;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //scrollY是变化后Y值 oldScrollY是前一次Y值 scrollX是变化后X值 oldScrollX是前一次X值

                if (scrollY == 0) {
                    leftBackImg.setImageResource(R.drawable.back_white_icon);
                    rightImg.setImageResource(R.drawable.edit_white);
                    titleTxt.setTextColor(getResources().getColor(R.color.white));
                    topLine.setVisibility(View.GONE);
                } else {
                    leftBackImg.setImageResource(R.drawable.back);
                    rightImg.setImageResource(R.drawable.edit_black);
                    titleTxt.setTextColor(getResources().getColor(R.color.black));
                    topLine.setVisibility(View.VISIBLE);
                }

                // Opacity grows linearly over the first 100 pixels. For example, scrollY 50 gives
                // ratio 0.5 and alpha (int)(255 * 0.5) = 127, a half-transparent white bar.
                if (scrollY <= threshold) {
                    ratio = scrollY / (float) threshold;
                    alpha = (int) (255 * ratio);
                    toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                } else if (alpha < 255) {
                    alpha = 255;
                    toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                    topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                }
            }
        });

        rightImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Kinds 1, 2 and 4 each open their own edit screen. Kinds 3 and 5 share one screen
                // and tell it which kind it is through its own from extra.
                switch (from) {
                    case 1:
                        intent.setClass(ZnxtDetailActivity.this, EditBeforeClassActivity.class);
                        break;
                    case 2:
                        intent.setClass(ZnxtDetailActivity.this, EditPreClassActivity.class);
                        break;
                    case 3:
                        intent.setClass(ZnxtDetailActivity.this, EditBwAndHoClassActivity.class);
                        intent.putExtra("from", 3);//巡堂
                        break;
                    case 4:
                        intent.setClass(ZnxtDetailActivity.this, EditAfterClassActivity.class);
                        break;
                    case 5:
                        intent.setClass(ZnxtDetailActivity.this, EditBwAndHoClassActivity.class);
                        intent.putExtra("from", 5);//交接班
                        break;
                }
                // The currently loaded record is handed to the edit screen. The request code 10012
                // is what onActivityResult checks for.
                intent.putExtra("detailInfo", detailInfo);
                startActivityForResult(intent, 10012);
            }
        });
    }

    @Override
    public void handleMainMessage(Message msg) {
        super.handleMainMessage(msg);
        // Only the reply to loadPatrolHallInfo is handled here. When checkResult rejects it,
        // detailInfo keeps its previous value and nothing is redrawn.
        if (msg.what == R.id.getPatrolHallInfo) {
            if (checkResult(msg)) {
                InfoResult info = (InfoResult) msg.obj;
                detailInfo = (ZnxtDetailInfo) info.getData();
                showDetail();
            }
        }
    }

    private void showDetail() {
        // The edit button appears only when type is not 1 and the record's isallowEdit flag is
        // non-zero.
        if (type == 1) {
            rightImg.setVisibility(View.INVISIBLE);
        } else {
            if (detailInfo.getIsallowEdit() == 0) {
                rightImg.setVisibility(View.INVISIBLE);
            } else {
                rightImg.setVisibility(View.VISIBLE);
            }
        }

        // A zero exception flag shows a grey default text. Any other value shows the record's
        // exception description in red.
        if (detailInfo.getHasExceptionFlag() == 0) {
            exceptionTxt.setText("无异常");
            exceptionTxt.setTextColor(getResources().getColor(R.color.hint_txt));
        } else {
            exceptionTxt.setText(detailInfo.getExceptionDesc());
            exceptionTxt.setTextColor(getResources().getColor(R.color.red));
        }

        // Only kind 2 shows the class-duration row.
        if (from == 2) {
            preTimeLay.setVisibility(View.VISIBLE);
            preTimeTxt.setText(String.format("上课时间：%s", detailInfo.getClassDuration()));
        } else {
            preTimeLay.setVisibility(View.GONE);
        }

        //根据课堂抽查描述内容显示，课堂抽查描述包含：课堂抽查人数
        if (from == 4 && (!TextUtils.isEmpty(detailInfo.getCheckStuNum()) || !TextUtils.isEmpty(detailInfo.getTeachingPoint()))) {
            checkLay.setVisibility(View.VISIBLE);
            checkTxt.setText(String.format("教材：%s\n抽查人数：%s\n教学重点：%s\n掌握较好的人数：%s\n部分掌握的人数：%s\n未掌握的人数：%s",
                    !TextUtils.isEmpty(detailInfo.getTeachingMaterial()) ? detailInfo.getTeachingMaterial() : "-",
                    !TextUtils.isEmpty(detailInfo.getCheckStuNum()) ? detailInfo.getCheckStuNum() : "-",
                    !TextUtils.isEmpty(detailInfo.getTeachingPoint()) ? detailInfo.getTeachingPoint() : "-",
                    !TextUtils.isEmpty(detailInfo.getCheckStuNum()) ? detailInfo.getMasterWellStuNum() : "-",
                    !TextUtils.isEmpty(detailInfo.getCheckStuNum()) ? detailInfo.getMasterPartStuNum() : "-",
                    !TextUtils.isEmpty(detailInfo.getCheckStuNum()) ? detailInfo.getMasterNoStuNum() : "-"));

            // The pass rate is read as a number after dropping its last character. For example,
            // "75%" becomes 75, which is below 80 and turns red, while "80%" turns green. When
            // either the rate or the checked count is empty, it shows a black "-".
            if (!TextUtils.isEmpty(detailInfo.getPassStuRate()) && !TextUtils.isEmpty(detailInfo.getCheckStuNum())) {
                int numStr = Integer.parseInt(detailInfo.getPassStuRate().substring(0, detailInfo.getPassStuRate().length() - 1));
                if (numStr < 80) {
                    passRateTxt.setTextColor(getResources().getColor(R.color.red));
                } else {
                    passRateTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
                }
                passRateTxt.setText(detailInfo.getPassStuRate());
            } else {
                passRateTxt.setTextColor(getResources().getColor(R.color.black));
                passRateTxt.setText("-");
            }
        } else {
            checkLay.setVisibility(View.GONE);
        }
        // An empty class name is treated as a non-class patrol. The place becomes the heading, the
        // place and rate rows are hidden, and the person line appears only for type 1.
        if (TextUtils.isEmpty(detailInfo.getClassName())) {//判断是否为班级巡堂
            placeLay.setVisibility(View.GONE);
            if (type == 1) {
                teacherLay.setVisibility(View.VISIBLE);
                teacherNameTxt.setText(String.format("教务：%s", detailInfo.getCreateUserName()));
            } else {
                teacherLay.setVisibility(View.GONE);
            }
            classNameTxt.setText(detailInfo.getPlace());
            timeTxt.setText(String.format("巡堂时间：%s", detailInfo.getOperateDate()));
            exceptionLay.setVisibility(View.GONE);
        } else {
            // For a class patrol the class name is the heading, and the place and person rows are
            // always shown.
            placeLay.setVisibility(View.VISIBLE);
            teacherLay.setVisibility(View.VISIBLE);
            classNameTxt.setText(detailInfo.getClassName());
            placeTxt.setText(String.format("地点：%s", detailInfo.getPlace()));
            if (type == 1) {
                teacherNameTxt.setText(String.format("教务：%s", detailInfo.getCreateUserName()));
            } else {
                teacherNameTxt.setText(String.format("老师：%s", detailInfo.getClassTeacher()));
            }
            timeTxt.setText(String.format("巡堂时间：%s", detailInfo.getOperateDate()));

            //根据考勤状态率显示隐藏item
            exceptionLay.setVisibility(View.GONE);
            // The attendance, payback and hand-in row is shown when at least one of the three
            // rates is non-empty. Each empty rate shows a black "-".
            if (TextUtils.isEmpty(detailInfo.getAttendStuRate())
                    && TextUtils.isEmpty(detailInfo.getPaybackStuRate())
                    && TextUtils.isEmpty(detailInfo.getHandinStuRate())) {
                exceptionLay.setVisibility(View.GONE);
            } else {
                exceptionLay.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(detailInfo.getAttendStuRate())) {
                    cqLvTxt.setText("-");
                    cqLvTxt.setTextColor(getResources().getColor(R.color.black));
                } else {
                    // Same rule as the pass rate: drop the last character, then parse. For
                    // example, "92%" gives 92, which is 80 or more and shows green, and anything
                    // below 80 shows red.
                    int numStr = Integer.parseInt(detailInfo.getAttendStuRate().substring(0, detailInfo.getAttendStuRate().length() - 1));
                    if (numStr >= 80) {
                        cqLvTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
                    } else {
                        cqLvTxt.setTextColor(getResources().getColor(R.color.red));
                    }
                    cqLvTxt.setText(detailInfo.getAttendStuRate());
                }
                if (TextUtils.isEmpty(detailInfo.getPaybackStuRate())) {
                    hkLvTxt.setText("-");
                    hkLvTxt.setTextColor(getResources().getColor(R.color.black));
                } else {
                    int numStr = Integer.parseInt(detailInfo.getPaybackStuRate().substring(0, detailInfo.getPaybackStuRate().length() - 1));
                    if (numStr >= 80) {
                        hkLvTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
                    } else {
                        hkLvTxt.setTextColor(getResources().getColor(R.color.red));
                    }
                    hkLvTxt.setText(detailInfo.getPaybackStuRate());
                }
                if (TextUtils.isEmpty(detailInfo.getHandinStuRate())) {
                    tjLvTxt.setText("-");
                    tjLvTxt.setTextColor(getResources().getColor(R.color.black));
                } else {
                    int numStr = Integer.parseInt(detailInfo.getHandinStuRate().substring(0, detailInfo.getHandinStuRate().length() - 1));
                    if (numStr >= 80) {
                        tjLvTxt.setTextColor(getResources().getColor(R.color.dynamic_green_text_color));
                    } else {
                        tjLvTxt.setTextColor(getResources().getColor(R.color.red));
                    }
                    tjLvTxt.setText(detailInfo.getHandinStuRate());
                }
            }
        }

        // A null or empty image list hides the grid entirely, so no adapter is created for it.
        if (detailInfo.getImageInfoModel() == null || detailInfo.getImageInfoModel().size() == 0) {
            imgRecyclerView.setVisibility(View.GONE);
        } else {
            imgRecyclerView.setVisibility(View.VISIBLE);
            // The grid uses three columns. Nested scrolling is turned off so the grid moves with
            // the outer NestedScrollView instead of scrolling on its own.
            imgRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            imgRecyclerView.setNestedScrollingEnabled(false);
            imageAdapter = new WorkImageAdapter(R.layout.activity_work_detail_file_item, detailInfo.getImageInfoModel(), this);
            imgRecyclerView.setAdapter(imageAdapter);
            imageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<MyPhotoInfo> photoInfos = new ArrayList<>();
                    // Every image is passed to the viewer in adapter order with photo type "1", so
                    // the tapped position can be used as the start index unchanged.
                    for (WorkImageInfo imageInfo : imageAdapter.getData()) {
                        MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                        myPhotoInfo.setPhotoUrl(imageInfo.getUf_imageUrl());
                        myPhotoInfo.setPhotoType("1");
                        photoInfos.add(myPhotoInfo);
                    }
                    Intent intent = new Intent(ZnxtDetailActivity.this, PhotoAndVideoActivity.class);
                    intent.putExtra("photoInfos", (Serializable) photoInfos);
                    intent.putExtra("position", position);
                    intent.putExtra("source", 4);
                    startActivity(intent);
                }
            });
        }
        if (detailInfo.getVideoInfoModel() == null || detailInfo.getVideoInfoModel().size() == 0) {
            videoRecyclerView.setVisibility(View.GONE);
        } else {
            // The video grid is set up the same way as the image grid.
            videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            videoRecyclerView.setNestedScrollingEnabled(false);
            videoRecyclerView.setVisibility(View.VISIBLE);
            videoAdapter = new WorkVideoAdapter(R.layout.activity_work_detail_file_item, detailInfo.getVideoInfoModel(), this);
            videoRecyclerView.setAdapter(videoAdapter);
            videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    List<MyPhotoInfo> myPhotoInfos_a = new ArrayList<>();
                    List<WorkVideoInfo> result = videoAdapter.getData();
                    // Taps on a video whose check status is not 1 do nothing.
                    if (result.get(position).getUf_checkStatus() == 1) {
                        MyPhotoInfo myPhotoInfo = new MyPhotoInfo();
                        myPhotoInfo.setPhotoUrl(result.get(position).getUf_ccvideoKey());
                        myPhotoInfo.setVideoImageUrl(result.get(position).getUf_videoCover());
                        myPhotoInfo.setCheckStatus(result.get(position).getUf_checkStatus());
                        myPhotoInfo.setPhotoType("2");
                        myPhotoInfos_a.add(myPhotoInfo);
                        // The tapped video goes first, followed by the other videos with status 1
                        // in their adapter order. For example, with videos A(1), B(0) and C(1),
                        // tapping C gives the list [C, A].
                        for (int j = 0; j < result.size(); j++) {
                            if (j != position) {
                                if (result.get(j).getUf_checkStatus() == 1) {
                                    MyPhotoInfo myPhotoInfo_pic_a = new MyPhotoInfo();
                                    myPhotoInfo_pic_a.setPhotoUrl(result.get(j).getUf_ccvideoKey());
                                    myPhotoInfo_pic_a.setVideoImageUrl(result.get(j).getUf_videoCover());
                                    myPhotoInfo_pic_a.setCheckStatus(result.get(j).getUf_checkStatus());
                                    myPhotoInfo_pic_a.setPhotoType("2");
                                    myPhotoInfos_a.add(myPhotoInfo_pic_a);
                                }
                            }
                        }
                        if (myPhotoInfos_a.size() > 0) {
                            Intent a_intent = new Intent(ZnxtDetailActivity.this, PhotoAndVideoActivity.class);
                            a_intent.putExtra("photoInfos", (Serializable) myPhotoInfos_a);
                            // Start index 0 opens the viewer on the tapped video, since the code
                            // above placed it first.
                            a_intent.putExtra("position", 0);
                            a_intent.putExtra("source", 4);
                            startActivity(a_intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK coming back from the edit screen's request 10012 is acted on. Other
        // results leave this screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10012) {
                if (data != null) {
                    // The edit screen's data, when present, is passed unchanged to whoever opened
                    // this screen, and then this screen closes.
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same path as the toolbar arrow, so the caller receives
        // RESULT_OK whichever way the user leaves.
        finishWithResult();
    }

    private void finishWithResult() {
        // RESULT_OK is reported even when nothing was edited.
        setResult(RESULT_OK);
        finish();
    }
}
