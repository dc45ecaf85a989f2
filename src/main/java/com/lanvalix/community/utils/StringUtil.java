/*
 * Checks a phone number against the whole-string regex held in ConstantsUtil.
 */
package com.lanvalix.community.utils;

/**
 * 字符串校验
 */
public class StringUtil {

	/**
	 * 手机号：可带 "+86"，"1" 开头共 11 位数字
	 */
	public static boolean checkPhone(String phone) {
		return phone.matches(ConstantsUtil.REGEX_NUM_MIDDLE_RESTRICT);
	}
}
