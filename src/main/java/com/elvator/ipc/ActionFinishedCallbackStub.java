/*
 * Receiving side of IActionFinishedCallback. Subclasses implement onActionFinished, and onTransact
 * decodes transaction 1 into that call. asInterface turns any IBinder into an
 * IActionFinishedCallback. An object in this process is returned as itself, and any other binder
 * is wrapped in an ActionFinishedCallbackProxy.
 */
package com.elvator.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class ActionFinishedCallbackStub extends Binder implements IActionFinishedCallback {
    public ActionFinishedCallbackStub() {
        // Registers the descriptor so that queryLocalInterface in asInterface finds this object
        // when caller and callback share a process, and calls then skip the parcel.
        attachInterface(this, "com.elvator.phoneapp.IActionFinishedCallback");
    }

    public static IActionFinishedCallback getDefaultImpl() {
        return ActionFinishedCallbackProxy.defaultImpl;
    }

    public static IActionFinishedCallback asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        IInterface iin = obj.queryLocalInterface("com.elvator.phoneapp.IActionFinishedCallback");
        // A binder from another process has no local interface, so it gets a proxy.
        if (iin == null || !(iin instanceof IActionFinishedCallback)) {
            return new ActionFinishedCallbackProxy(obj);
        }
        return (IActionFinishedCallback) iin;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                // Rejects a parcel whose interface token differs from the one the proxy writes.
                data.enforceInterface("com.elvator.phoneapp.IActionFinishedCallback");
                onActionFinished(data.readInt());
                return true;
            // Answers descriptor queries with the same string that is used as the token.
            case IBinder.INTERFACE_TRANSACTION:
                reply.writeString("com.elvator.phoneapp.IActionFinishedCallback");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
