/*
 * Walks from a stock's menu to an article. The news row opens the realtime list with the RealTime
 * data type, the list loads its rows in the background, and clicking the first title starts the
 * content detail screen with the article text in its ContentDetail extra.
 */
package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elvator.common.ContentDetailView;
import com.elvator.stock.bean.STDataType;

import org.junit.Test;

public class ArticlesTest extends StockTestBase {
	@Test
	public void newsListOpensTheArticleText() {
		fillDb();
		bindSpeech();
		DMStockOperate op = operate("600000", "浦发银行", 1);
		click(op, "即时新闻");
		Intent list = shadowOf(op).getNextStartedActivity();
		assertEquals(STDataType.RealTime.name(), list.getStringExtra("stDataType"));
		RealtimeInfoListActivity a = start(RealtimeInfoListActivity.class, list);
		// The list fills off the main thread, so the looper is run until a row appears.
		waitFor(() -> !rows(a).isEmpty());
		click(a, titles(a).get(0));
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ContentDetailView.class.getName(), detail.getComponent().getClassName());
		assertNotNull(detail.getStringExtra("ContentDetail"));
	}
}
