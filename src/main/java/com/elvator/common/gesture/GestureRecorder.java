package com.elvator.common.gesture;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Gathers the points of the first pointer into one stroke for the gesture library.
 */
public class GestureRecorder
{
	/**
	 * All points make a single stroke; clear between gestures or the next one continues it.
	 */
	private final ArrayList<GesturePoint> points = new ArrayList<GesturePoint>();

	public void addEvent(MotionEvent ev)
	{
		// getX and getY without an index read pointer 0.
		points.add(new GesturePoint(ev.getX(), ev.getY(), ev.getEventTime()));
	}

	public void clear()
	{
		points.clear();
	}

	public boolean hasStrokes()
	{
		return !points.isEmpty();
	}

	/**
	 * Null while nothing is recorded.
	 */
	public Gesture getGesture()
	{
		if (points.isEmpty())
		{
			return null;
		}
		Gesture gesture = new Gesture();
		gesture.addStroke(new GestureStroke(points));
		return gesture;
	}
}
