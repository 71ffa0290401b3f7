/*
 * Mapped under id 21: it highlights through highlightIfIdle at most once per 1000 ms. The shared
 * lastLongPressTime makes this limit combine with the move listener's.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

class ListThrottledGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListThrottledGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		// Example: with the last highlight at 5000 ms, an event at 5800 ms (gap 800) is skipped,
		// while one at 6200 ms passes.
		if(Math.abs(System.currentTimeMillis() - gestureDefiner.lastLongPressTime) > 1000) {
			gestureDefiner.lastLongPressTime = System.currentTimeMillis();
			gestureDefiner.listView.highlightIfIdle();
		}
	}

}
