/*
 * Stand-in for the d3f framework's utilities (com.dkntech.utils), which no registry serves:
 * only the members this library calls.
 */
package com.dkntech.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * null gives "".
	 */
	public static String safeStr(String s) {
		return s == null ? "" : s;
	}

	/**
	 * A null date gives "".
	 */
	public static String dateToStr(Date date, String pattern) {
		return date == null ? "" : new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * A result code as four digits: 0 gives "0000", 12 gives "0012".
	 */
	public static String resultToStr(int code) {
		return String.format("%04d", code);
	}
}
