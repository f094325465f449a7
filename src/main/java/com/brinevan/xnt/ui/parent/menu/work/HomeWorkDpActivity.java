/*
 * Screen that builds an evaluation: the user picks one of four levels, writes text (optionally
 * appended from a template screen), records or keeps one voice clip, and submits it all through
 * ParentApi. When opened with from equal to 1 and a TWorkStuDpInfo extra, it prefills the level,
 * the text and the existing server clip, and jid identifies the record being edited. RecoderButton
 * and VoiceView are toggled so that only one of them is visible at a time, and clip state moves
 * between them through onRecordFinished and onItemChosen. After a successful submit it opens
 * HomeWorkDpSuccessActivity and passes that screen's result on to its own caller before finishing.
 */
package com.brinevan.xnt.ui.parent.menu.work;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.helper.Phoenix;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.api.parent.ParentApi;
import com.brinevan.xnt.logic.model.comment.UserInfo;
import com.brinevan.xnt.logic.model.comment.WorkAudioInfo;
import com.brinevan.xnt.logic.model.teacher.work.TWorkStuDpInfo;
import com.brinevan.xnt.ui.config.MyDroid;
import com.brinevan.xnt.ui.teacher.menu.work.THomeWorkTemplateActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.TimeFormatUtil;
import com.brinevan.xnt.ui.util.listener.ItemChosenListener;
import com.brinevan.xnt.ui.view.player.AudioPlayer;
import com.brinevan.xnt.ui.view.player.MediaRecorderWrapper;
import com.brinevan.xnt.ui.view.player.MediaStatusStore;
import com.brinevan.xnt.ui.view.player.RecoderButton;
import com.brinevan.xnt.ui.view.player.VoiceView;

