/*
 * Base adapter for CommonListView. getView is final: it reads selection and scroll state from the
 * list, updates the list's ItemInfo, delegates row building to createItemView and asks the list to
 * highlight the selected row. The selection callbacks are empty hooks for subclasses.
 */
package com.elvator.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class CommonListAdapter extends BaseAdapter{
	
	/**
	 * Returns null unless overridden, and getItem relies on it.
	 */
	public AdapterItem getItemAt(int index){
		return null;
	}
	/**
	 * 创建index位置的相应的View. 可能会有缓存的View传进来convertView. 参数isSelected指示该View
	 * 是否需要作为焦点进行高亮(light)显示
	 * @param isScroll 是否由滚动引起的绘制
	 */
	public abstract View createItemView(int index, boolean isSelected, View convertView, ViewGroup parent, boolean isScroll);

	@Override
	public Object getItem(int position)
	{
		return getItemAt(position);
	}
	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		// Selection, scroll state and highlighting all come from CommonListView, so any other
		// parent gets an IllegalArgumentException.
		if(!(parent instanceof CommonListView)){
			throw new IllegalArgumentException("CommonListAdapter can only used by CommonListView!");
		}
		CommonListView listView = (CommonListView)parent;
		boolean isSelected = index==listView.getSelectedPosition();
		boolean isScroll = listView.isScrollPending();
		int convertViewType = getItemViewType(index);
		ItemInfo info = listView.getItemInfo();
		if(info != null){
			info.update(index, isScroll);
		}
		convertView = createItemView(index, isSelected, 
				getItemViewType(index)!=convertViewType?null:convertView, parent, isScroll);
		if(isSelected){
			listView.highlightItem(convertView);
		}
		return convertView;
	}
	@SuppressWarnings("unused")
	public void onItemSelected(Context context, int pos, View view){
		
	}
	@SuppressWarnings("unused")
	public void onItemDeselected(Context context, int pos, View view){
		
	}
}
