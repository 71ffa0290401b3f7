/*
 * Wraps a row view and caches its title, description, second description and icon children,
 * looking each up by id on first request. It also records the view type the row was inflated for,
 * which DefaultCommonListAdapter compares before reusing the row. A child missing from the layout
 * is returned as null, and the lookup is repeated on each call.
 */
package com.elvator.common.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvator.common.IdRes;

public class ViewWrapper {
	private View baseView;
	
	private TextView titleView=null;
	private TextView descriptionView=null;
	private TextView description2View=null;
	private ImageView iconView=null;
	/**
	 * Stays 0 until setItemViewType is called.
	 */
	private int itemViewType;
	
	public ViewWrapper(View baseView) {
		if(baseView==null)
			throw new IllegalArgumentException("Base view of view wrapper must not be null!");
		this.baseView=baseView;
	}

	public TextView getTitleView() {
		if(titleView == null) 
			titleView = (TextView)baseView.findViewById(IdRes.title);
		return titleView;
	}
	
	public void setItemViewType(int viewType){
		this.itemViewType = viewType;
	}

	public TextView getDescriptionView() {
		if(descriptionView == null) 
			descriptionView = (TextView)baseView.findViewById(IdRes.description);
		return descriptionView;
	}

	public TextView getDescription2View() {
		if(description2View == null) 
			description2View = (TextView)baseView.findViewById(IdRes.description2);
		return description2View;
	}

	public ImageView getIconView() {
		if(iconView == null) 
			iconView = (ImageView)baseView.findViewById(IdRes.icon);
		return iconView;
	}

	public int getItemViewType(){
		return itemViewType;
	}

}
