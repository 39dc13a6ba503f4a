/*
 * Converts Chinese text to Hanyu pinyin with pinyin4j, one character at a time through pinyinOf.
 * pinyinOf returns the first lowercase, toneless reading, or the character itself when it has
 * none. getPingYin joins the full syllables and capitalizes the first letter. getPinYinHeadChar
 * keeps the first letter of each and upper-cases the result.
 */
package com.renvevan.community.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class StringHelper {

	/**
	 * 全拼，首字母大写，如“安乐”为 Anle
	 */
	public static String getPingYin(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray())
			sb.append(pinyinOf(c));
		String pinyin = sb.toString();
		// Empty input returns the empty string, which would otherwise fail in substring(0, 1).
		if (pinyin.length() == 0)
			return pinyin;
		return pinyin.substring(0, 1).toUpperCase() + pinyin.substring(1);
	}

	/**
	 * 每个字的拼音首字母，大写
	 */
	public static String getPinYinHeadChar(String src) {
		StringBuilder sb = new StringBuilder();
		for (char c : src.toCharArray()) {
			String pinyin = pinyinOf(c);
			// Characters without a reading still come back as themselves, so "A安" gives "AA".
			if (pinyin.length() > 0)
				sb.append(pinyin.charAt(0));
		}
		return sb.toString().toUpperCase();
	}

	// 单个字的拼音（小写无声调），非汉字原样返回
	private static String pinyinOf(char c) {
		// A new format is built for every character: lowercase, no tone marks.
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// For a character with several readings, only the first is used.
			if (pinyins != null && pinyins.length > 0)
				return pinyins[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return String.valueOf(c);
	}
}
