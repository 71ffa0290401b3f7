/*
 * Holds one default flag value and the theme attribute ids for selected and pressed item
 * backgrounds.
 */
package com.elvator.common;

import com.elvator.stock.R;

public final class ResourceIds {
	public static final int defaultFlag = 0x00000001;

	public static final int[] styleIds = { 
		R.attr.selected_item_bg, R.attr.pressed_item_bg, 
	};
}
