/*
 * Runs one HTTP POST or GET on a background WebRequestTask while a non-cancelable progress dialog
 * shows, then hands the response body to an IAsyncPostTask. request or requestGet store the task,
 * build the request and start it. The task reads headers and requestTimeOut from this dialog and
 * checks the status through doRequst. Failures become the codes below, which getPostError turns
 * into prompt text.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.os.Build;

import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class AsyncPostDialog extends AsyncTaskDialog {

	/**
	 * handleResponse turns the body into a result code (200 is success); onSuccess and onFail
	 * return true when they have spoken for themselves.
	 */
	public interface IAsyncPostTask {

		int handleResponse(String response);

		boolean onFail();

		boolean onSuccess();
	}

	/**
	 * These local codes lie above the HTTP status range, so getPostError can tell them apart from
	 * a raw status such as 404, which gets the default text.
	 */
	public static final int RESPONSE_NO_TASK = 1003;
	public static final int RESPONSE_USER_CANCEL = 1004;
	public static final int RESPONSE_EXCEPTION = 1002;
	public static final int NETWORK_EXCEPTION = 1001;
	public static final int HANDLE_EXCEPTION = 1000;
	
	public static final int REQUEST_TIMTOUT = 10000;
	public static final int READ_TIMTOUT = 15000;
	
	IAsyncPostTask task;
	
	private boolean prompt = true;

	/**
	 * The web tasks send these as form fields, or as multipart parts when uploading, not as HTTP
	 * headers; printHeaders logs them under the HEAD label.
	 */
	final Map<String, String> headers = new HashMap<String, String>();
	
	protected int requestTimeOut = REQUEST_TIMTOUT;
	
	public AsyncPostDialog(Activity activity, String title, String content) {
		super(activity, title, content);
		this.setCancelable(false);
	}

	/**
	 * Runs on the background thread. HttpRequest.ok() is true only for status 200, so a 204 or a
	 * 404 is returned as is and callers treat it as a failure.
	 */
	protected int doRequst(HttpRequest request) {
		Log.d("[网络]请求URL  " + request.getConnection().getURL().toString());
		printHeaders(headers);
		if (!request.ok()) {
			return request.code();
		}

		printResponseHeader(request);
		
		return 200;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	protected String getPostError(int code){
		String prompt = "";
		switch (code) {
		case HANDLE_EXCEPTION: {
			prompt = "和服务器通讯时发生异常";
			break;
		}
		case NETWORK_EXCEPTION: {
			prompt = "无法连接服务器,或者服务器返回超时";
			break;
		}
		case RESPONSE_EXCEPTION: {
			prompt = "服务器返回数据格式错误";
			break;
		}
		case RESPONSE_USER_CANCEL: {
			prompt = "用户取消";
			break;
		}
		default:
			prompt = "网络请求失败";
		}
		return prompt;
	}

	public boolean isPrompt() {
		return prompt;
	}
	
	void printHeaders(Map<String, String> headers) {
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			Log.d("[网络]HEAD  " + entry.getKey() + ":" + entry.getValue());
		}
	}

	void printResponseHeader(HttpRequest request) {
		Map<String, List<String>> headers = request.headers();
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			String key = entry.getKey();
			for (String value : entry.getValue()) {										
				Log.d("[网络]HEAD  " + key + ":" + value);
			}
		}
	}

	/**
	 * The task starts before show(), so the request may already be running when the dialog
	 * appears. The prompt is skipped when content is empty or after setPrompt(false).
	 */
	public void request(String url,  IAsyncPostTask task) {
		this.task = task;
		HttpRequest request = HttpRequest.post(url);
		WebRequestTask requestTask = new WebRequestTask(this, request);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			requestTask.executeOnExecutor(Executors.newCachedThreadPool(), url);
		} else {
			requestTask.execute(url);
		}
		
		this.show();
		if (!Fusion.isEmpty(content)&&prompt) {
			Fusion.syncTTS("正在" + content);
		}
	}
	
	public void requestGet(String url,  IAsyncPostTask task) {
		this.task = task;
		HttpRequest request = HttpRequest.get(url);
		WebRequestTask requestTask = new WebRequestTask(this, request);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			requestTask.executeOnExecutor(Executors.newCachedThreadPool(), url);
		} else {
			requestTask.execute(url);
		}
		
		this.show();
		if (!Fusion.isEmpty(content)&&prompt) {
			Fusion.syncTTS("正在" + content);
		}
	}
	
	/**
	 * Call this before request or requestGet, because the background task reads headers when it
	 * runs; an existing key is replaced.
	 */
	public void setHeader(String key, String value){
		headers.put(key, value);
	}
	
	public void setPrompt(boolean prompt) {
		this.prompt = prompt;
	}

}
