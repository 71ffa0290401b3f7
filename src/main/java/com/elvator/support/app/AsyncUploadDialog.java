package com.elvator.support.app;

import android.app.Activity;

import com.elvator.support.Fusion;

import java.io.File;
import java.util.concurrent.Executors;

/**
 * Dialog that uploads a file as multipart, with the headers as text parts, and hands the response
 * to an IAsyncUploadTask.
 */
public class AsyncUploadDialog extends AsyncPostDialog {

	/**
	 * handleResponse returns 200 to accept the response. onSuccess and onFail return true when
	 * they have spoken for themselves.
	 */
	public interface IAsyncUploadTask {

		int handleResponse(String response);

		boolean onSuccess(File file);

		boolean onFail();
	}

	/**
	 * Accepts any response and leaves the spoken result to the dialog.
	 */
	public static class DefaultAsyncUploadTask implements IAsyncUploadTask {

		@Override
		public int handleResponse(String response) {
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
	IAsyncUploadTask task;

	public AsyncUploadDialog(Activity activity, String title, String content) {
		super(activity, title, content);
	}

	public void upload(String url, File file, IAsyncUploadTask task) {
		// Set before the task starts, because the task is given this dialog.
		this.file = file;
		this.task = task;
		// A fresh cached pool per upload, so the upload does not wait behind other AsyncTasks on
		// the serial executor.
		new WebUploadTask(this).executeOnExecutor(Executors.newCachedThreadPool(), url);
		this.show();
		Fusion.syncTTS("正在" + content);
	}
}
