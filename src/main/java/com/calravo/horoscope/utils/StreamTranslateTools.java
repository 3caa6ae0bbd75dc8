/*
 * Copies a stream into a byte array in reads of up to 4096 bytes until read returns -1; the
 * finally closes the stream even when a read throws, and an empty stream gives an empty array.
 */
package com.calravo.horoscope.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamTranslateTools {

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] StreamToBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			is.close();
		}
		return out.toByteArray();
	}
}
