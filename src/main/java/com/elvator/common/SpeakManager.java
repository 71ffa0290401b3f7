/*
 * Singleton front end to a remote speech and settings service reached over binder. bindService
 * hands the service proxy to the speechQueue helper, registers a listener and loads settings;
 * later calls fetch the proxy from speechQueue each time, and the proxy-based calls fall back to
 * the given default, -1 or an empty string when there is none. speak, speakAsync, speakThen,
 * speakNow and the speakQueued variants prepend the app tag from AppIdStore, while effects and
 * preferences go straight to the proxy. Each remote call catches the exception, prints it and
 * carries on. onServiceReady refreshes cached prompt settings and the cursor config, then fires
 * readyCallback; it runs after binding and whenever the service reports changed settings.
 */
package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.RemoteException;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import com.elvator.ipc.ActionFinishedCallbackStub;
import com.elvator.ipc.FinishListener;
import com.elvator.ipc.IElvatorService;
import com.elvator.ipc.ItemCallback;

public class SpeakManager {

    private View hostView;

    private static SpeakManager instance;

    private static int sampleRate = 16000;
    private static int audioStreamType = AudioManager.STREAM_MUSIC;
    private static int bufferSize = 8192;
    private int rate, volume;

    private AccessibilityManager accessibilityManager = null;
    private TouchExplorationChecker touchExplorer = null;
    private boolean hasSpoken, interrupted, busy, keyEchoEnabled, wordEchoEnabled, charEchoEnabled, lineEchoEnabled, handled, enabled, silent;
    private int pendingCount = 0;
    private WebView webView = null;
    private TouchFormActivity touchForm = null;

    private String pendingText = null, lastSpoken = null, pendingSpeak = null;
    private int lastEventType = -1;
    private boolean muted = false;
    /**
     * Invoked at the end of each onServiceReady when not null.
     */
    private DoneCallback readyCallback = null;

    /**
     * Cached copies of service settings, refreshed by loadSettings; they hold these defaults until
     * the service has been bound.
     */
    private int vibrateWithVoiceLevel = 0;
    private boolean effectPromptOn = true;
    public static int defaultTimeout = 5000;
    private boolean serialNumberPromptEnabled = false;
    private boolean serialNumberPromptAtFirst = true;

    private SpeakManager() {
        accessibilityManager = null;
        touchExplorer = null;
        muted = false;
        hostView = null;
        pendingCount = 0;
        interrupted = false;
        busy = false;
        silent = false;
        webView = null;
        keyEchoEnabled = false;
        wordEchoEnabled = false;
        charEchoEnabled = false;
        lineEchoEnabled = false;
        touchForm = null;
        pendingText = null;
        lastSpoken = null;
        pendingSpeak = null;
        handled = false;
        enabled = true;
        lastEventType = -1;
        hasSpoken = false;
        readyCallback = null;
        vibrateWithVoiceLevel = 0;
        effectPromptOn = true;
    }

    public static SpeakManager getInstance() {
        if (instance == null)
            instance = new SpeakManager();
        return instance;
    }
    
