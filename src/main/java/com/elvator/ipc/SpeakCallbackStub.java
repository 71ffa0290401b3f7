/*
 * Receiving side of ISpeakCallback. Subclasses implement onSpeakEvent, and onTransact decodes
 * transaction 1 into it. asInterface returns the local object for a binder in this process, and
 * otherwise wraps it in a SpeakCallbackProxy.
 */
package com.elvator.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class SpeakCallbackStub extends Binder implements ISpeakCallback {
    public SpeakCallbackStub() {
        // Without this registration queryLocalInterface would find nothing, and even same-process
        // callers would get a proxy.
        attachInterface(this, "com.elvator.phoneapp.ISpeakCallback");
    }

    public static ISpeakCallback getDefaultImpl() {
        return SpeakCallbackProxy.defaultImpl;
    }

    public static ISpeakCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.elvator.phoneapp.ISpeakCallback");
        // Binders from another process are wrapped.
        if (iin == null || !(iin instanceof ISpeakCallback)) {
            return new SpeakCallbackProxy(obj);
        }
        return (ISpeakCallback) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // Rejects a parcel whose token differs from the proxy's.
                data.enforceInterface("com.elvator.phoneapp.ISpeakCallback");
                // Java evaluates arguments left to right, so event is read before value, the order
                // the proxy writes them.
                onSpeakEvent(data.readInt(), data.readInt());
                return true;
            case IBinder.INTERFACE_TRANSACTION:
                // Answers descriptor queries with the token string.
                reply.writeString("com.elvator.phoneapp.ISpeakCallback");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
