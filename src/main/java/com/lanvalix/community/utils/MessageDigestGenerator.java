/*
 * Hashes a string with a named MessageDigest algorithm and returns the digest as lower-case hex.
 */
package com.lanvalix.community.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 摘要生成
 */
public class MessageDigestGenerator {

	/**
	 * Digest of the UTF-8 bytes of s with the named algorithm (e.g. "SHA-256"), as lower-case hex.
	 */
	public static String generateHash(String algorithm, String s) {
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			byte[] hash = digest.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(hash.length * 2);
			for (byte b : hash) {
				// Masking makes each byte unsigned, so -1 prints as ff and 10 as 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// An unknown algorithm name reaches the caller as IllegalArgumentException.
			throw new IllegalArgumentException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
