/*
 * Runs a form for recording an in-class patrol. The teacher picks a time slot and a location, and
 * for classroom locations also a class and a teacher; they mark whether anything was abnormal and
 * attach photos or videos. Startup loads the time slots, and the first slot triggers loading the
 * location cascade: each location carries its classes and each class its teachers, which feed the
 * bottom menus. Submitting validates the fields, fills the shared submitInfo and either posts it
 * directly or first fetches a video key and builds per-video upload entries. Both paths open a
 * success screen, whose result decides what this activity returns before finishing, and
 * dataChanged makes back navigation ask first.
 */
package com.brinevan.xnt.ui.teacher.menu.znxt.pre;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.activity.annotation.event.OnClick;
import com.android.baseline.framework.ui.view.CustomDialog;
import com.android.baseline.util.KeyValueStore;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.fresco.helper.utils.DensityUtil;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.CommentApi;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.CCVideoInfo;
import com.brinevan.xnt.logic.model.parent.photo.MyPhotoInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.SubmitInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtClassInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtLocaleInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtTeacherInfo;
import com.brinevan.xnt.logic.model.teacher.znxt.ZnxtVideoInfo;
import com.brinevan.xnt.ui.comment.PhotoAndVideoActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.adapter.PhotoGridAdapter;
import com.brinevan.xnt.ui.teacher.menu.znxt.adapter.VideoGridAdapter;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.EvalSuccessActivity;
import com.brinevan.xnt.ui.teacher.menu.znxt.common.ZnxtHistoryActivity;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.PhotoPickerUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PreClassActivity extends MyBasicActivty
{
    /**
     * title
     */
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
    private NestedScrollView scrollView;
    
    
    @InjectView(viewId = R.id.class_room_txt)
    private TextView classRoomTxt;
    
    @InjectView(viewId = R.id.class_lay)
    private View classLay;
    @InjectView(viewId = R.id.class_txt)
    private TextView classTxt;
    
    @InjectView(viewId = R.id.teacher_lay)
    private View teacherLay;
    @InjectView(viewId = R.id.teacher_name_txt)
    private TextView teacherNameTxt;
    
    
    @InjectView(viewId = R.id.abnormal_txt)
    private TextView abnormalTxt;
    
    
    /**
     * Shown only while the "有" (present) option is chosen in the abnormal menu; it holds the type
     * labels and exceptionEdit.
     */
    @InjectView(viewId = R.id.abnormal_detal_lay)
    private View abnormalDetailLay;
    
    @InjectView(viewId = R.id.photo_num_txt)
    private TextView photoNumTxt;
    @InjectView(viewId = R.id.photo_list)
    private RecyclerView photoList;
    @InjectView(viewId = R.id.video_num_txt)
    private TextView videoNumTxt;
    @InjectView(viewId = R.id.video_list)
    private RecyclerView videoList;
    @InjectView(viewId = R.id.znxt_top_img)
    private ImageView topImg;
    /**
     * Each type label's displayed text doubles as its key: toggleExceptionType stores that text in
     * selectedExceptions and buildExceptionTypes compares it with fixed strings, so the label
     * texts and those comparisons must match.
     */
    @InjectView(viewId = R.id.teacher_lable_txt)
    private TextView teacherLableTxt;
    @InjectView(viewId = R.id.stu_lable_txt)
    private TextView stuLableTxt;
    @InjectView(viewId = R.id.zj_lable_txt)
    private TextView zjLableTxt;
    @InjectView(viewId = R.id.hq_lable_txt)
    private TextView hqLableTxt;
    @InjectView(viewId = R.id.ss_lable_txt)
    private TextView ssLableTxt;
    
    /**
     * Free-text description. Its watcher wipes any input typed before an exception type is
     * selected, and toggleExceptionType seeds it with one heading per selected type.
     */
    @InjectView(viewId = R.id.yc_edittxt)
    private EditText exceptionEdit;
    
    
    @InjectView(viewId = R.id.time_txt)
    private TextView timeTxt;
    /**
     * noTimeImg and noTimeLay swap visibility on the duration reply: the image shows when the
     * server returns no slots, and the form layout shows when it returns some.
     */
    @InjectView(viewId = R.id.no_time_img)
    private ImageView noTimeImg;
    
    
    @InjectView(viewId = R.id.no_time_lay)
    private View noTimeLay;
    @InjectView(viewId = R.id.xt_submit_btn)
    private Button submitBtn;
    
    
    
    
    /**
     * Both clients are attached through attachLogic, and their replies come back as messages to
     * handleMainMessage, keyed by the R.id request constants.
     */
    private SchoolApiClient patrolHallApi;
    private CommentApi commentApi;
    /**
     * 巡堂地点
     */
    private String localeId;
    private String localeName;
    
    /**
     * Selected class and teacher ids and names. Empty strings mean nothing is chosen, and the
     * submit check demands them only when hasClassInfo is true.
     */
    private String classId;
    private String className;
    private String teacherId;
    private String teacherName;
    /**
     * 巡课时间段
     */
    private String classDuration;
    
    /**
     * 列表adapter
     */
    private PhotoGridAdapter photoAdapter;
    private VideoGridAdapter videoAdapter;
    
    /**
     * Filled from the getVedioAppKey reply. apiKey is returned to the caller together with
     * submitInfo when the success screen finishes after the video path.
     */
    private String apiKey;
    /**
     * Records which submit path finished: 1 after a direct submit, 2 after video upload entries
     * were built. onActivityResult reads it for request 10012 to decide whether to return
     * submitInfo.
     */
    private int resultState;
    private String userId;
    /**
     * Holds the "isShowTip" flag, which the tip dialog's checkbox writes and showLocaleMenu reads.
     */
    private KeyValueStore preferences;
    /**
     * 巡堂地点集合，包含地点所在班级和老师信息
     */
    private List<ZnxtLocaleInfo> localeList=new ArrayList<>();
    /**
     * 当前巡堂地点所在班级集合
     */
    private List<ZnxtClassInfo> classList=new ArrayList<>();
    /**
     * 当前选中班级所属老师集合
     */
    private List<ZnxtTeacherInfo> teacherList=new ArrayList<>();
    /**选择菜单所需List*/
    private List<MenuItem> menuItems=new ArrayList<>();
    /**有无异常选项*/
    private List<String> normalOptions=new ArrayList<>();
    /**选择异常类型存放集合*/
    private List<String> selectedExceptions=new ArrayList<>();
    
    /**课堂照片集合*/
    private List<MyPhotoInfo> photoInfos=new ArrayList<>();
    
    /**
     * localPhotos stays index-aligned with photoInfos because request 188 builds photoInfos from
     * it in order, and the photo delete handler relies on that alignment. localVideos keeps the
     * latest video pick.
     */
    private List<LocalMedia> localPhotos=new ArrayList<>();
    private List<LocalMedia> localVideos=new ArrayList<>();
    
    /**视频集合*/
    private List<MyPhotoInfo> videoInfos=new ArrayList<>();
    
    /**实体对象*/
    private SubmitInfo submitInfo=new SubmitInfo();
    
    /**是否有异常*/
    private boolean hasException=false;
    /**
     * Set by every selection, media pick or deletion; handleBack then asks before leaving instead
     * of finishing at once.
     */
    private boolean dataChanged;
    
    /**
     * Time slots from the server. The first one becomes the default classDuration, and an empty
     * list hides the form and the submit button.
     */
    private List<String> durationList=new ArrayList<>();
    
    /**
     * 是否选择下一个地点继续提醒
     */
    private boolean showTip=true;
    /**
     * 是否有班级信息
     */
    private boolean hasClassInfo=false;
    
    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.teacher_activity_pre_class);
        initViews();
    }
    
    /**
     * 
     * 方法说明：初始化界面
     */
    private void initViews()
    {
    	// Wires the API clients, sets the title bar look, registers the scroll and text listeners
    	// and builds the media grids. It then requests the time slots, which starts the loading
    	// chain that handleMainMessage completes.
    	AppUtils.setRelativeTitleBarHeight(toolbarLay,this);
    	patrolHallApi=(SchoolApiClient)attachLogic(new SchoolApiClient(this));
    	commentApi=(CommentApi)attachLogic(new CommentApi(this));
    	preferences=new KeyValueStore();
    	titleTxt.setText("课中巡堂");
    	leftBackImg.setBackgroundResource(R.drawable.back_white_icon);
    	rightImg.setImageDrawable(getResources().getDrawable(R.drawable.znxt_history_white));
    	topLine.setVisibility(View.GONE);
    	
    	
    	//异常选项集合添加
    	normalOptions.add("无");
    	normalOptions.add("有");
    	
    	//顶部图片高度
    	LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)topImg.getLayoutParams();
		// Sizes the banner to 30% of screen width; for example, a 1080 px wide display gives a 324
		// px tall image.
		lp.height=(int)(DensityUtil.getDisplayWidth(this)*0.3);
		topImg.setLayoutParams(lp);
		topImg.setBackgroundResource(R.drawable.znxt_kz_bg);
		
		
		// Fades the title bar in as the page scrolls. The icons and title switch from white to
		// dark as soon as the page leaves the top, and the background alpha rises linearly over
		// the first 100 px.
		scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener () {
			 // These fields belong to the listener object, so alpha keeps the last applied value
			 // between scroll events.
			 int alpha = 0;
             int scrollThreshold = 100;
             float ratio = 0f;
             
			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
					int oldScrollX, int oldScrollY) {
				  if (scrollY == 0) {
                  	//返回白色
                      leftBackImg.setImageResource(R.drawable.back_white_icon);
                      rightImg.setImageResource(R.drawable.znxt_history_white);
                      titleTxt.setTextColor(getResources().getColor(R.color.white));
                      topLine.setVisibility(View.GONE);
                  }else{
                  	//返回黑色
                      leftBackImg.setImageResource(R.drawable.back);
                      rightImg.setImageResource(R.drawable.ls_icon);
                      titleTxt.setTextColor(getResources().getColor(R.color.black));
                      topLine.setVisibility(View.VISIBLE);
                  }
                  if (scrollY <= scrollThreshold) {

                      // 根据滑动距离计算透明度
                      ratio = (float) scrollY / scrollThreshold;
                      alpha = (int) (ratio * 255);
                      toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                      topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                  } else {

                      // 滑动距离超过阈值后保持白色
                      if (alpha < 255) {
                          alpha = 255;
                          toolbarLay.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
                          topLine.setBackgroundColor(Color.argb(alpha, 235, 235, 235));
                      }
                  }
				
			}
		});
    	
		exceptionEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// toggleExceptionType adds the type to selectedExceptions before it writes the
				// heading into the box, so its own setText passes this check. Only text entered
				// with no type selected is cleared, with a prompt. The clearing setText re-enters
				// here with empty text, which the isEmpty test ignores.
				if (!TextUtils.isEmpty(s)) {
					if (selectedExceptions.size()==0) {
						showMessage("请先选择异常类型！");
						exceptionEdit.setText("");
					}
				}
			}
		});
		
		/**列表初始化*/
    	initPhotoList();
    	initVideoList();
    	isToolbarEnabled();
    	// The loading indicator stays up across the slot request and the location request that its
    	// reply triggers; it is hidden in the cascade reply branch.
    	showLoading();
      patrolHallApi.loadPatrolHallDuration();
    	
    	
    }
    
    /**
     * 方法说明：点击事件
     */
    @OnClick(ids = { R.id.left_back_lay,R.id.right_lay,R.id.abnormal_lay,
    		R.id.classRoom_lay,R.id.class_lay,R.id.teacher_lay,R.id.time_lay,
    		R.id.hq_lable_txt,R.id.zj_lable_txt,R.id.teacher_lable_txt,R.id.stu_lable_txt,
    		R.id.ss_lable_txt,R.id.xt_submit_btn})
    public void onClick(View view)
    {
    	switch (view.getId())
		{
    	// The back layout goes through handleBack so unsaved edits prompt first. right_lay opens
    	// the history screen with from=2, the same extra the record dialog uses.
    	case R.id.left_back_lay:
			handleBack();
			break;
    	case R.id.right_lay:
			Intent intent=new Intent(PreClassActivity.this,ZnxtHistoryActivity.class);
			intent.putExtra("from", 2);
			startActivity(intent);
			break;
    	case R.id.abnormal_lay:
			showExceptionMenu();
			break;
    	case R.id.classRoom_lay:
			showLocaleMenu();
			break;
    	case R.id.class_lay:
			showClassMenu();
			break;
    	case R.id.teacher_lay:
			showTeacherMenu();
			break;
    	case R.id.time_lay:
			// The slot menu opens only after at least one time slot has loaded.
			if (durationList.size()>0) {
				showDurationMenu();
			}
			break;
    	case R.id.hq_lable_txt:
    		// Each label passes the heading that toggleExceptionType appends to the description
    		// when that type becomes selected.
    		toggleExceptionType(hqLableTxt, "后勤异常：");
			break;
    	case R.id.zj_lable_txt:
    		toggleExceptionType(zjLableTxt, "助教异常：");
			break;
    	case R.id.teacher_lable_txt:
    		toggleExceptionType(teacherLableTxt, "老师异常：");
			break;
    	case R.id.stu_lable_txt:
    		toggleExceptionType(stuLableTxt, "学生异常：");
			break;
    	case R.id.ss_lable_txt:
    		toggleExceptionType(ssLableTxt, "设施异常：");
			break;
    	case R.id.xt_submit_btn:
    		// Checks run in this order: location; then class and teacher, only for class-bearing
    		// rooms; then at least one type if an exception is declared; then media. The first
    		// failing rule shows its message and stops.
    		if (TextUtils.isEmpty(localeId)) {
				showMessage("请选择巡堂地点！");
				return;
			}
    		if (hasClassInfo) {
    			if (TextUtils.isEmpty(classId)) {
    				showMessage("请选择班级！");
    				return;
    			}
    			if (TextUtils.isEmpty(teacherId)) {
    				showMessage("请选择老师！");
    				return;
    			}
			}
    		if (hasException&&selectedExceptions.size()==0) {
				showMessage("至少选择一项异常类型！");
				return;
			}
    		// Each list size minus one is taken as the media count, counting one entry as the add
    		// tile whose photoUrl is "top" (see the grid click handlers). Submission is refused
    		// only when both counts are zero, for example sizes 1 and 1.
    		if ((photoInfos.size()-1)==0&&(videoInfos.size()-1)==0) {
				showMessage("请至少上传1张照片/视频!");
				return;
			}
    		// submitInfo is filled before either branch, so the video-key reply can add upload
    		// entries to the same object.
    		fillSubmitInfo();
    		
    		// When videos are present, the record is not posted here: the key reply builds the
    		// upload entries, and the success screen's result returns everything to the caller.
    		// Without videos, it is posted directly.
    		if ((videoInfos.size()-1)>0) {
    			showLoading();
    			commentApi.getVedioAppKey();
			}else{
				showLoading();
				patrolHallApi.submitAiPatrolHall(submitInfo);
			}
			break;
		default:
			break;
		}
    }
    
    /**
     * 方法说明：巡堂提示对话框
     */
    public void showShowTipDialog(){
    	// Shown after picking a classroom that has classes. Its checkbox writes isShowTip as false
    	// when checked and true when unchecked, and showLocaleMenu reads that flag before showing
    	// this dialog again.
    	CustomDialog dialog = new CustomDialog(PreClassActivity.this)
				.setLayoutResId(R.layout.layout_dialog_znxt_tip)
				.setWidthRatio(0.7f)
				.setHeightRatio(0.4f)
				.onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
					@Override
					public void onClick(Window window, Dialog dialog) {
						dialog.dismiss();
					}
				}).createDialog();
    	dialog.show();
    	CheckBox checkBox=(CheckBox)dialog.findViewById(R.id.checkbox);
    	checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					preferences.putBoolean("isShowTip", false);
				}else{
					preferences.putBoolean("isShowTip", true);
				}
				
			}
		});
    }
    
    /**
     * 
     * 方法说明：跳转历史记录
     */
    public void showGoToRecordDialog(){
    	// Shown when the chosen location already has a patrol record for this slot. The confirm
    	// button is relabelled and opens the history screen with from=2.
    	CustomDialog dialog = new CustomDialog(PreClassActivity.this)
				.setLayoutResId(R.layout.layout_dialog_two_btn)
				.setWidthRatio(0.7f)
				.setHeightRatio(0.4f)
				.onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
					@Override
					public void onClick(Window window, Dialog dialog) {
						dialog.dismiss();
					}
				})
				.onClick(R.id.ok_btn, new CustomDialog.ButtonClickListener() {
					@Override
					public void onClick(Window window, Dialog dialog) {
						dialog.dismiss();
						Intent intent=new Intent(PreClassActivity.this,ZnxtHistoryActivity.class);
						intent.putExtra("from", 2);
						startActivity(intent);
					}
				})
				.createDialog();
    	
    	dialog.show();
    	// The texts are set after show(), with the views looked up from the created dialog.
    	TextView tips=(TextView)dialog.findViewById(R.id.dialog_txt);
    	Button yesBtn=(Button)dialog.findViewById(R.id.ok_btn);
    	yesBtn.setText("前往");
    	tips.setText("该时间段内该教室已经完成巡堂，如需修改，请至巡堂记录中编辑！");
    }
    
    /**
     * 方法说明：提交前的数据所属对象填充
     */
    private void fillSubmitInfo(){
    	// Type 2 with an empty patrol hall id marks a new in-class record. The type string is
    	// built only when hasException is true, which the submit checks pair with a non-empty
    	// selection. The current photo and video list objects are handed to the setters.
    	submitInfo.setAphType(2);
    	submitInfo.setPatrolHallId("");
    	submitInfo.setPatrolLocaleId(localeId);
    	submitInfo.setPatrolLocaleName(localeName);
    	submitInfo.setHasException(hasException?1:0);
    	submitInfo.setExceptionType(hasException?buildExceptionTypes():"");
    	submitInfo.setExceptionDesc(exceptionEdit.getText().toString());
    	submitInfo.setCcvideoKeyJson("");
    	submitInfo.setClassDuration(classDuration);
    	submitInfo.setPatrolClassId(classId);
    	submitInfo.setPatrolTeacherId(teacherId);
    	submitInfo.setPatrolTeacherName(teacherName);
    	submitInfo.setPhotoInfos(photoInfos);
    	submitInfo.setVideoInfos(videoInfos);
    }
    
    /**
     * 方法说明：拼接异常类型
     */
    private String buildExceptionTypes(){
    	// Maps each selected label text to a code (teacher 1, student 2, assistant 3, logistics 4,
    	// facilities 5) and joins the codes with commas in selection order. For example, selecting
    	// facilities then teacher builds "5,1," before the trim below.
    	StringBuffer sb=new StringBuffer();
    	for (String string : selectedExceptions) {
			if (string.equals("老师")) {
				sb.append(1).append(",");
			}else if (string.equals("学生")) {
				sb.append(2).append(",");
			}else if (string.equals("助教")) {
				sb.append(3).append(",");
			}else if (string.equals("后勤")) {
				sb.append(4).append(",");
			}else if (string.equals("设施")) {
				sb.append(5).append(",");
			}
		}
    	// Drops the trailing comma. Callers reach this only with at least one selection, because
    	// submit rejects hasException with an empty selection.
    	return sb.substring(0, sb.length()-1);
    }
    
    /**
     * 方法说明：类型设置
     */
    private void toggleExceptionType(TextView txtView,String exception){
    	// Keyed by the label's current text, not the heading argument. A selected label is greyed
    	// out and removed; an unselected one is highlighted, added, and its heading appended on a
    	// new line of the description. Deselecting leaves the description text unchanged.
    	if (selectedExceptions.contains(txtView.getText().toString())) {
			txtView.setTextColor(getResources().getColor(R.color.hint_txt));
			txtView.setBackgroundResource(R.drawable.shape_corner_gray);
			selectedExceptions.remove(txtView.getText().toString());
		}else{
			txtView.setTextColor(getResources().getColor(R.color.black));
			txtView.setBackgroundResource(R.drawable.shape_corner_yellow);
			selectedExceptions.add(txtView.getText().toString());
			
			if (TextUtils.isEmpty(exceptionEdit.getText().toString())) {
				exceptionEdit.setText(exception);
			}else{
				String text=exceptionEdit.getText().toString();
				text=text+"\n"+exception;
				exceptionEdit.setText(text);
			}
			// Moves the cursor to the end, after the inserted heading, so typing continues there.
			exceptionEdit.setSelection(exceptionEdit.getText().toString().length());
		}
    }
    
    /**
     * 
     * 方法说明：初始化照片列表
     */
    private void initPhotoList(){
        // Three-column grid with nested scrolling off, so the NestedScrollView scrolls the whole
        // page. The adapter is built on photoInfos, and handlers show list changes by calling this
        // method again, which rebuilds the adapter and its listeners.
        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.setNestedScrollingEnabled(false);
        photoAdapter = new PhotoGridAdapter(R.layout.teacher_activity_send_photo_item, photoInfos,this);
        photoList.setAdapter(photoAdapter);
        photoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // An entry whose photoUrl is "top" is the add tile and opens the picker for up
                    // to 9 images, passing the current localPhotos. Any other entry opens the
                    // viewer at that position with source 4.
                    if (photoAdapter.getItem(position).getPhotoUrl().equals("top")) {
                        // 添加照片
                    	PhotoPickerUtils
    					.openMultiPicker(PreClassActivity.this,
    							9, true, true, localPhotos);
                    }
                    else
                    {
                    	Intent intent=new Intent(PreClassActivity.this,PhotoAndVideoActivity.class);
                    	intent.putExtra("photoInfos", (Serializable)photoAdapter.getData());
                    	intent.putExtra("position", position);
                    	intent.putExtra("source", 4);
                    	startActivity(intent);
                    }
                
            }
        });
        
        photoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view,
                int position)
            {
                // Removes the same index from both lists, so they must hold the same items in the
                // same order. The count shows the localPhotos size, and the grid is then rebuilt.
                dataChanged=true;
                
                localPhotos.remove(position);
                photoInfos.remove(position);
            	photoNumTxt.setText(String.valueOf(localPhotos.size()));
            	initPhotoList();
            }
        });
    }
    
    /**
     * 
     * 方法说明：初始化视频列表
     */
    private void initVideoList(){
    	videoList.setLayoutManager(new GridLayoutManager(this, 3));
    	videoList.setNestedScrollingEnabled(false);
        videoAdapter = new VideoGridAdapter(R.layout.teacher_activity_add_eval_video_item, videoInfos,this);
        videoList.setAdapter(videoAdapter);
        videoAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The add tile opens the media picker with request code 10002;
                    // onActivityResult appends the pick.
                    if (videoAdapter.getItem(position).getPhotoUrl().equals("top")) {
                        // 添加视频
                    	PhotoPickerUtils.openMediaPickerWithLimit(PreClassActivity.this, 1, 17, 10002,null);
                    }
                    else
                    {
                    	Intent intent=new Intent(PreClassActivity.this,PhotoAndVideoActivity.class);
                    	intent.putExtra("photoInfos", (Serializable)videoAdapter.getData());
                    	intent.putExtra("position", position);
                    	intent.putExtra("source", 4);
                    	startActivity(intent);
                    }
                
            }
        });
        videoAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view,
                int position)
            {
                switch (view.getId())
                {
                    // After a delete, the count excludes the add tile when one is present. For
                    // example, [top, a, b] shows 2, [a] shows 1, and an empty list shows 0.
                    case R.id.right_finsh_img:
                        dataChanged=true;
                        videoInfos.remove(position);
                        int totalNum=0;
                        for (MyPhotoInfo m : videoInfos) {
                        	if (m.getPhotoUrl().equals("top")) {
                        		totalNum=videoInfos.size()-1;
                        		break;
                        	}
                        	totalNum=videoInfos.size();
                        }
                        
                        videoNumTxt.setText(String.valueOf(totalNum));
                        
                        initVideoList();
                        break;
                    // The play button opens the same viewer as tapping the item.
                    case R.id.video_play_img:
                    	Intent intent=new Intent(PreClassActivity.this,PhotoAndVideoActivity.class);
                    	intent.putExtra("photoInfos", (Serializable)videoAdapter.getData());
                    	intent.putExtra("position", position);
                    	intent.putExtra("source", 4);
                    	startActivity(intent);
                    	break;

                    default:
                        break;
                }
                
            }
        });
    }
    
    /**
     * 方法说明：消息处理
     */
    @Override
    public void handleMainMessage(Message msg)
    {
        // Dispatches on msg.what, and each reply is used only if checkResult accepts it. The chain
        // runs from slots to locations to a ready form; the video key and submit replies both end
        // at the success screen with request code 10012.
        super.handleMainMessage(msg);
        InfoResult infoResult;
        int myWhat = msg.what;
        
        if (myWhat == R.id.getInClassCascadeListData) {
        	hideLoading();
        	if (checkResult(msg)) {
        		infoResult = (InfoResult) msg.obj;
        		// A new cascade replaces all locations and clears every choice, so no id from the
        		// previous slot's locations stays selected.
        		localeList = infoResult.getRawListData();
        		resetSelections();
				
			}
		}else if (myWhat == R.id.getPatrolHallDurationData) {
			if (checkResult(msg)) {
				infoResult=(InfoResult)msg.obj;
				durationList=infoResult.getRawListData();
				if (durationList.size()>0) {
					noTimeImg.setVisibility(View.GONE);
					noTimeLay.setVisibility(View.VISIBLE);
					submitBtn.setVisibility(View.VISIBLE);
					// Defaults to the first slot and loads its locations; that reply hides the
					// loading indicator.
					classDuration=durationList.get(0);
					timeTxt.setText(classDuration);
					timeTxt.setVisibility(View.VISIBLE);
					
					patrolHallApi.loadInClassCascadeList(classDuration);
				}else{
					noTimeImg.setVisibility(View.VISIBLE);
					noTimeLay.setVisibility(View.GONE);
					timeTxt.setVisibility(View.GONE);
					submitBtn.setVisibility(View.GONE);
				}
				
			}
		}else if (myWhat == R.id.getVedioAppKey) {
        	hideLoading();
        	if (checkResult(msg)) {
        		infoResult = (InfoResult) msg.obj;
        		CCVideoInfo ccVideoInfo=(CCVideoInfo)infoResult.getData();
        		apiKey=ccVideoInfo.getApiKey();
        		userId=ccVideoInfo.getUserId();
        		// Upload ids use the index in videoInfos, skipping the add tile without
        		// renumbering, so an item at index 2 gets id 2 whatever precedes it.
        		submitInfo.getZnxtVideoInfos().clear();
        		for (int i = 0; i < videoInfos.size(); i++) {
        			if (!videoInfos.get(i).getPhotoUrl().equals("top")) {
        				ZnxtVideoInfo info=new ZnxtVideoInfo();
    					info.setUploadId(i);
    					info.setCategoryId("YOUR_CATEGORY_ID");
    					info.setUserID(userId);
    					info.setCallBack("https://api.example/CCAiPatrolHall/AiPatrolHallVideoCallBack");
    					
    					info.setVideoPath(videoInfos.get(i).getPhotoUrl());
    					info.setVideoCoverPath(videoInfos.get(i).getVideoImageUrl());
    					// Entries are appended to submitInfo's list, which is cleared before
    					// this loop.
    					submitInfo.getZnxtVideoInfos().add(info);
					}
    			}
        		// resultState 2 tells onActivityResult to return submitInfo, with its video
        		// entries, and apiKey to the caller.
        		resultState=2;
        		Intent intent=new Intent(PreClassActivity.this,EvalSuccessActivity.class);
            	intent.putExtra("from", 2);
            	startActivityForResult(intent, 10012);
        	}
        }else if (myWhat == R.id.submitAiPatrolHallData) {
        	hideLoading();
			if (checkResult(msg)&&checkResult(msg)) {
				// The direct submit succeeded; resultState 1 makes onActivityResult finish with a
				// plain OK.
				resultState=1;
				Intent intent=new Intent(PreClassActivity.this,EvalSuccessActivity.class);
            	intent.putExtra("from", 2);
            	startActivityForResult(intent, 10012);
        	}
		}
    }
    
    /**
     * 方法说明：重置地点、班级和老师的选择
     */
    private void resetSelections(){
    	// Hides the class and teacher rows and sets every location, class and teacher id and name
    	// to an empty string, which the submit check treats as unselected. hasClassInfo is left
    	// for callers to set.
    	classLay.setVisibility(View.INVISIBLE);
    	teacherLay.setVisibility(View.INVISIBLE);
    	classRoomTxt.setText("选择巡堂地点");
    	
    	classTxt.setText("选择班级");
    	teacherNameTxt.setText("选择老师");
    	
    	localeId="";
    	localeName="";
    	classId="";
    	className="";
    	teacherId="";
    	teacherName="";
    	
    }
    
    /**
     * 方法说明：巡课时间段选择
     */
    public void showDurationMenu()
    {
        // Builds a new fragment each time. menuItems is shared by all the menus and cleared before
        // filling, so it holds only the open menu's items.
        BottomMenuFragment mBefragment = new BottomMenuFragment();
        
        menuItems.clear();
        
        // 循环创建，并添加到List中
        for (String str : durationList)
        {
            final MenuItem item = new MenuItem();
            item.setSubtitle(str);
            item.setCallback(new MenuItemClickListener(mBefragment, item)
            {
                @Override
                public void onMenuItemClick(View v, MenuItem item)
                {
                	// Picking a slot reloads the cascade, and its reply resets the location, class
                	// and teacher choices.
                	dataChanged=true;
                	classDuration=item.getSubtitle();
                	timeTxt.setText(classDuration);
                	
                	showLoading();
                    patrolHallApi.loadInClassCascadeList(classDuration);
                }
            });
            menuItems.add(item);
        }
        // 设置菜单列表并显示
        mBefragment.setMenuItems(menuItems);
        mBefragment.show(getFragmentManager(),
            "ZnxtListActivity");
    }
    
    /**
     * 方法说明：巡堂地点选择
     */
    public void showLocaleMenu()
    {
        BottomMenuFragment mBefragment = new BottomMenuFragment();
        
        menuItems.clear();
        
        // 循环创建，并添加到List中
        for (ZnxtLocaleInfo localeInfo : localeList)
        {
            final MenuItem item = new MenuItem();
            item.setSubtitle(localeInfo.getLocaleName());
            // The item carries the location id as action, the room flag as type, any existing
            // patrol hall id as extra, and the class list; the callback reads these back.
            item.setAction(localeInfo.getLocaleId());
            item.setType(localeInfo.getIsroomFlag());
            item.setExtra(localeInfo.getPatrolHallId());
            item.setClassList(localeInfo.getLstClassInfo());
            item.setCallback(new MenuItemClickListener(mBefragment, item)
            {
                @Override
                public void onMenuItemClick(View v, MenuItem item)
                {
                	dataChanged=true;
                	localeId=item.getAction();
                	localeName=item.getSubtitle();
                    classRoomTxt.setText(localeName);
                    
                    // Re-read on every pick, so a checkbox change in the tip dialog takes effect
                    // from the next pick.
                    showTip=preferences.getBoolean("isShowTip",true);
                    
                    // 已有巡堂记录时提示前往记录
                    if (TextUtils.isEmpty(item.getExtra())) {
						// Type 1 is a room with classes: class and teacher default from its list,
						// and the tip shows unless turned off. Any other type hides those rows and
						// blanks their values.
						if (item.getType()==1) {
							hasClassInfo=true;
							classList=item.getClassList();
							classLay.setVisibility(View.VISIBLE);
							teacherLay.setVisibility(View.VISIBLE);
							fillClassAndTeacher();
							if (showTip) {
								showShowTipDialog();
							}
						}else{
							hasClassInfo=false;
							classLay.setVisibility(View.INVISIBLE);
							teacherLay.setVisibility(View.INVISIBLE);
							classId="";
							className="";
							teacherId="";
							teacherName = "";
						}
					}else{
						classLay.setVisibility(View.INVISIBLE);
						teacherLay.setVisibility(View.INVISIBLE);
						// resetSelections also blanks the localeId and the label just set, so
						// submit asks for a location again.
						resetSelections();
						hasClassInfo=false;
						showGoToRecordDialog();
					}
                }
            });
            menuItems.add(item);
        }
        // 设置菜单列表并显示
        mBefragment.setMenuItems(menuItems);
        mBefragment.show(getFragmentManager(),
            "ZnxtListActivity");
    }
    
    /**
     * 
     * 方法说明：默认选中第一个班级及其第一个老师
     */
    private void fillClassAndTeacher(){
    	// When the list is null or empty, all values clear and teacherList becomes empty, so the
    	// teacher menu opens with no entries.
    	if (classList!=null&&classList.size()>0) {
    		teacherList=classList.get(0).getLstTeacherInfo();
        	ZnxtClassInfo info=classList.get(0);
        	// Defaults to the first class and that class's first teacher, if any. teacherList then
        	// feeds showTeacherMenu.
        	ZnxtTeacherInfo teacherInfo=(teacherList!=null&&teacherList.size()>0)?teacherList.get(0):null;
    		classId=info.getClassId();
        	className=info.getClassName();
        	teacherId=teacherInfo!=null?teacherInfo.getTeacherId():"";
        	teacherName=teacherInfo!=null?teacherInfo.getTeacherName():"";
        	
        	classTxt.setText(className);
        	teacherNameTxt.setText(teacherInfo!=null?teacherName:"选择老师");
		}else{
			classId = "";
        	className = "";
        	teacherId="";
        	teacherName = "";
        	
        	classTxt.setText("选择班级");
        	teacherNameTxt.setText("选择老师");
        	
        	teacherList=new ArrayList<>();
		}
    	
    }
    
    /**
     * 方法说明：班级选择
     */
    public void showClassMenu()
    {
        BottomMenuFragment mBefragment = new BottomMenuFragment();
        
        menuItems.clear();
        
        // 循环创建，并添加到List中
        for (ZnxtClassInfo classInfo : classList)
        {
            final MenuItem item = new MenuItem();
            item.setSubtitle(classInfo.getClassName());
            item.setAction(classInfo.getClassId());
            item.setTeacherInfos(classInfo.getLstTeacherInfo());
            item.setCallback(new MenuItemClickListener(mBefragment, item)
            {
                @Override
                public void onMenuItemClick(View v, MenuItem item)
                {
                	dataChanged=true;
                	// Switching class replaces the teacher list and selects its first teacher,
                	// when it has one.
                	teacherList=item.getTeacherInfos();
                	classId=item.getAction();
                	className=item.getSubtitle();
                	classTxt.setText(className);
                	if (teacherList!=null&&teacherList.size()>0) {
                    	teacherName=teacherList.get(0).getTeacherName();
                    	teacherId=teacherList.get(0).getTeacherId();
                    	teacherNameTxt.setText(teacherName);
					}
                }
            });
            menuItems.add(item);
        }
        // 设置菜单列表并显示
        mBefragment.setMenuItems(menuItems);
        mBefragment.show(getFragmentManager(),
            "ZnxtListActivity");
    }
    
    /**
     * 方法说明：显示老师
     */
    public void showTeacherMenu()
    {
        BottomMenuFragment mBefragment = new BottomMenuFragment();
        
        menuItems.clear();
        
        // 循环创建，并添加到List中
        for (ZnxtTeacherInfo teacherInfo : teacherList)
        {
            final MenuItem item = new MenuItem();
            item.setSubtitle(teacherInfo.getTeacherName());
            item.setAction(teacherInfo.getTeacherId());
            item.setType(teacherInfo.getCourseType());
            item.setCallback(new MenuItemClickListener(mBefragment, item)
            {
                @Override
                public void onMenuItemClick(View v, MenuItem item)
                {
                	dataChanged=true;
                	teacherName=item.getSubtitle();
                	teacherId=item.getAction();
                	teacherNameTxt.setText(teacherName);
                }
            });
            menuItems.add(item);
        }
        // 设置菜单列表并显示
        mBefragment.setMenuItems(menuItems);
        mBefragment.show(getFragmentManager(),
            "ZnxtListActivity");
    }
    
    /**
     * 方法说明：异常是否展开
     */
    public void showExceptionMenu()
    {
        BottomMenuFragment mBefragment = new BottomMenuFragment();
        
        menuItems.clear();
        
        // 循环创建，并添加到List中
        for (String str : normalOptions)
        {
            final MenuItem item = new MenuItem();
            item.setSubtitle(str);
            item.setCallback(new MenuItemClickListener(mBefragment, item)
            {
                @Override
                public void onMenuItemClick(View v, MenuItem item)
                {
                	dataChanged=true;
                	abnormalTxt.setText(item.getSubtitle());
                	// Only the exact "无" option clears hasException. Earlier type selections stay
                	// in selectedExceptions, but fillSubmitInfo sends an empty type string while
                	// hasException is false.
                	if (item.getSubtitle().equals("无")) {
						abnormalDetailLay.setVisibility(View.GONE);
						hasException=false;
					}else {
						abnormalDetailLay.setVisibility(View.VISIBLE);
						hasException=true;
					}
                }
            });
            menuItems.add(item);
        }
        // 设置菜单列表并显示
        mBefragment.setMenuItems(menuItems);
        mBefragment.show(getFragmentManager(),
            "ZnxtListActivity");
    }
    
    /**
     * 
     * 方法说明：添加图片返回的状态码
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // 选择完图片后会调用此方法，获取到图片的路径
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results act, so a cancelled picker or success screen changes nothing.
        switch (resultCode)
        {
        	case RESULT_OK:
        		switch (requestCode)
                {
                    case 188:
                    	dataChanged=true;
                    	// Request 188 replaces the photo list wholesale with the picked set, using
                    	// compressed paths and type "1". localPhotos is replaced as well, so the
                    	// two lists stay aligned.
                    	localPhotos=PictureSelector.obtainMultipleResult(data);
                    	photoInfos.clear();
                    	for (LocalMedia info : localPhotos) {
                    		MyPhotoInfo photoInfo=new MyPhotoInfo();
                    		photoInfo.setPhotoUrl(info.getCompressPath());
                    		photoInfo.setPhotoType("1");
                    		photoInfo.setLocal(true);
                    		photoInfos.add(photoInfo);
						}
                    	photoNumTxt.setText(String.valueOf(photoInfos.size()));
                    	initPhotoList();
                        break;
                    case 10002:
                    	dataChanged=true;
                    	if (data!=null) {
                    		localVideos=PictureSelector.obtainMultipleResult(data);
                    		// Removes the first add-tile entry, then appends the first picked
                    		// video with its thumbnail, type "2" and the local flag; the count
                    		// then equals the list size.
                    		for (MyPhotoInfo m : videoInfos) {
                    			if (m.getPhotoUrl().equals("top")) {
                    				videoInfos.remove(m);
                    				break;
                    			}
                    		}
                    		
                    		MyPhotoInfo info=new MyPhotoInfo();
                    		info.setPhotoUrl(localVideos.get(0).getPath());
                    		info.setVideoImageUrl(localVideos.get(0).getVideoThumbnailPath());
                    		info.setPhotoType("2");
							info.setCheckStatus(1);
							info.setLocal(true);//本地
                    		videoInfos.add(info);
                    		videoNumTxt.setText(String.valueOf(videoInfos.size()));
                    		initVideoList();
                        }else{
                        	showMessage("没有数据");
                        }
                        
                        break;
                        
                    case 10012:
                    	// The success screen's OK finishes this activity. After the video path,
                    	// the result bundle also carries submitInfo and apiKey.
                    	if (resultState==2) {
                    		Bundle bundle=new Bundle();
                        	bundle.putParcelable("submitInfo", submitInfo);
                        	bundle.putString("apiKey", apiKey);
                        	
                        	Intent intent=new Intent();
                        	intent.putExtras(bundle);
                        	setResult(RESULT_OK, intent);
						}else{
							setResult(RESULT_OK);
						}
                    	finish();
                        break;
                    
                    default:
                        break;
                }
                
                break;
            
            default:
                break;
        }
    }
    
    @Override
	public void onBackPressed() {
		// Routes the system back key through the same unsaved-changes check.
		handleBack();
	}
    
    /**
     * 方法说明：返回事件处理
     */
    private void handleBack(){
    	// Finishes at once when nothing has changed; otherwise it asks first.
    	if (dataChanged) {
			showLeaveConfirmDialog();
		}else{
			finish();
		}
    }
    
    /**
     * 
     * 方法说明：未保存时确认是否离开
     */
    public void showLeaveConfirmDialog(){
    	// "Yes" finishes without saving, and "no" only closes the dialog. Both buttons and the
    	// message are set after show().
    	CustomDialog dialog=new CustomDialog(this).setLayoutResId(R.layout.layout_dialog_two_btn)
		.setWidthRatio(0.7f).setHeightRatio(0.4f).onClick(R.id.ok_btn_cancle, new CustomDialog.ButtonClickListener() {
			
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
        TextView textView=(TextView)dialog.findViewById(R.id.dialog_txt);
        Button commitBtn=(Button)dialog.findViewById(R.id.ok_btn);
        Button cancelBtn=(Button)dialog.findViewById(R.id.ok_btn_cancle);
        commitBtn.setText("是");
        cancelBtn.setText("否");
        textView.setText("编辑内容未保存，是否离开？");
    }
    

	@Override
	protected boolean isToolbarEnabled()
	{
		// Returns false unconditionally; the page draws its own title bar in toolbarLay, set up in
		// initViews.
		return false;
	}
}
