/*
 * Uploads AsyncUploadDialog's file as a multipart POST and reports the server's verdict to the
 * dialog's task. Each dialog header becomes a part ahead of the file part, which is named "file".
 * HttpRequest upload progress goes to onUpload, which updates the percent. After doRequst accepts
 * the status, handleResponse's code decides success, and any exception becomes HANDLE_EXCEPTION.
 * onPostExecute dismisses the dialog and calls onSuccess(file) or onFail, announcing content and
 * the getPostError text when they return false.
 */
package com.elvator.support.app;

import android.os.AsyncTask;
import android.util.Log;

import com.elvator.common.CursorModeManager;
import com.elvator.support.Fusion;
import com.github.kevinsawicki.http.HttpRequest;
import com.github.kevinsawicki.http.HttpRequest.UploadProgress;

import java.util.Iterator;
import java.util.Map;

public class WebUploadTask extends AsyncTask<String, Integer, Integer> implements UploadProgress {

	final AsyncUploadDialog dialog;
	public WebUploadTask(AsyncUploadDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	protected Integer doInBackground(String... args) {
		HttpRequest request = null;
		int retCode = AsyncPostDialog.NETWORK_EXCEPTION;
		try {
			Log.e("Util_", "上传到" + args[0]);
			request = HttpRequest.post(args[0]);
			request.connectTimeout(AsyncPostDialog.REQUEST_TIMTOUT);
			// The read timeout is 45 s here, against the 10 s connect timeout.
			request.readTimeout(45000);
			Iterator<Map.Entry<String, String>> it = dialog.headers.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String, String> entry = it.next();
				request.part(entry.getKey(), entry.getValue());
			}
			dialog.printHeaders(dialog.headers);
			// The listener must be set before the file part, which is copied at once.
			request.progress(this);
			request.part("file", dialog.file.getName(), dialog.file);
			request.progress(this).send("");
			retCode = dialog.doRequst(request);
			Log.e("Util_", "-----retCode:" + retCode);
			if (retCode != 200) {
				return retCode;
			}

			String response = request.body();
			Log.e("Util_", "-----response:" + response);
			if(response == null){
				return AsyncPostDialog.RESPONSE_EXCEPTION;
			}
			
			// 处理网络返回,确定是否上传成功
			com.elvator.support.Log.d("[网络返回]" + response);
			retCode = dialog.task.handleResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			retCode = AsyncPostDialog.HANDLE_EXCEPTION;
		}
		return retCode;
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
	
	@Override
	public void onUpload(long uploaded, long total) {
		// Example: 512 of 2048 bytes gives 100*512/2048 = 25. Multiplying as long before dividing
		// keeps small fractions from truncating to 0.
		int percent = (int) (100 * uploaded / total);
		dialog.setPercent(percent);
	}

}
