package com.elvator.support.text;

import java.util.HashMap;
import java.util.Map;

/**
 * FontAwesome icon names and their glyphs in the font's private use area.
 */
public class FontAwesome {

	private static final Map<String, String> icons = new HashMap<String, String>();

	static {
		// Only fa-music is mapped. Every other name gives an empty string.
		icons.put("fa-music", "\uf001");
	}

	// An unknown name gives an empty text.
	public static String getUnicode(String iconName) {
		String glyph = icons.get(iconName);
		return glyph != null ? glyph : "";
	}
}
