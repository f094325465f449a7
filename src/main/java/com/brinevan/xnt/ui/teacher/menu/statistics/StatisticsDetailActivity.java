/*
 * Shows a paged, searchable table for one statistic category, filtered by school and date range.
 * onContentReady reads the category code, sets up the column headers in bindTypeViews and requests
 * the school list. handleMainMessage takes the first school from that reply and sends the first
 * statistics request. The search button, the send button, pull-to-refresh and load-more all call
 * loadStatistics with the shared fields schoolId, intType, pageNo and searchText plus the two date
 * texts. appendData advances pageNo after every successful reply, so each new query sets pageNo
 * back to 1 before calling the API.
 */
package com.brinevan.xnt.ui.teacher.menu.statistics;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.base.helper.KeyboardListener;
import com.android.baseline.framework.ui.activity.base.helper.SoftInputHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.teacher.statistics.SchoolListInfo;
import com.brinevan.xnt.logic.model.teacher.statistics.StatisticDetailInfo;
import com.brinevan.xnt.ui.parent.view.dateutil.DateChooseListener;
import com.brinevan.xnt.ui.teacher.menu.statistics.adapter.StatisticDetailAdapter;
import com.brinevan.xnt.ui.util.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisticsDetailActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.top_bar_lay)
    private View topBarLay;

    @InjectView(viewId = R.id.left_arrow_lay)
    private View leftArrowLay;

    @InjectView(viewId = R.id.date_lay)
    private View dateLay;

    @InjectView(viewId = R.id.title_txt)
    private TextView titleTxt;

    @InjectView(viewId = R.id.content_lay)
    private View contentLay;
    @InjectView(viewId = R.id.swipeRefreshLayout)
    private SwipeRefreshLayout refreshLayout;
    @InjectView(viewId = R.id.recyclerView)
    private RecyclerView recyclerView;

    @InjectView(viewId = R.id.input_edit_lay)
    private View inputEditLay;

    @InjectView(viewId = R.id.reply_edit)
    private EditText replyEdit;

    @InjectView(viewId = R.id.send_btn)
    private TextView sendBtn;

    @InjectView(viewId = R.id.school_lay)
    private View schoolLay;

    @InjectView(viewId = R.id.school_name_txt)
    private TextView schoolNameTxt;

    @InjectView(viewId = R.id.start_time_txt)
    private TextView startTimeTxt;

    @InjectView(viewId = R.id.end_time_txt)
    private TextView endTimeTxt;

    @InjectView(viewId = R.id.search_txt)
    private TextView searchTxt;

    @InjectView(viewId = R.id.search_lay)
    private View searchLay;

    @InjectView(viewId = R.id.search_top_txt)
    private TextView searchTopTxt;

    @InjectView(viewId = R.id.col_top_lay_1)
    private View colTopLay1;

    @InjectView(viewId = R.id.col_img_1)
    private ImageView colImg1;

    @InjectView(viewId = R.id.col_txt_1)
    private TextView colTxt1;

    @InjectView(viewId = R.id.col_top_lay_2)
    private View colTopLay2;

    @InjectView(viewId = R.id.col_img_2)
    private ImageView colImg2;

    @InjectView(viewId = R.id.col_txt_2)
    private TextView colTxt2;

    @InjectView(viewId = R.id.col_top_lay_3)
    private View colTopLay3;

    @InjectView(viewId = R.id.col_img_3)
    private ImageView colImg3;

    @InjectView(viewId = R.id.col_txt_3)
    private TextView colTxt3;


    /**
     * Category code from the "intType" extra, defaulting to 0. Only the values 1 to 8 change the
     * header views in bindTypeViews.
     */
    private int intType;

    private SchoolApiClient api;

    private StatisticDetailAdapter detailAdapter;

    /**
     * Starts empty and is replaced by the server reply. If the picker is opened before the reply
     * arrives, it receives an empty list.
     */
    private List<SchoolListInfo> schoolList = new ArrayList<>();
    /**
     * Holds only the most recently received page; the adapter keeps the accumulated rows.
     */
    private List<StatisticDetailInfo> detailList = new ArrayList<>();

    /**
     * Page number the next request will ask for. appendData increments it after each successful
     * reply.
     */
    private int pageNo = 1;
    private String lastQuery;

    private String schoolId;
    private String schoolName;
    /**
     * Name filter sent with every request. It starts as an empty string and only the send button
     * changes it.
     */
    private String searchText="";
    /**
     * Stays 0 until the send button is first used, then becomes 1 and is never reset. After that,
     * result size no longer toggles searchLay.
     */
    private int replyState;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_statistics_detail);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        AppUtils.setLinearTitleBarHeight(topBarLay, this);

        intType = getIntent().getIntExtra("intType", 0);
        api = attachLogic(new SchoolApiClient(this));
        bindTypeViews();

        // The loading indicator is hidden explicitly in the getStatistics branch of
        // handleMainMessage, so it can stay up across the chained school-list and statistics
        // requests.
        setDismissLoadingOnMessage(false);

        showLoading();
        // The statistics request needs a schoolId, so it is sent only after this reply arrives.
        api.loadSchoolList();
    }

    private void bindTypeViews() {


        // Cases 3 to 7 hide the third column and leave colImg3 and colTxt3 untouched; cases 1, 2
        // and 8 show all three columns.
        switch (intType) {
            case 1:
                titleTxt.setText("班级照片数");
                colTopLay1.setVisibility(View.VISIBLE);
                colTopLay2.setVisibility(View.VISIBLE);
                colTopLay3.setVisibility(View.VISIBLE);
                colImg1.setImageDrawable(getResources().getDrawable(R.drawable.class_photo_1));
                colImg2.setImageDrawable(getResources().getDrawable(R.drawable.class_photo_2));
                colImg3.setImageDrawable(getResources().getDrawable(R.drawable.class_photo_3));
                colTxt1.setText("班级人数");
                colTxt2.setText("发布次数");
                colTxt3.setText("班级照片数");
                break;
            case 2:
                titleTxt.setText("班级视频数");
                colTopLay1.setVisibility(View.VISIBLE);
                colTopLay2.setVisibility(View.VISIBLE);
                colTopLay3.setVisibility(View.VISIBLE);
                colImg1.setImageDrawable(getResources().getDrawable(R.drawable.class_photo_1));
                colImg2.setImageDrawable(getResources().getDrawable(R.drawable.class_photo_2));
                colImg3.setImageDrawable(getResources().getDrawable(R.drawable.class_video_3));
                colTxt1.setText("班级人数");
                colTxt2.setText("发布次数");
                colTxt3.setText("班级视频数");
                break;
            case 3:
                titleTxt.setText("个人照片数");
                colTopLay1.setVisibility(View.VISIBLE);
                colTopLay2.setVisibility(View.VISIBLE);
                colTopLay3.setVisibility(View.GONE);
                colImg1.setImageDrawable(getResources().getDrawable(R.drawable.person_photo_1));
                colImg2.setImageDrawable(getResources().getDrawable(R.drawable.person_photo_2));
                colTxt1.setText("有照片学生占比");
                colTxt2.setText("人均照片数");
                break;
            case 4:
                titleTxt.setText("个人视频数");
                colTopLay1.setVisibility(View.VISIBLE);
                colTopLay2.setVisibility(View.VISIBLE);
                colTopLay3.setVisibility(View.GONE);
                colImg1.setImageDrawable(getResources().getDrawable(R.drawable.person_photo_1));
                colImg2.setImageDrawable(getResources().getDrawable(R.drawable.person_photo_2));
                colTxt1.setText("有视频学生占比");
                colTxt2.setText("人均视频数");
                break;
            case 5:
                titleTxt.setText("留言回复统计");
                colTopLay1.setVisibility(View.VISIBLE);
                colTopLay2.setVisibility(View.VISIBLE);
                colTopLay3.setVisibility(View.GONE);
                colImg1.setImageDrawable(getResources().getDrawable(R.drawable.ly_col_1));
                colImg2.setImageDrawable(getResources().getDrawable(R.drawable.ly_col_2));
                colTxt1.setText("回复/留言（人数）");
                colTxt2.setText("回复/留言（条数）");
                break;
            case 6:
                titleTxt.setText("任务布置统计");
                colTopLay1.setVisibility(View.VISIBLE);
                colTopLay2.setVisibility(View.VISIBLE);
                colTopLay3.setVisibility(View.GONE);
                colImg1.setImageDrawable(getResources().getDrawable(R.drawable.work_col_1));
                colImg2.setImageDrawable(getResources().getDrawable(R.drawable.work_col_2));
                colTxt1.setText("上课次数");
                colTxt2.setText("任务布置次数");
                break;
            case 7:
                titleTxt.setText("课堂评价统计");
                colTopLay1.setVisibility(View.VISIBLE);
                colTopLay2.setVisibility(View.VISIBLE);
                colTopLay3.setVisibility(View.GONE);
                colImg1.setImageDrawable(getResources().getDrawable(R.drawable.work_col_1));
                colImg2.setImageDrawable(getResources().getDrawable(R.drawable.pj_col_2));
                colTxt1.setText("上课次数");
                colTxt2.setText("课堂评价次数");
                break;
            case 8:
                titleTxt.setText("通知发布统计");
                colTopLay1.setVisibility(View.VISIBLE);
                colTopLay2.setVisibility(View.VISIBLE);
                colTopLay3.setVisibility(View.VISIBLE);
                colImg1.setImageDrawable(getResources().getDrawable(R.drawable.tz_1_icon));
                colImg2.setImageDrawable(getResources().getDrawable(R.drawable.tz_2_icon));
                colImg3.setImageDrawable(getResources().getDrawable(R.drawable.tz_3_icon));
                colTxt1.setText("通知总数");
                colTxt2.setText("班级通知数");
                colTxt3.setText("个人通知数");
                break;
        }

        // The default range runs from the first day of the current month to today, both formatted
        // yyyy-MM-dd. For example, on day 17 the range covers days 1 to 17.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DATE, 1);
        c.getTime();
        startTimeTxt.setText(String.format("%s", format.format(c.getTime())));

        c = Calendar.getInstance();
        c.getTime();
        endTimeTxt.setText(String.format("%s", format.format(c.getTime())));

        searchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on the displayed date strings. If it fails, only a message is
                // shown and no request is sent.
                if (AppUtils.isDateOrderValid(startTimeTxt.getText().toString(), endTimeTxt.getText().toString())) {
                    showLoading();
                    // Resetting to page 1 makes appendData replace the rows instead of appending
                    // to them.
                    pageNo = 1;
                    api.loadStatistics(schoolId, intType, pageNo, searchText, startTimeTxt.getText().toString(), endTimeTxt.getText().toString());
                } else {
                    showMessage("结束时间不能小于开始时间！");
                }
            }
        });

        schoolLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent detailIntent = new Intent(StatisticsDetailActivity.this, SelectSchoolActivity.class);
                // Sends whatever list is currently held; results come back in onActivityResult
                // under code 10022.
                detailIntent.putParcelableArrayListExtra("infoList", (ArrayList<? extends Parcelable>) schoolList);
                startActivityForResult(detailIntent, 10022);
            }
        });

        leftArrowLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        startTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen date is written straight into the text view, and the next request
                // reads it from there.
                AppUtils.showBottomDatePickerWithFlag(StatisticsDetailActivity.this, new DateChooseListener() {
                    @Override
                    public void onDateChosen(String date) {
                        startTimeTxt.setText(date);
                    }
                },true);
            }
        });

        endTimeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showBottomDatePickerWithFlag(StatisticsDetailActivity.this, new DateChooseListener() {
                    @Override
                    public void onDateChosen(String date) {
                        endTimeTxt.setText(date);
                    }
                },true);
            }
        });

        dateLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens StatisticsSmActivity with the same category code.
                Intent intent = new Intent(StatisticsDetailActivity.this, StatisticsSmActivity.class);
                intent.putExtra("intType", intType);
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        detailAdapter = new StatisticDetailAdapter(R.layout.teacher_activity_statistics_detail_item, detailList,intType);
        // setEmptyView with a layout id inflates against the bound RecyclerView, so binding has to
        // happen before it.
        detailAdapter.bindToRecyclerView(recyclerView);
        detailAdapter.setEmptyView(R.layout.layout_date_empty_view);
        detailAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No reset here, because pageNo was already advanced by the previous appendData.
                loadData();
            }
        }, recyclerView);
        recyclerView.setAdapter(detailAdapter);


        initReplyBar();
        initRefresh();
    }


    /**
     * The input bar is visible only while the soft keyboard is shown. Tapping searchLay opens the
     * keyboard, and the listener then shows the bar and focuses the edit field.
     */
    public void initReplyBar() {

        sendBtn.setVisibility(View.VISIBLE);

        SoftInputHelper.setKeyboardListener(StatisticsDetailActivity.this, contentLay, new KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                inputEditLay.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardShown() {
                inputEditLay.setVisibility(View.VISIBLE);
                replyEdit.setFocusable(true);
                replyEdit.setFocusableInTouchMode(true);
                replyEdit.requestFocus();
            }
        });

        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From now on, handleMainMessage stops toggling searchLay based on result size.
                replyState=1;
                inputEditLay.setVisibility(View.GONE);
                // Focus is turned off here and turned back on by onKeyboardShown the next time the
                // keyboard opens.
                replyEdit.setFocusable(false);
                replyEdit.setFocusableInTouchMode(false);
                // The filter text is kept in searchText, so refresh and load-more reuse it. It is
                // also echoed in searchTopTxt.
                searchText = replyEdit.getText().toString();
                searchTopTxt.setText(searchText);
                pageNo = 1;
                SoftInputHelper.hideSoftInputFor(StatisticsDetailActivity.this, replyEdit);
                showLoading();
                api.loadStatistics(schoolId, intType, pageNo, searchText, startTimeTxt.getText().toString(), endTimeTxt.getText().toString());
            }
        });
        searchLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoftInputHelper.showSoftInput(StatisticsDetailActivity.this, replyEdit);
            }
        });
    }

    /**
     * Load-more request for the page number held in pageNo, with the current filters.
     */
    public void loadData() {
        api.loadStatistics(schoolId, intType, pageNo, searchText, startTimeTxt.getText().toString(), endTimeTxt.getText().toString());
    }

    public void initRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh that arrives while load-more is running is dropped, so the two replies
                // do not both change pageNo.
                if (detailAdapter.isLoading()) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                pageNo = 1;
                // Stops a scroll to the bottom from requesting the next page while page 1 is
                // reloading.
                detailAdapter.setEnableLoadMore(false);
                api.loadStatistics(schoolId, intType, pageNo, searchText, startTimeTxt.getText().toString(), endTimeTxt.getText().toString());
            }
        });
    }

    @Override
    public void handleMainMessage(Message message) {
        super.handleMainMessage(message);
        // A reply with a null or empty list leaves schoolId unset and sends no statistics request.
        if (message.what == R.id.getSchoolList) {
            if (checkResult(message)) {
                schoolList = ((InfoResult<SchoolListInfo>) message.obj).getRawListData();
                if (schoolList != null && schoolList.size() > 0) {
                    schoolName = schoolList.get(0).getSchoolName();
                    schoolId = schoolList.get(0).getSchoolId();
                    schoolNameTxt.setText(String.format("%s", schoolName));
                    pageNo = 1;
                    // First statistics request, made with the first school and the default date
                    // range.
                    api.loadStatistics(schoolId, intType, pageNo, searchText, startTimeTxt.getText().toString(), endTimeTxt.getText().toString());
                }
            }
        } else if (message.what == R.id.getStatistics) {
            // Both the refresh spinner and the loading indicator stop, whether the request
            // succeeded or failed.
            refreshLayout.setRefreshing(false);
            hideLoading();
            if (checkResult(message)) {
                detailList = ((InfoResult<StatisticDetailInfo>) message.obj).getRawListData();
                // pageNo is still 1 only for a fresh query; after the first reply it becomes 2,
                // and the next load-more appends page 2.
                if (pageNo == 1) {
                    appendData(true, detailList);
                } else {
                    appendData(false, detailList);
                }
                // Before the first send, searchLay is hidden when there are no rows, so the search
                // row appears only when the first results are non-empty.
                if(replyState==0) {
                    if (detailAdapter.getData().size() == 0) {
                        searchLay.setVisibility(View.GONE);
                    } else {
                        searchLay.setVisibility(View.VISIBLE);
                    }
                }
            } else if (pageNo > 1) {
                detailAdapter.loadMoreFail();
            }

        }
    }

    /**
     * pageNo advances first, so it always names the next page to request. A reply with fewer than
     * AppUtils.defaultCount rows counts as the last page. For example, with a count of 10, a reply
     * of 7 rows ends paging and a reply of 10 keeps it open.
     */
    private void appendData(boolean refresh, List dataList) {
        pageNo++;
        int size;
        // A null reply counts as zero rows, which ends paging.
        if (dataList == null) {
            size = 0;
        } else {
            size = dataList.size();
        }
        if (refresh) {
            detailAdapter.setNewData(dataList);
        } else {
            if (size > 0) {
                detailAdapter.addData(dataList);
            }
        }
        if (size < AppUtils.defaultCount) {
            // Passing refresh hides the end footer when even the first page is short; a short
            // later page shows it.
            detailAdapter.loadMoreEnd(refresh);
        } else {
            detailAdapter.loadMoreComplete();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The school is updated only for RESULT_OK, request code 10022 and non-null data. It takes
        // effect on the next search, refresh or load-more.
        if (resultCode == RESULT_OK) {
            if (requestCode == 10022) {
                if (data != null) {
                    schoolId = data.getStringExtra("schoolId");
                    schoolName = data.getStringExtra("schoolName");
                    schoolNameTxt.setText(String.format("%s", schoolName));
                }
            }
        }
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }
}
