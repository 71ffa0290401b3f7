/*
 * Shows a list of sync backup entries and, once the user confirms a tap, posts a delete request
 * for that entry to the server. A confirmed click goes to deleteSyncFile, which builds the request
 * headers and sends them through an AsyncPostDialog. On success the entry is removed from the
 * shared slist and the server message is spoken. The screen then closes if the list is empty, or
 * redraws the list otherwise.
 */
package com.elvator.support.auth.syncv1;

import com.alibaba.fastjson.JSON;
import com.elvator.common.ActionUtils;
import com.elvator.common.CommonItem;
import com.elvator.support.Fusion;
import com.elvator.support.SecretUtil;
import com.elvator.support.app.AsyncPostDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.auth.ApiResponse;
import com.elvator.support.auth.DeviceFeature;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.util.List;

public class SyncListDeleteFragment extends CommonListFragment {

	/**
	 * Backing list read by fillListView; onSuccess removes deleted entries from this same object,
	 * so the caller's list is changed in place.
	 */
	final List<SyncFile> slist;
	
	public SyncListDeleteFragment(CommonListActivity activity, List<SyncFile> slist) {
		super(activity);
		this.slist = slist;
	}

	final void deleteSyncFile(SyncFile sf) {
		DeviceFeature feature = new DeviceFeature();
		feature.init(mActivity);
		feature.setModel(ActionUtils.getDeviceModel());
		AsyncPostDialog dialog = new AsyncPostDialog(mActivity, sf.getSyncType(), "删除备份内容");
		dialog.setHeader("token", NewDAuth.getInstance().getAuthToken());
		dialog.setHeader("id", String.valueOf(sf.getId()));
		dialog.setHeader("device", JSON.toJSONString(feature));
		dialog.setHeader("temp", String.valueOf(System.currentTimeMillis()));
		// The key is computed from the headers already set, so this call has to come after the
		// token, id, device and temp headers.
		dialog.setHeader("secret_key", SecretUtil.getSecrectKey(mActivity, dialog.getHeaders()));
		dialog.request(Fusion.getURL("sync.example:8080/dmcloud/", "apisync/backupdelete.do"), new AsyncPostDialog.IAsyncPostTask() {
			ApiResponse apiResponse = null;
			
			@Override
			public int handleResponse(String response) {
				// Kept in the field so that onFail and onSuccess can read the server's result text
				// after this method returns.
				apiResponse = JSON.parseObject(response, ApiResponse.class);
				// 无法解析响应时按失败码处理
				return apiResponse != null ? apiResponse.getCode() : AsyncPostDialog.HANDLE_EXCEPTION;
			}

			@Override
			public boolean onFail() {
				// Returns true only when a server message was available and spoken; otherwise it
				// returns false.
				if (apiResponse != null && apiResponse.getResult() != null) {
					Fusion.syncForceTTS(apiResponse.getResult());
					return true;
				} else {
					return false;
				}
			}

			@Override
			public boolean onSuccess() {
				slist.remove(sf);
				Fusion.syncForceTTS(apiResponse.getResult());
				// Leaving the screen once the last entry is gone avoids showing an empty list.
				if (Fusion.isEmpty(slist)) {
					mActivity.back();
				} else {
					refreshListView();
				}
				return true;
			}
			
		});
	}
	
	@Override
	public void fillListView(List<CommonItem> lst) {
		lst.addAll(slist);
	}

	@Override
	public void onDataItemClicked(CommonItem item) {
		if (item instanceof SyncFile) {
			final SyncFile sf = (SyncFile)item;
			ConfirmDialog.open(this, "确定删除云端备份的内容吗?", new FullScreenDialog.onResultListener() {
				@Override
				public void onResult(boolean isAccept) {
					if (isAccept) {
						deleteSyncFile(sf);
					}
				}
			});
		}
	}

	@Override
	public String getPromptText() {
		return "请选择需要删除的数据";
	}

}
