/*
 * Hashes bytes with SHA-1 and returns the 20-byte digest as 40 uppercase hex characters.
 */
package com.telsavia.app.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digests as hex text.
 */
public class SHA1 {

	public String getDigestOfString(byte[] input) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-1").digest(input)) {
				// %02X zero-pads and treats bytes as unsigned, so 10 becomes "0A" and -1 becomes
				// "FF".
				hex.append(String.format("%02X", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
