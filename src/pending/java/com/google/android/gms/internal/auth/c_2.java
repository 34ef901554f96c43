/*
 * Binder stub for the get-token-with-details callback. onTransact hands codes above 16777215,
 * Binder's last user call code, to the default handling and checks the interface token on all
 * others. Code 2 reads a Status and a Bundle from the parcel and passes them with this object's
 * task source to b_2.d.
 */
package com.google.android.gms.internal.auth;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public class c_2
        extends Binder
        implements IInterface {
    public c_2() {
        attachInterface(this, "com.google.android.gms.auth.account.data.IGetTokenWithDetailsCallback");
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = true;
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        // The cast to c4_2 for code 2 means only a c4_2 instance can serve that code.
        x3_2 callback = (x3_2) this;
        // Code 2 delivers the status and the result bundle of the token request.
        if (code == 2) {
            b_2.d(i_2.a(data, Status.CREATOR), i_2.a(data, Bundle.CREATOR), ((c4_2) callback).a);
        } else {
            // Unknown codes return false so the caller sees the transaction as unhandled.
            handled = false;
        }
        return handled;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
