/*
 * Gathers a device profile into one process-wide instance and serialises it to pretty-printed JSON
 * with fastjson. The profile holds the last known location, device id, MAC, manufacturer, brand,
 * model, a root check, API level and two app version codes. init must run before the getters hold
 * real values. Each init call refreshes latitude and longitude, but the remaining fields are
 * filled only on the first call. On that first call, the device id, MAC, vendor, brand and model
 * keep any non-empty value already set through their setters. The root flag, API level and version
 * codes are always overwritten on that call.
 */
package com.elvator.support.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.PropertyFilter;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.elvator.device.StorageUtils;
import com.elvator.support.Fusion;

import java.io.File;

public class DeviceFeature {

	/**
	 * Set at the end of the first init(). After that, init only rereads latitude and longitude.
	 */
	private boolean inited = false;

	private static DeviceFeature instance = new DeviceFeature();

	private int api;

	private String brand;

	private int elvatorCode;

    private String imei;

	private double latitude;

	private double longitude;

	private String mac;

	private String model;

	private boolean root;

	private String vendor;

	private int versionCode;

	/**
	 * fastjson calls apply for each property and includes it only when apply returns true. This
	 * filter drops only the names filter, instance and inited.
	 */
	public static PropertyFilter filter = new PropertyFilter() {
		@Override
		public boolean apply(Object object, String name, Object value) {
			return !name.equals("filter") && !name.equals("instance") && !name.equals("inited");
		}
	};

	/**
	 * Reads the passive provider's last fix, so no new location request is made. When there is no
	 * fix, or any exception occurs (such as a missing permission), the result is 0.
	 */
	public static double getGPSLatitude(Context context) {
		try {
			LocationManager mLocationManager = (LocationManager)
					context.getSystemService(Context.LOCATION_SERVICE);
			Location location = mLocationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			return location != null ? location.getLatitude() : 0;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Mirrors getGPSLatitude for longitude and returns 0 in the same cases.
	 */
	public static double getGPSLongitude(Context context) {
		try {
			LocationManager locationManager = (LocationManager)
					context.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
			return location != null ? location.getLongitude() : 0;
		} catch (Exception e) {
			return 0;
		}
	}

    public static String getIMEI(Context context){
		return StorageUtils.getDeviceId2(context);
	}

	public static DeviceFeature getInstance() {
		return instance;
	}

	/**
	 * Uses the fixed all-f string only when the WifiManager or its connection info is null.
	 * Otherwise it passes on whatever getMacAddress returns.
	 */
	public static String getMAC(Context context) {
		WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = null == manager ? null : manager.getConnectionInfo();
		return null == info ? "ffffffffffff" : info.getMacAddress();
	}

	/**
	 * 获取指定包的版本号
	 */
	public static int getVersion(Context context, String packageName){
		int versionCode = 0;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 获取指定包的版本名
	 */
	public static String getVersionName(Context context, String packageName){
		String versionName;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "非稳定版";
			e.printStackTrace();
		}
		return versionName;
	}

	public int getApi() {
		return this.api;
	}

	public String getBrand() {
		return this.brand;
	}

    public int getElvatorCode() {
		return this.elvatorCode;
	}

	public String getImei() {
		return this.imei;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

    public String getMac() {
		return this.mac;
	}

	public String getModel() {
		return this.model;
	}

	public String getVendor() {
		return this.vendor;
	}

	public int getVersionCode() {
		return this.versionCode;
	}

	public void init(Context context) {
		longitude = getGPSLongitude(context);

		latitude = getGPSLatitude(context);
		if (!inited) {
			if (Fusion.isEmpty(this.imei)) {
				this.imei = getIMEI(context);
			}
			if (Fusion.isEmpty(this.mac)) {
				this.mac = getMAC(context);
			}
			if (Fusion.isEmpty(this.vendor)) {
				this.vendor = Build.MANUFACTURER;
			}
			if (Fusion.isEmpty(this.brand)) {
				this.brand = Build.BRAND;
			}
			if (Fusion.isEmpty(this.model)) {
				this.model = Build.MODEL;
			}
			// Runs the file checks once here. isRoot() then returns this cached answer.
			this.root = isRooted();
			this.api = android.os.Build.VERSION.SDK_INT;
			// versionCode holds the cloud app's version, and elvatorCode holds the phone app's
			// version.
			this.versionCode = getVersion(context, "com.elvator.cloud");
			this.elvatorCode = getVersion(context, "com.elvator.phoneapp");
			inited = true;
		}
	}

	public boolean isRoot() {
		return root;
	}

	/**
	 * Checks six su locations in order and returns true at the first one found. It returns false
	 * only when none of them exists.
	 */
	public boolean isRooted() {
		File file = null;
		String[] suPaths = new String[6];
		suPaths[0] = "/sbin/su";
		suPaths[1] = "/system/bin/su";
		suPaths[2] = "/system/xbin/su";
		suPaths[3] = "/data/local/xbin/su";
		suPaths[4] = "/data/local/bin/su";
		suPaths[5] = "/system/sd/xbin/su";

		for (String path : suPaths) {
			file = new File(path);
			if (file.exists()) {
				return true;
			}

		}

		return false;
	}

	public void setApi(int api) {
		this.api = api;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

    public void setElvatorCode(int elvatorCode) {
		this.elvatorCode = elvatorCode;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Any property whose name the filter rejects never appears in the output.
	 */
	public String toJSON() {
		return JSON.toJSONString(this, filter, SerializerFeature.PrettyFormat);
	}

}
