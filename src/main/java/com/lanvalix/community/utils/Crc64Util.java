/*
 * Builds a 256-entry lookup table once when the class loads, then updates the checksum one byte at
 * a time from that table.
 */
package com.lanvalix.community.utils;

import java.nio.charset.StandardCharsets;

/**
 * CRC-64 (ECMA-182 polynomial) of a string's UTF-8 bytes; used to name cache files after URLs.
 */
public class Crc64Util {

	private static final long POLY = 0x42F0E1EBA9EA3693L;
	private static final long[] TABLE = new long[256];

	static {
		for (int i = 0; i < 256; i++) {
			long crc = (long) i << 56;
			for (int j = 0; j < 8; j++) {
				crc = (crc & 0x8000000000000000L) != 0 ? (crc << 1) ^ POLY : crc << 1;
			}
			TABLE[i] = crc;
		}
	}

	/**
	 * Returns the checksum as an unsigned hex string, so it can serve as a file name.
	 */
	public static String Crc64(String s) {
		long crc = 0;
		for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
			// Masking to 0..255 lets negative Java bytes index the table.
			crc = TABLE[(int) ((crc >>> 56) ^ b) & 0xff] ^ (crc << 8);
		}
		// The hex has no leading zeros, so it can be shorter than 16 characters.
		return Long.toHexString(crc);
	}
}
