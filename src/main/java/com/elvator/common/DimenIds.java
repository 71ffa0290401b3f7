/*
 * Gives the common list rows stable names for the app's R.dimen entries: the two row heights, the
 * text sizes and the icon size.
 */
package com.elvator.common;

import com.elvator.stock.R;

/**
 * List row sizes (aliases of R.dimen).
 */
public class DimenIds {
	public static final int itemHeight = R.dimen.common_list_item_height;
	public static final int itemHeight2 = R.dimen.common_list_item_height2;
	public static final int titleTextSize = R.dimen.common_list_item_title_size_normal;
	public static final int descriptionTextSize = R.dimen.common_list_item_des_size_normal;
	public static final int iconSize = R.dimen.common_list_icon_size;
}
