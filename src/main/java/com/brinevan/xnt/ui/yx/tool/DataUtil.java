/*
 * Orders the chat contacts inside each group by letter. Teachers (isTeacher 1) are taken out,
 * tagged "#" and put back at the head of the list before it is sorted with LetterComparator.
 */
package com.brinevan.xnt.ui.yx.tool;

import com.brinevan.xnt.ui.util.LetterComparator;
import com.brinevan.xnt.ui.util.PinyinUtil;
import com.brinevan.xnt.ui.yx.model.ChatFriendInfo;
import com.brinevan.xnt.ui.yx.model.ChatGroupInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataUtil {
	private static LetterComparator mComparator;

	/**
	 * 按照老师优先级排序
	 *
	 * @param friendMs
	 */
	public static void sortByTeacher(List<ChatGroupInfo> friendMs) {
		for (ChatGroupInfo friendM : friendMs) {
			List<ChatFriendInfo> docList = new ArrayList<ChatFriendInfo>();
			for (ChatFriendInfo model :  friendM.getChatFriendInfos()){
				if (model.getIsTeacher() ==1) {
					docList.add(model);
				}
			}
			// 老师和其他分开，老师优先显示
			friendM.getChatFriendInfos().removeAll(docList);
			sortAZFriends(friendM.getChatFriendInfos(), docList);
		}
	}
	/**
	 * AZ 排序,用第二个数据集合的数据元素在前方
	 * 对输入数据集排序
	 *
	 * @param inputDataSet  数据集
	 * @param docList       排在前面集合
	 */
	public static void sortAZFriends(List<ChatFriendInfo> inputDataSet, List<ChatFriendInfo> docList) {
		for (ChatFriendInfo friend : inputDataSet) {
			//数据首字母转化成大写
			String initials = PinyinUtil.toPinyin(friend.getFriendName()).substring(0, 1).toUpperCase();
			if (initials.matches("[A-Z]")) {
				friend.setLetters(initials.toUpperCase());
			} else {
				friend.setLetters("#");
			}
		}
		for (ChatFriendInfo friend : docList) {
			friend.setLetters("#");
		}
		mComparator = new LetterComparator();

		inputDataSet.addAll(0, docList);

		// Collections.sort is stable, so entries the comparator ranks equal keep their order. This
		// leaves the teachers inserted at index 0 ahead of non-teachers that have the same key.
		Collections.sort(inputDataSet, mComparator);
	}
}
