/*
 * Shows a list of items built from string-resource ids and lets the user step into nested levels
 * and back, with speech prompts for each level. Each level is a ListConfig pushed onto mLevelList,
 * and mCurrentLevel counts them: notifyNewLevelEnter pushes a level and rebuilds the list through
 * setData, and notifyBackToPreviousLevel pops levels and rebuilds the previous one.
 * CursorModeManager.isEnabled() picks between a plain CommonNormalListView with no speech and a
 * CommonGestureListView with announcements, fling handling, scroll restore and hover-to-touch
 * conversion. Dummy items are filled lazily through updateItems, which subclasses override. The
 * list theme is read from a content provider or a system setting and applied on every resume.
 */
package com.elvator.common;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.view.CommonGestureListView;
import com.elvator.common.view.CommonListItem;
import com.elvator.common.view.CommonNormalListView;
import com.elvator.common.view.ItemInfo;
import com.elvator.common.view.ListFlingStopListener;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
public abstract class ListTouchFormActivity extends TouchFormActivity
{
	public static final String PREKEY_LIST_THEME = "ListTouchFormSet";
	public static int LISTTOUCHFORMTHEME_1 = 1;
	public static int LISTTOUCHFORMTHEME_2 = 2;
	/**
	 * Static, so one value is shared by every instance; notifyThemeChange overwrites it on each
	 * resume.
	 */
	public static int LISTTOUCHFORMTHEME = LISTTOUCHFORMTHEME_1;

