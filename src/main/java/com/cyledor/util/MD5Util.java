/*
 * Computes a file's MD5 digest by streaming it through MessageDigest in 8 KB chunks, so a large
 * file is never loaded whole into memory.
 */
package com.cyledor.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * MD5 of a file's content as 32 lower-case hex digits.
	 */
	public static String getMd5(String filePath) throws IOException {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// Callers then handle a single checked exception type.
			throw new IOException(e);
		}
		InputStream in = new FileInputStream(filePath);
		try {
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) > 0) {
				digest.update(buf, 0, len);
			}
		} finally {
			in.close();
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : digest.digest()) {
			// Masking with 0xFF makes byte -1 print as ff instead of ffffffff.
			hex.append(String.format("%02x", b & 0xFF));
		}
		return hex.toString();
	}
}
