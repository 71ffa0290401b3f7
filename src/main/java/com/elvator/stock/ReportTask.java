/*
 * Fetches and speaks quotes off the main thread for a DMStockAutoReport. For each comma-separated
 * item in report.stock_str, it sends an HTTP GET with 5-second timeouts. It passes any 200
 * response to report.getReportStr and speaks non-empty text through the SpeakManager call that
 * matches the configured voice engine. After each call it waits until the speech listener clears
 * isSpeaking or a timeout based on the text length passes, so the quotes are spoken one after
 * another. Any exception ends the loop. onPostExecute then sets the service's counter to ar_time
 * to schedule the next run.
 */
package com.elvator.stock;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elvator.common.SpeakManager;
import com.elvator.common.OnFinishedListener;
import com.github.kevinsawicki.http.HttpRequest;
import com.elvator.support.tts.InVoiceHelper;

class ReportTask extends AsyncTask<Void, Void, Boolean> {
	final DMStockAutoReport report;
	
	ReportTask(DMStockAutoReport autoReport) {
		report = autoReport;
	}
	
	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			// String.split drops trailing empty strings, so "s_sh600000,s_sz000001," yields two
			// items.
			String[] stocks = report.stock_str.split(",");
			
			for (int i = 0; i < stocks.length; ++i) {
				HttpRequest request = HttpRequest.get("http://qt.gtimg.cn/q=" + stocks[i]);
				
				// 设置连接超时时间
				request.connectTimeout(5000);
				// 设置读取返回信息超时时间
				request.readTimeout(5000);
				request.acceptCharset("GB2312");
				if (request.ok()) { // 如果响应码为200
					String response = request.body();
					
					String reportResult = report.getReportStr(response);
					if (!TextUtils.isEmpty(reportResult)) {
						isSpeaking = true;
						switch (report.inVoicePreference
								.getInVoiceEngine()) {
						case SingleVoice:
							SpeakManager.getInstance().speakFileWithTag(InVoiceHelper.getPrefix(), null,
									reportResult,
									3,
									iDmSpeakEndListener);
							break;
						case DoubleVoice:
							SpeakManager.getInstance()
									.speakFileWithTag(InVoiceHelper.getCNPrefix(),
											InVoiceHelper.getENPrefix(),
											reportResult,
											3,
											iDmSpeakEndListener);
							break;
						case ThirdVoice:
							SpeakManager.getInstance()
									.speakFileAsync(
											report.inVoicePreference.getThirdTtsName(),
											report.inVoicePreference.getThirdTtsPrefix()
													+ reportResult,
											3,
											iDmSpeakEndListener);
							break;
						case FollowDMVoice:
							SpeakManager.getInstance().speakFileWithTag(null, null,
									reportResult, 3, iDmSpeakEndListener);
							break;
						}
						// 等待播报结束，最长等待时间与文本长度相关
						int times = reportResult.length() * 30;
						while (isSpeaking) {
							 Thread.sleep(10);
							 if (--times <= 0) {
								 isSpeaking = false;
								 break;
							 }
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Returned even after an exception, so the next run is still scheduled.
		return true;
	}
	
	/**
	 * Written from the speech callback and read in the background loop, so the field is
	 * volatile.
	 */
	volatile boolean isSpeaking = false;
	private final OnFinishedListener iDmSpeakEndListener = new OnFinishedListener() {
		
		@Override
		public void onFinished(int process_id, int result) {
			// Clears the flag whatever result the speech engine reports.
			isSpeaking = false;
		}
	};
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the main thread. Setting the counter from -1 back to ar_time lets the service's
		// onTick start counting toward the next run again.
		report.countDownInSeconds = result ? report.ar_time : 1;
	}
}
