/*
 * Looks for a newer build of this app, then downloads and installs it. checkUpdate reads the
 * last-check time from default shared preferences and starts an UpdateCheckTask on a new cached
 * thread pool when the network is up and more than 24 hours have passed. startDownload hands
 * apkUrl and the file name to a FileDownloader, which reports back through downloadHandler. The
 * handler speaks progress, checks the finished file by size, MD5 and package name before
 * installing, and speaks failures.
 */
package com.elvator.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.elvator.common.apk.ApkInfo;
import com.elvator.common.apk.Md5Utils;

import java.util.concurrent.Executors;

public class UpdateChecker {

	String checkUrl = "https://market.example/market/checkupdate.do";

	String packageName;
	int currentVersionCode = -1;
	Activity activity;
	private UpdateCheckTask checkTask = null;

	SharedPreferences prefs;
	// ------Update Info-----
	int latestVersionCode;
	String apkMd5;
	String apkUrl;
	String apkFileName = null;
	String downloadUrl;
	String changeLog;
	long apkSize;
	int downloadPercent = 0;
	boolean downloadingNotified = false;

	public UpdateChecker(String url, String appName, Activity activity) {
		packageName = activity.getPackageName();
		// apkFileName comes from the url argument; it names the file in the download folder that
		// the handler checks and installs.
		apkFileName = url;
		this.activity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	}

	public void checkUpdate() {
		currentVersionCode = Util2.getVersionCode(activity, packageName);
		String lastCheckStr = prefs.getString(packageName + "LastCheck", null);
		// A missing value counts as time 0, so the first check passes the age test. Example: a
		// check 90,000,000 ms ago exceeds 86,400,000 (1000*60*60*24), so a new one runs.
		long lastCheckTimeMillis = lastCheckStr == null ? 0 : Long
				.valueOf(lastCheckStr);
		boolean shouldCheck = ActionUtils.isNetworkAvailable(activity)
				&& (System.currentTimeMillis() - lastCheckTimeMillis > 1000 * 60 * 60 * 24);

		if (shouldCheck) {
			// A pending or running task is not restarted, so repeated calls don't stack checks; a
			// finished one is replaced, since an AsyncTask instance runs only once.
			if (checkTask == null || checkTask.getStatus() == AsyncTask.Status.FINISHED) {
				checkTask = new UpdateCheckTask(this);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					checkTask.executeOnExecutor(Executors.newCachedThreadPool());
				} else {
					checkTask.execute();
				}
			}
		}
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the thread that built the
	 * checker. Codes: 1 download done, 2 progress with the percent in arg1, 3 failure with the
	 * error text in obj.
	 */
	@SuppressLint("HandlerLeak")
	private Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String saveDir = ActionUtils.getStorageDir(activity).getAbsolutePath()
						+ "/下载/";
				String path = saveDir + apkFileName;
				ApkInfo info = ApkInfo.parse(activity, path);
				String apkName = info.getPackageName();
				String md5 = Md5Utils.md5File(path);
				long size = info.getFileSize();
				// Accepts the file only when its size is within 512 bytes of apkSize, its MD5
				// equals apkMd5 and its package is this app; e.g. expected 1,000,000 and actual
				// 1,000,400 passes the size test, 1,000,600 fails. Any mismatch deletes the file
				// and speaks a failure.
				if (!(Math.abs(apkSize - size) < 512 && md5.equals(apkMd5)
						&& packageName.equals(apkName))) {
					SpeakManager.getInstance().speak("下载失败，文件校验失败，请稍候再试！");
					info.deleteFile();
					return;
				}

				SpeakManager.getInstance().speakQueued("下载成功,开始安装...");
				ActionUtils.installApk(activity, apkFileName);
				break;

			case 2:
				downloadPercent = msg.arg1;
				// Throttles progress speech: while one percentage is being spoken, later updates
				// only store the value; the flag clears when that speech finishes with errorCode
				// 0.
				if (!downloadingNotified) {
					downloadingNotified = true;
					SpeakManager.getInstance().speakThen(
							"已下载百分之" + downloadPercent, new Runnable() {
								@Override
								public void run() {
									downloadingNotified = false;

								}
							});
				}
				break;
			case 3:
				String error = (String) msg.obj;
				SpeakManager.getInstance().speak("下载失败，请稍候再试！");
				Toast.makeText(activity, "Fail:" + error, Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts the downloader before speaking and resetting downloadPercent; the save folder is
	 * built the same way as in the handler's case 1, so both must stay in step.
	 */
	public void startDownload() {
		String saveDir = ActionUtils.getStorageDir(activity).getAbsolutePath() + "/下载/";
		FileDownloader fd = new FileDownloader(apkUrl, saveDir, apkFileName,
				downloadHandler);
		fd.start();
		SpeakManager.getInstance().speakQueued("开始下载");
		downloadPercent = 0;
	}
}
