/*
 * Fetches the list of stored cloud backups for a sync type and opens a list fragment over it. Both
 * public entry points share one request. The delete flag decides whether the list opens for
 * deleting backups or for choosing one to restore, and only the restore list gets the recover
 * handler.
 */
package com.elvator.support.auth.syncv1;

import com.alibaba.fastjson.JSON;
import com.elvator.support.Fusion;
import com.elvator.support.SecretUtil;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.ui.CommonListActivity;

public class SyncHelper {
    /**
     * Builds its headers the same way as Sync: token, type ordinal and timestamp, then a
     * secret_key computed from those headers, so the key must be set last.
     */
    private static void acquireSyncFileList(final CommonListActivity activity, final SyncType type, final boolean delete, final IOnRecoverHandler handler) {
        AsyncPostDialog dialog = new AsyncPostDialog(activity, type.getName(), "获取同步列表");
        dialog.setHeader("token", NewDAuth.getInstance().getAuthToken());
        dialog.setHeader("type", String.valueOf(type.ordinal()));
        dialog.setHeader("temp", String.valueOf(System.currentTimeMillis()));

        dialog.setHeader("secret_key", SecretUtil.getSecrectKey(activity, dialog.getHeaders()));
        dialog.request(Fusion.getURL("cloud.example:8080/cloud/", "apisync/backuplist.do"), new AsyncPostDialog.IAsyncPostTask() {
            BackupQueryResponse queryResponse = null;

            @Override
            public int handleResponse(String response) {
                queryResponse = JSON.parseObject(response, BackupQueryResponse.class);
                if (queryResponse == null) {
                    return AsyncPostDialog.HANDLE_EXCEPTION;
                }
                // Passes the server's code through unchanged, unlike Sync.upload, which maps every
                // non-200 code to HANDLE_EXCEPTION.
                return queryResponse.getCode();
            }

            @Override
            public boolean onFail() {
                // Speaks the server's message when one came back. With no parsed reply or no
                // result it returns false.
                if (queryResponse != null && queryResponse.getResult() != null) {
                    Fusion.syncForceTTS(queryResponse.getResult());
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public boolean onSuccess() {
                // An empty list only produces a spoken not-found message.
                if (!Fusion.isEmpty(queryResponse.getSynclist())) {
                    if(delete){
                        activity.enter(new SyncListDeleteFragment(activity, queryResponse.getSynclist()));
                    }else {
                        activity.enter(new SyncListRecoverFragment(activity, type, queryResponse.getSynclist(), handler));
                    }
                } else {
                    Fusion.syncForceTTS("没有找到同步的内容");
                }
                return true;
            }
        });

    }

    public static void jumpToListForDelete(CommonListActivity activity, SyncType type) {
        // The handler is null here because the delete list never restores.
        acquireSyncFileList(activity,type,true, null);
    }

    public static void jumpToListForSync(CommonListActivity activity, SyncType type, IOnRecoverHandler handler) {
        acquireSyncFileList(activity,type,false, handler);
    }
}
