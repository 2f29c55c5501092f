package com.zaldalia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ConstantsUtil {
	//服务器地址
	public static String serverIp = "http://127.0.0.1:8080";

	/**
	 * Returns the given "yyyy-MM-dd HH:mm:ss" time one month later, in the same layout. The hour
	 * may come as 1-24 (kk); the result always uses 00-23.
	 */
	public static String subMonth(String date) throws ParseException {
		Calendar c = Calendar.getInstance();
		c.setTime(new SimpleDateFormat("yyyy-MM-dd kk:mm:ss").parse(date));
		c.add(Calendar.MONTH, 1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}
}
