/*
 * Checks in the background whether a newer build of UpdateChecker's package exists and asks the
 * user through DialogActivity. doInBackground posts the package's last name segment, version,
 * build key, Android release, device id and MAC, copies the JSON reply into UpdateChecker's fields
 * and stores the check time. Only when the returned code is higher and the AppUpdateWarnning
 * preference is on (default true) does it query a second endpoint for the download path. It
 * returns true only when that path is non-empty, and onPostExecute then starts the dialog with
 * request code 1000.
 */
package com.elvator.common;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.elvator.device.StorageUtils;
import com.elvator.support.Fusion;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class UpdateCheckTask extends AsyncTask<Void, Void, Boolean> {

	final UpdateChecker info;
	
	UpdateCheckTask(UpdateChecker info) {
		super();
		this.info = info;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		
		String imei = StorageUtils.getDeviceId2(info.activity);
		String mac = Fusion.getMAC(info.activity);

		try {
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(info.checkUrl);
			
			List<NameValuePair> paramList = new ArrayList<NameValuePair>();
			// Keeps the text after the last dot, so "a.b.c" sends "c". A name without a dot is
			// sent whole.
			paramList.add(new BasicNameValuePair("name", info.packageName.substring(info.packageName.lastIndexOf(".") + 1)));
			paramList.add(new BasicNameValuePair("version", Util2.getVersionName(info.activity, info.packageName)));
			paramList.add(new BasicNameValuePair("buildkey", ActionUtils.getBuildKey()));
			paramList.add(new BasicNameValuePair("androidversion", Build.VERSION.RELEASE));
			paramList.add(new BasicNameValuePair("imei", imei));
			paramList.add(new BasicNameValuePair("mac", mac));
			httpPost.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));

			HttpResponse response = client.execute(httpPost);
			
			if (response.getStatusLine().getStatusCode() == 200) {
				String json = EntityUtils.toString(response.getEntity());
				JSONObject jobj = new JSONObject(json);
				// A missing key throws JSONException, which the catch below turns into false. The
				// check time is written only after every field has been read.
				if (jobj.getBoolean("success")) {
					info.changeLog = jobj.getString("version");
					info.latestVersionCode = jobj.getInt("code");
					info.downloadUrl = jobj.getString("desc");
					info.apkSize = jobj.getLong("size");
					info.apkMd5 = jobj.getString("md5");
					SpeakManager.getInstance().removeExpiredUserKey(info.activity);
					// The key is the package name plus LastCheck, and the value is epoch
					// milliseconds as text.
					info.prefs.edit().putString(info.packageName + "LastCheck",
							String.valueOf(System.currentTimeMillis())).commit();
				} else {
					return false;
				}
			} else {
				return false;
			}

			if (info.latestVersionCode > info.currentVersionCode) {

				// Waits at most ten times 20 ms for the service proxy and goes on whether or not
				// it appears.
				for (int j = 10; j > 0; j--) {
					if (SpeakManager.getInstance().getServiceProxy() == null) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						break;
					}
				}

				if (SpeakManager.getInstance().getBooleanPref("AppUpdateWarnning", true)) {
					// 软件更新提醒
					String url = "https://www.market.example/MarketSite/getfullurl.do";
					httpPost = new HttpPost(url);
					
					List<NameValuePair> paramList2 = new ArrayList<NameValuePair>();
					paramList2.add(new BasicNameValuePair("package", info.packageName));
					paramList2.add(new BasicNameValuePair("from", "checkUpdate"));
					httpPost.setEntity(new UrlEncodedFormEntity(paramList2));
					
					HttpResponse response2 = client.execute(httpPost);
					if (response2.getStatusLine().getStatusCode() == 200) {
						String json = EntityUtils.toString(response2.getEntity());
						JSONObject jobj = new JSONObject(json);
						String filePath = jobj.getString("filePath");
						String mirror = jobj.getString("mirror");
						if (filePath != null && filePath.length() > 0) {
							// The path is URL-encoded as UTF-8 and appended to mirror unchanged.
							info.apkUrl = mirror + URLEncoder.encode(filePath, "utf-8");
							return true;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (result) {
			Intent intent = new Intent(info.activity, DialogActivity.class);
			intent.putExtra("PromptString", 
					"检测到新版本" + info.changeLog + ",\n" + info.downloadUrl + "您确定要升级吗？");
			info.activity.startActivityForResult(intent, 1000);
		}
	}

}
