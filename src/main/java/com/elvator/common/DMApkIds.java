package com.elvator.common;

import java.util.HashMap;

/**
 * Package name to app number; the number makes the "[dmN]" prefix that tells the speak service
 * which app speaks.
 */
public class DMApkIds extends HashMap<String, Integer> {
	private static final long serialVersionUID = 1L;

	public DMApkIds() {
		String[] names = {"com.elvator.phoneapp", "com.elvator.stock", "com.elvator.cloud", "com.elvator.market",
				"com.elvator.inputmethod", "com.elvator.browser", "com.elvator.phonepackage", "com.elvator.dmvoice"};
		// Numbers start at 1 in array order, so phoneapp is 1 and dmvoice is 8. Inserting a name
		// shifts every later number.
		for (int i = 0; i < names.length; i++) {
			put(names[i], i + 1);
		}
	}
}
