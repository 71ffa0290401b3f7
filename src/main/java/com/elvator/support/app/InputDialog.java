/*
 * A full-screen text-entry dialog whose static openInput overloads each either forward to another
 * overload or build, configure and show one dialog, and on a positive result pass the field text
 * to an IInputHandler. onCreate turns the stored settings (input type, private IME options,
 * multi-line mode, default text or hint, cursor index) into the EditText. Left and right flings
 * delete the last character or submit after the Validator accepts the text; IME actions and the
 * back-confirm path reach those same actions through InputHandle messages. The static backConfirm
 * flag is shared by all instances and goes back to true whenever any dialog is dismissed.
 */
package com.elvator.support.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvator.common.InputMethodHelper;
import com.elvator.common.SpeakManager;
import com.elvator.common.WeakHandler;
import com.elvator.support.Fusion;
import com.elvator.support.R;
import com.elvator.support.ui.CommonListFragment;

import java.text.MessageFormat;

public class InputDialog extends FullScreenDialog implements TextView.OnEditorActionListener {

	/**
	 * Decides whether back with changed text opens a confirmation first; dismiss() resets it to
	 * true, so a false setting only holds until the next dialog closes.
	 */
	private static boolean backConfirm = true;
	
	public static boolean isBackConfirm() {
		return backConfirm;
	}

	public static void setBackConfirm(boolean backConfirm) {
		InputDialog.backConfirm = backConfirm;
	}

	public interface IInputHandler {
		void onInput(String input);
	}
	
	/**
	 * 默认输入验证者，只要输入框文本非空即可。
	 */
	public static Validator DefaultValidator = new Validator() {
		@Override
		public String isValid(String input) {
			return Fusion.isEmpty(input) ? "输入内容不能为空" : null;
		}

		@Override
		public boolean isMultiLine() {
			return false;
		}

		@Override
		public int getMaxLength() {
			return -1;
		}
		
		@Override
		public String getLimitString(){
			return "输入内容不能为空";
		}
	};
	
	private final String prompt;
	private String defaultText = "";
	/**
	 * Cursor position to place after the text is set; -1 leaves the cursor at the end of the
	 * default text.
	 */
	int defaultSelectIndex = -1;
	protected EditText nameInputEditText = null;
	private Validator validator;
	private int inputType = InputType.TYPE_CLASS_TEXT;
	private boolean inputNumberFirst = false;
	public static void openInput(final Activity activity, final String prompt, final String cancelPrompt, final String input, final int inputType,
			Validator validator, final IInputHandler handler) {
		openInput(activity, prompt, cancelPrompt, input, inputType, false, 0, validator, handler);
	}
	
	public static void openInput(final Activity activity, final String prompt, final String cancelPrompt, final String input, final int inputType, final int notSpeakKeyValue,
			Validator validator, final IInputHandler handler) {
		openInput(activity, prompt, cancelPrompt, input, inputType, false, notSpeakKeyValue, validator, handler);
	}
	
