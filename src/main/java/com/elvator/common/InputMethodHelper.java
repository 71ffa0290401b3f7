/*
 * After a 200 ms delay, focuses an EditText. Only when the default input method belongs to neither
 * listed package does it also issue SpeakManager command 1, make the field focusable in touch mode
 * and ask InputMethodManager to show the soft keyboard.
 */
package com.elvator.common;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodHelper {
	/**
	 * Created during class initialization without a looper argument, so it posts to the looper of
	 * the thread that first uses this class.
	 */
	private static final Handler sHandler = new Handler();

	public static void requestFocusDelayed(final EditText edit) {
		final Context context = edit.getContext();

		sHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (!edit.hasFocus()) {
					edit.requestFocus();
				}

				if (!isElvatorInputMethod(context)) {
					SpeakManager.getInstance().executeCommand(1, null);
					if (!edit.hasFocus()) {
						edit.requestFocus();
					}
					
					edit.setFocusable(true);
					edit.setFocusableInTouchMode(true);
					InputMethodManager imm =
							(InputMethodManager) context.getSystemService
							(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(edit, 0);
				}
			}
		}, 200);
	}
	
	public static boolean isElvatorInputMethod(Context context) {
		String currIME = Settings.Secure.
				getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
		// A null setting counts as another input method.
		return currIME != null && (currIME.contains("com.elvator.inputmethod") ||
				currIME.contains("com.elvator.phoneapp"));
	}

}
