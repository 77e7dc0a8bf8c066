/*
 * Formats epoch milliseconds in the JVM default time zone, either as compact yyMMddHHmmss or as
 * MM-dd HH:mm:ss. Each call creates its own SimpleDateFormat because that class is not
 * thread-safe, so no instance is shared.
 */
package com.zw.protocol.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期格式化工具
 */
public class DateFormatUtil {

	static String TIMESTAMP_PATTERN = "yyMMddHHmmss";

	public static String formatTimestamp(long timeStamp) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return simpleDateFormat.format(calendar.getTime());
	}

	public static String formatShortTimestamp(long timeStamp) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timeStamp);
		return simpleDateFormat.format(calendar.getTime());
	}

}
