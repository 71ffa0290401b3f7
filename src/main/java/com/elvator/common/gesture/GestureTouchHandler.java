/*
 * Serves as a view's touch listener, and optionally its hover listener, and turns raw events into
 * integer action codes. onTouch first normalizes each event in preprocessEvent. handleTouch then
 * follows the finger count in gestureState. One-finger events go to TouchGestureDetector, whose
 * callbacks here dispatch codes. Two-finger events are recorded as strokes and matched against a
 * gesture library loaded from a raw resource. dispatchEvent passes each code to a registered
 * listener, remapped while cursor movement mode is nonzero; failing that, codes 1–16 not taken by
 * the filter become an "onGesture" command to the speak service. Long-press and launch steps are
 * delayed through a Handler posting runnables.
 */
package com.elvator.common.gesture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureStore;
import android.gesture.Prediction;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.elvator.common.CursorModeManager;
import com.elvator.common.RawIds;
import com.elvator.common.SpeakManager;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class GestureTouchHandler implements View.OnTouchListener, GestureEventCallback, GestureScrollCallback
{
	private TouchGestureDetector gestureDetector;
	private MotionTracker motionTracker;
	private GestureRecorder gestureRecorder;
	private GestureLibrary gestureClassifier;
	private GestureFilter gestureFilter;
	private int gestureState = 0;
	private int pointerCount = 0;
	private long stateChangeTime = 0;
	private long lastPointerUpTime = 0;
	private boolean holdTimeoutEnabled = true;
	private boolean longPressFired = false;
	private boolean moveTracking = false;
	private float lastX, lastY;
	
	int longPressState = 0;
	private long lastGestureTime = 0;
	private boolean gestureEnabled = true;

	private boolean secondaryPointerUp = false;
	private boolean primaryPointerDown = false;
	private boolean pendingDown = false;
	public GestureTouchHandler(Context context, View touchView)
	{
		this(context, touchView, true);
	}

	public GestureTouchHandler(Context context, View touchView, boolean wantHover) 
	{
		// With a null view nothing is created or attached, so every collaborator field stays
		// unset.
		if ( touchView == null )
		{
			return;
		}
		view = touchView;
		gestureDetector = new TouchGestureDetector(context, this);
		gestureRecorder = new GestureRecorder();
		actionListeners = new SparseArray<GestureActionListener>();
		gestureClassifier = GestureLibraries.fromRawResource(context, RawIds.gestures);
		gestureClassifier.setOrientationStyle(8);
		gestureClassifier.setSequenceType(GestureStore.SEQUENCE_SENSITIVE);
		gestureClassifier.load();
		motionTracker = new MotionTracker();
		view.setOnTouchListener(this);
		// The detector's long press follows the view's long-clickable flag; when it is off,
		// checkLongPressStart runs its own 450 ms timer instead.
		setDetectorEnabled(touchView.isLongClickable());
		
		// Hover events on API 14 and above are routed through the same onTouch path, where
		// preprocessEvent either converts them or drops them.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && wantHover)
		{
			view.setOnHoverListener(new View.OnHoverListener() 
			{
				
				@Override
				public boolean onHover(View v, MotionEvent event) 
				{
					return onTouch(v, event);
				}
			});
		}
	}
	
	/**
	 * Returns the best prediction's name parsed as an int, so library entry names must be integer
	 * strings; gives -1 when nothing is recorded, there is no prediction, or the top score is 3 or
	 * less.
	 */
	private int recognizeGesture()
	{
		int res = -1;
		Gesture gesture = gestureRecorder.getGesture();
		if (gesture == null)
		{
			return res;
		}
		ArrayList<Prediction> list = gestureClassifier.recognize(gesture);
		if (!list.isEmpty())
		{
			Prediction prediction = list.get(0);
			if (prediction.score > 3)
			{
				res = Integer.valueOf(prediction.name);
			}
		}
		return res;
	}
	MotionEvent pendingEvent;
	/**
	 * On API 14/15 with touch exploration on, hover events are turned into touch events.
	 * Returns null when the event is to be dropped.
	 */
	private MotionEvent preprocessEvent(View v, MotionEvent event)
	{
		// Three cases: hover events above API 15 are dropped; anything other than API 14/15 with
		// touch exploration passes through unchanged; otherwise events are rebuilt as
		// single-pointer events. A rebuilt event is a new object, and onTouch recycles it after
		// handling.
		int sdkVersion = Build.VERSION.SDK_INT;
		int action = event.getAction();
		
		if ((sdkVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) && (action == MotionEvent.ACTION_HOVER_ENTER ||
				action == MotionEvent.ACTION_HOVER_MOVE ||
				action == MotionEvent.ACTION_HOVER_EXIT))
		{
			event = null;
		}
		else if (!SpeakManager.getInstance().isTouchExplorationOn(v.getContext()) || !(sdkVersion == Build.VERSION_CODES.ICE_CREAM_SANDWICH || sdkVersion == Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1))
		{
			// Here pointerCount comes straight from the event.
			pointerCount = event.getPointerCount();
		}
		else
		{
			// Rebuilt events use uptime for both the down time and the event time.
			long time = SystemClock.uptimeMillis();
			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
				// Only a down whose first pointer id is 0 is rebuilt; pendingDown then lets the
				// matching ACTION_UP be rebuilt as well.
				if ( event.getPointerId(0) == 0 )
				{
					pendingDown = true;
					primaryPointerDown = true;
					event = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
							event.getX(), event.getY(), event.getMetaState());
				}
				else
				{
					primaryPointerDown = false;
				}
				break;

			// A hover move is replayed here as a plain move.
			case MotionEvent.ACTION_HOVER_MOVE:
				event = MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE,
						event.getX(), event.getY(), event.getMetaState());
				break;

			case MotionEvent.ACTION_HOVER_ENTER:
				primaryPointerDown = true;
				event = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
						event.getX(), event.getY(), event.getMetaState());
				break;

			case MotionEvent.ACTION_HOVER_EXIT:
				event = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
						event.getX(), event.getY(), event.getMetaState());
				break;

			case MotionEvent.ACTION_UP:
				if (pendingDown)
				{
					event = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP,
							event.getX(), event.getY(), event.getMetaState());
				}
				// The final up clears both flags, so the next sequence starts unblocked.
				secondaryPointerUp = pendingDown = false;
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				primaryPointerDown = true;
				break;

			case MotionEvent.ACTION_POINTER_UP:
				secondaryPointerUp = true;
				break;

			}
			// After a secondary pointer lifts, each event is dropped until ACTION_UP clears the
			// flag; that up itself still passes.
			if (secondaryPointerUp)
			{
				event = null;
			}
			else
			{
				pointerCount = event.getPointerCount();
				// For example, a down whose pointer id is 1 leaves primaryPointerDown false, so
				// one pointer counts as 2.
				if (!primaryPointerDown)
					pointerCount++;
			}
		}
		return event;
	}

	private SparseArray<GestureActionListener> actionListeners;

	/**
	 * Remapping happens only while gestures are enabled and cursor movement mode is nonzero.
	 * Exactly one branch applies, in order: for example, -10 with no listener becomes -8 and is
	 * not carried on to 4. -10 and -11 fall back only when no listener is registered for them.
	 */
	private GestureActionListener findListener(int eventType)
	{
		
		if ( gestureEnabled && CursorModeManager.getInstance().getCursorMovementMode() != 0)
		{
			if (CursorModeManager.getInstance().isBackGesture(eventType))
				eventType = 3;
			else if (CursorModeManager.getInstance().isCursorBackwardGesture(eventType) )
				eventType = 1;
			else if (CursorModeManager.getInstance().isCursorForwardGesture(eventType) )
				eventType = 2;
			else if (eventType == -10 && actionListeners.get(eventType) == null)
				eventType = -8;
			else if (eventType == -9)
				eventType = 3;
			else if (eventType == -8)
				eventType = 4;
			else if (eventType == -11 && actionListeners.get(eventType) == null)
				eventType = -9;
			else if (eventType == 2)
				eventType = 2;
			else if (eventType == 3)
				eventType = 1;
			else if (eventType == 4)
				eventType = 2;
			
		}
		return actionListeners.get(eventType);
	}

	/**
	 * Starts the speak service with ExtraCommand "onGesture" and the code as GestureId.
	 */
	public static void sendGestureCommand( Context context, int gesId )
	{
		Intent intent = SpeakManager.newSpeakIntent();
		intent.putExtra("ExtraCommand", "onGesture");
		intent.putExtra("GestureId", gesId);
		context.startService(intent);
	}
	
	private boolean handleTouch(View v, MotionEvent event) {
		long time = System.currentTimeMillis();
		// A pointer up's time lets a two-finger gesture survive briefly
		// dropping to one finger.
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && gestureState == 2) {
			lastPointerUpTime = time;
		}
		// A new down during drag tracking closes the old session: the pending long press is
		// cancelled, any long press is ended with code 24, and the recorder and tracker are
		// cleared.
		if (moveTracking && event.getAction() == MotionEvent.ACTION_DOWN) {
			longPressState = 0;
			handler.removeCallbacks(longPressRunnable);
			endLongPress(event);
			gestureState = 0;
			gestureRecorder.clear();
			motionTracker.reset();
		}
		// The finger count has changed since the last event.
		if (gestureState != pointerCount) {
			// Leaving one-finger mode feeds this event to the detector so it can close its
			// sequence; longPressState 2 keeps the armed timer from dispatching.
			if (gestureState == 1) {
				endLongPress(event);
				gestureDetector.onTouchEvent(event);
				longPressState = 2;
			}
			// The grace period: with state 2 and one pointer 60 ms after a pointer up, the state
			// stays 2 and recording goes on; at 120 ms it resets to 1.
			if (gestureState != 2 || pointerCount != 1 || time - lastPointerUpTime > 100L) {
				moveTracking = false;
				lastPointerUpTime = 0;
				gestureState = pointerCount;
				stateChangeTime = System.currentTimeMillis();
				gestureRecorder.clear();
				motionTracker.reset();
			}
		}
		// The tracker is fed after any reset, so listener info covers only the current
		// finger-count phase.
		motionTracker.addEvent(event);
		if (gestureState == 1) {
			// Single-finger events within 100 ms of the last multi-finger up are kept from the
			// detector.
			if (Math.abs(time - lastGestureTime) > 100) {
				gestureDetector.onTouchEvent(event);
			}
		} else if (gestureState == 2) {
			handleMultiTouch(event);
		}
		checkLongPressStart(event);
		// A final up resets all state and then dispatches code 27.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			longPressState = 0;
			handler.removeCallbacks(longPressRunnable);
			endLongPress(event);
			gestureState = 0;
			gestureRecorder.clear();
			motionTracker.reset();
			dispatchEvent(27, event);
		}
		return true;
	}
	/**
	 * Created on the thread that builds this object, which therefore needs a Looper.
	 */
	private Handler handler = new Handler();
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
        	// Fires only if longPressState is still 1; a scroll, a finger-count change or an up
        	// moves it off 1.
        	if (longPressState == 1) {
        		if ( pendingEvent != null)
              		dispatchEvent(25, pendingEvent);

        	}
        }
    };
	private void checkLongPressStart(MotionEvent mv) {
		if (moveTracking) {
			// Manhattan distance from the last reported point: from (100,100), a move to (105,107)
			// sums to 12 and is ignored, while (110,105) sums to 15, dispatches code 25 and
			// becomes the new reference.
			if ((Math.abs(mv.getX() - lastX) + Math.abs(mv.getY() - lastY)) <= 13.0f ) {return;}
			lastX = mv.getX();
			lastY = mv.getY();
			dispatchEvent(25, mv);
		} else if (!gestureDetector.isLongPressEnabled() && gestureState == 1 && longPressState == 0) {
			// State 1 keeps later one-finger events from re-arming the 450 ms timer.
			this.longPressState = 1;
			handler.removeCallbacks(this.longPressRunnable);
			// A copy: the caller recycles mv once the touch callback returns, before the runnable fires.
			pendingEvent = MotionEvent.obtain(mv);
			handler.postDelayed(this.longPressRunnable, 450L);
		}
	}
	

	private long lastLaunchTime = 0L;
    private Runnable fullscreenOnRunnable = new Runnable() {
        @Override
        public void run() {
        	// Assumes an Activity context; dispatchEvent posts this only after checking that.
        	Context context = view.getContext();
        	// Leave fullscreen mode
        	((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			((Activity)context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
        }
    };
	private boolean handleMultiTouch(MotionEvent mv) {
		// The detector also gets two-finger events, so its two-finger callbacks can fire.
		gestureDetector.onMultiTouchEvent(mv);
		
		if (pointerCount == 2) {
			if (handleHoldTimeout(mv)) {
				dispatchEvent(26, mv);
			}
		}
		
		if (pointerCount == 2 && !handleHoldTimeout(mv)) {
			dispatchEvent(26, mv);
		} else if (mv.getAction() == MotionEvent.ACTION_UP) {
			lastGestureTime = System.currentTimeMillis();
			int result = recognizeGesture();
			if (result != -1) {
				// multi-finger gestures use ids offset by -12
				dispatchEvent(result - 12, mv);
			}
		}
		
		
		return true;
	}

	/**
	 * Within 450 ms of the last finger-count change, records the event and returns true. After
	 * that it returns false, discarding any recorded strokes and the tracker's history.
	 */
	private boolean handleHoldTimeout(MotionEvent mv) {
		boolean ret = true;
		long time = System.currentTimeMillis();
		if (holdTimeoutEnabled && time - stateChangeTime > 450L) {
			if (gestureRecorder.hasStrokes()) {
				motionTracker.reset();
				gestureRecorder.clear();
			}
			ret = false;
		} else {
			gestureRecorder.addEvent(mv);
		}
		return ret;
	}

	private void endLongPress(MotionEvent event) {
		// Code 24 is sent only after onLongPress fired; clearing the flag limits each long press
		// to one 24.
		if (longPressFired) {
			dispatchEvent(24, event);
		}
		longPressFired = false;
	}

    private Runnable launchRunnable = new Runnable() {
        @Override
        public void run() {
        	final Context context = view.getContext();
        	// Posted at 300 ms, 200 ms after fullscreenOnRunnable leaves fullscreen at 100 ms.
        	sendGestureCommand(context, 14);
        }
    };
	View view;
	protected void dispatchEvent(int eventType, MotionEvent actualEvent) 
	{
		// A registered listener takes precedence and receives the tracker's current info.
		GestureActionListener actionListener = findListener(eventType);
		if (actionListener != null) 
		{
			actionListener.onTouchActionPerformed(actualEvent, motionTracker.getInfo());
		} 
		else if ((eventType < 1 || eventType > 16) || (gestureFilter != null && gestureFilter.onGesture(eventType))) 
		{
			return;
		} 
		else 
		{
			// Fallback for codes 1–16 that the filter did not consume.
			final Context context = view.getContext();
			if ( eventType == 14 && context instanceof Activity)
			{
				// Debounce: a second code 14 within 1500 ms of the last launch is ignored.
				if (Math.abs(System.currentTimeMillis() - lastLaunchTime) > 1500L)
				{
					lastLaunchTime = System.currentTimeMillis();
					handler.postDelayed(fullscreenOnRunnable, 100L);
					handler.postDelayed(launchRunnable, 300);
				}
			}
			else
			{
				sendGestureCommand(context, eventType);
			}
		}
	}

	public void registerListener(int what, GestureActionListener listener) 
	{
		// One listener per code; registering the same code again replaces the earlier listener.
		actionListeners.put(what, listener);
	}

	public void setGestureFilter(GestureFilter filter) 
	{
		gestureFilter = filter;
	}

	public void setDetectorEnabled(boolean enabled)
	{
		this.gestureDetector.setLongPressEnabled(enabled);
	}

	@Override
	public boolean onSingleTap(MotionEvent mv) {
		// Code 20 is single tap; code 21 below is double tap.
		this.dispatchEvent(20, mv);
		return true;

	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent mv) 
	{
		
		// Consumed without dispatching anything.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent mv) {
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent event, MotionEvent mv,
			float x, float y) {
		// Any scroll sets longPressState to 2, which stops the timer path, and records the point
		// for stroke recognition even when scrolling is disabled.
		this.longPressState = 2;
		this.gestureRecorder.addEvent(mv);
		if ( gestureDetector.isScrollDisabled() )
			return false;
		
		// Ends any long press with code 24 before reporting the move as 25, unless moves are
		// suppressed.
		this.endLongPress(mv);
		if (!gestureDetector.isMoveEventSuppressed() )
			this.dispatchEvent(25, mv);
		
		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {
		this.dispatchEvent(21, event);
		return true;
	}

	@Override
	public void onDragStart(MotionEvent mv) {
		// Enters drag tracking with the drag's start as the reference point for
		// checkLongPressStart's 13-pixel threshold.
		moveTracking = true;
		longPressFired = false;
		lastX = mv.getX();
		lastY = mv.getY();
		this.dispatchEvent(23, mv);
	}

	@Override
	public void onTwoFingerLongPress(MotionEvent mv) {
		// Two-finger detector callbacks use negative codes: long press -13, press -12, tap -14.
		this.dispatchEvent(-13, mv);
	
	}

	@Override
	public void onTwoFingerPress(MotionEvent mv) {
		this.dispatchEvent(-12, mv);
	}
	
	public void setGestureEnabled(boolean enabled)
	{
		// Affects only the remapping in findListener.
		this.gestureEnabled = enabled;
	}

	@Override
	public void onLongPress(MotionEvent mv) {
		if ( this.gestureDetector.isLongPressEnabled() )
		{
			longPressFired = true;
			this.dispatchEvent(22, mv);
		}
		
	}

	@Override
	public boolean onTwoFingerTap(MotionEvent mv) 
	{
		this.dispatchEvent(-14, mv);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent mv, MotionEvent ev,
			float x, float y) 
	{
		// Matches the strokes recorded by onScroll. An unrecognized -1 is still dispatched;
		// without a listener it is ignored because it is below 1.
		int gesResult = recognizeGesture();
		this.dispatchEvent(gesResult, ev);
		return true;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Dropped events are still consumed, and only rebuilt events are recycled here; the
		// incoming event stays with the framework.
		MotionEvent processed = preprocessEvent(v, event);
		if (processed == null) {
			return true;
		}
		
		handleTouch(v, processed);
		if (processed != event) {
			processed.recycle();
		}
		
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent mv) {
		return true;
	}
}
