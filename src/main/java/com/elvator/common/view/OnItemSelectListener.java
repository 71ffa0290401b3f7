package com.elvator.common.view;

import android.view.View;

/**
 * CommonListView中的选中处理的回调接口处理列表中被选中和未选中的事件
 */
public interface OnItemSelectListener {
	/**
	 * 返回列表被选中的事件回调 
	 * @param parent 当前的CommonListView
	 * @param itemPosition 被选择的position
	 */
	void onItemSelected(CommonListView parent, int itemPosition, View itemInfo, boolean updateView);
	/**
	 * 返回列表未被选中的事件回调 
	 * @param parent 当前的CommonListView
	 * @param itemPosition 被选择的position
	 */
	void onItemDeselected(CommonListView parent, int itemPosition, View itemInfo, boolean updateView);
}
