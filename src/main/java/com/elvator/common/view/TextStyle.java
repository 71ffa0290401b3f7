/*
 * Pairs a pixel text size with a color for the adapter to apply and restore.
 */
package com.elvator.common.view;

public class TextStyle {
	protected float textSize;
	protected int textColor;
	public TextStyle(float textSize, int textColor) {
		this.textSize = textSize;
		this.textColor = textColor;
	}
	
}
