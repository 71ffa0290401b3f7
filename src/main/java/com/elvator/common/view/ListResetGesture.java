/*
 * Mapped under id 27: it re-arms the shared selectionArmed flag, so the next swipe over the
 * selected row announces it instead of only selecting by position.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

class ListResetGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListResetGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		gestureDefiner.selectionArmed = true;
	}
}
