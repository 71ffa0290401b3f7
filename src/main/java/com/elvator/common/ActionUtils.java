package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Device, phone, text and file helpers of the common library, and the stroke recogniser of the
 * TouchFormActivity finger tracks.
 */
public class ActionUtils {
	/**
	 * init always replaces this, while initWithContext sets it only when it is still null. While
	 * it is null, isAutoBrightness and isKeypadDevice answer false.
	 */
	public static Context appContext = null;

	/** Codes of recognizeGesture. */
	public static final int GESTURE_READ_TO_END = 257; // 双指下滑: 从光标读到末尾
	public static final int GESTURE_LEAVE = 258; // 双指左滑: 返回
	public static final int GESTURE_TAP = 261; // 单指轻点
	public static final int GESTURE_TWO_FINGER_TAP = 266; // 双指轻点
	public static final int GESTURE_SECOND_FINGER_TAP = 267; // 单指按住, 另一指轻点

	/**
	 * A finger that moves less than 30 on both axes counts as still. A swipe needs more than 100
	 * along its axis on both fingers.
	 */
	private static final int TAP_SLOP = 30;
	private static final int SWIPE_MIN = 100;

	/**
	 * Each names array is parallel to its character string, index by index. A character added to a
	 * string needs its name at the same position.
	 */
	private static final String WHITE_CHARS = " \t\n\r\u3000";
	private static final String[] WHITE_NAMES = {"空格", "制表符", "换行", "回车", "全角空格"};
	private static final String PUNCT_CHARS = ",，.。!！?？:：;；、\"“”'‘’(（)）《》…-—";
	private static final String[] PUNCT_NAMES = {"逗号", "逗号", "点", "句号", "感叹号", "感叹号", "问号", "问号",
			"冒号", "冒号", "分号", "分号", "顿号", "双引号", "左引号", "右引号", "单引号", "左单引号", "右单引号",
			"左括号", "左括号", "右括号", "右括号", "左书名号", "右书名号", "省略号", "减号", "破折号"};
	private static final String SYMBOL_CHARS = "+=*/\\@#$%&_~^|<>[]{}`￥";
	private static final String[] SYMBOL_NAMES = {"加号", "等号", "星号", "斜杠", "反斜杠", "艾特", "井号", "美元",
			"百分号", "和号", "下划线", "波浪号", "脱字符", "竖线", "小于号", "大于号", "左方括号", "右方括号",
			"左花括号", "右花括号", "反引号", "人民币"};

	public static void init(Activity activity) {
		appContext = activity.getApplicationContext();
	}

	public static void initWithContext(Context context) {
		if (appContext == null) {
			appContext = context.getApplicationContext();
		}
	}

	/**
	 * Recognises a stroke from the first finger's track (points) and the second finger's (point2s).
	 * Returns one of the GESTURE_* codes, or 0 when the tracks make none of them.
	 */
	public static int recognizeGesture(List<TouchPoint> points, List<TouchPoint> point2s) {
		if (points == null || points.isEmpty()) {
			return 0;
		}
		// Only the first and last samples count; the path between them is ignored.
		TouchPoint first = points.get(0), last = points.get(points.size() - 1);
		int dx = last.getX() - first.getX(), dy = last.getY() - first.getY();
		boolean still = Math.abs(dx) < TAP_SLOP && Math.abs(dy) < TAP_SLOP;
		if (point2s == null || point2s.isEmpty()) {
			// With one finger only a tap is recognised, so a one-finger swipe gives 0.
			return still ? GESTURE_TAP : 0;
		}
		TouchPoint first2 = point2s.get(0), last2 = point2s.get(point2s.size() - 1);
		int dx2 = last2.getX() - first2.getX(), dy2 = last2.getY() - first2.getY();
		// Both fingers are still. E.g. 12 samples on the first finger and 5 on the second: 12 > 6
		// gives a hold-and-tap, while 6 and 5 give a two-finger tap.
		if (still && Math.abs(dx2) < TAP_SLOP && Math.abs(dy2) < TAP_SLOP) {
			// the first finger's track goes on after the second lifted: it is being held
			return points.size() > point2s.size() + 1 ? GESTURE_SECOND_FINGER_TAP : GESTURE_TWO_FINGER_TAP;
		}
		// Both fingers must move left by more than 100, and the first must move more across than
		// down. The second finger's vertical movement is not checked.
		if (dx < -SWIPE_MIN && dx2 < -SWIPE_MIN && Math.abs(dx) > Math.abs(dy)) {
			return GESTURE_LEAVE;
		}
		if (dy > SWIPE_MIN && dy2 > SWIPE_MIN && Math.abs(dy) > Math.abs(dx)) {
			return GESTURE_READ_TO_END;
		}
		return 0;
	}

	/** The name to speak for a character: its special name, or the character itself. */
	public static String getCharName(char c) {
		String name = getSpecialCharName(c, true, true, true);
		return name != null ? name : String.valueOf(c);
	}

