/*
 * Plain ListView that shows CommonItem objects; each setItems call installs a fresh
 * DefaultCommonListAdapter over the given list, replacing any earlier adapter.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.elvator.common.CommonItem;

import java.util.List;

public class CommonNormalListView extends ListView
{
	public CommonNormalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public CommonNormalListView(Context context) {
		super(context);
	}

	public CommonNormalListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}
	
	public void setItems(List<? extends CommonItem> items)
	{
		setAdapter(new DefaultCommonListAdapter(getContext(), items));
	}
}
