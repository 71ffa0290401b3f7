/*
 * Modes for reading numbers aloud, each with an id and a display name.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

public enum  InVoiceNumber implements IVoiceSetting {
    AUTO(0, "自动判断"),
    ALPHA(1,"按号码方式读数字"),
    WORD(2, "按数值方式读数字");

    private final int id;
    private final String name;
    InVoiceNumber(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public String getSpeakingString() {
        // Appends the digits 123 as a sample, so WORD gives "[n2]按数值方式读数字,123".
        return String.format("[n%d]%s,123", getId(), getName());
    }


    /**
     * Returns null when no constant has the id.
     */
    public static InVoiceNumber getById(int id) {
        for (InVoiceNumber n : values()) {
            if (n.getId() == id) {
                return n;
            }
        }
        return null;
    }
}
