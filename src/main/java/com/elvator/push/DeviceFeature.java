/*
 * Gathers this device's identity, build, root and location details into one shared instance so
 * they can be sent as a JSON document. The static helpers each query the system directly. `init`
 * calls them once, through the `inited` flag, and stores their results in fields. The getters and
 * setters then expose or override those fields, and `toJSON` serialises the instance's properties.
 * Call `init` before reading the fields, or they keep their Java defaults (null, 0, false).
 */
package com.elvator.push;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.c.permissions.PermissionUtils;
import com.elvator.common.Util2;
import com.elvator.device.StorageUtils;

import java.io.File;

public class DeviceFeature {

	/**
	 * Eagerly created instance returned by `getInstance`; its fields stay empty until `init` runs.
	 */
	private static DeviceFeature instance = new DeviceFeature();

	private String imei;
	private String mac;
	private String vendor; //厂家
	private String brand; //品牌
	private String model; //型号
	private boolean root;
	private int api;
	private int versionCode;
	private int elvatorCode;
	private double longitude;
	private double latitude;
	/**
	 * Set only at the end of `init`, so later `init` calls do nothing, even with a different
	 * Context.
	 */
	private boolean inited = false;

	/**
	 * Reads the latitude of the passive provider's last cached fix, without asking for a new one.
	 * It returns 0 when the coarse-location permission is missing, no fix is cached, or any
	 * exception is thrown.
	 */
	public static double getGPSLatitude(Context context) {
		double latitude = 0;
		try {
			if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);

				// 获取位置信息
				Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude();
				}
			}
		} catch (Exception e) {}
		return latitude;
	}

	/**
	 * Same lookup as `getGPSLatitude`, but returns the longitude. Each method queries the last
	 * known fix on its own.
	 */
	public static double getGPSLongitude(Context context) {
		double longitude = 0;
		try {
			if (PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
				LocationManager locationManager = (LocationManager) context
						.getSystemService(Context.LOCATION_SERVICE);

				// 获取位置信息
				Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
				if (location != null) {
					longitude = location.getLongitude();
				}
			}
		} catch (Exception e) {}
		return longitude;
	}

    public static String getIMEI(Context context) {
		return StorageUtils.getDeviceId2(context);
	}

	public static DeviceFeature getInstance() {
		return instance;
	}

	public static String getMAC(Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The WifiManager can be null, and so can its connection info, so both are checked before
		// reading the address.
		WifiInfo info = (null == wifi ? null : wifi.getConnectionInfo());
		// Fixed fallback returned when there is no Wi-Fi service or connection info.
		if (null == info) return "ffffffffffff";
		return info.getMacAddress();
	}

	public int getApi() {
		return api;
	}

	public String getBrand() {
		return brand;
	}

	public int getElvatorCode() {
		return elvatorCode;
	}

	public String getImei() {
		return imei;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getMac() {
		return mac;
	}

	public String getModel() {
		return model;
	}

	public String getVendor() {
		return vendor;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void init(Context context) {
		if(inited) {
			return;
		}
		// Values collected here are stored once and kept, even if the setters change them later.
		imei = getIMEI(context);
		mac = getMAC(context);
		vendor = Build.MANUFACTURER;
		brand = Build.BRAND;
		model = Build.MODEL;
		root = isRooted();
		api = Build.VERSION.SDK_INT;
		// versionCode refers to "com.elvator.cloud" while elvatorCode refers to
		// "com.elvator.phoneapp".
		versionCode = Util2.getVersionCode(context, "com.elvator.cloud");
		elvatorCode = Util2.getVersionCode(context, "com.elvator.phoneapp");
		// The location helpers already swallow their own exceptions; this guard keeps a failure
		// from stopping `inited` from being set.
		try {
			longitude = getGPSLongitude(context);
			latitude = getGPSLatitude(context);
		} catch(Exception e) {}
		inited = true;
	}

    public boolean isRoot() {
		return root;
	}

	/**
	 * Treats the device as rooted if an `su` file exists at any of the six listed paths. It stops
	 * at the first path found.
	 */
	public boolean isRooted() {
		String[] locations = new String[] { "/sbin/su",
				"/system/bin/su", "/system/xbin/su", "/data/local/xbin/su",
				"/data/local/bin/su", "/system/sd/xbin/su" };
		for (String location : locations) {
			if (new File(location).exists()) {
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

	public void setRoot(boolean isroot) {
		this.root = isroot;
	}

	public void setVendor(String vendor) {
		this.vendor = vendor;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	/**
	 * Serialises this instance's properties as indented JSON through fastjson.
	 */
	public String toJSON() {
		return JSON.toJSONString(this, SerializerFeature.PrettyFormat);
	}

}
