/*
 * Base activity that sets up shared helpers and speech on create, and restarts speech and applies
 * a stored brightness level on resume. Key code 1000 shows the status bar and then sends a gesture
 * command, both after a delay, and the menu key speaks the context help string. Direction and
 * center key codes switch between letter keys and D-pad keys by the static mIsB5530 flag. Touch
 * gestures are recorded into static point lists: prepareForGesture starts a track, addForGesture
 * appends to it, and commonMotionEventHandled handles pointer-up and second-pointer events.
 * Because the gesture state is static, it is shared by all instances in the process.
 */
package com.elvator.common;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.vendor.init.AppInitializer;
import com.elvator.common.gesture.GestureTouchHandler;
import com.elvator.device.ScreenBrightness;
import com.elvator.ipc.IElvatorService;

import java.util.ArrayList;
import java.util.List;

public class TouchFormActivity extends Activity {
	/**
	 * Static, so gesture coordinates are shared by every activity instance in the process.
	 */
	protected static float startX, startY;
	
	protected static float endX, endY;
	
	protected static long startTime, endTime;
	
	public static boolean mStaticIsEvaluation;
	
	protected int mSeed;
	
	protected Context mContext;
	
	private Handler mHandler = new Handler();
	
	protected String mEnterString = "此界面尚未设置提示语";
	protected String mContextHelpString = "此界面尚未提供帮助信息";
	
