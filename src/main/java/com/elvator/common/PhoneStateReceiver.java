/*
 * Built around one ContentDetailView and reacts to call broadcasts. On an outgoing call, or a
 * phone state of ringing or off-hook, it cancels the view's delayed read and the current speech.
 */
package com.elvator.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * Stops the reading of ContentDetailView when a call rings, is answered or is dialled.
 */
public class PhoneStateReceiver extends BroadcastReceiver {
	private final ContentDetailView view;

	public PhoneStateReceiver(ContentDetailView view) {
		this.view = view;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		// Outgoing calls are recognised by the intent action, ringing and off-hook by the state
		// extra. The idle state matches neither, so reading is not restarted here.
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())
				|| TelephonyManager.EXTRA_STATE_RINGING.equals(state)
				|| TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
			// The delayed read is cancelled first, so it cannot start speaking after the speech is
			// cancelled.
			view.touchHandler.cancelDelayedRead();
			SpeakManager.getInstance().cancelSpeech();
		}
	}
}
