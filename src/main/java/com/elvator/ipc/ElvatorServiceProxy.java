/*
 * Client side of the speak service binder. Each carried method opens a parcel with the interface
 * token, writes its arguments in the order ElvatorServiceStub.onTransact reads them, and sends it
 * under the matching transaction code through call. call makes a blocking transact, rethrows any
 * exception the service wrote into the reply, and recycles the request every time. callVoid,
 * callInt and callString then read the one result, if there is one, and recycle the reply.
 * Booleans travel as the ints 1 or 0, and listeners travel as their binders. The remaining
 * interface members throw RemoteException without touching the binder.
 */
package com.elvator.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.accessibility.AccessibilityNodeInfo;

import static com.elvator.ipc.ElvatorServiceStub.*;

/**
 * Parcel proxy of the speak service for the members this app calls; the others are not carried
 * and throw RemoteException.
 */
class ElvatorServiceProxy implements IElvatorService {
    /**
     * Binder of the service, set once at construction; every transaction goes through it.
     */
    private IBinder remote;

    /**
     * Built only by ElvatorServiceStub.asInterface, when queryLocalInterface on the binder finds
     * no IElvatorService.
     */
    ElvatorServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    /**
     * The token must come first, because the stub's enforceInterface reads it before any argument
     * and rejects a parcel that carries another descriptor.
     */
    private static Parcel begin() {
        Parcel p = Parcel.obtain();
        p.writeInterfaceToken(DESCRIPTOR);
        return p;
    }

    /**
     * A null listener is written as a null binder instead of failing with a NullPointerException.
     */
    private static IBinder binderOf(android.os.IInterface i) {
        return i != null ? i.asBinder() : null;
    }

