package com.elvator.common.view;

/**
 * Told the first and last visible positions when a fling or key repeat ends.
 */
public interface ListFlingStopListener
{
	public void onFlingStop(int firstVisible, int lastVisible);
}
