/*
 * Turns text into pinyin with pinyin4j. Each char is looked up on its own and replaced by its
 * first reading, in lower case, with no tone marks and ü written as v. Characters that have no
 * reading are kept as they are.
 */
package com.zenvafen.app.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class ChineseToEnglish {

    /** The text with each Chinese character as its lower-case pinyin, other characters kept; "" for null. */
    public static String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        // A new format is built on each call and stays local, so calls from several threads share
        // nothing.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder pinyin = new StringBuilder();
        // Works on UTF-16 chars, so a character outside the Basic Multilingual Plane splits into
        // two surrogates; these have no reading and are kept as they are.
        for (char c : text.toCharArray()) {
            String[] readings = null;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // Not reached: the format above is a valid combination.
            }
            // A character with several readings gets its first listed one, whatever the context.
            // Chars such as 'A' or '1' have no reading and are appended unchanged, so "张A1"
            // becomes "zhangA1".
            pinyin.append(readings != null && readings.length > 0 ? readings[0] : String.valueOf(c));
        }
        return pinyin.toString();
    }
}
