/*
 * Callback interface with one method, onDismiss, and no return value.
 */
package com.elvator.common.app;

public interface GuideCallback
{
	public void onDismiss();
}
