/*
 * Drives ContentDetailView through its Intent text, key events and touch events, checking what it
 * shows, what it speaks last and when it finishes. Pronunciation marks such as [=hang2] are hidden
 * in the shown text but kept in speech, and a character count is added after the text. Helpers
 * build multi-pointer MotionEvents, parallel two-finger strokes, held keys and single-finger taps.
 * Each test opens a fresh activity, and the stub host records the speech.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentDetailViewTest {
	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	private static ContentDetailView open(String text) {
		// The text travels in the ContentDetail extra; setup() takes the activity through create,
		// start and resume.
		return Robolectric.buildActivity(ContentDetailView.class, new Intent().putExtra("ContentDetail", text)).setup().get();
	}

	private static String lastSpoken() {
		List<String> s = Host.spoken();
		// Only the latest utterance is checked, and callers match it with endsWith because it may
		// start with other text.
		return s.get(s.size() - 1);
	}

	/** An event of count fingers, the first at (x, y), the second at (x2, y2). */
	public static MotionEvent event(int action, int count, float x, float y, float x2, float y2) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		// Pointer i gets id i; pointer 0 takes (x, y) and every other pointer takes (x2, y2), so
		// with count 1 the second pair is ignored.
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x : x2;
			coords[i].y = i == 0 ? y : y2;
		}
		// Down and event times are 0, and so are the meta and button states; precision is 1 in x
		// and y, and device, edge flags, source and flags are all 0.
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// Two fingers go down at the top and lift lower down (dx, dy).
	private static void twoFingerSwipe(View v, int dx, int dy) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 300, 200, 0, 0));
		// The second finger goes down 100 px to the right of the first, at the same height.
		v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_2_DOWN, 2, 300, 200, 400, 200));
		// Both fingers are moved by the same (dx, dy) before the second lifts, so the view sees a
		// parallel stroke: (0, 300) is downward and (-300, 0) is leftward.
		v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_2_UP, 2, 300 + dx, 200 + dy, 400 + dx, 200 + dy));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 300 + dx, 200 + dy, 0, 0));
	}

	@Test
	public void showsTextAndReadsItWithItsMarks() {
		ContentDetailView v = open("行[=hang2]情很好");
		assertEquals("行情很好", v.contentView.getText().toString());
		// The count covers the 4 shown characters 行情很好, while the spoken text keeps the mark.
		assertTrue(lastSpoken().endsWith("行[=hang2]情很好,共4个字符"));
	}

	@Test
	public void emptyTextIsSpokenAndFinishes() {
		ContentDetailView v = open("");
		assertTrue(v.isFinishing());
		assertTrue(lastSpoken().endsWith("内容为空"));
	}

	@Test
	public void twoFingersDownReadToTheEndAndLeftLeaves() {
		ContentDetailView v = open("今日沪指上涨");
		// A downward two-finger stroke reads the whole text, and a leftward one closes the screen.
		twoFingerSwipe(v.contentView, 0, 300);
		assertTrue(lastSpoken().endsWith("今日沪指上涨"));
		twoFingerSwipe(v.contentView, -300, 0);
		assertTrue(v.isFinishing());
	}

	private static void key(ContentDetailView v, int code, int repeats) {
		for (int i = 0; i < repeats; i++) {
			// The fifth KeyEvent argument is the repeat count, so repeats of 10 send downs with
			// repeat 0 to 9, which makes a held key.
			v.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, code, i));
		}
		v.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static void tap(View v) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 300, 200, 0, 0));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 300, 200, 0, 0));
	}

	@Test
	public void aRepeatedMarkedCharacterIsReadWithItsMarkOnce() {
		// Only the first 行 is marked in the source, yet the second is spoken with the same mark
		// when reading to the end, reading a line and reading a selected range.
		ContentDetailView v = open("甲\n行[=hang2]情行");
		twoFingerSwipe(v.contentView, 0, 300); // to the end
		assertTrue(lastSpoken(), lastSpoken().endsWith("甲\n行[=hang2]情行[=hang2]"));
		key(v, KeyEvent.KEYCODE_DPAD_DOWN, 1); // the next line
		assertTrue(lastSpoken(), lastSpoken().endsWith("行[=hang2]情行[=hang2]"));
		key(v, KeyEvent.KEYCODE_DPAD_CENTER, 10); // held: the copy start
		for (int i = 0; i < 3; i++) { // the first step reads the start itself
			key(v, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		}
		tap(v.contentView);
		tap(v.contentView); // double tap reads the range
		assertTrue(lastSpoken(), lastSpoken().endsWith("您已选中:行[=hang2]情行[=hang2]"));
	}

	@Test
	public void aNumberWithZerosIsFoundAndAWwwLinkOpensInABrowser() {
		ContentDetailView v = open("010 8888 6666。");
		// One step right lands on the whole phone number, which is read as written with its
		// leading zero and spaces.
		key(v, KeyEvent.KEYCODE_DPAD_RIGHT, 1);
		assertTrue(lastSpoken(), lastSpoken().endsWith("010 8888 6666"));

		v = open("www.example.com");
		key(v, KeyEvent.KEYCODE_DPAD_CENTER, 10); // held on the link: its menu
		((android.widget.AdapterView<?>) ShadowDialog.getLatestDialog().findViewById(IdRes.menuList)).performItemClick(null, 0, 0); // 浏览网页
		Intent chooser = shadowOf(v).getNextStartedActivity();
		assertEquals("http://www.example.com", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
	}
}
