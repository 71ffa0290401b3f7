/*
 * Implemented by views that register their gesture listeners on a GestureTouchHandler.
 */
package com.elvator.common.view;

import com.elvator.common.gesture.GestureTouchHandler;

public interface GestureDetectorBinder
{
	public void bindGestureDetector(GestureTouchHandler detector);
}
