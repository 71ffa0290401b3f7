/*
 * Server side of the speak service binder. A service implements IElvatorService on a subclass, and
 * onTransact unpacks each of the 17 transaction codes into the matching method call, reading
 * arguments in the order ElvatorServiceProxy writes them. asInterface gives callers either the
 * local implementation or a proxy, so both sides share DESCRIPTOR and the code numbers.
 */
package com.elvator.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub of the speak service, in the pattern of SpeakCallbackStub. Only the members this app
 * calls have transaction codes (1..17); ElvatorServiceProxy writes the same codes and argument order.
 */
public abstract class ElvatorServiceStub extends Binder implements IElvatorService {
    /**
     * The proxy writes this first into every request, and enforceInterface checks it, so both
     * sides must use the same value.
     */
    static final String DESCRIPTOR = "com.elvator.phoneapp.IElvatorService";

    /**
     * The codes run without gaps from 1 to 17 because onTransact range-checks against the first
     * and the last; a new code past 17 needs that check widened.
     */
    static final int SPEAK_WITH_CALLBACK = 1;
    static final int SPEAK_TEXT_WITH_CALLBACK = 2;
    static final int SPEAK_WITH_OPTIONS_CALLBACK = 3;
    static final int SET_INT_PAIR = 4;
    static final int SET_STRING_FOR_ID = 5;
    static final int GET_STRING_FOR_ID = 6;
    static final int QUERY_STRING = 7;
    static final int SET_BOOLEAN_SETTING = 8;
    static final int SET_INT_SETTING = 9;
    static final int SET_STRING_SETTING = 10;
    static final int SET_BOOLEAN_SETTING_BY_KEY = 11;
    static final int SET_INT_SETTING_BY_KEY = 12;
    static final int REGISTER_LISTENER = 13;
    static final int SET_TOUCH_POSITION = 14;
    static final int SET_FLAG_FOR_ID = 15;
    static final int RESET = 16;
    static final int RUN_ACTION_WITH_CALLBACK = 17;

    public ElvatorServiceStub() {
        // Registers this object under DESCRIPTOR, so queryLocalInterface in the same process
        // returns it.
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * A same-process binder yields the stub itself; otherwise calls go through a proxy.
     */
    public static IElvatorService asInterface(IBinder obj) {
        if (obj == null) {
            return null;
        }
        // Null for a binder from another process or one registered under another descriptor;
        // either case falls through to the proxy.
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof IElvatorService) {
            return (IElvatorService) iin;
        }
        return new ElvatorServiceProxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Answers the descriptor query without reading any token.
        if (code == IBinder.INTERFACE_TRANSACTION) {
            reply.writeString(DESCRIPTOR);
            return true;
        }
        // Codes outside 1..17 are left to Binder's own handling.
        if (code < SPEAK_WITH_CALLBACK || code > RUN_ACTION_WITH_CALLBACK) {
            return super.onTransact(code, data, reply, flags);
        }
        // Throws if the request does not start with this interface's token, before any argument is
        // read.
        data.enforceInterface(DESCRIPTOR);
        // Holds a boxed result; it stays null for the methods that return nothing.
        Object ret = null;
        switch (code) {
            case SPEAK_WITH_CALLBACK:
                // Arguments are read left to right as Java evaluates them, so the parameter order
                // of the call is the wire order.
                ret = speakWithCallback(data.readInt(), data.readString(), data.readInt(), SpeakCallbackStub.asInterface(data.readStrongBinder()));
                break;
            case SPEAK_TEXT_WITH_CALLBACK:
                ret = speakTextWithCallback(data.readString(), data.readString(), data.readInt(), SpeakCallbackStub.asInterface(data.readStrongBinder()));
                break;
            case SPEAK_WITH_OPTIONS_CALLBACK:
                ret = speakWithOptionsCallback(data.readString(), data.readString(), data.readString(), data.readInt(), SpeakCallbackStub.asInterface(data.readStrongBinder()));
                break;
            case SET_INT_PAIR:
                setIntPair(data.readInt(), data.readInt());
                break;
            case SET_STRING_FOR_ID:
                setStringForId(data.readInt(), data.readString());
                break;
            case GET_STRING_FOR_ID:
                ret = getStringForId(data.readInt());
                break;
            case QUERY_STRING:
                ret = queryString(data.readString(), data.readString());
                break;
            case SET_BOOLEAN_SETTING:
                ret = setBooleanSetting(data.readString(), data.readInt() != 0);
                break;
            case SET_INT_SETTING:
                ret = setIntSetting(data.readString(), data.readInt());
                break;
            case SET_STRING_SETTING:
                setStringSetting(data.readString(), data.readString());
                break;
            case SET_BOOLEAN_SETTING_BY_KEY:
                setBooleanSettingByKey(data.readString(), data.readInt() != 0);
                break;
            case SET_INT_SETTING_BY_KEY:
                setIntSettingByKey(data.readString(), data.readInt());
                break;
            case REGISTER_LISTENER:
                // The listener binder is wrapped by ItemCallback.asInterface, which yields null
                // for a null binder.
                registerListener(ItemCallback.asInterface(data.readStrongBinder()));
                break;
            case SET_TOUCH_POSITION:
                setTouchPosition(data.readInt(), data.readFloat(), data.readFloat(), data.readInt() != 0);
                break;
            case SET_FLAG_FOR_ID:
                setFlagForId(data.readInt(), data.readInt() != 0);
                break;
            case RESET:
                reset();
                break;
            case RUN_ACTION_WITH_CALLBACK:
                ret = runActionWithCallback(data.readInt(), ActionFinishedCallbackStub.asInterface(data.readStrongBinder()));
                break;
        }
        // The header comes first because the proxy's readException reads it before any result.
        reply.writeNoException();
        // Ints and booleans both go out as one int. For example, setBooleanSetting returning true
        // writes 1, which the proxy turns back into true.
        if (ret instanceof Integer) {
            reply.writeInt((Integer) ret);
        } else if (ret instanceof Boolean) {
            reply.writeInt((Boolean) ret ? 1 : 0);
        } else if (code == GET_STRING_FOR_ID || code == QUERY_STRING) {
            reply.writeString((String) ret);
        }
        return true;
    }
}
