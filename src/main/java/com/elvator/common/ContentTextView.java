package com.elvator.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text view of ContentDetailView: an EditText, so the text is Editable (spans, selection).
 */
public class ContentTextView extends EditText {
	/**
	 * The three constructors cover creation from code, XML inflation, and inflation with a style.
	 */
	public ContentTextView(Context context) {
		super(context);
	}

	public ContentTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ContentTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
