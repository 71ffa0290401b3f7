/*
 * Voice effects, each with a numeric id and a display name, which can be looked up from an id and
 * turned into a tagged string for speaking.
 */
package com.elvator.support.tts;

import android.annotation.SuppressLint;

public enum InVoiceEffect implements IVoiceSetting {
    AUTO(0, "关闭"),
    WANDER(1, "忽远忽近"),
    ECHO(2, "回声"),
    ROBOT(3, "机器人"),
    CHROUS(4, "合唱"),
    UNDERWATER(5, "水下"),
    REVERB(6, "混响"),
    ECCENTRIC(7, "阴阳怪气");

    private final int id;
    private final String name;

    InVoiceEffect(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Linear scan over the constants by id. An id with no match, such as 8, yields null.
     */
    public static InVoiceEffect getById(int id) {
        for (InVoiceEffect e : values()) {
            if (e.getId() == id) {
                return e;
            }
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
        // Prefixes the name with the effect tag, so ECHO gives "[e2]回声".
        return String.format("[e%d]%s", getId(), getName());
    }
}
