/*
 * Lets the user pick target albums, one per student of a class plus a class album row, then either
 * returns the picked students to the caller or asks the server to copy photos into them.
 * SchoolApiClient requests getClassStudentList in onContentReady. The reply arrives in
 * handleMainMessage, which builds the sorted list and restores earlier choices. Selection is held
 * in four places at once: checkedCount, selectedIds, selectedStudents and each StudentInfo's check
 * flag. The adapter's onScrollChanged callback updates all four together.
 */
package com.brinevan.xnt.ui.teacher.circle;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.baseline.framework.logic.InfoResult;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.client.SchoolApiClient;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.InformStudentInfo;
import com.brinevan.xnt.logic.model.comment.StudentInfo;
import com.brinevan.xnt.ui.teacher.circle.adapter.StudentSelectAdapter;
import com.brinevan.xnt.ui.util.LetterComparator;
import com.brinevan.xnt.ui.util.PinyinUtil;
import com.brinevan.xnt.ui.util.listener.ScrollChangedListener;
import com.brinevan.xnt.ui.view.WaveSideBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectAlbumActivity extends MyBasicActivty implements ScrollChangedListener {

	@InjectView(viewId = R.id.select_num)
	private TextView selectNumText;

	@InjectView(viewId = R.id.bottom_lay)
	private View bottomLay;

	@InjectView(viewId = R.id.sideBar)
	private WaveSideBar sideBar;

	@InjectView(viewId = R.id.rv)
	private RecyclerView recyclerView;

	private SchoolApiClient photoApi;
	private String classId, photoIds;
	private StudentSelectAdapter adapter;
	private LinearLayoutManager layoutManager;
	private int checkedCount;
	private List<StudentInfo> students = new ArrayList<>();
	/**
	 * Preselection passed in by the caller. handleMainMessage replaces it with an empty list when
	 * none was passed, so later additions in onScrollChanged have a list to go into.
	 */
	private List<StudentInfo> selectedStudents = new ArrayList<>();
	private List<String> selectedIds = new ArrayList<>();
	private LetterComparator comparator;
	private List<InformStudentInfo> informStudents;
	private int from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.teacher_activity_select_album);

	}

	@Override
	protected void onContentReady() {
		super.onContentReady();
		setupTitleBar(true, "选择相册", false);

		photoApi = (SchoolApiClient) attachLogic(new SchoolApiClient(this));

		selectedStudents = getIntent().getParcelableArrayListExtra("studentInfos");

		comparator = new LetterComparator();

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);

		classId = getIntent().getStringExtra("classId");
		photoIds = getIntent().getStringExtra("photoIds");
		from = getIntent().getIntExtra("from", 0);
		sideBar.setOnTouchLetterChangeListener(new WaveSideBar.OnTouchLetterChangeListener() {

			@Override
			public void onLetterChange(String letter) {
				// The adapter maps a side bar letter to a row position, returning -1 when it has
				// none. Offset 0 puts that row at the top of the list.
				int position = adapter.getPositionForLetter(letter.charAt(0));
				if (position != -1) {
					layoutManager.scrollToPositionWithOffset(position, 0);
				}
			}
		});

		adapter = new StudentSelectAdapter(R.layout.teacher_activity_select_album_item, students);
		adapter.openLoadAnimation(1);
		adapter.setScrollChangedListener(this);
		recyclerView.setAdapter(adapter);

		showLoading();
		photoApi.getClassStudentList(classId);

		bottomLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectedIds.size() <= 0) {
					showMessage("请选择相册");
				} else {
					// A "from" value of 2 means the caller wants the picked students back as an
					// activity result instead of a server copy. The list is passed as a
					// Serializable extra.
					if (from == 2) {
						Intent intent = new Intent(SelectAlbumActivity.this, TSendPhotoActivity.class);
						intent.putExtra("studentInfos", (Serializable) selectedStudents);
						setResult(RESULT_OK, intent);
						finish();
					} else {
						showLoading();
						boolean flag = false;
						// The class album row uses classId as its id. Here it is removed from
						// a copy of selectedIds and sent as flag 1, so the ids string holds only
						// student ids.
						List<String> idList = new ArrayList<>(selectedIds);
						for (Iterator<String> iterator = idList.iterator(); iterator.hasNext(); ) {
							String s = iterator.next();
							// 如果元素相等，则移除当前元素
							if (s.equals(classId)) {
								iterator.remove();
								flag = true;
							}
						}
						// Joins the ids with commas. A list holding s1 and s2 prints as "[s1, s2]"
						// and becomes "s1,s2".
						String ids = idList.toString().replace("[", "").replace("]", "").replace(" ", "");
						photoApi.copyToPhotoAlbum(classId, flag ? 1 : 0, ids, photoIds, from);
					}
				}
			}
		});
	}

	@Override
	public void handleMainMessage(Message msg) {
		super.handleMainMessage(msg);
		int what = msg.what;
		switch (what) {
			case R.id.getClassStudentList:
				if (checkResult(msg)) {
					informStudents = ((InfoResult) msg.obj).getRawListData();
					// Only the first group in the reply is used. Each of its students gets an
					// index letter, and the list is then sorted by the comparator.
					students = assignLetters(informStudents.get(0).getStudentList());
					Collections.sort(students, comparator);

					StudentInfo allClassInfo = new StudentInfo();
					allClassInfo.setStudentId(classId);
					allClassInfo.setStudentName("班级相册");
					allClassInfo.setLetters("#");
					// The class album row is inserted after sorting so it stays first. It takes
					// classId as its id, which lets the confirm handler tell it apart from student
					// rows.
					students.add(0, allClassInfo);
					//回显
					if (selectedStudents != null && selectedStudents.size() > 0) {
						// Every row is compared by id with every preselected student. Each match
						// adds the id, increments checkedCount and checks the row.
						for (int i = 0; i < students.size(); i++) {
							for (StudentInfo studentInfo : selectedStudents) {
								if (students.get(i).getStudentId().equals(studentInfo.getStudentId())) {
									selectedIds.add(students.get(i).getStudentId());
									checkedCount++;
									students.get(i).setCheck(true);
								}
							}
						}
					} else {
						selectedStudents = new ArrayList<>();
					}
					selectNumText.setText(String.format("(已选%d)", checkedCount));

					adapter.setNewData(students);
				}
				break;
			case R.id.copyToPhotoAlbum:
				//复制
				if (checkResult(msg)) {
					showMessage("添加成功！");
					finish();
				}
				break;
		}
	}

	private List<StudentInfo> assignLetters(List<StudentInfo> list) {
		for (int i = 0; i < list.size(); i++) {
			StudentInfo student = list.get(i);
			// The first pinyin letter, upper-cased, becomes the index letter, and anything outside
			// A–Z falls into "#". For example, a name whose pinyin starts with "li" gets "L".
			// toPinyin must return a non-empty string for substring(0, 1) to succeed.
			String firstName = PinyinUtil.toPinyin(student.getStudentName()).substring(0, 1).toUpperCase();
			if (firstName.matches("[A-Z]")) {
				student.setLetters(firstName.toUpperCase());
			} else {
				student.setLetters("#");
			}
		}
		return list;
	}

	@Override
	public void onScrollChanged(boolean isChecked, int postion, int intesType) {
		if (isChecked) {
			checkedCount++;
			selectedIds.add(adapter.getData().get(postion).getStudentId());
			selectedStudents.add(adapter.getData().get(postion));
		} else {
			checkedCount--;
			selectedIds.remove(adapter.getData().get(postion).getStudentId());
			// 如果元素相等，则移除当前元素
			for (Iterator<StudentInfo> iterator = selectedStudents.iterator(); iterator.hasNext(); ) {
				StudentInfo s = iterator.next();
				if (adapter.getData().get(postion).getStudentId().equals(s.getStudentId())) {
					// Breaking right after removing from the list keeps the iterator from
					// advancing past a structural change, which would throw
					// ConcurrentModificationException.
					selectedStudents.remove(s);
					break;
				}
			}
		}
		adapter.getData().get(postion).setCheck(isChecked);
		selectNumText.setText(String.format("(已选%d)", checkedCount));
		refreshItem(postion);

	}

	private void refreshItem(final int postion) {
		// notifyItemChanged is posted to the current thread's looper rather than called directly
		// inside the adapter's callback, where RecyclerView may still be in the middle of laying
		// out or scrolling.
		new Handler().post(new Runnable() {

			@Override
			public void run() {
				adapter.notifyItemChanged(postion);
			}
		});
	}

}
