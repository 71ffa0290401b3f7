package com.elvator.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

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
public class UpdateCheckerTest {
	@Before
	public void setUp() {
		Host.install();
		SpeakManager.getInstance().bindService(Host.service(), RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void aNewerVersionFromTheServerIsOfferedInTheDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		UpdateChecker checker = new UpdateChecker("stock.apk", "股票", activity);
		checker.checkUpdate();
		Intent offer = null;
		for (int i = 0; i < 100 && offer == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			offer = shadowOf(activity).getNextStartedActivity();
		}
		assertNotNull(offer);
		assertEquals(DialogActivity.class.getName(), offer.getComponent().getClassName());
		assertTrue(offer.getStringExtra("PromptString").startsWith("检测到新版本"));
		assertTrue(checker.apkUrl.startsWith("http://"));
		assertNotNull(PreferenceManager.getDefaultSharedPreferences(activity).getString(activity.getPackageName() + "LastCheck", null));
	}
}
