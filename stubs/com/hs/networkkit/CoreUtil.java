/*
 * Stand-in for com.hs.networkkit.CoreUtil of the outside "networkkit" library (not in any registry):
 * the base class of the app's tasks and its MD5 helper.
 */
package com.hs.networkkit;

import java.io.InputStream;
import java.security.MessageDigest;

public class CoreUtil {

	/**
	 * Reads the stream to its end and returns its MD5 digest as 32 lower-case hex digits.
	 */
	public static String streamToMD5(InputStream in) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				md.update(buffer, 0, n);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : md.digest()) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
