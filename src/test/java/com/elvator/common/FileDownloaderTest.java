package com.elvator.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvator.stock.DMStock;
import com.elvator.support.Fusion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.Host;
import stubs.StockServer;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
	/** The next screen the activity starts whose component or type matches. */
	static Intent next(Activity a, String what) throws Exception {
		// Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper each time so
		// background results get delivered.
		for (int n = 0; n < 100; n++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			// Started screens that do not match are taken off the queue and skipped.
			for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null;) {
				// Matches either a MIME type or a component class name.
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
		// the check sent the phone's MAC, not the last spoken text
		Map<String, String> check = StockServer.updateCheck;
		assertNotNull(check);
		assertEquals(Fusion.getMAC(a), check.get("mac"));
		// Accepting the offer starts the download.
		shadowOf(a).receiveResult(offer, Activity.RESULT_OK, null);
		// The install screen is found by the APK MIME type.
		Intent install = next(a, "application/vnd.android.package-archive");
		assertNotNull("spoken: " + Host.spoken(), install);
		// the served file, whole (the checker compared its md5 before offering the install)
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/stock-update.apk")), Files.readAllBytes(Paths.get(a.getCacheDir() + "/下载/DMStock.apk")));
	}

	@Test
	public void aDownloadFollowsARedirectReportsProgressAndSucceeds() throws Exception {
		Host.install();
		final List<Message> got = new ArrayList<Message>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got.add(Message.obtain(msg));
			}
		};
		String dir = RuntimeEnvironment.getApplication().getCacheDir() + "/下载/";
		// the update's old plain address: the server moves it to https, which the connection does not follow itself
		FileDownloader fd = new FileDownloader("http://www.market.example:8080/MarketSite/download/stock-update.apk", dir, "u.apk", h);
		// Waits up to 20 s for the download thread. The messages it sent are then handled by
		// idle().
		fd.start();
		fd.join(20000);
		shadowOf(Looper.getMainLooper()).idle();
		Message last = got.get(got.size() - 1);
		// what 1 is the final message. On failure the assertion prints its obj.
		assertEquals(String.valueOf(last.obj), 1, last.what);
		assertEquals(1, last.arg1); // the success flag
		assertEquals(2, got.get(0).what); // progress first: the file comes in one read
		assertEquals(100, got.get(0).arg1);
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/stock-update.apk")), Files.readAllBytes(Paths.get(dir, "u.apk")));
	}
}
