/*
 * Holds one candle's prices, date and volume. setDate strips hyphens so the date getters can slice
 * fixed positions, and setVolume stores volume as whole-number text.
 */
package com.elvator.stock.bean;

import java.math.BigDecimal;

public class KLineNode {
	private double close;

	public double getClose() {
		return close;
	}
	
	private String date;

	public String getDate() {
		return date;
	}

	/**
	 * Positions assume a compact yyyyMMdd start: year 0–4, month 4–6, day 6–8; hour and minute
	 * come from the last four characters, so a date with no time gives month and day digits there.
	 */
	public String getDay() {
		return date.substring(6, 8);
	}

	private double high;

	public double getHigh() {
		return high;
	}
	
	public String getHour() {
		return date.substring(date.length() - 4, date.length() - 2);
	}

	private double low;

	public double getLow() {
		return low;
	}

	public String getMinute() {
		return date.substring(date.length() - 2);
	}

	public String getMonth() {
		return date.substring(4, 6);
	}

	private double open;

	public double getOpen() {
		return open;
	}

	private String volume;

	public String getVolume() {
		return volume;
	}

	public String getYear() {
		return date.substring(0, 4);
	}
	
	public void setClose(double close) {
		this.close = close;
	}

	public void setDate(String date) {
		this.date = date.replaceAll("-", "");
	}

	public void setHigh(double high) {
		this.high = high;
	}

	public void setLow(double low) {
		this.low = low;
	}

	public void setOpen(double open) {
		this.open = open;
	}

	public void setVolume(double volume) {
		// toBigInteger truncates toward zero, so 1234.9 becomes 1234, and the text never uses
		// exponent notation.
		this.volume = new BigDecimal(volume).toBigInteger().toString();
	}
}
