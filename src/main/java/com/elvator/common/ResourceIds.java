package com.elvator.common;

public final class ResourceIds {
	public static final int defaultFlag = 0x00000001;

	public static final int[] styleIds = { 
		0x7f010000, 0x7f010001, 
	};
}
