/*
 * Gives the common screens and list adapters stable names for the app's R.layout entries. These
 * cover the guide, content detail, menu and dialog screens, the two list layouts, and the row
 * layouts with or without icon and descriptions.
 */
package com.elvator.common;

import com.elvator.stock.R;

/**
 * Layouts used by the common screens and list adapters (aliases of R.layout).
 */
public class ItemLayoutIds {
	public static final int guideLayout = R.layout.common_guide_activity;
	public static final int contentDetail = R.layout.content_detail_view;
	public static final int menuDialog = R.layout.content_detail_view_popup_menu;
	public static final int dialog = R.layout.dialog_activity;
	public static final int gestureListLayout = R.layout.list;
	public static final int normalListLayout = R.layout.normal_list;
	public static final int titleItem = R.layout.common_list_item_base;
	public static final int iconTitleItem = R.layout.common_list_item_icon;
	public static final int titleDescriptionItem = R.layout.common_list_item_description;
	public static final int iconTitleDescriptionItem = R.layout.common_list_item_icon_description;
	/**
	 * twoDescriptionItem and description2Item both use this same layout.
	 */
	public static final int twoDescriptionItem = R.layout.common_list_item_icon_description2;
	public static final int descriptionTitleItem = R.layout.normal_list_item_description;
	public static final int iconDescriptionTitleItem = R.layout.normal_list_item_icon_description;
	public static final int description2Item = R.layout.common_list_item_icon_description2;
}
