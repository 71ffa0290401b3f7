/*
 * Maps gesture event ids to listener objects that all act on one CommonListView, and turns back
 * and cursor key actions into calls on that view. The listeners share this object's state:
 * touch-down and scroll stamp lastTouchTime, which the move listener checks to ignore moves for
 * 300 ms; the move and throttled listeners stamp lastLongPressTime to allow at most one highlight
 * per 1000 ms; selectItemAtY and the swipe and reset listeners toggle selectionArmed. Each key in
 * createActionMap is an event id, and each id gets its own listener built around this instance.
 */
package com.elvator.common.view;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import com.elvator.common.CursorModeManager;
import com.elvator.common.gesture.GestureActionListener;

/**
 * 为CommonListView设计的列表交互事件管理类。当触屏手势被响应时，根据定义对CommonListView的状态进行更新或反应
 * 
 */
public class CommonListGestureDefiner extends GestureBindable{
	/**
	 * Millisecond time of the last highlight from a move or throttled gesture; starting at 0 lets
	 * the first one through.
	 */
	long lastLongPressTime = 0;
	long lastTouchTime = 0;
	/**
	 * True when the next swipe over the selected row should announce it; cleared once the
	 * selection changes or the row has been announced.
	 */
	boolean selectionArmed = true;
	CommonListView listView;
	
	public CommonListGestureDefiner(CommonListView listView) {
		if(listView == null) throw new IllegalArgumentException("A CommonListView is needed for CommonListGestureDefiner constructors."); 
		this.listView = listView;
	}
	
	/**
	 * Walks visible children top down and picks the first whose bottom edge is at or below rawY,
	 * which is the row under the finger. Example: children at screen tops 100 and 160, each 60
	 * tall, rawY 170: first bottom 160 < 170, second bottom 220 >= 170, so index 1 plus
	 * getFirstVisiblePosition.
	 */
	final void selectItemAtY(float rawY, boolean allowInvalidSelection) {
		int[] location = new int[2];
		listView.getLocationOnScreen(location);
		// A rawY outside the list's screen bounds returns at once and leaves selectionArmed
		// unchanged.
		if(rawY < location[1] || rawY > (location[1] + listView.getHeight())) return;
		
		boolean selected = false;
		for(int i = 0; i < listView.getChildCount(); i++) {
			View childView = listView.getChildAt(i);
			childView.getLocationOnScreen(location);
			int curTop = location[1];
			if((curTop+childView.getHeight()) >= rawY) {
				int index = i + listView.getFirstVisiblePosition();
				// With allowInvalidSelection false, touching the row that is already selected
				// counts as a hit but neither reselects it nor changes selectionArmed.
				if(allowInvalidSelection || index != listView.getSelectedPosition()) {
					listView.selectItemIfIdle(index);
					selected = true;
					selectionArmed = false;
				}
				else selected = true;
				break;
			}
		}
		// No child reached down to rawY, e.g. the empty space below the last row of a short list,
		// so swipes are re-armed.
		if(!selected) selectionArmed = true;
	}
	
	/**
	 * True only when a selected view exists and rawY lies within its screen top to top plus
	 * height, both ends inclusive; false when nothing is selected.
	 */
	boolean isYOnSelectedView(float rawY) {
		final View selectedView = listView.getSelectedView();
		if(selectedView != null) {
			int[] location = new int[2];
			selectedView.getLocationOnScreen(location);
			if(rawY >= location[1] && rawY <= (location[1] + selectedView.getHeight())) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	protected SparseArray<GestureActionListener> createActionMap() {
		SparseArray<GestureActionListener> actionMap = new SparseArray<GestureActionListener>();
		actionMap.put(20, new ListMoveGesture(this));
		actionMap.put(21, new ListThrottledGesture(this));
		actionMap.put(22, new ListTouchDownGesture(this));
		actionMap.put(23, new ListClickGesture(this));
		actionMap.put(24, new ListBackGesture(this));
		actionMap.put(25, new ListSwipeGesture(this));
		actionMap.put(26, new ListScrollGesture(this));
		actionMap.put(-11, new ListItemPressGesture(this));
		actionMap.put(-10, new ListItemClickGesture(this));
		actionMap.put(27, new ListResetGesture(this));
		return actionMap;
	}

	@Override
	public boolean onKeyAction(int eventType) {
		// The back gesture returns true only when the view's context is an Activity; otherwise it
		// falls through to return false.
		if(CursorModeManager.getInstance().isBackGesture(eventType)) {
			Context context = listView.getContext();
			if(context instanceof Activity) {
				((Activity) context).onBackPressed();
				return true;
			}
		}
		else if(CursorModeManager.getInstance().isCursorBackwardGesture(eventType)) {
			listView.previousIfIdle();
			return true;
		}
		else if(CursorModeManager.getInstance().isCursorForwardGesture(eventType)) {
			listView.nextIfIdle();
			return true;
		}
		return false;
	}

}
