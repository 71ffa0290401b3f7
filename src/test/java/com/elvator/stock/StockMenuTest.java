/*
 * Walks the per-stock menu. It is opened from a market list and shows eight rows, and its K-line
 * row passes the sh-prefixed code. The live quote is listed and refreshed, and a one-field reply
 * sends it back to the menu. The stock is added to and removed from my stocks and the auto-report
 * list. Price radar limits are set and then cleared through the confirm dialog.
 */
package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elvator.common.Command;
import com.elvator.common.DialogActivity;
import com.elvator.support.ui.CommonListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import stubs.Host;

public class StockMenuTest extends StockTestBase {
	@Test
	public void marketListOpensTheStockMenu() {
		fillDb();
		DMStockMarket m = start(DMStockMarket.class, new Intent().putExtra("marketcategory", 1));
		click(m, "浦发银行 , 600000");
		DMStockOperate op = start(DMStockOperate.class, shadowOf(m).getNextStartedActivity());
		assertEquals(Arrays.asList("查看股票当前信息", "查看K线", "即时新闻", "公司研报", "公司公告", "公司热点", "添加到我的股票",
				"添加到自动播报列表"), titles(op));
		click(op, "查看K线");
		// Stock type 1 turns 600000 into sh600000 for the K-line screen.
		assertEquals("sh600000", shadowOf(op).getNextStartedActivity().getStringExtra("stockcode"));
	}

	@Test
	public void quoteIsListedAndRefreshed() throws Exception {
		fillDb();
		bindSpeech();
		DMStockOperate op = operate("600000", "浦发银行", 1);
		click(op, "查看股票当前信息");
		waitFor(() -> titles(op).contains("当前价格"));
		assertEquals("刷新", titles(op).get(0));
		// Clearing the spoken log first makes the next wait prove that the refresh itself spoke.
		Host.clearSpoken();
		click(op, "刷新");
		waitFor(() -> titles(op).contains("当前价格") && spoke("获取当前信息"));
		// a reply of one field (an unknown code's) leaves the quote once, back to the menu
		CommonListFragment quote = op.getCurrentFragment();
		// currentInfo is private, so the one-field reply is put in by reflection before
		// refreshFragment reads it.
		Field info = quote.getClass().getDeclaredField("currentInfo");
		info.setAccessible(true);
		info.set(quote, new String[] { "1" });
		quote.refreshFragment();
		assertFalse(op.isFinishing());
		assertEquals("查看股票当前信息", titles(op).get(0));
	}

	@Test
	public void myStocksAndAutoReportAddedAndRemoved() {
		fillDb();
		bindSpeech();
		DMStock main = Robolectric.setupActivity(DMStock.class);
		DMStockOperate op = operate("600000", "浦发银行", 1);
		click(op, "添加到我的股票");
		click(op, "添加到自动播报列表");
		assertTrue(spoke("添加到我的股票成功"));
		// Once the stock is on the auto-report list, the menu offers the radar setting row.
		assertTrue(titles(op).contains("股价雷达设置"));
		assertEquals("600000", ARManager.getInstance().getItems().get(0).mStockCode);
		// a stock not in the order is offered no move
		assertTrue(ARManager.getInstance().getSortOpItems("600519", 1).isEmpty());
		// The main screen's my-stocks level shows the stock just added.
		click(main, "我的股票");
		assertEquals(Arrays.asList("浦发银行 , 600000"), titles(main));
		click(op, "移出我的股票");
		click(op, "移出自动播报列表");
		assertFalse(DMStockOperate.isInMyStock(op, "600000", 1));
		assertTrue(ARManager.getInstance().getItems().isEmpty());
	}

	@Test
	public void radarLimitsSetAndCleared() {
		fillDb();
		bindSpeech();
		ARManager.getInstance().init(RuntimeEnvironment.getApplication());
		DMStockRadarSetting rs = start(DMStockRadarSetting.class,
				new Intent().putExtra("stockcode", "600000").putExtra("stockname", "浦发银行"));
		((EditText) rs.findViewById(R.id.lowerlimit)).setText("9.5");
		((EditText) rs.findViewById(R.id.upperlimit)).setText("12");
		rs.onEditDone();
		rs.onEditDone();
		DMStockOperate op = operate("600000", "浦发银行", 1);
		click(op, "添加到自动播报列表");
		click(op, "股价雷达设置");
		assertEquals(Arrays.asList("清除股价雷达设置", "修改股价雷达设置"), titles(op));
		// The limits come back formatted as floats, so the 12 typed above reads 12.0.
		assertEquals("警戒上限:12.0,警戒下限:9.5", ((Command) op.mItemList.get(1)).cmdDes);
		click(op, "清除股价雷达设置");
		Intent dialog = shadowOf(op).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
		// Returning RESULT_OK for the dialog acts as the user confirming. setHLprice then reloads
		// the limits, and -1 shows that no upper limit is left.
		shadowOf(op).receiveResult(dialog, Activity.RESULT_OK, null);
		op.setHLprice();
		assertEquals(-1f, op.hprice, 0f);
		assertTrue(spoke("清除股价雷达设置成功"));
	}
}