    /************** 音效播放部分 **************/
    public static AudioTrack audioTrack = null;
    /**
     * Reports the stopped play state to the service through speechQueue before halting the local
     * track, and the track is stopped only while its state is playing.
     */
    public static void stopAll() {
    	SpeakManager.getInstance().setPlayParams(AudioTrack.PLAYSTATE_STOPPED, 2);
    	if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
    		audioTrack.stop();
    	}
    }
	/**
	 * Holds the binding set up by bindService; getServiceProxy and every queued speech request go
	 * through this helper.
	 */
	private final ServiceHelper speechQueue = new ServiceHelper();

    /**
     * Explicit intent for the speak service; setPackage pins delivery to one package. speakNow and
     * removeExpiredUserKey send it.
     */
    public static Intent newSpeakIntent() {
    	Intent intent = new Intent();
    	intent.setAction("com.elvator.phoneapp.SpeakServiceForApp");
        intent.setPackage("com.elvator.phoneapp");
        return intent;
    }

    /**
     * Registered with the service in bindService; a settings-changed report reloads cached
     * settings and the cursor config via onServiceReady. Being static, the one listener object is
     * shared by every bind.
     */
    private static final FinishListener serviceCallback = new ItemCallback() {
        @Override
        public void onSettingsChanged() {
            getInstance().onServiceReady();
        }
    };
    
    /**
     * Each getter asks the service, so without a connection these fields are reset to the defaults
     * passed here rather than keeping earlier values.
     */
    private void loadSettings(){
    	vibrateWithVoiceLevel = getInstance().getIntPref("VibrateWithVoiceLevel", 0);
    	effectPromptOn = getInstance().getBooleanPref("EffectPromptOn", true);
    	serialNumberPromptEnabled = getInstance().getBooleanPref("SerialNumberPromptEnabled", false);
    	serialNumberPromptAtFirst = getInstance().getBooleanPref("SerialNumberPromptAtFirst", true);
    }
    
    /**
     * Passes timeout as the action argument and relays the finish result to callback.onIndex; a
     * null callback still sends a stub that drops the result. Returns the service's value, or -1
     * when unbound or the call fails.
     */
    public int speakWithProgress(final int timeout, final IndexCallback callback) {
        IElvatorService s = getServiceProxy();
        if(s != null){
            try {
                return s.runActionWithCallback(timeout, new ActionFinishedCallbackStub() {
                    @Override
                    public void onActionFinished(int result) {
                        if(callback != null){
                            callback.onIndex(result);
                        }
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

	// Runs a command of the speak service; the callback hears when it is done.
	public int executeCommand(int command, final ItemCallback callback) {
		IElvatorService s = getServiceProxy();
		if (s != null) {
			try {
				// A null callback sends a null stub, so the service gets no completion hook; when
				// one is given, the int result is dropped and only onSettingsChanged fires.
				return s.runActionWithCallback(command, callback == null ? null : new ActionFinishedCallbackStub() {
					@Override
					public void onActionFinished(int result) throws RemoteException {
						callback.onSettingsChanged();
					}
				});
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
    
	/**
	 * Prepends AppIdStore's current name and hands the text to speechQueue.request; speak is this
	 * with timeout 0 and no listener.
	 */
	public int speakAsync(final int timeout, String text, OnFinishedListener listener) {
		return speechQueue.request(timeout, AppIdStore.getCurrentName() + text, listener);
	}

	public int speak(String text) {
		return speakAsync(0, text, null);
	}
	
	/**
	 * Goes through requestRaw, unlike speakAsync; runnable runs only when the finish reports
	 * errorCode 0, so any nonzero code skips it.
	 */
	public int speakThen(final String text, final Runnable runnable) {
		return speechQueue.requestRaw(0, AppIdStore.getCurrentName() + text, new OnFinishedListener(){
			@Override
			public void onFinished(int speakId, int errorCode) {
				if(errorCode == 0 && runnable != null){
					runnable.run();
				}
			}
		});
    }

	/**
	 * The file variants pass text to speechQueue without the app tag.
	 */
	public int speakFileWithTag(final String path, String text, String tag, int type, OnFinishedListener listener) {
		return speechQueue.requestWithPrefix(path, text, tag, type, listener);
	}
	public int speakFileAsync(final String fileName, final String text, int type, OnFinishedListener listener) {
		return speechQueue.requestWithMode(fileName, text, type, listener);
	}

	/**
	 * Returns def when unbound or on RemoteException; otherwise whatever the service returns,
	 * which may itself be def.
	 */
	public String getStringPref(String key, String def){
        String ret = def;
        IElvatorService s = getServiceProxy();
        if(s != null){
            try {
                ret = s.queryString(key, def);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
	}

	public void setRateAndVolume(int r, int v) {
		rate = r;
		volume = v;
	}
	/**
	 * Sends the raw cmd string through speechQueue with no app tag.
	 */
	public void setVoiceOption(final int timeout, final String cmd) {
		speechQueue.sendText(timeout, cmd);
	}

	public void initAccessibility(Context c) {
		accessibilityManager = (AccessibilityManager) c.getSystemService(Context.ACCESSIBILITY_SERVICE);
		touchExplorer = new TouchExplorationChecker(accessibilityManager);
	}

	/**
	 * Bypasses the bound proxy: the tagged text travels as an intent extra, sent by broadcast from
	 * Android 8.0 (O) on and by startService below it. Works before bindService, building the tag
	 * lazily from the package id, e.g. id 7 gives "[dm7]".
	 */
	public void speakNow(Context c, String text) {
		if (c != null) {
			Intent intent = newSpeakIntent();
			if(AppIdStore.currentName == null)
			{
				AppIdStore.sharedCount = AppIdStore.getId(c.getPackageName());
				AppIdStore.currentName = "[dm" + AppIdStore.sharedCount + "]";
			}
			intent.putExtra("speakNow", AppIdStore.getCurrentName() + text);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				c.sendBroadcast(intent);
			} else {
				c.startService(intent);
			}
		}
	}
	
	/**
	 * speechQueue.init runs before onServiceReady, whose preference reads go through speechQueue.
	 * Without a proxy s, no listener is registered and settings are not loaded.
	 */
	public void bindService(IElvatorService s, Context c, ServiceConnection connection) {
		speechQueue.init(s, c, connection);
		TouchFormActivity.mStaticIsEvaluation = true;
		// Same lazy tag setup as speakNow, so later speak calls carry the prefix.
		if(c != null && AppIdStore.currentName == null)
		{
			AppIdStore.sharedCount = AppIdStore.getId(c.getPackageName());
			AppIdStore.currentName = "[dm" + AppIdStore.sharedCount + "]";
		}
		if(s != null){
			try {
			    // The static evaluation flag takes the service's answer; if the call throws it
			    // stays true as set just above.
			    TouchFormActivity.mStaticIsEvaluation = s.setBooleanSetting("PhoneAppIsEvaluation", true);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			try {
			    s.registerListener(serviceCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			onServiceReady();
		}
	}

	/**
	 * When not connected the effect is dropped and only a bind attempt is made; the effect index
	 * comes from mIndexValue, with pan and vol passed unchanged.
	 */
	public void playEffectWithPan(Util2.EffectType effectType, float pan, float vol, boolean main) {
        if(speechQueue.isConnected()){
	        IElvatorService s = getServiceProxy();
            try {
                s.setTouchPosition(effectType.mIndexValue, pan, vol, main) ;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }else{
			speechQueue.tryBind();
		}
	}
	
	public void playEffect(Util2.EffectType effectType, boolean main){
		if(speechQueue.isConnected()){
	        IElvatorService s = getServiceProxy();
			try {
				s.setFlagForId(effectType.mIndexValue, main);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}else{
			speechQueue.tryBind();
		}
	}

	/**
	 * Lazily fetches the AccessibilityManager from ActionUtils.appContext and wraps it; true only
	 * when accessibility is on and the reflective touch-exploration check agrees. With no context
	 * yet it answers false and retries setup on the next call.
	 */
	public boolean isTouchExplorationOn() {
		if (ActionUtils.appContext != null && accessibilityManager == null) {
			accessibilityManager = (AccessibilityManager) ActionUtils.appContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
		}

		if (touchExplorer == null && accessibilityManager != null) {
			touchExplorer = new TouchExplorationChecker(accessibilityManager);
		}

		return accessibilityManager != null && touchExplorer != null ? accessibilityManager.isEnabled() && touchExplorer.isTouchExplorationEnabled() : false;
	}

	/**
	 * Same fallback as getStringPref: def when there is no proxy or the call throws.
	 */
	public boolean getBooleanPref(String key, boolean def) {
        boolean ret = def;
        IElvatorService s = getServiceProxy();
        if(s != null){
            try {
                ret = s.setBooleanSetting(key, def);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Tagged text goes through requestRaw; the one-argument form below passes timeout 0 and no
     * listener.
     */
    public int speakQueued(final int timeout, final String text, OnFinishedListener listener) {
		return speechQueue.requestRaw(timeout, AppIdStore.getCurrentName() + text, listener);
	}

	public int speakQueued(final String text) {
		return speakQueued(0, text, null);
	}

	/**
	 * Mirror of speakThen but through request instead of requestRaw; runnable still needs
	 * errorCode 0.
	 */
	public int speakQueuedThen(final String text, final Runnable runnable) {
		return speechQueue.request(0, AppIdStore.getCurrentName() + text, new OnFinishedListener(){
			@Override
			public void onFinished(int speakId, int errorCode) {
				if(errorCode == 0 && runnable != null){
					runnable.run();
				}
			}
		});
    }

	/**
	 * Writes only when a proxy exists, otherwise nothing is stored and no error is reported.
	 * hasSpoken is set before the remote call, even if that call then throws.
	 */
	public void setStringPref(String key, String value) {
        IElvatorService s = getServiceProxy();
        if(s != null){
			hasSpoken = true;
            try {
                s.setStringSetting(key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Same pattern as setStringPref, for a boolean value.
	 */
	public void setBooleanPref(String key, boolean value) {
        IElvatorService s = getServiceProxy();
        if(s != null){
			hasSpoken = true;
            try {
                s.setBooleanSettingByKey(key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Same pattern as setStringPref, for an int value.
	 */
	public void setIntPref(String key, int value) {
        IElvatorService s = getServiceProxy();
        if(s != null){
			hasSpoken = true;
            try {
                s.setIntSettingByKey(key, value);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
	}

	/**
	 * Returns def when unbound or the call fails.
	 */
	public int getIntPref(String key, int def) {
        int ret = def;
        IElvatorService s = getServiceProxy();
        if(s != null) {
            try {
                ret = s.setIntSetting(key, def);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret;
	}

	public void setPlayParams(int playState, int audioId) {
		speechQueue.sendStatus(playState, audioId);
	}

	public int getRate() {
		return rate;
	}

	public void initSpeech(Context c) {
		speechQueue.setContext(c);
	}

	public IElvatorService getRemoteService() {
		return speechQueue.getService();
	}

	/**
	 * Uses startService on every Android version, unlike speakNow, which broadcasts from Android
	 * 8.0 on.
	 */
	public void removeExpiredUserKey(Context c) {
		if (c != null) {
			Intent intent = newSpeakIntent();
			intent.putExtra("ExtraCommand", "removeUserKeyIfExpired");
			c.startService(intent);
		}
	}

	/**
	 * Looks the proxy up on every call instead of caching it, so callers see whatever speechQueue
	 * holds at that moment.
	 */
	public IElvatorService getServiceProxy() {
		return getRemoteService();
	}

	/**
	 * Catches any Exception, not just RemoteException, so no exception from the reset reaches the
	 * caller.
	 */
	public void cancelSpeech() {
        try {
            IElvatorService s = getServiceProxy();
            if(s != null)
                s.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	public int getVibrateWithVoiceLevel(){
		return vibrateWithVoiceLevel;
	}

	public boolean isSerialNumberPromptEnabled() {
		return serialNumberPromptEnabled;
	}

	public boolean isSerialNumberPromptAtFirst() {
		return serialNumberPromptAtFirst;
	}

	/**
	 * Order: prompt settings first, then the cursor config, which reads its JSON through this
	 * manager, then readyCallback, so the callback sees both refreshed.
	 */
	public void onServiceReady(){
		loadSettings();
		CursorModeManager.getInstance().loadConfig();
		if(readyCallback != null){
			readyCallback.onDone();
		}
	}

	/**
	 * Asks the service for string id 1; returns "" when unbound or the call fails.
	 */
	public String getLastSpokenText() {
        IElvatorService s = getServiceProxy();
        if(s != null){
            try {
                return s.getStringForId(1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
		return "";
	}

	/**
	 * Same lazy setup as the no-argument version but from the given context; whichever runs first
	 * fixes the cached manager for both.
	 */
	public boolean isTouchExplorationOn(Context context) {
		if (context != null && accessibilityManager == null) {
			accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		}

		if (touchExplorer == null && accessibilityManager != null) {
			touchExplorer = new TouchExplorationChecker(accessibilityManager);
		}

		return accessibilityManager != null && touchExplorer != null ? accessibilityManager.isEnabled() && touchExplorer.isTouchExplorationEnabled() : false;
	}
}
