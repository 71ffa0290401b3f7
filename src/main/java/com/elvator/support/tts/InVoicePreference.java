/*
 * Holds text-to-speech voice settings and reads and writes them through a SharedPreferences
 * instance, or through the SpeakManager singleton's preference methods when that instance is null.
 * reloadPrefix turns the stored integers into bracketed tag strings such as "[m3][s4]...", one for
 * each of three key sets: single, CN and EN. The results are cached in fields, so callers must
 * call reloadPrefix after changing values or key names, and before reading getPrefix, getCNPrefix
 * or getENPrefix. Third-party engine settings are stored per package: the current package name is
 * appended to the base key.
 */
package com.elvator.support.tts;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.elvator.common.SpeakManager;

public class InVoicePreference {

	/**
	 * Range bounds published for callers; no method in this class clamps a stored value to them.
	 */
	public static final int MIN_SPEECH_RATE = 10;

	public static final int MAX_SPEECH_RATE = 600;

	public static final int MIN_SPEECH_PITCH = 25;

	public static final int MAX_SPEECH_PITCH = 400;

	/**
	 * Key names are mutable instance fields, so the set*Keys and setPRE_* methods can point this
	 * object at another preference layout; every read and write uses the field's current value.
	 */
	public String PRE_INVOICE_ORDINAL = "InVoice_Ordinal";

	public String PRE_PACKAGE = "tts_engine_package";

	public String PRE_TTS_SPEED = "tts_engine_speed";

	public String PRE_TTS_VOLUME = "tts_engine_volume";

	public String PRE_TTS_PITCH = "tts_engine_pitch";

	/**
	 * Held for callers only; the third-party speed getter and setter here do not consult or clamp
	 * against it.
	 */
	private int maxThirdTtsSpeed = 50;

	public String PRE_ROLE = "role";

	public String PRE_SEED = "speed";

	public String PRE_VOLUME = "volume";

	public String PRE_PITCH = "pitch";

	public String PRE_NUMBER = "number";

	public String PRE_WORD = "word";

	public String PRE_STYLE = "style";

	public String PRE_EFFECT = "effect";

	public String PRE_CN_ROLE = "cn_role";

	public String PRE_CN_SEED = "cn_speed";

	public String PRE_CN_VOLUME = "cn_volume";

	public String PRE_CN_PITCH = "cn_pitch";

	public String PRE_CN_NUMBER = "cn_number";

	public String PRE_CN_WORD = "cn_word";

	public String PRE_CN_STYLE = "cn_style";

	public String PRE_CN_EFFECT = "cn_effect";

	public String PRE_EN_ROLE = "en_role";

	public String PRE_EN_SEED = "en_speed";

	public String PRE_EN_VOLUME = "en_volume";

	public String PRE_EN_PITCH = "en_pitch";

	public String PRE_EN_NUMBER = "en_number";

	public String PRE_EN_WORD = "en_word";

	public String PRE_EN_STYLE = "en_style";

	public String PRE_EN_EFFECT = "en_effect";
	/**
	 * Cached tag strings that stay empty until reloadPrefix runs and go stale whenever the values
	 * or key names behind them change.
	 */
	private String Prefix = "";
	private String CNPrefix = "";
	private String ENPrefix = "";

	/**
	 * When null, which is possible only through the SharedPreferences constructors, every get and
	 * put falls through to SpeakManager's preference methods.
	 */
	public final SharedPreferences sp;

	/**
	 * Only stored and returned here; both one-argument constructors default it to true.
	 */
	private final boolean offEnable;

	public InVoicePreference(Context context) {
		this(context, true);
	}

	public InVoicePreference(Context context, boolean offEnable) {
		this.sp = PreferenceManager.getDefaultSharedPreferences(context);
		this.offEnable = offEnable;
	}

	public InVoicePreference(SharedPreferences sp) {
		this(sp, true);
	}

	public InVoicePreference(SharedPreferences sp, boolean offEnable) {
		this.sp = sp;
		this.offEnable = offEnable;
	}

	public boolean getBoolean(String key, boolean defValue) {
		if (sp != null) {
			return sp.getBoolean(key, defValue);
		}
		return SpeakManager.getInstance().getBooleanPref(key, defValue);
	}

	public String getCNPrefix() {
		return CNPrefix;
	}

	public String getENPrefix() {
		return ENPrefix;
	}

	public InVoiceEngine getInVoiceEngine() {
		// The engine is stored as an enum ordinal, with a default of 0 for the first constant; a
		// stored value outside the range of InVoiceEngine.values() makes the array index throw.
		int ordinal = getInt(PRE_INVOICE_ORDINAL, 0);
		return InVoiceEngine.values()[ordinal];
	}

	public int getInt(String key, int defaultValue) {
		if (sp != null) {
			return sp.getInt(key, defaultValue);
		}
		return SpeakManager.getInstance().getIntPref(key, defaultValue);
	}

	public int getMaxThirdTtsSpeed() {
		return maxThirdTtsSpeed;
	}

