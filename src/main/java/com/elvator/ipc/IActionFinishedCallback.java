/*
 * Binder callback that delivers one integer result code when an action finishes.
 */
package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface IActionFinishedCallback extends IInterface {
    void onActionFinished(int resultCode) throws RemoteException;
}
