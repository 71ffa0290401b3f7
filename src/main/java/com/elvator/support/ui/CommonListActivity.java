package com.elvator.support.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.elvator.common.CursorModeManager;
import com.elvator.common.IdsPreparer;
import com.elvator.common.ListConfig;
import com.elvator.common.ListTouchFormActivity;
import com.elvator.common.TouchAction;

import java.util.List;

/**
 * List screen whose levels can be CommonListFragments: enter pushes one as a level (beside the
 * plain ListConfig levels of ListTouchFormActivity), back pops a level and finishes on the first.
 */
public class CommonListActivity extends ListTouchFormActivity {

	/**
	 * A level shown by a fragment; its rows are the fragment's list model, not mItemList.
	 */
	static class FragmentLevel extends ListConfig {
		final CommonListFragment fragment;

		FragmentLevel(CommonListFragment fragment, AdapterView.OnItemClickListener listener, IdsPreparer fill) {
			super(null, listener, fill, null);
			this.fragment = fragment;
		}
	}

	public void enter(final CommonListFragment fragment) {
		FragmentLevel level = new FragmentLevel(fragment, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the fragment's model, so the rows on screen must be that same
				// list.
				fragment.onItemClicked(fragment.getListModel().get(position));
			}
		}, new IdsPreparer() {
			@Override
			public void prepareItemList() {
				// The model is cleared and refilled each time the level prepares its items, so
				// fillListView always starts from an empty list.
				List<com.elvator.common.CommonItem> model = fragment.getListModel();
				model.clear();
				fragment.fillListView(model);
			}
		});
		// The prompt text is used for both of the level's strings.
		level.setStrings(fragment.getPromptText(), fragment.getPromptText());
		notifyNewLevelEnter(this, level);
	}

	/**
	 * Goes back one level; on the first level the activity finishes.
	 */
	public void back() {
		// Levels count from 1. On level 1 there is nothing to go back to.
		if (mCurrentLevel > 1) {
			notifyBackToPreviousLevel(this);
		} else {
			finish();
		}
	}

	/**
	 * @return the fragment of the current level, or null for a plain level
	 */
	public CommonListFragment getCurrentFragment() {
		// mCurrentLevel is 1-based, so the current level sits at index mCurrentLevel - 1. The size
		// check covers a count that is ahead of the list.
		if (mCurrentLevel > 0 && mLevelList.size() >= mCurrentLevel
				&& mLevelList.get(mCurrentLevel - 1) instanceof FragmentLevel) {
			return ((FragmentLevel) mLevelList.get(mCurrentLevel - 1)).fragment;
		}
		return null;
	}

	void showFragment(CommonListFragment fragment) {
		// Only the level on screen is rebound. Any other fragment just keeps its model until its
		// level is shown.
		if (getCurrentFragment() == fragment) {
			// The null arguments take the fragment branch below and keep the click listener
			// already on the view.
			setData(this, null, null, null, null);
		}
	}

	/**
	 * A fragment level binds the list to the fragment's model; the click listener stays the
	 * level's own.
	 */
	@Override
	protected void setData(Context context, int[] iTextIds, int[] iDescIds, AdapterView.OnItemClickListener onItemClickListener, TouchAction iTouchAction) {
		CommonListFragment fragment = getCurrentFragment();
		if (fragment == null) {
			super.setData(context, iTextIds, iDescIds, onItemClickListener, iTouchAction);
			return;
		}
		AdapterView.OnItemClickListener listener = onItemClickListener;
		// There is one list view for each cursor mode, and only the one in use is bound.
		if (CursorModeManager.isEnabled()) {
			if (listener == null) {
				// With no listener given, the view keeps the one it already has, which is the
				// level's own.
				listener = mNormalListView.getOnItemClickListener();
			}
			mNormalListView.setItems(fragment.getListModel());
			// refreshModel notifies mListAdapter, so mListAdapter has to follow the newly bound
			// items.
			mListAdapter = (BaseAdapter) mNormalListView.getAdapter();
			mNormalListView.setOnItemClickListener(listener);
		} else {
			if (listener == null) {
				listener = mListView.getOnItemClickListener();
			}
			mListView.setItems(fragment.getListModel());
			// The dummy-item hook reads mItemList, which a fragment level does not use.
			mListView.setItemInfo(null);
			mListAdapter = (BaseAdapter) mListView.getAdapter();
			mListView.setOnItemClickListener(listener);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key pops a fragment level like any other level and finishes the activity on the
		// first level.
		back();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CommonListFragment fragment = getCurrentFragment();
		if (fragment != null) {
			// Only a fragment level receives results. A plain level does not.
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