	public String getPrefix() {
		return Prefix;
	}

	public String getString(String key, String defValue) {
		if (sp != null) {
			return sp.getString(key, defValue);
		}
		return SpeakManager.getInstance().getStringPref(key, defValue);
	}

	public String getThirdTtsName() {
		return getString(PRE_PACKAGE, null);
	}

	public int getThirdTtsPitch() {
		// The key is the base name followed by the package, so package "a.b" reads
		// "tts_engine_pitcha.b"; with no stored package, or no value yet, the result is 5.
		String pkg = getString(PRE_PACKAGE, null);
		return !TextUtils.isEmpty(pkg) ? getInt(PRE_TTS_PITCH + pkg, 5) : 5;
	}

	public String getThirdTtsPrefix() {
		// With a package set and default values this yields "[s4][v8][t5]"; with no package it
		// returns an empty string and the three getters are never called.
		String thirdTtsPrefix = "";
		if (!TextUtils.isEmpty(getString(PRE_PACKAGE, null))) {
			StringBuilder builder = new StringBuilder();
			builder.append("[s").append(getThirdTtsSpeed()).append("]");
			builder.append("[v").append(getThirdTtsVolume()).append("]");
			builder.append("[t").append(getThirdTtsPitch()).append("]");
			thirdTtsPrefix = builder.toString();
		}
		return thirdTtsPrefix;
	}

	public int getThirdTtsSpeed() {
		String pkg = getString(PRE_PACKAGE, null);
		return !TextUtils.isEmpty(pkg) ? getInt(PRE_TTS_SPEED + pkg, 4) : 4;
	}

	public int getThirdTtsVolume() {
		String pkg = getString(PRE_PACKAGE, null);
		return !TextUtils.isEmpty(pkg) ? getInt(PRE_TTS_VOLUME + pkg, 8) : 8;
	}

	public boolean isOffEnable() {
		return offEnable;
	}

	public void putBoolean(String key, boolean value) {
		if (sp != null) {
			// commit writes synchronously, so a get that follows immediately sees the new value;
			// putInt and putString do the same.
			sp.edit().putBoolean(key, value).commit();
		} else {
			SpeakManager.getInstance().setBooleanPref(key, value);
		}
	}

	public void putInt(String key, int value) {
		if (sp != null) {
			sp.edit().putInt(key, value).commit();
		} else {
			SpeakManager.getInstance().setIntPref(key, value);
		}
	}

	public void putString(String key, String value) {
		if (sp != null) {
			sp.edit().putString(key, value).commit();
		} else {
			SpeakManager.getInstance().setStringPref(key, value);
		}
	}

	/**
	 * Concatenates eight tags in the fixed order m, s, v, t, n, h, f, e; with nothing stored,
	 * Prefix becomes "[m3][s4][v8][t5][n0][h0][f1][e0]", since XIAOYAN's id is 3.
	 */
	public void reloadPrefix() {
		Prefix = new StringBuilder().append("[m")
				.append(getInt(PRE_ROLE, InVoiceRoler.XIAOYAN.getId())).append("]")
				.toString()
				+ new StringBuilder().append("[s")
				.append(getInt(PRE_SEED, 4)).append("]").toString()
				+ new StringBuilder().append("[v")
				.append(getInt(PRE_VOLUME, 8)).append("]").toString()
				+ new StringBuilder().append("[t")
				.append(getInt(PRE_PITCH, 5)).append("]").toString()
				+ new StringBuilder().append("[n")
				.append(getInt(PRE_NUMBER, 0)).append("]").toString()
				+ new StringBuilder().append("[h").append(getInt(PRE_WORD, 0))
				.append("]").toString()
				+ new StringBuilder().append("[f")
				.append(getInt(PRE_STYLE, 1)).append("]").toString()
				+ new StringBuilder().append("[e")
				.append(getInt(PRE_EFFECT, 0)).append("]").toString();
		// CN and EN use the literal 3 as their default role, so with empty preferences all three
		// prefixes come out identical.
		CNPrefix = new StringBuilder()
				.append("[m").append(getInt(PRE_CN_ROLE, 3)).append("]")
				.toString()
				+ new StringBuilder().append("[s")
				.append(getInt(PRE_CN_SEED, 4)).append("]").toString()
				+ new StringBuilder().append("[v")
				.append(getInt(PRE_CN_VOLUME, 8)).append("]").toString()
				+ new StringBuilder().append("[t")
				.append(getInt(PRE_CN_PITCH, 5)).append("]").toString()
				+ new StringBuilder().append("[n")
				.append(getInt(PRE_CN_NUMBER, 0)).append("]").toString()
				+ new StringBuilder().append("[h")
				.append(getInt(PRE_CN_WORD, 0)).append("]").toString()
				+ new StringBuilder().append("[f")
				.append(getInt(PRE_CN_STYLE, 1)).append("]").toString()
				+ new StringBuilder().append("[e")
				.append(getInt(PRE_CN_EFFECT, 0)).append("]").toString();
		ENPrefix = new StringBuilder()
				.append("[m").append(getInt(PRE_EN_ROLE, 3)).append("]")
				.toString()
				+ new StringBuilder().append("[s")
				.append(getInt(PRE_EN_SEED, 4)).append("]").toString()
				+ new StringBuilder().append("[v")
				.append(getInt(PRE_EN_VOLUME, 8)).append("]").toString()
				+ new StringBuilder().append("[t")
				.append(getInt(PRE_EN_PITCH, 5)).append("]").toString()
				+ new StringBuilder().append("[n")
				.append(getInt(PRE_EN_NUMBER, 0)).append("]").toString()
				+ new StringBuilder().append("[h")
				.append(getInt(PRE_EN_WORD, 0)).append("]").toString()
				+ new StringBuilder().append("[f")
				.append(getInt(PRE_EN_STYLE, 1)).append("]").toString()
				+ new StringBuilder().append("[e")
				.append(getInt(PRE_EN_EFFECT, 0)).append("]").toString();
	}

