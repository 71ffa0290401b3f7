/*
 * Turns mouse hover events into touch events with the mouse source. Hidden MotionEvent setters are
 * looked up once by reflection and called through ReflectUtil. A static down time is shared by all
 * calls, so hover enter, moves and exit must arrive in that order for the moves and the up event
 * to carry the enter's down time.
 */
package com.elvator.common;

import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;

import java.lang.reflect.Method;

public class TouchEventHelper {

    private static final Class<?> motionEventClass = MotionEvent.class;
    private static final Method getSourceMethod =
            ReflectUtil.findMethod(motionEventClass, "getSource");
    private static final Method setSourceMethod =
            ReflectUtil.findMethod(motionEventClass, "setSource", Integer.TYPE);
    private static final Method setDownTimeMethod =
            ReflectUtil.findMethod(motionEventClass, "setDownTime", Long.TYPE);

    /**
     * Last encountered down time.
     */
    private static long lastDownTime = 0;

    /**
     * Converts a hover event into an equivalent touch event with the SOURCE_MOUSE.
     */
    public static MotionEvent convertHoverEvent(MotionEvent event) {
        // Works on a copy from obtain, so the caller's event is left as it was.
        event = MotionEvent.obtain(event);

        long downTime = lastDownTime;
        switch(event.getAction()) {
            case MotionEvent.ACTION_HOVER_ENTER:
                event.setAction(MotionEvent.ACTION_DOWN);
                lastDownTime = SystemClock.uptimeMillis();
                downTime = lastDownTime;
                break;

            case MotionEvent.ACTION_HOVER_EXIT:
                event.setAction(MotionEvent.ACTION_UP);
                // The up event still gets the enter's down time, read before the switch; only then
                // is the shared value reset to 0.
                lastDownTime = 0;
                break;

            case MotionEvent.ACTION_HOVER_MOVE:
                event.setAction(MotionEvent.ACTION_MOVE);
                break;

            default:
                // Any other action keeps its own action and down time; only the source becomes
                // mouse.
                downTime = event.getDownTime();
                break;
        }

        setEventSource(event, InputDevice.SOURCE_MOUSE);
        setEventDownTime(event, downTime);
        return event;
    }

    /**
     * Sets the source of the given event.
     */
    public static void setEventSource(MotionEvent event, int source) {
        ReflectUtil.invokeSafely(event, null, setSourceMethod, source);
    }

    /**
     * Sets the down time of the given event.
     */
    public static void setEventDownTime(MotionEvent event, long downTime) {
        ReflectUtil.invokeSafely(event, null, setDownTimeMethod, downTime);
    }
}
