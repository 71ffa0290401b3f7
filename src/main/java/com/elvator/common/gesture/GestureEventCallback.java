package com.elvator.common.gesture;

import android.view.MotionEvent;

/**
 * Tap callbacks of TouchGestureDetector: confirmed single tap, double tap and the two-finger tap, press
 * and long press.
 */
public interface GestureEventCallback extends GestureScrollCallback
{
	public boolean onSingleTap(MotionEvent mv);
	public boolean onDoubleTap(MotionEvent mv);
	public boolean onDoubleTapEvent(MotionEvent mv);
	public boolean onTwoFingerTap(MotionEvent mv);
	/**
	 * At the tap timeout, with both fingers still down and unmoved; gets the copy made at the
	 * second finger's down.
	 */
	public void onTwoFingerPress(MotionEvent mv);
	public void onTwoFingerLongPress(MotionEvent mv);
}
