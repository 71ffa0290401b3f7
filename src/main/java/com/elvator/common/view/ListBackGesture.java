package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

/**
 * Removes the highlight from the list.
 */
class ListBackGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListBackGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		// Like the other "IfIdle" calls, it does nothing while a key is held or a scroll is pending.
		gestureDefiner.listView.unhighlightIfIdle();
	}
}
