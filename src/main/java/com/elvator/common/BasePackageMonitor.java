/*
 * Receives package install, removal and change broadcasts and forwards each one to the matching
 * abstract hook, passing the affected package name. The constructor builds an intent filter for
 * those three actions on the package data scheme, and subclasses supply the hooks.
 */
package com.elvator.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * 用于监控package的变化
 */
public abstract class BasePackageMonitor extends BroadcastReceiver {
    // intentFilter是过滤器，过滤intent。这个可以看安卓的文档
    private final IntentFilter filter = new IntentFilter();

    public BasePackageMonitor() {
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // These broadcasts carry the package as a package: data URI, so without this scheme the
        // filter would match none of them.
        filter.addDataScheme("package");
    }

    /**
     * 安装了package时的操作
     */
    protected abstract void onPackageAdded(String packageName);

    /**
     * 删除了package时的操作
     */
    protected abstract void onPackageRemoved(String packageName);

    /**
     * package改变时的操作
     */
    protected abstract void onPackageChanged(String packageName);

    /**
     * 总的通知的方法
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取package发生变化的包名
        String packageName = getPackageNameFromIntent(intent);
        // 获取intent的action的通知
        String action = intent.getAction();

        // 安装了package
        if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            onPackageAdded(packageName);
        }
        // 删除了package
        else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            onPackageRemoved(packageName);
        }
        // package改变了
        else if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
            // Any other action is ignored, and the name passed on may be null when the intent has
            // no data.
            onPackageChanged(packageName);
        }
    }

    // 根据intent，返回data的包名
    private static String getPackageNameFromIntent(Intent intent) {
        Uri data = intent.getData();
        // For a URI such as package:com.example.app, the scheme-specific part is com.example.app.
        return (data == null) ? null : data.getSchemeSpecificPart();
    }
}