	/** The spoken name of a blank, punctuation or symbol character (as asked), else null. */
	public static String getSpecialCharName(char c, boolean blanks, boolean punctuation, boolean symbols) {
		int i;
		if (blanks && (i = WHITE_CHARS.indexOf(c)) >= 0) {
			return WHITE_NAMES[i];
		}
		if (punctuation && (i = PUNCT_CHARS.indexOf(c)) >= 0) {
			return PUNCT_NAMES[i];
		}
		if (symbols && (i = SYMBOL_CHARS.indexOf(c)) >= 0) {
			return SYMBOL_NAMES[i];
		}
		return null;
	}

	/** Shortens a long text for speech: its start and end around "省略". */
	public static String abbreviate(String text) {
		// Texts of 20 characters or fewer, and null, come back unchanged. A 26-character text
		// keeps its first 10 and last 5 characters.
		if (text == null || text.length() <= 20) {
			return text;
		}
		return text.substring(0, 10) + "……省略……" + text.substring(text.length() - 5);
	}

	public static boolean isAutoBrightness() {
		if (appContext == null) {
			return false;
		}
		return Settings.System.getInt(appContext.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
	}

	/** Sets this window's brightness, value 0..255. */
	public static void setScreenBrightness(Activity activity, int value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Clamped, then scaled: 128 gives about 0.502, 300 gives 1.0, and -5 gives 0.
		lp.screenBrightness = Math.max(0, Math.min(value, 255)) / 255f;
		activity.getWindow().setAttributes(lp);
	}

	public static boolean isPackageInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean checkPackage(Context context, String packageName) {
		return isPackageInstalled(context, packageName);
	}

	/** Opens the dialler with the number, in the maker's phone app when it is installed. */
	public static void dial(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// When that package is absent, the system picks the dialler.
		if (isPackageInstalled(context, "com.elvator.phonepackage")) {
			intent.setPackage("com.elvator.phonepackage");
		}
		// NEW_TASK lets a non-Activity context start the dialler.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void sendSms(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Calls the number at once; simSlot -1 lets the phone choose the card. */
	public static void callPhone(Activity activity, Context context, String number, int simSlot) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
		// The slot extra is added only for 0 or more.
		if (simSlot >= 0) {
			intent.putExtra("com.android.phone.extra.slot", simSlot);
		}
		(activity != null ? activity : context).startActivity(intent);
	}

	/** A short vibration with speech, when the phone app's VibrateWithVoiceLevel is on (its level sets the length). */
	public static void playFeedback(Context context) {
		int level = SpeakManager.getInstance().getVibrateWithVoiceLevel();
		if (level > 0) {
			// Length is level × 15 ms, e.g. level 2 gives 30 ms. A level of 0 or less gives no
			// vibration.
			vibrate(context, level * 15);
		}
	}

	/** A fixed short vibration for a gesture step. */
	public static void performFeedback(Context context) {
		vibrate(context, 20);
	}

	private static void vibrate(Context context, long ms) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// A device without a vibrator gets nothing.
		if (vibrator != null) {
			vibrator.vibrate(ms);
		}
	}

	/** CommonListView's hook for each user action; nothing in this app keeps its time. */
	public static void onUserAction(Context context) {
	}

	/** Manufacturer_model_product, e.g. "alps_HT-F8_full_nx35asm". */
	public static String getDeviceModel() {
		return Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.PRODUCT;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static boolean isKeypadDevice() {
		return appContext != null
				&& appContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY;
	}

	public static String getBuildKey() {
		return Build.FINGERPRINT;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service counts as no network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String formatDate(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	public static String formatSize(long bytes) {
		// E.g. 1023 gives "1023字节", 1536 gives "1.5K", and 1048576 gives "1M". One decimal place
		// is shown at most.
		if (bytes < 1024) {
			return bytes + "字节";
		}
		DecimalFormat df = new DecimalFormat("0.#");
		if (bytes < 1024 * 1024) {
			return df.format(bytes / 1024.0) + "K";
		}
		if (bytes < 1024L * 1024 * 1024) {
			return df.format(bytes / 1024.0 / 1024) + "M";
		}
		return df.format(bytes / 1024.0 / 1024 / 1024) + "G";
	}

	/** The app's storage folder (its cache, which the FileProvider shares). */
	public static File getStorageDir(Context context) {
		return context.getCacheDir();
	}

	/** Opens the installer for an APK; a bare file name is looked up in the download folder. */
	public static void installApk(Context context, String fileName) {
		File file = new File(fileName);
		if (!file.isAbsolute()) {
			// A relative name is taken from "下载/" under the cache folder.
			file = new File(getStorageDir(context), "下载/" + fileName);
		}
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
				: Uri.fromFile(file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		// The read grant lets the installer open the provider URI.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}

	/**
	 * Children are deleted first, so each folder is empty when its own delete runs. Failed deletes
	 * are ignored, and a plain file has no children.
	 */
	public static void deleteDir(File dir) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		dir.delete();
	}

	public static void log(String tag, String msg) {
		Log.d(tag, msg);
	}
}
