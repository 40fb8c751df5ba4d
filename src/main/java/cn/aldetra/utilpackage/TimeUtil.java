/*
 * Converts between Unix timestamps in seconds held as strings, formatted date strings and calendar
 * fields. Formatting multiplies seconds by 1000 to build a Date. Parsing divides milliseconds by
 * 1000 and, when the input doesn't match, prints the stack trace and returns null.
 * getCurrentTimeStamp chains getFormatTime into getTimeStamp, and getWeek computes a weekday from
 * a century and a two-digit year.
 */
package cn.aldetra.utilpackage;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/*****
 * 时间工具类
 * 
 */
public class TimeUtil {

	public static String getStrTime(String cc_time) {
		// This pattern puts two spaces between the date and the time.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		// Input is seconds, so 1000 becomes 1,000,000 ms; non-numeric text throws
		// NumberFormatException.
		long lcc_time = Long.valueOf(cc_time).longValue();
		String re_StrTime = sdf.format(new java.util.Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static HashMap<String, Integer> getNowData() {
		HashMap<String, Integer> time = new HashMap<String, Integer>();
		// Fields come from a fixed GMT+8 zone, not the device zone.
		Time t = new Time("GMT+8");
		t.setToNow(); // 取得系统时间。
		int year = t.year;
		int month = t.month;
		int date = t.monthDay;
		int hour = t.hour;
		int minute = t.minute;
		int second = t.second;
		time.put("year", year);
		// Time months are 0-based, so January is stored as 1.
		time.put("month", (month + 1));
		time.put("day", date);
		time.put("hour", hour);
		time.put("minute", minute);
		time.put("second", second);
		return time;
	}

	/**
	 * 将yyyy:MM:dd格式的日期转换为秒级时间戳
	 * 
	 * @return
	 */
	public static String getTime(String user_time) {
		String re_time = null;
		// Parsed as midnight in the device default zone; integer division drops any leftover
		// milliseconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	/**
	 * Seconds, as getTime gives them, for "yyyy:MM:dd:HH:mm:ss" input in the device zone.
	 */
	public static String getTimeStamp(String user_time) {
		String re_time = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	public static String getTimeHMS(String user_time) {
		String re_time = null;
		// Same pattern and result as getTimeStamp.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy:MM:dd:HH:mm:ss");
		Date d;
		try {
			d = sdf.parse(user_time);
			long l = d.getTime();
			re_time = String.valueOf(l / 1000);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return re_time;
	}

	public static String getCurrentTimeStamp() {
		// getFormatTime doesn't zero-pad its fields; SimpleDateFormat parsing accepts fewer digits
		// for numeric fields, so this round trip gives the current second.
		return getTimeStamp(getFormatTime());
	}

	public static final String TIME_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";

	public static String getStrTime(String user_time, String timeFormat) {
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		// Same conversion as getStrTime(String) but with a caller-chosen pattern, such as
		// TIME_FORMAT_YMDHM.
		long lcc_time = Long.valueOf(user_time).longValue();
		String re_StrTime = sdf.format(new java.util.Date(lcc_time * 1000L));
		return re_StrTime;
	}

	public static int getWeek(int year, int centuryTemp, int monthTemp,
			int dateTemp) {
		// January and February count as months 13 and 14 of the previous year, as this weekday
		// formula needs.
		if (monthTemp == 1) {
			monthTemp = 13;
			year = year - 1;
		} else if (monthTemp == 2) {
			monthTemp = 14;
			year = year - 1;
		}
		// January or February of a century's year 00 belongs to year 99 of the century before.
		if (year < 0) {
			year = 99;
			centuryTemp = centuryTemp - 1;
		}
		// year is the two-digit year within the century centuryTemp, and 0 means Sunday: c=20,
		// y=24, month 3, day 1 gives -40+24+6+5+10+0 = 5, Friday.
		int DweekTemp = (-2 * centuryTemp + year + year / 4 + centuryTemp / 4
				+ 26 * (monthTemp + 1) / 10 + dateTemp - 1) % 7;

		// Java's % keeps the dividend's sign, so -3 % 7 is -3; adding 7 brings the result into
		// 0..6.
		if (DweekTemp < 0) {
			DweekTemp = DweekTemp + 7;
		}

		return DweekTemp;
	}

	/*****
	 * 获取当前小时
	 * 
	 * @return
	 */
	public static int getCurrentHour() {
		// 当前小时
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour;
	}

	/*****
	 * 获取当前时间
	 * 
	 * @return yyyy:MM:dd:HH:mm:ss
	 */
	public static String getFormatTime() {
		// Time() uses the device default zone, unlike getNowData's GMT+8.
		Time t = new Time();
		t.setToNow();
		StringBuilder buffer = new StringBuilder();
		// Fields aren't zero-padded, so month 3 appears as "3" rather than "03".
		buffer.append(String.valueOf(t.year)).append(":")
				.append(String.valueOf(t.month + 1)).append(":")
				.append(String.valueOf(t.monthDay)).append(":")
				.append(String.valueOf(t.hour)).append(":")
				.append(String.valueOf(t.minute)).append(":")
				.append(String.valueOf(t.second));
		return buffer.toString();
	}

	public static String getCurrentTime(String timeFormat) {
		Time t = new Time();
		t.setToNow();
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat);
		// toMillis(false) uses the Time's own daylight-saving flag.
		return sdf.format(new Date(t.toMillis(false)));
	}
}
