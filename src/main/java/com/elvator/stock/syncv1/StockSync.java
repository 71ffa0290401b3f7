/*
 * Backs up the stock app's database and chosen preference files to the cloud, and restores them.
 * backup zips the files into the cache directory on a background task, then hands the zip to
 * Sync.upload. On a mobile network the user confirms the upload first. restore lets Sync.restore
 * download an archive and unpacks it into a sync directory. It then copies the database files
 * back, rewrites each preference set from the archive, reinitialises ARManager and always deletes
 * the unpacked directory.
 */
package com.elvator.stock.syncv1;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.elvator.common.ActionUtils;
import com.elvator.stock.ARManager;
import com.elvator.stock.DMStockApplication;
import com.elvator.support.Fusion;
import com.elvator.support.Zip;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.DefaultAsyncTask;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.auth.syncv1.Sync;
import com.elvator.support.auth.syncv1.SyncType;
import com.elvator.support.auth.syncv1.SyncUtil;
import com.elvator.support.text.Formatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StockSync {

	/**
	 * Backup matches these names plus ".xml" exactly; restore instead takes every .xml file found
	 * in the archive.
	 */
	static final String PRE_NAMES[] = { "com.elvator.stock_preferences", "DMstockDbinit"};
	/**
	 * Backup resolves these names through getDatabasePath; restore matches them exactly against
	 * unzipped entry names.
	 */
	static final String DB_NAMES[] = { "DMStock.db" };

	public static void backup(final Activity activity, final String token) {
		final File zipFile = new File(activity.getCacheDir(), "stock.zip");

		AsyncTaskDialog.open(activity, "示例行情", "准备同步到云端的数据", new DefaultAsyncTask() {
			@Override
			public Integer doInBackground(AsyncTaskDialog taskDialog) {
				try {
					// Result 200 means a zip was written, -2 that nothing was found to pack and -1
					// an IOException; onFail turns each code into a spoken message, with -3 mapped
					// to a no-network one.
					return getBackupFile(activity, zipFile) ? 200 : -2;
				} catch (IOException e) {
					e.printStackTrace();
					return -1;
				}
			}

			@Override
			public boolean onFail(int resultCode) {
				if (resultCode == -2) {
					Fusion.syncForceTTS("没有需要同步的数据");
				} else if (resultCode == -3) {
					Fusion.syncForceTTS("当前没有可用的网络连接");
				} else {
					Fusion.syncForceTTS("备份失败,无法访问数据库");
				}
				return true;
			}

			@Override
			public boolean onSuccess() {
				// On a mobile connection the user first sees the zip size as the expected data
				// use; any other network type uploads at once.
				if (Fusion.getNetworkType(activity) == ConnectivityManager.TYPE_MOBILE) {
					ConfirmDialog.open(
							activity,
							"本次同步备份大概需要" + Formatter.formatSize(zipFile.length()) + "的流量,确定开始同步吗?",
							new FullScreenDialog.onResultListener() {
								@Override
								public void onResult(boolean bSucceed) {
									if (bSucceed) {
										Sync.upload(activity, token, SyncType.SYNC_STOCK, zipFile, true);
									}
								}
							});
				} else {
					Sync.upload(activity, token, SyncType.SYNC_STOCK, zipFile, true);
				}

				return true;
			}
		});
	}

	/**
	 * Copies the whole input in one transferTo call from offset 0 to its size, replacing the
	 * output file's contents.
	 */
	static void fileCopy_back(File inFile, File outFile) throws IOException {
		FileInputStream in = new FileInputStream(inFile);
		FileChannel inC = null;
		FileChannel outC = null;
		try {
			inC = in.getChannel();
			outC = new FileOutputStream(outFile).getChannel();
			inC.transferTo(0, inC.size(), outC);
		} catch (Exception e) {
			e.printStackTrace();
			// 不留下复制了一半的文件,并让恢复报告失败
			if (outC != null)
				outFile.delete();
			throw e;
		} finally {
			if (inC != null)
				inC.close();
			if (outC != null)
				outC.close();
		}
	}

	public static boolean getBackupFile(final Context context, File zipFile) throws IOException {
		File prefFiles[] = null;// 偏好设置文件
		// Preference xml files sit in a shared_prefs folder beside the files directory, so the
		// path is built from the files directory's parent.
		String preferencesDir = new File(context.getFilesDir().getParent(), "shared_prefs").getPath();
		// listFiles returns null when the folder does not exist; the null check below treats that
		// as no preference files.
		prefFiles = new File(preferencesDir).listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String filename) {
				for (String prename : PRE_NAMES) {
					if (TextUtils.equals(prename + ".xml", filename)) {
						return true;
					}
				}
				return false;
			}
		});

		File dbFiles[] = null;
		// Database paths are added only once the app reports its database initialised, and their
		// existence is not checked here.
		if(DMStockApplication.getInstance().isDmstockDbInit()) {
			dbFiles = new File[DB_NAMES.length];
			for (int i = 0; i < DB_NAMES.length; ++i) {
				String dbPath = DB_NAMES[i];
				File dbFile = context.getDatabasePath(dbPath);
				dbFiles[i] = dbFile;
			}
		}
		
		List<File> files = new ArrayList<File>();
		if (dbFiles != null) {
			for (int i = 0; i < dbFiles.length; ++i)
				files.add(dbFiles[i]);
		}

		if (prefFiles != null) {
			for (int i = 0; i < prefFiles.length; ++i)
				files.add(prefFiles[i]);
		}

		// 压缩文件
		if (files.isEmpty()) {
			// An empty list leaves the zip unwritten, and backup reports this as nothing to sync.
			return false;
		}

		Zip.zipFiles(files, zipFile);
		return true;
	}

	public static void restore(final Activity activity, String token, int migrationId) {
		final File dir = SyncUtil.syncDir(activity, "stocksync");
		Sync.restore(activity, token, SyncType.SYNC_STOCK, migrationId, new Sync.IRestoreHandler() {
			@Override
			public boolean onDownload(File zipFile) {
				try {
					Zip.upZipFile(zipFile, dir.getAbsolutePath());
					// 复制文件
					File dbFiles[] = dir.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							for (String dbname : DB_NAMES) {
								if (TextUtils.equals(filename, dbname)) {
									return true;
								}
							}
							return false;
						}
					});
					if (dbFiles != null) {
						for (File dbFile : dbFiles) {
							String name = dbFile.getName();
							fileCopy_back(dbFile, activity.getDatabasePath(name));
						}
					}

					File xmlFiles[] = dir.listFiles(new FilenameFilter() {
						@Override
						public boolean accept(File dir, String filename) {
							return filename.endsWith(".xml");
						}
					});
					if (xmlFiles != null) {
						for (int index = 0; index < xmlFiles.length; ++index) {
							File xmlFile = xmlFiles[index];

							String name = xmlFile.getName();
							// Strips ".xml", e.g. "DMstockDbinit.xml" gives "DMstockDbinit", whose
							// copy goes to "DMstockDbinittemp.xml".
							String prefName = name.substring(0, name.length() - 4);
							File backPre = new File(activity.getFilesDir().getParent(), "shared_prefs/" + prefName + "temp.xml");
							// The backup is loaded as a separate temp preference set and written
							// through the live editor, so the preferences object already loaded in
							// this process holds the restored values.
							fileCopy_back(xmlFile, backPre);

							SharedPreferences preferences = activity.getSharedPreferences(prefName, Context.MODE_PRIVATE);
							SharedPreferences tempPreferences = activity.getSharedPreferences(prefName + "temp", Context.MODE_PRIVATE);
							SharedPreferences.Editor edit = preferences.edit();
							// Clearing first removes keys that are absent from the backup.
							edit.clear();
							Map<String, ?> map = tempPreferences.getAll();
							for (Map.Entry<String, ?> entry : map.entrySet()) {
								String key = entry.getKey();
								Object value = entry.getValue();
								if (value instanceof Boolean) {
									edit.putBoolean(key, (Boolean) value);
								} else if (value instanceof String) {
									edit.putString(key, (String) value);
								} else if (value instanceof Integer) {
									edit.putInt(key, (Integer) value);
								} else if (value instanceof Float) {
									edit.putFloat(key, (Float) value);
								} else if (value instanceof Long) {
									edit.putLong(key, (Long) value);
								} else if (value instanceof Set) {
									// Sets are stored as string sets; values of any other type are
									// skipped.
									edit.putStringSet(key, (Set<String>) value);
								}
							}
							edit.commit();
							backPre.delete();

							// 删除临时偏好设置
							try {
								// deleteSharedPreferences is looked up by reflection; where the
								// platform lacks it the exception is only logged, and the temp
								// file was already deleted above.
								Method deleteSharedPreferences = Context.class.getDeclaredMethod("deleteSharedPreferences", String.class);
								deleteSharedPreferences.invoke(activity, prefName + "temp");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// Runs only after every database and preference file is in place.
					ARManager.getInstance().init(activity);
				} catch (Exception e) {
					e.printStackTrace();
					Fusion.syncForceTTS("恢复数据失败,请您稍后再试");
					// True is returned after a failure message and false on success.
					return true;
				} finally {
					// The unpacked directory is removed whether the restore succeeded or not.
					ActionUtils.deleteDir(dir);
				}
				return false;
			}
		});
	}
}
