/*
 * Drives three library widgets under Robolectric through clicks, touches and keys: a question
 * list, a vertical-drag value dialog and a number picker. It then checks their prompts and the
 * texts sent to the SpeakService binder. setUp empties that binder's shared log and binds
 * SpeakManager to it before each test. spoken() runs queued main-looper tasks before reading the
 * log, and drag() builds the dialog's gestures.
 */
package com.elvator.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.common.Command;
import com.elvator.common.SpeakManager;
import com.elvator.common.view.BoundaryFormatter;
import com.elvator.common.view.CommonPicker;
import com.elvator.common.view.ValueFormatter;
import com.elvator.support.faq.Faq;
import com.elvator.support.faq.FaqList;
import com.elvator.support.tts.InVoiceSettingDialog;
import com.elvator.support.ui.CommonListActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stubs.Host;

/** Library parts this app offers but does not reach: FaqList, InVoiceSettingDialog, CommonPicker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LibraryPartsTest {
	@Before
	public void setUp() {
		Host.install();
		Host.clearSpoken();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	static String spoken() {
		shadowOf(Looper.getMainLooper()).idle();
		return Host.spoken().toString();
	}

	@Test
	public void faqListShowsTheQuestionsAndReadsAnAnswerByParagraph() {
		CommonListActivity activity = Robolectric.buildActivity(CommonListActivity.class).setup().get();
		activity.enter(new FaqList(activity, Arrays.asList(new Faq("怎样添加自选股?", "查询股票。\n在股票菜单中点击添加到我的股票。"),
				new Faq("为什么没有播报?", "检查自动播报设置。"))));
		assertEquals("常见问题列表", activity.getCurrentFragment().getPromptText());
		assertEquals("怎样添加自选股?", ((Command) activity.getCurrentFragment().getListModel().get(0)).cmdStr);
		assertEquals(2, activity.getCurrentFragment().getListModel().size());
		// Opens the first question. Afterwards the prompt becomes the question itself and row 1
		// holds the answer's second paragraph, so the answer is expected to be split at the
		// newline into rows.
		activity.mListView.performItemClick(null, 0, 0);
		assertEquals("怎样添加自选股?", activity.getCurrentFragment().getPromptText());
		assertEquals("在股票菜单中点击添加到我的股票。", ((Command) activity.getCurrentFragment().getListModel().get(1)).cmdStr);
		activity.onBackPressed();
		assertEquals("常见问题列表", activity.getCurrentFragment().getPromptText());
	}

	/**
	 * Sends one down, six moves 100 ms apart and one up, all at x=300, so only the vertical
	 * distance varies. Move i sits at 300 + i*dy/6 with integer division: dy=120 steps 20 px to
	 * 420, while dy=-80 gives -13, -26 and so on to -80. The up event lands at exactly 300+dy.
	 */
	static void drag(InVoiceSettingDialog dialog, int dy) {
		long t = SystemClock.uptimeMillis();
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
		for (int i = 1; i <= 6; i++) {
			dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 300, 300 + i * dy / 6, 0));
		}
		dialog.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 300, 300 + dy, 0));
	}

	@Test
	public void voiceSettingDialogStepsTheValueWithinItsRange() {
		InVoiceSettingDialog dialog = new InVoiceSettingDialog(Robolectric.setupActivity(Activity.class), "s", "语速", 0, 9);
		dialog.setValue(8);
		dialog.show();
		assertTrue(spoken().contains("语速,当前为8,右滑确认,左滑取消"));
		drag(dialog, 120); // three steps down stop at the maximum
		assertEquals(9, dialog.getValue());
		drag(dialog, -80);
		// From 9, an 80 px upward drag is expected to lower the value by two, matching the 40 px a
		// step implied by the 120 px drag. The prompt read back here carries no swipe
		// instructions.
		assertEquals("语速,当前为7", dialog.optPromptText());
	}

	@Test
	public void pickerMovesWrapsAndTakesTypedDigits() {
		CommonPicker picker = new CommonPicker(Robolectric.setupActivity(Activity.class), null);
		picker.setRange(1, 12, null, true);
		picker.setFormatters(new ValueFormatter() {
			@Override
			public String format(int oldValue, int newValue) {
				return newValue + "月";
			}
		}, new BoundaryFormatter() {
			@Override
			public String format(boolean upBound, boolean wrapAround) {
				return upBound ? "已到最后,回到第一项" : "已到第一项,转到最后";
			}
		});
		// The picker starts at 1: one DPAD_DOWN is expected to show 2, and the two DPAD_UP below
		// go from 2 to 1 and then wrap round to 12.
		picker.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertEquals("2", picker.getCurrentText());
		picker.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		picker.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		assertEquals("12", picker.getText().toString());
		assertTrue(spoken().contains("已到第一项,转到最后"));
		// 1 could start 10..12, so it waits; # confirms at once
		picker.onKeyUp(KeyEvent.KEYCODE_1, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_1));
		assertEquals("12", picker.getCurrentText());
		picker.onKeyUp(KeyEvent.KEYCODE_POUND, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_POUND));
		assertEquals("1", picker.getCurrentText());
		// spoken() is List.toString of the log, so the closing ] belongs to the list. The last
		// text spoken must end with 1月 from the ValueFormatter.
		assertTrue(spoken().endsWith("1月]"));
		// 7 can't grow within 12: taken at once
		picker.onKeyUp(KeyEvent.KEYCODE_7, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_7));
		assertEquals("7", picker.getCurrentText());
	}
}
