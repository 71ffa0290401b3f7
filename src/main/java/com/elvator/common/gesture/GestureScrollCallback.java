package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * Single-finger callbacks of TouchGestureDetector, as android.view.GestureDetector gives them, plus the drag
 * that starts when the finger moves after a long press.
 */
public interface GestureScrollCallback
{
	public boolean onDown(MotionEvent mv);
	public boolean onSingleTapUp(MotionEvent mv);
	/**
	 * Distances are previous minus current position: positive when the finger moves left or up.
	 */
	public boolean onScroll(MotionEvent down, MotionEvent mv, float distanceX, float distanceY);
	public boolean onFling(MotionEvent down, MotionEvent mv, float velocityX, float velocityY);
	public void onLongPress(MotionEvent mv);
	public void onDragStart(MotionEvent mv);
}
