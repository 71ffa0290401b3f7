/*
 * Binder glue for FinishListener. A subclass implements onSettingsChanged and is sent as a binder.
 * asInterface wraps a received binder so that calling onSettingsChanged sends transaction 1
 * one-way to the other side, where onTransact routes it back to the method.
 */
package com.elvator.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Local stub of FinishListener, in the pattern of SpeakCallbackStub.
 */
public abstract class ItemCallback extends Binder implements FinishListener {
    static final String DESCRIPTOR = "com.elvator.phoneapp.FinishListener";

    public ItemCallback() {
        attachInterface(this, DESCRIPTOR);
    }

    public static FinishListener asInterface(final IBinder obj) {
        if (obj == null) {
            return null;
        }
        // In the same process the listener object itself is returned and called directly.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof FinishListener) {
            return (FinishListener) iin;
        }
        return new FinishListener() {
            @Override
            public IBinder asBinder() {
                return obj;
            }

            @Override
            public void onSettingsChanged() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // One-way with a null reply: the call returns without waiting, and nothing is
                    // read back.
                    obj.transact(1, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        };
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // No reply is written, matching the one-way sender.
                data.enforceInterface(DESCRIPTOR);
                onSettingsChanged();
                return true;
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
