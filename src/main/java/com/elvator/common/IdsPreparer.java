/*
 * Callback interface with a single method that prepares an item list.
 */
package com.elvator.common;

public interface IdsPreparer {
	public void prepareItemList();
}
