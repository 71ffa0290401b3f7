package com.elvator.stock;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvator.common.CommonItem;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.SpeakManager;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.Host;

/** Shared set-up: the stand-ins, a fresh database helper per test, and small list helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class StockTestBase {
	@Before
	public void setUpHost() throws Exception {
		// Host is installed and its spoken list emptied before each test, so spoke() and waitFor's
		// failure message only see this test's speech.
		Host.install();
		Host.clearSpoken();
		// the helper singleton would keep the previous test's files
		Field f = DMStockDbHelper.class.getDeclaredField("mDMstockDbHelper");
		f.setAccessible(true);
		// The field is static, so set() takes a null target.
		f.set(null, null);
		// Static like the helper, so each test starts with it cleared as well.
		DMStock.mService = null;
	}

	/** The speak service as DMStock hands it over, for screens started on their own. */
	static void bindSpeech() {
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	/** The shipped database, as the first start loads it. */
	static void fillDb() {
		new UpdateDb(Robolectric.setupActivity(Activity.class)).doInBackground(UpdateDb.CMD_DATABASE_INIT);
	}

	/** Runs the main looper (and its clock) until cond holds; tasks run on their own threads. */
	static void waitFor(BooleanSupplier cond) {
		// At most 300 rounds: about 30 s of looper clock and about 3 s of real time. The short
		// sleep gives the task threads time to move on.
		for (int i = 0; i < 300 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		// On a timeout the message lists everything spoken, to show where the flow stopped.
		assertTrue("spoken: " + Host.spoken(), cond.getAsBoolean());
	}

	static boolean spoke(String part) {
		for (String s : Host.spoken()) {
			if (s.contains(part)) {
				return true;
			}
		}
		return false;
	}

	/** The rows shown: a fragment level's model, else mItemList. */
	static List<CommonItem> rows(ListTouchFormActivity a) {
		// Only a CommonListActivity has fragment levels. Without a current fragment the activity's
		// own mItemList is read.
		CommonListFragment f = a instanceof CommonListActivity ? ((CommonListActivity) a).getCurrentFragment() : null;
		return f != null ? f.getListModel() : a.mItemList;
	}

	static List<String> titles(ListTouchFormActivity a) {
		List<String> l = new ArrayList<String>();
		for (CommonItem item : rows(a)) {
			// A null title becomes the text "null" here rather than throwing.
			l.add(String.valueOf(item.getCommonTitle()));
		}
		return l;
	}

	static void click(ListTouchFormActivity a, String title) {
		// With duplicate titles, the first row is clicked.
		int i = titles(a).indexOf(title);
		assertTrue(title + " in " + titles(a), i >= 0);
		// The row index is passed as both position and id, with no parent or view.
		a.getCurrentLevelListener().onItemClick(null, null, i, i);
	}

	static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	static DMStockOperate operate(String code, String name, int type) {
		return start(DMStockOperate.class, new Intent().putExtra("stockcode", code).putExtra("stockname", name)
				.putExtra("stocktype", type));
	}
}
