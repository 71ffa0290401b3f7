/*
 * Listener mapped under id 23: it asks the bound list view to click its current item through
 * clickIfIdle and reads nothing from either event.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

class ListClickGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListClickGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		gestureDefiner.listView.clickIfIdle();
	}

}
