/*
 * Single-method interface that receives a Command through onTouch.
 */
package com.elvator.common;

public interface TouchAction {
	void onTouch(Command command);
}
