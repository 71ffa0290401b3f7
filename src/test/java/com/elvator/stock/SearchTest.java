/*
 * Tests stock search. Initials typed with surrounding spaces find one stock and open the result
 * list only once. An empty field and a keyword with no match each speak a hint, and the empty
 * result screen closes. A search started by the voice assistant's action lists the match and sends
 * back a broadcast with success set.
 */
package com.elvator.stock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

public class SearchTest extends StockTestBase {
	@Test
	public void searchByInitialsListsTheStock() {
		fillDb();
		DMStockSearch s = start(DMStockSearch.class, new Intent());
		EditText field = (EditText) s.findViewById(R.id.stockcode);
		// The spaces around the initials must not stop the match.
		field.setText(" pfyh ");
		// one press of Enter searches once
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		DMStockResultChoose r = start(DMStockResultChoose.class, shadowOf(s).getNextStartedActivity());
		// Only the key-down started a result screen; the key-up left nothing queued.
		assertNull(shadowOf(s).getNextStartedActivity());
		assertEquals(Arrays.asList("浦发银行 , 600000"), titles(r));
	}

	@Test
	public void emptyFieldAndNoMatchSpeakAHint() {
		fillDb();
		bindSpeech();
		DMStockSearch s = start(DMStockSearch.class, new Intent());
		// With the field empty, onEditDone speaks the hint instead of searching.
		s.onEditDone();
		assertTrue(spoke("股票相关信息不能为空"));
		DMStockResultChoose r = start(DMStockResultChoose.class, new Intent().putExtra("Keyword", "zzzz"));
		assertTrue(r.isFinishing());
		assertTrue(spoke("查询不到相关的股票"));
	}

	@Test
	public void voiceAssistantSearchAnswersWithABroadcast() {
		fillDb();
		DMStockResultChoose r = start(DMStockResultChoose.class,
				new Intent("com.elvator.dmvoice.searchstock").putExtra("Keyword", "600519"));
		assertEquals(Arrays.asList("贵州茅台 , 600519"), titles(r));
		Intent answer = null;
		// Keeps the last broadcast carrying the search action, in case more than one was sent.
		for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if ("com.elvator.dmvoice.searchstock".equals(sent.getAction())) {
				answer = sent;
			}
		}
		assertTrue(answer.getBooleanExtra("success", false));
	}
}
