/*
 * Downloads a URL into a temporary file in the app's files directory while the inherited progress
 * dialog shows. download stores the callback and the GET or POST choice in package-private fields
 * and creates the file. It then starts a WebDownloadTask, which reads those fields, streams the
 * body into the file and calls back into the task.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.os.Build;

import com.elvator.support.Fusion;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

public class AsyncDownloadDialog extends AsyncPostDialog {

	/**
	 * Accepts any downloaded file and leaves the spoken result to the dialog.
	 */
	public static class DefaultAsyncDownloadTask implements IAsyncDownloadTask {

		@Override
		public int handleDownload(File file) {
			// Returning 200 makes WebDownloadTask treat the finished download as a success.
			return 200;
		}

		@Override
		public boolean onSuccess(File file) {
			return false;
		}

		@Override
		public boolean onFail() {
			return false;
		}
	}
	
	File file;
	IAsyncDownloadTask task;
	boolean isGet;
	
	public AsyncDownloadDialog(Activity activity, String title, String content) {
		super(activity, title, content);
	}
	
	public void download(String url, String ext, IAsyncDownloadTask task) {		
		download(url, ext, task, false);
	}

	public void download(String url, String ext, IAsyncDownloadTask task, boolean isGet) {
		this.task = task;
		this.isGet = isGet;
		try {
			file = File.createTempFile("download", "." + ext, this.getContext().getFilesDir());
			file.deleteOnExit();
		} catch (IOException e1) {
			e1.printStackTrace();
			// If the temp file cannot be created, only onFail runs: no request starts and the
			// dialog is never shown.
			task.onFail();
			return;
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			new WebDownloadTask(this).executeOnExecutor(Executors.newCachedThreadPool(), url);
		} else {
			new WebDownloadTask(this).execute(url);
		}
		
		this.show();
		Fusion.syncTTS("正在" + content);
	}
	
}
