package com.elvator.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.a.b;
import com.elvator.common.view.CommonListItem;

/**
 * List entry whose getters all return null or the default icon by default; subclasses override the
 * ones they need. compareTo always returns 0, so sorting keeps the original order.
 */
public class CommonItem extends CommonListItem implements Comparable {

	protected boolean actionDirectly = false;
	
	public boolean isDummy=false;
	
	public CommonItem()
	{
	}
	
	@b(d = false)
	public Object getCommonDescription()
	{
		return getDescription();
	}
	
	@b(d = false)
	public Object getCommonDescription2()
	{
		return getDescription2();
	}
	
	@b(d = false)
	public Drawable getCommonIcon(Context context)
	{
		return getIcon();
	}
	
	@b(d = false)
	public int getCommonIconId()
	{
		return getIconResourceId();
	}
	
	@b(d = false)
	public Object getCommonTitle(){
		return getItem();
	}
	
	@b(d = false)
	protected Drawable getIcon()
	{
		return null;
	}

	@b(d = false)
	protected int getIconResourceId() {
		return CommonListItem.ICON_ID_DEFAULT;
	}

	@b(d = false)
	protected String getItem() 
	{
		return null;
	}
	
	@b(d = false)
	protected String getDescription()
	{
		return null;
	}
	
	@b(d = false)
	protected String getDescription2()
	{
		return null;
	}
	
	@b(d = false)
	public String getDetailedIntro()
	{
		return null;
	}
	
	public int compareTo(Object another)
	{
		return 0;
	}
	
	@b(d = false)
	protected String getSpeakString()
	{
		return null;
	}
	
	@b(d = false)
	public String getDfCommonSpeakString(Context context)
	{
		return getSpeakString();
	}
}
