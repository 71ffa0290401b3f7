package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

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
		return Robolectric.buildActivity(ContentDetailView.class, new Intent().putExtra("ContentDetail", text)).setup().get();
	}

	private static String lastSpoken() {
		List<String> s = Host.spoken();
		return s.get(s.size() - 1);
	}

	private static MotionEvent event(int action, int count, float x, float y, float x2, float y2) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x : x2;
			coords[i].y = i == 0 ? y : y2;
		}
		return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// Two fingers go down at the top and lift lower down (dx, dy).
	private static void twoFingerSwipe(View v, int dx, int dy) {
		v.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 300, 200, 0, 0));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_2_DOWN, 2, 300, 200, 400, 200));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_2_UP, 2, 300 + dx, 200 + dy, 400 + dx, 200 + dy));
		v.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 300 + dx, 200 + dy, 0, 0));
	}

	@Test
	public void showsTextAndReadsItWithItsMarks() {
		ContentDetailView v = open("行[=hang2]情很好");
		assertEquals("行情很好", v.contentView.getText().toString());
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
		twoFingerSwipe(v.contentView, 0, 300);
		assertTrue(lastSpoken().endsWith("今日沪指上涨"));
		twoFingerSwipe(v.contentView, -300, 0);
		assertTrue(v.isFinishing());
	}
}
