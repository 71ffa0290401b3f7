/*
 * Lets the user pick a problem category, type feedback text, and upload it to the server with
 * device details. fillListView offers the categories from the target package's "problems" manifest
 * metadata, plus a fixed "other" entry. Clicking an entry opens an input dialog, and confirmed
 * input goes to submitFeedback. getProblemTag also stores the package's versionCode, which
 * submitFeedback sends, so the list has to be filled first for that value to be set. The result
 * goes to the optional IFeedbackAction, or is spoken aloud when none is given.
 */
package com.elvator.support.feedback;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.elvator.common.Command;
import com.elvator.common.CommonItem;
import com.elvator.common.Util2;
import com.elvator.device.StorageUtils;
import com.elvator.support.Fusion;
import com.elvator.support.app.FullScreenDialog;
import com.elvator.support.app.InputDialog;
import com.elvator.support.app.InputValidator;
import com.elvator.support.net.NetworkRequestDialog;
import com.elvator.support.ui.CommonListActivity;
import com.elvator.support.ui.CommonListFragment;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FeedbackList extends CommonListFragment {
    /**
     * Relative path passed to Fusion.getServerURL for the feedback upload.
     */
    public static final String RequstSchoolMateUrl = "site/post/getSchoolmates";

    /**
     * May be null; in that case upload results are spoken with built-in messages instead.
     */
    final IFeedbackAction action;
    private final String packageName;
    /**
     * Stays 0 until getProblemTag runs and sets it.
     */
    private int versionCode = 0;

    /**
     * Splits the comma-separated "problems" metadata of packageName; for example, "Crash,Slow"
     * gives two tags. Returns null when the package is not found, has no metadata, or lacks the
     * key. As a side effect it also sets versionCode.
     */
    String[] getProblemTag() {
        String[] problemTag = null;
        try {
            ApplicationInfo appInfo = mActivity.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_META_DATA);
            versionCode = Util2.getVersionCode(mActivity, packageName);
            String problems = appInfo.metaData != null ? appInfo.metaData.getString("problems") : null;
            if (problems != null) {
                problemTag = problems.split(",");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return problemTag;
    }

    final void submitFeedback(final File tmpFile, String category,
                              String contents) {
        WifiManager wm = (WifiManager) mActivity
                .getSystemService(Context.WIFI_SERVICE);
        String id = StorageUtils.getDeviceId2(mActivity);
        // Falls back to an empty string when there is no connection info.
        String mac = wm.getConnectionInfo() != null ? wm
                .getConnectionInfo().getMacAddress() : "";

        NetworkRequestDialog dialog = new NetworkRequestDialog(mActivity,
                "提交用户反馈");

        // Every feedback field, the typed text included, is sent as a request header, while the
        // uploaded body is the temporary file.
        dialog.setHeader("category", category);
        dialog.setHeader("feedback", contents);
        dialog.setHeader("packageName", packageName);
        dialog.setHeader("versionCode", String.valueOf(versionCode));
        dialog.setHeader("firmware", Build.DISPLAY);
        dialog.setHeader("model", Build.MODEL);
        dialog.setHeader("manufacturer", Build.MANUFACTURER);
        dialog.setHeader("androidCode", String.valueOf(Build.VERSION.SDK_INT));
        dialog.setHeader("wifi", mac);
        dialog.setHeader("imei", id);

        dialog.upload(Fusion.getServerURL(FeedbackList.RequstSchoolMateUrl),
                tmpFile, new UploadCallback() {
                    @Override
                    public void onUploadSuccess(String result) {
                        // The temporary file is deleted after both success and failure, before the
                        // optional action takes over.
                        if (tmpFile != null) {
                            tmpFile.delete();
                        }
                        if (action != null) {
                            action.onSuccess(result);
                            return;
                        }
                        // When the server returns no text, a default thank-you message is spoken.
                        if (Fusion.isEmpty(result)) {
                            Fusion.syncForceTTS("谢谢您的反馈，我们已经收到您的意见，会尽快处理。");
                        } else {
                            Fusion.syncForceTTS(result);
                        }
                    }

                    @Override
                    public void onUploadFail(String message) {
                        if (tmpFile != null) {
                            tmpFile.delete();
                        }
                        if (action != null) {
                            action.onFail();
                            return;
                        }
                        // 否则按默认提示提交失败
                        Fusion.syncForceTTS("反馈失败，请检查您的网络设置。");
                    }
                });
    }

    public FeedbackList(CommonListActivity activity, String packageName,
        IFeedbackAction action) {
        super(activity);
        this.packageName = packageName;
        this.action = action;
    }

    @Override
    public void onCmdItemClicked(final Command item) {
        try {
            // The file is created before the dialog, so if creation fails the click ends with a
            // spoken error and no dialog opens.
            final File tmpFile = File.createTempFile("feed-", "txt");
            // Also marks the file for removal at VM exit, covering the case where the dialog is
            // cancelled and nothing is uploaded.
            tmpFile.deleteOnExit();
            final InputDialog dialog = new InputDialog(mActivity, "输入反馈的详细信息");
            dialog.setCancelText(getPromptText());
            dialog.setInput("");
            dialog.setValidator(new InputValidator(5, 5000, true));

            dialog.setOnResultListener(new FullScreenDialog.onResultListener() {
                @Override
                public void onResult(boolean isOk) {
                    if (isOk) {
                        String contents = dialog.getInput();
                        // The clicked command's cmdStr is sent as the feedback category.
                        submitFeedback(tmpFile, item.cmdStr, contents);
                    }
                }
            });
            dialog.show();
        } catch (IOException e) {
            e.printStackTrace();
            Fusion.syncTTS("无法创建反馈文件,反馈失败");
        }
    }

    @Override
    public String getPromptText() {
        return "关于示例圈界面";
    }

    @Override
    public void fillListView(List<CommonItem> list) {
        String[] problemTag = getProblemTag();
        if (problemTag != null && problemTag.length > 0) {
            for (String problem : problemTag) {
                // Every category command is created with the same first argument, 0.
                list.add(new Command(0, problem));
            }
        }
        // This entry is added unconditionally, so the list has at least one item even when the
        // metadata is absent.
        list.add(new Command(0, "其他问题"));
    }
}