public class HomeWorkDpActivity extends MyBasicActivty implements ItemChosenListener,
    RecoderButton.RecordListener {

  @InjectView(viewId = R.id.recoder_view)
  private RecoderButton recordButton;
  @InjectView(viewId = R.id.voice_view_bottom)
  private VoiceView voiceView;
  /**
   * Status store shared by every VoiceView.bind call here, both for the remote clip and for new
   * recordings.
   */
  private MediaStatusStore voicePlayListener;
  //本地录音路径、点评 id、修改时被删除的原音频文件 id
  private String localAudioPath = "", jid = "", removedAudioFileId = "";
  private ParentApi jobEvalApi;
  /**
   * Taken from the JobRecordID extra and sent unchanged with every submit.
   */
  private String jobRecordId;
  @InjectView(viewId = R.id.group_head_img)
  private SimpleDraweeView groupHeadImg;
  @InjectView(viewId = R.id.group_name_txt)
  private TextView groupNameTxt;
  @InjectView(viewId = R.id.submit_btn)
  private Button submitBtn;
  @InjectView(viewId = R.id.stu_name_txt)
  private TextView stuNameTxt;
  @InjectView(viewId = R.id.a_lay)
  private View layoutLevelA;
  @InjectView(viewId = R.id.a_img)
  private ImageView imgLevelA;
  @InjectView(viewId = R.id.a_txt)
  private TextView txtLevelA;
  @InjectView(viewId = R.id.b_lay)
  private View layoutLevelB;
  @InjectView(viewId = R.id.b_img)
  private ImageView imgLevelB;
  @InjectView(viewId = R.id.b_txt)
  private TextView txtLevelB;
  @InjectView(viewId = R.id.c_lay)
  private View layoutLevelC;
  @InjectView(viewId = R.id.c_img)
  private ImageView imgLevelC;
  @InjectView(viewId = R.id.c_txt)
  private TextView txtLevelC;
  @InjectView(viewId = R.id.d_lay)
  private View layoutLevelD;
  @InjectView(viewId = R.id.d_img)
  private ImageView imgLevelD;
  @InjectView(viewId = R.id.d_txt)
  private TextView txtLevelD;
  @InjectView(viewId = R.id.wz_edit)
  private EditText wzEdit;
  /**
   * Holds one of "A" to "D" and is set only by selectLevel; it stays null until a level is picked,
   * which is what makes submit refuse.
   */
  private String evalLevel;
  @InjectView(viewId = R.id.mb_img)
  private ImageView mbImg;
  /**
   * Clip length in milliseconds, which is also the unit passed to formatDuration. It is 0 when there
   * is no clip.
   */
  private long audioDuration;

  private int from; //1 时回显已有点评
  /**
   * Read from the intent in onContentReady and used only when from is 1, in fillExistingEvaluation
   * and when deleting the clip.
   */
  private TWorkStuDpInfo stuDpInfo;

  private UserInfo userInfo;
  private String groupName;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home_work_dp);
  }

  @Override
  protected void onContentReady() {
    super.onContentReady();
    setupTitleBar(true, "任务点评", false);
    setLeftButtonIconSize(R.drawable.left_finsh, AppUtils.dpToPx(this, 14.0F),
        AppUtils.dpToPx(this, 14.0F));
    setLeftClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        confirmExit();
      }
    });
    // Missing extras leave jobRecordId, stuDpInfo and groupName null and from 0, so the screen
    // starts empty.
    jobRecordId = getIntent().getStringExtra("JobRecordID");
    from = getIntent().getIntExtra("from", 0);
    stuDpInfo = getIntent().getParcelableExtra("tWorkStuDpInfo");
    groupName = getIntent().getStringExtra("groupName");
    jobEvalApi = (ParentApi) attachLogic(new ParentApi(this));
    // Must be created before fillExistingEvaluation, because that method binds the existing clip
    // with this listener.
    voicePlayListener = new MediaStatusStore();

    if (from == 1) {
      fillExistingEvaluation();
    }
    userInfo = MyDroid.getInstance().getUserInfo();
    // Registers this activity for onRecordFinished; the VoiceView click listener below routes the
    // delete button to onItemChosen.
    recordButton.setRecordListener(this);
    recordButton.setAudioRecord(new MediaRecorderWrapper());
    recordButton.setKeepScreenOn(true);
    voiceView.setOnViewClickListener(this);

    // The avatar and student name come from the current student held by AppUtils, not from the
    // intent; only the group name is an extra.
    Phoenix.with(groupHeadImg).load(AppUtils.getParentStudent().getStudentHeadicon());
    stuNameTxt.setText(String.format(AppUtils.getParentStudent().getStudentName()));
    groupNameTxt.setText(groupName);
    mbImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(HomeWorkDpActivity.this, THomeWorkTemplateActivity.class);
        // Request 10007 is matched in onActivityResult, which appends the chosen template text to
        // the text field.
        startActivityForResult(intent, 10007);
      }
    });
    //A级选择
    layoutLevelA.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectLevel(0);
      }
    });
    //B级选择
    layoutLevelB.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectLevel(1);
      }
    });
    //C级选择
    layoutLevelC.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectLevel(2);
      }
    });
    //D级选择
    layoutLevelD.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        selectLevel(3);
      }
    });
    submitBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Submitting is refused while recording or paused, so a clip in progress is never
        // uploaded; the level check comes after.
        if (recordButton != null && (recordButton.getRecordState() == RecoderButton.STATE_RECORDING
            || recordButton.getRecordState() == RecoderButton.STATE_PAUSED)) {
          showMessage("请先停止录音");
        } else {
          if (TextUtils.isEmpty(evalLevel)) {
            showMessage("请选择级别！");
          } else {
            showLoading();
            // jid and removedAudioFileId are empty for a new evaluation. audioDuration is sent as
            // a string of milliseconds, for example 3500 becomes "3500", or "0" when there is no
            // clip. localAudioPath is empty unless a new clip was recorded.
            jobEvalApi.submitJobEval(jid, removedAudioFileId, jobRecordId, evalLevel,
                wzEdit.getText().toString(), String.valueOf(audioDuration), localAudioPath, "1");
          }
        }
      }
    });
  }

  /**
   * A stored level other than A to D selects nothing, so evalLevel stays null and submit asks for
   * a level.
   */
  public void fillExistingEvaluation() {
    jid = stuDpInfo.getJid();
    if (stuDpInfo.getJobevalLevel().equals("A")) {
      selectLevel(0);
    } else if (stuDpInfo.getJobevalLevel().equals("B")) {
      selectLevel(1);
    } else if (stuDpInfo.getJobevalLevel().equals("C")) {
      selectLevel(2);
    } else if (stuDpInfo.getJobevalLevel().equals("D")) {
      selectLevel(3);
    }
    wzEdit.setText(stuDpInfo.getJobevalWord());
    // Only the first clip in the list is shown and counted; a null or empty list brings back the
    // record button instead.
    if (stuDpInfo.getJobevalAudioInfoList() == null || stuDpInfo.getJobevalAudioInfoList().size()
        == 0) {
      recordButton.setVisibility(View.VISIBLE);
      voiceView.setVisibility(View.GONE);
    } else {
      recordButton.setVisibility(View.GONE);
      voiceView.setVisibility(View.VISIBLE);
      // The timespan must be a plain integer string for Long.parseLong; the value is kept as the
      // clip length and also formatted for display.
      audioDuration = Long.parseLong(
          stuDpInfo.getJobevalAudioInfoList().get(0).getUf_audioTimespan());
      voiceView.bind(VoiceView.MediaFrom.REMOTE,
          stuDpInfo.getJobevalAudioInfoList().get(0).getUf_audioUrl(),
          voicePlayListener, TimeFormatUtil.formatDuration(audioDuration), 1);
    }
  }

  /**
   * 选择点评等级
   *
   * @param position 0 代表 A级 1代表 B级 2代表 C级 3代表 D级
   */
  public void selectLevel(int position) {
    // Each branch sets evalLevel, shows the selected icon and its own text colour for one level,
    // and resets the other three to plain icons and menu_txt; a position outside 0 to 3 changes
    // nothing.
    if (position == 0) {
      //选中A级
      evalLevel = "A";
      imgLevelA.setBackgroundResource(R.drawable.a_select_icon);
      txtLevelA.setTextColor(getResources().getColor(R.color.yx_txt_color));
      imgLevelB.setBackgroundResource(R.drawable.b_icon);
      txtLevelB.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelC.setBackgroundResource(R.drawable.c_icon);
      txtLevelC.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelD.setBackgroundResource(R.drawable.d_icon);
      txtLevelD.setTextColor(getResources().getColor(R.color.menu_txt));
    } else if (position == 1) {
      //选中B级
      evalLevel = "B";
      imgLevelA.setBackgroundResource(R.drawable.a_icon);
      txtLevelA.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelB.setBackgroundResource(R.drawable.b_select_icon);
      txtLevelB.setTextColor(getResources().getColor(R.color.lh_txt_color));
      imgLevelC.setBackgroundResource(R.drawable.c_icon);
      txtLevelC.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelD.setBackgroundResource(R.drawable.d_icon);
      txtLevelD.setTextColor(getResources().getColor(R.color.menu_txt));
    } else if (position == 2) {
      //选中C级
      evalLevel = "C";
      imgLevelA.setBackgroundResource(R.drawable.a_icon);
      txtLevelA.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelB.setBackgroundResource(R.drawable.b_icon);
      txtLevelB.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelC.setBackgroundResource(R.drawable.c_select_icon);
      txtLevelC.setTextColor(getResources().getColor(R.color.yb_txt_color));
      imgLevelD.setBackgroundResource(R.drawable.d_icon);
      txtLevelD.setTextColor(getResources().getColor(R.color.menu_txt));
    } else if (position == 3) {
      //选中D级
      evalLevel = "D";
      imgLevelA.setBackgroundResource(R.drawable.a_icon);
      txtLevelA.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelB.setBackgroundResource(R.drawable.b_icon);
      txtLevelB.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelC.setBackgroundResource(R.drawable.c_icon);
      txtLevelC.setTextColor(getResources().getColor(R.color.menu_txt));
      imgLevelD.setBackgroundResource(R.drawable.d_select_icon);
      txtLevelD.setTextColor(getResources().getColor(R.color.jg_txt_color));
    }
  }

  @Override
  public void handleMainMessage(Message msg) {
    super.handleMainMessage(msg);
    // Only the submit reply is handled here. checkResult decides success, and on success the
    // success screen opens with request 10016.
    switch (msg.what) {
      case R.id.submitJobEvalData:
        if (checkResult(msg)) {
          Intent intent = new Intent(HomeWorkDpActivity.this, HomeWorkDpSuccessActivity.class);
          startActivityForResult(intent, 10016);
        }
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results other than RESULT_OK are ignored for both requests.
    if (RESULT_OK == resultCode) {
      switch (requestCode) {
        case 10007:
          //模板添加的内容
          if (data != null) {
            // Template text goes on a new line after any existing text, e.g. "abc" plus the
            // template "xyz" gives "abc\nxyz"; with an empty field the template text is used
            // alone.
            String wzStr = wzEdit.getText().toString();
            StringBuffer myBf = new StringBuffer();
            if (TextUtils.isEmpty(wzStr)) {
              myBf.append(data.getStringExtra("templateStr"));
            } else {
              myBf.append(wzStr);
              myBf.append("\n");
              myBf.append(data.getStringExtra("templateStr"));
            }
            wzEdit.setText(myBf.toString());
          }
          break;
        // The success screen's intent, carrying isFinsh and isEdit, is passed unchanged to this
        // screen's caller before finishing.
        case 10016:
          //成功点评之后
          setResult(RESULT_OK, data);
          finish();
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onRecordFinished(String audioPath, float duration) {
    // Ignores the callback unless the button is idle and the path is non-empty. The float duration
    // times 1000 is truncated to a long, e.g. 3.5 gives 3500.
    if (recordButton.getRecordState() == RecoderButton.STATE_IDLE && !TextUtils.isEmpty(audioPath)) {
      audioDuration = (long) (duration * 1000);
      localAudioPath = audioPath;
      // Swaps the record button for the player; onItemChosen swaps them back.
      recordButton.setVisibility(View.GONE);
      voiceView.setVisibility(View.VISIBLE);
      voiceView.bind(VoiceView.MediaFrom.LOCAL, audioPath, voicePlayListener,
          TimeFormatUtil.formatDuration(audioDuration), 1);
    }
  }

  /**
   * 删除音频
   */
  @Override
  public void onItemChosen(View v, int postion) {
    // Only the delete button on the voice view counts. When editing with a server clip, that
    // clip's file id is kept for the next submit. It stays set even if a new clip is recorded
    // later, so both the removed id and the new path are sent.
    if (v.getId() == R.id.delect_voice_btn) {
      if (from == 1 && stuDpInfo.getJobevalAudioInfoList() != null
          && stuDpInfo.getJobevalAudioInfoList().size() != 0) {
        removedAudioFileId =
            stuDpInfo.getJobevalAudioInfoList().get(0).getUf_audioFileid();
      }
      // The shared player is stopped first, then the state is reset to no clip: empty path, zero
      // length, recorder cancelled.
      AudioPlayer.getInstance().stop();
      recordButton.setVisibility(View.VISIBLE);
      voiceView.setVisibility(View.GONE);
      localAudioPath = "";
      audioDuration = 0;
      recordButton.cancelRecord();
    }
  }

  @Override
  protected void onDestroy() {
    // Recording is cancelled and the shared player stopped so that neither outlives the screen.
    recordButton.cancelRecord();
    AudioPlayer.getInstance().stop();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // Pausing keeps the recording in progress rather than discarding it, and submit is refused for
    // as long as it stays paused.
    recordButton.pauseRecord();
    AudioPlayer.getInstance().stop();
    super.onPause();
  }

  @Override
  public void onBackPressed() {
    // Back asks for confirmation instead of closing at once, just as the title-bar left button
    // does.
    confirmExit();
  }

  public void confirmExit() {

    // Both buttons dismiss the dialog, but only ok_btn also finishes the activity, which drops the
    // unsaved input.
    final CustomDialog dialog =
        new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn).setWidthRatio(0.7f)
            .setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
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
    dialog.show();
    TextView dialogTxt = (TextView) dialog.findViewById(R.id.dialog_txt);
    Button okBtn = (Button) dialog.findViewById(R.id.ok_btn);
    Button noBtn = (Button) dialog.findViewById(R.id.ok_btn_cancle);
    noBtn.setText("否");
    okBtn.setText("是");
    dialogTxt.setText("编辑内容未保存,是否离开？");
  }
}
