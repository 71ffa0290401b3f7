package com.elvator.device;

import android.view.KeyEvent;

/**
 * Listener of KeyLongPressHelper: a short tap or a long press of a key.
 */
public interface KeyTapTarget {
    boolean onKeyTap(int keyCode);

    /**
     * Only the long press gets the KeyEvent; a tap gets the key code alone.
     */
    boolean onKeyLongPress(int keyCode, KeyEvent event);
}
