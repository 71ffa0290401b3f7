/*
 * Gives the common screens and list rows stable names for the app's R.id values, so their code
 * finds views in the app's layouts.
 */
package com.elvator.common;

import com.elvator.stock.R;

/**
 * View ids looked up by the common screens and list rows (aliases of R.id).
 */
public class IdRes {
	/**
	 * listView and menuList both map to R.id.list, so screens using either one look up the same
	 * view id.
	 */
	public static final int listView = R.id.list;
	public static final int menuList = R.id.list;
	public static final int contentContainer = R.id.linearlayout;
	public static final int contentView = R.id.text;
	public static final int gesture_view = R.id.gesture_view;
	public static final int prompt_text = R.id.prompt_text;
	public static final int appNameView = R.id.tv_cg_app_name;
	public static final int appVerView = R.id.tv_cg_app_version;
	public static final int guideView = R.id.tv_cg_act_name;
	public static final int title = R.id.tv_list_item_title;
	public static final int description = R.id.tv_list_item_description;
	public static final int description2 = R.id.tv_list_item_description2;
	public static final int icon = R.id.iv_list_item_icon;
}
