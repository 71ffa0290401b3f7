package com.elvator.support.ui;

import android.content.Intent;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;

import java.util.ArrayList;
import java.util.List;

/**
 * One level of a CommonListActivity: fillListView fills the list model when the level is
 * entered, getPromptText is spoken then, and clicks come back as onCmdItemClicked (Commands) or
 * onDataItemClicked (other items).
 */
public abstract class CommonListFragment {

	/**
	 * Receives a value chosen elsewhere for this level (e.g. a voice setting picked in another
	 * screen).
	 */
	public interface RefreshRequestHandler {
		/**
		 * The type of obj depends on the sender. For example, InVoiceSettingActivity passes an
		 * IVoiceSetting.
		 */
		void onRefreshRequest(Object obj);
	}

	protected CommonListActivity mActivity;
	private final RefreshRequestHandler refreshRequestHandler;
	/**
	 * One list per fragment, kept across refreshes. The list view shows this same object.
	 */
	private final List<CommonItem> listModel = new ArrayList<CommonItem>();

	public CommonListFragment(CommonListActivity activity) {
		this(activity, null);
	}

	public CommonListFragment(CommonListActivity activity, RefreshRequestHandler refreshRequestHandler) {
		this.mActivity = activity;
		this.refreshRequestHandler = refreshRequestHandler;
	}

	/**
	 * Add rows to listModel. It is empty on every call.
	 */
	public abstract void fillListView(List<CommonItem> listModel);

	public abstract String getPromptText();

	public void onCmdItemClicked(Command command) {
	}

	public void onDataItemClicked(CommonItem item) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public CommonListActivity getActivity() {
		return mActivity;
	}

	public List<CommonItem> getListModel() {
		return listModel;
	}

	public RefreshRequestHandler getRefreshRequestHandler() {
		return refreshRequestHandler;
	}

	/**
	 * Redraws the rows from the list model as it is, keeping the selection.
	 */
	public void refreshModel() {
		// When this fragment is not on screen, only its model changes. The rows are redrawn once
		// its level shows.
		if (mActivity.getCurrentFragment() == this && mActivity.mListAdapter != null) {
			mActivity.mListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Refills the list model and redraws it, keeping the selection.
	 */
	public void refreshFragment() {
		listModel.clear();
		fillListView(listModel);
		refreshModel();
	}

	/**
	 * Refills the list model and shows it as a new list, starting with no row selected.
	 */
	public void refreshListView() {
		listModel.clear();
		fillListView(listModel);
		mActivity.showFragment(this);
	}

	void onItemClicked(CommonItem item) {
		// A CommandListItem's own action goes first. The handlers below run only if that action
		// declines the click.
		if (item instanceof CommandListItem && ((CommandListItem) item).performClick()) {
			return;
		}
		// CommandListItem is a Command, so an unhandled one ends up in onCmdItemClicked.
		if (item instanceof Command) {
			onCmdItemClicked((Command) item);
		} else {
			onDataItemClicked(item);
		}
	}
}
