/*
 * Downloads one URL into saveDir/fileName on its own thread and reports through an optional
 * Handler: what 2 gives progress in ten-percent steps in arg1, what 1 gives completion with arg1 1
 * and a text, and what 3 gives an error text. The inner loop follows up to three redirects. The
 * outer loop runs again only after a socket timeout that followed new data, sending a Range
 * request from the bytes already counted and reusing any output stream left open. Any other
 * exception sends what 3 and ends the thread.
 */
package com.elvator.common;

import android.os.Handler;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class FileDownloader extends Thread {
	private String url;
	private String saveDir;
	private String fileName;
	private boolean succeeded = false;
	/**
	 * Bytes written so far. Both the Range offset and the progress step come from it, and it is
	 * never reset.
	 */
	private long downloaded = 0;
	final int retryLimit = 10;
	
	/**
	 * Set only from a 200 reply, so a 206 resume keeps the earlier total. An unknown length of -1
	 * leaves stepSize at -1 and disables progress.
	 */
	private int totalSize = -1;
	private int stepSize = -1;
	private int lastPercent = -1;

	private Handler handler = null;
	
	public FileDownloader(
			String url,
			String saveDir,
			String fileName,
			Handler handler
			) {
		this.url         = url;
		this.saveDir     = saveDir;
		this.fileName    = fileName;
		this.handler     = handler;
	}
	
	void sendMessage(int what, int arg1, int arg2, Object obj) {
		if (null != this.handler) {
			handler.obtainMessage(what, arg1, arg2, obj).sendToTarget();
		}
	}

	@Override
	public void run() {
        BufferedOutputStream bos = null;
        byte[] buf = new byte[8*1024];
        // Starts at -1 so even a first timeout with zero bytes is retried once: 0 > -1 resumes
        // with bytes=0-, and a second timeout with no new bytes sends what 3.
        long lastDownload = -1;
        int redirCount = 0;
        boolean isResuming = false;

        while (true) {
            try {
                while (true) {
                    HttpURLConnection conn = (HttpURLConnection) new URL(this.url).openConnection();
                    if (null == conn) {
                        break;
                    }

                    conn.setConnectTimeout(5000);
                    conn.setUseCaches(false);

                    if (isResuming) {
                        conn.setRequestProperty("Range", String.format("bytes=%d-", downloaded));
                    }

                    int respCode = conn.getResponseCode();
                    Log.e("Util_", "=========respCode:" + respCode);

                    if (respCode == HttpURLConnection.HTTP_OK || respCode == HttpURLConnection.HTTP_PARTIAL) {
                        File dir = new File(saveDir);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        if (respCode == HttpURLConnection.HTTP_OK) {
                            totalSize = conn.getContentLength();
                        }
                        if (totalSize > 0) {
                            // Example: 1000 bytes give a step of 100, so after 350 bytes percent
                            // is 3 and arg1 is 30. Totals under 10 bytes give a step of 0 and no
                            // progress messages.
                            stepSize = totalSize / 10;
                        }

                        BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 8*1024);
                        // A 200 reply always starts the file afresh, while a 206 writes on through
                        // the stream the timed-out attempt left open.
                        if ((null == bos) || (respCode == HttpURLConnection.HTTP_OK)) {
                            bos = new BufferedOutputStream(new FileOutputStream(new File(this.saveDir, this.fileName)));
                        }

                        int n = -1;
                        while (-1 != (n = bis.read(buf))) {
                            downloaded += n;
                            bos.write(buf, 0, n);

                            if (stepSize > 0) {
                                int percent = ((int)downloaded) / stepSize;
                                if (lastPercent != percent) {
                                    lastPercent = percent;
                                    sendMessage(2, lastPercent * 10, -1, null);
                                }
                            }
                        }

                        bis.close();
                        bos.close();
                        this.succeeded = true;
                        sendMessage(1, succeeded ? 1 : 0, -1, "Success to download file as " + this.saveDir + "/" + this.fileName);
                    } else {
                        if ((respCode == HttpURLConnection.HTTP_MOVED_PERM
                                || respCode == HttpURLConnection.HTTP_MOVED_TEMP
                                || respCode == HttpURLConnection.HTTP_SEE_OTHER
                                || respCode == 307) && redirCount < 3) {
                            redirCount++;
                            // Location may be relative, so it is resolved against the current URL.
                            // A fourth redirect falls through to the error branch.
                            this.url = new URL(conn.getURL(), conn.getHeaderField("Location")).toString();
                            conn.disconnect();
                            continue;
                        }
                        sendMessage(3, -1, -1, "Error Code: " + respCode);
                    }

                    conn.disconnect();
                    break;
                }

                return;

            } catch (MalformedURLException e) {
                this.succeeded = false;
                sendMessage(3, -1, -1, e.getMessage());

            } catch (SocketTimeoutException e) {
                // Resume with a Range request if data arrived since the last timeout
                if (downloaded > lastDownload) {
                    lastDownload = downloaded;
                    isResuming = true;
                    continue;
                }
                this.succeeded = false;
                sendMessage(3, -1, -1, e.getMessage());

            } catch (Exception e) {
                this.succeeded = false;
                sendMessage(3, -1, -1, e.getMessage());
            }
            return;
        }
	}
}
