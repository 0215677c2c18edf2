package com.telsavia.app.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A new SimpleDateFormat is built on every call because SimpleDateFormat is not thread-safe. All
 * methods use the default locale and time zone.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	public final static String PATTERN_1 = "yyyy-MM-dd HH:mm";
	public final static String PATTERN_2 = "MM月dd日";
	public final static String PATTERN_3 = "HH:mm";
	public final static String PATTERN_4 = "MM.dd";

	/**
	 * 把long时间转化为String str
	 */
	public static String longToString(Long time, String pattern) {
		// A null time throws on unboxing.
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	/**
	 * 把Date时间转化为String str
	 */
	public static String dateToString(Date date, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(date);
	}

	public static long stringToLong(String str, String format) {
		// Returns -1 when str is null or does not match the pattern. -1 is also a real instant,
		// one millisecond before the epoch.
		long lTime = -1;
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		try {
			lTime = formatter.parse(str).getTime();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lTime;
	}

	public static String getCurrentDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(new Date());// 获取当前时间
	}

	private static final int[] CALENDAR_FIELDS = { Calendar.MILLISECOND,
			Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY };

	/**
	 * 获取今天 + offset X天的时分秒毫秒设置为0的Long型时间值
	 * @param offset 往前往后偏移量
	 */
	public static long getLongTimeOffsetToday(int offset) {
		Calendar calendar = Calendar.getInstance();
		// Zeroes milliseconds, seconds, minutes and hour, which gives local midnight of today.
		for (int i = 0; i < CALENDAR_FIELDS.length; i++) {
			calendar.set(CALENDAR_FIELDS[i], 0);
		}
		// Calendar is lenient, so the day rolls across months and years; for example, Jan 31 with
		// offset 1 becomes Feb 1. Negative offsets go back.
		calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + offset);
		return calendar.getTimeInMillis();
	}

	/**
	 * Fills the array in place, starting with the current hour and adding step hours per slot. Hours
	 * wrap 23 to 0 and are not zero-padded, for example "9". A null array is left alone.
	 */
	public static void getNextHourStr(String[] hourStrings,int step){
		if(hourStrings != null){
			Calendar c = Calendar.getInstance();
			for(int i = 0; i < hourStrings.length; i++){
				if(i > 0){
					c.add(Calendar.HOUR_OF_DAY,step);
				}
				hourStrings[i] = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
			}
			
		}
	}
}
