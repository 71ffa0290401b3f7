/*
 * Adds the backup list to ApiResponse's code and result. synclist is set from the matching key and
 * stays null when that key is absent.
 */
package com.elvator.support.auth.syncv1;

import com.elvator.support.auth.ApiResponse;

import java.util.List;

/**
 * Answer of backuplist.do: {"code":200,"result":"...","synclist":[{"id":1,"syncType":"...","syncDate":"..."}]}.
 */
public class BackupQueryResponse extends ApiResponse {

	private List<SyncFile> synclist;

	public List<SyncFile> getSynclist() {
		return synclist;
	}

	public void setSynclist(List<SyncFile> synclist) {
		this.synclist = synclist;
	}
}
