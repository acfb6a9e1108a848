/*
 * Turns the server's date-time strings into millisecond values and display text, formats
 * countdowns, and shows date and time pickers that report their choice as zero-padded strings. The
 * private parse tries the second, minute and date-only patterns in turn. getTimeValue, getNewTime
 * and showDatePickerDialog all go through parse. pad produces the two-digit fields passed to both
 * picker listeners.
 */
package com.brameria.snooker.framework.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间：接口时间格式的换算、倒计时、日期和时间选择框
 */
public class DateUtil {

	/** 日期格式 */
	public static final String yyyyMMdd = "yyyy-MM-dd";
	/** 接口时间格式 */
	private static final String yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";
	private static final String yyyyMMddHHmm = "yyyy-MM-dd HH:mm";

	/**
	 * Indexed by Calendar.DAY_OF_WEEK minus one, because that field runs from 1 for Sunday to 7
	 * for Saturday.
	 */
	private static final String[] WEEK_DAYS = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };

	public interface OnSelectDateListener {
		/** 月、日为两位数字，如"2016","03","05" */
		void onSelectDate(String year, String month, String day);
	}

	public interface OnSelectTimeListener {
		/** 时、分为两位数字，如"09","05" */
		void onSelectTime(String hour, String minute);
	}

	private static Date parse(String time) {
		if (time == null) {
			return null;
		}
		// The longest pattern must come first: DateFormat.parse(String) ignores trailing text, so
		// the date-only pattern would also accept "2016-03-05 09:30:00" and silently drop the
		// time.
		for (String pattern : new String[] { yyyyMMddHHmmss, yyyyMMddHHmm, yyyyMMdd }) {
			try {
				SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
				// Strict parsing rejects out-of-range fields such as month 13 instead of rolling
				// them over into the next year.
				format.setLenient(false);
				return format.parse(time.trim());
			} catch (ParseException e) {
				// 换下一种格式
			}
		}
		return null;
	}

	/**
	 * 接口时间（"yyyy-MM-dd HH:mm:ss"，也接受只到分钟或只有日期）的毫秒值，解析不了为0
	 */
	public static long getTimeValue(String time) {
		Date date = parse(time);
		// 0 is the shared marker for unparseable input; showDatePickerDialog reads it as "no
		// initial date".
		return date == null ? 0 : date.getTime();
	}

	/**
	 * 按format解析的日期是星期几，如"星期一"；解析不了为""
	 */
	public static String getWeekDay(String time, String format) {
		try {
			Calendar c = Calendar.getInstance();
			// Unlike parse, this uses the caller's pattern with default leniency, and any
			// exception, including null input, yields "".
			c.setTime(new SimpleDateFormat(format, Locale.CHINA).parse(time));
			return WEEK_DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 比赛时间的显示："2016-03-05 09:30:00" 显示为 "2016-03-05 09:30(星期六)"，
	 * 只有日期的显示为 "2016-03-05(星期六)"，解析不了的原样返回
	 */
	public static String getNewTime(String time) {
		Date date = parse(time);
		if (date == null) {
			return time;
		}
		// Input longer than the 10 characters of "yyyy-MM-dd" carries a time, so hours and minutes
		// are kept; seconds are never shown.
		String pattern = time.trim().length() > yyyyMMdd.length() ? yyyyMMddHHmm : yyyyMMdd;
		// The date is reformatted to text so getWeekDay can be reused with the date-only pattern.
		String day = new SimpleDateFormat(yyyyMMdd, Locale.CHINA).format(date);
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date) + "(" + getWeekDay(day, yyyyMMdd) + ")";
	}

	/**
	 * 从nowTime到targetTime的倒计时 "HH:mm:ss"，超过一天为 "N天HH:mm:ss"，已到为 "00:00:00"
	 */
	public static String getTimeFromDate(long nowTime, long targetTime) {
		// Integer division drops leftover milliseconds, so 999 ms remaining already shows as
		// "00:00:00".
		long seconds = (targetTime - nowTime) / 1000;
		if (seconds <= 0) {
			return "00:00:00";
		}
		long days = seconds / 86400;
		// Example: 90061 seconds is 1 day with 3661 left over, giving 01 hours, 01 minutes and 01
		// seconds, so the result is "1天01:01:01".
		String hms = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60,
				seconds % 60);
		return days > 0 ? days + "天" + hms : hms;
	}

	/**
	 * 日期选择框
	 * 
	 * @param date 初始日期"yyyy-MM-dd"，为null时是今天
	 * @param isFuture 为true时不能选今天以前的日期
	 */
	public static void showDatePickerDialog(Activity activity, String date, final OnSelectDateListener listener,
			boolean isFuture) {
		Calendar c = Calendar.getInstance();
		long init = getTimeValue(date);
		// A null or unparseable date leaves the calendar at the current moment.
		if (init != 0) {
			c.setTimeInMillis(init);
		}
		DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				if (listener != null) {
					// DatePicker months are zero-based, hence the +1 before padding.
					listener.onSelectDate(String.valueOf(year), pad(monthOfYear + 1), pad(dayOfMonth));
				}
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (isFuture) {
			Calendar today = Calendar.getInstance();
			// Using midnight today as the minimum keeps today selectable and blocks every earlier
			// day.
			today.set(Calendar.HOUR_OF_DAY, 0);
			today.set(Calendar.MINUTE, 0);
			today.set(Calendar.SECOND, 0);
			today.set(Calendar.MILLISECOND, 0);
			dialog.getDatePicker().setMinDate(today.getTimeInMillis());
		}
		dialog.show();
	}

	/**
	 * 时间选择框（24小时制），初始为当前时间
	 */
	public static void showTimePickerDialog(Activity activity, final OnSelectTimeListener listener) {
		Calendar c = Calendar.getInstance();
		new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (listener != null) {
					listener.onSelectTime(pad(hourOfDay), pad(minute));
				}
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}

	private static String pad(int value) {
		// Example: 5 becomes "05", while 12 stays "12".
		return value < 10 ? "0" + value : String.valueOf(value);
	}
}
