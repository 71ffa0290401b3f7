package com.elvator.common;

/**
 * Type of ListTouchFormActivity.gestureListener (a single-finger gesture listener); nothing reads it.
 */
public abstract class AbstractItemListener {
}
