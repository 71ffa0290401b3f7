package com.elvator.support.app;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvator.common.SpeakManager;
import com.elvator.common.TouchEventHelper;
import com.elvator.support.R;

/**
 * Full-screen gesture dialog: a right fling confirms, a left fling (or Back) cancels, vertical drags
 * step by MinYDelta pixels, and the entering text is spoken when it shows.
 */
public abstract class FullScreenDialog extends android.app.Dialog implements ViewSwitcher.ViewFactory,
		GestureDetector.OnGestureListener {

	public interface onResultListener {
		void onResult(boolean isOk);
	}

	onResultListener listener;
	/**
	 * In sp. Used by makeView and by a plain TextView title.
	 */
	protected int textSize = 18;
	/**
	 * Pixels of vertical travel per scroll step; subclasses may change it.
	 */
	protected int MinYDelta = 40;
	private String cancelText;
	private final GestureDetector detector;
	/**
	 * Travel not yet turned into steps. Signed: positive means downward. Reset on every touch
	 * down.
	 */
	private float scrolledY;
	/**
	 * True once the detector has taken any event of the current touch.
	 */
	private boolean gestureTaken;

	public FullScreenDialog(Context context) {
		super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		detector = new GestureDetector(context, this);
		if (context instanceof Activity) {
			// The owner activity is set only when the context is an Activity.
			setOwnerActivity((Activity) context);
		}
	}

	public void setOnResultListener(onResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Spoken when the dialog is cancelled instead of the default "取消".
	 */
	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	String onCanelText() {
		return cancelText != null ? cancelText : "取消";
	}

	protected String onOkText() {
		return "确定";
	}

	public String optOkText() {
		return "右滑确定";
	}

	public String optCancelText() {
		return "左滑取消";
	}

	public abstract String optPromptText();

	/**
	 * Spoken when the dialog starts and on every single tap.
	 */
	public String optEnteringText() {
		return optPromptText() + "," + optOkText() + "," + optCancelText();
	}

	/**
	 * Puts the prompt text in the title view (a TextSwitcher made by makeView, or a TextView).
	 */
	protected void optTextViewText() {
		View title = findViewById(R.id.title);
		if (title instanceof TextSwitcher) {
			TextSwitcher switcher = (TextSwitcher) title;
			// setFactory adds the two child views, and a ViewSwitcher throws when more than two
			// are added, so it runs only once.
			if (switcher.getChildCount() == 0) {
				switcher.setFactory(this);
			}
			switcher.setText(optPromptText());
		} else if (title instanceof TextView) {
			((TextView) title).setTextSize(textSize);
			((TextView) title).setText(optPromptText());
		}
	}

	@Override
	public View makeView() {
		TextView view = new TextView(getContext());
		view.setTextSize(textSize);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * With touch exploration on, hover events over the view are turned into touch events so the
	 * gestures still work.
	 */
	protected void compatIceCream(int viewId) {
		View view = findViewById(viewId);
		// setOnHoverListener exists only from API 14.
		if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			view.setOnHoverListener(new View.OnHoverListener() {
				@Override
				public boolean onHover(View v, MotionEvent event) {
					if (!SpeakManager.getInstance().isTouchExplorationOn()) {
						// Without touch exploration, hover events pass through unchanged.
						return false;
					}
					MotionEvent evt = TouchEventHelper.convertHoverEvent(event);
					boolean ret = dispatchTouchEvent(evt);
					// The converted copy is recycled after dispatch; the original event belongs to
					// the caller.
					evt.recycle();
					return ret;
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		SpeakManager.getInstance().speak(optEnteringText());
	}

	protected void onOkResult() {
		SpeakManager.getInstance().speak(onOkText());
		dismiss();
		// The listener runs after dismiss, so it sees the dialog already closed.
		if (listener != null) {
			listener.onResult(true);
		}
	}

	protected void onCancelResult() {
		SpeakManager.getInstance().speak(onCanelText());
		dismiss();
		if (listener != null) {
			listener.onResult(false);
		}
	}

	public void onFlingRight() {
		onOkResult();
	}

	public void onFlingLeft() {
		onCancelResult();
	}

	public void onScrollUp(int distance) {
	}

	public void onScrollDown(int distance) {
	}

	@Override
	public void onBackPressed() {
		// Back counts as a cancel, so the listener hears false rather than nothing.
		onCancelResult();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// On key up, Enter or the D-pad centre confirms like a right fling.
		if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
			onFlingRight();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * One touch reaches one handler: the views see it too, but one the gestures took (a scroll, a
	 * fling, a tap they handled) ends for them as a cancel, not a click.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean taken = detector.onTouchEvent(ev);
		// onDown always returns true, so the down event itself is not counted. Once set, the flag
		// stays on until the next down.
		gestureTaken = action != MotionEvent.ACTION_DOWN && (gestureTaken || taken);
		if (gestureTaken && action == MotionEvent.ACTION_UP) {
			// The final up becomes a cancel, so the view under the finger does not click.
			ev.setAction(MotionEvent.ACTION_CANCEL);
		}
		boolean handled = super.dispatchTouchEvent(ev);
		// Restored because the event object belongs to the caller.
		ev.setAction(action);
		return handled;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		scrolledY = 0;
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		SpeakManager.getInstance().speak(optEnteringText());
		return true;
	}

	/**
	 * Each MinYDelta pixels of vertical travel is one step: finger down is onScrollDown, up is
	 * onScrollUp.
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Only mostly vertical drags step. e1 is null when the detector missed the down event.
		if (e1 != null && Math.abs(e2.getY() - e1.getY()) > Math.abs(e2.getX() - e1.getX())) {
			// distanceY is the last y minus the current y, so a downward move makes scrolledY
			// grow.
			scrolledY -= distanceY;
			// With MinYDelta 40, a 95-pixel downward drag gives two onScrollDown(40) calls and
			// leaves 15.
			while (Math.abs(scrolledY) >= MinYDelta) {
				if (scrolledY > 0) {
					scrolledY -= MinYDelta;
					onScrollDown(MinYDelta);
				} else {
					scrolledY += MinYDelta;
					onScrollUp(MinYDelta);
				}
			}
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (e1 == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		// A fling with no more horizontal than vertical travel is ignored, and the views receive
		// it.
		if (Math.abs(dx) <= Math.abs(e2.getY() - e1.getY())) {
			return false;
		}
		if (dx > 0) {
			onFlingRight();
		} else {
			onFlingLeft();
		}
		return true;
	}
}
