/*
 * Converts between Date objects, millisecond timestamps and strings, using the pattern constants
 * below or any SimpleDateFormat pattern. Each call builds its own SimpleDateFormat in the default
 * locale and time zone, so no formatter is shared between threads.
 */
package com.renrato.app.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * 日期工具类
 */
@SuppressLint("SimpleDateFormat")
public class DateUtil {

	/**
	 * MM is the month and mm is minutes, so DATE_FORMAT_MS formats only minutes and seconds.
	 */
	public static final String DATE_FORMAT_YMD = "yyyy-MM-dd";
	public static final String DATE_FORMAT_YMD2 = "yyyy.MM.dd";
	public static final String DATE_FORMAT_YM = "yyyy-MM";
	public static final String DATE_FORMAT_MD = "MM-dd";
	public static final String DATE_FORMAT_YMDHM = "yyyy-MM-dd HH:mm";
	public static final String DATE_FORMAT_MDHM = "MM-dd HH:mm";
	public static final String DATE_FORMAT_YMDHMS = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_FORMAT_HM = "HH:mm";
	public static final String DATE_FORMAT_MS = "mm:ss";

	public static final String DATE_FORMAT_YMD_CHINESE = "yyyy年MM月dd日";
	public static final String DATE_FORMAT_YM_CHINESE = "yyyy年MM月";
	public static final String DATE_FORMAT_MD_CHINESE = "MM月dd日";
	public static final String DATE_FORMAT_YMDHM_CHINESE = "yyyy年MM月dd日 HH:mm";
	public static final String DATE_FORMAT_MDHM_CHINESE = "MM月dd日 HH:mm";
	public static final String DATE_FORMAT_YMDHMS_CHINESE = "yyyy年MM月dd日 HH:mm:ss";

	/**
	 * 将时间转换为指定格式的字符串
	 * 
	 * @param date
	 * @param format
	 * @return
	 */
	public static String date2String(Date date, String format) {
		// Stays null when date is null or format is null or empty.
		String dateString = null;
		if (date != null && !TextUtils.isEmpty(format)) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			dateString = sdf.format(date);
		}
		return dateString;
	}

	/**
	 * 将指定格式的时间字符串转换为日期
	 * 
	 * @param dateString
	 * @param format
	 * @return
	 */
	public static Date string2Date(String dateString,
			String format) {
		Date date = null;
		// Null is returned for empty input and also when parsing fails, e.g. text with slashes
		// against DATE_FORMAT_YMD. The ParseException is only printed.
		if (!TextUtils.isEmpty(dateString) && !TextUtils.isEmpty(format)) {
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			try {
				date = sdf.parse(dateString);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}
	
	
	
	/**
	* 按指定格式显示给定的时间
	* @param time
	* @param mode
	* @return
	*/
	public static String showDate(long time,String mode) {
		// There is no null check here, so a null mode throws from the SimpleDateFormat constructor
		// instead of returning null.
		SimpleDateFormat sdf = new SimpleDateFormat (mode);
		String dateString = sdf.format(new Date(time));
		return dateString;
	}

}
