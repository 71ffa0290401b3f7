// Stand-in for the speak service of the phone app com.elvator.phoneapp (action com.elvator.phoneapp.SpeakServiceForApp).
package com.elvator.phoneapp;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.elvator.ipc.ElvatorServiceStub;
import com.elvator.ipc.FinishListener;
import com.elvator.ipc.IActionFinishedCallback;
import com.elvator.ipc.ISpeakCallback;
import com.elvator.ipc.ISpeakItemDataCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeakService extends Service {

	/** One binder for every bind, so what the app spoke stays readable whoever bound it. */
	public static final Stand BINDER = new Stand();

	/** The phone app's receiver of the speak intent sent as a broadcast (SpeakManager.speakNow): its text is spoken. */
	public static final BroadcastReceiver RECEIVER = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("speakNow")) {
				BINDER.spoken.add(intent.getStringExtra("speakNow"));
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return BINDER;
	}

	/** Each speak call gets a new id, its text is kept in order, then it is reported finished (event 0). */
	public static class Stand extends ElvatorServiceStub {
		public final List<String> spoken = Collections.synchronizedList(new ArrayList<String>());
		public final List<Integer> effects = Collections.synchronizedList(new ArrayList<Integer>());
		final Map<String, Object> settings = Collections.synchronizedMap(new HashMap<String, Object>());
		public volatile FinishListener listener;
		public volatile int resets;
		private int lastId = 0;

		/** Forgets texts, settings, listener and effects (a fresh phone app). */
		public void clear() {
			spoken.clear();
			effects.clear();
			settings.clear();
			listener = null;
			resets = 0;
		}

		private int say(String text, ISpeakCallback callback) throws RemoteException {
			int id;
			synchronized (this) {
				id = ++lastId;
			}
			spoken.add(text);
			if (callback != null) {
				callback.onSpeakEvent(id, 0);
			}
			return id;
		}

		/** The stored value when it has the asked type, else the default given. */
		private <T> T get(String key, T def, Class<T> type) {
			Object v = settings.get(key);
			return type.isInstance(v) ? type.cast(v) : def;
		}

		@Override public int speakWithCallback(int id, String text, int flags, ISpeakCallback callback) throws RemoteException { return say(text, callback); }
		// (engine or file, text): the text is spoken
		@Override public int speakTextWithCallback(String text, String extra, int flags, ISpeakCallback callback) throws RemoteException { return say(extra, callback); }
		// (voice tags, second-language tags, text): spoken as tags + text, as the app's own fallback joins them
		@Override public int speakWithOptionsCallback(String text, String extra, String options, int flags, ISpeakCallback callback) throws RemoteException { return say(text == null ? options : text + options, callback); }
		@Override public void speak(String text) throws RemoteException { say(text, null); }
		@Override public void speakWithDataCallback(String text, ISpeakItemDataCallback callback) throws RemoteException { say(text, null); }
		@Override public boolean speakWithDataSink(String text, String extra, String options, ISpeakItemDataCallback callback) throws RemoteException { say(text, null); return true; }

		@Override public boolean setBooleanSetting(String key, boolean def) { return get(key, def, Boolean.class); }
		@Override public int setIntSetting(String key, int def) { return get(key, def, Integer.class); }
		@Override public String queryString(String key, String def) { return get(key, def, String.class); }
		@Override public boolean getBooleanSetting(String key, boolean def) { return get(key, def, Boolean.class); }
		@Override public int getIntSetting(String key, int def) { return get(key, def, Integer.class); }
		@Override public String getStringSetting(String key, String def) { return get(key, def, String.class); }
		@Override public void setStringSetting(String key, String value) { settings.put(key, value); }
		@Override public void setBooleanSettingByKey(String key, boolean value) { settings.put(key, value); }
		@Override public void setIntSettingByKey(String key, int value) { settings.put(key, value); }
		@Override public void putBooleanValue(String key, boolean value) { settings.put(key, value); }
		@Override public void putIntValue(String key, int value) { settings.put(key, value); }
		@Override public void putStringValue(String key, String value) { settings.put(key, value); }
		@Override public void updateIntValue(String key, int value) { settings.put(key, value); }
		@Override public void removeSetting(String key) { settings.remove(key); }

		@Override public void registerListener(FinishListener l) { listener = l; }
		@Override public void reset() { resets++; }
		@Override public void stopSpeaking(String text) { resets++; }
		@Override public void setTouchPosition(int id, float x, float y, boolean flag) { effects.add(id); }
		@Override public void setFlagForId(int id, boolean flag) { effects.add(id); }
		/** Id 1 is the last text spoken (SpeakManager.getLastSpokenText). */
		@Override public String getStringForId(int id) {
			synchronized (spoken) {
				return id == 1 && !spoken.isEmpty() ? spoken.get(spoken.size() - 1) : null;
			}
		}

		// The rest is taken and does nothing.
		@Override public void setIntPair(int first, int second) {}
		@Override public void setStringForId(int id, String value) {}
		@Override public int runActionWithCallback(int action, IActionFinishedCallback callback) { return 0; }
		@Override public android.view.accessibility.AccessibilityNodeInfo[] findNodesByIds(String[] ids) { return null; }
		@Override public String getCurrentPackage() { return null; }
		@Override public String getDeviceInfo() { return null; }
		@Override public String getLastError() { return null; }
		@Override public int getPolicyValue(int policy) { return 0; }
		@Override public int getServiceState() { return 0; }
		@Override public int getStatusCode() { return 0; }
		@Override public String getVersionName() { return null; }
		@Override public int getVersionCode() { return 0; }
		@Override public boolean isEnabled() { return true; }
		@Override public String queryStringWithCallback(String key, IActionFinishedCallback callback) { return null; }
		@Override public void releaseResources() {}
		@Override public int setModeFlag(boolean flag) { return 0; }
		@Override public int startActionForTarget(String action, String target, IActionFinishedCallback callback) { return 0; }
		@Override public int startActionWithCallback(String action, IActionFinishedCallback callback) { return 0; }
		@Override public void startService() {}
		@Override public void stopService() {}
		@Override public void registerNamedListener(String name, FinishListener l) {}
		@Override public void unregisterNamedListener(String name, FinishListener l) {}
		@Override public boolean performTargetedAction(String action, String target, String extra, String value, int flags) { return false; }
		@Override public boolean performComplexAction(String name, int code, String target, int targetCode, String text, String extra, int flags, int mode) { return false; }
		@Override public void clearForId(int id) {}
	}
}
