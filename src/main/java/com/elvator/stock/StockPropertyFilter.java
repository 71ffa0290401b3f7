/*
 * Filter for fastjson that keeps only the stock name, code and type properties when serialising.
 */
package com.elvator.stock;

import com.alibaba.fastjson.serializer.PropertyFilter;

import java.util.regex.Pattern;

class StockPropertyFilter implements PropertyFilter {
	StockPropertyFilter(ARManager outer) {
		owner = outer;
	}

	@Override
	public boolean apply(Object object, String name, Object value) {
		// `matches` needs the whole name to equal one alternative.
		return Pattern.matches("mStockName|mStockCode|mStockType", name);
	}

	final ARManager owner;
}
