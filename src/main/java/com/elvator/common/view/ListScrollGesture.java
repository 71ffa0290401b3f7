/*
 * Mapped under id 26: it scrolls the list by the event's deltas and stamps lastTouchTime, so moves
 * in the next 300 ms are ignored.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.CursorModeManager;
import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

class ListScrollGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListScrollGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		// Always scrolls in movement mode 0; in any other mode it scrolls only when deltaX is less
		// than deltaY, e.g. dx 5, dy 12 scrolls, while dx 12, dy 5 does nothing.
		if(CursorModeManager.getInstance().getCursorMovementMode() == 0 ||
				!(gestureEvent.getDeltaX() >= gestureEvent.getDeltaY())) {
			gestureDefiner.lastTouchTime = System.currentTimeMillis();
			gestureDefiner.listView.scrollByDelta((int)gestureEvent.getDeltaX(), (int) gestureEvent.getDeltaY());
		}
	}
}
