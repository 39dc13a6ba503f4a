/*
 * Drives up to five WheelViews from one layout as a date or date-time picker. initDateTimePicker
 * must run before getTime: it installs numeric adapters, selects the given values, and links the
 * year and month wheels so the day wheel is rebuilt with the right month length on each change.
 * getTime reads the wheels back and turns their indexes into calendar values.
 */
package com.renvevan.community.dateview;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import android.view.View;

import com.renvevan.community.R;

/**
 * 日期时间选择：type 0 年月日时分，其它为年月日
 */
public class WheelMain {

	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	private WheelView wv_hours;
	private WheelView wv_mins;
	/**
	 * Read only inside initDateTimePicker, so it must be set before that call to have any effect;
	 * zero keeps the default text size.
	 */
	public int screenheight;
	private int type;
	private int startYear;
	private int endYear;

	public WheelMain(View view, int type, int startYear, int endYear) {
		this.type = type;
		this.startYear = startYear;
		this.endYear = endYear;
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_hours = (WheelView) view.findViewById(R.id.hour);
		wv_mins = (WheelView) view.findViewById(R.id.min);
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/**
	 * month从0开始（Calendar.MONTH）
	 */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		// 年
		wv_year.setAdapter(new NumericAdapter(startYear, endYear, "%d"));
		// Wheels hold indexes, so the year is offset by startYear: with startYear S, year S+10 is
		// index 10. The year wheel isn't cyclic, so a year out of range is clamped to the nearest
		// end.
		wv_year.setCurrentItem(year - startYear);
		// 月
		wv_month.setAdapter(new NumericAdapter(1, 12, "%02d"));
		wv_month.setCyclic(true);
		// month is already zero-based, so index 0 matches the first label, 01.
		wv_month.setCurrentItem(month);
		// 日，天数随年月变化
		wv_day.setCyclic(true);
		// The day wheel has no adapter until this call, and setCurrentItem ignores an empty wheel,
		// so this call must come before the day is set. Because the day wheel is cyclic, day 31 in
		// a 30-day month wraps to index 0, which is day 1.
		updateDays();
		wv_day.setCurrentItem(day - 1);

		OnWheelChangedListener2 dateListener = new OnWheelChangedListener2() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Year and month changes rebuild the day adapter, and setAdapter clamps an index
				// that no longer fits: day 31 (index 30) becomes day 28 (index 27) on a 28-day
				// February, with no listener notified.
				updateDays();
			}
		};
		wv_year.addChangingListener(dateListener);
		wv_month.addChangingListener(dateListener);

		if (type == 0) {
			wv_hours.setAdapter(new NumericAdapter(0, 23, "%02d"));
			wv_hours.setCyclic(true);
			wv_hours.setCurrentItem(h);
			wv_mins.setAdapter(new NumericAdapter(0, 59, "%02d"));
			wv_mins.setCyclic(true);
			wv_mins.setCurrentItem(m);
		} else {
			// The null checks allow a date-only layout that has no hour or minute wheels.
			if (wv_hours != null) {
				wv_hours.setVisibility(View.GONE);
			}
			if (wv_mins != null) {
				wv_mins.setVisibility(View.GONE);
			}
		}

		// 根据屏幕高度设置字体大小
		if (screenheight > 0) {
			// Integer division happens first: a screenheight of 1920 gives 19 * 3 = 57 px. Heights
			// under 100 give 0, which setTextSize ignores.
			int textSize = screenheight / 100 * 3;
			wv_year.setTextSize(textSize);
			wv_month.setTextSize(textSize);
			wv_day.setTextSize(textSize);
			if (type == 0) {
				wv_hours.setTextSize(textSize);
				wv_mins.setTextSize(textSize);
			}
		}
	}

	private void updateDays() {
		// getActualMaximum gives the real month length, so month index 1 gives 29 or 28 days
		// depending on the chosen year.
		int days = new GregorianCalendar(wv_year.getCurrentItem() + startYear, wv_month.getCurrentItem(), 1)
				.getActualMaximum(Calendar.DAY_OF_MONTH);
		wv_day.setAdapter(new NumericAdapter(1, days, "%02d"));
	}

	/**
	 * yyyy-MM-dd HH:mm（type 0）或 yyyy-MM-dd
	 */
	public String getTime() {
		// Indexes become calendar values: the year index plus startYear, and the month and day
		// indexes plus one. A fixed Locale keeps the output from following the device settings.
		String date = String.format(Locale.CHINA, "%d-%02d-%02d", wv_year.getCurrentItem() + startYear,
				wv_month.getCurrentItem() + 1, wv_day.getCurrentItem() + 1);
		if (type == 0) {
			date += String.format(Locale.CHINA, " %02d:%02d", wv_hours.getCurrentItem(), wv_mins.getCurrentItem());
		}
		return date;
	}

	/**
	 * 数字滚轮适配器
	 */
	private static class NumericAdapter implements WheelAdapter {
		private int min;
		private int max;
		private String format;

		NumericAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			// The range is inclusive: min 1 and max 12 give 12 items, and index 0 shows min.
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			return String.format(Locale.CHINA, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			// This is the number of digits in max, so 59 gives 2.
			return String.valueOf(max).length();
		}
	}
}
