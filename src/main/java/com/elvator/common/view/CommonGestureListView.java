/*
 * Adds gesture recognition to a CommonListView. Every constructor ends in initGestures, which
 * builds a touch handler on this view and hands it to a list gesture definer. Callers attach
 * actions per gesture type through registerGesture, and turning long clicks on or off also enables
 * or disables the detector.
 */
package com.elvator.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureTouchHandler;

public class CommonGestureListView extends CommonListView
{

	private GestureTouchHandler gestureDetector=null;
	private CommonListGestureDefiner gestureController=null;
	public CommonGestureListView(Context context)
	{
		super(context);
		initGestures(context);
	}

	public CommonGestureListView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initGestures(context);
	}

	public CommonGestureListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initGestures(context);
	}

	private void initGestures(Context context)
	{
		gestureDetector = new GestureTouchHandler(context,this);
		gestureController = new CommonListGestureDefiner(this);
		gestureController.setGestureDetector(gestureDetector);
		gestureController.
			bindGestureDetector(gestureDetector);
	}
	public void registerGesture(int gestureType,GestureActionListener listener)
	{
		gestureDetector.registerListener(gestureType, listener);
	}

	@Override
	public void setLongClickable(boolean longClickable) {
		super.setLongClickable(longClickable);
		// Field initializers and initGestures run only after the superclass constructor returns,
		// so a call made during it finds the detector null and is skipped.
		if(gestureDetector!=null)
		{
			gestureDetector.setDetectorEnabled(longClickable);
		}
	}
}
