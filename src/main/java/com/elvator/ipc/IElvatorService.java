/*
 * Binder interface of a remote service: typed key-value settings, id-based values, queries,
 * actions, and text speech. Callbacks are passed in as binder interfaces, so the service can call
 * back into the client's process. Every method declares RemoteException, so each call can fail
 * when the binder dies or the transaction fails.
 */
package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityNodeInfo;

public interface IElvatorService extends IInterface {
    /**
     * Sends several ids in one call and gets back an array of accessibility nodes.
     */
    AccessibilityNodeInfo[] findNodesByIds(String[] ids) throws RemoteException;

    /**
     * Each typed getter takes a key plus a default of its own return type: boolean, int or String.
     */
    boolean getBooleanSetting(String key, boolean defaultValue) throws RemoteException;

    String getCurrentPackage() throws RemoteException;

    String getDeviceInfo() throws RemoteException;

    int getIntSetting(String key, int defaultValue) throws RemoteException;

    String getLastError() throws RemoteException;

    int getPolicyValue(int policy) throws RemoteException;

    int getServiceState() throws RemoteException;

    int getStatusCode() throws RemoteException;

    String getStringForId(int id) throws RemoteException;

    String getStringSetting(String key, String defaultValue) throws RemoteException;

    String getVersionName() throws RemoteException;

    int getVersionCode() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    /**
     * The put methods return nothing, while setIntSetting and setBooleanSetting below return an
     * int and a boolean.
     */
    void putBooleanValue(String key, boolean value) throws RemoteException;

    void putIntValue(String key, int value) throws RemoteException;

    void putStringValue(String key, String value) throws RemoteException;

    String queryString(String key, String argument) throws RemoteException;

    /**
     * The callback travels as a binder; in the service's process asInterface turns it into an
     * ActionFinishedCallbackProxy.
     */
    String queryStringWithCallback(String key, IActionFinishedCallback callback) throws RemoteException;

    void releaseResources() throws RemoteException;

    /**
     * The int comes back in this call, and the callback's only method carries a separate int
     * result code.
     */
    int runActionWithCallback(int action, IActionFinishedCallback callback) throws RemoteException;

    void setBooleanSettingByKey(String key, boolean value) throws RemoteException;

    void setFlagForId(int id, boolean flag) throws RemoteException;

    void setIntPair(int first, int second) throws RemoteException;

    void setIntSettingByKey(String key, int value) throws RemoteException;

    int setModeFlag(boolean flag) throws RemoteException;

    void setStringForId(int id, String value) throws RemoteException;

    void setTouchPosition(int id, float x, float y, boolean flag) throws RemoteException;

    /**
     * Speech methods take either an ISpeakCallback, which carries event and value pairs, or an
     * ISpeakItemDataCallback, which takes byte chunks and an end notice.
     */
    int speakTextWithCallback(String text, String extra, int flags, ISpeakCallback callback) throws RemoteException;

    int startActionForTarget(String action, String target, IActionFinishedCallback callback) throws RemoteException;

    int startActionWithCallback(String action, IActionFinishedCallback callback) throws RemoteException;

    void startService() throws RemoteException;

    void stopService() throws RemoteException;

    /**
     * Named and unnamed registration both take a FinishListener; the named forms pair a name with
     * the listener.
     */
    void registerNamedListener(String name, FinishListener listener) throws RemoteException;

    int setIntSetting(String key, int value) throws RemoteException;

    boolean setBooleanSetting(String key, boolean value) throws RemoteException;

    boolean speakWithDataSink(String text, String extra, String options, ISpeakItemDataCallback callback) throws RemoteException;

    boolean performTargetedAction(String action, String target, String extra, String value, int flags) throws RemoteException;

    void registerListener(FinishListener listener) throws RemoteException;

    void speak(String text) throws RemoteException;

    void speakWithDataCallback(String text, ISpeakItemDataCallback callback) throws RemoteException;

    int speakWithOptionsCallback(String text, String extra, String options, int flags, ISpeakCallback callback) throws RemoteException;

    void unregisterNamedListener(String name, FinishListener listener) throws RemoteException;

    void updateIntValue(String key, int value) throws RemoteException;

    /**
     * The widest call in the interface: eight arguments and a boolean result.
     */
    boolean performComplexAction(String name, int code, String target, int targetCode, String text, String extra, int flags, int mode) throws RemoteException;

    int speakWithCallback(int id, String text, int flags, ISpeakCallback callback) throws RemoteException;

    void clearForId(int id) throws RemoteException;

    void removeSetting(String key) throws RemoteException;

    void reset() throws RemoteException;

    void stopSpeaking(String text) throws RemoteException;

    void setStringSetting(String key, String value) throws RemoteException;
}
