package com.elvator.common;

/**
 * Reports progress as a current count out of a total.
 */
public interface OnFinishedListener 
{
	void onFinished(int current, int total);
}
