/*
 * Sending side of the service binder: requestToken writes the descriptor token, the marker 1 that
 * AIDL puts before a non-null parcelable, the Bundle and the callback binder, then sends
 * transaction code 2 one-way.
 */
package integrity.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public final class IntegrityServiceProxy implements IntegrityServiceApi, IInterface {
    public final IBinder remote;

    public IntegrityServiceProxy(IBinder remote) {
        this.remote = remote;
    }
    
    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void requestToken(Bundle data, IntegrityCallback callback) throws RemoteException {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken("com.google.android.play.core.integrity.protocol.IIntegrityService");

        int noFlags = IntegrityConstants.NO_FLAGS;
        request.writeInt(1);
        
        data.writeToParcel(request, 0);
        request.writeStrongBinder((IBinder)callback);
        
        try {
            // FLAG_ONEWAY returns without waiting, so no reply parcel is passed and results come
            // through the callback; finally recycles the parcel even if transact throws.
            remote.transact(2, request, null, IBinder.FLAG_ONEWAY);
        } finally {
            request.recycle();
        }
    }
}
