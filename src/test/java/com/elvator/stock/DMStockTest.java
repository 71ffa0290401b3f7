/*
 * Drives the main stock menu. It checks the fixed list of ten top rows, and the speech binding and
 * first database fill done on start. It checks that the database update and the local reset both
 * keep rows marked as mine. It also covers the auto-report settings, which store the interval,
 * start the report service and show the chosen voice on return. count reports how many rows
 * querywithType returns for a market type.
 */
package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import com.elvator.support.tts.InVoiceEngine;
import com.elvator.support.tts.InVoicePreference;
import com.elvator.support.tts.InVoiceSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class DMStockTest extends StockTestBase {
	@Test
	public void startBindsSpeechFillsDbAndListsTheRows() {
		DMStock a = Robolectric.setupActivity(DMStock.class);
		assertEquals(Arrays.asList("我的股票", "沪市股票", "深市股票", "创业板股票", "大盘指数", "股票查询", "自动播报股票", "自动播报设置",
				"股票数据库更新", "数据同步"), titles(a));
		// Start-up binds speech and fills the database off the main thread, so the test waits for
		// both the service and the init flag.
		waitFor(() -> DMStock.mService != null && DMStockApplication.getInstance().isDmstockDbInit());
		assertNotNull(DMStock.inVoicePreference);
		click(a, "股票数据库更新");
		assertTrue(spoke("股票数据库更新"));
		a.onBackPressed();
		click(a, "大盘指数");
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(DMStockMarket.class.getName(), next.getComponent().getClassName());
		// The index row passes market category 4 to the market list.
		assertEquals(4, next.getIntExtra("marketcategory", 0));
	}

	@Test
	public void marketUpdateAndLocalResetKeepMyStocks() {
		fillDb();
		bindSpeech();
		DMStockDbHelper db = DMStockDbHelper.getInstance(null);
		// Deleting 601398 from type 1 and marking 600519 as mine give the update one row to bring
		// back and one flag to keep.
		db.rawDelete(null, "601398", 1);
		ContentValues mine = new ContentValues();
		mine.put("ismystock", 1);
		db.getWritableDatabase().update("stocktable", mine, "stockcode=?", new String[] { "600519" });
		DMStock a = Robolectric.setupActivity(DMStock.class);
		click(a, "股票数据库更新");
		click(a, "沪市A股");
		waitFor(() -> spoke("更新成功"));
		assertEquals(23, count(1));
		// a market whose server answers with a page, not JSON: a failure, spoken
		new UpdateDb(a).doInBackground(UpdateDb.CMD_DATABASE_UPDATE, "closed");
		waitFor(() -> spoke("更新失败"));
		// An extra row and a cleared init flag make the reset visible: the count returns to 23
		// only if the table is reloaded, and 600519 must still be marked as mine afterwards.
		db.rawInsert(a, "测试,999999,ceshi,cs,1");
		DMStockApplication.getInstance().setDmstockDbInit(false);
		click(a, "恢复本地股票数据");
		waitFor(() -> DMStockApplication.getInstance().isDmstockDbInit());
		assertEquals(23, count(1));
		assertTrue(DMStockOperate.isInMyStock(a, "600519", 1));
	}

	/**
	 * Counts by opening a cursor over only the stockcode column and closes it before returning, so
	 * no cursor stays open between calls.
	 */
	static int count(int type) {
		Cursor c = DMStockDbHelper.getInstance(null).querywithType(null, type, new String[] { "stockcode" });
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void autoReportSettingsSwitchTheService() {
		ActivityController<DMStock> controller = Robolectric.buildActivity(DMStock.class).setup();
		DMStock a = controller.get();
		click(a, "自动播报设置");
		click(a, "播报时间间隔");
		click(a, "30秒");
		assertEquals(30, DMStockApplication.getInstance().getAutoReportTime());
		// Row 1 is the interval row, and its description follows the value just chosen.
		assertEquals("30秒", ((com.elvator.common.Command) a.mItemList.get(1)).cmdDes);
		click(a, "自动播报开关");
		click(a, "开启");
		Intent service;
		// Skips started-service intents that carry no component until one names a class, which
		// must be the report service.
		while ((service = shadowOf(a).getNextStartedService()).getComponent() == null) {
		}
		assertEquals(DMStockAutoReport.class.getName(), service.getComponent().getClassName());
		assertEquals(1, DMStockApplication.getInstance().getAutoReport());
		// the voice is chosen in the separate voice settings screen; the row shows it on return
		click(a, "自动播报语音设置");
		assertEquals(InVoiceSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		new InVoicePreference(a).setInVoiceEngine(InVoiceEngine.DoubleVoice);
		// Pausing and resuming stands in for returning from the voice screen, after which row 3
		// shows the double-voice label.
		controller.pause().resume();
		assertEquals("使用双语音", ((com.elvator.common.Command) a.mItemList.get(3)).cmdDes);
	}
}
