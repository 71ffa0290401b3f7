package com.elvator.support.app;

import java.io.File;

/**
 * Work of an AsyncDownloadDialog: handleDownload checks the downloaded file and returns 200 for
 * success; onSuccess and onFail return true when they have spoken for themselves.
 */
public interface IAsyncDownloadTask {

	/**
	 * Any value other than 200 is a failure.
	 */
	int handleDownload(File file) throws Exception;

	boolean onSuccess(File file);

	boolean onFail();
}
