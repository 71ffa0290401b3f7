package com.elvator.common.view;

/**
 * CommonListView中提供列表项字符串的接口
 *
 */
public interface ItemTextProvider {
	/**
	 * 返回列表项的字符串
	 */
	String getItemText(CommonListView listView,
			boolean selected, int position);
}
