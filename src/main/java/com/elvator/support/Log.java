package com.elvator.support;

/**
 * Debug log of the support library under one tag.
 */
public class Log {

	public static final String TAG = "support";

	public static void d(String msg) {
		// String.valueOf logs a null message as the text "null".
		android.util.Log.d(TAG, String.valueOf(msg));
	}
}
