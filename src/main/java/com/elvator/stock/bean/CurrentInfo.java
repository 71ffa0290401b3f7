/*
 * Holds one quote snapshot whose fields are set through plain setters, and turns them into display
 * text through the Des methods. Money fields choose a unit by magnitude, volume is shown in hands,
 * and percentage fields only gain a % suffix. The timestamp becomes a local date-time string. Each
 * Des method reads only its own field, so no call order matters.
 */
package com.elvator.stock.bean;

import android.annotation.SuppressLint;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CurrentInfo {
	private long amount;

	public long getAmount() {
		return amount;
	}

	/**
	 * Example: 250,000,000 gives 2.5 > 1, so 2.5 with the 亿元 suffix; 35,000 gives 3.5 in 万元; 8,000
	 * stays as 8000元.
	 */
	public String getAmountDes() {
		// The tests are strict, so exactly 100,000,000 fails the first one and prints as 10000.0
		// in 万元, and exactly 10,000 prints as 10000元.
		if (amount / 100000000.0 > 1) {
			BigDecimal bigDecimal = new BigDecimal(amount / 100000000.0);
			// Rounding to two places half-up and then converting to float drops trailing zeros, so
			// 2.50 prints as 2.5.
			return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()
					+ "亿元";
		} else if (amount / 10000.0 > 1) {
			BigDecimal bigDecimal = new BigDecimal(amount / 10000.0);
			return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()
					+ "万元";
		}
		return amount + "元";
	}

	private float amplitude;

	public float getAmplitude() {
		return amplitude;
	}
	
	public String getAmplitudeDes() {
		// No scaling: a stored 1.23 prints as 1.23%.
		return amplitude + "%";
	}

	private float avg_price;

	public float getAvg_price() {
		return avg_price;
	}
	
	public String getAvg_priceDes(){
		return String.valueOf(avg_price);
	}

	private float chg;

	public float getChg() {
		return chg;
	}

	public String getChgDes() {
		return String.valueOf(chg);
	}

	private float current;

	public float getCurrent() {
		return current;
	}

	public String getCurrentDes() {
		return String.valueOf(current);
	}

	private float current_year_percent;

	public float getCurrent_year_percent() {
		return current_year_percent;
	}

	private long float_market_capital;

	public long getFloat_market_capital() {
		return float_market_capital;
	}

	public String getFloat_market_capitalDes() {
		// Same thresholds and units as getAmountDes, applied to the float market capital.
		if (float_market_capital / 100000000.0 > 1) {
			BigDecimal bigDecimal = new BigDecimal(
					float_market_capital / 100000000.0);
			return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
					.floatValue() + "亿元";
		} else if (float_market_capital / 10000.0 > 1) {
			BigDecimal bigDecimal = new BigDecimal(float_market_capital / 10000.0);
			return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()
					+ "万元";
		}
		return float_market_capital + "元";
	}

	private float high;
	public float getHigh() {
		return high;
	}
	
	public String getHighDes(){
		return String.valueOf(high);
	}

	private float last_close;
	public float getLast_close() {
		return last_close;
	}
	
	public String getLast_closeDes(){
		return String.valueOf(last_close);
	}

	private int level;

	public int getLevel() {
		return level;
	}

	private float low;
	public float getLow() {
		return low;
	}
	
	public String getLowDes(){
		return String.valueOf(low);
	}

	private long market_capital;
	public long getMarket_capital() {
		return market_capital;
	}

	public String getMarket_capitalDes() {
		// Same thresholds and units as getAmountDes.
		if (market_capital / 100000000.0 > 1) {
			BigDecimal bigDecimal = new BigDecimal(
					market_capital / 100000000.0);
			return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
					.floatValue() + "亿元";
		} else if (market_capital / 10000.0 > 1) {
			BigDecimal bigDecimal = new BigDecimal(market_capital / 10000.0);
			return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()
					+ "万元";
		}
		return market_capital + "元";
	}

	private float open;

	public float getOpen() {
		return open;
	}

	public String getOpenDes() {
		return String.valueOf(open);
	}

	private float percent;
	public float getPercent() {
		return percent;
	}
	
	public String getPercentDes(){
		// Also appends % to the stored value without scaling.
		return percent + "%";
	}

	private long side;

	public long getSide() {
		return side;
	}

	private String symbol;
	public String getSymbol() {
		return symbol;
	}

	private long timestamp;
	public long getTimestamp() {
		return timestamp;
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getTimestampDes(){
		// The value is read as milliseconds since the epoch and formatted in the device's default
		// time zone.
		Date date = new Date(timestamp);
		// A new formatter per call means no formatter state is shared between threads.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFormat.format(date);
	}

	private long trade_volume;

	public long getTrade_volume() {
		return trade_volume;
	}

	private float turnover_rate;
	public float getTurnover_rate() {
		return turnover_rate;
	}
	
	public String getTurnover_rateDes(){
		return turnover_rate + "%";
	}

	private long volume;
	public long getVolume() {
		return volume;
	}

	public String getVolumeDes() {
		// Above 1,000,000 the volume is divided by a million and shown to two places in 万手:
		// 2,345,678 gives 2.35.
		if (volume / 1000000.0 > 1) {
			BigDecimal bigDecimal = new BigDecimal(volume / 1000000.0);
			return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP)
					.floatValue() + "万手";
		}
		// Otherwise integer division by 100 truncates: 99,950 prints as 999手.
		return volume / 100 + "手";
	}

	private boolean is_trade;

	public boolean isIs_trade() {
		return is_trade;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public void setAmplitude(float amplitude) {
		this.amplitude = amplitude;
	}

	public void setAvg_price(float avg_price) {
		this.avg_price = avg_price;
	}

	public void setChg(float chg) {
		this.chg = chg;
	}

	public void setCurrent(float current) {
		this.current = current;
	}

	public void setCurrent_year_percent(float current_year_percent) {
		this.current_year_percent = current_year_percent;
	}

	public void setFloat_market_capital(long float_market_capital) {
		this.float_market_capital = float_market_capital;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public void setIs_trade(boolean is_trade) {
		this.is_trade = is_trade;
	}

	public void setLast_close(float last_close) {
		this.last_close = last_close;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public void setMarket_capital(long market_capital) {
		this.market_capital = market_capital;
	}

	public void setOpen(float open) {
		this.open = open;
	}

	public void setPercent(float percent) {
		this.percent = percent;
	}

	public void setSide(long side) {
		this.side = side;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setTrade_volume(long trade_volume) {
		this.trade_volume = trade_volume;
	}

	public void setTurnover_rate(float turnover_rate) {
		this.turnover_rate = turnover_rate;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}
}
