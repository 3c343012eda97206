/*
 * Hashes a string to the 32-character hex MD5 that names picture cache files.
 */
package com.brasanix.forum.android.util;

import java.security.MessageDigest;

public class MD5Util {

	/** Lower-case hex MD5 of the UTF-8 bytes of str. */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// & 0xff turns the signed byte into 0-255, so -1 is written as "ff".
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
