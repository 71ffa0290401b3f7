/*
 * Client side of IActionFinishedCallback. onActionFinished writes the interface token and the
 * result code and sends them as transaction 1, which ActionFinishedCallbackStub.onTransact reads
 * back in the receiving process.
 */
package com.elvator.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * This forwards calls one-way with no reply parcel, so a remote exception or result never
 * comes back.
 */
class ActionFinishedCallbackProxy implements IActionFinishedCallback {
    /**
     * Local fallback, read through ActionFinishedCallbackStub.getDefaultImpl and used only when
     * transact returns false.
     */
    public static IActionFinishedCallback defaultImpl;
    private IBinder remote;

    ActionFinishedCallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    @Override
    public void onActionFinished(int resultCode) throws RemoteException {
        Parcel _data = Parcel.obtain();
        try {
            _data.writeInterfaceToken("com.elvator.phoneapp.IActionFinishedCallback");
            _data.writeInt(resultCode);
            // Transaction code 1 must match the case in ActionFinishedCallbackStub.onTransact.
            if (!this.remote.transact(1, _data, null, IBinder.FLAG_ONEWAY) && ActionFinishedCallbackStub.getDefaultImpl() != null) {
                ActionFinishedCallbackStub.getDefaultImpl().onActionFinished(resultCode);
            }
        } finally {
            // The parcel is recycled even when transact throws.
            _data.recycle();
        }
    }
}
