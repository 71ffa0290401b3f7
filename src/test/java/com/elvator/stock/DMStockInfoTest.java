/*
 * Exercises the stock detail screen, which is opened with intent extras for code, name and market.
 * A known code loads a quote into labelled rows and can be refreshed. An unknown code or an
 * unreadable debug file speaks a failure and closes the screen. A refresh the server refuses keeps
 * the screen open, and an index gets its own volume label. Every test binds speech first, because
 * success and failure are checked by what the screen speaks.
 */
package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class DMStockInfoTest extends StockTestBase {
	@Test
	public void theIntentFetchesTheSinaQuoteAndListsIt() {
		bindSpeech();
		DMStockInfo a = start(DMStockInfo.class, new Intent().putExtra("stockcode", "600000").putExtra("stockname", "浦发银行")
				.putExtra("market", DMStockInfo.MARKET_SH));
		waitFor(() -> spoke("进入股票详细信息界面"));
		// refresh + 32 labelled fields
		assertEquals(33, rows(a).size());
		// Row 1, the first field after the refresh row, holds the stock name; row 32, the last,
		// holds the quote time.
		assertEquals("浦发银行", ((DMStockInfo.DMStockInfoItem) rows(a).get(1)).value);
		assertEquals("15:00:00", ((DMStockInfo.DMStockInfoItem) rows(a).get(32)).value);
		a.getCurrentLevelListener().onItemClick(null, null, 0, 0); // 刷新
		waitFor(() -> spoke("刷新完成"));
	}

	@Test
	public void anUnknownCodeSaysTheLoadFailedAndCloses() {
		bindSpeech();
		DMStockInfo a = start(DMStockInfo.class, new Intent().putExtra("stockcode", "600999").putExtra("stockname", "招商证券")
				.putExtra("market", DMStockInfo.MARKET_SH));
		waitFor(() -> spoke("加载失败"));
		assertTrue(a.isFinishing());
		// an empty reply, or one cut before its closing quote, holds no quote either
		assertNull(a.GetStockDetail(""));
		assertNull(a.GetStockDetail("var hq_str_sh600999=\""));
	}

	@Test
	public void aRefreshTheServerRefusesKeepsTheQuoteAndTheNextOneWorks() {
		bindSpeech();
		DMStockInfo a = start(DMStockInfo.class, new Intent().putExtra("stockcode", "600000").putExtra("stockname", "浦发银行")
				.putExtra("market", DMStockInfo.MARKET_SH));
		waitFor(() -> spoke("进入股票详细信息界面"));
		// The property is set only around one refresh and is cleared in finally, so a failed wait
		// cannot leave later requests answered with status 503.
		System.setProperty("stubs.sina.status", "503");
		try {
			a.getCurrentLevelListener().onItemClick(null, null, 0, 0); // 刷新
			waitFor(() -> spoke("加载失败"));
		} finally {
			System.clearProperty("stubs.sina.status");
		}
		// A failed refresh, unlike a failed first load, leaves the screen open, and the next
		// refresh succeeds once the property is cleared.
		assertFalse(a.isFinishing());
		a.getCurrentLevelListener().onItemClick(null, null, 0, 0);
		waitFor(() -> spoke("刷新完成"));
	}

	@Test
	public void anIndexGivesItsVolumeInShares() {
		bindSpeech();
		DMStockInfo a = start(DMStockInfo.class, new Intent().putExtra("stockcode", "000001").putExtra("stockname", "上证指数")
				.putExtra("market", DMStockInfo.MARKET_SH));
		waitFor(() -> spoke("进入上证指数详细信息界面"));
		// For an index, row 5 labels the volume in shares.
		assertEquals("成交量（股）", ((DMStockInfo.DMStockInfoItem) rows(a).get(5)).name);
	}

	@Test
	public void aDebugFileThatCannotBeOpenedSaysTheLoadFailed() {
		bindSpeech();
		// a folder in the debug file's place
		new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "股票测试.txt").mkdirs();
		// A directory holding the debug file's name cannot be read as a file, so the first load
		// takes the failure path.
		DMStockInfo a = start(DMStockInfo.class, new Intent().putExtra("stockcode", "600000").putExtra("stockname", "浦发银行")
				.putExtra("market", DMStockInfo.MARKET_SH));
		waitFor(() -> spoke("加载失败"));
		assertTrue(a.isFinishing());
	}
}
