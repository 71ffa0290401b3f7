/*
 * Binder callback receiving speech data as byte chunks, then a final end notice.
 */
package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;

public interface ISpeakItemDataCallback extends IInterface {
    void onSpeakData(byte[] buffer, int index, int len) throws RemoteException;

    void onSpeakDataEnd() throws RemoteException;
}
