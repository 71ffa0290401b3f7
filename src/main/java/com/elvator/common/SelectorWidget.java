/*
 * Shows one number between start and end and speaks it as it changes. Up and down keys, volume
 * keys and gestures 1 and 2 step it. Gesture 20 repeats it. Centre or Enter on key-up, or gesture
 * 4, returns the value. Gesture 3 cancels. The value stays within start..end: it either stops at
 * an end with a spoken notice or wraps to the other end.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elvator.common.Util2.EffectType;
import com.elvator.common.gesture.GestureActionListener;
import com.elvator.common.gesture.GestureEvent;
import com.elvator.common.gesture.GestureTouchHandler;
import com.elvator.support.R;

/**
 * Spoken number picker, started for a result. Extras: StartValue1..EndValue1, CurrentValue1,
 * CounterPrompt1; NextValueWithLimit stops at the ends instead of wrapping; SpecialForVoiceVolume,
 * Speed or Pitch speaks each value with that voice tag. Returns RESULT_OK with SelectResult1.
 */
public class SelectorWidget extends TouchFormActivity {

	/**
	 * value always stays within start..end, which step() keeps.
	 */
	int start, end, value;
	boolean withLimit;
	String tag = null;
	TextView valueView;
	GestureTouchHandler gestureManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectwidget);
		Intent intent = getIntent();
		start = intent.getIntExtra("StartValue1", 0);
		end = intent.getIntExtra("EndValue1", 10);
		// Clamps the starting value. With start 0 and end 10, a current of 15 gives 10, and a
		// missing extra gives start.
		value = Math.max(start, Math.min(end, intent.getIntExtra("CurrentValue1", start)));
		withLimit = intent.getBooleanExtra("NextValueWithLimit", false);
		// Only the first flag set, in the order volume, speed, pitch, picks the tag.
		if (intent.getBooleanExtra("SpecialForVoiceVolume", false)) {
			tag = "v";
		} else if (intent.getBooleanExtra("SpecialForVoiceSpeed", false)) {
			tag = "s";
		} else if (intent.getBooleanExtra("SpecialForVoicePitch", false)) {
			tag = "t";
		}
		String prompt = intent.getStringExtra("CounterPrompt1");
		// Spoken on each onResume: the current value, the optional prompt, then the help text.
		mEnterString = "当前为" + value + (prompt != null ? prompt : "") + "," + getString(R.string.selector_help);
		mContextHelpString = getString(R.string.selector_help);
		valueView = (TextView) findViewById(R.id.selector_value);
		valueView.setText(String.valueOf(value));

		gestureManager = new GestureTouchHandler(this, findViewById(R.id.selector_view));
		gestureManager.setGestureEnabled(false);
		// 4: 确定, 3: 取消, 1/2: 上一个/下一个, 20: 重复
		gestureManager.registerListener(4, new GestureActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent event, GestureEvent te) {
				confirm();
			}
		});
		gestureManager.registerListener(3, new GestureActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent event, GestureEvent te) {
				cancel();
			}
		});
		gestureManager.registerListener(1, new GestureActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent event, GestureEvent te) {
				step(-1);
			}
		});
		gestureManager.registerListener(2, new GestureActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent event, GestureEvent te) {
				step(1);
			}
		});
		gestureManager.registerListener(20, new GestureActionListener() {
			@Override
			public void onTouchActionPerformed(MotionEvent event, GestureEvent te) {
				speakValue();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SpeakManager.getInstance().speak(mEnterString);
	}

	/**
	 * Example: start 1, end 5, value 5, delta +1. With withLimit it speaks the maximum notice plus
	 * 5 and returns, with no effect sound. Without it the value wraps to 1.
	 */
	void step(int delta) {
		int next = value + delta;
		if (next < start || next > end) {
			if (withLimit) {
				SpeakManager.getInstance().speak((next > end ? "已是最大值" : "已是最小值") + value);
				return;
			}
			next = next > end ? start : end;
		}
		value = next;
		Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
		valueView.setText(String.valueOf(value));
		speakValue();
	}

	/**
	 * Example: tag "s" and value 7 speak "[s7]7". Without a tag only "7" is spoken.
	 */
	void speakValue() {
		// With a voice tag the value is heard at that speed, volume or pitch.
		SpeakManager.getInstance().speak((tag != null ? "[" + tag + value + "]" : "") + value);
	}

	void confirm() {
		// The only path that returns RESULT_OK. The caller reads SelectResult1.
		setResult(Activity.RESULT_OK, new Intent().putExtra("SelectResult1", value));
		finish();
	}

	void cancel() {
		setResult(Activity.RESULT_CANCELED);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The up key lowers the value and the down key raises it; volume up and down act the same
		// way.
		if (keyCode == getUpKeyCode() || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			step(-1);
			return true;
		} else if (keyCode == getDownKeyCode() || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			step(1);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Confirms on key-up, not key-down, so the same press does nothing more after finish().
		if (keyCode == getCenterKeyCode() || keyCode == getEnterKeyCode()) {
			confirm();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
}
