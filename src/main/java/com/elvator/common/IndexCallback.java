/*
 * Callback interface with one method that is handed an int index.
 */
package com.elvator.common;

public interface IndexCallback
{
	public void onIndex(int index);
}
