/*
 * Covers the K-line chart. On screen, the daily chart is chosen from the select screen, its bars
 * load and a frame is drawn. A down key press then speaks the bar it picks, and the loaded data
 * stays cached under the daily chart id. A chart view built with the inflater's constructor scales
 * each bar list on its own, draws an empty list and closes its host on a two-finger left swipe.
 * bars builds one node per close, all on the same date.
 */
package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.common.ContentDetailViewTest;
import com.elvator.stock.bean.KLineNode;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

public class KLineTest extends StockTestBase {
	@Test
	public void chartLoadsBarsAndSpeaksTheBarUnderTheKey() {
		bindSpeech();
		// The select screen takes the market-prefixed code sh600000, not the bare code.
		DMStockKLineSelect select = start(DMStockKLineSelect.class, new Intent().putExtra("stockcode", "sh600000"));
		click(select, "日K线");
		DMStockKLineActivity k = start(DMStockKLineActivity.class, shadowOf(select).getNextStartedActivity());
		waitFor(() -> spoke("加载完成"));
		// one frame, as the screen draws it
		k.kLineView.layout(0, 0, 480, 800);
		k.kLineView.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
		// The down key selects a bar, whose spoken text carries its price and its volume.
		k.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(spoke("元。成交量"));
		assertNotNull(DMStockCache.getInstance(k).getCacheData("sh600000").getDatafromCache(R.id.kline_day));
	}

	@Test
	public void anInflatedChartDrawsEachListOnItsOwnAndLeaves() {
		Activity host = Robolectric.setupActivity(Activity.class);
		DMStockKLineView v = new DMStockKLineView(host, null); // as the layout inflater builds it
		v.layout(0, 0, 800, 800);
		v.initKLineData(bars(10, 20), R.string.kline_day, false);
		// The second list replaces the first, so the line is scaled to closes 1 and 2 only, not to
		// the range of 10 and 20.
		v.initKLineData(bars(1, 2), R.string.kline_day, false);
		Canvas canvas = new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888));
		v.draw(canvas);
		// the line runs from its own lowest close to its highest, across columns 2.5 to 5.5
		ShadowLegacyCanvas drawn = (ShadowLegacyCanvas) Shadow.extract(canvas);
		assertEquals(550f, drawn.getDrawnLine(drawn.getLinePaintHistoryCount() - 1).stopX, 0.01f);
		// An empty list must draw without error before the swipe is sent.
		v.initKLineData(new ArrayList<KLineNode>(), R.string.kline_day, false);
		v.draw(canvas);
		// two fingers swiped left
		v.onTouchEvent(ContentDetailViewTest.event(MotionEvent.ACTION_DOWN, 1, 600, 300, 600, 400));
		v.onTouchEvent(ContentDetailViewTest.event(MotionEvent.ACTION_POINTER_2_DOWN, 2, 600, 300, 600, 400));
		// Both pointers move from x 600 to x 200 at unchanged heights, a 400-pixel swipe to the
		// left.
		v.onTouchEvent(ContentDetailViewTest.event(MotionEvent.ACTION_POINTER_2_UP, 2, 200, 300, 200, 400));
		v.onTouchEvent(ContentDetailViewTest.event(MotionEvent.ACTION_UP, 1, 200, 300, 200, 400));
		assertTrue(host.isFinishing());
	}

	static List<KLineNode> bars(double... closes) {
		List<KLineNode> l = new ArrayList<KLineNode>();
		for (double c : closes) {
			KLineNode n = new KLineNode();
			n.setClose(c);
			// The date is fixed; only the closes differ between nodes.
			n.setDate("2024-01-02");
			l.add(n);
		}
		return l;
	}
}
