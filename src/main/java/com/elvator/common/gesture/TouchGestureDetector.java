package com.elvator.common.gesture;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * android.view.GestureDetector for one finger (a confirmed single tap is onSingleTap, a move after a long
 * press starts a drag), plus tap, press and long press of two fingers fed through onMultiTouchEvent.
 */
public class TouchGestureDetector
{
	private final GestureEventCallback callback;
	private final GestureDetector detector;
	/**
	 * Posts to the looper of the thread that builds the detector, so the two-finger timers run on
	 * that thread.
	 */
	private final Handler handler = new Handler();
	private final int touchSlop;
	private boolean inLongPress = false;
	private boolean dragging = false;
	private float downX, downY;

	// two-finger state
	private boolean twoFingerDown = false;
	private boolean twoFingerMoved = false;
	private boolean twoFingerLongPressed = false;
	private long twoFingerDownTime;
	private float down0X, down0Y, down1X, down1Y;
	/**
	 * Copy of the second finger's down; recycled when the next two-finger down replaces it.
	 */
	private MotionEvent twoFingerEvent;

	private final Runnable pressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			callback.onTwoFingerPress(twoFingerEvent);
		}
	};

	private final Runnable longPressRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Set before the callback, so the up that follows is not also reported as a tap.
			twoFingerLongPressed = true;
			callback.onTwoFingerLongPress(twoFingerEvent);
		}
	};

	public TouchGestureDetector(Context context, GestureEventCallback cb)
	{
		callback = cb;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onDown(MotionEvent e)
			{
				return callback.onDown(e);
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e)
			{
				return callback.onSingleTapUp(e);
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
			{
				return callback.onScroll(e1, e2, distanceX, distanceY);
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				return callback.onFling(e1, e2, velocityX, velocityY);
			}

			@Override
			public void onLongPress(MotionEvent e)
			{
				// Stays set until the next ACTION_DOWN; it gates the drag check in onTouchEvent.
				inLongPress = true;
				callback.onLongPress(e);
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				return callback.onSingleTap(e);
			}

			@Override
			public boolean onDoubleTap(MotionEvent e)
			{
				return callback.onDoubleTap(e);
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent e)
			{
				return callback.onDoubleTapEvent(e);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			inLongPress = dragging = false;
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// the SDK detector reports no scroll after a long press; the first move past the slop is a drag
			if (inLongPress && !dragging && Math.abs(ev.getX() - downX) + Math.abs(ev.getY() - downY) > touchSlop)
			{
				// Set first so the drag starts once per gesture; e.g. with a slop of 8, moving 5
				// across and 4 down sums to 9 and starts it.
				dragging = true;
				callback.onDragStart(ev);
			}
			break;
		}
		// The SDK detector still sees every event, drags included, and its result is returned.
		return detector.onTouchEvent(ev);
	}

	/**
	 * Fed with the events of a two-finger gesture. Both fingers down starts the press (tap timeout) and long
	 * press timers; a move past the slop cancels them; the first finger up within the double-tap timeout,
	 * unmoved, is a two-finger tap.
	 */
	public boolean onMultiTouchEvent(MotionEvent ev)
	{
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a gesture; a third finger down changes nothing.
			if (ev.getPointerCount() == 2)
			{
				cancelTwoFinger();
				twoFingerDown = true;
				twoFingerMoved = twoFingerLongPressed = false;
				twoFingerDownTime = ev.getEventTime();
				down0X = ev.getX(0);
				down0Y = ev.getY(0);
				down1X = ev.getX(1);
				down1Y = ev.getY(1);
				if (twoFingerEvent != null)
					twoFingerEvent.recycle();
				twoFingerEvent = MotionEvent.obtain(ev);
				handler.postDelayed(pressRunnable, ViewConfiguration.getTapTimeout());
				handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (twoFingerDown && ev.getPointerCount() >= 2 && !twoFingerMoved
					&& (Math.abs(ev.getX(0) - down0X) + Math.abs(ev.getY(0) - down0Y) > touchSlop
					|| Math.abs(ev.getX(1) - down1X) + Math.abs(ev.getY(1) - down1Y) > touchSlop))
			{
				twoFingerMoved = true;
				cancelTwoFinger();
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The first finger up ends the gesture; later ups find twoFingerDown false and do
			// nothing.
			if (twoFingerDown)
			{
				twoFingerDown = false;
				cancelTwoFinger();
				// Cancel never taps; time counts from the second finger's down, so an up 200 ms
				// later with a 300 ms double-tap timeout is a tap.
				if (ev.getActionMasked() != MotionEvent.ACTION_CANCEL && !twoFingerMoved && !twoFingerLongPressed
						&& ev.getEventTime() - twoFingerDownTime < ViewConfiguration.getDoubleTapTimeout())
				{
					return callback.onTwoFingerTap(ev);
				}
			}
			break;
		}
		return true;
	}

	private void cancelTwoFinger()
	{
		handler.removeCallbacks(pressRunnable);
		handler.removeCallbacks(longPressRunnable);
	}

	public boolean isLongPressEnabled()
	{
		return detector.isLongpressEnabled();
	}

	/**
	 * With long press off there is no onLongPress, so no drag either.
	 */
	public void setLongPressEnabled(boolean enabled)
	{
		detector.setIsLongpressEnabled(enabled);
	}

	/**
	 * Nothing turns scrolling off, so scroll points always count.
	 */
	public boolean isScrollDisabled()
	{
		return false;
	}

	/**
	 * Nothing suppresses move events, so every scroll is passed on as a move.
	 */
	public boolean isMoveEventSuppressed()
	{
		return false;
	}
}
