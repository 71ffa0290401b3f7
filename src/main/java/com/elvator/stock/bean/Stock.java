package com.elvator.stock.bean;

/**
 * One stock of the server's stock list: code, name, full pinyin and initials.
 */
public class Stock {
	/**
	 * The field names are the JSON keys, so renaming a getter or setter changes which key is
	 * parsed.
	 */
	private String code;
	private String name;
	private String pinyin;
	private String py;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getPy() {
		return py;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public void setPy(String py) {
		this.py = py;
	}
}
