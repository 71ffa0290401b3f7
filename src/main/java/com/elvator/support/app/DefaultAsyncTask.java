package com.elvator.support.app;

/**
 * IAsyncTask whose callbacks leave the spoken result to the dialog.
 */
public abstract class DefaultAsyncTask implements IAsyncTask {

	/**
	 * Subclasses need only supply doInBackground.
	 */
	@Override
	public void onCanceled() {
	}

	@Override
	public boolean onFail(int code) {
		return false;
	}

	@Override
	public boolean onSuccess() {
		return false;
	}
}
