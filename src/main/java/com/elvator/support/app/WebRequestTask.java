/*
 * Executes the request that AsyncPostDialog built and reports back to its IAsyncPostTask. In the
 * background it applies the dialog's timeout and header fields, checks the status via doRequst,
 * reads the body and returns handleResponse's code. A null body gives RESPONSE_EXCEPTION, and any
 * exception gives NETWORK_EXCEPTION. On the UI thread it dismisses the dialog and calls onSuccess
 * or onFail, unless the user canceled.
 */
package com.elvator.support.app;

import android.os.AsyncTask;

import com.elvator.common.CursorModeManager;
import com.elvator.support.Fusion;
import com.github.kevinsawicki.http.HttpRequest;

public class WebRequestTask extends AsyncTask<String, Integer, Integer> {

	final AsyncPostDialog dialog;
	private final HttpRequest request;

	public WebRequestTask(AsyncPostDialog dialog, HttpRequest request) {
		super();
		this.dialog = dialog;
		this.request = request;
	}

	@Override
	protected Integer doInBackground(String... args) {
		int retCode = 200;
		try {
			request.connectTimeout(dialog.requestTimeOut);
			request.readTimeout(dialog.requestTimeOut);
			request.form(dialog.headers);

			retCode = dialog.doRequst(request);
			if (retCode != 200) {
				return retCode;
			}

			// body() reads the whole response into one string on this background thread.
			String response = request.body();
			if (response == null) {
				return AsyncPostDialog.RESPONSE_EXCEPTION;
			}

			// 调用请求成功后的处理任务
			return dialog.task.handleResponse(response);
		} catch (Exception e) {
			e.printStackTrace();
			retCode = AsyncPostDialog.NETWORK_EXCEPTION;
		}
		return retCode;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (!dialog.userCanceled) {// 用户取消后不回调
			dialog.safeDismiss();

			if (dialog.task != null) {
				if (result == 200) {// 网络连接正常
					if(!dialog.task.onSuccess()){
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

}
