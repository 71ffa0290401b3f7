package com.elvator.common.view;

import android.view.KeyEvent;

/**
 * 处理CommonListView物理按键输入的类，先交由CommonListView的按键监听处理，未处理时执行默认的按键处理
 * 
 */
class CommonListKeyHandler implements KeyEventListener {
	final CommonListView listView;
	
	CommonListKeyHandler(CommonListView commonListView) {
		this.listView = commonListView;
	}

	@Override
	public boolean onKey(int keyCode, KeyEvent keyEvent) {
		// The list's own key listener runs first; if it consumes the key, the default handling is
		// skipped.
		if(listView.keyEventListener != null && listView.keyEventListener.onKey(keyCode, keyEvent)) {
			return true;
		}
		// Center and Enter long-click only when a row is
		// selected. The method still returns false, so the key is not reported as consumed.
		if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
			if(listView.selectedPosition != -1) {
				listView.fireLongClick();
			}
		}
		return false;
	}
}
