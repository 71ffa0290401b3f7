/*
 * Binder callback carrying speech events as pairs of integers, event and value.
 */
package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISpeakCallback extends IInterface {
    void onSpeakEvent(int event, int value) throws RemoteException;
}
