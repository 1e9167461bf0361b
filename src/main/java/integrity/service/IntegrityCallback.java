/*
 * Binder interface through which the remote service delivers its result as a Bundle.
 */
package integrity.service;

import android.os.Bundle;
import android.os.IInterface;

public interface IntegrityCallback extends IInterface {
    void onResult(Bundle result);
}
