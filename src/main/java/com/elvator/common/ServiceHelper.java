/*
 * Sends speech requests to a bound remote service and routes completions back to per-request
 * listeners. A successful request returns a serial number, and its listener is stored under it.
 * The remote callback posts message 1 to a main-looper handler that calls dispatchResult, while a
 * failed request posts message 2 so its listener gets onFinished(-1, 10). While service is null,
 * requests are dropped and tryBind binds only once init has supplied a context and a connection.
 */
package com.elvator.common;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Looper;
import android.os.RemoteException;
import android.util.SparseArray;

import com.elvator.ipc.IElvatorService;
import com.elvator.ipc.ISpeakCallback;
import com.elvator.ipc.SpeakCallbackStub;

public class ServiceHelper {
	private Context context = null;
	private IElvatorService service = null;
	private ServiceConnection serviceConnection = null;
	private long lastBindTime = 0;
	private boolean fallbackDone = false;
	
	private final Object lock = new Object();
	/**
	 * Maps serial numbers to listeners. Every access holds lock because it is used both by request
	 * methods and by dispatchResult.
	 */
	private final SparseArray<OnFinishedListener> callbacks = new SparseArray<OnFinishedListener>();
	
	private final ISpeakCallback callbackAdapter = new SpeakCallbackStub() {

		@Override
		public void onSpeakEvent(int serialNumber, int eventType) {
			// Binder callbacks arrive on a binder thread, so the event is handed to handler, and
			// dispatchResult then runs on the main looper.
			handler.obtainMessage(1, serialNumber, eventType).sendToTarget();
		}
		
	};
	
	final ServiceMessageHandler handler = new ServiceMessageHandler(this, Looper.getMainLooper());
	
	private int doRequest(int type, String text, int speechMode, OnFinishedListener listener) {
		int ret = 0;
		boolean hasListener = (null != listener);
		if (isConnected()) {
			try {
				// Set before the call so a thrown exception leaves -1 as the result. Here any
				// serial of 0 or more counts as success.
				ret = -1;
				ret = service.speakWithCallback(type, text, speechMode,
						hasListener ? callbackAdapter : null);
				if (hasListener) {
					if (ret > -1) {
						synchronized (lock) {
							callbacks.put(ret, listener);
						}
					} else {
						handler.obtainMessage(2, listener).sendToTarget();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (hasListener) {
					handler.obtainMessage(2, listener).sendToTarget();
				}
			}
		} else {
			// While disconnected, the listener is never notified and the caller only sees -1.
			ret = -1;
			tryBind();
		}
		
		return ret;
	}

	public int request(int type, String text, OnFinishedListener listener) {
		return doRequest(type, text, 2, listener);
	}
	
	public int requestWithMode(String alt, String text, int mode, OnFinishedListener listener) {
		int id = -1;
		boolean hasListener = (null != listener);
		if (isConnected()) {
			try {
				id = service.speakTextWithCallback(alt, text, mode,
						hasListener ? callbackAdapter : null);
				// Falls back to a type-1 plain request only until fallbackDone is set, which
				// happens on the first outcome that does not fall back. After one positive serial,
				// a later result of 0 or less reports an error instead of falling back.
				if ((id <= 0) && !fallbackDone) {
					id = doRequest(1, text, mode, listener);
				} else {
					fallbackDone = true;
					if (hasListener && id <= 0) {
						handler.obtainMessage(2, listener).sendToTarget();
					} else if (hasListener) {
						synchronized (lock) {
							callbacks.put(id, listener);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (hasListener) {
					handler.obtainMessage(2, listener).sendToTarget();
				}
			}
		} else {
			tryBind();
		}
		
		return id;
	}
	
	public int requestWithPrefix(String intro, String alt, String text, int mode, OnFinishedListener listener) {
		int ret = 0;
		boolean hasListener = (null != listener);
		if (isConnected()) {
			try {
				ret = -1;
				ret = service.speakWithOptionsCallback(intro, alt, text, mode,
						hasListener ? callbackAdapter : null);
				if ((ret <= 0) && !fallbackDone) {
					// intro is prepended only on this fallback path.
					if (intro != null) { text = intro + text; }
					ret = doRequest(1, text, mode, listener);
				} else {
					fallbackDone = true;
					if (hasListener && ret <= 0) {
						handler.obtainMessage(2, listener).sendToTarget();
					} else if (hasListener) {
						synchronized (lock) {
							callbacks.put(ret, listener);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (hasListener) {
					handler.obtainMessage(2, listener).sendToTarget();
				}
			}
		} else {
			ret = -1;
			tryBind();
		}
		
		return ret;
	}
	
	public IElvatorService getService() {
		return service;
	}
	
	public void sendStatus(int playState, int audioId) {
		if (isConnected()) {
			try {
				service.setIntPair(playState, audioId);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			tryBind();
		}
	}
	
	public void sendText(int type, String text) {
		if (isConnected()) {
			try {
				service.setStringForId(type, text);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			tryBind();
		}
	}
	
	public void setContext(Context context) {
		this.context = context;
	}
	
	public void init(IElvatorService service, Context context, ServiceConnection conn) {
		this.context = context;
		this.service = service;
		this.serviceConnection = conn;
	}
	
	public void reportError(OnFinishedListener listener) {
		if (null != listener) {
			listener.onFinished(-1, 10);
		}
	}
	
	public int requestRaw(int type, String text, OnFinishedListener listener) {
		return doRequest(type, text, 3, listener);
	}
	
	public void dispatchResult(int key, int value) {
		OnFinishedListener listener = null;
		synchronized (lock) {
			// Removing the listener before calling it means each serial notifies at most once. The
			// listener runs while lock is held.
			listener = callbacks.get(key);
			if (null != listener) {
				callbacks.remove(key);
				listener.onFinished(key, value);
			}
		}
	}
	
	public boolean isConnected() {
		return (service != null);
	}
	
	public void tryBind() {
		if (service == null && serviceConnection != null && context != null) {
			// Allows at most one bind attempt per 2000 ms: calls at 0, 1500 and 2100 ms bind at 0
			// and at 2100.
			if (System.currentTimeMillis() - lastBindTime > 2000) {
				lastBindTime = System.currentTimeMillis();
				context.bindService(SpeakManager.newSpeakIntent(), serviceConnection, Context.BIND_AUTO_CREATE);
			}
		}
	}
}