	// 获取主题的全局方法
	public static int getListTheme(Context context) {
		ContentResolver resolver = context.getContentResolver();
		int ret = LISTTOUCHFORMTHEME_1;
		try {
			// The provider's update call is used as a query, and its returned row count is taken
			// as the theme number, for example 2 selects theme 2.
			ret = resolver.update(Uri.parse("content://com.elvator.phoneapp/get_list_theme"), new ContentValues(),
					"1=1", null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Only a count of zero or less falls back to the system setting, which itself defaults to
		// theme 1.
		if (ret <= 0)
		{
			ret = Settings.System.getInt(resolver, PREKEY_LIST_THEME, LISTTOUCHFORMTHEME_1);
		}
		return ret;
	}
	
	/**
	 * Handed to the list view by setData, so indices here are the adapter positions that
	 * onItemShowing and onFlingStop use.
	 */
	public List<CommonItem> mItemList = new ArrayList<CommonItem>();
	public BaseAdapter mListAdapter;
	public CommonGestureListView mListView;
	public CommonNormalListView mNormalListView;
	public AbstractItemListener gestureListener = null;// 单指手势监听
	
	// 某些界面需要在提示自己的界面字符串后加上特定字符串
	protected String mPrefixStr = null;
	protected String mSuffixStr = null;
	
	// 恢复界面时是否播报界面提示语
	public boolean ifPlayEnterStringOnResume = true;
	
	/**
	 * Dummy items are placeholders that are filled in only when they scroll into view. Rows built
	 * during a fling or key repeat are skipped.
	 */
	ItemInfo onItemShowingListener = new ItemInfo()
	{
		@Override
		public void onItemShowing(int visiblePosition, boolean isScroll)
		{
			// A row built during a scroll is left as a dummy here; onFlingStop fills it once the
			// fling ends. Only the single row [visiblePosition, visiblePosition + 1) is updated.
			if (!isScroll && mItemList.get(visiblePosition).isDummy)
				updateItems(visiblePosition, visiblePosition + 1);
		}
	};

	ListFlingStopListener onListFlingStopedListener = new ListFlingStopListener()
	{
		@Override
		public void onFlingStop(int firstVisible, int lastVisible)
		{
			// Example: firstVisible 3, lastVisible 6, with items 4 and 5 dummy, calls
			// updateItems(4,5) and updateItems(5,6), then refreshes the adapter once. The bounds
			// check skips positions that fall outside mItemList.
			boolean listNeedToUpdate = false;
			// The upper bound is inclusive.
			for (int i = firstVisible; i <= lastVisible; i++)
				if (i >= 0 && i < mItemList.size())
					if (mItemList.get(i).isDummy)
					{
						listNeedToUpdate = true;
						updateItems(i, i + 1);
					}
			if (listNeedToUpdate)
				mListAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Range is start inclusive, limit exclusive, as the callers pass i and i + 1. The default does
	 * nothing, so dummy items are filled only by an overriding subclass.
	 */
	protected void updateItems(int start, int limit)
	{
	}

	/**
	 * Takes effect only if called before onCreate runs setContentView, and only outside cursor
	 * mode.
	 */
	protected final void setmListLayout(int mListLayout) {
		this.mListLayout = mListLayout;
	}

	private int mListLayout = ItemLayoutIds.gestureListLayout;

	/**
	 * Kept equal to mLevelList.size() by the enter and back methods; level n uses mLevelList.get(n
	 * - 1), and 0 means no level has been entered.
	 */
	public int mCurrentLevel = 0;
	protected ArrayList<String> mEnterStrList = new ArrayList<String>();
	protected ArrayList<String> mContextHelpStrList = new ArrayList<String>();
	
	protected ArrayList<ListConfig> mLevelList = new ArrayList<ListConfig>();
	
	public void listReportTemplate(int sortingType, int orderType,
			int mListLen, String orderName, String encoderString)
	{
		// Speaks orderName, then the item count from mItemList, then encoderString.
		SpeakManager.getInstance().speakNow(this, orderName + ",共" + mItemList.size() + encoderString);
	}
		
	@Override
	protected String getContextHelpString()
	{
		// Cursor mode gives no spoken help.
		if(CursorModeManager.isEnabled())	
		{
			return "";
		}
		else
		{
			// Lookup order is current level, then the first level, then mContextHelpString, then a
			// fixed fallback; at level 3 with help only on level 1, level 1's text is returned.
			if (mCurrentLevel > 0)
			{
				if (mLevelList.size() > (mCurrentLevel-1))
				{
					ListConfig currentLevelConfig = mLevelList.get(mCurrentLevel-1);
					if (currentLevelConfig.contextHelpString != null)
						return currentLevelConfig.contextHelpString;
				}
				
				if (mLevelList.size() > 0)
				{
					ListConfig currentLevelConfig = mLevelList.get(0);
					if (currentLevelConfig.contextHelpString != null)
						return currentLevelConfig.contextHelpString;
				}
			}
	
			if (mContextHelpString != null)
				return mContextHelpString;
			return "此界面尚未提供帮助信息";
		}
	}
	
	public AdapterView.OnItemClickListener getCurrentLevelListener()
	{
		// Requires mCurrentLevel of at least 1, since level n is stored at index n - 1.
		return mLevelList.get(mCurrentLevel-1).listener;
	}
	
	public void notifyBackToPreviousLevel(ListTouchFormActivity previousLevelListActivity)
	{
		notifyBackToPreviousLevel(previousLevelListActivity, 1);
	}
	
	public void notifyBackToPreviousLevel(
			ListTouchFormActivity previousLevelListActivity, 
			int levelRollBack)
	{
		if(CursorModeManager.isEnabled())
		{
			// At least one level must remain after the rollback: levelRollBack 2 needs
			// mCurrentLevel of 3 or more, and 3 pops indices 2 then 1, leaving level 1.
			// Decrementing before remove keeps the list size equal to the counter. Otherwise
			// nothing happens.
			if (mCurrentLevel >= (levelRollBack + 1))
			{
				for (int i = 0; i < levelRollBack; i++)
				{
					mCurrentLevel--;
					mLevelList.remove(mCurrentLevel);
				}
				ListConfig previousListConfig = mLevelList.get(mCurrentLevel-1);
				// Runs before setData so the level can prepare its items before the list is
				// rebuilt.
				if (previousListConfig.idsPrepareBack != null)
					previousListConfig.idsPrepareBack.prepareItemList();

				if (previousListConfig.ids != null)
					previousLevelListActivity.setData(previousLevelListActivity.mContext, previousListConfig.ids, previousListConfig.descriptionStrIds, previousListConfig.listener);
				else
					previousLevelListActivity.setData(previousLevelListActivity.mContext, null, null, previousListConfig.listener);
			}
		}
		else
		{
			if (mCurrentLevel >= (levelRollBack + 1))
			{
				// Queued speech is cleared first so the back effect and the new prompt are not
				// delayed.
				mListView.stopAnnouncements(); // 清除音频队列
				Util2.playEffect(Util2.EffectType.EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL);
				
				for (int i = 0; i < levelRollBack; i++)
				{
					mCurrentLevel--;
					mLevelList.remove(mCurrentLevel);
				}
				ListConfig previousListConfig = mLevelList.get(mCurrentLevel-1);
				if (previousListConfig.idsPrepareBack != null)
					previousListConfig.idsPrepareBack.prepareItemList();				

				if (previousListConfig.ids != null)
					previousLevelListActivity.setData(previousLevelListActivity.mContext, previousListConfig.ids, previousListConfig.descriptionStrIds, previousListConfig.listener);
				else
					previousLevelListActivity.setData(previousLevelListActivity.mContext, null, null, previousListConfig.listener);

				// Restores the row and pixel offset that notifyNewLevelEnter saved when this level
				// was left; both must be non-negative.
				if (previousListConfig.savedItemIndex >= 0 && previousListConfig.savedDistanceFromTop >= 0)
				{
					mListView.setSelectedPosition(previousListConfig.savedItemIndex, false, false);
					mListView.setSelectionFromTop(previousListConfig.savedItemIndex, previousListConfig.savedDistanceFromTop);
				}
				
				// Without an enterString, returning to level 1 replays the entry prompt;
				// promptAtSituation then speaks mEnterString, since this level has no enterString.
				if (previousListConfig.enterString != null)
				{
					SpeakManager.getInstance().speak(previousListConfig.enterString + mListView.buildItemDescription());
				}
				else if (mCurrentLevel == 1)
				{
					postOnCreate();
				}
			}
		}
	}
	
	public void notifyNewLevelEnter(
			ListTouchFormActivity nextLevelListActivity,
			ListConfig nextListConfig)
	{
		notifyNewLevelEnter(nextLevelListActivity, nextListConfig, null);
	}

	public void notifyNewLevelEnter(
			ListTouchFormActivity nextLevelListActivity,
			ListConfig nextListConfig,
			TouchAction paramITouchAction)
	{
		// Cursor mode pushes the level with no saved position and no speech.
		if(CursorModeManager.isEnabled())
		{
			mCurrentLevel++;
			mLevelList.add(nextListConfig);

			if (nextListConfig.idsPrepareEnter != null)
				nextListConfig.idsPrepareEnter.prepareItemList();				

			if (nextListConfig.ids != null)
				nextLevelListActivity.setData(nextLevelListActivity.mContext, nextListConfig.ids, nextListConfig.descriptionStrIds, nextListConfig.listener, paramITouchAction);
			else
				nextLevelListActivity.setData(nextLevelListActivity.mContext, null, null, nextListConfig.listener, paramITouchAction);                                
		}
		else
		{
			mListView.stopAnnouncements(); // 清除音频队列
			//记住表单
			if(mCurrentLevel > 0)
			{				
				// Records the selected row and its top offset for the level being left, so going
				// back can restore them; the offset is saved only while a row is selected.
				ListConfig currentListConfig = mLevelList.get(mCurrentLevel-1);
				currentListConfig.savedItemIndex = mListView.getSelectedPosition();
				
				View curSelView = mListView.getSelectedChild();
				if (curSelView != null)
					currentListConfig.savedDistanceFromTop = curSelView.getTop();
			}
			
			mCurrentLevel++;
			mLevelList.add(nextListConfig);
			
			if (nextListConfig.idsPrepareEnter != null)
				nextListConfig.idsPrepareEnter.prepareItemList();				

			if (nextListConfig.ids != null)
				nextLevelListActivity.setData(nextLevelListActivity.mContext, nextListConfig.ids, nextListConfig.descriptionStrIds, nextListConfig.listener, paramITouchAction);
			else
				nextLevelListActivity.setData(nextLevelListActivity.mContext, null, null, nextListConfig.listener, paramITouchAction);
			
			// Only second and deeper levels are announced here; the first level's prompt comes
			// from postOnCreate on resume.
			if (mCurrentLevel != 1)
			{
				if (nextListConfig.enterString != null)
				{
					Util2.playEffect(Util2.EffectType.EFFECT_TYPE_BACK_TO_PREVIOUS_LEVEL);
					SpeakManager.getInstance().speak(nextListConfig.enterString);
				}
			}
		}
	}
	
	public void notifyThemeChange()
	{
		if(!CursorModeManager.isEnabled())
		{
			// Re-read on every call. A value other than 1 or 2 leaves the background and divider
			// unchanged but still resets items and refreshes the adapter.
			LISTTOUCHFORMTHEME = getListTheme(this);
			if (LISTTOUCHFORMTHEME == LISTTOUCHFORMTHEME_1)
			{
				mListView.setBackgroundResource(ColorIds.listBackground1);
				mListView.setDivider(getResources().getDrawable(ColorIds.listDivider1));
				mListView.setDividerHeight(1);
			}
			else if (LISTTOUCHFORMTHEME == LISTTOUCHFORMTHEME_2)
			{
				mListView.setBackgroundResource(ColorIds.listBackground2);
				mListView.setDivider(getResources().getDrawable(ColorIds.listDivider2));
				mListView.setDividerHeight(1);
			}
			
			// Item defaults are reset and the theme applied before notifyDataSetChanged, so rows
			// bound by the refresh get the new look.
			CommonListItem.resetDefBackground();
			mListView.applyTheme();
			if (mListAdapter != null)
				mListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The layout and view type are fixed by the mode at create time.
		if(CursorModeManager.isEnabled())	setContentView(ItemLayoutIds.normalListLayout);
		else{
			setContentView(mListLayout);
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		mCurrentLevel = 0;
		mEnterStrList.clear();
		mContextHelpStrList.clear();

		if(CursorModeManager.isEnabled())
		{
			mNormalListView = (CommonNormalListView) findViewById(IdRes.listView);
			mNormalListView.setFadingEdgeLength(0);
			mNormalListView.setVerticalFadingEdgeEnabled(true);
		}
		else
		{
			mListView = (CommonGestureListView) findViewById(IdRes.listView);
			mListView.setFadingEdgeLength(0);
			mListView.setVerticalFadingEdgeEnabled(true);
			// The item-showing listener is attached later, in setData.
			mListView.setRangeListener(onListFlingStopedListener);
			// 触摸浏览开启时，将悬停事件转换为触摸事件分发
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// With touch exploration on, hover events are turned into touch events and
				// dispatched, then recycled; with it off the hover is consumed and nothing is
				// dispatched.
				mListView.setOnHoverListener(new View.OnHoverListener() {
					@Override
					public boolean onHover(View v, MotionEvent event) {
						boolean ret = true;
						if(SpeakManager.getInstance().isTouchExplorationOn()) {
							MotionEvent evt = TouchEventHelper.convertHoverEvent(event);
							ret = dispatchTouchEvent(evt);
							evt.recycle();
						}
						return ret;
					}
				});
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The list view sees the key before the superclass, which handles key code 1000 and the
		// menu help key; the list view's result is not used.
		if(!CursorModeManager.isEnabled()) mListView.dispatchKeyDown(keyCode, event);		
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		if(!CursorModeManager.isEnabled()) mListView.handleKeyUp(keyCode, event);
		return super.onKeyUp(keyCode, event);
	}
		
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Null in cursor mode, where only mNormalListView is set.
		if (mListView != null)
			mListView.stopAnnouncements();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		// The entry prompt is spoken before the theme is reapplied.
		if (ifPlayEnterStringOnResume)
			postOnCreate();
		
		notifyThemeChange();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) 
	{
		super.onWindowFocusChanged(hasFocus);
		
		if(!CursorModeManager.isEnabled())
		{
			// Undoes TouchFormActivity's status-bar task, which forces non-fullscreen mode.
			if (hasFocus) 
			{
				// 获得焦点时恢复全屏显示
				ListTouchFormActivity.this.getWindow()
						.addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
				ListTouchFormActivity.this
						.getWindow()
						.clearFlags(
								WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
	}
	
	protected void postOnCreate()
	{
		// This implementation ignores all three parameters.
		promptAtSituation(0, 0, 0);
	}
	
	protected void promptAtSituation(int sparam, int orderType, int mask)
	{
		if(!CursorModeManager.isEnabled())
		{
			boolean contextHelped = false;
			
			if (mLevelList.size() > 0)
			{
				// The current level's enterString is joined to the item description without a
				// separator, while the fallback below inserts a comma.
				ListConfig listConfig = mLevelList.get(mCurrentLevel-1);
				if (listConfig.enterString != null && listConfig.enterString.length() > 0)
				{
					String listItemDescription = mListView.buildItemDescription();
					SpeakManager.getInstance().speakNow(this, listConfig.enterString + listItemDescription);
					contextHelped = true;
				}
			}
			
			if (!contextHelped && mEnterString != null && mEnterString.length() > 0)
			{
				String listItemDescription = mListView.buildItemDescription();
				SpeakManager.getInstance().speakNow(this, mEnterString + "," + listItemDescription);
			}
		}
	}
	
	protected void setData(Context context, int[] iTextIds, AdapterView.OnItemClickListener onItemClickListener)
	{
		setData(context, iTextIds, null, onItemClickListener);
	}
	
	protected void setData(Context context, int[] iTextIds, int[] iDescIds, AdapterView.OnItemClickListener onItemClickListener)
	{
		setData(context, iTextIds, iDescIds, onItemClickListener, null);
	}
	
	protected void setData(Context context, int[] iTextIds, int[] iDescIds, AdapterView.OnItemClickListener onItemClickListener, TouchAction iTouchAction) 
	{
		// With null text ids the existing mItemList is kept and only the view binding below runs.
		if(iTextIds != null)
		{
			mItemList.clear();
			if (iDescIds != null)
			{
				for (int i = 0; i < iTextIds.length; i++)
				{
					if (iTouchAction == null)
					{
						// Descriptions pair up with texts by index; with 4 text ids and 2
						// description ids, items 0 and 1 get descriptions and items 2 and 3 do
						// not. Extra description ids are ignored.
						if(i < iDescIds.length){
							mItemList.add(new Command(iTextIds[i], context.getString(iTextIds[i]), context.getString(iDescIds[i])));	
						}else{
							mItemList.add(new Command(iTextIds[i], context.getString(iTextIds[i])));
						}
					}
					else
					{
						Command command = null;
						if(i < iDescIds.length){
							command = new Command(iTextIds[i], context.getString(iTextIds[i]), context.getString(iDescIds[i]));
						}else{
							command = new Command(iTextIds[i], context.getString(iTextIds[i]));
						}
						// The same TouchAction instance is attached to every Command in the list.
						command.iTouchAction = iTouchAction;
						mItemList.add(command);
					}
				}
			}
			else
			{
				if (iTouchAction == null)
				{
					for (int i = 0; i < iTextIds.length; i++)
						mItemList.add(new Command(iTextIds[i], context.getString(iTextIds[i])));
				}
				else
				{
					for (int i = 0; i < iTextIds.length; i++)
					{
						Command command = new Command(iTextIds[i], context.getString(iTextIds[i]));
						command.iTouchAction = iTouchAction;
						mItemList.add(command);
					}
				}
			}
		}
		
		if(CursorModeManager.isEnabled())
		{
			mNormalListView.setItems(mItemList);
			// The adapter is read back from the view after setItems, so mListAdapter matches the
			// list the view now shows.
			mListAdapter = (BaseAdapter) mNormalListView.getAdapter();
			mNormalListView.setOnItemClickListener(onItemClickListener);
		}
		else
		{
			mListView.setItems(mItemList);
			mListView.setItemInfo(onItemShowingListener);
			mListAdapter = (BaseAdapter) mListView.getAdapter();
			mListView.setOnItemClickListener(onItemClickListener);
		}
	}
}
