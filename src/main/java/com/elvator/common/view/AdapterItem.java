package com.elvator.common.view;

import android.content.Context;

import com.elvator.common.owner.ItemOwner;

/**
 * Base of every list item: what the list speaks for it.
 */
public abstract class AdapterItem
{
	/**
	 * Stays null when built with the no-argument constructor.
	 */
	protected ItemOwner itemOwner;

	public AdapterItem()
	{
	}

	public AdapterItem(ItemOwner itemOwner)
	{
		this.itemOwner = itemOwner;
	}

	/**
	 * getCommonSpeakString forwards here unchanged.
	 */
	protected abstract String getDfCommonSpeakString(Context context);

	public String getCommonSpeakString(Context context)
	{
		return getDfCommonSpeakString(context);
	}

	/**
	 * True keeps the list from speaking the position ("3/10") with the item.
	 */
	public boolean notToReportSerialNum()
	{
		return false;
	}
}
