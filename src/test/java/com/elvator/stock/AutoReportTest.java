/*
 * Checks the auto-report service against the clock. When the default zone puts now in Wednesday
 * trading hours, it speaks a chosen stock's quote. After the close it stops itself and switches
 * the setting off. Once destroyed, it no longer counts down when a call ends. Each test shifts the
 * default time zone, so the zone captured when the test object is built is put back after every
 * test.
 */
package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;

import com.elvator.support.tts.InVoicePreference;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

public class AutoReportTest extends StockTestBase {
	final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/** A default zone in which it is now a Wednesday at the given hour. */
	static void wednesdayAt(int hour) {
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.setTimeInMillis(now);
		c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
		c.set(Calendar.HOUR_OF_DAY, hour);
		// The offset is the gap between now and the same UTC instant moved to Wednesday at that
		// hour, so local clocks in the new zone read Wednesday at that hour with minutes and
		// seconds kept. For example, now on Monday at 08:00 UTC with hour 10 gives an offset of
		// +50 hours. The int cast holds because the gap stays within one week, well under the int
		// limit in milliseconds.
		TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "test"));
	}

	@Test
	public void speaksAQuoteInTradingHoursAndStopsAfterTheClose() {
		fillDb();
		bindSpeech();
		ARManager.getInstance().init(RuntimeEnvironment.getApplication());
		ARManager.getInstance().setArStocks("600000", "浦发银行", 1, true);
		DMStockApplication.getInstance().setAutoReport(DMStockAutoReport.AUTO_REPORT_ON);
		DMStock.inVoicePreference = new InVoicePreference(RuntimeEnvironment.getApplication());
		wednesdayAt(10);
		Robolectric.buildService(DMStockAutoReport.class).create();
		waitFor(() -> spoke("浦发银行"));

		wednesdayAt(16);
		// A second service created at hour 16 must stop itself at once and turn the stored setting
		// off.
		DMStockAutoReport late = Robolectric.buildService(DMStockAutoReport.class).create().get();
		assertTrue(shadowOf(late).isStoppedBySelf());
		assertEquals(DMStockAutoReport.AUTO_REPORT_OFF, DMStockApplication.getInstance().getAutoReport());
	}

	@Test
	public void aStoppedServiceNoLongerRestartsWhenACallEnds() {
		DMStock.inVoicePreference = new InVoicePreference(RuntimeEnvironment.getApplication());
		wednesdayAt(10);
		ServiceController<DMStockAutoReport> service = Robolectric.buildService(DMStockAutoReport.class).create();
		service.destroy();
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class))
				.setCallState(TelephonyManager.CALL_STATE_IDLE);
		// After destroy, an idle call state must leave countDownInSeconds at -1, meaning no
		// restart countdown was set.
		assertEquals(-1, service.get().countDownInSeconds);
	}
}
