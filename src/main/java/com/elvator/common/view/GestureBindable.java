package com.elvator.common.view;

import android.util.SparseArray;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureFilter;
import com.elvator.common.gesture.GestureTouchHandler;

/**
 * Joins a gesture handler to a view: the action map's listeners are registered on it, and the gestures
 * no listener takes (1..16) go through onKeyAction before they reach the speak service.
 */
public abstract class GestureBindable implements GestureDetectorBinder
{
	protected abstract SparseArray<GestureActionListener> createActionMap();

	/**
	 * True when the gesture was taken.
	 */
	public abstract boolean onKeyAction(int eventType);

	/**
	 * Only sets the filter; listeners are added by bindGestureDetector, so a full binding needs
	 * both calls.
	 */
	public void setGestureDetector(GestureTouchHandler detector)
	{
		detector.setGestureFilter(new GestureFilter()
		{
			@Override
			public boolean onGesture(int gestureId)
			{
				return onKeyAction(gestureId);
			}
		});
	}

	@Override
	public void bindGestureDetector(GestureTouchHandler detector)
	{
		// A new map on every bind; each key is passed as the id its listener is registered under.
		SparseArray<GestureActionListener> actionMap = createActionMap();
		for (int i = 0; i < actionMap.size(); i++)
		{
			detector.registerListener(actionMap.keyAt(i), actionMap.valueAt(i));
		}
	}
}
