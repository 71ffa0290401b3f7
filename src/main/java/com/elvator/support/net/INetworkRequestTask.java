package com.elvator.support.net;

/**
 * Work run by NetworkRequestDialog.request: prepareForPopup on the UI thread when the dialog shows,
 * then doInBackground on a worker thread.
 */
public interface INetworkRequestTask {

	/**
	 * Any exception thrown here makes the whole request count as failed with NETWORK_EXCEPTION.
	 */
	void doInBackground() throws Exception;

	void prepareForPopup();
}
