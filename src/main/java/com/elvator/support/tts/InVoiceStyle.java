/*
 * Defines two speaking styles, each with an id stored in preferences and a display name; getById
 * maps a stored id back and returns null for unknown ids.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

public enum InVoiceStyle implements IVoiceSetting {
    AUTO(1, "平铺直叙"), ALPHA(0, "一字一顿");

    private final int id;
    private final String name;

    InVoiceStyle(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public static InVoiceStyle getById(int id) {
        for (InVoiceStyle m : values()) {
            if (m.getId() == id)//编号
                return m;
        }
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
        // Prefixes the name with a bracketed tag, so AUTO yields "[f1]" followed by its name.
        return String.format("[f%d]%s", getId(), getName());
    }
}
