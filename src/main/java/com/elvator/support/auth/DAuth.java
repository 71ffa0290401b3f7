/*
 * These helpers sign in to a companion cloud app through Android's AccountManager and keep the
 * account name and token in memory on one shared instance. Callers check, by comparing installed
 * version codes, whether the cloud app and a market app are recent enough. loginCloud uses that
 * check to offer a download, to send the user to add an account, or to fetch a token in the
 * background. getAuthToken stores the token on the singleton and schedules its invalidation, and
 * isLogin reads the same singleton.
 */
package com.elvator.support.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.elvator.common.Util2;
import com.elvator.support.Fusion;
import com.elvator.support.app.AsyncTaskDialog;
import com.elvator.support.app.ConfirmDialog;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.app.IAsyncTask;
import com.elvator.support.net.INetworkRequestTask;
import com.elvator.support.net.NetworkRequestDialog;

@Deprecated
public class DAuth {

	/**
	 * Also serves as the prefix for the authenticator activity's class name and for the download
	 * file name.
	 */
	private static final String CloudPackage = "com.elvator.cloud";

	private static final String MarketPackage = "com.elvator.market";
	
	/**
	 * An installed version code must be strictly greater than this to count.
	 */
	public static final int MinCloudVersion = 1090;

	public static final int MinMarketVersion = 1250;
	
	public static final String PARAM_ACCOUNT = "account";
	
	public static final String PARAM_RESULT = "result";

	public final static String ServerURL = "service.example/account/";

	public static final String SyncListUrl = "apisync/backuplist.do";

	public static final String SyncDeleteUrl = "apisync/backupdelete.do";

	public static final String authType = "com.elvator.account";

	public static final int MSG_LOGIN_OK = 0, MSG_LOGIN_FAILED = 1, MSG_LOGIN_ALREADY = 2;

	/**
	 * Created eagerly. Its authAccount and authToken fields form the process-wide login state.
	 */
	private static DAuth instance = new DAuth();

	private String authAccount;

	private String authToken;
	
	/**
	 * Returns the first account of the cloud type, or null when none exists. Any further accounts
	 * are ignored.
	 */
	public static Account getCloudAccount(Context context) {
		AccountManager am = AccountManager.get(context);
		Account[] accounts = am.getAccountsByType(DAuth.authType);
		if (accounts != null && accounts.length > 0) {
			return accounts[0];
		}
		return null;
	}

	public static DAuth getInstance() {
		return instance;
	}

	/**
	 * The comparison is strict, so a cloud app at exactly version 1090 is reported as unavailable.
	 */
	public static boolean isCloudSeviceAvailable(Context context) {
		return Util2.getVersionCode(context, CloudPackage) > MinCloudVersion;
	}

	/**
	 * Counts as logged in only when a non-empty token is held in memory. Nothing is checked
	 * against the account itself.
	 */
	public static boolean isLogin() {
		return !Fusion.isEmpty(instance) && !Fusion.isEmpty(instance.getAuthToken());
	}

	public static boolean isMarketInstalled(Context context) {
		return Util2.getVersionCode(context, MarketPackage) > MinMarketVersion;
	}

	public static void startDownloadApplication(Activity act, String packageName, String title, String fileName) {
		Intent _intent = new Intent("com.elvator.providers.downloads.AddMessionService");

		// The explicit class name targets the market app's service; if that app is absent or
		// refuses, nothing is downloaded and the user is told so.
		_intent.setClassName(MarketPackage, "com.elvator.providers.downloads.AddMessionService");
		_intent.putExtra("package", packageName);
		_intent.putExtra("title", title);
		_intent.putExtra("filename", fileName);
		// startService returns null when no service matches and can throw when the start is
		// refused. Both cases fall through to the spoken failure message, so a successful start
		// makes no sound.
		try {
			if (act.startService(_intent) != null) {
				return;
			}
		} catch (Exception e) {
		}
		Fusion.syncTTS("无法下载" + title + ",请在星河市场中下载并安装");

	}

	/**
	 * Fetches the token under a progress dialog. doInBackground returns 200 once a token is held,
	 * or -1 after saving the exception in e. onSuccess passes the token type, account name and
	 * token to task, and onFail passes e.
	 */
	public void acquireCloudToken(final Activity activity, final Account account, final String authTokenType,
								  final IDAuthTask task) {
		final AccountManager am = AccountManager.get(activity);
		new AsyncTaskDialog(activity, "星河云服务", "登录星河云服务").open("",
				new IAsyncTask() {
					String token;
					Exception e;
					@Override
					public Integer doInBackground(AsyncTaskDialog dialog) {
						try {
							// This call blocks, so it runs in the background. With
							// notifyAuthFailure set to false, no notification is posted if the
							// user must re-authenticate.
							token = am.blockingGetAuthToken(account, authTokenType, false);
							return 200;
						} catch (Exception ex) {
							e = ex;
							return -1;
						}
					}

					@Override
					public void onCanceled() {
					}

					@Override
					public boolean onFail(int code) {
						task.onExecuteError(e);
						return true;
					}

					@Override
					public boolean onSuccess() {
						task.taskOk(authTokenType, account.name, token);
						return true;
					}
				});
	}

