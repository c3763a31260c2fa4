/*
 * Calendar arithmetic (day counts, working days, next Monday, Chinese weekday names) as instance
 * methods, plus static helpers that turn timestamps or "yyyy-MM-dd HH:mm:ss" strings into display
 * text. Timestamp helpers take seconds and multiply by 1000 for Date. Countdown helpers subtract
 * the current time in seconds and split the difference into days, hours and minutes by integer
 * division. Most static methods catch exceptions and return an empty or fallback value instead of
 * throwing.
 */
package com.seltanor.common.tools;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * 计算两个日期之间相差的天数
	 * @param d1 较小的时间 
	 * @param d2  较大的时间 
	 * @return 相差天数 
	 */
	public int getDaysBetween(Calendar d1, Calendar d2) {
		if (d1.after(d2)) {  //轮换下顺序，确保返回的差是正的。
			Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		int days = d2.get(Calendar.DAY_OF_YEAR) - d1.get(Calendar.DAY_OF_YEAR);
		int y2 = d2.get(Calendar.YEAR);
		if (d1.get(Calendar.YEAR) !=  y2) {
			d1 = (Calendar) d1.clone();
			do {
				days += d1.getActualMaximum(Calendar.DAY_OF_YEAR);
				d1.add(Calendar.YEAR, 1);
			} while (d1.get(Calendar.YEAR) != y2);
		}
		return days;
	}

	/**
	 * 取两个日期之间的工作日天数，不包括两个日期当天天数
	 * @param d1
	 * @param d2
	 * @return
	 */
	public int getWorkingDay(Calendar d1, Calendar d2) {
		if (d1.after(d2)) {
			Calendar swap = d1;
			d1 = d2;
			d2 = swap;
		}
		int charge_start_date = 0;    //开始日期的日{6,0不计算为工作日}  
		int charge_end_date = 0;  //结束日期的日{6,0不计算为工作日}
		int stmp;
		int etmp;
		stmp = 7 - d1.get(Calendar.DAY_OF_WEEK);
		etmp = 7 - d2.get(Calendar.DAY_OF_WEEK);
		if (stmp != 0 && stmp != 6) {//开始日期为星期六和星期日时不计算
			charge_start_date = stmp - 1;
		}
		if (etmp != 0 && etmp != 6) {//结束日期为星期六和星期日时不计算
			charge_end_date = etmp - 1;
		}
		return (getDaysBetween(getNextMonday(d1), getNextMonday(d2)) / 7) * 5 + charge_start_date - charge_end_date;
	}

	/** 
	 * 返回指定日期的中文星期
	 * @param date
	 * @return 
	 */
	public String getChineseWeek(Calendar date) {
		// DAY_OF_WEEK runs from SUNDAY=1 to SATURDAY=7, so dayOfWeek-1 indexes this Sunday-first
		// array.
		final String dayNames[] = { "星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六" };
		int dayOfWeek = date.get(Calendar.DAY_OF_WEEK);
		return dayNames[dayOfWeek - 1];
	}

	/** 
	 * 返回指定日期下一个星期一
	 * @param date
	 * @return 
	 */
	public Calendar getNextMonday(Calendar date) {
		// Clones before each add, so the argument is never changed; it always moves at least one
		// day, so a Monday yields the Monday a week later.
		do {
			date = (Calendar) date.clone();
			date.add(Calendar.DATE, 1);
		} while (date.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY);
		return date;
	}

	/**
	 * 返回假日天数
	 */
	public int getHolidays(Calendar d1, Calendar d2) {
		// Both calls reorder their inputs, so argument order does not matter.
		return getDaysBetween(d1, d2) - getWorkingDay(d1, d2);
	}

	public final static String TAG_DAY = "day";
	public final static String TAG_HOUR = "hour";
	public final static String TAG_MINUTE = "minute";

	/**
	 * 获得剩余的时间
	 * @param sdate
	 * @return
	 */
	public static String getResidueTime(String sdate) {
		String fTime = "";
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dff.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		String nowTime = dff.format(new java.util.Date());

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		try {
			d1 = df.parse(nowTime);
			Date d2 = df.parse(sdate);
			long diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))/ (1000 * 60);
			System.out.println("" + days + "天" + hours + "小时" + minutes + "分");
			if (days > 0) {
				fTime = sdate.substring(5, sdate.length());
			} else if (hours > 0 && hours < 24) {
				if (minutes > 30) {
					fTime = (hours + 1) + "小时前";
				} else {
					fTime = hours + "小时前";
				}
			} else {
				if (minutes <= 1) {
					fTime = "刚刚";
				} else {
					fTime = minutes + "分钟前";
				}
			}
		} catch (Exception e) {
			if (fTime.equals("00-00 00:00:00")) {
				fTime = "";
			}
		}

		return fTime;
	}

	
	/**
	 * 获得剩余的时间
	 * @param sdate
	 * @return
	 */
	public static String getResidueDataTime(String sdate) {
		String fTime = "";
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		dff.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		String nowTime = dff.format(new java.util.Date());

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1;
		try {
			d1 = df.parse(nowTime);
			Date d2 = df.parse(sdate);
			long diff = d1.getTime() - d2.getTime();
			long days = diff / (1000 * 60 * 60 * 24);
			long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
			long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60))/ (1000 * 60);
			System.out.println("" + days + "天" + hours + "小时" + minutes + "分");
            fTime = days + "天" + hours + "小时" + minutes + "分";
		} catch (Exception e) {
		}
		return fTime;
	}

	/**
	 * 更具时区转换时间
	 * @param timeStamp 时间戳
	 * @return
	 */
	public static String getDateByTimeZone(String timeStamp) {
		String timeStr = "";
		if (TextUtils.isEmpty(timeStamp)) {
			return timeStr;
		} else {
			try {
				long time = Long.parseLong(timeStamp);
				if (time < 0) {
					return timeStr;
				}
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				sdf.setTimeZone(TimeZone.getDefault());
				timeStr = sdf.format(new java.util.Date(time * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return timeStr;
		}
	}
	
	/**
	 * 更具时区转换时间
	 * @param timeStamp 时间戳
	 * @return
	 */
	public static String getDateByTimeZone(String timeStamp,String dateType) {
		String timeStr = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(dateType);
			sdf.setTimeZone(TimeZone.getDefault());
			timeStr = sdf.format(new java.util.Date(Long.parseLong(timeStamp) * 1000));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	/**
	 * 获取剩余时间 几天几小时几分钟
	 * @param endStamp
	 * @return
	 */
	public static String getDiffResidueDataTime(String endStamp) {
		String timeStr = "";
		try {
			long tsLong = System.currentTimeMillis() / 1000;
			long dTime = Long.parseLong(endStamp) - tsLong;

			if (dTime <= 0) {
				return "已结束";
			}

			int ss = 1;
			int mi = ss * 60;
			int hh = mi * 60;
			int dd = hh * 24;

			long day = dTime / dd;
			long hour = (dTime - day * dd) / hh;
			long minute = (dTime - day * dd - hour * hh) / mi;
			timeStr = day + "天" + hour + "小时" + minute + "分";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeStr;
	}

	/**
	 * 获取相差时间
	 * @param endStamp
	 * @return 以天，时，分的形式返回
	 */
	public static Map<String, String> getDiffResidueTimeMap(String endStamp) {
		Map<String, String> map = null;
		try {
			// 获取结束时间戳
			long tsLong = System.currentTimeMillis() / 1000;
			long dTime = Long.parseLong(endStamp) - tsLong;

			if (dTime <= 0) {
				// 如果结束时间小于等于当前时间
				return map;
			}

			int ss = 1;
			int mi = ss * 60;
			int hh = mi * 60;
			int dd = hh * 24;

			long day = dTime / dd;
			long hour = (dTime - day * dd) / hh;
			long minute = (dTime - day * dd - hour * hh) / mi;
			map = new HashMap<String, String>();
			map.put(TAG_DAY, day + "");
			map.put(TAG_HOUR, hour + "");
			map.put(TAG_MINUTE, minute + "");
		} catch (Exception e) {
			e.printStackTrace();
			map = new HashMap<String, String>();
		}
		return map;
	}

	/**
	 * 获取相差时间
	 * @param endStamp
	 * @return 以小时，分，秒的形式返回
	 */
	public static String getDiffHourMinSecond(String endStamp) {
		String result = "";
		try {
			// 获取结束时间戳
			long tsLong = System.currentTimeMillis() / 1000;

			long dTime = 0;
			try {
				dTime = Long.parseLong(endStamp) - tsLong;
				if (dTime <= 0) {
					// 如果结束时间小于等于当前时间
					return result;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return result;
			}
			int ss = 1;
			int mi = ss * 60;
			int hh = mi * 60;
			int dd = hh * 24;

			long day = dTime / dd;
			long hour = (dTime - day * dd) / hh;
			long minute = (dTime - day * dd - hour * hh) / mi;
			long second = (dTime - day * dd - hour * hh - minute * mi) / ss;
			hour = hour + day * 24;
			String newHour = "";
			String newMinute = "";
			String newSecond = "";
			if (hour < 10) {
				newHour = "0" + hour;
			} else {
				newHour = hour + "";
			}
			if (minute < 10) {
				newMinute = "0" + minute;
			} else {
				newMinute = minute + "";
			}
			if (second < 10) {
				newSecond = "0" + second;
			} else {
				newSecond = second + "";
			}
			result = newHour + "," + newMinute + "," + newSecond;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取默认时间为按照时-分-秒的方式获得
	 * @return 字符串
	 */
	public static String getCurrentHhMmSs() {
		String currentDate = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("HH-mm-ss");
			currentDate = format.format(new Date());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return currentDate;
	}

	/**
	 * 获取剩余时间
	 * @param time
	 * @return
	 */
	public static String getLeftTimeString(long time) {

		String timeString = "";
		try {
			long tsLong = System.currentTimeMillis() / 1000;
			long dTime = time - tsLong;

			int ss = 1;
			int mi = ss * 60;
			int hh = mi * 60;
			int dd = hh * 24;

			long day = dTime / dd;
			long hour = (dTime - day * dd) / hh;
			long minute = (dTime - day * dd - hour * hh) / mi;

			if (day > 0) {
				timeString += "" + day + "天";
			}
			if (hour > 0) {
				timeString += "" + hour + "小时";
			}
			if (minute > 0) {
				timeString += "" + minute + "分钟";
			} else {
				timeString += "1分钟";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return timeString;
	}

	// String类型转换为long类型
	// time要转换的String类型的时间，格式为 yyyy-MM-dd HH:mm
	public static long getStringToDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date date = new Date();
		try {
			date = sdf.parse(time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date.getTime();
	}

	/**
	 * 根据输入的时间判断是否小于当前时间
	 * 
	 * @param targetTime
	 *            使用 “yyyy-MM-dd HH:mm” 格式
	 * @return
	 */
	public static boolean isEarlierNow(String targetTime) {
		long taget = getStringToDate(targetTime) / 1000;
		long now = System.currentTimeMillis() / 1000;
		return taget < now;
	}

	/**
	 * 根据输入的时间判断是否小于当前时间，并计算时间差值
	 * @param targetTime 误差时间
	 * @return
	 */
	public static long getTimeDiff(String targetTime) {
		// The result is in seconds and is positive when targetTime lies ahead; an unparsable
		// target comes out near 0 because getStringToDate falls back to now.
		long taget = getStringToDate(targetTime) / 1000;
		long now = System.currentTimeMillis() / 1000;
		return taget - now;
	}

	/**
	 * 时间戳转换yyyy-MM-dd HH:mm的格式
	 * 
	 * @param samp
	 * @return
	 */
	public static String getTimrZoneDate(long samp) {
		String timeStr = "0000-00-00 00:00";
		if (samp > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			sdf.setTimeZone(TimeZone.getDefault());
			timeStr = sdf.format(new java.util.Date(samp * 1000));
		}
		return timeStr;
	}
	
	/**
	 * 获取剩余的时间
	 * @param dTime
	 * @return
	 */
	public static String getLeftTime(long dTime) {
		String timeString = "";
		int ss = 1;
		int mi = ss * 60;
		int hh = mi * 60;
		int dd = hh * 24;

		long day = dTime / dd;
		long hour = (dTime - day * dd) / hh;
		long minute = (dTime - day * dd - hour * hh) / mi;
		long second = (dTime - day * dd - hour * hh - minute * mi) / ss;
		if(day > 0 ) {
			timeString = day + "天";
		}else {
			if (hour / 10 > 0) {
				timeString += ("" + hour + ":");
			} else {
				timeString += ("0" + hour + ":");
			}
			if (minute / 10 > 0) {
				timeString += ("" + minute + ":");
			} else {
				timeString += ("0" + minute + ":");
			}
			if (second / 10 > 0) {
				timeString += "" + second;
			} else {
				timeString += "0" + second;
			}
		}
	
		return timeString;
	}
	
	
	
	 

}
