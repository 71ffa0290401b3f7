/*
 * Sends sync requests to the cloud service for any SyncType. upload posts a backup file, and
 * restore downloads one backup by id and hands the file to a caller's IRestoreHandler. Both build
 * the same headers: the token, a JSON description of the device, the type's ordinal and a
 * millisecond timestamp, followed by a secret_key derived from those headers. Transfer, progress
 * and failure reporting run inside the dialog classes, which call back into the tasks defined
 * here.
 */
package com.elvator.support.auth.syncv1;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.elvator.common.ActionUtils;
import com.elvator.support.Fusion;
import com.elvator.support.Log;
import com.elvator.support.SecretUtil;
import com.elvator.support.app.AsyncDownloadDialog;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.app.AsyncUploadDialog;
import com.elvator.support.auth.ApiResponse;
import com.elvator.support.auth.DeviceFeature;

import java.io.File;

public class Sync {

    /**
     * Receives the downloaded zip. Its return value becomes the download task's onSuccess result.
     */
    public interface IRestoreHandler {
        boolean onDownload(File zipFile);
    }

    public static final String BackupUrl = "apisync/backup.do";
    public static final String RecoverUrl = "apisync/restore.do";

    public static void restore(Activity activity, String token,
                               final SyncType syncType, int id,
                               final IRestoreHandler restoreHandler) {
        DeviceFeature feature = new DeviceFeature();
        feature.init(activity);
        feature.setModel(ActionUtils.getModel());
        AsyncDownloadDialog dialog = new AsyncDownloadDialog(activity,
                syncType.getName(), "恢复" + syncType.getName());
        dialog.setHeader("token", token);
        dialog.setHeader("device", JSON.toJSONString(feature));
        // The type is sent as its enum ordinal, so reordering the SyncType constants changes what
        // the server receives.
        dialog.setHeader("type", String.valueOf(syncType.ordinal()));
        dialog.setHeader("id", String.valueOf(id));
        dialog.setHeader("temp", String.valueOf(System.currentTimeMillis()));

        // Computed from the headers set above it, so token, device, type, id and temp must all be
        // set first. temp changes on every call.
        dialog.setHeader("secret_key", SecretUtil.getSecrectKey(activity, dialog.getHeaders()));
        dialog.download(Fusion.getURL("cloud.example:8080/cloud/", RecoverUrl), "sync", new AsyncDownloadDialog.DefaultAsyncDownloadTask() {
            @Override
            public boolean onFail() {
                Fusion.syncForceTTS("恢复数据失败,没有可供恢复的数据,或者无法连接服务器");
                return true;
            }

            @Override
            public boolean onSuccess(File file) {
                // With no handler the download counts as handled, and nothing is done with the
                // file.
                return restoreHandler != null ? restoreHandler.onDownload(file) : true;
            }
        });
    }

    /**
     * Keeps the uploaded file afterwards.
     */
    public static void upload(Activity activity, final String token, final SyncType syncType, final File file) {
        upload(activity, token, syncType, file, false);
    }

    /**
     * With deleteFile true, the file is removed once a response arrives or the upload fails,
     * whichever callback runs.
     */
    public static void upload(Activity activity, final String token, final SyncType syncType, final File file, final boolean deleteFile) {
        DeviceFeature feature = new DeviceFeature();
        feature.init(activity);
        feature.setModel(ActionUtils.getModel());
        AsyncUploadDialog dialog = new AsyncUploadDialog(activity, syncType.getName(), syncType.getName() + "云备份");
        dialog.setHeader("token", token);
        dialog.setHeader("device", JSON.toJSONString(feature));
        dialog.setHeader("type", String.valueOf(syncType.ordinal()));
        Log.d(file.getAbsolutePath() + "  文件大小 " + file.length());
        dialog.setHeader("temp", String.valueOf(System.currentTimeMillis()));
        // Set last so the key is computed over all the headers above.
        dialog.setHeader("secret_key", SecretUtil.getSecrectKey(activity, dialog.getHeaders()));
        dialog.upload(Fusion.getURL("cloud.example:8080/cloud/", BackupUrl), file,
                new AsyncUploadDialog.DefaultAsyncUploadTask() {
                    // Filled in by handleResponse so that onFail can speak the server's message.
                    ApiResponse apiResponse;

                    @Override
                    public int handleResponse(String response) {
                        if (deleteFile) {
                            file.delete();
                        }
                        // A missing body or any code other than 200 maps to HANDLE_EXCEPTION, which the dialog
                        // treats as failure.
                        apiResponse = JSON.parseObject(response, ApiResponse.class);
                        if (apiResponse == null) {
                            return AsyncPostDialog.HANDLE_EXCEPTION;
                        }
                        if (apiResponse.getCode() == 200) {
                            return 200;
                        } else {
                            return AsyncPostDialog.HANDLE_EXCEPTION;
                        }
                    }

                    @Override
                    public boolean onFail() {
                        if (deleteFile) {
                            file.delete();
                        }
                        // Speaks the server's result text when there is one. Otherwise it returns
                        // false and speaks nothing.
                        if (apiResponse != null && !Fusion.isEmpty(apiResponse.getResult())) {
                            Fusion.syncForceTTS(apiResponse.getResult());
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
    }
}
