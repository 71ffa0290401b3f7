package com.elvator.common.view;

import android.view.KeyEvent;

/**
 * A key hook of the list; true means the key was handled.
 */
public interface KeyEventListener
{
	/**
	 * Like View.OnKeyListener.onKey without the view argument.
	 */
	public boolean onKey(int keyCode, KeyEvent event);
}
