package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;

public class DMStockInfoTest extends StockTestBase {
	@Test
	public void theIntentFetchesTheSinaQuoteAndListsIt() {
		bindSpeech();
		DMStockInfo a = start(DMStockInfo.class, new Intent().putExtra("stockcode", "600000").putExtra("stockname", "浦发银行")
				.putExtra("market", DMStockInfo.MARKET_SH));
		waitFor(() -> spoke("进入股票详细信息界面"));
		// refresh + 32 labelled fields
		assertEquals(33, rows(a).size());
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
	}
}
