/*
 * Formats and parses times for chat lists and round durations. Text times use DEFAULT_PATTERN in
 * both directions. getTimeLong parses them to milliseconds, and getChatTime(String) feeds that
 * into the short display rule. Each call builds its own SimpleDateFormat, so no formatter is
 * shared between threads.
 */
package com.galtavik.xygolf.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具；日期时间字符串统一为 "yyyy-MM-dd HH:mm:ss"，时长(pladur/stddur/stadur)单位为分钟
 */
public class TimeUtil {

	public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 按 pattern 格式化时间
	 */
	public static String getTimeFormat(long time, String pattern) {
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
	}

	/**
	 * 按 pattern 格式化时间
	 */
	public static String getTime(long time, String pattern) {
		// Delegates to getTimeFormat, so both names give the same output.
		return getTimeFormat(time, pattern);
	}

	/**
	 * 消息时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getChatTimeDate(long time) {
		return getTimeFormat(time, DEFAULT_PATTERN);
	}

	/**
	 * 当前时间 "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getNowTimeDate() {
		return getChatTimeDate(System.currentTimeMillis());
	}

	/**
	 * "yyyy-MM-dd HH:mm:ss" 转毫秒，空串或格式不对时为0
	 */
	public static long getTimeLong(String time) {
		if (StringUtils.isEmpty(time)) {
			return 0;
		}
		try {
			// parse(String) ignores text after the matched pattern, and text that does not match
			// from the start gives 0.
			return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).parse(time.trim()).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * 显示用的短时间：今天 "HH:mm"，昨天 "昨天 HH:mm"，今年 "MM-dd HH:mm"，更早 "yyyy-MM-dd HH:mm"；0 时为空串
	 */
	public static String getChatTime(long time) {
		// 0 is also getTimeLong's failure value, so a bad string shows as empty.
		if (time <= 0) {
			return "";
		}
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		// Yesterday is checked first because it may fall in the previous year. At 00:30 on 1
		// January, 23:00 on 31 December shows as "昨天 23:00" and not as a full date.
		if (yesterday.get(Calendar.YEAR) == then.get(Calendar.YEAR)
				&& yesterday.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天 " + getTimeFormat(time, "HH:mm");
		}
		if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
			return getTimeFormat(time, "yyyy-MM-dd HH:mm");
		}
		// Within the same year, 0 days means today; larger gaps and future days (negative) show
		// month and day.
		int days = now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR);
		if (days == 0) {
			return getTimeFormat(time, "HH:mm");
		} else if (days == 1) {
			return "昨天 " + getTimeFormat(time, "HH:mm");
		}
		return getTimeFormat(time, "MM-dd HH:mm");
	}

	/**
	 * 字符串时间 "yyyy-MM-dd HH:mm:ss" 的短显示
	 */
	public static String getChatTime(String time) {
		return getChatTime(getTimeLong(time));
	}

	/**
	 * 时长(分钟) 显示为 "X小时Y分"，不足一小时为 "Y分"
	 */
	public static String getHourMinDur(long minutes) {
		// For example, 135 gives "2小时15分", 120 gives "2小时0分" and 45 gives "45分".
		long hours = minutes / 60;
		long mins = minutes % 60;
		if (hours > 0) {
			return hours + "小时" + mins + "分";
		}
		return mins + "分";
	}

	/**
	 * 时长(分钟) 显示为 "HH:mm"，如 75 分钟为 "01:15"
	 */
	public static String formatDuration(long minutes) {
		// Hours are not capped at 24, so 1500 minutes gives "25:00".
		return String.format(Locale.getDefault(), "%02d:%02d", minutes / 60, minutes % 60);
	}
}
