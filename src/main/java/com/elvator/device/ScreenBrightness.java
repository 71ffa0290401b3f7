package com.elvator.device;

import android.os.PowerManager;

import java.lang.reflect.Field;

public class ScreenBrightness {
    public static int getBrightnessOn() {
        int def = -1;
        try {
            // A missing field, or any failure reading it, leaves the result at -1.
            Field BRIGHTNESS_ON = PowerManager.class.getField("BRIGHTNESS_ON");
            BRIGHTNESS_ON.setAccessible(true);
            def = (Integer) BRIGHTNESS_ON.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return def;
    }

    public static float getBrightnessRatio() {
        // The maximum as a share of 255, capped at 1.0: 128 gives about 0.5, and -1 gives a value
        // just below 0.
        return Math.min(getBrightnessOn(), 255) / 255f;
    }

    public static String getBrightnessSettingName() {
        // A maximum above 255 selects the other setting name; -1 and 255 both pick the plain name.
        return getBrightnessOn() > 255 ? "ScreenBrightnessValue_V1" : "ScreenBrightnessValue";
    }
}
