package com.elvator.common;

/**
 * Holds one fixed resource id, set in a static initializer.
 */
public final class ResourceIds2 {

	public static final int resId;

	static {
		resId = 2131034113;
	}
}
