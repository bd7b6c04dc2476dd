/*
 * Converts time text and compact numbers to epoch seconds, reads the hour of a timestamp, and
 * builds a start-of-month calendar, all in the JVM's default time zone.
 */
package com.zw.stormstreaming.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DateTimeUtil {

	private static Logger logger = LogManager.getLogger(DateTimeUtil.class);

	private static String matter1 = "yyyy-MM-dd HH:mm:ss";// 转换时间格式

	/**
	 * 时间戳
	 * 
	 * @param date
	 * @return
	 */
	public static long manageTime(String date) {
		// Parses minute-precision text and returns whole seconds; unparseable input is logged and
		// yields 0.
		try {
			String matter2 = "yyyy-MM-dd HH:mm";// 转换时间格式
			return DateUtils.parseDate(date, matter2).getTime() / 1000;
		} catch (Exception e) {
			logger.error("时间转换异常", e);
		}
		return 0;
	}

	// 当前时间点
	public static int getHour(long time) {
		// The argument is in seconds.
		Date date = new Date(time * 1000);// 转换为毫秒
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 時間戳
	 * 
	 * @return
	 */
	public static long manageData(long time) {

		try {
			// Prepends the century, so a twelve-digit yyMMddHHmmss value parses as yyyyMMddHHmmss;
			// a zero time or a parse failure falls back to the current second.
			if (0 != time) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
				return (sdf.parse("20" + time).getTime()) / 1000;
			}
		} catch (ParseException e) {
			logger.error("时间转换异常", e);
		}
		return System.currentTimeMillis() / 1000;
	}

	/**
	 * 时间戳处理（timestamp 13位取秒数）
	 *
	 * @param timestamp
	 * @return
	 */
	public static Long getSecond(Long timestamp) {
		if (null != timestamp) {
			String digits = timestamp.toString();
			// Only exactly 13 digits count as milliseconds, so 1500000000000 becomes 1500000000;
			// other values and null pass through unchanged.
			if (13 == digits.length()) {
				timestamp = timestamp / 1000;
			}
		}
		return timestamp;
	}
	
	/**
	 * 获取每月的第一天
	 *
	 * @return
	 */
	public static Calendar getFirstDayOfMonth() {
	     Calendar c = Calendar.getInstance();
	     c.set(Calendar.DAY_OF_MONTH, 1);
	     c.set(Calendar.HOUR_OF_DAY, 0);
	     c.set(Calendar.MINUTE, 0);
	     c.set(Calendar.SECOND, 0);
	     return c;
	}

}
