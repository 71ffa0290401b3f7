/*
 * Gives the common list code stable names for the app's R.color entries. Fields ending in 1 or
 * Theme1 belong to the first list theme and those ending in 2 or Theme2 to the second.
 * listSelector and defaultHighlight have no theme counterpart. Each field holds only a resource
 * id, so changing a colour means editing the resource.
 */
package com.elvator.common;

import com.elvator.stock.R;

/**
 * List colours of the two list themes (aliases of R.color).
 */
public class ColorIds {
	/**
	 * Points at the transparent colour.
	 */
	public static final int listSelector = R.color.transparent;
	public static final int listBackground1 = R.color.common_list_bg;
	public static final int listBackground2 = R.color.common_list_bg_2;
	public static final int backgroundTheme1 = R.color.common_list_item_bg_normal;
	public static final int backgroundTheme2 = R.color.common_list_item_bg_normal_2;
	public static final int titleColorTheme1 = R.color.common_list_item_title_color_normal;
	public static final int titleColorTheme2 = R.color.common_list_item_title_color_normal_2;
	public static final int descriptionColorTheme1 = R.color.common_list_item_des_color_normal;
	public static final int descriptionColorTheme2 = R.color.common_list_item_des_color_normal_2;
	public static final int defaultHighlight = R.color.common_list_item_bg_pressed;
	public static final int selectedTheme1 = R.color.common_list_item_bg_selected;
	public static final int selectedTheme2 = R.color.common_list_item_bg_selected_2;
	public static final int listDivider1 = R.color.common_list_divider;
	public static final int listDivider2 = R.color.common_list_divider_2;
}
