package com.elvator.common;

/**
 * Told when a speech request ends: the id the request returned and the service's result
 * (0 when spoken).
 */
public interface OnFinishedListener 
{
	void onFinished(int speakId, int result);
}
