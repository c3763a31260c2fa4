/*
 * String helpers for showing numbers and prices: trimming decimal text to at most six places,
 * parsing comma-grouped prices, regrouping, padding to two decimals and dropping fractions, plus a
 * seconds-to-date formatter. returnNum, FormatPrice and StringToDouble swallow parse errors and
 * return the input or -1.
 */
package com.seltanor.common.tools;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class NumberUtil {

	/**
	 * toPlainString avoids exponent notation, trailing zeros after the point are removed, and the
	 * fraction is truncated, not rounded, to six digits. Examples: 1.23456789 gives 1.234567,
	 * 2.500 gives 2.5, 3.000 gives 3, 1E+3 gives 1000. Unparsable text comes back unchanged.
	 */
	public static String returnNum(String num) {
		if (android.text.TextUtils.isEmpty(num)) {
			return "";
		}
		String temp = null;
		String pri = null;
		int idx = 0;
		try {
			BigDecimal bd = new BigDecimal(num);
			temp = bd.toPlainString();
			if (temp.contains(".")) {
				while (temp.endsWith("0")) {
					temp = temp.substring(0, temp.length() - 1);
				}
				if (temp.endsWith(".")) {
					return temp.substring(0, temp.length() - 1);
				} else {
					idx = temp.indexOf(".");
					pri = temp.substring(0, idx); //小数点前面
					String xiaoshu = temp.substring(idx + 1, temp.length()); //小数点后面
					if (xiaoshu.length() <= 6) {//位数小于7位的处理
						while (xiaoshu.endsWith("0")) {
							xiaoshu = xiaoshu.substring(0, xiaoshu.length() - 1);
						}
						temp = pri + "." + xiaoshu;
						if (temp.endsWith(".")) {
							return pri;
						} else {
							return temp;
						}
					} else {
						StringBuffer sb = new StringBuffer();
						sb.append(pri);
						sb.append(".");
						sb.append(xiaoshu.substring(0, 6));
						String tempStr = sb.toString();
						while (tempStr.endsWith("0")) {
							tempStr = tempStr.substring(0, tempStr.length() - 1);
						}
						if (tempStr.endsWith(".")) {
							return pri;
						} else {
							return tempStr;
						}
					}
				}
			}
			return temp;
		} catch (Exception e) {
		}
		return num;
	}

	/**
	 * 时间戳转换yyyy-MM-dd HH:mm:ss的格式
	 * 
	 * @param samp
	 * @return
	 */
	public static String getTimrZoneDate(long samp) {
		String timeStr = "";
		if (samp > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getDefault());
			timeStr = sdf.format(new Date(samp * 1000));
		}
		return timeStr;
	}

	/**
	 * A value StringToDouble reports as -1 is returned as is. Otherwise DecimalFormat's default
	 * pattern for the default locale regroups it, for example 1234567.5 becomes 1,234,567.5 in an
	 * English locale. Text with commas passes the first check but makes Double.parseDouble throw,
	 * so it too is returned unchanged.
	 */
	public static String FormatPrice(String price) {
		double priceDouble = NumberUtil.StringToDouble(price);
		if (priceDouble != -1) {
			try {
				DecimalFormat df = new DecimalFormat();
				// 使用DecimalFormat的format()方法输出金额
				df.format(priceDouble);
				price = df.format(Double.parseDouble(price));
			} catch (Exception e) {
			}
		}
		return price;
	}

	/**
	 * j counts the characters after the first dot. One digit gains a 0, no dot gains .00, and
	 * anything else is left alone, so 5.5 gives 5.50, 5 gives 5.00, and 5. stays 5.
	 */
	public static String addTwoNumberAdterDot(String money) {
		String result = money;
		boolean isHasDot = false;
		String mychar;
		int j = 0;
		for (int i = 0; i < money.length(); i++) {
			mychar = money.charAt(i) + "";
			if (isHasDot) {
				j++;
			}
			if (".".equals(mychar)) {
				isHasDot = true;
			}
		}
		// ：增加0的情况
		if (j == 1) {
			result = result + "0";
		} else if (j == 0 && isHasDot == false) {
			result = result + ".00";
		}
		return result;
	}

	/**
	 * Commas are stripped first, and -1.0 is returned for unparsable input.
	 */
	public static double StringToDouble(String num) {
		if (num.contains(",")) {
			num = num.replace(",", "");
		}
		double pr = -1.0;
		try {
			pr = Double.parseDouble(num);
		} catch (Exception e) {
		}
		return pr;
	}

	/**
	 * 返回去掉小数点的字符串
	 * 
	 * @param oldPrice
	 * @return
	 */
	public static String getCutDecimal(String oldPrice) {
		String value = "";
		if (!oldPrice.equals("")) {
			value = oldPrice + "";
			value = (long) Double.parseDouble(value) + "";
		}
		return value;
	}
}
