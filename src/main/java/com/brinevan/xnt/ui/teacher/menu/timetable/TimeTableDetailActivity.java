/*
 * Shows the details of one course. It reads the "courseId" extra, requests the course detail
 * through CommentApi, and on a successful result fills eleven text fields, substituting a
 * placeholder for any empty value.
 */
package com.brinevan.xnt.ui.teacher.menu.timetable;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.timetable.TimeTableDetailInfo;

public class TimeTableDetailActivity extends MyBasicActivty {


  @InjectView(viewId = R.id.courseName_txt)
  private TextView courseNameText;

  @InjectView(viewId = R.id.classroomName_txt)
  private TextView classroomNameText;

  @InjectView(viewId = R.id.teacherName_txt)
  private TextView teacherNameText;

  @InjectView(viewId = R.id.courseDtspan_txt)
  private TextView courseDtspanText;

  @InjectView(viewId = R.id.materialName_txt)
  private TextView materialNameText;

  @InjectView(viewId = R.id.teachingProgress_txt)
  private TextView teachingProgressText;

  @InjectView(viewId = R.id.teachingContent_txt)
  private TextView teachingContentText;

  @InjectView(viewId = R.id.resultContent_txt)
  private TextView resultContentText;

  @InjectView(viewId = R.id.previewWork_txt)
  private TextView previewWorkText;

  @InjectView(viewId = R.id.writtenWork_txt)
  private TextView writtenWorkText;

  @InjectView(viewId = R.id.returnWork_txt)
  private TextView returnWorkText;

  private CommentApi timetableApi;
  /**
   * Taken from the "courseId" extra and passed to the request unchanged, even when the extra is
   * absent and the value is null.
   */
  private String courseId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.teacher_activity_time_table);
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();
    setupTitleBar(true, "课程详情", false);
    courseId = getIntent().getStringExtra("courseId");
    timetableApi = (CommentApi) attachLogic(new CommentApi(this));
    showLoading();
    timetableApi.getClassCourseDetailData(courseId);
  }

  @Override
  public void handleMainMessage(Message msg) {
    super.handleMainMessage(msg);
    switch (msg.what) {
      case R.id.getClassCourseDetailData:
        // Only a successful result fills the fields. Otherwise the text views keep their layout
        // content.
        if (checkResult(msg)) {
          TimeTableDetailInfo info = ((InfoResult<TimeTableDetailInfo>) msg.obj).getData();
          showDetail(info);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Every field goes through valueOrNone, so no view is left blank when the server sends null or
   * an empty string.
   */
  private void showDetail(TimeTableDetailInfo info) {
    courseNameText.setText(valueOrNone(info.getCourseName()));
    classroomNameText.setText(valueOrNone(info.getClassroomName()));
    teacherNameText.setText(valueOrNone(info.getTeacherName()));
    courseDtspanText.setText(valueOrNone(info.getCourseDtspan()));
    materialNameText.setText(valueOrNone(info.getMaterialName()));
    teachingProgressText.setText(valueOrNone(info.getTeachingProgress()));
    teachingContentText.setText(valueOrNone(info.getTeachingContent()));
    resultContentText.setText(valueOrNone(info.getResultContent()));
    previewWorkText.setText(valueOrNone(info.getPreviewWork()));
    writtenWorkText.setText(valueOrNone(info.getWrittenWork()));
    returnWorkText.setText(valueOrNone(info.getReturnWork()));
  }

  /**
   * TextUtils.isEmpty treats both null and "" as empty and returns "无". For example null gives
   * "无", while " " is not empty and is shown unchanged.
   */
  public String valueOrNone(String str) {
    if (TextUtils.isEmpty(str)) {
      return "无";
    }
    return str;
  }
}