	/**
	 * Keys must come in the order role, speed, volume, pitch, number, word, style, effect. Extra
	 * keys are ignored. With fewer than eight, an exception is thrown after the earlier fields
	 * were already reassigned. The cached prefix does not change until reloadPrefix runs.
	 */
	public void setDoubleCNVoiceKeys(String... keys) {
		int n = 0;
		PRE_CN_ROLE = keys[n++];
		PRE_CN_SEED = keys[n++];
		PRE_CN_VOLUME = keys[n++];
		PRE_CN_PITCH = keys[n++];
		PRE_CN_NUMBER = keys[n++];
		PRE_CN_WORD = keys[n++];
		PRE_CN_STYLE = keys[n++];
		PRE_CN_EFFECT = keys[n++];
	}

	public void setDoubleENVoiceKeys(String... keys) {
		int n = 0;
		PRE_EN_ROLE = keys[n++];
		PRE_EN_SEED = keys[n++];
		PRE_EN_VOLUME = keys[n++];
		PRE_EN_PITCH = keys[n++];
		PRE_EN_NUMBER = keys[n++];
		PRE_EN_WORD = keys[n++];
		PRE_EN_STYLE = keys[n++];
		PRE_EN_EFFECT = keys[n++];
	}

	public void setInVoiceEngine(InVoiceEngine engine) {
		setInVoiceEngine(engine, null);
	}

	/**
	 * In the SharedPreferences branch, both values go through one editor and one commit, so they
	 * are written together; a null pkg leaves the stored package unchanged.
	 */
	public void setInVoiceEngine(InVoiceEngine engine, String pkg) {
		if (sp != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(PRE_INVOICE_ORDINAL, engine.ordinal());
			if (pkg != null) {
				editor.putString(PRE_PACKAGE, pkg);
			}
			editor.commit();
		} else {
			SpeakManager.getInstance().setIntPref(PRE_INVOICE_ORDINAL,
							engine.ordinal());
			if (pkg != null) {
				SpeakManager.getInstance().setStringPref(PRE_PACKAGE, pkg);
			}
		}
	}

	public void setMaxThirdTtsSpeed(int maxThirdTtsSpeed) {
		this.maxThirdTtsSpeed = maxThirdTtsSpeed;
	}

	public void setPRE_INVOICE_ORDINAL(String pRE_INVOICE_ORDINAL) {
		PRE_INVOICE_ORDINAL = pRE_INVOICE_ORDINAL;
	}

	/**
	 * Changing this key changes which stored package the third-party getters and setters use, and
	 * therefore which per-package keys they touch.
	 */
	public void setPRE_PACKAGE(String pRE_PACKAGE) {
		PRE_PACKAGE = pRE_PACKAGE;
	}

	public void setSingleVoiceKeys(String... keys) {
		int n = 0;
		PRE_ROLE = keys[n++];
		PRE_SEED = keys[n++];
		PRE_VOLUME = keys[n++];
		PRE_PITCH = keys[n++];
		PRE_NUMBER = keys[n++];
		PRE_WORD = keys[n++];
		PRE_STYLE = keys[n++];
		PRE_EFFECT = keys[n++];
	}

	public void setThirdTtsPitch(int pitch) {
		// Without a stored package this setter is a silent no-op, so setInVoiceEngine with a
		// package must run first; the speed and volume setters behave the same way.
		String pkg = getString(PRE_PACKAGE, null);
		if (!TextUtils.isEmpty(pkg)) {
			putInt(PRE_TTS_PITCH + pkg, pitch);
		}
	}

	public void setThirdTtsSpeed(int speed) {
		String pkg = getString(PRE_PACKAGE, null);
		if (!TextUtils.isEmpty(pkg)) {
			putInt(PRE_TTS_SPEED + pkg, speed);
		}
	}

	public void setThirdTtsVolume(int volume) {
		String pkg = getString(PRE_PACKAGE, null);
		if (!TextUtils.isEmpty(pkg)) {
			putInt(PRE_TTS_VOLUME + pkg, volume);
		}
	}
}
