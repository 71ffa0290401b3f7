/*
 * Shows a full-screen dialog that lets the user pick an integer between min and max with vertical
 * scroll gestures. Each scroll step plays an effect and gives haptic feedback. It then shows the
 * value and sends "[<prefix><value>]" to SpeakManager voice option 0, so the change can be heard
 * at once. Callers call setValue before showing the dialog and read getValue afterwards.
 */
package com.elvator.support.tts;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.TextSwitcher;

import com.elvator.common.ActionUtils;
import com.elvator.common.SpeakManager;
import com.elvator.common.Util2;
import com.elvator.common.Util2.EffectType;
import com.elvator.support.R;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.text.FontAwesomeText;

public class InVoiceSettingDialog extends FullScreenDialog{

	private TextSwitcher mText;
	
	private final String content;
	
	/**
	 * Starts at 0 whatever min is, and setValue stores its argument without clamping, so the value
	 * may lie outside min..max until a scroll pulls it back.
	 */
	private int value = 0;
	private final int max;
	private final int min;
	private final String prefix;
	public InVoiceSettingDialog(Context context,String prefix,String content,int min,int max){
		super(context);
		this.content = content;
		this.prefix = prefix;
		this.max = max;
		this.min = min;
	}
	
	private void promptValue(){
		mText.setText(String.valueOf(value));
		// With prefix "s" and value 5 this sends "[s5]".
		SpeakManager.getInstance().setVoiceOption(0, "["+prefix+value+"]");
	}
	
	public int getValue(){
		return value;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dialog_confirm);
		
		mText = (TextSwitcher) findViewById(R.id.title);
		// Passing this works only because FullScreenDialog supplies the ViewFactory that builds
		// the switcher's text views.
		mText.setFactory(this);
		mText.setText(String.valueOf(this.value));
		
		FontAwesomeText icon = (FontAwesomeText)findViewById(R.id.icon);
		icon.setIcon("fa-music");
		
		compatIceCream(R.id.RelativeLayout);
	}
	
	@Override
	public String optCancelText() {
		return "左滑取消";
	}

	@Override
	public String optOkText() {
		return "右滑确认";
	}
	
	@Override
	public String optPromptText() {
		return content+",当前为"+value;
	}
	
	@Override
	public void onScrollDown(int distanceY) {
		Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
		// At max the value stays put, but the effect, feedback and prompt still run, so each
		// gesture is acknowledged.
		if(value < max){
			value ++;
		}
		ActionUtils.performFeedback(getContext());
		promptValue();
	}
	
	@Override
	public void onScrollUp(int distanceY) {
		Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
		if(value>min){
			value--;
		}
		ActionUtils.performFeedback(getContext());
		promptValue();
	}
	
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Repeats the current value aloud without changing it; the false return reports the tap as
		// unconsumed.
		promptValue();
		return false;
	}
	
	public void setValue(int value){
		this.value = value;
	}
}
