/*
 * Keeps up to 32 DMStockData entries keyed by string in one static HashMap, accessed through a
 * lazily created singleton. getInstance tries to read a serialized DMStockCache from a fixed file
 * in the app's files directory, and on any failure logs the error and starts with a new instance.
 * putCacheData evicts the entry with the smallest lastrefresh once the map is full. savetoFile
 * writes the instance back to the same path and only prints any I/O error.
 */
package com.elvator.stock;

import android.content.Context;

import com.elvator.common.ActionUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class DMStockCache implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int CACHE_MAX_LENGTH = 32;

	private static DMStockCache CACHE_INSTANCE;
	private static final Map<String, DMStockData> CACHE_DATA;
	/**
	 * Built from the first Context passed to getConfigFilePath and reused on every later call.
	 */
	private static String mDMStockCacheFile = null;

	static {
		CACHE_DATA = new HashMap<String, DMStockData>();
	}

	private void PWrite(Context context) {
		// 保存缓存到本地。
		try {
			ObjectOutputStream mOOS;
			mOOS = new ObjectOutputStream(new FileOutputStream(getConfigFilePath(context))); // 创建一个ObjectOutputStream输出流对象
			mOOS.writeObject(this); // 将对象写入本地文件中
			mOOS.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取配置文件路径
	 */
    public static String getConfigFilePath(Context context) {
		if (mDMStockCacheFile == null) {
			mDMStockCacheFile = context.getFilesDir().getAbsolutePath() + "/dmstockcache.data";
		}
		return mDMStockCacheFile;
    }
	
	public static DMStockCache getInstance(Context context) {
		if (null == CACHE_INSTANCE) {
			initDMStockCache(context);
		}
		return CACHE_INSTANCE;
	}

	private static void initDMStockCache(Context context) {
		ObjectInputStream ois = null;
		try {
			try {
				ois = new ObjectInputStream(new FileInputStream(getConfigFilePath(context)));
				// Any failure here, such as a missing file, unreadable data or a wrong class, is
				// caught below and replaced by a new, empty instance.
				CACHE_INSTANCE = (DMStockCache) ois.readObject();
			} catch (Exception e) {
				ActionUtils.log("DMStockCache", e.toString());
				CACHE_INSTANCE = new DMStockCache();
			} finally {
				if (ois != null) {
					ois.close();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void removeOldData() {
        // Starting from the largest time picks the entry with the smallest lastrefresh, so one
        // entry always goes, even when none is older than now.
        long mTime = Long.MAX_VALUE;
        String key = null;
		for (Map.Entry<String, DMStockData> entry : CACHE_DATA.entrySet()) {  
			DMStockData tempval = entry.getValue();
			if (tempval.lastrefresh < mTime) {
				mTime = tempval.lastrefresh;
				key = entry.getKey();
			}
		}
		// When two entries share the same smallest time, the one met first in HashMap iteration
		// order goes, and that order is unspecified.
		CACHE_DATA.remove(key);
	}

	public DMStockData getCacheData(String key) {
		return CACHE_DATA.get(key);
	}

	public void putCacheData(String key, DMStockData stock) {
		// Size alone triggers eviction, before the put, so it also happens when the key is already
		// present.
		if (CACHE_DATA.size() == CACHE_MAX_LENGTH) {
			removeOldData();
		}
		CACHE_DATA.put(key, stock);
	}

	public void savetoFile(Context context) {
		PWrite(context);
	}
}
