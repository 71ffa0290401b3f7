package com.elvator.support.app;

/**
 * Work of an AsyncTaskDialog. doInBackground returns 200 for success; onSuccess and onFail return
 * true when they have spoken for themselves, false to let the dialog speak the default result.
 */
public interface IAsyncTask {

	/**
	 * The dialog is passed in so the work can reach it while it runs. Any value other than 200 is
	 * a failure.
	 */
	Integer doInBackground(AsyncTaskDialog dialog);

	void onCanceled();

	boolean onFail(int code);

	boolean onSuccess();
}
