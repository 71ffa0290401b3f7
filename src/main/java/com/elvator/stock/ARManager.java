/*
 * Keeps an ordered list of stock items, saved as JSON in the default SharedPreferences under
 * `ar_stock_order`. `init` must run first: it loads the saved list, or on first use builds one
 * from database rows. The sort operations and `setArStocks` change the list in memory and then
 * write the whole list back. Serialisation goes through `StockPropertyFilter`, so only the name,
 * code and type of each item are stored.
 */
package com.elvator.stock;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.elvator.common.Command;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ARManager {

	private static final String SP_KEY = "ar_stock_order";
	private SharedPreferences sp;
	private List<DMStockItem> items;
	public static final ARManager INSTANCE = new ARManager();
	private PropertyFilter propertyFilter = new StockPropertyFilter(this);

	public static ARManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Writes the whole list with `commit`, which is synchronous.
	 */
	private void save() {
		String str = JSON.toJSONString(items, propertyFilter);
		sp.edit().putString(SP_KEY, str).commit();
	}

	/**
	 * Matches on both type and code. The code comparison is null-tolerant, and the first match
	 * wins.
	 */
	public DMStockItem getItem(String stockCode, int stockType) {
		for (DMStockItem item : items) {
			if (stockType == item.mStockType
					&& TextUtils.equals(stockCode, item.mStockCode)) {
				return item;
			}
		}
		return null;
	}

	public List<DMStockItem> getItems() {
		return items;
	}

	/**
	 * For an unknown stock position is -1, and no command is offered.
	 */
	public List<Command> getSortOpItems(String stockCode, int stockType) {
		List<Command> ops = new ArrayList<Command>();
		DMStockItem item = getItem(stockCode, stockType);
		int position = items.indexOf(item);
		if (position < 0) {
			return ops;
		}
		if (position > 0) {
			ops.add(new Command(10, "移至最上方"));
		}
		if (position < items.size() - 1) {
			ops.add(new Command(11, "移至最下方"));
		}
		if (position > 0) {
			ops.add(new Command(12, "上移"));
		}
		if (position < items.size() - 1) {
			ops.add(new Command(13, "下移"));
		}
		return ops;
	}

	/**
	 * Expects an item found by `getItem` and an op that `getSortOpItems` offered for it. Unknown
	 * op values return without saving.
	 */
	public void handleSortOp(int sortOp, String stockCode, int stockType) {
		DMStockItem item = getItem(stockCode, stockType);
		// Position is taken before removal. For example, moving A down in [A, B, C] removes it to
		// get [B, C], then inserts at 1 to get [B, A, C].
		int position = items.indexOf(item);
		switch (sortOp) {
		case 12:
			items.remove(item);
			items.add(position - 1, item);
			break;
		case 13:
			items.remove(item);
			items.add(position + 1, item);
			break;
		case 10:
			items.remove(item);
			items.add(0, item);
			break;
		case 11:
			items.remove(item);
			items.add(item);
			break;
		default:
			return;
		}
		save();
	}

	public void init(Context context) {
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		String json = sp.getString(SP_KEY, "");
		// An empty or missing saved string means first use, so the list is seeded from the
		// database.
		if (TextUtils.isEmpty(json)) {
			items = new ArrayList<DMStockItem>();
			Cursor c = DMStockDbHelper.getInstance(context).getArStocks(
					context);
			String stockName = null;
			if (c.getCount() > 0 && c.moveToFirst()) {
				do {
					// Only the first of consecutive rows sharing a stock name becomes an item, so
					// adjacent duplicates by name are skipped.
					if (!(c.getString(c.getColumnIndex("stockname")))
							.equals(stockName)) {
						stockName = c
								.getString(c.getColumnIndex("stockname"));
						String stockCode = c.getString(c
								.getColumnIndex("stockcode"));
						int stockType = c.getInt(c.getColumnIndex("stocktype"));
						DMStockItem item = new DMStockItem(stockName, stockCode,
								stockType);
						items.add(item);
					}
				} while (c.moveToNext());
			}
			c.close();
		} else {
			// A saved order takes precedence over the database contents.
			items = JSON.parseArray(json, DMStockItem.class);
		}
	}

	public void setArStocks(String stockCode, String stockName, int stockType,
			boolean checked) {
		// Checked items are inserted at the front. Unchecked ones remove only the first entry
		// matching both type and code. The list is saved in both cases.
		if (checked) {
			DMStockItem item = new DMStockItem(stockName, stockCode, stockType);
			items.add(0, item);
		} else {
			Iterator<DMStockItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				DMStockItem item = iterator.next();
				if (stockType == item.mStockType
						&& TextUtils.equals(stockCode, item.mStockCode)) {
					iterator.remove();
					break;
				}
			}
		}
		save();
	}

}
