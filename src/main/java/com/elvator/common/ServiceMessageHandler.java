/*
 * Delivers ServiceHelper's posted messages on the given looper. what 1 passes serial arg1 and
 * event arg2 to dispatchResult, and what 2 passes the listener in obj to reportError. Other codes
 * are ignored.
 */
package com.elvator.common;

import android.os.Looper;
import android.os.Message;

final class ServiceMessageHandler extends WeakHandler {

	public ServiceMessageHandler(ServiceHelper parent, Looper looper) {
		super(parent, looper);
	}

	protected void dispatch(Message message, ServiceHelper parent) {
		switch (message.what) {
		case 1:
			parent.dispatchResult(message.arg1, message.arg2);
			break;
		case 2:
			parent.reportError((OnFinishedListener)message.obj);
			break;
		}
	}

	@Override
	protected void handleMessage(Message message, Object parent) {
		dispatch(message, (ServiceHelper) parent);
	}
}
