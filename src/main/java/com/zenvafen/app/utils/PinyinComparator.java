/*
 * Sorts SortModel items by their sort letters in plain string order.
 */
package com.zenvafen.app.utils;

import com.zenvafen.app.data.SortModel;

import java.util.Comparator;

/**
 * Orders contacts by their index letter, with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getSortLetters()), other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            // Boolean.compare puts false first, so a "#" item sorts after any lettered one and two
            // "#" items compare equal.
            return Boolean.compare(other1, other2);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
