package com.brasanix.forum.android.util;

import java.util.regex.Pattern;

public class StringUtil {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/** Letters, digits and the usual punctuation, no spaces. */
	private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7e]+$");

	/** True for null and for text that is only blanks. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}

	public static boolean isPwdMatchRule(String str) {
		return str != null && PASSWORD.matcher(str).matches();
	}

	/** The part of a file name after its last dot, or "" when it has none. */
	public static String getExtensionName(String fileName) {
		if (fileName == null || fileName.lastIndexOf('.') < 0) {
			return "";
		}
		return fileName.substring(fileName.lastIndexOf('.') + 1);
	}

	public static boolean checkNickNameMinLen(String nickName, int min) {
		return nickName != null && nickName.length() >= min;
	}

	public static boolean checkNickNameMaxLen(String nickName, int max) {
		return nickName != null && nickName.length() <= max;
	}
}
