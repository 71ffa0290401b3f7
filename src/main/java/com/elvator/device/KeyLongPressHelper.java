/*
 * Turns raw key down and up events into tap and long-press callbacks on a KeyTapTarget. onKeyDown
 * starts two timers on one Handler: a long-press runnable after longPressDelay ms, and an empty
 * message whose what is the key code after shortPressDelay ms. onKeyUp cancels the long press and
 * reports a tap only if the short message is still queued. currentKeyCode, lastDownTime and
 * longPressTask are the shared state, and the task is guarded by lock.
 */
package com.elvator.device;

import android.os.Handler;
import android.view.KeyEvent;

public class KeyLongPressHelper {
    public static int longPressDelay = 1000;
    public static int shortPressDelay = 230;
    protected int currentKeyCode = -1;
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * helper, and both timers fire there.
     */
    protected Handler handler = new Handler();
    protected KeyTapTarget listener;
    protected Object lock = new byte[0];
    protected long lastDownTime;
    protected Runnable longPressTask;

    private void cancelLongPress() {
        synchronized (this.lock) {
            if (this.longPressTask != null) {
                this.handler.removeCallbacks(this.longPressTask);
                this.longPressTask = null;
            }
        }
    }

    public void setListener(KeyTapTarget listener) {
        this.listener = listener;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // A held key's auto-repeat down events carry the same key code and down time, so they
        // start no new timers.
        if (this.currentKeyCode != keyCode && this.lastDownTime != event.getDownTime()) {
            this.lastDownTime = event.getDownTime();
            cancelLongPress();
            this.currentKeyCode = keyCode;
            if (this.listener != null) {
                this.longPressTask = new Runnable() {
                    @Override
                    public void run() {
                        synchronized (KeyLongPressHelper.this.lock) {
                            // A task that was cancelled or replaced no longer matches
                            // longPressTask and does nothing when it runs.
                            if (KeyLongPressHelper.this.longPressTask == this) {
                                if (KeyLongPressHelper.this.listener != null) {
                                    KeyLongPressHelper.this.listener.onKeyLongPress(keyCode, event);
                                }
                                KeyLongPressHelper.this.longPressTask = null;
                            }
                        }
                    }
                };
                this.handler.postDelayed(this.longPressTask, longPressDelay);
                // Nothing handles this message; onKeyUp only checks whether it is still queued.
                this.handler.sendEmptyMessageDelayed(keyCode, shortPressDelay);
            }
        }
        return consumed;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed = false;
        cancelLongPress();
        // Reset so the next press of the same key passes the check in onKeyDown.
        this.currentKeyCode = -1;
        // a message still pending means the key was released within shortPressDelay
        if (this.handler.hasMessages(keyCode)) {
            this.handler.removeMessages(keyCode);
            consumed = this.listener.onKeyTap(keyCode);
        }
        return consumed;
    }
}
