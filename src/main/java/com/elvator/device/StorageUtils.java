/*
 * Finds storage roots on the device. getVolumes calls StorageManager's getVolumePaths and
 * getVolumeList by reflection and pairs the results by index into VolumeInfo entries, keeping only
 * those whose path exists. getStoragePaths returns those paths, or else the fixed mount points
 * that exist. getStorageDirectory takes the first of them or the platform external storage
 * directory. An empty result comes back as null rather than as an empty collection. getDeviceId2
 * separately reads the telephony device id.
 */
package com.elvator.device;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {
    /**
     * Tried in this order only when reflection yields no volume, so the order decides which path
     * getStorageDirectory picks.
     */
    private static final String[] knownStoragePaths = {"/mnt/sdcard", "/mnt/sdcard/sdcard2", "/mnt/sdcard2", "/mnt/extrasd_bind", "/mnt/sdcard/external_sd", "/mnt/extSdCard", "/mnt/extsd", "/mnt/usbhost1", "/storage/sdcard1"};

    public static File getStorageDirectory(Context context) {
        // getStoragePaths never returns an empty array, only null or at least one path, so
        // paths[0] exists here.
        String[] paths = getStoragePaths(context, true);
        if (paths != null) {
            return new File(paths[0]);
        }
        return Environment.getExternalStorageDirectory();
    }

    static List<VolumeInfo> getVolumes(Context context, boolean insideOnly) {
        ArrayList<VolumeInfo> list = null;
        // A null context gives the same result as finding no volume.
        if (context == null) {
            return null;
        }
        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (sm != null) {
            try {
                // If the method is missing, getMethod throws and control jumps to the outer catch,
                // which ends in a null result.
                Method getVolumePaths = sm.getClass().getMethod("getVolumePaths", new Class[0]);
                String[] paths = null;
                if (getVolumePaths != null) {
                    paths = (String[]) getVolumePaths.invoke(sm, new Object[0]);
                }
                Method getVolumeList = sm.getClass().getMethod("getVolumeList", new Class[0]);
                Object[] objs = null;
                if (getVolumeList != null) {
                    objs = (Object[]) getVolumeList.invoke(sm, new Object[0]);
                }
                // Both arrays must be non-empty; otherwise list stays null and the method returns
                // null.
                if (!(objs == null || objs.length <= 0 || paths == null || paths.length <= 0)) {
                    Class<?> cls = Class.forName("android.os.storage.StorageVolume");
                    Method getDescription = null;
                    try {
                        // Each lookup may fail on its own: without getDescription the description
                        // stays null, and without getPath no volume is added.
                        getDescription = cls.getMethod("getDescription", new Class[0]);
                    } catch (Exception e) {
                    }
                    Method getPath = null;
                    try {
                        getPath = cls.getMethod("getPath", new Class[0]);
                    } catch (Exception e) {
                    }
                    // Entries are paired by index, so only the shorter length is walked: with 3
                    // paths and 2 volumes, paths[2] is ignored.
                    int count = Math.min(objs.length, paths.length);
                    // an exception stops the scan; volumes found so far are kept
                    for (int i = 0; i < count; i++) {
                        // The list may be created and stay empty; the size check below still turns
                        // that into null.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        Object obj = objs[i];
                        String description = null;
                        if (getDescription != null) {
                            description = (String) getDescription.invoke(obj, new Object[0]);
                        }
                        String path = null;
                        if (getPath != null) {
                            path = (String) getPath.invoke(obj, new Object[0]);
                        }
                        // The reflected path must exist on disk; paths[i] is kept alongside it as
                        // volumePath.
                        if (path != null && new File(path).exists()) {
                            list.add(new VolumeInfo(paths[i], path, description));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A null list and an empty list both become null.
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list;
    }

    /**
     * Returns the telephony device id, or null if the lookup throws.
     */
    public static String getDeviceId2(Context context) {
        String imei = null;
        try {
            if (Build.VERSION.SDK_INT < 14) {
            }
            imei = ((TelephonyManager) context.getSystemService("phone")).getDeviceId();
            return imei;
        } catch (Exception e) {
            return imei;
        }
    }

    /**
     * Prefers reflected volumes and returns each one's path field, not its volumePath.
     */
    public static String[] getStoragePaths(Context context, boolean insideOnly) {
        List<VolumeInfo> list = getVolumes(context, insideOnly);
        if (list != null) {
            String[] paths = new String[list.size()];
            for (int i = 0; i < paths.length; i++) {
                paths[i] = list.get(i).path;
            }
            return paths;
        }
        // Reached only when getVolumes returned null.
        ArrayList<String> volumes = new ArrayList<>();
        for (String path : knownStoragePaths) {
            if (new File(path).exists()) {
                volumes.add(path);
            }
        }
        if (volumes.size() <= 0) {
            return null;
        }
        String[] paths = new String[volumes.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = volumes.get(i);
        }
        return paths;
    }
}
