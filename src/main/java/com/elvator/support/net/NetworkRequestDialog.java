package com.elvator.support.net;

import android.app.Activity;
import android.os.AsyncTask;

import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.feedback.UploadCallback;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Progress dialog for a request: request() posts the headers as a form (an empty url runs only the
 * task), upload() sends them as multipart text parts followed by the file part "file".
 */
public class NetworkRequestDialog extends AsyncPostDialog {

	/**
	 * Off by default: only the prompt at the start is spoken.
	 */
	private boolean reportResult = false;

	public NetworkRequestDialog(Activity activity, String content) {
		super(activity, null, content);
	}

	/**
	 * When true, "<content>成功" or "<content>失败" is spoken at the end.
	 */
	public void setReportResult(boolean reportResult) {
		this.reportResult = reportResult;
	}

	public void request(String url, final INetworkRequestTask task) {
		run(url, null, task, null);
	}

	public void upload(String url, File file, UploadCallback callback) {
		run(url, file, null, callback);
	}

	private void run(final String url, final File file, final INetworkRequestTask task, final UploadCallback callback) {
		show();
		Fusion.syncTTS("正在" + content);
		if (task != null) {
			// This runs on the calling thread after show(), before any background work starts.
			task.prepareForPopup();
		}
		// Each call gets its own cached pool, so one request does not wait behind other
		// AsyncTasks.
		new AsyncTask<Void, Void, String>() {
			String body;

			@Override
			protected String doInBackground(Void... params) {
				try {
					if (!Fusion.isEmpty(url)) {
						HttpRequest request = HttpRequest.post(url).connectTimeout(requestTimeOut).readTimeout(READ_TIMTOUT);
						if (file == null) {
							request.form(getHeaders());
						} else {
							for (Map.Entry<String, String> entry : getHeaders().entrySet()) {
								request.part(entry.getKey(), entry.getValue() != null ? entry.getValue() : ""); // a header without a value (no device id) goes empty
							}
							request.part("file", file.getName(), file);
						}
						// Any code other than 200 ends the work here. The body is not read and the
						// task does not run.
						int code = doRequst(request);
						if (code != 200) {
							return getPostError(code);
						}
						// body stays null when the url is empty, because no request is made.
						body = request.body();
					}
					if (task != null) {
						task.doInBackground();
					}
					// A null result means success in onPostExecute.
					return null;
				} catch (Exception e) {
					e.printStackTrace();
					// Exceptions from the request and from the task are both reported as
					// NETWORK_EXCEPTION.
					return getPostError(NETWORK_EXCEPTION);
				}
			}

			@Override
			protected void onPostExecute(String error) {
				// The dialog is dismissed first, before the result is spoken and before the
				// callback runs.
				safeDismiss();
				if (reportResult) {
					Fusion.syncForceTTS(content + (error == null ? "成功" : "失败"));
				}
				if (callback != null) {
					if (error == null) {
						callback.onUploadSuccess(body);
					} else {
						callback.onUploadFail(error);
					}
				}
			}
		}.executeOnExecutor(Executors.newCachedThreadPool());
	}
}
