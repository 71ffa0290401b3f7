package com.elvator.support.feedback;

/**
 * Result of NetworkRequestDialog.upload: the server's answer text, or a failure message.
 */
public interface UploadCallback {

	/**
	 * result is null when the url was empty and no request was sent.
	 */
	void onUploadSuccess(String result);

	void onUploadFail(String message);
}
