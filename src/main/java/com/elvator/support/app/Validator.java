package com.elvator.support.app;

/**
 * Checks the text of an InputDialog.
 */
public interface Validator {

	/**
	 * @return the spoken error, or null or "" when the input is accepted
	 */
	String isValid(String input);

	/**
	 * True when the input may span several lines.
	 */
	boolean isMultiLine();

	/**
	 * @return the maximum length, 0 or less for no limit
	 */
	int getMaxLength();

	/**
	 * Describes the allowed length in words, as InputValidator does.
	 */
	String getLimitString();
}
