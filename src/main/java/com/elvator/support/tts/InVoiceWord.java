/*
 * Lists three ways of pronouncing words, each with a numeric id and a display name; getById maps a
 * stored id back to its constant.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

public enum InVoiceWord implements IVoiceSetting {
	AUTO(0, "自动判断"), ALPHA(1, "字母发音方式"), WORD(2, "单词发音方式");

	private final int id;
	private final String name;

	private InVoiceWord(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public static InVoiceWord getById(int id) {
		for (InVoiceWord vs : InVoiceWord.values()) {
			if (vs.getId() == id) {
				return vs;
			}
		}
		// Returns null for an id that matches no constant, so callers must handle that case.
		return null;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	@SuppressLint("DefaultLocale")
	public String getSpeakingString() {
		// For WORD this gives "[h2]" followed by the name and ",hello".
		return String.format("[h%d]%s,hello", getId(), getName());
	}
}
