package com.elvator.common.view;

/**
 * Told of each row the adapter builds, e.g. to fill placeholder items as they come into view.
 */
public abstract class ItemInfo
{
	/**
	 * isScroll: the row is built during a fling or key repeat.
	 */
	public void update(int position, boolean isScroll)
	{
		// Passes both arguments unchanged; subclasses only implement onItemShowing.
		onItemShowing(position, isScroll);
	}

	public abstract void onItemShowing(int position, boolean isScroll);
}
