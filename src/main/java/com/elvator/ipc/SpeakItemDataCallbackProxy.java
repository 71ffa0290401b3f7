/*
 * Client side of ISpeakItemDataCallback, with both calls one-way and no reply parcel. onSpeakData
 * is transaction 1 and carries the byte array, index and len. onSpeakDataEnd is transaction 2 and
 * carries only the token. SpeakItemDataCallbackStub maps the two codes back to the matching
 * methods.
 */
package com.elvator.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

class SpeakItemDataCallbackProxy implements ISpeakItemDataCallback {
    /**
     * Local fallback, read through SpeakItemDataCallbackStub.getDefaultImpl and used only when
     * transact returns false.
     */
    public static ISpeakItemDataCallback defaultImpl;
    private IBinder remote;

    SpeakItemDataCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void onSpeakData(byte[] buffer, int index, int len) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.elvator.phoneapp.ISpeakItemDataCallback");
            // writeByteArray copies the whole array, not just the slice; the receiver gets index
            // and len to pick it out. A null buffer comes out as null on the other side.
            _data.writeByteArray(buffer);
            _data.writeInt(index);
            _data.writeInt(len);
            // One-way, so the caller does not wait for the receiver to handle the chunk.
            if (!this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY) && SpeakItemDataCallbackStub.getDefaultImpl() != null) {
                SpeakItemDataCallbackStub.getDefaultImpl().onSpeakData(buffer, index, len);
            }
        } finally {
            _data.recycle();
        }
    }

    @Override
    public void onSpeakDataEnd() throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.elvator.phoneapp.ISpeakItemDataCallback");
            // Code 2 is the number the stub maps to onSpeakDataEnd.
            if (!this.remote.transact(2, _data, null, IBinder.FLAG_ONEWAY) && SpeakItemDataCallbackStub.getDefaultImpl() != null) {
                SpeakItemDataCallbackStub.getDefaultImpl().onSpeakDataEnd();
            }
        } finally {
            // Recycled even if transact throws.
            _data.recycle();
        }
    }
}
