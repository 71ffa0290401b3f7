/*
 * Carries a stock query reply: an int code, a result string, an update time and the list of Stock
 * objects, each set and read through plain accessors.
 */
package com.elvator.stock.bean;

import java.util.Date;
import java.util.List;

public class StockResponse {

	private int code;

	private String result;
	private Date updateTime;
	/**
	 * Stays null until setStockList is called.
	 */
	private List<Stock> stockList;
	public int getCode() {
		return code;
	}

	public String getResult() {
		return result;
	}

	public List<Stock> getStockList() {
		return stockList;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setStockList(List<Stock> stockList) {
		this.stockList = stockList;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	

}
