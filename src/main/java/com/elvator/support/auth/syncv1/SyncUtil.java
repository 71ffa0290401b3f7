/*
 * Static helpers for sync data: GZIP-compressing a string to bytes and back, and preparing a
 * per-type folder under the app's internal files directory. syncDir creates the folder if it is
 * missing. If it already exists, it first removes the files it holds, so callers get a folder
 * without leftover files.
 */
package com.elvator.support.auth.syncv1;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class SyncUtil {
	/**
	 * Returns null for null or empty input. Otherwise it returns the GZIP bytes of the string,
	 * encoded with the given charset name. An IOException only prints its stack trace and does not
	 * reach the caller.
	 */
	public static byte[] compressToByte(String str, String encoding) {
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(str.getBytes(encoding));
            // Closing writes the GZIP trailer, so the bytes in out are complete only after this
            // call.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }
	
	// 只删除文件，目录本身保留
	private static boolean deleteDir(File dir) {
		// Recursion reaches nested directories, so files at every depth are removed, while every
		// directory, nested ones included, stays in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
				
			}
		} else {
			dir.delete();
		}
		
		return true;
	}
	
	/**
	 * 建同步文件夹，已存在时清空其中的文件
	 */
	public static File syncDir(Context context, String type) {
		// 创建同步文件夹
		File dir = new File(context.getFilesDir() + File.separator + type);
		// The folder is named by type directly under getFilesDir; for example, type "note" gives
		// <filesDir>/note.
		if (dir.exists()) {
			deleteDir(dir); // 有则先清空
		} else {
			dir.mkdirs(); // 否则创建
		}
		return dir;
	}

	
	/**
	 * Returns null for null or empty input. Otherwise it reads the GZIP stream in 256-byte chunks
	 * until read returns -1, then turns the collected bytes into text with the platform default
	 * charset. On an IOException the stack trace is printed and the text gathered so far is
	 * returned.
	 */
	public static String uncompressToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(bytes);
        try {
            GZIPInputStream ungzip = new GZIPInputStream(in);
            byte[] buffer = new byte[256];
            int n;
            while ((n = ungzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
            ungzip.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toString();
    }
}
