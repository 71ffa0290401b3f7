/*
 * A Handler that holds its parent only through a WeakReference. Once the parent has been
 * collected, each message is dropped. Otherwise the message and the parent go to the subclass's
 * two-argument handleMessage.
 */
package com.elvator.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> mParentRef;

    public WeakHandler(T parent) {
        mParentRef = new WeakReference<T>(parent);
    }
    
    public WeakHandler(T parent, Looper looper) {
    	super(looper);
        mParentRef = new WeakReference<T>(parent);
    }
    
    protected T getParent() {
    	return mParentRef.get();
    }

    @Override
    public final void handleMessage(Message message) {
    	T parent = getParent();
    	if (null != parent) {
    		handleMessage(message, parent);
    	}
    }
    
    protected abstract void handleMessage(Message message, T parent);
}
