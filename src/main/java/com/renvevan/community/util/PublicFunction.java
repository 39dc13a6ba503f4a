/*
 * Static helpers shared by screens: toasts, date text conversions, today's date with its weekday,
 * screen height, and conversion of bean lists into name arrays for pickers. Each name array keeps
 * list order, so a picker index also selects the bean. searchStringInArray maps a name back to its
 * index.
 */
package com.renvevan.community.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import android.content.Context;
import android.widget.Toast;

import com.renvevan.community.object.AreaBean;
import com.renvevan.community.object.BuildBean;
import com.renvevan.community.object.EasyPhoneBean;
import com.renvevan.community.object.ElementBean;
import com.renvevan.community.object.LabelBean;
import com.renvevan.community.object.RoomBean;
import com.renvevan.community.object.ShopTypeBean;

/**
 * 公共方法
 */
public class PublicFunction {

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus 1; Sunday is 1 in Calendar, so it maps to index 0.
	 */
	private static final String[] WEEKS = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 提示信息
	 */
	public static void showMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 毫秒转日期 yyyy-MM-dd
	 */
	public static String transferLongToDate(long millis) {
		// A new SimpleDateFormat each call, because that class is not thread-safe. The time is
		// shown in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 毫秒转日期时间 yyyy-MM-dd HH:mm
	 */
	public static String transferLongToDate2(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 账单月份 yyyy-MM 转为 yyyy年MM月
	 */
	public static String changeDate(String period) {
		try {
			// Any exception, including a string that isn't in yyyy-MM form, returns the input
			// unchanged.
			Date date = new SimpleDateFormat("yyyy-MM", Locale.CHINA).parse(period);
			return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(date);
		} catch (Exception e) {
			return period;
		}
	}

	/**
	 * 选择的日期 yyyy-MM-dd 转为账单月份 yyyy-MM
	 */
	public static String changeDate2(String date) {
		try {
			// Only ParseException is caught here, unlike changeDate, so other exceptions reach the
			// caller.
			Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
			return new SimpleDateFormat("yyyy-MM", Locale.CHINA).format(d);
		} catch (ParseException e) {
			return date;
		}
	}

	/**
	 * 今天的日期和星期
	 */
	public static String getDateAndWeek() {
		Date now = new Date();
		java.util.Calendar calendar = java.util.Calendar.getInstance();
		calendar.setTime(now);
		// DAY_OF_WEEK runs from 1 to 7, so the index stays within 0 to 6.
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(now) + " "
				+ WEEKS[calendar.get(java.util.Calendar.DAY_OF_WEEK) - 1];
	}

	/**
	 * 屏幕高度
	 */
	public static int getDisplayHeight(Context context) {
		// In pixels, from the display metrics of the context's resources.
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	// 小区名称列表
	public static String[] getNamesList(List<AreaBean> list) {
		// names[i] is the name of list.get(i); an empty list gives an empty array. The other list
		// helpers follow the same pattern.
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			names[i] = list.get(i).getAreaName();
		return names;
	}

	// 楼号名称列表
	public static String[] getNamesList2(List<BuildBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			names[i] = list.get(i).getBuildName();
		return names;
	}

	// 单元名称列表
	public static String[] getNamesList3(List<ElementBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			names[i] = list.get(i).getElementName();
		return names;
	}

	// 房间名称列表
	public static String[] getNamesList4(List<RoomBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			names[i] = list.get(i).getRoomName();
		return names;
	}

	// 标签名称列表
	public static String[] getNamesList6(List<LabelBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			names[i] = list.get(i).getLabelName();
		return names;
	}

	// 商店类型名称列表
	public static String[] getNameList9(List<ShopTypeBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			names[i] = list.get(i).getTypeName();
		return names;
	}

	// 电话类型名称列表
	public static String[] getNameList10(List<EasyPhoneBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			names[i] = list.get(i).getPhoneTypeName();
		return names;
	}

	/**
	 * 字符串在数组中的位置，找不到时为0
	 */
	public static int searchStringInArray(String[] array, String str) {
		// Returns the first matching index. A string not found also gives 0, the same as a match
		// at the first position, so callers get the first entry either way.
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(str))
				return i;
		}
		return 0;
	}
}
