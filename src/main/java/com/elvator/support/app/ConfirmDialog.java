/*
 * A full-screen yes/no dialog that shows a message and routes its cancel and OK buttons to
 * onCancelResult and onOkResult. The button and prompt texts depend on
 * CursorModeManager.isEnabled(). When it is on they are plain words; when it is off they name the
 * swipe direction, left to cancel and right to confirm. A single tap passes the full entering text
 * to Fusion.syncTTS. Each open overload builds the dialog, attaches the listener and shows it in
 * one step.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.CursorModeManager;
import com.elvator.support.Fusion;
import com.elvator.support.R;
import com.elvator.support.ui.CommonListFragment;

public class ConfirmDialog extends FullScreenDialog{

	private final String mContent;
	
	public ConfirmDialog(Context context, String content) {
		super(context);
		mContent = content;
	}

	public static void open(Activity activity, String content, onResultListener listener){
		ConfirmDialog dialog = new ConfirmDialog(activity, content);
		dialog.setOnResultListener(listener);
		dialog.show();
	}
	
	/**
	 * The anonymous subclass puts okText in every place that names the OK action. It also shortens
	 * the tap text to content, OK text and cancel text. For example, with cursor mode off and
	 * okText "X", the tap text is content + "右滑X,左滑取消".
	 */
	public static void open(Activity activity, final String content, final String okText, onResultListener listener){
		ConfirmDialog dialog = new ConfirmDialog(activity, content){

			@Override
			protected String onOkText() {
				return okText;
			}

			@Override
			public String optEnteringText() {
				return optPromptText();
			}

			@Override
			public String optOkText() {
				if (CursorModeManager.isEnabled()) {
					return okText;
				}
				return "右滑" + okText;
			}

			@Override
			public String optPromptText() {
				return content + optOkText() + "," + optCancelText();
			}
			
			

		};
		dialog.setOnResultListener(listener);
		dialog.show();
	}

	/**
	 * The fragment's prompt text is passed to setCancelText.
	 */
	public static void open(CommonListFragment fragment, String content, onResultListener listener){
		ConfirmDialog dialog = new ConfirmDialog(fragment.getActivity(), content);
		dialog.setCancelText(fragment.getPromptText());
		dialog.setOnResultListener(listener);
		dialog.show();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_confirm);

        // Set before optTextViewText, which applies it to the title.
        textSize = 18;
        
		optTextViewText();
		
		compatIceCream(R.id.RelativeLayout);
		
		TextView btnCancel = ((TextView) this
				.findViewById(R.id.btn_left));
		// The null checks let a layout that lacks a button still open.
		if (btnCancel != null) {
			btnCancel.setText(optCancelText());
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onCancelResult();
				}

			});
		}

		TextView btnOk = ((TextView) this.findViewById(R.id.btn_right));
		if (btnOk != null) {
			btnOk.setText(optOkText());
			btnOk.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					onOkResult();
				}

			});
		}
        
	}
	
	@Override
	protected String onOkText() {
		return "确定";
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		Fusion.syncTTS(optEnteringText());
		return false;
	}

	@Override
	public String optCancelText() {
		if (CursorModeManager.isEnabled()) {
			return "取消";
		}
		return "左滑取消";
	}

	@Override
	public String optEnteringText() {
		// Example with cursor mode off: content "Go?" gives "Go?,右滑确定,左滑取消".
		return optPromptText() + "," + optOkText() + "," + optCancelText();
	}

	@Override
	public String optOkText() {
		if (CursorModeManager.isEnabled()) {
			return "确定";
		}
		return "右滑确定";
	}
	
	@Override
	public String optPromptText() {
		return mContent;
	}

	
}
