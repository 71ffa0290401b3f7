/*
 * Runs an AsyncTaskDialog's IAsyncTask off the UI thread. It returns the task's code, or -1 when
 * there is no task, and forwards progress values to setPercent. On completion it calls onSuccess
 * for 200 and onFail otherwise. When that callback returns false, it announces content plus the
 * success or failure word.
 */
package com.elvator.support.app;

import android.os.AsyncTask;

import com.elvator.common.CursorModeManager;
import com.elvator.support.Fusion;

public class ProgressTask extends AsyncTask<String, Integer, Integer> {

	final AsyncTaskDialog dialog;
	
	public ProgressTask(AsyncTaskDialog dialog) {
		super();
		this.dialog = dialog;
	}
	
	@Override
	protected Integer doInBackground(String... args) {
		if (dialog.task != null) {
			return dialog.task.doInBackground(dialog);
		}
		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// After a user cancel nothing is announced and nothing is dismissed here, because
		// cancelling already closed the dialog.
		if (!dialog.userCanceled) {
			if (dialog.task != null) {
				if (result == 200) {
					if(!dialog.task.onSuccess()){
						String prompt = dialog.content + "成功";
						Fusion.syncForceTTS(prompt);
						CursorModeManager.showToastIfEnabled(dialog.mActivity, prompt);
					}
				} else if(!dialog.task.onFail(result)){
					String prompt = dialog.content + "失败";
					Fusion.syncForceTTS(prompt);
					CursorModeManager.showToastIfEnabled(dialog.mActivity, prompt);
				}
			}
			
			dialog.safeDismiss();
		}
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		Integer value = values[0];
		if (value != null) {
			dialog.setPercent(value);
		}
	}

	
}
