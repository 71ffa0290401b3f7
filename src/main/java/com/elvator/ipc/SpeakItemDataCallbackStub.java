/*
 * Receiving side of ISpeakItemDataCallback. onTransact maps transaction 1 to onSpeakData and
 * transaction 2 to onSpeakDataEnd. asInterface turns an IBinder into a callback and wraps it in a
 * SpeakItemDataCallbackProxy when no matching local interface is found. The class is abstract and
 * does not override asBinder, so subclasses supply asBinder along with both callback methods.
 */
package com.elvator.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakItemDataCallbackStub extends Binder implements ISpeakItemDataCallback {
    public static ISpeakItemDataCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
        // No local interface means a SpeakItemDataCallbackProxy is built around the binder.
        if (iin == null || !(iin instanceof ISpeakItemDataCallback)) {
            return new SpeakItemDataCallbackProxy(obj);
        }
        return (ISpeakItemDataCallback) iin;
    }

    public static ISpeakItemDataCallback getDefaultImpl() {
        return SpeakItemDataCallbackProxy.defaultImpl;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
                // Reads in the proxy's write order: the array, then index, then len, since
                // arguments are evaluated left to right.
                onSpeakData(data.createByteArray(), data.readInt(), data.readInt());
                return true;
            case 2:
                data.enforceInterface("com.elvator.phoneapp.ISpeakItemDataCallback");
                // Transaction 2 carries only the token, so nothing more is read.
                onSpeakDataEnd();
                return true;
            case IBinder.INTERFACE_TRANSACTION:
                // Answers descriptor queries with the token string.
                reply.writeString("com.elvator.phoneapp.ISpeakItemDataCallback");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
