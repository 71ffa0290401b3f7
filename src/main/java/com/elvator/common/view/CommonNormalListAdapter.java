/*
 * Base adapter that routes the list framework's getView and getItem calls into getItemView and
 * getItemModel, which subclasses override. getView is final, rejects any parent that is not a
 * CommonNormalListView, and always passes single and selected as false, so rows built through
 * getView are always drawn as not single and not selected.
 */
package com.elvator.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 列表适配器，用于将需要显示的数据源转换为列表显示，对于当前类的子类，需实现getItemView()方法。
 * 该类用于CommonNormalListView
 * 
 */
public abstract class CommonNormalListAdapter extends BaseAdapter {
	
	/**
	 * 返回position位置的列表项的视图，复写此方法返回自定义的列表项视图
	 * @param position	列表项所在位置
	 * @param convertView 原有的列表项视图（性能优化的复用视图），可复用布局但需要更新列表状态
	 * @param parent 列表项视图的父视图
	 * @param selected	当前选中的视图或列表状态改变时应当更新此状态
	 * @return	列表项视图
	 */
	abstract public View getItemView(int position, boolean single, View convertView, ViewGroup parent, boolean selected);
	
	/**
	 * 返回position位置的列表项数据对象，复写此方法返回自定义的列表项数据对象
	 */
	public AdapterItem getItemModel(int position) {
		// Without an override there is no model, so getItem returns null.
		return null;
	}

	/**
	 * 由系统调用，返回position位置的列表项数据对象，调用getItemModel()或自行复写此方法返回自定义的列表项数据对象
	 */
	@Override
	public Object getItem(int position) {
		return getItemModel(position);
	}

	/**
	 * 由系统调用，将一行的工作转换为调用此类的abstract方法(getItemView())，由子类复写实现
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		
		if(!(parent instanceof CommonNormalListView)) {
			throw new IllegalArgumentException("CommonNormalListAdapter can only used by CommonNormalListView!");
		}
		return getItemView(position, false, convertView, parent, false);
	}
	
}
