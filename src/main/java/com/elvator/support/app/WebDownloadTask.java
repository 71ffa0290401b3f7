/*
 * Downloads in the background for AsyncDownloadDialog. It builds a GET or POST from isGet, sends
 * the dialog's headers as form fields and checks the status through doRequst. It then streams the
 * body into dialog.file in 2 KB chunks and updates the percent. A completed stream is judged by
 * handleDownload. onPostExecute dismisses the dialog and calls onSuccess(file) or onFail,
 * announcing content plus success or the getPostError text when the callback returns false.
 */
package com.elvator.support.app;

import android.os.AsyncTask;

import com.elvator.common.CursorModeManager;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebDownloadTask extends AsyncTask<String, Integer, Integer> {

	final AsyncDownloadDialog dialog;
	public WebDownloadTask(AsyncDownloadDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	protected Integer doInBackground(String... args) {
		HttpRequest request = null;
		InputStream is = null;
		FileOutputStream output = null;
		int retCode = AsyncPostDialog.NETWORK_EXCEPTION;
		try {
			if (dialog.isGet) {
				request = HttpRequest.get(args[0]);
			} else {
				request = HttpRequest.post(args[0]);
			}
			request.connectTimeout(AsyncPostDialog.REQUEST_TIMTOUT);
			request.readTimeout(AsyncPostDialog.REQUEST_TIMTOUT);
			request.form(dialog.headers);

			retCode = dialog.doRequst(request);
			if (retCode != 200) {
				Log.d("[网络]请求Code : " + retCode);
				return retCode;
			}
			is = request.stream();
			byte[] buffer = new byte[2048];
			int length = 0;
			output = new FileOutputStream(dialog.file, true);
			while ((length = is.read(buffer)) != -1) {
				output.write(buffer, 0, length);
				// userCanceled is checked after each chunk, so a cancel stops the copy after at
				// most one more write.
				if (dialog.userCanceled) {
					is.close();
					is = null;
					return AsyncPostDialog.RESPONSE_USER_CANCEL;
				}
				if (dialog.file.length() > request.getConnection().getContentLength()) {
					continue; // length unknown (-1) or short: no percent
				}
				// Example: 3000 of 12000 bytes gives 100*3000/12000 = 25. The multiply is done in
				// long arithmetic before the divide, so small fractions do not truncate to 0.
				dialog.setPercent((int) (100 * dialog.file.length() / request.getConnection().getContentLength()));
			}
			return dialog.task.handleDownload(dialog.file);
		} catch (Exception e) {
			e.printStackTrace();
			return AsyncPostDialog.NETWORK_EXCEPTION;
		} finally {
			// Both streams are closed on every return path; a failure while closing is only
			// logged.
			try {
				if (output != null) {
					output.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		dialog.safeDismiss();
		if (dialog.task != null) {
			if (result == 200) {// 网络连接正常
				if(!dialog.task.onSuccess(dialog.file)){
					String prompt = dialog.content + "成功";
					Fusion.syncForceTTS(prompt);
					CursorModeManager.showToastIfEnabled(dialog.mActivity, prompt);
				}
			} else if(!dialog.task.onFail()){
				String prompt = dialog.content + "失败 :" + dialog.getPostError(result);
				Fusion.syncForceTTS(prompt);
				CursorModeManager.showToastIfEnabled(dialog.mActivity, prompt);
			}
		}
	}

}
