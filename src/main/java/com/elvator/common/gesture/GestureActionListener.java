/*
 * Callback through which a recognized touch action is delivered together with its tracked motion
 * info.
 */
package com.elvator.common.gesture;

import android.view.MotionEvent;

public interface GestureActionListener 
{
	public void onTouchActionPerformed(MotionEvent mv, GestureEvent ge);
}
