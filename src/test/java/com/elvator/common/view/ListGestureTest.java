/*
 * Exercises list navigation in ListTouchFormActivity and CommonGestureListView through keys, taps,
 * swipes and held touches. It uses a two-level Screen whose first-level rows open a second level.
 * The tests check the selected position, the speech recorded by the stub host, which rows were
 * clicked and the current level. They also cover row styling after the selection moves, the chime
 * at the end of a page, icons in recycled rows, and gestures either sent on to the speak service
 * or taken from stored cursor-mode settings. Helpers advance the main looper's clock, so timed
 * gestures and delayed speech settle before the checks.
 */
package com.elvator.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvator.common.Command;
import com.elvator.common.IdsPreparer;
import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;
import com.elvator.common.Util2.EffectType;
import com.elvator.phoneapp.SpeakService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class ListGestureTest {

	/** A two-level list screen: a row of level 1 opens level 2; back returns. */
	public static class Screen extends ListTouchFormActivity {
		/**
		 * Row texts in click order, so a test can tell which row was activated.
		 */
		final List<String> clicked = new ArrayList<String>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Level 1 is entered from onCreate, so the screen starts on a list of three rows.
			notifyNewLevelEnter(this, level("一级", "甲", "乙", "丙"));
		}

		ListConfig level(String enter, final String... rows) {
			IdsPreparer fill = new IdsPreparer() {
				public void prepareItemList() {
					// Rebuilds mItemList from rows each time the level is prepared; the same fill
					// is passed as both preparers of the ListConfig.
					mItemList.clear();
					for (String r : rows) mItemList.add(new Command(0, r));
				}
			};
			ListConfig c = new ListConfig(null, new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> p, View v, int pos, long id) {
					clicked.add(rows[pos]);
					// Only a click on level 1 opens level 2; clicks on level 2 rows are recorded
					// but leave the level as it is.
					if (mCurrentLevel == 1) notifyNewLevelEnter(Screen.this, level("二级", "子一", "子二"));
				}
			}, fill, fill);
			c.setStrings(enter, null);
			return c;
		}

		@Override
		public void onBackPressed() {
			// Above level 1, back pops one level; on level 1 the activity's default back handling
			// runs.
			if (mCurrentLevel > 1) notifyBackToPreviousLevel(this);
			else super.onBackPressed();
		}
	}

	Screen screen;
	CommonGestureListView list;
	long downTime;

	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
		// visible() attaches the window, so rows are laid out and have the screen positions that
		// rowY and belowRowsY read.
		screen = Robolectric.buildActivity(Screen.class).setup().visible().get();
		list = screen.mListView;
		// Lets the entry speech and any delayed work run, then clears the record so each test sees
		// only its own speech.
		idle(500);
		Host.clearSpoken();
	}

	void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs the tasks due in that time; the
		// timed gesture checks depend on this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	void key(int code) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle(200);
	}

	void touch(int action, float x, float y) {
		// Every event of one gesture shares downTime, and eventTime is the current clock, which
		// idle moves forward.
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		list.dispatchTouchEvent(e);
		// The event goes back to the pool once it has been dispatched.
		e.recycle();
	}

	void tap(float y) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, y);
		// The finger stays down for 50 ms before it lifts.
		idle(50);
		touch(MotionEvent.ACTION_UP, 100, y);
	}

	/** A quick straight stroke of 10 steps of 10 ms. */
	void swipe(float x0, float y0, float x1, float y1) {
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		for (int i = 1; i <= 10; i++) {
			idle(10);
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
		// Half a second after the lift lets the stroke's result and speech settle before the
		// caller checks them.
		idle(500);
	}

	/** Screen y of the middle of a row. */
	float rowY(int pos) {
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		int[] loc = new int[2];
		row.getLocationOnScreen(loc);
		// Adds half the row height to the row's top, so the touch lands in the middle of the row.
		return loc[1] + row.getHeight() / 2f;
	}

	/** Screen y inside the list below its last row. */
	float belowRowsY() {
		View last = list.getChildAt(list.getChildCount() - 1);
		int[] loc = new int[2];
		last.getLocationOnScreen(loc);
		// 20 px below the bottom of the last child, a point the rows do not cover.
		return loc[1] + last.getHeight() + 20;
	}

	/** The screen's rows changed: the list shows them anew. */
	void showItems() {
		((BaseAdapter) list.getAdapter()).notifyDataSetChanged();
		idle(200);
	}

	boolean spoke(String text) {
		for (String s : Host.spoken()) if (s.contains(text)) return true;
		return false;
	}

	@Test
	public void keysMoveWrapAndActivate() {
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// Starting with nothing selected, the first down selects row 0 and the second selects row
		// 1.
		assertEquals(1, list.getSelectedPosition());
		assertTrue(spoke("乙"));
		// From row 1, the first up goes to row 0 and the second wraps to the last row, 2.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals(2, list.getSelectedPosition()); // wrapped from the top
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals("丙", screen.clicked.get(0));
		// Enter activates 丙, which opens level 2.
		assertEquals(2, screen.mCurrentLevel);

		list.setLoopEnabled(false); // as ContentDetailView's menu: no wrap at the ends
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_UP);
		// Without wrapping, the first down selects row 0 and up on row 0 stays there.
		assertEquals(0, list.getSelectedPosition());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The second down is on the last row, 1, so the selection stays there instead of wrapping
		// to 0.
		assertEquals(1, list.getSelectedPosition());
	}

	@Test
	public void aRowLeftByTheSelectionLooksAsBefore() {
		screen.mItemList.clear();
		for (String r : new String[] { "甲", "乙" }) {
			// The selected description style of each row is red at size 40; the selected row shows
			// it, and the row it leaves must drop it.
			screen.mItemList.add(new Command(0, r, "说明") {
				@Override
				public TextStyle getSelectedDesFont(Context c) {
					return new TextStyle(40, Color.RED);
				}
			});
		}
		showItems();
		View row = list.getChildAt(0);
		TextView des = ((ViewWrapper) row.getTag()).getDescriptionView();
		int desColor = des.getCurrentTextColor();
		row.setBackgroundDrawable(null); // a row without a background of its own
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(Color.RED, des.getCurrentTextColor());
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(1, list.getSelectedPosition());
		// Row 0, left by the selection, has its first description color again and a transparent
		// background.
		assertEquals(desColor, des.getCurrentTextColor());
		assertEquals(Color.TRANSPARENT, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void rightOnTheLastPageChimesTheBottom() {
		screen.mItemList.clear();
		// 31 rows, positions 0 to 30, more than one page holds.
		for (int i = 1; i <= 31; i++) screen.mItemList.add(new Command(0, "行" + i));
		showItems();
		// drawn as on a phone: the list takes its page size from the rows on screen
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_UP); // wrapped to the last row, on the last page
		assertEquals(30, list.getSelectedPosition());
		// Clears the recorded effects so that only the effects of the right key are checked.
		SpeakService.BINDER.effects.clear();
		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// Right on the last page plays the bottom chime and not the top one.
		assertTrue(SpeakService.BINDER.effects.contains(EffectType.EFFECT_TYPE_TB_CHIME_DOWN.mIndexValue));
		assertFalse(SpeakService.BINDER.effects.contains(EffectType.EFFECT_TYPE_TB_CHIME_UP.mIndexValue));
	}

	@Test
	public void aRecycledRowWithoutAnIconShowsNone() {
		List<CommonListItem> items = new ArrayList<CommonListItem>();
		// Row 0 has a blue icon drawable and row 1 has none; neither sets an icon id.
		items.add(new CommonListItem(1, "甲", "说明", "说明二", CommonListItem.ICON_ID_NOT_SET, new ColorDrawable(Color.BLUE), null));
		items.add(new CommonListItem(2, "乙", "说明", "说明二", CommonListItem.ICON_ID_NOT_SET, null, null));
		CommonItemAdapter common = new CommonItemAdapter(screen, items);
		View row = common.createItemView(0, false, null, list, false);
		// Row 1 reuses the view built for row 0, so its icon must be cleared rather than left
		// blue.
		row = common.createItemView(1, false, row, list, false);
		assertNull(((ViewWrapper) row.getTag()).getIconView().getDrawable());
		// The same reuse check through DefaultCommonListAdapter's getItemView.
		DefaultCommonListAdapter normal = new DefaultCommonListAdapter(screen, items);
		row = normal.getItemView(0, false, null, list, false);
		row = normal.getItemView(1, false, row, list, false);
		assertNull(((ViewWrapper) row.getTag()).getIconView().getDrawable());
	}

	@Test
	public void tapSelectsAndSpeaksThenTapOnTheSelectedRowActivates() {
		// A first tap on a row that is not selected only selects the row and speaks it.
		tap(rowY(1));
		idle(400);
		assertEquals(1, list.getSelectedPosition());
		assertTrue(spoke("乙"));
		// A tap on the row already selected activates it; the 600 ms idle gives the click time to
		// run.
		tap(rowY(1));
		idle(600);
		assertEquals("乙", screen.clicked.get(0));
		assertEquals(2, screen.mCurrentLevel);
	}

	@Test
	public void aFingerHeldStillSelectsTheRowItWentDownOn() {
		list.setLongClickable(false); // no long press: a held finger acts as a move after 450 ms
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, 100, rowY(1)); // the event is recycled once dispatched
		// the next input event is handed out in the recycled one, before the 450 ms are up
		MotionEvent next = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 100, rowY(2), 0);
		idle(500);
		// The selection stays on row 1, where the finger went down, even though the event obtained
		// afterwards holds a move to row 2.
		assertEquals(1, list.getSelectedPosition());
		next.recycle();
		// Lifts the finger to end the gesture.
		touch(MotionEvent.ACTION_UP, 100, rowY(1));
	}

	@Test
	public void swipesMoveAndGoBackDoubleTapActivates() {
		float y = belowRowsY(); // strokes off the rows, which a finger moving over would select
		swipe(150, y, 150, y + 200); // down: next
		swipe(150, y, 150, y + 200);
		// Two downward strokes from no selection end on row 1.
		assertEquals(1, list.getSelectedPosition());
		swipe(150, y + 200, 150, y); // up: previous
		assertEquals(0, list.getSelectedPosition());
		assertTrue(spoke("甲"));
		tap(y);
		idle(100);
		tap(y); // double tap anywhere activates the selected row
		idle(600);
		assertEquals("甲", screen.clicked.get(0));
		assertEquals(2, screen.mCurrentLevel);

		swipe(300, y, 50, y); // left: back one level
		assertEquals(1, screen.mCurrentLevel);
		// Back on level 1, the list again holds its three rows.
		assertEquals(3, list.getAdapter().getCount());

		// Clears the record of started services, so the next one found is the one the gesture
		// started.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		swipe(50, y, 300, y); // right: not the list's, sent to the speak service
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// 4 is the id sent for a swipe to the right.
		assertEquals(4, sent.getIntExtra("GestureId", 0));
	}

	@Test
	public void storedGesturesOfCursorModeZeroAreTaken() throws Exception {
		// Down and enter open level 2, so there is a level to go back from.
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_ENTER);
		assertEquals(2, screen.mCurrentLevel);
		// the phone app's settings: in mode 0, a swipe right (4) goes back; read when the service is ready
		Host.service().setStringSetting("CursorMovementMode", "{\"currentCursorMovementMode\":0,\"backGestures\":[4]}");
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
		try {
			float y = belowRowsY();
			swipe(50, y, 300, y);
			// With the stored setting, the right swipe takes the screen back to level 1 instead of
			// going to the speak service.
			assertEquals(1, screen.mCurrentLevel);
		} finally { // the default gestures again, for the other tests
			Host.service().setStringSetting("CursorMovementMode", "{\"currentCursorMovementMode\":0}");
			SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
		}
	}
}
