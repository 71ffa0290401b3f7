package com.elvator.common.gesture;

/**
 * A touch as MotionTracker sees it: position, the offset of the last step and the velocity in px/s.
 */
public class GestureEvent
{
	public float x, y;
	public float velocityX, velocityY;
	/**
	 * The offsets hold the last step only, not the distance from the down point.
	 */
	public float offsetX, offsetY;
	private int position;

	public GestureEvent(float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	/**
	 * The list position the event carries; nothing sets one, so it is 0 (the first row).
	 */
	public int getPosition()
	{
		return position;
	}

	public float getDeltaX()
	{
		return offsetX;
	}

	public float getDeltaY()
	{
		return offsetY;
	}
}
