/*
 * No-argument completion callback; SpeakManager fires one after reloading the service settings.
 */
package com.elvator.common;

public interface DoneCallback {
	public void onDone();
}
