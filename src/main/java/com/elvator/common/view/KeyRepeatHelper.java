/*
 * Detects a held key. The first key-down of a key code schedules repeatListener once after 1200
 * ms, repeated key-downs of the same code leave that schedule alone, and key-up cancels it and
 * resets the code. Every down and up event also goes to the optional key listener, whose result is
 * returned.
 */
package com.elvator.common.view;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

public class KeyRepeatHelper {

	Runnable pendingRunnable;
	KeyEventListener repeatListener;
	private int lastKeyCode=-1;
	private Handler handler=new Handler();
	private View.OnKeyListener keyListener;
	Object lock=new byte[0];
	private void cancelPending()
	{
		synchronized(lock)
		{
			if(pendingRunnable!=null)
			{
				handler.removeCallbacks(pendingRunnable);
				pendingRunnable=null;
			}
		}
	}
	public void setKeyListener(View.OnKeyListener listener)
	{
		keyListener=listener;
	}
	public void setRepeatListener(KeyEventListener listener)
	{
		repeatListener=listener;
	}
	public boolean dispatchKeyDown(final View v, final int keyCode, final KeyEvent event)
	{
		if(lastKeyCode!=keyCode)
		{
			cancelPending();
			lastKeyCode=keyCode;
			if(repeatListener!=null)
			{
				pendingRunnable=new Runnable()
				{
					public void run()
					{
						synchronized(lock)
						{
							// A callback that already left the queue when it was cancelled finds
							// pendingRunnable changed and does nothing.
							if(pendingRunnable==this)
							{
								if(repeatListener!=null)
								{
									repeatListener.onKey(keyCode, event);
								}
								pendingRunnable=null;
							}
						}
					}
				};
				handler.postDelayed(pendingRunnable, 1200);
			}
		}
		return keyListener!=null?keyListener.onKey(v, keyCode, event):false;
	}
	public boolean dispatchKeyUp(final View v, final int keyCode, final KeyEvent event)
	{
		cancelPending();
		lastKeyCode=-1;
		return keyListener!=null?keyListener.onKey(v, keyCode, event):false;
	}

}
