/*
 * Maps names to integer ids through a shared static map, returning -1 for unknown names, and keeps
 * a current name that reads back as empty when null.
 */
package com.elvator.common;

import java.util.Map;

public class AppIdStore {
	public final static Map<String, Integer> idMap = new DMApkIds();
	
	public static int getId(String name) {
		Integer id = idMap.get(name);
		if (id != null) {
			return id;
		} else {
			return -1;
		}
	}

	public static String currentName = null;

	public static int sharedCount;

	public static String getCurrentName() {
		return currentName == null ? "" : currentName;
	}
	
}
