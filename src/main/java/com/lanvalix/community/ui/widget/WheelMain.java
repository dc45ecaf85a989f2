/*
 * Drives the date and time NumberPickers found inside a given view. initDateTimePicker must run
 * first: it looks up the pickers, sets their ranges and values, and hooks year and month to
 * updateDayRange so the day range follows the month's length. getTime and getTimeNoSpit then read
 * the current values. START_YEAR is static, so setSTART_YEAR affects every later initialisation in
 * the process.
 */
package com.lanvalix.community.ui.widget;

import android.view.View;
import android.widget.NumberPicker;

import com.lanvalix.community.R;

import java.util.Calendar;

/**
 * 年月日(及时分)滚轮选择, 滚轮是layout/timepicker中的NumberPicker。
 * 年份从START_YEAR开始, 调用方在initDateTimePicker之前用setSTART_YEAR设置。
 */
public class WheelMain {
	private static int START_YEAR = 1990;
	private static int END_YEAR = 2100;

	private View view;
	private NumberPicker wv_year;
	private NumberPicker wv_month;
	private NumberPicker wv_day;
	private NumberPicker wv_hours;
	private NumberPicker wv_mins;
	/** 是否选择时分; 不选时getTime只有日期 */
	private boolean hasSelectTime;
	/** 屏幕高度, 由调用方设置 */
	public int screenheight;

	/**
	 * Pads values to two digits, so 5 shows as 05.
	 */
	private static final NumberPicker.Formatter TWO_DIGIT = new NumberPicker.Formatter() {
		@Override
		public String format(int value) {
			return String.format("%02d", value);
		}
	};

	public WheelMain(View view) {
		this(view, true);
	}

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	/**
	 * 初始化滚轮
	 * @param year 年
	 * @param month 月, 从0开始(同Calendar.MONTH)
	 * @param day 日
	 * @param h 时
	 * @param m 分
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = (NumberPicker) view.findViewById(R.id.wheel_year);
		wv_month = (NumberPicker) view.findViewById(R.id.wheel_month);
		wv_day = (NumberPicker) view.findViewById(R.id.wheel_day);
		wv_hours = (NumberPicker) view.findViewById(R.id.wheel_hour);
		wv_mins = (NumberPicker) view.findViewById(R.id.wheel_min);

		wv_year.setMinValue(START_YEAR);
		wv_year.setMaxValue(END_YEAR);
		wv_year.setWrapSelectorWheel(false);
		wv_year.setValue(year);

		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		wv_month.setFormatter(TWO_DIGIT);
		// The caller passes a 0-based month like Calendar.MONTH, while the picker shows 1 to 12,
		// so 0 becomes 1.
		wv_month.setValue(month + 1);

		wv_day.setMinValue(1);
		wv_day.setFormatter(TWO_DIGIT);
		// Runs after year and month are set, because the day range is computed from them.
		updateDayRange();
		// 超出当月天数的日取当月最后一天
		wv_day.setValue(Math.min(day, wv_day.getMaxValue()));

		// 年、月改变时, 日的范围跟着当月天数变
		NumberPicker.OnValueChangeListener dayRangeListener = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDayRange();
			}
		};
		wv_year.setOnValueChangedListener(dayRangeListener);
		wv_month.setOnValueChangedListener(dayRangeListener);

		wv_hours.setMinValue(0);
		wv_hours.setMaxValue(23);
		wv_hours.setFormatter(TWO_DIGIT);
		wv_hours.setValue(h);

		wv_mins.setMinValue(0);
		wv_mins.setMaxValue(59);
		wv_mins.setFormatter(TWO_DIGIT);
		wv_mins.setValue(m);

		// Hidden pickers still hold their values, but getTime leaves them out when time is not
		// selected.
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
	}

	private void updateDayRange() {
		Calendar calendar = Calendar.getInstance();
		// clear drops the current time fields, so set yields the first day of the chosen month.
		// getActualMaximum then gives that month's length, for example 29 for February 2024 and 28
		// for February 2023.
		calendar.clear();
		calendar.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * @return 选择时分时为"yyyy-MM-dd HH:mm", 否则为"yyyy-MM-dd"
	 */
	public String getTime() {
		String date = String.format("%d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
		if (!hasSelectTime) {
			return date;
		}
		return date + String.format(" %02d:%02d", wv_hours.getValue(), wv_mins.getValue());
	}

	/**
	 * @return 不带分隔符的日期yyyyMMdd, 如20150601
	 */
	public int getTimeNoSpit() {
		// The month from the picker is already 1-based: 2015, 6, 1 gives 20150000 + 600 + 1 =
		// 20150601.
		return wv_year.getValue() * 10000 + wv_month.getValue() * 100 + wv_day.getValue();
	}
}
