/*
 * Handles move events mapped under id 20. A move within 300 ms of the last touch-down or scroll is
 * ignored. Over the selected row it highlights at most once per 1000 ms, sharing that limit with
 * the throttled listener. Elsewhere it selects the row under the finger without reselecting the
 * current one.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

class ListMoveGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListMoveGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		if(Math.abs(System.currentTimeMillis() - gestureDefiner.lastTouchTime) < 300) return;
		if(gestureDefiner.isYOnSelectedView(event.getRawY())) {
			if(Math.abs(System.currentTimeMillis() - gestureDefiner.lastLongPressTime) > 1000) {
				gestureDefiner.lastLongPressTime = System.currentTimeMillis();
				gestureDefiner.listView.highlightIfIdle();
			}
		}
		else gestureDefiner.selectItemAtY(event.getRawY(), false); 
	}
}
