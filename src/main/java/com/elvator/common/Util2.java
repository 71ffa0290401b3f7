/*
 * Static helpers: version lookups through PackageManager, clipboard replace and append, and
 * sound-effect playback that forwards an EffectType to SpeakManager, which sends its index to the
 * remote service. appendToClipboard picks one of two paths: on Android 10 and later, when a
 * companion input method is the default keyboard and recent enough, it asks that input method's
 * service to do the append; otherwise it appends to the local clipboard itself.
 */
package com.elvator.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.text.TextUtils;

public class Util2 {
    /**
     * Each constant carries the number that SpeakManager sends in setFlagForId and
     * setTouchPosition. The values run 0 to 48 in declaration order, matching ordinal() for every
     * constant as listed; callers read mIndexValue, so that number is what goes out.
     */
    public static enum EffectType {
        EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL(0),
        EFFECT_TYPE_CLICK_OR_DOUBLE_CLICK(1),
        EFFECT_TYPE_LAST_5_AND_1_MIN(2),
        EFFECT_TYPE_LINE_SWITCH(3),
        EFFECT_TYPE_NAV_DOWN(4),
        EFFECT_TYPE_NAV_LEFT(5),
        EFFECT_TYPE_NAV_RIGHT(6),
        EFFECT_TYPE_NAV_UP(7),
        EFFECT_TYPE_ON_INTERVAL_TIME(8),
        EFFECT_TYPE_ON_TIME(9),
        EFFECT_TYPE_PAGE_SWITCH(10),
        EFFECT_TYPE_REACH_HEADER_OR_END(11),
        EFFECT_TYPE_SPEAK_PROMPT(12),
        EFFECT_TYPE_TB_CHIME_DOWN(13),
        EFFECT_TYPE_TB_CHIME_UP(14),
        EFFECT_TYPE_TB_COMPLETE(15),
        EFFECT_TYPE_TB_GESTURE_BEGIN(16),
        EFFECT_TYPE_TB_GESTURE_END(17),
        EFFECT_TYPE_TB_NOTIFICATION_STATE_CHANGED(18),
        EFFECT_TYPE_TB_READY(19),
        EFFECT_TYPE_TB_VIEW_CLICKED(20),
        EFFECT_TYPE_TB_VIEW_FOCUSED(21),
        EFFECT_TYPE_TB_VIEW_HOVER_ENTER(22),
        EFFECT_TYPE_TB_VIEW_ENTER_ACTIONABLE(23),
        EFFECT_TYPE_TB_VIEW_SCROLLED_TONE(24),
        EFFECT_TYPE_TB_VIEW_TEXT_CHANGED(25),
        EFFECT_TYPE_QQ_GLOBAL(26),
        EFFECT_TYPE_QQ_MSG(27),
        EFFECT_TYPE_QQ_SYSTEM(28),
        EFFECT_TYPE_ERROR(29),
        EFFECT_TYPE_LOCK(30),
        EFFECT_TYPE_UNLOCK(31),
        EFFECT_TYPE_SCROLL_TO_BORDER_SELECTION(32),
        EFFECT_TYPE_INPUT(33),
        EFFECT_SHOW_MENU(34),
        EFFECT_REACH_END(35),
        EFFECT_REACH_HEADER(36),
        EFFECT_CHARGING_COMPLETED(37),
        EFFECT_CHARGING_STARTS(38),
        EFFECT_KEYBOARD(39),
        EFFECT_FOLDER_OPEN(40),
        EFFECT_FOLDER_CLOSE(41),
        EFFECT_KEYBOARD_SHOW(42),
        EFFECT_KEYBOARD_HIDE(43),
        EFFECT_VOICE_INPUT_START(44),
        EFFECT_VOICE_INPUT_END(45),
        EFFECT_VOICE_DISTINGUISH_START(46),
        EFFECT_VOICE_DISTINGUISH_END(47),
        EFFECT_BACK(48);
        
        public int mIndexValue;
        
        private EffectType(int indexValue) {
            this.mIndexValue = indexValue;
        }
    }
    
    public static void init(Context context) {
    }
    
    /**
     * Uses android.text.ClipboardManager, which sets plain text and replaces whatever the
     * clipboard held.
     */
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(text);
    }
    
    /**
     * Returns 0 when the package is absent or the lookup throws, so a version comparison treats a
     * missing app as older than any real build.
     */
    public static int getVersionCode(Context context, String packageName) {
        int versionCode = 0;
        
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return versionCode;
    }
    
    /**
     * Returns null instead of 0 on failure.
     */
    public static String getVersionName(Context context, String packageName) {
        String versionName = null;
        
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return versionName;
    }
    
    /**
     * Defaults main to true.
     */
    public static void playEffect(EffectType type) {
        playEffect(type, true);
    }
    
    public static void playEffect(EffectType type, boolean main) {
        SpeakManager.getInstance().playEffect(type, main);
    }
    
    /**
     * Reads the default input method id from secure settings; true when it contains either
     * companion package name as a substring, false when the setting is unset.
     */
    public static boolean isCompanionInputMethodDefault(Context context) {
        String inputMethod = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        return inputMethod != null && (inputMethod.contains("com.elvator.inputmethod") || inputMethod.contains("com.elvator.phoneapp"));
    }
    
    public static void appendToClipboard(String text, Context context) {
        // Empty or null text does nothing on either path.
        if (!TextUtils.isEmpty(text)) {
            // All four must hold for the service path: Android 10 (Q) or later, the caller is not
            // the input method package itself, the companion input method is default, and its
            // versionCode exceeds 3222; e.g. 3222 falls back to the local clipboard while 3223
            // uses the service.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !TextUtils.equals(context.getPackageName(), "com.elvator.inputmethod") && isCompanionInputMethodDefault(context) && getVersionCode(context, "com.elvator.inputmethod") > 3222) {
                // The command and the text travel as extras, and setPackage pins delivery to the
                // input method package.
                Intent intent = new Intent("com.elvator.inputmethod.InputServiceForApp");
                intent.putExtra("InputServiceCmd", "COPY_WITH_APPEND");
                intent.putExtra("content", text);
                intent.setPackage("com.elvator.inputmethod");
                context.startService(intent);
            } else {
                ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    CharSequence current = clipboard.getText();
                    // An empty or missing clip is replaced outright; otherwise the new text goes
                    // on a new line, e.g. "a" then "b" gives "a", a newline, then "b".
                    if (TextUtils.isEmpty(current)) {
                        clipboard.setText(text);
                    } else {
                        clipboard.setText(current + "\n" + text);
                    }
                }
            }
        }
    }
}
