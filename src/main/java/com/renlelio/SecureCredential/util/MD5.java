/*
 * Hashes a string's bytes with the JDK MD5 digest and renders the result as hex.
 */
package com.renlelio.SecureCredential.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要, 结果为32位小写十六进制字符串
 */
public class MD5 {

	public static String MDString(String src) {
		try {
			// String.valueOf maps null to "null"; getBytes uses the platform default charset, so
			// the hash of non-ASCII input depends on that charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(src).getBytes());
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff stops sign extension, so each byte prints as exactly two
				// digits; for example, -1 gives ff.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
