/*
 * Lists the backup entries of one sync type and, once the user confirms a tap, passes the chosen
 * entry to the IOnRecoverHandler supplied by the caller. The fragment does no restoring itself.
 * The sync type's display name appears both in the confirmation question and in the prompt text.
 */
package com.elvator.support.auth.syncv1;

import com.elvator.common.CommonItem;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class SyncListRecoverFragment extends CommonListFragment {

	final private List<SyncFile> list;
	final private SyncType syncType;
	final IOnRecoverHandler handler;
	
	public SyncListRecoverFragment(CommonListActivity activity, SyncType syncType, List<SyncFile> sfList, IOnRecoverHandler handler) {
		super(activity);
		this.syncType = syncType;
		this.list = sfList;
		this.handler = handler;
	}

	private void restore(final SyncFile sf) {
		ConfirmDialog.open(mActivity,
				"您确定恢复" + sf.getItem() + "的" + syncType.getName() + "吗?", 
				new FullScreenDialog.onResultListener() {
			@Override
			public void onResult(boolean isAccept) {
				if (isAccept) {
					handler.run(sf);
				}
			}
		});
	}

	@Override
	public void fillListView(List<CommonItem> lst) {
		lst.addAll(list);
	}

	@Override
	public void onDataItemClicked(CommonItem item) {
		if (item instanceof SyncFile) {
			// Items that are not SyncFile instances are ignored.
			restore((SyncFile)item);
		}
	}


	@Override
	public String getPromptText() {
		return "请选择需要恢复的" + syncType.getName() + "数据";
	}
	
}
