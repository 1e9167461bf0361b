/*
 * Remote service interface: requestToken sends a Bundle and a callback that later receives the
 * result.
 */
package integrity.service;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IntegrityServiceApi extends IInterface {
    void requestToken(Bundle bundle, IntegrityCallback callback) throws RemoteException;
}
