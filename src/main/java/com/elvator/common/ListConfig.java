/*
 * Holds one list screen's settings: item ids, optional description string ids, a click listener,
 * preparers for entering and for going back, and two strings.
 */
package com.elvator.common;

import android.widget.AdapterView;

public class ListConfig {
	int[] ids;
	
	int[] descriptionStrIds;
	
	AdapterView.OnItemClickListener listener;
	
	IdsPreparer idsPrepareEnter;
	
	IdsPreparer idsPrepareBack;
	
	public String enterString;
	
	String contextHelpString;
	
	int savedItemIndex;
	int savedDistanceFromTop;
	
	public ListConfig(int[] ids, AdapterView.OnItemClickListener listener, IdsPreparer idsPrepareEnter, IdsPreparer idsPrepareBack)
	{
		this.ids = ids;
		this.listener = listener;
		this.idsPrepareEnter = idsPrepareEnter;
		this.idsPrepareBack = idsPrepareBack;
		// Both saved position fields start at -1, not 0; this constructor also leaves
		// descriptionStrIds null.
		savedItemIndex = savedDistanceFromTop = -1;
	}
	
	public ListConfig(int[] ids, int[] descriptionStrIds, AdapterView.OnItemClickListener listener, IdsPreparer idsPrepareEnter, IdsPreparer idsPrepareBack)
	{
		this.ids = ids;
		this.descriptionStrIds = descriptionStrIds;
		this.listener = listener;
		this.idsPrepareEnter = idsPrepareEnter;
		this.idsPrepareBack = idsPrepareBack;
		savedItemIndex = savedDistanceFromTop = -1;
	}
	
	/**
	 * Replaces both strings at once; passing null for either one clears it.
	 */
	public void setStrings(String enterString, String contextHelpString)
	{
		this.enterString = enterString;
		this.contextHelpString = contextHelpString;
	}
}