	@SuppressLint("NewApi")
	public void createAuth(Activity activity) {
		activity.startActivity(AccountManager.newChooseAccountIntent(null, null, new String[] { "com.elvator.account" },
				false, null, authType, null, new Bundle()));
	}

	@SuppressLint("NewApi")
	public void createAuth(Activity activity, String loginName, boolean deleteAccount, boolean register) {
		Bundle option = new Bundle();
        option.putBoolean("deleteAccount", deleteAccount);
        option.putBoolean("register", register);
		if (loginName != null) {
            option.putString("applicant", loginName);
        }
		ComponentName comp = new ComponentName(CloudPackage, CloudPackage + ".authenticator.AuthenticatorActivity");
		Intent intent = new Intent("android.intent.action.MAIN");
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.putExtra("extraBundle", option);
		intent.setComponent(comp);
		activity.startActivity(intent);
	}

	public String getAuthAccount() {
		return authAccount;
	}

	public String getAuthToken() {
		return authToken;
	}

	public boolean getAuthToken(Activity activity, Handler hManifestThread) {
		return getAuthToken(activity, activity.getPackageName(), hManifestThread);
	}

	/**
	 * Returns false at once when no cloud account exists. Otherwise it returns true right after
	 * starting the request, before any token is fetched, so the token is not yet readable when
	 * this returns.
	 */
	public boolean getAuthToken(final Activity activity, final String packageName, final Handler hManifestThread) {
		final AccountManager am = AccountManager.get(activity);
		final Account[] accounts = am.getAccountsByType(authType);
		
		if (accounts == null || accounts.length == 0) {
			return false;
		}
		
		NetworkRequestDialog loginDialog = new NetworkRequestDialog(activity, "登陆到星河云服务");
		loginDialog.setReportResult(true);
		loginDialog.request("", new INetworkRequestTask() {
			@Override
			public void doInBackground() throws Exception {
				// Only the first account is used. Its name is stored before the blocking fetch, so
				// the name is set even when the fetch throws.
				Account account = accounts[0];
				setAuthAccount(account.name);
				String token = am.blockingGetAuthToken(account, "com.elvator.account", false);
				setAuthToken(token);
			}

			@SuppressLint("NewApi") @Override
			public void prepareForPopup() {
				// 600秒后清除登录信息
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Keeps the screen on while a token is held. The delayed task below clears the
					// flag again.
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				// When it runs, the task reads whatever token is current at that moment, not
				// necessarily the one fetched above. It then clears the token in memory and
				// invalidates it with AccountManager.
				hManifestThread.postDelayed(new Runnable() {
					@Override
					public void run() {
						String token = getAuthToken();
						setAuthToken(null);
						AccountManager.get(activity).invalidateAuthToken("com.elvator.account", token);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
						}
					}
				}, 600000);
			}
		});
		return true;
	}

	/**
	 * If the cloud app is missing or too old, a usable market app leads to a download offer, and
	 * without one the user hears a spoken hint. If the cloud app is present and has an account,
	 * the first account's token is fetched. If no account exists, a prompt is spoken and the
	 * account picker opens.
	 */
	public void loginCloud(final Activity activity, final String authTokenType, final IDAuthTask task) {
		final AccountManager am = AccountManager.get(activity);
		if (!DAuth.isCloudSeviceAvailable(activity)) {
			if (isMarketInstalled(activity)) {
				ConfirmDialog.open(activity,

						"您还没有安装最新版本的星河云服务应用,现在开始下载星河云服务吗", new FullScreenDialog.onResultListener() {
							@Override
							public void onResult(boolean isOk) {
								if (isOk) {
									DAuth.startDownloadApplication(activity, CloudPackage, "星河云服务",
											CloudPackage + ".apk");
								}
							}
						});
			} else {
				Fusion.syncTTS("您还没有安装最新版本的星河云服务应用,请在星河市场中下载并安装最新版的星河云服务");
			}
		} else {
			Account[] accounts = am.getAccountsByType(DAuth.authType);
			if (accounts != null && accounts.length > 0) {
				acquireCloudToken(activity, accounts[0], authTokenType, task);
			} else {
				Fusion.syncForceTTS("您需要先登录到星河云服务");
				createAuth(activity);
			}

		}
	}

	public void setAuthAccount(String authAccount) {
		this.authAccount = authAccount;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}


}
