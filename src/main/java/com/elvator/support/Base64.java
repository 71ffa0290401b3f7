package com.elvator.support;

/**
 * Wraps android.util.Base64 so that callers need no flags.
 */
public class Base64 {

	// One line without breaks, as a request field.
	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