	/**
	 * Reversed by ListTouchFormActivity when its window regains focus.
	 */
	private Runnable showStatusBarTask = new Runnable() {
		public void run() {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	};
	protected final int mInitSeed = 0;
	public boolean mIsEvaluationVersion = false;
	private Runnable gestureHelpTask = new Runnable() {
		public void run() {
			GestureTouchHandler.sendGestureCommand(TouchFormActivity.this, 14);
		}
	};
	public static boolean mIsB5530 = false;

	/**
	 * Appends the current position of the first pointer, and of the second pointer when present,
	 * to the gesture tracks. When clearPress is true the press state is cleared.
	 */
	protected void addForGesture(MotionEvent event, boolean clearPress) {
		endX = event.getX(0);
		endY = event.getY(0);
		endTime = event.getEventTime();
		if (event.getPointerCount() == 1) {
			// With one pointer down, an UP event is not recorded once a second-pointer track
			// exists. While two pointers are down, each event adds one point to both tracks.
			if(event.getAction() != MotionEvent.ACTION_UP ||
					point2s.isEmpty()) {
				// 单指时，非UP事件或没有第二指轨迹时才加入points列表
				points.add(new TouchPoint((int) endX, (int) endY, endTime));
			}
		} else if (event.getPointerCount() >= 2) {
			points.add(new TouchPoint((int) endX, (int) endY, endTime));
			point2s.add(new TouchPoint((int) event.getX(1), (int) event.getY(1), event.getEventTime()));
		}
		if(clearPress){
			gotPressEvent = false;
			gesturePrepared = false;
		}
	}
	
	boolean commonMotionEventHandled(MotionEvent event) {
		boolean ret = true;
		switch (event.getAction()) {
		// The last sampled point is replaced with
		// the lift position, but at least one point is always kept.
		case MotionEvent.ACTION_POINTER_UP://手指抬起
			// 删除最后一个事件
			if (points.size() > 1) {
				// Example: points [a,b,c] become [a,b], then the lift position d is appended,
				// giving [a,b,d]; a track of only [a] becomes [a,d].
				points.remove(points.size() - 1);
			}
			if (point2s.size() > 1) {
				point2s.remove(point2s.size() - 1);
			}
			addForGesture(event, true);
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN://第二个手指按下
			addForGesture(event, false);
			break;
		case MotionEvent.ACTION_POINTER_2_UP:
			addForGesture(event, false);
			break;
		default:
			// Other actions return false so the caller handles them.
			ret = false;
		}
		return ret;
	}
	
	public static int getCenterKeyCodeStatic() {
		// Returns a letter key code when mIsB5530 is set, else the D-pad code; the other direction
		// getters below follow the same rule.
		return mIsB5530 ? KeyEvent.KEYCODE_F : KeyEvent.KEYCODE_DPAD_CENTER;
	}

	protected int getCenterKeyCode() {
		return getCenterKeyCodeStatic();
	}
	
	protected String getContextHelpString() {
		if (mContextHelpString != null)
			return mContextHelpString;

		return "此界面尚未设置帮助提示语，请设置";
	}

	public static int getDownKeyCodeStatic() {
		return mIsB5530 ? KeyEvent.KEYCODE_C : KeyEvent.KEYCODE_DPAD_DOWN;
	}

	protected int getDownKeyCode() {
		return getDownKeyCodeStatic();
	}

	public static int getEnterKeyCodeStatic() {
		return KeyEvent.KEYCODE_ENTER;
	}

	protected int getEnterKeyCode() {
		return getEnterKeyCodeStatic();
	}

	public static int getLeftKeyCodeStatic() {
		return mIsB5530 ? KeyEvent.KEYCODE_D : KeyEvent.KEYCODE_DPAD_LEFT;
	}
	
	protected int getLeftKeyCode() {
		return getLeftKeyCodeStatic();
	}
	public static int getRightKeyCodeStatic() {
		return mIsB5530 ? KeyEvent.KEYCODE_G : KeyEvent.KEYCODE_DPAD_RIGHT;
	}
	
	protected int getRightKeyCode() {
		return getRightKeyCodeStatic();
	}
	
	public static int getUpKeyCodeStatic() {
		return mIsB5530 ? KeyEvent.KEYCODE_R : KeyEvent.KEYCODE_DPAD_UP;
	}

	protected int getUpKeyCode() {
		return getUpKeyCodeStatic();
	}

	protected static boolean gotPressEvent = false;
	protected static List<TouchPoint> points = new ArrayList<TouchPoint>();

	protected static List<TouchPoint> point2s = new ArrayList<TouchPoint>();
	protected static boolean gesturePrepared = false;

	protected void handleGesture(int gesture) {}
	
	public boolean isEvaluationVersion() {
		return mIsEvaluationVersion;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ActionUtils.init(this);
		ActionUtils.initWithContext(this);
		SpeakManager.getInstance().initAccessibility(this);
		AppInitializer.initialize(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumed in both onKeyDown and onKeyUp. The status bar task runs after 100 ms and the
		// gesture command after 300 ms, so the status bar changes first.
		if(keyCode == 1000){// 显示状态栏
			mHandler.postDelayed(showStatusBarTask, 100);
			mHandler.postDelayed(gestureHelpTask, 300);
			return true;
		}
		else
			return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Menu without Alt speaks the help text, and the event still goes on to the superclass.
		if(keyCode == KeyEvent.KEYCODE_MENU 
			&& !event.isAltPressed()
			) {
			SpeakManager.getInstance().speak(getContextHelpString());
		}
		
		if(keyCode == 1000){
			return true;
		}
		else
			return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SpeakManager.getInstance().initSpeech(this);
		// 光标模式或自动亮度时不处理
		if(!CursorModeManager.isEnabled() && !ActionUtils.isAutoBrightness())
		{
			int level = -1;
			try{
				// A missing setting reads as 11, and a failed read is also set to 11.
				level = Settings.System.getInt(this.getContentResolver(), 
						ScreenBrightness.getBrightnessSettingName(), 11);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				level = 11;
			}
			// Level 11 clears the window override so the system brightness applies; other levels
			// map to (level - 1) * 25 + 30 scaled by the ratio, so level 1 gives 30 and level 5
			// gives 130 before scaling.
			if (level != 11)
			{
				// 按亮度级别换算亮度值
				ActionUtils.setScreenBrightness(TouchFormActivity.this, (int) (((level-1)*25+30) 
						* ScreenBrightness.getBrightnessRatio()));
			}
			else
			{
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
				getWindow().setAttributes(lp);
			}
		}
	}

	
	/**
	 * Begins a gesture: both tracks are cleared, and the second pointer, if down, is stamped with
	 * the start time.
	 */
	protected void prepareForGesture(MotionEvent event) {
		startX = event.getX(0);
		startY = event.getY(0);
		startTime = event.getEventTime();
		points.clear();
		points.add(new TouchPoint((int) startX, (int) startY, startTime));
		gotPressEvent = true;
		gesturePrepared = true;
		point2s.clear();
		if (event.getPointerCount() > 1) {
			point2s.add(new TouchPoint((int) event.getX(1), (int) event.getY(1), startTime));
		}
	}
	
	public void releaseServiceConnection(IElvatorService mService, ServiceConnection mServiceConn) {
		// Unbinds only when a service was obtained; any exception from unbindService is caught and
		// ignored.
		if (mService != null) {
			try {
				unbindService(mServiceConn);
			} catch (Exception e) {
			}
		}
	}

	public TouchFormActivity() {
	}
	
	/**
	 * Returning false leaves editor actions to the default handling.
	 */
	protected TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			return false;
		}
	};
}
