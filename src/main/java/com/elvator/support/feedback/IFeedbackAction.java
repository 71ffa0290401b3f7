package com.elvator.support.feedback;

/**
 * Replaces FeedbackList's spoken result when given.
 */
public interface IFeedbackAction {

	void onSuccess(String result);

	/**
	 * A failure here carries no message, unlike UploadCallback.onUploadFail.
	 */
	void onFail();
}
