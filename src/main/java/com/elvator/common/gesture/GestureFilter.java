package com.elvator.common.gesture;

/**
 * Sees the gesture ids 1..16 that no listener takes; true keeps them from the speak service.
 */
public interface GestureFilter
{
	/**
	 * Gets only the id; false lets the gesture through.
	 */
	public boolean onGesture(int gestureId);
}
