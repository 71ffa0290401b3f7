/*
 * A progress dialog that runs an IAsyncTask through a ProgressTask and announces its content and
 * percent on a touch or a key release. open starts the task on a new cached thread pool, or on the
 * default executor on older platforms, and then shows the dialog. setContent and setPercent post
 * uiTask through a Handler to refresh the title and message. Cancelling sets userCanceled, cancels
 * the ProgressTask and notifies the task. Subclasses reuse userCanceled, content, mActivity and
 * safeDismiss from their own AsyncTasks.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.elvator.common.SpeakManager;
import com.elvator.support.Fusion;
import com.elvator.support.net.IRC;

import java.util.concurrent.Executors;

public class AsyncTaskDialog extends ProgressDialog 
implements DialogInterface.OnCancelListener, IRC{

	int percent = 0;
	/**
	 * The AsyncTasks read this to skip result callbacks and, when downloading, to stop copying.
	 */
	boolean userCanceled = false;
	IAsyncTask task;
	final Activity mActivity;
	protected String content;
	private ProgressTask progressTask;
	
	private Handler handler = new Handler();
	
	private Runnable uiTask = new Runnable(){
		@Override
		public void run() {
			setTitle(content);
			setMessage("进度:" + percent + "%");
		}
	};
	
	public AsyncTaskDialog(Activity activity,  String title, String content) {
		super(activity);
		this.mActivity = activity;
		this.content = content;
		this.setTitle(title);
		this.setMessage(content);
		this.setCanceledOnTouchOutside(false);
	    this.setCancelable(true);
	    this.setOnCancelListener(this);
	}
	
	public static void open(Activity activity, String title, String content,
			IAsyncTask task) {
		new AsyncTaskDialog(activity, title, content).open("", task);
	}
	
	private void speakContent() {
		if (content != null) {
			if (percent > 0) {
				SpeakManager.getInstance().speak("正在" + content + ",进度:" + percent + "%");
			} else {
				SpeakManager.getInstance().speak("正在" + content);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		speakContent();
		return super.dispatchTouchEvent(event);
	}

	// 用户取消
	@Override
	public void onCancel(DialogInterface dialog) {
		// This is set before anything else, so a result that still arrives is dropped by the
		// onPostExecute checks.
		userCanceled = true;
		
		if (progressTask != null && !progressTask.isCancelled()) {
			progressTask.cancel(true);
		}
		
		if (task != null) {
			task.onCanceled();
		}
		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		speakContent();
		return super.onKeyUp(keyCode, event);
	}
	
	public void open(String url,  IAsyncTask task) {
		progressTask = new ProgressTask(this);
		this.task = task;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			progressTask.executeOnExecutor(Executors.newCachedThreadPool(), url);
		} else {
			progressTask.execute(url);
		}
		
		this.show();
		Fusion.syncTTS("正在" + content);
	}
	
	/**
	 * The dismiss is posted to the UI thread and skipped once the activity is finishing, so
	 * background code can call this.
	 */
	public void safeDismiss() {
		mActivity.runOnUiThread(new Runnable(){

			@Override
			public void run() {
				if (!AsyncTaskDialog.this.mActivity.isFinishing()) {
					AsyncTaskDialog.this.dismiss();
				}
			}
			
		});
	}

	public void setContent(String content) {
		this.content = content;
		handler.post(uiTask);
	}

	public void setPercent(int progress) {
		this.percent = progress;
		handler.post(uiTask);
	}
}
