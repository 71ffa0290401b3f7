/*
 * Turns a TextView into a spoken picker over an integer range set by setRange. Up and down keys
 * step the value. Digit keys build a number that commits after a pause, as soon as no further
 * digit could fit, or on pound, and star negates the number and commits it. Every change goes
 * through selectValue, which wraps or clamps, updates the text and announces the result through
 * SpeakManager.
 */
package com.elvator.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elvator.common.SpeakManager;
import com.elvator.common.Util2;
import com.elvator.common.Util2.EffectType;

/**
 * CommonPicker可以通过上下键(类似演示文稿翻页笔)对于文本形式的项进行上下翻页播报和选择。
 * 
 *
 */
public class CommonPicker extends TextView
{
	
	Handler handler=new Handler();
	Runnable pendingRunnable;
	int delayMillis;
	Object lock=new byte[0];
	boolean scheduled=false;
	private int minValue;
	private int maxValue;
	private String[] displayValues;
	private int currentValue;
	private int pressBase;
	private int pressHold;
	private KeyRepeatHelper keyHandler=new KeyRepeatHelper();
	private ValueFormatter formatter=null;
	private boolean wrapAround;
	private int step;
	private BoundaryFormatter boundaryFormatter=null;
	private ValueChangeListener changeListener=null;
	private int pendingValue=0;
	private boolean hasPendingValue=false;
	private Handler timeoutHandler=new Handler();
	Runnable timeoutRunnable=null;
	Object timeoutLock=new byte[0];
	public CommonPicker(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs, defStyle);
		init();
	}
	public CommonPicker(Context context,AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	private void speak(String s)
	{
		if(s==null){s=getCurrentText();}
		// With a follow-up runnable set, the speech is queued and the runnable is posted
		// delayMillis after it ends; the identity check skips the post if cancelPending or a newer
		// call has replaced or cleared it meanwhile.
		if(pendingRunnable!=null)
		{
			final Runnable pending=pendingRunnable;
			SpeakManager.getInstance().speakQueuedThen(s, new Runnable(){
				public void run() {
					synchronized(lock)
					{
						if(pendingRunnable==pending)
						{
							handler.postDelayed(pendingRunnable, delayMillis);
							scheduled=true;
						}
					}
				}
			});
		}
		else
		{
			SpeakManager.getInstance().speak(s);
		}
	}
	/**
	 * step stays -1 until setRange, and this returns early until then.
	 */
	private void selectValue(int value)
	{
		if(step==-1)
		{
			return;
		}
		cancelPending();
		int oldValue=currentValue;
		if(Math.abs(value-currentValue)==1){
			Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
		}
		int wrapped=value;
		// Wrapping maps an out-of-range value back into min..max modulo step. Example: min 1, max
		// 5, step 5; value 0 gives ((-1)%5+5)%5+1 = 5 and value 6 gives (5%5+5)%5+1 = 1. Without
		// wrapping, the clamp below turns 6 into 5.
		if(value<minValue||value>maxValue)
		{
			if(wrapAround)
			{
				wrapped=((value-minValue)%step+step)%step+minValue;
			}
		}
		currentValue=Math.max(minValue, Math.min(maxValue, wrapped));
		updateText();
		String formatted = (formatter!=null)?formatter.format(oldValue, currentValue):null;
		String s = null;
		// The bound test uses the requested value, so the boundary text is spoken even when
		// wrapping moved the value, and it replaces the formatter's text; if both are null, speak
		// falls back to the current text.
		if(boundaryFormatter!=null)
		{
			if(value<minValue)
			{
				s=boundaryFormatter.format(false, wrapAround);
			}
			else if(value>maxValue)
			{
				s=boundaryFormatter.format(true, wrapAround);
			}
		}
		speak((s!=null)?s:formatted);
	}
	private void init()
	{
		wrapAround=false;
		step=-1;
		pressBase=10;
		pressHold=25;
	}
	private synchronized void inputDigit(int digit)
	{
		// A running timeout means the previous digit's entry is still open, so this digit is
		// appended (1 then 2 gives 12); otherwise entry restarts at this digit.
		if(cancelTimeout())
		{
			pendingValue=pendingValue*10+digit;
		}
		else
		{
			pendingValue=digit;
		}
		hasPendingValue=true;
		// Waits for more digits while one could still fit, and commits at once otherwise. Example:
		// range 0..59; 5 gives 50 ≤ 59, so it waits, while 6 gives 60 > 59 and -6 < 0, so 6
		// commits at once.
		if(pendingValue*10<=maxValue||-pendingValue>=minValue)
		{
			startTimeout();
		}
		else{
			commitInput();
		}
	}
	/**
	 * Silences current speech and drops any follow-up runnable, so a new announcement does not
	 * overlap the old one.
	 */
	private void cancelPending()
	{
		SpeakManager.getInstance().cancelSpeech();
		synchronized(lock)
		{
			if(scheduled)
			{
				handler.removeCallbacks(pendingRunnable);
			}
			pendingRunnable=null;
			scheduled=false;
		}
	}
	private void updateText()
	{
		if(displayValues!=null)
		{
			setText(displayValues[currentValue]);
		}
		else
		{
			setText(""+currentValue);
		}
	}
	private void negateInput()
	{
		// Acts only while an entry is open: the sign flips and the value commits at once, so 3
		// then star selects -3 if the range allows it.
		if(cancelTimeout())
		{
			pendingValue=-pendingValue;
			commitInput();
		}
	}
	private boolean cancelTimeout()
	{
		synchronized(timeoutLock)
		{
			if(timeoutRunnable==null)
			{
				return false;
			}
			timeoutHandler.removeCallbacks(timeoutRunnable);
			timeoutRunnable=null;
			return true;
		}
	}
	private void startTimeout()
	{
		timeoutRunnable=new PickerDismissTask(this);
		timeoutHandler.postDelayed(timeoutRunnable, 3000);
	}
	final boolean commitInput()
	{
		// An out-of-range entry is not selected, stays pending, and the caller gets false.
		if(hasPendingValue&&pendingValue>=minValue&&pendingValue<=maxValue)
		{
			selectValue(pendingValue);
			hasPendingValue=false;
			return true;
		}
		return false;
	}
	
	/**
	 * 获取当前项文本
	 */
	public String getCurrentText() {
		if(displayValues!=null)
		{
			return displayValues[currentValue];
		}
		else
		{
			return ""+currentValue;
		}
	}
	/**
	 * 设置取值范围min..max(displayValues为各值的文本，可为null)；wrapAround为true时越界回绕
	 */
	public void setRange(int min,int max,String[] displayValues,boolean wrapAround)
	{
		minValue=min;
		maxValue=max;
		step=max-min+1;
		this.displayValues=displayValues;
		this.wrapAround=wrapAround;
		currentValue=min;
		updateText();
	}
	public void setFormatters(ValueFormatter formatter,BoundaryFormatter boundaryFormatter)
	{
		this.formatter=formatter;
		this.boundaryFormatter=boundaryFormatter;
	}
	/**
	 * 将当前项增加increment个方向(负数为上，正数为下)
	 * @param increment
	 */
	public void increment(int increment)
	{
		selectValue(currentValue+increment);
	}
	/**
	 * Commits an open entry now and reports whether it was accepted; with no entry open there is
	 * nothing to reject, so it returns true.
	 */
	public synchronized boolean confirm(){
		return cancelTimeout()?commitInput():true;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if(keyHandler.dispatchKeyDown(this, keyCode, event))
		{
			return true;
		}
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
		{
			increment(-1);
			Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
			return true;
		}
		case KeyEvent.KEYCODE_DPAD_DOWN:
		{
			increment(1);
			Util2.playEffect(EffectType.EFFECT_TYPE_LINE_SWITCH);
			return true;
		}
		}
		return false;
	}
	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent event)
	{
		if(keyHandler.dispatchKeyUp(this, keyCode, event))
		{
			return true;
		}
		int digit;
		Log.d("xw", "keyCode:" + keyCode);
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_0: digit=0; break;
		case KeyEvent.KEYCODE_1: digit=1; break;
		case KeyEvent.KEYCODE_2: digit=2; break;
		case KeyEvent.KEYCODE_3: digit=3; break;
		case KeyEvent.KEYCODE_4: digit=4; break;
		case KeyEvent.KEYCODE_5: digit=5; break;
		case KeyEvent.KEYCODE_6: digit=6; break;
		case KeyEvent.KEYCODE_7: digit=7; break;
		case KeyEvent.KEYCODE_8: digit=8; break;
		case KeyEvent.KEYCODE_9: digit=9; break;
		case KeyEvent.KEYCODE_STAR: 
		{
			negateInput(); 
			return true;
		}
		case KeyEvent.KEYCODE_POUND: 
		{
			confirm(); 
			return true;
		}
		default: return false;
		}
		SpeakManager.getInstance().speak(digit+"");
		inputDigit(digit);
		return true;
	}
	/**
	 * The listener is kept in the helper, not on the View, so it sees every key through
	 * dispatchKeyDown and dispatchKeyUp before the picker acts on it.
	 */
	@Override
	public void setOnKeyListener(View.OnKeyListener l) {
		keyHandler.setKeyListener(l);
	}
	
}
