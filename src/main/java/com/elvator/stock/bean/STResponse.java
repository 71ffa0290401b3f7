package com.elvator.stock.bean;

import java.util.List;

/**
 * Envelope of the article list requests: result code, current page, page count and the items.
 */
public class STResponse<T> {
	/**
	 * The field names are the JSON keys, so renaming an accessor, such as getPage_count, changes
	 * which key is read.
	 */
	private int code;
	private int page;
	private int page_count;
	private List<T> data;

	public int getCode() {
		return code;
	}

	public int getPage() {
		return page;
	}

	public int getPage_count() {
		return page_count;
	}

	public List<T> getData() {
		return data;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setPage_count(int page_count) {
		this.page_count = page_count;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
