/*
 * Checks the confirm screen DialogActivity. The center key or a swipe to the right ends it with
 * RESULT_OK; the back key or a swipe to the left ends it with RESULT_CANCELED and speaks a cancel
 * message. Each case starts a fresh activity with a question in its PromptString extra.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogActivityTest {
	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	private static DialogActivity start() {
		return Robolectric.buildActivity(DialogActivity.class, new Intent().putExtra("PromptString", "删除这只股票?")).setup().get();
	}

	private static void swipe(View v, float fromX, float toX) {
		// One down time serves the whole stroke, and the event times step by 10 ms, so the gesture
		// lasts 110 ms from down to up.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten equal steps along x at a fixed y of 400; from 50 to 650 each step is 60 px.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, 400, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	@Test
	public void centerKeyConfirmsAndBackCancels() {
		DialogActivity ok = start();
		ok.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		ok.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(ok.isFinishing());
		// The result code is read from the shadow because the activity is only finishing, not yet
		// destroyed.
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());

		DialogActivity no = start();
		no.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		no.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(no.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
	}

	@Test
	public void swipeRightConfirmsAndLeftCancels() {
		DialogActivity ok = start();
		// The swipe goes to the gesture view, not to the activity, so that view's recognizer
		// decides the direction.
		swipe(ok.findViewById(IdRes.gesture_view), 50, 650);
		assertTrue(ok.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());

		DialogActivity no = start();
		swipe(no.findViewById(IdRes.gesture_view), 650, 50);
		assertTrue(no.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(no).getResultCode());
		// Only the cancel path checks speech: the last utterance must end with the cancel message.
		assertTrue(Host.spoken().get(Host.spoken().size() - 1).endsWith("取消,返回"));
	}
}
