/*
 * Callback that receives a single integer result when an operation completes.
 */
package com.elvator.common;

public interface IntResultCallback {
	public void onResult(int result);
}
