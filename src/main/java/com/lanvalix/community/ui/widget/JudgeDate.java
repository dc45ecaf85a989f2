/*
 * Reports whether text parses with a given SimpleDateFormat pattern.
 */
package com.lanvalix.community.ui.widget;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是否为日期
 */
public class JudgeDate {

	/**
	 * @param date 要判断的文字
	 * @param format 日期格式, 如"yyyy-MM-dd"; 文字以该格式的日期开头即可
	 * @return 能按format解析时为true
	 */
	public static boolean isDate(String date, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// Strict parsing rejects out-of-range fields: "2015-02-30" fails with "yyyy-MM-dd" instead
		// of rolling over into March.
		sdf.setLenient(false);
		try {
			sdf.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
