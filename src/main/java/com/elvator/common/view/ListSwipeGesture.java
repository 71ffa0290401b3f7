/*
 * Mapped under id 25: the first swipe over the selected row while armed gives feedback, plays the
 * line-switch effect, announces the item and disarms, so later swipes over it stay silent.
 */
package com.elvator.common.view;

import android.view.MotionEvent;

import com.elvator.common.ActionUtils;
import com.elvator.common.Util2;
import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;

class ListSwipeGesture implements GestureActionListener {
	final CommonListGestureDefiner gestureDefiner;
	
	ListSwipeGesture(CommonListGestureDefiner commonListGestureDefiner) {
		gestureDefiner = commonListGestureDefiner;
	}

	@Override
	public void onTouchActionPerformed(MotionEvent event, GestureEvent gestureEvent) {
		if(gestureDefiner.isYOnSelectedView(event.getRawY()) && gestureDefiner.selectionArmed) {
			ActionUtils.performFeedback(gestureDefiner.listView.getContext());
			Util2.playEffect(Util2.EffectType.EFFECT_TYPE_LINE_SWITCH);
			gestureDefiner.listView.announceCurrentItem();
			gestureDefiner.selectionArmed = false;
		}
		else gestureDefiner.selectItemAtY(event.getRawY(), false); 
	}

}
