/*
 * Mapped under id 22: it stamps lastTouchTime, which makes moves in the next 300 ms be ignored,
 * then selects the row under the finger unless that row is already selected.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

class ListTouchDownGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListTouchDownGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		gestureDefiner.lastTouchTime = System.currentTimeMillis();
		gestureDefiner.selectItemAtY(event.getRawY(), false);
	}

}
