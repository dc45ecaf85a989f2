/*
 * Formats money amounts with exactly two decimals.
 */
package com.lanvalix.community.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 金额格式化
 */
public class MoneyUtils {

	/**
	 * Two decimals, no grouping: 12.5 gives "12.50".
	 */
	public static String getMoneyString(double money) {
		// US symbols keep the point as the decimal separator whatever the device locale.
		return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(money);
	}
}