	/**
	 * Builder that carries a cursor index; the Activity overloads without one and the fragment
	 * overloads with an index reach it or its sibling below. The handler runs only on a positive
	 * result, and getInput is read at that moment, so hint fallback applies.
	 */
	public static void openInput(final Activity activity, final String prompt, final String cancelPrompt, final String input, final int inputType,
			Validator validator, final int defaultSelectIndex, final IInputHandler handler) {
		final InputDialog dialog = new InputDialog(activity, prompt);
		dialog.setCancelText(cancelPrompt);
		dialog.setInput(input == null ? "" : input);
		dialog.setValidator(validator);
		dialog.setInputType(inputType);
		dialog.setDefaultSelectIndex(defaultSelectIndex);
		dialog.setOnResultListener(new onResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk && handler != null) {
					handler.onInput(dialog.getInput());
				}
			}
		});
		dialog.show();
	}
	
	public static void openInput(final Activity activity, final String prompt, final String cancelPrompt, final String input, final int inputType,  final boolean inputNumberFirst,
			Validator validator, final IInputHandler handler) {
		openInput(activity, prompt, cancelPrompt, input, inputType, inputNumberFirst, 0, validator, handler);
	}
	
	/**
	 * Only the value 1 adds the option to the IME; any other value leaves it off.
	 */
	private int notSpeakKeyValue = 0; //禁用特殊键语音播报,0:不禁用，1：禁用
	
	public static void openInput(final Activity activity, final String prompt, final String cancelPrompt, final String input, final int inputType,  final boolean inputNumberFirst, final int notSpeakKeyValue,
			Validator validator, final IInputHandler handler) {
		final InputDialog dialog = new InputDialog(activity, prompt);
		dialog.setCancelText(cancelPrompt);
		dialog.setInput(input == null ? "" : input);
		dialog.setValidator(validator);
		dialog.setInputType(inputType);
		dialog.setInputNumberFirst(inputNumberFirst);
		dialog.setInputNotSpeakKeyValue(notSpeakKeyValue);
		dialog.setOnResultListener(new onResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk && handler != null) {
					handler.onInput(dialog.getInput());
				}
			}
		});
		dialog.show();
	}
	
	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final int inputType, final boolean inputNumberFirst,
			Validator validator, final IInputHandler handler) {
		openInput(fragment, prompt, cancelPrompt, inputType, inputNumberFirst, 0, validator, handler);
	}
	
	
	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final int inputType, final boolean inputNumberFirst,  final int notSpeakKeyValue,
			Validator validator, final IInputHandler handler) {
		openInput(fragment, prompt, cancelPrompt, null, inputType, inputNumberFirst, notSpeakKeyValue, validator, handler);
	}

	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final int inputType,
			Validator validator, final IInputHandler handler) {
		openInput(fragment, prompt, cancelPrompt, inputType, false, 0, validator, handler);
	}
	
	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final boolean hintDefault, final int inputType, 
			final Validator validator, final IInputHandler handler) {
		openInput(fragment, prompt, cancelPrompt, hintDefault, inputType, false, 0, validator, handler);
	}

	/**
	 * Unlike the other builders, the cancel text comes from the fragment's getPromptText(), and
	 * only this path sets hintDefault, so the default text is shown as a hint rather than as
	 * editable text.
	 */
	public static void openInput(final CommonListFragment fragment, final String prompt, final String input, final boolean hintDefault, final int inputType,  final boolean inputNumberFirst, final int notSpeakKeyValue, 
			Validator validator, final IInputHandler handler) {
		final InputDialog dialog = new InputDialog(fragment.getActivity(), prompt);
		dialog.setCancelText(fragment.getPromptText());
		dialog.setInput(input == null ? "" : input);
		dialog.setHintDefault(hintDefault);
		dialog.setValidator(validator);
		dialog.setInputType(inputType);
		dialog.setInputNumberFirst(inputNumberFirst);
		dialog.setInputNotSpeakKeyValue(notSpeakKeyValue);
		dialog.setOnResultListener(new onResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk && handler != null) {
					handler.onInput(dialog.getInput());
				}
			}
		});
		dialog.show();
	}

	/**
	 * Passes a null input, which the Activity builder turns into an empty default text.
	 */
	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final int inputType, final int defaultSelectIndex,
								 Validator validator, final IInputHandler handler) {
		openInput(fragment.getActivity(), prompt, cancelPrompt, null, inputType, validator, defaultSelectIndex, handler);
	}

	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final String input, final int inputType,
			Validator validator, final IInputHandler handler) {
		openInput(fragment, prompt, cancelPrompt, input, inputType, false, validator, handler);
	}

	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final String input, final int inputType,final int defaultSelectIndex,
								 Validator validator, final IInputHandler handler) {
		openInput(fragment.getActivity(), prompt, cancelPrompt, input, inputType, validator, defaultSelectIndex, handler);
	}

	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final String input, final int inputType,  final boolean inputNumberFirst, final int notSpeakKeyValue,
			Validator validator, final IInputHandler handler) {
		final InputDialog dialog = new InputDialog(fragment.getActivity(), prompt);
		dialog.setCancelText(cancelPrompt);
		dialog.setInput(input == null ? "" : input);
		dialog.setValidator(validator);
		dialog.setInputType(inputType);
		dialog.setInputNumberFirst(inputNumberFirst);
		dialog.setInputNotSpeakKeyValue(notSpeakKeyValue);
		dialog.setOnResultListener(new onResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk && handler != null) {
					handler.onInput(dialog.getInput());
				}
			}
		});
		dialog.show();
	}

	public static void openInput(final CommonListFragment fragment, final String prompt, final String cancelPrompt, final String input, final int inputType,  final boolean inputNumberFirst,
			Validator validator, final IInputHandler handler) {
		openInput(fragment, prompt, cancelPrompt, input, inputType, inputNumberFirst, 0, validator, handler);
	}

	public InputDialog(Context context, String prompt) {
		super(context);
        this.prompt = prompt;
	}
	
	public void setInputNotSpeakKeyValue(int notSpeakKeyValue) {
		this.notSpeakKeyValue = notSpeakKeyValue;
	}
	
	public void setInputNumberFirst(boolean inputNumberFirst) {
		this.inputNumberFirst = inputNumberFirst;
	}

	public void setInputType(int inputType) {
		this.inputType = inputType;
	}
	
	public void setInput(String defaultText){
		this.defaultText = defaultText;
	}
	
	public void setDefaultSelectIndex(int defaultSelectIndex){
		this.defaultSelectIndex = defaultSelectIndex;
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Runs after every dismiss, including the one from the back-confirm path, so a caller that
		// disabled backConfirm must disable it again before each dialog.
		backConfirm = true;
	}

	public void setValidator(Validator validator){
		this.validator = validator;
	}
	
	/**
	 * In hint mode an empty field counts as the default text. For example, with hint "abc" and
	 * nothing typed, this returns "abc", so back sees no change and a validator checks "abc".
	 */
	public String getInput(){
		String name = nameInputEditText.getText().toString();
		if (hintDefault && Fusion.isEmpty(name)) {
			name = defaultText == null ? "" : defaultText;
		}
		return name;
	}
	
	@Override
	public void onBackPressed() {
		String name = getInput();
		// Compared through getInput, so in hint mode an untouched empty field matches defaultText
		// and back closes at once without asking.
		if (backConfirm && !name.equals(defaultText)) {
			ConfirmDialog confirmDialog = new ConfirmDialog(getOwnerActivity(), "您已经对文本做出了修改,请确认是否需要保存.") {
				@Override
				protected String onOkText() {
					return "保存修改";
				}

				@Override
				public String optCancelText() {
					return "左滑放弃返回";
				}

				@Override
				public String optOkText() {
					return "右滑保存修改";
				}
			};

			confirmDialog.setOnResultListener(new onResultListener() { 
				@Override
				public void onResult(boolean isOk) {
					// Saving goes through onFlingRight, so the validator still applies and a
					// rejected text keeps the dialog open. Declining posts SPEAKING_IME_BACK,
					// which speaks the cancel text, reports false and dismisses.
					if (isOk)
						onFlingRight();
					else
						mHandler.sendEmptyMessage(SPEAKING_IME_BACK);
				}
			});
			
			confirmDialog.show();
		} else {
			super.onBackPressed();
		}
	};

	private boolean hintDefault = false;
	public void setHintDefault(boolean hintDefault) {
		this.hintDefault = hintDefault;
	}
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input);
		// Assigned before optTextViewText(), which is the call that reads it.
		textSize = 18;
		optTextViewText();
		
		nameInputEditText = (EditText) findViewById(R.id.name);
		nameInputEditText.setOnEditorActionListener(this);
		nameInputEditText.requestFocus();
		// Set after requestFocus; multi-line mode below sets the type again with the multi-line
		// flag added.
		nameInputEditText.setInputType(inputType);
		String mPrivateImeOptions = nameInputEditText.getPrivateImeOptions();

		// Private IME options are joined with " | ". With both settings on and no existing
		// options, the result is "notSpeakKeyValue | numberFirst".
		if(notSpeakKeyValue == 1){
			if(Fusion.isEmpty(mPrivateImeOptions)){
				nameInputEditText.setPrivateImeOptions("notSpeakKeyValue");
			}else{
				nameInputEditText.setPrivateImeOptions(mPrivateImeOptions +" | notSpeakKeyValue");
			}
		}

		//数字优先
		mPrivateImeOptions = nameInputEditText.getPrivateImeOptions();
		// The options are read again above so this append keeps the value that may have just been
		// added.
		if (inputNumberFirst) {
			if(Fusion.isEmpty(mPrivateImeOptions)){
				nameInputEditText.setPrivateImeOptions("numberFirst");
			}else{
				nameInputEditText.setPrivateImeOptions(mPrivateImeOptions +" | numberFirst");
			}
		}

		// Multi-line mode shows 12 to 600 lines and lets Enter insert newlines; onEditorAction and
		// onKeyUp both step aside in this mode.
		if (validator != null && validator.isMultiLine()) {
			nameInputEditText.setMinLines(12);//设置显示的最小行   
			nameInputEditText.setMaxLines(600);//设置显示的最大行   
			nameInputEditText.setInputType(inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
			nameInputEditText.setSingleLine(false);
		}

		if (defaultText != null){
			// Without hint mode the text is editable and the cursor goes to its end; with hint
			// mode the field stays empty and getInput supplies the default text.
			if(!hintDefault){
				nameInputEditText.setText(defaultText);
				nameInputEditText.setSelection(defaultText.length());
			} else {
				nameInputEditText.setHint(defaultText);
			}
			if (defaultSelectIndex!= -1){
				nameInputEditText.setSelection(defaultSelectIndex);
				//延迟后再设定一次光标位置
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						nameInputEditText.setSelection(defaultSelectIndex);
					}
				},1000);

			}
		}
		
        TextView cancelBtn = (TextView) findViewById(R.id.btn_left);
        cancelBtn.setText(optCancelText());
        if (cancelBtn != null) {
        	cancelBtn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				
    				onFlingLeft();
    			}
    		});
        }
        TextView okBtn = (TextView) findViewById(R.id.btn_right);
        okBtn.setText(optOkText());
        if (okBtn != null) {
        	okBtn.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				
    				onFlingRight();
    			}
    		});
        }
        
        View mainView = findViewById(R.id.RelativeLayout);
        if (mainView != null) {
        	mainView.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				// Tapping the background speaks the same length report as a single tap.
    				onSingleTapUp(null);
    			}
    		});
        }
    }
	
	@Override
	public String onOkText() {
		return "收起键盘";
	}
	
	@Override
	public String optOkText() {
		return "右滑保存";
	}
	
	@Override
	public String optCancelText() {
		return "左滑删除";
	}
	
	@Override
	public String optPromptText() {
		String result = prompt;
		if(validator != null) {
			String limit = validator.getLimitString();
			if (!Fusion.isEmpty(limit)) {
				// Joins prompt and limit with a full-width comma. For example, with
				// DefaultValidator the prompt "名称" becomes "名称，输入内容不能为空".
				result = MessageFormat.format("{0}\uff0c{1}", prompt, limit);
			}
		}
		return result;
	}
	

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		//如果参数验证为多行，则不进行任何跳转。
		if (validator != null && validator.isMultiLine()) {
			return false;
		}
		
		// Debounce: any pending done, next or unspecified action is dropped and this one is posted
		// 500 ms later, so repeated IME actions submit once. Action ids other than those three are
		// still posted, but InputHandle ignores them.
		mHandler.removeMessages(EditorInfo.IME_ACTION_DONE);
		mHandler.removeMessages(EditorInfo.IME_ACTION_NEXT);
		mHandler.removeMessages(EditorInfo.IME_ACTION_UNSPECIFIED);
		mHandler.sendEmptyMessageDelayed(actionId, 500);
		return true;
	}
	
	/**
	 * Kept apart from the IME action ids that share the switch in InputHandle.
	 */
	private static final int SPEAKING_IME_BACK = 1000;
	
	/**
	 * The handler is given this dialog as its owner and passes it to handleMessage; it also serves
	 * the delayed cursor runnable in onCreate.
	 */
	final InputHandle	mHandler	= new InputHandle(this);
	@Override
	public void onFlingLeft() {
		// Deletes the last character, not the one at the cursor. With "abc" it speaks "删除 c" and
		// leaves "ab". On an empty field the fling goes to the parent instead.
		int selStart = nameInputEditText.length();
		if (selStart > 0) {
			SpeakManager.getInstance().speakQueued("删除 " + nameInputEditText.getText().subSequence(selStart - 1, selStart));
			nameInputEditText.setSelection(selStart);
			nameInputEditText.getText().delete(selStart - 1, selStart);
			return;
		}
		super.onFlingLeft();
	}
	
	@Override
	public void onFlingRight() {
		if (validator != null) {
			String result;
			// A non-empty result from isValid is the rejection message; it is spoken and the
			// dialog stays open. A null or empty result passes.
			if (!Fusion.isEmpty((result = validator.isValid(getInput())))) {
				Fusion.syncTTS(result);
				return;
			}
		}
		super.onFlingRight();
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Enter in multi-line mode returns false without reaching the parent's key handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER && validator != null && validator.isMultiLine()) {
			return false;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		//判断当前字符串是否为空，若为空则提示"您当前没有输入字符"，否则正常
		if (Fusion.isEmpty(getInput())){
			Fusion.syncTTS("您当前没有输入字符");
			return true;
		}

			// Speaks the length, then either what remains or the limit. With getMaxLength 10 and 7
			// characters, it adds the remaining count 3; with 10 or more characters, it adds the
			// maximum 10. A limit of 0 or less adds nothing.
			int currentLength = getInput().length();
			StringBuilder sb = new StringBuilder();
			sb.append(String.format(getContext().getString(R.string.format_input_prefix), currentLength));
			if (validator != null && validator.getMaxLength() > 0) {
				int remain = validator.getMaxLength() - currentLength;
				if (remain > 0) {
					sb.append(String.format(getContext().getString(R.string.format_input_remain), remain));
				} else {
					sb.append(String.format(getContext().getString(R.string.format_input_max), validator.getMaxLength()));
				}
			}
			Fusion.syncTTS(sb.toString());
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Always false, so this dialog does no touch handling of its own here.
		return false;
	}

	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Focus returns to the field each time the window regains focus, for example after the
		// confirmation dialog closes.
		if (hasFocus) {
			InputMethodHelper.requestFocusDelayed(nameInputEditText);
		}
	}
	
	static class InputHandle extends WeakHandler<InputDialog> {    

		public InputHandle(InputDialog owner) {
			super(owner);
		}

		@Override
		protected void handleMessage(Message msg, InputDialog owner) {
			switch (msg.what) {
			// All three submit actions land on onFlingRight, so the IME's done or next key runs
			// the same validation as a right fling.
			case EditorInfo.IME_ACTION_UNSPECIFIED:
			case EditorInfo.IME_ACTION_DONE:
			case EditorInfo.IME_ACTION_NEXT: {
				owner.onFlingRight();
				break;
			}
			case SPEAKING_IME_BACK: {
				// Speaks the cancel text and reports false before dismissing, and the listener is
				// checked for null first, so the result reaches the caller before dismiss() resets
				// backConfirm.
				SpeakManager.getInstance().speak(owner.onCanelText());
				if (owner.listener != null)
					owner.listener.onResult(false);
				owner.dismiss();
				break;
			}

			default:
				break;
			}
		}
		
	}
	
}
