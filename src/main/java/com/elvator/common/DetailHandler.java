/*
 * Posts delayed work for ContentDetailView on the looper of the thread that created it. Message 1,
 * sent after 500 ms, resets the tap count and speaks the character at cursorIndex, which must lie
 * inside content. Message 2, sent after 1000 ms, starts copy mode once and toggles the selection
 * menu.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class DetailHandler extends Handler {
	final ContentDetailView view;
	
	DetailHandler(ContentDetailView view) {
		this.view = view;
	}
	
	public void scheduleDelayedRead() {
		this.sendMessageDelayed(this.obtainMessage(1), 500);
	}
	
	public void cancelDelayedRead() {
		this.removeMessages(1);
	}
	
	public void scheduleDelayedAction() {
		this.sendMessageDelayed(this.obtainMessage(2), 1000);
	}
	
	public void cancelDelayedAction() {
		this.removeMessages(2);
	}
	
	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			view.tapCount = 0;
			view.speakChar(view.content.charAt(view.cursorIndex));
		} else if (message.what == 2) {
			if (!view.copyModeStarted) {
				view.copyModeStarted = true;
				view.toggleSelectionMenu();
			}
		}
	}
}
