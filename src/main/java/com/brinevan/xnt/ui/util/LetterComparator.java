package com.brinevan.xnt.ui.util;

import com.brinevan.xnt.logic.model.teacher.PinyinBaseInfo;

import java.util.Comparator;

/**
 * Orders entries by their index letter: "#" first, then A to Z. Entries with the same letter keep
 * their order, since Collections.sort is stable.
 */
public class LetterComparator implements Comparator<PinyinBaseInfo> {

    @Override
    public int compare(PinyinBaseInfo o1, PinyinBaseInfo o2) {
        String letter1 = o1.getLetters();
        String letter2 = o2.getLetters();
        if (letter1.equals(letter2)) {
            return 0;
        }
        if ("#".equals(letter1)) {
            return -1;
        }
        if ("#".equals(letter2)) {
            return 1;
        }
        return letter1.compareTo(letter2);
    }
}
