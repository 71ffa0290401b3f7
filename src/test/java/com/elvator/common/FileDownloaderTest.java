package com.elvator.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.elvator.stock.DMStock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	/** The next screen the activity starts whose component or type matches. */
	static Intent next(Activity a, String what) throws Exception {
		for (int n = 0; n < 100; n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
				if (what.equals(i.getType()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) {
					return i;
				}
			}
		}
		return null;
	}

	@Test
	public void anAcceptedUpdateIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		Host.install();
		DMStock a = Robolectric.setupActivity(DMStock.class);
		Intent offer = next(a, DialogActivity.class.getName());
		assertNotNull(offer);
		shadowOf(a).receiveResult(offer, Activity.RESULT_OK, null);
		Intent install = next(a, "application/vnd.android.package-archive");
		assertNotNull("spoken: " + Host.spoken(), install);
		// the served file, whole (the checker compared its md5 before offering the install)
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/stock-update.apk")), Files.readAllBytes(Paths.get(a.getCacheDir() + "/下载/DMStock.apk")));
	}
}
