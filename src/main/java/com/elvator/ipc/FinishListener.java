package com.elvator.ipc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * The service calls this binder listener when its settings change.
 */
public interface FinishListener extends IInterface {
    /**
     * Sent one-way by the remote wrapper, so callers do not wait for it.
     */
    void onSettingsChanged() throws RemoteException;
}
