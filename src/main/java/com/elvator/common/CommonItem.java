/*
 * Base list item whose public getCommon* accessors each delegate to a protected hook that
 * subclasses override; the hooks here return null, or CommonListItem.ICON_ID_DEFAULT for the icon
 * id. Every getter carries @JSONField(serialize = false), so fastjson leaves them out when an item
 * is written as JSON.
 */
package com.elvator.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alibaba.fastjson.annotation.JSONField;
import com.elvator.common.view.CommonListItem;

public class CommonItem extends CommonListItem implements Comparable {

	protected boolean actionDirectly = false;
	
	public boolean isDummy=false;
	
	public CommonItem()
	{
	}
	
	@JSONField(serialize = false)
	public Object getCommonDescription()
	{
		return getDescription();
	}
	
	@JSONField(serialize = false)
	public Object getCommonDescription2()
	{
		return getDescription2();
	}
	
	/**
	 * The context is not used here; the icon comes from the getIcon hook alone.
	 */
	@JSONField(serialize = false)
	public Drawable getCommonIcon(Context context)
	{
		return getIcon();
	}
	
	@JSONField(serialize = false)
	public int getCommonIconId()
	{
		return getIconResourceId();
	}
	
	@JSONField(serialize = false)
	public Object getCommonTitle(){
		return getItem();
	}
	
	@JSONField(serialize = false)
	protected Drawable getIcon()
	{
		return null;
	}

	@JSONField(serialize = false)
	protected int getIconResourceId() {
		return CommonListItem.ICON_ID_DEFAULT;
	}

	@JSONField(serialize = false)
	protected String getItem() 
	{
		return null;
	}
	
	@JSONField(serialize = false)
	protected String getDescription()
	{
		return null;
	}
	
	@JSONField(serialize = false)
	protected String getDescription2()
	{
		return null;
	}
	
	@JSONField(serialize = false)
	public String getDetailedIntro()
	{
		return null;
	}
	
	/**
	 * Every item compares equal to every other, so sorting a list of base items leaves their order
	 * unchanged, since Java's list sort is stable.
	 */
	public int compareTo(Object another)
	{
		return 0;
	}
	
	@JSONField(serialize = false)
	protected String getSpeakString()
	{
		return null;
	}
	
	@JSONField(serialize = false)
	public String getDfCommonSpeakString(Context context)
	{
		return getSpeakString();
	}
}
