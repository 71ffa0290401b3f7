/*
 * Static helpers that open the voice setting activity and hold cached copies of three speaking
 * prefixes taken from InVoicePreference.
 */
package com.elvator.support.tts;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.elvator.support.Fusion;

import java.util.List;

public class InVoiceHelper {
    /**
     * The cached prefixes stay empty strings until reloadPrefix runs, and the whole process shares
     * them.
     */
    public static String Prefix = "";
    public static String CNPrefix = "";
    public static String ENPrefix = "";

    public static void enterInVoiceSetting(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(context, InVoiceSettingActivity.class);
        // The activity is started only if the package manager can resolve it, meaning it is
        // declared in the manifest. Otherwise a spoken hint is given.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfoList.size() > 0) {
            context.startActivity(intent);
        } else {
            Fusion.syncTTS("请在Manifest中声明独立语音设置界面的activity!");
        }
    }

    public static String getCNPrefix() {
        return CNPrefix;
    }
    public static String getENPrefix() {
        return ENPrefix;
    }

    public static String getPrefix() {
        return Prefix;
    }

    /**
     * The preference reloads first so the copies below get current values. Later preference
     * changes reach the getters only after another call.
     */
    public static void reloadPrefix(InVoicePreference mInVoicePreference) {
        mInVoicePreference.reloadPrefix();
        Prefix = mInVoicePreference.getPrefix();
        CNPrefix = mInVoicePreference.getCNPrefix();
        ENPrefix = mInVoicePreference.getENPrefix();
    }
}
