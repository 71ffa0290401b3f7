package com.elvator.stock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;

/**
 * 选择 K 线种类。Each row's id is its kline string id, which the chart takes as its kind; KEYS holds
 * the DMStockData cache slot of the kind at the same position (three years has none).
 */
public class DMStockKLineSelect extends ListTouchFormActivity {
	/**
	 * KINDS and KEYS are parallel. DMStockKLineActivity looks up both by the row position, so they
	 * must keep the same length and order.
	 */
	static final int[] KINDS = { R.string.kline_minute, R.string.kline_day, R.string.kline_fiveday, R.string.kline_week,
			R.string.kline_month, R.string.kline_oneyear, R.string.kline_threeyears };
	/**
	 * 0 marks three years, which has no cache slot.
	 */
	static final int[] KEYS = { R.id.kline_min, R.id.kline_day, R.id.kline_fday, R.id.kline_week,
			R.id.kline_month, R.id.kline_year, 0 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String stockCode = getIntent().getStringExtra("stockcode");
		ListConfig config = new ListConfig(KINDS, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DMStockKLineSelect.this, DMStockKLineActivity.class);
				intent.putExtra("stockcode", stockCode);
				// Sends the position rather than the string id; DMStockKLineActivity resolves it
				// through KINDS and KEYS.
				intent.putExtra("kindindex", position);
				startActivity(intent);
			}
		}, null, null);
		config.setStrings(getString(R.string.k_line), getString(R.string.k_line) + HelpString.DMSTOCKKLINESELET_W_HELP);
		notifyNewLevelEnter(this, config);
	}
}
