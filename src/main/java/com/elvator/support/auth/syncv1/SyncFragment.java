/*
 * Shows the cloud sync menu for one SyncType with three commands: back up, restore and manage
 * stored backups. Back up and restore require a logged-in account. Back up calls the backup
 * handler with the type. Restore fetches the backup list through SyncHelper and passes the recover
 * handler on. Manage fetches the same list for deletion.
 */
package com.elvator.support.auth.syncv1;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.support.Fusion;
import com.elvator.support.R;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.ui.CommandListItem;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class SyncFragment extends CommonListFragment {
    private final SyncType syncType;
    private final IOnBackupHandler backupHandler;
    private final IOnRecoverHandler recoverHandler;
    /**
     * backupHandler is called directly when back up is chosen, so it must not be null then.
     * recoverHandler is only passed on to the restore list.
     */
    public SyncFragment(CommonListActivity activity, SyncType syncType, IOnRecoverHandler recoverHandler,IOnBackupHandler backupHandler) {
        super(activity);
        this.syncType = syncType;
        this.recoverHandler = recoverHandler;
        this.backupHandler = backupHandler;
    }

    @Override
    public void fillListView(List<CommonItem> baseItemList) {
        // The first number of each item is the command id matched in onCmdItemClicked.
        baseItemList.add(new CommandListItem(0, mActivity.getString(R.string.item_backup)));
        baseItemList.add(new CommandListItem(1, mActivity.getString(R.string.item_recover), "可从最近5次备份的数据中选择一个进行恢复"));
        baseItemList.add(new CommandListItem(2, mActivity.getString(R.string.item_list_sync_manage)));
    }

    @Override
    public String getPromptText() {
        return syncType.getName()+ "云同步界面";
    }

    @Override
    public void onCmdItemClicked(Command command) {
        // The ids 0, 1 and 2 match the items added in fillListView.
        switch (command.cmdStrId) {
            case 0: {
                if (!NewDAuth.isLogin()) {
                    Fusion.syncTTS("您需要登陆一个晨曦账户,之后才能进行同步" + syncType.getName());
                } else {
                    backupHandler.run(syncType);
                }
            }
            break;
            case 1: {
                if (!NewDAuth.isLogin()) {
                    Fusion.syncTTS("您需要登陆一个晨曦账户,之后才能进行同步");
                } else {
                    SyncHelper.jumpToListForSync(mActivity, syncType, recoverHandler);
                }
            }
            break;
            // Managing backups is offered without a login check.
            case 2:
                SyncHelper.jumpToListForDelete(mActivity, syncType);
                break;
            default:
                break;
        }
        // Runs after every command, including ids that have no case.
        super.onCmdItemClicked(command);
    }
}
