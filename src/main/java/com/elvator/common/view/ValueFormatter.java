/*
 * Builds the text spoken when the picker moves from one value to another.
 */
package com.elvator.common.view;

public interface ValueFormatter {

	public String format(int oldValue, int newValue);

}
