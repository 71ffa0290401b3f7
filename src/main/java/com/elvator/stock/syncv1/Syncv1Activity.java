/*
 * Serves two entry modes. With the "action.transfer" action it builds the backup zip in the
 * background and returns a read-granted content Uri to the caller as the activity result,
 * finishing on success or failure. Otherwise it needs a cloud token, taken from the intent or the
 * stored auth. With one it shows a SyncFragment whose restore and backup handlers call StockSync.
 * Without one it asks the user to log in and finishes.
 */
package com.elvator.stock.syncv1;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.IAsyncTask;
import com.elvator.support.auth.NewDAuth;
import com.elvator.support.auth.syncv1.IOnBackupHandler;
import com.elvator.support.auth.syncv1.IOnRecoverHandler;
import com.elvator.support.auth.syncv1.SyncFile;
import com.elvator.support.auth.syncv1.SyncFragment;
import com.elvator.support.auth.syncv1.SyncType;
import com.elvator.support.ui.CommonListActivity;

import java.io.File;
import java.io.IOException;

public class Syncv1Activity extends CommonListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();

		if (TextUtils.equals("action.transfer", intent.getAction())) {// 打包数据并把Uri返回给调用方
			AsyncTaskDialog.open(this, null, "准备数据", new IAsyncTask() {
				
				File zipFile = new File(getCacheDir(), "stock.zip");
				
				@Override
				public Integer doInBackground(AsyncTaskDialog taskDialog) {
					
					try {
						// The return value is not used; success is judged by the zip having any
						// content, and 200 leads to onSuccess while -1 leads to onFail.
						StockSync.getBackupFile(Syncv1Activity.this, zipFile);
						if (zipFile.length() > 0) {
							return 200;
						}
						Fusion.syncForceTTS("没有需要同步的数据");
					} catch (IOException e) {
						e.printStackTrace();
						Fusion.syncForceTTS("同步数据出错！");
					}
					return -1;
				}

				@Override
				public void onCanceled() {
				}

				@Override
				public boolean onFail(int resultCode) {
					finish();
					return true;
				}

				@Override
				public boolean onSuccess() {
					Intent resultIntent = new Intent();
					// The authority must match a FileProvider declared for the app, and the
					// read-grant flag lets the caller open the Uri.
					Uri uri = FileProvider.getUriForFile(Syncv1Activity.this, "com.elvator.stock.fileprovider", zipFile);
					resultIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					resultIntent.setData(uri);
					setResult(RESULT_OK, resultIntent);
					finish();
					return true;
				}
			});
		}else {
			String token = intent.getStringExtra("token");
			// The token from the intent wins; the stored token is only a fallback.
			if (Fusion.isEmpty(token)) {
				token = NewDAuth.getInstance().getAuthToken();
			}
			if (!Fusion.isEmpty(token)) {
				// Storing the token lets both handlers below read it back from NewDAuth each time
				// they run.
				NewDAuth.getInstance().setAuthToken(token);
				enter(new SyncFragment(Syncv1Activity.this, SyncType.SYNC_STOCK, new IOnRecoverHandler() {
					@Override
					public void run(SyncFile file) {
						// The chosen backup file's id selects which archive is restored.
						StockSync.restore(Syncv1Activity.this, NewDAuth.getInstance().getAuthToken(), file.getId());
					}
				}, new IOnBackupHandler() {
					@Override
					public void run(SyncType syncType) {
						StockSync.backup(Syncv1Activity.this, NewDAuth.getInstance().getAuthToken());
					}
				}));
			} else {
				Fusion.syncForceTTS("您需要先登录云服务");
				finish();
			}
		}
	}
}
