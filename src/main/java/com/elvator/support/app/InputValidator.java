/*
 * Length counts Java chars and treats null as zero. min is checked before max, the first failed
 * check's message is returned, and null means accepted.
 */
package com.elvator.support.app;

/**
 * Accepts text whose length lies between min and max characters.
 */
public class InputValidator implements Validator {

	private final int min;
	private final int max;
	private final boolean multiLine;

	public InputValidator(int min, int max, boolean multiLine) {
		this.min = min;
		this.max = max;
		this.multiLine = multiLine;
	}

	@Override
	public String isValid(String input) {
		int length = input == null ? 0 : input.length();
		if (length < min) {
			return "输入内容不能少于" + min + "个字";
		}
		// A max of 0 or less turns this check off, so max 0 with min 2 accepts any text of 2 chars
		// or more.
		if (max > 0 && length > max) {
			return "输入内容不能超过" + max + "个字";
		}
		return null;
	}

	@Override
	public boolean isMultiLine() {
		return multiLine;
	}

	@Override
	public int getMaxLength() {
		return max;
	}

	@Override
	public String getLimitString() {
		return "请输入" + min + "到" + max + "个字";
	}
}
