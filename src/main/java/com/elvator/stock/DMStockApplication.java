/*
 * Application subclass that exposes itself statically and wraps one private SharedPreferences file
 * with typed getters and setters. `onCreate` opens that file and then runs a one-time import of
 * `Config` entries. Every write commits immediately.
 */
package com.elvator.stock;

import android.app.Application;
import android.content.SharedPreferences;

import com.elvator.common.Config;

public class DMStockApplication extends Application {
	/**
	 * The same string serves as the preferences file name here and as a boolean key in
	 * `DMSTOCK_DB_INIT`.
	 */
	public static final String PRE_NAME = "DMstockDbinit";
	private static final String DMSTOCK_DB_INIT = "DMstockDbinit";
	private static final String CONFIG_TRANSFER = "config_transfer";

	private static final String AUTO_REPORT = "AUTO_REPORT";
	private static final String AUTO_REPORT_CONTENT = "AUTO_REPORT_CONTENT";
	private static final String AUTO_REPORT_TIME = "AUTO_REPORT_TIME";
	
	/**
	 * Set only in `onCreate`, so it is null before the Application is created.
	 */
	private static DMStockApplication INSTANCE;
	
	public static DMStockApplication getInstance() {
		return INSTANCE;
	}
	
	public void configTransfer() {
		// The flag defaults to true, so the import runs until it is written as false in the same
		// commit as the copied values. Only Integer, Boolean and String values are copied; other
		// types are skipped.
		if (sp.getBoolean(CONFIG_TRANSFER, true)) {
	        Config.setConfigFilePath(this.getFilesDir().getAbsolutePath()+"/config.data");
	        Config config = Config.getInstance();
			SharedPreferences.Editor edit = sp.edit();
	        for (String key : config.keySet()) {
	        	Object value = config.get(key);
	        	if(value instanceof Integer) {
	        		edit.putInt(key, (Integer) value);
	        	} else if(value instanceof Boolean) {
	        		edit.putBoolean(key, (Boolean) value);
	        	} else if(value instanceof String) {
	        		edit.putString(key, (String) value);
	        	}
			}
	        edit.putBoolean(CONFIG_TRANSFER, false);
	        edit.commit();
		}
	}
	
	public int getAutoReport() {
		return getInt(AUTO_REPORT, 0);
	}
	
	public int getAutoReportContent() {
		return getInt(AUTO_REPORT_CONTENT, 0);
	}
	
	public int getAutoReportTime() {
		// Unlike the other auto-report settings, which default to 0, the report time defaults to
		// 5.
		return getInt(AUTO_REPORT_TIME, 5);
	}
	
	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean isDmstockDbInit() {
		return sp.getBoolean(DMSTOCK_DB_INIT, false);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
		// `sp` must be assigned before `configTransfer`, which reads and writes it.
		sp = getSharedPreferences(PRE_NAME, MODE_PRIVATE);
		configTransfer();
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(key, value);
		edit.commit();
	}

	public void putInt(String key, int value) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(key, value);
		edit.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor edit = sp.edit();
		edit.putString(key, value);
		edit.commit();
	}

	public void setAutoReport(int cmd) {
		putInt(AUTO_REPORT, cmd);
	}
	
	public void setAutoReportContent(int cmd) {
		putInt(AUTO_REPORT_CONTENT, cmd);
	}
	
	public void setAutoReportTime(int cmd) {
		putInt(AUTO_REPORT_TIME, cmd);
	}
	
	public void setDmstockDbInit(boolean init) {
		sp.edit().putBoolean(DMSTOCK_DB_INIT, init).commit();
	}

	private SharedPreferences sp;

}
