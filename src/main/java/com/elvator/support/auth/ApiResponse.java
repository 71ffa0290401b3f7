package com.elvator.support.auth;

/**
 * Server answer {"code":200,"result":"..."}; result is the text spoken to the user.
 */
public class ApiResponse {

	/**
	 * The field names follow the JSON keys code and result.
	 */
	private int code;

	private String result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
}
