package com.elvator.stock;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;

import org.junit.Test;

public class KLineTest extends StockTestBase {
	@Test
	public void chartLoadsBarsAndSpeaksTheBarUnderTheKey() {
		bindSpeech();
		DMStockKLineSelect select = start(DMStockKLineSelect.class, new Intent().putExtra("stockcode", "sh600000"));
		click(select, "日K线");
		DMStockKLineActivity k = start(DMStockKLineActivity.class, shadowOf(select).getNextStartedActivity());
		waitFor(() -> spoke("加载完成"));
		// one frame, as the screen draws it
		k.kLineView.layout(0, 0, 480, 800);
		k.kLineView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		k.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(spoke("元。成交量"));
		assertNotNull(DMStockCache.getInstance(k).getCacheData("sh600000").getDatafromCache(R.id.kline_day));
	}
}