    // Sends the call and returns the reply past its exception header; the caller recycles it.
    private Parcel call(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes the call synchronous: the thread waits until the service has filled
            // the reply.
            this.remote.transact(code, data, reply, 0);
            // Reads the exception header that the stub writes with writeNoException. If the
            // service wrote an exception instead, it is rethrown here and the reply is recycled
            // below.
            reply.readException();
            return reply;
        } catch (RemoteException | RuntimeException e) {
            // Recycled only on failure, because on success the caller owns the reply.
            reply.recycle();
            throw e;
        } finally {
            // The request is recycled in every case, so a parcel from begin must not be used after
            // it is passed in.
            data.recycle();
        }
    }

    /**
     * For codes whose stub case writes nothing after the exception header, so the reply is dropped
     * at once.
     */
    private void callVoid(int code, Parcel data) throws RemoteException {
        call(code, data).recycle();
    }

    /**
     * Reads the single int result. setBooleanSetting also goes through here and maps a nonzero
     * value to true.
     */
    private int callInt(int code, Parcel data) throws RemoteException {
        Parcel r = call(code, data);
        try {
            return r.readInt();
        } finally {
            r.recycle();
        }
    }

    /**
     * Reads one string, which may be null, since the stub writes the service's result as it is.
     */
    private String callString(int code, Parcel data) throws RemoteException {
        Parcel r = call(code, data);
        try {
            return r.readString();
        } finally {
            r.recycle();
        }
    }

    /**
     * A checked RemoteException, so callers of the uncarried members need no handling beyond what
     * any binder call already needs.
     */
    private static RemoteException unsupported() {
        return new RemoteException("not carried by this proxy");
    }

    @Override
    public int speakWithCallback(int id, String text, int flags, ISpeakCallback callback) throws RemoteException {
        // The order id, text, flags, callback binder matches the four reads in the stub's
        // SPEAK_WITH_CALLBACK case; the int returned is the service's result.
        Parcel d = begin();
        d.writeInt(id);
        d.writeString(text);
        d.writeInt(flags);
        d.writeStrongBinder(binderOf(callback));
        return callInt(SPEAK_WITH_CALLBACK, d);
    }

    @Override
    public int speakTextWithCallback(String text, String extra, int flags, ISpeakCallback callback) throws RemoteException {
        // Two strings, then flags and the callback binder, in the order the
        // SPEAK_TEXT_WITH_CALLBACK case reads them.
        Parcel d = begin();
        d.writeString(text);
        d.writeString(extra);
        d.writeInt(flags);
        d.writeStrongBinder(binderOf(callback));
        return callInt(SPEAK_TEXT_WITH_CALLBACK, d);
    }

    @Override
    public int speakWithOptionsCallback(String text, String extra, String options, int flags, ISpeakCallback callback) throws RemoteException {
        // Three strings, then flags and the callback. Changing this order without changing the
        // stub would shift every argument.
        Parcel d = begin();
        d.writeString(text);
        d.writeString(extra);
        d.writeString(options);
        d.writeInt(flags);
        d.writeStrongBinder(binderOf(callback));
        return callInt(SPEAK_WITH_OPTIONS_CALLBACK, d);
    }

    @Override
    public void setIntPair(int first, int second) throws RemoteException {
        // Two ints and no result: the reply holds only the exception header.
        Parcel d = begin();
        d.writeInt(first);
        d.writeInt(second);
        callVoid(SET_INT_PAIR, d);
    }

    @Override
    public void setStringForId(int id, String value) throws RemoteException {
        Parcel d = begin();
        d.writeInt(id);
        d.writeString(value);
        callVoid(SET_STRING_FOR_ID, d);
    }

    @Override
    public String getStringForId(int id) throws RemoteException {
        Parcel d = begin();
        d.writeInt(id);
        return callString(GET_STRING_FOR_ID, d);
    }

    @Override
    public String queryString(String key, String argument) throws RemoteException {
        // Key, then argument. The answer is a string that the stub writes even when it is null.
        Parcel d = begin();
        d.writeString(key);
        d.writeString(argument);
        return callString(QUERY_STRING, d);
    }

    @Override
    public boolean setBooleanSetting(String key, boolean value) throws RemoteException {
        Parcel d = begin();
        d.writeString(key);
        // The boolean is written as 1 or 0 and read back with != 0 on the other side. The reply is
        // one int, decoded the same way.
        d.writeInt(value ? 1 : 0);
        return callInt(SET_BOOLEAN_SETTING, d) != 0;
    }

    @Override
    public int setIntSetting(String key, int value) throws RemoteException {
        Parcel d = begin();
        d.writeString(key);
        d.writeInt(value);
        return callInt(SET_INT_SETTING, d);
    }

    @Override
    public void setStringSetting(String key, String value) throws RemoteException {
        Parcel d = begin();
        d.writeString(key);
        d.writeString(value);
        callVoid(SET_STRING_SETTING, d);
    }

    @Override
    public void setBooleanSettingByKey(String key, boolean value) throws RemoteException {
        Parcel d = begin();
        d.writeString(key);
        d.writeInt(value ? 1 : 0);
        // Unlike setBooleanSetting, this by-key variant returns nothing, so it goes through
        // callVoid.
        callVoid(SET_BOOLEAN_SETTING_BY_KEY, d);
    }

    @Override
    public void setIntSettingByKey(String key, int value) throws RemoteException {
        Parcel d = begin();
        d.writeString(key);
        d.writeInt(value);
        callVoid(SET_INT_SETTING_BY_KEY, d);
    }

    @Override
    public void registerListener(FinishListener listener) throws RemoteException {
        Parcel d = begin();
        // The listener is passed as its binder. The stub wraps it with ItemCallback.asInterface,
        // so the service's calls to onSettingsChanged come back one-way.
        d.writeStrongBinder(binderOf(listener));
        callVoid(REGISTER_LISTENER, d);
    }

    @Override
    public void setTouchPosition(int id, float x, float y, boolean flag) throws RemoteException {
        Parcel d = begin();
        d.writeInt(id);
        d.writeFloat(x);
        d.writeFloat(y);
        // The floats are written raw, and the flag follows them as an int, which is the stub's
        // fourth read.
        d.writeInt(flag ? 1 : 0);
        callVoid(SET_TOUCH_POSITION, d);
    }

    @Override
    public void setFlagForId(int id, boolean flag) throws RemoteException {
        Parcel d = begin();
        d.writeInt(id);
        d.writeInt(flag ? 1 : 0);
        callVoid(SET_FLAG_FOR_ID, d);
    }

    @Override
    public void reset() throws RemoteException {
        // No arguments: the parcel carries only the interface token.
        callVoid(RESET, begin());
    }

    @Override
    public int runActionWithCallback(int action, IActionFinishedCallback callback) throws RemoteException {
        Parcel d = begin();
        d.writeInt(action);
        // The callback is sent as a binder after the action code, and the stub wraps it with
        // ActionFinishedCallbackStub.asInterface.
        d.writeStrongBinder(binderOf(callback));
        return callInt(RUN_ACTION_WITH_CALLBACK, d);
    }

    // Members this app does not call.
    @Override public AccessibilityNodeInfo[] findNodesByIds(String[] ids) throws RemoteException { throw unsupported(); }
    /**
     * Like the member above, each of these throws from unsupported before a parcel is obtained, so
     * the binder is never reached.
     */
    @Override public boolean getBooleanSetting(String key, boolean defaultValue) throws RemoteException { throw unsupported(); }
    @Override public String getCurrentPackage() throws RemoteException { throw unsupported(); }
    @Override public String getDeviceInfo() throws RemoteException { throw unsupported(); }
    @Override public int getIntSetting(String key, int defaultValue) throws RemoteException { throw unsupported(); }
    @Override public String getLastError() throws RemoteException { throw unsupported(); }
    @Override public int getPolicyValue(int policy) throws RemoteException { throw unsupported(); }
    @Override public int getServiceState() throws RemoteException { throw unsupported(); }
    @Override public int getStatusCode() throws RemoteException { throw unsupported(); }
    @Override public String getStringSetting(String key, String defaultValue) throws RemoteException { throw unsupported(); }
    @Override public String getVersionName() throws RemoteException { throw unsupported(); }
    @Override public int getVersionCode() throws RemoteException { throw unsupported(); }
    @Override public boolean isEnabled() throws RemoteException { throw unsupported(); }
    @Override public void putBooleanValue(String key, boolean value) throws RemoteException { throw unsupported(); }
    @Override public void putIntValue(String key, int value) throws RemoteException { throw unsupported(); }
    @Override public void putStringValue(String key, String value) throws RemoteException { throw unsupported(); }
    @Override public String queryStringWithCallback(String key, IActionFinishedCallback callback) throws RemoteException { throw unsupported(); }
    @Override public void releaseResources() throws RemoteException { throw unsupported(); }
    @Override public int setModeFlag(boolean flag) throws RemoteException { throw unsupported(); }
    @Override public int startActionForTarget(String action, String target, IActionFinishedCallback callback) throws RemoteException { throw unsupported(); }
    @Override public int startActionWithCallback(String action, IActionFinishedCallback callback) throws RemoteException { throw unsupported(); }
    @Override public void startService() throws RemoteException { throw unsupported(); }
    @Override public void stopService() throws RemoteException { throw unsupported(); }
    @Override public void registerNamedListener(String name, FinishListener listener) throws RemoteException { throw unsupported(); }
    @Override public boolean speakWithDataSink(String text, String extra, String options, ISpeakItemDataCallback callback) throws RemoteException { throw unsupported(); }
    @Override public boolean performTargetedAction(String action, String target, String extra, String value, int flags) throws RemoteException { throw unsupported(); }
    @Override public void speak(String text) throws RemoteException { throw unsupported(); }
    @Override public void speakWithDataCallback(String text, ISpeakItemDataCallback callback) throws RemoteException { throw unsupported(); }
    @Override public void unregisterNamedListener(String name, FinishListener listener) throws RemoteException { throw unsupported(); }
    @Override public void updateIntValue(String key, int value) throws RemoteException { throw unsupported(); }
    @Override public boolean performComplexAction(String name, int code, String target, int targetCode, String text, String extra, int flags, int mode) throws RemoteException { throw unsupported(); }
    @Override public void clearForId(int id) throws RemoteException { throw unsupported(); }
    @Override public void removeSetting(String key) throws RemoteException { throw unsupported(); }
    @Override public void stopSpeaking(String text) throws RemoteException { throw unsupported(); }
}
