/*
 * Computes the lowercase hex MD5 hash of a normalized email address. getHash trims the address and
 * lowercases it with US locale rules, then digest encodes it as CP1252, hashes it with one shared
 * MessageDigest under a lock, and left-pads the hex text to 32 characters. It returns null for a
 * null, empty or blank address, for an unsupported charset, or when MD5 was unavailable when the
 * class loaded.
 */
package com.calravo.horoscope.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public class GravatarUtils {   
	private static final int HASH_LENGTH = 32;   
	private static final String CHARSET = "CP1252";   
	/**
	 * Shared by every call to digest and null if the platform had no MD5, in which case digest
	 * returns null.
	 */
	private static final MessageDigest MD5;   
	static {   
		MessageDigest digest = null;   
		try {   
		   digest = MessageDigest.getInstance("MD5");   
		} catch (NoSuchAlgorithmException ignored) {}   
		MD5 = digest;   
    }   

    private static String digest(String string) {   
		String digest = null;   
		if (MD5 != null) {   
		    byte[] bytes;   
		    try {   
		    	bytes = string.getBytes(CHARSET);   
		    } catch (UnsupportedEncodingException e) {   
		    	return digest;   
		    }   
		
		    // MessageDigest keeps internal state, so calls from several threads must take turns;
		    // reset discards anything left from an earlier use.
		    synchronized (MD5) {   
		    	MD5.reset();   
		        bytes = MD5.digest(bytes);   
		    }   
		
		    // Signum 1 keeps a hash with its top bit set from becoming negative; toString drops
		    // leading zeros, so a hash starting with byte 0x0f gives 31 hex digits and gets one
		    // '0' back.
		    BigInteger bigInt = new BigInteger(1, bytes);   
		    digest = bigInt.toString(16);   
		
		    // left-pad the hex string with zeros to the full hash length
		    int zeroCount = HASH_LENGTH - digest.length();   
		    if (zeroCount != 0) {   
		        char[] zeros = new char[zeroCount];   
		        Arrays.fill(zeros, '0');   
		        digest = new StringBuilder(HASH_LENGTH).append(zeros).append(digest).toString();   
		    }   
		}   
		
		return digest;   
	}   

	public static String getHash(String email) {   
		String hash = null;   
		if (!TextUtils.isEmpty(email)) {   
		    email = email.trim().toLowerCase(Locale.US);   
		    if (email.length() > 0) {   
		    	hash = digest(email);   
		    }   
		}   
		return hash;   
	}   
}
