/*
 * Runs CommonGuideActivity under Robolectric with a screen identifier, a version and a guide text
 * in its Intent. It checks three results: the guide text is spoken last, the version is stored in
 * the default shared preferences under the identifier, and the activity finishes. Speech is read
 * back from the stub host, which setUp binds to the speech manager before each test.
 */
package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.elvator.common.app.CommonGuideActivity;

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
public class CommonGuideActivityTest {
	@Before
	public void setUp() {
		Host.install();
		// Binds the speech manager to the stub host's service so the test can read what was spoken
		// from Host.spoken().
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void speaksTheGuideStoresItsVersionAndCloses() {
		Intent intent = new Intent().putExtra("paramActIden", "stockGuide").putExtra("paramActVer", 3)
				.putExtra("paramGuide", "欢迎使用股票");
		CommonGuideActivity guide = Robolectric.buildActivity(CommonGuideActivity.class, intent).setup().get();
		// Runs the main looper's pending tasks, so work queued during setup has happened before
		// the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(Host.spoken().get(Host.spoken().size() - 1).endsWith("欢迎使用股票"));
		// -1 is the default, so the check fails if nothing was stored under the identifier.
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(guide).getInt("stockGuide", -1));
		assertTrue(guide.isFinishing());
	}
}
