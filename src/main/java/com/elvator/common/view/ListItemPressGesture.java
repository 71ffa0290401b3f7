/*
 * Listener mapped under id -11: it selects the list row at the position carried by the gesture
 * event. This is the same action as the -10 click listener, and the MotionEvent is unused.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

class ListItemPressGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListItemPressGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		gestureDefiner.listView.selectPosition(gestureEvent.getPosition());
	}
}
