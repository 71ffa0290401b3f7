/*
 * Holds the cursor-gesture settings: an on/off flag, the current movement mode, and three lists of
 * gesture ids for back, cursor-forward and cursor-backward. loadConfig reads them from one JSON
 * string preference fetched through SpeakManager, and SpeakManager.onServiceReady calls it after
 * each settings reload. Until a config is parsed the lists are null, and each gesture check falls
 * back to one fixed id. The static isEnabled and showToastIfEnabled read the shared instance
 * without creating it, so before getInstance has run they report false and show nothing.
 */
package com.elvator.common;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public class CursorModeManager {

	private boolean enabled = false;
	private int cursorMovementMode = 0;

	private List<Integer> backGestures;
	private List<Integer> cursorForwardGestures;
	private List<Integer> cursorBackwardGestures;
	/**
	 * Raw JSON last applied; loadConfig compares the fresh string against it so unchanged settings
	 * leave the mode and lists untouched.
	 */
	private String loadedConfig = null;
	
	private static CursorModeManager instance = null;
	
	private CursorModeManager() {
		;
	}
	
	public static CursorModeManager getInstance() {
		if (instance == null) {
			instance = new CursorModeManager();
		}
		return instance;
	}
	
	public static void showToastIfEnabled(Context context, String text) {
		if (isEnabled()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
	
	public static boolean isInitialized() {
		return instance != null;
	}
	
	public static boolean isEnabled() {
		return instance != null ? instance.enabled : false;
	}
	
	public void setEnabled(boolean bEnable) {
		enabled = bEnable;
	}
	
	public boolean isBackGesture(int gesture) {
		// Example: with no list loaded only gesture 3 is back; once a list such as [3, 5] is
		// loaded only membership counts, so an empty list matches nothing.
		return backGestures == null ? gesture == 3 : backGestures.contains(gesture);
	}
	
	public boolean isCursorForwardGesture(int gesture) {
		return cursorForwardGestures == null ? gesture == 2 : cursorForwardGestures.contains(gesture);
	}
	
	public boolean isCursorBackwardGesture(int gesture) {
		return cursorBackwardGestures == null ? gesture == 1 : cursorBackwardGestures.contains(gesture);
	}
	
	public void loadConfig() {
		String cursorMovementModeStr = SpeakManager.getInstance().getStringPref("CursorMovementMode", null);
		if (!TextUtils.isEmpty(cursorMovementModeStr)) {
			JSONObject jsonObj = JSONObject.parseObject(cursorMovementModeStr);
			int newMode = jsonObj.getIntValue("currentCursorMovementMode");
			// A null or empty preference never reaches here, so the previous settings stay; only a
			// string that differs from the last applied one replaces the mode and all three lists.
			if (!cursorMovementModeStr.equals(loadedConfig)) {
				loadedConfig = cursorMovementModeStr;
				cursorMovementMode = newMode;
				backGestures = JSON.parseArray(jsonObj.getString("backGestures"), Integer.class);
				cursorForwardGestures = JSON.parseArray(jsonObj.getString("cursorForwardGestures"), Integer.class);
				cursorBackwardGestures = JSON.parseArray(jsonObj.getString("cursorBackwardGestures"), Integer.class);
			}
		}
	}
	
	public int getCursorMovementMode() {
		return cursorMovementMode;
	}
}
