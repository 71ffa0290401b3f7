/*
 * Static helpers shared across the app: flags and server settings, URL building, device and
 * network queries, an emptiness test, and speech and toast output through SpeakManager. Speech has
 * two paths. syncTTS honours TTS_ALLOWED, which is set only by forbiddenTTS based on whether a
 * marker file exists on external storage. syncForceTTS and toast speak regardless of that flag.
 * For the marker to take effect, forbiddenTTS must run before syncTTS.
 */
package com.elvator.support;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.Toast;

import com.elvator.common.ContentDetailView;
import com.elvator.common.SpeakManager;
import com.elvator.device.StorageUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class Fusion {
	public static boolean DEBUG = Boolean.parseBoolean("false");
	public static String SERVER_ADDRESS = "www.server.example:8080/Server01WebSite/";
	public static String MARKET_ADDRESS = "market.example/market/";
	
	public static boolean PREF_TTS_LABLE_ENABLED = false;
	
	/**
	 * Starts true, so syncTTS speaks until forbiddenTTS finds the marker file. forbiddenTTS
	 * re-checks on every call, so removing the file and calling it again turns speech back on.
	 */
	private static Boolean TTS_ALLOWED = true;
	
	public static Boolean HELP_MODE = false;
	
	private static final String URL_PATTERN = "http://%s/%s";

	/**
	 * 如果文件存在则停止TTS朗读
	 */
	public static boolean forbiddenTTS() {
		File dir = Environment.getExternalStorageDirectory();
		File file = new File(dir, ".igTTS");
		if(file.exists()) {
			TTS_ALLOWED = false;
			return true;
		} else {
			TTS_ALLOWED = true;
			return false;
		}
	}

    /**
     * 以应用得名称替代应用所在得包名
     * @param context Context
     * @param pkgName 包名
     */
    public static String getApplicationName(Context context, String pkgName) {
        String applicationName = null;
        try {
        	PackageManager pm = context.getPackageManager();
            ApplicationInfo applicationInfo = pm.getApplicationInfo(pkgName, 0);
            // Returns null when the package is not installed or any lookup step throws, so callers
            // must handle null.
            applicationName = (String) pm.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
        }
        return applicationName;
    }

    public static String getIMEI(final Context c) {
        return StorageUtils.getDeviceId2(c);
    }
    
    public static String getMAC(final Context c) {
    	
    	WifiManager wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
    	
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
    	
        // Falls back to a string of twelve f characters when the Wi-Fi service or its connection
        // info is unavailable.
        return wifiInfo != null ? wifiInfo.getMacAddress() : "ffffffffffff";
    }

	public static String getMarketURL(final String uri) {
		return String.format(URL_PATTERN, MARKET_ADDRESS, uri);
	}
    
    /**
     * Returns a ConnectivityManager type constant for an available active network. Returns -1 when
     * there is no service, no active network, or the network is not available.
     */
    public static int getNetworkType(final Context c) {
    	final ConnectivityManager connectivity = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return -1;
        } else {
            final NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info == null) {
                return -1;
            } else if (!info.isAvailable()) {
                return -1;
            } else {
                return info.getType();
            }
        }
    } 
    
	public static String getServerURL(final String uri) {
		return String.format(URL_PATTERN, SERVER_ADDRESS, uri);
	}

	public static String getURL(final String url, final String uri) {
		return String.format(URL_PATTERN, url, uri);
	}
	
	/**
	 * Only String, List and Map are checked for emptiness. Any other non-null object, including an
	 * empty array, counts as non-empty.
	 */
	public static boolean isEmpty(final Object obj) {
		if (obj == null) return true;
		
		if (obj instanceof String) {
			return ((String) obj).length() == 0;
		}
		if (obj instanceof List<?>) {
			return ((List<?>) obj).isEmpty();
		}
		if (obj instanceof Map<?, ?>) {
			return ((Map<?, ?>) obj).isEmpty();
		}
		return false;
	}
	public static void openTextDetail(final Context context, final String detail) {
		final Intent intent = new Intent(context, ContentDetailView.class);
		intent.putExtra("ContentDetail", detail);
		// Opens the detail screen with the text and a fixed text size of 14.
		intent.putExtra("TextSize", 14);
		context.startActivity(intent);
	}
	
	public static void syncForceTTS(String lable) {
		SpeakManager.getInstance().speakQueued(lable);
	}

	public static void syncTTS(final String lable) {
		if(TTS_ALLOWED)
			SpeakManager.getInstance().speak(lable);
	}

    public static void toast(final Context context, String lable) {
        Toast.makeText(context, lable, Toast.LENGTH_SHORT).show();
        // Speech always follows the toast and ignores TTS_ALLOWED, because it goes through
        // syncForceTTS.
        syncForceTTS(lable);
    }

}
