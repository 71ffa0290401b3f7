/*
 * Client side of ISpeakCallback. Each onSpeakEvent writes the interface token, then event, then
 * value, and fires transaction 1 one-way with no reply parcel. SpeakCallbackStub reads the values
 * back in that order.
 */
package com.elvator.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SpeakCallbackProxy implements ISpeakCallback {
    /**
     * Local fallback, invoked only when transact returns false.
     */
    public static ISpeakCallback defaultImpl;
    private IBinder remote;

    SpeakCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void onSpeakEvent(int event, int value) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.elvator.phoneapp.ISpeakCallback");
            _data.writeInt(event);
            _data.writeInt(value);
            // Code 1 must match the case in SpeakCallbackStub.onTransact.
            if (!this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY) && SpeakCallbackStub.getDefaultImpl() != null) {
                SpeakCallbackStub.getDefaultImpl().onSpeakEvent(event, value);
            }
        } finally {
            // Runs whether or not transact throws.
            _data.recycle();
        }
    }
}
