/*
 * Hashes the text's UTF-8 bytes with MD5 and writes each byte as two lowercase hex digits, so 10
 * becomes 0a and -1 becomes ff. The result is always 32 characters long.
 */
package com.selrovan.usersdk;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Signs URL parameters: the lowercase hex MD5 of the text.
 */
class SignUtils {

	static String sign(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
