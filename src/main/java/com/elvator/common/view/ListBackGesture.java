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
		// Like the other "IfIdle" calls, the method name suggests it has no effect while the list
		// is busy.
		gestureDefiner.listView.unhighlightIfIdle();
	}
}
